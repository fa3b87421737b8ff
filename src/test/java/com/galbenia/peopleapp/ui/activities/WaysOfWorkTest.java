/*
 * Drives the ways-of-work feedback screen against the stub backend, reusing sign-in, open, toast
 * and summary helpers from FeedbackLoopTest. setUp replaces Picasso's static singleton through
 * reflection with an instance that answers every image request with a local 1x1 bitmap. tearDown
 * puts the saved instance back. answer opens the screen, waits for the questions to load, fills
 * one answer and submits. The tests cover a manager answering about a direct report, the line
 * manager taken from the session, attachments edited in AttachmentActivity, and an expired
 * session.
 */
package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.FeedbackLoopTest.expectToast;
import static com.galbenia.peopleapp.ui.activities.FeedbackLoopTest.open;
import static com.galbenia.peopleapp.ui.activities.FeedbackLoopTest.signIn;
import static com.galbenia.peopleapp.ui.activities.FeedbackLoopTest.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.ui.activities.attachment.AttachmentActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WaysOfWorkTest {

    private StubServer server;
    private Object picasso;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // pictures come from here: the screen's fixed placeholder picture is on the internet
        Picasso local = new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Claims every request, so remote https URLs never reach the network.
                return true;
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                // Returns a 1x1 bitmap for any request, reported as loaded from disk.
                return new Result(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.DISK);
            }
        }).build();
        // singleton is a private static field of Picasso, so it is made accessible before it is
        // read and written.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The previous instance is kept so tearDown can restore it for later tests in the same
        // run.
        picasso = singleton.get(null);
        singleton.set(null, local);
        // Clears toasts left by earlier tests, so expectToast judges only this test's messages.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Restoring the saved instance means the local handler doesn't leak into other test
        // classes.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }

    /**
     * The photo URL is built from the employee ID, for example ".../photos/10003.jpg", and the
     * designation is left blank.
     */
    private static Intent about(String empid, String name) {
        return new Intent().putExtra("empid", empid).putExtra("empimage", "https://people.galbenia.example/photos/" + empid + ".jpg")
                .putExtra("empname", name).putExtra("empdesignation", "");
    }

    private static WaysOfWork answer(Intent intent, String answer) throws Exception {
        final WaysOfWork a = open(WaysOfWork.class, intent);
        // The first question's text is the sign that the questions have been fetched. Typing
        // before that could be overwritten by the load.
        StubBackend.idleUntil(() -> text(a, R.id.question_1).equals("What should they keep doing?"));
        ((TextView) a.findViewById(R.id.ans_2)).setText(answer);
        a.findViewById(R.id.submit).performClick();
        return a;
    }

    private static String text(WaysOfWork a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** USER answers feedback request ID of TO as WaysOfWork's ROFL reply; the message shown. */
    static String answerRequest(StubServer server, String user, String password, String id, String to) throws Exception {
        signIn(server, user, password);
        ShadowToast.reset();
        // The ROFL extra and feedback_ID make this a reply to an existing feedback request rather
        // than new feedback.
        WaysOfWork a = answer(about(to, "").putExtra("ROFL", "ROFL").putExtra("feedback_ID", id), "Keep the weekly plan");
        // The anonymous option is hidden for a reply.
        assertEquals(View.GONE, a.findViewById(R.id.anony).getVisibility());
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void managerAnswersAboutADirectReportAndItIsCountedAsOther() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        // The isdirectreport extra marks the person as the manager's direct report. The anonymous
        // option is hidden in that case too.
        WaysOfWork a = answer(about("10002", "Sara Ali").putExtra("isdirectreport", "true"), "Run the hiring reviews");
        assertEquals(View.GONE, a.findViewById(R.id.anony).getVisibility());
        expectToast("Feedback submitted successfully");
        assertTrue(a.isFinishing());
        // Reads the person's stored feedback back through FeedbackLoopTest.summary, so the check
        // covers what the backend recorded.
        assertEquals("1.1 1.0.2 1.0 3.1.2", summary(server, "10002"));
    }

    @Test
    public void lineManagerComesFromTheSessionAndAnAnswerIsNeeded() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        // No employee extras are given, so the name and designation come from the session's line
        // manager. A single space is the only answer, and it counts as none.
        WaysOfWork a = answer(new Intent().putExtra("lineManagerGoal", "lineManagerGoal"), " ");
        assertEquals("Ahmed Khan Head of People Technology", text(a, R.id.name) + " " + text(a, R.id.designation));
        assertEquals("Please give atleast one answer", ShadowToast.getTextOfLatestToast());
        // The refused submit keeps the screen open, so the answer can be filled and sent again on
        // the same screen.
        assertFalse(a.isFinishing());
        ((TextView) a.findViewById(R.id.ans_3)).setText("More one-to-ones");
        a.findViewById(R.id.submit).performClick();
        expectToast("Feedback submitted successfully");
        assertTrue(a.isFinishing());
    }

    @Test
    public void attachmentsAreEditedAndSentWithTheAnswers() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        List<DesktopAttachmentModel> two = new ArrayList<>();
        for (String name : new String[] {"plan.pdf", "notes.pdf"}) {
            DesktopAttachmentModel item = new DesktopAttachmentModel();
            // Real temporary files back each item, so the picker has files behind the names it
            // lists.
            item.setFiles(File.createTempFile("attachment", ".pdf"));
            item.setImageName(name);
            two.add(item);
        }
        AttachmentActivity picker = open(AttachmentActivity.class, new Intent().putExtra("arraylist", new Gson().toJson(two)));
        RecyclerView rows = picker.findViewById(R.id.images_recyclerview);
        // Lays the list out so its rows exist as children and the first row's remove button can be
        // clicked.
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).findViewById(R.id.attachment_remove).performClick();
        picker.findViewById(R.id.continueBtn).performClick();
        Intent edited = shadowOf(picker).getResultIntent();
        // One of the two items was removed, so the result reports a count of "1".
        assertEquals("1", edited.getStringExtra("count"));

        final WaysOfWork a = open(WaysOfWork.class, about("10003", "Bilal Ahmed"));
        a.findViewById(R.id.attachmentBtn).performClick();
        Intent toPicker = shadowOf(a).getNextStartedActivity();
        // Nothing is attached yet, so the picker is sent an empty JSON list.
        assertEquals("[]", toPicker.getStringExtra("arraylist"));
        // Hands the picker's edited result back to the screen as if the picker had just returned
        // it.
        shadowOf(a).receiveResult(toPicker, Activity.RESULT_OK, edited);
        assertEquals("1 Attachment(s)", text(a, R.id.attachment_count_txt));
        // Waits for the third question, so the submit below carries both the loaded questions and
        // the attached file.
        StubBackend.idleUntil(() -> text(a, R.id.question_3).equals("What should they stop doing?"));
        ((TextView) a.findViewById(R.id.ans_1)).setText("Keep the audit notes");
        a.findViewById(R.id.submit).performClick();
        expectToast("Feedback submitted successfully");
    }

    @Test
    public void expiredSessionShowsTheServersMessage() throws Exception {
        // Planting a record with a bad login key and no sign-in makes the screen's first request
        // come back with the session-expired message.
        new com.galbenia.peopleapp.utils.SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"10002\",\"loginkey\":\"not-a-key\"}");
        open(WaysOfWork.class, about("10003", "Bilal Ahmed"));
        expectToast("Your session has expired, please sign in again");
    }
}
