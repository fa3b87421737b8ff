package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class ApplauseTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensItsScreens() {
        Aplause menu = Robolectric.buildActivity(Aplause.class).setup().get();
        int[] buttons = {R.id.FAQ_btn, R.id.Recognize_Other_btn, R.id.My_Recognition_btn};
        Class<?>[] screens = {Applause_FAQ.class, Applause_recognize_other.class, Applause_my_recognization.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myRecognitionListsTheApplausesGivenAndReceived() throws Exception {
        MiscSession.signIn(server, "sara.ali", "Sara@123");
        final Applause_my_recognization a = Robolectric.buildActivity(Applause_my_recognization.class).setup().get();
        final RecyclerView given = a.findViewById(R.id.AppMyRecRecycler);
        final RecyclerView received = a.findViewById(R.id.myRecog_recycler);
        StubBackend.idleUntil(() -> given.getAdapter().getItemCount() == 2 && received.getAdapter().getItemCount() == 1);
        given.measure(0, 0);
        given.layout(0, 0, 480, 800);
        assertEquals("Bilal Ahmed", row(given, 0, R.id.MyRecNameTV));
        assertEquals("3", row(given, 0, R.id.MyRecNoTV));
        assertEquals("Hina Raza", row(given, 1, R.id.MyRecNameTV));

        a.findViewById(R.id.TotalRec_btn).performClick();
        assertEquals("Your Total Recognizations are 2", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.TopRec_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.code_box_myrecog).getVisibility());
        received.measure(0, 0);
        received.layout(0, 0, 480, 800);
        assertEquals("Ahmed Khan", row(received, 0, R.id.recognizer_name));
        assertEquals("Customer First", row(received, 0, R.id.value_name));
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.code_box_myrecog).getVisibility());
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noRecognitionsOrABadKeyShowTheServersWord() throws Exception {
        MiscSession.signIn(server, "bilal.ahmed", "Bilal@123");
        openAndExpectToast("No record found");
        MiscSession.store("10003", "not-a-key", "Bilal Ahmed");
        openAndExpectToast("Your session has expired, please sign in again");
    }

    private void openAndExpectToast(String toast) throws Exception {
        ShadowToast.reset();
        Robolectric.buildActivity(Applause_my_recognization.class).setup();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
