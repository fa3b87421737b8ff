/*
 * Robolectric tests for several smaller screens, namely applause, lost and found, policy detail,
 * handset purchase and access card requests, each run against a newly started stub server. setUp
 * signs the default user in through the stub's SIGNIN and saves the session the screens read;
 * store can later overwrite it with a key the stub rejects. Most checks go through expect, which
 * clears toasts, runs an action, idles until a toast appears and compares its text. Recycler rows
 * are read through row, which lays the list out first because nothing else does so in these tests.
 */
package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StartAppTest;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.models.PolicyAccModel;
import com.galbenia.peopleapp.ui.fragments.LostItemFragment;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import stubserver.StubServer;

/** Applause, lost and found, policy detail, handset and access card requests against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {

    /**
     * Stub server for the current test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Lost and found activity opened by openLostAndFound and read by part, count and report, so
     * those helpers need that call first.
     */
    private LostnFoundItem lnf;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        signIn("sara.ali", "Sara@123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in through the stub's SIGNIN and keeps the user ("userobject", with the name) and "uname". */
    private void signIn(String username, String password) throws Exception {
        // Username and password go into the body without encoding, which holds for the plain
        // values used here.
        JsonObject user = JsonParser.parseString(StubBackend.call(server, "api/SIGNIN", "username=" + username + "&password=" + password)).getAsJsonObject();
        // Keeps only the employee id, login key and name from the sign-in answer.
        store(user.get("EmployeeID").getAsString(), user.get("LoginKey").getAsString(), user.get("Name").getAsString());
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("uname", username);
    }

    /**
     * Writes the session JSON directly without calling the server, which is how tests give a
     * signed-in user a key the stub rejects.
     */
    private static void store(String employeeId, String loginKey, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("employeeid", employeeId);
        user.addProperty("loginkey", loginKey);
        user.addProperty("name", name);
        new SessionManager(RuntimeEnvironment.getApplication()).setStringValue("userobject", user.toString());
    }

    /** Runs the action and waits for the toast that answers it. */
    private static void expect(Runnable action, String toast) throws Exception {
        // Clearing toasts first means the wait can only end on a toast that the action caused.
        ShadowToast.reset();
        action.run();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the latest toast is compared, so with several toasts the last one must match.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String row(RecyclerView list, int position, int id) {
        // Robolectric does not lay the list out, so it is measured and laid out here at 480 by
        // 800, and only rows that fit are given view holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so
        // position must fall within the first screenful.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void applauseMenuOpensItsScreens() {
        Aplause menu = Robolectric.buildActivity(Aplause.class).setup().get();
        // The buttons and the screens they should open are matched by index, so both arrays must
        // stay in the same order.
        int[] buttons = {R.id.FAQ_btn, R.id.Recognize_Other_btn, R.id.My_Recognition_btn};
        Class<?>[] screens = {Applause_FAQ.class, Applause_recognize_other.class, Applause_my_recognization.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myRecognitionListsTheApplausesGivenAndReceived() throws Exception {
        final Applause_my_recognization a = Robolectric.buildActivity(Applause_my_recognization.class).setup().get();
        final RecyclerView given = a.findViewById(R.id.AppMyRecRecycler);
        final RecyclerView received = a.findViewById(R.id.myRecog_recycler);
        // Both lists fill from separate answers, and the wait covers both of them.
        StubBackend.idleUntil(() -> given.getAdapter().getItemCount() == 2 && received.getAdapter().getItemCount() == 1);
        assertEquals("Bilal Ahmed", row(given, 0, R.id.MyRecNameTV));
        assertEquals("3", row(given, 0, R.id.MyRecNoTV));
        assertEquals("Hina Raza", row(given, 1, R.id.MyRecNameTV));
        // The total equals the two applauses given in the first list.
        expect(() -> a.findViewById(R.id.TotalRec_btn).performClick(), "Your Total Recognizations are 2");

        // The top-recognition button shows the panel of applauses received.
        a.findViewById(R.id.TopRec_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_box_myrecog).getVisibility());
        assertEquals("Ahmed Khan", row(received, 0, R.id.recognizer_name));
        assertEquals("Customer First", row(received, 0, R.id.value_name));
        // The first back press only closes the open panel, and the second one finishes the screen.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.code_box_myrecog).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noRecognitionsOrABadKeyShowTheServersWord() throws Exception {
        signIn("bilal.ahmed", "Bilal@123");
        // The same runnable opens a new screen each time, so each toast comes from a fresh load.
        Runnable open = () -> Robolectric.buildActivity(Applause_my_recognization.class).setup();
        expect(open, "No record found");
        // Overwrites the session with a key the stub rejects, keeping the same employee id.
        store("10003", "not-a-key", "Bilal Ahmed");
        expect(open, "Your session has expired, please sign in again");
    }

    private void openLostAndFound() throws Exception {
        // The lost and found lists sit in fragments, and each is awaited until it shows its one
        // stored item.
        lnf = Robolectric.buildActivity(LostnFoundItem.class).setup().get();
        StubBackend.idleUntil(() -> count(R.id.lost_container) == 1 && count(R.id.found_container) == 1);
    }

    private View part(int container, int id) {
        // Reaches into the fragment hosted in container, so the fragment must already be attached
        // and have a view.
        return lnf.getSupportFragmentManager().findFragmentById(container).getView().findViewById(id);
    }

    private int count(int container) {
        // Chooses the recycler id that belongs to the container: the lost list for the lost
        // container and the found list otherwise.
        return ((RecyclerView) part(container, container == R.id.lost_container ? R.id.LostItemRecyclerView
                : R.id.FoundItemRecyclerView)).getAdapter().getItemCount();
    }

    /** Opens the add popup, picks the item type at POSITION once the types are in, and submits. */
    private void report(int add, int spinnerId, int descId, final int submit, int position, String desc, String toast) throws Exception {
        lnf.findViewById(add).performClick();
        final Spinner types = lnf.findViewById(spinnerId);
        // The wait is for the spinner to hold its three types, because selecting earlier would
        // have nothing to pick.
        StubBackend.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        types.setSelection(position);
        // Idling lets the selection listener record the chosen type before the form is submitted.
        ShadowLooper.idleMainLooper();
        ((EditText) lnf.findViewById(descId)).setText(desc);
        expect(() -> lnf.findViewById(submit).performClick(), toast);
    }

    @Test
    public void aReportedLostItemShowsInTheLostList() throws Exception {
        openLostAndFound();
        RecyclerView lost = (RecyclerView) part(R.id.lost_container, R.id.LostItemRecyclerView);
        // Lays the list out so that child 0 exists and can be clicked.
        row(lost, 0, R.id.lf_item);
        lost.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, lnf.findViewById(R.id.LnFItemDetailsPopup).getVisibility());
        assertEquals("Mobile phone", ReadOnlyOPDTest.text(lnf, R.id.item));
        assertEquals("Bilal Ahmed", ReadOnlyOPDTest.text(lnf, R.id.name));
        assertEquals("2026-06-01", ReadOnlyOPDTest.text(lnf, R.id.date));

        // The add form is already filled with the signed-in user's name.
        assertEquals("Sara Ali", ReadOnlyOPDTest.text(lnf, R.id.add_lostempname));
        report(R.id.LostItemAdd_btn, R.id.item_spinner, R.id.add_lostdesc, R.id.lost_itemadd, 2, "Blue lanyard card", "Your lost item has been reported");
        StubBackend.idleUntil(() -> count(R.id.lost_container) == 2);
        LostItemFragment fragment = (LostItemFragment) lnf.getSupportFragmentManager().findFragmentById(R.id.lost_container);
        // The newly reported item is first in the fragment's list, ahead of the stored one.
        assertEquals("Access card", fragment.lostItemModelsList.get(0).getLI_Item());
        assertEquals("Blue lanyard card", fragment.lostItemModelsList.get(0).getDesc());
        // The total label counts the stored item and the new one.
        assertEquals("2 Items", ((TextView) part(R.id.lost_container, R.id.total_items)).getText().toString());
        // A successful report closes the add popup, and the found list stays unchanged.
        assertEquals(View.GONE, lnf.findViewById(R.id.LnFAddItemPopup).getVisibility());
        assertEquals(1, count(R.id.found_container));
    }

    @Test
    public void aReportedFoundItemShowsInTheFoundList() throws Exception {
        openLostAndFound();
        report(R.id.FoundItemAdd_btn, R.id.item_found_spinner, R.id.add_founddesc, R.id.found_itemadd, 0, "Black wallet in the canteen", "Your found item has been reported");
        StubBackend.idleUntil(() -> count(R.id.found_container) == 2);
        assertEquals(1, count(R.id.lost_container));
    }

    @Test
    public void itemReportsNeedAnItemADescriptionAndAValidKey() throws Exception {
        openLostAndFound();
        lnf.findViewById(R.id.LostItemAdd_btn).performClick();
        ((EditText) lnf.findViewById(R.id.add_lostdesc)).setText("Keys");
        expect(() -> lnf.findViewById(R.id.lost_itemadd).performClick(), "Please select an item"); // before the types come
        // A description made only of spaces is refused even though the type was picked.
        report(R.id.LostItemAdd_btn, R.id.item_spinner, R.id.add_lostdesc, R.id.lost_itemadd, 0, "  ", "Please enter some description");

        store("10002", "not-a-key", "Sara Ali");
        expect(() -> Robolectric.buildActivity(LostnFoundItem.class).setup(), "Your session has expired, please sign in again");
    }

    private static EverydayPolicyDetail policy(String id) {
        // The screen takes its title and the id it fetches from the PolicyAccModel passed as an
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EverydayPolicyDetail.class)
                .putExtra("policy_model", new PolicyAccModel(id, "Leave Policy"));
        return Robolectric.buildActivity(EverydayPolicyDetail.class, intent).setup().get();
    }

    @Test
    public void policyDetailShowsThePolicysHtml() throws Exception {
        EverydayPolicyDetail a = policy("1");
        assertEquals("Leave Policy", ReadOnlyOPDTest.text(a, R.id.header_title));
        final WebView content = a.findViewById(R.id.content);
        // The HTML arrives through loadDataWithBaseURL, so the shadow's last call is awaited and
        // then compared.
        StubBackend.idleUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h2>Leave Policy</h2><p>Annual leave is 20 days a year.</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

        EverydayPolicyDetail unknown = policy("9");
        // For an id the server does not know, the loading dialog closes without any HTML being
        // loaded.
        final Dialog loader = ShadowDialog.getLatestDialog();
        StubBackend.idleUntil(() -> !loader.isShowing());
        assertNull(shadowOf((WebView) unknown.findViewById(R.id.content)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aHandsetOnOfferIsBoughtOnce() throws Exception {
        StartAppTest.signIn(StartAppTest.launch(new Bundle()), "sara.ali", "Sara@123");
        final RecyclerView list = Robolectric.buildActivity(Buy_Handset.class).setup().get().findViewById(R.id.handset_recyclerview);
        // The handset list fills from the server, and row 1 is the handset bought below.
        StubBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Redmi Note 13 PKR 65,000", row(list, 1, R.id.mobile_name) + " " + row(list, 1, R.id.mobile_memory));
        final View offered = list.findViewHolderForAdapterPosition(1).itemView;
        expect(() -> offered.findViewById(R.id.BuyBtn).performClick(), "Your request for Redmi Note 13 has been submitted");
        // The stub stores the purchase with the buyer's employee id and username, found by its
        // title.
        JsonObject bought = server.store().find("handsetRequests", "Title", "Redmi Note 13");
        assertEquals("10002 sara.ali", bought.get("EmployeeID").getAsString() + " " + bought.get("Username").getAsString());
        // Clicking the row first asks for confirmation, and the positive button sends a second
        // request, which the server refuses.
        expect(() -> { // the row asks first
            offered.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }, "You have already requested Redmi Note 13");

        store("10002", "not-a-key", "Sara Ali");
        expect(() -> Robolectric.buildActivity(Buy_Handset.class).setup(), "Your session has expired, please sign in again");
    }

    @Test
    public void accessCardRequestLoadsItsListsAndIsSubmitted() throws Exception {
        final EmployeeAccessCardRequest a = Robolectric.buildActivity(EmployeeAccessCardRequest.class).setup().get();
        assertEquals("Sara Ali", ReadOnlyOPDTest.text(a, R.id.EmpName));
        final Spinner issue = a.findViewById(R.id.Issue);
        // The issue spinner fills from the server, and the location list is checked once that has
        // happened.
        StubBackend.idleUntil(() -> issue.getAdapter() != null);
        Spinner location = a.findViewById(R.id.Location);
        assertEquals("Lahore Office", location.getAdapter().getItem(1));
        location.setSelection(1);
        issue.setSelection(1);
        // Idling lets both selection listeners run before submitting.
        ShadowLooper.idleMainLooper();
        ((EditText) a.findViewById(R.id.Description)).setText(" ");
        expect(() -> a.findViewById(R.id.Submit_btn).performClick(), "please enter comments");
        ((EditText) a.findViewById(R.id.Description)).setText("Lost it on the bus");
        expect(() -> a.findViewById(R.id.Submit_btn).performClick(), "Your access card request has been submitted");
        assertTrue(a.isFinishing());

        store("10002", "not-a-key", "Sara Ali");
        // With a rejected key the screen still opens and fills the form, and the failure only
        // shows on submit, which leaves the screen open.
        final EmployeeAccessCardRequest b = Robolectric.buildActivity(EmployeeAccessCardRequest.class).setup().get();
        ((EditText) b.findViewById(R.id.Description)).setText("Lost it on the bus");
        expect(() -> b.findViewById(R.id.Submit_btn).performClick(), "Your session has expired, please sign in again");
        assertFalse(b.isFinishing());
    }
}
