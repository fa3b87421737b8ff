/*
 * Shows one medical expense claim in read-only form. onCreate reads the session and the intent
 * extras, sends a GETMEDICALEXPENSEDATA request, and picks which action buttons to show from the
 * "approval" and "ReqStatus" extras. The claim's header text, expense rows and attachments arrive
 * in appJSONReceivedResponse. That method fills the two lists the RecyclerView adapters were built
 * on, then tells each adapter to redraw. When the screen was reached from a push login, back
 * navigation also opens JazzHome.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.ReadOnlyCompleteDataAdapter;
import com.galbenia.peopleapp.adapter.ReadOnlyOPDClaimImagesAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.OpdDataModel;
import com.galbenia.peopleapp.models.OpdModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadOnlyOPD extends Header implements AppJson.AppJSONDelegate {
    GPTextViewNoHtml Openapprove;
    GPTextViewNoHtml Openreject;
    View overlayreject;
    LinearLayout code_box_reject;
    LinearLayout code_box_approve;
    GPTextViewNoHtml reject;
    GPTextViewNoHtml approve;
    GPTextViewNoHtml submit_btn;
    GPTextViewNoHtml cancel_btn;
    SessionManager sessionManager;
    ImageView back;
    boolean isUp = false;
    AppJson appJson;
    /**
     * Backs opdAdapter: onCreate points this field and the adapter at the same ArrayList, so
     * attachments added here appear once notifyDataSetChanged runs.
     */
    public List<OpdModel> lstopdimamges;
    private RelativeLayout approvals_btns;

    GPTextViewNoHtml reason;
    LinearLayout reasonlayout;

    /**
     * Shares its ArrayList with completedataAdapter in the same way, one entry per expense row.
     */
    public List<OpdDataModel> lstOpdData;

    public ReadOnlyCompleteDataAdapter completedataAdapter;


    public LoadMoreRecyclerView images_recyclerview;
    public LoadMoreRecyclerView complete_data_recyclerview;

    private GPTextViewNoHtml total_amount, status, comments;


    public ReadOnlyOPDClaimImagesAdapter opdAdapter;


    @Override
    public void onBackPressed() {
        // fromPushLogin is static, so it is cleared after JazzHome opens; later back presses then
        // take the normal path, and super.onBackPressed still closes this screen.
        if (ApiConstants.fromPushLogin) {
            gotoActivity(JazzHome.class, true);
            ApiConstants.fromPushLogin = false;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only_opd);
        showTitleBar("Medical Expense Claim");
        appJson = new AppJson(this,this);
        // Must be created before setUpMedicalService, which reads the stored user object and user
        // name from it.
        sessionManager = new SessionManager(this);
        // The request goes out before the lists below exist, and the response handler adds to
        // lstOpdData and lstopdimamges, so the response must not be delivered before onCreate
        // returns.
        setUpMedicalService();
        images_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.images_recyclerview);
        complete_data_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.complete_data_recyclerview);

        total_amount = (GPTextViewNoHtml) findViewById(R.id.total_amount);
        status = (GPTextViewNoHtml) findViewById(R.id.status);
        comments = (GPTextViewNoHtml) findViewById(R.id.comments);

        this.approvals_btns = (RelativeLayout) findViewById(R.id.approvals_btns);
        reject = (GPTextViewNoHtml) findViewById(R.id.reject);
        approve = (GPTextViewNoHtml) findViewById(R.id.approve);
        submit_btn = (GPTextViewNoHtml) findViewById(R.id.submit_btn);
        cancel_btn = (GPTextViewNoHtml) findViewById(R.id.cancel_btn);
        Openreject = (GPTextViewNoHtml) findViewById(R.id.Openreject);
        Openapprove = (GPTextViewNoHtml) findViewById(R.id.Openapprove);
        overlayreject = (View) findViewById(R.id.overlayreject);
        code_box_reject = (LinearLayout) findViewById(R.id.code_box_reject);
        code_box_approve = (LinearLayout) findViewById(R.id.code_box_approve);
        back = (ImageView) findViewById(R.id.back);

        reason = (GPTextViewNoHtml) findViewById(R.id.reason);
        reasonlayout = (LinearLayout) findViewById(R.id.reasonlayout);

        // Button visibility depends on where the screen was opened from and on the request status
        if(getIntent().getExtras().getString("approval").equals("MyApprovals")){
            // The "approval" extra must be present, because both of these tests call equals on it
            // directly and a missing value throws.
            approvals_btns.setVisibility(View.VISIBLE);
        } else if(getIntent().getExtras().getString("approval").equals("Notification")){
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            reasonlayout.setVisibility(View.VISIBLE);

        } else if(getIntent().getExtras().getString("ReqStatus").toLowerCase().equals("rejected") ||   getIntent().getExtras().getString("ReqStatus").toLowerCase().equals("cancelled")){
            // Reached only when "approval" is neither value. This test lowercases the status, so
            // "Rejected" or "CANCELLED" both land here and show only the submit button.
            approvals_btns.setVisibility(View.GONE);
            submit_btn.setVisibility(View.VISIBLE);
            cancel_btn.setVisibility(View.GONE);
        }   else{
            // The tests below compare ReqStatus exactly, without lowercasing, so "p" shows the
            // cancel button but "P" matches nothing. A status that matches no branch keeps the
            // visibility set in the layout.
            if(getIntent().getExtras().getString("ReqStatus").equals("approval")){
                approvals_btns.setVisibility(View.GONE);

                submit_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.GONE);
                reasonlayout.setVisibility(View.VISIBLE);

            } else if(getIntent().getExtras().getString("ReqStatus").equals("p") || getIntent().getExtras().getString("ReqStatus").equals(" ") || getIntent().getExtras().getString("ReqStatus").equals("w") || getIntent().getExtras().getString("ReqStatus").equals("f") || getIntent().getExtras().getString("ReqStatus").equals("a")) {
                approvals_btns.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.VISIBLE);

                // The cancel listener just closes the screen.
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

            } else if(getIntent().getExtras().getString("ReqStatus").equals("fin. pending") || getIntent().getExtras().getString("ReqStatus").equals("pending") || getIntent().getExtras().getString("ReqStatus").equals("cancelled") || getIntent().getExtras().getString("ReqStatus").equals("system paid")) {
                approvals_btns.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.VISIBLE);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }else if(getIntent().getExtras().getString("ReqStatus").equals("pending for approval") || getIntent().getExtras().getString("ReqStatus").equals("saved/draft") || getIntent().getExtras().getString("ReqStatus").equals("approved") || getIntent().getExtras().getString("ReqStatus").equals("reimbursed")){
                approvals_btns.setVisibility(View.GONE);
                submit_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.GONE);

            }



        }


        List<OpdModel> list = new ArrayList<>();

        lstopdimamges  =list;
        // The cast holds because list was created as an ArrayList just above.
        opdAdapter = new ReadOnlyOPDClaimImagesAdapter(this, (ArrayList<OpdModel>) list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        images_recyclerview.setLayoutManager(mLayoutManager);
        images_recyclerview.setItemAnimator(new DefaultItemAnimator());
        images_recyclerview.setAdapter(opdAdapter);

        images_recyclerview.setNestedScrollingEnabled(false);


        List<OpdDataModel> list1 = new ArrayList<>();

        lstOpdData  =list1;

        completedataAdapter = new ReadOnlyCompleteDataAdapter(getApplicationContext(), list1);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        complete_data_recyclerview.setLayoutManager(llm);
        complete_data_recyclerview.setItemAnimator(new DefaultItemAnimator());
        complete_data_recyclerview.setAdapter(completedataAdapter);

        complete_data_recyclerview.setNestedScrollingEnabled(false);

    }

    private void setUpMedicalService() {


        RequestParams param = new RequestParams();

        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // Requires a user object saved as JSON under "userobject"; if none is stored, Gson returns
        // null and the getter calls below throw.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        param.put("Key", userModel.getLoginkey());
        param.put("DataID", getIntent().getExtras().getString("DataID"));
        param.put("username", sessionManager.getStringValue("uname"));
        param.put("employeeId", userModel.getEmployeeid());


        // The reply comes back through appJSONReceivedResponse under GETMEDICALEXPENSEDATA.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETMEDICALEXPENSEDATA, param, true, true);

        MyLog.e("medicalparam", param + "");
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName requestCall) {
        switch (requestCall) {

            case GETMEDICALEXPENSEDATA:
                MyLog.e("...medical", response + "");
                try {

                    // An empty or all-blank reply makes charAt throw, and the catch turns that
                    // into the generic load-failure toast. A reply not starting with '{' is shown
                    // to the user as is.
                    if (response.trim().charAt(0) == '{') {

                        // Only the exact trimmed body "{}" counts as no record. "{ }" with a space
                        // goes on to parsing, where the missing keys throw into the catch.
                        if(response.trim().charAt(1)=='}'){
                            toastFailure("No record found");

                        }else {

                            JSONObject obj = new JSONObject(response);

                            // Any missing key throws JSONException into the catch, and fields
                            // already set before that key keep their new text.
                            status.setText(obj.getString("status_value"));
                            total_amount.setText(obj.getString("claim_amount"));
                            comments.setText(obj.getString("claim_description"));


                            JSONArray jsonArray = obj.getJSONArray("Expenses");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // expense_amount uses optInt, so a missing or non-numeric amount
                                // becomes 0. dependent_id uses getInt, so a missing id aborts the
                                // rest of the load. The last three arguments are always empty
                                // strings.
                                OpdDataModel opm = new OpdDataModel(json.getString("expense_date"), json.getString("claim_type_name"), json.getString("dependent_name"), json.getString("relation_name"), json.optInt("expense_amount"), json.getInt("dependent_id"), "", "", "");
                                // Rows are appended, not replaced, so a second response would add
                                // to the rows already shown.
                                lstOpdData.add(opm);
                            }

                            completedataAdapter.notifyDataSetChanged();

                            // Attachments are parsed only after the expense rows were added and
                            // redrawn, so a failure from here on still leaves the expense list
                            // visible.
                            JSONArray jsonArray2 = obj.getJSONArray("OPDAttachments");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject json = jsonArray2.getJSONObject(i);
                                OpdModel opm = new OpdModel(json.getString("FileName"), json.getString("FileUrl"));
                                lstopdimamges.add(opm);

                            }

                            opdAdapter.notifyDataSetChanged();


                        }
                    }else{


                        toastFailure(response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    toastFailure("Unable to load claim details");
                }
                break;
        }
    }

    /**
     * Failed calls get no handling: no message is shown and both lists stay empty.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorResponse, AppJson.JSONCallName requestcall) {

    }
}
