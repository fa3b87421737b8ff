/*
 * Lets the signed-in user look up a colleague's schedule requests. Typing in the search box
 * fetches matching employees into a spinner, and choosing one stores its ID in employeeId.
 * Optional start and end dates come from date dialogs, and the View button sends the schedule
 * query. Both calls go through AppJson and return to appJSONReceivedResponse, switched on the call
 * name. The schedule reply fills hybridHistoryModelArrayList and employeeIds together, so a tapped
 * row's position finds its request and employee number, which are passed to
 * MyHybridScheduleReadOnly.
 */
package com.galbenia.peopleapp.HybridScheduler;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.HybridScheduler.adapter.HybridScheduleAdapter;
import com.galbenia.peopleapp.HybridScheduler.adapter.SpinnerAdapterHybrid2;
import com.galbenia.peopleapp.HybridScheduler.models.HybridHistoryModel;
import com.galbenia.peopleapp.LeavePlanner.util.RecyclerItemClickListener;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAColleagueActivity extends Header implements AppJson.AppJSONDelegate {

    RecyclerView recyclerViewSchedule;
    GPTextViewNoHtml tvFrom, tvTo, tvDateFrom, tvDateTo;
    EditText edittext_search;
    Button btnView;
    SessionManager sessionManager;
    AppJson appJson;
    HybridScheduleAdapter adapter;
    /**
     * Rows shown by the adapter. They are filled only from the schedule reply and indexed by
     * RecyclerView position.
     */
    ArrayList<HybridHistoryModel> hybridHistoryModelArrayList = new ArrayList<>();
    LinearLayout layoutStart, layoutEnd;
    EditText edtSearch;
    /**
     * Employee numbers read from "Emp #". Each is appended together with its row, so index i here
     * belongs to row i in hybridHistoryModelArrayList.
     */
    ArrayList<String> employeeIds = new ArrayList<>();
    /**
     * ID of the colleague chosen in the spinner. An empty string means no choice, and the View
     * button then refuses to query.
     */
    String employeeId = "";
    String yearrr = "";
    String loginUser = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_a_colleague);

        showTitleBar("Find A Colleague");

        recyclerViewSchedule = findViewById(R.id.recyclerViewSchedule);
        tvFrom = findViewById(R.id.tvFrom);
        tvTo = findViewById(R.id.tvTo);
        edittext_search = findViewById(R.id.edittext_search);
        btnView = findViewById(R.id.btnView);
        tvDateFrom = findViewById(R.id.tvDateFrom);
        tvDateTo = findViewById(R.id.tvDateTo);
        layoutStart = findViewById(R.id.layoutStart);
        layoutEnd = findViewById(R.id.layoutEnd);
        edtSearch = findViewById(R.id.edtSearch);

        sessionManager = new SessionManager(FindAColleagueActivity.this);
        // Passing this activity as the delegate routes both the success and the failure callbacks
        // below back here.
        appJson = new AppJson(FindAColleagueActivity.this, this);

        recyclerViewSchedule.setLayoutManager(new LinearLayoutManager(FindAColleagueActivity.this));
        recyclerViewSchedule.setHasFixedSize(true);

        adapter = new HybridScheduleAdapter(this);
        recyclerViewSchedule.setAdapter(adapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches when the box is cleared or holds at least three characters. Typing "a"
                // or "ab" sends nothing, "abc" sends a search, and every later keystroke sends
                // another. Deleting everything sends an empty search.
                if(s.length() == 0 || s.length() >= 3) {
                    getEmployees(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on today's date.
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(FindAColleagueActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // The listener's month argument is zero-based, hence the +1. The string is
                        // day-month-year without padding, so day 9 with month index 10 becomes
                        // "9-11-" plus the year, and changeDateFormat turns that into "Nov 09, "
                        // plus the year.
                        String date = i2 + "-" + (i1 + 1) + "-" + i;
                        tvDateFrom.setText(changeDateFormat(date));
                        tvDateFrom.setTypeface(tvDateFrom.getTypeface(), Typeface.BOLD);
                        tvDateFrom.setTextColor(getResources().getColor(R.color.black));
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(FindAColleagueActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        String date = i2 + "-" + (i1 + 1) + "-" + i;
                        tvDateTo.setText(changeDateFormat(date));
                        tvDateTo.setTypeface(tvDateFrom.getTypeface(), Typeface.BOLD);
                        tvDateTo.setTextColor(getResources().getColor(R.color.black));
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays empty until a real employee is picked from the spinner, and goes back to
                // empty when the placeholder entry is picked.
                if(employeeId.isEmpty()) {
                    toastFailure("Please Select Employee");
                }
                else {
                    getHybridSchedule();
                }
            }
        });

        recyclerViewSchedule.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), recyclerViewSchedule, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FindAColleagueActivity.this, MyHybridScheduleReadOnly.class);
                // Reads both lists at the same position, which relies on the response handler
                // appending a model and an employee number together.
                intent.putExtra("DataID", hybridHistoryModelArrayList.get(position).requestId);
                intent.putExtra("requestDate", hybridHistoryModelArrayList.get(position).requestDate);
                intent.putExtra("COMING_FROM","4");
                intent.putExtra("RequesterID", employeeIds.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                System.out.println("-- item long press pos: " + position);
            }
        }));
    }

    /**
     * Sends the typed text as employeeID, along with the login key and the caller's own employee
     * ID taken from the user object stored as JSON in SessionManager. The reply arrives in
     * appJSONReceivedResponse as GETEMPLOYEES.
     */
    private void getEmployees(String name) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>(){}.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("employeeID", name);
        params.put("Key", user.getLoginkey());
        params.put("loggedInUserID", user.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETEMPLOYEES, params,true, true);
    }

    /**
     * Converts picker strings such as "5-3-<year>" into "MMM dd, yyyy", with English month names. Returns "" if parsing fails.
     */
    public String changeDateFormat(String date) {
        String UserFinalDate = "";
        try {
            Date newDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            newDate = dateFormat.parse(date);
            dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            UserFinalDate = dateFormat.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UserFinalDate;
    }

    /**
     * Converts server dates written month/day/year into "MMM dd, yyyy" and returns "" if parsing
     * fails. Unlike changeDateFormat, it uses the default locale, so month names follow the device
     * language.
     */
    public String changeDateFormat2(String date) {
        String UserFinalDate = "";
        try {
            Date newDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            newDate = dateFormat.parse(date);
            dateFormat = new SimpleDateFormat("MMM dd, yyyy");
            UserFinalDate = dateFormat.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UserFinalDate;
    }
    /**
     * Builds the schedule query for the chosen colleague. Set dates are sent exactly as displayed
     * in "MMM dd, yyyy" form. A date field whose text equals its placeholder, "From" or "To", is
     * sent as an empty string instead.
     */
    private void getHybridSchedule() {
        String dateFrom = tvDateFrom.getText().toString().trim();
        String dateTo = tvDateTo.getText().toString().trim();
        // The "Select Year" placeholder text is turned into an empty Year parameter.
        if(yearrr.equals("Select Year")) {
            yearrr = "";
        }
        if (tvDateFrom.getText().equals("From")) {
            dateFrom = "";
        }
        if(tvDateTo.getText().equals("To")) {
            dateTo = "";
        }
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        loginUser = user.getName();
        params.put("Key", user.getLoginkey());
        // EmployeeId is the signed-in user and colleagueId is the spinner choice. requestId is
        // sent empty and Status is fixed at "0".
        params.put("EmployeeId", user.getEmployeeid());
        params.put("colleagueId", employeeId);
        params.put("requestId", "");
        params.put("fromDate", dateFrom);
        params.put("toDate", dateTo);
        params.put("Status", "0");
        params.put("Year", yearrr);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETDETAILHYBRIDSCHEDULES, params, true, true);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        switch (callName) {
            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Success: " + response);
                // Clears both lists and refreshes the adapter before parsing, so an empty or
                // unparsable reply leaves an empty screen instead of the previous search's rows.
                hybridHistoryModelArrayList.clear();
                employeeIds.clear();
                adapter.setData(hybridHistoryModelArrayList);
                adapter.notifyDataSetChanged();
                try {
                    // The reply is a JSON array of envelopes. Each holds a status string and, when
                    // that status is "200", a data array of requests.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        String status = jsonObject.getString("status");
                        if (status.equals("200")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            if (dataArray.length() > 0) {
                                recyclerViewSchedule.setVisibility(View.VISIBLE);
                                for (int j = 0; j < dataArray.length(); j++) {
                                    JSONObject dataObj = dataArray.getJSONObject(j);
                                    String coreTiming = dataObj.getString("coreTiming");
                                    String approvalStatus = dataObj.getString("Approval Status");
                                    String requestId = dataObj.getString("Hybrid Request ID");
                                    // Keeps only the text before the first space, so a timestamp
                                    // passes just its date part to changeDateFormat2.
                                    String[] requestDate = dataObj.getString("Hybrid Submit Date").split(" ");
                                    JSONArray requestedDays = dataObj.getJSONArray("requestedDays");
                                    String employeedata = dataObj.getString("Emp #");
                                    // A request with no requested days adds neither a row nor an
                                    // employee number, which keeps the two lists the same length.
                                    if (requestedDays.length() > 0) {
                                        JSONObject firstData = requestedDays.getJSONObject(0);
                                        // The shown range uses the first and last entries of
                                        // requestedDays in array order. Three entries give "first
                                        // to third", and a single entry shows the same date on
                                        // both sides.
                                        String[] startDate = firstData.getString("dates").split(" ");
                                        JSONObject lastData = requestedDays.getJSONObject(requestedDays.length() - 1);
                                        String[] endDate = lastData.getString("dates").split(" ");
                                        String fromDateToDate = changeDateFormat2(startDate[0]) + " to " + changeDateFormat2(endDate[0]);
                                        hybridHistoryModelArrayList.add(new HybridHistoryModel(requestId, changeDateFormat2(requestDate[0]), coreTiming, fromDateToDate, approvalStatus));
                                        employeeIds.add(employeedata);
                                    }
                                    // Refreshes after each request, so the last refresh shows
                                    // every row collected so far.
                                    adapter.setData(hybridHistoryModelArrayList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An envelope whose data array is empty hides the list and shows
                                // "No Record Found".
                                recyclerViewSchedule.setVisibility(View.GONE);
                                toastFailure("No Record Found");
                            }
                        } else {
                            // For a non-200 envelope, the status text itself is shown as the
                            // failure message.
                            toastFailure(status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GETEMPLOYEES:
                // Builds names and IDs as parallel lists, each with "Select Employee" at index 0,
                // so one spinner position indexes both.
                ArrayList<String> empoyeesName = new ArrayList<>();
                ArrayList<String> employeesId = new ArrayList<>();
                Log.e("GETEMPLOYEES", "" + response);
                try {
                    empoyeesName.clear();
                    employeesId.clear();
                    JSONArray reportList = new JSONArray(response);
                    empoyeesName.add("Select Employee");
                    employeesId.add("Select Employee");
                    for (int i = 0; i < reportList.length(); i++) {
                        JSONObject jsonObject1 = reportList.optJSONObject(i);
                        String name = jsonObject1.optString("DisplayName");
                        String empId = jsonObject1.optString("ID");
                        empoyeesName.add(name);
                        employeesId.add(empId);
                    }
                    // Every search reply installs a new spinner adapter and listener.
                    setEmployeesDropdown(empoyeesName, employeesId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Finds the spinner inside the core_spinner container and shows empNames in it. The listener
     * maps the selected position into empIds to set employeeId.
     */
    private void setEmployeesDropdown(ArrayList<String> empNames, ArrayList<String> empIds) {
        View spinner = (View) findViewById(R.id.core_spinner);
        Spinner simpleSpinner = spinner.findViewById(R.id.simpleSpinner);
        simpleSpinner.setAdapter(new SpinnerAdapterHybrid2(FindAColleagueActivity.this.getApplicationContext(), empNames, R.drawable.ic_submit_new_request));
        simpleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Perform action when any item is selected
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            ) {
                // The placeholder is detected by its name, so choosing it clears employeeId and
                // View asks for an employee again.
                if (!empNames.get(position).equals("Select Employee")) {
                    employeeId = empIds.get(position);
                } else {
                    employeeId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void appJSONReceivedFailure(byte[] apiResponse, String errorResponse, AppJson.JSONCallName callName) {
        // Only the schedule call and GETTEAMMEMBER show a failure message. Any other call name,
        // GETEMPLOYEES included, fails without a message.
        switch (callName) {
            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Failed: " + apiResponse.toString());
                toastFailure("Response Failed");
                break;
            case GETTEAMMEMBER:
                MyLog.d("GETTEAMMEMBER", "Failed: " + apiResponse.toString());
                toastFailure("Response Failed");
                break;
        }
    }
}
