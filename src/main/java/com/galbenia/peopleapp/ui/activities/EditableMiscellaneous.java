/*
 * Lets the user edit a saved miscellaneous expense claim, found by the DataID intent extra, and
 * post it back through AppJson. Startup requests currency rates for the shown date and the
 * category list. A second after the categories arrive, the saved claim is fetched and fills the
 * form, including its currency, TAF ID and attachments. Server replies arrive in
 * appJSONReceivedResponse or appJSONReceivedFailure by call name. Picked PDFs, gallery images and
 * camera shots upload one at a time from two path queues, and the server names they return gather
 * in imagesListToSend for the claim post. The typed amount is converted to PKR with the selected
 * currency's rates, and the result is kept in sendAmount for posting.
 */
package com.galbenia.peopleapp.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.GovermentAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.adapter.SpinnerListAdaper;
import com.galbenia.peopleapp.adapter.TripsAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.CCalculator;
import com.galbenia.peopleapp.models.GovermentModel;
import com.galbenia.peopleapp.models.TripsModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.CurrencyConverter;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.PermissionUtils;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.EditTextDatePickerExpenseClaim;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.widgets.LoadMoreRecyclerView;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives server replies through AppJson.AppJSONDelegate and currency rate lists through
 * CurrencyConverter.CurrencyListener; both callbacks drive the form below.
 */
public class EditableMiscellaneous extends Header implements AppJson.AppJSONDelegate, CurrencyConverter.CurrencyListener {
    LoadMoreRecyclerView misc_recycler_itemview, trips_recycler;
    private Spinner categorymisc, convert;
    /**
     * The attachment list shown on screen; the continue check refuses to post while it is empty.
     */
    public GovermentAdapter miscAdapter;
    public List<GovermentModel> miscImageList;
    private GPTextViewNoHtml attachment, continue_btn, claim_amount_text, result_amount, reason, selectTAF;
    private GPEditText amountpkr, purpose, date_edittext;
    /**
     * ImageService assigns this to the file of the latest upload request, and the camera flow sets
     * it just before the upload too.
     */
    String path = "";
    /**
     * A result for this code chains a request for camera and write access under code 1, which the
     * permission handler passes to the superclass.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    SessionManager sessionManager;
    AppJson appJson;
    private String encodedPic;
    ProgressLoader pd;
    private ImageView close_trips;
    private View overlay_trips;
    private LinearLayout code_box_trips;
    SpinnerAdaper adaper;
    SpinnerListAdaper name_adapter;
    /**
     * Holds the selected currency's rates and key, shared by the currency spinner listener, the
     * amount watcher and the claim post.
     */
    CalculationModel ccModel;
    /**
     * Server-side names of the claim's attachments, saved ones and newly uploaded ones, joined
     * with commas into claimImageName when posting.
     */
    private ArrayList<String> imagesListToSend;
    String imageName = "";
    String categorytype = "";
    int REQUEST_CODE_DOC = 1;
    String filePath = "";
    private String[] lst_category = {"Select Category"};
    /**
     * The converted PKR amount formatted with US symbols, posted as claimAmount; it stays empty
     * until the first conversion runs.
     */
    private String sendAmount = "";
    String val = "";
    /**
     * size is the number of files in the current upload batch and count the successful uploads so
     * far; when they match, a success toast is shown and both reset to 0.
     */
    int count = 0, size = 0;
    /**
     * 0 means no TAF is chosen; it is filled from the saved claim or from a tap in the trip list,
     * and posted as TAFID.
     */
    int tripID=0;
    /**
     * Queues of image paths and PDF paths still waiting to upload; the head is removed as soon as
     * it is handed to ImageService.
     */
    List<String> strings = new ArrayList<>();
    List<String> stringspdf = new ArrayList<>();
    /**
     * firstTime makes only the first currency selection set the dollar rate in ccModel.
     */
    boolean firstTime = false, secondtime = false;
    EditTextDatePickerExpenseClaim expense_date;
    /**
     * Read once in onCreate and used by the picker dialog; the permission-result handler checks
     * the grants again into local variables instead.
     */
    boolean hasPermissionCam, hasPermissionWRITE, hasPermissionREAD;
    List<TripsModel> tripsList;
    TripsAdapter tripsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_miscellaneous);

        // Created first because the amount watcher and currency listener read it as soon as they
        // fire.
        ccModel = new CalculationModel();
        showTitleBar("Miscellaneous");

        Gson gson = new Gson();
        sessionManager = new SessionManager(this);
        // The logged-in user is parsed from the JSON kept in the session under "userobject"; its
        // login key goes with every request.
        Type type = new TypeToken<UserModel>() {
        }.getType();
        result_amount = (GPTextViewNoHtml) findViewById(R.id.result_amount);
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        // Rate lists come back through onHaveData or onCallApiForData, both of which rebuild the
        // currency spinner.
        CurrencyConverter converter = new CurrencyConverter();
        converter.setmContext(this);
        converter.setmCurrencyListener(this);
        String date = getDate();
        // Rates are requested for today's date, which getDate returns and which is also shown in
        // the date field.
        converter.buildService().call(userModel.getLoginkey().toString(), date);

        // The lists exist before the adapters and reply handlers that use them.
        miscImageList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();
        tripsList=new ArrayList<>();
        appJson = new AppJson(this, this);

        hasPermissionCam = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        hasPermissionWRITE = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasPermissionREAD = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        purpose = (GPEditText) findViewById(R.id.purpose);
        amountpkr = (GPEditText) findViewById(R.id.amountpkr);
        attachment = (GPTextViewNoHtml) findViewById(R.id.attachment);
        continue_btn = (GPTextViewNoHtml) findViewById(R.id.continue_btn);
        misc_recycler_itemview = (LoadMoreRecyclerView) findViewById(R.id.misc_recycler_itemview);
        categorymisc = (Spinner) findViewById(R.id.category);
        claim_amount_text = (GPTextViewNoHtml) findViewById(R.id.claim_amount_text);
        convert = (Spinner) findViewById(R.id.convert);
        reason = (GPTextViewNoHtml) findViewById(R.id.reason);
        date_edittext = (GPEditText) findViewById(R.id.expence_date);
        selectTAF = (GPTextViewNoHtml) findViewById(R.id.selectTAF);

        overlay_trips = (View) findViewById(R.id.overlay_trips);
        code_box_trips = (LinearLayout) findViewById(R.id.code_box_trips);
        close_trips = (ImageView) findViewById(R.id.close_trips);
        trips_recycler = (LoadMoreRecyclerView) findViewById(R.id.trips_recycler);


        // A one-item placeholder spinner stays until the server categories replace it in
        // listcategories; this local adapter is separate from the adaper field.
        SpinnerAdaper adaper = new SpinnerAdaper(this, R.layout.spinner_layout, lst_category);
        categorymisc.setAdapter(adaper);

        // Shows today's date until the saved claim's ClaimDate replaces it.
        date_edittext.setText(date);
        expense_date = new EditTextDatePickerExpenseClaim(EditableMiscellaneous.this,
                R.id.expence_date);
        // Asks for rates again, now using the date text held in the field.
        converter.buildService().call(userModel.getLoginkey().toString(), date_edittext.getText().toString());
        expense_date = new EditTextDatePickerExpenseClaim(EditableMiscellaneous.this,
                R.id.expence_date);
        // Each time the user picks a new date, rates are fetched for that date, so the conversion
        // uses that day's rates.
        expense_date.setChangedListener(new EditTextDatePickerExpenseClaim.onDateChangedListener() {
            @Override
            public void ondateChanged() {
                converter.buildService().call(userModel.getLoginkey().toString(), date_edittext.getText().toString());
            }
        });

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();

            }
        });

        // Fetches the trips that can be claimed for the current category; the reply opens the trip
        // panel.
        selectTAF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpTrips();
            }
        });

        close_trips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDown(code_box_trips, overlay_trips);
            }
        });

        // Checks description, then amount, then at least one attachment; the first failing check
        // shows a toast and nothing is posted.
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormValidation.getInstance().checkEmpty(purpose, "")) {
                    toast("Please enter description");
                    return;
                }
                if (!FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                    toast("Please enter amount");
                    return;
                }
                if (miscImageList.size() == 0) {
                    toast("Attachment is required");
                    return;
                }
                // Only description and typed amount are passed here; the converted amount,
                // currency, attachments, category and TAF ID are read from fields inside the post.
                setUpEditMicsService(purpose.getText().toString().trim(), amountpkr.getText().toString().trim());
            }
        });

        // The adapter is bound to miscImageList, so entries added by the reply handlers show after
        // notifyDataSetChanged.
        miscAdapter = new GovermentAdapter(EditableMiscellaneous.this, miscImageList);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        misc_recycler_itemview.setLayoutManager(mLayoutManager1);
        misc_recycler_itemview.setItemAnimator(new DefaultItemAnimator());
        misc_recycler_itemview.setAdapter(miscAdapter);
        // The loader must exist before any upload, because upload replies and failures hide and
        // show it.
        pd = new ProgressLoader(this);
        // The category reply loads the saved claim as its next step, so this call starts the form
        // fill.
        setUpCategories();
        amountMethod();
    }

    /**
     * Replaces the placeholder spinner with one entry per element of the array, each read as a
     * string, and attaches the selection listener.
     */
    public void listcategories(JSONArray jsonArray) throws JSONException {
        String[] lst_category = new String[jsonArray.length()];
        HashMap<String, String> result = new HashMap<String, String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            lst_category[i] = jsonArray.getString(i);
        }
        adaper = new SpinnerAdaper(EditableMiscellaneous.this, R.layout.spinner_layout, lst_category, 0);
        categorymisc.setAdapter(adaper);

        categorymisc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected text becomes the category that is posted and used for the trip
                // lookup.
                categorytype = categorymisc.getSelectedItem().toString();

                if (categorymisc.getSelectedItem().equals("Day Care Claims")) {
                    claim_amount_text.setVisibility(View.GONE);
                } else {
                    claim_amount_text.setVisibility(View.GONE);
                }

                // Only these three categories show the TAF selector; the same three names are
                // checked when the saved claim loads.
                if (categorytype.equals("City Tax") || categorytype.equals("International Hotel") || categorytype.equals("FT Hotel/AirFare")) {
                    selectTAF.setVisibility(View.VISIBLE);
                } else {
                    selectTAF.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Posts the edited claim. The activity must be started with a DataID string extra, which this
     * method and setUpMiscService both read.
     */
    public void setUpEditMicsService(String purp, String userAmount) {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("DataID", getIntent().getExtras().getString("DataID"));
        requestParams.put("claimPurpose", purp);
        // claimAmount is the converted PKR figure and UserAmount the amount as typed in the chosen
        // currency.
        requestParams.put("claimAmount", sendAmount);
        requestParams.put("UserAmount", userAmount);
        // The key of the selected currency; it stays null while no currency has been selected.
        requestParams.put("currency", ccModel.getSelectedFormat());
        // For example, the names "a.jpg" and "b.pdf" are sent as "a.jpg,b.pdf".
        requestParams.put("claimImageName", TextUtils.join(",", imagesListToSend));
        requestParams.put("category", categorytype);
        requestParams.put("SerialVerificationCode", "");
        requestParams.put("ip", "0.0.0.0");
        requestParams.put("ClaimDate", date_edittext.getText().toString());
        // 0 is sent when no trip was chosen.
        requestParams.put("TAFID", tripID);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTMISC, requestParams, true, false);
    }

    /**
     * Requests the trips for the category selected at the time of the tap; the reply is handled
     * under CLAIMABLETRIPS.
     */
    public void setUpTrips() {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("key", userModel.getLoginkey());
        requestParams.put("EmployeeID", userModel.getEmployeeid());
        requestParams.put("category", categorytype);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.CLAIMABLETRIPS, requestParams, true, false);
    }

    /**
     * Sends the login key, employee ID and IsExpat flag; the reply is handled under GETCATEGORIES.
     */
    public void setUpCategories() {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("key", userModel.getLoginkey());
        requestParams.put("EmployeeId", userModel.getEmployeeid());
        requestParams.put("IsExpat", userModel.getIsExpat());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETCATEGORIES, requestParams, true, true);
    }


    /**
     * Uploads one file as a multipart part named "generalexpensereciept". The reply, or a failure,
     * starts the next queued file.
     */
    public void ImageService(String path) {
        // matches("") is true only for an empty path, in which case the toast is shown and no
        // request is made.
        if (path.matches("")) {
            toast("Selected file not found");
            return;
        }
        // Stored so the reply handler can pair the returned server name with this local file.
        this.path = path;
        File imagefile = new File(path);
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("type", "MCE");
        try {
            // If the file is missing, a toast is shown and no request is sent.
            requestParams.put("generalexpensereciept", imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The loader may already be showing for this upload, so it is hidden before leaving.
            pd.hideHud();
            toast("An attached file could not be opened");
            return;
        }
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("EmployeeID", userModel.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, requestParams, true, true);
    }

    /**
     * Fetches the saved claim by DataID; the GETMISC branch fills the form from the reply.
     */
    private void setUpMiscService() {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("Key", userModel.getLoginkey());
        requestParams.put("DataID", getIntent().getExtras().getString("DataID"));

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETMISC, requestParams, true, true);
    }

    /**
     * Compares each item's toString() ignoring case and returns the first match. With no match it
     * returns 0, so the first entry is selected; for example "usd" finds "USD" at position 2 and
     * returns 2.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void appJSONReceivedResponse(String data, AppJson.JSONCallName mApiName) {
        // Each branch expects its own reply shape. An empty reply makes charAt throw, and the
        // catch only logs it, so nothing is shown to the user.
        switch (mApiName) {
            case POSTMISC: {
                Log.e("post_resp", "" + data);
                try {
                    // A reply that is not a JSON object is shown as raw text. On status 200 the
                    // success message is shown and the screen closes.
                    if (data.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));
                        }
                    } else {
                        toastFailure(data);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case GETMISC: {
                Log.e("...miscexp", "" + data);
                try {
                    if (data.trim().charAt(0) == '{') {
                        // A reply of "{}" has '}' as its second character and is treated as no
                        // record.
                        if (data.trim().charAt(1) != '}') {
                            JSONObject jsonObject = new JSONObject(data);

                            purpose.setText(jsonObject.getString("ClaimPurpose"));
                            // Setting the amount fires the amount watcher, which recomputes
                            // sendAmount if a currency is already selected.
                            amountpkr.setText(String.valueOf(setDecimalFormatedAmt(jsonObject.getString("UserAmount"))));
                            // Selecting a new position fires the spinner listener, which sets
                            // categorytype; the convert selection likewise reruns the currency
                            // calculation.
                            categorymisc.setSelection(getIndex(categorymisc, jsonObject.getString("Category")));
                            convert.setSelection(getIndex(convert, jsonObject.getString("Currency")));
                            // The saved ClaimAmount is shown here, but sendAmount changes only
                            // when the watcher or currency listener computes it.
                            result_amount.setText(String.valueOf(setDecimalFormatedAmt(jsonObject.getString("ClaimAmount"))));
                            reason.setText(jsonObject.getString("ApproverComments"));
                            date_edittext.setText(jsonObject.getString("ClaimDate"));

                            if (jsonObject.getString("Category").equals("City Tax") || jsonObject.getString("Category").equals("International Hotel") || jsonObject.getString("Category").equals("FT Hotel/AirFare")) {
                                selectTAF.setVisibility(View.VISIBLE);
                                // optInt gives 0 when TAFID is missing, so the label reads "Select
                                // TAF".
                                tripID=jsonObject.optInt("TAFID");
                                if(tripID>0){
                                    selectTAF.setText("TAF ID: "+tripID);
                                }else {
                                    selectTAF.setText("Select TAF");
                                }
                            } else {
                                selectTAF.setVisibility(View.GONE);
                            }

                            // Each saved attachment becomes a list entry with its name, URL and
                            // image code. Its name also goes into imagesListToSend, so attachments
                            // the user keeps are posted again.
                            JSONArray jsonArray = jsonObject.getJSONArray("ClaimAttachments");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                GovermentModel govermentModel = new GovermentModel(jsonObject1.getString("Name"), jsonObject1.getString("Url"), jsonObject1.getString("ImageCode"));
                                govermentModel.setCode(jsonObject1.getString("ImageCode"));
                                miscImageList.add(govermentModel);
                                imagesListToSend.add(jsonObject1.getString("Name"));
                            }
                            miscAdapter.notifyDataSetChanged();
                            // On a click, the value in ApiConstants.imageList is removed from each
                            // of the two lists that contains it.
                            miscAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (miscImageList.contains(ApiConstants.imageList)) {
                                        miscImageList.remove(ApiConstants.imageList);
                                    }
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                        } else {
                            toastFailure("No record found");
                        }
                    } else {
                        toastFailure(data);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + data);
                // Hidden on every reply, including ones that are then reported as failures.
                pd.hideHud();
                try {
                    if (data.trim().charAt(0) == '{') {
                        if (data.trim().charAt(1) != '}') {
                            JSONObject jsonObject3 = new JSONObject(data);
                            // The server's stored name for the file; it is shown with the local
                            // path and later posted with the claim.
                            imageName = String.valueOf(jsonObject3.get("name"));
                            // path is the field set by ImageService to the file of the latest
                            // upload request.
                            GovermentModel govermentModel = new GovermentModel(imageName, path);
                            miscImageList.add(govermentModel);
                            miscAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);
                            // This listener replaces the one set when the claim loaded and removes
                            // the value from imagesListToSend only.
                            miscAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });

                            // Starts the next queued file, images first, then PDFs, so a batch
                            // uploads one file at a time.
                            if (strings.size() > 0) {
                                pd.showHud();
                                ImageService(strings.get(0));
                                strings.remove(0);
                            }
                            if (stringspdf.size() > 0) {
                                pd.showHud();
                                ImageService(stringspdf.get(0));
                                stringspdf.remove(0);
                            }

                            // For example, with size 3 the third successful reply makes count 3,
                            // shows the toast and resets both to 0.
                            count++;
                            if (size == count) {
                                size = 0;
                                count = 0;
                                toast("Attachments uploaded sucessfully");
                            }
                        } else {
                            toastFailure("No record found");
                        }
                    } else {
                        toastFailure(data);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

                break;

            case GETCATEGORIES: {
                Log.e("categoriesResponse", data);
                try {
                    // Categories must arrive as a JSON array, and "[]" counts as no record.
                    if (data.trim().charAt(0) == '[') {
                        if (data.trim().charAt(1) != ']') {
                            listcategories(new JSONArray(data));
                        } else {
                            toastFailure("No record found");
                        }
                    } else {
                        toastFailure(data);
                    }

                    // The saved claim is requested 1000 ms later whether or not categories were
                    // found, and after listcategories has filled the spinner, so getIndex can find
                    // the saved category.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpMiscService();
                        }
                    }, 1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;
            case CLAIMABLETRIPS:
                MyLog.e("resTrips", data);
                try {
                    if (data.trim().charAt(0) == '{') {
                        if (data.trim().charAt(1) != '}') {
                            JSONObject jsonObject = new JSONObject(data);
                            // optString turns a numeric 200 into "200", so a number or a string
                            // status both pass.
                            if (jsonObject.optString("Status").equals("200")) {
                                slideUp(code_box_trips, overlay_trips);
                                tripsList.clear();
                                // A reply without "Data" gives a null array here, and the catch
                                // swallows the resulting exception after the panel has opened.
                                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    TripsModel tripsModel = new TripsModel();
                                    tripsModel.setTafID(json.getInt("TafID"));
                                    tripsModel.setTafLocation(json.getString("Location"));
                                    tripsModel.setStartdate(json.getString("StartDate"));
                                    tripsModel.setEnddate(json.getString("EndDate"));
                                    tripsList.add(tripsModel);
                                }
                                // A new adapter is built on every lookup and receives the current
                                // tripID.
                                tripsAdapter = new TripsAdapter(this, tripsList, tripID);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                trips_recycler.setLayoutManager(mLayoutManager);
                                trips_recycler.setItemAnimator(new DefaultItemAnimator());
                                trips_recycler.setAdapter(tripsAdapter);

                                tripsAdapter.setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The list position is read from the tapped view's tag,
                                        // and the trip at that position becomes the claim's TAF.
                                        int pos = (int) v.getTag();
                                        tripID = tripsList.get(pos).getTafID();
                                        slideDown(code_box_trips, overlay_trips);
                                        selectTAF.setText("TAF ID: "+tripID);
                                    }
                                });

                            } else {
                                toastFailure(jsonObject.optString("Msg"));
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Every failure shows its message. For an upload, the next queued file is started, image queue
     * before PDF queue, and only one of them per failure.
     */
    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String data, AppJson.JSONCallName mApiName) {
        toastFailure(data);
        if (mApiName == AppJson.JSONCallName.UPLOADATTACHMENT) {
            pd.hideHud();
            if (strings.size() > 0) {
                pd.showHud();
                ImageService(strings.get(0));
                strings.remove(0);
            } else if (stringspdf.size() > 0) {
                pd.showHud();
                ImageService(stringspdf.get(0));
                stringspdf.remove(0);
            }
        }
    }

    /**
     * Offers three actions by position: 0 picks PDFs with request code 1024, 1 picks gallery
     * images with 256, and 2 captures a photo.
     */
    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Choose File",
                "Choose Image",
                "Capture Image"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                dialog.dismiss();
                                // Write access is requested when it is missing (it is not asked
                                // for from Android 13). With it granted, the picker opens directly.
                                if (!hasPermissionWRITE && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    PermissionUtils.requestPermissions(EditableMiscellaneous.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);

                                } else {
                                    Intent intent1 = new Intent(EditableMiscellaneous.this, NormalFilePickActivity.class);
                                    // Up to 9 files can be picked in one go.
                                    intent1.putExtra("MaxNumber", 9);
                                    intent1.putExtra("Suffix", new String[]{"pdf"});
                                    intent1.putExtra("isNeedFolderList", true);
                                    startActivityForResult(intent1, 1024);
                                }
                            }
                            break;

                            case 1:
                                dialog.dismiss();
                                // Same permission rule as the PDF option above.
                                if (!hasPermissionWRITE && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    PermissionUtils.requestPermissions(EditableMiscellaneous.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                                } else {
                                    Intent intent = new Intent(EditableMiscellaneous.this, ImagePickActivity.class);
                                    intent.putExtra("IsNeedCamera", false);
                                    intent.putExtra("MaxNumber", 9);
                                    startActivityForResult(intent, 256);
                                }
                                break;
                            case 2:
                                dialog.dismiss();
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    /**
     * Only RESULT_OK results are used, so a cancelled picker leaves the queues untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder sb = new StringBuilder();
                    for (ImageFile file : list) {
                        String path = file.getPath();
                        sb.append(path + "\n");
                        Log.e("#image path", path);

                        // Paths whose getFileSize value is over 2 are rejected with a toast, and
                        // the rest are queued.
                        if (getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                        } else {
                            strings.add(path);
                        }
                    }
                    // When every file was rejected, no batch starts and size and count keep their
                    // values.
                    if (strings.size() == 0) {
                        return;
                    }
                    // For example, three picked images with one too large give size 2; the first
                    // is uploaded now and the second waits in the queue.
                    size = strings.size();
                    count = 0;
                    ImageService(strings.get(0));
                    strings.remove(0);
                }
                break;
            case 1024:
                if (resultCode == RESULT_OK) {
                    // Same flow as images, but the list comes from the "ResultPickFILE" extra and
                    // feeds the PDF queue.
                    ArrayList<NormalFile> list1 = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder sb = new StringBuilder();
                    for (NormalFile file : list1) {
                        String path = file.getPath();
                        sb.append(path + "\n");
                        Log.e("#file path", path);
                        if (getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                        } else {
                            stringspdf.add(path);
                        }
                    }
                    if (stringspdf.size() == 0) {
                        return;
                    }
                    size = stringspdf.size();
                    count = 0;
                    ImageService(stringspdf.get(0));
                    stringspdf.remove(0);
                }
        }
    }

    private void takePhotoFromCamera() {
        // Permission is requested only when camera and write access are both missing; if either is
        // held, the picker starts.
        if (!hasPermissionCam && !hasPermissionWRITE) {
            PermissionUtils.requestPermissions(EditableMiscellaneous.this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
        } else {
            new PickerBuilder(EditableMiscellaneous.this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {
                            Bitmap bitmap = null;
                            try {
                                // A read error leaves bitmap null, and the check below stops with
                                // a toast.
                                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                toastFailure("Unable to read the captured image");
                                return;
                            }
                            Log.e("***AAA2: ", String.valueOf(imageUri));
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int newWidth = 960;
                            int newHeight = 960;

                            // Scales so the longer side is 960 px, with integer division.
                            // 4000x3000 becomes 960x720, 3000x4000 becomes 720x960, and a small
                            // 480x320 image is enlarged to 960x640.
                            if (width > height) {
                                // landscape: width fixed at 960
                                newHeight = height * 960 / width;
                            } else {
                                // portrait or square: height fixed at 960
                                newWidth = width * 960 / height;
                            }
                            // filter false scales without bilinear filtering.
                            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                            // The scaled picture is stored in the media store, so it can be
                            // uploaded from a file path.
                            Uri uri = getImageUri(EditableMiscellaneous.this, bitmap);
                            if (uri == null) {
                                toast("Unable to save the picture");
                                return;
                            }
                            path = getRealPathFromURI(EditableMiscellaneous.this, uri);
                            // A camera shot is a batch of one, so its single successful reply
                            // shows the success toast.
                            size = 1;
                            count = 0;
                            ImageService(path);
                        }
                    }).withTimeStamp(false)
                    .setCropScreenColor(Color.parseColor("#000000"))
                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                        @Override
                        public void onPermissionRefused() {
                        }
                    }).start();
        }
    }

    /**
     * insertImage stores the bitmap under the title "IMG_" plus the current time text and returns
     * its content URI as a string, or null when storing fails; null is passed on to the caller.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "IMG_" + Calendar.getInstance().getTime(), null);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row for the URI, which gives the stored file's path on
     * disk.
     */
    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Permission results reuse the dialog's request codes. Each code rechecks the current
        // grants: the pickers (1024, 256) continue once write access is granted, the camera (257)
        // once camera and write access are both granted.
        switch (requestCode) {
            // This result asks in turn for camera and write access under code 1, which reaches the
            // default branch.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1024:
                boolean hasPermissionWRITEx = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermissionWRITEx) {
                    Intent intent1 = new Intent(EditableMiscellaneous.this, NormalFilePickActivity.class);
                    intent1.putExtra("MaxNumber", 9);
                    intent1.putExtra("isNeedFolderList", true);
                    intent1.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent1, 1024);
                }
                break;
            case 256:
                hasPermissionWRITEx = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (hasPermissionWRITEx) {
                    Intent intent = new Intent(EditableMiscellaneous.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxNumber", 9);
                    startActivityForResult(intent, 256);
                }
                break;
            case 257:
                boolean hasPermissionCam = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean hasPermissionWRITE = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermissionCam && hasPermissionWRITE) {
                    // Opens the camera directly, because both permissions were just confirmed.
                    takePhoto();
                }
                break;

            // Codes not handled here, including 1, go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void takePhoto() {
        new PickerBuilder(EditableMiscellaneous.this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            toastFailure("Unable to read the captured image");
                            return;
                        }
                        Log.e("***AAA2: ", String.valueOf(imageUri));
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int newWidth = 960;
                        int newHeight = 960;

                        if (width > height) {
                            // landscape: width fixed at 960
                            newHeight = height * 960 / width;
                        } else {
                            // portrait or square: height fixed at 960
                            newWidth = width * 960 / height;
                        }
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                        Uri uri = getImageUri(EditableMiscellaneous.this, bitmap);
                        if (uri == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        path = getRealPathFromURI(EditableMiscellaneous.this, uri);
                        size = 1;
                        count = 0;
                        ImageService(path);
                    }
                }).withTimeStamp(false)
                .setCropScreenColor(Color.parseColor("#000000"))
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {
                    }
                }).start();

    }

    /**
     * Both rate callbacks rebuild the currency spinner in the same way.
     */
    @Override
    public void onHaveData(List<CCalculator> ccCalculatorList) {
        setCCFlow(ccCalculatorList);
    }

    @Override
    public void onCallApiForData(List<CCalculator> ccCalculatorList) {
        setCCFlow(ccCalculatorList);
    }

    /**
     * Fills the currency spinner from the rate list. Each selection updates ccModel and, when an
     * amount is typed, recomputes the PKR result.
     */
    private void setCCFlow(List<CCalculator> ccCalculatorList) {
        name_adapter = new SpinnerListAdaper(EditableMiscellaneous.this, R.layout.spinner_layout, ccCalculatorList, R.drawable.amount);
        convert.setAdapter(name_adapter);

        convert.setAdapter(name_adapter);
        convert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CCalculator ccCalculator = (CCalculator) parent.getAdapter().getItem(position);
                // The rate value, the currency key that is posted as currency, and the PKR rate
                // are all taken from the selected entry.
                ccModel.setSelectedRate(ccCalculator.getValue());
                ccModel.setSelectedFormat(ccCalculator.getKey());
                Log.e("#cckey", "" + ccCalculator.getKey());
                Log.e("#ccvalue", "" + ccCalculator.getValue());

                ccModel.setPkrAmountDollar(ccCalculator.getPkrRate());
                // dollarRate is taken from whichever currency is selected first and is not changed
                // by later selections.
                if (!firstTime) {
                    ccModel.setDollarRate(ccCalculator.getValue());
                    firstTime = true;
                }

                Double doller = ccModel.getDollarRate();
                Double sel = ccModel.getSelectedRate();
                String amt = amountpkr.getText().toString();
                if (!amt.equals("")) {
                    // PKR amount = pkr rate of the chosen currency / its value * typed amount. For
                    // example, pkr rate 280, value 1 and amount 10 give 2800. A value that
                    // Double.valueOf cannot parse, such as a lone ".", leaves the result unchanged.
                    Double amount;
                    try {
                        amount = Double.valueOf(amt);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    Double result = ccCalculator.getPkrRate() / sel * amount;
                    // "##.##" keeps at most two decimals, so 2800.456 becomes "2800.46". This
                    // string, formatted with US symbols, is what is posted as claimAmount.
                    sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(result));
                    // The display uses the device locale, so where commas mark decimals it shows
                    // "2800,46 PKR" while sendAmount holds "2800.46".
                    result_amount.setText(new DecimalFormat("##.##").format(result) + " " + "PKR");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Recomputes the PKR result on every edit of the amount, using the same formula as the
     * currency listener.
     */
    private void amountMethod() {
        amountpkr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String isSelectedFormat = ccModel.getSelectedFormat();
                // selectedFormat is set in the same listener call as selectedRate and
                // pkrAmountDollar, so once it is non-empty both rates are present.
                if (isSelectedFormat != null && !isSelectedFormat.equals("")) {
                    Double dollarRate = ccModel.getDollarRate();
                    Double sel = ccModel.getSelectedRate();
                    String amount = s.toString();
                    if (!amount.equals("")) {
                        try {
                            // For example, a PKR rate of 280, a rate value of 1 and an amount of
                            // 10 give 2800. Text such as "." throws NumberFormatException, which
                            // is only logged, so the previous result stays.
                            Double result = ccModel.getPkrAmountDollar() / sel * Double.valueOf(amount);
                            sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(result));
                            result_amount.setText(new DecimalFormat("##.##").format(result) + " " + "PKR");
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows "0", but sendAmount keeps its last value; the continue
                // check still blocks posting an empty amount.
                if (s.length() == 0) {
                    ccModel.setPkrAmount("0");
                    result_amount.setText("0");
                }
            }
        });
    }

    /**
     * A failed rate fetch does nothing here, so the currency spinner keeps whatever it showed.
     */
    @Override
    public void onFailed() {

    }

    /**
     * Mutable holder for the currency state. All fields are null until the first currency
     * selection, and the amount watcher waits for selectedFormat before using the rates.
     */
    class CalculationModel {
        String pkrAmount;
        String selectedFormat;
        Double selectedRate;
        Double dollarRate;
        /**
         * Holds getPkrRate() of the selected currency; the conversions divide it by selectedRate.
         */
        Double pkrAmountDollar;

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

        public Double getSelectedRate() {
            return selectedRate;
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

        public Double getPkrAmountDollar() {
            return pkrAmountDollar;
        }

        public void setPkrAmountDollar(Double pkrAmountDollar) {
            this.pkrAmountDollar = pkrAmountDollar;
        }
    }
}
