/*
 * Collects an events-and-hospitality expense claim, uploads its receipts and posts the claim to
 * the server through AppJson. Pressing Internal or External fetches a sub-category list into one
 * spinner. A currency list from CurrencyConverter fills a second spinner, and the selected rate
 * converts the typed amount into PKR, which is shown in result_amount and kept in sendAmount.
 * Files from the PDF picker, the image picker or the camera are queued in strings or stringspdf
 * and uploaded one at a time; each reply adds a preview row and a server file name before the next
 * upload starts. All server replies arrive in appJSONReceivedResponse or appJSONReceivedFailure,
 * which switch on the call name.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.galbenia.peopleapp.ui.dialogs.AlertDialogue;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the AppJson delegate for three calls and as the CurrencyConverter listener. The click
 * handlers, picker results, converter callbacks and server callbacks all coordinate through the
 * fields below rather than through return values.
 */
public class EventsAndHospitality extends Header implements AppJson.AppJSONDelegate, CurrencyConverter.CurrencyListener {
    private Spinner select_sub_category,convert;
    private GPEditText Details,noofpeople,amountpkr,pupose,date_edittext,approval_no;
    private GPTextViewNoHtml internal_btn,external_btn,summit_btn,attachment,result_amount;
    private SessionManager sessionManager;
    private AppJson appJson;
    /**
     * Placeholder shown until a sub-category list arrives. The submit handler compares the
     * selection against this same text to detect that no sub-category was chosen.
     */
    private String [] lst_sub_cat={"Select Sub category"};
    String categorytype="";
    /**
     * One preview row per successfully uploaded attachment. While this list is empty, the submit
     * handler refuses to send the claim.
     */
    public List<GovermentModel> eventsImageList;
    LoadMoreRecyclerView events_recycler_view;
    public GovermentAdapter eventsAdapter;
    /**
     * Local path of the file being uploaded. ImageService and the camera flow set it, and the
     * upload reply reads it to build the preview row.
     */
    String path="";
    /**
     * Server-side name of the last uploaded file, taken from the name field of the upload reply.
     */
    String imageName ="";
    ProgressLoader pd;
    int REQUEST_CODE_DOC = 1;
    String filePath = "";
    private String encodedPic;
    boolean hasPermissionCam,hasPermissionREAD,hasPermissionWRITE;
    /**
     * Server names of uploaded files, joined with commas into claimImageName on submit.
     */
    private ArrayList<String> imagesListToSend;
    /**
     * Converted PKR amount, formatted with US symbols so the decimal separator is a dot. This
     * value, not the typed amount, is sent as claimAmount.
     */
    private String sendAmount = "";
    /**
     * Currency state from the conversion spinner, read by the amount watcher and by the submit
     * request.
     */
    CalculationModel ccModel;
    /**
     * Request code 123. When its first permission is granted, a further camera and storage request
     * is made with code 1, which falls through to the superclass.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    EditTextDatePickerExpenseClaim expense_date;
    String val = "";

    /**
     * Batch progress for uploads. size is how many files the current batch queued and count how
     * many uploads have succeeded; when they meet, the completion toast is shown and both reset to
     * zero.
     */
    int count  = 0;
    int size = 0;
    /**
     * Pending image paths and pending PDF paths. The head of each list is removed as soon as it is
     * handed to ImageService.
     */
    List<String> strings  = new ArrayList<>();
    List<String> stringspdf  = new ArrayList<>();
    /**
     * Set after the first currency selection, so that selection's rate stays as ccModel's dollar
     * rate for all later ones.
     */
    boolean firstTime = false;
    boolean secondtime = false;
    AlertDialogue alertDialogue;

    /**
     * Builds the form, starts the first currency-rate request and wires the buttons, the picker
     * dialog and the attachment list. The progress loader is created near the end, before any
     * upload can be triggered by a user action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_and_hospitality);
        ccModel = new CalculationModel();
        LeftMenuClick();
        showLeftMenuTitleBar("Events & Hospitality");

        final Gson gson = new Gson();
        final Type usertype = new TypeToken<UserModel>() {}.getType();

        result_amount =(GPTextViewNoHtml)findViewById(R.id.result_amount);
        sessionManager = new SessionManager(this);
        // The user object is parsed from the session string userobject, and its login key is
        // passed to the currency request below.
        final UserModel userObj = gson.fromJson(sessionManager.getStringValue("userobject"), usertype);

        // The converter reports back to this activity through onHaveData, onCallApiForData or
        // onFailed.
        final CurrencyConverter converter = new CurrencyConverter();
        converter.setmContext(this);
        converter.setmCurrencyListener(this);

        // getDate is inherited. Its text seeds the claim date field and the first currency
        // request.
        String date = getDate();
        eventsImageList           = new ArrayList<>();
        imagesListToSend = new ArrayList<>();
        sessionManager            = new SessionManager(this);
        appJson                   = new AppJson (this, this);
        // Permission flags are read once here. The picker dialog uses them to decide whether to
        // ask for permissions before opening a picker.
        hasPermissionCam          = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        hasPermissionWRITE        = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasPermissionREAD         = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);


        internal_btn=(GPTextViewNoHtml)findViewById(R.id.internal_btn);
        external_btn=(GPTextViewNoHtml)findViewById(R.id.external_btn);
        select_sub_category=(Spinner)findViewById(R.id.select_sub_category);
        Details=(GPEditText)findViewById(R.id.details);
        noofpeople=(GPEditText)findViewById(R.id.noofpeople);
        amountpkr=(GPEditText)findViewById(R.id.amountpkr);
        attachment=(GPTextViewNoHtml)findViewById(R.id.attachment);
        summit_btn=(GPTextViewNoHtml)findViewById(R.id.summit_btn);
        pupose=(GPEditText)findViewById(R.id.pupose);
        events_recycler_view = (LoadMoreRecyclerView) findViewById(R.id.events_recycler_view);
        convert = (Spinner) findViewById(R.id.convert);
        date_edittext = (GPEditText) findViewById(R.id.expence_date);
        approval_no = (GPEditText) findViewById(R.id.approval_no);

        date_edittext.setText(date);
        // Wraps the date field in a date picker. Each change re-requests currency rates, passing
        // the new date text.
        expense_date = new EditTextDatePickerExpenseClaim(this, R.id.expence_date);


        // Initial rate request for the starting date. Its reply fills the currency spinner through
        // setCCFlow.
        converter.buildService().call(userObj.getLoginkey().toString(), date_edittext.getText().toString());

        expense_date.setChangedListener(new EditTextDatePickerExpenseClaim.onDateChangedListener() {
            @Override
            public void ondateChanged() {
                converter.buildService().call(userObj.getLoginkey().toString(), date_edittext.getText().toString());
            }
        });


        // Until Internal or External is pressed, the spinner holds only the placeholder, so
        // submission is refused.
        SpinnerAdaper listAdaper=new SpinnerAdaper(this,R.layout.spinner_layout,lst_sub_cat,R.drawable.sub_category);
        select_sub_category.setAdapter(listAdaper);



        internal_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Internal hides and clears the approval number, so ApprovalNumber is sent empty.
                // External shows the field but leaves its text alone.
                internal_btn();
                setUpCategoryDropdown("Internal");
                approval_no.setVisibility(View.GONE);
                approval_no.setText("");

            }
        });

        external_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                external_btn();
                setUpCategoryDropdown("External");
                approval_no.setVisibility(View.VISIBLE);
            }
        });

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPictureDialog();

            }
        });

        summit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one toast. The purpose field is the one checked under the details message,
                // and a false result from FormValidation.checkEmpty ends the tap.
                if (select_sub_category.getSelectedItem().equals("Select Sub category")) {
                    toast("Please select sub category");
                } else if (!FormValidation.getInstance().checkEmpty(pupose, "")) {
                    toast("Please enter details");
                } else if (!FormValidation.getInstance().checkEmpty(noofpeople, "")) {
                    toast("Please enter number of peoples");
                } else if (!FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                    toast("Please enter amount");
                }else if(eventsImageList.size()==0){
                    toast("Attachment is required");
                } else {
                    // selectedCategory is the category last requested by the Internal or External
                    // button, not the sub-category.
                    setUpEventsAndHospitality(selectedCategory, select_sub_category.getSelectedItem().toString(), Details.getText().toString(), noofpeople.getText().toString(), amountpkr.getText().toString());
                }
            }
        });


        // The adapter holds the same list instance that upload replies append to, so
        // notifyDataSetChanged shows each new row.
        eventsAdapter = new GovermentAdapter(this, eventsImageList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        events_recycler_view.setLayoutManager(mLayoutManager);

        events_recycler_view.setItemAnimator(new DefaultItemAnimator());

        events_recycler_view.setAdapter(eventsAdapter);



        pd                       = new ProgressLoader(this);

        // Typing an amount only triggers a conversion once a currency key has been stored by the
        // currency spinner.
        amountMethod();
    }

    /**
     * Category last sent to the sub-category request; it is also submitted as the claim category.
     */
    private String selectedCategory;
    /**
     * Requests the sub-categories for the given category using the session login key. The reply
     * comes back as GETTEAMEVENTSSUBCATEGORIES and setUpInternal turns it into spinner entries.
     * selectedCategory is updated before any reply arrives, so it changes even if the request
     * fails.
     */
    public void setUpCategoryDropdown(String category){
        RequestParams params    =   new RequestParams();
        final Gson gson         =   new Gson();
        final Type tagType      =   new TypeToken<UserModel>() {}.getType();
        final UserModel userObj =   gson.fromJson(sessionManager.getStringValue("userobject"), tagType);
        params.put("Key",userObj.getLoginkey());
        params.put("category",category);
        selectedCategory = category;
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETTEAMEVENTSSUBCATEGORIES, params, true, true);
    }

    /**
     * Turns a JSON array of strings into the sub-category spinner, replacing the placeholder; for
     * example, ["Lunch","Other"] gives two entries. Choosing Other shows the Details field, and
     * any other choice hides it.
     */
    public void setUpInternal(JSONArray jsonArray)throws JSONException {
        String[] list=new String[jsonArray.length()];
        Map<String,String> map = new HashMap<>();
        for(int i=0;i<jsonArray.length();i++){
            list[i]= jsonArray.getString(i);
        }
        SpinnerAdaper listAdaper=new SpinnerAdaper(EventsAndHospitality.this,R.layout.spinner_layout,list,R.drawable.sub_category);
        select_sub_category.setAdapter(listAdaper);
        select_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // categorytype mirrors the selection, but the submit request reads the spinner
                // directly.
                categorytype=select_sub_category.getSelectedItem().toString();
                MyLog.d("***cat_type",categorytype);
                if(select_sub_category.getSelectedItem().toString().equals("Other")){
                    Details.setVisibility(View.VISIBLE);
                }else{
                    Details.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Builds the POSTTEAMEVENT request. claimAmount is the converted sendAmount and UserAmount is
     * the typed text. For example, 12.5 typed for an entry with PKR rate 280 and rate 1 sends
     * claimAmount 3500 and UserAmount 12.5, with currency set to that entry's key.
     */
    public void setUpEventsAndHospitality(String name,String subcategory,String details,String people,String amountpkr){
        RequestParams params    =   new RequestParams();

        final Gson gson         =   new Gson();
        final Type tagType      =   new TypeToken<UserModel>() {}.getType();
        final UserModel userObj =   gson.fromJson(sessionManager.getStringValue("userobject"), tagType);


        params.put("username", sessionManager.getStringValue("uname"));

        params.put("category",name);
        params.put("numOfPeople",people);
        params.put("claimAmount", sendAmount);
        params.put("UserAmount",amountpkr);
        params.put("currency", ccModel.getSelectedFormat());
        // Uploaded names are comma-joined; for example, a.jpg and b.pdf become a.jpg,b.pdf.
        params.put("claimImageName", TextUtils.join(",", imagesListToSend));
        params.put("Key",userObj.getLoginkey());
        params.put("subCategory",subcategory);
        // The Details text is sent even when the field is hidden, so it carries whatever was typed
        // while Other was selected.
        params.put("subCategoryOther",""+details);
        params.put("claimDetail",""+pupose.getText().toString());
        params.put("SerialVerificationCode","");
        // DataID 0 and an empty verification code are sent with every claim made here.
        params.put("DataID",0);
        params.put("ClaimDate",date_edittext.getText().toString());
        params.put("ApprovalNumber",approval_no.getText().toString());



        // The reply is handled in the POSTTEAMEVENT branch of appJSONReceivedResponse.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTTEAMEVENT, params, true, true);
    }

    /**
     * Uploads one local file as generalexpensereciept with type TEE. The reply arrives in the
     * UPLOADATTACHMENT branch or in the failure callback, and each of those dispatches the next
     * queued file.
     */
    public void ImageService(String imageUrl)
    {
        // String.matches with an empty pattern is true only for an empty path.
        if (imageUrl.matches(""))
        {
            toast("Selected file not found");
            return;
        }

        // Stored before sending, so the reply can pair the server name with this local path.
        path = imageUrl;
        File myFile = new File(imageUrl);

        RequestParams params    =   new RequestParams();

        final Gson gson         =   new Gson();
        final Type tagType      =   new TypeToken<UserModel>() {}.getType();
        final UserModel userObj =   gson.fromJson(sessionManager.getStringValue("userobject"), tagType);


        params.put("username", sessionManager.getStringValue("uname"));

        params.put("type","TEE");
        // If the file cannot be opened, a toast is shown and no request is sent.
        try {
            // RequestParams opens the file here and throws FileNotFoundException when it cannot.
            // In that case no request is sent, so no callback runs and files still queued are not
            // dispatched by this call.
            params.put("generalexpensereciept",myFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pd.hideHud();
            toast("An attached file could not be opened");
            return;
        }
        params.put("Key", userObj.getLoginkey());
        params.put("EmployeeID", userObj.getEmployeeid());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);
    }


    /**
     * Toggles the Internal button, using its view tag as state: 0 for off and 1 for on. Turning it
     * on paints it red and resets External to white with tag 0; turning it off paints both white.
     * The tag must already hold a String, because getTag().equals is called on it.
     */
    public void internal_btn(){


        if (internal_btn.getTag().equals("0")){
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
            internal_btn.setTextColor(Color.parseColor("#ffffff"));
            internal_btn.setTag("1");
            external_btn.setTag("0");
        }else {
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setTag("0");
        }

    }

    /**
     * Mirror of internal_btn for the External button, with the two buttons' roles swapped.
     */
    public void external_btn(){

        if (external_btn.getTag().equals("0")){
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_red));
            external_btn.setTextColor(Color.parseColor("#ffffff"));
            external_btn.setTag("1");
            internal_btn.setTag("0");
        }else {
            external_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            external_btn.setTextColor(Color.parseColor("#d71a20"));
            internal_btn.setBackground(getDrawable(R.drawable.rounded_background_white));
            internal_btn.setTextColor(Color.parseColor("#d71a20"));
            external_btn.setTag("0");
        }
    }

    /**
     * Dispatches server replies by call name. Each branch checks the first character to tell JSON
     * from a plain error text. Any parse or index exception is only printed, so an empty reply,
     * where charAt(0) throws, shows nothing to the user.
     */
    @Override
    public void appJSONReceivedResponse(String responseString, AppJson.JSONCallName callType) {

        switch ( callType ) {

            case GETTEAMEVENTSSUBCATEGORIES:
                Log.e("categorytype:",""+responseString);
                try {
                    if (responseString.trim().charAt(0) == '[') {
                        // A reply starting with [] is treated as having no sub-categories, and the
                        // spinner keeps its previous entries.
                        if (responseString.trim().charAt(1) == ']'){
                            toastFailure("No record found");
                        }else
                            setUpInternal(new JSONArray(responseString));
                    }else
                        toastFailure(responseString);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;


            case POSTTEAMEVENT :
                Log.e("postform", "" + responseString);
                try {
                    // Only status 200 shows the success message and closes the screen. Any other
                    // status shows the server's msg and leaves the form as it was.
                    if (responseString.trim().charAt(0) == '{') {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));
                        }

                    } else
                        toastFailure(responseString);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                break;


            case UPLOADATTACHMENT :
                Log.e("imagename_respopnse",""+responseString);
                // The progress loader is hidden on every upload reply and shown again only if
                // another file is dispatched below.
                pd.hideHud();
                try {
                    if (responseString.trim().charAt(0) == '{') {

                        // An empty object {} carries no file name, so no row is added and the
                        // reply is not counted toward the batch.
                        if (responseString.trim().charAt(1) == '}'){
                            toastFailure("No record found");
                        }else
                        {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // String.valueOf also accepts a non-string name value; for example, a
                            // number becomes its decimal text.
                            imageName = String.valueOf(jsonObject.get("name"));

                            // The preview entry takes the field path, which ImageService sets
                            // to the file being uploaded.
                            GovermentModel goverment = new GovermentModel(imageName,path);
                            // The row is added before the next upload is dispatched below, because
                            // ImageService overwrites path with the next file's path.
                            eventsImageList.add(goverment);
                            eventsAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);

                            // The listener is replaced on every successful reply. A click only
                            // removes the name held in ApiConstants.imageList from the names to
                            // send.
                            eventsAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });

                            // Upload the next queued attachment, if any
                            if(strings.size()>0){
                                pd.showHud();
                                ImageService(strings.get(0));
                                strings.remove(0);
                            }
                            if(stringspdf.size()>0){
                                pd.showHud();
                                ImageService(stringspdf.get(0));
                                stringspdf.remove(0);
                            }

                            // count rises once per successful reply. For example, a batch of three
                            // ends at count 3, which equals size, so the completion toast shows
                            // and both fields reset to zero.
                            count = count + 1;

                            if(size == count){
                                size = 0;
                                count = 0;
                                toast("Attachment(s) uploaded sucessfully");
                            }
                        }

                    }else
                        toastFailure(responseString);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
                break;
        }

    }

    /**
     * Shows the error text. For an upload failure, it also moves on to the next queued file,
     * images before PDFs, so one failed file does not hold up the rest. Failures are not counted,
     * so count cannot reach size for that batch and the completion toast does not appear.
     */
    @Override
    public void appJSONReceivedFailure(byte[] responseData, String errorString, AppJson.JSONCallName callType) {

        toastFailure(errorString);
        if (callType == AppJson.JSONCallName.UPLOADATTACHMENT) {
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
     * Offers three sources. Choose File opens a multi-select PDF picker with request code 1024.
     * Choose Image opens a multi-select image picker with code 256, and both pickers are capped at
     * 9 files. Capture Image starts the camera flow.
     */
    public void showPictureDialog(){
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Choose File",
                "Choose Image",
                "Capture Image" };
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();

                                // Permissions are requested only when both camera and write flags
                                // are false. The request reuses the picker's request code, so
                                // onRequestPermissionsResult can open the same picker after a
                                // grant.
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(EventsAndHospitality.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
                                } else  {

                                    Intent intent1 = new Intent(EventsAndHospitality.this, NormalFilePickActivity.class);
                                    intent1.putExtra("MaxNumber", 9);
                                    intent1.putExtra("isNeedFolderList", true);
                                    intent1.putExtra("Suffix", new String[] {"pdf"});
                                    startActivityForResult(intent1, 1024);
                                }
                                break;

                            case 1:
                                dialog.dismiss();
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(EventsAndHospitality.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                                } else {

                                    Intent intent1 = new Intent(EventsAndHospitality.this, ImagePickActivity.class);
                                    // The image picker's own camera entry is turned off; capture
                                    // goes through the third option instead.
                                    intent1.putExtra("IsNeedCamera", false);
                                    intent1.putExtra("isNeedFolderList", true);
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
     * Collects picked paths into the matching queue and skips files whose getFileSize result
     * exceeds 2. It then sets size to the queue length and uploads the head; the rest follow from
     * the upload callbacks. For example, picking 3 images where one is too large queues 2, sends
     * the first at once and leaves 1 queued.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 256:
                if ( resultCode == RESULT_OK) {

                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");

                    StringBuilder builder = new StringBuilder();
                    for (ImageFile file : list) {
                        String path = file.getPath();
                        builder.append(path + "\n");
                        Log.e("#image path", path);

                        // getFileSize is inherited. A file over the limit is skipped with a toast,
                        // while the rest of the selection still queues.
                        if(getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                        } else {
                            strings.add(path);
                        }
                    }
                    // If every picked file was too large, nothing is sent, and size and count keep
                    // their previous values.
                    if(strings.size() == 0){
                        break;
                    }else{
                        size = strings.size();
                        count = 0;
                        ImageService(strings.get(0));
                        strings.remove(0);
                    }
                }

                break;

            case 1024:
                if ( resultCode == RESULT_OK) {
                    // Same flow for PDFs, read from the ResultPickFILE extra and queued in
                    // stringspdf.
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");

                    StringBuilder builder = new StringBuilder();
                    for (NormalFile file : list) {
                        String path = file.getPath();
                        builder.append(path + "\n");
                        Log.e("#file path", path);

                        if(getFileSize(path) > 2) {
                            toast("File cannot exceed to 2mb");
                        }
                        else{
                            stringspdf.add(path);
                        }
                    }
                    if(stringspdf.size() == 0){
                        break;
                    }else{
                        size = stringspdf.size();
                        count = 0;
                        ImageService(stringspdf.get(0));
                        stringspdf.remove(0);
                    }
                }
                break;
        }
    }

    /**
     * Opens the camera through PickerBuilder unless both permission flags are false. In that case
     * it asks with request code 257, and a grant for that code runs takePhoto.
     */
    private void takePhotoFromCamera() {
        final String[] REQUIRED_PERMISSIONS = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        if (!hasPermissionCam && !hasPermissionWRITE) {
            PermissionUtils.requestPermissions(EventsAndHospitality.this, REQUIRED_PERMISSIONS, 257);
        } else {

            new PickerBuilder(EventsAndHospitality.this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {

                            Bitmap bm = null;
                            try {
                                // A failed read leaves bm null, and the capture is dropped with a
                                // message.
                                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bm == null) {
                                toastFailure("Unable to read the captured image");
                                return;
                            }
                            Log.e("***AAA2: ", String.valueOf(imageUri));

                            // Scale so the longer side is 960px
                            int height = bm.getHeight();
                            // For example, 4000x3000 becomes 960x720 and 3000x4000 becomes
                            // 720x960. A square goes through the else branch to 960x960, and
                            // integer division rounds the shorter side down.
                            int dstWidth = 960;
                            int dstHeight = 960;
                            int width = bm.getWidth();
                            if (width > height) {
                                dstWidth = 960;
                                dstHeight = 960 * height / width;
                            } else {
                                dstHeight = 960;
                                dstWidth = 960 * width / height;
                            }

                            // A filter value of false scales without bilinear filtering.
                            final Bitmap bitmap = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, false);



                            // The scaled bitmap is saved to MediaStore so that it has a file path
                            // ImageService can upload.
                            Uri tempUri = getImageUri(EventsAndHospitality.this, bitmap);
                            if (tempUri == null) {
                                toast("Unable to save the picture");
                                return;
                            }
                            path = getRealPathFromURI(EventsAndHospitality.this, tempUri);

                            // A capture is a batch of one, so its successful reply triggers the
                            // completion toast straight away.
                            size = 1;
                            count = 0;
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
     * Inserts the bitmap into MediaStore with a title of IMG_ plus the current time. It returns
     * the resulting content URI, or null when the insert gives no path.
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
     * Resolves a MediaStore content URI to a file path by reading the DATA column of the first
     * row. managedQuery ties the cursor to the activity's lifecycle.
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        Cursor cursor = activity.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Resumes the action that asked for permissions, keyed by the same request codes used when
     * asking. Codes 1024 and 256 reopen the PDF or image picker if write access is now held. Code
     * 257 runs takePhoto only if camera and write are both held, and any other code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                // grantResults[0] is the result for the first permission named in that request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1024:
                boolean hasPermissionCam = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean hasPermissionWRITE = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermissionWRITE) {

                    Intent intent1 = new Intent(this, NormalFilePickActivity.class);
                    intent1.putExtra("MaxNumber", 9);
                    intent1.putExtra("isNeedFolderList", true);
                    intent1.putExtra("Suffix", new String[] {"pdf"});
                    startActivityForResult(intent1, 1024);

                }
                break;
            case 256:
                hasPermissionCam = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                hasPermissionWRITE = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasPermissionWRITE) {

                    Intent intent1 = new Intent(this, ImagePickActivity.class);
                    intent1.putExtra("IsNeedCamera", false);
                    intent1.putExtra("isNeedFolderList", true);
                    intent1.putExtra("MaxNumber", 9);
                    startActivityForResult(intent1, 256);

                }
                break;
            case 257:
                hasPermissionCam = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                hasPermissionWRITE = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (hasPermissionCam && hasPermissionWRITE) {
                    takePhoto();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Same capture pipeline as takePhotoFromCamera, but without the permission check. It is used
     * after the 257 grant has already confirmed both permissions.
     */
    private void takePhoto(){
        new PickerBuilder(EventsAndHospitality.this, 1)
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

                        // Scale so the longer side is 960px
                        int height = bm.getHeight();
                        int dstWidth = 960;
                        int dstHeight = 960;
                        int width = bm.getWidth();
                        if (width > height) {
                            dstWidth = 960;
                            dstHeight = 960 * height / width;
                        } else {
                            dstHeight = 960;
                            dstWidth = 960 * width / height;
                        }

                        final Bitmap bitmap = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, false);



                        Uri tempUri = getImageUri(EventsAndHospitality.this, bitmap);
                        if (tempUri == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        path = getRealPathFromURI(EventsAndHospitality.this, tempUri);

                        size = 1;
                        count = 0;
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

    /**
     * Empty, so a failed rate fetch leaves the currency spinner as it was.
     */
    @Override
    public void onFailed() {


    }

    /**
     * Both converter callbacks feed the same spinner setup.
     */
    @Override
    public void onHaveData(List<CCalculator> dataList) {
        setCCFlow(dataList);
    }

    @Override
    public void onCallApiForData(List<CCalculator> dataList) {
        setCCFlow(dataList);
    }

    /**
     * Fills the currency spinner. Selecting an entry stores its key, rate and PKR rate in ccModel,
     * then reconverts the current amount with the same formula and checks as amountMethod, so
     * switching currency after typing updates result_amount.
     */
    private void setCCFlow(List<CCalculator> dataList){
        SpinnerListAdaper spinnerListAdaper= new SpinnerListAdaper(this,R.layout.spinner_layout,dataList,R.drawable.amount);
        convert.setAdapter(spinnerListAdaper);
        convert.setAdapter(spinnerListAdaper);
        convert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CCalculator ccCal =(CCalculator) parent.getAdapter().getItem(position);
                ccModel.setSelectedRate(ccCal.getValue());
                ccModel.setSelectedFormat(ccCal.getKey());
                ccModel.setPkrAmountDollar(ccCal.getPkrRate());
                Log.e("#cckey", ""+ccCal.getKey());
                Log.e("#ccvalue", ""+ccCal.getValue());



                // The first selected rate is kept as the reference dollar rate
                if (!firstTime){
                    // dollarRate is not set again after this point; later selections only change
                    // selectedRate and the PKR rate.
                    ccModel.setDollarRate(ccCal.getValue());
                    firstTime = true;
                }

                Double dollarRate = ccModel.getDollarRate();
                Double selectedRate = ccModel.getSelectedRate();
                String strAmount = amountpkr.getText().toString();
                Double convertedAmount = 0.0;
                if (!strAmount.equals("") && !strAmount.equals(".")){
                    Double amountConvert = Double.valueOf(strAmount);
                    // The PKR amount is the entry's PKR rate divided by its own rate, times the
                    // typed amount. For example, PKR rate 280, rate 1 and amount 12.5 give 3500.
                    convertedAmount = (ccCal.getPkrRate()/selectedRate) * amountConvert;
                    // The US-symbol copy goes to the server. The displayed copy uses the device
                    // locale and at most two decimals; for example, 1234.567 shows as PKR 1234.57.
                    sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(convertedAmount));
                    result_amount.setText("PKR "+new DecimalFormat("##.##").format(convertedAmount));
                    // For this sub-category, validateInternationAmt replaces the per-head PKR
                    // limit, and the handler returns before the per-head check.
                    if (select_sub_category.getSelectedItem().equals("Meal/Event during international travel")){
                        if (!validateInternationAmt(ccModel.getDollarRate(), Double.valueOf(sendAmount))){
                            hideKeybord();
                            alertDialogue = new AlertDialogue(EventsAndHospitality.this);
                            alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            alertDialogue.setCanceledOnTouchOutside(false);
                            alertDialogue.setTitle("Please note that claims exceeding PKR 2500 per head will be routed to your CXO for approval");

                            alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                @Override
                                public void onFilterItemClick(View v) {
                                    alertDialogue.cancel();
                                }
                            });
                            alertDialogue.show();
                        }
                        return;
                    }

                    String peoples = noofpeople.getText().toString();
                    Double amount = Double.parseDouble(sendAmount);
                    // An empty people count is treated as 0, which skips the per-head check
                    // entirely.
                    if (peoples.equals("")){
                        peoples = "0";
                    }
                    if (!peoples.equals("0")){

                        // The per-head limit is 2500 PKR times the people count. For example, 2
                        // people allow 5000, so 6000 opens the notice dialog; the dialog only
                        // informs, since the submit handler does not check the limit.
                        int valid = 2500 * Integer.parseInt(peoples);
                        if (amount <= valid){
                            Log.e("#valid", ""+valid);
                        }else
                        {
                            hideKeybord();
                            alertDialogue = new AlertDialogue(EventsAndHospitality.this);
                            alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            alertDialogue.setCanceledOnTouchOutside(false);
                            alertDialogue.setTitle("Please note that claims exceeding PKR 2500 per head will be routed to your CXO for approval");

                            alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                @Override
                                public void onFilterItemClick(View v) {
                                    alertDialogue.cancel();
                                }
                            });
                            alertDialogue.show();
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
     * Holds the currency choice. selectedFormat is the key sent as currency and selectedRate is
     * the entry's value. pkrAmountDollar is the entry's PKR rate, dollarRate is the value of the
     * first selection, and pkrAmount is only ever set to 0.
     */
    class CalculationModel{

        String pkrAmount;
        String selectedFormat;
        Double selectedRate;
        Double dollarRate;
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

    /**
     * Attaches the amount watcher. A conversion runs on each edit once a currency key is set,
     * skipping an empty text or a lone dot, neither of which Double.valueOf can parse.
     */
    private void amountMethod(){
        amountpkr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String selectedFormat = ccModel.getSelectedFormat();
                if (selectedFormat != null && !selectedFormat.equals("")){
                    Double dollarRate = ccModel.getDollarRate();
                    Double selectedRate = ccModel.getSelectedRate();
                    String strAmount = s.toString();
                    Double convertedAmount = 0.0;
                    if (!strAmount.equals("") && !strAmount.equals(".")){
                        Double amountConvert = Double.valueOf(strAmount);
                        // Same formula as the spinner handler, but the PKR rate is read from
                        // ccModel instead of from the spinner entry.
                        convertedAmount = (ccModel.getPkrAmountDollar()/selectedRate) * amountConvert;
                        sendAmount = String.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(convertedAmount));
                        result_amount.setText("PKR "+new DecimalFormat("##.##").format(convertedAmount));
                        // Before Internal or External is chosen, the selected item is the
                        // placeholder, which never matches this text.
                        if (select_sub_category.getSelectedItem().equals("Meal/Event during international travel")){
                            if (!validateInternationAmt(ccModel.getDollarRate(), Double.valueOf(sendAmount))){
                                hideKeybord();
                                alertDialogue = new AlertDialogue(EventsAndHospitality.this);
                                alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                alertDialogue.setCanceledOnTouchOutside(false);
                                alertDialogue.setTitle("Please note that claims exceeding PKR 2500 per head will be routed to your CXO for approval");
                                alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                    @Override
                                    public void onFilterItemClick(View v) {
                                        alertDialogue.cancel();
                                    }
                                });
                                alertDialogue.show();
                            }
                            return;
                        }

                        // The people count is read at the moment the amount is edited. Changing
                        // the count afterwards does not rerun this check until the amount or the
                        // currency changes.
                        String peoples = noofpeople.getText().toString();
                        Double amount = Double.parseDouble(sendAmount);
                        if (peoples.equals("")){
                            peoples = "0";
                        }
                        if (!peoples.equals("0")){

                            int valid = 2500 * Integer.parseInt(peoples);
                            if (amount <= valid){
                                Log.e("#valid", ""+valid);
                            }else

                            {
                                hideKeybord();
                                alertDialogue = new AlertDialogue(EventsAndHospitality.this);
                                alertDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                alertDialogue.setCanceledOnTouchOutside(false);
                                alertDialogue.setTitle("Please note that claims exceeding PKR 2500 per head will be routed to your CXO for approval");

                                alertDialogue.setOKlistener(new AlertDialogue.AlertDialogueListeners() {
                                    @Override
                                    public void onFilterItemClick(View v) {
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
                // Clearing the amount field shows 0 in result_amount.
                if (s.length() == 0){
                    ccModel.setPkrAmount("0");
                    result_amount.setText("0");
                }
            }
        });

    }


    // Valid when the floored amount does not exceed 35 times the dollar rate per person
    private boolean validateInternationAmt(Double dollarRate , Double amount){

        // Returns true when the floored amount is at most floor(people × 35 × dollarRate). For
        // example, 2 people at rate 280 allow 19600, so 19600.9 passes and 19601 fails. With no
        // people count it shows a toast and returns false, which also makes the caller open the
        // notice dialog.
        String peoples = noofpeople.getText().toString();
        if (peoples.equals("")){
            peoples = "0";
        }
        if (!peoples.equals("0")){
            // The people text must hold only digits, because Integer.parseInt is used on it.
            int people = Integer.parseInt(peoples);

            Double finalValue = Math.floor(people * 35 * dollarRate.doubleValue());

            Double amountConvert = Math.floor(amount);
            int status = amountConvert.compareTo(finalValue);
            if (status < 0){
                return true;
            }else if (status == 0){
                return true;
            }
        }else {
            toast("Please enter no of peoples");
        }


        return false;
    }
}
