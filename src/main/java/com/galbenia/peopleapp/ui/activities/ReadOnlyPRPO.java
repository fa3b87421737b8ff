/*
 * Shows one request's details, which the server sends as HTML, in a WebView, and lets the user
 * approve or reject the request. onCreate wires two panels that slide up over a shared overlay,
 * then calls setUpPRPO to fetch the details through GETPRPO. Approve or reject calls
 * setUpUpdatePRPO with status "1" or "2" and the typed comment, sent as UPDATEPRPO; a reply with
 * status 200 closes the screen. Both requests carry the DataID extra, the SubTypeId value and
 * credentials from the stored user object.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ReadOnlyPRPO extends Header implements AppJson.AppJSONDelegate {
    GPTextViewNoHtml Openapprove;
    GPTextViewNoHtml Openreject;
    View overlayreject;
    LinearLayout code_box_reject;
    LinearLayout code_box_approve;
    WebView content;
    /**
     * Holds the last details HTML received from GETPRPO; it starts empty.
     */
    private String html = "";
    GPTextViewNoHtml reject;
    ImageView close_approve;
    GPTextViewNoHtml approve;
    GPEditText purpose_reject;
    GPEditText purpose_approve;
    AppJson appJson;
    /**
     * Read from the "SubTypeId" extra. Bundle.getInt returns 0 when the extra is absent, and that
     * 0 is then sent as SubApplicationTypeID.
     */
    private int SubID = 0;
    SessionManager sessionManager;

    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only_prpo);
        sessionManager = new SessionManager(this);
        appJson = new AppJson(ReadOnlyPRPO.this, this);
        showTitleBar(getIntent().getExtras().getString("ApplicationTypeValue"));
        SubID = getIntent().getExtras().getInt("SubTypeId");
        Openreject = (GPTextViewNoHtml) findViewById(R.id.Openreject);
        Openapprove = (GPTextViewNoHtml) findViewById(R.id.Openapprove);
        overlayreject = (View) findViewById(R.id.overlayreject);
        code_box_reject = (LinearLayout) findViewById(R.id.code_box_reject);
        code_box_approve = (LinearLayout) findViewById(R.id.code_box_approve);

        back = (ImageView) findViewById(R.id.back);
        close_approve = (ImageView) findViewById(R.id.close_approve);

        purpose_reject = (GPEditText) findViewById(R.id.purpose_reject);
        purpose_approve = (GPEditText) findViewById(R.id.purpose_approve);

        reject = (GPTextViewNoHtml) findViewById(R.id.reject);
        approve = (GPTextViewNoHtml) findViewById(R.id.approve);
        content = (WebView) findViewById(R.id.content);


        Openreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both panels use overlayreject as their backdrop, so every slideUp and slideDown
                // call passes it along with the panel.
                slideUp(code_box_reject, overlayreject);

            }
        });

        Openapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideUp(code_box_approve, overlayreject);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon closes only the reject panel; the approve panel closes through
                // close_approve.
                slideDown(code_box_reject, overlayreject);
            }
        });


        close_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDown(code_box_approve, overlayreject);
            }
        });


        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Approval needs no comment, so an empty field is sent as an empty comments value.
                setUpUpdatePRPO("1", purpose_approve.getText().toString(), SubID);


            }
        });


        // A rejection needs a reason
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkEmpty reports the field as not filled, the toast shows and no request
                // is sent.
                if (!FormValidation.getInstance().checkEmpty(purpose_reject, "")) {
                    toast("Please add a reason for rejection");
                    return;
                }
                setUpUpdatePRPO("2", purpose_reject.getText().toString(), SubID);
            }
        });


        setUpPRPO();


    }

    @Override
    public void onBackPressed() {

        // Back closes whichever panel is open, checking approve before reject, so each press
        // closes at most one panel. The screen closes only when both panels are hidden.
        if (code_box_approve.getVisibility() == View.VISIBLE) {
            slideDown(code_box_approve, overlayreject);
            return;

        } else if (code_box_reject.getVisibility() == View.VISIBLE) {
            slideDown(code_box_reject, overlayreject);
            return;

        }


        super.onBackPressed();
    }

    public void setUpPRPO() {

        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // Requires the stored user object; its login key and employee id are sent as sessionKey
        // and employeeNumber.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        params.put("dataID", getIntent().getExtras().getString("DataID"));
        params.put("sessionKey", userModel.getLoginkey());
        params.put("employeeNumber", userModel.getEmployeeid());
        params.put("SubApplicationTypeID", SubID);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETPRPO, params, true, true);

        Log.e("param_prpo", params + "");
    }


    /**
     * The SubID parameter shadows the field of the same name; both callers pass the field, so the
     * value is the same.
     */
    public void setUpUpdatePRPO(String status, String comments, int SubID) {

        RequestParams params = new RequestParams();


        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        params.put("dataID", getIntent().getExtras().getString("DataID"));

        params.put("employeeNumber", userModel.getEmployeeid());
        params.put("sessionKey", userModel.getLoginkey());

        params.put("status", status);//1: Approve, 2: Reject
        params.put("comments", comments);

        params.put("SubApplicationTypeID", SubID);


        // The reply is handled in the UPDATEPRPO branch of appJSONReceivedResponse.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEPRPO, params, true, true);

        Log.e("param_updateprpo", params + "");

    }


    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName requestCall) {
        switch (requestCall) {
            case GETPRPO:
                Log.e("prpo_res", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a details string throws into the catch, which only logs, so
                    // the WebView stays blank.
                    html = jsonObject.getString("details");
                    content.setPadding(0, 0, 0, 0);
                    // With a null base URL, relative links and images in the HTML have no base to
                    // resolve against.
                    content.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
                    // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                    content.getSettings().setBuiltInZoomControls(true);
                    content.getSettings().setDisplayZoomControls(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case UPDATEPRPO:
                try {
                    // Replies that do not start with '{' are ignored without a message. An empty
                    // reply makes charAt throw, and that exception is only logged.
                    if (response.trim().charAt(0) == '{') {

                        JSONObject jsonObject = new JSONObject(response);

                        // Only status 200 counts as success: the server's msg is shown and the
                        // screen closes. Any other status keeps the screen open and shows msg as a
                        // failure toast, so the user can try again.
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));
                        }
                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Network failures get no handling, so a failed approve or reject leaves the screen as it was,
     * with no message.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorResponse, AppJson.JSONCallName requestcall) {

    }
}
