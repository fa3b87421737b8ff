/*
 * Walks the new events-and-hospitality claim screen through its checks in the order it applies
 * them: sub category, details, number of people, then attachment. Only after all of them pass does
 * a submit succeed and close the screen. Choosing Internal or External loads that audience's sub
 * categories and decides whether the approval number field is shown. Picking Other reveals a
 * further details field, which must also be filled.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.ui.dialogs.AlertDialogue;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EventsAndHospitalityTest {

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
     * Shorthand for typing into one of the screen's text fields by id.
     */
    private static void set(EventsAndHospitality a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void fileAnInternalEventOverThePerHeadLimit() throws Exception {
        ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        EventsAndHospitality a = Robolectric.buildActivity(EventsAndHospitality.class).setup().get();
        Spinner sub = a.findViewById(R.id.select_sub_category);
        ExpenseClaims.idleUntilItems((Spinner) a.findViewById(R.id.convert), 3);
        // Before an audience is chosen there is no sub category, so this is the first check a
        // submit hits.
        assertEquals("Please select sub category", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));

        a.findViewById(R.id.internal_btn).performClick();
        // Tapping Internal loads its sub categories; more than one item must be present before one
        // can be picked.
        ExpenseClaims.idleUntilItems(sub, 1);
        assertEquals("1", a.findViewById(R.id.internal_btn).getTag());
        assertEquals(View.GONE, a.findViewById(R.id.approval_no).getVisibility());
        ExpenseClaims.select(sub, "Team lunch");
        assertEquals("Please enter details", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));
        set(a, R.id.pupose, "Quarter close lunch");
        assertEquals("Please enter number of peoples", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));
        set(a, R.id.noofpeople, "2");
        set(a, R.id.amountpkr, "6000");
        // 6000 for 2 people is over 2500 a head: a notice, not a refusal
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialogue);
        // The entered amount is shown unchanged in PKR, since no other currency was picked.
        assertEquals("PKR 6000", ((TextView) a.findViewById(R.id.result_amount)).getText().toString());
        assertEquals("Attachment is required", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));
        ExpenseClaims.attachReceipt(a, R.id.attachment);
        // The claim id in the toast is 1 on this fresh server, and a successful submit finishes
        // the activity.
        assertEquals("Event and hospitality claim 1 submitted for approval", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));
        assertTrue(a.isFinishing());
    }

    @Test
    public void otherNeedsItsDetailsAndExternalShowsTheApprovalNumber() throws Exception {
        ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        EventsAndHospitality a = Robolectric.buildActivity(EventsAndHospitality.class).setup().get();
        Spinner sub = a.findViewById(R.id.select_sub_category);
        a.findViewById(R.id.external_btn).performClick();
        ExpenseClaims.idleUntilItems(sub, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.approval_no).getVisibility());
        a.findViewById(R.id.internal_btn).performClick();
        // Waits until the second item is Other, because the External list stays in the spinner
        // until the Internal answer replaces it.
        StubBackend.idleUntil(() -> sub.getAdapter().getItem(1).equals("Other"));
        // Switching to Internal resets External's tag to "0".
        assertEquals("0", a.findViewById(R.id.external_btn).getTag());
        ExpenseClaims.select(sub, "Other");
        assertEquals(View.VISIBLE, a.findViewById(R.id.details).getVisibility());
        set(a, R.id.pupose, "Farewell");
        set(a, R.id.noofpeople, "4");
        set(a, R.id.amountpkr, "4000");
        ExpenseClaims.attachReceipt(a, R.id.attachment);
        // Everything else is filled in and a receipt is attached, so the only remaining refusal
        // comes from the empty field that Other revealed.
        assertEquals("Please enter the other sub category", ExpenseClaims.toastAfterClick(a, R.id.summit_btn));
        assertFalse(a.isFinishing());
    }
}
