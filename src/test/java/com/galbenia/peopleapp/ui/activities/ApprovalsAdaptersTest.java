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
import com.galbenia.peopleapp.adapter.ExpandableListViewAdapterApproval;
import com.galbenia.peopleapp.models.ApprovalsModel;
import com.galbenia.peopleapp.models.MyRequestModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/** The approvals lists' rows on the home screen: approve/reject per application type, and opening. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsAdaptersTest {

    private StubServer server;
    private JazzHome home;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        signIn(server, "ahmed.khan", "Ahmed@123");
        Robolectric.setupContentProvider(PicassoProvider.class);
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

    /** The expandable list over groups of the given titles, each holding rows (type, sub type, data id). */
    ExpandableListViewAdapterApproval expandable(List<String> groups, HashMap<String, List<MyRequestModel>> children,
                                                 String group, String[]... rows) {
        if (!groups.contains(group)) groups.add(group);
        List<MyRequestModel> list = new ArrayList<>();
        for (String[] r : rows) list.add(new Gson().fromJson(json(r[0], r[1], Integer.parseInt(r[2]), "10002"), MyRequestModel.class));
        children.put(group, list);
        return new ExpandableListViewAdapterApproval(home, groups, children);
    }

    View child(ExpandableListViewAdapterApproval adapter, int group, int child) {
        return adapter.getChildView(group, child, false, null, new FrameLayout(home));
    }

    @Test
    public void managerApprovesFromTheGroupedList() throws Exception {
        List<String> groups = new ArrayList<>();
        HashMap<String, List<MyRequestModel>> children = new HashMap<>();
        expandable(groups, children, "Gate pass", new String[] {"22", "0", "1"});
        ExpandableListViewAdapterApproval adapter = expandable(groups, children, "Leaves", new String[] {"3", "0", "1"}, new String[] {"3", "0", "2"});
        View header = adapter.getGroupView(0, true, null, new FrameLayout(home));
        assertEquals("Gate pass  (1)", ((TextView) header.findViewById(R.id.textViewGroup)).getText().toString());
        adapter.getGroupView(1, true, null, new FrameLayout(home));
        View row = child(adapter, 0, 0);
        assertEquals("Sara Ali", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Gate pass approved", tap(row, R.id.yesLayout));
        // the emptied group goes, the other stays
        assertEquals(Arrays.asList("Leaves"), groups);
        assertEquals("Leave request rejected", tap(child(adapter, 0, 1), R.id.noLayout));
        assertEquals(1, children.get("Leaves").size());
        assertEquals("This request is already rejected", tap(child(expandable(groups, children, "Leaves", new String[] {"3", "0", "2"}), 0, 0), R.id.yesLayout));
    }

    @Test
    public void eachGroupedApplicationTypeGoesToItsService() throws Exception {
        saraAsksForFlex();
        // type, sub type, data id, yes or no, the toast
        String[][] cases = {
                {"2", "2", "1", "y", "International travel request approved"}, {"2", "0", "1", "n", "Domestic travel request rejected"},
                {"5", "0", "1", "y", "Meeting room booking approved"}, {"11", "0", "1", "n", "Late sitting meal claim not found"},
                {"12", "0", "1", "y", "Event and hospitality claim not found"}, {"23", "0", "1", "y", "Miscellaneous claim not found"},
                {"15", "0", "1", "y", "Government expense claim not found"}, {"16", "0", "1", "n", "Flex request reverted"},
                {"16", "0", "1", "y", "Request not submitted"}, {"16", "0", "9", "y", "No record found"},
                {"17", "2", "1", "y", "Request not found"}, {"17", "1", "1", "n", "Purchase Requisition PR-1042 rejected"},
                {"22", "0", "2", "y", "Gate pass approved"}, {"24", "0", "4", "n", "Goal reverted"}, {"24", "0", "2", "y", "Goal approved"},
                {"24", "0", "2", "y", "This request is already approved"}, {"33", "0", "1", "y", "CFT project approved"},
                {"33", "0", "1", "n", "This request is already approved"}, {"4", "0", "1", "y", null}, {"25", "0", "1", "y", null}};
        for (String[] c : cases) {
            ExpandableListViewAdapterApproval adapter = expandable(new ArrayList<>(), new HashMap<>(), "Requests", new String[] {c[0], c[1], c[2]});
            assertEquals(c[0] + "/" + c[2], c[4], tap(child(adapter, 0, 0), c[3].equals("y") ? R.id.yesLayout : R.id.noLayout));
        }
        // types without swipe actions show the info icon on both sides
        View row = child(expandable(new ArrayList<>(), new HashMap<>(), "Requests", new String[] {"31", "0", "1"}), 0, 0);
        assertEquals(R.drawable.approval_info, shadowOf(((android.widget.ImageView) row.findViewById(R.id.reject_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.thumbsdown, shadowOf(((android.widget.ImageView) child(expandable(new ArrayList<>(), new HashMap<>(), "Requests",
                new String[] {"3", "0", "1"}), 0, 0).findViewById(R.id.reject_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void groupedRowsOpenTheirScreens() throws Exception {
        String[][] cases = {{"2", "2", "ReadOnlyInternational"}, {"2", "1", "ReadOnlyDomestic"}, {"3", "0", "ReadOnlyApplyForLeaves"},
                {"4", "0", "ReadOnlyApplyForJob"}, {"5", "0", "ReadOnlyBookAMeetingRoom"}, {"8", "0", "ReadOnlyOPD"},
                {"11", "0", "ReadOnlyLateSittingMeal"}, {"12", "0", "ReadOnlyEventAndHospitality"}, {"23", "0", "ReadOnlyMiscellaneous"},
                {"14", "0", "ReadOnlyMiscellaneous"}, {"15", "0", "ReadOnlyClaimGovtExpense"}, {"16", "0", "ReadOnlyJazzFlex"},
                {"17", "2", "ReadOnlyPRPO"}, {"19", "0", "Resignation"}, {"20", "0", "ReadOnlyConfirmation"}, {"22", "0", "ReadOnlyGatePass"},
                {"24", "0", "ReadOnlyGoals"}, {"25", "0", "ReadOnlyFeedbakOnGoal"}, {"26", "0", "ReadOnlyFeedbackloop"},
                {"27", "0", "ReadOnlyFeedbackloop"}, {"28", "0", "ReplyOnFeedbackApproval"}, {"30", "0", "ReadOnlyJazzIT"},
                {"31", "0", "Training"}, {"32", "0", "ReadOnlyS2PForm"}, {"33", "0", "ReadOnlyCFT"}};
        for (String[] c : cases) {
            tap(child(expandable(new ArrayList<>(), new HashMap<>(), "Requests", new String[] {c[0], c[1], "7"}), 0, 0), R.id.mainlayout);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(c[0], "com.galbenia.peopleapp.ui.activities." + c[2], intent.getComponent().getClassName());
            assertEquals(c[0].equals("4") ? "Annual leave" : "7", intent.getStringExtra("DataID"));
            assertEquals("MyApprovals pending 10002", intent.getStringExtra("approval") + " " + intent.getStringExtra("ReqStatus")
                    + " " + intent.getStringExtra("ReqID"));
            if (c[0].equals("17")) assertEquals(2, intent.getIntExtra("SubTypeId", 0));
            if (c[0].equals("30")) assertEquals("Annual leave", intent.getStringExtra("title"));
            if (c[0].equals("23")) assertEquals("23", intent.getStringExtra("AppID"));
        }
    }
}
