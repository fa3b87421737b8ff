/*
 * Shows one policy's HTML text in a WebView. onCreate reads the policy model from the intent extra
 * "policy_model", titles the screen with its name and requests the detail with the session's
 * employee ID, the policy ID and the login key. The response handler renders the "PolicyDetail"
 * string from the reply's "Data" object. Any other status or a parse error leaves the page blank.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.PolicyAccModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class EverydayPolicyDetail extends Header implements AppJson.AppJSONDelegate{
    WebView content;
    private PolicyAccModel model;
    AppJson appJson;
    SessionManager sessionManager;

    /**
     * Holds the markup from the last successful reply; it stays "" until then.
     */
    private String html = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_policy_detail);
        // The extra must be present, since its name and ID are used at once for the title and the
        // request.
        model = (PolicyAccModel) getIntent().getSerializableExtra("policy_model");
        showTitleBar(model.getPname());
        appJson = new AppJson(this,this);
        sessionManager = new SessionManager(this);
        content = (WebView) findViewById(R.id.content);
        setUpPolicyDetail();
    }

    public void setUpPolicyDetail(){
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {}.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("PolicyID", model.getPid());
        params.put("Key",userModel.getLoginkey());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POLICYDETAIL,params,true,true);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName methodName) {
        switch (methodName){
            case POLICYDETAIL:
                Log.e("#policyresponse",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This reply uses a capitalised "Status" key, and only the string "200" leads
                    // to rendering.
                    if (jsonObject.optString("Status").equals("200")) {
                        // If "Data" is missing, optJSONObject returns null and the next call
                        // throws, which the catch below absorbs.
                        html = jsonObject.optJSONObject("Data").optString("PolicyDetail");
                        content.setPadding(0, 0, 0, 0);
                        content.setInitialScale(getScale());
                        // The HTML is loaded as inline data with no base URL, so relative links
                        // and images in it have nothing to resolve against.
                        content.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
                        content.getSettings().setBuiltInZoomControls(true);
                        content.getSettings().setDisplayZoomControls(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorResponse, AppJson.JSONCallName methodName) {

    }
}
