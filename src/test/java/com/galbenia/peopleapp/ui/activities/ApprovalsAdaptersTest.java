/*
 * Drives the signed-in manager's home screen against the stub backend and checks the approvals
 * list end to end. It covers pending requests grouped by type with their counts, approving and
 * rejecting from a row, and opening a read-only screen. After each decision it checks the backend
 * store's record of it. The tap helper is the shared step for every decision: it clicks a row
 * button and returns the toast that answers it.
 */
package com.galbenia.peopleapp.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StartAppTest;
import com.galbenia.peopleapp.StubBackend;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home screen's approvals: the manager's pending requests by type, approved or rejected on a row. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsAdaptersTest {

    /** Clicks the row's view and waits for the toast that answers it. */
    static String tap(View row, int id) throws Exception {
        // Cleared first so the wait below ends only on the toast this click causes, not on one
        // left from an earlier step.
        ShadowToast.reset();
        row.findViewById(id).performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the toast, drains the main looper so any list update queued with it has run before
        // the caller looks at the adapter.
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void managerDecidesPendingRequestsOnTheHome() throws Exception {
        StubServer server = StubBackend.start();
        try {
            // Picasso's provider is registered by hand so image loading in the rows has a context
            // under Robolectric.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent next = StartAppTest.signIn(StartAppTest.launch(new Bundle()), "ahmed.khan", "Ahmed@123");
            JazzHome home = Robolectric.buildActivity(JazzHome.class, next).setup().get();
            ExpandableListView list = home.findViewById(R.id.approvals);
            // The adapter is set only after the stub server answers, so the test waits for it
            // instead of reading it straight after setup.
            StubBackend.idleUntil(() -> list.getExpandableListAdapter() != null);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            StringBuilder groups = new StringBuilder();
            // Each group contributes "name count, ", so nine groups give the nine-part string
            // below, trailing separator included.
            for (int g = 0; g < adapter.getGroupCount(); g++) groups.append(adapter.getGroup(g)).append(" ").append(adapter.getChildrenCount(g)).append(", ");
            assertEquals("Leaves 2, Domestic travel 1, International travel 1, Meeting rooms 1, Government expenses 1, PR/PO 2, Gate passes 2, Goals 2, CFT projects 1, ",
                    groups.toString());
            list.expandGroup(0);
            shadowOf(getMainLooper()).idle();
            // Child views count visible rows, so after expanding group 0, index 0 is its header
            // and index 1 its first request.
            assertEquals("Sara Ali Annual Leave", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText() + " "
                    + ((TextView) list.getChildAt(1).findViewById(R.id.total_leaves)).getText());
            assertEquals("Leave request approved", tap(list.getChildAt(1), R.id.yesLayout));
            assertEquals("Approved", server.store().find("leaves", "LeaveID", "1").get("Status").getAsString());
            assertEquals(1, adapter.getChildrenCount(0));
            // The approved row has left the group, so index 1 is now the second leave request.
            assertEquals("Leave request rejected", tap(list.getChildAt(1), R.id.noLayout));
            assertEquals("Rejected", server.store().find("leaves", "LeaveID", "2").get("Status").getAsString());
            assertEquals("Domestic travel", adapter.getGroup(0)); // the emptied group goes
            list.expandGroup(0);
            shadowOf(getMainLooper()).idle();
            list.getChildAt(1).findViewById(R.id.mainlayout).performClick();
            Intent read = shadowOf(home).getNextStartedActivity();
            assertEquals(ReadOnlyDomestic.class.getName() + " 1", read.getComponent().getClassName() + " " + read.getStringExtra("DataID"));
            list.collapseGroup(0);
            // With Leaves gone the groups are Domestic travel, International travel, Meeting rooms
            // and Government expenses. Collapsing group 0 leaves headers at indexes 0 to 3, so the
            // first expense claim sits at index 4.
            list.expandGroup(3);
            shadowOf(getMainLooper()).idle();
            assertEquals("Government expense claim approved", tap(list.getChildAt(4), R.id.yesLayout));
            assertEquals("Approved", server.store().find("govtClaims", "DataID", "3").get("Status").getAsString());
        } finally {
            // In finally so the stub server stops even when an assertion fails.
            server.stop();
        }
    }
}
