/*
 * Tests the Miscellaneous claim screen under Robolectric against a stub backend that is started
 * before each test and stopped after it. Each test signs in through the ExpenseClaims helpers and
 * opens the screen with open(). It then fills the form one field at a time, reading the toast that
 * each Continue tap raises to pin down the order of the form's checks. One test takes a category
 * that needs a TAF trip through to a submitted claim. The other shows that a refused amount and an
 * expired session both leave the activity open.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // Picasso takes its context from this content provider, so it is set up before any screen
        // that loads images is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Miscellaneous open() throws Exception {
        Miscellaneous a = Robolectric.buildActivity(Miscellaneous.class).setup().get();
        // Waits until the category and currency spinners have loaded from the server (one and
        // three items, as the helper counts them), so select() below can find the names it picks.
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.category), 1);
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.convert), 3);
        return a;
    }

    @Test
    public void fileATripClaimInDollars() throws Exception {
        ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        final Miscellaneous a = open();
        ExpenseClaims.select((Spinner) a.findViewById(R.id.category), "City Tax");
        TextView taf = a.findViewById(R.id.selectTAF);
        assertEquals(View.VISIBLE, taf.getVisibility());
        // With no trip picked yet, the TAF check is the first one Continue fails on.
        assertEquals("Please select TAF", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));

        // Tapping the TAF label loads the claimable trips into trips_recycler.
        taf.performClick();
        final RecyclerView trips = a.findViewById(R.id.trips_recycler);
        StubBackend.idleUntil(() -> trips.getChildCount() == 1); // the pending Dubai trip is not claimable
        trips.getChildAt(0).performClick();
        assertEquals("TAF ID: 501", taf.getText().toString());
        ExpenseClaims.select((Spinner) a.findViewById(R.id.category), "FT Hotel/AirFare"); // drops the city tax trip
        // Changing category cleared the trip picked at 63, so the TAF check fails again until a
        // trip is picked anew at 70.
        assertEquals("Please select TAF", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ExpenseClaims.select((Spinner) a.findViewById(R.id.category), "City Tax");
        taf.performClick();
        StubBackend.idleUntil(() -> trips.getChildCount() == 1);
        trips.getChildAt(0).performClick();
        // Picking a trip leaves the trips code box hidden.
        assertEquals(View.GONE, a.findViewById(R.id.code_box_trips).getVisibility());

        // After TAF, the checks run in the order description, amount, attachment, each shown by
        // its own toast.
        assertEquals("Please enter description", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ((EditText) a.findViewById(R.id.purpose)).setText("Airport city tax");
        assertEquals("Please enter amount", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ((EditText) a.findViewById(R.id.amountpkr)).setText("10");
        ExpenseClaims.select((Spinner) a.findViewById(R.id.convert), "USD");
        // Choosing USD converts the entered 10 and shows the result as PKR 2805.
        assertEquals("PKR 2805", ((TextView) a.findViewById(R.id.result_amount)).getText().toString());
        assertEquals("Attachment is required", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));

        ExpenseClaims.attachReceipt(a, R.id.attachment);
        // The attached receipt becomes the single row of miscAdapter.
        assertEquals(1, a.miscAdapter.getItemCount());
        assertEquals("Miscellaneous claim 1 submitted for approval", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        // A successful submit finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverRefusalsKeepTheForm() throws Exception {
        ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        Miscellaneous a = open();
        ExpenseClaims.select((Spinner) a.findViewById(R.id.category), "Fuel");
        // Fuel needs no trip, so the TAF selector is hidden and the TAF check is skipped.
        assertEquals(View.GONE, a.findViewById(R.id.selectTAF).getVisibility());
        ((EditText) a.findViewById(R.id.purpose)).setText("Fuel for site visit");
        ((EditText) a.findViewById(R.id.amountpkr)).setText("-5");
        ExpenseClaims.attachReceipt(a, R.id.attachment);
        // Description and attachment are both set, so the negative amount is what gets refused.
        assertEquals("Please enter a valid amount", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        assertFalse(a.isFinishing());

        // an unknown login key: the server's plain message is shown
        ExpenseClaims.expireSession();
        ((EditText) a.findViewById(R.id.amountpkr)).setText("1500");
        // The server's refusal is shown as a toast and the form stays open for another try.
        assertEquals("Your session has expired, please sign in again", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        assertFalse(a.isFinishing());
    }
}
