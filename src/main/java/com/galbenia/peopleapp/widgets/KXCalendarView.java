/*
 * Shows a month as a 42-cell grid of dates and lets the user pick at most one date in each of the
 * six grid rows. setUpCalendarAdapter rebuilds the cell dates from the shared Calendar cal and
 * installs a new CalendarGridAdapter. The previous and next arrows move cal by one month, rebuild
 * the grid and report the first day of the new month to the registered month callbacks. A cell
 * click writes its date into that row's slot of submitDates, moves the highlight within the row
 * and passes the date to the item listener. setDayValues must run before the first cell click so
 * that submitDates has its six slots.
 */
package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.CalendarGridAdapter;
import com.galbenia.peopleapp.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KXCalendarView extends LinearLayout {
    // for logging
    private static final String TAG = KXCalendarView.class.getSimpleName();

    // how many days to show, defaults to six weeks, 42 days
    private static final int MAX_CALENDAR_COLUMN = 42;
    // current displayed month
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    // event handling
    private OnclickxitemListener listener;
    private GridView calendarGridView;
    private int year;
    private int daysInMonth;
    private CalendarGridAdapter mAdapter;
    private TextView currentMonth, currentYear;
    private ImageView previousButton;
    private ImageView nextButton;
    List<Date> dayValueInCells;
    private TextView sunday;
    private TextView monday;
    private TextView tuesday;
    private TextView wednesday;
    private TextView thursday;
    private TextView friday;
    private TextView saturday;
    View startview;
    View endview;

    private SimpleDateFormat formatterMonth = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    private SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);

    int startdate = 0;
    int enddate = 0;

    private int previousSelectedPosition = -1;
    private int previousSelectedPositionWeek = -1;
    public onNextMonthClick onNextMonthClick;
    public onPreviousMonthClick onPreviousMonthClick;

    List<String> weekDate;


    public KXCalendarView(Context context) {
        this(context, null);
    }

    /**
     * Forwards the first-of-month string to the next-month callback. With no callback set, the
     * month still changes but nobody is told.
     */
    private void setMonthNextListener(String date) {
        if (null != onNextMonthClick) {
            onNextMonthClick.onNextMonth(date);
        }
    }

    private void setMonthPreviousListener(String date) {
        if (null != onPreviousMonthClick) {
            onPreviousMonthClick.onPreviousMonth(date);
        }
    }

    /**
     * Receives the first day of the newly shown month, in English "MMM 01, yyyy" form, after the
     * next arrow is tapped.
     */
    public interface onNextMonthClick {

        void onNextMonth(String date);
    }

    public interface onPreviousMonthClick {

        void onPreviousMonth(String date);
    }


    private Context context;

    // constructor
    public KXCalendarView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a zero style attribute, so all setup
        // has finished before this log line runs.
        this(context, attrs, 0);
        MyLog.d(TAG, "I need to call this method");

    }

    public KXCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The order matters: the layout must be inflated first, because the adapter and listener
        // steps use the views found in initializeUILayout.
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeUILayout();
        setUpCalendarAdapter();
        setPreviousButtonClickEvent();
        setNextButtonClickEvent();
        setGridCellClickEvents();
    }

    public void setOnxitemSelectedListener(OnclickxitemListener onXtItemListener) {
        // Only one item listener is held. A later call replaces the earlier one, and passing null
        // turns notifications off.
        listener = onXtItemListener;

    }

    public void setDayValues() {
        // Creates the six slots, one per grid row, that the click handler overwrites with set().
        // Without them the first click throws IndexOutOfBoundsException. Each call appends six
        // more empty entries rather than clearing the list.
        submitDates.add(0, "");
        submitDates.add(1, "");
        submitDates.add(2, "");
        submitDates.add(3, "");
        submitDates.add(4, "");
        submitDates.add(5, "");
    }

    /*
        Initializing the layout
     */
    private void initializeUILayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout as children of this LinearLayout, so
        // the findViewById calls below search it.
        View holder = inflater.inflate(R.layout.custom_calendar_view, this);
        previousButton = (ImageView) holder.findViewById(R.id.previous_month);
        nextButton = (ImageView) holder.findViewById(R.id.next_month);
        currentMonth = (TextView) holder.findViewById(R.id.display_current_date);
        currentYear = (TextView) holder.findViewById(R.id.display_current_date2);
        calendarGridView = (GridView) holder.findViewById(R.id.calendar_grid);
        saturday = (TextView) holder.findViewById(R.id.sat);
        sunday = (TextView) holder.findViewById(R.id.sun);
        monday = (TextView) holder.findViewById(R.id.mon);
        tuesday = (TextView) holder.findViewById(R.id.tue);
        wednesday = (TextView) holder.findViewById(R.id.wed);
        thursday = (TextView) holder.findViewById(R.id.thu);
        friday = (TextView) holder.findViewById(R.id.fri);
        // Computed once from the initial month and not refreshed when cal moves.
        daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);


    }

    /*
    Listener for onNextMonthClick
    **/
    public void setOnNextMonthClick(onNextMonthClick onNextMonthClickObj) {
        onNextMonthClick = onNextMonthClickObj;
    }

    /*
    Listener for onPreviousMonthClick
    **/
    public void setOnPreviousMonthClick(onPreviousMonthClick onPreviousMonthClickObj) {
        onPreviousMonthClick = onPreviousMonthClickObj;
    }

    /**
     * Receives each clicked cell's date as MM/dd/yyyy, the clicked cell view and its grid
     * position, from 0 to 41.
     */
    public interface OnclickxitemListener {

        String nil = "jdoe";

        /*
        1.Date on Clicking
        2.Pass View and position of user clicked date*/
        void onclickxtitem(String date, View v, int pos);
    }


    /**
     * Display the previous month in the calendar
     */
    private void setPreviousButtonClickEvent() {
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going back leaves only the forward arrow visible, and going forward leaves only
                // the back arrow, so the view toggles between two adjacent months.
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.INVISIBLE);

                // cal is shared with setUpCalendarAdapter, so it must move before the grid is
                // rebuilt.
                cal.add(Calendar.MONTH, -1);
                setUpCalendarAdapter();
                Date objDate = cal.getTime();
                // The month name sent to the callback is English, as the server parses it.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                String strDate = sdf.format(objDate);
                // Splitting "Mar 15, yyyy" on spaces gives "Mar", "15," and the year. The day
                // token is dropped and replaced with 01, so the callback names the month's first
                // day.
                String[] arr = strDate.split(" ");
                String previousDate = arr[0] + " 01, " + arr[2];
                setMonthPreviousListener(previousDate);
            }
        });
    }

    /**
     * Display the next month in the calendar
     */
    private void setNextButtonClickEvent() {

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);

                cal.add(Calendar.MONTH, 1);
                // Formatting happens before the rebuild here, but both read the already moved cal,
                // so the reported month matches the grid.
                Date objDate = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                String strDate = sdf.format(objDate);
                setUpCalendarAdapter();

                String[] arr = strDate.split(" ");
                String nextdate = arr[0] + " 01, " + arr[2];


                setMonthNextListener(nextdate);
            }
        });
    }

    /**
     * Holds one formatted date per grid row, indexed 0 to 5; an empty string marks a row with no
     * pick yet. selectedDatesAre returns this same list.
     */
    private List<String> submitDates = new ArrayList<String>();

    public void setGridCellClickEvents() {
        // A single-element array lets the anonymous listener below write the value.
        final String[] d = {""};


        calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // grid row of the clicked cell, one selection is kept per row
                int mod = (position % MAX_CALENDAR_COLUMN) / 7;
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

                // Example: position 17 gives 17 % 42 = 17 and 17 / 7 = 2, the third row. Positions
                // stay below 42, so the modulo leaves them unchanged and the result runs from 0 to
                // 5.
                switch (mod) {


                    case 0: {
                        // submitDates keeps the English "MMM dd, yyyy" form; the listener gets a
                        // different form below.
                        String strDate = sdf.format(dayValueInCells.get(position));
                        submitDates.set(0, strDate);

                        // Clears this row's old highlight if there is one, then highlights the
                        // clicked cell and records its position in pos. Rows 1 to 5 repeat this
                        // with pos1 to pos5.
                        LinearLayout llay = (LinearLayout) calendarGridView.getChildAt(pos);
                        if (position == pos) {
                            Toast.makeText(context, "pos", Toast.LENGTH_SHORT).show();
                        }
                        if (pos != -1) {
                            llay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        pos = position;
                        LinearLayout llay2 = (LinearLayout) calendarGridView.getChildAt(pos);
                        llay2.setBackground(context.getDrawable(R.drawable.date_selected_box));
                        Log.e("Val" + position, strDate);

                        break;
                    }
                    case 1: {

                        String strDate = sdf.format(dayValueInCells.get(position));


                        submitDates.set(1, strDate);
                        LinearLayout llay = (LinearLayout) calendarGridView.getChildAt(pos1);
                        if (pos1 != -1) {
                            llay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        pos1 = position;
                        LinearLayout llay2 = (LinearLayout) calendarGridView.getChildAt(pos1);
                        llay2.setBackground(context.getDrawable(R.drawable.date_selected_box));

                        break;
                    }
                    case 2: {

                        String strDate = sdf.format(dayValueInCells.get(position));
                        submitDates.set(2, strDate);


                        LinearLayout llay = (LinearLayout) calendarGridView.getChildAt(pos2);
                        if (pos2 != -1) {
                            llay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        pos2 = position;
                        LinearLayout llay2 = (LinearLayout) calendarGridView.getChildAt(pos2);
                        llay2.setBackground(context.getDrawable(R.drawable.date_selected_box));

                        break;
                    }
                    case 3: {
                        String strDate = sdf.format(dayValueInCells.get(position));
                        submitDates.set(3, strDate);


                        LinearLayout llay = (LinearLayout) calendarGridView.getChildAt(pos3);
                        if (pos3 != -1) {
                            llay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        pos3 = position;
                        LinearLayout llay2 = (LinearLayout) calendarGridView.getChildAt(pos3);
                        llay2.setBackground(context.getDrawable(R.drawable.date_selected_box));
                        break;
                    }
                    case 4: {
                        String strDate = sdf.format(dayValueInCells.get(position));
                        submitDates.set(4, strDate);

                        LinearLayout llay = (LinearLayout) calendarGridView.getChildAt(pos4);
                        if (pos4 != -1) {
                            llay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        pos4 = position;
                        LinearLayout llay2 = (LinearLayout) calendarGridView.getChildAt(pos4);
                        llay2.setBackground(context.getDrawable(R.drawable.date_selected_box));
                        break;
                    }
                    case 5: {
                        String strDate = sdf.format(dayValueInCells.get(position));
                        submitDates.set(5, strDate);

                        LinearLayout llay = (LinearLayout) calendarGridView.getChildAt(pos5);
                        if (pos5 != -1) {
                            llay.setBackgroundColor(Color.TRANSPARENT);
                        }
                        pos5 = position;
                        LinearLayout llay2 = (LinearLayout) calendarGridView.getChildAt(pos5);
                        llay2.setBackground(context.getDrawable(R.drawable.date_selected_box));
                        break;
                    }
                }


                Log.e("mod", "" + mod);
                if ((position % 35) == 0) {
                    Log.e("pos", "if" + position);
                } else {
                    Log.e("position", "else" + position);
                }

                // Listeners receive MM/dd/yyyy in the default locale, unlike the English form kept
                // in submitDates.
                SimpleDateFormat sdfForCallback = new SimpleDateFormat("MM/dd/yyyy");
                d[0] = sdfForCallback.format(dayValueInCells.get(position));

                // Runs after the row selection is updated, so a listener that reads
                // selectedDatesAre sees the new pick.
                notifyListener(d[0], v, position);

            }
        });
    }


    public void setWeekDate(List<String> weekDate) {
        this.weekDate = weekDate;
    }

    private void notifyListener(String date, View view, int position) {

        if (null != listener) {
            listener.onclickxtitem(date, view, position);
        }
    }


    public void setUpCalendarAdapter() {

        // A new list on each call, so the adapter built below never shares its cell list with the
        // previous month's adapter.
        dayValueInCells = new ArrayList<Date>();
        // Works on a copy so that backing up to the start of the grid leaves cal on the shown
        // month.
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this counts the days before the
        // 1st in a Sunday-first row. Example: a month starting on Wednesday (4) backs up 3 days,
        // so cell 0 is the preceding Sunday.
        int first_day_of_the_week = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -first_day_of_the_week);

        // Fills exactly 42 consecutive dates, six full weeks, which covers the whole month plus
        // days from its neighbours.
        while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
            dayValueInCells.add(mCal.getTime());
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        MyLog.d(TAG, "Number of date " + dayValueInCells.size());
        String sDate = formatterMonth.format(cal.getTime());
        String cYear = formatterYear.format(cal.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE");
        String dayName = dateFormat.format(new Date());
        // displaying month and year
        currentMonth.setText(sDate);
        currentYear.setText(cYear);


        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");


        // A new adapter for each month. Old highlights go with the old cell views, but pos to pos5
        // and submitDates keep their values.
        mAdapter = new CalendarGridAdapter(context, dayValueInCells, cal);

        calendarGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


    }

    List<Integer> previous1 = new ArrayList<Integer>();
    boolean isMonthselected = false;

    public boolean isMonthselected() {
        return isMonthselected;
    }

    public void setMonthSelection(boolean monthselected) {
    }

    private void remove(AdapterView<?> parent, View v, int position) {
    }

    public boolean isWeekselected() {
        return isWeekselected;
    }

    boolean isWeekselected = false;

    /**
     * The last highlighted grid position for rows 0 to 5, in order; -1 while a row has no
     * highlight.
     */
    int pos = -1;
    int pos1 = -1;
    int pos2 = -1;
    int pos3 = -1;
    int pos4 = -1;
    int pos5 = -1;
    int pos6 = -1;

    /**
     * Returns the live list rather than a copy, so callers see later clicks, and any change they
     * make reaches this view.
     */
    public List<String> selectedDatesAre() {
        return submitDates;
    }

    List<Integer> datesW = new ArrayList<>();
    List<Integer> positionList = new ArrayList<Integer>();

}
