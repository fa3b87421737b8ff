package com.galbenia.peopleapp.download;

/**
 * Told the path of a finished download.
 */
public interface OnDownloadCompletedCallBack {
    void onFinished(String path);
}
