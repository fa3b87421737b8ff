/*
 * Robolectric tests for the screen that lists a team's planned leaves. Before each test, two
 * employees apply for leave this month through the stub backend. A manager then signs in, lists
 * the team's leaves and approves one of them, so one request is approved and one is pending. Each
 * test opens the activity with an Intent and waits until the recycler shows the expected number of
 * rows. It then checks the row text, the calendar selection, the detail Intent's extras, the
 * filtering by employee and by signed-in user, locale independence, and an expired session.
 */
package com.galbenia.peopleapp.LeavePlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.ui.activities.ReadOnlyApplyForLeaves;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewPlannedLeaveActivityTest {

    private StubServer server;
    /**
     * The English "MMM dd, yyyy" pattern gives dates such as "Mar 02, 2026", which is the form the
     * stub's leave calls take.
     */
    private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);
    /**
     * All the seeded offsets, from 0 to 2 days, fall in the current month, so the screen's opening
     * month holds them.
     */
    private final LocalDate first = LocalDate.now().withDayOfMonth(1);

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // this month: Sara's annual leave on the 1st and 2nd, Bilal's sick day on the 3rd, approved
        apply("sara.ali", "Sara@123", "Annual Leave", 0, 1);
        apply("bilal.ahmed", "Bilal@123", "Sick Leave", 2, 2);
        // The manager signs in last, so SessionManager holds the manager's user when each test
        // opens the screen.
        String key = ApplyForLeavesTest.signIn(server, "ahmed.khan", "Ahmed@123");
        // "&dateTo=" is embedded in the string, so one value fills both the dateFrom and dateTo
        // parameters. Adding 27 days always stays inside the month, because every month has at
        // least 28 days.
        String month = first.format(F) + "&dateTo=" + first.plusDays(27).format(F);
        JsonArray team = JsonParser.parseString(ApplyForLeavesTest.call(server, "GETLEAVELIST", "key=" + key + "&dateFrom=" + month))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("data");
        // With the list in date order, days 0–1 come before day 2, so index 1 is the sick-day
        // request.
        String bilals = team.get(1).getAsJsonObject().get("Leave Request ID").getAsString(); // in date order
        // Only the presence of "200" in the answer is checked, not its structure.
        assertTrue(ApplyForLeavesTest.call(server, "UPDATELEAVEREQUESTSTATUS", "Key=" + key + "&DataID=" + bilals + "&ApplicationStatus=Approved").contains("200"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void apply(String user, String password, String type, int from, int to) throws Exception {
        String key = ApplyForLeavesTest.signIn(server, user, password);
        // Offsets are counted from the first of the month and both ends are inclusive, with
        // day_type_id=1 sending full days.
        ApplyForLeavesTest.call(server, "APPLYFORLEAVE", "Key=" + key + "&leavetype=" + type + "&day_type_id=1&datefrom="
                + first.plusDays(from).format(F) + "&datetill=" + first.plusDays(to).format(F));
    }

    private ViewPlannedLeaveActivity open(Intent intent, final int rows) throws Exception {
        final ViewPlannedLeaveActivity a = Robolectric.buildActivity(ViewPlannedLeaveActivity.class, intent).setup().get();
        StubBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Waits until exactly the expected number of rows is bound, stepping the looper 20 ms
            // between checks.
            return a.recyclerView.getChildCount() == rows;
        });
        return a;
    }

    private static String row(ViewPlannedLeaveActivity a, int i) {
        View v = a.recyclerView.getChildAt(i);
        return text(v, R.id.tvUserName) + "|" + text(v, R.id.tvLeaveType) + "|" + text(v, R.id.tvStartDate) + "|" + text(v, R.id.tvEndDate);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void managerSeesTheTeamsLeavesOnTheListAndTheCalendar() throws Exception {
        ViewPlannedLeaveActivity a = open(new Intent(), 2);
        DateTimeFormatter us = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        // The list shows dates as MM/dd/yyyy and puts the approved sick day first.
        assertEquals("Bilal Ahmed|Sick Leave|" + first.plusDays(2).format(us) + "|" + first.plusDays(2).format(us), row(a, 0));
        assertEquals("Sara Ali|Annual Leave|" + first.format(us) + "|" + first.plusDays(1).format(us), row(a, 1));
        assertEquals("Approved Pending", a.viewPlannedLeaveArrayList.get(0).approvalStatus + " " + a.viewPlannedLeaveArrayList.get(1).approvalStatus);
        // Only the pending request's two days are marked on the calendar, and the approved day is
        // not.
        assertEquals(2, a.calendar.getSelectedDates().size()); // Sara's pending days

        a.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadOnlyApplyForLeaves.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the request and employee IDs, the status, and a start date in dd
        // MMM, yyyy form, which differs from the list's format.
        assertEquals(a.viewPlannedLeaveArrayList.get(1).leaveRequestId + " 10002 no Pending " + first.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.US)),
                detail.getStringExtra("DataID") + " " + detail.getStringExtra("ReqID") + " " + detail.getStringExtra("approval")
                        + " " + detail.getStringExtra("RequestStatus") + " " + detail.getStringExtra("sDate"));

        ShadowToast.reset();
        // The following month has no seeded leaves, so the screen shows a toast and hides the
        // list.
        a.findViewById(R.id.btnNext).performClick(); // next month: nothing planned
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
    }

    @Test
    public void listIsNarrowedToTheGivenEmployeeAndToTheUsersOwnTeam() throws Exception {
        // The EMPLOYEE_ID extra narrows the list to that one employee's request.
        ViewPlannedLeaveActivity one = open(new Intent().putExtra("EMPLOYEE_ID", "10002"), 1);
        assertEquals("Sara Ali", one.viewPlannedLeaveArrayList.get(0).employeeName);

        // Signing in again replaces the stored user, so the list now holds only this user's own
        // leave.
        ApplyForLeavesTest.signIn(server, "bilal.ahmed", "Bilal@123"); // not Sara's manager
        assertEquals("Bilal Ahmed", open(new Intent(), 1).viewPlannedLeaveArrayList.get(0).employeeName);
        Locale device = Locale.getDefault();
        // The default locale is restored in finally, so later tests in the same JVM still run
        // under the device locale.
        Locale.setDefault(Locale.FRANCE); // the month sent and read back stays English
        try {
            assertEquals("Bilal Ahmed", open(new Intent(), 1).viewPlannedLeaveArrayList.get(0).employeeName);
        } finally {
            Locale.setDefault(device);
        }

        // With a stale key the list never fills, so the activity is built directly and the test
        // waits only for the toast.
        ApplyForLeavesTest.keep("10001", "stale");
        ShadowToast.reset();
        Robolectric.buildActivity(ViewPlannedLeaveActivity.class).setup();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
    }
}
