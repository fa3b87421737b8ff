package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.ReadOnlyOPDTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.adapter.ApprovalsAdapter;
import com.galbenia.peopleapp.models.ApprovalsModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The approvals list's rows on the home screen: approve/reject per application type, and opening. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsAdaptersTest {

    private StubServer server;
    private JazzHome home;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        signIn(server, "ahmed.khan", "Ahmed@123");
        home = Robolectric.buildActivity(JazzHome.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A row as the server lists it; the flex days ride in phoneSetTaskID. */
    static String json(String type, String sub, int dataId, String requester) {
        return "{fromUser:'Sara Ali',title:'Annual leave',fromDate:'2026-02-09',toDate:'2026-02-11',requestDate:'2d',"
                + "applicationTypeID:'" + type + "',subApplicationTypeID:'" + sub + "',dataID:" + dataId + ",requestStatus:'Pending',"
                + "requesterID:'" + requester + "',phoneSetTaskID:'2026-02-16',applicationTypeValue:'Purchase Requisition',imageName:''}";
    }

    /** Row 0 of the list, bound by a new adapter on the home screen. */
    View bind(List<ApprovalsModel> rows) {
        ApprovalsAdapter adapter = new ApprovalsAdapter(home, rows);
        ApprovalsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /** Binds row 0 of the list, clicks the view and waits for the toast (null: none came). */
    String tap(List<ApprovalsModel> rows, int id) throws Exception {
        return tap(bind(rows), id);
    }

    static String tap(View row, int id) throws Exception {
        ShadowToast.reset();
        row.findViewById(id).performClick();
        if (id == R.id.mainlayout) return null;
        for (int i = 0; i < 75 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sara asks for a flex day (request 1) through the stub; the manager signs back in. */
    void saraAsksForFlex() throws Exception {
        signIn(server, "sara.ali", "Sara@123");
        String key = new Gson().fromJson(new SessionManager(home).getStringValue("userobject"), UserModel.class).getLoginkey();
        new URL("http://localhost:" + server.port() + "/peoplehub/NEWFLEX?key=" + key + "&days="
                + URLEncoder.encode("[{\"flex_date\":\"Feb 16, 2026\"}]", "UTF-8")).openStream().close();
        signIn(server, "ahmed.khan", "Ahmed@123");
    }

    List<ApprovalsModel> rows(String type, String sub, int dataId) {
        List<ApprovalsModel> rows = new ArrayList<>();
        rows.add(new Gson().fromJson(json(type, sub, dataId, "10002"), ApprovalsModel.class));
        return rows;
    }

    @Test
    public void managerApprovesALeaveRow() throws Exception {
        List<ApprovalsModel> rows = rows("3", "0", 1);
        View row = bind(rows);
        assertEquals("Sara Ali Annual leave 2026-02-09  - 2026-02-11 2d", ((TextView) row.findViewById(R.id.name)).getText() + " "
                + ((TextView) row.findViewById(R.id.total_leaves)).getText() + " " + ((TextView) row.findViewById(R.id.start_date)).getText()
                + " " + ((TextView) row.findViewById(R.id.end_date)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText());
        assertEquals("Leave request approved", tap(row, R.id.yesLayout));
        assertEquals(0, rows.size());
        // The stored leave is decided now
        assertEquals("This request is already approved", tap(rows("3", "0", 1), R.id.noLayout));
    }

    @Test
    public void eachApplicationTypeGoesToItsService() throws Exception {
        saraAsksForFlex();
        // type, sub type, data id, the toast, rows left
        String[][] cases = {
                {"2", "2", "1", "International travel request approved", "0"}, {"2", "null", "1", "Domestic travel request approved", "0"},
                {"5", "0", "1", "Meeting room booking approved", "0"}, {"11", "0", "1", "Late sitting meal claim not found", "1"},
                {"12", "0", "1", "Event and hospitality claim not found", "1"}, {"13", "0", "1", "Miscellaneous claim not found", "1"},
                {"14", "0", "1", "Miscellaneous claim not found", "1"}, {"15", "0", "1", "Government expense claim not found", "1"},
                {"16", "0", "1", "Your request has been submitted", "0"}, {"17", "0", "1", "Purchase Requisition PR-1042 approved", "0"},
                {"16", "0", "9", "No record found", "1"}, {"16", "0", "1", "This request is already approved", "1"},
                {"3", "0", "2", "Leave request approved", "0"}, {"4", "0", "1", null, "1"}, {"8", "0", "1", null, "1"}};
        for (String[] c : cases) {
            List<ApprovalsModel> rows = rows(c[0], c[1], Integer.parseInt(c[2]));
            assertEquals(c[0] + "/" + c[2], c[3], tap(rows, R.id.yesLayout));
            assertEquals(c[0] + "/" + c[2], Integer.parseInt(c[4]), rows.size());
        }
        signIn(server, "sara.ali", "Sara@123");
        assertEquals("Only the requester's line manager can approve or reject this request", tap(rows("5", "0", 1), R.id.noLayout));
    }

    @Test
    public void rowsOpenTheirReadOnlyScreens() throws Exception {
        String[][] cases = {{"2", "2", "ReadOnlyInternational"}, {"2", "0", "ReadOnlyDomestic"}, {"3", "0", "ReadOnlyApplyForLeaves"},
                {"4", "0", "ReadOnlyApplyForJob"}, {"5", "0", "ReadOnlyBookAMeetingRoom"}, {"8", "0", "ReadOnlyOPD"},
                {"11", "0", "ReadOnlyLateSittingMeal"}, {"12", "0", "ReadOnlyEventAndHospitality"}, {"13", "0", "ReadOnlyMiscellaneous"},
                {"14", "0", "ReadOnlyMiscellaneous"}, {"15", "0", "ReadOnlyClaimGovtExpense"}, {"16", "0", "ReadOnlyJazzFlex"},
                {"17", "0", "ReadOnlyPRPO"}};
        for (String[] c : cases) {
            tap(rows(c[0], c[1], 7), R.id.mainlayout);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(c[0], "com.galbenia.peopleapp.ui.activities." + c[2], intent.getComponent().getClassName());
            assertEquals(c[0].equals("4") ? "Annual leave" : "7", intent.getStringExtra("DataID"));
            assertEquals("MyApprovals pending 10002", intent.getStringExtra("approval") + " " + intent.getStringExtra("ReqStatus")
                    + " " + intent.getStringExtra("ReqID"));
            if (c[0].equals("16")) assertEquals("2026-02-16", intent.getStringExtra("req_date"));
            if (c[0].equals("17")) assertEquals("Purchase Requisition", intent.getStringExtra("ApplicationTypeValue"));
        }
        tap(rows("99", "0", 7), R.id.mainlayout);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
