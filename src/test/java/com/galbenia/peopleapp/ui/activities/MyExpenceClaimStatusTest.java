/*
 * Tests the claim-status screen, which lists an employee's claims under one row per category,
 * against the stub backend. The static tab() helper taps a category row and runs the list through
 * a fixed measure and layout, so its rows exist as child views. It then flattens each row's five
 * text fields into one line. The first test seeds an event claim and a late-sitting meal claim on
 * the server before opening the screen, then compares each category's text. The second checks the
 * toasts shown for an employee with no claims and for an expired session.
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
public class MyExpenceClaimStatusTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the category's row and answers its claims as "title | detail | date | amount | status" lines. */
    static String tab(MyExpenceClaimStatus a, int row) {
        a.findViewById(row).performClick();
        RecyclerView list = a.findViewById(R.id.attach_data_recyclerview);
        // Without a measure and layout pass the RecyclerView attaches no child views, so
        // getChildCount below would stay zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.expense_title, R.id.expense_detail, R.id.expense_date, R.id.expense_amount, R.id.expense_status}) {
                // The status is the last id in the array, so it ends the row with a newline; every
                // other field is followed by " | ".
                out.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(id == R.id.expense_status ? "\n" : " | ");
            }
        }
        // A category with no claims gives the empty string.
        return out.toString();
    }

    @Test
    public void theEmployeesClaimsOfEveryKindWithTheirStatus() throws Exception {
        String key = ExpenseClaims.signIn(server, "sara.ali", "Sara@123");
        // Seeds an event claim and a late-sitting meal claim; upload() returns the stored receipt
        // name that the meal claim refers to.
        ExpenseClaims.fileEvent(server, key);
        ExpenseClaims.call(server, "POSTLATESITTINGMEAL", "Key", key, "DataID", "0", "claimPurpose", "Quarter close",
                "numOfPeople", "3", "claimAmount", "2400", "claimImageName", ExpenseClaims.upload(server, key, "LSME"));
        final MyExpenceClaimStatus a = Robolectric.buildActivity(MyExpenceClaimStatus.class).setup().get();
        // tab() taps the row again on every poll, so this waits until the claims have loaded and
        // the event category shows at least one row.
        StubBackend.idleUntil(() -> !tab(a, R.id.rl_event).isEmpty());

        assertEquals("Client dinner: Dinner with vendor | 2 people | 2026-01-20 | PKR 2805 | Pending\n", tab(a, R.id.rl_event));
        // The event category sets the type heading and hides the category field.
        assertEquals("Event & Hospitality", ((TextView) a.findViewById(R.id.type)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.category).getVisibility());
        assertEquals("Clinic visit and medicines for my son | Consultation, Medicines | 2026-01-08 | PKR 5300 | Pending for approval\n",
                tab(a, R.id.rl_medical));
        assertEquals("Hospitality: Mr. Khalid Mehmood, Deputy Director, Telecom Authority | 2 people | 2026-01-10 | PKR 841.5 | Rejected\n",
                tab(a, R.id.rl_goverment));
        assertEquals(1, tab(a, R.id.rl_late_sitting).split("\n").length);
        // This employee has filed no miscellaneous claims.
        assertEquals("", tab(a, R.id.rl_miscellaneous));
        // Both travel claims are listed, each with its own status.
        assertEquals("Karachi visit: hotel and taxi | Domestic | 2026-01-15 | PKR 18500 | Approved\nDubai conference: per diem | International | 2026-02-06 | PKR 42000 | Pending\n",
                tab(a, R.id.rl_travel));
    }

    @Test
    public void noClaimsOrAnExpiredSessionIsSaid() throws Exception {
        ExpenseClaims.signIn(server, "hina.raza", "Hina@123");
        Robolectric.buildActivity(MyExpenceClaimStatus.class).setup();
        // An employee with no claims gets a "No record found" toast, polled from the latest toast.
        StubBackend.idleUntil(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        ExpenseClaims.expireSession();
        // The session is expired before a fresh activity is built, so its load gets the server's
        // session message.
        Robolectric.buildActivity(MyExpenceClaimStatus.class).setup();
        StubBackend.idleUntil(() -> "Your session has expired, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
