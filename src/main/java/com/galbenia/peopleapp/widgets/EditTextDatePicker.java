/*
 * Turns a GPEditText into a date field. A click opens a DatePickerDialog on today, optionally
 * capped one second before the current moment. The chosen date is shown by month name, as in
 * "March 7,2023 ". The picked year, zero-based month and day stay in fields for getOrginalDate,
 * and two static helpers compare "yyyy-M-dd" strings.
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

public class EditTextDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Public and read on each click, so setting it after construction still affects the next
     * dialog.
     */
    public boolean isMaxDate = false;


    private int _day;
    private int _month;
    private int _birthYear;
    private Context _context;
    GPEditText _editText;
    String month_name;

    /**
     * context must be an Activity, since the field is found through it; this object becomes the
     * field's click listener.
     */
    public EditTextDatePicker(Context context, int txtView) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * Searches the given view rather than the activity content; the cast of context to Activity
     * still requires an Activity.
     */
    public EditTextDatePicker(Context context, int txtView, View view) {
        Activity activity = (Activity) context;
        _editText = (GPEditText) view.findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * Same as the first constructor, plus the cap on selectable dates.
     */
    public EditTextDatePicker(Context context, int txtView, boolean isMaxDate) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
        this.isMaxDate = isMaxDate;
    }

    /**
     * Only stores the values and refreshes the text; no callback is sent.
     */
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
            // Subtracting one second keeps the current moment itself out of range.
            _dateDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        }
        _dateDialog.show();
    }

    private void updateDisplay() {
        int month = _month + 1;
        int date = _day;
        String strMonth = month < 10 ? String.valueOf("0" + month) : "" + month;
        String strDate = date < 10 ? String.valueOf("0" + date) : "" + date;
        // Writes e.g. "March 7,2023 " for month index 2; the names follow the default locale.
        _editText.setText(new StringBuilder().append(getMonth(_month)).append(" ").append(_day).append(",").append(_birthYear).append(" "));

    }

    private void updateDisplay2() {

        _editText.setText(new StringBuilder().append(getMonth(_month)).append(" ").append(_day).append(",").append(_birthYear).append(
                " "));

    }

    public String getMonth(int month) {
        // month is the zero-based value stored by onDateSet.
        return new DateFormatSymbols().getMonths()[month];
    }


    public String getOrginalDate() {
        int month = _month + 1;
        int date = _day;

        // Gives an unpadded "2023-3-7" style string.
        return _birthYear + "-" + month + "-" + date;

    }

    /**
     * Strictly after: equal dates, unparseable strings or null input all return false.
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
     * True when current_date is on or after selected_date; parse errors return false.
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
