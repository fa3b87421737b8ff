/*
 * Turns a GPEditText into a date field whose dialog opens on today with no limits. The chosen date
 * is written as a padded US-style "MM/dd/yyyy " text and also sent as a local "UPDATE_DATE"
 * broadcast, so other components can react without a direct reference. Fields keep the picked
 * values for getOrginalDate, and isDateAfter2 compares strings in the same US format.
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

public class EditTextDatePickerInternational implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private int _day;
    private int _month;
    private int _birthYear;
    private Context _context;
    GPEditText _editText;
    String month_name;

    /**
     * context must be an Activity, because the field is found through it.
     */
    public EditTextDatePickerInternational(Context context, int txtView) {
        _editText = (GPEditText) ((Activity) context).findViewById(txtView);
        _editText.setOnClickListener(this);
        _context = context;
    }

    /**
     * Looks the field up inside the given view.
     */
    public EditTextDatePickerInternational(Context context, int txtView, View view) {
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

        // No minimum or maximum is set, so any date can be chosen.
        DatePickerDialog _dateDialog = new DatePickerDialog(_context, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        _dateDialog.show();
    }

    private void updateDisplay() {
        int month = _month + 1;
        int date = _day;
        String strMonth = month < 10 ? String.valueOf("0" + month) : "" + month;
        String strDate = date < 10 ? String.valueOf("0" + date) : "" + date;

        // Month index 2, day 7, year 2023 gives "03/07/2023 " with a trailing space.
        _editText.setText(new StringBuilder().append(strMonth).append("/").append(strDate).append("/").append(_birthYear).append(
                " "));

        // The same string goes out under the "date" extra; LocalBroadcastManager delivers it only
        // to receivers registered with it in this process.
        Intent intent = new Intent("UPDATE_DATE");
        intent.putExtra("date", strMonth + "/" + strDate + "/" + _birthYear + " ");
        LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);
    }

    public String getOrginalDate() {
        int month = _month + 1;
        int date = _day;

        // Unpadded year-month-day, e.g. "2023-3-7".
        return _birthYear + "-" + month + "-" + date;

    }

    /**
     * Inclusive comparison of "MM/dd/yyyy" strings; parsing stops after the year, so the trailing
     * space in the displayed text does not stop it from parsing. Exceptions are printed and give
     * false.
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
