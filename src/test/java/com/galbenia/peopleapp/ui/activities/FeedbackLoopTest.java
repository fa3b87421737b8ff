/*
 * Exercises the feedback screens FeedbackLoop and FeedbackLoop_CFT, together with the
 * notifications list, against a stub server. The tests cover giving praise or tips to direct
 * reports, peers or the line manager, requesting feedback, and opening the next-step screens.
 * Helpers here sign users in by copying server fields into the session and pick team members once
 * GETTEAMMEMBER has filled a spinner. Counts are checked by reading the team summary back as
 * Ahmed. Checks that wait on the network use expectToast, while validation toasts raised
 * synchronously are read straight after the click.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StartAppTest;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLoopTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Cleared up front, so the synchronous toast checks start from no toast.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A call to the stub as the app makes it (form params), answered as JSON. */
    static JsonObject call(StubServer server, String name, String params) throws Exception {
        // Params go into the form body exactly as given, with no URL encoding, so callers must
        // pass values that need none.
        return JsonParser.parseString(StubBackend.call(server, "api/" + name, params)).getAsJsonObject();
    }

    /** Signs in through SIGNIN and keeps the fields of the user that the feedback screens read. */
    static String signIn(StubServer server, String username, String password) throws Exception {
        JsonObject answer = call(server, "SIGNIN", "username=" + username + "&password=" + password);
        JsonObject user = new JsonObject();
        // Pairs of a session field name and the server field it is copied from; add stores
        // whatever the answer holds under that name.
        String[] fields = {"employeeid", "EmployeeID", "loginkey", "LoginKey", "managerid", "ManagerID", "isManager", "Is_Manager",
                "lineManagerId", "LineManagerId", "lineManagerName", "LineManagerName", "lineManagerDesignation", "LineManagerDesignation",
                "lineManagerImageURL", "LineManagerImageURL"};
        for (int i = 0; i < fields.length; i += 2) user.add(fields[i], answer.get(fields[i + 1]));
        // The session keeps only these eight fields.
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject", user.toString());
        return answer.get("LoginKey").getAsString();
    }

    /** Praise.tip(.other) counts the member received in Ahmed's team summary: role, values, goals, all. */
    static String summary(StubServer server, String memberId) throws Exception {
        // Signs in as Ahmed on every call, so the summary is always read with his key, whoever the
        // test itself signed in as.
        String key = call(server, "SIGNIN", "username=ahmed.khan&password=Ahmed@123").get("LoginKey").getAsString();
        StringBuilder out = new StringBuilder();
        // Each row of ReceivedFeedbackSummary becomes Praise.Tip, with .Other added when the row
        // has it.
        for (JsonElement row : call(server, "INDIVIDUALTEAMSUMMARY", "Key=" + key + "&LogInEmployeeID=10001&EmployeeID=" + memberId)
                .getAsJsonObject("Data").getAsJsonArray("ReceivedFeedbackSummary")) {
            JsonObject r = row.getAsJsonObject();
            // JsonElement.toString writes JSON, so numeric counts print bare; for example, a row
            // with Praise 2 and Tip 1 gives 2.1.
            out.append(r.get("Praise")).append('.').append(r.get("Tip")).append(r.has("Other") ? "." + r.get("Other") : "").append(' ');
        }
        // Rows are joined by single spaces in the order the server lists them.
        return out.toString().trim();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass changes the intent that was passed in, so that same intent is the one the
        // activity starts with.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void expectToast(String text) throws Exception {
        // Waits for the exact text, because a server answer's toast arrives after the click has
        // returned.
        StubBackend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps an audience and picks the member at POSITION once GETTEAMMEMBER has filled the spinner. */
    private static void pick(Activity a, int audience, int spinner, int position, int count) throws Exception {
        a.findViewById(audience).performClick();
        final Spinner s = a.findViewById(spinner);
        // Waits for exactly COUNT items, so the test never picks from a partly filled or stale
        // list.
        StubBackend.idleUntil(() -> s.getAdapter() != null && s.getAdapter().getCount() == count);
        s.setSelection(position);
        // A 50 ms idle lets the selection listener and any short delayed work run before the
        // caller reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void write(Activity a, int box, String text) {
        ((TextView) a.findViewById(box)).setText(text);
    }

    @Test
    public void managerGivesRoleExpectationPraiseToAReportAndItIsCounted() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        FeedbackLoop a = open(FeedbackLoop.class, new Intent());
        // The direct-reports spinner holds four items; position 1 is Sara Ali, who is employee
        // 10002 in the summary below.
        pick(a, R.id.directreports_LL, R.id.give_team_member_Spnr, 1, 4);
        assertEquals("Sara Ali", ((TextView) a.findViewById(R.id.name)).getText().toString());
        ((RadioGroup) a.findViewById(R.id.give_fb_type_grp)).check(R.id.give_role_radio);
        // The role radio keeps the submit button visible, whereas the goal radio hides it in
        // favour of Next.
        assertEquals(View.VISIBLE, a.findViewById(R.id.give_submit_feedbackBtn).getVisibility());
        a.findViewById(R.id.praise).performClick();
        write(a, R.id.give_commentsBox, "Clear hiring plans");
        a.findViewById(R.id.give_submit_feedbackBtn).performClick();
        expectToast("Feedback submitted successfully");
        // Read as role, values, goals, all: Sara's role row now counts 2 praise and 1 tip.
        assertEquals("2.1 1.0.1 1.0 4.1.1", summary(server, "10002"));
    }

    @Test
    public void peerValuesFromAProjectNeedPraiseOrTipAndAComment() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        FeedbackLoop_CFT a = open(FeedbackLoop_CFT.class, new Intent().putExtra("P_ID", 1).putExtra("P_Name", "Onboarding revamp")
                .putExtra("O_ID", "10001").putExtra("O_Name", "Ahmed Khan").putExtra("O_Desig", "Head").putExtra("O_Img", ""));
        assertEquals("Onboarding revamp", ((TextView) a.findViewById(R.id.pname_give)).getText().toString());
        // not the project's owner: line manager and peers, no direct reports
        assertEquals(View.GONE, a.findViewById(R.id.directreports_LL).getVisibility());
        pick(a, R.id.peers_LL, R.id.give_team_member_Spnr, 1, 2); // the project's other member, Bilal
        // On this screen the role option is hidden, so ways of working is chosen instead.
        assertEquals(View.GONE, a.findViewById(R.id.give_role_radio).getVisibility());
        ((RadioGroup) a.findViewById(R.id.give_fb_type_grp)).check(R.id.give_ways_work_radio);
        View submit = a.findViewById(R.id.give_submit_feedbackBtn);
        submit.performClick();
        // Validation toasts are raised at once, so they are read without waiting.
        assertEquals("Please select praise or tip", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tip).performClick();
        // A comment made only of spaces counts as empty.
        write(a, R.id.give_commentsBox, "  ");
        submit.performClick();
        assertEquals("Please write comment", ShadowToast.getTextOfLatestToast());
        write(a, R.id.give_commentsBox, "Share the audit plan early");
        submit.performClick();
        expectToast("Feedback submitted successfully");
        // Bilal's values row shows 2 tips and his all row shows 3.
        assertEquals("0.0 0.2.0 0.1 0.3.0", summary(server, "10003"));
        // the form is cleared a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("", ((TextView) a.findViewById(R.id.give_commentsBox)).getText().toString());
        // The spinner is back at position 0, not at the member picked at position 1.
        assertEquals(0, ((Spinner) a.findViewById(R.id.give_team_member_Spnr)).getSelectedItemPosition());
    }

    @Test
    public void nextStepsOpenTheirScreensWithTheChosenEmployee() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        FeedbackLoop a = open(FeedbackLoop.class, new Intent());
        assertEquals(View.GONE, a.findViewById(R.id.directreports_LL).getVisibility());
        a.findViewById(R.id.linemanager_LL).performClick();
        ((RadioGroup) a.findViewById(R.id.give_fb_type_grp)).check(R.id.give_ways_work_radio);
        // With the line manager and ways of working chosen, Next starts a screen that carries the
        // lineManagerGoal extra.
        a.findViewById(R.id.give_next).performClick();
        assertEquals(true, shadowOf(a).getNextStartedActivity().hasExtra("lineManagerGoal"));

        // The peers list has three items; position 2 is Hina Raza, employee 10004.
        pick(a, R.id.peers_LL, R.id.give_team_member_Spnr, 2, 3);
        ((RadioGroup) a.findViewById(R.id.give_fb_type_grp)).check(R.id.give_goal_radio);
        // Goal feedback hides the submit button, so only Next moves on.
        assertEquals(View.GONE, a.findViewById(R.id.give_submit_feedbackBtn).getVisibility());
        a.findViewById(R.id.give_next).performClick();
        Intent goals = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedBackOnGoals.class.getName(), goals.getComponent().getClassName());
        // The from_give extra holds its own name as its value.
        assertEquals("10004 Hina Raza from_give", goals.getStringExtra("empid") + " " + goals.getStringExtra("empname")
                + " " + goals.getStringExtra("from_give"));
    }

    @Test
    public void requestsFeedbackFromAPeerAndTheLineManager() throws Exception {
        // Signs in through the app's own start screen rather than through the local helper, so the
        // session is the one the app itself stores.
        StartAppTest.signIn(StartAppTest.launch(new Bundle()), "sara.ali", "Sara@123");
        FeedbackLoop a = open(FeedbackLoop.class, new Intent());
        a.findViewById(R.id.linemanager_LL).performClick();
        assertEquals("Ahmed Khan", ((TextView) a.findViewById(R.id.name)).getText().toString());
        a.findViewById(R.id.receive_tab).performClick();
        // Idles after switching tabs so that the receive side is ready before its audience is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        pick(a, R.id.receive_peers_LL, R.id.receive_team_member_Spnr, 2, 3);
        ((RadioGroup) a.findViewById(R.id.receive_fb_type_grp)).check(R.id.receive_ways_work_radio);
        a.findViewById(R.id.receive_submit_feedbackBtn).performClick();
        // The request form checks the comment synchronously, so the refusal is read straight after
        // the click.
        assertEquals("Please write comment", ShadowToast.getTextOfLatestToast());
        write(a, R.id.receive_commentsBox, "How did the hiring round go?");
        a.findViewById(R.id.receive_submit_feedbackBtn).performClick();
        expectToast("Feedback request sent successfully");

        // Cleared so that the first request's toast cannot satisfy the wait for the second.
        ShadowToast.reset();
        a.findViewById(R.id.receive_linemanager_LL).performClick();
        assertEquals("Ahmed Khan", ((TextView) a.findViewById(R.id.receive_name)).getText().toString());
        ((RadioGroup) a.findViewById(R.id.receive_fb_type_grp)).check(R.id.receive_role_radio);
        write(a, R.id.receive_commentsBox, "Am I meeting my role?");
        a.findViewById(R.id.receive_submit_feedbackBtn).performClick();
        expectToast("Feedback request sent successfully");
        // each answers the request addressed to them: the first went to Hina, the second to Ahmed
        assertEquals("Feedback submitted successfully", WaysOfWorkTest.answerRequest(server, "hina.raza", "Hina@123", "1", "10002"));
        assertEquals("Feedback submitted successfully", WaysOfWorkTest.answerRequest(server, "ahmed.khan", "Ahmed@123", "2", "10002"));
    }

    @Test
    public void expiredSessionShowsTheServersMessageAndNotificationsList() throws Exception {
        // The login key here is one the server does not know. isManager is Yes, and the
        // direct-reports tap below then asks the server with that key.
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"10001\",\"loginkey\":\"not-a-key\",\"isManager\":\"Yes\"}");
        FeedbackLoop a = open(FeedbackLoop.class, new Intent());
        a.findViewById(R.id.directreports_LL).performClick();
        expectToast("Your session has expired, please sign in again");

        FeedbackRequestNotifications n = open(FeedbackRequestNotifications.class, new Intent());
        RecyclerView list = n.findViewById(R.id.recycler);
        // The notifications list still holds ten items under the unknown key.
        assertEquals(10, list.getAdapter().getItemCount());
        // Lays the list out at a fixed size so that it creates child views; before layout,
        // getChildAt(0) has no child to return.
        list.layout(0, 0, 480, 800);
        assertEquals("Role Expectation", ((TextView) list.getChildAt(0).findViewById(R.id.notification_text)).getText().toString());
    }
}
