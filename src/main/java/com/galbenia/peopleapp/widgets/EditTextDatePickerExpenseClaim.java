/*
 * Turns a GPEditText into a date field whose dialog opens on today and cannot go past the current
 * moment. The chosen date is written as a zero-padded "yyyy-MM-dd" string, and an optional
 * onDateChangedListener is told after the text changes. isDateAfter2 compares US-style
 * "MM/dd/yyyy" strings and counts equal dates as after.
 */
package com.galbenia.peopleapp.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EditTextDatePickerExpenseClaim implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private int _day;
    private int _month;
    private int _birthYear;
    private Context _context;
    GPEditText _editText;
    String month_name;

    public void setChangedListener(onDateChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * Optional; stays null until setChangedListener is called.
     */
    onDateChangedListener changedListener;


    /**
     * Requires an Activity context, because the field is looked up in its view tree.
     */
    public EditTextDatePickerExpenseClaim(Context context, int txtView) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * Searches only inside the given view.
     */
    public EditTextDatePickerExpenseClaim(Context context, int txtView, View view) {
        Activity activity = (Activity) context;
        _editText = (GPEditText) view.findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        _birthYear = year;
        _month = month;
        _day = day;

        // The text is updated before the listener fires, so the listener can read the new value or
        // call getOrginalDate.
        updateDisplay();

        if (changedListener != null) {
            changedListener.ondateChanged();
        }

    }

    public interface onDateChangedListener {
        void ondateChanged();
    }

    @Override
    public void onClick(View view) {

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        month_name = month_date.format(calendar.getTime());

        DatePickerDialog _dateDialog = new DatePickerDialog(_context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the click instant, so future days cannot be chosen.
        _dateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        _dateDialog.show();

    }


    private void updateDisplay() {
        int month = _month + 1;
        int date = _day;
        String strMonth = month < 10 ? String.valueOf("0" + month) : "" + month;
        String strDate = date < 10 ? String.valueOf("0" + date) : "" + date;
        // Month index 2, day 7, year 2023 becomes "2023-03-07".
        _editText.setText(new StringBuilder().append(_birthYear).append("-").append(strMonth).append("-").append(strDate));

    }

    public String getOrginalDate() {
        int month = _month + 1;
        int date = _day;

        // Unpadded: the same date gives "2023-3-7".
        return _birthYear + "-" + month + "-" + date;

    }

    /**
     * Parses both strings as "MM/dd/yyyy" with US symbols; true when endDate equals or follows
     * startDate, so "03/07/2023" against itself gives true. On failure the stack trace is printed
     * and false is returned.
     */
    public static boolean isDateAfter2(String startDate, String endDate) {
        try {
            String myFormatString = "MM/dd/yyyy";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString, Locale.US);

            Date endingDate = df.parse(endDate);
            Date startinDate = df.parse(startDate);
            if (endingDate.equals(startinDate) || endingDate.after(startinDate)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
