/*
 * Tests the miscellaneous-claim edit screen. A claim is first filed through the Miscellaneous
 * entry screen, then reopened as claim 1, given a new amount and resubmitted. The stored amount is
 * read back from the stub server. Finally the test signs in as another employee and shows that the
 * same id no longer loads.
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
public class EditableMiscellaneousTest {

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

    /**
     * Waits for more than three currencies and more than one category, then idles the extra second
     * after which the claim is requested.
     */
    private EditableMiscellaneous open(String dataId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditableMiscellaneous.class).putExtra("DataID", dataId);
        EditableMiscellaneous a = Robolectric.buildActivity(EditableMiscellaneous.class, intent).setup().get();
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.convert), 3);
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.category), 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the claim loads a second after the categories
        return a;
    }

    @Test
    public void aStoredClaimLoadsAndIsResubmitted() throws Exception {
        String key = ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        // The claim is created through the entry screen itself rather than by a direct server
        // call, so the edit screen reads back whatever that screen stored.
        Miscellaneous first = Robolectric.buildActivity(Miscellaneous.class).setup().get();
        ExpenseClaims.idleUntilItems((Spinner) first.findViewById(R.id.convert), 3);
        ExpenseClaims.idleUntilItems((Spinner) first.findViewById(R.id.category), 1);
        ((EditText) first.findViewById(R.id.purpose)).setText("Mobile bill");
        ((EditText) first.findViewById(R.id.amountpkr)).setText("20");
        ExpenseClaims.select((Spinner) first.findViewById(R.id.convert), "AED");
        ExpenseClaims.attachReceipt(first, R.id.attachment);
        // The toast of this first submit is not checked; only its effect, a stored claim 1, is
        // used below.
        ExpenseClaims.toastAfterClick(first, R.id.continue_btn);

        final EditableMiscellaneous a = open("1");
        final EditText purpose = a.findViewById(R.id.purpose);
        // The purpose text filling in is the sign that the claim answer has been applied to the
        // form.
        StubBackend.idleUntil(() -> purpose.getText().toString().equals("Mobile bill"));
        // The amount comes back with two decimals, so 20 is shown as 20.00.
        assertEquals("20.00", ((TextView) a.findViewById(R.id.amountpkr)).getText().toString());
        assertEquals("AED", ((com.galbenia.peopleapp.models.CCalculator) ((Spinner) a.findViewById(R.id.convert)).getSelectedItem()).getKey());
        assertEquals(1, a.miscAdapter.getItemCount());

        ((EditText) a.findViewById(R.id.amountpkr)).setText("25");
        assertEquals("Miscellaneous claim 1 submitted for approval", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        assertTrue(a.isFinishing());
        JsonObject stored = JsonParser.parseString(ExpenseClaims.call(server, "GETMISC", "Key", key, "DataID", "1")).getAsJsonObject();
        // The stored 1910 is not the entered 25; it is 76.4 times it.
        assertEquals("1910", stored.get("ClaimAmount").getAsString());

        // someone else's claim, or none, is not loaded
        ExpenseClaims.signIn(server, "bilal.ahmed", "Bilal@123");
        // Cleared so that only the toast from this second opening can end the wait.
        ShadowToast.reset();
        open("1");
        StubBackend.idleUntil(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
