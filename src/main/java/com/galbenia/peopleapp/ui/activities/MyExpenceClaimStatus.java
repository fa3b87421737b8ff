/*
 * Fetches the logged-in employee's expense claim statuses and shows them in one list, switched
 * between six categories by tapping tiles. onCreate creates six empty per-category lists, binds
 * the recycler view to the travel list, and then sends the status request using the login key and
 * employee id from the stored user. The delegate callback parses six named JSON arrays into the
 * matching lists and refreshes whichever adapter is current. Each tile tap turns its own icon and
 * label to the highlight style, greys the other five, shows the category name, and replaces the
 * adapter with one over that category's list.
 */
package com.galbenia.peopleapp.ui.activities;

import android.graphics.Color;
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
import com.galbenia.peopleapp.adapter.MyExpensesStatusAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.ExpensesStatusModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExpenceClaimStatus extends Header implements View.OnClickListener, AppJson.AppJSONDelegate {

    /**
     * Six tappable category tiles; each one gets this activity as its click listener in
     * SetListners, and onClick routes by view id.
     */
    LinearLayout rl_travel, rl_medical, rl_event, rl_miscellaneous, rl_late_sitting, rl_goverment;

    /**
     * Each icon's drawable is swapped between a red and a grey variant so that only the selected
     * category looks active.
     */
    ImageView travel_icon, medical_icon, event_icon, miscellaneous_icon, late_sitting_icon, goverment_icon;

    private RecyclerView attach_data_recyclerview;

    /**
     * This field is reassigned on every tile tap, so the notifyDataSetChanged call in the response
     * handler always targets the adapter currently on screen.
     */
    private MyExpensesStatusAdapter myExpensesStatusAdapter;

    /**
     * The six lists are created in onCreate before the request is sent, so the callback can append
     * to them. They are filled only by appJSONReceivedResponse and are read by the adapters built
     * in the tile handlers.
     */
    private List<ExpensesStatusModel> expensesTravel;
    private List<ExpensesStatusModel> expensesMedical;
    private List<ExpensesStatusModel> expensesMisc;
    private List<ExpensesStatusModel> expensesEvent;
    private List<ExpensesStatusModel> expensesLateSitting;
    private List<ExpensesStatusModel> expensesGovt;
    /**
     * category is a heading that every tile handler hides, while type is shown and set to the
     * selected category's display name.
     */
    GPTextViewNoHtml category, travel_txt, medical_txt, event_txt, miscellaneous_txt, late_sitting_txt, goverment_txt, type;
    /**
     * Built with this activity as the delegate, so results come back through
     * appJSONReceivedResponse and appJSONReceivedFailure.
     */
    private AppJson appJson;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before FindViews runs; otherwise every findViewById lookup
        // returns null and the listener setup that follows fails.
        setContentView(R.layout.activity_my_expence_claim_status);
        LeftMenuClick();
        showLeftMenuTitleBar("My Expense Claims Status");
        // The activity is passed twice: once as the context and once as the delegate that receives
        // the call's result.
        appJson = new AppJson(MyExpenceClaimStatus.this, MyExpenceClaimStatus.this);
        sessionManager = new SessionManager(MyExpenceClaimStatus.this);
        // FindViews has to run before SetListners, because SetListners attaches listeners to the
        // tile fields that FindViews assigns.
        FindViews();
        SetListners();

//        One list per expense category
        expensesTravel = new ArrayList<>();
        expensesMedical = new ArrayList<>();
        expensesMisc = new ArrayList<>();
        expensesEvent = new ArrayList<>();
        expensesLateSitting = new ArrayList<>();
        expensesGovt = new ArrayList<>();

//        Setting Adapter

        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesTravel);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);

        // The request is sent last, so the lists and the adapter already exist by the time the
        // response callback adds items and calls notifyDataSetChanged.
        setupServiceMethod();
    }

    /**
     * Builds the request from the session: the JSON stored under "userobject" is deserialized into
     * a UserModel, and its login key and employee id become the "Key" and "EmployeeID" parameters.
     * A stored user must exist, because the model's getters are called directly on the result of
     * fromJson.
     */
    private void setupServiceMethod() {
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        // The TypeToken supplies the target type for Gson. For a plain class like UserModel this
        // resolves to UserModel itself.
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeID", userModel.getEmployeeid());
        // The result is delivered asynchronously to appJSONReceivedResponse, tagged with
        // GETEXPENSECLAIMSTATUSES so the switch there can recognise it.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETEXPENSECLAIMSTATUSES, params, true, true);

    }

    /**
     * Binds every view this screen uses. Each id must exist in activity_my_expence_claim_status,
     * and each view must be of the cast type, or the lookup fails here.
     */
    private void FindViews() {
        attach_data_recyclerview = (RecyclerView) findViewById(R.id.attach_data_recyclerview);
        rl_travel = (LinearLayout) findViewById(R.id.rl_travel);
        rl_medical = (LinearLayout) findViewById(R.id.rl_medical);
        rl_event = (LinearLayout) findViewById(R.id.rl_event);
        rl_miscellaneous = (LinearLayout) findViewById(R.id.rl_miscellaneous);
        rl_late_sitting = (LinearLayout) findViewById(R.id.rl_late_sitting);
        rl_goverment = (LinearLayout) findViewById(R.id.rl_goverment);
        travel_icon = (ImageView) findViewById(R.id.travel_icon);
        medical_icon = (ImageView) findViewById(R.id.medical_icon);
        event_icon = (ImageView) findViewById(R.id.event_icon);
        miscellaneous_icon = (ImageView) findViewById(R.id.miscellaneous_icon);
        late_sitting_icon = (ImageView) findViewById(R.id.late_sitting_icon);
        goverment_icon = (ImageView) findViewById(R.id.goverment_icon);
        category = (GPTextViewNoHtml) findViewById(R.id.category);
        travel_txt = (GPTextViewNoHtml) findViewById(R.id.travel_txt);
        medical_txt = (GPTextViewNoHtml) findViewById(R.id.medical_txt);
        event_txt = (GPTextViewNoHtml) findViewById(R.id.event_txt);
        miscellaneous_txt = (GPTextViewNoHtml) findViewById(R.id.miscellaneous_txt);
        late_sitting_txt = (GPTextViewNoHtml) findViewById(R.id.late_sitting_txt);
        goverment_txt = (GPTextViewNoHtml) findViewById(R.id.goverment_txt);
        type = (GPTextViewNoHtml) findViewById(R.id.type);


    }

    /**
     * Only the six tile containers are clickable; the icons and labels inside them do not get
     * their own listeners.
     */
    public void SetListners() {
        rl_travel.setOnClickListener(this);
        rl_medical.setOnClickListener(this);
        rl_event.setOnClickListener(this);
        rl_miscellaneous.setOnClickListener(this);
        rl_late_sitting.setOnClickListener(this);
        rl_goverment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_travel) {
            TravelBtn();
        }
        if (v.getId() == R.id.rl_medical) {
            MedicalBtn();
        }
        if (v.getId() == R.id.rl_event) {
            EventBtn();
        }
        if (v.getId() == R.id.rl_miscellaneous) {
            MiscellaneousBtn();
        }
        if (v.getId() == R.id.rl_late_sitting) {
            LateSitting();
        }
        if (v.getId() == R.id.rl_goverment) {
            GovermentBtn();
        }
    }

    /**
     * Selecting Travel follows the same three steps as every tile handler. It swaps the heading
     * for the category name, highlights this tile and greys the other five, and then rebinds the
     * recycler view to this category's list.
     */
    public void TravelBtn() {
        category.setVisibility(View.GONE);
        type.setVisibility(View.VISIBLE);
        type.setText("Travel");
        setColor(travel_icon, R.drawable.expense_travel_red, travel_txt);
        setColorToPrevious(medical_icon, R.drawable.expense_medical_grey, medical_txt);
        setColorToPrevious(event_icon, R.drawable.expense_event_grey, event_txt);
        setColorToPrevious(miscellaneous_icon, R.drawable.expense_misc_grey, miscellaneous_txt);
        setColorToPrevious(late_sitting_icon, R.drawable.expense_late_grey, late_sitting_txt);
        setColorToPrevious(goverment_icon, R.drawable.expense_govt_grey, goverment_txt);

        // A new adapter and layout manager are created on each tap rather than reusing the old
        // ones. Storing the adapter in the field keeps the later refresh in the response callback
        // pointed at the selected list.
        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesTravel);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);
    }

    /**
     * Same steps as TravelBtn, but it shows "Medical" and binds to expensesMedical.
     */
    public void MedicalBtn() {
        category.setVisibility(View.GONE);
        type.setVisibility(View.VISIBLE);
        type.setText("Medical");
        setColor(medical_icon, R.drawable.expense_medical_red, medical_txt);
        setColorToPrevious(travel_icon, R.drawable.expense_travel_grey, travel_txt);
        setColorToPrevious(event_icon, R.drawable.expense_event_grey, event_txt);
        setColorToPrevious(miscellaneous_icon, R.drawable.expense_misc_grey, miscellaneous_txt);
        setColorToPrevious(late_sitting_icon, R.drawable.expense_late_grey, late_sitting_txt);
        setColorToPrevious(goverment_icon, R.drawable.expense_govt_grey, goverment_txt);


        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesMedical);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);
    }

    /**
     * Same steps as TravelBtn, showing "Event & Hospitality" and binding to expensesEvent, which
     * is filled from the "Events" array.
     */
    public void EventBtn() {
        type.setVisibility(View.VISIBLE);
        category.setVisibility(View.GONE);
        type.setText("Event & Hospitality");
        setColor(event_icon, R.drawable.expense_event_red, event_txt);
        setColorToPrevious(travel_icon, R.drawable.expense_travel_grey, travel_txt);
        setColorToPrevious(medical_icon, R.drawable.expense_medical_grey, medical_txt);
        setColorToPrevious(miscellaneous_icon, R.drawable.expense_misc_grey, miscellaneous_txt);
        setColorToPrevious(late_sitting_icon, R.drawable.expense_late_grey, late_sitting_txt);
        setColorToPrevious(goverment_icon, R.drawable.expense_govt_grey, goverment_txt);


        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesEvent);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);
    }

    /**
     * Same steps as TravelBtn, showing "Miscellaneous" and binding to expensesMisc, which is
     * filled from the "Misc" array.
     */
    public void MiscellaneousBtn() {
        type.setVisibility(View.VISIBLE);
        category.setVisibility(View.GONE);
        type.setText("Miscellaneous");
        setColor(miscellaneous_icon, R.drawable.expense_misc_red, miscellaneous_txt);
        setColorToPrevious(travel_icon, R.drawable.expense_travel_grey, travel_txt);
        setColorToPrevious(event_icon, R.drawable.expense_event_grey, event_txt);
        setColorToPrevious(medical_icon, R.drawable.expense_medical_grey, medical_txt);
        setColorToPrevious(late_sitting_icon, R.drawable.expense_late_grey, late_sitting_txt);
        setColorToPrevious(goverment_icon, R.drawable.expense_govt_grey, goverment_txt);


        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesMisc);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);
    }

    /**
     * Same steps as TravelBtn, showing "Late Sitting Meals" and binding to expensesLateSitting,
     * which is filled from the "LateSittingMeal" array.
     */
    public void LateSitting() {
        type.setVisibility(View.VISIBLE);
        category.setVisibility(View.GONE);
        type.setText("Late Sitting Meals");

        setColor(late_sitting_icon, R.drawable.expense_late_red, late_sitting_txt);
        setColorToPrevious(travel_icon, R.drawable.expense_travel_grey, travel_txt);
        setColorToPrevious(event_icon, R.drawable.expense_event_grey, event_txt);
        setColorToPrevious(medical_icon, R.drawable.expense_medical_grey, medical_txt);
        setColorToPrevious(miscellaneous_icon, R.drawable.expense_misc_grey, miscellaneous_txt);
        setColorToPrevious(goverment_icon, R.drawable.expense_govt_grey, goverment_txt);


        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesLateSitting);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);
    }

    /**
     * Same steps as TravelBtn, showing "Goverment Expenses" and binding to expensesGovt, which is
     * filled from the "Government" array.
     */
    public void GovermentBtn() {
        type.setVisibility(View.VISIBLE);
        category.setVisibility(View.GONE);
        type.setText("Goverment Expenses");
        setColor(goverment_icon, R.drawable.expense_govt_red, goverment_txt);
        setColorToPrevious(travel_icon, R.drawable.expense_travel_grey, travel_txt);
        setColorToPrevious(event_icon, R.drawable.expense_event_grey, event_txt);
        setColorToPrevious(medical_icon, R.drawable.expense_medical_grey, medical_txt);
        setColorToPrevious(late_sitting_icon, R.drawable.expense_late_grey, late_sitting_txt);
        setColorToPrevious(miscellaneous_icon, R.drawable.expense_misc_grey, miscellaneous_txt);


        myExpensesStatusAdapter = new MyExpensesStatusAdapter(this, expensesGovt);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        attach_data_recyclerview.setLayoutManager(layoutManager);

        attach_data_recyclerview.setItemAnimator(new DefaultItemAnimator());

        attach_data_recyclerview.setAdapter(myExpensesStatusAdapter);
    }

    /**
     * Marks the selected tile by setting the given highlighted drawable and colouring the label
     * with the highlight colour. The caller chooses the matching red drawable.
     */
    public void setColor(ImageView imageView, int drawable_id, GPTextViewNoHtml textView) {
        imageView.setImageResource(drawable_id);
        textView.setTextColor(Color.parseColor("#d71a20"));
    }

    /**
     * Returns a tile to its unselected look, with the grey drawable passed in by the caller and
     * black label text.
     */
    public void setColorToPrevious(ImageView imageView, int drawable_id, GPTextViewNoHtml textView) {
        imageView.setImageResource(drawable_id);
        textView.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName jsonCallName) {

        switch (jsonCallName) {

            case GETEXPENSECLAIMSTATUSES:
                MyLog.e("statusexpence", response + "");

                try {

                    // Surrounding whitespace is ignored, so " {...}" is still parsed as JSON. Any
                    // body that does not open with "{" is shown to the user verbatim as a failure
                    // toast.
                    if (response.trim().startsWith("{")) {
                        // An empty object "{}" means there are no claims
                        if (!response.trim().startsWith("{}")) {

                            JSONObject jsonObject = new JSONObject(response);
                            // The arrays are read in a fixed order: Travel, Medical, Events, Misc,
                            // LateSittingMeal, Government. If a key is missing, getJSONArray
                            // throws, the catch below skips every later category, and the lists
                            // already filled keep their items.
                            JSONArray jsonArray = jsonObject.getJSONArray("Travel");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each element must carry all six string fields. A missing one
                                // makes getString throw, which stops parsing at that element;
                                // items already added in this call stay in their lists.
                                JSONObject object = jsonArray.getJSONObject(i);
                                String amount = object.getString("Amount");
                                String detail = object.getString("Detail");
                                String dateDay = object.getString("Date");
                                String status = object.getString("Status");
                                String ID = object.getString("ID");
                                String Title = object.getString("Title");

                                ExpensesStatusModel expensesStatusModel = new ExpensesStatusModel(amount, detail, dateDay, status, ID, Title);

                                // Items are appended in array order. For example, a Travel array
                                // with 3 objects adds 3 models, with index 0 shown first in the
                                // list.
                                expensesTravel.add(expensesStatusModel);


                            }
                            // The same per-element parsing as Travel, but feeding expensesMedical.
                            JSONArray jsonArray2 = jsonObject.getJSONArray("Medical");
                            for (int i = 0; i < jsonArray2.length(); i++) {

                                JSONObject object = jsonArray2.getJSONObject(i);
                                String amount = object.getString("Amount");
                                String detail = object.getString("Detail");
                                String dateDay = object.getString("Date");
                                String status = object.getString("Status");
                                String ID = object.getString("ID");
                                String Title = object.getString("Title");

                                ExpensesStatusModel expensesStatusModel = new ExpensesStatusModel(amount, detail, dateDay, status, ID, Title);

                                expensesMedical.add(expensesStatusModel);


                            }
                            // The server key is "Events", and its items go to the list shown by
                            // EventBtn.
                            JSONArray jsonArray3 = jsonObject.getJSONArray("Events");
                            for (int i = 0; i < jsonArray3.length(); i++) {

                                JSONObject object = jsonArray3.getJSONObject(i);
                                String amount = object.getString("Amount");
                                String detail = object.getString("Detail");
                                String dateDay = object.getString("Date");
                                String status = object.getString("Status");
                                String ID = object.getString("ID");
                                String Title = object.getString("Title");

                                ExpensesStatusModel expensesStatusModel = new ExpensesStatusModel(amount, detail, dateDay, status, ID, Title);

                                expensesEvent.add(expensesStatusModel);


                            }
                            // The "Misc" array fills the list shown by MiscellaneousBtn.
                            JSONArray jsonArray4 = jsonObject.getJSONArray("Misc");
                            for (int i = 0; i < jsonArray4.length(); i++) {

                                JSONObject object = jsonArray4.getJSONObject(i);
                                String amount = object.getString("Amount");
                                String detail = object.getString("Detail");
                                String dateDay = object.getString("Date");
                                String status = object.getString("Status");
                                String ID = object.getString("ID");
                                String Title = object.getString("Title");

                                ExpensesStatusModel expensesStatusModel = new ExpensesStatusModel(amount, detail, dateDay, status, ID, Title);

                                expensesMisc.add(expensesStatusModel);


                            }
                            // The "LateSittingMeal" array fills the list shown by the LateSitting
                            // handler.
                            JSONArray jsonArray5 = jsonObject.getJSONArray("LateSittingMeal");
                            for (int i = 0; i < jsonArray5.length(); i++) {

                                JSONObject object = jsonArray5.getJSONObject(i);
                                String amount = object.getString("Amount");
                                String detail = object.getString("Detail");
                                String dateDay = object.getString("Date");
                                String status = object.getString("Status");
                                String ID = object.getString("ID");
                                String Title = object.getString("Title");

                                ExpensesStatusModel expensesStatusModel = new ExpensesStatusModel(amount, detail, dateDay, status, ID, Title);

                                expensesLateSitting.add(expensesStatusModel);


                            }
                            // "Government" is the last array read, so it is the one most likely to
                            // stay empty when an earlier key is missing.
                            JSONArray jsonArray6 = jsonObject.getJSONArray("Government");
                            for (int i = 0; i < jsonArray6.length(); i++) {

                                JSONObject object = jsonArray6.getJSONObject(i);
                                String amount = object.getString("Amount");
                                String detail = object.getString("Detail");
                                String dateDay = object.getString("Date");
                                String status = object.getString("Status");
                                String ID = object.getString("ID");
                                String Title = object.getString("Title");

                                ExpensesStatusModel expensesStatusModel = new ExpensesStatusModel(amount, detail, dateDay, status, ID, Title);

                                expensesGovt.add(expensesStatusModel);

                            }
                        } else {
                            // This is reached only for a body starting with "{}"; the lists stay
                            // empty and the user sees a toast.
                            toastFailure("No record found");
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed to the stack trace, and the code still falls
                    // through to the refresh below.
                    e.printStackTrace();
                }
                // The refresh runs on every path of this case: a full parse, the empty body, the
                // error text, or a caught exception. It updates whichever category adapter was
                // bound most recently.
                myExpensesStatusAdapter.notifyDataSetChanged();
                break;


        }

    }


    /**
     * A failed call is only logged under the same tag. No toast is shown, and the lists and
     * adapter are left unchanged.
     */
    @Override
    public void appJSONReceivedFailure(byte[] response, String ex, AppJson.JSONCallName jsonCallName) {
        MyLog.e("statusexpence", response + "");
    }
}
