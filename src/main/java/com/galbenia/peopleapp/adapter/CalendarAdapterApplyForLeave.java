/*
 * Fills a 35-cell month grid, taking each cell's date from the constructor's list and shading it
 * by month, weekday and leave status. getView restores each recycled cell to the background and
 * clickability captured at inflation and colours the day number against currentDate's month. It
 * then lets getDayOfWeek paint Saturdays and Sundays red and unclickable, and finally overlays
 * approved or pending backgrounds. Those statuses come from setSelectedDays, which triggers the
 * redraw itself.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.Day;
import com.galbenia.peopleapp.models.FlexHistoryModel;
import com.galbenia.peopleapp.utils.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Custom Adapter binding data to calendar custom month layout
 *
 */
public class CalendarAdapterApplyForLeave extends ArrayAdapter {

    private LayoutInflater mInflater;
    private List<Date> monthlyDates;
    private Calendar currentDate;
    public static String strDate;
    private List<String> allEvents;
    Gson gson = new Gson();
    int dayValue;
    TextView sun;
    TextView mon;
    TextView tue;
    TextView wedn;
    TextView thurs;
    TextView fri;
    TextView sat;



    /**
     * Gathers every Day passed through setSelectedDays, each stamped with its request's status;
     * getView scans the whole list for every cell.
     */
    List<Day> daysListViewsColor = new ArrayList<>();
    private ColorStateList defaultDayColors;
    private boolean defaultCellClickable;

    /**
     * Each new adapter replaces the static dayString list that all instances share.
     */
    public CalendarAdapterApplyForLeave(Context context, List<Date> monthlyDates, Calendar currentDate) {
        super(context, R.layout.calendar_single_cell_layout);
        dayString = new ArrayList<>();
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Always 35 cells, five rows of seven, whatever the list size, so monthlyDates must hold at
     * least 35 dates or getItem throws.
     */
    @Override
    public int getCount() {
        return 35;
    }

    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return monthlyDates.indexOf(item);
    }

    public static String endDate;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date mDate = (Date) getItem(position);
        Date date = monthlyDates.get(position);
        Date todays = new Date();
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        dayValue = dateCal.get(Calendar.DAY_OF_MONTH);
        int displayMonth = dateCal.get(Calendar.MONTH) + 1;
        int displayYear = dateCal.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        currentDate.get(Calendar.YEAR);

        // Only a freshly inflated cell stores its original background in the tag and records the
        // default clickability and text colours. Later binds restore these first, so a recycled
        // cell drops another date's weekend or status colouring.
        if (convertView == null) {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.calendar_single_cell_layout, parent, false);
            convertView.setTag(convertView.getBackground());
            defaultCellClickable = convertView.isClickable();
            defaultDayColors = ((TextView) convertView.findViewById(R.id.calendar_date_id)).getTextColors();
        }
        TextView mDay = convertView.findViewById(R.id.calendar_date_id);
        sun = convertView.findViewById(R.id.sun);
        mon = convertView.findViewById(R.id.mon);
        tue = convertView.findViewById(R.id.tue);
        wedn = convertView.findViewById(R.id.wed);
        thurs = convertView.findViewById(R.id.thu);
        fri = convertView.findViewById(R.id.fri);
        sat = convertView.findViewById(R.id.sat);

        // This string, e.g. "Mar 05, 2024" in the default locale, must equal Day.getFlexDay()
        // exactly for a status background to apply.
        String dateString = new SimpleDateFormat("MMM dd, yyyy").format(dateCal.getTime());


        // Registering even an empty listener makes the date text clickable; for current-month
        // dates, clickability is turned off again below.
        mDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        String finalDay = format.format(new Date());
        // Only months are compared, not years. With currentDate in March, a March cell is black. A
        // February cell is grey when today is in March, but keeps the default colours when today
        // is in February.
        if (mDate.getMonth() + 1 == currentMonth) {
            mDay.setTextColor(Color.parseColor("#000000"));
            mDay.setClickable(false);
        } else if (mDate.getMonth() + 1 != todays.getMonth() + 1) {
            mDay.setTextColor(Color.parseColor("#C5C5C5"));
        } else {
            mDay.setTextColor(defaultDayColors);
        }

        isPastDay(currentMonth);
        MyLog.e("*****M", displayMonth + "");
        MyLog.e("*****Y", displayYear + "");
        MyLog.e("*****DAYVALUE", dayValue + "");

        MyLog.e("*****month", mDate.getDate() + "");
        MyLog.e("*****todayy", todays.getMonth() + "");

        mDay.setText(String.valueOf(dayValue));


        convertView.setBackground((Drawable) convertView.getTag());
        convertView.setClickable(defaultCellClickable);
        getDayOfWeek(mDate, convertView, getContext());
        for (int i = 0; i < daysListViewsColor.size(); i++) {
            MyLog.e("#dateApp", mDate.toString());
            MyLog.e("#formattedDate", dateString);
            // Statuses match case-insensitively and only on current-month cells. When several
            // entries share a date, the last approved or submitted one wins, and other statuses
            // leave the background as it is.
            if (dateString.equals(daysListViewsColor.get(i).getFlexDay()) && mDate.getMonth() + 1 == currentMonth) {
                if (daysListViewsColor.get(i).getStatus().toLowerCase().equals("approved"))
                    convertView.setBackground(getContext().getDrawable(R.drawable.approved));
                if (daysListViewsColor.get(i).getStatus().toLowerCase().equals("submitted"))
                    convertView.setBackground(getContext().getDrawable(R.drawable.pending_for_approval));
            }
        }
        return convertView;
    }

    private boolean isPastDay(int currentMonth) {
        Calendar mptime = Calendar.getInstance();
        mptime.set(Calendar.MONTH, 0); // January
        mptime.getTime();
        int mCurrentMonth = currentDate.get(Calendar.MONTH) + 1;

        if (currentMonth == mCurrentMonth) {
            return true;
        }
        return false;
    }

    /**
     * Weekday indices returned by getDayOfWeek, running from Monday as 0 to Sunday as 6, unlike
     * Calendar, where Sunday is 1.
     */
    public static int DAY_MON = 0;
    public static int DAY_TUE = 1;
    public static int DAY_WED = 2;
    public static int DAY_THU = 3;
    public static int DAY_FRI = 4;
    public static int DAY_SAT = 5;
    public static int DAY_SUN = 6;
    public static List<String> dayString;

    /**
     * Maps the date's weekday to the constants above using a US calendar. On Saturday or Sunday it
     * also gives the view the red box, makes it unclickable and removes its listener.
     */
    public static int getDayOfWeek(Date date, View mDate, Context context) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);

        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                mDate.setBackground(context.getResources().getDrawable(R.drawable.red_box));
                MyLog.e("Sunday", date.toString());
                mDate.setClickable(false);
                mDate.setOnClickListener(null);
                return DAY_SUN;
            case Calendar.MONDAY:
                return DAY_MON;
            case Calendar.TUESDAY:
                return DAY_TUE;
            case Calendar.WEDNESDAY:
                return DAY_WED;
            case Calendar.THURSDAY:
                return DAY_THU;

            case Calendar.FRIDAY:
                return DAY_FRI;
            case Calendar.SATURDAY:
                MyLog.e("Saturday", date.toString());
                mDate.setBackground(context.getResources().getDrawable(R.drawable.red_box));
                mDate.setClickable(false);
                mDate.setOnClickListener(null);
                return DAY_SAT;
        }
        return DAY_MON;
    }

    /**
     * Writes each entry's request status onto each of its Day objects, which also changes the
     * caller's objects. It appends them to daysListViewsColor without clearing earlier calls, then
     * redraws the grid.
     */
    public void setSelectedDays(List<FlexHistoryModel> mFlexHistory) {
        String reqStatus;

        for (int i = 0; i < mFlexHistory.size(); i++) {
            FlexHistoryModel flexHistoryModel = mFlexHistory.get(i);
            reqStatus = flexHistoryModel.getRequestStatus();
            List<Day> days = flexHistoryModel.getDays();
            for (int j = 0; j < days.size(); j++) {
                Day day = days.get(j);
                day.setStatus(reqStatus);
                daysListViewsColor.add(day);

            }
        }
        notifyDataSetChanged();
    }
}
