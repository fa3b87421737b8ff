/*
 * Robolectric test that binds three attachment rows, parsed from JSON, to a ViewAttachmentAdapter
 * and clicks each one. A ".pdf" row starts a VIEW intent on its URL, a ".jpg" row shows a dialog,
 * and a ".JPG" row opens nothing.
 */
package com.galbenia.peopleapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.ticketmodels.FeedbackHistoryDetailsAttachmentModel;
import com.galbenia.peopleapp.ui.activities.Applause_FAQ;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewAttachmentAdapterTest {

    @Test
    public void pdfsOpenElsewhereAndPicturesInTheViewer() {
        // Picasso gets its context through this content provider, so registering it lets Picasso
        // be used under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Applause_FAQ screen = Robolectric.buildActivity(Applause_FAQ.class).setup().get();
        List<FeedbackHistoryDetailsAttachmentModel> files = new Gson().fromJson("[{\"title\":\"plan\",\"type\":\".pdf\",\"content\":\"https://f.example/plan.pdf\"},"
                + "{\"title\":\"board\",\"type\":\".jpg\",\"content\":\"https://f.example/board.jpg\"},"
                + "{\"title\":\"scan\",\"type\":\".JPG\",\"content\":\"https://f.example/scan.JPG\"}]",
                new TypeToken<List<FeedbackHistoryDetailsAttachmentModel>>() { }.getType());
        ViewAttachmentAdapter adapter = new ViewAttachmentAdapter(screen, files);
        ViewAttachmentAdapter.MyViewHolder[] rows = new ViewAttachmentAdapter.MyViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // The position doubles as the view type here, and a detached FrameLayout is enough as
            // the parent.
            rows[i] = adapter.createViewHolder(new FrameLayout(screen), i);
            adapter.bindViewHolder(rows[i], i);
        }
        // The label joins title and type, so "plan" and ".pdf" give "plan.pdf".
        assertEquals("plan.pdf", ((TextView) rows[0].itemView.findViewById(R.id.opd_claim_images)).getText().toString());
        rows[0].itemView.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://f.example/plan.pdf", opened.getAction() + " " + opened.getDataString());
        rows[2].itemView.performClick(); // types match case-sensitively: ".JPG" opens nothing
        // No dialog has been shown before this point, so null shows that the uppercase row opened
        // none.
        assertNull(ShadowDialog.getLatestDialog());
        rows[1].itemView.performClick();
        // Only the lowercase ".jpg" row opens the picture dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
