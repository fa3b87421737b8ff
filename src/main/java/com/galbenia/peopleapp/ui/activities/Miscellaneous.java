/*
 * Runs a screen for filing a miscellaneous expense claim. It loads claim categories and currency
 * rates from the server, lets the user attach PDFs, gallery images or a camera photo, converts the
 * typed amount with the chosen rate, and posts the claim. Every AppJson reply comes back to
 * appJSONReceivedResponse keyed by call name, which fills the category spinner, the TAF trip panel
 * or the attachment list. Attachments upload one at a time: picked paths wait in two queues, and
 * each successful upload reply sends the next one. The currency spinner and the amount watcher
 * both write sendAmount through ccModel, and submit reads sendAmount, imagesListToSend,
 * categorytype and tripID.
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
import android.os.Bundle;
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
 * Acts as the AppJson delegate for the four calls this screen makes and as the CurrencyConverter
 * listener that delivers the rate list for the currency spinner.
 */
public class Miscellaneous extends Header implements AppJson.AppJSONDelegate, CurrencyConverter.CurrencyListener {
    private GPTextViewNoHtml attachment, selectTAF, continue_btn;
    private Spinner convert, categorymisc;
    /**
     * amountpkr holds the amount as typed in the selected currency; it is posted unchanged as
     * UserAmount, while its converted value goes out as claimAmount.
     */
    private GPEditText purpose, amountpkr;
    private GPTextViewNoHtml claim_amount_text;
    AppJson appJson;
    private LinearLayout code_box_trips;
    private ImageView close_trips;
    LoadMoreRecyclerView misc_recycler_itemview, trips_recycler;
    EditTextDatePickerExpenseClaim expense_date;
    public GovermentAdapter miscAdapter;
    public List<GovermentModel> miscImageList;
    private GPEditText date_edittext;
    private View overlay_trips;
    ProgressLoader pd;
    SessionManager sessionManager;
    /**
     * Holds the latest currency selection; the spinner listener writes it and the amount watcher
     * reads it, so it must exist before either is attached.
     */
    CalculationModel ccModel;
    private GPTextViewNoHtml result_amount;
    // permission variables
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Read once in onCreate and not refreshed afterwards, so the dialog and camera paths decide on
     * the values from screen creation, while onRequestPermissionsResult checks live values.
     */
    boolean hasPermissionCam, hasPermissionREAD, hasPermissionWRITE;
    /**
     * path is the local path of the file most recently passed to ImageService; the upload reply
     * pairs it with the server-side name in imageName for display.
     */
    String path = "", imageName = "";
    /**
     * Text of the chosen category, sent with both the claim and the trips request; it stays empty
     * until the server list has been loaded and an item selected.
     */
    String categorytype = "";
    int REQUEST_CODE_DOC = 1;
    String filePath = "";
    /**
     * Placeholder entry shown in the category spinner until the GETCATEGORIES reply replaces the
     * adapter.
     */
    private String[] lst_category = {"Select Category"};
    /**
     * Converted amount with a '.' decimal point, posted as claimAmount; it stays empty until a
     * currency selection or a keystroke has run the conversion.
     */
    private String sendAmount = "";
    /**
     * Server-side names of uploaded files, in upload order; joined with commas into claimImageName
     * on submit.
     */
    private ArrayList<String> imagesListToSend;
    TripsAdapter tripsAdapter;
    List<TripsModel> tripsList;
    String val = "";
    /**
     * count is the number of successful upload replies in the current batch and size the number of
     * files in it; when they match, both reset to 0 and one success toast is shown.
     */
    int count = 0;
    int size = 0;
    /**
     * TAF trip id sent as TAFID; 0 means no trip chosen. It is set from a trip list click and
     * reset to 0 on every category change.
     */
    int tripID = 0;
    /**
     * Pending image paths from the gallery picker; the head is removed right after it is passed to
     * ImageService.
     */
    List<String> strings = new ArrayList<>();
    /**
     * Pending PDF paths from the file picker, consumed the same way as the image queue.
     */
    List<String> stringspdf = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miscellaneous);
        // Created first so the currency callbacks and the amount watcher attached later always
        // find a model to read and write.
        ccModel = new CalculationModel();
        LeftMenuClick();
        showLeftMenuTitleBar("Miscellaneous");
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        result_amount = findViewById(R.id.result_amount);
        sessionManager = new SessionManager(this);
        // The logged-in user is rebuilt from the JSON stored in the session; its login key
        // authorises the rate requests below.
        UserModel userobject = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        CurrencyConverter currencyConverter = new CurrencyConverter();
        currencyConverter.setmContext(this);
        currencyConverter.setmCurrencyListener(this);
        String dateString = getDate();
        hasPermissionCam = PermissionUtils.hasPermission(this, "android.permission.CAMERA");
        hasPermissionWRITE = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        hasPermissionREAD = PermissionUtils.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        miscImageList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();
        tripsList = new ArrayList<>();
        appJson = new AppJson(this, this);
        purpose = findViewById(R.id.purpose);
        amountpkr = findViewById(R.id.amountpkr);
        attachment = findViewById(R.id.attachment);
        continue_btn = findViewById(R.id.continue_btn);
        misc_recycler_itemview = findViewById(R.id.misc_recycler_itemview);
        categorymisc = findViewById(R.id.category);
        convert = findViewById(R.id.convert);
        claim_amount_text = findViewById(R.id.claim_amount_text);
        date_edittext = findViewById(R.id.expence_date);
        selectTAF = findViewById(R.id.selectTAF);
        overlay_trips = findViewById(R.id.overlay_trips);
        code_box_trips = findViewById(R.id.code_box_trips);
        close_trips = findViewById(R.id.close_trips);
        trips_recycler = findViewById(R.id.trips_recycler);
        // Shows the placeholder list until the server categories arrive.
        SpinnerAdaper stringArrayAdapter = new SpinnerAdaper(this, R.layout.spinner_layout, lst_category);
        categorymisc.setAdapter(stringArrayAdapter);
        date_edittext.setText(dateString);
        // Wraps the date field in a picker; the field was filled with today's string first so the
        // first rate request has a date.
        expense_date = new EditTextDatePickerExpenseClaim(this, R.id.expence_date);
        // First rate request, for the date now in the field; the list comes back through
        // onHaveData or onCallApiForData.
        currencyConverter.buildService().call(userobject.getLoginkey().toString(), date_edittext.getText().toString());
        expense_date.setChangedListener(new EditTextDatePickerExpenseClaim.onDateChangedListener() {
            @Override
            public void ondateChanged() {
                // Rates are requested for the date in the field, so each date change reloads the
                // currency list and re-runs setCCFlow.
                currencyConverter.buildService().call(userobject.getLoginkey().toString(), date_edittext.getText().toString());
            }
        });
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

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

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TAF check applies only while the selector is visible (one of three
                // categories); a label still reading "Select TAF" means no trip was picked.
                if (selectTAF.getVisibility() == View.VISIBLE) {
                    if (selectTAF.getText().equals("Select TAF")) {
                        toast("Please select TAF");
                        return;
                    }
                }
                // Checks run in order and the first failure shows its toast and stops, so a claim
                // with several gaps reports only the first one.
                if (!FormValidation.getInstance().checkEmpty(purpose, "")) {
                    toast("Please enter description");
                    return;
                }
                if (!FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                    toast("Please enter amount");
                    return;
                }
                // miscImageList grows only on successful upload replies, so at least one file must
                // have been accepted by the server before submitting.
                if (miscImageList.size() == 0) {
                    toast("Attachment is required");
                } else {
                    // The trimmed description and raw amount are passed in; the converted amount,
                    // currency, category, attachments and trip are read from fields inside
                    // setUpMicsService.
                    setUpMicsService(purpose.getText().toString().trim(), amountpkr.getText().toString().trim());
                }
            }
        });

        // The adapter shares miscImageList, so notifyDataSetChanged in the upload reply shows each
        // newly uploaded file.
        miscAdapter = new GovermentAdapter(this, miscImageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        misc_recycler_itemview.setLayoutManager(linearLayoutManager);
        misc_recycler_itemview.setItemAnimator(new DefaultItemAnimator());
        misc_recycler_itemview.setAdapter(miscAdapter);

        pd = new ProgressLoader(this);
        // Categories are requested only after appJson and sessionManager exist; amountMethod then
        // attaches the watcher that needs ccModel.
        setUpCategories();
        amountMethod();
    }

    /**
     * Replaces the placeholder spinner with the category names from the server, read in array
     * order, and installs the listener that drives the TAF selector.
     */
    public void listcategories(JSONArray jsonArray) throws JSONException {
        final String[] spinnerArray2 = new String[jsonArray.length()];
        final HashMap<String, String> spinnerMap = new HashMap<String, String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            spinnerArray2[i] = jsonArray.getString(i);
        }
        SpinnerAdaper stringArrayAdapter = new SpinnerAdaper(this, R.layout.spinner_layout, spinnerArray2, 0);
        categorymisc.setAdapter(stringArrayAdapter);
        categorymisc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                categorytype = categorymisc.getSelectedItem().toString();
                if (categorymisc.getSelectedItem().equals("Day Care Claims")) {
                    claim_amount_text.setVisibility(View.GONE);
                } else {
                    claim_amount_text.setVisibility(View.GONE);
                }

                // Clearing the trip on every category change keeps a TAF picked under one category
                // from being posted with another.
                tripID = 0;
                selectTAF.setText("Select TAF");
                // Only these three category names show the TAF selector; for any other, the
                // selector is hidden and the continue check skips it.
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

    @Override
    public void onFailed() {
    }

    /**
     * Builds and posts the claim; the user is rebuilt from the session on each call. For example,
     * uploaded names ["a.jpg","b.pdf"] go out as claimImageName "a.jpg,b.pdf".
     */
    public void setUpMicsService(String purpose, String amountpkr) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("Key", userModel.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("claimPurpose", purpose);
        params.put("claimAmount", sendAmount);
        params.put("UserAmount", amountpkr);
        // The currency key stored by the last spinner selection, not the display text.
        params.put("currency", ccModel.getSelectedFormat());
        params.put("claimImageName", TextUtils.join(",", imagesListToSend));
        params.put("category", categorytype);
        params.put("SerialVerificationCode", "");
        // SerialVerificationCode and DataID are fixed values in every post from this screen.
        params.put("DataID", 0);
        params.put("ClaimDate", date_edittext.getText().toString());
        // 0 when no trip was chosen or the category does not use a TAF.
        params.put("TAFID", tripID);

        // The reply arrives in the POSTMISC case of appJSONReceivedResponse.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTMISC, params, true, true);
        Log.e("param_misc", "" + params);
    }

    /**
     * Requests the category names for this employee, sending key, id, expat flag and grade; the
     * reply goes to GETCATEGORIES and then listcategories.
     */
    public void setUpCategories() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("key", userModel.getLoginkey());
        params.put("EmployeeId", userModel.getEmployeeid());
        params.put("IsExpat", userModel.getIsExpat());
        params.put("GradeName", userModel.getGradename());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETCATEGORIES, params, true, true);
        Log.e("paramcategories", "" + params);

    }

    /**
     * Requests trips that can be claimed under the current categorytype; the reply opens the trip
     * panel in the CLAIMABLETRIPS case.
     */
    public void setUpTrips() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("key", userModel.getLoginkey());
        params.put("EmployeeID", userModel.getEmployeeid());
        params.put("category", categorytype);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.CLAIMABLETRIPS, params, true, false);
        Log.e("paramTrips", "" + params);
    }

    /**
     * Uploads a single file as a receipt of type "MCE". Callers send the next file only after the
     * previous reply, so path always refers to the file in flight.
     */
    public void ImageService(String imagePath) {
        if (imagePath.matches("")) {
            toast("Selected file not found");
            return;
        }
        // Stored before the request so the upload reply can pair the returned name with this local
        // path.
        path = imagePath;
        File myFile = new File(imagePath);
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("type", "MCE");
        try {
            // If the file cannot be opened, a toast is shown and no request is sent.
            params.put("generalexpensereciept", myFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Callers in the reply chain show the progress indicator before calling here, so it is
            // hidden again when no request will follow.
            pd.hideHud();
            toast("An attached file could not be opened");
            return;
        }
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeID", userModel.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);
        Log.e("imagename_param", "" + params);

    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        // Single callback for every call. Each case checks the first character before parsing; an
        // empty reply makes charAt throw, and the catch ends that case with only a stack trace.
        switch (callName) {
            case POSTMISC:
                Log.e("post_resp", "" + response);
                try {
                    if (response.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(response);
                        // The claim reply uses a lowercase "status" read as an int; 200 shows the
                        // server message and closes the screen, anything else shows the message
                        // and keeps the form.
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));
                        }
                    } else {
                        toastFailure(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + response);
                pd.hideHud();
                try {
                    if (response.trim().charAt(0) == '{') {
                        // A reply of exactly "{}" counts as no record rather than an uploaded
                        // file.
                        if (response.trim().charAt(1) != '}') {
                            JSONObject object = new JSONObject(response);
                            // The server's "name" is the identifier later sent in claimImageName;
                            // GovermentModel pairs it with the local path for the list.
                            imageName = String.valueOf(object.get("name"));
                            GovermentModel goverment = new GovermentModel(imageName, path);
                            miscImageList.add(goverment);
                            miscAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);
                            // Set again after every upload; the listener changes only
                            // imagesListToSend, so the displayed miscImageList is left as it is.
                            miscAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            // Continues the batch: each reply sends at most one queued image and
                            // then at most one queued PDF, removing each head after it is sent.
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
                            // Example: three PDFs are accepted, so size is 3; the first is sent
                            // from onActivityResult, replies one and two send the others, and
                            // reply three finds count equal to 3 and shows the toast.
                            count++;
                            if (size == count) {
                                size = 0;
                                count = 0;
                                toast("Attachment(s) uploaded sucessfully");
                            }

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

            case GETCATEGORIES:
                Log.e("categoriesResponse", response);
                try {
                    // Categories come back as a top-level JSON array; "[]" shows "No record
                    // found".
                    if (response.trim().charAt(0) == '[') {
                        if (response.trim().charAt(1) != ']') {
                            JSONArray objArr = new JSONArray(response);
                            listcategories(objArr);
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

            case CLAIMABLETRIPS:
                MyLog.e("resTrips", response);
                try {
                    if (response.trim().charAt(0) == '{') {
                        if (response.trim().charAt(1) != '}') {
                            JSONObject jsnObj = new JSONObject(response);
                            // The trips reply uses "Status" compared as a string and "Msg", unlike
                            // the claim reply's "status" and "msg". Any reply that does not start
                            // with "{", or is exactly "{}", shows no message.
                            if (jsnObj.optString("Status").equals("200")) {
                                // The panel opens first; clearing the list stops repeated opens
                                // from stacking duplicate trips.
                                slideUp(code_box_trips, overlay_trips);
                                tripsList.clear();
                                JSONArray jsonArray = jsnObj.optJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    TripsModel tripsModel = new TripsModel();
                                    tripsModel.setTafID(jsonObject.getInt("TafID"));
                                    tripsModel.setTafLocation(jsonObject.getString("Location"));
                                    tripsModel.setStartdate(jsonObject.getString("StartDate"));
                                    tripsModel.setEnddate(jsonObject.getString("EndDate"));
                                    tripsList.add(tripsModel);
                                }
                                // A new adapter is built on each reply and is given the currently
                                // chosen tripID.
                                tripsAdapter = new TripsAdapter(this, tripsList, tripID);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                trips_recycler.setLayoutManager(linearLayoutManager);
                                trips_recycler.setItemAnimator(new DefaultItemAnimator());
                                trips_recycler.setAdapter(tripsAdapter);
                                tripsAdapter.setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The clicked view's tag is cast to an int and used as the
                                        // row's index into tripsList.
                                        int position = (int) v.getTag();
                                        tripID = tripsList.get(position).getTafID();
                                        slideDown(code_box_trips, overlay_trips);
                                        // Changing the label away from "Select TAF" is what lets
                                        // the continue check pass.
                                        selectTAF.setText("TAF ID: " + tripID);
                                    }
                                });
                            } else {
                                toastFailure(jsnObj.optString("Msg"));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName callName) {
        toastFailure(error);
    }

    /**
     * Offers three attachment sources. The picker request codes double as permission request
     * codes, so onRequestPermissionsResult can reopen the same picker once access is granted.
     */
    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {"Choose File", "Choose Image", "Capture Image"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                // Permission is requested only when neither flag was true at
                                // creation; otherwise the picker opens directly.
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(Miscellaneous.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1024);
                                } else {
                                    Intent intent = new Intent(Miscellaneous.this, NormalFilePickActivity.class);
                                    // Up to 9 files, with the "pdf" suffix limiting the list to
                                    // PDFs.
                                    intent.putExtra("MaxNumber", 9);
                                    intent.putExtra("isNeedFolderList", true);
                                    intent.putExtra("Suffix", new String[]{"pdf"});
                                    startActivityForResult(intent, 1024);
                                }
                                break;
                            case 1:
                                dialog.dismiss();
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(Miscellaneous.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 256);
                                } else {
                                    Intent i = new Intent(Miscellaneous.this, ImagePickActivity.class);
                                    i.putExtra("IsNeedCamera", false);
                                    i.putExtra("isNeedFolderList", true);
                                    i.putExtra("MaxNumber", 9);
                                    startActivityForResult(i, 256);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder sb = new StringBuilder();
                    for (NormalFile file : list) {
                        String path = file.getPath();
                        sb.append(path + "\n");
                        Log.e("#file path", path);
                        // Files for which getFileSize returns more than 2 are skipped with a toast
                        // while the remaining files in the pick are still queued.
                        if (getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                            continue;
                        }
                        stringspdf.add(path);
                    }
                    // When every picked file was skipped, no upload starts and size keeps its
                    // previous value.
                    if (stringspdf.size() == 0) {
                        return;
                    }
                    size = stringspdf.size();
                    ImageService(stringspdf.get(0));
                    stringspdf.remove(0);
                }
                break;
            case 256:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder sb = new StringBuilder();
                    for (ImageFile file : list) {
                        String path = file.getPath();
                        sb.append(path + "\n");
                        Log.e("#image path", path);
                        if (getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                            continue;
                        }
                        strings.add(path);
                    }
                    if (strings.size() == 0) {
                        return;
                    }
                    size = strings.size();
                    ImageService(strings.get(0));
                    strings.remove(0);
                }
                break;
        }
    }

    /**
     * Captures a photo, scales it so its longer side is 960 px, saves the result to the gallery
     * and uploads it through its file path.
     */
    private void takePhotoFromCamera() {
        if (!hasPermissionCam && !hasPermissionWRITE) {
            PermissionUtils.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 257);
        } else {
            new PickerBuilder(this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {
                            Bitmap bm = null;
                            try {
                                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bm == null) {
                                toastFailure("Unable to read the captured image");
                                return;
                            }
                            Log.e("***AAA2: ", String.valueOf(imageUri));
                            int w = bm.getWidth();
                            int h = bm.getHeight();
                            int nH = 960;
                            int nW = 960;
                            // Integer math keeps the aspect ratio: 4000x3000 becomes 960x720,
                            // 3000x4000 becomes 720x960, and a square goes through the else branch
                            // as 960x960. Smaller photos are enlarged the same way, 480x360 to
                            // 960x720.
                            if (w > h) {
                                nH = h * nW / w;
                            } else {
                                nW = w * nH / h;
                            }
                            Bitmap scaleImage = Bitmap.createScaledBitmap(bm, nW, nH, false);
                            // ImageService takes a file path, so the scaled bitmap is first
                            // written to the gallery to obtain one.
                            Uri tempUri = getImageUri(Miscellaneous.this, scaleImage);
                            if (tempUri == null) {
                                toast("Unable to save the picture");
                                return;
                            }
                            path = getRealPathFromURI(Miscellaneous.this, tempUri);
                            // A camera capture is a batch of one, so its single successful reply
                            // completes the batch and shows the toast.
                            size = 1;
                            ImageService(path);
                        }
                    })
                    .withTimeStamp(false)
                    .setCropScreenColor(Color.parseColor("#000000"))
                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                        @Override
                        public void onPermissionRefused() {

                        }
                    })
                    .start();
        }
    }

    /**
     * Saves the bitmap as a new gallery image titled "IMG_" plus the current time; returns null
     * when MediaStore.Images.Media.insertImage returns null, which the callers report with a
     * toast.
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
     * Turns a gallery content Uri into a file path by reading the DATA column of its first row;
     * managedQuery leaves the cursor's lifecycle to the activity.
     */
    public static String getRealPathFromURI(Activity context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 257: {
                boolean isCameraPermissionON = PermissionUtils.hasPermission(Miscellaneous.this, "android.permission.CAMERA");
                boolean isWritePermissionON = PermissionUtils.hasPermission(Miscellaneous.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (isCameraPermissionON && isWritePermissionON) {
                    // takePhoto runs the same capture pipeline as takePhotoFromCamera but without
                    // its permission check, which was just passed.
                    takePhoto();
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // A grant here asks for camera and storage with code 1, whose result takes the
                // default branch.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;

            case 256: {
                boolean isCameraPermissionON = PermissionUtils.hasPermission(Miscellaneous.this, "android.permission.CAMERA");
                boolean isWritePermissionON = PermissionUtils.hasPermission(Miscellaneous.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (isCameraPermissionON && isWritePermissionON) {
                    // Reopens the image picker; unlike the dialog path it passes no folder-list
                    // extra.
                    Intent i = new Intent(Miscellaneous.this, ImagePickActivity.class);
                    i.putExtra("IsNeedCamera", false);
                    i.putExtra("MaxNumber", 9);
                    startActivityForResult(i, 256);
                }
                break;
            }

            case 1024: {

                boolean isCameraPermissionON = PermissionUtils.hasPermission(Miscellaneous.this, "android.permission.CAMERA");
                boolean isWritePermissionON = PermissionUtils.hasPermission(Miscellaneous.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (isCameraPermissionON && isWritePermissionON) {
                    Intent intent = new Intent(Miscellaneous.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 9);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onHaveData(List<CCalculator> cCalculatorList) {
        setCCFlow(cCalculatorList);
    }

    @Override
    public void onCallApiForData(List<CCalculator> cCalculatorList) {
        setCCFlow(cCalculatorList);
    }

    /**
     * Fills the currency spinner with the rate list. Each selection stores the chosen item's
     * value, key and PKR rate in ccModel and recomputes the converted amount when the amount field
     * is not empty.
     */
    private void setCCFlow(List<CCalculator> cCalculatorList) {
        SpinnerListAdaper dataAdapter = new SpinnerListAdaper(Miscellaneous.this, R.layout.spinner_layout, cCalculatorList, R.drawable.amount);
        convert.setAdapter(dataAdapter);
        convert.setAdapter(dataAdapter);
        convert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CCalculator ccCurrency = (CCalculator) adapterView.getAdapter().getItem(i);
                ccModel.setSelectedRate(ccCurrency.getValue());
                ccModel.setSelectedFormat(ccCurrency.getKey());
                ccModel.setPkrAmountDollar(ccCurrency.getPkrRate());
                Log.e("#cckey", "" + ccCurrency.getKey());
                Log.e("#ccvalue", "" + ccCurrency.getValue());
                // dollarRate is taken only from the first selection ever made; firstTime stays
                // true afterwards, including when a date change rebuilds the spinner.
                if (!firstTime) {
                    ccModel.setDollarRate(ccCurrency.getValue());
                    firstTime = true;
                }
                Double doubleDollar = ccModel.getDollarRate();
                Double doublePkr = ccModel.getSelectedRate();
                String strPKRAmount = amountpkr.getText().toString();

                if (!strPKRAmount.equals("")) {
                    Double amountDollar;
                    try {
                        amountDollar = Double.valueOf(strPKRAmount);
                    } catch (NumberFormatException e) {
                        // Unparseable text such as "." leaves sendAmount and the label at their
                        // previous values.
                        return;
                    }
                    // Converted amount = PKR rate / selected value x typed amount. Example: PKR
                    // rate 280, value 1, amount 12.5 gives 3500, shown as "PKR 3500".
                    Double pkrToDollar = ccCurrency.getPkrRate() / doublePkr;
                    Double finalDollars = pkrToDollar * amountDollar;

                    // "##.##" keeps at most two decimals and drops trailing zeros, so 2800.0
                    // becomes "2800" and 3.14159 becomes "3.14". sendAmount uses a '.' decimal
                    // point on every locale and is the converted value sent as
                    // claimAmount, while the raw input goes out as UserAmount.
                    sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(finalDollars));
                    // The label formats with the default locale, so it may show a different
                    // decimal separator than sendAmount.
                    result_amount.setText("PKR " + new DecimalFormat("##.##").format(finalDollars));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Becomes true after the first currency selection and gates the one-time dollarRate capture.
     */
    boolean firstTime = false;
    boolean secondtime = false;

    /**
     * Attaches the watcher that recomputes the converted amount on every edit of the amount field.
     */
    private void amountMethod() {
        amountpkr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String y = ccModel.getSelectedFormat();
                // no conversion until a currency has been selected
                if (y != null && !y.equals("")) {
                    Double doubleDollar = ccModel.getDollarRate();
                    Double doublePkr = ccModel.getSelectedRate();
                    String strPKRAmount = s.toString();
                    if (!strPKRAmount.equals("")) {
                        Double amountDollar;
                        try {
                            // A partial entry such as "-" or "." fails to parse and leaves the
                            // previous result shown.
                            amountDollar = Double.valueOf(strPKRAmount);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Uses the PKR rate stored by the last spinner selection, so typing and
                        // switching currency apply the same formula and give the same result.
                        Double pkrToDollar = ccModel.getPkrAmountDollar() / doublePkr;
                        Double finalDollars = pkrToDollar * amountDollar;

                        sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(finalDollars));
                        result_amount.setText("PKR " + new DecimalFormat("##.##").format(finalDollars));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A cleared field shows "0"; onTextChanged skips empty text, so this is the only
                // place the label is reset.
                if (s.length() == 0) {
                    ccModel.setPkrAmount("0");
                    result_amount.setText("0");
                }
            }
        });
    }

    //CC calculation class
    class CalculationModel {
        String pkrAmount;
        /**
         * Key of the chosen currency, posted as "currency"; null until the first selection, which
         * keeps the amount watcher from converting.
         */
        String selectedFormat;
        /**
         * selectedRate is the chosen item's value, dollarRate the value from the first selection,
         * and pkrAmountDollar the chosen item's PKR rate used as the conversion numerator.
         */
        Double selectedRate, dollarRate, pkrAmountDollar;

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
    /**
     * Reached from the permission result for code 257 once both permissions are granted.
     */
    private void takePhoto() {
        new PickerBuilder(this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        Bitmap bm = null;
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bm == null) {
                            toastFailure("Unable to read the captured image");
                            return;
                        }
                        Log.e("***AAA2: ", String.valueOf(imageUri));
                        int w = bm.getWidth();
                        int h = bm.getHeight();
                        int nH = 960;
                        int nW = 960;
                        if (w > h) {
                            nH = h * nW / w;
                        } else {
                            nW = w * nH / h;
                        }
                        Bitmap scaleImage = Bitmap.createScaledBitmap(bm, nW, nH, false);
                        Uri tempUri = getImageUri(Miscellaneous.this, scaleImage);
                        if (tempUri == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        // The gallery path of the scaled copy is what gets uploaded and later
                        // shown beside the server name.
                        path = getRealPathFromURI(Miscellaneous.this, tempUri);
                        size = 1;
                        ImageService(path);
                    }
                })
                .withTimeStamp(false)
                .setCropScreenColor(Color.parseColor("#000000"))
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {

                    }
                })
                .start();

    }
}
