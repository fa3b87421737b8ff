/*
 * Turns a GPEditText into a date field whose dialog opens on today. The dialog can be capped one
 * second before the current moment, or bounded by start and end dates given as "yyyy-M-dd"
 * strings. The chosen date is kept in fields and written as a zero-padded "yyyy-MM-dd" string such
 * as "2023-03-07", which the two static helpers can parse back. The constructor used decides which
 * limits onClick applies.
 */
package com.galbenia.peopleapp.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerTraining implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Public and read on every click, so changing it after construction affects the next dialog.
     */
    public boolean isMaxDate = false;
    /**
     * Empty by default; an empty string fails to parse in onClick, so the dialog then gets no
     * limits from this pair.
     */
    private String startdate = "";
    private String enddate = "";

    private int _day;
    private int _month;
    private int _birthYear;
    private Context _context;
    GPEditText _editText;
    String month_name;

    /**
     * Finds the field inside the given view and leaves both the range and isMaxDate unset; context
     * must still be an Activity for the cast.
     */
    public DatePickerTraining(Context context, int txtView, View view) {
        Activity activity = (Activity) context;
        _editText = (GPEditText) view.findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * The range strings are parsed only when the dialog opens, so bad input shows up as a logged
     * exception at click time, not here.
     */
    public DatePickerTraining(Context context, int txtView, String startdate, String enddate) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
        this.startdate = startdate;
        this.enddate = enddate;
    }

    /**
     * Looks the field up in the activity's view tree, so context must be an Activity.
     */
    public DatePickerTraining(Context context, int txtView, boolean isMaxDate) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
        this.isMaxDate = isMaxDate;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        _birthYear = year;
        _month = month;
        _day = day;
        updateDisplay();
    }

    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        month_name = month_date.format(calendar.getTime());

        DatePickerDialog _dateDialog = new DatePickerDialog(_context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (isMaxDate) {
            // Caps the dialog one second before the click.
            _dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        }
        try {
            SimpleDateFormat mdformart = new SimpleDateFormat("yyyy-M-dd");
            SimpleDateFormat mdformart2 = new SimpleDateFormat("yyyy-M-dd");
            // Both strings are parsed before either limit is set, so if enddate fails the minimum
            // is not applied either; a successful parse here also replaces the isMaxDate cap.
            long startmillisecond = mdformart.parse(startdate).getTime();
            long endlimitdate = mdformart2.parse(enddate).getTime();
            // Parsed dates fall at local midnight, so both the start day and the end day stay
            // selectable.
            _dateDialog.getDatePicker().setMinDate(startmillisecond);
            _dateDialog.getDatePicker().setMaxDate(endlimitdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        _dateDialog.show();
    }

    private void updateDisplay() {
        int month = _month + 1;
        int date = _day;
        String strMonth = month < 10 ? String.valueOf("0" + month) : "" + month;
        String strDate = date < 10 ? String.valueOf("0" + date) : "" + date;
        // strMonth and strDate pad single digits: month index 2, day 7, year 2023 gives
        // "2023-03-07".
        _editText.setText(new StringBuilder().append(_birthYear).append("-").append(strMonth).append("-").append(strDate));

    }

    private void updateDisplay2() {

        _editText.setText(new StringBuilder().append(getMonth(_month)).append(" ").append(_day).append(",").append(_birthYear).append(
                " "));

    }

    public String getMonth(int month) {
        // Uses the default locale's month names, indexed by the zero-based month.
        return new DateFormatSymbols().getMonths()[month];
    }


    public String getOrginalDate() {
        int month = _month + 1;
        int date = _day;

        // Unpadded, unlike the displayed text: the same date gives "2023-3-7".
        return _birthYear + "-" + month + "-" + date;

    }

    /**
     * True only when endDate is strictly after startDate; equal days or any exception, including
     * null or malformed strings, give false.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {


            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-M-dd");

            Date endingDate = myFormat.parse(endDate);
            Date startinDate = myFormat.parse(startDate);
            if (endingDate.after(startinDate)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inclusive check that current_date is not earlier than selected_date; "2023-03-07" for both
     * returns true, and a parse failure returns false.
     */
    public static boolean isDateeeAfter(String selected_date, String current_date) {
        try {
            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-M-dd");

            Date d1 = dfDate.parse(current_date);
            Date d2 = dfDate.parse(selected_date);

            if (d1.equals(d2) || d1.after(d2)) {
                return true;
            } else return false;

        } catch (Exception e) {
            return false;
        }
    }
}
