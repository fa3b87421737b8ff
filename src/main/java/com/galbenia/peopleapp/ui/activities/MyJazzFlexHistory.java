/*
 * Shows the signed-in employee's flex requests for a chosen month and lets them cancel one. On
 * create it asks for the month list, and the reply fills the spinner. Each selection clears the
 * list and requests that month's history, whose rows are parsed into lsthistory and shown by the
 * adapter. Tapping a row fills a slide-up panel with its comments and records itemPosition and
 * requestID, which CancelFlex sends; a successful cancel reply removes that row. Each of the three
 * requests builds its credentials from the same session "userobject", and every reply arrives in
 * appJSONReceivedResponse, switched on the call name.
 */
package com.galbenia.peopleapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.MyFlexHistoryAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.Day;
import com.galbenia.peopleapp.models.FlexHistoryModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJazzFlexHistory extends Header implements AppJsonPeoplehub.AppJSONDelegate{
    private Spinner select_month;
    MyFlexHistoryAdapter adapter;
    SessionManager sessionManager;
    AppJsonPeoplehub appJsonPeoplehub;
    LoadMoreRecyclerView flex_history_recycler;
    View overlay;
    LinearLayout code_box_view;
    ImageView close;
    GPTextViewNoHtml emp_comments;
    GPTextViewNoHtml manager_comments;
    LinearLayout manager_layout;
    GPTextViewNoHtml delete;
    /**
     * Both are set by the last row tap: itemPosition is the index removed from lsthistory when a
     * cancel succeeds, and requestID is the id CancelFlex sends.
     */
    int itemPosition;
    int requestID;
    private String[] lstmonth = {"Select Month"};

    /**
     * True while the detail panel is shown, so that back closes the panel instead of leaving the
     * screen.
     */
    boolean isUp = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jazz_flex_history);
        showTitleBar("Flex History / Cancellation");
        appJsonPeoplehub = new AppJsonPeoplehub(this,this);
        sessionManager = new SessionManager(this);
        select_month = findViewById(R.id.select_month);
        flex_history_recycler = findViewById(R.id.flex_history_recycler);
        overlay = findViewById(R.id.overlay);
        code_box_view=findViewById(R.id.code_box_view);
        close = findViewById(R.id.close);
        emp_comments = findViewById(R.id.emp_comments);
        manager_comments= findViewById(R.id.manager_comments);
        manager_layout = findViewById(R.id.manager_layout);
        delete = findViewById(R.id.delete);
        // This one list object is handed to the adapter and later changed in place with clear, add
        // and remove, each followed by notifyDataSetChanged, rather than replaced.
        lsthistory = new ArrayList<FlexHistoryModel>();
        adapter = new MyFlexHistoryAdapter(MyJazzFlexHistory.this,lsthistory);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        flex_history_recycler.setLayoutManager(mLayoutManager);
        flex_history_recycler.setItemAnimator(new DefaultItemAnimator());
        flex_history_recycler.setAdapter(adapter);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is read as an int index into lsthistory. The same index
                // is used for every lookup below and later for removal.
                itemPosition = (int) v.getTag();
                try {
                    requestID = lsthistory.get((int) v.getTag()).getRequestID();
                }catch (Exception e){
                    e.printStackTrace();
                }
                emp_comments.setText(lsthistory.get((int) v.getTag()).getEmployeeComments());
                // A status of exactly "Submitted" hides the manager comments; any other status
                // shows them with the row's manager text.
                if (lsthistory.get((int) v.getTag()).getRequestStatus().equals("Submitted")){
                    manager_layout.setVisibility(View.GONE);
                }else {
                    manager_layout.setVisibility(View.VISIBLE);
                    manager_comments.setText(lsthistory.get((int) v.getTag()).getManagerComments());

                }
                // The panel's delete option depends on the last entry in Days. Without any Days
                // entry the panel does not open.
                if (lsthistory.get((int) v.getTag()).getDays() == null || lsthistory.get((int) v.getTag()).getDays().isEmpty()) {
                    return;
                }
                // This takes the Flex Day string of the row's last Day entry, so only the final
                // day decides whether cancelling is offered.
                String value = lsthistory.get((int)v.getTag()).getDays().get(lsthistory.get((int) v.getTag()).getDays().size()-1).getFlexDay();
                // If that day is strictly before the first of the current month, delete is hidden.
                // A day on or after that first, or one that fails to parse (checkdate then returns
                // false), shows it.
                if (checkdate(value,getCurrentTimeUsingCalendar())){
                    delete.setVisibility(View.GONE);
                }
                else {
                    delete.setVisibility(View.VISIBLE);
                }

                // The panel opens only after its text and delete visibility are set.
                slideUp(code_box_view, overlay);
                isUp = true;

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slideDown(code_box_view, overlay);
                isUp = false;

            }
        });
        // This cancels using the requestID recorded by the most recent row tap.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelFlex();
            }
        });
        // Only the months request starts here; history is requested once the months reply has
        // built the spinner.
        FlexHistoryMonths();
    }

    /**
     * This sends empnum and key taken from the stored user object to fetch the months the employee
     * can browse.
     */
    private void FlexHistoryMonths() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {}.getType();
        // The user object is kept in the session as a JSON string under "userobject" and decoded
        // with Gson on each call.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.FLEXHISTORYMONTHS,params,true,true);
    }

    /**
     * This requests one month's rows, using valuetype, the server "value" of the selected month
     * rather than its display text.
     */
    private void FlexHistory() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("empnum",userModel.getEmployeeid() );
        params.put("month",valuetype );
        params.put("key", userModel.getLoginkey());
        params.put("loginEmployeeNumber", userModel.getEmployeeid());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.FLEXHISTORY, params,false,true);
        MyLog.e("historyyParam",""+params);
    }
    /**
     * This holds the server value for the selected month and stays empty until the spinner reports
     * a selection.
     */
    String valuetype = "";

    /**
     * Each month object's "text" goes into the spinner list, and its "value" goes into a map keyed
     * by the same index, so a spinner position maps back to its value. For example,
     * [{"text":"A","value":"7"}] gives the list ["A"] and the map {0:"7"}.
     */
    public void setUpMonths(JSONArray months) throws JSONException {
        String[] list = new String[months.length()];
        final HashMap value = new HashMap();
        for (int k=0;k<months.length();k++){
            JSONObject jsonObject = months.getJSONObject(k);
            value.put(k,jsonObject.getString("value"));
            list[k]=jsonObject.getString("text");

        }
        SpinnerAdaper adaper = new SpinnerAdaper(this,R.layout.spinner_layout,list,0);
        select_month.setAdapter(adaper);
        // Android spinners report their initial selection once laid out, which triggers the first
        // history request without user input.
        select_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before the request so the previous month's rows are not shown while the
                // new month loads.
                lsthistory.clear();
                adapter.notifyDataSetChanged();
                valuetype = (String) value.get(position);
                FlexHistory();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * This sends the request id from the last tapped row with the employee credentials; the reply
     * is handled under CANCELFLEX.
     */
    private void CancelFlex() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("requestid", requestID);
        params.put("empnum",userModel.getEmployeeid() );
        params.put("key", userModel.getLoginkey());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.CANCELFLEX, params,true,true);
        MyLog.e("CFparam",""+params);
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back only closes it. Otherwise JazzFlex is started before the
        // default back handling finishes this screen.
        if(isUp==true){
            slideDown(code_box_view, overlay);
            isUp = false;
        }else {
            Intent myIntent = new Intent(MyJazzFlexHistory.this, JazzFlex.class);
            startActivity(myIntent);
            super.onBackPressed();
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String message, AppJsonPeoplehub.JSONCallName callName) {

    }

    List<FlexHistoryModel> lsthistory;


    @Override
    public void appJSONReceivedResponse(String response, AppJsonPeoplehub.JSONCallName callName) {

        // The replies share one rule: text starting with '[' is data, and anything else is shown
        // as a failure message.
        switch (callName){
            case FLEXHISTORYMONTHS:
                MyLog.e("monthsResponse",""+response);
                try{
                    // For the reply "[]", the second character is ']', which gives the "No record
                    // found" toast. An empty reply throws at charAt(0), and the exception is
                    // caught, so nothing is shown.
                    if (response.trim().charAt(0) == '['){
                        if (response.trim().charAt(1) != ']'){
                            setUpMonths(new  JSONArray(response));
                        }else{
                            toastFailure("No record found");
                        }
                    }else {
                        toastFailure(response);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case FLEXHISTORY:
                MyLog.e("historyyResponse",""+response);
                try{
                    // Same array-or-message check as for months. Rows replace the contents of
                    // lsthistory, which is also cleared when a month is selected.
                    if (response.trim().charAt(0) == '['){
                        if (response.trim().charAt(1) == ']'){
                            toastFailure("Record not found");
                        }else{
                            JSONArray jsonArray = new JSONArray(response);
                            lsthistory.clear();
                            for(int i=0;i<jsonArray.length();i++){
                                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                FlexHistoryModel flexhistorymodel = new FlexHistoryModel();
                                // optInt and optString give 0 and "" for missing keys, so a
                                // partial row is still added.
                                flexhistorymodel.setRequestID(jsonObject.optInt("Request ID"));
                                flexhistorymodel.setRequestStatus(jsonObject.optString("Request Status"));
                                flexhistorymodel.setEmployeeName(jsonObject.optString("Employee Name"));
                                flexhistorymodel.setEmp(jsonObject.optString("Emp #"));
                                flexhistorymodel.setEmployeeComments(jsonObject.optString("Employee Comments"));
                                flexhistorymodel.setManagerComments(jsonObject.optString("Manager Comments"));
                                // If "Days" is missing, the row is kept with no days.
                                JSONArray Days = jsonObject.optJSONArray("Days");
                                if (Days == null) {
                                    Days = new JSONArray();
                                }
                                List<Day> days = new ArrayList<Day>();

                                // setDays is called only inside this loop, so for an empty or
                                // missing Days array it never runs and the model keeps its own
                                // default, which the click handler checks for null or empty.
                                for (int j=0;j<Days.length();j++){
                                    JSONObject days1 = Days.optJSONObject(j);
                                    Day dayytype = new Day();
                                    dayytype.setFlexDay(days1.optString("Flex Day"));
                                    days.add(dayytype);
                                    flexhistorymodel.setDays(days);
                                }
                                lsthistory.add(flexhistorymodel);
                            }
                            // This redraws once, after all rows are in the list.
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        toastFailure(response);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case CANCELFLEX:
                MyLog.e("CFresponse",""+response);
                // The panel is closed before the reply is examined, whatever the outcome.
                slideDown(code_box_view, overlay);
                isUp = false;
                try {
                    // Only a [{"Status": 1}] reply cancelled the request; any other reply is shown
                    // as a failure and the row stays.
                    JSONObject reply = response.trim().startsWith("[") ? new JSONArray(response).optJSONObject(0) : null;
                    if (reply != null && reply.optInt("Status") == 1) {
                        // This removes the row recorded at tap time; the position is taken from
                        // itemPosition, not looked up by request id.
                        lsthistory.remove(itemPosition);
                        adapter.notifyDataSetChanged();
                        toast("Request cancelled successfully");
                    } else {
                        toastFailure(reply != null ? reply.optString("Msg") : response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }
    /**
     * This returns true only when x is strictly before y. Equal dates return false, and so does a
     * parse failure of either string after its stack trace is printed.
     */
    private boolean checkdate(String x, String y) {
        // Both strings use this pattern: x with English month names as the server's "Flex Day"
        // values, y in the default locale's month names as getCurrentTimeUsingCalendar outputs.
        SimpleDateFormat sdfo = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        SimpleDateFormat sdfLocal = new SimpleDateFormat("MMM dd, yyyy");
        boolean isFirstDateBefore = false;
        try {
            Date dateX= sdfo.parse(x);
            Date dateY= sdfLocal.parse(y);
            if (dateX.before(dateY)) {
                isFirstDateBefore = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (isFirstDateBefore){
            return true;
        }else {
            return false;
        }
    }
    // Returns the first day of the current month, formatted as "MMM 01, yyyy"
    public String getCurrentTimeUsingCalendar() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
        String today = formatter.format(date);
        // Splitting the "MMM dd, yyyy" output on spaces gives the tokens month, "dd," and year.
        // Token 0 and token 2 are kept, and the day is replaced, so a month M and year Y give "M
        // 01, Y".
        String current = today.split(" ")[0];
        String Cryear = today.split(" ")[2];
        String value = current+" 01, "+Cryear;
        // This prints today's full date to standard output; the returned value is the
        // first-of-month string.
        System.out.println("Current time of the day using Calendar - 24 hour format: "+ today);
        return value;
    }
}
