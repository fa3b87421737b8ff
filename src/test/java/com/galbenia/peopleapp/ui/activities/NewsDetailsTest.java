/*
 * Tests NewsDetails, a news item screen, together with the stub server endpoints it calls. setUp
 * starts the stub and registers one text/plain send target so the share chooser has something to
 * offer. It then signs in over HTTP and stores the returned key in the session, so the screen's
 * requests carry a key the stub accepts. The tests drive like, dislike, seen, share and the survey
 * through the UI and then read the item back from the server. Others cover a pushed share, an item
 * with no survey, an already answered survey, and the status codes the server returns. The private
 * helpers open the screen, wait for list rows, and wrap calls to the server.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;

import org.json.JSONObject;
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
public class NewsDetailsTest {

    private StubServer server;
    private String key;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // A fake activity that answers ACTION_SEND for text/plain, so the share result below has a
        // component to launch.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.Send";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        // Signs in through the stub's SIGNIN form and keeps the LoginKey it returns for direct
        // calls.
        key = new JSONObject(call("SIGNIN", "username=sara.ali&password=Sara@123")).getString("LoginKey");
        // Writes the employee id and the fresh key as the userobject session value.
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"10002\",\"loginkey\":\"" + key + "\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsItemCountsLikeDislikeShareAndSurvey() throws Exception {
        final NewsDetails a = open("1", null);
        final TextView like = a.findViewById(R.id.like_btn), dislike = a.findViewById(R.id.dislike_btn);
        final TextView seen = a.findViewById(R.id.read_btn), share = a.findViewById(R.id.share_survey);
        assertEquals("New hybrid work policy", text(a, R.id.title));
        assertEquals("2026-01-05", text(a, R.id.expiry_no));
        assertEquals("0", like.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // "Seen" goes a second after loading
        // Waits until the seen count reaches 1.
        StubBackend.idleUntil(() -> seen.getText().toString().equals("1"));

        like.performClick();
        StubBackend.idleUntil(() -> like.getText().toString().equals("1"));
        dislike.performClick();
        StubBackend.idleUntil(() -> dislike.getText().toString().equals("1"));
        // Disliking clears the earlier like, so an employee holds at most one of the two.
        assertEquals("0", like.getText().toString());

        share.performClick();
        // Sharing opens a chooser for a result, and sharedText() reads the link from the intent it
        // wraps.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("peopleapp://news?N_ID=1", sharedText(picker));
        Intent picked = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName("org.example.chat", "org.example.chat.Send"));
        // Returning the picked send target raises the share count and launches that package.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        StubBackend.idleUntil(() -> share.getText().toString().equals("1"));
        assertEquals("org.example.chat", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        final RecyclerView questions = a.findViewById(R.id.survey_recycler);
        // Waits until the two question rows are laid out.
        idleUntilRows(questions, 2);
        assertEquals("Hybrid policy poll", text(a, R.id.survey_head));
        ((ViewGroup) questions.getChildAt(0).findViewById(R.id.survey_radio)).getChildAt(0).performClick();
        a.findViewById(R.id.submit_survey).performClick(); // the text question is still open
        assertTrue(a.findViewById(R.id.submit_survey).isEnabled());
        ((EditText) questions.getChildAt(1).findViewById(R.id.survey_text)).setText("Three would be better");
        a.findViewById(R.id.submit_survey).performClick();
        final RecyclerView answered = a.findViewById(R.id.readonly_survey_recycler);
        idleUntilRows(answered, 2);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The read-only answer is the typed text followed by "\n \n", as the screen renders it.
        assertEquals("Three would be better\n \n", text(answered.getChildAt(1), R.id.readonly_answer));

        // The server answers with a one-element JSON array; the regex strips the outer brackets so
        // it parses as a single object.
        JSONObject item = new JSONObject(call("GETNEWSDETAILS", "NotificationID=1&key=" + key).replaceAll("^\\[|\\]$", ""));
        // After the UI steps the server holds 0 likes and 1 dislike, seen and share each at 1, and
        // DislikeAction "Dislike1".
        assertEquals("0 1 1 1 Dislike1", item.getInt("LikeCount") + " " + item.getInt("DisLikeCount") + " "
                + item.getInt("SeenCount") + " " + item.getInt("ShareCount") + " " + item.getString("DislikeAction"));
    }

    /**
     * A pushed share offers the pushed text; an item without a survey or acknowledgement hides
     * both; an answered survey opens read-only.
     */
    @Test
    public void pushedShareNoSurveyAndAnsweredSurvey() throws Exception {
        // Passing a share extra makes the screen open the chooser on load with the pushed text.
        NewsDetails plain = open("2", "peopleapp://news?N_ID=2");
        Intent picker = shadowOf(plain).getNextStartedActivityForResult().intent;
        assertEquals("peopleapp://news?N_ID=2", sharedText(picker));
        // Item 2 has no survey, so the survey head is hidden once loading finishes.
        StubBackend.idleUntil(() -> plain.findViewById(R.id.survey_head).getVisibility() == View.GONE);
        assertEquals(View.GONE, plain.findViewById(R.id.msg_btn).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.survey_layout).getVisibility());

        // Answers survey 21 on the server first, so item 1 then opens with that survey read-only,
        // showing "No" for the first row.
        assertEquals("200", new JSONObject(post("SurveyID=21&SurveyFeedback="
                + "{\"SurveyFeedBackList\":[{\"QuestionID\":1,\"Answer\":[{\"OptionID\":2}]},"
                + "{\"QuestionID\":2,\"Answer\":[{\"OptionID\":3,\"OptionValue\":\"No\"}]}]}")).getString("status"));
        NewsDetails a = open("1", null);
        RecyclerView answered = a.findViewById(R.id.readonly_survey_recycler);
        idleUntilRows(answered, 2);
        assertEquals("No\n \n", text(answered.getChildAt(0), R.id.readonly_answer));
        assertEquals(View.GONE, a.findViewById(R.id.survey_layout).getVisibility());
    }

    /** The server's rules: the key, the item, one like or dislike per employee, a full survey once. */
    @Test
    public void serverRulesAndErrors() throws Exception {
        // A wrong key and an unknown item both give an empty array instead of an error object.
        assertEquals("[]", call("GETNEWSDETAILS", "NotificationID=1&key=wrong"));
        assertEquals("[]", call("GETNEWSDETAILS", "NotificationID=9&key=" + key));
        // Statuses: 401 for a wrong key, 404 for an unknown item, 400 for an unknown action.
        assertEquals("401", action("1", "Like", "wrong").getString("Status"));
        assertEquals("404", action("9", "Like", key).getString("Status"));
        assertEquals("400", action("1", "Love", key).getString("Status"));
        action("1", "Like", key);
        // A second Like leaves the count at 1, and a second UnLike leaves it at 0.
        assertEquals(1, action("1", "Like", key).getInt("LikeCount"));
        assertEquals(0, action("1", "UnLike", key).getInt("LikeCount"));
        assertEquals(0, action("1", "UnLike", key).getInt("LikeCount"));
        assertEquals("401", new JSONObject(call("FLASHSHARE", "NotifcationID=1&Key=wrong")).getString("Status"));
        // Item 2 has no survey, so GETSURVEY answers 404.
        assertEquals("404", new JSONObject(call("GETSURVEY", "NotificationID=2&Key=" + key)).getString("Status"));

        String radioOnly = "{\"SurveyFeedBackList\":[{\"QuestionID\":1,\"Answer\":[{\"OptionID\":1}]}]}";
        // Builds the full answer by adding question 2 in front of the closing brackets of
        // radioOnly.
        String both = radioOnly.replace("]}]}", "]},{\"QuestionID\":2,\"Answer\":[{\"OptionID\":3,\"OptionValue\":\"ok\"}]}]}");
        // A missing question gives 400, as does a blank text answer.
        assertEquals("400", new JSONObject(post("SurveyID=21&SurveyFeedback=" + radioOnly)).getString("status"));
        assertEquals("400", new JSONObject(post("SurveyID=21&SurveyFeedback=" + both.replace("\"ok\"", "\" \""))).getString("status"));
        // An unknown survey id gives 404.
        assertEquals("404", new JSONObject(post("SurveyID=1&SurveyFeedback=" + both)).getString("status"));
        assertEquals("200", new JSONObject(post("SurveyID=21&SurveyFeedback=" + both)).getString("status"));
        // A full answer is taken once; sending the same one again gives 400.
        assertEquals("400", new JSONObject(post("SurveyID=21&SurveyFeedback=" + both)).getString("status"));
    }

    /** Opens the item as SignIn's push routing does: N_ID, and "share" when the push asks to share. */
    private NewsDetails open(String id, String share) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetails.class).putExtra("N_ID", id);
        if (share != null) intent.putExtra("share", share);
        final NewsDetails a = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
        // Waits until the title is filled in, so the item has loaded before the test reads it.
        StubBackend.idleUntil(() -> !text(a, R.id.title).isEmpty());
        return a;
    }

    /** Idles, letting the clock run for the list's layout pass, until it shows ROWS rows. */
    private static void idleUntilRows(final RecyclerView list, final int rows) throws Exception {
        StubBackend.idleUntil(() -> {
            // Each poll lets 20 ms pass on the main looper, so the list's layout and posted work
            // can run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // isShown is required because the read-only list is only shown once the survey is
            // answered.
            return list.isShown() && list.getChildCount() == rows;
        });
    }

    private static String sharedText(Intent picker) {
        // The chooser wraps the original send intent under EXTRA_INTENT, and the link is that
        // intent's EXTRA_TEXT.
        return ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Object parent, int id) {
        // Accepts either an activity or a view as the parent, so list rows can be read as well.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private JSONObject action(String id, String action, String withKey) throws Exception {
        return new JSONObject(call("FLASHREADLIKETemp", "NotifcationID=" + id + "&Action=" + action + "&Key=" + withKey));
    }

    private String post(String params) throws Exception {
        // Every survey post names item 1 and the signed-in key, and the caller adds the survey
        // fields.
        return call("PostSurveyFeedback", "NotificationID=1&Key=" + key + "&" + params);
    }

    private String call(String name, String form) throws Exception {
        // Form decoding reads a literal "+" as a space, so it is sent as %2B; other characters
        // pass unchanged.
        return StubBackend.call(server, "api/" + name, form.replace("+", "%2B"));
    }
}
