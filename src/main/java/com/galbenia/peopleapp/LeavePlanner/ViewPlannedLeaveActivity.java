/*
 * Shows one month of leave records, both as a list and on a display-only calendar, and lets the
 * user step from month to month. onCreate sets up the calendar with weekends highlighted, works
 * out the first and last day of the current month, and calls getLeaveList. getLeaveList sends an
 * asynchronous GETLEAVELIST request through AppJson, and the reply arrives in
 * appJSONReceivedResponse. That handler fills and sorts the RecyclerView and rebuilds the calendar
 * through setUpCalendar2, colouring leave days by approval status. The Next and Previous buttons
 * change the shared month and year fields and repeat the same request for the new month.
 */
package com.galbenia.peopleapp.LeavePlanner;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.LeavePlanner.adapter.ViewPlannedLeaveAdapter;
import com.galbenia.peopleapp.LeavePlanner.model.ViewPlannedLeaveModel;
import com.galbenia.peopleapp.LeavePlanner.util.CustomComparator;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.savvi.rangedatepicker.CalendarPickerView;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPlannedLeaveActivity extends Header implements AppJson.AppJSONDelegate {

    RecyclerView recyclerView;
    CalendarPickerView calendar;
    /**
     * Maps Calendar day-of-week constants to short names. calculateWeekendsInDateReange reads it,
     * so it must be filled before that method runs, which both setUp methods do first.
     */
    HashMap<Integer, String> daysOfWeek;
    /**
     * Rows shown in the list; cleared and refilled on each response, then handed to a newly
     * created adapter.
     */
    ArrayList<ViewPlannedLeaveModel> viewPlannedLeaveArrayList = new ArrayList<>();
    String formattedDate;
    ImageView btnNext, btnPre;
    SessionManager sessionManager;
    AppJson appJson;
    int COMING_FROM=-1;
    /**
     * Sent as statusFilter with every leave request; taken from the FILTER_STATUS intent extra, or
     * 0 when the extra is absent.
     */
    int FILTER_STATUS=0;
    /**
     * Sent as filter with every leave request; taken from the FILTER intent extra, or 0 when the
     * extra is absent.
     */
    int FILTER=0;
    String EMPLOYEE_NAME="";
    /**
     * When null, empty or the text "null", every record in the response is listed; otherwise only
     * records whose employee number matches it numerically are kept.
     */
    String EMPOLYEE_ID="";
    /**
     * month (1 to 12) and year hold the month on screen; the Next and Previous handlers change
     * them and build the request range from them.
     */
    int month=0;
    int year=0;
    /**
     * Start of the last requested range, set in getLeaveList and used to scroll the calendar back
     * after setUpCalendar2 re-initialises it.
     */
    Date dateFromForResult=new Date();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_planned_leave);
        super.showTitleBar("View Planned Leave");

        EMPLOYEE_NAME=getIntent().getStringExtra("EMPLOYEE_NAME");
        EMPOLYEE_ID=getIntent().getStringExtra("EMPLOYEE_ID");

        FILTER_STATUS=getIntent().getIntExtra("FILTER_STATUS",0);
        FILTER=getIntent().getIntExtra("FILTER",0);

        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnPre = (ImageView) findViewById(R.id.btnPre);

        sessionManager=new SessionManager(ViewPlannedLeaveActivity.this);
        appJson=new AppJson(ViewPlannedLeaveActivity.this, this);

        COMING_FROM=getIntent().getIntExtra("COMING_FROM",-1);
        // The calendar must be initialised here, before scrollToDate below and before any response
        // reaches setUpCalendar2.
        setUpCalendar1();

        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
         formattedDate = df.format(c);

        DateFormat monthFormater = new SimpleDateFormat("MM");
        DateFormat yearFormater = new SimpleDateFormat("yyyy");

        Date today = new Date();
        Date today2 = new Date();

        // Month and year come from the current time as plain integers, so a single-digit month is
        // 3 rather than 03.
        month=Integer.parseInt(monthFormater.format(today));
        year=Integer.parseInt(yearFormater.format(today2));

        // The month is not zero-padded in this string, but the MM pattern still parses a single
        // digit.
        String dateStr = "01-"+month+"-"+year;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date dateObj = sdf.parse(dateStr);
            calendar.scrollToDate(dateObj);

            Calendar aCal = Calendar.getInstance();
            aCal.setTime(dateObj);

            // getActualMinimum is always 1 and getActualMaximum is the month length, so month 2
            // gives 28 or 29 depending on the year; these two days bound the request.
            int firstDate = aCal.getActualMinimum(Calendar.DAY_OF_MONTH);
            String first=firstDate+"-"+month+"-"+year;

            int lastDate = aCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            String last=lastDate+"-"+month+"-"+year;

            // Both bounds are converted to the MMM dd, yyyy form the request sends; a
            // ParseException skips the first load and only prints the stack trace.
            getLeaveList(changeDateFormat(first),changeDateFormat(last),FILTER_STATUS,FILTER);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Past December, month 12 becomes 13, so year goes up by one and month resets to
                // 1; the steps below repeat the onCreate load for the new month.
                month++;

                if(month >12)
                {
                    year++;
                    month=1;
                }

                String dateStr = "01-"+month+"-"+year;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date dateObj = sdf.parse(dateStr);
                    calendar.scrollToDate(dateObj);

                    Calendar aCal = Calendar.getInstance();
                    aCal.setTime(dateObj);

                    int firstDate = aCal.getActualMinimum(Calendar.DAY_OF_MONTH);
                    String first=firstDate+"-"+month+"-"+year;

                    int lastDate = aCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    String last=lastDate+"-"+month+"-"+year;

                    getLeaveList(changeDateFormat(first),changeDateFormat(last),FILTER_STATUS,FILTER);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before January, month 1 becomes 0, so year goes down by one and month becomes
                // 12; the rest matches the Next handler.
                month--;
                if(month<1)
                {
                    year--;
                    month=12;
                }
                String dateStr = "01-"+month+"-"+year;
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date dateObj = sdf.parse(dateStr);
                    calendar.scrollToDate(dateObj);

                    Calendar aCal = Calendar.getInstance();
                    aCal.setTime(dateObj);

                    int firstDate = aCal.getActualMinimum(Calendar.DAY_OF_MONTH);
                    String first=firstDate+"-"+month+"-"+year;

                    int lastDate = aCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    String last=lastDate+"-"+month+"-"+year;

                    getLeaveList(changeDateFormat(first),changeDateFormat(last),FILTER_STATUS,FILTER);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Parses a dd-MM-yyyy string and writes it as MMM dd, yyyy. Locale.US keeps the month
     * abbreviation in English on any device language. It returns an empty string when parsing
     * fails.
     */
    public String changeDateFormat(String orginalFormat) {
        String finalFormat = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = inputFormat.parse(orginalFormat);
            DateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            finalFormat = outputFormat.format(date);
            Log.d("Date Format:", "Final Date:" + finalFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalFormat;
    }


    /**
     * Builds the request from the session user and the filters. Nothing is returned; the result
     * arrives later in appJSONReceivedResponse.
     */
    void getLeaveList(String dateFrom, String dateTo, int filter, int orFilter) {
        RequestParams rp = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // dateFrom has the MMM dd, yyyy form that changeDateFormat produces, which the
        // Date(String) constructor parses; it is kept so the calendar can scroll back when the
        // response arrives.
        dateFromForResult=new Date(dateFrom);

        // The logged-in user is stored in the session as Gson JSON under userobject; its login key
        // goes in as key and its employee id fills both employee fields.
        UserModel user=gson.fromJson(sessionManager.getStringValue("userobject"), type);

        rp.put("key",user.getLoginkey());
        rp.put("dateFrom",dateFrom);
        rp.put("dateTo",dateTo);
        // Both employee numbers are the session user's own id, not EMPOLYEE_ID; narrowing to one
        // employee happens in appJSONReceivedResponse.
        rp.put("employeeNumber",user.getEmployeeid());
        rp.put("toEmployeeNumber",user.getEmployeeid());
        rp.put("statusFilter",filter);
        rp.put("filter",orFilter);


        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLEAVELIST, rp, true, true);

    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName jsonCallName) {
        super.appJSONReceivedResponse(response, jsonCallName);
        if (jsonCallName == AppJson.JSONCallName.GETLEAVELIST) {

            MyLog.e("GETLEAVELISTRESPONSE*******", "" + response);

            try {

                // The four lists hold, in order: all leave days; submitted or pending days;
                // approved days; and cancelled or rejected days. Each day lands in the first list
                // and in at most one of the other three, chosen by the record's Approval Status.
                ArrayList<Date> mSelectedDatesList = new ArrayList<>();
                ArrayList<Date> mSelectedDatesList1 = new ArrayList<>();
                ArrayList<Date> mSelectedDatesList2 = new ArrayList<>();
                ArrayList<Date> mSelectedDatesList3 = new ArrayList<>();

                mSelectedDatesList.clear();
                mSelectedDatesList1.clear();
                mSelectedDatesList2.clear();
                mSelectedDatesList3.clear();

                // Cleared so that reloading for a new month drops the previous month's rows.
                viewPlannedLeaveArrayList.clear();

                JSONArray msg_Response=new JSONArray(response);
                recyclerView.setVisibility(View.VISIBLE);

                for(int i=0;i<msg_Response.length();i++)
                {
                    // Each element is turned back into a string and re-parsed as a JSONObject.
                    JSONObject c=new JSONObject(msg_Response.get(i).toString());
                    String status=c.getString("status");

                    // Any status other than "200" hides the list and shows a No Data Found toast.
                    if (status.equals("200")) {
                        // Each 200 envelope resets the row list, while the four date lists keep
                        // accumulating across envelopes.
                        viewPlannedLeaveArrayList.clear();
                        JSONArray data=c.getJSONArray("data");

                        // isNull(0) is true both for an empty array and for a null first entry; in
                        // either case nothing below runs, so the calendar and adapter are not
                        // rebuilt.
                        if(!data.isNull(0))
                        {
                            for(int j=0;j<data.length();j++)
                            {
                                JSONObject obj=data.getJSONObject(j);

                                // Record keys contain spaces and symbols. getString throws
                                // JSONException when a key is absent, which ends the whole parse
                                // in the catch at the bottom.
                                String f_date=obj.getString("From Date");
                                String t_date=obj.getString("To Date");
                                String emp_name=obj.getString("Employee Name");
                                String leaveType=obj.getString("Leave Type");
                                String status_type=obj.getString("Approval Status");
                                String emp_num=obj.getString("Emp #");
                                String submit_date=obj.getString("Leave Submit Date");
                                String request_id=obj.getString("Leave Request ID");

                                if (EMPOLYEE_ID==null || EMPOLYEE_ID.equals("") || EMPOLYEE_ID.equals("null")) {
                                    viewPlannedLeaveArrayList.add(new ViewPlannedLeaveModel(emp_name, f_date,t_date, status_type, emp_num, leaveType,submit_date,request_id));
                                    JSONArray leave_Dates=obj.getJSONArray("Leave Dates");

                                    for(int k=0;k<leave_Dates.length();k++)
                                    {
                                        // Each date string goes through the Date(String)
                                        // constructor. For example, an Approved record with three
                                        // dates adds three days to the full list and three to the
                                        // approved list.
                                        mSelectedDatesList.add(new Date(leave_Dates.get(k).toString()));

                                        if(status_type.equals("Submitted") || status_type.equals("Pending"))
                                            mSelectedDatesList1.add(new Date(leave_Dates.get(k).toString()));

                                        if(status_type.equals("Approved"))
                                            mSelectedDatesList2.add(new Date(leave_Dates.get(k).toString()));

                                        if(status_type.equals("Cancelled") || status_type.equals("Rejected"))
                                            mSelectedDatesList3.add(new Date(leave_Dates.get(k).toString()));
                                    }

                                }
                                else {
                                    Log.d("My Planned", "My Planned Leaves Status");
                                    Log.d("My Planned", EMPOLYEE_ID);
                                    Log.d("My Planned", emp_num);

                                    // Compared as integers, so "0042" matches "42".
                                    if (Integer.parseInt(EMPOLYEE_ID)==Integer.parseInt(emp_num)) {
                                        Log.d("My Planned", "Value is True");

                                        viewPlannedLeaveArrayList.add(new ViewPlannedLeaveModel(emp_name, f_date, t_date, status_type, emp_num, leaveType, submit_date ,request_id));

                                        JSONArray leave_Dates = obj.getJSONArray("Leave Dates");

                                        for (int k = 0; k < leave_Dates.length(); k++) {
                                            mSelectedDatesList.add(new Date(leave_Dates.get(k).toString()));

                                            if (status_type.equals("Submitted") || status_type.equals("Pending"))
                                                mSelectedDatesList1.add(new Date(leave_Dates.get(k).toString()));

                                            if (status_type.equals("Approved"))
                                                mSelectedDatesList2.add(new Date(leave_Dates.get(k).toString()));

                                            if (status_type.equals("Cancelled") || status_type.equals("Rejected"))
                                                mSelectedDatesList3.add(new Date(leave_Dates.get(k).toString()));
                                        }
                                    }
                                }

                                // This runs once per record, so the calendar is rebuilt each time
                                // with the dates gathered so far; after the last record it shows
                                // all of them.
                                setUpCalendar2(mSelectedDatesList,mSelectedDatesList1,mSelectedDatesList2,mSelectedDatesList3,dateFromForResult);

                                // CustomComparator sets the row order, and a new adapter is
                                // attached each time with the sorted list.
                                Collections.sort(viewPlannedLeaveArrayList, new CustomComparator());

                                ViewPlannedLeaveAdapter viewPlannedLeaveAdapter = new ViewPlannedLeaveAdapter(ViewPlannedLeaveActivity.this, viewPlannedLeaveArrayList);
                                recyclerView.setAdapter(viewPlannedLeaveAdapter);
                            }

                        }
                        else {
                            recyclerView.setVisibility(View.GONE);
                            viewPlannedLeaveArrayList.clear();
                            mSelectedDatesList.clear();
                            toastFailure("No Data Found");
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] __b, String response, AppJson.JSONCallName jsonCallName) {
        super.appJSONReceivedFailure(__b, response, jsonCallName);
        Log.d("fail_response", "appJSONReceivedFailure: " + __b);
    }


    /**
     * Sets up the calendar before any data arrives. It spans one year before to one year after
     * now, titles months as full month name, dash, year, and uses multiple-selection mode but
     * display only, with weekend days highlighted.
     */
    private void setUpCalendar1() {

        daysOfWeek = new HashMap<Integer, String>();
        daysOfWeek.put(Calendar.SUNDAY, "Sun");
        daysOfWeek.put(Calendar.MONDAY, "Mon");
        daysOfWeek.put(Calendar.TUESDAY, "Tue");
        daysOfWeek.put(Calendar.WEDNESDAY, "Wed");
        daysOfWeek.put(Calendar.THURSDAY, "Thu");
        daysOfWeek.put(Calendar.FRIDAY, "Fri");
        daysOfWeek.put(Calendar.SATURDAY, "Sat");

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        // enableSwipe is a static field of the library class, so this setting applies to
        // CalendarPickerView as a whole, not only to this view.
        CalendarPickerView.enableSwipe = false;

        calendar
                .init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                                .displayOnly()
                                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()));
    }

    /**
     * Re-initialises the calendar over the same two-year window. Approved days get the custom
     * highlight, cancelled or rejected days red, weekends the normal highlight, and submitted or
     * pending days are selected. It then scrolls to dateFrom, the start of the requested month.
     */
    private void setUpCalendar2(ArrayList<Date> mSelectedDatesList, ArrayList<Date> mSelectedDatesList1, ArrayList<Date> mSelectedDatesList2,ArrayList<Date> mSelectedDatesList3,Date dateFrom) {

        daysOfWeek = new HashMap<Integer, String>();
        daysOfWeek.put(Calendar.SUNDAY, "Sun");
        daysOfWeek.put(Calendar.MONDAY, "Mon");
        daysOfWeek.put(Calendar.TUESDAY, "Tue");
        daysOfWeek.put(Calendar.WEDNESDAY, "Wed");
        daysOfWeek.put(Calendar.THURSDAY, "Thu");
        daysOfWeek.put(Calendar.FRIDAY, "Fri");
        daysOfWeek.put(Calendar.SATURDAY, "Sat");

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        // Approved leaves use the custom highlight, cancelled/rejected ones red, pending ones are selected
        calendar
                .init(lastYear.getTime(), nextYear.getTime(), new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                .displayOnly()
                .withHighlightedDatesCustom(mSelectedDatesList2)
                .withHighlightedDatesRed(mSelectedDatesList3)
                .withHighlightedDates(calculateWeekendsInDateReange(lastYear.getTime(), nextYear.getTime()))
                .withSelectedDates(mSelectedDatesList1);

        calendar.scrollToDate(dateFrom);
    }

    /**
     * Walks day by day from startDate up to, but not including, the instant of endDate, collecting
     * every Saturday and Sunday. Over the two-year window used here, that is about 730 steps and
     * roughly 208 weekend days. Each added date keeps startDate's time of day.
     */
    public List<Date> calculateWeekendsInDateReange(Date startDate, Date endDate) {
        List<Date> weekends = new ArrayList<>();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTime(startDate);
        endCal.setTime(endDate);
        while (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
            if (daysOfWeek.get(startCal.get(Calendar.DAY_OF_WEEK)) == "Sat" ) {
                weekends.add(startCal.getTime());
            } else if (daysOfWeek.get(startCal.get(Calendar.DAY_OF_WEEK)) == "Sun") {
                weekends.add(startCal.getTime());
            }
            // Calendar.add rolls over month and year ends, so the walk crosses them with no extra
            // handling.
            startCal.add(Calendar.DATE, 1);
        }
        return weekends;
    }

    /**
     * Parses inputDate with inputFormat and formats it with outputFormat, both in the default
     * locale; on a ParseException it returns an empty string.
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
}
