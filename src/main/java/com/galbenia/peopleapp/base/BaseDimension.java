package com.galbenia.peopleapp.base;

import android.os.Bundle;
import android.view.View;

import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the question-and-answer feedback screens (WaysOfWork): loads the feedback questions
 * (GETFEEDBACKQsLIST, answered to the screen) and submits the answers with their attachments
 * (SUBMIT_FEEDBACK_FOR_VALUES_MANAGER); a submit that went through closes the screen.
 */
public class BaseDimension extends Header implements AppJson.AppJSONDelegate, View.OnClickListener {

    protected SessionManager sessionManager;
    private AppJson appJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);
    }

    protected void getQsList() {
        UserModel user = getUserObject();
        RequestParams params = new RequestParams();
        params.put("EmployeeID", user.getEmployeeid());
        params.put("Key", user.getLoginkey());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETFEEDBACKQsLIST, params, true, true);
    }

    /**
     * Sends the three answers about EMPID with the files; ANONYMOUS is "1" to hide the sender,
     * F_ID the feedback request being answered ("" for none), PROJECTID the CFT project (0 for
     * none).
     */
    protected void submitfeedbackForWorkWaysLineManager(File[] files, String empid, String anonymous, String ans1, String ans2,
                                                        String ans3, String F_ID, int projectID) {
        UserModel user = getUserObject();
        RequestParams params = new RequestParams();
        params.put("EmployeeID", user.getEmployeeid());
        params.put("Key", user.getLoginkey());
        params.put("ToEmployeeID", empid);
        params.put("AnonymousMark", anonymous);
        params.put("Answer1", ans1);
        params.put("Answer2", ans2);
        params.put("Answer3", ans3);
        params.put("FeedbackID", F_ID);
        params.put("ProjectID", projectID);
        try {
            params.put("", files, "multipart/form-data", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("An attached file could not be opened");
            return;
        }
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.SUBMIT_FEEDBACK_FOR_VALUES_MANAGER, params, true, true);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        if (callName == AppJson.JSONCallName.SUBMIT_FEEDBACK_FOR_VALUES_MANAGER) {
            try {
                JSONObject root = new JSONObject(response);
                toast(root.optString("Msg"));
                if (root.optString("Status").equals("200")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The screens handle their own views' clicks. */
    @Override
    public void onClick(View v) {
    }
}
