/*
 * Sends HR backend calls by name and routes each answer to one delegate. appJSONCallWithCallName
 * builds BASE/api/NAME from ApiConstants.getBaseUrl. The static send, which AppJsonPeoplehub
 * shares, then shows an optional spinner, issues the GET or POST and turns the outcome into an
 * Answer. On success the delegate gets the UTF-8 body; on failure it gets the raw body, never
 * null, and a text. One AsyncHttpClient with a 30 second timeout serves every call an instance
 * makes.
 */
package com.galbenia.peopleapp.ws;

import android.app.Activity;
import android.content.Context;

import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Client of the HR backend: each JSONCallName is sent to BASE/api/NAME, and the answer reaches
 * the delegate on the calling thread.
 */
public class AppJson {

    /**
     * Each constant's name() is used as it stands as the last path segment, mixed case included,
     * so renaming a constant changes the URL called.
     */
    public enum JSONCallName {
        ADVANCEHISTORY, APPLYFORLEAVE, APPROVEREJECTCFT, APPROVE_REJECT_GOAL, BUYAHANDSET,
        CLAIMABLETRIPS, CREATEDRAFTREQUEST, CREATEREQUESTDRAFTTICKET, EDITGOAL, EDITTEAM_EVENT,
        EMPLOYEEACCESSCARD, EXPENSETYPE, FEEDBACKREQUESTON_ROLEEXPECTATION,
        FEEDBACKREQUESTON_VALUES, FLASHREADLIKE, FLASHREADLIKETemp, FLASHSHARE, GETAPPROVALS,
        GETCATEGORIES,
        GETCOREWORKINGHOURS, GETDETAILHYBRIDSCHEDULES, GETEMPLOYEES, GETEVENTHOSPITALITY,
        GETEXPENSECLAIMSTATUSES, GETFEEDBACKQsLIST, GETGATEPASSREQUEST, GETGOALDETAILS,
        GETGOVERMENTEXPENSECATEGORIES, GETGOVERNMENTEXPENSE, GETHOLIDAYS, GETLEAVELIST,
        GETHANDSETS,
        GETLEAVES, GETLEAVETYPES, GETLOVCATEGORIES, GETLOVISSUE, GETLOVLOCATION, GETLOVREGION,
        GETMYAPPROVALS,
        GETMEDICALEXPENSEDATA, GETMISC, GETNEWSDETAILS, GETOPDDEPENDENT, GETPRPO,
        GETREGIONOFFICES, GETSURVEY, GETTEAMEVENTSSUBCATEGORIES, GETTEAMMEMBER,
        GETTICKETITEMS,
        INCIDENTREPORTING, INDIVIDUALTEAMSUMMARY, JAZZITDETAIL, JAZZITUPDATE, LOADCITIES,
        POLICYDETAIL, POSTGOVERMENTEXPENSE, POSTLATESITTINGMEAL, POSTMISC, POSTTEAMEVENT,
        POSTMEDICALEXPENSE,
        PostSurveyFeedback, SIGNIN, STARTSUBMISSION, STARTSUBMISSIONREQUEST,
        SUBMITHYBRIDSCHEDULER, SUBMIT_FEEDBACK_FORROLEEXPECTATION,
        SUBMIT_FEEDBACK_FOR_VALUES_MANAGER, SUBMIT_FEEDBACK_FOR_VALUES_NONMANAGER, TICKETLOCATIONDROPDOWN,
        UPDATEDOMESTICREQUESTSTATUS,
        UPDATEEVENTANDHOSPITALITY, UPDATEGATEPASS, UPDATEGOVTEXPENSE, UPDATEHYBRIDREQUESTSTATUS,
        UPDATEINTERNATIONALREQUESTSTATUS, UPDATELEAVEREQUESTSTATUS, UPDATELSM, UPDATEMEETINGROOM,
        UPDATEMISC, UPDATEPRPO, UPLOADATTACHMENT, WHOLETEAMSUMMARY
    }

    /**
     * Both methods carry the call name, so one delegate can serve several calls and tell their
     * answers apart.
     */
    public interface AppJSONDelegate {
        void appJSONReceivedResponse(String response, JSONCallName callName);

        void appJSONReceivedFailure(byte[] responseBody, String error, JSONCallName callName);
    }

    /** Told the answer of one call: the body on success, else the body and the error. */
    interface Answer {
        /**
         * success picks which delegate method runs; text is the decoded body, or the error's
         * message when no body came back.
         */
        void received(boolean success, byte[] body, String text);
    }

    /**
     * Milliseconds: 30 seconds for ordinary calls and 120 for uploads; package-private so
     * AppJsonPeoplehub reuses them.
     */
    static final int TIMEOUT = 30 * 1000;
    static final int UPLOAD_TIMEOUT = 120 * 1000;

    private final AppJSONDelegate delegate;
    private final Context context;
    private AsyncHttpClient client;

    public AppJson(AppJSONDelegate delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
        client = new AsyncHttpClient();
        // AsyncHttpClient applies this to both connecting and waiting for the response.
        client.setTimeout(TIMEOUT);
    }

    /**
     * Sends the call: by POST when isPost, else by GET with the params in the query string.
     * showLoader shows a spinner over the activity until the answer arrives.
     */
    public void appJSONCallWithCallName(final JSONCallName callName, RequestParams params, boolean showLoader, boolean isPost) {
        // getBaseUrl always ends in "/", so GETLEAVES becomes base + "api/GETLEAVES" with no
        // doubled or missing slash.
        send(context, client, ApiConstants.getBaseUrl(context) + "api/" + callName.name(), params, showLoader, isPost,
                new Answer() {
                    @Override
                    public void received(boolean success, byte[] body, String text) {
                        if (success) delegate.appJSONReceivedResponse(text, callName);
                        else delegate.appJSONReceivedFailure(body, text, callName);
                    }
                });
    }

    static void send(Context context, AsyncHttpClient client, String url, RequestParams params,
                     boolean showLoader, boolean isPost, final Answer answer) {
        // Only an Activity context gets a spinner; with any other context showLoader has no effect
        // and no dialog is built.
        final ProgressLoader loader = showLoader && context instanceof Activity ? new ProgressLoader(context) : null;
        if (loader != null) loader.showHud();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The spinner is hidden before the answer is passed on, in both branches, so the
                // delegate never finds it still up.
                if (loader != null) loader.hideHud();
                answer.received(true, responseBody, text(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (loader != null) loader.hideHud();
                // No answer at all (no connection): an empty body and the error's message.
                String text = responseBody != null ? text(responseBody) : String.valueOf(error.getMessage());
                // A missing body is replaced by an empty array, so delegates can read its length
                // without a null check; String.valueOf above turns a null message into "null".
                answer.received(false, responseBody != null ? responseBody : new byte[0], text);
            }
        };
        // Both verbs take the same RequestParams; GET encodes them in the query string and POST
        // sends them as the request body.
        if (isPost) client.post(context, url, params, handler);
        else client.get(context, url, params, handler);
    }

    /**
     * Decodes as UTF-8; a null body becomes an empty string.
     */
    private static String text(byte[] body) {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }
}
