// Stand-in for the range date picker library (com.savvi.rangedatepicker), which no registry serves.
// A plain month grid of day cells built in code: a month title, a weekday row and six week rows of
// TextViews. Dates from the minimum (inclusive) to the maximum (exclusive) can be tapped unless the
// picker is display-only; MULTIPLE mode toggles a date (at most NumberOfDaysAllowed.DAYS_ALLOWED
// when that is set), RANGE mode selects every day from a first tap to a later second tap. After a
// tap the selection is copied to NumberOfDaysAllowed.datesss and a local "CUSTOM_ACTION" broadcast
// (extra "date", the tapped day as dd-MM-yyyy) tells the screen. Selected days show yellow, the
// custom highlight green, the red highlight red, other highlighted days grey.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * A calendar that shows one month at a time and lets dates be picked one by one or as a range.
 */
public class CalendarPickerView extends LinearLayout {

    public enum SelectionMode { MULTIPLE, RANGE }

    /** When true, a sideways fling shows the next or previous month. Shared by every picker. */
    public static boolean enableSwipe = true;

    private static final int SELECTED = Color.parseColor("#FFD54F");
    private static final int CUSTOM = Color.parseColor("#81C784");
    private static final int RED = Color.parseColor("#E57373");
    private static final int HIGHLIGHTED = Color.parseColor("#E0E0E0");

    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final GestureDetector swipe;
    private final Set<Integer> highlighted = new HashSet<>();
    private final Set<Integer> custom = new HashSet<>();
    private final Set<Integer> red = new HashSet<>();
    private final TreeMap<Integer, Date> selected = new TreeMap<>();
    private Calendar minDate, maxDate, shown;
    private DateFormat monthFormat;
    private SelectionMode mode = SelectionMode.MULTIPLE;
    private boolean displayOnly;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        addView(title);

        int firstDay = Calendar.getInstance().getFirstDayOfWeek();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout header = row(context);
        for (int i = 0; i < 7; i++) {
            header.addView(cell(context, names[(firstDay - 1 + i) % 7 + 1]));
        }
        for (int w = 0; w < 6; w++) {
            LinearLayout week = row(context);
            for (int d = 0; d < 7; d++) {
                final TextView cell = cell(context, "");
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDateTapped((Calendar) v.getTag());
                    }
                });
                cell.setClickable(false);
                cells[w * 7 + d] = cell;
                week.addView(cell);
            }
        }
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (minDate == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                Calendar month = (Calendar) shown.clone();
                month.add(Calendar.MONTH, velocityX < 0 ? 1 : -1);
                scrollToDate(month.getTime());
                return true;
            }
        });
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    /** A day as yyyymmdd, so keys order like the days. */
    private static int key(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    private static int key(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return key(day);
    }

    private static int monthIndex(Calendar day) {
        return day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
    }

    private static Calendar startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private boolean inRange(Calendar day) {
        return key(day) >= key(minDate) && key(day) < key(maxDate);
    }

    /**
     * Sets the range (minDate inclusive, maxDate exclusive) and the month title's format, and clears
     * the selection, highlights and display-only state. Shows today's month, or the first month
     * when today is outside the range.
     */
    public FluentInitializer init(Date minDate, Date maxDate, DateFormat monthNameFormat) {
        this.minDate = startOfDay(minDate);
        this.maxDate = startOfDay(maxDate);
        this.monthFormat = monthNameFormat;
        mode = SelectionMode.MULTIPLE;
        displayOnly = false;
        highlighted.clear();
        custom.clear();
        red.clear();
        selected.clear();
        Calendar today = startOfDay(new Date());
        shown = inRange(today) ? today : (Calendar) this.minDate.clone();
        shown.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
        return new FluentInitializer();
    }

    /** Shows the month holding date, when that month is within the range. */
    public void scrollToDate(Date date) {
        Calendar month = startOfDay(date);
        if (monthIndex(month) >= monthIndex(minDate) && monthIndex(month) <= monthIndex(maxDate)) {
            month.set(Calendar.DAY_OF_MONTH, 1);
            shown = month;
            refresh();
        }
    }

    /** The selected dates in date order, each at the start of its day. */
    public List<Date> getSelectedDates() {
        return new ArrayList<Date>(selected.values());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableSwipe) {
            swipe.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwipe && swipe.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    private void onDateTapped(Calendar day) {
        int key = key(day);
        if (mode == SelectionMode.RANGE) {
            if (selected.size() == 1 && key > selected.firstKey()) {
                Calendar next = startOfDay(selected.firstEntry().getValue());
                while (key(next) < key) {
                    next.add(Calendar.DATE, 1);
                    selected.put(key(next), next.getTime());
                }
            } else {
                selected.clear();
                selected.put(key, day.getTime());
            }
        } else if (selected.containsKey(key)) {
            selected.remove(key);
        } else if (NumberOfDaysAllowed.DAYS_ALLOWED > 0 && selected.size() >= NumberOfDaysAllowed.DAYS_ALLOWED) {
            Toast.makeText(getContext(), "You can select only " + NumberOfDaysAllowed.DAYS_ALLOWED + " days", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.put(key, day.getTime());
        }
        NumberOfDaysAllowed.datesss.clear();
        NumberOfDaysAllowed.datesss.addAll(selected.values());
        refresh();
        Intent intent = new Intent("CUSTOM_ACTION");
        intent.putExtra("date", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(day.getTime()));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void refresh() {
        title.setText(monthFormat.format(shown.getTime()));
        Calendar day = (Calendar) shown.clone();
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (TextView cell : cells) {
            boolean inMonth = day.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
            int key = key(day);
            boolean tappable = inMonth && inRange(day) && !displayOnly;
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(day.clone());
            cell.setEnabled(tappable);
            cell.setClickable(tappable);
            cell.setTextColor(inMonth && inRange(day) ? Color.BLACK : Color.LTGRAY);
            if (!inMonth) {
                cell.setBackgroundColor(Color.TRANSPARENT);
            } else if (selected.containsKey(key)) {
                cell.setBackgroundColor(SELECTED);
            } else if (red.contains(key)) {
                cell.setBackgroundColor(RED);
            } else if (custom.contains(key)) {
                cell.setBackgroundColor(CUSTOM);
            } else if (highlighted.contains(key)) {
                cell.setBackgroundColor(HIGHLIGHTED);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
            day.add(Calendar.DATE, 1);
        }
    }

    /**
     * Sets up the picker after init; every call returns the same initializer and redraws.
     */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        /** Taps no longer change the selection. */
        public FluentInitializer displayOnly() {
            displayOnly = true;
            refresh();
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            for (Date date : dates) {
                selected.put(key(date), startOfDay(date).getTime());
            }
            refresh();
            return this;
        }

        public FluentInitializer withHighlightedDates(Collection<Date> dates) {
            return mark(highlighted, dates);
        }

        public FluentInitializer withHighlightedDatesCustom(Collection<Date> dates) {
            return mark(custom, dates);
        }

        public FluentInitializer withHighlightedDatesRed(Collection<Date> dates) {
            return mark(red, dates);
        }

        private FluentInitializer mark(Set<Integer> days, Collection<Date> dates) {
            for (Date date : dates) {
                days.add(key(date));
            }
            refresh();
            return this;
        }
    }
}
