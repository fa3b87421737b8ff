/*
 * Decodes the "lstimages" JSON extra into upload names and fills the read-only summary from the
 * other extras. The submit tap turns the same extras, plus the session's user, into
 * POSTMEDICALEXPENSE parameters. Whether the claim is for a dependent is decided once in onCreate,
 * and that choice picks the DependentID sent. A reply object with status 200 shows its message and
 * closes this step; any other reply stays on the screen with a failure toast.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.OpdModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OPD claim's second step, opened by MedicalExpense with the expense it collected (extras
 * amount, date, expenceType, patient, relationship, expname, patname, cmnts, lstimages). It shows
 * the expense and submits the claim (POSTMEDICALEXPENSE) with the names that the attachments'
 * uploads were given.
 */
public class OPD_claim_expense extends Header implements AppJson.AppJSONDelegate {

    private AppJson appJson;
    private SessionManager sessionManager;
    /**
     * Filled once in onCreate; both the attachments text and the request's claimImageName are
     * built from these names.
     */
    private final List<String> imagesListToSend = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opd_claim_expense);
        LeftMenuClick();
        showLeftMenuTitleBar("OPD Expense Claim");
        appJson = new AppJson(this, this);
        sessionManager = new SessionManager(this);

        // Needs the extras, with "lstimages" holding a JSON array of OpdModel, and "relationship"
        // and the other string extras present.
        final Bundle extras = getIntent().getExtras();
        List<OpdModel> images = new Gson().fromJson(extras.getString("lstimages"), new TypeToken<List<OpdModel>>() {
        }.getType());
        // Only each attachment's name is kept, in the order MedicalExpense sent them.
        for (OpdModel image : images) {
            imagesListToSend.add(image.getName());
        }
        // MedicalExpense clears the relationship when the expense type takes no patient; the
        // patient extras then still hold the last pick, and the claim is the employee's own.
        final boolean forDependent = !extras.getString("relationship").isEmpty();
        ((TextView) findViewById(R.id.date)).setText(extras.getString("date"));
        ((TextView) findViewById(R.id.expense_type)).setText(extras.getString("expname"));
        ((TextView) findViewById(R.id.patient)).setText(forDependent
                ? extras.getString("patname") + " (" + extras.getString("relationship") + ")" : "Self");
        ((TextView) findViewById(R.id.amount)).setText(extras.getString("amount"));
        ((TextView) findViewById(R.id.comments)).setText(extras.getString("cmnts"));
        ((TextView) findViewById(R.id.attachments)).setText(TextUtils.join("\n", imagesListToSend));

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a dependent, the int extra "patient" becomes the DependentID, e.g.
                // relationship "Spouse" with patient 12 sends 12. With an empty relationship, 0 is
                // sent whatever "patient" holds.
                submitClaim(extras, forDependent ? extras.getInt("patient") : 0);
            }
        });
    }

    /**
     * Collects all parameters at tap time: credentials and employee id from the session, expense
     * fields from the extras, and dependentId as chosen by the caller.
     */
    private void submitClaim(Bundle extras, int dependentId) {
        RequestParams params = new RequestParams();
        UserModel userModel = new Gson().fromJson(sessionManager.getStringValue("userobject"), UserModel.class);
        params.put("Key", userModel.getLoginkey());
        // The user name comes from the session's "uname" entry, not from the stored user object.
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("ExpenseDate", extras.getString("date"));
        params.put("ExpenseTypeID", extras.getString("expenceType"));
        params.put("DependentID", dependentId);
        params.put("ClaimAmount", extras.getString("amount"));
        params.put("Comments", extras.getString("cmnts"));
        // Names are joined with commas for the request, e.g. "a.jpg" and "b.pdf" give
        // "a.jpg,b.pdf"; no attachments give an empty string. The on-screen list uses line breaks
        // instead.
        params.put("claimImageName", TextUtils.join(",", imagesListToSend));
        params.put("DataID", 0);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTMEDICALEXPENSE, params, true, true);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        try {
            // Only a reply starting with "{" is parsed; any other text is shown as it is as a
            // failure.
            if (response.trim().startsWith("{")) {
                JSONObject jsonObject = new JSONObject(response);
                // An object missing "status" or "msg" throws here and ends in the catch, which
                // only logs it and shows nothing.
                if (jsonObject.getInt("status") == 200) {
                    toastSuccess(jsonObject.getString("msg"));
                    // Closes this step right after the success toast, so a resubmit needs the form
                    // again.
                    finish();
                } else {
                    toastFailure(jsonObject.getString("msg"));
                }
            } else {
                toastFailure(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
