/*
 * Robolectric tests of the advances list screen, each against a fresh stub server. One test loads
 * a signed-in user's advances, lays out the list and checks its rows. The other expects a toast
 * for a user with no records and another toast once the stored session has been spoiled. Sign-in
 * always happens before the activity is built.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdvanceRequest3Test {

    /**
     * Started before and stopped after every test on a free port, so no test sees another's server
     * state.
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theEmployeesAdvancesNewestFirst() throws Exception {
        ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        AdvanceRequest3 a = Robolectric.buildActivity(AdvanceRequest3.class).setup().get();
        final RecyclerView list = a.findViewById(R.id.AdvReq3RecyclerView);
        // Runs the looper until the server's answer has filled the adapter, failing after 30
        // seconds.
        StubBackend.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // The list must be measured and laid out, here at 1080x1920, before the RecyclerView
        // creates child views; otherwise getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // This user has two advances in the seed, and the pending one comes first.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Medical Advance", text(first, R.id.advance_type));
        assertEquals("Dental treatment", text(first, R.id.advance_purpose));
        // The amount line joins the currency, the sum and the number of installments.
        assertEquals("PKR 40000 in 4 installments", text(first, R.id.advance_amount));
        assertEquals("Pending", text(first, R.id.advance_status));
        assertEquals("Approved", text(list.getChildAt(1), R.id.advance_status));
    }

    @Test
    public void noAdvancesOrAnExpiredSessionIsSaid() throws Exception {
        ExpenseClaims.signIn(server, "hina.raza", "Hina@123");
        Robolectric.buildActivity(AdvanceRequest3.class).setup();
        StubBackend.idleUntil(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));
        // Spoils the stored session, so the screen's next request is refused with the expiry
        // message.
        ExpenseClaims.expireSession();
        Robolectric.buildActivity(AdvanceRequest3.class).setup();
        StubBackend.idleUntil(() -> "Your session has expired, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
