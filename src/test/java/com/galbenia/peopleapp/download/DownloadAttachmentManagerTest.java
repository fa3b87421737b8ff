/*
 * Robolectric test that builds a DownloadFile through its builder, hands it to
 * DownloadAttachmentManager, and checks the request queued with the platform DownloadManager. It
 * then sends two ACTION_DOWNLOAD_COMPLETE broadcasts. The first carries an id that does not match
 * and must leave the callback untouched. The second carries the request's own id, sent after its
 * status is set to successful, and must reach the callback.
 */
package com.galbenia.peopleapp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadAttachmentManagerTest {

    @Test
    public void downloadGoesToDownloadManagerAndItsCompletionReachesTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store a path that the test then reads.
        final String[] finished = {null};
        DownloadFile file = new DownloadFile.DownloadBuilder()
                .setUrl("http://localhost/files/policy.pdf")
                .setName("policy")
                .setExtension("pdf")
                .setContext(activity)
                .setCallback(new OnDownloadCompletedCallBack() {
                    @Override
                    public void onFinished(String path) {
                        finished[0] = path;
                    }
                })
                .create();
        DownloadAttachmentManager manager = new DownloadAttachmentManager();
        manager.setDownloadFile(file);
        manager.startDownload();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is queued as soon as startDownload returns, without the looper
        // running.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://localhost/files/policy.pdf", shadowOf(request).getUri().toString());

        // An id one past the request's never matches, so the callback must stay unset.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId() + 1));
        // Registered receivers run on the main looper, so it is idled after each broadcast.
        ShadowLooper.idleMainLooper();
        assertNull(finished[0]);
        // The request is marked successful before the broadcast with its own id is sent.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        ShadowLooper.idleMainLooper();
        assertTrue(finished[0], finished[0].endsWith("/Download/app_website.jpg"));
    }
}
