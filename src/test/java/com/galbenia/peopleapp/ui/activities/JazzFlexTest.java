/*
 * Robolectric tests for flex requests: picking days on the calendar grid, the monthly history with
 * cancelling, and a manager's answer on the read-only request screen. Some setup and checks bypass
 * the UI and post straight to the stub's peoplehub endpoints through call(), using the login key
 * of whoever is signed in. Expected dates are built by day() from the current month, so the
 * assertions follow the date of the run. awaitToast clears the toast record after reading it, so
 * consecutive awaits each wait for a new toast.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.adapter.MyFlexHistoryAdapter;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.StubServer;

/** The flex jobs: request days on the calendar, history by month with cancel, the manager's answer. */
@RunWith(RobolectricTestRunner.class)
public class JazzFlexTest {

    /**
     * Stub server for the current test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Day DAY of this month (+ MONTHS) as the history writes it, e.g. "Mar 05, 2024". */
    private static String day(int months, int day) {
        // Calendar.add adjusts the day when the target month is shorter, but DAY_OF_MONTH is then
        // set explicitly. For example, day(1, 10) is the 10th of next month, written as "MMM dd,
        // yyyy" with English month names.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(c.getTime());
    }

    private static String key() {
        // Reads the user JSON that sign-in saved under "userobject" and takes its login key, so a
        // sign-in must come first.
        return new Gson().fromJson(new SessionManager(RuntimeEnvironment.getApplication())
                .getStringValue("userobject"), UserModel.class).getLoginkey();
    }

    /** Calls the stub directly with the signed-in user's key; answers the body. */
    private String call(String name, String... params) throws Exception {
        // Builds a form body with the key first and then params taken as name/value pairs,
        // encoding only the values. For example, call("CANCELFLEX", "requestid", "2") posts
        // "key=...&requestid=2" to peoplehub/CANCELFLEX.
        StringBuilder body = new StringBuilder("key=" + URLEncoder.encode(key(), "UTF-8"));
        // params must hold an even number of entries, because params[i + 1] is read for each name.
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return StubBackend.call(server, "peoplehub/" + name, body.toString());
    }

    private String request(String comments, String... days) throws Exception {
        StringBuilder json = new StringBuilder();
        // The first day opens the array with "[" and later days are preceded by ","; two days give
        // [{"flex_date":"A"},{"flex_date":"B"}] once the closing bracket is added.
        for (String d : days) json.append(json.length() == 0 ? "[" : ",").append("{\"flex_date\":\"").append(d).append("\"}");
        return call("NEWFLEX", "days", json + "]", "empcomments", comments);
    }

    private static String awaitToast() throws Exception {
        // Waits for any toast, returns its text and clears the record, so the next call cannot see
        // the same toast again.
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private static ReadOnlyJazzFlex openRequest(String approval, String reqStatus, String dataId, String reqId, String reqDate) {
        // Opens the read-only request screen with the extras it reads. In these tests
        // "MyApprovals" is used with the approve and reject buttons and "MyRequests" with the
        // cancel button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOnlyJazzFlex.class)
                .putExtra("DataID", dataId).putExtra("approval", approval).putExtra("ReqStatus", reqStatus)
                .putExtra("ReqID", reqId).putExtra("req_date", reqDate);
        return Robolectric.buildActivity(ReadOnlyJazzFlex.class, intent).setup().get();
    }

    /** Day number shown at grid cell POSITION of this month's calendar (rows 1 and 2 lie in it). */
    private static int dayAt(int position) {
        // Fixes the first day of the current month so its weekday can place day 1 in the grid.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 sits at position DAY_OF_WEEK - 1. If the month starts on a Wednesday (4), position
        // 14 gives 14 - 4 + 2 = 12. The result is only valid for cells inside the current month.
        return position - first.get(Calendar.DAY_OF_WEEK) + 2;
    }

    @Test
    public void daysPickedOnTheCalendarAreRequestedAndShowOnTheStatusCalendar() throws Exception {
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        final JazzFlex a = Robolectric.buildActivity(JazzFlex.class).setup().get();
        // The empty status view becomes visible once the activity's first load finds no requests,
        // so this wait marks the end of that load.
        StubBackend.idleUntil(() -> a.no_record.getVisibility() == View.VISIBLE);
        a.submit.performClick();
        assertEquals("Please select date", awaitToast());

        GridView grid = a.custom_calendar.findViewById(R.id.calendar_grid);
        // one day a week: cell 7 replaces cell 8 of the same week, cell 14 is the next week's
        for (int position : new int[] {8, 7, 14}) {
            // performItemClick needs the child view, so these positions must already be laid out
            // as children of the grid.
            grid.performItemClick(grid.getChildAt(position), position, 0);
        }
        a.pupose.setText("School run");
        a.submit.performClick();
        assertEquals("Your flex request has been submitted", awaitToast());
        a.submit.performClick();
        // The refusal names the request's first day, which is the day from cell 7, because cell 7
        // took the place of cell 8.
        assertEquals("Flex is already requested for " + day(0, dayAt(7)), awaitToast());

        // Opening the status box loads the history that the status calendar is drawn from.
        a.status_box.performClick();
        StubBackend.idleUntil(() -> a.lstFlesHistory.size() == 1);
        assertEquals(View.GONE, a.no_record.getVisibility());
        // The request holds two days, cells 7 and 14, since cell 8 was replaced.
        assertEquals(2, a.lstFlesHistory.get(0).getDays().size());
        assertEquals(day(0, dayAt(14)), a.lstFlesHistory.get(0).getDays().get(1).getFlexDay());
        GridView status = a.custom_calendar_status.findViewById(R.id.calendar_grid);
        // Position 14 of the status grid shows the same day as cell 14 of the picker grid, with
        // the submitted background.
        View requested = status.getAdapter().getView(14, null, status);
        assertEquals(String.valueOf(dayAt(14)), ((TextView) requested.findViewById(R.id.calendar_date_id)).getText().toString());
        assertEquals(R.drawable.flex_day_submitted, shadowOf(requested.getBackground()).getCreatedFromResId());
        // Cell 8 is no longer requested, so it keeps a plain colour background.
        assertTrue(status.getAdapter().getView(8, null, status).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void historyListsAMonthsRequestsAndCancelsOne() throws Exception {
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        // Request 1 holds one day this month and request 2 holds two days next month.
        request("Doctor", day(0, 3));
        request("Course", day(1, 10), day(1, 17));
        final MyJazzFlexHistory a = Robolectric.buildActivity(MyJazzFlexHistory.class).setup().get();
        // the latest month comes first and is shown at once
        StubBackend.idleUntil(() -> a.lsthistory.size() == 1 && a.lsthistory.get(0).getDays().size() == 2);
        assertEquals("Submitted", a.lsthistory.get(0).getRequestStatus());
        // cancelled meanwhile from its own screen: the refusal shows and the row stays
        call("CANCELFLEX", "requestid", "2");
        // The recycler is not laid out, so the row's holder is created and bound by hand before it
        // is clicked to pick it.
        MyFlexHistoryAdapter.ViewHolder course = a.adapter.onCreateViewHolder(a.flex_history_recycler, 0);
        a.adapter.onBindViewHolder(course, 0);
        course.itemView.performClick();
        a.delete.performClick();
        assertEquals("Error: This flex request is already cancelled", awaitToast());
        assertEquals(1, a.lsthistory.size());

        // the month picked as the spinner reports it (Robolectric's setSelection reports it twice)
        Spinner months = a.findViewById(R.id.select_month);
        // Position 1 of the month list is the current month, since the latest month comes first.
        months.getOnItemSelectedListener().onItemSelected(months, null, 1, 1);
        // The wait is for the one-day request, which is request 1.
        StubBackend.idleUntil(() -> a.lsthistory.size() == 1 && a.lsthistory.get(0).getDays().size() == 1);
        MyFlexHistoryAdapter.ViewHolder row = a.adapter.onCreateViewHolder(a.flex_history_recycler, 0);
        a.adapter.onBindViewHolder(row, 0);
        assertEquals(day(0, 3), row.days.getText().toString());
        assertEquals("Submitted", row.status.getText().toString());
        row.itemView.performClick();
        assertEquals("Doctor", a.emp_comments.getText().toString());
        // A request still in Submitted shows no manager section and keeps the delete button.
        assertEquals(View.GONE, a.manager_layout.getVisibility());
        assertEquals(View.VISIBLE, a.delete.getVisibility());
        a.delete.performClick();
        assertEquals("Request cancelled successfully", awaitToast());
        // After a successful cancel the row leaves the local list, and the server's history for
        // the month answers an empty array.
        assertTrue(a.lsthistory.isEmpty());
        assertEquals("[]", call("FLEXHISTORY", "empnum", "10002", "month", day(0, 1)));
    }

    @Test
    public void managerApprovesAReportsRequest() throws Exception {
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        // The two days are joined with "-" in the req_date passed below.
        request("Exam", day(0, 4), day(0, 11));
        ReadOnlyOPDTest.signIn(server, "ahmed.khan", "Ahmed@123");
        // ReqID carries the requester's employee number, and DataID carries the request id.
        final ReadOnlyJazzFlex a = openRequest("MyApprovals", "Submitted", "1", "10002", day(0, 4) + "-" + day(0, 11));
        StubBackend.idleUntil(() -> a.tv_emp_name.getText().length() > 0);
        assertEquals("Sara Ali", a.tv_emp_name.getText().toString());
        // Each day is followed by its own newline, including the last.
        assertEquals(day(0, 4) + "\n" + day(0, 11) + "\n", a.tv_flex_days.getText().toString());
        assertEquals(View.GONE, a.tv_manager_comments.getVisibility());
        // Openapprove shows the approval panel, where the manager's comment is typed before
        // approving.
        a.findViewById(R.id.Openapprove).performClick();
        ((TextView) a.findViewById(R.id.purpose_approve)).setText("Enjoy");
        a.findViewById(R.id.approve).performClick();
        assertEquals("Flex request approved", awaitToast());
        assertTrue(a.isFinishing());
        // The history fetched from the server confirms that both the new status and the manager's
        // comment were stored.
        String history = call("FLEXHISTORY", "empnum", "10002", "month", day(0, 1));
        assertTrue(history, history.contains("\"Request Status\":\"Approved\"") && history.contains("\"Manager Comments\":\"Enjoy\""));
    }

    @Test
    public void answersAreRefusedOutsideTheRules() throws Exception {
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        request("One", day(0, 5));
        request("Two", day(0, 12));
        // only the requester's manager answers
        ReadOnlyOPDTest.signIn(server, "bilal.ahmed", "Bilal@123");
        // A signed-in user who is not the requester's manager is refused before anything changes.
        openRequest("MyApprovals", "Submitted", "1", "10002", day(0, 5)).findViewById(R.id.approve).performClick();
        assertEquals("Error: Only the employee's manager can answer this request", awaitToast());
        assertEquals("[]", call("FLEXHISTORY", "empnum", "10002", "month", day(0, 1)));

        ReadOnlyOPDTest.signIn(server, "ahmed.khan", "Ahmed@123");
        final ReadOnlyJazzFlex a = openRequest("MyApprovals", "Submitted", "1", "10002", day(0, 5));
        // Waits until the request details are loaded, since reject is pressed only after they
        // arrive.
        StubBackend.idleUntil(() -> a.subarray != null);
        // No comment is typed, and the stored manager comment becomes "n/a".
        a.findViewById(R.id.reject).performClick();
        assertEquals("Flex request reverted", awaitToast());
        assertTrue(call("FLEXHISTORY", "empnum", "10002", "month", day(0, 1)).contains("\"Manager Comments\":\"n/a\""));
        // Once a request has been reverted it can no longer be approved.
        openRequest("MyApprovals", "Submitted", "1", "10002", day(0, 5)).findViewById(R.id.approve).performClick();
        assertEquals("Error: This request is already reverted", awaitToast());
        // A DataID the server does not know gives "No record found".
        openRequest("MyApprovals", "Submitted", "9", "10002", day(0, 5)).findViewById(R.id.approve).performClick();
        assertEquals("No record found", awaitToast());

        // the owner cancels from the request screen; a sent-back day may be requested again
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        // Here ReqID is empty and the status is lower case, as opened from the owner's own list.
        ReadOnlyJazzFlex own = openRequest("MyRequests", "submitted", "2", "", day(0, 12));
        own.findViewById(R.id.cancel_btn).performClick();
        // A successful cancel finishes the screen; the toast record is cleared afterwards so the
        // next await waits for the refusal.
        StubBackend.idleUntil(own::isFinishing);
        ShadowToast.reset();
        ReadOnlyJazzFlex again = openRequest("MyRequests", "submitted", "2", "", day(0, 12));
        again.findViewById(R.id.cancel_btn).performClick();
        assertEquals("Error: This flex request is already cancelled", awaitToast());
        // A refused cancel keeps the screen open.
        assertFalse(again.isFinishing());
        // Day 5 was reverted and day 12 cancelled, so both days can be requested again, and the
        // answer carries Status "1".
        assertTrue(request("Again", day(0, 5), day(0, 12)).contains("\"Status\":\"1\""));

        // With a key the stub rejects, loading the history, loading the flex screen and submitting
        // from it each give the session message.
        ReadOnlyOPDTest.storeUser("10002", "not-a-key");
        Robolectric.buildActivity(MyJazzFlexHistory.class).setup();
        assertEquals("Your session has expired, please sign in again", awaitToast());
        final JazzFlex flex = Robolectric.buildActivity(JazzFlex.class).setup().get();
        assertEquals("Your session has expired, please sign in again", awaitToast());
        GridView grid = flex.custom_calendar.findViewById(R.id.calendar_grid);
        // Cell 20 lies in the second row and so inside the current month; picking it lets submit
        // get past the date check and reach the server.
        grid.performItemClick(grid.getChildAt(20), 20, 0);
        flex.submit.performClick();
        assertEquals("Your session has expired, please sign in again", awaitToast());
    }
}
