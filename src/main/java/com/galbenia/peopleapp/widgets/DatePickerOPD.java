/*
 * Turns a GPEditText into a date field. A click opens a DatePickerDialog that starts on today and
 * is capped at the current moment. The picked date is written back as month-name text such as
 * "March 7,2023 ". onDateSet keeps year, zero-based month and day in fields that getOrginalDate
 * later formats, then notifies an optional SetDateListner. Two static helpers compare "yyyy-M-dd"
 * strings.
 */
package com.galbenia.peopleapp.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerOPD implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public void setSetDateListner(SetDateListner setDateListner) {
        this.setDateListner = setDateListner;
    }


    /**
     * Optional; while null, date changes are not reported.
     */
    SetDateListner setDateListner;

    private int _day;
    private int _month;
    private int _birthYear;
    private Context _context;
    GPEditText _editText;
    String month_name;

    /**
     * context must be an Activity because the field is looked up in its view tree and the cast
     * fails otherwise; registering this object replaces any earlier click listener on the field.
     */
    public DatePickerOPD(Context context, int txtView) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * Looks the field up inside the given view instead of the activity content, but context is
     * still cast to Activity.
     */
    public DatePickerOPD(Context context, int txtView, View view) {
        Activity activity = (Activity) context;
        _editText = (GPEditText) view.findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * month arrives zero-based (0 = January), and the display is updated before the listener runs,
     * so the listener already sees the new text.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        _birthYear = year;
        _month = month;
        _day = day;
        updateDisplay();

        if (setDateListner != null) {
            setDateListner.onSetDate();

        }
    }

    public interface SetDateListner {

        void onSetDate();
    }

    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        month_name = month_date.format(calendar.getTime());

        DatePickerDialog _dateDialog = new DatePickerDialog(_context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the instant of the click, so later days cannot be picked.
        _dateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        SimpleDateFormat input = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
        try {
            Date date2 = input.parse("Tue Apr 23 16:08:28 GMT+05:30 2013");

            long epoch = date2.getTime();
            System.out.println("Date in milli :: " + epoch);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        _dateDialog.show();
    }

    private void updateDisplay() {
        int month = _month + 1;
        int date = _day;
        String strMonth = month < 10 ? String.valueOf("0" + month) : "" + month;
        String strDate = date < 10 ? String.valueOf("0" + date) : "" + date;
        // Month 2, day 7, year 2023 gives "March 7,2023 ", with no padding, no space after the
        // comma and a trailing space.
        _editText.setText(new StringBuilder().append(getMonth(_month)).append(" ").append(_day).append(",").append(_birthYear).append(" "));

    }

    private void updateDisplay2() {

        _editText.setText(new StringBuilder().append(getMonth(_month)).append(" ").append(_day).append(",").append(_birthYear).append(
                " "));

    }

    public String getMonth(int month) {
        // Indexed by the zero-based month the dialog delivers, so 0 gives the default locale's
        // name for January.
        return new DateFormatSymbols().getMonths()[month];
    }


    public String getOrginalDate() {
        int month = _month + 1;
        int date = _day;

        // No zero padding: 2023, month 2, day 7 gives "2023-3-7".
        return _birthYear + "-" + month + "-" + date;

    }

    /**
     * True only when endDate is strictly later; equal dates and any exception during parsing, such
     * as malformed or null input, give false. Parsing ignores the pattern's digit counts, so
     * "2023-3-7" and "2023-03-07" both parse.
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
     * Returns true when current_date is the same day as selected_date or later, e.g. selected
     * "2023-3-7" with current "2023-3-8" gives true; any parse failure gives false.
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
