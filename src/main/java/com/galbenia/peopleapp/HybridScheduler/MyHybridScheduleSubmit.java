/*
 * An Android screen for submitting a hybrid work schedule. The user picks several dates on a range
 * calendar, chooses core, first-half and second-half timings from three spinners, adds up to five
 * silent-hour rows and types a comment. onCreate sets up the views and the calendar, then asks the
 * server for the timing options; the reply fills the spinners and sets
 * NumberOfDaysAllowed.DAYS_ALLOWED. The picked dates live in the static list
 * NumberOfDaysAllowed.datesss, which this screen shares with the calendar library. Submit checks
 * the fields in a fixed order, then checks each silent-hour row and sends one request. A reply
 * with status "200" clears the dates and closes the screen.
 */
package com.galbenia.peopleapp.HybridScheduler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.HybridScheduler.adapter.HybridTimeAdapter;
import com.galbenia.peopleapp.HybridScheduler.adapter.SpinnerAdapterHybrid;
import com.galbenia.peopleapp.HybridScheduler.models.HybridSubmitModel;
import com.galbenia.peopleapp.HybridScheduler.models.HybridTimeModel;
import com.galbenia.peopleapp.HybridScheduler.models.TimingModel;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.savvi.rangedatepicker.CalendarPickerView;
import com.savvi.rangedatepicker.NumberOfDaysAllowed;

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

public class MyHybridScheduleSubmit extends Header implements AppJson.AppJSONDelegate {

    ImageView btnNext, btnPre;
    /**
     * Month (1 to 12) and year of the calendar page being shown. The previous and next buttons
     * step these values, and they are always rebuilt into the first day of that month.
     */
    int month = 0;
    int year = 0;
    CalendarPickerView calendar;
    HashMap<Integer, String> daysOfWeek;
    RecyclerView recyclerViewTime;
    ImageView imgAddDynamicView;
    /**
     * Silent-hour rows shown in recyclerViewTime. The add button keeps this list at five rows or
     * fewer. The adapter gets this same list object, and the submit checks read it later.
     */
    ArrayList<HybridTimeModel> silentHoursList = new ArrayList<>();
    View viewRec;
    LinearLayout layoutFromTo;
    Button btnSubmit;
    AppJson appJson;
    SessionManager sessionManager;
    /**
     * Each timing id is null until its spinner reports a selection, so all three stay null until
     * the dropdown reply has been handled.
     */
    String coreTimingid, firstHalfTimingId, secondHalfTimingId;
    HybridTimeAdapter hybridTimeAdapter;
    String loginUser = "";
    String formattedDate;
    EditText comments_edittext;
    /**
     * Rebuilt from NumberOfDaysAllowed.datesss on every submit attempt and emptied whenever any
     * server reply arrives.
     */
    ArrayList<HybridSubmitModel> selectedDatesArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hirbird_schedule_submit);
        showTitleBar("My Hybrid Schedule");
        // datesss is static, so without this clear, dates picked the last time the screen was open
        // would still be selected and would be submitted.
        NumberOfDaysAllowed.datesss.clear();


        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnPre = (ImageView) findViewById(R.id.btnPre);
        hybridTimeAdapter = new HybridTimeAdapter(this, false);
        imgAddDynamicView = (ImageView) findViewById(R.id.imgAddDynamicView);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        layoutFromTo = (LinearLayout) findViewById(R.id.layoutFromTo);
        viewRec = (View) findViewById(R.id.viewRec);
        comments_edittext = (EditText) findViewById(R.id.comments_edittext);
        sessionManager = new SessionManager(MyHybridScheduleSubmit.this);
        appJson = new AppJson(this, this);


        recyclerViewTime = (RecyclerView) findViewById(R.id.recyclerViewTime);
        recyclerViewTime.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTime.setHasFixedSize(true);
        recyclerViewTime.setAdapter(hybridTimeAdapter);

        // This must run before the scrollToDate calls below, because the picker can only scroll
        // once init has given it its date range.
        setUpCalendar();
        Date todaysDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formattedDate = df.format(todaysDate);

        // Month & Year from current date
        DateFormat dateFormatMonth = new SimpleDateFormat("MM");
        DateFormat dateFormatYear = new SimpleDateFormat("yyyy");
        Date date = new Date();
        Date date2 = new Date();
        month = Integer.parseInt(dateFormatMonth.format(date));
        year = Integer.parseInt(dateFormatYear.format(date2));

        // The month is not zero-padded, so it builds strings such as "01-3-2024". SimpleDateFormat
        // still parses the "MM" field from a single digit.
        String strDate = "01" + "-" + month + "-" + year;
        Date fromDate = null;
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            fromDate = formatter.parse(strDate);
            // Shows the current month, which always lies inside the calendar's range of one year
            // back to one year ahead.
            calendar.scrollToDate(fromDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(fromDate);
            int firstDate = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
            int lastDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: from month 12 of 2024, one tap gives month 1 of 2025. The year is
                // not limited here, so stepping past the calendar's range passes scrollToDate a
                // date outside init's range.
                month += 1;
                if (month > 12) {
                    year = year + 1;
                    month = 1;
                }
                String strDate = "01" + "-" + month + "-" + year;
                Date fromDate = null;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");


                try {
                    fromDate = formatter.parse(strDate);
                    calendar.scrollToDate(fromDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(fromDate);
                    int a = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                    int k = month;
                    int h = year;
                    int lastDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int m = month;
                    int b = year;

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the next button: from month 1 of 2025, one tap gives month 12 of 2024.
                month -= 1;
                if (month < 1) {
                    year = year - 1;
                    month = 12;
                }
                String strDate = "01" + "-" + month + "-" + year;
                Date fromDate = null;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    fromDate = formatter.parse(strDate);
                    calendar.scrollToDate(fromDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(fromDate);
                    int a = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
                    int k = month;
                    int h = year;
                    int lastDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int m = month;
                    int b = year;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        imgAddDynamicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds a default row from 12:00AM to 01:00AM and shows the row header and
                // the divider. A sixth tap only shows the failure toast.
                if (silentHoursList != null) {
                    if (silentHoursList.size() != 5) {
                        layoutFromTo.setVisibility(View.VISIBLE);
                        viewRec.setVisibility(View.VISIBLE);
                        silentHoursList.add(new HybridTimeModel("12:00AM", "01:00AM"));
                        hybridTimeAdapter.setData(silentHoursList);
                    } else {
                        toastFailure("You cannot add more than 5 silent hours");
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order, and only the first failure is shown: dates, core
                // timing, first half, second half, silent hours, comments.
                if (NumberOfDaysAllowed.datesss != null) {
                    if (NumberOfDaysAllowed.datesss.size() == 0) {
                        toastFailure("Please select dates");
                    } else if (coreTimingid == null || coreTimingid.isEmpty()) {
                        toastFailure("Please select Core Timing");
                    } else if (firstHalfTimingId == null || firstHalfTimingId.isEmpty()) {
                        toastFailure("Please select First Half Timing");
                    } else if (secondHalfTimingId == null || secondHalfTimingId.isEmpty()) {
                        toastFailure("Please select Second Half Timing");
                    } else if (!checkEmptyCell(silentHoursList)) {
                        toastFailure("Please Add Silent Hours");
                    } else if (comments_edittext.getText().toString().trim().isEmpty()) {
                        toastFailure("Please Enter Comments");
                    } else {
                        // This call may stop on a bad row without sending anything. The log lines
                        // below run either way.
                        checkTimeDifferenceAndSubmit(silentHoursList);
                        Log.d("SubmitHybrid", "SelectedDates: " + NumberOfDaysAllowed.datesss.size());
                        Log.d("SubmitHybrid", "coreTimingid: " + coreTimingid);
                        Log.d("SubmitHybrid", "firstHalfTimingId: " + firstHalfTimingId);
                        Log.d("SubmitHybrid", "secondHalfTimingId: " + secondHalfTimingId);
                        Log.d("SubmitHybrid", "silentHoursList: " + silentHoursList.size());
                        Log.d("SubmitHybrid", "comments: " + comments_edittext.getText());

                    }
                }

            }
        });

        // The timing options load in the background. Until the reply arrives, the spinners are
        // empty and submit stops at the core timing check.
        getDropDownValues();
    }

    private void checkTimeDifferenceAndSubmit(ArrayList<HybridTimeModel> silentHoursList) {
        // Every selected date is turned into the "MMM dd, yyyy" text the request carries, in the
        // order the dates appear in datesss.
        selectedDatesArray.clear();
        for(int i =0 ; i<NumberOfDaysAllowed.datesss.size();i++){
            String d = convertDateIntoString(NumberOfDaysAllowed.datesss.get(i));
            selectedDatesArray.add(new HybridSubmitModel(d));
        }


        // Rows are checked in order, and the first bad row shows its toast and stops the loop.
        // Only when the last index is reached without a break does the request go out, so an empty
        // list never sends anything.
        for (int i = 0; i < silentHoursList.size(); i++) {
            String from = silentHoursList.get(i).from;
            String to = silentHoursList.get(i).to;
            // A row whose start is later than its end is rejected before the length check, so
            // calculateTimeDifference only sees rows where start is not after end.
            if (checktime(from, to)) {
                toastFailure("End time should be greater than Start Time");
                break;
            } else if (calculateTimeDifference(from, to) > 120) {
                toastFailure("Total time difference should be of 2 hrs");
                break;
            } else if (i == silentHoursList.size() - 1) {

                // Sent once, after the last row has passed; each payload is the JSON of a whole list.
                String array_dates_json = new Gson().toJson(selectedDatesArray);
                String array_silenthours_json = new Gson().toJson(silentHoursList);
                Log.d("Array_silent_hours_json", "checkTimeDifferenceAndSubmit: " + array_silenthours_json);
                Log.d("Array_selected_dates", "checkTimeDifferenceAndSubmit: " + array_dates_json);


                submitHybridSchedule(array_silenthours_json, array_dates_json);


            }

        }
    }

    /**
     * The month abbreviation is English, as the server reads it.
     */
    String convertDateIntoString(Date date){
        //Jan 10, 2022
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        return simpleDateFormat.format(date);
    }


    // Returns true when start_time is after end_time.
    private boolean checktime(String start_time, String end_time) {
        // If either time fails to parse, the flag stays false and the row is treated as in order.
        boolean startTimeIsGreater = false;
        SimpleDateFormat dateFormat12 = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        Date firstTime;
        try {
            firstTime = dateFormat12.parse(start_time);
            Date secondTime = dateFormat12.parse(end_time);
            // Both strings parse to times on the same epoch day, so only the clock times are
            // compared. Equal times give false, so a zero-length row passes this check.
            startTimeIsGreater = firstTime.after(secondTime);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startTimeIsGreater) {
            return true;
        } else {
            return false;
        }
    }

    // Minutes from start_time to end_time, with whole days dropped and negative hours wrapped.
    private int calculateTimeDifference(String start_time, String end_time) {
        // "hh:mma" with an English locale reads text like "12:00AM" as midnight and "01:30PM" as
        // 13:30.
        SimpleDateFormat dateFormat12 = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = dateFormat12.parse(start_time);
            d2 = dateFormat12.parse(end_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //in milliseconds
        long diff = d2.getTime() - d1.getTime();

        // Removes whole days from the millisecond difference. For two times on the same parsed
        // day, diff / one day is 0, so nothing is removed. For 12:00AM to 01:00AM, diff is
        // 3,600,000 ms, which gives 1 hour and 0 minutes.
        long diffWithoutDays = diff - (int) (diff / (24 * 60 * 60 * 1000L)) * (24 * 60 * 60 * 1000);
        int diffHours = (int) (diffWithoutDays / (60 * 60 * 1000L));
        int diffMinutes = (int) (diffWithoutDays - (60 * 60 * 1000) * diffHours) / (60 * 1000);
        // A negative hour count is moved into the 0 to 23 range by adding a day's hours.
        if (diffHours < 0) {
            diffHours += 24;
        }
        // A negative minute part is raised by 60. The hour part is a fraction above -1 and is
        // truncated toward zero, so the hour count is unchanged. For example, -30 minutes becomes
        // 30.
        if (diffMinutes < 0) {
            float hourPart = diffMinutes / 60.0F;
            diffMinutes += 60;
            diffHours = (int) (diffHours + hourPart);
        }

        // 09:15AM to 11:30AM gives 2 hours and 15 minutes, which returns 135.
        return diffHours * 60 + diffMinutes;
    }

    private void setCoreTimingDropDown(ArrayList<TimingModel> coreTimingList) {
        // Each of the three spinner blocks uses the same inner id simpleSpinner, so the lookup
        // goes through its container id to find the right one.
        Spinner spin = (Spinner) findViewById(R.id.core_spinner).findViewById(R.id.simpleSpinner);
        SpinnerAdapterHybrid coreTimingAdapter = new SpinnerAdapterHybrid(getApplicationContext(), coreTimingList, R.drawable.ic_submit_new_request);
        spin.setAdapter(coreTimingAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is used directly as an index into the same list the adapter
                // was built from.
                coreTimingid = coreTimingList.get(i).getTimingId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setFirstHalfDropDown(ArrayList<TimingModel> firstHalfList) {
        Spinner spin = (Spinner) findViewById(R.id.first_half_spinner).findViewById(R.id.simpleSpinner);
        SpinnerAdapterHybrid firstHalfAdapter = new SpinnerAdapterHybrid(getApplicationContext(), firstHalfList, R.drawable.clock_gray);
        spin.setAdapter(firstHalfAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same pattern as the core spinner: the position indexes firstHalfList.
                firstHalfTimingId = firstHalfList.get(i).getTimingId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setSecondHalfDropDown(ArrayList<TimingModel> secondHalfList) {
        Spinner spin = (Spinner) findViewById(R.id.second_half_spinner).findViewById(R.id.simpleSpinner);
        SpinnerAdapterHybrid secondHalfAdapter = new SpinnerAdapterHybrid(getApplicationContext(), secondHalfList, R.drawable.clock_gray);
        spin.setAdapter(secondHalfAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same pattern: the position indexes secondHalfList.
                secondHalfTimingId = secondHalfList.get(i).getTimingId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getDropDownValues() {
        RequestParams rp = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // The signed-in user is stored in the session as JSON under "userobject" and turned back
        // into a UserModel. Its login key and employee id go with every request from this screen.
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        this.loginUser = user.getName();
        rp.put("Key", user.getLoginkey());
        rp.put("EmployeeId", user.getEmployeeid());

        // The reply comes back through appJSONReceivedResponse with GETCOREWORKINGHOURS, or
        // through appJSONReceivedFailure.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETCOREWORKINGHOURS, rp, true, true);
    }

    private void submitHybridSchedule(String array_silenthours_json, String array_dates_json) {
        RequestParams rp = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        this.loginUser = user.getName();
        rp.put("Key", user.getLoginkey());
        rp.put("EmployeeId", user.getEmployeeid());
        // Dates and silent hours go as JSON text inside ordinary form fields. The silent-hour rows
        // are serialized field by field by Gson.
        rp.put("selectedDates", array_dates_json);
        rp.put("coreTimingId", coreTimingid);
        rp.put("firstHalfId", firstHalfTimingId);
        rp.put("secondHalfId", secondHalfTimingId);
        rp.put("silentHours", array_silenthours_json);
        rp.put("comments", comments_edittext.getText().toString().trim());
        Log.d("submitHybridSchedule", "submitHybridSchedule: " + array_dates_json);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.SUBMITHYBRIDSCHEDULER, rp, true, true);
    }

    @Override
    public void appJSONReceivedResponse(String strResponse, AppJson.JSONCallName callName) {
        // The three lists are new on every reply, so each GETCOREWORKINGHOURS reply replaces the
        // spinner contents and never adds to them.
        ArrayList<TimingModel> coreTimingList = new ArrayList<>();
        ArrayList<TimingModel> firstHalfList = new ArrayList<>();
        ArrayList<TimingModel> secondHalfList = new ArrayList<>();
        // This runs for every reply, including the submit reply, so the date payload is rebuilt
        // the next time the user submits.
        selectedDatesArray.clear();

        switch (callName) {
            case GETCOREWORKINGHOURS:
                coreTimingList.clear();
                firstHalfList.clear();
                secondHalfList.clear();
                MyLog.d("GETCOREWORKINGHOURS", strResponse);
                try {
                    // Expected shape: an array of envelopes, each with "status" and "data". Each
                    // data item holds "numberOfDaysAllowed" and the arrays "coreTiming",
                    // "firstHalf" and "secondHalf" of {timingId, timing}.
                    JSONArray ja = new JSONArray(strResponse);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = new JSONObject(ja.get(i).toString());
                        // Envelopes whose status is not the string "200" are skipped without any
                        // message.
                        if (jo.getString("status").equals("200")) {
                            JSONArray data = jo.getJSONArray("data");
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject jsonObject = data.getJSONObject(j);
                                // If several data items arrive, each one overwrites this static
                                // value, so the last item's number is the one kept. The value is
                                // sent as a string, and parseInt turns text such as "5" into 5.
                                NumberOfDaysAllowed.DAYS_ALLOWED = Integer.parseInt(jsonObject.getString("numberOfDaysAllowed"));
                                JSONArray coreTimingArray = jsonObject.getJSONArray("coreTiming");
                                for (int k = 0; k < coreTimingArray.length(); k++) {
                                    JSONObject jsonObject1 = coreTimingArray.getJSONObject(k);
                                    String timingId = jsonObject1.getString("timingId");
                                    String timing = jsonObject1.getString("timing");
                                    TimingModel timingModel = new TimingModel(timingId, timing);
                                    coreTimingList.add(timingModel);
                                }

                                JSONArray firstHalf = jsonObject.getJSONArray("firstHalf");
                                for (int k = 0; k < firstHalf.length(); k++) {
                                    JSONObject jsonObject1 = firstHalf.getJSONObject(k);
                                    String timingId = jsonObject1.getString("timingId");
                                    String timing = jsonObject1.getString("timing");
                                    TimingModel timingModel = new TimingModel(timingId, timing);
                                    firstHalfList.add(timingModel);
                                }

                                JSONArray secondHalf = jsonObject.getJSONArray("secondHalf");
                                for (int k = 0; k < secondHalf.length(); k++) {
                                    JSONObject jsonObject1 = secondHalf.getJSONObject(k);
                                    String timingId = jsonObject1.getString("timingId");
                                    String timing = jsonObject1.getString("timing");
                                    TimingModel timingModel = new TimingModel(timingId, timing);
                                    secondHalfList.add(timingModel);
                                }

                            }
                        }
                    }
                    // The spinners are set up only after the whole reply has parsed. A
                    // JSONException on the way skips these calls and leaves all three spinners
                    // unset.
                    setCoreTimingDropDown(coreTimingList);
                    setFirstHalfDropDown(firstHalfList);
                    setSecondHalfDropDown(secondHalfList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case SUBMITHYBRIDSCHEDULER:

                Log.d("submit_hybrid_response", "appJSONReceivedResponse: " + strResponse);

                try {
                    // Only the first envelope of the submit reply is read.
                    JSONArray ja = new JSONArray(strResponse);
                    JSONObject jo = ja.optJSONObject(0);

                    // On success the static dates are cleared before leaving, so the next visit
                    // starts with nothing selected. The server's msg is shown with the same toast
                    // helper in both branches.
                    if (jo.optString("status").equals("200")) {
                        NumberOfDaysAllowed.datesss.clear();
                        String msg = jo.optString("msg");
                        toastFailure(msg);
                        onBackPressed();
                    } else {
                        String msg = jo.optString("msg");
                        toastFailure(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseArray, String errorResponse, AppJson.JSONCallName callName) {
        // Only a failed GETCOREWORKINGHOURS call is handled here, by showing the msg from the
        // first envelope of the error body. A failed submit call shows no message from this
        // method.
        switch (callName) {
            case GETCOREWORKINGHOURS:
                MyLog.d("GETCOREWORKINGHOURS", responseArray.toString());
                try {
                    String status = "";
                    String msg = "";
                    // The error body is read as JSON text. If it is not a JSON array, the
                    // exception is caught and nothing is shown.
                    JSONArray ja = new JSONArray(new String(responseArray));
                    JSONObject jo = ja.optJSONObject(0);
                    msg = jo.optString("msg");
                    status = jo.optString("status");
                    toastFailure(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    public boolean checkEmptyCell(ArrayList<HybridTimeModel> listArr) {
        int listSize = listArr.size();
        boolean rowEmpty = false;
        // An empty list returns false. Only the first row is looked at.
        if (listSize > 0) {
            // If the first row still holds the "00 : 00 AM" text for both ends, this shows its own
            // toast and returns false, and the caller then shows a second failure toast.
            if (listArr.get(0).from.equals("00 : 00 AM") && listArr.get(0).to.equals("00 : 00 AM")) {
                Toast.makeText(this, "Please " + "Add Silent Hours", Toast.LENGTH_SHORT).show();

            } else {
                rowEmpty = true;

            }

        }
        return rowEmpty;

    }

    private void setUpCalendar() {

        // The keys match Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
        daysOfWeek = new HashMap<>();
        daysOfWeek.put(1, "Sun");
        daysOfWeek.put(2, "Mon");
        daysOfWeek.put(3, "Tue");
        daysOfWeek.put(4, "Wed");
        daysOfWeek.put(5, "Thu");
        daysOfWeek.put(6, "Fri");
        daysOfWeek.put(7, "Sat");

        // The calendar covers one year before and one year after the current moment, and the same
        // two dates bound the weekend search.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());

        // MULTIPLE mode lets the user select many separate days. Weekends are only highlighted,
        // not blocked.
        calendar.init(lastYear.getTime(), nextYear.getTime(), dateFormat)
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()));
    }

    /**
     * Steps one day at a time from start and collects every Saturday and Sunday before end. Each
     * collected date keeps the time of day of start.
     */
    public List<Date> calculateWeekendsInDateReange(Date start, Date end) {
        List<Date> weekends = new ArrayList<>();
        Calendar startDateCal = Calendar.getInstance();
        Calendar endDateCal = Calendar.getInstance();

        startDateCal.setTime(start);
        endDateCal.setTime(end);

        // The end date is excluded. For the two-year range set up above, this loop runs about 730
        // times.
        while (startDateCal.getTimeInMillis() < endDateCal.getTimeInMillis()) {
            // The == check matches because the map values and these literals are the same
            // compile-time constant strings, which Java interns as one shared object.
            if (daysOfWeek.get(startDateCal.get(Calendar.DAY_OF_WEEK)) == "Sat") {
                weekends.add(startDateCal.getTime());


            } else if (daysOfWeek.get(startDateCal.get(Calendar.DAY_OF_WEEK)) == "Sun") {
                weekends.add(startDateCal.getTime());
            }
            startDateCal.add(Calendar.DATE, 1);
        }
        return weekends;
    }


}
