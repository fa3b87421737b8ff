/*
 * Activity screen where the signed-in employee picks a leave type, enters a start and end date and
 * applies for leave, with a table of leave balances and a slide-up holiday list on the same
 * screen. onCreate wires the views and then requests the leave types. The types response fills a
 * horizontal list and then asks for the leave balances table. Submitting sends the chosen type
 * name and the two dates. Opening the holidays panel fetches the holiday list. All four requests
 * go through one AppJson instance and come back into appJSONReceivedResponse, which branches on
 * the call name. Each request rebuilds the user model from the JSON string that SessionManager
 * keeps under "userobject".
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.HolidayAdapter;
import com.galbenia.peopleapp.adapter.LeaveTableAdapter;
import com.galbenia.peopleapp.adapter.LeaveTypeAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.HolidayModel;
import com.galbenia.peopleapp.models.LeaveTableModel;
import com.galbenia.peopleapp.models.LeaveTypeModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.dialogs.AlertDialogue;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.EditTextDatePicker;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AppJson.AppJSONDelegate is what lets the AppJson created in onCreate hand every
 * response and failure back to this activity.
 */
public class ApplyForLeaves extends Header implements AppJson.AppJSONDelegate,View.OnClickListener{
    private AppJson appJson;
    private LoadMoreRecyclerView leavetype_recycler;
    private LoadMoreRecyclerView table_recycler;
    private LeaveTypeAdapter leaveTypeAdapter;
    private LeaveTableAdapter tableAdapter;
    private List<LeaveTypeModel> listtypes;
    private List<LeaveTableModel> tableModel;
    private SessionManager sessionManager;
    private GPEditText startDate, endDate;
    private GPTextViewNoHtml btn_submit;
    LinearLayout holidays;
    LinearLayout code_box_holiday;
    public LinearLayout code_box_policies;
    View overlay_holiday;
    AlertDialogue alertDialogue;
    public View overlay_policies;
    ImageView close_holiday;
    public ImageView close_policies;
    LoadMoreRecyclerView holidays_recycler;
    EditTextDatePicker startdatePicker, enddatePicker;
    List<HolidayModel> lstholidays;
    HolidayAdapter holidayAdapter;
    boolean isUp = false;
    public LinearLayout code_box_quicklinks;
    public View overlay_quick_link;
    public ImageView close_quicklinks;

    /**
     * Hold the leave type the user last tapped in the type list; both stay empty until a tap,
     * submit is refused while TypeName is empty, and only TypeName is sent with the application.
     */
    private String TypeID = "", TypeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_leaves);
        LeftMenuClick();
        showLeftMenuTitleBar("Apply for Leaves");

        initViews();
        // The activity is passed as both context and delegate, so every call started here is
        // answered in appJSONReceivedResponse or appJSONReceivedFailure.
        appJson = new AppJson(this, this);
        sessionManager = new SessionManager(this);

        // The lists are created before setUpTypes runs, because the response handlers add to them
        // and would otherwise hit null.
        lstholidays = new ArrayList<>();
        listtypes = new ArrayList<>();

        tableModel = new ArrayList<>();

        // The pickers are bound by the same ids as the startDate and endDate fields, so a picked
        // date lands in the fields that submit reads.
        startdatePicker = new EditTextDatePicker(this, R.id.startDate);
        enddatePicker = new EditTextDatePicker(this, R.id.endDate);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first one that fails shows its toast, so a
                // form missing every value reports only the start date.
                if (!FormValidation.getInstance().checkEmpty(startDate, "")) {
                    toast("Please Enter Start Date");
                } else if (!FormValidation.getInstance().checkEmpty(endDate, "")) {
                    toast("Please Enter End Date");
                }else if (TextUtils.isEmpty(TypeName)){
                    toast("Please Select Leave type");
                }
                else {
                    // The field text is sent as typed or picked; this screen does not check that
                    // the end date falls on or after the start date.
                    setupServiceMethod(startDate.getText().toString(), endDate.getText().toString());
                }
            }
        });

        // Holidays section to view all holidays
        holidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel slides up before the request returns, and the holidays are fetched
                // again each time it opens; the handler clears the old list before it refills.
                slideUp(code_box_holiday, overlay_holiday);
                getHolidays();
            }
        });
        close_holiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDown(code_box_holiday, overlay_holiday);
            }
        });
        // This starts the request chain: leave balances are only requested once the leave types
        // response has been handled.
        setUpTypes();
    }

    /**
     * Must run before any listener is attached in onCreate, since the listeners are set on the
     * fields looked up here.
     */
    public void initViews() {
        startDate = (GPEditText) findViewById(R.id.startDate);
        endDate = (GPEditText) findViewById(R.id.endDate);
        btn_submit = (GPTextViewNoHtml) findViewById(R.id.submit_btn);
        holidays = (LinearLayout) findViewById(R.id.holidays);

        //for Holidays
        overlay_holiday = findViewById(R.id.overlay_holiday);
        code_box_holiday = (LinearLayout) findViewById(R.id.code_box_holiday);
        close_holiday = (ImageView) findViewById(R.id.close_holiday);
        holidays_recycler = (LoadMoreRecyclerView) findViewById(R.id.holidays_recycler);

        // For Policies
        code_box_policies = (LinearLayout) findViewById(R.id.code_box_policies);
        overlay_policies = findViewById(R.id.overlay_policies);
        close_policies = (ImageView) findViewById(R.id.close_policies);

        //For quick links
        code_box_quicklinks = (LinearLayout) findViewById(R.id.code_box_quicklinks);
        overlay_quick_link = findViewById(R.id.overlay_quick_link);
        close_quicklinks = (ImageView) findViewById(R.id.close_quicklinks);

        //for types of leave
        leavetype_recycler = (LoadMoreRecyclerView) findViewById(R.id.leavetype_recycler);
        table_recycler = (LoadMoreRecyclerView) findViewById(R.id.table_recycler);
    }

    // for applying the leave
    private void setupServiceMethod(String startDate, String endDate) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userToken = new TypeToken<UserModel>() {
        }.getType();
        // The user is parsed again from the stored session JSON on each request rather than kept
        // in a field, so the login key sent is whatever the session holds at that moment.
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), userToken);
        params.put("Key", model.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        // The leave type goes to the server by its name, not by the stored TypeID.
        params.put("leavetype", TypeName);
        params.put("datefrom", startDate);
        params.put("datetill", endDate);
        params.put("Gender", model.getGender());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.APPLYFORLEAVE, params, true, true);
    }

    //getting the leaves to display the table of leaves
    private void setUpGetLeavesService() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userToken = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), userToken);
        params.put("Key", model.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("empid", model.getEmployeeid());
        params.put("Gender", model.getGender());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLEAVES, params, true, true);
    }

    //to get the list of types which employee can Apply for
    private void setUpTypes() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userToken = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), userToken);
        params.put("Key", model.getLoginkey());
        params.put("EmployeeID", model.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLEAVETYPES, params, true, true);
    }

    // to get the list of holidays
    private void getHolidays() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userToken = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = gson.fromJson(sessionManager.getStringValue("userobject"), userToken);
        params.put("Key", model.getLoginkey());
        params.put("EmployeeId", model.getEmployeeid());
        // This call differs from the other three only in passing false as the first boolean flag.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETHOLIDAYS, params, false, true);
    }

    @Override
    public void appJSONReceivedResponse(String result, AppJson.JSONCallName whichService) {
        switch (whichService) {
            case APPLYFORLEAVE:
                MyLog.d("ressponse", "" + result);
                try {
                    // Only a body that starts with "{" is read as JSON; any other text goes
                    // straight to toastFailure. A result of "error" shows msg and keeps the form
                    // open, while any other result shows msg and closes the screen.
                    if (result.trim().startsWith("{")) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("result").equals("error")) {
                            toast(obj.getString("msg"));
                        } else {

                            toast(obj.getString("msg"));
                            finish();
                        }
                    } else {
                        toastFailure(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                break;

            case GETLEAVES:
                MyLog.e("leavesdata", "" + result);
                try {
                    // Missing keys fall back to "" for the type and 0 for the counts through
                    // optString and optInt. Rows are appended to tableModel without clearing it,
                    // so a two-object reply adds two rows to whatever is already there.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject leaveObject = array.optJSONObject(i);
                        LeaveTableModel model = new LeaveTableModel();
                        model.setType(leaveObject.optString("Leave Type"));
                        model.setAllowed(leaveObject.optInt("Leaves Allowed"));
                        model.setAvailed(leaveObject.optInt("Leaves Availed"));
                        model.setPending(leaveObject.optInt("Pending Leaves"));

                        tableModel.add(model);
                    }
                    // A new adapter and layout manager are built for every reply rather than
                    // updating an existing adapter.
                    tableAdapter = new LeaveTableAdapter(this, tableModel);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ApplyForLeaves.this, RecyclerView.VERTICAL, false);
                    table_recycler.setLayoutManager(mLayoutManager);
                    table_recycler.setItemAnimator(new DefaultItemAnimator());
                    table_recycler.setAdapter(tableAdapter);
                    tableAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GETLEAVETYPES:
                MyLog.e("typesResponse", result);
                try {
                    JSONObject jsono = new JSONObject(result);
                    String status = jsono.optString("Status");
                    String msg = jsono.optString("Msg");
                    // optString turns a numeric Status into text, so both 200 and "200" match
                    // here.
                    if (status.equals("200")) {

                        JSONArray jsonArray = jsono.optJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject arrayO = jsonArray.optJSONObject(i);
                            LeaveTypeModel types = new LeaveTypeModel();
                            types.setTypeID(arrayO.optString("Type ID"));
                            types.setImage(arrayO.optString("Image"));
                            types.setTypeName(arrayO.optString("Type Name"));
                            listtypes.add(types);
                        }

                        leaveTypeAdapter = new LeaveTypeAdapter(listtypes, this,"",false);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                        leavetype_recycler.setLayoutManager(mLayoutManager);
                        leavetype_recycler.setItemAnimator(new DefaultItemAnimator());
                        leavetype_recycler.setAdapter(leaveTypeAdapter);
                        leaveTypeAdapter.notifyDataSetChanged();

                        // The adapter is expected to tag each item view with its Integer position;
                        // that index selects the row in listtypes whose ID and name become the
                        // current choice.
                        leaveTypeAdapter.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TypeID = listtypes.get((int) view.getTag()).getTypeID();
                                TypeName = listtypes.get((int) view.getTag()).getTypeName();
                            }
                        });


                    } else {
                        // A non-200 status shows the server's Msg and builds no type list.
                        toastFailure(msg);
                    }
                    // The balances request sits outside the status check, so it runs whether or
                    // not the types loaded, but not when parsing threw.
                    setUpGetLeavesService();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case GETHOLIDAYS:
                MyLog.e("holidaysResponse", result);
                try {
                    // Only a body starting with "[" is parsed; anything else, such as an error
                    // object, shows "no record found".
                    if (result.trim().startsWith("[")) {
                        // Cleared first because the panel can be opened many times and each
                        // opening fetches the whole list again.
                        lstholidays.clear();
                        JSONArray jsonA = new JSONArray(result);
                        for (int i = 0; i < jsonA.length(); i++) {
                            // getJSONObject and getString throw on a missing entry or key, and the
                            // catch below then returns and leaves any rows parsed so far in the
                            // list without showing them.
                            JSONObject jsonO = jsonA.getJSONObject(i);
                            HolidayModel data = new HolidayModel(jsonO.getString("Holiday"),
                                    jsonO.getString("Date"));
                            lstholidays.add(data);
                        }
                        holidayAdapter = new HolidayAdapter(this, lstholidays);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                        holidays_recycler.setLayoutManager(mLayoutManager);
                        holidays_recycler.setItemAnimator(new DefaultItemAnimator());
                        holidays_recycler.setAdapter(holidayAdapter);
                        Log.e("list", "" + lstholidays);
                        holidayAdapter.notifyDataSetChanged();
                    } else {
                        toast("no record found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                break;
        }
    }


    @Override
    public void appJSONReceivedFailure(byte[] error, String content,
                                       AppJson.JSONCallName whichService) {
        // Every service failure gets the same generic toast; the log line prints the array
        // reference, not the error bytes.
        Log.d("ressponse", "" + error);
        toast("response faile");
    }

    @Override
    public void onBackPressed() {
        // Back closes the open holiday panel first, and only a second press leaves the screen; the
        // policies and quick-link panels are not checked here.
        if (code_box_holiday.getVisibility() == View.VISIBLE) {
            slideDown(code_box_holiday, overlay_holiday);
        } else {
            super.onBackPressed();
        }
    }
}
