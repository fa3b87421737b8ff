/*
 * A Robolectric test that follows a medical claim for a dependent from the expense form to the
 * confirmation screen, the claim status list and the read-only claim view, all against the stub
 * backend. The expense form does not submit anything itself. It uploads the receipt and passes the
 * patient, the expense type and the uploaded file names to the confirmation screen in an intent,
 * and that screen submits the claim. Later screens read the stored claim back.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StartAppTest;
import com.galbenia.peopleapp.StubBackend;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MedicalExpenseTest {

    /**
     * Stub server for the test, started in setUp and stopped in tearDown.
     */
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

    @Test
    public void physiotherapyForADependentIsClaimedListedAndOpened() throws Exception {
        // Signs in through the launched start screen, so the session is saved the way the app
        // saves it.
        StartAppTest.signIn(StartAppTest.launch(new Bundle()), "sara.ali", "Sara@123");
        // the camera refused: the receipt is still picked as a document
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final MedicalExpense a = Robolectric.buildActivity(MedicalExpense.class).setup().get();
        Spinner type = a.findViewById(R.id.type_of_expense), patient = a.findViewById(R.id.patient);
        // The type and patient spinners fill from server answers, so both are awaited before any
        // checks.
        ExpenseClaims.idleUntilItems(type, 1);
        ExpenseClaims.idleUntilItems(patient, 1);
        assertEquals(3, patient.getAdapter().getCount()); // the placeholder and Sara's two dependents
        assertEquals("Please Enter Date", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ((EditText) a.findViewById(R.id.date)).setText("January 20,2026 "); // as its date picker writes it
        assertEquals("Please Enter Expence Type", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ExpenseClaims.select(type, "Physiotherapy");
        // Choosing Physiotherapy makes the patient spinner visible, and its check then runs after
        // the amount.
        assertEquals(View.VISIBLE, patient.getVisibility());
        ((EditText) a.findViewById(R.id.amount)).setText("4200");
        assertEquals("Please Select Patient Name", ExpenseClaims.toastAfterClick(a, R.id.continue_btn));
        ExpenseClaims.select(patient, "Ali Hassan");
        // Choosing a dependent fills in the relationship shown next to the name.
        assertEquals("Son", ((TextView) a.findViewById(R.id.relationship)).getText().toString());
        ((EditText) a.findViewById(R.id.comments)).setText("Knee sessions");

        File receipt = File.createTempFile("physio", ".pdf");
        Files.write(receipt.toPath(), new byte[] {1, 2, 3});
        a.findViewById(R.id.attach).performClick();
        // With only the storage permission granted, item 0 of the attach dialog starts the
        // document chooser whose intent is captured below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        // The wait lasts until the uploaded receipt appears as a row in the attachment list.
        StubBackend.idleUntil(() -> a.opdAdapter.getItemCount() == 1);

        a.findViewById(R.id.continue_btn).performClick();
        // Continue starts the confirmation screen instead of submitting, passing the dependent's
        // numeric id, the type id as a string and the server-named file list.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OPD_claim_expense.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("patient", -1));
        assertEquals("4", next.getStringExtra("expenceType"));
        assertTrue(next.getStringExtra("lstimages").contains("ME_10002_1.pdf"));
        assertTrue(a.isFinishing());

        // The confirmation screen is built from the same intent the form started.
        OPD_claim_expense claim = Robolectric.buildActivity(OPD_claim_expense.class, next).setup().get();
        assertEquals("Ali Hassan (Son)", ReadOnlyOPDTest.text(claim, R.id.patient));
        assertEquals("ME_10002_1.pdf", ReadOnlyOPDTest.text(claim, R.id.attachments));
        assertEquals("Medical claim 3 submitted for approval", ExpenseClaims.toastAfterClick(claim, R.id.submit_btn));
        assertTrue(claim.isFinishing());
        final MyExpenceClaimStatus status = Robolectric.buildActivity(MyExpenceClaimStatus.class).setup().get();
        // The status screen's medical tab lists the claim with its fields joined by " | ", and the
        // picker-style date comes back as year-month-day.
        StubBackend.idleUntil(() -> MyExpenceClaimStatusTest.tab(status, R.id.rl_medical)
                .endsWith("Knee sessions | Physiotherapy | 2026-01-20 | PKR 4200 | Pending for approval\n"));
        // as a push about the claim opens it
        final ReadOnlyOPD opened = Robolectric.buildActivity(ReadOnlyOPD.class, new Intent().putExtra("approval", "MyRequests")
                .putExtra("DataID", "3").putExtra("ReqStatus", "p")).setup().get();
        // The claim view loads its attachments from the server; the wait is for the single receipt
        // row.
        StubBackend.idleUntil(() -> opened.opdAdapter.getItemCount() == 1);
        assertEquals("4200 Knee sessions", ReadOnlyOPDTest.text(opened, R.id.total_amount) + " " + ReadOnlyOPDTest.text(opened, R.id.comments));
        assertEquals("Ali Hassan", opened.lstOpdData.get(0).getDependentName());
    }
}
