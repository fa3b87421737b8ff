/*
 * Lists the recognitions the logged-in employee gave, with a slide-up panel of top recognizers.
 * onCreate wires the buttons and two RecyclerViews, each backed by its own list, then starts
 * GetRecentApplauseService. A non-empty GETEMPRECOGNITIONSRECOGNIZER reply fills the main list,
 * stores its count for the total button, and triggers GetApplauseByEmp. The GETAPPLAUSESBYEMPLOYEE
 * reply fills the panel list. Both requests read the user from the session, and Back closes an
 * open panel before leaving the screen.
 */
package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.Applause_MyRecognitionsApadter;
import com.galbenia.peopleapp.adapter.MyTopRecognizerAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.Applause_MyRecognitionsModel;
import com.galbenia.peopleapp.models.MyTopRecognizerModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJsonPeoplehub;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Applause_my_recognization extends Header implements AppJsonPeoplehub.AppJSONDelegate {

    /**
     * TopRec_btn opens the top-recognizer panel; TotalRec_btn shows the stored recognition count
     * in a toast.
     */
    GPTextViewNoHtml TopRec_btn, TotalRec_btn;
    private RecyclerView recyclerView;
    /**
     * Panel list; it is given a linear layout manager and an adapter like the main list.
     */
    private LoadMoreRecyclerView myRecog_recycler;
    /**
     * Slide-up panel container. Its visibility decides what Back does.
     */
    LinearLayout code_box_myrecog;
    ImageView close_myrecog;
    /**
     * Passed with the panel to slideUp and slideDown so both move together.
     */
    private View overlay;
    /**
     * Set true by the open button and false by the close button. Closing with Back does not change
     * it.
     */
    boolean isUp = false;
    /**
     * Holds the array length of the last non-empty recognitions reply. Until such a reply arrives
     * the toast shows no number.
     */
    String totalRecog = "";

    /**
     * Panel rows, filled only by the GETAPPLAUSESBYEMPLOYEE reply.
     */
    List<MyTopRecognizerModel> lstTopRecognizer;
    MyTopRecognizerAdapter myTopRecognizerAdapter;

    /**
     * Main list rows, filled only by the GETEMPRECOGNITIONSRECOGNIZER reply.
     */
    private List<Applause_MyRecognitionsModel> applause_myRecognitionsModelsList;
    AppJsonPeoplehub appJsonPeoplehub;
    SessionManager sessionManager;
    Applause_MyRecognitionsApadter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applause_my_recognization);
        showTitleBar("Applause (My Recognition)");
        sessionManager = new SessionManager(this);
        appJsonPeoplehub = new AppJsonPeoplehub(this, this);

        TotalRec_btn = findViewById(R.id.TotalRec_btn);
        TopRec_btn = findViewById(R.id.TopRec_btn);
        recyclerView = findViewById(R.id.AppMyRecRecycler);
        myRecog_recycler = findViewById(R.id.myRecog_recycler);
        overlay = findViewById(R.id.overlay);
        code_box_myrecog = findViewById(R.id.code_box_myrecog);
        close_myrecog = findViewById(R.id.close_myrecog);

        applause_myRecognitionsModelsList = new ArrayList<>();
        lstTopRecognizer = new ArrayList<>();

        TopRec_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the panel; its rows may still be empty if the second request has not
                // answered yet.
                slideUp(code_box_myrecog, overlay);
                isUp = true;
            }
        });

        close_myrecog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDown(code_box_myrecog, overlay);
                isUp = false;
            }
        });
        TotalRec_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count comes from the first reply. For example, an array of 5 objects shows
                // "5".
                toast("Your Total Recognizations are " + totalRecog);
            }
        });

        // Both adapters keep references to their lists, so replies add to those lists and then
        // notify the matching adapter.
        adapter = new Applause_MyRecognitionsApadter(applause_myRecognitionsModelsList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        myTopRecognizerAdapter = new MyTopRecognizerAdapter(this, lstTopRecognizer);
        RecyclerView.LayoutManager Tmanager = new LinearLayoutManager(this);
        myRecog_recycler.setLayoutManager(Tmanager);
        myRecog_recycler.setItemAnimator(new DefaultItemAnimator());
        myRecog_recycler.setAdapter(myTopRecognizerAdapter);

        // Only the first request starts here; the panel request is chained from its reply.
        GetRecentApplauseService();
    }

    /**
     * Sends the employee number as "recognizer_employee_number", asking for recognitions this
     * employee made.
     */
    private void GetRecentApplauseService() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type;

        type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("recognizer_employee_number", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.GETEMPRECOGNITIONSRECOGNIZER, params, true, true);
        MyLog.e("applauseParam", "" + params);
    }

    /**
     * Called only from the first reply's handler, and only when that reply holds at least one row.
     * Sends the same employee number, here as "empnum".
     */
    private void GetApplauseByEmp() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type;
        type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("empnum", userModel.getEmployeeid());
        params.put("key", userModel.getLoginkey());
        appJsonPeoplehub.appJSONCallWithCallName(AppJsonPeoplehub.JSONCallName.GETAPPLAUSESBYEMPLOYEE, params, true, true);
        MyLog.e("GetApplauseByEmpParam", "" + params);
    }

    @Override
    public void onBackPressed() {
        // First Back closes a visible panel; a Back press while it is hidden leaves the screen.
        if (code_box_myrecog.getVisibility() == View.VISIBLE) {
            slideDown(code_box_myrecog, overlay);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJsonPeoplehub.JSONCallName callName) {
        switch (callName) {
            case GETEMPRECOGNITIONSRECOGNIZER:
                MyLog.e("getApplauseResponse", "" + response);
                try {
                    // Same gating as elsewhere. "[]" gives "No record found", and a reply not
                    // starting with '[' is shown as a failure message.
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray applauseArray = new JSONArray(response);
                            // the top recognizer list is only requested once recognitions exist
                            GetApplauseByEmp();
                            // Set before the rows are parsed, so the count matches the array
                            // length even if a later object fails.
                            totalRecog = String.valueOf(applauseArray.length());

                            for (int i = 0; i < applauseArray.length(); i++) {
                                JSONObject jObj = applauseArray.getJSONObject(i);
                                // All fourteen fields are read as strings. A missing key throws,
                                // the catch below skips notifyDataSetChanged, and rows added so
                                // far stay unseen until the next notify.
                                Applause_MyRecognitionsModel applause = new Applause_MyRecognitionsModel(
                                        jObj.getString("Applause ID"),
                                        jObj.getString("Jazz Value ID"),
                                        jObj.getString("Jazz Value Name"),
                                        jObj.getString("Applause Date"),
                                        jObj.getString("Employee Name"),
                                        jObj.getString("Employee Code"),
                                        jObj.getString("Employee Division"),
                                        jObj.getString("Employee Department"),
                                        jObj.getString("Recognizer Name"),
                                        jObj.getString("Recognizer Emp Code"),
                                        jObj.getString("Comments"),
                                        jObj.getString("Applause Year"),
                                        jObj.getString("Recognizer Division"),
                                        jObj.getString("Recognizer Department")
                                );
                                // Appended, not replaced; a repeat request would add its rows
                                // after the old ones.
                                applause_myRecognitionsModelsList.add(applause);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            toastFailure("No record found");
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GETAPPLAUSESBYEMPLOYEE:
                MyLog.e("ApplauseByEmpResponse", "" + response);
                try {
                    // A "[]" reply for the panel shows its own "No record found" toast, even
                    // though the main list already has rows.
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray topRecogArray = new JSONArray(response);
                            for (int i = 0; i < topRecogArray.length(); i++) {
                                JSONObject jObj = topRecogArray.getJSONObject(i);
                                // Built from the same fourteen keys as the main list rows, but
                                // into the panel's model type.
                                MyTopRecognizerModel applause = new MyTopRecognizerModel(
                                        jObj.getString("Applause ID"),
                                        jObj.getString("Jazz Value ID"),
                                        jObj.getString("Jazz Value Name"),
                                        jObj.getString("Applause Date"),
                                        jObj.getString("Employee Name"),
                                        jObj.getString("Employee Code"),
                                        jObj.getString("Employee Division"),
                                        jObj.getString("Employee Department"),
                                        jObj.getString("Recognizer Name"),
                                        jObj.getString("Recognizer Emp Code"),
                                        jObj.getString("Comments"),
                                        jObj.getString("Applause Year"),
                                        jObj.getString("Recognizer Division"),
                                        jObj.getString("Recognizer Department")
                                );
                                lstTopRecognizer.add(applause);
                            }
                            // Refreshes only the panel adapter; the main list is untouched.
                            myTopRecognizerAdapter.notifyDataSetChanged();
                        } else {
                            toastFailure("No record found");
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A failure of either request is ignored, so the lists stay as they were and no message is
     * shown.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String call, AppJsonPeoplehub.JSONCallName callName) {

    }
}
