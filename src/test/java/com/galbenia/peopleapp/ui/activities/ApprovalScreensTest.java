/*
 * Robolectric tests that open the read-only approval screens with the extras an approvals list
 * passes, against a fresh stub server, and drive approve, reject, cancel and update while reading
 * the answering toasts. open builds the intent and screen, click waits for the toast a click
 * brings, and openForToast, goal and html wait for a screen's first answer. Each test signs in as
 * one seeded user, then often reopens a screen to show the server kept a change, for example by
 * having a second approval of the same request refused.
 */
package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.ReadOnlyOPDTest.signIn;
import static com.galbenia.peopleapp.ui.activities.ReadOnlyOPDTest.storeUser;
import static com.galbenia.peopleapp.ui.activities.ReadOnlyOPDTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The read-only request screens the approvals lists open: gate pass, goal, PR/PO, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalScreensTest {

    /**
     * A new server for each test, so decisions made in one test don't carry over.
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

    /** The screen as the approvals list starts it: DataID, approval, ReqStatus, then more pairs. */
    static <T extends Activity> T open(Class<T> screen, String approval, String dataId, String reqStatus, Object... more) {
        // ReqID and ApplicationTypeValue are the same for every screen opened; the three arguments
        // fill DataID, approval and ReqStatus.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("DataID", dataId).putExtra("approval", approval).putExtra("ReqStatus", reqStatus)
                .putExtra("ReqID", "10002").putExtra("ApplicationTypeValue", "Purchase Requisition");
        // more must hold an even number of items, a name followed by its value.
        for (int i = 0; i < more.length; i += 2) {
            // Integer values become int extras, such as ("SubTypeId", 1); any other value is cast
            // to String.
            if (more[i + 1] instanceof Integer) intent.putExtra((String) more[i], (int) more[i + 1]);
            else intent.putExtra((String) more[i], (String) more[i + 1]);
        }
        // Returns after the activity has been through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the view and waits for the toast that answers it. */
    static String click(Activity a, int id) throws Exception {
        // Reset first so that a toast from an earlier step can't end the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Ends once any toast appears, or fails after 30 seconds.
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the screen and waits for the toast of its first answer. */
    static String openForToast(Class<? extends Activity> screen, String approval, String dataId, String reqStatus) throws Exception {
        ShadowToast.reset();
        open(screen, approval, dataId, reqStatus);
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The goal screen once its details have come. */
    static ReadOnlyGoals goal(String approval, String dataId, String reqStatus) throws Exception {
        final ReadOnlyGoals a = open(ReadOnlyGoals.class, approval, dataId, reqStatus);
        // The details count as loaded once the goals field is non-empty.
        StubBackend.idleUntil(() -> !text(a, R.id.goals).isEmpty());
        return a;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static int shown(Activity a, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE for comparison with the expected state.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void managerApprovesAGatePass() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        final ReadOnlyGatePass a = open(ReadOnlyGatePass.class, "MyApprovals", "1", "pending");
        // The serial number filling in shows that the gate pass details have loaded.
        StubBackend.idleUntil(() -> text(a, R.id.GatePassManageSysSerialNoorStockCode).equals("LT-20931"));
        assertEquals("Laptop for repair Head Office Vendor workshop", text(a, R.id.GatePassManageSysDescription) + " "
                + text(a, R.id.GatePassManageSysOrigin) + " " + text(a, R.id.GatePassManageSysDestination));
        assertEquals(View.VISIBLE, shown(a, R.id.approvals_btns));
        // On this screen Openapprove only reveals the code box; the approve button then sends the
        // decision.
        a.findViewById(R.id.Openapprove).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.code_box_approve));
        assertEquals("Gate pass approved", click(a, R.id.approve));
        // A successful decision closes the screen.
        assertTrue(a.isFinishing());
        // A fresh screen for the same request is refused, which shows the server stored the
        // approval.
        assertEquals("This request is already approved", click(open(ReadOnlyGatePass.class, "MyApprovals", "1", "pending"), R.id.approve));
    }

    @Test
    public void gatePassRules() throws Exception {
        signIn(server, "bilal.ahmed", "Bilal@123");
        ReadOnlyGatePass a = open(ReadOnlyGatePass.class, "MyApprovals", "1", "pending");
        // Reject needs a typed reason before anything else is checked.
        assertEquals("Please add a reason for rejection", click(a, R.id.reject));
        type(a, R.id.purpose_reject, "Not needed");
        // Sara's pass: Bilal is not her manager
        assertEquals("Only the requester's line manager can approve or reject this request", click(a, R.id.reject));
        // A refused decision leaves the screen open.
        assertFalse(a.isFinishing());

        ReadOnlyGatePass rejected = open(ReadOnlyGatePass.class, "MyApprovals", "2", "Rejected");
        // An already rejected request offers the submit button and hides approve and reject.
        assertEquals(View.VISIBLE, shown(rejected, R.id.submit_btn));
        assertEquals(View.GONE, shown(rejected, R.id.approvals_btns));

        // Opened from the user's own requests, the screen hides the decision buttons and offers
        // cancel.
        ReadOnlyGatePass mine = open(ReadOnlyGatePass.class, "MyRequests", "2", "p");
        assertEquals(View.GONE, shown(mine, R.id.approvals_btns));
        assertEquals("Gate pass cancelled", click(mine, R.id.cancel_btn));
        assertEquals("Gate pass not found", click(open(ReadOnlyGatePass.class, "MyRequests", "9", "p"), R.id.cancel_btn));
        // Stores a key the server does not accept, so the next call gets the session-expired
        // message.
        storeUser("10003", "not-a-key");
        assertEquals("Your session has expired, please sign in again", click(open(ReadOnlyGatePass.class, "MyRequests", "2", "p"), R.id.cancel_btn));
    }

    @Test
    public void managerReviewsAndApprovesAGoal() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        ReadOnlyGoals a = goal("MyApprovals", "4", "pending");
        assertEquals("Publish the interview guide", text(a, R.id.goals));
        assertEquals("Goal Request", text(a, R.id.header_title));
        assertEquals("Talent 2026 Guide used in every interview by June", text(a, R.id.focus) + " " + text(a, R.id.year)
                + " " + text(a, R.id.target_readOnly));
        // In approval mode the goal text is read-only, and the editable target and the update
        // button are hidden.
        assertFalse(a.findViewById(R.id.goals).isEnabled());
        assertEquals(View.GONE, shown(a, R.id.target));
        assertEquals(View.GONE, shown(a, R.id.update));
        type(a, R.id.comments, "Good");
        // Here Openapprove sends the decision itself, unlike on the gate pass screen where it only
        // opens a box.
        assertEquals("Goal approved", click(a, R.id.Openapprove));
        assertTrue(a.isFinishing());
        assertEquals("This request is already approved", click(goal("MyApprovals", "4", "pending"), R.id.Openreject));
    }

    @Test
    public void ownerEditsARevertedGoalAndGoalRules() throws Exception {
        signIn(server, "hina.raza", "Hina@123");
        ReadOnlyGoals a = goal("MyRequests", "5", "Reverted");
        // A reverted goal shows the manager's reason and opens for editing by its owner.
        assertEquals("Make the target measurable", text(a, R.id.reason));
        assertEquals("Edit Goals", text(a, R.id.header_title));
        assertEquals(View.GONE, shown(a, R.id.approvals_btns));
        type(a, R.id.goals, "");
        // An empty goal is refused with its own message.
        assertEquals("Please enter goal", click(a, R.id.update));
        type(a, R.id.goals, "Hire two interns by July");
        assertEquals("Goal updated and sent for approval", click(a, R.id.update));
        assertTrue(a.isFinishing());
        // Now pending: a second edit is refused, and Hina may not decide her own goal
        assertEquals("Only a reverted or cancelled goal can be changed", click(goal("MyRequests", "5", "Reverted"), R.id.update));
        // The owner of a goal can't decide it from the approvals side.
        assertEquals("Only the requester's line manager can approve or reject this request",
                click(goal("MyApprovals", "5", "pending"), R.id.Openapprove));
        // Sara's goal is out of Hina's reach
        assertEquals("Goal not found", openForToast(ReadOnlyGoals.class, "MyApprovals", "2", "pending"));
    }

    @Test
    public void managerApprovesAPurchaseRequisition() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        // SubTypeId is passed as an int extra through the pair handling in open.
        final ReadOnlyPRPO a = open(ReadOnlyPRPO.class, "MyApprovals", "1", "pending", "SubTypeId", 1);
        // The screen renders its details as HTML in a WebView, and the wait ends once any HTML has
        // been loaded.
        StubBackend.idleUntil(() -> html(a) != null);
        assertEquals("Purchase Requisition", text(a, R.id.header_title));
        // The HTML is the failure message, so a failed check prints what was rendered.
        assertTrue(html(a), html(a).contains("<h3>Purchase Requisition PR-1042</h3>")
                && html(a).contains("<td>Requested by</td><td>Bilal Ahmed</td>") && html(a).contains("<td>Amount</td><td>410000</td>"));
        // Rejecting without a reason is refused, and approving afterwards still succeeds.
        assertEquals("Please add a reason for rejection", click(a, R.id.reject));
        assertEquals("Purchase Requisition PR-1042 approved", click(a, R.id.approve));
        assertTrue(a.isFinishing());
        assertEquals("This request is already approved", click(open(ReadOnlyPRPO.class, "MyApprovals", "1", "pending"), R.id.approve));
    }

    static String html(Activity a) {
        // The WebView shadow records the last loadDataWithBaseURL call; null means nothing has
        // been loaded yet.
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL();
        return load == null ? null : load.data;
    }

    @Test
    public void managerDecidesAConfirmation() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        // RequestTypeID goes in as a String extra, unlike SubTypeId in the requisition test.
        final ReadOnlyConfirmation a = open(ReadOnlyConfirmation.class, "MyApprovals", "3", "pending", "RequestTypeID", "1");
        StubBackend.idleUntil(() -> html(a) != null);
        assertEquals("Confirmation", text(a, R.id.header_title));
        assertTrue(html(a).contains("<h3>Confirmation Hina Raza</h3>"));
        // This screen refuses an approval without a reason; once a reason is typed, the reject
        // goes through and closes the screen.
        assertEquals("Please enter reason for approval", click(a, R.id.approve));
        type(a, R.id.purpose_reject, "Extend probation");
        assertEquals("Confirmation Hina Raza rejected", click(a, R.id.reject));
        assertTrue(a.isFinishing());
    }
}
