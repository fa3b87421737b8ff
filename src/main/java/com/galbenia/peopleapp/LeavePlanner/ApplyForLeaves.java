/*
 * Lets an employee pick a leave type and a date range, shows the resulting leave balance, and
 * submits the request to the server. onCreate builds the views and range calendar, then requests
 * leave types. The types response triggers the leave-balance request, whose response fills
 * tableModel. Picking a type later reads its pending balance from tableModel. Every request goes
 * through appJson, and all answers come back to appJSONReceivedResponse, which picks a branch by
 * call name. A local broadcast refreshes the requested-days and after-approval figures when the
 * calendar selection changes.
 */
package com.galbenia.peopleapp.LeavePlanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.ui.dialogs.AlertDialogue;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.EditTextDatePicker;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.KXCalendarApplyForLeave;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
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
 * Screen for applying for leave; its behaviour depends on JazzHome.from, where "MLP" fixes the
 * type to planned annual leave with full days only, and "AFL" lets the user choose any returned
 * type.
 */
public class ApplyForLeaves extends Header implements AppJson.AppJSONDelegate, View.OnClickListener, KXCalendarApplyForLeave.onNextMonthClick, KXCalendarApplyForLeave.onPreviousMonthClick {
    boolean isUp = false;
    AlertDialogue alertDialogue;
    AppJson appJson;
    LoadMoreRecyclerView holidays_recycler, table_recycler, leavetype_recycler;
    List<HolidayModel> lstholidays;
    SessionManager sessionManager;

    HolidayAdapter holidayAdapter;
    List<LeaveTypeModel> listtypes;
    LeaveTypeAdapter leaveTypeAdapter;
    GPEditText startDate, endDate;
    GPTextViewNoHtml btn_submit, tvLeaveDaysRequested, tvcurrentLeaveBalanceNew, tvAfterApproval;
    LinearLayout holidays, code_box_holiday;
    View overlay_holiday;
    public View overlay_policies, overlay_quick_link;
    public LinearLayout code_box_quicklinks, code_box_policies;
    public ImageView close_policies, close_quicklinks;
    ImageView close_holiday, btnNext, btnPre;
    EditTextDatePicker startdatePicker, enddatePicker;
    RadioButton rbFullDay, rbMorningHalfDay, rbAfternoonHalfDay;
    LeaveTableAdapter tableAdapter;
    List<LeaveTableModel> tableModel;
    /**
     * TypeID and TypeName stay empty until a type is chosen or forced by the "MLP" path; submit
     * refuses to send while TypeName is empty.
     */
    String TypeID = "", TypeName = "";
    BroadcastReceiver dateReceiver;
    /**
     * Pending balance for the selected type, or for the "MLP" path; the after-approval figure
     * subtracts the selected day count from it.
     */
    double currentLeaveBalanceNew = 0;
    CalendarPickerView calendar;
    KXCalendarApplyForLeave custom_calendar;

    /**
     * Keys 1 to 7 match Calendar.SUNDAY through Calendar.SATURDAY, so a DAY_OF_WEEK value can be
     * looked up directly.
     */
    HashMap<Integer, String> daysOfWeek;
    /**
     * Sent as day_type_id: 1 is full day, 2 is morning half day, 3 is afternoon half day.
     */
    int day_type_id = 1;
    String formattedDate;
    /**
     * One-based month and year of the month btnNext and btnPre last scrolled the range picker to,
     * starting at today.
     */
    int month = 0, year = 0;

    /**
     * Order matters here: initViews must run before the listeners are attached and before
     * setUpTypes, because the handlers use the views and calendar it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_leaves);
        LeftMenuClick();
        showLeftMenuTitleBar("Apply for Leaves");
        initViews();
        appJson = new AppJson(this, this);
        sessionManager = new SessionManager(this);
        lstholidays = new ArrayList<>();
        listtypes = new ArrayList<>();
        tableModel = new ArrayList<>();
        startdatePicker = new EditTextDatePicker(ApplyForLeaves.this, R.id.startDate);
        enddatePicker = new EditTextDatePicker(ApplyForLeaves.this, R.id.endDate);

        btnNext = findViewById(R.id.btnNext);
        btnPre = findViewById(R.id.btnPre);

        // Submission reads the range picker (calendar), not custom_calendar, so only dates
        // selected there are sent.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden half-day buttons force a full day. If neither a half-day button nor full
                // day is checked while they are visible, day_type_id keeps its previous value,
                // starting at 1.
                if (rbFullDay.isChecked() || rbMorningHalfDay.getVisibility() != View.VISIBLE) {
                    day_type_id = 1;
                } else if (rbMorningHalfDay.isChecked()) {
                    day_type_id = 2;
                } else if (rbAfternoonHalfDay.isChecked()) {
                    day_type_id = 3;
                }

                if (TextUtils.isEmpty(TypeName)) {
                    toast("Please Select Leave type");
                } else if (calendar.getSelectedDates().size() <= 0) {
                    toast("Please Select Date");
                } else {
                    // The first and last selected dates become the range ends; picking a single
                    // day sends the same date as start and end.
                    String tvStart = convertDateIntoString(calendar.getSelectedDates().get(0));
                    String tvEnd = convertDateIntoString(calendar.getSelectedDates().get(calendar.getSelectedDates().size() - 1));

                    setupServiceMethod(tvStart, tvEnd);
                }
            }
        });
        // Each tap on the holidays row opens the sheet and fetches the list again; the response
        // replaces the earlier list.
        holidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp(code_box_holiday, overlay_holiday);
                getHolidays();

            }
        });
        close_holiday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDown(code_box_holiday, overlay_holiday);
            }
        });
        // The custom calendar delivers the tapped date as MM/dd/yyyy; here it is only reformatted
        // and logged, so it doesn't affect what is submitted.
        custom_calendar.setOnxitemSelectedListener(new KXCalendarApplyForLeave.OnclickxitemListener() {
            @Override
            public void onclickxtitem(String date, View v, int position) {
                MyLog.e("date", date + "");

                String reformattedStr = formateDateFromstring("MM/dd/yyyy", "MMM dd, yyyy", date);
                MyLog.e("dateeeeee", reformattedStr + "");

            }
        });

        // Starts the chain: the leave-types response in turn requests the leave table.
        setUpTypes();
        // Any "CUSTOM_ACTION" local broadcast recomputes the two day figures from the range
        // picker's current selection; the receiver is kept in dateReceiver so onDestroy can
        // unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                dateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.d("dataaaaa", intent.getStringExtra("date"));
                        tvLeaveDaysRequested.setText(calendar.getSelectedDates().size() + " Days");
                        // The after-approval figure is the balance minus the number of selected
                        // dates, cast to int; with a balance of 10 and 3 dates selected it shows
                        // "7 Days", and it can go below zero.
                        tvAfterApproval.setText((int) (currentLeaveBalanceNew - calendar.getSelectedDates().size()) + " Days");
                    }
                }, new IntentFilter("CUSTOM_ACTION"));

        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        formattedDate = df.format(c);

        DateFormat monthFormat = new SimpleDateFormat("MM");
        DateFormat yearFormat = new SimpleDateFormat("yyyy");

        Date monthDate = new Date();
        Date yearDate = new Date();
        // Month and year come from today's date as two numbers, giving the starting point for the
        // previous and next buttons.
        month = Integer.parseInt(monthFormat.format(monthDate));
        year = Integer.parseInt(yearFormat.format(yearDate));

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rolls over at the year end: month 12 plus one becomes month 1 and year goes up
                // by one. The counters are not limited to the picker's range of one year on either
                // side.
                month = month + 1;

                if (month > 12) {
                    year = year + 1;
                    month = 1;
                }
                // The month is not zero-padded, e.g. "01-3-" plus the year; the "dd-MM-yyyy"
                // pattern still parses it because a numeric month field accepts one digit.
                String dttime = "01-" + month + "-" + year;
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date mDate = formatter.parse(dttime);
                    calendar.scrollToDate(mDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });


        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the next button: month 1 minus one becomes 12 of the previous year.
                month = month - 1;

                if (month < 1) {
                    year = year - 1;
                    month = 12;
                }
                String dttime = "01-" + month + "-" + year;

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date mDate = formatter.parse(dttime);
                    calendar.scrollToDate(mDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Formats a selected calendar date as "MMM dd, yyyy" for the leave request.
     */
    String convertDateIntoString(Date date) {
        // This string is what goes to the server as datefrom and datetill.
        return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
    }

    /**
     * Converts a date string from one pattern to another, using the device locale for both. If
     * parsing fails, it returns an empty string instead of throwing.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        Date parsed = null;
        String outputDate = "";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);

        } catch (ParseException e) {

        }
        return outputDate;

    }

    /**
     * Looks up every view the screen uses, sets up the custom calendar, and finally calls
     * setUpCalendar, which needs rbFullDay and the half-day buttons already assigned.
     */
    public void initViews() {
        startDate = (GPEditText) findViewById(R.id.startDate);
        endDate = (GPEditText) findViewById(R.id.endDate);
        btn_submit = (GPTextViewNoHtml) findViewById(R.id.submit_btn);

        holidays = (LinearLayout) findViewById(R.id.holidays);
        overlay_holiday = (View) findViewById(R.id.overlay_holiday);
        code_box_holiday = (LinearLayout) findViewById(R.id.code_box_holiday);
        close_holiday = (ImageView) findViewById(R.id.close_holiday);
        holidays_recycler = (LoadMoreRecyclerView) findViewById(R.id.holidays_recycler);

        code_box_policies = findViewById(R.id.code_box_policies);
        overlay_policies = findViewById(R.id.overlay_policies);
        close_policies = findViewById(R.id.close_policies);

        code_box_quicklinks = findViewById(R.id.code_box_quicklinks);
        overlay_quick_link = findViewById(R.id.overlay_quick_link);
        close_quicklinks = findViewById(R.id.close_quicklinks);
        leavetype_recycler = (LoadMoreRecyclerView) findViewById(R.id.leavetype_recycler);
        table_recycler = (LoadMoreRecyclerView) findViewById(R.id.table_recycler);
        custom_calendar = findViewById(R.id.custom_calendar);
        // The custom calendar reports month changes back to this activity through onNextMonth and
        // onPreviousMonth, and taps through the item listener set in onCreate.
        custom_calendar.setDayValues();
        custom_calendar.setOnNextMonthClick(ApplyForLeaves.this);
        custom_calendar.setOnPreviousMonthClick(ApplyForLeaves.this);
        custom_calendar.setIsFlexCalender(true);

        rbFullDay = findViewById(R.id.rbFullDay);
        rbMorningHalfDay = findViewById(R.id.rbMorningHalfDay);
        rbAfternoonHalfDay = findViewById(R.id.rbAfternoonHalfDay);

        tvLeaveDaysRequested = findViewById(R.id.tvLeaveDaysRequested);
        tvcurrentLeaveBalanceNew = findViewById(R.id.tvCurrentLeaveBalance);
        tvAfterApproval = findViewById(R.id.tvAfterApproval);

        setUpCalendar();
    }

    /**
     * Prepares the range-selection calendar. daysOfWeek must be filled before
     * calculateWeekendsInDateReange runs, because that method looks up every date's weekday in it.
     */
    private void setUpCalendar() {
        daysOfWeek = new HashMap<>();
        daysOfWeek.put(1, "Sun");
        daysOfWeek.put(2, "Mon");
        daysOfWeek.put(3, "Tue");
        daysOfWeek.put(4, "Wed");
        daysOfWeek.put(5, "Thu");
        daysOfWeek.put(6, "Fri");
        daysOfWeek.put(7, "Sat");

        calendar = findViewById(R.id.calendar_view);
        // The picker spans from one year before now to one year after now, so a range can start up
        // to a year in the past.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 1);

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -1);

        List<Date> holidaylist = new ArrayList<Date>();
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            Date holidays1 = sdf.parse("05-4-2022");
            Date holidays2 = sdf.parse("20-4-2022");

            holidaylist.add(holidays1);
            holidaylist.add(holidays2);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<Date> weekendList = new ArrayList<>();
        Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        int currentMonth = cal1.get(Calendar.MONTH);
        do {
            int day = cal1.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
                weekendList.add(cal1.getTime());
            }
            cal1.add(Calendar.DATE, 1);
        } while (cal1.get(Calendar.MONTH) == currentMonth);


        CalendarPickerView.enableSwipe = true;
        // Range mode lets the user select a start and end date. Every Saturday and Sunday in the
        // whole span is highlighted.
        calendar.init(minDate.getTime(), maxDate.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withHighlightedDates(calculateWeekendsInDateReange(minDate.getTime(), maxDate.getTime()));

        calendar.scrollToDate(new Date());


        // On the "MLP" path only full day can be chosen, so submit always sends day type 1.
        if (JazzHome.from.equals("MLP")) {
            rbFullDay.setVisibility(View.VISIBLE);
            rbMorningHalfDay.setVisibility(View.GONE);
            rbAfternoonHalfDay.setVisibility(View.GONE);
        }
    }

    /**
     * Walks one day at a time from startDate up to but not including endDate, and collects each
     * date whose weekday maps to "Sat" or "Sun". Over the two-year span this gives about 208
     * dates. Each date keeps the time of day of startDate.
     */
    public List<Date> calculateWeekendsInDateReange(Date startDate, Date endDate) {

        List<Date> holidaylist = new ArrayList<Date>();
        Calendar daterange = Calendar.getInstance();
        Calendar endDateRange = Calendar.getInstance();

        daterange.setTime(startDate);
        endDateRange.setTime(endDate);

        while (daterange.getTimeInMillis() < endDateRange.getTimeInMillis()) {

            if (daysOfWeek.get(daterange.get(Calendar.DAY_OF_WEEK)) == "Sat") {
                //Weekend calculated!!
                holidaylist.add(daterange.getTime());

            } else if (daysOfWeek.get(daterange.get(Calendar.DAY_OF_WEEK)) == "Sun") {
                //Weekend calculated!!
                holidaylist.add(daterange.getTime());

            }
            daterange.add(Calendar.DATE, 1);
        }
        return holidaylist;
    }

    /**
     * Sends the leave request. The login key and gender come from the user object stored as JSON
     * in the session, and the username comes from the separate "uname" value.
     */
    private void setupServiceMethod(String startDateText, String endDateText) {
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userdata = gson.fromJson(sessionManager.getStringValue("userobject"), userType);

        params.put("Key", userdata.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("leavetype", TypeName);
        params.put("datefrom", startDateText);
        // day_type_id is whatever the submit handler last set; the dates are the "MMM dd, yyyy"
        // strings from convertDateIntoString.
        params.put("day_type_id", day_type_id);
        params.put("datetill", endDateText);
        params.put("Gender", userdata.getGender());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.APPLYFORLEAVE, params, true, true);
    }

    /**
     * Requests the leave table, with allowed, availed and pending days for each type; it is only
     * called from the leave-types response.
     */
    private void setUpGetLeavesService() {

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userdata = gson.fromJson(sessionManager.getStringValue("userobject"), userType);

        params.put("Key", userdata.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("empid", userdata.getEmployeeid());
        params.put("Gender", userdata.getGender());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLEAVES, params, true, true);
        MyLog.e("leavesparam", params + "");
    }


    /**
     * Requests the leave types for the logged-in employee; its response also sets the forced type
     * on the "MLP" path.
     */
    private void setUpTypes() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userdata = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        params.put("Key", userdata.getLoginkey());
        params.put("EmployeeID", userdata.getEmployeeid());


        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLEAVETYPES, params, true, true);
        MyLog.e("typesparam", params + "");
    }

    /**
     * Requests the holiday list for the holidays sheet; the third argument is false here, unlike
     * the other calls.
     */
    private void getHolidays() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userdata = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        params.put("Key", userdata.getLoginkey());
        params.put("EmployeeId", userdata.getEmployeeid());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETHOLIDAYS, params, false, true);
        MyLog.e("Holidaysparam", params + "");

    }

    /**
     * Single callback for every request; callFlag tells the branches apart, and each branch
     * expects its own response shape.
     */
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callFlag) {
        switch (callFlag) {
            case APPLYFORLEAVE:
                MyLog.d("ressponse", "" + response);
                try {

                    // Only a response starting with "{" is parsed; any other text is shown as a
                    // failure, as it is.
                    if (response.trim().startsWith("{")) {

                        JSONObject json = new JSONObject(response);
                        // A "result" of "error" keeps the screen open so the user can correct the
                        // request; any other result shows the message and closes the screen.
                        if (json.getString("result").equals("error")) {
                            toast(json.getString("msg"));
                        } else {
                            toast(json.getString("msg"));
                            finish();
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GETHOLIDAYS:
                MyLog.e("holidaysResponse", response);

                try {

                    if (response.trim().startsWith("[")) {

                        // Clearing first means reopening the sheet replaces the list instead of
                        // appending to it.
                        lstholidays.clear();
                        JSONArray ja = new JSONArray(response);
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jsonObject1 = ja.getJSONObject(i);
                            HolidayModel helper = new HolidayModel(jsonObject1.getString("Holiday"), jsonObject1.getString("Date"));
                            lstholidays.add(helper);
                        }
                        // A new adapter is built on each response and bound to the vertical
                        // holidays list.
                        holidayAdapter = new HolidayAdapter(ApplyForLeaves.this, lstholidays);
                        LinearLayoutManager mLayoutManager
                                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        holidays_recycler.setLayoutManager(mLayoutManager);
                        holidays_recycler.setItemAnimator(new DefaultItemAnimator());
                        holidays_recycler.setAdapter(holidayAdapter);
                        Log.e("list", lstholidays + "");
                        holidayAdapter.notifyDataSetChanged();
                    } else {

                        toast("no record found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Type entries are appended to listtypes without clearing it, which relies on
            // setUpTypes running only once, from onCreate.
            case GETLEAVETYPES:
                MyLog.e("typesResponse", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String Status = jsonObject.optString("Status");
                    String Msg = jsonObject.optString("Msg");

                    // Status is compared as the string "200"; any other value shows Msg, but the
                    // leave table is still requested below.
                    if (Status.equals("200")) {
                        JSONArray Data = jsonObject.optJSONArray("Data");
                        for (int i = 0; i < Data.length(); i++) {
                            JSONObject jsonDetail = Data.optJSONObject(i);
                            LeaveTypeModel helper = new LeaveTypeModel();
                            helper.setTypeID(jsonDetail.optString("Type ID"));
                            helper.setImage(jsonDetail.optString("Image"));
                            helper.setTypeName(jsonDetail.optString("Type Name"));
                            listtypes.add(helper);
                        }

                        // This runs before the leave table arrives, so it shows the starting
                        // balance of 0 as "0.0 Days", since a double is concatenated.
                        tvcurrentLeaveBalanceNew.setText(currentLeaveBalanceNew + " Days");

                        if (JazzHome.from != null) {
                            if (JazzHome.from.equals("MLP")) {
                                // The "MLP" path fixes the type without a tap; the adapter is
                                // created with "9" so that type is shown as chosen.
                                TypeName = "Planned Annual Leave";
                                TypeID = "9";

                                if (TypeID.equals("9")) {
                                    // tableModel is normally still empty at this point, because
                                    // the leave table is requested only after this response; the
                                    // GETLEAVES branch sets the balance again once rows exist.
                                    for (int i = 0; i < tableModel.size(); i++) {
                                        if (tableModel.get(i).getType().equals("Annual Leave")) {
                                            tvcurrentLeaveBalanceNew.setText(tableModel.get(i).getPending() + " Days");
                                        }
                                    }
                                }

                                leaveTypeAdapter = new LeaveTypeAdapter(listtypes, ApplyForLeaves.this, "9", true, false);
                                setLeavesData();
                            } else if (JazzHome.from.equals("AFL")) {
                                // On the "AFL" path nothing is preselected, so the user must tap a
                                // type before submitting.
                                leaveTypeAdapter = new LeaveTypeAdapter(listtypes, ApplyForLeaves.this, "", false, false);
                                setLeavesData();
                            }
                        }


                    } else {
                        toastFailure(Msg);
                    }

                    // Runs whether or not the types call succeeded, so the leave table is always
                    // loaded after the types.
                    setUpGetLeavesService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GETLEAVES:
                MyLog.e("leavesdata", response + "");
                try {
                    // Rows are appended to tableModel; a response that is not a JSON array ends in
                    // the catch, and the table is left unbound.
                    JSONArray Data = new JSONArray(response);
                    for (int i = 0; i < Data.length(); i++) {
                        JSONObject jsonDetail = Data.optJSONObject(i);
                        LeaveTableModel helper = new LeaveTableModel();
                        helper.setType(jsonDetail.optString("Leave Type"));
                        helper.setAllowed(jsonDetail.optInt("Leaves Allowed"));

                        // Outside "MLP", each row overwrites the balance with its allowed count,
                        // so after the loop it holds the last row's "Leaves Allowed" until a type
                        // is tapped.
                        if (!JazzHome.from.equals("MLP")) {
                            currentLeaveBalanceNew = jsonDetail.optInt("Leaves Allowed");
                        }

                        helper.setAvailed(jsonDetail.optInt("Leaves Availed"));
                        helper.setPending(jsonDetail.optInt("Pending Leaves"));

                        tableModel.add(helper);
                    }

                    // On the "MLP" path the balance and after-approval figure come from the
                    // "Planned Annual Leave" row's pending count, now that the table is filled.
                    if (JazzHome.from.equals("MLP") && TypeID.equals("9")) {
                        for (int i = 0; i < tableModel.size(); i++) {
                            if (tableModel.get(i).getType().equals("Planned Annual Leave")) {
                                currentLeaveBalanceNew = tableModel.get(i).getPending();
                                tvcurrentLeaveBalanceNew.setText(tableModel.get(i).getPending() + " Days");
                                tvAfterApproval.setText((int) (currentLeaveBalanceNew - calendar.getSelectedDates().size()) + " Days");
                            }
                        }
                    }

                    tableAdapter = new LeaveTableAdapter(ApplyForLeaves.this, tableModel);
                    LinearLayoutManager pendingLayoutManager = new LinearLayoutManager(ApplyForLeaves.this, LinearLayoutManager.VERTICAL, false);
                    table_recycler.setLayoutManager(pendingLayoutManager);
                    table_recycler.setItemAnimator(new DefaultItemAnimator());
                    table_recycler.setAdapter(tableAdapter);
                    tableAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Binds the leave-type adapter to a horizontal list and installs the tap handler that changes
     * the selected type.
     */
    private void setLeavesData() {
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        leavetype_recycler.setLayoutManager(mLayoutManager);
        leavetype_recycler.setItemAnimator(new DefaultItemAnimator());
        leavetype_recycler.setAdapter(leaveTypeAdapter);
        leaveTypeAdapter.notifyDataSetChanged();

        leaveTypeAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped view's tag is read as an int index into listtypes, so the adapter
                // must tag each item with its position.
                TypeID = listtypes.get((int) v.getTag()).getTypeID();
                TypeName = listtypes.get((int) v.getTag()).getTypeName();

                // Each handled type ID is paired with one table row by name, and that row's
                // pending count becomes the balance. Type "2" uses "Annual Leave", "3" uses
                // "Paternity Leave", "9" uses "Planned Annual Leave" and "5" uses "Sick Leave".
                // Any other ID changes TypeID and TypeName but leaves the balance and buttons as
                // they were.
                if (TypeID.equals("2")) {
                    for (int i = 0; i < tableModel.size(); i++) {
                        if (tableModel.get(i).getType().equals("Annual Leave")) {
                            Log.d("annual_allowed", "appJSONReceivedResponse: " + tableModel.get(i).getAllowed());
                            tvcurrentLeaveBalanceNew.setText(tableModel.get(i).getPending() + " Days");
                            currentLeaveBalanceNew = tableModel.get(i).getPending();
                            tvAfterApproval.setText((int) (currentLeaveBalanceNew - calendar.getSelectedDates().size()) + " Days");
                        }
                    }

                    // Annual leave allows half days, so all three day options are shown.
                    rbFullDay.setVisibility(View.VISIBLE);
                    rbMorningHalfDay.setVisibility(View.VISIBLE);
                    rbAfternoonHalfDay.setVisibility(View.VISIBLE);

                } else if (TypeID.equals("3")) {
                    for (int i = 0; i < tableModel.size(); i++) {
                        if (tableModel.get(i).getType().equals("Paternity Leave")) {
                            Log.d("annual_allowed", "appJSONReceivedResponse: " + tableModel.get(i).getAllowed());
                            tvcurrentLeaveBalanceNew.setText(tableModel.get(i).getPending() + " Days");
                            currentLeaveBalanceNew = tableModel.get(i).getPending();
                            tvAfterApproval.setText((int) (currentLeaveBalanceNew - calendar.getSelectedDates().size()) + " Days");
                        }
                    }

                    // Paternity leave allows full days only; hiding the half-day buttons makes
                    // submit send day type 1.
                    rbFullDay.setVisibility(View.VISIBLE);
                    rbMorningHalfDay.setVisibility(View.GONE);
                    rbAfternoonHalfDay.setVisibility(View.GONE);

                } else if (TypeID.equals("9")) {
                    for (int i = 0; i < tableModel.size(); i++) {
                        if (tableModel.get(i).getType().equals("Planned Annual Leave")) {
                            Log.d("annual_allowed", "appJSONReceivedResponse: " + tableModel.get(i).getAllowed());
                            tvcurrentLeaveBalanceNew.setText(tableModel.get(i).getPending() + " Days");
                            currentLeaveBalanceNew = tableModel.get(i).getPending();
                            tvAfterApproval.setText((int) (currentLeaveBalanceNew - calendar.getSelectedDates().size()) + " Days");
                        }
                    }

                    // Planned annual leave allows full days only, the same as the "MLP" path.
                    rbFullDay.setVisibility(View.VISIBLE);
                    rbMorningHalfDay.setVisibility(View.GONE);
                    rbAfternoonHalfDay.setVisibility(View.GONE);

                } else if (TypeID.equals("5")) {
                    for (int i = 0; i < tableModel.size(); i++) {
                        if (tableModel.get(i).getType().equals("Sick Leave")) {
                            Log.d("annual_allowed", "appJSONReceivedResponse: " + tableModel.get(i).getAllowed());
                            tvcurrentLeaveBalanceNew.setText(tableModel.get(i).getPending() + " Days");
                            currentLeaveBalanceNew = tableModel.get(i).getPending();
                            tvAfterApproval.setText((int) (currentLeaveBalanceNew - calendar.getSelectedDates().size()) + " Days");
                        }
                    }

                    // Sick leave allows half days as well as full days.
                    rbFullDay.setVisibility(View.VISIBLE);
                    rbMorningHalfDay.setVisibility(View.VISIBLE);
                    rbAfternoonHalfDay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Every failed call, whatever its callFlag, ends in the same generic toast, and the screen
     * stays as it is.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName callFlag) {

        Log.d("ressponse", "" + responseBody);
        toast("response faile");
    }

    /**
     * Unregisters the receiver registered in onCreate so the broadcast manager no longer holds
     * this activity.
     */
    @Override
    protected void onDestroy() {
        if (dateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Back first closes an open holidays sheet; only when it is hidden does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (code_box_holiday.getVisibility() == View.VISIBLE) {
            slideDown(code_box_holiday, overlay_holiday);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNextMonth(String formatteddate) {

    }

    @Override
    public void onPreviousMonth(String formatteddate) {

    }
}
