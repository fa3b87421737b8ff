/*
 * Shows the logged-in employee's advance request history as a list. onCreate creates an empty
 * list, hands it to the adapter, attaches the adapter to the RecyclerView, and only then calls
 * AdvanceHistory. AdvanceHistory reads the stored user from the session and sends its login key
 * and employee number through AppJson as an ADVANCEHISTORY call. The reply arrives in
 * appJSONReceivedResponse, which parses a JSON array into models, appends them to that same list
 * and notifies the adapter. The failure callback is empty.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.AdvanceRequest3Adapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.AdvanceRequest3Model;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvanceRequest3 extends Header implements AppJson.AppJSONDelegate {

    /**
     * AppJson client built with this activity as its delegate, so replies come back to
     * appJSONReceivedResponse.
     */
    AppJson appJson;
    SessionManager sessionManager;
    /**
     * Shared by reference with the adapter, so rows appear only after this list changes and the
     * adapter is notified.
     */
    private List<AdvanceRequest3Model> lstrequest;
    private RecyclerView recyclerView;
    AdvanceRequest3Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_request3);

        showTitleBar("Advance Request");
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);

        recyclerView = findViewById(R.id.AdvReq3RecyclerView);
        lstrequest = new ArrayList<>();

        // The cast holds because lstrequest was created as an ArrayList just above.
        adapter = new AdvanceRequest3Adapter((ArrayList<AdvanceRequest3Model>) lstrequest, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Sent after the adapter is attached, so the reply has a bound list to fill.
        AdvanceHistory();
    }

    public void AdvanceHistory() {

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type;

        type = new TypeToken<UserModel>() {
        }.getType();
        // The user is stored in the session as JSON under "userobject" and is deserialized on
        // every request.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        params.put("key", userModel.getLoginkey());
        params.put("empnum", userModel.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.ADVANCEHISTORY, params, true, true);

        MyLog.e("param_AH", "" + params);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {

        switch (callName) {

            case ADVANCEHISTORY:
                MyLog.e("AH_response", response);
                try {
                    // The first non-blank character decides the path. "[]" gives "No Record
                    // Found", and any reply not starting with '[' is shown as failure text. "[ ]"
                    // has a space as its second character, so it parses to an empty array and adds
                    // nothing.
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray AH_Array = new JSONArray(response);


                            for (int i = 0; i < AH_Array.length(); i++) {
                                JSONObject jObj = AH_Array.getJSONObject(i);
                                // getInt and getString throw on a missing key. The catch below
                                // then skips notifyDataSetChanged, so rows already appended stay
                                // in the list but are not redrawn.
                                AdvanceRequest3Model advanceRequest3Model = new AdvanceRequest3Model(
                                        jObj.getInt("ID"),
                                        jObj.getInt("advance_type_id"),
                                        jObj.getString("Submission Date"),
                                        jObj.getString("Purpose"),
                                        jObj.getString("Employee Name"),
                                        jObj.getString("Emp #"),
                                        jObj.getInt("Installments"),
                                        jObj.getInt("Amount"),
                                        jObj.getString("Advance Type"),
                                        jObj.getString("Approval Status"));
                                // Each reply appends, so a second call would add its rows after
                                // the existing ones.
                                lstrequest.add(advanceRequest3Model);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            toastFailure("No Record Found");
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String call, AppJson.JSONCallName callName) {

    }
}
