/*
 * Loads one saved events-and-hospitality claim, named by the launching intent's "DataID" extra,
 * into an editable form, then resubmits the edited claim. onCreate starts two asynchronous loads:
 * the currency list, which comes back through onHaveData or onCallApiForData into setCCFlow, and
 * the claim itself, which comes back as GETEVENTHOSPITALITY in appJSONReceivedResponse. The claim
 * response clicks the matching category button, which requests sub-categories. The spinners are
 * then reselected from the stored subCatagoryValue and currencyValue, with 500 ms delays.
 * Attachments upload one file at a time from a queue, each reply starting the next. Submit
 * validates the form and sends EDITTEAM_EVENT, whose success closes the screen.
 */
package com.galbenia.peopleapp.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.GovermentAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.adapter.SpinnerListAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.listeners.InternalExternalDropdownListener;
import com.galbenia.peopleapp.models.CCalculator;
import com.galbenia.peopleapp.models.GovermentModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.dialogs.AlertDialogue;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.CurrencyConverter;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditableEventsAndHospitality_bkp extends Header implements AppJson.AppJSONDelegate, CurrencyConverter.CurrencyListener, InternalExternalDropdownListener {
    /**
     * Request code for the storage-permission prompt raised by getDocument and
     * takePhotoFromCamera. onRequestPermissionsResult matches it and, on a grant, chains a camera
     * plus write-storage request under code 1.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Built in onCreate over the same eventsImageList instance, so adding to that list and calling
     * notifyDataSetChanged is enough to show a new attachment row.
     */
    public GovermentAdapter eventsAdapter;
    /**
     * Holds both the attachments loaded with the claim and those uploaded in this session. Submit
     * refuses to proceed while it is empty.
     */
    public List<GovermentModel> eventsImageList;
    LoadMoreRecyclerView events_recycler_view;
    ProgressLoader pd;
    /**
     * Set to this activity in onCreate. The claim-load response calls it so the sub-category
     * spinner is reselected after a delay.
     */
    InternalExternalDropdownListener internalExternalDropdownListener;
    /**
     * Shared currency state: the currency-spinner listener writes it, and the amount watcher and
     * submit read it.
     */
    CalculationModel ccModel;
    private AppJson appJson;
    private GPTextViewNoHtml result_amount;
    private GPTextViewNoHtml external_btn;
    private GPTextViewNoHtml internal_btn;
    private Spinner select_sub_category;
    private GPEditText Details;
    private GPEditText noofpeople;
    private GPEditText amountpkr;
    private Spinner convert;
    private GPTextViewNoHtml attachment;
    private GPTextViewNoHtml summit_btn;
    /**
     * Server-side file names, one per attachment. They are joined with commas into claimImageName
     * at submit, so row removals must also remove the name from here.
     */
    private ArrayList<String> imagesListToSend;
    private GPEditText pupose;

    private SessionManager sessionManager;
    private String selectedCategory;
    /**
     * Placeholder shown until sub-categories arrive. Submit compares the selected item against
     * this exact text to detect that nothing real was chosen.
     */
    private String[] lst_sub_cat = {"Select Sub category"};
    String categorytype = "";
    /**
     * Path of the file most recently handed to ImageService or produced by the camera flow. The
     * UPLOADATTACHMENT reply pairs it with the returned server name.
     */
    String path = "";
    String imageName = "";
    /**
     * Request code that onActivityResult uses to recognise results coming from the document
     * picker.
     */
    int REQUEST_CODE_DOC = 1;
    String filePath = "";
    /**
     * Converted amount as a string with at most two decimals, sent as claimAmount. Only the
     * currency listener and the amount watcher write it, so it stays "" until one of them runs a
     * conversion.
     */
    private String sendAmount = "";
    /**
     * Comma-joined serial verification codes collected at submit and sent as
     * SerialVerificationCode.
     */
    String val = "";
    AlertDialogue alertDialogue;
    /**
     * Sub-category of the loaded claim. The category responses and the delayed listener callbacks
     * use it to reselect the spinner once the list exists; it is null before the claim loads.
     */
    private String subCatagoryValue;
    /**
     * Currency key of the loaded claim, matched by key in the delayed reselection after the
     * currency list arrives.
     */
    private String currencyValue;
    /**
     * Number of upload replies handled in the current batch. It is compared against size and reset
     * to 0 along with it.
     */
    int count = 0;
    /**
     * Number of files picked in the current batch: 1 for a single pick or a camera photo,
     * otherwise the clip item count.
     */
    int size = 0;
    /**
     * Queue of file paths still waiting to upload. The head is taken and removed each time an
     * upload is started after the first.
     */
    List<String> strings = new ArrayList<>();
    /**
     * False until the currency spinner reports its first selection. That selection's rate is
     * frozen as dollarRate for every later conversion.
     */
    boolean firstTime = false;
    boolean secondtime = false;
    private String encodedPic;

    public void setInternalExternalDropdownListener(InternalExternalDropdownListener internalExternalDropdownListener) {
        this.internalExternalDropdownListener = internalExternalDropdownListener;
    }

    /**
     * Requests the saved claim, using the login key from the session's stored user JSON and the
     * DataID extra of the launching intent. The activity therefore expects that extra to be
     * present, and the reply is handled under GETEVENTHOSPITALITY.
     */
    private void setUpEventHospitalityService() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        // The session keeps the user as a JSON string under "userobject", and it is parsed again
        // with Gson on each request.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        params.put("Key", userModel.getLoginkey());
        Bundle bundle = getIntent().getExtras();
        String str = bundle.getString("DataID");
        params.put("DataID", str);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETEVENTHOSPITALITY, params, true, true);
        Log.e("eventparam", "" + params);
    }

    /**
     * Wires the form in an order the later callbacks depend on. ccModel and the listener are set
     * first. The currency fetch starts before the views are looked up, while its callbacks only
     * arrive later. The adapters and ProgressLoader are created, amountMethod attaches the
     * watcher, and only then is the claim requested, so that filling the amount field goes through
     * the watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_event_and_hospitality);
        ccModel = new CalculationModel();
        setInternalExternalDropdownListener(this);
        LeftMenuClick();
        showLeftMenuTitleBar("Events & Hospitality");
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        result_amount = findViewById(R.id.result_amount);
        // The session has to exist before the next line reads the stored user from it.
        sessionManager = new SessionManager(this);
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        // The converter reports its list back through this activity's CurrencyListener methods,
        // onHaveData or onCallApiForData, which fill the currency spinner.
        CurrencyConverter currencyConverter = new CurrencyConverter();
        currencyConverter.setmContext(this);
        currencyConverter.setmCurrencyListener(this);
        String dateStr = getDate();
        currencyConverter.buildService().call(userModel.getLoginkey().toString(), dateStr);
        eventsImageList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();

        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);
        internal_btn = findViewById(R.id.internal_btn);
        external_btn = findViewById(R.id.external_btn);
        select_sub_category = findViewById(R.id.select_sub_category);

        Details = findViewById(R.id.details);
        noofpeople = findViewById(R.id.noofpeople);
        amountpkr = findViewById(R.id.amountpkr);
        attachment = findViewById(R.id.attachment);
        summit_btn = findViewById(R.id.summit_btn);
        pupose = findViewById(R.id.pupose);
        events_recycler_view = findViewById(R.id.events_recycler_view);
        convert = findViewById(R.id.convert);
        // Starts the sub-category spinner with the single placeholder entry. setUpInternal later
        // swaps in the server's list.
        SpinnerAdaper spinner_adapter = new SpinnerAdaper(this, R.layout.spinner_layout, lst_sub_cat, R.drawable.sub_category);
        select_sub_category.setAdapter(spinner_adapter);

        // Each category button first toggles its own look and then always requests sub-categories
        // for its category, even when the tap deselects it.
        internal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internal_btn();
                setUpCategoryDropdown("Internal");
            }
        });
        external_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                external_btn();
                setUpCategoryDropdown("External");
            }
        });
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        // Checks run in a fixed order, and the first failure shows a toast and stops. The order
        // is: placeholder sub-category, empty purpose field, empty number of people, empty amount,
        // no attachments, then any empty serial code.
        summit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (select_sub_category.getSelectedItem().equals("Select Sub category")) {
                    toast("Please select sub category");
                } else if (!FormValidation.getInstance().checkEmpty(pupose, "")) {
                    toast("Please enter details");

                } else if (!FormValidation.getInstance().checkEmpty(noofpeople, "")) {
                    toast("Please enter number of peoples");

                } else if (!FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                    toast("Please enter amount");

                } else if (eventsImageList.size() == 0) {
                    toast("Attachment is required");

                } else {
                    // Each entry read from the adapter is cast to String, so the adapter must
                    // return strings. One empty entry aborts the whole submission from inside the
                    // loop.
                    List stringList = eventsAdapter.getEdtData();
                    eventsAdapter.getViewsEdt();
                    Log.e("#String", "" + stringList.size());
                    String[] str = new String[stringList.size()];
                    for (int i = 0; i < stringList.size(); i++) {
                        str[i] = (String) stringList.get(i);
                        if (str[i].equals(""))
                        {
                            toast("Serial verification code required");
                            return;
                        }
                    }
                    // For codes ["A1", "B2"] this gives "A1,B2". With no adapter entries it gives
                    // "".
                    val = TextUtils.join(",", str);
                    Log.e("#str", val);
                    // selectedCategory holds the category set by setUpCategoryDropdown, either from a button
                    // tap or from the performClick after loading. Details is sent as
                    // subCategoryOther.
                    setUpEventsAndHospitality(selectedCategory, select_sub_category.getSelectedItem().toString(), Details.getText().toString(), noofpeople.getText().toString(), amountpkr.getText().toString());
                }
            }
        });

        // The adapter shares eventsImageList, so the response handlers only need to add to that
        // list and notify.
        eventsAdapter = new GovermentAdapter(this, eventsImageList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        events_recycler_view.setLayoutManager(mLayoutManager);
        events_recycler_view.setItemAnimator(new DefaultItemAnimator());
        events_recycler_view.setAdapter(eventsAdapter);
        pd = new ProgressLoader(this);
        // Attached before the claim loads, so that setting the loaded amount fires the watcher.
        // The watcher returns early while no currency has been selected yet.
        amountMethod();
        setUpEventHospitalityService();
    }

    /**
     * Records the category that submit will send and asks the server for its sub-categories. The
     * JSON array reply is handled under GETTEAMEVENTSSUBCATEGORIES.
     */
    public void setUpCategoryDropdown(String category) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("Key", userModel.getLoginkey());
        params.put("category", category);
        selectedCategory = category;
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETTEAMEVENTSSUBCATEGORIES, params, true, true);
    }

    /**
     * Runs for whichever category was requested. It replaces the sub-category adapter with the
     * server's strings in their given order, which drops the placeholder and resets the selection,
     * and then installs the listener that controls the Details field.
     */
    public void setUpInternal(JSONArray subCategoryArray) throws JSONException {
        String[] stringArray = new String[subCategoryArray.length()];
        Map<String, Object> subMap = new HashMap<String, Object>();

        for (int i = 0; i < subCategoryArray.length(); i++) {
            stringArray[i] = subCategoryArray.getString(i);
        }
        SpinnerAdaper spinner_adapter = new SpinnerAdaper(this, R.layout.spinner_layout, stringArray, R.drawable.sub_category);
        select_sub_category.setAdapter(spinner_adapter);
        select_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                categorytype = select_sub_category.getSelectedItem().toString();
                MyLog.d("***cat_type", categorytype);
                // Only the sub-category "Other" shows the Details field. Any other choice hides
                // it, although its text is still sent as subCategoryOther.
                if (select_sub_category.getSelectedItem().toString().equals("Other"))
                    Details.setVisibility(View.VISIBLE);
                else
                    Details.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the edit request. claimAmount takes the converted sendAmount, UserAmount takes the
     * raw amount field text, currency takes the key stored in ccModel, and claimDetail comes from
     * the purpose field. The reply is handled under EDITTEAM_EVENT.
     */
    public void setUpEventsAndHospitality(String category, String SubCategory, String SubCategoryOther, String noOfPeople, String amount) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

        params.put("username", sessionManager.getStringValue("uname"));
        Bundle bundle = getIntent().getExtras();
        String str = bundle.getString("DataID");
        params.put("DataID", str);
        params.put("ip", "0.0.0.0");
        params.put("category", category);
        params.put("numOfPeople", noOfPeople);
        params.put("claimAmount", sendAmount);
        params.put("UserAmount", amount);
        params.put("currency", ccModel.getSelectedFormat());
        // For server names ["a.jpg", "b.pdf"] this sends "a.jpg,b.pdf", covering both the loaded
        // and the newly uploaded attachments.
        params.put("claimImageName", TextUtils.join(",", imagesListToSend));
        params.put("Key", userModel.getLoginkey());
        params.put("subCategory", SubCategory);
        params.put("subCategoryOther", SubCategoryOther);
        params.put("claimDetail",""+pupose.getText().toString());
        params.put("SerialVerificationCode", val);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.EDITTEAM_EVENT, params, true, true);
        Log.e("param_form", "" + params);
    }

    /**
     * Uploads one local file under the user name, login key and employee id, with the reply
     * handled under UPLOADATTACHMENT. An empty path only shows a toast, so no reply comes and the
     * queued files behind it are not started.
     */
    public void ImageService(String string) {
        if (!string.matches("")) {
            File file = new File(string);
            // Stored before the request goes out, because the reply handler reads path to build
            // the attachment row.
            path = string;
            RequestParams params = new RequestParams();
            Gson gson = new Gson();
            Type type = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);

            params.put("username", sessionManager.getStringValue("uname"));
            params.put("type", "TEE");
            // If the file cannot be opened, the trace is printed and no request is sent.
            try {
                params.put("generalexpensereciept", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pd.hideHud();
                toast("Selected file not found");
                return;
            }
            params.put("Key", userModel.getLoginkey());
            params.put("EmployeeID", userModel.getEmployeeid());
            appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);
            Log.e("imagename_param", "" + params);
        } else {
            toast("Selected file not found");
        }
    }

    /**
     * The buttons' tags act as selected flags, "1" for selected and "0" otherwise, so both buttons
     * need a non-null initial tag. Selecting internal paints it red and clears external. Tapping
     * it while selected paints both buttons white and clears only its own tag.
     */
    public void internal_btn() {
        if (internal_btn.getTag().equals("0")) {
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
            internal_btn.setTextColor(Color.parseColor("#ffffff"));
            internal_btn.setTag("1");
            external_btn.setTag("0");
        } else {
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setTag("0");
        }
    }

    /**
     * Mirror of internal_btn with the two buttons swapped.
     */
    public void external_btn() {
        if (external_btn.getTag().equals("0")) {
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
            external_btn.setTextColor(Color.parseColor("#ffffff"));
            external_btn.setTag("1");
            internal_btn.setTag("0");
        } else {
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setTag("0");
        }
    }

    /**
     * Finds the first item whose toString matches ignoring case, and falls back to position 0 when
     * nothing matches or the search string is null. With items ["Lunch", "Other"], "other" gives 1
     * and "Dinner" gives 0.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Same search as getIndex but on each item's key. Every item must be a CCalculator or the cast
     * throws. The fallback is likewise position 0.
     */
    private int getIndexModel(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((CCalculator)spinner.getItemAtPosition(i)).getKey().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every reply is dispatched by its call name. Each branch catches any exception and only
     * prints it, so a malformed or empty reply leaves the screen unchanged. An empty string, for
     * example, throws on charAt(0) and is caught.
     */
    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        switch (callName) {
            case GETEVENTHOSPITALITY:
                Log.e("eventresponse", "" + response);
                try {
                    // A reply starting with '{' is JSON, and "{}" means no record. Any other reply
                    // text is shown directly as the failure message.
                    if (response.trim().charAt(0) == '{') {
                        if (response.trim().charAt(1) == '}') {
                            toastFailure("No record found");
                        } else {
                            JSONObject jsonObj = new JSONObject(response);
                            subCatagoryValue = jsonObj.getString("SubCategory");
                            currencyValue = jsonObj.getString("Currency");


                            // performClick runs the same handler as a user tap: the toggle in
                            // internal_btn and a sub-category request for "Internal". That request
                            // also sets selectedCategory.
                            if (jsonObj.getString("Category").equals("Internal")) {
                                internal_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
                                internal_btn.setTextColor(Color.parseColor("#ffffff"));
                                internal_btn.performClick();
                                // This queues a sub-category reselection after 500 ms. The
                                // sub-category reply also reselects subCatagoryValue, so whichever
                                // of the two runs after the list arrives sets the spinner.
                                internalExternalDropdownListener.onIntenalSelection(subCatagoryValue);

                            }
                            if (jsonObj.getString("Category").equals("External")) {
                                external_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
                                external_btn.setTextColor(Color.parseColor("#ffffff"));
                                external_btn.performClick();
                                internalExternalDropdownListener.onExternalSelection(subCatagoryValue);

                            }
                            // Can run while the spinner still holds the placeholder adapter, in
                            // which case getIndex yields 0.
                            select_sub_category.setSelection(getIndex(select_sub_category, jsonObj.getString("SubCategory")));
                            Details.setText(jsonObj.getString("ClaimDetail"));
                            noofpeople.setText(jsonObj.getString("NumOfPeople"));
                            // optString gives "" when UserAmount is missing. Setting this text
                            // fires the amount watcher, which converts only if a currency format
                            // is already stored.
                            amountpkr.setText(String.valueOf(setDecimalFormatedAmt(jsonObj.optString("UserAmount"))));
                            // Matches on the items' toString. The delayed reselection in the
                            // currency callbacks matches on key instead.
                            convert.setSelection(getIndex(convert, jsonObj.getString("Currency")));

                            // Shows the stored claim amount. sendAmount is not set from it here.
                            result_amount.setText(setDecimalFormatedAmt(jsonObj.getString("ClaimAmount")) + " PKR");

                            // Every stored attachment becomes a row holding its name, URL and
                            // image code, and its name goes into imagesListToSend so a
                            // resubmission keeps it.
                            JSONArray claimAttachmentsList = jsonObj.getJSONArray("ClaimAttachments");

                            for (int j = 0; j < claimAttachmentsList.length(); j++) {
                                JSONObject jObject = claimAttachmentsList.getJSONObject(j);
                                GovermentModel model = new GovermentModel(jObject.getString("Name"), jObject.getString("Url"),jObject.getString("ImageCode"));
                                model.setCode(jObject.getString("ImageCode"));
                                eventsImageList.add(model);
                                imagesListToSend.add(jObject.getString("Name"));
                            }
                            eventsAdapter.notifyDataSetChanged();
                            // On an adapter click, whatever value ApiConstants.imageList holds at
                            // that moment is removed from both lists if present. The
                            // UPLOADATTACHMENT branch later replaces this listener.
                            eventsAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (eventsImageList.contains(ApiConstants.imageList)) {
                                        eventsImageList.remove(ApiConstants.imageList);
                                    }
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            Log.e("#lsmModelList", "" + eventsImageList.size());
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case GETTEAMEVENTSSUBCATEGORIES:
                Log.e("categorytype:", "" + response);
                try {
                    // Sub-categories arrive as a JSON array, and "[]" means none exist for the
                    // category.
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) == ']') {
                            toastFailure("No record found");
                        } else {
                            final JSONArray subCategoryArray = new JSONArray(response);
                            setUpInternal(subCategoryArray);
                            // Reselects the loaded claim's sub-category. If the claim has not
                            // loaded yet, subCatagoryValue is null and position 0 is selected.
                            select_sub_category.setSelection(getIndex(select_sub_category, subCatagoryValue));


                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case EDITTEAM_EVENT:
                Log.e("postform", "" + response);

                try {
                    // A JSON reply with status 200 shows its msg and closes the activity. Any
                    // other status shows msg as a failure and keeps the form open.
                    if (response.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));
                        }
                    } else
                        toastFailure(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + response);
                // Hidden before parsing, so the loader goes away whatever the reply is.
                pd.hideHud();
                try {
                    if (response.trim().charAt(0) == '{') {
                        if (response.trim().charAt(1) == '}') {
                            toastFailure("No record found");
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's stored file name for the upload. This name, not the
                            // local path, is added to the names sent at submit.
                            imageName = String.valueOf(jsonObject.get("name"));
                            // path holds the file sent in the request this replies to. The server
                            // name in imageName is what submission sends.
                            GovermentModel lsmModel = new GovermentModel(imageName, path);
                            eventsImageList.add(lsmModel);
                            eventsAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);
                            // Replaces the earlier adapter click listener with one that removes
                            // the clicked value from imagesListToSend only.
                            eventsAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            // Each successful reply starts the next queued file, so uploads run
                            // strictly one after another. A non-JSON or "{}" reply reaches neither
                            // this step nor the counter, so the remaining queue is not started.
                            if (strings.size()>0)
                            {
                                pd.showHud();
                                ImageService(strings.get(0));
                                strings.remove(0);
                            }
                            // With three files picked, size is 3 and the first upload starts at
                            // once with two left queued. Each good reply adds one to count, and
                            // the third makes count equal size, which shows the toast and resets
                            // both to 0.
                            count += 1;
                            if (size == count) {
                                count = 0;
                                size = 0;
                                toast("Attachments uploaded sucessfully");
                            }
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Offers two actions: index 0 opens the document picker and index 1 opens the camera picker.
     */
    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Choose File",
                "Camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                getDocument();
                                break;
                            case 1:
                                dialog.dismiss();
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Raises the storage and camera prompts when they are not granted, without waiting for their
     * results. The camera request uses code 1, which onRequestPermissionsResult passes to the
     * superclass.
     */
    private void getDocument() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(EditableEventsAndHospitality_bkp.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditableEventsAndHospitality_bkp.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        // From API 23 up to Android 12 the picker opens only once reading storage is granted. A first tap
        // without it only raises the permission requests, and the user must tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
// Marshmallow+
            if (ContextCompat.checkSelfPermission(EditableEventsAndHospitality_bkp.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_CODE_DOC);
    }

    /**
     * A picker result with a null ClipData is a single file in getData, which uploads directly as
     * a batch of one. Otherwise each clip item's path is queued and the first upload is started
     * here, and later replies start the rest.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {
                ClipData clipData = data.getClipData();
                if (clipData == null) {
                    Uri selectedFile = data.getData();
                    filePath = getSmartFilePath(this, selectedFile);
                    // Setting size to 1 makes the first successful reply show the completion
                    // toast.
                    size = 1;
                    ImageService(filePath);
                } else {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        try {
                            // The decoded bitmap is not kept. This call only decides whether the
                            // item is queued: an IOException skips that item.
                            MediaStore.Images.Media.getBitmap(this.getContentResolver(), clipData.getItemAt(i).getUri());
                            filePath = getSmartFilePath(this, clipData.getItemAt(i).getUri());
                            Log.e("path", filePath);
                            strings.add(filePath);
                            // Counts every clip item, including any skipped above.
                            size = clipData.getItemCount();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Starts only the first upload. The UPLOADATTACHMENT branch takes each
                    // following path from the queue.
                    if (strings.size() > 0) {
                        ImageService(strings.get(0));
                        strings.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Raises the same permission prompts as getDocument. From API 23 on it opens the picker only
     * once the camera is granted; otherwise the user has to tap again after granting.
     */
    private void takePhotoFromCamera() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(EditableEventsAndHospitality_bkp.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(EditableEventsAndHospitality_bkp.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
// Marshmallow+
            if (ContextCompat.checkSelfPermission(EditableEventsAndHospitality_bkp.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // The picked image's URI comes back through onImageReceived. That callback decodes it,
        // resizes it, saves it to the media store, and uploads the saved file as a batch of one.
        PickerBuilder pickerBuilder = new PickerBuilder(EditableEventsAndHospitality_bkp.this, 1).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
            @Override
            public void onImageReceived(Uri imageUri) {

                Bitmap bitmap = null;

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(EditableEventsAndHospitality_bkp.this.getApplicationContext().getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A URI that cannot be decoded ends the flow with a toast and no upload.
                if (bitmap == null) {
                    toast("Selected file not found");
                    return;
                }

                Log.e("***AAA2: ", String.valueOf(imageUri));

                // Scales so the longer side becomes 960 while keeping the aspect ratio, using
                // integer division. For example, 4000x3000 gives 960x720, 3000x4000 gives 720x960,
                // a square goes to 960x960, and 480x360 is enlarged to 960x720.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int DESIREDWIDTH = 960;
                int DESIREDHEIGHT = 960;
                int newWidth = 0;
                int newHeight = 0;
                if (width > height) {
                    newHeight = (height * DESIREDHEIGHT) / width;
                    newWidth = DESIREDHEIGHT;
                } else {
                    newWidth = (width * DESIREDWIDTH) / height;
                    newHeight = DESIREDWIDTH;
                }
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        newWidth, newHeight, false);

                // The resized bitmap is written to the media store, and its file path is looked up
                // so ImageService can open it as a File.
                Uri resizeUri = getImageUri(EditableEventsAndHospitality_bkp.this, bitmap);
                path = EditableEventsAndHospitality_bkp.getRealPathFromURI(EditableEventsAndHospitality_bkp.this, resizeUri);
                size = 1;

                ImageService(path);


            }
        }).withTimeStamp(false)
                .setCropScreenColor(Color.parseColor("#000000"))
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {

                    }
                });

        pickerBuilder.start();
    }

    /**
     * Saves the bitmap into the media store under a title of "IMG_" plus the current time, and
     * returns the content URI string it gets back, parsed as a Uri. The JPEG compression into
     * bytes is not used after this.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        return Uri.parse(path);
    }

    /**
     * Reads the data column of the first row for the URI and returns it as a file path. Both
     * constants refer to the same MediaStore data column, so the projection and the index lookup
     * agree.
     */
    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * A grant of the storage prompt chains the camera and write-storage prompt, and a denial shows
     * a toast. Every other request code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditableEventsAndHospitality_bkp.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String urlString, AppJson.JSONCallName callName) {

    }

    /**
     * Fills the currency spinner and, after 500 ms, selects the loaded claim's currency by key.
     * Before the claim has loaded, currencyValue is null and position 0 is selected.
     */
    @Override
    public void onHaveData(final List<CCalculator> dataList) {
        setCCFlow(dataList);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                convert.setSelection(getIndexModel(convert, currencyValue));
            }
        }, 500);
    }

    @Override
    public void onFailed() {

    }

    /**
     * Handled exactly like onHaveData: the same spinner setup and the same delayed selection by
     * key.
     */
    @Override
    public void onCallApiForData(final List<CCalculator> dataList) {
        setCCFlow(dataList);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                convert.setSelection(getIndexModel(convert, currencyValue));
            }
        }, 500);
    }

    /**
     * Installs the currency adapter and a selection listener. The listener stores the chosen rate
     * and key, fixes dollarRate on the first selection, and converts the current amount field. It
     * then warns, through the same dialog the amount watcher uses, when the result exceeds the
     * sub-category's limit.
     */
    private void setCCFlow(final List<CCalculator> dataList) {
        SpinnerListAdaper adaper = new SpinnerListAdaper(EditableEventsAndHospitality_bkp.this, R.layout.spinner_layout, dataList, R.drawable.amount);
        convert.setAdapter(adaper);
        convert.setAdapter(adaper);
        convert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CCalculator calculator = (CCalculator) parent.getAdapter().getItem(position);
                ccModel.setSelectedRate(calculator.getValue());
                ccModel.setSelectedFormat(calculator.getKey());
                Log.e("#cckey", "" + calculator.getKey());
                Log.e("#ccvalue", "" + calculator.getValue());
                if (!firstTime) {
                    ccModel.setDollarRate(calculator.getValue());
                    firstTime = true;
                }
                Double dollarRate = ccModel.getDollarRate();
                Double rate = ccModel.getSelectedRate();
                String amount = amountpkr.getText().toString();
                if (!amount.equals("")) {

                    Double userAmount = Double.valueOf(amount);
                    // With dollarRate 280, a selected rate of 1 and an entered 10, this gives
                    // 2800. When the selected currency is the first one, the ratio is 1 and the
                    // result equals the entry.
                    Double result = (dollarRate / rate) * userAmount;
                    // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so
                    // 1234.567 becomes "1234.57" and 2800.0 becomes "2800".
                    DecimalFormat df = new DecimalFormat("##.##");
                    sendAmount = String.valueOf(df.format(result));
                    result_amount.setText(df.format(result) + " PKR");

                    // The international sub-category is checked by validateInternationAmt. Every
                    // other sub-category uses a limit of 2000 per person on the converted amount.
                    if (select_sub_category.getSelectedItem().equals("Meal/Event during international travel")) {
                        boolean valid_amount = validateInternationAmt(ccModel.getDollarRate(), Double.valueOf(sendAmount));
                        if (!valid_amount) {
                            hideKeybord();
                            alertDialogue = new AlertDialogue(EditableEventsAndHospitality_bkp.this);
                            alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialogue.setCanceledOnTouchOutside(false);
                            alertDialogue.setTitle("Please note that claims exceeding 2000 PKR per head will be routed to your CXO for approval");
                            alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                @Override
                                public void onFilterItemClick(View view) {
                                    alertDialogue.cancel();
                                }
                            });
                            alertDialogue.show();

                        }
                    } else {
                        String noofPeoples = noofpeople.getText().toString();
                        Double amountEntered = Double.parseDouble(sendAmount);
                        if (noofPeoples.equals("")) {
                            noofPeoples = "0";
                        }
                        if (!noofPeoples.equals("0")) {
                            int no = Integer.parseInt(noofPeoples);
                            // With 3 people the limit is 6000, so a converted 6500 opens the
                            // dialog and 6000 does not. An empty or zero count skips this check
                            // entirely.
                            int approvedAmt = no * 2000;
                            if (amountEntered <= approvedAmt) {
                                Log.e("#valid",""+approvedAmt);
                            } else {
                                hideKeybord();
                                alertDialogue = new AlertDialogue(EditableEventsAndHospitality_bkp.this);
                                alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialogue.setCanceledOnTouchOutside(false);
                                alertDialogue.setTitle("Please note that claims exceeding 2000 PKR per head will be routed to your CXO for approval");
                                alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                    @Override
                                    public void onFilterItemClick(View view) {
                                        alertDialogue.cancel();
                                    }
                                });
                                alertDialogue.show();
                            }

                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Waits 500 ms before reselecting, by case-insensitive text, in the spinner's current adapter.
     */
    @Override
    public void onIntenalSelection(final String s) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                select_sub_category.setSelection(getIndex(select_sub_category, s));
            }
        }, 500);
    }

    /**
     * Same delayed reselection as onIntenalSelection.
     */
    @Override
    public void onExternalSelection(final String s) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                select_sub_category.setSelection(getIndex(select_sub_category,s));
            }
        }, 500);
    }

    /**
     * Recomputes the converted amount on every edit, using the same formula, formatting and limit
     * checks as the currency listener. It does nothing until a currency key has been stored, and
     * it skips a lone ".", which Double.valueOf would reject.
     */
    private void amountMethod() {
        amountpkr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String format = ccModel.getSelectedFormat();
                if (format == null || format.equals("")) {
                    return;
                }
                Double dollarRate = ccModel.getDollarRate();
                Double rate = ccModel.getSelectedRate();
                String amount = s.toString();
                if (!amount.equals("") && !amount.equals(".")) {

                    Double userAmount = Double.valueOf(amount);
                    Double result = (dollarRate / rate) * userAmount;
                    DecimalFormat df = new DecimalFormat("##.##");
                    sendAmount = String.valueOf(df.format(result));
                    result_amount.setText(df.format(result) + " PKR");

                    if (select_sub_category.getSelectedItem().equals("Meal/Event during international travel")) {
                        boolean valid_amount = validateInternationAmt(ccModel.getDollarRate(), Double.valueOf(sendAmount));
                        if (!valid_amount) {
                            hideKeybord();
                            alertDialogue = new AlertDialogue(EditableEventsAndHospitality_bkp.this);
                            alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialogue.setCanceledOnTouchOutside(false);
                            alertDialogue.setTitle("Please note that claims exceeding 2000 PKR per head will be routed to your CXO for approval");
                            alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                @Override
                                public void onFilterItemClick(View view) {
                                    alertDialogue.cancel();
                                }
                            });
                            alertDialogue.show();

                        }
                    } else {
                        String noofPeoples = noofpeople.getText().toString();
                        Double amountEntered = Double.parseDouble(sendAmount);
                        if (noofPeoples.equals("")) {
                            noofPeoples = "0";
                        }
                        if (!noofPeoples.equals("0")) {
                            int no = Integer.parseInt(noofPeoples);
                            int approvedAmt = no * 2000;
                            if (amountEntered <= approvedAmt) {
                                Log.e("#valid",""+approvedAmt);
                            } else {
                                hideKeybord();
                                alertDialogue = new AlertDialogue(EditableEventsAndHospitality_bkp.this);
                                alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alertDialogue.setCanceledOnTouchOutside(false);
                                alertDialogue.setTitle("Please note that claims exceeding 2000 PKR per head will be routed to your CXO for approval");
                                alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                    @Override
                                    public void onFilterItemClick(View view) {
                                        alertDialogue.cancel();
                                    }
                                });
                                alertDialogue.show();
                            }

                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sets result_amount to "0" with no suffix. sendAmount keeps the
                // last value it was given.
                if (s.length() == 0) {
                    ccModel.setPkrAmount("0");
                    result_amount.setText("0");
                }
            }
        });
    }

    /**
     * Returns true when the floored converted amount does not exceed floor(35 x people x ccd). For
     * 2 people and ccd 280 the limit is 19600, so 19600.9 passes and 19601 fails. An empty or "0"
     * count shows a toast and returns false, and the callers then also show the dialog.
     */
    private boolean validateInternationAmt(Double ccd, Double userAmount) {
        String noofPeoples = noofpeople.getText().toString();
        if (noofPeoples.equals("")) {
            noofPeoples = "0";
        }
        if (!noofPeoples.equals("0")) {
            int no = Integer.parseInt(noofPeoples);
            int fiftyUsd = no * 35;
            Double persons = Double.valueOf(fiftyUsd) * ccd;
            Double calculateAmt = Math.floor(persons);
            // A negative or zero comparison result means the amount is within the limit.
            int compareResult = Double.valueOf(Math.floor(userAmount)).compareTo(calculateAmt);
            if (compareResult < 0) {
                return true;
            } else if (compareResult == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            toast("please enter no of peoples");
            return false;
        }
    }

    /**
     * Currency state shared by the spinner listener and the amount watcher. The Double fields stay
     * null until the first currency selection, and the watcher's early return while selectedFormat
     * is null keeps it from dividing with them. pkrAmount is written only when the amount field is
     * emptied.
     */
    class CalculationModel {

        String pkrAmount;
        String selectedFormat;
        Double selectedRate;
        Double dollarRate;

        public Double getSelectedRate() {
            return selectedRate;
        }

        public String getPkrAmount() {
            return pkrAmount;
        }

        public void setPkrAmount(String pkrAmount) {
            this.pkrAmount = pkrAmount;
        }

        public String getSelectedFormat() {
            return selectedFormat;
        }

        public void setSelectedFormat(String selectedFormat) {
            this.selectedFormat = selectedFormat;
        }

        public void setSelectedRate(Double selectedRate) {
            this.selectedRate = selectedRate;
        }

        public Double getDollarRate() {
            return dollarRate;
        }

        public void setDollarRate(Double dollarRate) {
            this.dollarRate = dollarRate;
        }
    }
}
