/*
 * Downloads one file through Android's DownloadManager and hands its saved path to a callback once
 * the system reports completion. setDownloadFile must come before startDownload, because the
 * download step reads the context and URL from the stored DownloadFile. Starting a download
 * enqueues a request, keeps the returned id in downloadId and registers downloadReceiver on the
 * DownloadFile's context. The receiver matches broadcasts against that id, unregisters itself,
 * checks the download's status and, on success, passes the local path to the callback held by the
 * DownloadFile.
 */
package com.galbenia.peopleapp.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class DownloadAttachmentManager {

    private DownloadFile downloadFile;

    private OnDownloadCompletedCallBack callBack;

    /**
     * Stays -1 until a request is enqueued; onReceive ignores any completion broadcast whose id
     * differs from it.
     */
    private long downloadId = -1;

    public void setListener(OnDownloadCompletedCallBack callBack) {
        this.callBack = callBack;
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * Precondition: a DownloadFile with a non-null context must already be set, or the download
     * step throws NullPointerException.
     */
    public void startDownload() {


        DownloadData(getDownloadFile());

    }

    /**
     * Returns the DownloadManager id of the enqueued request, which is also kept in downloadId for
     * the receiver to match.
     */
    private long DownloadData(DownloadFile downloadFile) {

        long downloadReference;

        // Create request for android download manager
        DownloadManager downloadManager = (DownloadManager) getDownloadFile().getContext().getSystemService(getDownloadFile().getContext().DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getDownloadFile().getUrl()));

        //setting title and description
        request.setTitle("Your download title");
        request.setDescription("Your description");

        // Saves to the app's external Downloads folder under a fixed name. onReceive reads the
        // final path back from the DownloadManager, since the system may rename the file.
        request.setDestinationInExternalFilesDir(getDownloadFile().getContext(), Environment.DIRECTORY_DOWNLOADS, "app_website.jpg");
        //Enqueue download and save the referenceId
        downloadReference = downloadManager.enqueue(request);
        // Stored before the receiver is registered, so the first completion broadcast can already
        // be matched against it.
        downloadId = downloadReference;


        //Now register a receiver to track whether download is complete
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // onReceive unregisters through getDownloadFile().getContext(), so the DownloadFile must
        // still hold this same context when the download finishes.
        getDownloadFile().getContext().registerReceiver(downloadReceiver, intentFilter);


        return downloadReference;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
            // Unregistering on the first matching broadcast means each startDownload call delivers
            // at most one result.
            getDownloadFile().getContext().unregisterReceiver(this);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor == null) return;
            File myFile = null;
            // myFile stays null when the query returns no row or the status is anything but
            // successful, for example STATUS_FAILED, and the method then returns without a toast
            // or callback.
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                myFile = new File(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
            // Closed before the null check below, so the cursor is released on both the success
            // and failure paths.
            cursor.close();
            if (myFile == null) return;

            Toast.makeText(context, "onReceive" + myFile.getAbsolutePath().toString(), Toast.LENGTH_SHORT).show();

            // The callback comes from the DownloadFile's builder, not from the callBack field set
            // by setListener.
            if (getDownloadFile().getCallBack() != null)
                getDownloadFile().getCallBack().onFinished(myFile.toString());
        }
    };
}
