/*
 * Lets a user reopen a saved government-expense claim, change its fields, currency and
 * attachments, and post it again. onCreate asks for the category list. That reply fills the
 * category spinner and, a second later, fetches the saved claim named by the DataID extra, which
 * fills the form and the attachment list. A currency converter supplies rates for the chosen date
 * to the convert spinner, and both that spinner and the amount field turn the typed amount into a
 * PKR figure kept in sendAmount. Picked or captured files upload one at a time through
 * ImageService, each reply starting the next, and submit posts every field with the uploaded
 * names.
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
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.GovermentAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.adapter.SpinnerListAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.CCalculator;
import com.galbenia.peopleapp.models.GovermentModel;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a screen, the class is the delegate for server replies and for rate lists, so
 * every asynchronous result lands in its own methods and updates its fields directly.
 */
public class EditableClaimGovtExpense extends Header implements AppJson.AppJSONDelegate,CurrencyConverter.CurrencyListener {

    /**
     * convert lists CCalculator entries from the currency converter; getIndexModel casts its items
     * to that type, so it must hold nothing else.
     */
    private Spinner select_category,convert;
    GPEditText claim_details, gov_noofpeople, amountpkr,approval_no;
    private GPTextViewNoHtml attachment, reason, result_amount, submit;
    GPTextViewNoHtml imageTV;
    CheckBox checkBox;
    public SessionManager sessionManager;
    /**
     * path is the file most recently handed to ImageService, and the upload reply pairs it with
     * the returned name, so only one upload may be in flight at a time. imageName holds that
     * returned name.
     */
    String path = "", imageName = "";
    boolean ischecked = false;
    public List<GovermentModel> govermentModelList;
    public RecyclerView goverment_images_recyclerview;
    public GovermentAdapter govermentAdapter;
    public AppJson appJson;
    /**
     * amount, claimDetail and noOfPeople are filled by getStrings just before submit, while
     * categorytype follows the category spinner's selection.
     */
    private String amount,categorytype,claimDetail,noOfPeople,encodedPic,category;
    String images;
    /**
     * Server-side names of the attachments on the claim, both those loaded with the saved claim
     * and those uploaded here; submit sends them joined by commas.
     */
    private ArrayList<String> imagesListToSend;
    boolean hasPermissionCam, hasPermissionREAD, hasPermissionWRITE;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    ProgressLoader pd;
    int REQUEST_CODE_DOC = 1;
    String filePath = "";
    /**
     * Typed amount converted to PKR and posted as claimAmount. It is formatted with US symbols so
     * the decimal separator is a dot, and it stays empty until a currency and an amount are both
     * set.
     */
    private String sendAmount = "";
    String val = "";
    /**
     * size is how many uploads the current pick started with and count how many have succeeded;
     * when they meet, both reset and a success toast shows. Example: picking three images gives
     * size 3, and the third upload reply makes count 3.
     */
    int count = 0, size = 0;
    /**
     * Approval number from the saved claim; optString leaves it empty when the reply has none. The
     * category listener copies it into approval_no on each selection.
     */
    private String approvalNo="";
    EditTextDatePickerExpenseClaim expense_date;
    GPEditText date_edittext;
    /**
     * Shared by the currency spinner listener and the amount watcher, so either can recompute the
     * PKR figure from the latest stored rate.
     */
    CalculationModel ccModel;
    /**
     * Saved currency key held back when the claim arrives before the rate list; setCCFlow selects
     * it and then clears it.
     */
    private String pendingCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the first rate request reads date_edittext, and the category
        // request goes out only after the attachment adapter exists, so the delayed claim fetch
        // finds the list ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_claim_govt_expense);

        ccModel=new CalculationModel();
        showTitleBar("Claim Government Expense");

        Gson gson = new Gson();
        final Type userType = new TypeToken<UserModel>() {
        }.getType();

        result_amount = findViewById(R.id.result_amount);

        sessionManager = new SessionManager(EditableClaimGovtExpense.this);
        // The logged-in user is read back from JSON stored in the session; its login key signs
        // every request, so that entry must exist before this screen opens.
        final UserModel usermodel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        CurrencyConverter currencyConverter=new CurrencyConverter();
        currencyConverter.setmContext(EditableClaimGovtExpense.this);
        currencyConverter.setmCurrencyListener(EditableClaimGovtExpense.this);
        // Today's date from getDate seeds the expense date field, and that text is the date the
        // first rate request asks for.
        final String currrentDate = getDate();
        // Every server request goes through this AppJson, which reports back to
        // appJSONReceivedResponse or appJSONReceivedFailure along with the call name used.
        appJson = new AppJson(EditableClaimGovtExpense.this, EditableClaimGovtExpense.this);
        sessionManager = new SessionManager(EditableClaimGovtExpense.this);
        hasPermissionCam = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.CAMERA);
        hasPermissionWRITE = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasPermissionREAD = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.READ_EXTERNAL_STORAGE);

        govermentModelList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();

        select_category = findViewById(R.id.select_category);
        attachment = findViewById(R.id.attachment);
        imageTV = new GPTextViewNoHtml(this);
        goverment_images_recyclerview = (RecyclerView) findViewById(R.id.goverment_image_recyclerview);
        submit = findViewById(R.id.gov_summit_btn);
        claim_details = findViewById(R.id.claim_details);
        gov_noofpeople = findViewById(R.id.gov_noofpeople);
        amountpkr = findViewById(R.id.amountpkr);
        checkBox = findViewById(R.id.checkBox);
        convert=findViewById(R.id.convert);
        reason = findViewById(R.id.reason);
        date_edittext=findViewById(R.id.expence_date);
        approval_no=findViewById(R.id.approval_no);
        date_edittext.setText(currrentDate);
        expense_date=new EditTextDatePickerExpenseClaim(EditableClaimGovtExpense.this,R.id.expence_date);
        // Rates are requested for the date shown; the reply comes back through onHaveData or
        // onCallApiForData, and both of them fill the convert spinner.
        currencyConverter.buildService().call(usermodel.getLoginkey().toString(),date_edittext.getText().toString());

        expense_date=new EditTextDatePickerExpenseClaim(EditableClaimGovtExpense.this,R.id.expence_date);
        // Each date change asks for rates again so the currency list matches the expense date, and
        // every reply rebuilds the convert spinner.
        expense_date.setChangedListener(new EditTextDatePickerExpenseClaim.onDateChangedListener() {
            @Override
            public void ondateChanged() {
                currencyConverter.buildService().call(usermodel.getLoginkey().toString(),date_edittext.getText().toString());
            }
        });


        attachment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in form order and stop at the first empty field, so each tap shows at
                // most one toast.
                if (!FormValidation.getInstance().checkEmpty(claim_details, "")) {
                    toast("Please enter name of individual, desgnation & organization");
                } else if (!FormValidation.getInstance().checkEmpty(gov_noofpeople, "")) {
                    toast("Please enter no of peoples");
                } else if (!FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                    toast("Please enter amount");
                } else {
                    // At least one attachment is required; the list counts both the attachments
                    // loaded with the claim and the new uploads.
                    if (govermentModelList.size() == 0) {
                        toast("Attachment is required");
                    } else {
                        // Text is copied into fields only here, after validation, so the posted
                        // values are the ones just checked.
                        getStrings();
                        setupGovtExpenseServiceMethod(categorytype, claimDetail, noOfPeople, amount);
                    }
                }

            }
        });
        // The adapter gets the same list object, so later adds to govermentModelList show up after
        // notifyDataSetChanged.
        govermentAdapter = new GovermentAdapter(EditableClaimGovtExpense.this, govermentModelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        goverment_images_recyclerview.setLayoutManager(mLayoutManager);
        goverment_images_recyclerview.setItemAnimator(new DefaultItemAnimator());
        goverment_images_recyclerview.setAdapter(govermentAdapter);
        // Starts the load chain: categories first, then the saved claim after the category reply.
        setupServiceMethod();

        // Attaches the watcher that converts the amount as it is typed.
        amountMethod();

        pd = new ProgressLoader(EditableClaimGovtExpense.this);
    }
    /**
     * Copies the three free-text fields into the fields that submit passes to
     * setupGovtExpenseServiceMethod.
     */
    public void getStrings()
    {
        claimDetail = claim_details.getText().toString();
        noOfPeople = gov_noofpeople.getText().toString();
        amount = amountpkr.getText().toString();
    }

    /**
     * Fetches the saved claim by the DataID extra that opened this screen, so the screen must be
     * started with that extra. The reply is handled under GETGOVERNMENTEXPENSE.
     */
    private void setUpGovtExpService()
    {
        RequestParams requestParams = new RequestParams();

        Gson gson = new Gson();
        final Type userType = new TypeToken<UserModel>() {
        }.getType();

        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        requestParams.put("Key",userModel.getLoginkey());
        requestParams.put("DataID",getIntent().getExtras().getString("DataID"));
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETGOVERNMENTEXPENSE,requestParams,true,true);
        Log.e("govtparam",""+requestParams);
    }

    /**
     * Posts the edited claim. claimDetail, numOfPeople and amount come from getStrings.
     * claimAmount is the converted sendAmount, UserAmount is the amount as typed, and currency is
     * the key of the selected rate. Example: typing 10 with rates that give 2800 posts UserAmount
     * 10 and claimAmount 2800.
     */
    private void setupGovtExpenseServiceMethod(String categorytype, String claimDetail, String numOfPeople, String amount) {

        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        final Type userType = new TypeToken<UserModel>() {
        }.getType();

        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        requestParams.put("key", userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("category", categorytype);
        requestParams.put("claimDetail", claimDetail);
        requestParams.put("numOfPeople", numOfPeople);
        requestParams.put("claimAmount", sendAmount);
        requestParams.put("UserAmount", amount);
        requestParams.put("currency",ccModel.getSelectedFormat());
        // Names are joined with commas, so [a.jpg, b.pdf] becomes a.jpg,b.pdf, and an empty list
        // gives an empty string.
        requestParams.put("claimImages", TextUtils.join(",", imagesListToSend));
        requestParams.put("SerialVerificationCode","");
        requestParams.put("ip","0.0.0.0");
        // DataID ties the post to the claim being edited, the same id used to load it.
        requestParams.put("DataID",getIntent().getExtras().getString("DataID"));
        requestParams.put("ClaimDate",date_edittext.getText().toString());
        requestParams.put("ApprovalNumber",approval_no.getText().toString());

        Log.e("claim",""+requestParams);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTGOVERMENTEXPENSE, requestParams, true, false);

        Log.e("post_param", "" + requestParams);
    }

    /**
     * An empty path or a file that cannot be opened stops here with a toast. The file is
     * uploaded as type "GE" under the key "generalexpensereciept".
     */
    public void ImageService(final String path) {

        if (path.matches("")) {
            toast("Selected file not found");
            return;
        }
        // The upload reply handler reads this field, not an argument, when it builds the
        // attachment row.
        this.path = path;

        File file = new File(path);

        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {}.getType();

        final UserModel usermodel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("type", "GE");
        try {
            // A missing file throws here; the loader shown by the upload queue is hidden so it
            // does not stay on screen, and no request is sent.
            requestParams.put("generalexpensereciept", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pd.hideHud();
            toast("An attached file could not be opened");
            return;
        }
        requestParams.put("Key",usermodel.getLoginkey());
        requestParams.put("EmployeeID",usermodel.getEmployeeid());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, requestParams, true, true);
        Log.e("imagename_param", "" + requestParams);
    }

    /**
     * Returns the position of the first item whose text equals myString ignoring case, or 0 when
     * none does, so an unknown saved category falls back to the first entry. Example: items
     * [Travel, Meals] searched for "meals" give 1.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;

            }
        }

        return 0;
    }

    /**
     * Same search over CCalculator items by key. An empty spinner or an unknown key gives 0, which
     * is why the caller checks getCount for the empty case.
     */
    private int getIndexModel(Spinner spinner, String key)
    {
        for (int i=0;i<spinner.getCount();i++){
            if (((CCalculator)spinner.getItemAtPosition(i)).getKey().equalsIgnoreCase(key)){
                return i;

            }
        }

        return 0;
    }

    /**
     * Requests the category list with the login key; the reply is handled under
     * GETGOVERMENTEXPENSECATEGORIES.
     */
    private void setupServiceMethod()
    {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        final Type userType = new TypeToken<UserModel>() {
        }.getType();

        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        requestParams.put("Key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETGOVERMENTEXPENSECATEGORIES, requestParams, true, true);

    }

    /**
     * Turns the JSON array of category names into a String array for the spinner, with getString
     * converting each element to text. The listener then keeps categorytype in step with the
     * selection.
     */
    public void setUpInternal(JSONArray familyTypeResponsearray) throws JSONException {
        String[] driver_snameArray = new String[familyTypeResponsearray.length()];

        for (int i = 0; i < familyTypeResponsearray.length(); i++) {
            driver_snameArray[i] = familyTypeResponsearray.getString(i);
        }

        SpinnerAdaper dataAdapter2 = new SpinnerAdaper(EditableClaimGovtExpense.this, R.layout.spinner_layout, driver_snameArray, R.drawable.sub_category);
        select_category.setAdapter(dataAdapter2);
        select_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The selected label becomes the category sent on submit.
                categorytype = select_category.getSelectedItem().toString();

                if (categorytype.toLowerCase().matches("gifts and hospitality"))
                {
                    approval_no.setVisibility(View.VISIBLE);
                    approval_no.setText(approvalNo);
                }
                else
                {
                    approval_no.setVisibility(View.VISIBLE);
                    approval_no.setText(approvalNo);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public void appJSONReceivedResponse(String responseString, AppJson.JSONCallName appJSONCallName) {
        MyLog.d("getgovermentcategery", responseString + "");
        // Each case checks the first characters of the trimmed reply to tell a JSON body from a
        // plain message, and a plain message is shown as a failure toast.
        switch (appJSONCallName) {

            case GETGOVERMENTEXPENSECATEGORIES:
                try {
                    if (responseString.trim().startsWith("[")) {
                        // A reply whose second character is ']' is an empty array, so there are no
                        // categories to show.
                        if (responseString.trim().charAt(1) == ']') {
                            toastFailure("No record found");
                        } else {
                            JSONArray familyTypeResponseJsonarry = new JSONArray(responseString);
                            setUpInternal(familyTypeResponseJsonarry);
                        }
                    } else {
                        toastFailure(responseString);
                    }
                    // The saved claim is fetched only after the category response, so the category
                    // spinner already holds its items when getIndex matches the saved category.
                    // This also runs on error responses. The one-second delay gives the currency
                    // list time to arrive; if it has not, the saved currency is kept in
                    // pendingCurrency and selected when setCCFlow fills the spinner.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpGovtExpService();
                        }
                    }, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GETGOVERNMENTEXPENSE:
                Log.e("...govtexp", "" + responseString);
                try {
                    // A body starting with '{' is the claim and '{}' means no record. An empty
                    // reply makes charAt throw, and the catch below takes it.
                    if (responseString.trim().charAt(0) == '{') {
                        if (responseString.trim().charAt(1) == '}') {
                            toastFailure("No record found");
                        } else {
                            JSONObject object=new JSONObject(responseString);
                            // getString throws on any missing key, and the catch then ends the
                            // filling, leaving the remaining fields as they were.
                            date_edittext.setText(object.getString("ClaimDate"));
                            select_category.setSelection(getIndex(select_category,object.getString("Category")));
                            claim_details.setText(object.getString("ClaimDetail").toString());
                            gov_noofpeople.setText(object.getString("NumOfPeople"));
                            amountpkr.setText(String.valueOf(setDecimalFormatedAmt(object.getString("UserAmount"))));
                            approvalNo=object.optString("ApprovalNumber");
                            // If rates have not arrived yet, convert is empty and the selection
                            // has nothing to point at, so the key is kept in pendingCurrency
                            // instead.
                            convert.setSelection(getIndexModel(convert,object.getString("Currency")));
                            if (convert.getCount()==0)
                            {
                                pendingCurrency=object.getString("Currency");
                            }
                            // The saved PKR total is shown until the spinner listener or the
                            // amount watcher computes a new one.
                            result_amount.setText("PKR "+String.valueOf(setDecimalFormatedAmt(object.getString("ClaimAmount")) ));
                            reason.setText(object.getString("ApproverComments"));

                            JSONArray array=object.getJSONArray("ClaimAttachments");
                            for (int i=0;i<array.length();i++)
                            {
                                JSONObject object1=array.getJSONObject(i);
                                // Each saved attachment keeps its name, URL and image code, and
                                // its name also goes into imagesListToSend so a resubmit keeps it
                                // unless it is removed.
                                GovermentModel modelp1=new GovermentModel(object1.getString("Name"),object1.getString("Url"),object1.getString("ImageCode"));
                                modelp1.setCode(object1.getString("ImageCode"));
                                govermentModelList.add(modelp1);
                                imagesListToSend.add(object1.getString("Name"));
                            }
                            govermentAdapter.notifyDataSetChanged();
                            // A click in the adapter removes the value held in
                            // ApiConstants.imageList from both the shown list and the names to
                            // send.
                            govermentAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (govermentModelList.contains(ApiConstants.imageList)) {
                                        govermentModelList.remove(ApiConstants.imageList);
                                    }
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                        }
                    } else {
                        toastFailure(responseString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case POSTGOVERMENTEXPENSE:
                Log.e("*postGovermentExpence: ",""+responseString);
                try {
                    // Only a JSON body with status 200 closes the screen; any other status shows
                    // its msg and keeps the form open for another try.
                    if (responseString.trim().startsWith("{")) {
                        JSONObject jsonObject=new JSONObject(responseString);
                        if (jsonObject.getInt("status")==200)
                        {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        }
                        else
                        {
                            toastFailure(jsonObject.getString("msg"));
                        }
                    } else {
                        toastFailure(responseString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + responseString);
                // The loader is hidden on every upload reply, then shown again below if another
                // file is queued.
                pd.hideHud();

                try {
                    if (responseString.trim().charAt(0) == '{') {
                        if (responseString.trim().charAt(1) == '}') {
                            toastFailure("No record found");
                        } else {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // The server's name for the file is what gets sent with the claim; it
                            // is paired with the local path in the new row.
                            imageName = String.valueOf(jsonObject.get("name"));
                            GovermentModel model = new GovermentModel(imageName,
                                    path);
                            govermentModelList.add(model);

                            govermentAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);

                            // Replaces the adapter's click listener; this one drops the value in
                            // ApiConstants.imageList from imagesListToSend.
                            govermentAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });

                            // The next queued path starts only after this reply, keeping uploads
                            // one at a time so path still matches each reply. Images come from
                            // strings and PDFs from stringspdf.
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
                            // Counted only on a successful reply; when an upload fails, no further
                            // upload starts and count stays below size.
                            count++;
                            if (size == count) {
                                size = 0;
                                count = 0;
                                toast("Attachment(s) uploaded sucessfully");
                            }
                        }

                    } else {
                        toastFailure(responseString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
    @Override
    public void appJSONReceivedFailure(byte[] responseBody, String errorString, AppJson.JSONCallName appJSONCallName) {
        // Any failed call, whatever its name, shows the error text as a failure toast.
        toastFailure(errorString);
    }

    /**
     * Item positions map to actions: 0 opens the PDF picker under request code 1024, 1 the image
     * picker under 256, and 2 the camera. The same codes are used for the permission requests, so
     * onRequestPermissionsResult can reopen the matching picker.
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
                            case 0:
                                dialog.dismiss();


                                // A permission request is made only when neither camera nor write
                                // permission was held when the screen opened, as read in onCreate.
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(EditableClaimGovtExpense.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
                                } else {
                                    Intent intent = new Intent(EditableClaimGovtExpense.this, NormalFilePickActivity.class);
                                    // Up to nine PDF files can be chosen at once, and the results
                                    // return to onActivityResult under 1024.
                                    intent.putExtra("MaxNumber", 9);
                                    intent.putExtra("isNeedFolderList", true);
                                    intent.putExtra("Suffix", new String[]{"pdf"});
                                    startActivityForResult(intent, 1024);
                                }
                                break;

                            case 1:
                                dialog.dismiss();

                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(EditableClaimGovtExpense.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                                } else {
                                    Intent intent1 = new Intent(EditableClaimGovtExpense.this, ImagePickActivity.class);
                                    intent1.putExtra("IsNeedCamera", false);
                                    intent1.putExtra("MaxNumber", 9);
                                    startActivityForResult(intent1, 256);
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
     * Paths picked but not yet uploaded; each upload reply takes the next one from the front.
     */
    List<String> strings = new ArrayList<>();
    List<String> stringspdf = new ArrayList<>();
    /**
     * firstTime flips on the first currency selection, so dollarRate records the value of that
     * first choice.
     */
    boolean firstTime=false,secondtime=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the picker that was started: 256 for images, 1024 for PDFs.
        switch (requestCode) {
            case 256:

                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder sb = new StringBuilder();
                    for (ImageFile file : list) {
                        String path = file.getPath();
                        sb.append(path).append("\n");
                        Log.e("#image path", path);


                        // Files where getFileSize exceeds 2 are skipped with a toast and the rest
                        // are queued. Example: picking three images where one is too large queues
                        // two, and size becomes 2.
                        if (getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                        } else {
                            strings.add(path);
                        }
                    }

                    // Nothing is uploaded when every picked file was too large.
                    if (strings.size() == 0) {
                        return;
                    }
                    // size is taken before the first path leaves the queue, so it counts every
                    // upload in this batch.
                    size = strings.size();
                    ImageService(strings.get(0));
                    strings.remove(0);
                }

                break;
            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder sb = new StringBuilder();
                    for (NormalFile file : list) {
                        String path = file.getPath();
                        sb.append(path).append("\n");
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
                    ImageService(stringspdf.get(0));
                    stringspdf.remove(0);
                }
                break;
        }
    }

    private void takePhotoFromCamera() {

        if (!hasPermissionCam && !hasPermissionWRITE) {
            PermissionUtils.requestPermissions(EditableClaimGovtExpense.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
        } else {
            // The captured picture arrives as a URI. It is scaled so its longer side is 960
            // pixels, saved to the media store, and uploaded by its file path as a batch of one.
            new PickerBuilder(EditableClaimGovtExpense.this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri uri) {
                            Bitmap bitmap = null;

                            //get your bitmap here
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                toastFailure("Unable to read the captured image");
                                return;
                            }
                            Log.e("***AAA2: ", String.valueOf(uri));

                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int newHeight = 960;
                            int newWidth = 960;
                            // Aspect ratio is kept with integer math: 4000x3000 gives 960x720,
                            // 3000x4000 gives 720x960, and a square picture takes the else branch
                            // and becomes 960x960.
                            if (width > height)
                                newHeight = (height * newWidth / width);
                            else
                                newWidth = (width * newHeight / height);
                            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                            Uri uri2 = getImageUri(EditableClaimGovtExpense.this, bitmap);
                            if (uri2 == null) {
                                toast("Unable to save the picture");
                                return;
                            }
                            path = getRealPathFromURI(EditableClaimGovtExpense.this, uri2);
                            // A single capture is a batch of one, so its upload reply makes count
                            // equal size and shows the success toast.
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
     * Saves the bitmap to the media store titled IMG_ plus the current time, and returns the new
     * content URI, or null when the insert fails.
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
     * Resolves a media store URI to a file path by reading the DATA column of the first row;
     * ImageService needs a path because it uploads a File.
     */
    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Each code matches one used by showPictureDialog or takePhotoFromCamera, and the matching
        // action runs again once the permission is granted; other codes go to the base class.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // A grant for 123 leads on to a camera and write request under code 1, whose
                // result falls into the default branch.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Toast.makeText(EditableClaimGovtExpense.this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 1024: {
                boolean writeGranted = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // After a permission reply, the picker opens once write is granted; the camera is
                // not needed to pick a file. A denial does nothing.
                if (writeGranted) {

                    Intent intent = new Intent(EditableClaimGovtExpense.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 9);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);
                }
            }
            break;
            case 256: {
                // As for files, only write access is checked before the image picker reopens.
                boolean writeGranted = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (writeGranted) {

                    Intent intent = new Intent(EditableClaimGovtExpense.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxNumber", 9);
                    startActivityForResult(intent, 256);
                }
            }
            break;
            case 257: {
                // Capturing needs both camera and write access, because the picture is saved to
                // the media store before upload.
                boolean camGranted = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.CAMERA);
                boolean writeGranted = PermissionUtils.hasPermission(EditableClaimGovtExpense.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (camGranted && writeGranted) {
                    takePhoto();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Same capture flow as takePhotoFromCamera but without the permission check; it is called once
     * both permissions have just been granted.
     */
    private void takePhoto() {

        new PickerBuilder(EditableClaimGovtExpense.this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri uri) {
                        Bitmap bitmap = null;

                        //get your bitmap here
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            toastFailure("Unable to read the captured image");
                            return;
                        }
                        Log.e("***AAA2: ", String.valueOf(uri));

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int newHeight = 960;
                        int newWidth = 960;
                        // Same 960-pixel bound as the other capture path: 1920x1080 becomes
                        // 960x540.
                        if (width > height)
                            newHeight = (height * newWidth / width);
                        else
                            newWidth = (width * newHeight / height);
                        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                        Uri uri2 = getImageUri(EditableClaimGovtExpense.this, bitmap);
                        if (uri2 == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        path = getRealPathFromURI(EditableClaimGovtExpense.this, uri2);
                        size=1;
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

    @Override
    public void onFailed() {

    }

    /**
     * Both listener callbacks rebuild the currency spinner from the list they receive.
     */
    @Override
    public void onHaveData(List<CCalculator> cCalculators) {
        TEMPcc.addAll(cCalculators);
        setCCFlow(cCalculators);

    }
    List<CCalculator> TEMPcc=new ArrayList<>();
    @Override
    public void onCallApiForData(List<CCalculator> cCalculators) {
        TEMPcc.addAll(cCalculators);
        setCCFlow(cCalculators);
    }
    /**
     * Setting a new adapter replaces any earlier rate list, so the entries come from the most
     * recent rate reply.
     */
    private void setCCFlow(List<CCalculator> cCalculators)
    {
        SpinnerListAdaper dataAdapter2 = new SpinnerListAdaper(this, R.layout.spinner_layout, cCalculators, R.drawable.amount);
        convert.setAdapter(dataAdapter2);

        convert.setAdapter(dataAdapter2);
        // Cleared after use, so only the first list filled after the claim loads takes the saved
        // currency.
        if (pendingCurrency!=null)
        {
            convert.setSelection(getIndexModel(convert,pendingCurrency));
            pendingCurrency=null;
        }

        convert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry supplies three values: its value as the selected rate, its key
                // as the currency code sent on submit, and its PKR rate.
                CCalculator item=(CCalculator)parent.getAdapter().getItem(position);
                ccModel.setSelectedRate(item.getValue());
                ccModel.setSelectedFormat(item.getKey());
                ccModel.setPkrAmountDollar(item.getPkrRate());
                Log.e("#cckey",""+item.getKey());
                Log.e("#ccvalue",""+item.getValue());
                if (!firstTime)
                {
                    ccModel.setDollarRate(item.getValue());
                    firstTime=true;
                }
                Double selctedPKR=ccModel.getDollarRate();
                selctedPKR=ccModel.getSelectedRate();
                String newAmount=amountpkr.getText().toString();
                if (!newAmount.equals(""))
                {
                    selctedPKR=ccModel.getDollarRate();
                    selctedPKR=ccModel.getSelectedRate();
                    String amountStr=amountpkr.getText().toString();
                    Double amnt;
                    try {
                        amnt=Double.valueOf(amountStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // PKR total = (PKR rate / selected rate) × amount. Example: PKR rate 280,
                    // selected rate 1 and 10 typed give 2800; with selected rate 2, the same entry
                    // gives 1400.
                    amnt=(item.getPkrRate()/selctedPKR)*amnt;
                    // sendAmount uses US symbols so it posts with a dot, while the shown figure
                    // uses the device locale. The pattern ##.## rounds to two decimals with no
                    // grouping, so 1234.567 becomes 1234.57.
                    sendAmount =String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amnt));
                    result_amount.setText("PKR " +new DecimalFormat("##.##").format(amnt));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Recomputes the PKR total on every keystroke, using the rates the spinner listener last
     * stored.
     */
    private void amountMethod() {

        amountpkr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String index=ccModel.getSelectedFormat();
                // no currency chosen yet, nothing to convert
                if (index==null)
                {
                    return;
                }
                if (index.equals(""))
                {
                    return;
                }

                Double selctedPKR=ccModel.getDollarRate();
                selctedPKR=ccModel.getSelectedRate();
                String amountStr=s.toString();
                if (!amountStr.equals(""))
                {
                    Double amnt;
                    try {
                        amnt=Double.valueOf(amountStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Uses the PKR rate stored at the last selection instead of reading the
                    // spinner. Example: PKR rate 280, selected rate 1 and 12.5 typed give 3500.
                    amnt=(ccModel.getPkrAmountDollar()/selctedPKR)*amnt;
                    sendAmount =String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amnt));
                    result_amount.setText("PKR " +new DecimalFormat("##.##").format(amnt));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field resets the shown total to 0, since onTextChanged skips an
                // empty string.
                if (s.length()==0) {
                    ccModel.setPkrAmount("0");
                    result_amount.setText("0");
                }
            }
        });
    }
    /**
     * Holds the currency state. selectedFormat is the key posted as currency, selectedRate and
     * pkrAmountDollar are the value and PKR rate of the selected entry, and dollarRate is the
     * value of the first entry selected. All of these are null until a currency is chosen.
     */
    class CalculationModel {
        String selectedFormat,pkrAmount;
        Double selectedRate,dollarRate,pkrAmountDollar;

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
