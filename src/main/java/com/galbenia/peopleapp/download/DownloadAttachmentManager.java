package com.galbenia.peopleapp.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Sends one DownloadFile through the Android DownloadManager. setDownloadFile must be called
 * before startDownload, because each step reads its context and URL.
 */
public class DownloadAttachmentManager {

    private DownloadFile downloadFile;

    private OnDownloadCompletedCallBack callBack;

    public void setListener(OnDownloadCompletedCallBack callBack) {
        this.callBack = callBack;
    }

    public DownloadFile getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    public void startDownload() {


        DownloadData(getDownloadFile());

    }

    private long DownloadData(DownloadFile downloadFile) {

        long downloadReference;

        // Create request for android download manager
        DownloadManager downloadManager = (DownloadManager) getDownloadFile().getContext().getSystemService(getDownloadFile().getContext().DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getDownloadFile().getUrl()));

        //setting title and description
        request.setTitle("Your download title");
        request.setDescription("Your description");

        // Saves to the app's external Downloads folder under a fixed name. onReceive rebuilds the
        // path from the same folder and name, so the two must stay identical.
        request.setDestinationInExternalFilesDir(getDownloadFile().getContext(), Environment.DIRECTORY_DOWNLOADS, "app_website.jpg");
        //Enqueue download and save the referenceId
        downloadReference = downloadManager.enqueue(request);


        //Now register a receiver to track whether download is complete
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver reads getDownloadFile() when it fires, so the DownloadFile set here must
        // still be set at that point.
        getDownloadFile().getContext().registerReceiver(downloadReceiver, intentFilter);


        return downloadReference;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            File myFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app_website.jpg");

            Toast.makeText(context, "onReceive" + myFile.getAbsolutePath().toString(), Toast.LENGTH_SHORT).show();

            // This callback comes from the DownloadFile, not from setListener.
            if (getDownloadFile().getCallBack() != null)
                getDownloadFile().getCallBack().onFinished(myFile.toString());
        }
    };
}
