/*
 * Runs the ticket desktop and its inner form against the stub backend, signed in as a regular
 * employee in setUp. A desktop is opened for a type and one of its forms is tapped to get the
 * form's intent. The form is then filled through the shared spinner, text and attach helpers, and
 * the submit toast and the ticket stored by the backend are checked. The ticket id is read back
 * from the session's "TICKET" value after each submit. The tests cover a complaint with a picture
 * read by the manager, the request form's field-by-field validation and attachment size limit,
 * date ordering, and refusal of a bad form or an invalid session key.
 */
package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.IncidentReportingTest.select;
import static com.galbenia.peopleapp.ui.activities.IncidentReportingTest.set;
import static com.galbenia.peopleapp.ui.activities.IncidentReportingTest.submitAndToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StartAppTest;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.vincent.filepicker.filter.entity.ImageFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintInnerFormTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before signing in, since sign-in talks to it.
        server = StubBackend.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted so the attachment dialog opens pickers directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stores the employee's session, which every desktop and form call in these tests uses.
        StartAppTest.signIn(StartAppTest.launch(new Bundle()), "sara.ali", "Sara@123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The ticket desktop of TYPE ("complaint" or a request type), once its forms or a message came. */
    private static Complaint desktop(String type) throws Exception {
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complaint.class).putExtra("type", type);
        Complaint desktop = Robolectric.buildActivity(Complaint.class, intent).setup().get();
        RecyclerView list = desktop.findViewById(R.id.desktop_recyclerview);
        // Stops waiting on either outcome: forms loaded, or a toast such as the expired-session
        // message when none load.
        StubBackend.idleUntil(() -> list.getAdapter().getItemCount() > 0 || ShadowToast.shownToastCount() > 0);
        // Layout is needed so the rows exist as views for getChildAt and
        // findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return desktop;
    }

    /** Taps the desktop's form at POSITION; the screen it starts, or null after a message. */
    private static Intent tap(Complaint desktop, int position) throws Exception {
        ShadowToast.reset();
        ((RecyclerView) desktop.findViewById(R.id.desktop_recyclerview)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // A tap either starts the form screen or only shows a toast, so the wait ends on whichever
        // comes first.
        StubBackend.idleUntil(() -> shadowOf(desktop).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        // Null when only a toast was shown.
        return shadowOf(desktop).getNextStartedActivity();
    }

    private static ComplaintInnerForm openForm(Intent intent) throws Exception {
        final ComplaintInnerForm a = Robolectric.buildActivity(ComplaintInnerForm.class, intent).setup().get();
        // Four location entries mean the locations list has arrived, so spinner selections made
        // afterwards stick.
        StubBackend.idleUntil(() -> ((Spinner) a.findViewById(R.id.simple_location)).getCount() == 4);
        return a;
    }

    private static void attach(Activity a, String name, int bytes) throws Exception {
        File file = new File(a.getCacheDir(), name);
        // The bytes are all zero; only the size matters, as 2048 bytes passes and 5 MB triggers
        // the attachment error below.
        Files.write(file.toPath(), new byte[bytes]);
        a.findViewById(R.id.attachmentBtn).performClick();
        // Item 2 of the attachment dialog, answered with an image result carrying the written
        // file.
        Intent picker = AttachmentActivityTest.choose(a, 2);
        ArrayList<ImageFile> images = new ArrayList<>();
        images.add(new ImageFile(file.getPath(), name));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", images));
    }

    private JsonObject ticket(String id) {
        return server.store().find("tickets", "TicketID", id);
    }

    @Test
    public void complaintFromTheDesktopIsSubmittedWithItsPictureAndShowsReadOnly() throws Exception {
        Complaint desktop = desktop("complaint");
        RecyclerView forms = desktop.findViewById(R.id.desktop_recyclerview);
        assertEquals(4, forms.getAdapter().getItemCount());
        assertEquals("Laptop not working", ((TextView) forms.getChildAt(0).findViewById(R.id.text)).getText().toString());
        Intent form = tap(desktop, 0);
        assertEquals(ComplaintInnerForm.class.getName(), form.getComponent().getClassName());
        // Complaint forms carry a FormItemID, here 101, which the ticket stores as ItemID.
        assertEquals("1 Laptop not working 101", form.getStringExtra("typeID") + " " + form.getStringExtra("typeText") + " " + form.getStringExtra("FormItemID"));
        ComplaintInnerForm a = openForm(form);
        // Index 2 of the location spinner is stored as LocationID 2 and is shown by name in the
        // read-only view below.
        select(a, R.id.simple_location, 2);
        set(a, R.id.simple_description, "Screen flickers");
        attach(a, "screen.jpg", 2048);
        assertEquals("Your complaint has been submitted", submitAndToast(a, R.id.submitBtn));
        assertTrue(a.isFinishing());

        String ticketId = new SessionManager(a).getStringValue("TICKET");
        JsonObject stored = ticket(ticketId);
        assertEquals("Pending Screen flickers 2 101", stored.get("Status").getAsString() + " " + stored.get("Description").getAsString()
                + " " + stored.get("LocationID").getAsString() + " " + stored.get("ItemID").getAsString());

        ReadOnlyOPDTest.signIn(server, "ahmed.khan", "Ahmed@123"); // Sara's manager answers it
        // Opened as the approver, under "MyApprovals".
        ReadOnlyJazzIT view = ReadOnlyJazzITTest.openLoaded(ticketId, "1", "MyApprovals");
        assertEquals("Lahore Regional Office", ReadOnlyOPDTest.text(view, R.id.simple_location));
        RecyclerView rows = view.findViewById(R.id.images_recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The picked file's name is kept as the attachment's title.
        assertEquals("screen.jpg", server.store().find("tickets", "TicketID", ticketId)
                .getAsJsonArray("Attachments").get(0).getAsJsonObject().get("attachment_title").getAsString());
    }

    @Test
    public void requestFormChecksEachFieldThenStoresTheChoices() throws Exception {
        Intent form = tap(desktop("request"), 2);
        // Request forms carry no FormItemID, so the extra reads null.
        assertEquals("5 Software installation null", form.getStringExtra("typeID") + " " + form.getStringExtra("typeText") + " " + form.getStringExtra("FormItemID"));
        final ComplaintInnerForm a = openForm(form);
        final Spinner hod = a.findViewById(R.id.complex3_spinner1);
        // The HOD list loads separately from the locations, so its two entries are awaited before
        // selecting.
        StubBackend.idleUntil(() -> hod.getCount() == 2);
        // Each submit reports only the first missing field, in the order HOD, installation type,
        // duration, platform, undertaking, location, description, attachment size; each following
        // step fills one field and expects the next message.
        assertEquals("Please select HOD", submitAndToast(a, R.id.submitBtn));
        select(a, R.id.complex3_spinner1, 1);
        assertEquals("Please select installation type", submitAndToast(a, R.id.submitBtn));
        select(a, R.id.complex3_spinner2, 2);
        assertEquals("Please select installation duration", submitAndToast(a, R.id.submitBtn));
        select(a, R.id.complex3_spinner3, 1);
        assertEquals("Please select platform", submitAndToast(a, R.id.submitBtn));
        select(a, R.id.complex3_spinner4, 1);
        assertEquals("Please select undertaking", submitAndToast(a, R.id.submitBtn));
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        select(a, R.id.simple_location, 0); // sign-in's office comes preselected
        assertEquals("Please Select Location", submitAndToast(a, R.id.submitBtn));
        select(a, R.id.simple_location, 1);
        assertEquals("Please write description", submitAndToast(a, R.id.submitBtn));
        set(a, R.id.simple_description, "PDF editor for contracts");
        attach(a, "big.jpg", 5 * 1024 * 1024);
        // The 5 MB picture is refused at submit, not when attached.
        assertEquals(a.getString(R.string.attachment_error), submitAndToast(a, R.id.submitBtn));
        RecyclerView rows = a.findViewById(R.id.images_recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // With the big picture removed the form submits with no attachments, which the stored
        // count of 0 confirms.
        rows.getChildAt(0).findViewById(R.id.attachment_remove).performClick();
        assertEquals("Your request has been submitted", submitAndToast(a, R.id.submitBtn));

        JsonObject stored = ticket(new SessionManager(a).getStringValue("TICKET"));
        // The spinner choices are stored as their values: HOD 10001, Licensed, Permanent and
        // Windows.
        assertEquals("10001 Licensed Permanent Windows 0", stored.get("HOD").getAsString() + " " + stored.get("InstallationType").getAsString()
                + " " + stored.get("InstallationDuration").getAsString() + " " + stored.get("Platform").getAsString()
                + " " + stored.getAsJsonArray("Attachments").size());
    }

    /** Picks the date in the field's own picker dialog, as a user does. */
    private static void pick(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 2 means March.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the date-set callback has written the field before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accessRequestDatesAreComparedAsDates() throws Exception {
        final ComplaintInnerForm a = openForm(tap(desktop("request"), 3)); // Temporary access
        StubBackend.idleUntil(() -> ((Spinner) a.findViewById(R.id.complex2_spinner)).getCount() == 2);
        select(a, R.id.complex2_spinner, 1);
        select(a, R.id.simple_location, 1);
        set(a, R.id.simple_description, "Finance share for the audit");
        // The pair is chosen so text order and date order disagree: "March 28,2027 " sorts before
        // "March 3,2027 " as text, though the 28th is later.
        pick(a, R.id.complex2_from_calendar, 2027, 2, 28);
        pick(a, R.id.complex2_to_calendar, 2027, 2, 3);
        assertEquals("The starting date is after the ending date", submitAndToast(a, R.id.submitBtn));
        pick(a, R.id.complex2_from_calendar, 2027, 2, 3);
        pick(a, R.id.complex2_to_calendar, 2027, 2, 28);
        assertEquals("Your request has been submitted", submitAndToast(a, R.id.submitBtn));
        // The stored date keeps the trailing space of the field's format.
        assertEquals("March 3,2027 ", ticket(new SessionManager(a).getStringValue("TICKET")).get("FromDate").getAsString());
    }

    @Test
    public void badKeysAndFormsAreRefused() throws Exception {
        ShadowToast.reset();
        // A typeID of "0" with an empty typeText is not a valid form.
        ComplaintInnerForm broken = openForm(new Intent(RuntimeEnvironment.getApplication(), ComplaintInnerForm.class)
                .putExtra("typeID", "0").putExtra("typeText", ""));
        assertEquals("invalid Form", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.isFinishing());

        Complaint desktop = desktop("complaint");
        // Replaces the stored user's key with an invalid one, so the backend refuses the calls
        // that follow.
        ReadOnlyOPDTest.storeUser("10002", "not-a-key");
        // No screen starts; the form request fails with the session message instead.
        assertNull(tap(desktop, 0));
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        // Reloading the desktop with the bad key lists no forms and shows the same message.
        assertEquals(0, ((RecyclerView) desktop("complaint").findViewById(R.id.desktop_recyclerview)).getAdapter().getItemCount());
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
    }
}
