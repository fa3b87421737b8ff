/*
 * Collects an outpatient medical expense claim, sends it on to the OPD_claim_expense screen as
 * intent extras, and then closes. On creation it asks the server for expense types. Only after a
 * non-empty type list comes back does it ask for dependents, and the two answers fill the two
 * spinners. Each attachment, whether a picked document or a camera photo, is uploaded as soon as
 * it is chosen. The local path goes into the field path before the upload starts, and the response
 * handler pairs it with the name the server returns. Every server answer comes back through
 * appJSONReceivedResponse, keyed by call name.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.OpdClaimImagesAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.OPDDependentsModel;
import com.galbenia.peopleapp.models.OpdModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.EditTextDatePicker;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the AppJson delegate, this activity receives every server answer, success or failure, through
 * the two appJSON callbacks below.
 */
public class MedicalExpense extends Header implements AppJson.AppJSONDelegate {


    private GPTextViewNoHtml continue_btn;
    private GPEditText date, relationship, amount, comments;
    private Spinner type_of_expense, patient;
    private GPTextViewNoHtml cancel, attach;
    public AppJson appJson;
    public SessionManager sessionManager;

    private RecyclerView images_recyclerview;
    public OpdClaimImagesAdapter opdAdapter;
    public List<OpdModel> lstopdimamges;
    ProgressLoader pd;

    private OPDDependentsModel selectedDependent;
    /**
     * Both IDs stay 0 until the matching spinner reports a selection; they are then parsed from
     * the server's ID strings for that position.
     */
    int expensetypeid = 0;
    int dependentid = 0;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    String categorytype;
    /**
     * getAndSaveVAlues fills these fields, but only Comments is read again, when the claim extras
     * are built.
     */
    String ExpenceType, Patient, Relationship, Date, Amount, DataID;
    String Comments = "";
    String expensename = "", patientname = "";
    String imageName = "";
    LinearLayout currency, coverage, faqhealth;
    Intent browserIntent = null;
    /**
     * Local file path of the attachment being uploaded. It must still hold that file's path when
     * the UPLOADATTACHMENT response arrives, because the handler reads it then.
     */
    String path = "";
    /**
     * Request code for the document picker; onActivityResult matches on it.
     */
    int REQUEST_CODE_DOC = 1;
    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_expense);
        LeftMenuClick();
        showLeftMenuTitleBar("OPD Expense Claim");

        continue_btn = findViewById(R.id.continue_btn);
        type_of_expense = findViewById(R.id.type_of_expense);
        patient = findViewById(R.id.patient);
        relationship = findViewById(R.id.relationship);
        date = findViewById(R.id.date);
        amount = findViewById(R.id.amount);
        currency = findViewById(R.id.currency);
        comments = findViewById(R.id.comments);
        attach = findViewById(R.id.attach);
        coverage = findViewById(R.id.coverage);
        faqhealth = findViewById(R.id.faqhealth);

        images_recyclerview = findViewById(R.id.images_recyclerview);

        appJson = new AppJson(this, this);
        sessionManager = new SessionManager(this);

        lstopdimamges = new ArrayList<>();
        // The date picker helper binds itself to the field by view ID, so no reference to it is
        // kept.
        new EditTextDatePicker(this, R.id.date);

        coverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a PDF in whatever external app handles ACTION_VIEW for that address.
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hr-portal.example/AdminPanel/Images/NewAnnouncement/1802YYYY025716.pdf"));
                startActivity(browserIntent);
            }
        });

        faqhealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hr-portal.example/AdminPanel/Images/NewAnnouncement/1802YYYY025627.pdf"));
                startActivity(browserIntent);
            }
        });


        // The adapter is built over lstopdimamges. The upload handler adds to that same list and
        // then calls notifyDataSetChanged.
        opdAdapter = new OpdClaimImagesAdapter(getApplicationContext(), lstopdimamges);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        images_recyclerview.setLayoutManager(layoutManager);
        images_recyclerview.setItemAnimator(new DefaultItemAnimator());
        images_recyclerview.setAdapter(opdAdapter);
        opdAdapter.notifyDataSetChanged();

        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A false result from checkEmpty stops the claim with a message, and checks run in
                // order, so only the first missing field is reported.
                if (!FormValidation.getInstance().checkEmpty(date, "")) {

                    toast("Please Enter Date");
                    return;
                }
                // Selections are compared by exact label text, since the spinner holds the
                // claim_type strings returned by the server.
                if (type_of_expense.getSelectedItem().equals("Type of Expense")) {
                    toast("Please Enter Expence Type");
                    return;
                }
                if (!FormValidation.getInstance().checkEmpty(amount, "")) {

                    toast("Please Enter Amount");
                    return;
                }
                // A patient is required only for these three types, the same three for which
                // ExpenseType makes the patient and relationship fields visible.
                if (type_of_expense.getSelectedItem().equals("Physiotherapy") && patient.getSelectedItem().equals("Patient")) {
                    toast("Please Select Patient Name");
                    return;
                }
                if (type_of_expense.getSelectedItem().equals("Nursing Charges") && patient.getSelectedItem().equals("Patient")) {
                    toast("Please Select Patient Name");
                    return;
                }
                if (type_of_expense.getSelectedItem().equals("Vision Care") && patient.getSelectedItem().equals("Patient")) {
                    toast("Please Select Patient Name");
                    return;
                }

                getAndSaveVAlues();
                // For types that hide the patient fields, any relation shown from an earlier
                // dependent choice is cleared, so an empty relationship is sent.
                if (patient.getVisibility() == View.GONE && relationship.getVisibility() == View.GONE) {
                    relationship.setText("");
                    categorytype="";
                }

                // The attachment list travels as one Gson JSON string under "lstimages", so the
                // next screen has to parse it back.
                String obj = new Gson().toJson(lstopdimamges);

                Intent intent = new Intent(MedicalExpense.this, OPD_claim_expense.class);
                intent.putExtra("amount", "" + amount.getText().toString());
                intent.putExtra("date", "" + date.getText().toString());
                // Values prefixed with "" are sent as Strings, while "patient" goes as an int
                // extra and must be read that way on the next screen.
                intent.putExtra("expenceType", "" + expensetypeid);
                intent.putExtra("patient", dependentid);
                intent.putExtra("relationship", "" + relationship.getText().toString());
                intent.putExtra("expname", "" + expensename);
                intent.putExtra("patname", "" + patientname);
                intent.putExtra("cmnts", "" + Comments);
                intent.putExtra("lstimages", "" + obj);
                startActivity(intent);
                // Finishing removes this form from the back stack, so going back from the next
                // screen does not return to it.
                finish();
            }
        });


        currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.xe.com/currencyconverter/"));
                startActivity(intent);
            }
        });



        // Only the expense-type request starts here; the dependents request is chained from its
        // response handler.
        expenseTypeService();
        pd = new ProgressLoader(this);
    }

    //    opd dependents service//
    private void setupServiceMethod() {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();

        // The login key and employee ID come from the user JSON saved in the session under
        // "userobject"; the answer arrives as GETOPDDEPENDENT.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("key", userModel.getLoginkey());
        requestParams.put("username", sessionManager.getStringValue("uname"));
        requestParams.put("employeeId", userModel.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETOPDDEPENDENT, requestParams, true, true);
    }


    //  Expense type
    private void expenseTypeService() {
        RequestParams requestParams = new RequestParams();

        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();

        // Only the login key is sent for the type list; the answer arrives as EXPENSETYPE.
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        requestParams.put("key", userModel.getLoginkey());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.EXPENSETYPE, requestParams, true, true);
    }

    /**
     * Snapshots the form fields. String.valueOf is used for the patient because the selected item
     * can be null when that spinner has no data, which gives the text "null" instead of an
     * exception.
     */
    public void getAndSaveVAlues() {
        Date = date.getText().toString();
        Amount = amount.getText().toString();
        ExpenceType = type_of_expense.getSelectedItem().toString();
        Patient = String.valueOf(patient.getSelectedItem());
        Relationship = relationship.getText().toString();
        Comments = comments.getText().toString();
    }

    /**
     * Builds three lookups keyed by array index, so spinner position i always maps to element i.
     * For example, [{dependent_name:"A", relation_name:"Son", dependent_id:"7"}] shows "A", and
     * picking it sets dependentid 7 and relationship "Son". A missing key throws JSONException,
     * which the response handler catches.
     */
    public void setUpInternal(JSONArray array) throws JSONException {
        String[] newarray = new String[array.length()];
        HashMap<Integer, String> relationByPosition = new HashMap<Integer, String>();
        final HashMap<Integer, String> spinnerDepid = new HashMap<Integer, String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            relationByPosition.put(i, object.getString("relation_name"));
            spinnerDepid.put(i, object.getString("dependent_id"));
            newarray[i] = object.getString("dependent_name");

        }
        SpinnerAdaper spinnerAdaper = new SpinnerAdaper(
                this, R.layout.spinner_layout, newarray, R.drawable.expens);
        patient.setAdapter(spinnerAdaper);
        patient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner also reports its initial selection after the adapter is set, so
                // position 0 fills these fields without a user tap. Both name fields receive the
                // dependent's name.
                categorytype = patient.getSelectedItem().toString();
                patientname = patient.getSelectedItem().toString();
                MyLog.d("***cat_type", categorytype);
                // dependent_id must be an integer string, since it is parsed here with
                // Integer.parseInt.
                dependentid = Integer.parseInt(spinnerDepid.get(pos));

                relationship.setText(relationByPosition.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Uploads one file as a multipart request with type "ME", the username, login key and employee
     * ID. An empty path (matches("") is true only for "") shows a message and sends nothing.
     */
    public void ImageService(String imagepath) {
        if(imagepath.matches("")){
            toast("Selected file not found");
return;
        }

        File imgFile = new File(imagepath);
        RequestParams params = new RequestParams();

        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();

        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("type", "ME");
        try {
            // If the file cannot be opened, the user is told and no request is sent.
            params.put("generalexpensereciept", imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("Selected file not found");
            return;
        }
        params.put("Key", userModel.getLoginkey());
        params.put("EmployeeID", userModel.getEmployeeid());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);

        Log.e("imagename_param", "" + imgFile.getName());
    }


    /**
     * Fills the type spinner from claim_type labels and keeps each row's ID by position. Selecting
     * a type stores its name and parsed ID, then shows or hides the patient and relationship
     * fields.
     */
    public void ExpenseType(JSONArray array) throws JSONException {
        String[] newarray = new String[array.length()];
        HashMap<Integer, String> expenseTypeIdByPosition = new HashMap<Integer, String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            expenseTypeIdByPosition.put(i, object.getString("ID"));
            newarray[i] = object.getString("claim_type");

        }
        SpinnerAdaper spinnerAdaper = new SpinnerAdaper(
                this, R.layout.spinner_layout, newarray, R.drawable.expens);
        type_of_expense.setAdapter(spinnerAdaper);
        type_of_expense.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                expensename = type_of_expense.getSelectedItem().toString();
                expensetypeid = Integer.parseInt(expenseTypeIdByPosition.get(pos));
                // matches tests the whole label as a regex, and these labels contain no special
                // characters, so each test is an exact comparison. A label not listed here leaves
                // the current visibility unchanged.
                if (type_of_expense.getSelectedItem().toString().matches("Physiotherapy")) {

                    relationship.setVisibility(View.VISIBLE);
                    patient.setVisibility(View.VISIBLE);
                }
                if (type_of_expense.getSelectedItem().toString().matches("Nursing Charges")) {
                    relationship.setVisibility(View.VISIBLE);
                    patient.setVisibility(View.VISIBLE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Vision Care")) {
                    relationship.setVisibility(View.VISIBLE);
                    patient.setVisibility(View.VISIBLE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Consultancy")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }
                // For example, choosing "Dental" hides both fields, and continue then clears
                // relationship before the claim is sent.
                if (type_of_expense.getSelectedItem().toString().matches("Dental")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Type of Expense")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Lab Test")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Medical Equipment")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Medicines")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }
                if (type_of_expense.getSelectedItem().toString().matches("Vaccination")) {
                    relationship.setVisibility(View.GONE);
                    patient.setVisibility(View.GONE);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void appJSONReceivedResponse(String strResponse, AppJson.JSONCallName callName) {
        MyLog.d("getmedicalresponse", "" + strResponse);

        switch (callName) {
            case GETOPDDEPENDENT:
                try {

                    MyLog.d("ressponse-", "" + strResponse);

                    // A reply counts as a list only if its trimmed text starts with "["; an exact
                    // "[]" is reported as empty, and any other text is shown to the user as the
                    // failure message.
                    if (strResponse.trim().startsWith("[")) {

                        if (strResponse.trim().charAt(1) == ']') {
                            toastFailure("No record found");
                        } else {

                            JSONArray array = new JSONArray(strResponse);
                            setUpInternal(array);
                        }

                    } else {
                        toastFailure("" + strResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EXPENSETYPE:
                Log.e("***expense", "" + strResponse);
                try {


                    if (strResponse.trim().startsWith("[")) {

                        if (strResponse.trim().charAt(1) == ']') {
                            toastFailure("No record found");
                        } else {
                            // The dependents request is sent before the type array is parsed, so
                            // it still goes out if parsing then throws.
                            setupServiceMethod();
                            JSONArray array = new JSONArray(strResponse);
                            ExpenseType(array);
                        }

                    } else {
                        toastFailure("" + strResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case UPLOADATTACHMENT:

                Log.e("imagename_respopnse", "" + strResponse);
                try {

                    // A successful upload reply is a JSON object. "{}" is reported as empty, and a
                    // reply without "name" throws inside the try, so nothing is added to the list.
                    if (strResponse.trim().charAt(0) == '{') {
                        if (strResponse.trim().charAt(1) == '}') {
                            toastFailure("No record found");
                        } else {
                            JSONObject object = new JSONObject(strResponse);

                            // The attachment is listed only after the server returns its stored
                            // name. It is paired with the field path, which both the camera flow
                            // and a document pick assign.
                            imageName = String.valueOf(object.get("name"));
                            // String.valueOf also accepts a non-string "name" value, storing its
                            // text form.
                            OpdModel model = new OpdModel(imageName,path);
                            lstopdimamges.add(model);
                            opdAdapter.notifyDataSetChanged();
                            Log.e("names","" +lstopdimamges);
                        }

                    } else {
                        toastFailure("" + strResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String strResponse, AppJson.JSONCallName callName) {
        // Failures are only logged; no message reaches the user.
        MyLog.d("getmedicalresponse", "" + errorResponse);
    }

    /**
     * Index 0 of the dialog opens the document picker and index 1 opens the camera flow.
     */
    public void showPictureDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Select Action");
        String[] items = {"Choose File", "Camera"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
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
        builder.show();
    }

    private void getDocument() {
        // Permission requests are asynchronous, so the user is asked and the method continues
        // without waiting. From M up to Android 12, the storage check below then returns early, and
        // the user has to tap again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }


        // The document picker is gated on reading storage only. Below M, permissions are granted at
        // install, and from Android 13 reading storage is never granted, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;

        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"image/*", "application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, REQUEST_CODE_DOC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful document pick is handled here; camera photos reach the upload through
        // the PickerBuilder listener.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DOC) {

                Uri uri = data.getData();
                filePath = getSmartFilePath(this, uri);
                // path is set before the upload starts so that the response handler can pair it
                // with the server's file name.
                path = filePath;

                ImageService(filePath);
            }

        }

    }

    private void takePhotoFromCamera() {
        // Asks for the same permissions as the document flow, but the early return below depends
        // only on the camera permission, on M and later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;

        }
        // The listener receives the captured image's Uri, scales it down, saves it to the media
        // store and uploads the saved file.
        PickerBuilder picker = new PickerBuilder(this, 1).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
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

                Log.e("***AAA2: ", "" + imageUri);

                // Worked example: 4000x3000 becomes 960x720 (3000*960/4000); 3000x4000 becomes
                // 720x960; a square becomes 960x960. Smaller images are scaled up the same way, so
                // 480x360 becomes 960x720.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // scale the longer side down to the bounding size, keeping the aspect ratio
                int bounding = 960;
                int newwidth = bounding;
                int newheight = bounding;
                if (width > height) { //Horizontal
                    newheight = (height * bounding) / width;
                } else { //Vertical or square
                    newwidth = (width * bounding) / height;
                }


                // With filtering turned off, the resize uses nearest-neighbour sampling.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newwidth,  //compressed image bitmap
                        newheight, false);
                // Saving the scaled bitmap to the media store yields a content Uri, which is then
                // resolved to a file path, because ImageService uploads a File.
                Uri uri = getImageUri(MedicalExpense.this, scaled); //image uri from compressed image
                if (uri == null) {
                    toast("Unable to save the picture");
                    return;
                }
                String imagePath = getRealPathFromURI(MedicalExpense.this,uri);

                path = imagePath;
                ImageService(path);


            }
        }).withTimeStamp(false)                          //Optional: Stamp taken date time on image
                .setCropScreenColor(Color.parseColor("#000000"))    //Optional: crop screen color
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {

                    }
                });
        picker.start();
    }

    /**
     * insertImage returns the new entry's Uri as a string, or null if saving fails, which the
     * caller treats as an error. The title is "IMG_" followed by the current date's text form.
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
     * Reads the DATA column, the file path, from the first row returned for the Uri.
     */
    public static String getRealPathFromURI(Activity activity, Uri contentUri) {
        Cursor cursor = activity.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
}
