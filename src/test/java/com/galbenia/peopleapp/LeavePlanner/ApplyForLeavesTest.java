/*
 * Robolectric tests that drive the leave application screen against a stub backend, which is
 * started fresh before each test and stopped after it. The helpers sign in through the stub's
 * SIGNIN call and store the returned user in SessionManager. They then open the activity with
 * JazzHome.from set to a tile tag and step the main looper until the leave types and the leave
 * table have loaded. The tests pick a type and dates by clicking real views, submit, and read the
 * resulting toast. One test posts straight to APPLYFORLEAVE to check the server's refusals and how
 * it counts half days.
 */
package com.galbenia.peopleapp.LeavePlanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.models.LeaveTableModel;
import com.galbenia.peopleapp.models.LeaveTypeModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyForLeavesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // JazzHome.from is a static field, so clearing it stops one test's tile choice from
        // leaking into the next test's activity.
        JazzHome.from = "";
    }

    /** Posts PARAMS to the stub's call NAME and answers its body. */
    static String call(StubServer server, String name, String params) throws Exception {
        // Each call name is prefixed with "api/", and the params string is passed through exactly
        // as the caller built it, with no encoding.
        return StubBackend.call(server, "api/" + name, params);
    }

    static void keep(String employeeId, String key) {
        // Writes the user JSON under "userobject", just as signIn does. The tests use it with the
        // key "stale" so that the screen's next backend call is refused with the session-expired
        // message.
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"" + employeeId + "\",\"loginkey\":\"" + key + "\"}");
    }

    /** Signs in through SIGNIN and keeps the user as SignIn does; answers the login key. */
    static String signIn(StubServer server, String user, String password) throws Exception {
        // The credentials are joined into the form string unencoded, and the answer must be a JSON
        // object that carries both EmployeeID and LoginKey.
        JsonObject u = JsonParser.parseString(call(server, "SIGNIN", "username=" + user + "&password=" + password)).getAsJsonObject();
        keep(u.get("EmployeeID").getAsString(), u.get("LoginKey").getAsString());
        return u.get("LoginKey").getAsString();
    }

    /** Opens the screen as the home tile does and waits for the types and the leave table. */
    private ApplyForLeaves open(String from) throws Exception {
        JazzHome.from = from;
        // setup() runs the activity through create, start and resume, but the types and the table
        // arrive later through the backend, so they are awaited below.
        final ApplyForLeaves a = Robolectric.buildActivity(ApplyForLeaves.class).setup().get();
        // Each check first lets 20 ms of main-looper work run, so that posted callbacks can fill
        // the views before the condition is tested again.
        StubBackend.idleUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The screen counts as ready only once the table adapter exists and every loaded leave
            // type has a bound row in the recycler.
            return a.tableAdapter != null && a.leavetype_recycler.getChildCount() == a.listtypes.size();
        });
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickType(ApplyForLeaves a, String name) {
        // Every row whose name matches exactly is clicked, and an unknown name clicks nothing, so
        // a misspelt type only shows up in later assertions.
        for (int i = 0; i < a.leavetype_recycler.getChildCount(); i++) {
            View item = a.leavetype_recycler.getChildAt(i);
            if (((TextView) item.findViewById(R.id.leave_type_name)).getText().toString().equals(name)) item.performClick();
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Taps the days FIRST and LAST of the month MONTHS_AHEAD on the range picker. */
    private static void pickDays(Activity a, int monthsAhead, int first, int last) {
        // Each press of btnNext moves the picker one month on. The first tap then sets the start
        // of the range and the second tap sets its end.
        for (int i = 0; i < monthsAhead; i++) a.findViewById(R.id.btnNext).performClick();
        tapDay((ViewGroup) a.findViewById(R.id.calendar_view), first);
        tapDay((ViewGroup) a.findViewById(R.id.calendar_view), last);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Non-group children of the picker are skipped, and only cells that are clickable and whose
     * text equals the day number are clicked. Any such duplicate cell is clicked too.
     */
    private static void tapDay(ViewGroup picker, int day) {
        for (int w = 0; w < picker.getChildCount(); w++) {
            if (!(picker.getChildAt(w) instanceof ViewGroup)) continue;
            ViewGroup week = (ViewGroup) picker.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (cell.isClickable() && cell.getText().toString().equals(String.valueOf(day))) cell.performClick();
            }
        }
    }

    private static String submit(ApplyForLeaves a) throws Exception {
        // Clearing the toasts first keeps an earlier toast from ending the wait. The first toast
        // shown after the click is returned.
        ShadowToast.reset();
        a.findViewById(R.id.submit_btn).performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String row(ApplyForLeaves a, String type) {
        for (LeaveTableModel m : a.tableModel) {
            // The three figures are joined as "a/b/c", and "none" is returned when the table has
            // no row of that type.
            if (m.getType().equals(type)) return m.getAllowed() + "/" + m.getAvailed() + "/" + m.getPending();
        }
        return "none";
    }

    @Test
    public void appliedLeaveIsStoredAndCountedInTheBalance() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        ApplyForLeaves a = open("AFL");
        assertEquals("Annual Leave, Planned Annual Leave, Sick Leave", names(a)); // no paternity leave for her
        // The third figure is the balance: 20 allowed, less 4 availed, less the 3 pending days
        // gives the 13 shown.
        assertEquals("20/4/13", row(a, "Annual Leave")); // a seeded leave of 3 days is pending
        pickType(a, "Annual Leave");
        assertEquals("13 Days", text(a, R.id.tvCurrentLeaveBalance));
        // Choosing days 10 to 12 of the next month is 3 days, so the balance after approval is 13
        // − 3 = 10.
        pickDays(a, 1, 10, 12);
        assertEquals("3 Days", text(a, R.id.tvLeaveDaysRequested));
        assertEquals("10 Days", text(a, R.id.tvAfterApproval));
        assertEquals("Your leave request has been submitted for approval", submit(a));
        // A successful submit finishes the activity, so a new instance is opened to see the stored
        // request.
        assertTrue(a.isFinishing());

        ApplyForLeaves again = open("AFL");
        // The third figure drops by the 3 days just applied, from 13 to 10.
        assertEquals("20/4/10", row(again, "Annual Leave"));
        pickType(again, "Annual Leave");
        // Day 12 is already inside the stored 10–12 request, so the server refuses it and the
        // screen stays open.
        pickDays(again, 1, 12, 13); // touches the stored leave
        assertTrue(submit(again).startsWith("You already have a leave from "));
        assertFalse(again.isFinishing());
        pickType(again, "Sick Leave");
        pickDays(again, 2, 1, 9); // 9 days, 8 left
        assertEquals("Your Sick Leave balance is 8 days; this leave takes 9 days", submit(again));
        assertFalse(again.isFinishing());
    }

    private static String names(ApplyForLeaves a) {
        StringBuilder out = new StringBuilder();
        for (LeaveTypeModel t : a.listtypes) out.append(out.length() > 0 ? ", " : "").append(t.getTypeName());
        return out.toString();
    }

    @Test
    public void typesSetTheDayOptionsAndTheScreenChecksItsInput() throws Exception {
        signIn(server, "bilal.ahmed", "Bilal@123");
        ApplyForLeaves a = open("AFL");
        assertTrue(names(a).contains("Paternity Leave"));
        // With no type picked, the screen's own check answers the submit. With a type but no
        // dates, a different message follows.
        assertEquals("Please Select Leave type", submit(a));
        pickType(a, "Paternity Leave");
        // Paternity leave hides the half-day radio buttons, while sick leave shows them again.
        assertEquals(View.GONE, a.findViewById(R.id.rbMorningHalfDay).getVisibility());
        assertEquals("Please Select Date", submit(a));
        pickType(a, "Sick Leave");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rbAfternoonHalfDay).getVisibility());
        assertEquals("5 Days", text(a, R.id.tvCurrentLeaveBalance)); // 8 less 2 availed less 1 pending
        a.findViewById(R.id.rbMorningHalfDay).performClick();
        pickType(a, "Paternity Leave"); // hides the checked half-day option: full days are sent
        pickDays(a, 3, 10, 11);
        assertEquals("Your leave request has been submitted for approval", submit(a));
        // A fresh screen is opened to read the table. Two full days take the paternity balance
        // from 5 to 3.
        assertEquals("5/0/3", row(open("AFL"), "Paternity Leave")); // two full days

        // the leave planner tile: planned annual leave is picked already, full days only
        ApplyForLeaves planner = open("MLP");
        assertEquals("9 Days", text(planner, R.id.tvCurrentLeaveBalance));
        assertEquals(View.GONE, planner.findViewById(R.id.rbMorningHalfDay).getVisibility());
        // On the planner tile, the recycler's second row is already selected without any pickType
        // call.
        assertTrue(planner.leavetype_recycler.getChildAt(1).isSelected());
        pickDays(planner, 1, 3, 4);
        assertEquals("Your leave request has been submitted for approval", submit(planner));
        // Two full days cut the planned-leave balance from the 9 asserted above to 7.
        assertEquals("10/1/7", row(open("MLP"), "Planned Annual Leave"));

        // With a stale key, both loads fail, so the rows never appear and open() would not return.
        // The activity is built directly instead, and the test waits for exactly two toasts.
        keep("10003", "stale");
        ShadowToast.reset();
        JazzHome.from = "AFL";
        Robolectric.buildActivity(ApplyForLeaves.class).setup();
        StubBackend.idleUntil(() -> ShadowToast.shownToastCount() == 2); // types refused, then the table
        assertTrue(ShadowToast.showedToast("Your session has expired, please sign in again"));
        assertEquals("response faile", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusesBadInputAndCountsHalfDays() throws Exception {
        String key = signIn(server, "hina.raza", "Hina@123");
        // Holds the key, the type and the start date. Each case below appends the fields that it
        // varies.
        String sick = "Key=" + key + "&leavetype=Sick Leave&datefrom=Mar 02, 2026";
        assertEquals("Please select a leave type you can apply for", msg(call(server, "APPLYFORLEAVE",
                "Key=" + key + "&leavetype=Paternity Leave&datefrom=Mar 02, 2026&datetill=Mar 02, 2026&day_type_id=1")));
        assertEquals("Please select the leave dates", msg(call(server, "APPLYFORLEAVE", sick + "&day_type_id=1")));
        assertEquals("The leave cannot end before it starts", msg(call(server, "APPLYFORLEAVE", sick + "&datetill=Mar 01, 2026&day_type_id=1")));
        // The tests send day_type_id values of 1 for a full day and 2 for a morning half day. A
        // value of 4 is refused.
        assertEquals("Please select full day or half day", msg(call(server, "APPLYFORLEAVE", sick + "&datetill=Mar 02, 2026&day_type_id=4")));
        // A bad key is refused with the session message before any other field is looked at, since
        // no other fields are sent.
        assertEquals("Your session has expired, please sign in again", msg(call(server, "APPLYFORLEAVE", "Key=x")));
        // two morning half days take one day
        assertEquals("Your leave request has been submitted for approval", msg(call(server, "APPLYFORLEAVE", sick + "&datetill=Mar 03, 2026&day_type_id=2")));
        String table = call(server, "GETLEAVES", "Key=" + key);
        // Two morning half days count as one day, so the 8 allowed becomes 7 in the field the
        // server names "Pending Leaves". The table text is the failure message.
        assertTrue(table, table.contains("{\"Leave Type\":\"Sick Leave\",\"Leaves Allowed\":8,\"Leaves Availed\":0,\"Pending Leaves\":7}"));
    }

    private static String msg(String answer) {
        // Every APPLYFORLEAVE answer is read through its "msg" field.
        return JsonParser.parseString(answer).getAsJsonObject().get("msg").getAsString();
    }

    @Test
    public void holidaysPanelListsTheHolidaysAndBackClosesItFirst() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        final ApplyForLeaves a = open("AFL");
        a.findViewById(R.id.holidays).performClick();
        // The holiday list loads asynchronously, so the test waits for its adapter before checking
        // the panel.
        StubBackend.idleUntil(() -> a.holidayAdapter != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_box_holiday).getVisibility());
        assertEquals(7, a.lstholidays.size());
        assertEquals("Kashmir Solidarity Day Feb 05, 2026", a.lstholidays.get(0).getHoliday() + " " + a.lstholidays.get(0).getDate());
        // While the holiday panel is open, back only hides it and leaves the activity running.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.code_box_holiday).getVisibility());
        assertFalse(a.isFinishing());

        // A stale session makes the holiday load fail with the message checked below.
        keep("10002", "stale");
        ShadowToast.reset();
        a.findViewById(R.id.holidays).performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no record found", ShadowToast.getTextOfLatestToast());
    }
}
