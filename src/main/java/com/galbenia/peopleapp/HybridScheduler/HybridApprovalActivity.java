/*
 * Shows one hybrid work schedule request to an approver and lets them approve or reject each
 * requested week, then sends the decisions to the server. onCreate binds the views, starts a
 * read-only month calendar and asks the server for the request's details. appJSONReceivedResponse
 * fills the timing texts, the silent-hours list and a per-week list, and marks the requested dates
 * on the calendar. The submit button turns each week's status into an Approve or Reject entry,
 * serialises the list with Gson and posts it. A success reply closes the screen.
 */
package com.galbenia.peopleapp.HybridScheduler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.HybridScheduler.adapter.HybridApprovalAdapter;
import com.galbenia.peopleapp.HybridScheduler.adapter.HybridTimeAdapter;
import com.galbenia.peopleapp.HybridScheduler.models.HybridApprovalModel;
import com.galbenia.peopleapp.HybridScheduler.models.HybridTimeModel;
import com.galbenia.peopleapp.HybridScheduler.models.NewHybridModel;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.lang.reflect.Type;
import java.text.DateFormat;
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

/**
 * Passes itself to AppJson as the delegate, so both server calls land in appJSONReceivedResponse
 * or appJSONReceivedFailure, told apart by call name.
 */
public class HybridApprovalActivity extends Header implements AppJson.AppJSONDelegate {
    ArrayList<HybridTimeModel> hybridTimeModelArrayList = new ArrayList<>();
    /**
     * One entry per requested week, backing the approval list and the submit payload; status is -1
     * while undecided, 0 for reject and 1 for approve.
     */
    ArrayList<NewHybridModel> weekWiseHybridModelList = new ArrayList<>();
    /**
     * Holds each week's id with the status string the server sent, one entry added per requested
     * week as the response is parsed.
     */
    ArrayList<HybridApprovalModel> hybridApprovalModels = new ArrayList<>();
    /**
     * Maps Calendar.DAY_OF_WEEK values (1 is Sunday, 7 is Saturday) to short names; it must be
     * filled before calculateWeekendsInDateReange runs, which both calendar setup methods do
     * first.
     */
    HashMap<Integer, String> daysOfWeek;
    RecyclerView rvSilentHours;
    HybridTimeAdapter adapter;
    ImageView btnNext, btnPre;

    RecyclerView recyclerViewNew;
    HybridApprovalAdapter hybridApprovalAdapter;
    ImageView imgApprove, imgReject;

    RelativeLayout allSelectionLayout;

    CalendarPickerView calendar;
    Button btnSubmit;

    GPTextViewNoHtml tvCoreTiming, tvFirstHalf, tvSecondHalf, tvSelectedDays, tvSilentHours;
    EditText comments_edittext, comments_requester;

    String formattedDate;
    /**
     * The month (1 to 12) and year the picker was last scrolled to by this screen, changed only by
     * the next and previous buttons.
     */
    int month = 0, year = 0;
    String requestId;
    String requestDate;
    String loginUser = "";

    LinearLayout layoutFromTo;

    SessionManager sessionManager;
    AppJson appJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_hybrid);
        showTitleBar("Hybrid Approval Activity");

        //for silent hours
        rvSilentHours = findViewById(R.id.rvSilentHours);

//        for week wise request dates
        recyclerViewNew = findViewById(R.id.recyclerViewNew);

        calendar = findViewById(R.id.calendar_view);
        btnNext = findViewById(R.id.btnNext);
        btnPre = findViewById(R.id.btnPre);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvCoreTiming = findViewById(R.id.tvCoreTiming);
        tvFirstHalf = findViewById(R.id.tvFirstHalf);
        tvSecondHalf = findViewById(R.id.tvSecondHalf);
        comments_edittext = findViewById(R.id.comments_edittext);
        imgApprove = findViewById(R.id.imgApprove);
        imgReject = findViewById(R.id.imgReject);
        allSelectionLayout = findViewById(R.id.allSelectionLayout);
        tvSelectedDays = findViewById(R.id.tvSelectedDays);
        tvSilentHours = findViewById(R.id.tvSilentHours);
        layoutFromTo = findViewById(R.id.layoutFromTo);
        comments_requester = findViewById(R.id.comments_requester);

        sessionManager = new SessionManager(this);
        // With this activity as the delegate, the replies to the requests sent below come back
        // through the callbacks further down.
        appJson = new AppJson(this, this);

        Intent intent = getIntent();
        // The request id is sent with both server calls; requestDate is read here but not used
        // elsewhere in this class.
        requestId = intent.getStringExtra("DataID");
        requestDate = intent.getStringExtra("requestDate");

        rvSilentHours.setLayoutManager(new LinearLayoutManager(this));
        rvSilentHours.setHasFixedSize(true);
        // The silent-hours adapter that is actually shown is set again once the schedule reply has
        // filled it.
        rvSilentHours.setAdapter(adapter);

        // for week wise request dates
        recyclerViewNew.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNew.setHasFixedSize(true);
        recyclerViewNew.setAdapter(hybridApprovalAdapter);

        adapter = new HybridTimeAdapter(this, true);
        // The approval list adapter is built and attached before any data arrives; the response
        // handler later gives it the week list and refreshes it.
        hybridApprovalAdapter = new HybridApprovalAdapter(this, false);
        recyclerViewNew.setAdapter(hybridApprovalAdapter);


        // Initialises the picker with its date range and weekend highlights before scrollToDate is
        // used below.
        setUpCalendar();

        //get today's date
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formattedDate = df.format(date);

        //get month and year
        DateFormat dateFormatMonth = new SimpleDateFormat("MM");
        DateFormat dateFormatYear = new SimpleDateFormat("yyyy");
        Date dateMonth = new Date();
        Date dateYear = new Date();
        // The month number is used without zero padding, so March gives "01-3-Y";
        // SimpleDateFormat's default lenient parsing still reads that against "dd-MM-yyyy".
        month = Integer.parseInt(dateFormatMonth.format(dateMonth));
        year = Integer.parseInt(dateFormatYear.format(dateYear));

        String dateInString = "01-" + month + "-" + year;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date d = format.parse(dateInString);
            calendar.scrollToDate(d);

            // From here to the end of the try block, calendar means this local Calendar, not the
            // picker field.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            //get first date
            int firstDayOfMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
            //get last date
            int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rolls over the year boundary, so month 12 of year Y becomes month 1 of Y+1, then
                // scrolls the picker to the first of that month.
                month += 1;
                if (month > 12) {
                    year += 1;
                    month = 1;
                }
                String dateInString = "01-" + month + "-" + year;
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date d = format.parse(dateInString);
                    calendar.scrollToDate(d);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);

                    //get first date
                    int firstDayOfMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                    //get last date
                    int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the next button: month 1 of year Y becomes month 12 of Y-1.
                month -= 1;
                if (month < 1) {
                    year -= 1;
                    month = 12;
                }

                String dateInString = "01-" + month + "-" + year;
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date d = format.parse(dateInString);
                    calendar.scrollToDate(d);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(d);

                    //get first date
                    int firstDayOfMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                    //get last date
                    int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: some week must be decided, then comments must be non-blank,
                // then every week must have a decision, before anything is sent.
                if (weekWiseHybridModelList == null) {
                    toastFailure("No request to approve");
                } else {
                    if (!checkStatus(weekWiseHybridModelList)) {
                        toastFailure("Please select status");
                    } else if (comments_edittext.getText().toString().trim().isEmpty()) {
                        toastFailure("Please enter comments");
                    } else {
                        if (weekWiseHybridModelList != null) {
                            ArrayList<HybridApprovalModel> approvalModels = new ArrayList<>();
                            for (int i = 0; i < weekWiseHybridModelList.size(); i++) {
                                String weekId = weekWiseHybridModelList.get(i).weekId;
                                int status = weekWiseHybridModelList.get(i).status;

                                // Undecided weeks (-1) get no entry, so a shorter list than the
                                // week list means at least one week is still open.
                                if (status == 0) {
                                    approvalModels.add(new HybridApprovalModel(weekId, "Reject"));
                                } else if (status == 1) {
                                    approvalModels.add(new HybridApprovalModel(weekId, "Approve"));
                                }

                                Log.d("week_status", "updateHybridSchedule: " + weekWiseHybridModelList.get(i).weekId + " - " + weekWiseHybridModelList.get(i).status);
                            }

                            String listString = new Gson().toJson(approvalModels);

                            // With weeks at statuses [1, 0, -1], two entries are built for three
                            // weeks, so the user is asked to select all statuses instead of a
                            // request being sent.
                            if (approvalModels.size() == weekWiseHybridModelList.size()) {
                                updateHybridSchedule(listString);
                            } else {
                                toastFailure("Please select all statuses");
                            }
                        }
                    }
                }
            }
        });

        imgApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekWiseHybridModelList != null) {
                    for (int i = 0; i < weekWiseHybridModelList.size(); i++) {
                        // Sets every week to approve (1) and redraws the list, so one tap decides
                        // all weeks at once.
                        weekWiseHybridModelList.get(i).status = 1;

                        hybridApprovalAdapter.setData(weekWiseHybridModelList);
                        hybridApprovalAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weekWiseHybridModelList != null) {
                    for (int i = 0; i < weekWiseHybridModelList.size(); i++) {
                        // Sets every week to reject (0), the same way the approve-all button sets
                        // them to approve.
                        weekWiseHybridModelList.get(i).status = 0;

                        hybridApprovalAdapter.setData(weekWiseHybridModelList);
                        hybridApprovalAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The fetch starts only after every listener is in place, because its reply drives the
        // list and calendar those listeners use.
        getHybridSchedule();
    }

    /**
     * Looks only at the first week: the result is true when that week's status is no longer -1,
     * and false for an empty list. The submit handler's count check catches the later weeks.
     */
    boolean checkStatus(ArrayList<NewHybridModel> weekWiseHybridModelList) {
        boolean b = false;
        if (weekWiseHybridModelList.size() > 0) {
            if (weekWiseHybridModelList.get(0).status != -1)
                b = true;
        }
        return b;
    }

    /**
     * Takes the JSON array of weekId and Approve or Reject pairs built by the submit handler and
     * posts it, together with the approver's comments.
     */
    private void updateHybridSchedule(String approvalModels) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // The logged-in user is stored in the session as a JSON string under "userobject" and is
        // rebuilt with Gson for each request.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        loginUser = userModel.getName();

        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("requestedDates", approvalModels);
        params.put("requestId", requestId);
        params.put("Comments", comments_edittext.getText().toString().trim());
        // IsCancel 0 marks this as an approval decision rather than a cancellation.
        params.put("IsCancel", 0);

        Log.d("ldlkddjkdjk", "updateHybridSchedule: " + requestId);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEHYBRIDREQUESTSTATUS, params, true, true);
    }

    /**
     * Requests the details of the request given by the intent's DataID, together with the key and
     * employee id of the logged-in user.
     */
    private void getHybridSchedule() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        loginUser = userModel.getName();

        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("requestId", requestId);
        params.put("fromDate", "");
        params.put("toDate", "");
        params.put("Status", "0");
        params.put("Year", "2022");

        // Both a missing and an empty RequesterId extra send colleagueId as an empty string.
        String manager = getIntent().getStringExtra("RequesterId");
        if (manager != null) {
            if (!manager.isEmpty())
                params.put("colleagueId", manager);
            else
                params.put("colleagueId", "");
        } else {
            params.put("colleagueId", "");
        }

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETDETAILHYBRIDSCHEDULES, params, true, true);
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        JSONArray jsonArray;
        JSONObject jsonObject;

        ArrayList<Date> weekDatesArrayList = new ArrayList<>();
        ArrayList<Date> selectedDatesArrayList = new ArrayList<>();
        ArrayList<Date> customDatesArrayList = new ArrayList<>();
        ArrayList<Date> redDatesArrayList = new ArrayList<>();

        switch (callName) {
            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Success: " + response);

                try {
                    // The reply is a JSON array of envelopes, each with its own status; only
                    // envelopes whose status is "200" are used.
                    jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = new JSONObject(jsonArray.get(i).toString());
                        String status = jsonObject.getString("status");

                        if (status.equals("200")) {
                            JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                            if (dataJsonArray.length() > 0) {
                                for (int j = 0; j < dataJsonArray.length(); j++) {
                                    JSONObject dataJsonObject = dataJsonArray.getJSONObject(j);
                                    String coreTiming = dataJsonObject.getString("coreTiming");
                                    String firstHalf = dataJsonObject.getString("firstHalf");
                                    String secondHalf = dataJsonObject.getString("secondHalf");
                                    String managerComments = dataJsonObject.getString("Manager Comments");
                                    String employeeComments = dataJsonObject.getString("Employee Comments");

                                    // These views are overwritten for each data entry, so with
                                    // several entries the last one's texts stay on screen.
                                    comments_requester.setText(employeeComments);
                                    tvCoreTiming.setText(coreTiming);
                                    tvFirstHalf.setText(firstHalf);
                                    tvSecondHalf.setText(secondHalf);

                                    //requested days
                                    JSONArray requestedDays = dataJsonObject.getJSONArray("requestedDays");
                                    if (requestedDays.length() > 0) {
                                        allSelectionLayout.setVisibility(View.VISIBLE);
                                        tvSelectedDays.setVisibility(View.VISIBLE);

                                        for (int k = 0; k < requestedDays.length(); k++) {
                                            JSONObject requestedDaysObject = requestedDays.getJSONObject(k);
                                            String weekId = requestedDaysObject.getString("weekId");
                                            String dates = requestedDaysObject.getString("dates");
                                            String status1 = requestedDaysObject.getString("status");

                                            // The week's server status is kept with its id here,
                                            // while the list shown to the approver starts
                                            // undecided below.
                                            hybridApprovalModels.add(new HybridApprovalModel(weekId, status1));

                                            // dates holds comma-separated pieces whose first
                                            // space-separated token is a date; for "a b,c d" the
                                            // tokens "a" and "c" are parsed with the legacy
                                            // Date(String) constructor.
                                            String datesSplit1[] = dates.split(",");
                                            for (int i1 = 0; i1 < datesSplit1.length; i1++) {
                                                String str1 = datesSplit1[i1];
                                                String datesSplit2[] = str1.split(" ");

                                                // Only weeks whose server status is "3" have their
                                                // days marked as selected on the calendar.
                                                if (status1.equals("3")) {
                                                    selectedDatesArrayList.add(new Date(datesSplit2[0]));
                                                }
                                            }

                                            // The week's anchor date is the first token of the
                                            // whole dates string, and the calendar scrolls to the
                                            // first week's anchor.
                                            String datesSplit[] = dates.split(" ");
                                            weekDatesArrayList.add(new Date(datesSplit[0]));

                                            // Every week enters the list as undecided (-1), so the
                                            // approver must set each one before submitting.
                                            weekWiseHybridModelList.add(new NewHybridModel(weekId, dates, -1));
                                            hybridApprovalAdapter.setData(weekWiseHybridModelList);
                                            hybridApprovalAdapter.notifyDataSetChanged();
                                        }

                                        // Runs only when at least one week was read, which keeps
                                        // weekDatesArrayList non-empty for the scroll in
                                        // setUpCalendarColors.
                                        setUpCalendarColors(weekDatesArrayList, selectedDatesArrayList, customDatesArrayList, redDatesArrayList);
                                    } else {
                                        allSelectionLayout.setVisibility(View.GONE);
                                        tvSelectedDays.setVisibility(View.GONE);
                                    }

                                    //silentHours
                                    JSONArray silentHoursArr = dataJsonObject.getJSONArray("silentHours");
                                    // The silent-hours rows are appended to the field list, so
                                    // each data entry adds its rows to those already there.
                                    if (silentHoursArr.length() > 0) {
                                        tvSilentHours.setVisibility(View.VISIBLE);
                                        layoutFromTo.setVisibility(View.VISIBLE);

                                        Log.d("silentHoursArr", "appJSONReceivedResponse: " + silentHoursArr);

                                        for (int sh = 0; sh < silentHoursArr.length(); sh++) {
                                            JSONObject silentHoursObject = silentHoursArr.getJSONObject(sh);
                                            String from = silentHoursObject.getString("from");
                                            String To = silentHoursObject.getString("To");

                                            hybridTimeModelArrayList.add(new HybridTimeModel(from, To));
                                        }

                                        adapter.setData(hybridTimeModelArrayList);
                                        // Attaching the filled adapter here replaces the one given
                                        // to the list in onCreate.
                                        rvSilentHours.setAdapter(adapter);
                                    } else {
                                        tvSilentHours.setVisibility(View.GONE);
                                        layoutFromTo.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // An empty data array hides every section, including the submit
                                // button, so no decision can be sent.
                                toastFailure("No Record Found");
                                tvSilentHours.setVisibility(View.GONE);
                                layoutFromTo.setVisibility(View.GONE);

                                allSelectionLayout.setVisibility(View.GONE);
                                tvSelectedDays.setVisibility(View.GONE);

                                btnSubmit.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case UPDATEHYBRIDREQUESTSTATUS:
                MyLog.d("UPDATEHYBRIDREQUESTSTATUS", "Success: " + response.toString());
                try {
                    jsonArray = new JSONArray(response);
                    // Only the first object of the reply is read, and optString falls back to an
                    // empty string, so a reply without a status counts as failure.
                    jsonObject = jsonArray.optJSONObject(0);
                    String msg = jsonObject.optString("msg");
                    String status = jsonObject.optString("status");

                    if (status.equals("200")) {
                        toastSuccess(msg);
                        // On success the screen closes after the toast.
                        onBackPressed();
                    } else
                        toastFailure(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] json, String response, AppJson.JSONCallName callName) {
        // Both calls fail the same way, with a log line and a generic toast; no state is changed.
        switch (callName) {
            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Failed: " + json.toString());
                toastFailure("Response Failed");
                break;
            case UPDATEHYBRIDREQUESTSTATUS:
                MyLog.d("UPDATEHYBRIDREQUESTSTATUS", "Failed: " + json.toString());
                toastFailure("Response Failed");
                break;
        }
    }

    /**
     * Re-initialises the picker from scratch for the same range as setUpCalendar, adding the
     * custom, red and selected dates, then scrolls to the first element of dateList0. The caller
     * must pass a non-empty dateList0.
     */
    private void setUpCalendarColors(ArrayList<Date> dateList0, ArrayList<Date> selectedDatesArrayList, ArrayList<Date> customDatesArrayList, ArrayList<Date> redDatesArrayList) {
        daysOfWeek = new HashMap<Integer, String>();
        daysOfWeek.put(1, "Sun");
        daysOfWeek.put(2, "Mon");
        daysOfWeek.put(3, "Tue");
        daysOfWeek.put(4, "Wed");
        daysOfWeek.put(5, "Thu");
        daysOfWeek.put(6, "Fri");
        daysOfWeek.put(7, "Sat");

        // The range runs from one year before now to one year after, so requested dates outside it
        // cannot be shown.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        //set highlighted weekends, custom and red dates, and selected dates
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withHighlightedDatesCustom(customDatesArrayList)
                .withHighlightedDatesRed(redDatesArrayList)
                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()))
                .withSelectedDates(selectedDatesArrayList);

        calendar.scrollToDate(dateList0.get(0));
    }

    private void setUpCalendar() {
        // Initial display before any reply: weekends in the two-year window are highlighted and
        // the picker is display-only, so the user cannot change selections.
        daysOfWeek = new HashMap<Integer, String>();
        daysOfWeek.put(1, "Sun");
        daysOfWeek.put(2, "Mon");
        daysOfWeek.put(3, "Tue");
        daysOfWeek.put(4, "Wed");
        daysOfWeek.put(5, "Thu");
        daysOfWeek.put(6, "Fri");
        daysOfWeek.put(7, "Sat");

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        //set highlighted weekends
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()));
    }

    /**
     * Walks one day at a time from firstDate up to but not including lastDate, so a two-year
     * window yields about 208 dates. Each kept date carries firstDate's time of day.
     */
    public List<Date> calculateWeekendsInDateReange(Date firstDate, Date lastDate) {
        List<Date> weekEndsList = new ArrayList<Date>();
        Calendar startCal;
        Calendar endCal;
        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        startCal.setTime(firstDate);
        endCal.setTime(lastDate);
        //collects every Saturday and Sunday in the range
        while (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
            // daysOfWeek.get would return null for a day missing from the map, so the map must
            // hold all seven days.
            if (daysOfWeek.get(startCal.get(Calendar.DAY_OF_WEEK)).equals("Sat")) {
                weekEndsList.add(startCal.getTime());
            } else if (daysOfWeek.get(startCal.get(Calendar.DAY_OF_WEEK)).equals("Sun")) {
                weekEndsList.add(startCal.getTime());
            }
            // Adding one day through Calendar keeps the walk on calendar days across month and
            // year ends.
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return weekEndsList;
    }
}
