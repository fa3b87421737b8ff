/*
 * Shows a feedback form about one person: a header with their photo, name and designation, three
 * question labels filled from a server reply, three free-text answers and an optional list of
 * attachments. onCreate copies the launch extras into fields and then picks the header source: the
 * extras, or the session user's line manager when "lineManagerGoal" is present without "P_ID". The
 * same extras decide whether the anonymous checkbox shows and how the submit handler derives its
 * "1"/"0" flag. Attachments go to AttachmentActivity and come back as Gson JSON that replaces
 * attachmentList. Submit turns that list into a File array and passes it, with the answers, empid,
 * F_ID and projectID, to submitfeedbackForWorkWaysLineManager.
 */
package com.galbenia.peopleapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.BaseDimension;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.attachment.AttachmentActivity;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaysOfWork extends BaseDimension {

    private CircleImageView profile_img;
    private GPTextViewNoHtml name, designation,submit;
    /**
     * Defaults of "" give the later equals checks a non-null receiver when the activity starts
     * with no extras.
     */
    private String  empid = "", empimage = "", empname = "", empdesignation = "", isdirectreport = "",rofl="",F_ID="";
    private ImageView praise, tip;
    private GPEditText ans_1, ans_2, ans_3;
    private GPTextViewNoHtml question_1, question_2, question_3;
    private LinearLayout attachmentBtn, receive_praise_tip_container;
    /**
     * Its order becomes the order of the File array sent on submit.
     */
    private List<DesktopAttachmentModel> attachmentList;
    private GPTextViewNoHtml attachment_count_txt;
    private AppCompatCheckBox anonymousChkbox;

    /**
     * Stays 0 unless a "P_ID" int extra is present.
     */
    private int projectID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ways_of_work);
        showTitleBar("Values");
        // Created before any click can reach onClick or submit, which both read it.
        attachmentList = new ArrayList<>();

        // Views must be bound before the header and checkbox are set below.
        init();

        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getString returns null for an absent key, so these fields can become null
            // even though they start as "".
            empid = extras.getString("empid");
            empimage = extras.getString("empimage");
            empname = extras.getString("empname");
            empdesignation = extras.getString("empdesignation");

            if(getIntent().hasExtra("P_ID"))
            {
                projectID = extras.getInt("P_ID");
            }
            else
            {
                projectID = 0;
            }

            if (getIntent().hasExtra("ROFL")) {
                 rofl = extras.getString("ROFL");
                 // Read only together with "ROFL"; F_ID goes unchanged into the submit call.
                 F_ID = extras.getString("feedback_ID");
            } else {
                rofl = "";
                F_ID="";
            }

            if(getIntent().hasExtra("isdirectreport"))
            {
                isdirectreport = extras.getString("isdirectreport");
            }
            else
            {
                isdirectreport = "";
            }
        }
        // There are three header cases. "lineManagerGoal" with "P_ID" uses the extras.
        // "lineManagerGoal" alone uses the session's line manager. Without "lineManagerGoal" the
        // extras are used and the checkbox visibility is also set.
        if (getIntent().hasExtra("lineManagerGoal")) {
            if(getIntent().hasExtra("P_ID"))
            {
                // An empty string is mapped to null because Picasso rejects an empty path but
                // accepts null, making no request and showing the placeholder.
                Picasso.get()
                        .load(empimage == null || empimage.isEmpty() ? null : empimage)
                        .placeholder(R.drawable.noimage)
                        .into(profile_img);

                name.setText(empname);
                designation.setText(empdesignation);

            }else {
                final Gson gson = new Gson();
                Type type = new TypeToken<UserModel>() {
                }.getType();
                // The session stores the logged-in user as Gson JSON under "userobject"; only its
                // line manager fields are read here.
                UserModel lineManager = gson.fromJson(sessionManager.getStringValue("userobject"), type);
                Picasso.get()
                        .load("https://recap-project.eu/wp-content/uploads/2017/02/default-user.jpg")
                        .placeholder(R.drawable.noimage)
                        .into(profile_img);

                name.setText(lineManager.getLineManagerName());
                designation.setText(lineManager.getLineManagerDesignation());
                // Submit sends empid, so in this branch the feedback targets the line manager
                // instead of any id passed in the extras.
                empid= lineManager.getLineManagerId();

            }
        } else {
            Picasso.get()
                    .load(empimage == null || empimage.isEmpty() ? null : empimage)
                    .placeholder(R.drawable.noimage)
                    .into(profile_img);

            name.setText(empname);
            designation.setText(empdesignation);

            // Example: isdirectreport "true" hides the checkbox whatever rofl holds; "false" with
            // rofl "ROFL" also hides it; any other pair shows it.
            if(isdirectreport.equals("true"))
            {
                anonymousChkbox.setVisibility(View.GONE);
            }
            else {
                if(rofl.equals("ROFL"))
                {
                    anonymousChkbox.setVisibility(View.GONE);
                }
                else
                {
                    anonymousChkbox.setVisibility(View.VISIBLE);
                }
            }
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each answer is trimmed only for this check, and the untrimmed text is what gets
                // sent. One non-blank answer out of three is enough.
                if(ans_1.getText().toString().trim().equals("") && ans_2.getText().toString().trim().equals("") && ans_3.getText().toString().trim().equals("")) {
                    toast("Please give atleast one answer");
                }
                else {
                    String islinemanager;
                    // With "lineManagerGoal" the flag follows the checkbox directly; otherwise a
                    // direct report always gets "0" and everyone else gets the checkbox state.
                    if (getIntent().hasExtra("lineManagerGoal")) {
                        islinemanager = anonymousChkbox.isChecked() ? "1" : "0";
                    }
                    else if(isdirectreport.equals("true"))
                    {
                        anonymousChkbox.setVisibility(View.GONE);
                        islinemanager = "0";
                    }
                    else {
                        if(rofl.equals("ROFL"))
                        {
                            anonymousChkbox.setVisibility(View.GONE);
                        }
                        else
                        {
                            anonymousChkbox.setVisibility(View.VISIBLE);
                        }
                        // The checked state is read even when the checkbox is hidden, so it keeps
                        // whatever value it had before being hidden.
                        islinemanager = anonymousChkbox.isChecked() ? "1" : "0";

                    }
                    File[] fileArray;
                    // Holds one File per attachment in list order; with no attachments the array
                    // has length zero.
                    fileArray = new File[attachmentList.size()];
                    for (int x = 0; x < attachmentList.size(); x++)
                        fileArray[x] = attachmentList.get(x).getFiles();

                    submitfeedbackForWorkWaysLineManager(fileArray, empid, islinemanager, ans_1.getText().toString(), ans_2.getText().toString(), ans_3.getText().toString(),F_ID,projectID);
                }
            }
        });

        // Called last, once the views exist; the question labels are filled only when a
        // GETFEEDBACKQsLIST response reaches appJSONReceivedResponse.
        getQsList();


    }

    private void init() {
        receive_praise_tip_container = findViewById(R.id.receive_praise_tip_container);
        anonymousChkbox = findViewById(R.id.anony);
        profile_img = findViewById(R.id.profile_img);
        name = findViewById(R.id.name);
        designation = findViewById(R.id.designation);
        submit = findViewById(R.id.submit);
        praise = findViewById(R.id.praise);
        tip = findViewById(R.id.tip);
        ans_1 = findViewById(R.id.ans_1);
        ans_2 = findViewById(R.id.ans_2);
        ans_3 = findViewById(R.id.ans_3);
        question_1 = findViewById(R.id.question_1);
        question_2 = findViewById(R.id.question_2);
        question_3 = findViewById(R.id.question_3);
        attachmentBtn = findViewById(R.id.attachmentBtn);
        attachment_count_txt = findViewById(R.id.attachment_count_txt);
        // The activity itself is the listener, so taps arrive in its onClick override below.
        attachmentBtn.setOnClickListener(this);

        // Praise and tip only swap their selected and unselected images; the choice is neither
        // stored in a field nor sent on submit.
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise.setImageResource(R.drawable.praise_select);
                tip.setImageResource(R.drawable.tip_unselect);
            }
        });

        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise.setImageResource(R.drawable.praise_unselect);
                tip.setImageResource(R.drawable.tip_select);
            }
        });

        ans_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Logs the first answer after every edit; the other two answers have no watcher.
                Log.e("ans_1", "" + editable.toString());
            }
        });
    }

    @Override
    public void appJSONReceivedResponse(String responseJSON, AppJson.JSONCallName name) {
        // The superclass handler runs first for every call name; only GETFEEDBACKQsLIST is handled
        // here.
        super.appJSONReceivedResponse(responseJSON, name);
        switch (name) {
            case GETFEEDBACKQsLIST:
                try {
                    Log.e("#RRRR: ", "" + responseJSON);
                    JSONObject jsobj = new JSONObject(responseJSON);
                    String status = jsobj.optString("Status");
                    String msg = jsobj.optString("Msg");
                    // Status is compared as the string "200"; any other value shows the server's
                    // Msg as a toast.
                    if (status.equals("200")) {
                        JSONArray DataArray = jsobj.optJSONArray("Data");
                        // Fewer than three entries leave all three labels unchanged, and entries
                        // past the third are ignored.
                        if (DataArray != null && DataArray.length() >= 3) {
                            question_1.setText(DataArray.optJSONObject(0).optString("Question"));
                            question_2.setText(DataArray.optJSONObject(1).optString("Question"));
                            question_3.setText(DataArray.optJSONObject(2).optString("Question"));
                        }
                    } else {
                        toast(msg);
                    }
                } catch (JSONException e) {
                    // Only a malformed response body reaches here, and the labels keep their
                    // previous text.
                    e.printStackTrace();
                }


                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Superclass handling runs first; this switch then handles only the attachment button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.attachmentBtn:
                Intent intent = new Intent(this, AttachmentActivity.class);
                Gson gson = new Gson();
                String json = gson.toJson(attachmentList);
                // The current attachments go out as JSON so the picker starts from the existing
                // selection; the result is read back under "arraylist_edit".
                intent.putExtra("arraylist", json);
                startActivityForResult(intent, 2001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 is the attachment picker request
        if (requestCode == 2001 && resultCode == RESULT_OK) {

            if (data != null) {
                // The parsed list replaces the field outright; a cancelled pick leaves the old
                // list in place.
                attachmentList.clear();
                String mMessage = data.getStringExtra("arraylist_edit");
                Gson gson = new Gson();
                Type type = new TypeToken<List<DesktopAttachmentModel>>() {
                }.getType();
                attachmentList = gson.fromJson(mMessage, type);
                // Example: three returned attachments display "3 Attachment(s)".
                attachment_count_txt.setText(attachmentList.size() + " Attachment(s)");
            }
        }
    }
}
