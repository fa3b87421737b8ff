/*
 * Shows one flex request, with employee name, flex days and comments, found by the "DataID" extra
 * in a FLEXHISTORY reply for the month taken from the "req_date" extra. When "approval" is
 * "MyApprovals", approve and reject panels slide up over a shared overlay. Their submit taps send
 * UPDATEFLEX with "Approved" or "Reverted", the typed comment and the days array kept from the
 * history reply. When "approval" is anything else and "ReqStatus" is "submitted", a cancel button
 * sends CANCELFLEX. All replies come back through AppJsonPeoplehub to appJSONReceivedResponse,
 * keyed by call name.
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
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadOnlyJazzFlex extends Header implements AppJsonPeoplehub.AppJSONDelegate{
    private GPTextViewNoHtml Openapprove,approve, Openreject,reject;
    GPTextViewNoHtml tv_emp_comments,tv_manager_comments;
    GPTextViewNoHtml tv_emp_name, tv_flex_days;
    private GPTextViewNoHtml emp_com,submit_btn,cancel_btn;
    LinearLayout code_box_approve,code_box_reject;
    private RelativeLayout approvals_btns;
    GPEditText purpose_approve, purpose_reject;

    /**
     * datesAray holds "req_date" split on "-". Only element 0 is used, as the month sent with the
     * history request.
     */
    String[] datesAray;
    /**
     * subarray is null until a FLEXHISTORY reply holds a request whose "Request ID" matches
     * DataID. Approve_RejectFlex sends whatever it holds at the moment of the tap.
     */
    JSONArray subarray;

    View overlayreject;
    ImageView back, close_approve;
    AppJsonPeoplehub appJsonPeoplehub;
    SessionManager sessionManager;
    boolean isUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only_jazz_flex);
        showTitleBar("Jazz Flex");
        appJsonPeoplehub=new AppJsonPeoplehub(this,this);
        sessionManager=new SessionManager(this);
        submit_btn=(GPTextViewNoHtml)findViewById(R.id.submit_btn);
        cancel_btn=(GPTextViewNoHtml)findViewById(R.id.cancel_btn);
        approvals_btns=(RelativeLayout)findViewById(R.id.approvals_btns);
        Openreject=(GPTextViewNoHtml) findViewById(R.id.Openreject);
        Openapprove=(GPTextViewNoHtml) findViewById(R.id.Openapprove);
        code_box_reject=(LinearLayout) findViewById(R.id.code_box_reject);
        code_box_approve=(LinearLayout) findViewById(R.id.code_box_approve);
        overlayreject=(View)findViewById(R.id.overlayreject);
        purpose_reject=(GPEditText)findViewById(R.id.purpose_reject);
        purpose_approve=(GPEditText)findViewById(R.id.purpose_approve);
        back=(ImageView)findViewById(R.id.back);
        close_approve=(ImageView)findViewById(R.id.close_approve);
        reject=(GPTextViewNoHtml)findViewById(R.id.reject);
        approve=(GPTextViewNoHtml)findViewById(R.id.approve);
        tv_emp_name=(GPTextViewNoHtml)findViewById(R.id.tv_emp_name);
        tv_flex_days=(GPTextViewNoHtml)findViewById(R.id.tv_flex_days);
        tv_emp_comments=(GPTextViewNoHtml)findViewById(R.id.tv_emp_comments);
        tv_manager_comments=(GPTextViewNoHtml)findViewById(R.id.tv_manager_comments);
        emp_com=(GPTextViewNoHtml)findViewById(R.id.emp_com);
        // split("-") on a value with no hyphen yields a one-element array holding the whole
        // string, so element 0 always exists. The extra itself must be present, or toString-style
        // calls on null throw here.
        datesAray=getIntent().getExtras().getString("req_date").split("-");
        // The history request is sent before the mode-specific listeners are attached. It needs
        // datesAray, so it must stay after the split above.
        FlexHistory();

        // The manager branch takes priority: ReqStatus is read only when approval is not
        // "MyApprovals". If neither condition holds, no visibility is changed and no listener is
        // attached.
        if (getIntent().getExtras().getString("approval").equals("MyApprovals"))
        {
            approvals_btns.setVisibility(View.VISIBLE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reject panel's submit button sends the status "Reverted" with the text
                    // typed into purpose_reject. An empty text becomes "n/a" inside
                    // Approve_RejectFlex.
                    Approve_RejectFlex(purpose_reject.getText().toString(), "Reverted");

                }
            });
            approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Approve_RejectFlex(purpose_approve.getText().toString(), "Approved");

                }
            });
            Openreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both panels slide up over the same overlayreject view, so closing either one
                    // with back or close_approve also lowers that shared overlay.
                    slideUp(code_box_reject, overlayreject);
                    isUp = true;
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideDown(code_box_reject, overlayreject);
                    isUp = false;
                }
            });
            Openapprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideUp(code_box_approve, overlayreject);
                    isUp = true;
                }
            });
            close_approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideDown(code_box_approve, overlayreject);
                    isUp = false;
                }
            });
        }
        else if (getIntent().getExtras().getString("ReqStatus").equals("submitted"))
        {
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelFlex();
                }
            });

        }
    }

    /**
     * The employee whose history is fetched depends on the mode. In manager mode it is the "ReqID"
     * extra, the requester being reviewed. Otherwise it is the logged-in user. loginEmployeeNumber
     * is always the logged-in user.
     */
    private void FlexHistory() {
        RequestParams params=new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {}.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        if (getIntent().getExtras().getString("approval").equals("MyApprovals"))
        {
            params.put("empnum", getIntent().getExtras().getString("ReqID"));
        }
        else
            {
                params.put("empnum", userModel.getEmployeeid());
        }

        params.put("loginEmployeeNumber", userModel.getEmployeeid());
        params.put("requestid",getIntent().getExtras().getString("DataID"));
        params.put("month",datesAray[0]);
        params.put("key",userModel.getLoginkey());

        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.FLEXHISTORY, params, true, true);
        // the login key is left out of the log
        MyLog.e("requesthistoryParam","requestid=" + getIntent().getExtras().getString("DataID") + " month=" + datesAray[0]);
    }

    /**
     * Cancels the request given by DataID for the logged-in employee. The reply is handled in the
     * CANCELFLEX case.
     */
    private void CancelFlex()
    {
        RequestParams params=new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {}.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("requestid", getIntent().getExtras().getString("DataID"));
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());

        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.CANCELFLEX, params, true, true);
        // the login key is left out of the log
        MyLog.e("CFparam", "requestid=" + getIntent().getExtras().getString("DataID"));
    }

    /**
     * Reason and Status come from the tapped panel. The days sent are the subarray captured from
     * the history reply, so they echo back exactly what the server listed for this request.
     */
    private void Approve_RejectFlex(String Reason,String Status)
    {
        RequestParams params=new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {}.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("requestid",getIntent().getExtras().getString("DataID"));
        params.put("days",subarray);
        // An empty comment is replaced before sending. For example, a blank reject box sends
        // "comments" as "n/a" instead of an empty value.
        if (Reason.equals(""))
        {
            Reason="n/a";
        }
        params.put("comments",Reason);
        params.put("empnum",userModel.getEmployeeid());
        params.put("status",Status);
        params.put("key",userModel.getLoginkey());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.UPDATEFLEX, params, true, true);
        // the login key is left out of the log
        MyLog.e("UpdateFlexParam","requestid=" + getIntent().getExtras().getString("DataID") + " status=" + Status);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJsonPeoplehub.JSONCallName callName) {
        switch (callName){
            case FLEXHISTORY:
            {
                MyLog.e("requestflexResponse",response);
                try {
                    // The first two characters must be '[' followed by something other than ']',
                    // so the reply "[]" is skipped and the fields stay blank. A reply shorter than
                    // two characters throws StringIndexOutOfBoundsException, which the catch below
                    // swallows.
                    if (response.trim().charAt(0) == '[' &&
                            response.trim().charAt(1) != ']')
                    {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            // Every element whose "Request ID" equals DataID writes the fields. If
                            // more than one matches, the last one wins, including the subarray
                            // later sent on approve or reject.
                            if (jsonobject.getString("Request ID").equals(getIntent().getExtras().getString("DataID")))
                            {
                                tv_emp_name.setText(jsonobject.getString("Employee Name"));
                                tv_emp_comments.setText(jsonobject.getString("Employee Comments"));
                                // The manager comment and its label are made visible only when the
                                // value is not the text "null". The text is set in either case, so
                                // hidden views still hold it.
                                if (!jsonobject.getString("Manager Comments").equals("null"))
                                {
                                    tv_manager_comments.setVisibility(View.VISIBLE);
                                    emp_com.setVisibility(View.VISIBLE);
                                }
                                tv_manager_comments.setText(jsonobject.getString("Manager Comments"));
                                subarray=jsonobject.getJSONArray("Days");
                                String daytext="";
                                // Each "Flex Day" is followed by a newline. For example, days A
                                // and B give "A\nB\n", one per line with a trailing break.
                                for (int j=0;j<subarray.length();j++)
                                {
                                    JSONObject innerObject=subarray.getJSONObject(j);
                                    String day=innerObject.getString("Flex Day");
                                    daytext=daytext+day+"\n";
                                }
                                tv_flex_days.setText(daytext);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            case UPDATEFLEX:
            {
                MyLog.e("UpdateFlexResponse",response+"");
                try {

                    // A reply that is not a JSON array is shown as raw text. "[]" shows "No record
                    // found", and in both of these cases the screen stays open.
                    if (response.trim().charAt(0) == '[')
                    {
                        if (response.trim().charAt(1) != ']')
                        {
                            JSONArray jsonarray=new JSONArray(response);
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            // Both a Status of 1 and any other Status show the server's "Msg" and
                            // close the screen. A missing "Status" or "Msg" throws into the catch,
                            // and then the screen stays open.
                            if (jsonobject.getInt("Status") == 1)
                            {
                                toast(jsonobject.getString("Msg"));
                                finish();
                            }
                            else
                                {
                                toast(jsonobject.getString("Msg"));
                                finish();
                            }
                        }
                        else
                            {
                            toast("No record found");
                        }
                    } else {

                        toast(response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case CANCELFLEX:
            {
                MyLog.e("CFresponse",response+"");
                try {
                    // Only a [{"Status": 1}] reply is a successful cancel; any other reply is
                    // shown and the screen stays open.
                    JSONObject reply = response.trim().startsWith("[") ? new JSONArray(response).optJSONObject(0) : null;
                    if (reply != null && reply.optInt("Status") == 1) {
                        finish();
                        toast("Request cancelled successfully");
                    } else {
                        toast(reply != null ? reply.optString("Msg") : response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Transport failures are ignored, so a failed history, update or cancel request shows no
     * message and leaves the screen as it was.
     */
    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String errorThrown, AppJsonPeoplehub.JSONCallName callName) {

    }
}
