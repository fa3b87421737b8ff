package com.galbenia.peopleapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.StubBackend;
import com.galbenia.peopleapp.adapter.BuyAHandsetAdapter;
import com.galbenia.peopleapp.models.BuyAHandsetModel;
import com.galbenia.peopleapp.models.PolicyAccModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** Policy detail, handset requests and access card requests against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MiscRequestsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
        MiscSession.signIn(server, "sara.ali", "Sara@123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static EverydayPolicyDetail policy(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EverydayPolicyDetail.class)
                .putExtra("policy_model", new PolicyAccModel(id, "Leave Policy"));
        return Robolectric.buildActivity(EverydayPolicyDetail.class, intent).setup().get();
    }

    @Test
    public void policyDetailShowsThePolicysHtml() throws Exception {
        final EverydayPolicyDetail a = policy("1");
        assertEquals("Leave Policy", ReadOnlyOPDTest.text(a, R.id.header_title));
        final WebView content = a.findViewById(R.id.content);
        StubBackend.idleUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h2>Leave Policy</h2><p>Annual leave is 20 days a year.</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

        final EverydayPolicyDetail unknown = policy("9");
        final Dialog loader = ShadowDialog.getLatestDialog();
        StubBackend.idleUntil(() -> !loader.isShowing());
        assertNull(shadowOf((WebView) unknown.findViewById(R.id.content)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void buyingAHandsetOnceAndOnlyOnesOnOffer() throws Exception {
        Buy_Handset host = Robolectric.buildActivity(Buy_Handset.class).setup().get();
        BuyAHandsetAdapter adapter = new BuyAHandsetAdapter(host, Arrays.asList(
                new BuyAHandsetModel("Galaxy A55", "PKR 120,000"), new BuyAHandsetModel("Nokia 3310", "PKR 9,000")));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        BuyAHandsetAdapter.MyViewHolder offered = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(offered, 0);
        BuyAHandsetAdapter.MyViewHolder other = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(other, 1);

        buyAndExpect(offered, "Your request for Galaxy A55 has been submitted");
        buyAndExpect(offered, "You have already requested Galaxy A55");
        buyAndExpect(other, "This handset is not on offer");
    }

    private static void buyAndExpect(BuyAHandsetAdapter.MyViewHolder holder, String toast) throws Exception {
        ShadowToast.reset();
        ((FrameLayout) holder.itemView.findViewById(R.id.BuyBtn)).performClick();
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
