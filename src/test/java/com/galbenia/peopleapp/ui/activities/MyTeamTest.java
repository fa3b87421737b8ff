/*
 * Tests MyTeam, a manager's view of team and member feedback, after signing in through the
 * ReadOnlyOPDTest helpers. counts() joins ten count views into one digit string so that a whole
 * summary can be compared in one check. pick() lets queued spinner work settle, selects a member
 * through the spinner's listener and waits for that member's counts. clickAndGetExtras() taps a
 * view, checks which activity was started and returns its extras. The tests cover team totals, one
 * member's counts, goals and links, zero counts that open nothing, and the message shown for an
 * unknown login key.
 */
package com.galbenia.peopleapp.ui.activities;

import static com.galbenia.peopleapp.ui.activities.ReadOnlyOPDTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {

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

    private MyTeam open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTeam.class)
                .putExtra("DataID", "5").putExtra("ReqStatus", "p").putExtra("approval", "MyRequests");
        // Builds and fully sets up the screen from an intent carrying the DataID, ReqStatus and
        // approval extras.
        return Robolectric.buildActivity(MyTeam.class, intent).setup().get();
    }

    /** Praise, tip and other counts of: expectations, ways of work, goals, all received. */
    private static String counts(MyTeam a) {
        int[] ids = {R.id.praise_expectation, R.id.tip_expectation, R.id.praise_waysofwork, R.id.tip_waysofwork,
                R.id.other_waysofwork, R.id.praise_goals, R.id.tip_goals, R.id.all_rec_praise, R.id.all_rec_tip, R.id.all_rec_other};
        StringBuilder out = new StringBuilder();
        // The texts are joined with no separator, so "1111111331" means all_rec_praise and
        // all_rec_tip are 3 and the other eight counts are 1; this only reads cleanly while each
        // count is one digit.
        for (int id : ids) out.append(text(a, id));
        return out.toString();
    }

    private static void pick(final MyTeam a, int position, final String expectedCounts) throws Exception {
        // the pick as the spinner reports it, once (Robolectric's setSelection may report it twice,
        // and a second member summary could then land after the next pick)
        Spinner spinner = a.findViewById(R.id.employees_spinner);
        // first the spinner's own report of its first item (on its next layout pass) and the team
        // summary that it asks for again, so that answer can't land after this pick's
        long settled = System.currentTimeMillis() + 1500;
        // For 1.5 seconds of wall time it advances the main looper 50 ms at a time and sleeps 10
        // ms, so server answers from other threads can post back and be run.
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Calls the listener once, directly, with the position also passed as the row id.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        // Waits until the ten counts match the member's expected digit string.
        StubBackend.idleUntil(() -> counts(a).equals(expectedCounts));
    }

    private static Bundle clickAndGetExtras(MyTeam a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        // Takes the next started intent from the shadow; it is null if nothing was started.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getExtras();
    }

    @Test
    public void showsTeamTotalsThenAMembersCountsGoalsAndLinks() throws Exception {
        ReadOnlyOPDTest.signIn(server, "ahmed.khan", "Ahmed@123");
        final MyTeam a = open();
        // Sara, Bilal and Hina's feedback; Sara's praise to Ahmed is not the team's
        StubBackend.idleUntil(() -> counts(a).equals("1111111331"));
        // The spinner holds four entries, and position 0 stands for the team totals (see 317).
        assertEquals(4, ((Spinner) a.findViewById(R.id.employees_spinner)).getAdapter().getCount());

        // Picking position 1 shows that member's counts and name, two rows in the adapter and the
        // give-feedback button.
        pick(a, 1, "1110110311");
        assertEquals("Sara Ali", text(a, R.id.name));
        assertEquals(2, a.adapter.getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.givefeedback).getVisibility());
        assertEquals(View.GONE, a.leadership.getVisibility());

        Bundle history = clickAndGetExtras(a, R.id.praise_goals, FeedbackHistoryDetails.class);
        // The five extras are joined with spaces so a single check covers them all.
        assertEquals("receive_goals 3 10002 P MyTeam", history.getString("HISTORY_TYPE") + " " + history.getString("CATEGORY_ID")
                + " " + history.getString("EMP_ID") + " " + history.getString("TYPE") + " " + history.getString("MyTeam"));
        Bundle feedback = clickAndGetExtras(a, R.id.givefeedback, MyTeamFeedbackLoop.class);
        assertEquals("10002 Sara Ali HR Business Partner No", feedback.getString("emp_id") + " " + feedback.getString("name")
                + " " + feedback.getString("designation") + " " + feedback.getString("is_manager"));
        assertEquals("10002", clickAndGetExtras(a, R.id.other_waysofwork, LeadershipValuesDetails.class).getString("EMP_ID"));
        // performClick runs the listener even though leadership is GONE, so its link can still be
        // checked.
        assertEquals("MyTeam", clickAndGetExtras(a, R.id.leadership, LeadershipScoreboard.class).getString("MyTeam"));
    }

    @Test
    public void zeroCountsTeamTotalsAndMissingGoalsOpenNothing() throws Exception {
        ReadOnlyOPDTest.signIn(server, "ahmed.khan", "Ahmed@123");
        final MyTeam a = open();
        StubBackend.idleUntil(() -> counts(a).equals("1111111331"));
        // Team totals are no links
        a.findViewById(R.id.tip_goals).performClick();
        // A tap on a team total starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        // In "0001001020", praise_goals (the sixth digit) is 0 and tip_goals (the seventh) is 1,
        // which drives the two taps below.
        pick(a, 2, "0001001020");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_goals).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.goals_recycler).getVisibility());
        // A zero count opens nothing.
        a.findViewById(R.id.praise_goals).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // A non-zero tip count opens the history with TYPE "T".
        assertEquals("T", clickAndGetExtras(a, R.id.tip_goals, FeedbackHistoryDetails.class).getString("TYPE"));

        // Going back to position 0 restores the team totals and hides the member-only views.
        pick(a, 0, "1111111331");
        assertEquals(View.GONE, a.findViewById(R.id.give_manager_info_LL).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.givefeedback).getVisibility());
    }

    @Test
    public void unknownLoginKeyShowsTheServersMessage() throws Exception {
        // Stores a user whose login key the stub does not know.
        ReadOnlyOPDTest.storeUser("10001", "not-a-key");
        open();
        // Waits for any toast first, then checks its text.
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
    }
}
