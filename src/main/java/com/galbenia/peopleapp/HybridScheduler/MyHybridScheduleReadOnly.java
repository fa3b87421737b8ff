/*
 * Shows one hybrid schedule request read-only: a calendar with coloured days, core and half-day
 * timings, employee and manager comments, a silent-hours list, and a list of weeks the user can
 * cancel. onCreate wires the views, draws an empty calendar with weekends marked, works out the
 * current month's first and last day, and calls getHybridSchedule. The reply arrives in
 * appJSONReceivedResponse, which refills the shared lists and adapters and rebuilds the calendar
 * through setUpCalendarColors. The next and previous buttons move the shared month and year fields
 * and fetch again. The reject icon marks every listed week for cancellation, and the cancel button
 * sends those weeks through cancelHybridSchedule, which closes the screen on success.
 */
package com.galbenia.peopleapp.HybridScheduler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class MyHybridScheduleReadOnly extends Header implements AppJson.AppJSONDelegate {


    /**
     * Launch mode from the intent. "1", "2" and "3" fetch one month at a time and let the arrows
     * page. "4", any other value and null fetch with empty dates, and the arrows then only scroll
     * the calendar.
     */
    String COMING_FROM;

    String requestDate;

    RecyclerView recyclerViewTime, recyclerViewCancel;

    CalendarPickerView calendar;

    GPTextViewNoHtml tvCoreTiming, tvFirstHalf, tvSecondHalf, tvManagerComments, tvSelectedDays;

    EditText comments_edittext, manager_comments;
    Button btnCancel;
    ImageView btnNext, btnPre,imgReject;

    RelativeLayout allSelectionLayout;

    SessionManager sessionManager;

    /**
     * The month range is kept as "MMM dd, yyyy" strings, the form sent as fromDate and toDate.
     */
    String formattedDate, endDate, startDate;

    HashMap<Integer, String> daysOfWeek;

    HybridTimeAdapter adapter;
    HybridApprovalAdapter hybridApprovalAdapter;

    ArrayList<HybridTimeModel> hybridTimeModelArrayList = new ArrayList<>();
    ArrayList<HybridApprovalModel> hybridApprovalModels = new ArrayList<>();
    /**
     * Weeks whose requested days have status "1". Each starts with status -1, and an entry with
     * status 0 is sent for cancellation.
     */
    ArrayList<NewHybridModel> weekWiseHybridModelList = new ArrayList<>();

    AppJson appJson;

    /**
     * One-based month and full year of the month being shown, moved together by the arrow buttons.
     */
    int month = 0, year = 0;

    String loginUser = "";

    /**
     * Taken from the "DataID" extra. getHybridSchedule replaces null with an empty string before
     * any request uses it.
     */
    String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hybrid_schedule_read_only);

        showTitleBar("User's Hybrid Schedule");
        COMING_FROM = getIntent().getStringExtra("COMING_FROM");

        requestId = getIntent().getStringExtra("DataID");
        requestDate = getIntent().getStringExtra("requestDate");
        recyclerViewTime = findViewById(R.id.recyclerViewTime);
        recyclerViewCancel = findViewById(R.id.recyclerViewCancel);
        calendar = findViewById(R.id.calendar_view);
        btnNext = findViewById(R.id.btnNext);
        btnPre = findViewById(R.id.btnPre);
        imgReject = findViewById(R.id.imgReject);
        allSelectionLayout = findViewById(R.id.allSelectionLayout);
        tvManagerComments = findViewById(R.id.tvManagerComments);
        tvSelectedDays = findViewById(R.id.tvSelectedDays);

        recyclerViewTime.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTime.setHasFixedSize(true);
        recyclerViewCancel.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCancel.setHasFixedSize(true);
        hybridApprovalAdapter = new HybridApprovalAdapter(this, true);
        recyclerViewCancel.setAdapter(hybridApprovalAdapter);
        adapter = new HybridTimeAdapter(this, true);
        recyclerViewTime.setAdapter(adapter);
        tvCoreTiming = findViewById(R.id.tvCoreTiming);
        tvFirstHalf = findViewById(R.id.tvFirstHalf);
        tvSecondHalf = findViewById(R.id.tvSecondHalf);
        comments_edittext = findViewById(R.id.comments_edittext);
        manager_comments = findViewById(R.id.managerComments);
        btnCancel = findViewById(R.id.btnCancel);
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);
        // Must run before anything calls calculateWeekendsInDateReange, because it fills
        // daysOfWeek, which that method reads.
        setUpCalendar();

        Date date = Calendar.getInstance().getTime();

// Display a date in day, month, year format
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formattedDate = formatter.format(date);


        // The "MM" pattern gives a two-digit month, which parseInt turns into 1 to 12. For example
        // "03" becomes 3.
        DateFormat monthDate = new SimpleDateFormat("MM");
        DateFormat yearDate = new SimpleDateFormat("yyyy");
        Date date1 = new Date();
        Date date2 = new Date();


        month = Integer.parseInt(monthDate.format(date1));
        year = Integer.parseInt(yearDate.format(date2));

        // Builds the first day of the month without zero-padding, such as "01-3-<year>". The
        // "dd-MM-yyyy" parser still accepts the single-digit month.
        String datePass = "01" + "-" + month + "-" + year;
        SimpleDateFormat smpl = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = smpl.parse(datePass);

            calendar.scrollToDate(d);

            Calendar c = Calendar.getInstance();
            c.setTime(d);


            // The Calendar is set to the first of the month, so the actual minimum is 1 and the
            // actual maximum is that month's length. For April this gives "1-4-<year>" and
            // "30-4-<year>".
            startDate = c.getActualMinimum(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;
            endDate = c.getActualMaximum(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;

            // Turns the range into the server form, so "30-4-<year>" becomes "Apr 30, <year>".
            startDate = changeDateFormatNew(startDate);
            endDate = changeDateFormatNew(endDate);

            // Modes "1" to "3" ask for the current month only. Every other case passes empty
            // dates, so the range is left to the server.
            if (COMING_FROM != null) {
                if (COMING_FROM.equals("1")) {
                    getHybridSchedule(startDate, endDate);
                } else if (COMING_FROM.equals("2")) {
                    getHybridSchedule(startDate, endDate);
                } else if (COMING_FROM.equals("3")) {
                    getHybridSchedule(startDate, endDate);
                } else if (COMING_FROM.equals("4")) {
                    getHybridSchedule("", "");
                } else
                    getHybridSchedule("", "");
            } else {
                getHybridSchedule("", "");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going past December rolls over, so month 12 becomes month 1 of the next year.
                month = month + 1;
                if (month > 12) {
                    year = year + 1;
                    month = 1;
                }
                // Repeats the onCreate range calculation for the new month, so startDate and
                // endDate stay in step with month and year.
                String datePass = "01" + "-" + month + "-" + year;
                SimpleDateFormat smpl = new SimpleDateFormat("dd-MM-yyyy");
                Date d = null;
                try {
                    d = smpl.parse(datePass);
                    calendar.scrollToDate(d);

                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    startDate = c.getActualMinimum(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;
                    endDate = c.getActualMaximum(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;

                    startDate = changeDateFormatNew(startDate);
                    endDate = changeDateFormatNew(endDate);

                    // Only modes "1" to "3" fetch again. In other modes the whole request is
                    // already loaded, so the arrows only scroll the calendar.
                    if (COMING_FROM != null) {
                        if (COMING_FROM.equals("1")) {
                            getHybridSchedule(startDate, endDate);
                        } else if (COMING_FROM.equals("2")) {
                            getHybridSchedule(startDate, endDate);
                        } else if (COMING_FROM.equals("3")) {
                            getHybridSchedule(startDate, endDate);
                        } else if (COMING_FROM.equals("4")) {
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going below January rolls back, so month 1 becomes month 12 of the previous
                // year.
                month = month - 1;

                if (month < 1) {
                    year = year - 1;
                    month = 12;
                }

                String datePass = "01" + "-" + month + "-" + year;
                SimpleDateFormat smpl = new SimpleDateFormat("dd-MM-yyyy");
                Date d = null;
                try {
                    d = smpl.parse(datePass);
                    calendar.scrollToDate(d);

                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    startDate = c.getActualMinimum(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;
                    endDate = c.getActualMaximum(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;

                    startDate = changeDateFormatNew(startDate);
                    endDate = changeDateFormatNew(endDate);

                    // Same rule as the next button: only modes "1" to "3" fetch the new month.
                    if (COMING_FROM != null) {
                        if (COMING_FROM.equals("1")) {
                            getHybridSchedule(startDate, endDate);
                        } else if (COMING_FROM.equals("2")) {
                            getHybridSchedule(startDate, endDate);
                        } else if (COMING_FROM.equals("3")) {
                            getHybridSchedule(startDate, endDate);
                        } else if (COMING_FROM.equals("4")) {
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        imgReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets status 0, which this code treats as cancel, on every listed week and
                // redraws the list.
                if (weekWiseHybridModelList != null) {
                    for (int i=0; i < weekWiseHybridModelList.size(); i++) {
                        weekWiseHybridModelList.get(i).status = 0;
                        hybridApprovalAdapter.setData(weekWiseHybridModelList);
                        hybridApprovalAdapter.notifyDataSetChanged();

                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list built here is only used to check that at least one week has status 0.
                // cancelHybridSchedule builds it again for the request. If no week is listed, the
                // user gets the "Please select status" message.
                if (weekWiseHybridModelList != null ) {
                    ArrayList<HybridApprovalModel> list = new ArrayList<>();
                    for (int i = 0; i < weekWiseHybridModelList.size(); i++) {
                        String week = weekWiseHybridModelList.get(i).weekId;
                        int status = weekWiseHybridModelList.get(i).status;

                        if (status == 0) {
                            list.add(new HybridApprovalModel(week, "Cancel"));

                        }
                    }
                    if (list != null && list.size() > 0) {
                        cancelHybridSchedule();
                    } else
                        toastFailure("Please select status");
                }
            }
        });

    }

    /**
     * Converts "dd-MM-yyyy" to "MMM dd, yyyy", for example "1-3-<year>" to "Mar 01, <year>". The
     * month name is English. It returns an empty string if the input does not parse.
     */
    public String changeDateFormatNew(String strDate) {
        String format_date ="";
        try{
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
            Date dateObj = curFormater.parse(strDate);

            SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

            format_date = postFormater.format(dateObj);

        }catch (Exception e){
            e.printStackTrace();
        }
        return format_date;
    }
    /**
     * Same conversion as changeDateFormatNew, but it reads "dd/MM/yyyy" and writes the month name
     * in the device's default locale, not in English. It returns an empty string on a parse
     * failure.
     */
    public String changeDateFormat(String strDate) {
        String format_date ="";
        try{
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj = curFormater.parse(strDate);

            SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy");

            format_date = postFormater.format(dateObj);

        }catch (Exception e){
            e.printStackTrace();
        }
        return format_date;
    }


    /**
     * Sends GETDETAILHYBRIDSCHEDULES. The reply is handled in the GETDETAILHYBRIDSCHEDULES case of
     * appJSONReceivedResponse. The dates are expected in "MMM dd, yyyy" form or empty.
     */
    private void getHybridSchedule(String startdate, String enddate) {

        if (requestId == null)
            requestId="";
        RequestParams params = new RequestParams();


        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // The session must hold a stored user object under "userobject", because userModel is used
        // below without a null check.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        loginUser = userModel.getName();

        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("requestId", requestId);
        params.put("fromDate", startdate);
        params.put("toDate", enddate);
        params.put("Year", "");

        // The mode picks whose schedule is asked for and the Status flag. Mode "1" uses the user's
        // manager id, "3" uses the "colleagueId" extra, "4" uses the "RequesterID" extra, and the
        // rest send an empty colleague. Modes "1" to "3" send Status "1", and the others send "0".
        if (COMING_FROM != null) {
            if (COMING_FROM.equals("1")) {
                params.put("colleagueId", userModel.getManagerid());
                params.put("Status", "1");
            } else if (COMING_FROM.equals("2")) {
                params.put("colleagueId", "");
                params.put("Status", "1");
            } else if (COMING_FROM.equals("3")) {
                params.put("Status", "1");
                params.put("colleagueId", getIntent().getStringExtra("colleagueId"));
            } else if (COMING_FROM.equals("4")) {
                params.put("Status", "0");
                params.put("colleagueId", getIntent().getStringExtra("RequesterID"));
            } else {
                params.put("Status", "0");
                params.put("colleagueId", "");
            }
        } else {
            params.put("colleagueId", "");
            params.put("Status", "0");
        }

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETDETAILHYBRIDSCHEDULES, params, true, true);

    }


    /**
     * Sends the weeks marked with status 0 as cancel items, together with the trimmed employee
     * comment. The reply is handled in the UPDATEHYBRIDREQUESTSTATUS case.
     */
    private void cancelHybridSchedule() {

        ArrayList<HybridApprovalModel> list = new ArrayList<>();
        for (int i=0; i < weekWiseHybridModelList.size(); i++) {
            String week = weekWiseHybridModelList.get(i).weekId;
            int status = weekWiseHybridModelList.get(i).status;

            if (status == 0)
                list.add(new HybridApprovalModel(week, "Cancel"));


            Log.d("week_status", "updateHybridSchedule: "+week+ " - "+status);
        }

        Gson gson = new Gson();
        // Gson serialises the week and "Cancel" pairs into a JSON array string, which is sent as
        // the single requestedDates parameter.
        String mJsonResponse = gson.toJson(list);
        RequestParams params = new RequestParams();

        Gson gson2 = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson2.fromJson(sessionManager.getStringValue("userobject"), type);
        loginUser = userModel.getName();

        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("requestedDates", mJsonResponse);
        params.put("requestId", requestId);
        params.put("Comments", comments_edittext.getText().toString().trim());
        // IsCancel 1 marks this status update as a cancellation.
        params.put("IsCancel", 1);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPDATEHYBRIDREQUESTSTATUS, params, true, true);

    }

    @Override
    public void appJSONReceivedResponse(String result, AppJson.JSONCallName jsonCallName) {

        // These lists are local, so they only collect dates from this one reply. Across several
        // data objects they keep growing, and each setUpCalendarColors call draws everything
        // gathered so far.
        ArrayList<Date> silentDateList = new ArrayList<Date>();
        ArrayList<Date> accolade_redeemed_date_list = new ArrayList<Date>();
        ArrayList<Date> accolade_reserved_date_list = new ArrayList<Date>();
        ArrayList<Date> accolade_available_date_list = new ArrayList<Date>();

        switch (jsonCallName) {

            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Success: " + result);
                // Empties the week and silent-hour lists and shows the empty lists before parsing.
                // A new month's fetch therefore replaces the old rows instead of adding to them.
                weekWiseHybridModelList.clear();
                hybridTimeModelArrayList.clear();
                hybridApprovalAdapter.setData(weekWiseHybridModelList);
                hybridApprovalAdapter.notifyDataSetChanged();
                adapter.setData(hybridTimeModelArrayList);
                try {
                    String coreTiming = "";
                    String firstHalf = "";
                    String secondHalf = "";
                    String employeeComments = "";
                    String approve_Status = "";
                    String managerComments;
                    // The reply is a JSON array of envelopes. Only envelopes with status "200" are
                    // read, and each carries a "data" array.
                    JSONArray array = new JSONArray(result);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj1 = new JSONObject(array.get(i).toString());

                        if (obj1.getString("status").equals("200")) {
                            JSONArray array1 = obj1.getJSONArray("data");
                            if (array1.length() > 0) {

                                for (int j = 0; j < array1.length(); j++) {
                                    JSONObject obj = array1.getJSONObject(j);

                                    // Each data object overwrites the text views, so with several
                                    // objects the last one is what stays on screen.
                                    coreTiming = obj.getString("coreTiming");
                                    firstHalf = obj.getString("firstHalf");
                                    secondHalf = obj.getString("secondHalf");
                                    employeeComments = obj.getString("Employee Comments");
                                    approve_Status = obj.getString("Approval Status");
                                    managerComments = obj.getString("Manager Comments");
                                    tvCoreTiming.setText(coreTiming);
                                    tvFirstHalf.setText(firstHalf);
                                    tvSecondHalf.setText(secondHalf);
                                    comments_edittext.setText(employeeComments);
                                    manager_comments.setText(managerComments);
                                    // An empty manager comment hides both the label and the field.
                                    // Otherwise both are shown.
                                    if(managerComments.isEmpty()) {
                                        manager_comments.setVisibility(View.GONE);
                                        tvManagerComments.setVisibility(View.GONE);
                                    }
                                    else {
                                        tvManagerComments.setVisibility(View.VISIBLE);
                                        manager_comments.setVisibility(View.VISIBLE);
                                    }

                                    JSONArray requestedDays = obj.getJSONArray("requestedDays");
                                    if (requestedDays.length() > 0) {
                                        for (int k = 0; k < requestedDays.length(); k++) {
                                            JSONObject obj2 = requestedDays.getJSONObject(k);
                                            String weekId = obj2.getString("weekId");
                                            String dates = obj2.getString("dates");
                                            String status = obj2.getString("status");

                                            // Every requested week gets an approval item:
                                            // "Approve" when the overall Approval Status is "1",
                                            // otherwise "Cancel".
                                            if(approve_Status.equals("1"))
                                            hybridApprovalModels.add(new HybridApprovalModel(weekId, "Approve"));
                                            else
                                                hybridApprovalModels.add(new HybridApprovalModel(weekId, "Cancel"));

                                            // "dates" holds comma-separated entries, and only the
                                            // text before the first space of each entry is parsed.
                                            // For example "a b,c d" yields "a" and "c". The day
                                            // status then picks the colour list: "3" selected, "2"
                                            // or "4" red, and "1" or anything else the custom
                                            // highlight.
                                            String[] day = dates.split(",");
                                            for (int pos = 0; pos < day.length; pos++) {
                                                // status "3" marks approved days
                                                String[] day1 = day[pos].split(" ");
                                                if (status.equals("3")) {
                                                    accolade_redeemed_date_list.add(new Date(day1[0]));
                                                } else if (status.equals("2") || status.equals("4")) {
                                                    accolade_reserved_date_list.add(new Date(day1[0]));
                                                } else if (status.equals("1")) {
                                                    accolade_available_date_list.add(new Date(day1[0]));
                                                } else {
                                                    accolade_available_date_list.add(new Date(day1[0]));
                                                }
                                            }

                                            // Takes the text before the first space of the whole
                                            // string, which is the first day of the week. The
                                            // calendar later scrolls to the first such day.
                                            String[] dateEntry = dates.split(" ");

                                           silentDateList.add(new Date(dateEntry[0]));

                                            // Only weeks with status "1" can be cancelled. They
                                            // start at -1, so none is marked until the user
                                            // rejects.
                                            if (status.equals("1")) {
                                                weekWiseHybridModelList.add(new NewHybridModel(weekId, dates, -1));

                                            }
                                        }

                                        hybridApprovalAdapter.setData(weekWiseHybridModelList);
                                        hybridApprovalAdapter.notifyDataSetChanged();

                                        // The cancel controls show only when the "MyRequest" extra
                                        // is "1" and at least one day fell into the
                                        // custom-highlight list. A null extra hides them. Any
                                        // other non-null value leaves their visibility unchanged.
                                        String MyRequest = getIntent().getStringExtra("MyRequest");
                                        if (MyRequest != null) {
                                            if (!MyRequest.isEmpty()) {
                                                if (MyRequest.equals("1")) {
                                                    if (accolade_available_date_list.size() > 0) {
                                                        btnCancel.setVisibility(View.VISIBLE);
                                                        tvSelectedDays.setVisibility(View.VISIBLE);
                                                        allSelectionLayout.setVisibility(View.VISIBLE);
                                                        recyclerViewCancel.setVisibility(View.VISIBLE);
                                                    } else {
                                                        btnCancel.setVisibility(View.GONE);
                                                        tvSelectedDays.setVisibility(View.GONE);
                                                        allSelectionLayout.setVisibility(View.GONE);
                                                        recyclerViewCancel.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }else{
                                            btnCancel.setVisibility(View.GONE);
                                            tvSelectedDays.setVisibility(View.GONE);
                                            allSelectionLayout.setVisibility(View.GONE);
                                            recyclerViewCancel.setVisibility(View.GONE);
                                        }

                                        // Runs only when requestedDays is non-empty, so
                                        // silentDateList holds at least one date for the scroll
                                        // inside setUpCalendarColors.
                                        setUpCalendarColors(silentDateList, accolade_redeemed_date_list, accolade_reserved_date_list, accolade_available_date_list);

                                    }



                                    // Each silent-hours entry gives a from and a To time. These
                                    // are gathered for the time list, which is handed to its
                                    // adapter after the loop.
                                    JSONArray silentHours = obj.getJSONArray("silentHours");
                                    Log.d("silentHoursArr", "appJSONReceivedResponse: " + silentHours);
                                    for (int k = 0; k < silentHours.length(); k++) {
                                        JSONObject obj2 = silentHours.getJSONObject(k);
                                        String from = obj2.getString("from");
                                        String to = obj2.getString("To");

                                        hybridTimeModelArrayList.add(new HybridTimeModel(from, to));
                                    }

                                    adapter.setData(hybridTimeModelArrayList);


                                }

                            } else {
                                // An envelope with status "200" but no data shows "No Record
                                // Found" and hides the cancel button.
                                toastFailure("No Record Found");
                                btnCancel.setVisibility(View.GONE);
                            }

                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;

            case UPDATEHYBRIDREQUESTSTATUS:
                try {
                    JSONArray array2 = new JSONArray(result);
                    // Only the first envelope is read. Status "200" shows the server message and
                    // leaves the screen. Any other status shows the message and keeps the screen
                    // open.
                    JSONObject obj = array2.optJSONObject(0);
                    String msg = obj.optString("msg");
                    if (obj.optString("status").equals("200")) {
                        toastSuccess(msg);
                       onBackPressed();

                    } else {
                        toast(msg);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }


        }

    }

    /**
     * Both calls fail the same way: the failure is logged and a generic "Response Failed" message
     * is shown. No state changes.
     */
    @Override
    public void appJSONReceivedFailure(byte[] error, String exceptionMessage, AppJson.JSONCallName jsonCallName) {
        switch (jsonCallName) {

            case GETDETAILHYBRIDSCHEDULES:
                MyLog.d("GETDETAILHYBRIDSCHEDULES", "Failed: " + error);
                toastFailure("Response Failed");
                break;

            case UPDATEHYBRIDREQUESTSTATUS:
                MyLog.d("UPDATEHYBRIDREQUESTSTATUS", "Failed: " + error);
                toastFailure("Response Failed");
                break;
        }
    }


    /**
     * Re-initialises the calendar over the same window as setUpCalendar, from one year back to one
     * year ahead of now. Colours from an earlier reply are replaced, not merged.
     */
    private void setUpCalendarColors(ArrayList<Date> silentDateList, ArrayList<Date> accolade_redeemed_date_list, ArrayList<Date> accolade_reserved_date_list, ArrayList<Date> accolade_available_date_list) {

        daysOfWeek = new HashMap<Integer, String>();
        daysOfWeek.put(1, "Sun");
        daysOfWeek.put(2, "Mon");
        daysOfWeek.put(3, "Tue");
        daysOfWeek.put(4, "Wed");
        daysOfWeek.put(5, "Thu");
        daysOfWeek.put(6, "Fri");
        daysOfWeek.put(7, "Sat");


        // The window is anchored at the current moment, not at the month being viewed, so paging
        // past it leaves scrollToDate with dates outside the range.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);


        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);


        // Display only, with multiple selection: custom highlight for status 1 and other days, red
        // for status 2 and 4, weekend highlight for every Saturday and Sunday, and selection for
        // status 3.
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withHighlightedDatesCustom(accolade_available_date_list)
                .withHighlightedDatesRed(accolade_reserved_date_list)
                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()))
                .withSelectedDates(accolade_redeemed_date_list);


        // Scrolls to the first day of the first requested week, so after each fetch the view jumps
        // there instead of staying on the month the arrows chose.
        calendar.scrollToDate(silentDateList.get(0));



    }


    /**
     * Draws the empty calendar before any reply arrives and fills daysOfWeek for the weekend
     * calculation.
     */
    private void setUpCalendar() {
        // The keys 1 to 7 match Calendar.DAY_OF_WEEK, where SUNDAY is 1 and SATURDAY is 7.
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

        // Same two-year window and mode as setUpCalendarColors, with weekends as the only
        // highlight.
        calendar.init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()));

    }


    //Calculate weekends
    public List<Date> calculateWeekendsInDateReange(Date startDate, Date endDate) {
        List<Date> weekends = new ArrayList<Date>();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTime(startDate);
        endCal.setTime(endDate);
        // Steps one day at a time from the start, which is included, to before the end, keeping
        // the start's time of day. A two-year window takes about 730 steps. A start on a Friday
        // adds the next two days first.
        while (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
            // daysOfWeek must already be filled. Otherwise get returns null and no day matches, so
            // the result is empty.
            if (daysOfWeek.get(startCal.get(Calendar.DAY_OF_WEEK)) == "Sat") {
                weekends.add(startCal.getTime());
            } else if (daysOfWeek.get(startCal.get(Calendar.DAY_OF_WEEK)) == "Sun") {
                weekends.add(startCal.getTime());
            }
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return weekends;
    }

}
