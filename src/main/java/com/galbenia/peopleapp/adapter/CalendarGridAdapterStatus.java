/*
 * Draws the status calendar's cells like the plain calendar grid, then boxes the days found in
 * daysListViewsColor. setSelectedDays flattens each request's days into that list, stamps each Day
 * with its request's status, and redraws. getView formats each cell's date as text and compares it
 * with those days' text.
 */
package com.galbenia.peopleapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.Day;
import com.galbenia.peopleapp.models.FlexHistoryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Cells of the flex status calendar (KXCalendarViewStatus): the day numbers of the shown month,
 * with the days of approved requests and of requests waiting for approval ("Submitted") boxed in
 * their status's colour. The days come from setSelectedDays, which replaces the earlier ones.
 */
public class CalendarGridAdapterStatus extends ArrayAdapter {

    private LayoutInflater mInflater;
    private List<Date> monthlyDates;
    private Calendar currentDate;
    /**
     * Empty until setSelectedDays runs, so cells start unboxed.
     */
    private List<Day> daysListViewsColor = new ArrayList<>();

    public CalendarGridAdapterStatus(Context context, List<Date> monthlyDates, Calendar currentDate) {
        super(context, R.layout.calendar_single_cell_layout);
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return monthlyDates.size();
    }

    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return monthlyDates.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_single_cell_layout, parent, false);
        }
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(monthlyDates.get(position));
        TextView mDay = convertView.findViewById(R.id.calendar_date_id);
        mDay.setText(String.valueOf(dateCal.get(Calendar.DAY_OF_MONTH)));
        boolean shownMonth = dateCal.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH);
        mDay.setTextColor(shownMonth ? Color.parseColor("#000000") : Color.parseColor("#C5C5C5"));
        // Cleared first because a recycled cell may still carry the box of the date it showed
        // before.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        // history days read "MMM dd, yyyy", e.g. "Mar 05, 2024"
        String dateString = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(dateCal.getTime());
        for (Day day : daysListViewsColor) {
            // Days of neighbouring months are never boxed, even if their date text matches. When
            // several entries match one date, the last matching entry with an approved or
            // submitted status decides the box.
            if (shownMonth && dateString.equals(day.getFlexDay())) {
                // Matching ignores case, so "Approved" and "APPROVED" both count; any other status
                // leaves the cell transparent.
                if (day.getStatus().equalsIgnoreCase("approved"))
                    convertView.setBackground(getContext().getDrawable(R.drawable.flex_day_approved));
                if (day.getStatus().equalsIgnoreCase("submitted"))
                    convertView.setBackground(getContext().getDrawable(R.drawable.flex_day_submitted));
            }
        }
        return convertView;
    }

    /** The days of these requests, each given its request's status, replace the shown ones. */
    public void setSelectedDays(List<FlexHistoryModel> mFlexHistory) {
        daysListViewsColor.clear();
        for (FlexHistoryModel flexHistoryModel : mFlexHistory) {
            for (Day day : flexHistoryModel.getDays()) {
                // Each Day takes its request's status here, because the cells are boxed by that
                // status alone.
                day.setStatus(flexHistoryModel.getRequestStatus());
                daysListViewsColor.add(day);
            }
        }
        // Redraws the whole grid so cells that lost their box are cleared too.
        notifyDataSetChanged();
    }
}
