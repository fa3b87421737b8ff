/*
 * Shows one goal, looked up by the "DataID" intent extra, in one of three modes picked in onCreate
 * from the "ReqStatus" and "approval" extras. The modes are an editable form with an update
 * button, a manager view whose two buttons send a status of "2" or "3" with the typed comment, and
 * a plain read-only view. Every mode binds its views first and then calls getDetails. Each request
 * takes the employee id and login key from the user object stored in SessionManager and goes out
 * through AppJson. AppJson answers in appJSONReceivedResponse, tagged with the call name. That
 * switch fills the form from the details reply, or on a successful approve, reject or edit shows
 * the server message and closes the screen.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class ReadOnlyGoals extends Header implements AppJson.AppJSONDelegate {
    /**
     * The view fields are assigned once in onCreate and read later by the click listeners and by
     * appJSONReceivedResponse, so they must all be bound before getDetails is called.
     */
    private GPTextViewNoHtml Openapprove,approve, Openreject,reject,reason,comment_head,target_readOnly;
    private GPEditText goals,purpose_approve,purpose_reject,comments,focus, target;
    private LinearLayout approvals_btns;
    LinearLayout code_box_approve,reasonlayout, code_box_reject;
    View overlayreject;
    private GPTextViewNoHtml yearHead,year,note,update;
    ImageView back, close_approve;
    /**
     * A single AppJson instance carries every request from this screen, and its delegate is this
     * activity, so all replies arrive in appJSONReceivedResponse.
     */
    private AppJson appJson;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only_goals);
        note=(GPTextViewNoHtml)findViewById(R.id.note);
        // The launching intent must carry the string extras "approval", "ReqStatus" and "DataID".
        // A missing one makes these getString(...) calls return null, and the following equals or
        // toLowerCase then throws a NullPointerException.
        if (getIntent().getExtras().getString("approval").equals("MyApprovals"))
        {
            showTitleBar("Goal Request");
        }
        else
        {
            showTitleBar("Edit Goals");
        }
        appJson=new AppJson(this,this);
        sessionManager=new SessionManager(this);
        yearHead=(GPTextViewNoHtml)findViewById(R.id.yearHead);
        year=(GPTextViewNoHtml)findViewById(R.id.year);
        focus=(GPEditText)findViewById(R.id.focus);
        goals=(GPEditText)findViewById(R.id.goals);
        target=(GPEditText)findViewById(R.id.target);
        update=(GPTextViewNoHtml)findViewById(R.id.update);
        approvals_btns=(LinearLayout)findViewById(R.id.approvals_btns);
        approve=(GPTextViewNoHtml)findViewById(R.id.approve);
        Openreject=(GPTextViewNoHtml)findViewById(R.id.Openreject);
        overlayreject=(View)findViewById(R.id.overlayreject);
        code_box_reject=(LinearLayout) findViewById(R.id.code_box_reject);
        back=(ImageView)findViewById(R.id.back);
        Openapprove=(GPTextViewNoHtml)findViewById(R.id.Openapprove);
        code_box_approve=(LinearLayout) findViewById(R.id.code_box_approve);
        close_approve=(ImageView)findViewById(R.id.close_approve);
        purpose_approve=(GPEditText)findViewById(R.id.purpose_approve);
        purpose_reject=(GPEditText)findViewById(R.id.purpose_reject);
        reasonlayout=(LinearLayout) findViewById(R.id.reasonlayout);
        reject=(GPTextViewNoHtml)findViewById(R.id.reject);
        reason=(GPTextViewNoHtml)findViewById(R.id.reason);
        target_readOnly=(GPTextViewNoHtml) findViewById(R.id.target_readOnly);
        comments=(GPEditText)findViewById(R.id.comments);
        comment_head=(GPTextViewNoHtml)findViewById(R.id.comment_head);

        // ReqStatus is matched case-insensitively by substring for "revert" and "cancel", but by
        // exact match for "approval". For example, "Reverted" lowers to "reverted", which contains
        // "revert", so the goal opens in editable mode. "Approval Pending" fails all three tests
        // and falls through to the approval-extra check below.
        if (getIntent().getExtras().getString("ReqStatus").toLowerCase().contains("revert") ||
                getIntent().getExtras().getString("ReqStatus").toLowerCase().contains("cancel") ||
                getIntent().getExtras().getString("ReqStatus").toLowerCase().equals("approval"))
        {
            yearHead.setVisibility(View.GONE);
            year.setVisibility(View.GONE);
            comment_head.setVisibility(View.GONE);
            comments.setVisibility(View.GONE);
            // Only this mode shows the update button and the note and reason areas. The year,
            // comments and approve/reject buttons are hidden because they apply only to the
            // manager view.
            update.setVisibility(View.VISIBLE);
            approvals_btns.setVisibility(View.GONE);
            reasonlayout.setVisibility(View.VISIBLE);
            note.setVisibility(View.VISIBLE);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkEmpty returns false for either field, only the matching prompt is
                    // shown and nothing is sent. The goal is tested before the target, so an empty
                    // goal hides any target problem.
                    if (!FormValidation.getInstance().checkEmpty(goals,""))
                    {
                        toast("Please enter goal");
                    }
                    else if (!FormValidation.getInstance().checkEmpty(target,""))
                    {
                        toast("Please enter target");
                    }
                    else
                    {
                        updateGoals();
                    }
                }
            });
        }

        else
            {

            // This check is reached only when ReqStatus did not select editable mode, so
            // "MyApprovals" decides between the manager view and the plain read-only view.
            if (getIntent().getExtras().getString("approval").equals("MyApprovals"))
            {
                yearHead.setVisibility(View.VISIBLE);
                year.setVisibility(View.VISIBLE);
                note.setVisibility(View.GONE);
                comment_head.setVisibility(View.VISIBLE);
                comments.setVisibility(View.VISIBLE);
                update.setVisibility(View.GONE);
                approvals_btns.setVisibility(View.VISIBLE);
                // Focus and goal are disabled rather than hidden, so the manager still sees the
                // values that getDetails fills in.
                focus.setEnabled(false);
                goals.setEnabled(false);
                reasonlayout.setVisibility(View.GONE);
                // The editable target box is swapped for target_readOnly, which getDetails fills
                // with the same "Target" value.
                target_readOnly.setVisibility(View.VISIBLE);
                target.setVisibility(View.GONE);
                // The read-only target is pinned to exactly seven lines with a vertical scrollbar
                // and ScrollingMovementMethod, so longer text scrolls inside the view instead of
                // growing the layout.
                target_readOnly.setScroller(new Scroller(this));
                target_readOnly.setMaxLines(7);
                target_readOnly.setMinLines(7);
                target_readOnly.setVerticalScrollBarEnabled(true);
                target_readOnly.setMovementMethod(new ScrollingMovementMethod());
                makeTextScrollable(target_readOnly,R.id.target_readOnly);
                Openreject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FormValidation.getInstance().checkEmpty(goals,""))
                        {
                            toast("Please enter goal");
                        }
                        else if (!FormValidation.getInstance().checkEmpty(target,""))
                        {
                            toast("Please enter target");
                        }
                        else
                            {
                            // The "3" status is sent straight from the Openreject tap together
                            // with the current comments text, which may be empty.
                            ApproveRejectGoals("3", comments.getText().toString());


                        }

                    }
                });
                Openapprove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FormValidation.getInstance().checkEmpty(goals,""))
                        {
                            toast("Please enter goal");
                        }
                        else if (!FormValidation.getInstance().checkEmpty(target,""))
                        {
                            toast("Please enter target");
                        }
                        else
                        {
                            // Openapprove sends status "2" with the same comments text. Both
                            // buttons go through ApproveRejectGoals and are answered in the
                            // APPROVE_REJECT_GOAL case.
                            ApproveRejectGoals("2", comments.getText().toString());
                        }

                    }
                });

            }
            else
            {
                // In the plain read-only view every action control is hidden and no click listener
                // is attached, so the screen only displays what getDetails returns.
                yearHead.setVisibility(View.GONE);
                year.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
                comment_head.setVisibility(View.GONE);
                comments.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
                approvals_btns.setVisibility(View.GONE);
                focus.setEnabled(false);
                target_readOnly.setVisibility(View.VISIBLE);
                target.setVisibility(View.GONE);
                goals.setEnabled(false);
                reasonlayout.setVisibility(View.GONE);
                target_readOnly.setScroller(new Scroller(this));
                target_readOnly.setMaxLines(7);
                target_readOnly.setMinLines(7);
                target_readOnly.setVerticalScrollBarEnabled(true);
                target_readOnly.setMovementMethod(new ScrollingMovementMethod());
                makeTextScrollable(target_readOnly,R.id.target_readOnly);
            }
        }
        // This call runs after the mode setup in every branch, so the reply can write into
        // whichever views that mode left visible.
        getDetails();
    }

    /**
     * Builds the approve/reject request from the stored session user and the DataID extra. Status
     * is the GoalStatusId chosen by the tapped button, and Comments is sent as ManagerComments.
     */
    private void ApproveRejectGoals(String Status,String Comments)
    {
        RequestParams params=new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {}.getType();
        // The session must hold a JSON user object under "userobject". If that string is null,
        // Gson returns null and the next line throws.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        // EmployeeManagerId is filled from the same employee id as EmployeeID, namely the
        // logged-in user's own id.
        params.put("EmployeeManagerId",userModel.getEmployeeid());
        params.put("GoalStatusId",Status);
        params.put("GoalId",getIntent().getExtras().getString("DataID"));
        params.put("ManagerComments",Comments);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.APPROVE_REJECT_GOAL,params,true,true);
        // the login key is left out of the log
        MyLog.e("#rejectgoals","GoalId=" + getIntent().getExtras().getString("DataID") + " GoalStatusId=" + Status);
    }
    
    /**
     * Requests the goal's details by GoalID. The reply is handled in the GETGOALDETAILS case,
     * which fills every field this screen shows.
     */
    private void getDetails()
    {
        RequestParams params=new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {}.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("GoalID",getIntent().getExtras().getString("DataID"));

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETGOALDETAILS,params,true,true);
    }

    /**
     * Sends the current text of the focus, target and goal fields for the goal given by DataID. It
     * is reached only from the update button after both checkEmpty tests pass.
     */
    private void updateGoals()
    {
        RequestParams params=new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {}.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("Key", userModel.getLoginkey());
        params.put("KeyFocusArea",focus.getText().toString());
        params.put("Target",target.getText().toString());
        params.put("Goal",goals.getText().toString());
        params.put("GoalID",getIntent().getExtras().getString("DataID"));
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.EDITGOAL,params,true,true);

    }
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        // Every branch parses the reply as a JSON object and catches any exception, so malformed
        // JSON or a missing "Data" array only prints a stack trace and leaves the screen
        // unchanged.
        switch (callName) {
            case GETGOALDETAILS:
            {
                MyLog.e("#goaldetails",response+"");
                try {
                    JSONObject mainobject = new JSONObject(response);
                    // optString turns a numeric Status into its text, so both 200 and "200" count
                    // as success. Any other value shows the server's "Msg".
                    if (mainobject.optString("Status").equals("200")) {
                        // Only the first element of "Data" is read. An empty array throws here,
                        // the catch below takes it, and all fields stay blank.
                        JSONObject innerObject=mainobject.getJSONArray("Data").getJSONObject(0);
                        focus.setText(innerObject.optString("Key_Focus_Area"));
                        goals.setText(innerObject.optString("Goal"));
                        target.setText(innerObject.optString("Target"));
                        year.setText(innerObject.optString("Year"));
                        target_readOnly.setText(innerObject.optString("Target"));

                        // A JSON null comes back from optString as the text "null". Lower-casing
                        // also catches "NULL", and either way the reason view is cleared instead
                        // of showing that word.
                        if (innerObject.optString("Manager_Comment").toLowerCase().equals("null"))
                        {
                            reason.setText("");
                        }
                        else
                            {
                            reason.setText(innerObject.optString("Manager_Comment"));
                        }


                    } else {
                        toast(mainobject.optString("Msg"));
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                }
            }
            break;
            case APPROVE_REJECT_GOAL:
            {
                MyLog.e("#ApproveGoals",response);
                try {
                    JSONObject MainObject=new JSONObject(response);
                    if (MainObject.optString("Status").equals("200"))
                    {
                        JSONObject inner1object=MainObject.getJSONArray("Data").getJSONObject(0);
                        toast(inner1object.optString("Message"));
                        // The screen closes only on success. On a non-200 status the message is
                        // shown and the user stays on the screen and can try again.
                        finish();
                    }
                    else
                    {
                        toast(MainObject.optString("Msg"));
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
            case EDITGOAL:
            {
                Log.e("#editGoals",response);
                try {

                    JSONObject MainObject=new JSONObject(response);
                    if (MainObject.optString("Status").equals("200"))
                    {
                        JSONObject inner1object=MainObject.getJSONArray("Data").getJSONObject(0);
                        // As with approve/reject, the success message is taken from the first
                        // "Data" element, so a 200 reply with an empty "Data" array throws and is
                        // swallowed without closing the screen.
                        toast(inner1object.optString("Message"));
                        finish();
                    }
                    else
                    {
                        toast(MainObject.optString("Msg"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Transport failures are ignored here, so a failed request shows no message and the screen
     * stays as it was.
     */
    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String errorThrown, AppJson.JSONCallName callName) {

    }
}
