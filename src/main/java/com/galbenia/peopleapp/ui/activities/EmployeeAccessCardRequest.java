/*
 * Runs a form for requesting an employee access card. Employee ID and name are filled from the
 * session's stored user JSON, then three pick lists are loaded one after another: region, then
 * location, then issue type. Each response handler builds its spinner and starts the next request.
 * Each spinner's selection listener records the chosen entry's ID in a field, and the submit
 * handler sends those IDs with the typed comments. The activity closes only when the submit reply
 * reports status "200".
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeAccessCardRequest extends Header implements AppJson.AppJSONDelegate{
    Spinner Region;
    Spinner Location;
    Spinner Issue;
    GPTextViewNoHtml Submit_btn;
    GPEditText EmpName;
    GPEditText EmpID;
    GPEditText Description;


    private String[] StrEmpAccCardReqID = {"ID"};
    private String[] StrEmpAccCardReqRegion = {"Region"};
    /**
     * Stays 0 until the region spinner's selection callback runs, and that 0 is what the request
     * then sends; the same holds for LocationID and IssueID.
     */
    private int RegionID = 0;
    private String RegionName = "";
    private int LocationID = 0;
    private String LocationName ="";
    private int IssueID = 0;
    private String IssueName ="";
    AppJson appJson;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_access_card_request);
        LeftMenuClick();
        showLeftMenuTitleBar("Employee Access Card Request");
        Region = (Spinner) findViewById(R.id.Region);
        Location = (Spinner) findViewById(R.id.Location);
        Issue = (Spinner) findViewById(R.id.Issue);
        Description = (GPEditText) findViewById(R.id.Description);
        EmpName = (GPEditText) findViewById(R.id.EmpName);
        EmpID = (GPEditText) findViewById(R.id.EmpID);
        Submit_btn = (GPTextViewNoHtml) findViewById(R.id.Submit_btn);
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this,this);
        Gson gson = new Gson();
        java.lang.reflect.Type type =  new TypeToken<UserModel>(){}.getType();
        // The user JSON is parsed into UserModel again in each request builder below rather than
        // kept in a field, so each request reads the session value current at the time it is
        // built.
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"),type);
        EmpID.setText(model.getEmployeeid());
        EmpName.setText(model.getName());

        Submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission continues only when checkEmpty returns true for Description; a false
                // result shows a prompt and returns without a network call.
                if (!FormValidation.getInstance().checkEmpty(Description,""))
                {
                    toast("please enter comments");
                    return;
                }
                EmployeeAccessCardService();
            }
        });

        // Starts the chain of list requests; location and issue are requested from the response
        // handler, not from here.
        lovRegion();
    }

    /**
     * Builds the region spinner from an array of objects with "ID" and "Name" strings. Names
     * become the visible items and the map ties each spinner position to its ID. For example,
     * [{"ID":"7","Name":"North"},{"ID":"9","Name":"South"}] gives items ["North","South"] and map
     * {0:"7",1:"9"}, so picking position 1 sets RegionName "South" and RegionID 9.
     */
    public void Region(JSONArray jsonArray) throws JSONException {
        String[] types = new String[jsonArray.length()];
        // spinner position -> LOV ID
        final HashMap regionIdByPosition = new HashMap();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObj = jsonArray.getJSONObject(i);
            regionIdByPosition.put(i, dataObj.getString("ID"));
            types[i] = dataObj.getString("Name");

        }
        SpinnerAdaper spinnerAdaper = new SpinnerAdaper(this, R.layout.spinner_layout, types, R.drawable.region);
        Region.setAdapter(spinnerAdaper);
        Region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RegionName = Region.getSelectedItem().toString();
                // The map is keyed by Integer position, matching the autoboxed position here. Each
                // "ID" must be a decimal integer string for parseInt to succeed.
                RegionID = Integer.parseInt((String) regionIdByPosition.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Same as Region for the location list: the names fill the spinner and the position map
     * supplies LocationID when an item is chosen.
     */
    public void Location(JSONArray jsonArray) throws JSONException {
        String[] types = new String[jsonArray.length()];
        final HashMap locationIdByPosition = new HashMap();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObj = jsonArray.getJSONObject(i);
            locationIdByPosition.put(i, dataObj.getString("ID"));
            types[i] = dataObj.getString("Name");

        }
        SpinnerAdaper spinnerAdaper = new SpinnerAdaper(this, R.layout.spinner_layout, types, R.drawable.distance);
        Location.setAdapter(spinnerAdaper);
        Location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LocationName = Location.getSelectedItem().toString();
                LocationID = Integer.parseInt((String) locationIdByPosition.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same as Region for the issue-type list, which sets IssueName and IssueID.
     */
    public void Issue(JSONArray jsonArray) throws JSONException {
        String[] types = new String[jsonArray.length()];
        final HashMap issueIdByPosition = new HashMap();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObj = jsonArray.getJSONObject(i);
            issueIdByPosition.put(i, dataObj.getString("ID"));
            types[i] = dataObj.getString("Name");

        }
        SpinnerAdaper spinnerAdaper = new SpinnerAdaper(this, R.layout.spinner_layout, types, R.drawable.issue);
        Issue.setAdapter(spinnerAdaper);
        Issue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                IssueName = Issue.getSelectedItem().toString();
                IssueID = Integer.parseInt((String) issueIdByPosition.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends the request with the three selected list IDs as integers, the employee name as
     * currently typed, and the comments. The login key goes under lowercase "key" here, while the
     * list requests use "Key".
     */
    private void EmployeeAccessCardService() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {}.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", model.getEmployeeid());
        params.put("key", model.getLoginkey());
        params.put("EmployeeName", EmpName.getText().toString());
        params.put("LOVID_Region", RegionID);
        params.put("LOVID_Location", LocationID);
        params.put("LOVID_AccessCardIssueType", IssueID );
        params.put("Comments",Description.getText().toString());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.EMPLOYEEACCESSCARD,params,true,true);
    }
    /**
     * Requests the region list: module "EmployeeAccessCard", type "Region", parent 0. The ID and
     * key are trimmed before sending.
     */
    private void lovRegion() {

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        RequestParams params = new RequestParams();
        params.put("EmployeeID", model.getEmployeeid().trim());
        params.put("Key", model.getLoginkey().trim());
        params.put("ModuleName", "EmployeeAccessCard");
        params.put("Type", "Region");
        params.put("ParentID", 0);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLOVREGION, params, true, false);
    }private void lovLocation() {

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        RequestParams params = new RequestParams();
        params.put("EmployeeID", model.getEmployeeid().trim());
        params.put("Key", model.getLoginkey().trim());
        params.put("ModuleName", "EmployeeAccessCard");
        params.put("Type", "Location");
        params.put("ParentID", 0);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLOVLOCATION, params, true, false);
    }
    /**
     * Requests the issue list with the type value "Type" and parent 0; its reply arrives as
     * GETLOVISSUE.
     */
    private void lovIssue() {

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        RequestParams params = new RequestParams();
        params.put("EmployeeID", model.getEmployeeid().trim());
        params.put("Key", model.getLoginkey().trim());
        params.put("ModuleName", "EmployeeAccessCard");
        params.put("Type", "Type");
        params.put("ParentID", 0);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLOVISSUE, params, true, false);
    }
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName methodName) {
        // LOV lists load in sequence: region, then location, then issue type
        switch (methodName){
            case EMPLOYEEACCESSCARD:
                Log.e("EACresponse",""+response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is compared as a string, so a reply without "status" gives "" and
                    // falls through to the else branch. That branch shows the reply's message and
                    // keeps the form open.
                    if (jsonObject.optString("status").equals("200")) {
                        toast(jsonObject.optString("msg"));
                        finish();
                    }else{
                        toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e ) {
                    e.printStackTrace();
                    toast("Unable to confirm the request, please check before trying again");
                }
                break;
            case GETLOVREGION:
                Log.e("#regions", response);
                try {
                    // The next list is requested before this reply is parsed, so a malformed
                    // region reply still lets location and issue load. Only the region spinner
                    // then stays empty.
                    lovLocation();
                    JSONArray jsonArray = new JSONArray(response);
                    Region(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("Unable to load regions, please try again");
                }
                break;
            case GETLOVLOCATION:
                Log.e("#locations", response);
                try {
                    // Issue loading is likewise started before parsing locations. A failure here
                    // is only logged, with no message to the user.
                    lovIssue();
                    JSONArray jsonArray = new JSONArray(response);
                    Location(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GETLOVISSUE:
                Log.e("#locations", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    Issue(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }

    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorResponse, AppJson.JSONCallName methodName) {

    }
}
