/*
 * Drives the government-expense edit screen under Robolectric against a stub backend that is
 * started fresh for each test and stopped after it. Each test signs a user in through the shared
 * ExpenseClaims steps and opens the screen with a claim id in the DataID extra. It then waits
 * until the spinners and the claim text have loaded, checks the fields and the toasts the submit
 * button raises, and reads the stored claim back with a direct server call. The open helper has to
 * finish all its waits before any field is read, because the currencies, the categories and the
 * claim all arrive asynchronously.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
public class EditableClaimGovtExpenseTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // Sets up Picasso's content provider before any screen is built, so the screens' Picasso
        // calls have it in place.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the claim and waits until its details are shown. */
    private EditableClaimGovtExpense open(String dataId, String detail) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditableClaimGovtExpense.class).putExtra("DataID", dataId);
        final EditableClaimGovtExpense a = Robolectric.buildActivity(EditableClaimGovtExpense.class, intent).setup().get();
        // The thresholds are exclusive: the currency spinner must hold at least four items and the
        // category spinner at least three before the test goes on.
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.convert), 3);
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.select_category), 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the claim is asked for a second after the categories
        // Waits on the details text rather than on a fixed delay, because that text is filled only
        // once the claim answer has been applied to the form.
        StubBackend.idleUntil(() -> ((TextView) a.findViewById(R.id.claim_details)).getText().toString().equals(detail));
        return a;
    }

    @Test
    public void aRejectedClaimGetsItsReceiptAndIsResubmitted() throws Exception {
        String key = ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        EditableClaimGovtExpense a = open("1", "Mr. Khalid Mehmood, Deputy Director, Telecom Authority");
        assertEquals("Hospitality", ((Spinner) a.findViewById(R.id.select_category)).getSelectedItem());
        assertEquals("GA-12", ((TextView) a.findViewById(R.id.approval_no)).getText().toString());
        assertEquals("Receipt missing, please attach it", ((TextView) a.findViewById(R.id.reason)).getText().toString());
        // The currency spinner holds CCalculator items, so the selection is compared by its key
        // rather than by its text.
        assertEquals("USD", ((CCalculator) ((Spinner) a.findViewById(R.id.convert)).getSelectedItem()).getKey());
        assertEquals("3.00", ((TextView) a.findViewById(R.id.amountpkr)).getText().toString());

        // Submitting before a receipt is attached is refused with a toast and leaves the screen
        // open, which is why the receipt is attached only afterwards.
        assertEquals("Attachment is required", ExpenseClaims.toastAfterClick(a, R.id.gov_summit_btn));
        ExpenseClaims.attachReceipt(a, R.id.attachment);
        assertEquals("Government expense claim 1 submitted for approval", ExpenseClaims.toastAfterClick(a, R.id.gov_summit_btn));
        assertTrue(a.isFinishing());
        // Reads the claim back from the server with Sara's key, so the check covers what was
        // stored and not just what the screen showed.
        JsonObject stored = JsonParser.parseString(ExpenseClaims.call(server, "GETGOVERNMENTEXPENSE", "Key", key, "DataID", "1")).getAsJsonObject();
        assertEquals("Pending", stored.get("Status").getAsString());
        // The stored 841.5 is not the USD 3.00 shown; it is 280.5 times it, the same ratio as PKR
        // 3366 for USD 12 in the events edit test.
        assertEquals("841.5", stored.get("ClaimAmount").getAsString());
        assertEquals("GA-12", stored.get("ApprovalNumber").getAsString());
        assertEquals(1, stored.getAsJsonArray("ClaimAttachments").size());
    }

    @Test
    public void anApprovedClaimStaysAndOthersAreNotLoaded() throws Exception {
        ExpenseClaims.signIn(server, "bilal.ahmed", "Bilal@123");
        EditableClaimGovtExpense a = open("2", "Ms. Ayesha Noor, Section Officer, Revenue Board");
        assertEquals("1500.00", ((TextView) a.findViewById(R.id.amountpkr)).getText().toString());
        ExpenseClaims.attachReceipt(a, R.id.attachment);
        // Even with a receipt attached, the approved claim is refused on submit, and the screen
        // stays open.
        assertEquals("This claim can no longer be changed", ExpenseClaims.toastAfterClick(a, R.id.gov_summit_btn));
        assertFalse(a.isFinishing());

        // Cleared so that the wait below can only match a toast raised by the second screen.
        ShadowToast.reset();
        Intent sarasClaim = new Intent(RuntimeEnvironment.getApplication(), EditableClaimGovtExpense.class).putExtra("DataID", "1");
        // The second screen is not kept; only the toast it raises for claim 1, which belongs to
        // another employee, is checked.
        Robolectric.buildActivity(EditableClaimGovtExpense.class, sarasClaim).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StubBackend.idleUntil(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
