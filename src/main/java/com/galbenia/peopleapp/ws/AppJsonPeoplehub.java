/*
 * Sends the backend's people hub calls to BASE/peoplehub/NAME, with its own call names and
 * delegate type. The sending, spinner and failure handling all come from AppJson.send; this class
 * only maps each Answer to its delegate.
 */
package com.galbenia.peopleapp.ws;

import android.content.Context;

import com.galbenia.peopleapp.utils.ApiConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Client of the backend's people hub: each JSONCallName is sent to BASE/peoplehub/NAME, the
 * same way as AppJson.
 */
public class AppJsonPeoplehub {

    public enum JSONCallName {
        ADDFOUNDITEM, ADDLOSTITEM, CANCELFLEX, FLEXHISTORY, FLEXHISTORYMONTHS, FOUNDITEMS,
        GETAPPLAUSESBYEMPLOYEE, GETEMPRECOGNITIONSRECOGNIZER, ITEMSFORSELECTION, LOSTITEMS,
        NEWFLEX, UPDATEFLEX
    }

    public interface AppJSONDelegate {
        void appJSONReceivedResponse(String response, JSONCallName callName);

        void appJSONReceivedFailure(byte[] responseBody, String error, JSONCallName callName);
    }

    private final AppJSONDelegate delegate;
    private final Context context;
    private AsyncHttpClient client;

    public AppJsonPeoplehub(AppJSONDelegate delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
        client = new AsyncHttpClient();
        client.setTimeout(AppJson.TIMEOUT);
    }

    /** A fresh client with the longer timeout of uploads. */
    public void setClient() {
        // Calls made after this by the instance wait up to 120 seconds; requests already in flight
        // stay on the old client and its 30 second limit.
        client = new AsyncHttpClient();
        client.setTimeout(AppJson.UPLOAD_TIMEOUT);
    }

    public void appJSONCallWithCallName(final JSONCallName callName, RequestParams params, boolean showLoader, boolean isPost) {
        AppJson.send(context, client, ApiConstants.getBaseUrl(context) + "peoplehub/" + callName.name(), params, showLoader, isPost,
                new AppJson.Answer() {
                    @Override
                    public void received(boolean success, byte[] body, String text) {
                        // The delegate has its own type, so these call names never reach an
                        // AppJson delegate.
                        if (success) delegate.appJSONReceivedResponse(text, callName);
                        else delegate.appJSONReceivedFailure(body, text, callName);
                    }
                });
    }
}
