/*
 * Backs a calendar grid with a fixed list of dates. The base ArrayAdapter's own list stays empty,
 * which is why count, item and position are all read from monthlyDates. Each cell compares its
 * month with currentDate's to pick its colour.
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

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Cells of the flex request calendar (KXCalendarView): one day number per date, black for the
 * shown month and grey for the days of the months around it. Selection is drawn by the calendar.
 */
public class CalendarGridAdapter extends ArrayAdapter {

    private LayoutInflater mInflater;
    private List<Date> monthlyDates;
    private Calendar currentDate;

    public CalendarGridAdapter(Context context, List<Date> monthlyDates, Calendar currentDate) {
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
        // Uses Date.equals, so the item must be the same instant down to the millisecond;
        // otherwise the result is -1.
        return monthlyDates.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_single_cell_layout, parent, false);
        }
        // A fresh Calendar per cell leaves currentDate, which the caller passed in, unchanged.
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(monthlyDates.get(position));
        TextView mDay = convertView.findViewById(R.id.calendar_date_id);
        mDay.setText(String.valueOf(dateCal.get(Calendar.DAY_OF_MONTH)));
        // Only the month field is compared, not the year.
        boolean shownMonth = dateCal.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH);
        // Text and colour are set on every call because convertView may be a recycled cell that
        // showed another date.
        mDay.setTextColor(shownMonth ? Color.parseColor("#000000") : Color.parseColor("#C5C5C5"));
        return convertView;
    }
}
