/*
 * Drives each date picker class through its dialog under Robolectric: one GPEditText with id FIELD
 * is the content view, a tap on it opens the newest DatePickerDialog, a date is set and confirmed,
 * and the test reads the field text, the picker's stored original date, its listener or broadcast,
 * and the dialog's limits. A receiver registered in setUp gathers the "date" extra of every local
 * "UPDATE_DATE" broadcast into broadcasts, in the order they arrive.
 */
package com.galbenia.peopleapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.DatePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The date pickers: a tap opens the dialog with the picker's limits, a pick shows its format. */
@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    /**
     * The picker constructors are handed this id and use it to reach the field.
     */
    private static final int FIELD = 1;
    private Activity activity;
    private GPEditText field;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new GPEditText(activity);
        field.setId(FIELD);
        activity.setContentView(field);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("date"));
            }
        }, new IntentFilter("UPDATE_DATE"));
    }

    /** Taps the field and picks the date in the dialog that opens; returns the dialog. */
    private DatePickerDialog tapAndPick(int year, int month, int day) {
        // The tap runs whatever click listener the pickers set on the field, and getLatestDialog
        // returns the dialog that the tap showed.
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Months count from 0, so (2019, 11, 3) is 3 December 2019.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Local broadcasts are delivered through the main looper, so it is idled before the caller
        // reads broadcasts or the field.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void assertNearNow(long expected, long actual) {
        // Limits taken from the clock while the picker ran differ slightly from a later reading,
        // so one minute of slack is allowed.
        assertTrue("limit " + actual, Math.abs(expected - actual) < 60000);
    }

    @Test
    public void pickerWithMaxDateShowsMonthNameAndForbidsTheFuture() {
        EditTextDatePicker picker = new EditTextDatePicker(activity, FIELD, true);
        DatePicker datePicker = tapAndPick(2019, 11, 3).getDatePicker();
        // The true flag gives the month-name format with a trailing space, while getOrginalDate
        // keeps the unpadded y-M-d form.
        assertEquals("December 3,2019 ", field.getText().toString());
        assertEquals("2019-12-3", picker.getOrginalDate());
        assertNearNow(System.currentTimeMillis() - 1000, datePicker.getMaxDate());

        // Without the flag no maximum is set, so the dialog's maximum lies after now.
        new EditTextDatePicker(activity, FIELD);
        DatePicker unlimited = tapAndPick(2019, 0, 1).getDatePicker();
        assertTrue(unlimited.getMaxDate() > System.currentTimeMillis());
    }

    @Test
    public void expenseClaimPickerPadsIsoDateStopsAtTodayAndTellsItsListener() {
        EditTextDatePickerExpenseClaim picker = new EditTextDatePickerExpenseClaim(activity, FIELD);
        final String[] seen = {null};
        picker.setChangedListener(new EditTextDatePickerExpenseClaim.onDateChangedListener() {
            @Override
            public void ondateChanged() {
                seen[0] = field.getText().toString();
            }
        });
        // Month 8 is September; the listener sees the zero-padded "2022-09-04" while
        // getOrginalDate keeps "2022-9-4".
        DatePicker datePicker = tapAndPick(2022, 8, 4).getDatePicker();
        assertEquals("2022-09-04", seen[0]);
        assertEquals("2022-9-4", picker.getOrginalDate());
        assertNearNow(System.currentTimeMillis(), datePicker.getMaxDate());
    }

    @Test
    public void internationalAndNewPickersBroadcastTheShownDate() {
        new EditTextDatePickerInternational(activity, FIELD);
        DatePicker datePicker = tapAndPick(2020, 2, 5).getDatePicker();
        // MM/dd/yyyy with a trailing space, and no maximum date.
        assertEquals("03/05/2020 ", field.getText().toString());
        assertTrue(datePicker.getMaxDate() > System.currentTimeMillis());

        // With the listener cleared, the next tap can only reach the listener that
        // EditTextDatePickerNew sets.
        field.setOnClickListener(null);
        new EditTextDatePickerNew(activity, FIELD);
        tapAndPick(2020, 2, 5);
        assertEquals("3/5/2020", field.getText().toString());
        // Both pickers broadcast exactly the text they put in the field, in the order they did so.
        assertEquals(List.of("03/05/2020 ", "3/5/2020"), broadcasts);
    }

    @Test
    public void opdPickerStopsAtTodayAndTrainingPickerKeepsItsRange() {
        DatePickerOPD opd = new DatePickerOPD(activity, FIELD);
        final boolean[] told = {false};
        opd.setSetDateListner(new DatePickerOPD.SetDateListner() {
            @Override
            public void onSetDate() {
                told[0] = true;
            }
        });
        DatePicker datePicker = tapAndPick(2020, 2, 5).getDatePicker();
        // OPD uses the month-name format and calls its SetDateListner once a date is picked.
        assertEquals("March 5,2020 ", field.getText().toString());
        assertTrue(told[0]);
        assertNearNow(System.currentTimeMillis(), datePicker.getMaxDate());

        // Bounds are passed as y-M-dd strings; min and max come out as midnight of 5 Jan and 10
        // Feb 2021 in the default zone, and the picked date is shown padded.
        DatePickerTraining training = new DatePickerTraining(activity, FIELD, "2021-1-05", "2021-2-10");
        datePicker = tapAndPick(2021, 0, 7).getDatePicker();
        assertEquals("2021-01-07", field.getText().toString());
        assertEquals("2021-1-7", training.getOrginalDate());
        assertEquals(new java.util.GregorianCalendar(2021, 0, 5).getTimeInMillis(), datePicker.getMinDate());
        assertEquals(new java.util.GregorianCalendar(2021, 1, 10).getTimeInMillis(), datePicker.getMaxDate());

        // The boolean constructor sets no range bounds, only a maximum about one second before
        // now.
        new DatePickerTraining(activity, FIELD, true);
        assertNearNow(System.currentTimeMillis() - 1000, tapAndPick(2021, 0, 7).getDatePicker().getMaxDate());
    }

    @Test
    public void dateComparisons() {
        // yyyy-M-dd: isDateAfter is strict, isDateeeAfter takes the same day
        assertTrue(EditTextDatePicker.isDateAfter("2020-3-05", "2020-3-06"));
        assertFalse(EditTextDatePicker.isDateAfter("2020-3-05", "2020-3-05"));
        assertTrue(EditTextDatePicker.isDateeeAfter("2020-3-05", "2020-3-05"));
        assertFalse(EditTextDatePicker.isDateeeAfter("2020-3-06", "2020-3-05"));
        // Text that will not parse gives false rather than an exception.
        assertFalse(DatePickerOPD.isDateAfter("bad", "2020-3-05"));
        assertFalse(DatePickerTraining.isDateeeAfter("2020-3-05", "bad"));
        // MM/dd/yyyy and yyyy-MM-dd, same day counts
        assertTrue(EditTextDatePickerInternational.isDateAfter2("03/05/2020", "03/05/2020"));
        assertFalse(EditTextDatePickerExpenseClaim.isDateAfter2("03/06/2020", "03/05/2020"));
        // yyyy-MM-dd dates compare across a year boundary; mixing in MM/dd/yyyy gives false.
        assertTrue(EditTextDatePickerNew.isDateAfter("2020-12-31", "2021-01-01"));
        assertFalse(EditTextDatePickerNew.isDateAfter("2020-03-05", "03/05/2020"));
    }
}
