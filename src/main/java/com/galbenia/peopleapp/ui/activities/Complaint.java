package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.DesktopAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.ComplainSubChildModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket desktop screen that hosts DesktopAdapter's list of forms; the adapter opens the
 * chosen form from here and shows its messages through this screen. The "type" extra
 * ("complaint" or a request type) is kept in the session as "jazzittype", which the list and the
 * form read.
 */
public class Complaint extends Header implements AppJson.AppJSONDelegate {

    private final List<ComplainSubChildModel> items = new ArrayList<>();
    private DesktopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.setStringValue("jazzittype", getIntent().getStringExtra("type"));

        RecyclerView recyclerView = findViewById(R.id.desktop_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DesktopAdapter(items, this);
        recyclerView.setAdapter(adapter);

        UserModel user = new Gson().fromJson(sessionManager.getStringValue("userobject"), UserModel.class);
        RequestParams params = new RequestParams();
        params.put("EmployeeID", user.getEmployeeid());
        params.put("key", user.getLoginkey());
        new AppJson(this, this).appJSONCallWithCallName(AppJson.JSONCallName.GETTICKETITEMS, params, true, true);
    }

    /** {Status "200", Data: the forms} fills the list; any other status shows its Msg. */
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        try {
            JSONObject answer = new JSONObject(response);
            if (answer.optString("Status").equals("200")) {
                items.addAll(new Gson().<List<ComplainSubChildModel>>fromJson(answer.getJSONArray("Data").toString(),
                        new TypeToken<List<ComplainSubChildModel>>() {
                        }.getType()));
                adapter.notifyDataSetChanged();
            } else {
                toast(answer.optString("Msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("Unable to load the list. Please try again.");
        }
    }
}
