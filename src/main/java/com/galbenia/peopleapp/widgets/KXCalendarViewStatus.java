/*
 * Shows a month as a 42-cell date grid drawn by CalendarGridAdapterStatus, with arrows that move
 * between months. setUpCalendarAdapter rebuilds the dates from the shared Calendar cal and
 * installs a new adapter. Each arrow tap moves cal by one month, rebuilds the grid and reports the
 * first day of the new month to its callback. Callers feed per-day history into the current
 * adapter through notifyAdapter. The arrows are never hidden, so the user can move any number of
 * months either way.
 */
package com.galbenia.peopleapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.CalendarGridAdapterStatus;
import com.galbenia.peopleapp.models.FlexHistoryModel;
import com.galbenia.peopleapp.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KXCalendarViewStatus extends LinearLayout {
    // for logging
    private static final String TAG = KXCalendarViewStatus.class.getSimpleName();

    // how many days to show, defaults to six weeks, 42 days
    private static final int MAX_CALENDAR_COLUMN = 42;
    // current displayed month
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);


    // internal components
    private ImageView previousButton;
    private GridView calendarGridView;
    private int year;
    private int month;
    private CalendarGridAdapterStatus mAdapter;
    private TextView currentMonth, currentYear;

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


    public onNextMonthClickStatus onNextMonthClick;
    public onPreviousMonthClickStatus onPreviousMonthClick;


    public KXCalendarViewStatus(Context context) {
        this(context, null);
    }

    /**
     * With no callback set, the month still changes but the caller is not told.
     */
    private void setMonthNextListener(String date) {
        if (null != onNextMonthClick) {
            onNextMonthClick.onNextMonthStatus(date);
        }
    }

    private void setMonthPreviousListener(String date) {
        if (null != onPreviousMonthClick) {
            onPreviousMonthClick.onPreviousMonthStatus(date);
        }
    }

    // constructor
    public KXCalendarViewStatus(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a zero style attribute, so all setup is
        // done before the log line.
        this(context, attrs, 0);
        MyLog.d(TAG, "I need to call this method");

    }

    public KXCalendarViewStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout must be inflated before the adapter and click handlers are set, since those
        // steps use the views found in initializeUILayout.
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeUILayout();
        setUpCalendarAdapter();
        setPreviousButtonClickEvent();
        setNextButtonClickEvent();
        setGridCellClickEvents();
    }


    private Context context;

    /*
        Initializing the layout
     */
    private void initializeUILayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root makes the status layout the children of this
        // LinearLayout, so the lookups below search it.
        View holder = inflater.inflate(R.layout.custom_calendar_view_status, this);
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
        // Holds the number of days in the initial month, computed once; it is not updated when cal
        // moves.
        month = cal.getActualMaximum(Calendar.DAY_OF_MONTH);


    }

    /*
    Listener for onNextMonthClick
    **/
    public void setOnNextMonthClickStatus(onNextMonthClickStatus onNextMonthClickObj) {
        onNextMonthClick = onNextMonthClickObj;
    }

    /*
    Listener for onPreviousMonthClick
    **/
    public void setOnPreviousMonthClickStatus(onPreviousMonthClickStatus onPreviousMonthClickObj) {
        onPreviousMonthClick = onPreviousMonthClickObj;
    }


    public void notifyAdapter(List<FlexHistoryModel> daysArray) {
        // Reaches only the adapter installed now. Each month change builds a new adapter from just
        // the dates and cal, so days given here must be sent again after a month callback fires.
        mAdapter.setSelectedDays(daysArray);
    }


    public interface onNextMonthClickStatus {

        /**
         * Receives the first day of the new month, in English "MMM 01, yyyy" form, after the next
         * arrow is tapped.
         */
        void onNextMonthStatus(String date);
    }

    public interface onPreviousMonthClickStatus {

        void onPreviousMonthStatus(String date);
    }

    /**
     * Display the previous month in the calendar
     */
    private void setPreviousButtonClickEvent() {
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // cal must move before the rebuild, since setUpCalendarAdapter reads it to build
                // the new month.
                cal.add(Calendar.MONTH, -1);
                setUpCalendarAdapter();
                Date objDate = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                String strDate = sdf.format(objDate);
                // The day token is replaced with 01, so the callback always names the first of the
                // shown month, whatever day cal holds.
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

                cal.add(Calendar.MONTH, 1);
                Date objDate = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
                // Formatted before the rebuild, but cal has already moved, so the string and the
                // grid agree.
                String strDate = sdf.format(objDate);
                setUpCalendarAdapter();

                String[] arr = strDate.split(" ");
                String nextdate = arr[0] + " 01, " + arr[2];


                setMonthNextListener(nextdate);

            }
        });
    }


    private void setGridCellClickEvents() {

        calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


            }
        });
    }


    private void setUpCalendarAdapter() {

        // A new list on each call, handed to the new adapter below.
        dayValueInCells = new ArrayList<Date>();
        // Works on a copy so that backing up to the grid start does not move the shown month.
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so this is the number of leading
        // days from the previous month. A month starting on Saturday backs up 6 days; one starting
        // on Sunday backs up none.
        int first_day_of_the_week = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -first_day_of_the_week);

        // Exactly 42 consecutive dates, six Sunday-first weeks.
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



        // A new adapter on each call, so a list given to notifyAdapter earlier is not carried over
        // to it.
        mAdapter = new CalendarGridAdapterStatus(context, dayValueInCells, cal);

        calendarGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


    }


    /**
     * A plain flag exposed through its getter and setter; nothing in this class reads it.
     */
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
