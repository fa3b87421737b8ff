/*
 * Lets the user request flex days and view the status of past requests, on two tabs that share one
 * screen. The submit tab's calendar collects dates and a purpose, which the submit button packs
 * into the array field for NewFlex to send. The status tab's calendar, month navigation on either
 * calendar, and onResume all call FlexHistory with a month string. appJSONReceivedResponse then
 * rebuilds lstFlesHistory from the reply. It passes the records to the status calendar only when
 * that calendar's status flag is true at the moment the reply is handled, and each caller sets the
 * flag right after requesting.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.Day;
import com.galbenia.peopleapp.models.FlexHistoryModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.KXCalendarView;
import com.galbenia.peopleapp.widgets.KXCalendarViewStatus;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for its own network calls and as the month-change listener for both
 * calendars, so every reply and every month switch comes back to the methods below.
 */
public class JazzFlex extends Header implements AppJsonPeoplehub.AppJSONDelegate, KXCalendarView.onNextMonthClick, KXCalendarView.onPreviousMonthClick, KXCalendarViewStatus.onNextMonthClickStatus, KXCalendarViewStatus.onPreviousMonthClickStatus {
    LinearLayout code_box_guidelines, submit_box, status_box, submit_layout,
            status_layout, my_flex_history;
    View overlay;
    String onResumeDate = "";
    ImageView close_guidelines;
    GPTextViewNoHtml submit_text,
            status_text, guidelines, submit, no_record;
    KXCalendarView custom_calendar;
    KXCalendarViewStatus custom_calendar_status;
    SessionManager sessionManager;
    AppJsonPeoplehub appJsonPeoplehub;
    GPEditText pupose;
    /**
     * Holds the flex requests of the month most recently fetched; the date-tap listener and the
     * status calendar both read it.
     */
    List<FlexHistoryModel> lstFlesHistory;
    /**
     * Built by the submit click and read by NewFlex, so NewFlex relies on that click having just
     * filled it.
     */
    JSONArray array;
    private DateFormat df = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jazz_flex);
        LeftMenuClick();
        showLeftMenuTitleBar("Jazz Flex");
        code_box_guidelines = findViewById(R.id.code_box_guidelines);
        guidelines = findViewById(R.id.guidelines);
        close_guidelines = findViewById(R.id.close_guidelines);
        overlay = findViewById(R.id.overlay);
        submit = findViewById(R.id.submit);
        submit_box = findViewById(R.id.submit_box);
        status_box = findViewById(R.id.status_box);
        submit_text = findViewById(R.id.submit_text);
        status_text = findViewById(R.id.status_text);
        submit_layout = findViewById(R.id.submit_layout);
        status_layout = findViewById(R.id.status_layout);
        custom_calendar = findViewById(R.id.custom_calendar);
        custom_calendar_status = findViewById(R.id.custom_calendar_status);
        pupose = findViewById(R.id.pupose);
        my_flex_history = findViewById(R.id.my_flex_history);
        no_record = findViewById(R.id.no_record);

        custom_calendar.setDayValues();
        custom_calendar.setOnNextMonthClick(this);
        custom_calendar.setOnPreviousMonthClick(this);
        custom_calendar_status.setOnNextMonthClickStatus(this);
        custom_calendar_status.setOnPreviousMonthClickStatus(this);
        sessionManager = new SessionManager(this);
        // This activity is passed as both context and delegate, so replies arrive in
        // appJSONReceivedResponse, tagged with their call name.
        appJsonPeoplehub = new AppJsonPeoplehub(this, this);
        lstFlesHistory = new ArrayList<>();

        // Stays hidden until a FLEXHISTORY reply comes back as "[]".
        no_record.setVisibility(View.GONE);


        guidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp(code_box_guidelines, overlay);
            }
        });
        close_guidelines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDown(code_box_guidelines, overlay);
            }
        });

        my_flex_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(MyJazzFlexHistory.class, true);
            }
        });

        submit_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_box.setBackgroundColor(getResources().getColor(R.color.color_d71a20));
                submit_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                status_box.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                status_text.setTextColor(getResources().getColor(R.color.color_000000));
                submit_layout.setVisibility(View.VISIBLE);
                status_layout.setVisibility(View.GONE);
            }
        });

        // Runs the submit listener once so the screen opens on the submit tab with its colours
        // set; status_box has no listener yet, but this touches only submit_box.
        submit_box.performClick();

        status_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the current month and raises the status flag, so the reply will be drawn
                // on the status calendar now being shown.
                FlexHistory(getCurrentTimeUsingCalendar());
                custom_calendar_status.setStatus(true);
                submit_box.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                submit_text.setTextColor(getResources().getColor(R.color.color_000000));
                status_box.setBackgroundColor(getResources().getColor(R.color.color_d71a20));
                status_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                submit_layout.setVisibility(View.GONE);
                status_layout.setVisibility(View.VISIBLE);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty strings in the selection are skipped; counter advances only for kept
                // dates, so ["d1", "", "d2"] yields JSON indices 0 and 1 with no gap.
                List<String> selectedDates = custom_calendar.selectedDatesAre();
                array = new JSONArray();
                try {
                    int counter = 0;
                    for (int q = 0; q < selectedDates.size(); q++) {
                        if (!selectedDates.get(q).equals("")) {
                            JSONObject object = new JSONObject();
                            object.put("flex_date", selectedDates.get(q));
                            array.put(counter, object);
                            counter++;
                        }
                    }
                    MyLog.e("#array", array.toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();

                }
                // An empty array means no usable date was picked, whether all entries were empty
                // or a JSONException stopped the loop before the first one was added.
                if (array.length() < 1) {
                    toast("Please select date");
                } else {
                    NewFlex();
                }
            }
        });

        custom_calendar.setOnxitemSelectedListener(new KXCalendarView.OnclickxitemListener() {
            @Override
            public void onclickxtitem(String s, View view, int a) {
                MyLog.e("date", s + "");
                // Converts the tapped date into the "MMM dd, yyyy" shape used by the server's
                // "Flex Day" values, e.g. "03/05/2024" becomes "Mar 05, 2024" under an English
                // default locale, then scans every day of every fetched request for a match.
                String d = formateDateFromstring("MM/dd/yyyy", "MMM dd, yyyy", s);
                MyLog.e("dateeeeee", d + "");
                for (int i = 0; i < lstFlesHistory.size(); i++) {
                    List<Day> day = lstFlesHistory.get(i).getDays();

                    for (int j = 0; j < day.size(); j++) {
                        if (d.equals(day.get(j).getFlexDay())) {
                            return;
                        }
                    }
                }

            }
        });

        // Holds the first day of the month as it stood when the screen was created.
        onResumeDate = getCurrentTimeUsingCalendar();

    }


    /**
     * Returns the first day of the current month. Today "Mar 17, 2024" splits into "Mar", "17,"
     * and "2024", giving "Mar 01, 2024". The split relies on the pattern having exactly two
     * spaces. Locale.US is used, so the month name does not follow the device default.
     */
    public String getCurrentTimeUsingCalendar() {
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        String stringDate = dateFormat.format(date);
        String d[] = stringDate.split(" ");
        String firstDate = d[0] + " 01, " + d[2];
        System.out.println("Current time of the day using Calendar - 24 hour format: " + stringDate);
        return firstDate;
    }

    /**
     * Both formats use the device default locale, unlike getCurrentTimeUsingCalendar's Locale.US,
     * so month names can differ between the two. Parsing is lenient by default, so "13/01/2024"
     * becomes "Jan 01, 2025". Text that cannot be parsed returns "".
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        SimpleDateFormat parser = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, Locale.getDefault());
        String parsed = "";

        try {

            Date date = parser.parse(inputDate);

            parsed = formatter.format(date);

        } catch (ParseException pe) {

        }

        return parsed;
    }


    /**
     * Sends a history request for one month; the employee id and login key come from the user JSON
     * stored under "userobject", which must be present because its fields are read directly.
     */
    private void FlexHistory(String currentTimeUsingCalendar) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("empnum", userModel.getEmployeeid());
        params.put("month", currentTimeUsingCalendar);
        params.put("key", userModel.getLoginkey());
        params.put("loginEmployeeNumber", userModel.getEmployeeid());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.FLEXHISTORY, params, false, true);
        MyLog.e("flexhistoryParam", "" + params);
    }

    /**
     * Sends the dates from the array field and the purpose text as a new flex request, using the
     * same stored user JSON as FlexHistory.
     */
    private void NewFlex() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        params.put("days", array);
        params.put("empcomments", pupose.getText().toString());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.NEWFLEX, params, true, true);
        MyLog.e("NewFlexParam", "" + params);
    }


    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorResponse, AppJsonPeoplehub.JSONCallName callIdentifier) {

    }

    @Override
    public void appJSONReceivedResponse(String response, AppJsonPeoplehub.JSONCallName callIdentifier) {
        // Replies are routed by the call name given when the request was sent.
        switch (callIdentifier) {
            case FLEXHISTORY:
                MyLog.e("flexhistoryResponse", "" + response);
                try {
                    // A reply starting with '[' is treated as data and anything else as an error
                    // message. An empty reply throws at charAt and lands in the catch. Only the
                    // exact "[]" counts as no records; "[ ]" parses to an empty array, clears the
                    // list and shows nothing extra.
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray array = new JSONArray(response);
                            no_record.setVisibility(View.GONE);
                            lstFlesHistory.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                FlexHistoryModel flexHistory = new FlexHistoryModel();
                                // Keys must match the server's spaced names exactly; a missing key
                                // gives 0 from optInt or "" from optString rather than an
                                // exception.
                                flexHistory.setRequestID(object.optInt("Request ID"));
                                flexHistory.setRequestStatus(object.optString("Request Status"));
                                flexHistory.setEmployeeName(object.optString("Employee Name"));
                                flexHistory.setEmp(object.optString("Emp #"));
                                flexHistory.setEmployeeComments(object.optString("Employee Comments"));
                                flexHistory.setManagerComments(object.optString("Manager Comments"));

                                // "Days" has to be present: optJSONArray returns null for a
                                // missing key, and the loop would then throw into the catch below,
                                // leaving lstFlesHistory only partly rebuilt.
                                JSONArray arrayDays = object.optJSONArray("Days");
                                List<Day> days = new ArrayList<>();
                                for (int a = 0; a < arrayDays.length(); a++) {
                                    JSONObject o = arrayDays.optJSONObject(a);
                                    Day day = new Day();
                                    day.setFlexDay(o.optString("Flex Day"));
                                    days.add(day);
                                    flexHistory.setDays(days);
                                }
                                // Each response replaces the records held in lstFlesHistory,
                                // so the same month is never appended twice.
                                lstFlesHistory.add(flexHistory);
                            }

                            // The flag is true after the status tab, its month arrows or onResume
                            // sent the request. It is false after the submit calendar's arrows,
                            // and then the list is refreshed for the tap listener without
                            // redrawing the status calendar.
                            if (custom_calendar_status.isStatus()){
                                notifyAdp(lstFlesHistory);
                            }
                        } else {
                            // An empty month always reaches the status calendar, whatever the
                            // flag, and the no-record label is shown.
                            lstFlesHistory.removeAll(lstFlesHistory);
                            notifyAdp(lstFlesHistory);
                            no_record.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case NEWFLEX:
                MyLog.e("NewFlexResponse", "" + response);
                try {
                    // Success is shown only when the first object's "Status" is "1". "[]" or any
                    // other status shows nothing, while a non-array reply is shown with its
                    // "Error: " prefix cut, e.g. "Error: Date taken" becomes "Date taken".
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray array = new JSONArray(response);
                            JSONObject object = array.getJSONObject(0);
                            if (object.getString("Status").equals("1")) {
                                // Drops the days just sent; the next submit click builds a fresh
                                // array before NewFlex runs again.
                                this.array = null;
                                toastSuccess(object.optString("Msg"));
                            }
                        }
                    } else {
                        toast(response.replace("Error: ", ""));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open guidelines panel before it is allowed to leave the screen.
        if (code_box_guidelines.getVisibility() == View.VISIBLE) {
            slideDown(code_box_guidelines, overlay);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onNextMonth(String date) {
        // Moving the submit calendar refreshes lstFlesHistory for the new month, and the flag set
        // right after keeps the reply off the status calendar.
        FlexHistory(date);
        custom_calendar_status.setStatus(false);
    }

    @Override
    public void onPreviousMonth(String date) {
        FlexHistory(date);
        custom_calendar_status.setStatus(false);
    }

    @Override
    public void onNextMonthStatus(String date) {
        // Moving the status calendar keeps the flag up, so the new month's reply is drawn there.
        FlexHistory(date);
        custom_calendar_status.setStatus(true);

    }

    @Override
    public void onPreviousMonthStatus(String date) {
        FlexHistory(date);
        custom_calendar_status.setStatus(true);

    }

    private void notifyAdp(List<FlexHistoryModel> lstFlesHistory) {
        custom_calendar_status.notifyAdapter(lstFlesHistory);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the list before the fetch, so the previous month's records are not matched by
        // the tap listener while the new reply is pending.
        lstFlesHistory.removeAll(lstFlesHistory);
        lstFlesHistory.clear();
        FlexHistory(getCurrentTimeUsingCalendar());
        // onResume also runs after onCreate on first launch, so the initial history fetch comes
        // from here and its reply is drawn on the status calendar even while the submit tab is
        // showing.
        custom_calendar_status.setStatus(true);
    }
}
