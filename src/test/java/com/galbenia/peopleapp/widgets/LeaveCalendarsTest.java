/*
 * Runs two leave calendar screens under Robolectric. ApplyForLeaves is built against the server
 * from StubBackend with a stored user object, then its KXCalendarApplyForLeave grid is tapped and
 * its start, end, chosen dates and cell backgrounds are checked. CalendarCheckActivity's
 * CalendarPickerView is scrolled to fixed months, and the colour, colours and cell helpers read
 * the day cells' backgrounds back as hex text. restoreLocale puts Locale.US back after every test
 * because the second test changes the JVM default.
 */
package com.galbenia.peopleapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galbenia.peopleapp.CalendarCheckActivity;
import com.galbenia.peopleapp.LeavePlanner.ApplyForLeaves;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;
import com.savvi.rangedatepicker.CalendarPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LeaveCalendarsTest {

    @After
    public void restoreLocale() {
        // Locale.setDefault is JVM-wide, so a UK default left in place would change week starts
        // and formats in later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void leaveGridPaintsTheRangeAndKeepsItsWeekdays() throws Exception {
        StubServer server = StubBackend.start();
        // The stored "userobject" JSON gives the screen an employee id and a login key for its
        // requests.
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject", "{\"employeeid\":\"10002\",\"loginkey\":\"k\"}");
        ApplyForLeaves a = Robolectric.buildActivity(ApplyForLeaves.class).setup().get();
        // The server is stopped once setup has run, so only requests made while the screen was
        // built reach it.
        server.stop();
        KXCalendarApplyForLeave kx = a.findViewById(R.id.custom_calendar);
        GridView grid = kx.calendarGridView;
        assertEquals(35, grid.getChildCount()); // five weeks from a Sunday
        // cells 6 and 7 are a Saturday and a Sunday, 8 to 12 Monday to Friday
        for (int position : new int[] {6, 9, 12, 1}) {
            // The assertions below expect the taps on cells 6 and 9 to become the start and end,
            // and the date list to cover cells 1 to 12.
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        SimpleDateFormat s = new SimpleDateFormat("MMM dd, yyyy");
        assertEquals(s.format(kx.dayValueInCells.get(6)), KXCalendarApplyForLeave.startDateee);
        assertEquals(s.format(kx.dayValueInCells.get(9)), KXCalendarApplyForLeave.endDateee);
        assertEquals(10, kx.dateList.size()); // cells 1 to 12 less the weekend 6, 7
        assertFalse(kx.dateList.contains(kx.dayValueInCells.get(7)));
        // selectedDatesAre returns "MMM dd, yyyy" strings, and the first one is expected to be
        // cell 8's date, the Monday.
        assertEquals(10, kx.selectedDatesAre().size());
        assertEquals(s.format(kx.dayValueInCells.get(8)), kx.selectedDatesAre().get(0));
        // shadowOf gives the resource id each background was built from: red_box for weekend cell
        // 7 and date_selected_box for weekday cell 3.
        assertEquals(R.drawable.red_box, shadowOf(grid.getChildAt(7).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.date_selected_box, shadowOf(grid.getChildAt(3).getBackground()).getCreatedFromResId());
    }

    @Test
    public void checkCalendarShowsItsThreeGroupsAndWeekends() {
        Locale.setDefault(Locale.UK); // its first week has four days or more: 1 Jan 2027 is in week 53 of 2026
        CalendarCheckActivity a = Robolectric.buildActivity(CalendarCheckActivity.class).setup().get();
        CalendarPickerView calendar = a.findViewById(R.id.calendar_view);
        calendar.scrollToDate(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime());
        assertEquals("January - 2027", ((TextView) calendar.getChildAt(0)).getText().toString());
        // Setup leaves exactly three selected dates.
        assertEquals(3, calendar.getSelectedDates().size());
        calendar.scrollToDate(new GregorianCalendar(2022, Calendar.JUNE, 1).getTime());
        // June 2022: 14-16 picked (yellow), 21-23 green, 7-9 red, weekends grey, 1 plain
        assertEquals("FFD54F 81C784 E57373 E0E0E0 0", colours(calendar, 15, 22, 8, 4) + " " + colour(calendar, 1));
        calendar.scrollToDate(new Date());
        // In today's month, day 1 cannot be tapped because the calendar is display-only.
        assertFalse(cell(calendar, 1).isClickable()); // display only
    }

    private static String colours(CalendarPickerView calendar, int... days) {
        StringBuilder out = new StringBuilder();
        // Puts a single space between colours, with none at the start.
        for (int day : days) out.append(out.length() > 0 ? " " : "").append(colour(calendar, day));
        return out.toString();
    }

    private static String colour(CalendarPickerView calendar, int day) {
        int c = ((ColorDrawable) cell(calendar, day).getBackground()).getColor();
        // Masking off alpha turns an opaque yellow into "FFD54F"; a transparent background becomes
        // "0".
        return c == Color.TRANSPARENT ? "0" : String.format("%06X", c & 0xFFFFFF);
    }

    private static TextView cell(CalendarPickerView calendar, int day) {
        // Starting at 1 skips the month title; the weekday header row holds names rather than
        // digits, and cells outside the month are blank, so each day number matches one cell.
        for (int w = 1; w < calendar.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (cell.getText().toString().equals(String.valueOf(day))) return cell;
            }
        }
        // Fails the test when the shown month has no such day.
        throw new AssertionError("no day " + day);
    }
}
