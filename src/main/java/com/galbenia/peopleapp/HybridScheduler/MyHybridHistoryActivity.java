/*
 * Shows the hybrid schedule requests of the employee stored in the session, filtered by a year
 * picked in a spinner, and opens a read-only detail screen for a tapped row. Each year selection
 * schedules a fetch half a second later. getHybridSchedule sends only one request at a time,
 * guarded by requestInFlight, and records the year it sent in requestedYear. Both callbacks clear
 * that flag and, if the selection has moved on since the send, request again for the current year.
 * Otherwise the success path rebuilds hybridHistoryModelArrayList from the response and pushes it
 * to the adapter.
 */
package com.galbenia.peopleapp.HybridScheduler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.HybridScheduler.adapter.HybridHoistoryAdapter;
import com.galbenia.peopleapp.HybridScheduler.models.HybridHistoryModel;
import com.galbenia.peopleapp.LeavePlanner.util.RecyclerItemClickListener;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerCustomAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHybridHistoryActivity extends Header implements AppJson.AppJSONDelegate {

    RecyclerView recyclerViewHybridHistory;
    HybridHoistoryAdapter adapter;
    /**
     * Backs both the adapter and the row click handler, which indexes it by adapter position, so
     * rows must be added here in the same order the adapter shows them.
     */
    ArrayList<HybridHistoryModel> hybridHistoryModelArrayList = new ArrayList<>();
    AppJson appJson;
    SessionManager sessionManager;
    Spinner spYear;
    /**
     * Index 0 is a placeholder that getHybridSchedule turns into an empty Year parameter;
     * coreIcons has one icon for each of these five entries.
     */
    String[] year = {"Select Year", "2019", "2020", "2021", "2022"};
    int coreIcons[] = {R.drawable.ic_submit_new_request, R.drawable.ic_submit_new_request,
            R.drawable.ic_submit_new_request, R.drawable.ic_submit_new_request, R.drawable.ic_submit_new_request};
    String loginUser = "", yearrr;
    /**
     * True from the moment a request is sent until either callback runs; while set, further
     * fetches are dropped.
     */
    private boolean requestInFlight = false;
    /**
     * Year actually sent with the pending request, compared in selectedYearMatchesRequest to
     * detect a selection that changed mid-request.
     */
    private String requestedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_hybrid_history);
        showTitleBar("My Hybrid History");
        spYear = findViewById(R.id.spYear);
        recyclerViewHybridHistory = findViewById(R.id.recyclerViewHybridHistory);
        recyclerViewHybridHistory.setLayoutManager(new LinearLayoutManager(MyHybridHistoryActivity.this));
        recyclerViewHybridHistory.setHasFixedSize(true);

        adapter = new HybridHoistoryAdapter(MyHybridHistoryActivity.this);
        recyclerViewHybridHistory.setAdapter(adapter);
        sessionManager = new SessionManager(MyHybridHistoryActivity.this);
        appJson = new AppJson(MyHybridHistoryActivity.this, MyHybridHistoryActivity.this);

        SpinnerCustomAdapter customAdapter = new SpinnerCustomAdapter(getApplicationContext(), coreIcons, year);
        spYear.setAdapter(customAdapter);

        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner also reports its initial position 0 after layout, so the first fetch
                // goes out with an empty year.
                yearrr = year[i];
                // Every selection posts its own delayed fetch and none is cancelled; a fetch that
                // runs while another request is pending is sent once that response arrives.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                getHybridSchedule();
                            }
                        }, 500);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        recyclerViewHybridHistory.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(), recyclerViewHybridHistory, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(MyHybridHistoryActivity.this, MyHybridScheduleReadOnly.class);
                        intent.putExtra("DataID", hybridHistoryModelArrayList.get(position).requestId);
                        intent.putExtra("fromDate", hybridHistoryModelArrayList.get(position).requestDate);
                        intent.putExtra("requestDate", hybridHistoryModelArrayList.get(position).requestDate);
                        intent.putExtra("MyRequest", "1");
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        System.out.println("-- item long press pos: " + position);
                    }
                }));
    }

    /**
     * Parses a MM/dd/yyyy string and reformats it, e.g. "03/07/2021" becomes "Mar 07, 2021" in an
     * English locale; on any parse error it logs the trace and returns an empty string.
     */
    public String changeDateFormat2(String date) {
        String finalDate = "";
        try {
            SimpleDateFormat outputFormat2 = new SimpleDateFormat("MM/dd/yyyy");
            Date date2 = outputFormat2.parse(date);
            outputFormat2 = new SimpleDateFormat("MMM dd, yyyy");
            finalDate = outputFormat2.format(date2);
            Log.d("Date Format:", "Final Date:" + finalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    private void getHybridSchedule() {

        // Rewrites the placeholder in the field itself, so after this yearrr holds "" rather than
        // "Select Year".
        if (yearrr.equals("Select Year")) {
            yearrr = "";
        }
        // The dropped call is not lost: when the pending response arrives, the callbacks compare
        // the selection with requestedYear and fetch again if they differ.
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        requestedYear = yearrr;
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();

        // The logged-in user is read back from the JSON stored under "userobject"; its login key
        // and employee id authenticate the request.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        loginUser = userModel.getName();
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("colleagueId", "");
        params.put("requestId", "");
        params.put("fromDate", "");
        params.put("toDate", "");
        params.put("Status", "0");
        params.put("Year", yearrr);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETDETAILHYBRIDSCHEDULES, params, true, true);

    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        switch (callName) {
            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Success: " + response);
                // Cleared before the staleness check so that the retry below is not blocked by the
                // guard in getHybridSchedule.
                requestInFlight = false;
                // A response for a year that is no longer selected is discarded, e.g. request sent
                // for 2020, user switched to 2021: the 2020 data is never shown and 2021 is
                // requested.
                if (!selectedYearMatchesRequest()) {
                    getHybridSchedule();
                    break;
                }
                // The old rows are cleared and the adapter refreshed before parsing, so a failed
                // parse leaves no rows from the previous year.
                hybridHistoryModelArrayList.clear();
                adapter.setData(hybridHistoryModelArrayList);
                adapter.notifyDataSetChanged();
                try {
                    // The response is an array of envelopes, each with its own status and data
                    // array; rows from every successful envelope are appended to the same list.
                    JSONArray arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = new JSONObject(arr.get(i).toString());
                        if (object.getString("status").equals("200")) {
                            JSONArray getDataArray = object.getJSONArray("data");
                            if (getDataArray.length() > 0) {
                                recyclerViewHybridHistory.setVisibility(View.VISIBLE);

                                for (int j = 0; j < getDataArray.length(); j++) {
                                    JSONObject getJSONObject = getDataArray.getJSONObject(j);
                                    String coreTiming = getJSONObject.getString("coreTiming");
                                    String ApprovalStatus = getJSONObject.getString("Approval Status");
                                    String RequestID = getJSONObject.getString("Hybrid Request ID");
                                    String SubmittedDate = getJSONObject.getString("Hybrid Submit Date");
                                    // Only the first space-separated token is kept, e.g.
                                    // "03/07/2021 10:00" gives "03/07/2021" for changeDateFormat2.
                                    String[] submittedDate = SubmittedDate.split(" ");

                                    JSONArray fromDateArray = getJSONObject.getJSONArray("requestedDays");

                                    // Range shown runs from the first to the last requested day
                                    if (fromDateArray.length() > 0) {
                                        // A record with no requested days adds no row at all.
                                        JSONObject getJSONObject1 = fromDateArray.getJSONObject(0);
                                        String fromDate = getJSONObject1.getString("dates");
                                        String[] fromDate1 = fromDate.split(" ");

                                        JSONObject getJSONObject2 = fromDateArray.getJSONObject(fromDateArray.length() - 1);
                                        String toDate = getJSONObject2.getString("dates");
                                        String[] toDate1 = toDate.split(" ");
                                        // The range column joins the formatted first and last
                                        // days, e.g. "Mar 01, 2021 to Mar 05, 2021".
                                        hybridHistoryModelArrayList.add(new HybridHistoryModel(RequestID, changeDateFormat2(submittedDate[0]) ,coreTiming,
                                                changeDateFormat2(fromDate1[0]) + " to " + changeDateFormat2(toDate1[0]), ApprovalStatus));
                                    }

                                    // Runs once per record with the same list instance, so the
                                    // list grows on screen as records are parsed.
                                    adapter.setData(hybridHistoryModelArrayList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                toastFailure("No Record Found");
                                // Hidden here and shown again at the visibility call above as soon
                                // as a later response carries data.
                                recyclerViewHybridHistory.setVisibility(View.GONE);
                            }
                        } else {
                            toastFailure("Response Failed");
                        }
                    }
                } catch (JSONException e) {
                    // Rows parsed before the malformed entry stay in the list and are still
                    // displayed.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    toastFailure("Response Failed");
                }
                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] data, String error, AppJson.JSONCallName callName) {
        switch (callName) {
            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Failed: " + data.toString());
                // Same order as the success path: clear the flag, then retry for a changed
                // selection before reporting the failure.
                requestInFlight = false;
                if (!selectedYearMatchesRequest()) {
                    getHybridSchedule();
                    break;
                }
                toastFailure("Response Failed");
                break;
        }
    }

    /**
     * Normalizes the placeholder to "" as getHybridSchedule does, so "Select Year" matches a
     * request sent with an empty year; a null selection counts as a match and causes no retry.
     */
    private boolean selectedYearMatchesRequest() {
        String current = "Select Year".equals(yearrr) ? "" : yearrr;
        return current == null || current.equals(requestedYear);
    }


}
