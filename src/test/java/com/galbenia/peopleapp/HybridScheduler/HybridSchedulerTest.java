/*
 * Drives the hybrid schedule activities under Robolectric against a stub HTTP backend that is
 * started for each test. Helpers sign in through SIGNIN and store the user object in
 * SessionManager the way the screens read it. They also tap calendar days and list rows with real
 * view events, and read the stored schedule back through GETDETAILHYBRIDSCHEDULES to check what
 * the screens sent. StubBackend.idleUntil waits for the asynchronous calls. Dates are built from
 * the first Monday of the current month, so the outcome depends on the calendar only through that
 * day.
 */
package com.galbenia.peopleapp.HybridScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.savvi.rangedatepicker.NumberOfDaysAllowed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import stubserver.StubServer;

/**
 * The hybrid schedule screens against the stub backend: submit, history and read-only view,
 * the manager's approval and finding a colleague's schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridSchedulerTest {

    /**
     * One per test: started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
        NumberOfDaysAllowed.DAYS_ALLOWED = 0; // the server's cap stays in the picker's static state
    }

    /**
     * Calls the backend directly, without a screen, to set up or inspect state; the stub's answer
     * comes back as a string.
     */
    private String call(String name, String params) throws Exception {
        return StubBackend.call(server, "api/" + name, params);
    }

    /** Signs in through SIGNIN and keeps the user as SignIn does; answers the login key. */
    private String signIn(String user, String password) throws Exception {
        // The answer is a JSON object; its LoginKey and EmployeeID fields are what the app keeps.
        JsonObject me = JsonParser.parseString(call("SIGNIN", "username=" + user + "&password=" + password)).getAsJsonObject();
        String key = me.get("LoginKey").getAsString();
        keep(me.get("EmployeeID").getAsString(), key);
        return key;
    }

    private static void keep(String employeeId, String key) {
        // Writes a userobject JSON with lower-case employeeid and loginkey keys, which the screens
        // read as the signed-in user; writing a stale key here makes their next backend call
        // refused.
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"" + employeeId + "\",\"loginkey\":\"" + key + "\"}");
    }

    /** The first Monday of this month (day of month 1..7). */
    private static int monday() {
        // Example: if the 1st is a Thursday, the loop steps through Friday, Saturday and Sunday
        // and stops on the 4th. Tests also use monday() + 7, which is at most the 14th, so it
        // always stays in this month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, 1);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Walks the whole view tree depth first and clicks every clickable TextView whose text is
     * exactly the day number; a number shown in two clickable cells would be clicked twice.
     */
    private static void tapDay(ViewGroup group, int day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) tapDay((ViewGroup) v, day);
            else if (v instanceof TextView && v.isClickable() && ((TextView) v).getText().toString().equals(String.valueOf(day))) v.performClick();
        }
    }

    /**
     * Sends a down event and an up event 50 ms later, 5 px inside the row's top-left corner,
     * through the list's touch dispatch, so a touch listener on the list sees a real tap.
     */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
    }

    /**
     * Formats a day of this month as the screens show it: abbreviated month, two-digit day, comma
     * and year, in the default locale.
     */
    private static String shown(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("MMM dd, yyyy").format(c.getTime());
    }

    /**
     * Earlier toasts are cleared first, so a null result means the click showed no toast.
     */
    private static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A null intent starts the screen with none; otherwise the intent's target is set to the
     * screen, so an intent taken from getNextStartedActivity can be replayed. setup() runs the
     * lifecycle through resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    private MyHybridScheduleSubmit openSubmit() throws Exception {
        final MyHybridScheduleSubmit a = open(MyHybridScheduleSubmit.class, null);
        // The submit screen is ready once its second-half timing id has arrived from the backend.
        StubBackend.idleUntil(() -> a.secondHalfTimingId != null);
        return a;
    }

    /** Submits DAYS of this month with ROWS silent-hour rows as the signed-in user. */
    private void submit(int rows, int... days) throws Exception {
        final MyHybridScheduleSubmit a = openSubmit();
        for (int day : days) tapDay(a.calendar, day);
        for (int i = 0; i < rows; i++) a.imgAddDynamicView.performClick();
        a.comments_edittext.setText("Office days");
        a.btnSubmit.performClick();
        // The screen finishes after a successful submit, so finishing marks the end of the call.
        StubBackend.idleUntil(() -> a.isFinishing());
    }

    /**
     * Returns the last entry of the first element's data array, taken here as the latest schedule,
     * or null when the employee has none.
     */
    private JsonObject stored(String key, String employeeId) throws Exception {
        JsonArray data = JsonParser.parseString(call("GETDETAILHYBRIDSCHEDULES", "Key=" + key + "&EmployeeId=" + employeeId))
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("data");
        return data.size() == 0 ? null : data.get(data.size() - 1).getAsJsonObject();
    }

    @Test
    public void submittingAWeekStoresItOnce() throws Exception {
        String key = signIn("sara.ali", "Sara@123");
        // Two consecutive days in the first week, with two silent-hour rows.
        submit(2, monday(), monday() + 1);
        assertEquals("Your hybrid schedule has been submitted", ShadowToast.getTextOfLatestToast());
        JsonObject schedule = stored(key, "10002");
        assertEquals("1", schedule.get("Hybrid Request ID").getAsString()); // two silent-hour rows, one request
        assertEquals("Pending", schedule.get("Approval Status").getAsString());
        assertEquals("Office 09:00 AM - 01:00 PM", schedule.get("firstHalf").getAsString());
        JsonArray weeks = schedule.getAsJsonArray("requestedDays");
        assertEquals(1, weeks.size());
        // Both days sit in one week entry, as a comma-separated dates string.
        assertEquals(2, weeks.get(0).getAsJsonObject().get("dates").getAsString().split(",").length);
        assertEquals(2, schedule.getAsJsonArray("silentHours").size());
        // After the submit, the picker's static list of selected dates is empty.
        assertTrue(NumberOfDaysAllowed.datesss.isEmpty());
    }

    @Test
    public void submitChecksComeFirstAndABadKeyIsTold() throws Exception {
        String key = signIn("sara.ali", "Sara@123");
        MyHybridScheduleSubmit a = openSubmit();
        // By the time the screen is ready, the picker holds the backend's cap of 3 days.
        assertEquals(3, NumberOfDaysAllowed.DAYS_ALLOWED);
        // Each check is reached only once the one before it passes: dates, then silent hours, then
        // comments, then the time rules.
        assertEquals("Please select dates", toastAfter(a.btnSubmit));
        tapDay(a.calendar, monday());
        assertEquals("Please Add Silent Hours", toastAfter(a.btnSubmit));
        a.imgAddDynamicView.performClick();
        assertEquals("Please Enter Comments", toastAfter(a.btnSubmit));
        a.comments_edittext.setText("Office Monday");
        // Changing the first row's start trips the end-after-start check.
        a.silentHoursList.get(0).from = "02:00AM";
        assertEquals("End time should be greater than Start Time", toastAfter(a.btnSubmit));
        a.silentHoursList.get(0).from = "10:00PM";
        a.silentHoursList.get(0).to = "11:30PM";
        // A second row ending at 03:00AM, added to the first row's 1.5 hours, makes a total that
        // is not the 2 hours the screen requires.
        a.imgAddDynamicView.performClick();
        a.silentHoursList.get(1).to = "03:00AM";
        assertEquals("Total time difference should be of 2 hrs", toastAfter(a.btnSubmit));
        // Three more rows make five, so the sixth add is refused.
        for (int i = 0; i < 3; i++) a.imgAddDynamicView.performClick();
        assertEquals("You cannot add more than 5 silent hours", toastAfter(a.imgAddDynamicView));
        // None of the refused submits reached the backend.
        assertNull(stored(key, "10002"));

        // With a stale key the screen's first fetch fails and shows the expired-session toast.
        keep("10002", "stale-key");
        ShadowToast.reset();
        open(MyHybridScheduleSubmit.class, null);
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsMySchedulesAndOpensOneReadOnly() throws Exception {
        signIn("sara.ali", "Sara@123");
        // Two Mondays a week apart give one request with two week entries.
        submit(1, monday(), monday() + 7);
        final MyHybridHistoryActivity h = open(MyHybridHistoryActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the year spinner's delayed fetch
        StubBackend.idleUntil(() -> h.adapter.getItemCount() == 1);
        View row = h.recyclerViewHybridHistory.getChildAt(0);
        // The row shows the first and the last requested date.
        assertEquals(shown(monday()) + " to " + shown(monday() + 7), ((TextView) row.findViewById(R.id.tvDates)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        tapRow(h.recyclerViewHybridHistory, 0);
        Intent next = shadowOf(h).getNextStartedActivity();
        // The row passes the request id on as DataID.
        assertEquals("1", next.getStringExtra("DataID"));

        final MyHybridScheduleReadOnly r = open(MyHybridScheduleReadOnly.class, next);
        StubBackend.idleUntil(() -> r.adapter.getItemCount() == 1);
        assertEquals("11:00 AM - 04:00 PM", r.tvCoreTiming.getText().toString());
        assertEquals("Office days", r.comments_edittext.getText().toString());
        assertEquals(View.GONE, r.manager_comments.getVisibility());
        assertEquals(View.VISIBLE, r.btnCancel.getVisibility()); // her own pending weeks can be cancelled
        assertEquals(2, r.weekWiseHybridModelList.size()); // both weeks pending

        ShadowToast.reset();
        h.spYear.setSelection(1); // 2019: none submitted then
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        // A year with no schedules hides the list rather than leaving the old rows showing.
        assertEquals(View.GONE, h.recyclerViewHybridHistory.getVisibility());
    }

    /**
     * Opens the approval screen for request 1 of employee 10002 and waits until both week entries
     * have loaded; the extra idle lets the list lay out its rows before the tests click them.
     */
    private HybridApprovalActivity openApproval() throws Exception {
        final HybridApprovalActivity a = open(HybridApprovalActivity.class, new Intent().putExtra("DataID", "1").putExtra("RequesterId", "10002"));
        StubBackend.idleUntil(() -> a.weekWiseHybridModelList.size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void managerApprovesOneWeekAndRejectsTheOther() throws Exception {
        String key = signIn("sara.ali", "Sara@123");
        submit(1, monday(), monday() + 7);
        // Signing in as the manager replaces the stored user.
        signIn("ahmed.khan", "Ahmed@123");
        final HybridApprovalActivity a = openApproval();
        assertEquals("Office days", a.comments_requester.getText().toString());
        // The checks run in this order: some status chosen, then comments, then a status on every
        // week.
        assertEquals("Please select status", toastAfter(a.btnSubmit));
        a.recyclerViewNew.getChildAt(0).findViewById(R.id.rbApprove).performClick();
        assertEquals("Please enter comments", toastAfter(a.btnSubmit));
        a.comments_edittext.setText("Second week is a team offsite");
        assertEquals("Please select all statuses", toastAfter(a.btnSubmit));
        a.recyclerViewNew.getChildAt(1).findViewById(R.id.rbReject).performClick();
        a.btnSubmit.performClick();
        StubBackend.idleUntil(() -> a.isFinishing());
        assertEquals("Request has been updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject schedule = stored(key, "10002");
        // One approved week and one rejected week give the mixed status.
        assertEquals("Partially Approved", schedule.get("Approval Status").getAsString());
        assertEquals("Second week is a team offsite", schedule.get("Manager Comments").getAsString());

        final HybridApprovalActivity again = openApproval();
        // imgApprove marks the weeks approved in one tap; submitting a request that is already
        // decided is refused by the backend.
        again.imgApprove.performClick();
        again.comments_edittext.setText("ok");
        ShadowToast.reset();
        again.btnSubmit.performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This request has already been processed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managerDecidesTheWeeksLeftAfterTheEmployeeCancelsOne() throws Exception {
        String key = signIn("sara.ali", "Sara@123");
        submit(1, monday(), monday() + 7);
        final MyHybridHistoryActivity h = open(MyHybridHistoryActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StubBackend.idleUntil(() -> h.adapter.getItemCount() == 1);
        tapRow(h.recyclerViewHybridHistory, 0);
        final MyHybridScheduleReadOnly r = open(MyHybridScheduleReadOnly.class, shadowOf(h).getNextStartedActivity());
        // The cancel list has one row per week.
        StubBackend.idleUntil(() -> r.hybridApprovalAdapter.getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, r.recyclerViewCancel.getVisibility());
        assertEquals("Please select status", toastAfter(r.btnCancel));
        r.recyclerViewCancel.getChildAt(0).findViewById(R.id.rbReject).performClick(); // "Cancel" on the first week
        r.btnCancel.performClick();
        StubBackend.idleUntil(() -> r.isFinishing());
        // The cancelled week is stored with status 4.
        assertEquals("4", stored(key, "10002").getAsJsonArray("requestedDays").get(0).getAsJsonObject().get("status").getAsString());
        signIn("ahmed.khan", "Ahmed@123");
        final HybridApprovalActivity a = openApproval(); // both weeks, the cancelled one too
        a.imgApprove.performClick();
        a.comments_edittext.setText("ok");
        a.btnSubmit.performClick();
        StubBackend.idleUntil(() -> a.isFinishing());
        assertEquals("Request has been updated successfully", ShadowToast.getTextOfLatestToast());
        JsonArray weeks = stored(key, "10002").getAsJsonArray("requestedDays");
        // The cancelled week keeps 4 and the other week, approved in bulk, becomes 3, so approving
        // all does not overwrite a cancellation.
        assertEquals("4 3", weeks.get(0).getAsJsonObject().get("status").getAsString() + " " + weeks.get(1).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void findAColleagueSearchesTheirSchedules() throws Exception {
        signIn("sara.ali", "Sara@123");
        submit(1, monday(), monday() + 1);
        signIn("bilal.ahmed", "Bilal@123");
        final FindAColleagueActivity a = open(FindAColleagueActivity.class, null);
        // Viewing with no colleague chosen is refused on the device.
        assertEquals("Please Select Employee", toastAfter(a.btnView));
        a.edtSearch.setText("sar");
        final Spinner names = a.findViewById(R.id.core_spinner).findViewById(R.id.simpleSpinner);
        StubBackend.idleUntil(() -> names.getAdapter() != null);
        assertEquals(2, names.getAdapter().getCount());
        // The name search filled the spinner with two entries, and position 1 is chosen.
        names.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        a.btnView.performClick();
        StubBackend.idleUntil(() -> a.adapter.getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(a.recyclerViewSchedule, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Here the row passes the requester's id on as RequesterID.
        assertEquals("10002", next.getStringExtra("RequesterID"));
        final MyHybridScheduleReadOnly r = open(MyHybridScheduleReadOnly.class, next);
        StubBackend.idleUntil(() -> r.adapter.getItemCount() == 1);
        assertEquals("Office days", r.comments_edittext.getText().toString());

        keep("10003", "stale-key"); // a refused search leaves no old row to tap
        toastAfter(a.btnView);
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // This screen shows the refused call's status code as the toast text.
        assertEquals("401", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.recyclerViewSchedule.getChildCount());
        // A valid key is restored for the date check below.
        signIn("bilal.ahmed", "Bilal@123");

        a.layoutStart.performClick(); // from the day after: nothing left
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar after = Calendar.getInstance();
        after.set(Calendar.DAY_OF_MONTH, monday() + 2);
        // The dialog's date is set and confirmed as a user would do it, and tvDateFrom then shows
        // the picked day.
        picker.updateDate(after.get(Calendar.YEAR), after.get(Calendar.MONTH), after.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown(monday() + 2), a.tvDateFrom.getText().toString());
        ShadowToast.reset();
        a.btnView.performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The schedule's two days, Monday and Tuesday, both fall before the new start, which is
        // Wednesday.
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.adapter.getItemCount());
    }

    @Test
    public void serverRefusesBadKeysOthersRequestsAndMissingInput() throws Exception {
        String sara = signIn("sara.ali", "Sara@123");
        submit(1, monday());
        // Valid parameters up to selectedDates; each case below appends its own dates and, in one
        // case, comments.
        String ok = "Key=" + sara + "&EmployeeId=10002&coreTimingId=1&firstHalfId=11&secondHalfId=21&silentHours=[]&selectedDates=";
        assertTrue(call("SUBMITHYBRIDSCHEDULER", ok + "[]&comments=x").contains("Please select dates"));
        assertTrue(call("SUBMITHYBRIDSCHEDULER", ok + "[{\"date\":\"" + shown(monday()) + "\"}]").contains("Please Enter Comments"));
        // The key is checked before the input: empty dates and no comments still yield 401.
        assertTrue(call("SUBMITHYBRIDSCHEDULER", ok.replace(sara, "bad") + "[]").contains("\"401\""));
        assertTrue(call("GETEMPLOYEES", "Key=bad&loggedInUserID=10002&employeeID=").contains("expired"));
        // The search matches names by prefix and returns only the id and the display name.
        assertEquals("[{\"ID\":\"10004\",\"DisplayName\":\"Hina Raza\"}]",
                call("GETEMPLOYEES", "Key=" + sara + "&loggedInUserID=10002&employeeID=hin"));
        // a colleague is not the manager; the requester cancels a pending week herself
        String bilal = signIn("bilal.ahmed", "Bilal@123");
        String week = "&requestId=1&requestedDates=[{\"weekId\":\"1\",\"status\":\"";
        // A colleague who is not the manager finds no record to update.
        assertTrue(call("UPDATEHYBRIDREQUESTSTATUS", "Key=" + bilal + "&EmployeeId=10003&IsCancel=0" + week + "Approve\"}]").contains("No record found"));
        // With IsCancel=1 the requester cancels the only week, and the whole request becomes
        // Cancelled.
        assertTrue(call("UPDATEHYBRIDREQUESTSTATUS", "Key=" + sara + "&EmployeeId=10002&IsCancel=1" + week + "Cancel\"}]").contains("\"200\""));
        assertEquals("Cancelled", stored(sara, "10002").get("Approval Status").getAsString());
    }
}
