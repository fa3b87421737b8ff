/*
 * Tests the events-and-hospitality edit screen. A claim is filed directly to the stub server,
 * reopened through the screen, checked field by field, edited, resubmitted and then read back from
 * the server. The second test shows that another employee's claim, or a session whose key the
 * server rejects, produces a toast instead of data. Both tests rely on the shared ExpenseClaims
 * steps and on a fresh stub server for each test.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.models.CCalculator;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditableEventsAndHospitalityTest {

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

    private EditableEventsAndHospitality open(String dataId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditableEventsAndHospitality.class).putExtra("DataID", dataId);
        // Reset before the activity is built, so a toast left by an earlier step cannot satisfy
        // the caller's later wait.
        ShadowToast.reset();
        return Robolectric.buildActivity(EditableEventsAndHospitality.class, intent).setup().get();
    }

    @Test
    public void aStoredEventLoadsAndIsResubmitted() throws Exception {
        String key = ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        // The test expects this claim to be stored under DataID 1, the id it opens next.
        ExpenseClaims.fileEvent(server, key);
        final EditableEventsAndHospitality a = open("1");
        Spinner convert = a.findViewById(R.id.convert);
        Spinner sub = a.findViewById(R.id.select_sub_category);
        ExpenseClaims.idleUntilItems(convert, 3);
        // The purpose text shows that the claim answer has arrived; the sub-category list is
        // waited for only after that.
        StubBackend.idleUntil(() -> ((TextView) a.findViewById(R.id.pupose)).getText().toString().equals("Dinner with vendor"));
        ExpenseClaims.idleUntilItems(sub, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the stored sub-category and currency are chosen after 500 ms
        assertEquals("Client dinner", sub.getSelectedItem());
        // A tag of "1" marks the chosen audience button, and the filed claim was External.
        assertEquals("1", a.findViewById(R.id.external_btn).getTag());
        assertEquals("AP-77", ((TextView) a.findViewById(R.id.approval_no)).getText().toString());
        assertEquals("USD", ((CCalculator) convert.getSelectedItem()).getKey());
        assertEquals("2", ((TextView) a.findViewById(R.id.noofpeople)).getText().toString());
        assertEquals(1, a.eventsAdapter.getItemCount());

        ((EditText) a.findViewById(R.id.noofpeople)).setText("3");
        ((EditText) a.findViewById(R.id.amountpkr)).setText("12");
        // The result is recomputed as soon as the text changes, with no submit: USD 12 shows as
        // PKR 3366, which is 280.5 per dollar.
        assertEquals("PKR 3366", ((TextView) a.findViewById(R.id.result_amount)).getText().toString());
        assertEquals("Event and hospitality claim 1 submitted for approval", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));
        assertTrue(a.isFinishing());
        // Read back with Sara's key, to show that the edit replaced the count and the amount, kept
        // AP-77 and set the claim to Pending.
        JsonObject stored = JsonParser.parseString(ExpenseClaims.call(server, "GETEVENTHOSPITALITY", "Key", key, "DataID", "1")).getAsJsonObject();
        assertEquals("3", stored.get("NumOfPeople").getAsString());
        assertEquals("3366", stored.get("ClaimAmount").getAsString());
        assertEquals("AP-77", stored.get("ApprovalNumber").getAsString());
        assertEquals("Pending", stored.get("Status").getAsString());
    }

    @Test
    public void anotherEmployeesClaimOrAnExpiredSessionLoadsNothing() throws Exception {
        ExpenseClaims.fileEvent(server, ExpenseClaims.signIn(server, "sara.ali", "Sara@123"));
        ExpenseClaims.signIn(server, "bilal.ahmed", "Bilal@123");
        open("1");
        // Bilal is now signed in, so Sara's claim 1 yields this toast rather than its details.
        StubBackend.idleUntil(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        ExpenseClaims.expireSession();
        // The second open resets the toasts again, so only the session message can end the next
        // wait.
        open("1");
        StubBackend.idleUntil(() -> "Your session has expired, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
