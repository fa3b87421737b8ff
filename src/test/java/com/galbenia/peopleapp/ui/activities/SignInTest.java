/*
 * Drives the sign-in screen, launched through StartAppTest.launch with a Bundle of extras, against
 * the stub backend. setUp makes the shadow biometric manager report that authentication is
 * possible, so the fingerprint button and prompt can be used. The tests cover input checks before
 * anything is sent and what the session keeps after a sign-in. They also cover fingerprint
 * enrolment through BiometricSetting followed by fingerprint sign-in. The last test covers how
 * each push payload, passed as "push_param", picks the screen and extras started after sign-in.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StartAppTest;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.models.SurveyPushModel;
import com.galbenia.peopleapp.utils.ApiConstants;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StubServer server;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // Built on the application context, so it reads and writes the same session values the app
        // uses.
        session = new SessionManager(RuntimeEnvironment.getApplication());
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Passes the biometric prompt that the app has shown. */
    private static void fingerprint() {
        // The first idle lets the app's posted prompt come up before it is passed. The second idle
        // runs the success callback the pass posts.
        ShadowLooper.idleMainLooper();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emptyFieldsSendNothingAndWrongPasswordShowsServerMessage() throws Exception {
        Activity signIn = StartAppTest.launch(new Bundle());
        // Counts the dialogs already shown, so later checks compare against this baseline. A new
        // dialog means a loader was shown for a request that was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        signIn.findViewById(R.id.login_btn).performClick();
        assertEquals("Please enter username", ShadowToast.getTextOfLatestToast());
        ((TextView) signIn.findViewById(R.id.username)).setText("sara.ali");
        signIn.findViewById(R.id.login_btn).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2000); // longer than sign-in waits for its token before it sends
        ShadowLooper.idleMainLooper();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no loader: nothing sent

        ((TextView) signIn.findViewById(R.id.password)).setText("wrong");
        signIn.findViewById(R.id.login_btn).performClick();
        StubBackend.idleUntil(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size()); // this one sent, with its loader
        // After a refused sign-in the "userobject" value stays empty, and no next screen is
        // started.
        assertEquals("", session.getStringValue("userobject"));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void signInKeepsTheUsersAndTheLineManagersPhotos() throws Exception {
        StartAppTest.signIn(StartAppTest.launch(new Bundle()), "sara.ali", "Sara@123");
        JsonObject user = JsonParser.parseString(session.getStringValue("userobject")).getAsJsonObject();
        // Both photo URLs are built from employee IDs: 10002 for the user and 10001 for the line
        // manager. They are joined so one assertion checks both.
        assertEquals("https://people.galbenia.example/photos/10002.jpg https://people.galbenia.example/photos/10001.jpg",
                user.get("imageURL").getAsString() + " " + user.get("lineManagerImageURL").getAsString());
    }

    @Test
    public void fingerprintSignsInAfterEnrolling() throws Exception {
        // A typed sign-in first, so the fingerprint button shows on the relaunched screen.
        StartAppTest.signIn(StartAppTest.launch(new Bundle()), "sara.ali", "Sara@123");
        Activity signIn = StartAppTest.launch(new Bundle());
        View thumb = signIn.findViewById(R.id.thumb_login_btn);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        // Before enrolment the thumb button doesn't sign in. It opens BiometricSetting with
        // "fromLogin" as the value of the fromLogin extra.
        thumb.performClick();
        Intent setting = shadowOf(signIn).getNextStartedActivity();
        assertEquals(BiometricSetting.class.getName(), setting.getComponent().getClassName());
        assertEquals("fromLogin", setting.getStringExtra("fromLogin"));

        Activity enrol = Robolectric.buildActivity(BiometricSetting.class, setting).setup().get();
        enrol.findViewById(R.id.register_fingerprint).performClick();
        fingerprint();
        // A passed prompt during enrolment finishes BiometricSetting.
        assertTrue(enrol.isFinishing());

        // Once enrolled, the same button shows the prompt, and passing it signs in and opens
        // JazzHome. The typed username and password stay stored as uname and pwd.
        thumb.performClick();
        fingerprint();
        StubBackend.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(JazzHome.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertEquals("sara.ali", session.getStringValue("uname"));
        assertEquals("Sara@123", session.getStringValue("pwd"));
    }

    @Test
    public void pushOpensTheScreenItNames() throws Exception {
        // enrolled for fingerprint sign-in, as BiometricSetting leaves it
        for (String key : new String[] {"uname", ApiConstants.FP_NAME}) session.setStringValue(key, "sara.ali");
        for (String key : new String[] {"pwd", ApiConstants.FP_PASS}) session.setStringValue(key, "Sara@123");
        session.setBooleanValue(ApiConstants.IS_FP_REGISTERED, true);
        // Each row gives the payload, the simple class name of the screen expected next, and the
        // extras checked on its intent. For example, action 1 on application 8 opens ReadOnlyOPD
        // as MyApprovals, while action 2 with a cancelled status opens EditableOPDClaimExpense.
        String[][] cases = {
                // push_param, screen, extras that screen gets ("" = absent)
                {"{NotificationID=4, FileTypeID=2}", "NewsDetails", "N_ID=4"},
                {"{applicationID=8, dataID=5, requestStatus=pending, action=1}", "ReadOnlyOPD", "approval=MyApprovals DataID=5 ReqStatus=pending"},
                {"{applicationID=8, dataID=5, requestStatus=cancelled, action=2}", "EditableOPDClaimExpense", "DataID=5 ReqStatus=cancelled"},
                {"{applicationID=8, dataID=5, requestStatus=approved, action=2}", "ReadOnlyOPD", "approval=MyRequests ReqStatus=approved"},
                {"{applicationID=33, dataID=7, requestStatus=pending, action=1}", "ReadOnlyCFT", "approval=MyApprovals DataID=7"},
                {"{applicationID=33, dataID=7, requestStatus=pending, action=2}", "AddCFT", "approval=MyRequests"},
                {"{applicationID=33, dataID=7, requestStatus=approved, action=3}", "ReadOnlyCFT", "approval=MyRequests ReqStatus=approved"},
                {"{applicationID=33, dataID=7, requestStatus=pending, action=4}", "MyTeam", "approval=MyRequests DataID=7"},
                {"{applicationID=28, dataID=9, subApplicationID=1, feedbackFromEmpNumber=10003}", "ReplyOnFeedbackApproval", "ApplicationTypeValue=Role Expectations ReqID=10003"},
                {"{applicationID=28, dataID=9, subApplicationID=2}", "ReplyOnFeedbackApproval", "ApplicationTypeValue=Values ReqID="},
                {"{applicationID=28, dataID=9, subApplicationID=3}", "ReplyOnFeedbackApproval", "ApplicationTypeValue=Goals"},
                {"{applicationID=25, dataID=9, action=3}", "ReadOnlyFeedbakOnGoal", "DataID=9 approval=MyApprovals"},
                {"{applicationID=25, dataID=9, action=4}", "JazzHome", ""}, // an action with no screen opens the home
                {"{applicationID=28, dataID=9, subApplicationID=4}", "JazzHome", ""},
                {"{applicationID=25, dataID=9, action=5}", "ReplyOnFeedbackApproval", "HISTORY_TYPE=give_goals CATEGORY_ID=3"},
                {"{applicationID=26, dataID=9, action=3}", "ReadOnlyFeedbackloop", "DataID=9"},
                {"{applicationID=26, dataID=9, action=5}", "ReplyOnFeedbackApproval", "HISTORY_TYPE=give_expectation CATEGORY_ID=1"},
                {"{applicationID=27, dataID=9, action=3}", "ReadOnlyFeedbackloop", "DataID=9"},
                {"{applicationID=27, dataID=9, action=5}", "ReplyOnFeedbackApproval", "HISTORY_TYPE=give_waysofwork CATEGORY_ID=2"},
                {"{SurveyID=3, SurveyTypeID=5, SurveyName=Pulse, IsSurveyMandatory=true}", "JazzHome", ""},
                {"{SurveyID=3, SurveyTypeID=1, SurveyName=Pulse, IsSurveyMandatory=false}", "JazzHome", ""},
        };
        for (String[] c : cases) {
            Bundle extras = new Bundle();
            extras.putString("push_param", c[0]);
            Activity signIn = StartAppTest.launch(extras); // a registered fingerprint is asked for at once
            Intent next;
            // Reference equality picks out only the first row. That row goes through the typed
            // sign-in helper, and every later row through the fingerprint prompt.
            if (c == cases[0]) { // typed in once, by fingerprint after
                next = StartAppTest.signIn(signIn, "sara.ali", "Sara@123");
            } else {
                fingerprint();
                StubBackend.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null);
                next = shadowOf(signIn).getNextStartedActivity();
            }
            // The payload is the assertion message, so a failure names the row that broke.
            assertEquals(c[0], "com.galbenia.peopleapp.ui.activities." + c[1], next.getComponent().getClassName());
            // Splits only at a space followed by a word and "=", so a value with spaces stays
            // whole. "ApplicationTypeValue=Role Expectations ReqID=10003" gives two pairs. An
            // empty string gives none, so only the screen is checked.
            for (String extra : c[2].isEmpty() ? new String[0] : c[2].split(" (?=\\w+=)")) {
                // The -1 limit keeps an empty value, so "ReqID=" becomes ["ReqID", ""] and the
                // extra must equal "".
                String[] kv = extra.split("=", -1);
                assertEquals(c[0] + " " + kv[0], kv[1], next.getStringExtra(kv[0]));
            }
            // Survey payloads must also carry a SurveyPushModel under "spm".
            if (c[0].contains("SurveyID")) assertTrue(next.getSerializableExtra("spm") instanceof SurveyPushModel);
            // Whatever screen comes next, the sign-in screen finishes behind it.
            assertTrue(c[0], signIn.isFinishing());
        }
    }
}
