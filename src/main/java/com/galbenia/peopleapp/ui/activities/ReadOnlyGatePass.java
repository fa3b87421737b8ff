/*
 * Shows one gate pass request as read-only detail and, depending on the intent extras, offers
 * approve/reject, cancel or resubmit actions that post a status change. onCreate reads "DataID"
 * and inflates the layout, then initViews binds the views and at once starts the fetch; its
 * response arrives in appJSONReceivedResponse, which fills seven text views. An if/else chain over
 * the "ReqStatus" and "approval" extras picks which buttons appear, and the first matching branch
 * wins. Every action button calls updateGatePass, whose response shows a toast and closes the
 * screen when the status is 200.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
 * Acts as the AppJson delegate, so both the fetch and the update responses come back to this
 * activity and are told apart by call name.
 */
public class ReadOnlyGatePass extends Header  implements AppJson.AppJSONDelegate {
    /**
     * Detail fields filled from the "Data" object of the fetch response. Type, Category, Serial,
     * Quantity, Description, Origin and Destination map to them one to one.
     */
    private GPTextViewNoHtml GatePassManageSysType, GatePassManageSysCategory, GatePassManageSysSerialNoorStockCode,GatePassManageSysQuantity,GatePassManageSysDescription,GatePassManageSysOrigin,GatePassManageSysDestination;
    private AppJson appJson;
    private SessionManager sessionManager;
    /**
     * Holds the request id used by the fetch. It must be set before initViews runs, or the request
     * would send the empty default.
     */
    private String dataID = "";
    GPTextViewNoHtml submit_btn,Openapprove,Openreject,approve,reject,cancel_btn;
    LinearLayout  reasonlayout;
    private RelativeLayout approvals_btns;
    LinearLayout code_box_approve,code_box_reject;
    ImageView close_approve,back;
    GPEditText purpose_approve,purpose_reject;
    View overlayreject;
    /**
     * Set true when a reason box slides up and false when it slides down, by the open and close
     * listeners below.
     */
    boolean isUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews because initViews ends by calling getgatePassApi, which sends this
        // value.
        dataID = getIntent().getStringExtra("DataID");
        setContentView(R.layout.activity_gate_pass);
        initViews();
        showTitleBar("GatePass Management System");

        // This branch alone lowercases the status, so "Rejected" or "CANCELLED" match here.
        // Because it comes first, a rejected or cancelled request takes this branch even when
        // "approval" is "MyApprovals".
        if (getIntent().getExtras().getString("ReqStatus").toLowerCase().equals("rejected") || getIntent().getExtras().getString("ReqStatus").toLowerCase().equals("cancelled")) {
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.VISIBLE);
            cancel_btn.setVisibility(View.GONE);
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Resubmitting sends REJECT_REQUEST with an empty comment, not an accept code.
                    updateGatePass(ApiConstants.REJECT_REQUEST,"");
                }
            });

        }
        else if (getIntent().getExtras().getString("approval").equals("MyApprovals")) {

            // Reached only when the status is neither rejected nor cancelled. The approval panel
            // replaces the submit button here.
            approvals_btns.setVisibility(View.VISIBLE);
            submit_btn.setVisibility(View.GONE);
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When checkEmpty returns false, the toast asks for a reason and nothing is
                    // sent. Otherwise the typed reason goes out as approverComments.
                    if(!FormValidation.getInstance().checkEmpty(purpose_reject,"")){

                        toast("Please add a reason for rejection");
                        return;

                    }
                    else {
                        updateGatePass(ApiConstants.REJECT_REQUEST,purpose_reject.getText().toString());
                    }
                }
            });

            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Approval has no check, so an empty comment is sent as "".
                        updateGatePass(ApiConstants.ACCEPT_REQUEST,purpose_approve.getText().toString());
                }
            });


            Openreject.setOnClickListener(new View.OnClickListener() { // open rejection box on reject button
                @Override
                public void onClick(View v) {
                    // Show the overlay on the layout
                    slideUp(code_box_reject, overlayreject);  // to expand the reason box and its overlay
                    isUp = true; // to check if the code box is up or not
                }
            });

            back.setOnClickListener(new View.OnClickListener() { //to slide down rejection box
                @Override
                public void onClick(View v) {
                    slideDown(code_box_reject, overlayreject); // to collapse the reason box and its overlay
                    isUp = false;
                }
            });

            // The approve box reuses overlayreject as its overlay, so both reason boxes share one
            // dimming view.
            Openapprove.setOnClickListener(new View.OnClickListener() { // open approval box on approve button
                @Override
                public void onClick(View v) {
                    // Show the overlay on the layout
                    slideUp(code_box_approve, overlayreject);  // to expand the reason box and its overlay
                    isUp = true; // to check if the code box is up or not
                }
            });


            close_approve.setOnClickListener(new View.OnClickListener() { //to slide down approve box
                @Override
                public void onClick(View v) {
                    slideDown(code_box_approve, overlayreject); // to collapse the reason box and its overlay
                    isUp = false;
                }
            });
        }
        else if (getIntent().getExtras().getString("approval").equals("Notification")) {

            // Opened from a notification, the screen shows only the reason layout and hides every
            // action button.
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            reasonlayout.setVisibility(View.VISIBLE);
        }

        else if (getIntent().getExtras().getString("ReqStatus").equals("approval")) {
            // From here on, statuses are compared case-sensitively, so a status differing only in
            // case falls through to the next branch.
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
        }
        else if(getIntent().getExtras().getString("ReqStatus").equals("p")|| getIntent().getExtras().getString("ReqStatus").equals(" ")|| getIntent().getExtras().getString("ReqStatus").equals("w")|| getIntent().getExtras().getString("ReqStatus").equals("f")|| getIntent().getExtras().getString("ReqStatus").equals("a")) {
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateGatePass(ApiConstants.CANCEL_REQUEST,"");
                }
            });
        }
        else if(getIntent().getExtras().getString("ReqStatus").equals("fin. pending") || getIntent().getExtras().getString("ReqStatus").equals("pending")||getIntent().getExtras().getString("ReqStatus").equals("cancelled")|| getIntent().getExtras().getString("ReqStatus").equals("system paid")) {
            // Same cancel-only layout as the branch above, for the longer status words.
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    updateGatePass(ApiConstants.CANCEL_REQUEST,"");
                }
            });
        }

        else if(getIntent().getExtras().getString("ReqStatus").equals("pending for approval") || getIntent().getExtras().getString("ReqStatus").equals("saved/draft") || getIntent().getExtras().getString("ReqStatus").equals("approved") || getIntent().getExtras().getString("ReqStatus").equals("reimbursed")){
            // Final-state statuses show no action at all. A status matching no branch leaves the
            // buttons at their layout defaults.
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        // Passing this as the delegate routes the server replies to appJSONReceivedResponse.
        appJson=new AppJson(this,this);
        // Created before the fetch at the end of this method, because that fetch reads the stored
        // "userobject".
        sessionManager=new SessionManager(this);

        GatePassManageSysType = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysType);
        GatePassManageSysCategory = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysCategory);
        GatePassManageSysSerialNoorStockCode = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysSerialNoorStockCode);
        GatePassManageSysQuantity = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysQuantity);
        GatePassManageSysDescription = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysDescription);
        GatePassManageSysOrigin = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysOrigin);
        GatePassManageSysDestination = (GPTextViewNoHtml) findViewById(R.id.GatePassManageSysDestination);

        Openapprove=findViewById(R.id.Openapprove);
        code_box_approve=findViewById(R.id.code_box_approve);
        close_approve=findViewById(R.id.close_approve);
        purpose_approve = (GPEditText)findViewById(R.id.purpose_approve);
        purpose_reject=findViewById(R.id.purpose_reject);
        submit_btn=(GPTextViewNoHtml)findViewById(R.id.submit_btn);

        approvals_btns =(RelativeLayout)findViewById(R.id.approvals_btns);
        reject =(GPTextViewNoHtml)findViewById(R.id.reject);
        approve =(GPTextViewNoHtml)findViewById(R.id.approve);
        cancel_btn =(GPTextViewNoHtml)findViewById(R.id.cancel_btn);

        Openreject=findViewById(R.id.Openreject);
        overlayreject=findViewById(R.id.overlayreject);
        code_box_reject=findViewById(R.id.code_box_reject);
        back=findViewById(R.id.back);




        // Called last, so every detail text view is bound before any response can set its text.
        getgatePassApi();

    }


   /**
    * Posts the new status for the request, with the given approver comment.
    */
   private void updateGatePass(String reqstatus,String reason){
       // A ReqID extra holding the literal text "null" is sent as "0". For example, "null" becomes
       // "0" and "57" stays "57".
       String requesterId = getIntent().getExtras().getString("ReqID").equals("null") ? "0" : getIntent().getExtras().getString("ReqID");


       RequestParams params = new RequestParams();
       Gson gson=new Gson();
       Type type=new TypeToken<UserModel>() {}.getType();
       // The logged-in user is stored as JSON under "userobject" and is parsed again on each call
       // to get the login key.
       UserModel userModel=gson.fromJson(sessionManager.getStringValue("userobject"),type);
       params.put("key",userModel.getLoginkey());
       params.put("username", sessionManager.getStringValue("uname"));
       // Read again from the intent rather than from dataID. It is the same extra that onCreate
       // copied.
       params.put("DataID",getIntent().getExtras().getString("DataID"));
       params.put("ApplicationStatus",reqstatus);
       params.put("RequesterID",requesterId);
       params.put("ip", "0.0.0.0");
       params.put("approverComments",reason);
       appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEGATEPASS, params, true, false);
       // Logs the params after the call has been handed to AppJson.
       MyLog.e("updatemisc", "" + params);
   }


    /**
     * Fetches the gate pass details for dataID, sending the employee id and login key from the
     * stored user.
     */
    private void getgatePassApi() {
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        params.put("DataID", dataID);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETGATEPASSREQUEST, params, true, false);

        MyLog.e("param_updateprpo", "" + params);
    }



    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName mJCallName) {
        // One callback serves both calls. The call name says which response this is.
        switch (mJCallName) {

            case GETGATEPASSREQUEST:
                MyLog.e("#ROGP",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The fetch reply is checked with the string field "Status" against "200",
                    // while the update reply below uses an integer "status". The two formats are
                    // not interchangeable.
                    if(jsonObject.optString("Status").equals("200")){
                       // getJSONObject throws when "Data" is missing. The catch below then leaves
                       // every field blank, with no message to the user.
                       JSONObject dataObj=jsonObject.getJSONObject("Data");
                            GatePassManageSysType.setText(dataObj.optString("Type"));
                            GatePassManageSysCategory.setText(dataObj.optString("Category"));
                            GatePassManageSysSerialNoorStockCode.setText(dataObj.optString("Serial"));
                            GatePassManageSysQuantity.setText(dataObj.optString("Quantity"));
                            GatePassManageSysDescription.setText(dataObj.optString("Description"));
                            GatePassManageSysOrigin.setText(dataObj.optString("Origin"));
                            GatePassManageSysDestination.setText(dataObj.optString("Destination"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
           break;

            // Last case in the switch, so no break is needed.
            case UPDATEGATEPASS:
                MyLog.e("updategateresponse", "" + response);
                try {
                    // Only a reply whose first non-blank character is '{' is parsed. Any other
                    // text is shown as a failure toast, and an empty reply throws in charAt and
                    // lands in the catch.
                    if (response.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt also accepts a numeric string such as "200". A missing "status"
                        // key throws and is swallowed below.
                        int statusCode=jsonObject.getInt("status");
                        if(statusCode==200){
                            toastSuccess(jsonObject.getString("msg"));
                            // Closing the screen happens only on success. On failure the screen
                            // stays open so the user can retry.
                            finish();
                        }else {
                            toastFailure(jsonObject.getString("msg"));
                        }

                    } else {
                        toastFailure(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

    }



    /**
     * Network failures for both calls are ignored, with no toast and no retry.
     */
    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String message, AppJson.JSONCallName mJCallName) {

    }
}
