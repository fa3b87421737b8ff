/*
 * Displays a calendar picker covering ten years before and after the current moment, built from
 * fixed lists of dates. onCreate computes the range and passes the picker three hard-coded date
 * lists, plus every Saturday and Sunday in a fixed string range from calculateWeekendsInDateRange.
 * It then scrolls the picker to today. Each list helper parses day-month-year strings into a new
 * list. Only the weekend helper touches the static day-name map.
 */
package com.galbenia.peopleapp;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.savvi.rangedatepicker.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarCheckActivity extends AppCompatActivity {

    CalendarPickerView calendar;
    Button get_selected_dates;
    String formattedDate;
    /**
     * Maps Calendar.DAY_OF_WEEK numbers (1 is Sunday, 7 is Saturday) to short names. Being static
     * it is shared by all instances, and calculateWeekendsInDateRange replaces it with a new map
     * on every call.
     */
    static HashMap<Integer, String> daysOfWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_check);

        calendar = findViewById(R.id.calendar_view);

        // Despite the variable names, the window runs from ten years before now to ten years after
        // now, and both ends keep the current time of day.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 10);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -10);

        // Month header pattern: full month name, a dash, and a four-digit year, with names in the
        // device locale.
        SimpleDateFormat format = new SimpleDateFormat("MMMM - yyyy",Locale.getDefault());

        // Every date list is built eagerly while this chain runs. The weekend range is fixed in
        // strings and is not tied to the ten-year window above.
        calendar.init(lastYear.getTime(), nextYear.getTime() ,format)
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withHighlightedDatesCustom(setGreenList2())
                .withHighlightedDatesRed(setRedListRed())
                .withHighlightedDates(calculateWeekendsInDateRange("01-01-2013", "01-01-2031"))
                .withSelectedDates(setYellowList());
        calendar.scrollToDate(new Date());

    }

    /**
     * Returns three fixed dates that are passed as the picker's selected dates. All three parses
     * run before any add, so if one string fails, the stack trace is printed and an empty list
     * comes back rather than a partial one.
     */
    ArrayList<Date> setYellowList() {
        ArrayList<Date> yellowList= new ArrayList<>();
            try {
                // Uses the default locale and time zone, so each Date is local midnight. A
                // single-digit month such as "6" still parses against "MM" because numeric fields
                // accept fewer digits than the pattern shows.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                Date date1 = formatter.parse("16-6-2022");
                Date date2 = formatter.parse("14-6-2022");
                Date date3 = formatter.parse("15-6-2022");

                yellowList.add(date1);
                yellowList.add(date2);
                yellowList.add(date3);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return yellowList;
    }
    /**
     * Follows setYellowList: three fixed dates for the custom highlight, or an empty list on any
     * parse failure.
     */
    ArrayList<Date> setGreenList2() {
        ArrayList<Date> greenList= new ArrayList<>();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

            Date date1 = formatter.parse("21-6-2022");
            Date date2 = formatter.parse("22-6-2022");
            Date date3 = formatter.parse("23-6-2022");

            greenList.add(date1);
            greenList.add(date2);
            greenList.add(date3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return greenList;
    }

    /**
     * Follows setYellowList: three fixed dates for the red highlight, or an empty list on any
     * parse failure.
     */
    ArrayList<Date> setRedListRed() {
        ArrayList<Date> redListRed= new ArrayList<>();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

            Date date1 = formatter.parse("7-6-2022");
            Date date2 = formatter.parse("8-6-2022");
            Date date3 = formatter.parse("9-6-2022");

            redListRed.add(date1);
            redListRed.add(date2);
            redListRed.add(date3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return redListRed;
    }

    /**
     * Returns each date from fromDate up to but not including toDate that falls on a Saturday or
     * Sunday, stepping one calendar day at a time. For example, a Friday start and a following
     * Monday end yield that Saturday and Sunday, and the Monday itself is never tested. If
     * fromDate is not before toDate, the list is empty.
     */
    public List<Date> calculateWeekendsInDateRange(String fromDate, String toDate) {
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            date1 = sdf.parse(fromDate);
            date2 = sdf.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Rebuilt on every call. Keys follow Calendar.DAY_OF_WEEK numbering.
        daysOfWeek = new HashMap<>();
        daysOfWeek.put(1, "Sun");
        daysOfWeek.put(2, "Mon");
        daysOfWeek.put(3, "Tue");
        daysOfWeek.put(4, "Wed");
        daysOfWeek.put(5, "Thu");
        daysOfWeek.put(6, "Fri");
        daysOfWeek.put(7, "Sat");

        List<Date> weekEndDates = new ArrayList<>();

        Calendar calendarDate = Calendar.getInstance();
        Calendar calendarEndDate = Calendar.getInstance();

        calendarDate.setTime(date1);
        calendarEndDate.setTime(date2);

        // Both calendars start at midnight from the same formatter, so the cursor stays on day
        // boundaries and stops as soon as it reaches the end date.
        while (calendarDate.getTimeInMillis() < calendarEndDate.getTimeInMillis()) {
            if(daysOfWeek.get(calendarDate.get(Calendar.DAY_OF_WEEK)) == "Sat") {
                // getTime returns a new Date, so the later add on calendarDate does not change
                // dates already stored.
                weekEndDates.add(calendarDate.getTime());
            }
            else if(daysOfWeek.get(calendarDate.get(Calendar.DAY_OF_WEEK)) == "Sun") {
                weekEndDates.add(calendarDate.getTime());
            }

            calendarDate.add(Calendar.DATE, 1);
        }
        return weekEndDates;
    }
}
