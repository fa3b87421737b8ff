/*
 * Compound view that shows one month as a 42-cell grid and lets the user pick a leave range by
 * tapping cells. The previous and next buttons move cal by one month and rebuild the grid, which
 * also clears the selection. They then pass the first day of the new month to the month listeners
 * as "MMM 01, yyyy". The first tap on a cell sets the start date, and the second tap sets the end
 * date and marks the range between them. Later taps widen the range. Weekdays in the range are
 * collected in dateList, while weekends are shown red and left out. The start and end strings are
 * kept in static fields, so every instance shares them.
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
import com.galbenia.peopleapp.adapter.CalendarAdapterApplyForLeave;
import com.galbenia.peopleapp.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KXCalendarApplyForLeave extends LinearLayout
{
    // for logging
    static final String TAG = KXCalendarApplyForLeave.class.getSimpleName();

    // number of day cells shown in the calendar grid
    static final int MAX_CALENDAR_COLUMN = 42;

    /**
     * Written on the first and second taps as "MMM dd, yyyy". Being static, the values stay after
     * the view is gone and are shared between instances.
     */
    public static String startDateee;
    public static String endDateee;
    public static Date strDatee,endDatee;

    Context context;
    List<String> submitDates = new ArrayList<>();

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Header views (days of the week: sun, mon, tue, wed, thu, fri, sat)


    ImageView previousButton, nextButton;
    TextView currentMonth, currentYear;
    GridView calendarGridView;

    TextView sat,sun, mon, tue, wed,thu ,fri;

    /**
     * The English locale gives English month names whatever the device language.
     */
    SimpleDateFormat formatterMonth = new SimpleDateFormat("MMMM",Locale.ENGLISH);
    SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy",Locale.ENGLISH);

    CalendarAdapterApplyForLeave mAdapter;

    // current displayed month
    Calendar cal = Calendar.getInstance(Locale.ENGLISH);


    // days in current month
    int month ;

    boolean isMonthselected = false;
    boolean isWeekselected = false;
    /**
     * The 42 dates of the grid. Index i is grid position i, and leading and trailing days of the
     * neighbouring months are included.
     */
    List<Date> dayValueInCells;
    Boolean isFlexCalender=true;
    public KXCalendarApplyForLeave(Context context)
    {
        this(context, null);
    }

    public KXCalendarApplyForLeave(Context context, AttributeSet attrs)
    {
        // The log call runs after the three-argument constructor has fully built the view.
        this(context, attrs, 0);

       MyLog.d(TAG, "I need to call this method");
    }

    public KXCalendarApplyForLeave(Context context, AttributeSet attrs, int defStyle)
    {
        // Order matters: the layout must be inflated before the adapter and click handlers use its
        // views.
        super(context, attrs, defStyle);
        this.context = context;
        initializeUILayout();
        setUpCalendarAdapter();
        setPreviousButtonClickEvent();
        setNextButtonClickEvent();
        setGridCellClickEvents();
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Event handling for clicking day, passed onto the listener
     */
    public interface OnclickxitemListener {
        public void onclickxtitem(String mData, View view, int pos);
    }

    OnclickxitemListener listener;
    public void setOnxitemSelectedListener(OnclickxitemListener listener){
        this.listener=listener;
    }

    public void setIsFlexCalender(Boolean isFlexCalender){
        this.isFlexCalender=isFlexCalender;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     * Inflate the layout and bind the views
     */
    private void initializeUILayout()
    {
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search this view.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_calendar_view_status, this);

        previousButton = (ImageView)view.findViewById(R.id.previous_month);
        nextButton = (ImageView)view.findViewById(R.id.next_month);
        currentMonth = (TextView) view.findViewById(R.id.display_current_date);
        currentYear = (TextView) view.findViewById(R.id.display_current_date2);
        calendarGridView = (GridView) view.findViewById(R.id.calendar_grid);

        sat = (TextView)view.findViewById(R.id.sat);
        sun = (TextView)view.findViewById(R.id.sun);
        mon = (TextView)view.findViewById(R.id.mon);
        tue = (TextView) view.findViewById(R.id.tue);
        wed = (TextView) view.findViewById(R.id.wed);
        thu = (TextView) view.findViewById(R.id.thu);
        fri = (TextView) view.findViewById(R.id.fri);
        month = cal.getActualMaximum(Calendar.DAY_OF_MONTH);;
    }

    public interface onNextMonthClick{
        void onNextMonth(String date);
    }
    public interface onPreviousMonthClick{
        void onPreviousMonth(String date);
    }


    public onNextMonthClick onNextMonthClick;
    public onPreviousMonthClick onPreviousMonthClick;
    public void setOnNextMonthClick(onNextMonthClick onNextMonthClick) {
        this.onNextMonthClick = onNextMonthClick;
    }
    public void setOnPreviousMonthClick(onPreviousMonthClick onPreviousMonthClick) {
        this.onPreviousMonthClick = onPreviousMonthClick;
    }


    private void setMonthNextListener(String date){
        if(onNextMonthClick != null){
            onNextMonthClick.onNextMonth(date);
        }
    }
    private void setMonthPreviousListener(String date){
        if(onPreviousMonthClick != null){
            onPreviousMonthClick.onPreviousMonth(date);
        }
    }




    // handler for previous month button
    private void setPreviousButtonClickEvent()
    {
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Calendar clamps the day: the 31st minus one month lands on the last day of a
                // shorter month. The month stays correct.
                cal.add(Calendar.MONTH, -1);

                setUpCalendarAdapter();

                Date date = cal.getTime();

                // The English locale is given, so the month abbreviation has no space. The
                // middle part ("dd,") is replaced, so listeners always receive the 1st of the
                // shown month.
                String curentMonthUpdated = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(date);

                String[] parts = curentMonthUpdated.split(" ");
                String firstDateOfMonth = parts[0] + " 01, " + parts[2];

                setMonthPreviousListener(firstDateOfMonth);
            }
        });
    }

    // handler for next month button
    private void setNextButtonClickEvent()
    {
        nextButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                    // The formatted string is built from cal before the grid is rebuilt.
                    // setUpCalendarAdapter only clones cal, so the order gives the same result
                    // either way.
                    cal.add(Calendar.MONTH, 1);
                Date date = cal.getTime();
                String curentMonthUpdated = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(date);

                // reload the UI
                setUpCalendarAdapter();

                // For example, "Mar 15, 2020" splits into "Mar", "15," and "2020", giving "Mar 01,
                // 2020".
                String[] parts = curentMonthUpdated.split(" ");
                String firstDateOfMonth = parts[0] + " 01, " + parts[2];
                setMonthNextListener(firstDateOfMonth);
            }
        });
    }
    /**
     * Each call inserts six empty strings at the front of submitDates. Two calls leave twelve.
     */
    public void setDayValues()
    {

            submitDates.add(0, "");
            submitDates.add(1, "");
            submitDates.add(2, "");
            submitDates.add(3, "");
            submitDates.add(4, "");
            submitDates.add(5, "");

    }

    /**
     * Weekday dates of the picked range in the order they were added. Cleared whenever the grid is
     * rebuilt.
     */
    ArrayList<Date> dateList = new ArrayList<>();

    /**
     * tapCount is reset only when the grid is rebuilt, so within a month every tap after the
     * second goes to the extend branch. pos1
     * and pos2 are grid indices, 0..41.
     */
    int tapCount = 0;
    int pos1 = 0;
    int pos2 = 0;
    public void setGridCellClickEvents()
    {
        // A one-element array lets the anonymous listener assign the value.
        final String[] cdata = {""};
        calendarGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {


                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                String selectedGridDate = sdf.format(dayValueInCells.get(position));
                cdata[0] = selectedGridDate;

                // The listener is told about every tap, before any selection state changes.
                notifyListener(cdata[0],view,position);
                SimpleDateFormat s = new SimpleDateFormat("MMM dd, yyyy");

                tapCount++;

                if (tapCount== 1) {

                    pos1 = position;
                    view.setBackground(getContext().getDrawable(R.drawable.date_selected_box));
                    startDateee = s.format(dayValueInCells.get(position));

                }
                else if (tapCount== 2){

                    pos2 = position;
                    // For example, taps at 10 and then 3 leave pos1 = 3 and pos2 = 10, and
                    // startDateee becomes the date at 3.
                    if (pos2 < pos1) {
                        pos2 = pos1;
                        pos1 = position;
                        startDateee = s.format(dayValueInCells.get(pos1));
                    }
                    endDateee = s.format(dayValueInCells.get(pos2));
                    view.setBackground(getContext().getDrawable(R.drawable.date_selected_box));

                    // The range is rebuilt from pos1 up to pos2. If the second tap lies before the
                    // first, the two are swapped so the range still runs from start to end.
                    dateList.clear();

                    // weekends are marked red and left out of dateList
                    for (int i = pos1; i<=pos2; i++) {
                        // This local cal hides the field, so the shown month is not touched. A new
                        // Calendar is made for each day, only to read the weekday.
                        Calendar cal = Calendar.getInstance(Locale.US);
                        cal.setTime(dayValueInCells.get(i));
                        if ( cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

                            LinearLayout childLayout = (LinearLayout)calendarGridView.getChildAt(i);
                            childLayout.setBackground(getContext().getDrawable(R.drawable.red_box));
                        } else {
                            dateList.add(dayValueInCells.get(i));
                            LinearLayout childLayout = (LinearLayout)calendarGridView.getChildAt(i);
                            childLayout.setBackground(getContext().getDrawable(R.drawable.date_selected_box));

                        }

                    }

                }



                else {
                    // pos1 and pos2 are not moved here, and startDateee and endDateee keep their
                    // values from the second tap. Each extension is drawn again from the original
                    // ends. A tap between pos1 and pos2 changes nothing.
                    if (position > pos2) {


                        // With pos1 = 3 and pos2 = 10, tapping 15 walks 3 to 15. The contains
                        // check skips weekdays already listed, so only the new ones from 11 to 15
                        // are added.
                        for (int i = pos1 ; i<=position; i++) {
                            Calendar cal = Calendar.getInstance(Locale.US);
                            cal.setTime(dayValueInCells.get(i));
                            if ( cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                LinearLayout childLayout = (LinearLayout)calendarGridView.getChildAt(i);
                                childLayout.setBackground(getContext().getDrawable(R.drawable.red_box));
                            } else {

                                if(!dateList.contains(dayValueInCells.get(i))) {
                                    dateList.add(dayValueInCells.get(i));
                                }

                                LinearLayout childLayout = (LinearLayout)calendarGridView.getChildAt(i);
                                childLayout.setBackground(getContext().getDrawable(R.drawable.date_selected_box));

                            }
                        }

                    }
                    else if (position < pos1) {

                        // Extends backwards from the tapped cell to pos1. The new days are
                        // appended after the later ones, so dateList is then no longer in date
                        // order.
                        for (int i = position; i<=pos1; i++) {
                            Calendar cal = Calendar.getInstance(Locale.US);
                            cal.setTime(dayValueInCells.get(i));
                            if ( cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                LinearLayout childLayout = (LinearLayout)calendarGridView.getChildAt(i);
                                childLayout.setBackground(getContext().getDrawable(R.drawable.red_box));
                            } else {


                                if(!dateList.contains(dayValueInCells.get(i))) {
                                    dateList.add(dayValueInCells.get(i));
                                }


                                LinearLayout childLayout = (LinearLayout)calendarGridView.getChildAt(i);
                                childLayout.setBackground(getContext().getDrawable(R.drawable.date_selected_box));

                            }
                        }

                    }

                }

            }

        });

    }

    /**
     * Does nothing when no item listener has been set.
     */
    private void notifyListener(String mData, View view, int pos) {
        if(listener != null){
            listener.onclickxtitem(mData,view,pos);
        }
    }

    public void setUpCalendarAdapter()
    {
        // Rebuilding the grid resets all selection state, so a range cannot span two months.
        dayValueInCells = new ArrayList<Date>();
        tapCount = 0;
        pos1 = 0;
        pos2 = 0;
        dateList.clear();

        Calendar mCal = (Calendar)cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);


        // DAY_OF_WEEK counts Sunday as 1, so the offset is 0 to 6. If the 1st is a Wednesday (4),
        // the offset is 3 and the grid starts on the Sunday three days earlier.
        int firstDayOfTheMonth = mCal.get(Calendar.DAY_OF_WEEK) - 1;

        mCal.add(Calendar.DAY_OF_MONTH, -firstDayOfTheMonth);

       // 42 cells are six weeks, enough for the largest offset (6) plus 31 days.
       while (dayValueInCells.size() < MAX_CALENDAR_COLUMN)
        {
            dayValueInCells. add(mCal.getTime());
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        MyLog.d(TAG, "Number of date " + dayValueInCells.size());
        // The month and year labels come from cal, not from the first grid cell, which may be in
        // the previous month.
        String sDate = formatterMonth.format(cal.getTime());
        String eDate = formatterYear.format(cal.getTime());

        SimpleDateFormat dayOfTheWeek = new SimpleDateFormat("EEEE");
        String todayDate = dayOfTheWeek.format(new Date());

        currentMonth.setText(sDate);
        currentYear.setText(eDate);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");



        // The adapter gets the 42 dates and the calendar of the shown month.
        mAdapter =  new CalendarAdapterApplyForLeave(context,dayValueInCells, cal);


        calendarGridView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }


    private void remove(AdapterView<?> adapterView, View mView, int pos) {

    }

    public boolean isMonthselected(){
        return isMonthselected;
    }
    public boolean isWeekselected() {
        return isWeekselected;
    }

    /**
     * The weekdays of the picked range (dateList), formatted "MMM dd, yyyy" as the start and end
     * dates are.
     */
    public List<String> selectedDatesAre(){
        SimpleDateFormat s = new SimpleDateFormat("MMM dd, yyyy");
        List<String> selectedDates = new ArrayList<>();
        // Keeps dateList's insertion order, which follows the order the range was built in.
        for (Date date : dateList) {
            selectedDates.add(s.format(date));
        }
        return selectedDates;
    }
}
