/*
 * Robolectric tests that drive the incident reporting activity against a stub backend, which is
 * started before each test and stopped after it. Each test signs a user in, opens the activity,
 * fills the form through view ids and reads the outcome from the latest toast and from the
 * incidents the stub server stored. Spinner callbacks and server answers arrive on the main
 * looper, so every step that depends on them idles the looper until a condition holds. The static
 * helpers select, set and submitAndToast have package visibility.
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
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IncidentReportingTest {

    /**
     * Stub server for the current test, created in setUp and stopped in tearDown, so each test
     * gets a newly started server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        // Picasso sets itself up from this content provider, and Robolectric only creates
        // providers it is asked to, so this registration comes before any activity loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The permissions are granted before any activity opens, so the attachment flow goes on to
        // its chooser without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets the spinner position and then advances the main looper so that the activity's selection
     * listener has run before the caller reads anything that depends on the choice.
     */
    static void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        // the spinner tells its listener on its next layout pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * Toasts are reset first so that a toast left over from an earlier step cannot end the wait.
     * Only the latest toast is returned, so a click that shows two toasts yields the second.
     */
    static String submitAndToast(Activity a, int button) throws Exception {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the activity through its whole lifecycle, then waits until the category spinner has
     * an adapter, because count and selection checks on it are meaningless before that.
     */
    private IncidentReporting open() throws Exception {
        final IncidentReporting a = Robolectric.buildActivity(IncidentReporting.class).setup().get();
        final Spinner category = a.findViewById(R.id.select_category);
        StubBackend.idleUntil(() -> category.getAdapter() != null);
        return a;
    }

    @Test
    public void reportsAnIncidentWithAPicture() throws Exception {
        ReadOnlyOPDTest.signIn(server, "sara.ali", "Sara@123");
        final IncidentReporting a = open();
        // Position 0 of these spinners is the "nothing chosen" entry (submitting with it gives
        // "Please select category"), so real choices start at position 1.
        assertEquals(4, ((Spinner) a.findViewById(R.id.select_category)).getCount());
        assertEquals(3, ((Spinner) a.findViewById(R.id.select_office)).getCount());
        // Category position 1 yields three sub categories, and sub category position 2 is later
        // stored as SubCategoryID "12", so what is stored is the server's id and not the position.
        select(a, R.id.select_category, 1);
        assertEquals(3, ((Spinner) a.findViewById(R.id.select_sub_category)).getCount());
        select(a, R.id.select_sub_category, 2);
        select(a, R.id.select_office, 1);
        set(a, R.id.date, "2026-02-10");
        set(a, R.id.starttime, a.showStartTime(9, 5));

        // Clicking the region/city field opens its panel; the wait lasts until the region box has
        // an adapter, which then holds ten regions.
        a.findViewById(R.id.Region_City).performClick();
        final android.widget.AutoCompleteTextView region = a.findViewById(R.id.region);
        StubBackend.idleUntil(() -> region.getAdapter() != null);
        assertEquals(10, region.getAdapter().getCount());
        set(a, R.id.region, "Central");
        set(a, R.id.city, "Lahore");
        // addcity joins the typed region and city into the Region_City field as "region - city".
        a.findViewById(R.id.addcity).performClick();
        assertEquals("Central - Lahore", ((TextView) a.findViewById(R.id.Region_City)).getText().toString());
        set(a, R.id.comments, "Wet floor near the lifts");

        // A small file in the activity's cache directory is what the result intent hands back as
        // the picked image.
        File picture = new File(a.getCacheDir(), "floor.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        a.findViewById(R.id.attachment).performClick();
        // The attachment click shows a chooser dialog; item 0 starts an activity for result, and
        // its intent is captured so that a result can be fed back for it.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ShadowToast.reset();
        // Toasts are reset just before the result is delivered, so the assertion after the wait
        // sees the upload's toast rather than an older one.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StubBackend.idleUntil(() -> a.IrImageList.size() == 1);
        assertEquals("Attachment(s) uploaded sucessfully", ShadowToast.getTextOfLatestToast());

        // On a newly started server the first incident gets id 1, shown as IR-1; a successful
        // submit finishes the activity.
        assertEquals("Your incident has been reported (IR-1)", submitAndToast(a, R.id.summit_btn));
        assertTrue(a.isFinishing());
        JsonObject stored = server.store().list("incidents").get(0).getAsJsonObject();
        // The stored JSON is compared only up to the ReportedOn field, so that field and
        // everything after it go unchecked. Time "9 : 05 AM" is showStartTime(9, 5), and Building
        // is the office at spinner position 1.
        assertEquals("{\"IncidentID\":1,\"EmployeeID\":\"10002\",\"CategoryID\":\"1\",\"SubCategoryID\":\"12\","
                + "\"Date\":\"2026-02-10\",\"Time\":\"9 : 05 AM\",\"Region\":\"Central\",\"City\":\"Lahore\","
                + "\"Building\":\"Lahore Regional Office\",\"Comments\":\"Wet floor near the lifts\","
                + "\"Attachments\":[\"IR_10002_1.jpg\"]", stored.toString().substring(0, stored.toString().indexOf(",\"ReportedOn\"")));
    }

    @Test
    public void formChecksRunInOrderAndACategoryWithoutSubCategoriesPasses() throws Exception {
        ReadOnlyOPDTest.signIn(server, "bilal.ahmed", "Bilal@123");
        IncidentReporting a = open();
        assertEquals("Please select category", submitAndToast(a, R.id.summit_btn));
        select(a, R.id.select_category, 2);
        assertEquals("Please select sub category", submitAndToast(a, R.id.summit_btn));
        // With the sub category spinner hidden, the sub category check is skipped, and the next
        // submit moves on to the date.
        select(a, R.id.select_category, 3); // "Other" has none: the sub category list goes away
        assertEquals(View.GONE, a.findViewById(R.id.select_sub_category).getVisibility());
        assertEquals("Please enter date", submitAndToast(a, R.id.summit_btn));
        set(a, R.id.date, "2026-02-11");
        assertEquals("Please enter time", submitAndToast(a, R.id.summit_btn));
        set(a, R.id.starttime, "1 : 07 PM");
        assertEquals("Please enter region/city", submitAndToast(a, R.id.summit_btn));
        set(a, R.id.Region_City, "North - Islamabad");
        assertEquals("Please enter comments", submitAndToast(a, R.id.summit_btn));
        set(a, R.id.comments, "Lost badge");
        // the panel was never used, so region and city are empty: the server refuses
        assertEquals("Please enter region", submitAndToast(a, R.id.summit_btn));
        set(a, R.id.region, "North");
        set(a, R.id.city, "Islamabad");
        assertEquals("Your incident has been reported (IR-1)", submitAndToast(a, R.id.summit_btn));
        // A category without sub categories is stored with SubCategoryID "0".
        assertEquals("0", server.store().list("incidents").get(0).getAsJsonObject().get("SubCategoryID").getAsString());

        // Hour 0 shows as 12 AM, hour 12 as 12 PM and hour 13 as 1 PM; minutes are padded to two
        // digits, so 7 shows as 07.
        assertEquals("12 : 05 AM", a.showStartTime(0, 5));
        assertEquals("12 : 30 PM", a.showEndTime(12, 30));
        assertEquals("1 : 07 PM", a.showStartTime(13, 7));
    }

    @Test
    public void aBadKeyGetsTheServersMessages() throws Exception {
        // Stores a session for employee 10002 whose key the stub rejects; toasts are reset before
        // the activity opens so the count below starts at zero.
        ReadOnlyOPDTest.storeUser("10002", "not-a-key");
        ShadowToast.reset();
        IncidentReporting a = Robolectric.buildActivity(IncidentReporting.class).setup().get();
        // the offices answer is plain text, the categories answer carries its msg
        StubBackend.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        // After the rejected answer the category spinner stays empty.
        assertEquals(0, ((Spinner) a.findViewById(R.id.select_category)).getCount());
    }
}
