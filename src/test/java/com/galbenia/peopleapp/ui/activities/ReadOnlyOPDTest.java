/*
 * Drives the read-only OPD claim screen against the stub backend and supplies static helpers that
 * other tests import. signIn posts the credentials to the stub's SIGNIN endpoint and stores the
 * returned employee ID and login key as the session's "userobject". The screen then sends that
 * user with its own requests. storeUser writes that record directly, so a test can plant a user
 * with a bad key. Intent extras decide which controls show, and the tests check this right after
 * setup. Data checks instead wait for the claim to load.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlyOPDTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in through the stub's SIGNIN and keeps the user as SignIn does ("userobject"). */
    static void signIn(StubServer server, String username, String password) throws Exception {
        // The credentials go out as a form-style body built by plain concatenation. EmployeeID and
        // LoginKey are then read from the JSON object the stub returns.
        JsonObject user = JsonParser.parseString(StubBackend.call(server, "api/SIGNIN", "username=" + username + "&password=" + password)).getAsJsonObject();
        storeUser(user.get("EmployeeID").getAsString(), user.get("LoginKey").getAsString());
    }

    static void storeUser(String employeeId, String loginKey) {
        // Only employeeid and loginkey are written, in lower case, as the JSON string kept under
        // "userobject".
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject",
                "{\"employeeid\":\"" + employeeId + "\",\"loginkey\":\"" + loginKey + "\"}");
    }

    /**
     * Casts the view to TextView, so an id that is missing or isn't a text view fails with an
     * exception rather than an assertion.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ReadOnlyOPD open(String approval, String dataId, String reqStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadOnlyOPD.class)
                .putExtra("approval", approval).putExtra("DataID", dataId).putExtra("ReqStatus", reqStatus);
        return Robolectric.buildActivity(ReadOnlyOPD.class, intent).setup().get();
    }

    /**
     * Toasts are cleared first, so the wait ends on a toast from this screen. Every refusal check
     * opens the claim as the user's own request with status "p".
     */
    private void openAndExpectToast(String dataId, String toast) throws Exception {
        ShadowToast.reset();
        open("MyRequests", dataId, "p");
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managerSeesTheReportsClaimWithApprovalControls() throws Exception {
        signIn(server, "ahmed.khan", "Ahmed@123");
        final ReadOnlyOPD a = open("MyApprovals", "1", "pending for approval");
        // One item in opdAdapter is the sign that the claim has been fetched. The fields below are
        // read only after that.
        StubBackend.idleUntil(() -> a.opdAdapter.getItemCount() == 1);
        assertEquals("Pending for approval", text(a, R.id.status));
        assertEquals("5300", text(a, R.id.total_amount));
        assertEquals("Clinic visit and medicines for my son", text(a, R.id.comments));
        // The claim's detail list holds two lines, and the second of them, index 1, carries the
        // 1800 amount.
        assertEquals(2, a.completedataAdapter.getItemCount());
        assertEquals(1800, a.lstOpdData.get(1).getAmount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.approvals_btns).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cancel_btn).getVisibility());
    }

    @Test
    public void extrasPickTheControls() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        // No wait for data here: these controls follow the approval and ReqStatus extras, so they
        // are already set when setup() returns.
        ReadOnlyOPD rejected = open("MyRequests", "1", "Rejected");
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.submit_btn).getVisibility());
        assertEquals(View.GONE, rejected.findViewById(R.id.approvals_btns).getVisibility());
        assertEquals(View.VISIBLE, open("Notification", "1", "p").findViewById(R.id.reasonlayout).getVisibility());

        ReadOnlyOPD pending = open("MyRequests", "1", "p");
        assertEquals(View.VISIBLE, pending.findViewById(R.id.cancel_btn).getVisibility());
        // Cancelling a pending request finishes the screen.
        pending.findViewById(R.id.cancel_btn).performClick();
        assertTrue(pending.isFinishing());
        ReadOnlyOPD approved = open("MyRequests", "1", "approved");
        assertEquals(View.GONE, approved.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void claimsOutsideTheUsersReachAndBadKeysAreRefused() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        // ID 99 isn't in the store, so the backend refuses it with the same message as a claim the
        // user may not see.
        openAndExpectToast("99", "No record found");
        // Bilal's claim: Sara is neither its maker nor his manager
        openAndExpectToast("2", "No record found");
        // Keeps the real employee ID but plants a wrong login key, so the backend answers with its
        // session-expired message.
        storeUser("10002", "not-a-key");
        openAndExpectToast("1", "Your session has expired, please sign in again");
    }
}
