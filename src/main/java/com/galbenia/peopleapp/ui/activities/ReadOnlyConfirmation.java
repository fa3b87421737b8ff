/*
 * Shows the details of one request, chosen by the "DataID" intent extra, and lets the user approve
 * or reject it with a written reason. When the screen is created, setUpConfirmation sends a
 * GETPRPO call. The session key and employee number for that call come from the user JSON stored
 * in SessionManager. The reply's "details" HTML is drawn in a WebView. The approve and reject
 * buttons sit in two sliding boxes that share one overlay; each sends an UPDATEPRPO call with its
 * status and comment. Both calls come back through appJSONReceivedResponse, which tells them apart
 * by call name, and a reply with status 200 closes the screen.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Registers itself as the AppJson delegate, so every server reply for both calls arrives in
 * appJSONReceivedResponse on this instance.
 */
public class ReadOnlyConfirmation extends Header implements AppJson.AppJSONDelegate {
    SessionManager sessionManager;
    AppJson appJson;
    WebView content;
    GPEditText purpose_approve,purpose_reject;
    GPTextViewNoHtml reject,approve,Openreject,Openapprove;
    LinearLayout code_box_reject,code_box_approve;
    View overlayreject;
    ImageView back,close_approve;
    /**
     * Holds the last "details" HTML received from GETPRPO; it stays empty until that call
     * succeeds.
     */
    private String html="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only_confirmation);
        sessionManager = new SessionManager(ReadOnlyConfirmation.this);
        // The second argument makes this activity the receiver of AppJson responses.
        appJson = new AppJson(ReadOnlyConfirmation.this, this);
        showTitleBar("Confirmation");
        Openreject = (GPTextViewNoHtml) findViewById(R.id.Openreject);
        Openapprove = (GPTextViewNoHtml) findViewById(R.id.Openapprove);
        overlayreject = findViewById(R.id.overlayreject);
        code_box_reject = (LinearLayout) findViewById(R.id.code_box_reject);
        code_box_approve = (LinearLayout) findViewById(R.id.code_box_approve);
        back = (ImageView) findViewById(R.id.back);
        close_approve = (ImageView) findViewById(R.id.close_approve);
        purpose_reject = (GPEditText) findViewById(R.id.purpose_reject);
        purpose_approve = (GPEditText) findViewById(R.id.purpose_approve);
        reject = (GPTextViewNoHtml) findViewById(R.id.reject);
        approve = (GPTextViewNoHtml) findViewById(R.id.approve);
        content = (WebView) findViewById(R.id.content);

        // Both boxes slide in over the same overlayreject view, and each has its own close button
        // that slides it back down with that same overlay.
        Openreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideUp(code_box_reject, overlayreject);

            }
        });
        Openapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp(code_box_approve, overlayreject);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDown(code_box_reject, overlayreject);
            }
        });
        close_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDown(code_box_approve, overlayreject);
            }
        });

        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkEmpty returns false, no request is sent and the box stays open;
                // otherwise the comment text is read again and sent with the accept status.
                if (!FormValidation.getInstance().checkEmpty(purpose_approve, "")) {
                    toast("Please enter reason for approval");
                } else {
                    setUpUpdateConfirmation(ApiConstants.ACCEPT_REQUEST, purpose_approve.getText().toString());
                }

            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as approve, but it reads the reject field and sends the reject
                // status.
                if (!FormValidation.getInstance().checkEmpty(purpose_reject, "")) {
                    toast("Please enter reason for rejection");
                } else {
                    setUpUpdateConfirmation(ApiConstants.REJECT_REQUEST, purpose_reject.getText().toString());
                }

            }
        });


        // Runs on every onCreate, so a recreated activity fetches the details again.
        setUpConfirmation();

    }

    /**
     * Requires an intent extras bundle that holds "DataID", and a stored "userobject" JSON string.
     * If no such string is stored, Gson returns null and getLoginkey throws.
     */
    public void setUpConfirmation() {

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // Parses the stored user JSON again on each call rather than keeping it in a field, so it
        // always reads the current session values.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("dataID", getIntent().getExtras().getString("DataID"));
        params.put("sessionKey", userModel.getLoginkey());
        params.put("employeeNumber", userModel.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETPRPO, params, true, true);
        MyLog.e("param_prpo", "" + params);
    }

    /**
     * status is ACCEPT_REQUEST or REJECT_REQUEST, as passed by the buttons; comments is the reason
     * typed by the user, already checked as non-empty.
     */
    public void setUpUpdateConfirmation(String status, String comments) {

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("dataID", getIntent().getExtras().getString("DataID"));
        params.put("employeeNumber", userModel.getEmployeeid());
        params.put("sessionKey", userModel.getLoginkey());
        params.put("status", status);
        params.put("comments", comments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEPRPO, params, true, true);
        MyLog.e("param_updateprpo", "" + params);
    }


    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        switch (callName) {
            case GETPRPO:
                MyLog.e("prpo_res", response);
                try {

                    // A body that is not JSON, or has no "details" key, throws here and ends in
                    // the failure toast, leaving the WebView blank.
                    JSONObject jsonObject = new JSONObject(response);
                    html = jsonObject.getString("details");
                    content.setPadding(0, 0, 0, 0);
                    // The initial scale comes from getScale. Built-in zoom is on but its on-screen
                    // buttons are hidden, so zooming works only by pinch.
                    content.setInitialScale(getScale());
                    // With a null base URL, relative links or images in the HTML have no site to
                    // resolve against.
                    content.loadDataWithBaseURL(null,html, "text/HTML", "UTF-8", null);
                    content.getSettings().setBuiltInZoomControls(true);
                    content.getSettings().setDisplayZoomControls(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    toastFailure("Unable to load details, please try again");
                }

                break;
            case UPDATEPRPO:
                try {

                    // Only a body starting with '{' is parsed; any other body is shown as the failure
                    // message, and an empty body throws into the catch.
                    if (response.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 200 counts as success. For example, status 400 shows the
                        // server's "msg", and the screen and open box stay in place so the user
                        // can try again.
                        if (jsonObject.getInt("status") == 200) {

                            toastSuccess(jsonObject.getString("msg"));
                            // Closing the screen ends the flow, returning to whatever screen
                            // started it.
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));

                        }

                    } else {
                        toastFailure(response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    toastFailure("Unable to update request, please try again");
                }


                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName callName) {

    }



    @Override
    public void onBackPressed() {

        // An open approve/reject box is closed first instead of leaving the screen
        if (code_box_approve.getVisibility() == View.VISIBLE) {
            slideDown(code_box_approve, overlayreject);
            return;
        } else if (code_box_reject.getVisibility() == View.VISIBLE) {
            slideDown(code_box_reject, overlayreject);
            return;
        }
        // Reached only when neither box is visible, so leaving the screen takes one more back
        // press after a box is closed.
        super.onBackPressed();
    }
}
