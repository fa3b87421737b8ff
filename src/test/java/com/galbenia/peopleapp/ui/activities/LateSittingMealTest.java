/*
 * A Robolectric test that takes the late sitting meal claim form through its checks one submit at
 * a time against the stub backend. It uses ExpenseClaims helpers to sign in, click and return the
 * toast that follows, and attach a receipt. The claim is accepted only when every field is filled,
 * an attachment is present and the amount is valid.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class LateSittingMealTest {

    /**
     * Stub server for the test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // Registers Picasso's content provider by hand, as Robolectric creates only the providers
        // it is asked to.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fileAMealClaimAfterTheFormsChecks() throws Exception {
        ExpenseClaims.signIn(server, "bilal.ahmed", "Bilal@123");
        LateSittingMeal a = Robolectric.buildActivity(LateSittingMeal.class).setup().get();
        assertEquals("Please enter purpose", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ((EditText) a.findViewById(R.id.pupose)).setText("Month-end close");
        assertEquals("Please enter no of peoples", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ((EditText) a.findViewById(R.id.noofpeople)).setText("3");
        assertEquals("Please enter amount", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ((EditText) a.findViewById(R.id.amountpkr)).setText("0");
        assertEquals("Attachment is required", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ExpenseClaims.attachReceipt(a, R.id.attachment);
        assertEquals("Attachment(s) uploaded sucessfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Zero is refused as an amount once every other check has passed, and the screen stays
        // open.
        assertEquals("Please enter a valid amount", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.amountpkr)).setText("1800");
        // With an amount of 1800 the claim is accepted as claim 1 and the screen finishes.
        assertEquals("Late sitting meal claim 1 submitted for approval", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        assertTrue(a.isFinishing());
    }
}
