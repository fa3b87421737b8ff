/*
 * Turns a GPEditText into an unbounded date field whose dialog opens on today. The picked date is
 * shown as an unpadded "M/d/yyyy" string and also sent as a local "UPDATE_DATE" broadcast carrying
 * that same string. Fields keep the values for getOrginalDate, and isDateAfter compares
 * "yyyy-MM-dd" strings.
 */
package com.galbenia.peopleapp.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EditTextDatePickerNew implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private int _day;
    private int _month;
    private int _birthYear;
    private Context _context;
    GPEditText _editText;
    String month_name;

    /**
     * context must be an Activity for the field lookup.
     */
    public EditTextDatePickerNew(Context context, int txtView) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * Looks the field up in the given view instead of the activity.
     */
    public EditTextDatePickerNew(Context context, int txtView, View view) {
        Activity activity = (Activity) context;
        _editText = (GPEditText) view.findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;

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
        // The dialog has no date limits.
        _dateDialog.show();
    }

    private void updateDisplay() {

        // No padding: month index 2, day 7, year 2023 gives "3/7/2023".
        _editText.setText(new StringBuilder().append(_month + 1).append("/").append(_day).append("/").append(_birthYear));

        Intent intent = new Intent("UPDATE_DATE");
        // The receivers registered with LocalBroadcastManager in this process get the same text
        // under the "date" extra.
        intent.putExtra("date", (_month + 1) + "/" + _day + "/" + _birthYear);
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }


    public String getOrginalDate() {
        int month = _month + 1;
        int date = _day;

        // Year-month-day without padding, e.g. "2023-3-7".
        return _birthYear + "-" + month + "-" + date;

    }


    /**
     * True when endDate is the same day as startDate or later, parsed with US symbols; any
     * exception gives false.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            String myFormatString = "yyyy-MM-dd";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString, Locale.US);

            Date endingDate = df.parse(endDate);
            Date startinDate = df.parse(startDate);
            if (endingDate.equals(startinDate) || endingDate.after(startinDate)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
