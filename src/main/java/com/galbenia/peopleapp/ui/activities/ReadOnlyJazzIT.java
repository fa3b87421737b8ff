/*
 * Shows one ticket's details read-only and, when opened from the approvals list, lets the user
 * approve or reject it. onCreate reads the intent extras, binds the views and calls setUpPRPO,
 * whose detail response reaches appJSONReceivedResponse; setResponse then fills mapValues and the
 * attachment list, and the FormType value picks one callback that reveals its group of fields.
 * Approve and reject each open a sliding sheet over one shared overlay, and submitting sends an
 * update with status "1" or "2" that closes the screen on success. The update needs ticketId,
 * which is set only once the detail response has arrived. Tapping an attachment opens an image in
 * a zoomable, rotatable dialog, a video in a player activity, or any other file through a view
 * intent.
 */
package com.galbenia.peopleapp.ui.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.ReadOnlyJazzItAttachmentAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.listeners.JazzITFormCallBack;
import com.galbenia.peopleapp.listeners.ROJazzITAttachmentListener;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.models.ticketmodels.ReadOnlyJazzITAttachmentModel;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.jsibbold.zoomage.ZoomageView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity answers its own network calls, its own form-type callbacks and the attachment
 * adapter's taps, so every flow comes back to methods of this one class.
 */
public class ReadOnlyJazzIT extends Header implements AppJson.AppJSONDelegate, JazzITFormCallBack, ROJazzITAttachmentListener {
    /**
     * Taken from the "FormType" extra and compared as the strings "1" to "8" once the details
     * load, which decides which extra field group becomes visible.
     */
    private String formType;
    private GPTextViewNoHtml simple_location;
    private GPTextViewNoHtml simple_description;
    private GPTextViewNoHtml complex1_spinner;
    private GPEditText complex2_spinner;
    private GPEditText complex2_from_calendar;
    private GPEditText complex2_to_calendar;
    private GPEditText complex3_spinner1;
    private GPEditText complex3_spinner2;
    private GPEditText complex3_spinner3;
    private GPEditText complex3_spinner4;
    private GPEditText complex4_spinner1;
    private GPEditText complex4_spinner2;
    private GPEditText complex4_from_calendar;
    private GPEditText complex4_to_calendar;
    private GPEditText complex5_joining_date;
    /**
     * Shows the "LM" value, and only form type 8 fills it.
     */
    GPEditText complex8_spinner;
    private GPTextViewNoHtml attachmentBtn;
    private GPTextViewNoHtml submitBtn;
    /**
     * Assigned to this activity only after a successful detail response, so the FormType dispatch
     * always runs against this screen.
     */
    private JazzITFormCallBack jazzITFormCallBack;
    private RelativeLayout complex_1;
    private RelativeLayout complex_2;
    private RelativeLayout complex_3;
    private RelativeLayout complex_4;
    private RelativeLayout complex_5;
    private RelativeLayout complex_8_layout;

    private LinearLayout simple_layout;
    private LinearLayout complex_layout;
    private GPTextViewNoHtml complex_spinner;
    private GPTextViewNoHtml complex_joining_date;
    private CheckBox checkBox;
    private LinearLayout attachmentBtnLik;
    private List<String> data;
    private String titleName;
    private GPTextViewNoHtml form_name;
    private RecyclerView images_recyclerview;
    private ReadOnlyJazzItAttachmentAdapter attachmentAdapter;
    /**
     * The adapter is built over this same list object, so new data replaces its contents in place
     * with clear and addAll rather than assigning a new list.
     */
    List<ReadOnlyJazzITAttachmentModel> attachmentList;
    GPTextViewNoHtml reject, approve;
    private RelativeLayout approvals_btns;
    /**
     * Openreject and Openapprove only open the matching sheet; the sheets' own reject and approve
     * buttons send the update.
     */
    GPTextViewNoHtml Openreject, Openapprove;
    LinearLayout.LayoutParams lparams;
    SessionManager sessionManager;
    AppJson appJson;
    /**
     * Their text is sent as the Comments field of the update call.
     */
    GPEditText purpose_reject, purpose_approve;
    ImageView close_approve, back;
    LinearLayout code_box_reject, code_box_approve;
    /**
     * One overlay is shared by both sheets, so every slideUp and slideDown call passes it with
     * whichever sheet is involved.
     */
    View overlayreject;
    /**
     * Filled from the detail response's "ticketid" and sent as TicketUID by setUpUpdatePRPO.
     */
    String ticketId;
    StringBuilder stringBuilder;


    /**
     * Sets the receiver for the form-type dispatch in appJSONReceivedResponse.
     */
    public void setJazzITFormCallBack(JazzITFormCallBack jazzITFormCallBack) {
        this.jazzITFormCallBack = jazzITFormCallBack;
    }

    private String html = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry an extras bundle with ApplicationTypeValue, approval and
        // DataID; approval is checked with equals below, so it has to be present for onCreate to
        // finish.
        formType = getIntent().getStringExtra("FormType");
        titleName = getIntent().getStringExtra("title");
        String ApplicationTypeValue = getIntent().getExtras().getString("ApplicationTypeValue");
        setContentView(R.layout.activity_read_only_jazz_it);
        showTitleBar(titleName);
        // Created before any request is sent, because setResponse writes every detail field into
        // this map.
        mapValues = new HashMap<String, String>();
        sessionManager = new SessionManager(this);
        // Network responses and failures for this AppJson come back to appJSONReceivedResponse and
        // appJSONReceivedFailure on this activity.
        appJson = new AppJson(this, this);
        stringBuilder = new StringBuilder();
        lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        form_name = findViewById(R.id.form_name);
        form_name.setText(ApplicationTypeValue);
        data = new ArrayList<String>();
        approvals_btns = findViewById(R.id.approvals_btns);
        Openreject = findViewById(R.id.Openreject);
        Openapprove = findViewById(R.id.Openapprove);
        overlayreject = findViewById(R.id.overlayreject);
        code_box_reject = findViewById(R.id.code_box_reject);
        code_box_approve = findViewById(R.id.code_box_approve);
        back = findViewById(R.id.back);
        close_approve = findViewById(R.id.close_approve);
        purpose_reject = findViewById(R.id.purpose_reject);
        purpose_approve = findViewById(R.id.purpose_approve);
        reject = findViewById(R.id.reject);
        approve = findViewById(R.id.approve);
        complex8_spinner = findViewById(R.id.complex8_spinner);
        complex_8_layout = findViewById(R.id.complex_8_layout);

        Openreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sheets slide over the same overlay view.
                slideUp(code_box_reject, overlayreject);

            }
        });

        Openapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideUp(code_box_approve, overlayreject);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon belongs to the reject sheet and close_approve to the approve
                // sheet; each slides only its own sheet down.
                slideDown(code_box_reject, overlayreject);
            }

        });

        close_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDown(code_box_approve, overlayreject);
            }
        });

        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approval sends status "1" with whatever comment was typed, and an empty comment
                // is allowed here.
                setUpUpdatePRPO("1", purpose_approve.getText().toString());

            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rejection needs a reason: an empty purpose_reject only shows a message, and a
                // filled one sends status "2".
                boolean isOK = FormValidation.getInstance().checkEmpty(purpose_reject, "");
                if (isOK == false) {
                    toast("Please add a reason for rejection");
                } else {
                    setUpUpdatePRPO("2", purpose_reject.getText().toString());
                }
            }
        });

        String callType = getIntent().getExtras().getString("approval");
        // Only an approval value of exactly "MyApprovals" shows the approve and reject buttons;
        // any other value hides them.
        if (callType.equals("MyApprovals")) {
            approvals_btns.setVisibility(View.VISIBLE);
        } else {
            approvals_btns.setVisibility(View.GONE);
        }

        // The views and the attachment adapter must be bound before the detail request, because
        // its response writes straight into them.
        initViewsForForms();
        setUpPRPO();
    }


    /**
     * Requests the ticket details: the signed-in user's employee id and login key come from the
     * user JSON stored in the session, and the ticket id from the DataID extra.
     */
    public void setUpPRPO() {
        RequestParams paramsPRPO = new RequestParams();
        Gson gsonDetail;
        gsonDetail = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = null;
        model = gsonDetail.fromJson(sessionManager.getStringValue("userobject"), userType);
        paramsPRPO.put("TicketID", getIntent().getExtras().getString("DataID"));
        paramsPRPO.put("EmployeeID", model.getEmployeeid());
        paramsPRPO.put("Key", model.getLoginkey());

        appJson.appJSONCallWithCallName(
                AppJson.JSONCallName.JAZZITDETAIL,
                paramsPRPO,
                true, true);
        Log.e("param_prpo", "" + paramsPRPO);
    }

    /**
     * Sends the approve or reject decision ("1" or "2") with the comment, the user's credentials
     * and name, and ticketId from the detail response.
     */
    public void setUpUpdatePRPO(String status, String comments) {
        RequestParams paramsPRPO = new RequestParams();
        Gson gsonDetail;
        gsonDetail = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = null;
        model = gsonDetail.fromJson(sessionManager.getStringValue("userobject"), userType);
        paramsPRPO.put("EmployeeID", model.getEmployeeid());
        paramsPRPO.put("Key", model.getLoginkey());
        paramsPRPO.put("UserName", sessionManager.getStringValue("uname"));
        paramsPRPO.put("TicketUID", ticketId);
        paramsPRPO.put("Comments", comments);
        paramsPRPO.put("Status", status);

        appJson.appJSONCallWithCallName(
                AppJson.JSONCallName.JAZZITUPDATE,
                paramsPRPO,
                true, true);
        Log.e("param_updateprpo", "" + paramsPRPO);
    }

    @Override
    public void appJSONReceivedResponse(String result, AppJson.JSONCallName callingAPI) {
        // Only the two call names sent by this activity are handled; the detail response fills the
        // screen and the update response reports the result.
        switch (callingAPI) {

            case JAZZITDETAIL:
                Log.e("JAZZITDETAIL", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status is compared as the string "200"; any other value leaves the screen as
                    // it is, with no message.
                    if (jsonObject.optString("Status").equals("200")) {
                        JSONObject data = jsonObject.optJSONObject("Data");
                        setResponse(data);
                        // ticketId is read after setResponse has run, and it is what a later
                        // approve or reject will send.
                        ticketId = data.optString("ticketid");
                        // Pointing the callback at this activity before dispatch means the
                        // FormType methods below do the view work.
                        setJazzITFormCallBack(ReadOnlyJazzIT.this);

                        // The else-if binds only to the "8" check. "0", "" or "null" ends in
                        // invalidFormID, while any other unmatched value shows only the base
                        // fields. A missing FormType extra throws here, and the catch below
                        // reports it with a message, leaving the screen empty.
                        if (formType.equals("1")) {
                            jazzITFormCallBack.simpleFormType1();
                        }
                        if (formType.equals("2")) {
                            jazzITFormCallBack.FormType2();
                        }
                        if (formType.equals("3")) {
                            jazzITFormCallBack.FormType3();
                        }
                        if (formType.equals("4")) {
                            jazzITFormCallBack.FormType4();
                        }
                        if (formType.equals("5")) {
                            jazzITFormCallBack.FormType5();
                        }
                        if (formType.equals("6")) {
                            jazzITFormCallBack.FormType6();
                        }
                        if (formType.equals("7")) {
                            jazzITFormCallBack.FormType7();
                        }
                        if (formType.equals("8")) {
                            jazzITFormCallBack.FormType8();
                        } else if (formType.equals("0") || formType.equals("") || formType.equals("null")) {
                            jazzITFormCallBack.invalidFormID();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("Unable to load the ticket details");
                }

                break;

            case JAZZITUPDATE:
                try {
                    // Only a body whose first non-blank character is '{' is parsed; anything else
                    // shows a failure message. An empty body throws on charAt and lands in
                    // the catch.
                    if (result.trim().charAt(0) == '{') {
                        JSONObject json = new JSONObject(result);
                        String Status = json.getString("Status");
                        // On success the message is shown and the activity closes; any other
                        // status keeps the screen open so the user can retry.
                        if (Status.equals("200")) {
                            toastSuccess(json.getString("Msg"));
                            finish();

                        } else {
                            toastFailure(json.getString("Msg"));
                        }
                    } else {
                        toastFailure("Unable to process the request");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastFailure("Unable to process the request");
                }
                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] error, String message, AppJson.JSONCallName callingAPI) {
        // Every request failure is logged and shown as the raw message, whichever call it came
        // from.
        MyLog.e("ReadOnlyJazzIT", message + "");
        toast(message + "");
    }

    @Override
    public void onBackPressed() {
        // With either the approve or the reject sheet open, back only closes the sheet.
        if (code_box_approve.getVisibility() == View.VISIBLE) {
            slideDown(code_box_approve, overlayreject);
            return;
        } else if (code_box_reject.getVisibility() == View.VISIBLE) {
            slideDown(code_box_reject, overlayreject);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void simpleFormType1() {
        setSimpleData();
    }

    @Override
    public void FormType2() {
        // Form type 2 adds the joining-date field. setResponse stores every key, with optString
        // giving "" for absent fields, so each map lookup in these form methods finds a value.
        complex_5.setVisibility(View.VISIBLE);

        complex5_joining_date.setText(mapValues.get("JOININGDATE").toString());

        setSimpleData();
    }


    @Override
    public void FormType3() {
        // Form type 3 shows the single HOD field of complex_1.
        complex_1.setVisibility(View.VISIBLE);

        complex1_spinner.setText(mapValues.get("HOD").toString());

        setSimpleData();
    }

    @Override
    public void FormType4() {
        // Form type 4 shows HOD with a from and to date.
        complex_2.setVisibility(View.VISIBLE);

        complex2_spinner.setText(mapValues.get("HOD"));
        complex2_from_calendar.setText(mapValues.get("FROMDATE"));
        complex2_to_calendar.setText(mapValues.get("TODATE"));

        setSimpleData();
    }

    @Override
    public void FormType5() {
        // Form type 5 shows HOD, install type, duration and platform in the four complex_3 fields.
        complex_3.setVisibility(View.VISIBLE);

        complex3_spinner1.setText(mapValues.get("HOD"));
        complex3_spinner2.setText(mapValues.get("INSTALLTYPE"));
        complex3_spinner3.setText(mapValues.get("DURATION"));
        complex3_spinner4.setText(mapValues.get("PLATFORM"));

        setSimpleData();
    }

    @Override
    public void FormType6() {
        // Form type 6 is the only one that also reveals the checkbox, next to HOD, DIV and a date
        // range.
        complex_4.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);

        complex4_spinner1.setText(mapValues.get("HOD"));
        complex4_spinner2.setText(mapValues.get("DIV"));
        complex4_from_calendar.setText(mapValues.get("FROMDATE"));
        complex4_to_calendar.setText(mapValues.get("TODATE"));

        setSimpleData();
    }

    @Override
    public void FormType7() {
        // Form type 7 reuses the complex_1 field from form type 3, renamed through its hint to
        // show DURATIONTYPE instead of HOD.
        complex_1.setVisibility(View.VISIBLE);
        complex1_spinner.setHint("Duration Type");
        complex1_spinner.setText(mapValues.get("DURATIONTYPE"));

        setSimpleData();
    }

    @Override
    public void FormType8() {
        // Form type 8 fills the shared fields first and then reveals the LM field.
        setSimpleData();

        complex_8_layout.setVisibility(View.VISIBLE);
        complex8_spinner.setText(mapValues.get("LM"));

    }

    @Override
    public void invalidFormID() {
        toast("invalid Form");
        finish();
    }

    /**
     * Binds the field groups used by the FormType methods and sets up the attachment list;
     * onCreate calls it before any request is sent.
     */
    private void initViewsForForms() {
        simple_layout = findViewById(R.id.simple_layout);
        complex_layout = findViewById(R.id.complex_layout);
        simple_location = findViewById(R.id.simple_location);
        simple_description = findViewById(R.id.simple_description);
        // A scrolling movement method lets long descriptions scroll inside the text view.
        simple_description.setMovementMethod(new ScrollingMovementMethod());
        attachmentBtn = findViewById(R.id.attachmentBtn);
        // Hidden because this screen only views attachments and never adds them.
        attachmentBtn.setVisibility(View.GONE);
        submitBtn = findViewById(R.id.submitBtn);

        complex_1 = findViewById(R.id.complex_1);
        complex_2 = findViewById(R.id.complex_2);
        complex_3 = findViewById(R.id.complex_3);
        complex_4 = findViewById(R.id.complex_4);
        complex_5 = findViewById(R.id.complex_5);
        checkBox = findViewById(R.id.checkBox);
        // Loads the font from the app's assets folder, so that asset file has to be present.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Cocon_Light.ttf");
        checkBox.setTypeface(face);

        complex1_spinner = findViewById(R.id.complex1_spinner);

        complex2_spinner = findViewById(R.id.complex2_spinner);
        complex2_from_calendar = findViewById(R.id.complex2_from_calendar);
        complex2_to_calendar = findViewById(R.id.complex2_to_calendar);

        complex3_spinner1 = findViewById(R.id.complex3_spinner1);
        complex3_spinner2 = findViewById(R.id.complex3_spinner2);
        complex3_spinner3 = findViewById(R.id.complex3_spinner3);
        complex3_spinner4 = findViewById(R.id.complex3_spinner4);

        complex4_spinner1 = findViewById(R.id.complex4_spinner1);
        complex4_spinner2 = findViewById(R.id.complex4_spinner2);
        complex4_from_calendar = findViewById(R.id.complex4_from_calendar);
        complex4_to_calendar = findViewById(R.id.complex4_to_calendar);

        complex5_joining_date = findViewById(R.id.complex5_joining_date);

        // Placeholder items shown until the ticket's attachments arrive
        attachmentList = new ArrayList<>();
        // The four empty models stay in the list when the ticket has no attachments, because
        // setResponse replaces them only when at least one attachment arrives.
        attachmentList.add(new ReadOnlyJazzITAttachmentModel());
        attachmentList.add(new ReadOnlyJazzITAttachmentModel());
        attachmentList.add(new ReadOnlyJazzITAttachmentModel());
        attachmentList.add(new ReadOnlyJazzITAttachmentModel());

        images_recyclerview = findViewById(R.id.images_recyclerview);

        attachmentAdapter = new ReadOnlyJazzItAttachmentAdapter(this, attachmentList);

        // A LinearLayoutManager with no orientation given lays the attachments out vertically.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ReadOnlyJazzIT.this);
        images_recyclerview.setLayoutManager(mLayoutManager);
        images_recyclerview.setItemAnimator(new DefaultItemAnimator());
        images_recyclerview.setAdapter(attachmentAdapter);

    }

    /**
     * Copies each detail field into mapValues under the same key the FormType methods read, and
     * turns the Attachments array into models for the adapter.
     */
    private void setResponse(JSONObject jsonObject) {
        String status;
        String reportDate;
        String HOD;
        String description;
        String DIV;
        String JoiningD;
        String DURATION;
        String DURATIONTYPE;
        String INSTALLTYPE;
        String PLATFORM;
        String FROMDATE;
        String TODATE;
        String LM;
        String reportedby;
        String userlocationadd;
        String ticketid;
        // optString returns "" for a missing key, so every map entry exists even when the server
        // leaves a field out.
        ticketid = jsonObject.optString("ticketid");
        mapValues.put("ticketid", ticketid);

        status = jsonObject.optString("status");
        mapValues.put("status", status);

        description = jsonObject.optString("description");
        mapValues.put("description", description);

        reportDate = jsonObject.optString("reportdate");
        mapValues.put("reportdate", reportDate);

        reportedby = jsonObject.optString("reportedby");
        mapValues.put("reportedby", reportedby);

        userlocationadd = jsonObject.optString("userlocation");
        mapValues.put("userlocation", userlocationadd);

        HOD = jsonObject.optString("HOD");
        mapValues.put("HOD", HOD);

        DIV = jsonObject.optString("DIV");
        mapValues.put("DIV", DIV);

        JoiningD = jsonObject.optString("JOININGDATE");
        mapValues.put("JOININGDATE", JoiningD);

        DURATION = jsonObject.optString("DURATION");
        mapValues.put("DURATION", DURATION);

        DURATIONTYPE = jsonObject.optString("DURATIONTYPE");
        mapValues.put("DURATIONTYPE", DURATIONTYPE);

        INSTALLTYPE = jsonObject.optString("INSTALLTYPE");
        mapValues.put("INSTALLTYPE", INSTALLTYPE);

        PLATFORM = jsonObject.optString("PLATFORM");
        mapValues.put("PLATFORM", PLATFORM);

        FROMDATE = jsonObject.optString("FROMDATE");
        mapValues.put("FROMDATE", FROMDATE);

        TODATE = jsonObject.optString("TODATE");
        mapValues.put("TODATE", TODATE);

        LM = jsonObject.optString("LM");
        mapValues.put("LM", LM);

        List<ReadOnlyJazzITAttachmentModel> imagesList = new ArrayList<>();
        // A missing or JSON-null Attachments entry skips the whole block and keeps the
        // placeholders.
        if (!jsonObject.isNull("Attachments")) {
            JSONArray arrayIma = jsonObject.optJSONArray("Attachments");

            int count = arrayIma.length();
            for (int z = 0; z < arrayIma.length(); z++) {
                JSONObject columnObj = arrayIma.optJSONObject(z);
                String attachment_content = columnObj.optString("attachment_content");
                String attachment_title = columnObj.optString("attachment_title");
                // The type is lower-cased so that, for example, "JPG" becomes "jpg" and matches
                // the image check below.
                String attachment_type = columnObj.optString("attachment_type").toLowerCase();

                ReadOnlyJazzITAttachmentModel model = new ReadOnlyJazzITAttachmentModel();
                model.setTitle(attachment_title);
                model.setType(attachment_type);
                model.setUrl(attachment_content);
                imagesList.add(model);

                // Only png, jpg and jpeg count as images and open in the zoom dialog; every other
                // type, gif included, is marked as a file and goes to the file path.
                if (attachment_type.equals("png") || attachment_type.equals("jpg") || attachment_type.equals("jpeg")) {
                    model.setFile(false);
                } else {
                    model.setFile(true);
                }
            }

            // An empty array leaves the placeholders; with one or more attachments the list is
            // swapped in place and the adapter is told to redraw.
            if (imagesList.size() > 0) {
                images_recyclerview.setVisibility(View.VISIBLE);
                attachmentList.clear();
                attachmentList.addAll(imagesList);
                // The tap listener is attached here, when real attachments are loaded.
                attachmentAdapter.setJazzITAttachmentListener(this);
                attachmentAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Fills the location and description fields that every form type shows.
     */
    private void setSimpleData() {
        simple_location.setText(mapValues.get("userlocation").toString());
        simple_description.setText(mapValues.get("description").toString());

    }

    /**
     * Parses the same session "userobject" JSON that setUpPRPO and setUpUpdatePRPO parse inline.
     */
    private UserModel getUserObject() {
        Gson gsonDetail;
        gsonDetail = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        return gsonDetail.fromJson(sessionManager.getStringValue("userobject"), userType);
    }

    /**
     * Picks the unit from the base-1024 logarithm of the size. For 1536, log10(1536)/log10(1024)
     * is about 1.06, which truncates to 1, so 1536/1024 gives "1.5 KB"; 500 gives group 0 and "500
     * B"; zero or less returns "0". The units array covers groups 0 to 4, B to TB.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Filled by setResponse and read by setSimpleData and the FormType methods, keyed by the
     * response's field names.
     */
    private HashMap<String, String> mapValues;
    /**
     * The image dialog's rotation in degrees, reset to 0 each time an image opens and kept
     * cumulative while it is shown.
     */
    int angle = 0;


    @Override
    public void onAttachmentClickListener(ReadOnlyJazzITAttachmentModel attachmentModel) {
        String attachmentType = attachmentModel.getType().toLowerCase();
        String url = attachmentModel.getUrl();

        if (attachmentModel.isFile()) {
            if (!url.equals("")) {
                // The type is matched both with and without a leading dot.
                if (attachmentType.equals("mp4") || attachmentType.equals(".mp4")) {
                    Intent facebook = new Intent(ReadOnlyJazzIT.this, VideoView_Activity.class);
                    facebook.putExtra("VideoURL", url);
                    startActivity(facebook);
                } else {

                    // openFile chooses how to open the file from the URL string alone.
                    openFile(new File(url), url, "." + attachmentType);
                }
            } else {
                toast("Invalid File");
            }
        } else {
            angle = 0;
            // The dialog uses a fullscreen, title-less theme so the zoomable image fills the
            // screen.
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.showimage_itemview);
            final ZoomageView img = dialog.findViewById(R.id.imagezoom);
            ImageView imagedownloadbtn = dialog.findViewById(R.id.download_file);
            final ImageView imageclock = dialog.findViewById(R.id.rotateimageclock);
            final ImageView imageanticlock = dialog.findViewById(R.id.rotateimageanti);
            imagedownloadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            imageclock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap adds 90 degrees to the running angle, so two clockwise taps reach
                    // 180 and one anticlockwise tap after that brings it back to 90; the angle is
                    // not wrapped at 360.
                    angle += 90;
                    img.animate().rotation(angle).start();
                }
            });

            imageanticlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    angle -= 90;
                    img.animate().rotation(angle).start();
                }
            });

            dialog.show();

            // An empty URL skips the load, leaving the image view without the placeholder.
            if (!attachmentModel.getUrl().equals("")) {
                Picasso.get().load(attachmentModel.getUrl()).placeholder(R.drawable.graycamera).into(img);
            }

            Log.e("path", "" + attachmentModel.getUrl());
        }
    }

    private void openFile(File file, String url, String extension) {
        try {

            Uri uri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + url), "text/html");
            } else if (url.toString().contains(".xml")) {
                // XML file
                intent.setDataAndType(Uri.parse(url), "text/html");
            } else if (url.toString().contains(".csv")) {
                // CSV file
                intent.setDataAndType(Uri.parse(url), "text/html");
            } else if (url.toString().contains(".zip")) {
                // ZIP file
                intent.setDataAndType(uri, "application/zip");
            } else if (url.toString().contains(".rar")) {
                // RAR file
                intent.setDataAndType(uri, "application/x-rar-compressed");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else {
                //other files that browser can load by itself
                intent.setDataAndType(uri, "*/*");
            }

            // NEW_TASK lets the viewing app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the URL and MIME type chosen above.
            toast("No application found which can open the file");
        }

    }

    // Decodes base64 data into a temp file in the cache directory
    public File saveImage(Context context, String data) {
        File cachePDF = null;
        byte[] pdfAsBytes = Base64.decode(data, 0);
        try {
            cachePDF = File.createTempFile("file", null, context.getCacheDir());

        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream os;
        try {
            os = new FileOutputStream(cachePDF);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        BufferedOutputStream bos = new BufferedOutputStream(os);
        try {
            bos.write(pdfAsBytes);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cachePDF;
    }

    @Override
    public void SavePdfFile(String fileName, String pdfAsB64) {
        Date date = new Date();
        long time = date.getTime();
        File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName + time + ".pdf");

        byte[] pdfAsBytes = Base64.decode(pdfAsB64, 0);
        FileOutputStream os;
        try {
            os = new FileOutputStream(newFile, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
            toast("Your file has been downloaded");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("File is not coming from server");
        } catch (IOException e) {
            e.printStackTrace();
            toast("File is not coming from server");
        }
    }
}
