package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.ExpandableListViewAdapterApproval;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.MyRequestModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen that sign-in opens. A push's survey comes in the extra "spm". It lists the
 * signed-in user's pending approvals, grouped by request type.
 */
public class JazzHome extends Header implements AppJson.AppJSONDelegate {

    /** The home tile that opened the current screen ("MLP", "AFL"), read by the screens. */
    public static String from = "";

    private ExpandableListView approvals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jazz_home);
        showTitleBar("Home");
        approvals = (ExpandableListView) findViewById(R.id.approvals);
        UserModel userModel = new Gson().fromJson(new SessionManager(this).getStringValue("userobject"), UserModel.class);
        RequestParams params = new RequestParams();
        params.put("Key", userModel.getLoginkey());
        new AppJson(this, this).appJSONCallWithCallName(AppJson.JSONCallName.GETMYAPPROVALS, params, true, true);
    }

    /** GETMYAPPROVALS: {status, msg, approvals: {group title: [request, ...]}}; the list shows its groups. */
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("status") == 200) {
                LinkedHashMap<String, List<MyRequestModel>> requests = new Gson().fromJson(jsonObject.getJSONObject("approvals").toString(),
                        new TypeToken<LinkedHashMap<String, List<MyRequestModel>>>() {
                        }.getType());
                approvals.setAdapter(new ExpandableListViewAdapterApproval(this, new ArrayList<>(requests.keySet()), requests));
            } else {
                toastFailure(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            toastFailure(response);
        }
    }
}
