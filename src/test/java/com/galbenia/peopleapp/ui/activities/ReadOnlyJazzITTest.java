/*
 * Drives the read-only IT ticket screen under Robolectric against a stub backend that holds one
 * pending software-installation ticket with three attachments. Each test signs in through
 * ReadOnlyOPDTest.signIn and opens the screen with intent extras. It then checks the bound fields
 * and clicks the attachment rows to see which viewer each file type starts. Approve and reject are
 * sent through IncidentReportingTest.submitAndToast. Server-side results are read back from the
 * stub's store by ticket ID, so a check covers what the backend kept and not only what the screen
 * shows.
 */
package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.IncidentReportingTest.set;
import static com.galbenia.peopleapp.ui.activities.IncidentReportingTest.submitAndToast;
import static com.galbenia.peopleapp.ui.activities.ReadOnlyOPDTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlyJazzITTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown, so every test talks to its own running
        // stub.
        server = StubBackend.start();
        // Robolectric doesn't start content providers on its own, so Picasso's provider is set up
        // here before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The three attachment URLs share this prefix, and the approver test compares started
        // intents against URLs under it.
        String files = "https://files.galbenia.example/tickets/";
        // Ticket 1 is pending, and its three attachments are typed JPG, pdf and mp4. Each type
        // takes a different path when its row is clicked.
        server.store().list("tickets").add(JsonParser.parseString("{\"TicketID\":1,\"DraftID\":\"DR-1\",\"Class\":\"Request\","
                + "\"EmployeeID\":\"10002\",\"ItemID\":\"103\",\"Status\":\"Pending\",\"HOD\":\"10001\",\"DIV\":\"\",\"LM\":\"\","
                + "\"InstallationType\":\"Licensed\",\"InstallationDuration\":\"Permanent\",\"Platform\":\"Windows\","
                + "\"Description\":\"Need a PDF editor\",\"LocationID\":\"2\",\"ReportDate\":\"2026-02-01\",\"Attachments\":["
                + "{\"attachment_content\":\"" + files + "a.JPG\",\"attachment_title\":\"quote.JPG\",\"attachment_type\":\"JPG\"},"
                + "{\"attachment_content\":\"" + files + "b.pdf\",\"attachment_title\":\"licence.pdf\",\"attachment_type\":\"pdf\"},"
                + "{\"attachment_content\":\"" + files + "c.mp4\",\"attachment_title\":\"demo.mp4\",\"attachment_type\":\"mp4\"}]}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume, but the network load may still
     * be in flight when this returns. The title and application type are fixed because every test
     * here opens the same form.
     */
    static ReadOnlyJazzIT open(String dataId, String formType, String approval) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOnlyJazzIT.class)
                .putExtra("DataID", dataId).putExtra("FormType", formType).putExtra("approval", approval)
                .putExtra("title", "IT Request").putExtra("ApplicationTypeValue", "Software installation");
        return Robolectric.buildActivity(ReadOnlyJazzIT.class, intent).setup().get();
    }

    static ReadOnlyJazzIT openLoaded(String dataId, String formType, String approval) throws Exception {
        final ReadOnlyJazzIT a = open(dataId, formType, approval);
        // A non-empty description is the sign that the ticket has been fetched and bound. Checking
        // fields before that would read blank views.
        StubBackend.idleUntil(() -> !text(a, R.id.simple_description).isEmpty());
        return a;
    }

    /**
     * A RecyclerView has no children until it is measured and laid out. measure(0, 0) passes
     * unspecified specs, and the 1000x2000 box leaves room for all three rows. getChildAt indexes
     * on-screen children, so it matches the adapter position only while every row fits.
     */
    private static View row(RecyclerView rows, int position) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.getChildAt(position);
    }

    /**
     * Looks the ticket up in the stub's store by TicketID "1", so the assertions see the state the
     * backend kept after a submit.
     */
    private JsonObject ticket() {
        return server.store().find("tickets", "TicketID", "1");
    }

    @Test
    public void approverSeesTheTicketOpensItsAttachmentsAndApproves() throws Exception {
        ReadOnlyOPDTest.signIn(server, "ahmed.khan", "Ahmed@123");
        ReadOnlyJazzIT a = openLoaded("1", "5", "MyApprovals");
        assertEquals("Software installation", text(a, R.id.form_name));
        assertEquals("Lahore Regional Office", text(a, R.id.simple_location));
        assertEquals("Need a PDF editor", text(a, R.id.simple_description));
        assertEquals(View.VISIBLE, a.findViewById(R.id.complex_3).getVisibility());
        // The four complex_3 fields are joined with spaces into one assertion, so a mismatch
        // prints all four values at once.
        assertEquals("Ahmed Khan Licensed Permanent Windows", text(a, R.id.complex3_spinner1) + " " + text(a, R.id.complex3_spinner2)
                + " " + text(a, R.id.complex3_spinner3) + " " + text(a, R.id.complex3_spinner4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.approvals_btns).getVisibility());

        RecyclerView rows = a.findViewById(R.id.images_recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount());
        row(rows, 0).performClick(); // "JPG" opens in the zoom viewer
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // A pdf isn't shown in the app. It starts a viewer intent whose data is the viewer URL
        // with the file URL appended as its url parameter.
        row(rows, 1).performClick();
        assertEquals("http://docs.google.com/viewer?url=https://files.galbenia.example/tickets/b.pdf",
                shadowOf(a).getNextStartedActivity().getData().toString());
        // An mp4 starts VideoView_Activity and passes the file URL in the VideoURL extra.
        row(rows, 2).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoView_Activity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://files.galbenia.example/tickets/c.mp4", video.getStringExtra("VideoURL"));

        // The approve form is opened first so that purpose_approve exists to be filled before
        // approve is pressed.
        a.findViewById(R.id.Openapprove).performClick();
        set(a, R.id.purpose_approve, "Go ahead");
        assertEquals("Ticket approved", submitAndToast(a, R.id.approve));
        // A successful approval finishes the screen, and the stored status and comment then show
        // what was sent.
        assertTrue(a.isFinishing());
        assertEquals("Approved", ticket().get("Status").getAsString());
        assertEquals("Go ahead", ticket().get("ApproverComments").getAsString());
        // A second approval on a fresh screen reaches the backend, which now refuses it because
        // the status is already Approved.
        assertEquals("This ticket is already approved", submitAndToast(openLoaded("1", "5", "MyApprovals"), R.id.approve));
    }

    @Test
    public void onlyTheApproverAnswersAndARejectionNeedsAReason() throws Exception {
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        ReadOnlyJazzIT mine = openLoaded("1", "1", "MyRequests");
        assertEquals(View.GONE, mine.findViewById(R.id.approvals_btns).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.complex_3).getVisibility());
        // With no reason typed, the rejection is stopped with a prompt. The ticket is still
        // Pending when checked below.
        assertEquals("Please add a reason for rejection", submitAndToast(mine, R.id.reject));
        set(mine, R.id.purpose_reject, "Changed my mind");
        // With a reason, the request goes out, but the backend answers "Ticket not found" for a
        // user who isn't the approver. The status stays Pending.
        assertEquals("Ticket not found", submitAndToast(mine, R.id.reject));
        assertEquals("Pending", ticket().get("Status").getAsString());

        // Clears earlier toasts so the wait below ends on this screen's toast and not on one from
        // the rejection above.
        ShadowToast.reset();
        // FormType "0" is refused: the screen shows "invalid Form" and finishes.
        ReadOnlyJazzIT invalid = open("1", "0", "MyRequests");
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("invalid Form", ShadowToast.getTextOfLatestToast());
        assertTrue(invalid.isFinishing());
    }
}
