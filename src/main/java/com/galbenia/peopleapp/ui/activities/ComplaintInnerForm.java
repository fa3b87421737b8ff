/*
 * Screen for filing a complaint or request ticket with a location, a description, optional
 * attachments and, depending on the form type, approver, date and option fields. onCreate reads
 * the intent extras, builds the views and asks for the location list. The TICKETLOCATIONDROPDOWN
 * response fills the location spinner and then picks one of the form-type methods, which shows a
 * section, wires approver spinners through onSpinersResponseListener and installs the submit
 * handler. Picked or captured files reach onImageSelected and are added to attachmentList. Submit
 * handlers check the total attachment size, then submitComplaint or submitRequest sends the
 * multipart call, and a Status of "200" closes the screen.
 */
package com.galbenia.peopleapp.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.DesktopAttachmentAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerHODAdapter;
import com.galbenia.peopleapp.adapter.dropdown.SpinnerTicketLocationAdapter;
import com.galbenia.peopleapp.base.JazzITBase;
import com.galbenia.peopleapp.listeners.ImageListener;
import com.galbenia.peopleapp.listeners.JazzITFormCallBack;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.models.HODDModel;
import com.galbenia.peopleapp.models.ticketmodels.DesktopSpinnersModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.widgets.EditTextDatePicker;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.loopj.android.http.RequestParams;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ImageListener, network delegate and form callback, so picker results,
 * server responses and form-type dispatch all come back into methods of this class.
 */
public class ComplaintInnerForm extends JazzITBase implements ImageListener, AppJson.AppJSONDelegate, JazzITFormCallBack {
    private CheckBox checkBox;
    private RelativeLayout terms_container;
    private GPTextViewNoHtml terms_and_condition;
    /**
     * Shared by getFileSize(File), getFileSize2 and the parse in onImageSelected, so one pattern
     * both writes and reads the sizes. It keeps at most two decimals: 3.256 becomes "3.26" and 2.0
     * becomes "2".
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    /**
     * 1024 × 1024 = 1,048,576 bytes, the threshold and divisor for the "MiB" unit.
     */
    private static final long MEGABYTE = 1024L * 1024L;
    /**
     * Integer division truncates, so 1,572,864 bytes (1.5 MiB) gives 1, and anything under
     * 1,048,576 bytes gives 0.
     */
    public static long bytesToMeg(long bytes) {
        return bytes / MEGABYTE;
    }
    /**
     * Request code for the read-storage prompt. onRequestPermissionsResult matches on it, while
     * the camera prompt uses code 1 and falls to that method's default branch.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Form type taken from the "typeID" extra. In the location response, "1" to "8" choose the
     * form setup, and "0", "" or "null" close the screen as invalid.
     */
    private String type;
    private LinearLayout simple_layout, complex_layout;
    private Spinner simple_location;
    private GPEditText simple_description;

    /**
     * Set to this activity inside the location response, just before the form-type dispatch that
     * calls through it.
     */
    private JazzITFormCallBack formsCallBack;

    // Complex Layout Variables
    private RelativeLayout complex_1, complex_2, complex_3, complex_4, complex_5;

    private String[] lst_month = {"Select Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private Spinner complex_spinner;
    private Spinner complex1_spinner;

    private Spinner complex2_spinner;
    private GPEditText complex2_from_calendar, complex2_to_calendar;

    private GPEditText complex_joining_date;
    private Spinner complex3_spinner1, complex3_spinner2, complex3_spinner3, complex3_spinner4;

    private Spinner complex4_spinner1, complex4_spinner2;
    private GPEditText complex4_from_calendar, complex4_to_calendar;

    private GPEditText complex5_joining_date;

    /**
     * Created in initViews. The image, file and camera results write attachment_content,
     * attachment_title and attachment_type into jsonObject and append it to jsonArray.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;

    private GPTextViewNoHtml submitBtn;
    /**
     * From the "FormItemID" extra. Only submitComplaint sends it, as ItemID.
     */
    private String FormItemID;

    /**
     * Paths from the image picker go into strings and paths from the file picker into stringspdf.
     * The upload itself is built from attachmentList, not from these lists.
     */
    private List<String> strings = new ArrayList<>();
    private List<String> stringspdf = new ArrayList<>();

    private RecyclerView images_recyclerview;
    private DesktopAttachmentAdapter attachmentAdapter;
    /**
     * The list that gets uploaded and size-checked. onImageSelected appends to it, and the
     * adapter's click listener removes from it. The adapter holds this same list instance, so only
     * notifyDataSetChanged is needed after a change.
     */
    private List<DesktopAttachmentModel> attachmentList;
    private GPTextViewNoHtml attachmentBtn;
    /**
     * Filesystem path of the last camera image, resolved from the saved bitmap's content Uri.
     */
    private String path = "";
    private String filesSize;
    private GPTextViewNoHtml attachment_note;
    /**
     * Chosen location value. An empty string means the "Select Location" placeholder or nothing,
     * and both submit methods reject that.
     */
    private String locationValue = "";
    SpinnerHODAdapter spinnerHODAdapter;
    /**
     * Replaced by each form type that needs approvers. The GETAPPROVALS response calls it to fill
     * the HOD, division and line-manager spinners.
     */
    onSpinersResponseListener onSpinersResponseListener;

    /**
     * Each form type calls this with its own anonymous listener. Only the last one set receives
     * the GETAPPROVALS callbacks.
     */
    public void setOnSpinersResponseListener(ComplaintInnerForm.onSpinersResponseListener onSpinersResponseListener)
    {
        this.onSpinersResponseListener=onSpinersResponseListener;
    }

    /**
     * The intent must carry extras with "typeID", "FormItemID" and "typeText". getExtras() is
     * dereferenced directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_inner_form);

        type = getIntent().getExtras().getString("typeID");
        FormItemID = getIntent().getExtras().getString("FormItemID");
        String typeText = getIntent().getExtras().getString("typeText");
        // An empty "typeText" still sets a title bar, just with an empty title.
        if(!typeText.equals("")) {
            showTitleBar(typeText);
        }else{
            showTitleBar("");
        }
        // Runs before the listener and network setup so that the spinners, the attachment adapter
        // and the JSON holders exist before any callback uses them.
        initViews();

        // Routes every picker and camera result to this class's onImageSelected, where it becomes
        // an attachment row.
        setImageListener(this);

        getLocationDropDownApi();

        // Opens the four-option chooser (video, file, image, camera) built in showPictureDialog.
        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPictureDialog();
            }
        });

        attachment_note = (GPTextViewNoHtml) findViewById(R.id.attachment_note);

    }

    /**
     * Request codes 256, 512 and 1024 are the ones showPictureDialog passes to the image, video
     * and file pickers. A cancelled pick has a result code other than RESULT_OK and is ignored, so
     * data is only read after a successful pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // image picker
            case 256: {
                // "ResultPickImage" is the key the image picker library puts its ImageFile list
                // under. One pick can return up to nine files.
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder builder = new StringBuilder();
                    for (ImageFile file : list) {
                        String path = file.getPath();
                        builder.append(path + "\n");

                        Log.e("#image path", path);
                        strings.add(path);
                        // Forwards the path and display name to onImageSelected, which adds the
                        // file to attachmentList and refreshes the list.
                        imageListener.onImageSelected(path, file.getName());
                        try {
                            jsonObject.put("attachment_content",path);
                            jsonObject.put("attachment_title",file.getName());
                            // The type is the extension including its dot: "/sdcard/DCIM/a.jpg"
                            // gives ".jpg".
                            jsonObject.put("attachment_type",path.substring(path.lastIndexOf(".")));
                            jsonArray.put(jsonObject);
                            Log.e("JAONAARR: ", jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;
            }
            // video picker
            case 512:
                // A video is only forwarded to onImageSelected. It gets no JSON entry and no path
                // list.
                if (resultCode == RESULT_OK) {
                    ArrayList<VideoFile> list = data.getParcelableArrayListExtra("ResultPickVideo");
                    for (VideoFile file : list) {
                        String path = file.getPath();
                        imageListener.onImageSelected(path,file.getName());
                        MyLog.e("REQUEST_CODE_PICK_VIDEO",""+file.getName());
                    }
                }
                break;
            // file picker
            case 1024:
                // Documents from the file picker, limited by the suffix filter set in
                // showPictureDialog. They are handled the same way as images but their paths are
                // kept in stringspdf.
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder builder = new StringBuilder();
                    for (NormalFile file : list) {
                        String path = file.getPath();

                        builder.append(path + "\n");

                        Log.e("#file path", path);
                        stringspdf.add(path);
                        imageListener.onImageSelected(path, file.getName());
                        try {
                            jsonObject.put("attachment_content",path);
                            jsonObject.put("attachment_title",file.getName());
                            jsonObject.put("attachment_type",path.substring(path.lastIndexOf(".")));
                            jsonArray.put(jsonObject);
                            Log.e("JAONAARR: ", jsonArray.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;
        }
    }

    /**
     * Only the read-storage request code is handled here. The camera/write request (code 1) goes
     * to the default branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Once read access is granted, the camera and write permissions are requested
                    // next, so the prompts appear one after another.
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);

                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns a human-readable file size for a {@code file}.
     * <p>
     * Like: {@code 5 B, 3.2 KiB, 102 MiB}
     *
     * @param file the file to query.
     * @return a human-readable display value (includes units).
     * @throws NullPointerException     if the {@code file} is null.
     * @throws IllegalArgumentException if the given {@code file} does not point
     *                                  to a valid file.
     */
    public String getFileSize(File file) {
        if (!file.isFile())
            throw new IllegalArgumentException("Expected a file");
        // The size is held as a double so the divisions keep fractions. For 1,572,864 bytes the
        // result is "1.5 MiB". For 2,048 bytes it is "2 KiB". Exactly 1,024 bytes is not greater
        // than KiB, so the result is "1024 B".
        final double length = file.length();

        if (length > MEGABYTE) {
            return format.format(length / MEGABYTE) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";
    }

    /**
     * The same computation as getFileSize(File). onImageSelected uses this one. A path that is not
     * a regular file throws IllegalArgumentException.
     */
    public String getFileSize2(File file) {
        if (!file.isFile())
            throw new IllegalArgumentException("Expected a file");
        final double length = file.length();

        if (length > MEGABYTE) {
            return format.format(length / MEGABYTE) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";
    }

    /**
     * MiB has the same value as MEGABYTE. KiB is the kibibyte divisor used by both file-size
     * methods. Both are static constants, so the earlier methods can use them.
     */
    private static final long MiB = 1024 * 1024;
    private static final long KiB = 1024 ;




    /**
     * Running byte total filled by calculateAttachmentSize. Each submit handler sets it to 0
     * first, because the method adds to the field instead of starting from zero.
     */
    long fileLengths =0L;

    /**
     * Sum of the lengths of every file selected on this screen. Removing an attachment does not
     * lower it.
     */
    private long kbSize=0;


    /**
     * The first argument is a filesystem path and the second is the name shown in the list. Every
     * failure inside, such as a missing file or a path without a dot, is caught at the end, so
     * that file is simply not added.
     */
    @Override
    public void onImageSelected(String file_uri, String file_path) {
        try {
            File file = new File(file_uri);

            // File.length() is 0 for a missing file, so such a file adds nothing to kbSize.
            // getFileSize2 then throws for it below.
            if (file.length() > 0){
                kbSize = kbSize + file.length();
                MyLog.e("kb size of all", "" + kbSize);
            }
            String str_size = getFileSize2(file);
            filesSize= getFileSize2(file);
            MyLog.e("file size", ":\t"+str_size +"name"+file_path);
            String str_replaced="";
            if(!str_size.equals("")) {


                // Only sizes in MiB are parsed. "5.5 MiB" becomes 5.5, which is over 4, and "Fail"
                // is logged. The selection is not rejected here. The 4 MB limit is enforced on the
                // total when submitting.
                if (str_size.trim().contains("MiB")) {
                    str_replaced = str_size.replace(" MiB", "");
                    filesSize = filesSize.replace(" MiB", "");
                    double aDouble = format.parse(str_replaced.trim()).doubleValue();

                    if (aDouble <= 4) {
                        MyLog.e("validation", "Success");


                    } else {
                        MyLog.e("validation", "Fail");

                    }
                }
            }

            DesktopAttachmentModel desktopAttachmentModel = new DesktopAttachmentModel();
            desktopAttachmentModel.setFiles(file);
            desktopAttachmentModel.setImageName(file_path);
            // The extension is taken from the last dot, for example ".pdf". With no dot,
            // lastIndexOf gives -1, substring throws, and the catch below skips adding the file.
            desktopAttachmentModel.setExtension(file.toString().substring(file.toString().lastIndexOf(".")));
            attachmentList.add(desktopAttachmentModel);

            attachmentAdapter.notifyDataSetChanged();
            MyLog.e("onImageSelected", "" + attachmentList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Filled by the GETAPPROVALS response. Each list starts with a placeholder whose personid is
     * "0", so index 0 is always the "Select …" entry. These are fields, so a second response
     * appends to the existing contents.
     */
    private List<HODDModel> hodList = new ArrayList<>();
    private List<HODDModel> divList = new ArrayList<>();
    private List<HODDModel> lmList = new ArrayList<>();

    /**
     * Empty until an approver is picked in the matching spinner. submitRequest sends them as HOD
     * and DIV.
     */
    private String hodID = "";
    private String divID = "";

    /**
     * Every branch parses the body inside a try block. A body that is not JSON is only printed and
     * gives no toast.
     */
    @Override
    public void appJSONReceivedResponse(String responseData, AppJson.JSONCallName call) {
        switch (call) {
            case STARTSUBMISSION:
                MyLog.e("STARTSUBMISSION",responseData);
                MyLog.e("updateleaveresponse", "" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // optString returns "200" whether the server sent the number 200 or the string
                    // "200". Any other status shows the server's Msg and keeps the screen open.
                    if (jsonObject.optString("Status").equals("200")) {
                        toast("Your complaint has been submitted");
                        finish();
                    } else {
                        toast(jsonObject.optString("Msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Same handling as STARTSUBMISSION, with the request wording. It answers
            // submitRequest.
            case STARTSUBMISSIONREQUEST:
                MyLog.e("STARTSUBMISSION",responseData);
                MyLog.e("updateleaveresponse", "" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.optString("Status").equals("200")) {
                        toast("Your request has been submitted");
                        finish();
                    } else {
                        toast(jsonObject.optString("Msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case CREATEDRAFTREQUEST:
                MyLog.e("CREATEDRAFTREQUEST",responseData);
                break;

            // Builds the HOD, division and line-manager lists from the "HOD", "DIV" and "LM"
            // arrays under Data. A section that is absent adds nothing, placeholder included.
            case GETAPPROVALS:
                MyLog.e("GETAPPROVALS", responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.optString("Status").equals("200")) {
                        JSONObject jObj = jsonObject.optJSONObject("Data");
                        if (jObj.has("HOD")) {
                            JSONArray hodArray = jObj.optJSONArray("HOD");
                            HODDModel hoddModel = new HODDModel();
                            hoddModel.setDisplayname("Select HOD");
                            hoddModel.setPersonid("0");
                            hodList.add(hoddModel);
                            // Entries whose trimmed displayname is blank are skipped. An HOD array
                            // of three with one blank name gives the placeholder plus two entries.
                            for (int i = 0; i < hodArray.length(); i++) {
                                JSONObject jsonObj = hodArray.optJSONObject(i);

                                HODDModel hodModel = new HODDModel();
                                if (!jsonObj.optString("displayname").trim().equals("")) {
                                    hodModel.setDisplayname(jsonObj.optString("displayname"));
                                    hodModel.setPersonid(jsonObj.optString("personid"));
                                    hodList.add(hodModel);
                                }
                            }
                        }
                        if (jObj.has("DIV")) {
                            JSONArray hodArray = jObj.optJSONArray("DIV");
                            HODDModel hoddModel = new HODDModel();
                            hoddModel.setDisplayname("Select Division");
                            hoddModel.setPersonid("0");
                            divList.add(hoddModel);
                            for (int i = 0; i < hodArray.length(); i++) {
                                JSONObject jsonObj = hodArray.optJSONObject(i);
                                HODDModel hodModel = new HODDModel();
                                if (!jsonObj.optString("displayname").trim().equals("")) {
                                    hodModel.setDisplayname(jsonObj.optString("displayname"));
                                    hodModel.setPersonid(jsonObj.optString("personid"));
                                    divList.add(hodModel);
                                }
                            }
                        }

                        if (jObj.has("LM")) {
                            JSONArray hodArray = jObj.optJSONArray("LM");
                            HODDModel hoddModel = new HODDModel();
                            hoddModel.setDisplayname("Select Line Manager");
                            hoddModel.setPersonid("0");
                            lmList.add(hoddModel);
                            for (int i = 0; i < hodArray.length(); i++) {
                                JSONObject jsonObj = hodArray.optJSONObject(i);

                                HODDModel hodModel = new HODDModel();
                                if (!jsonObj.optString("displayname").trim().equals("")) {
                                    hodModel.setDisplayname(jsonObj.optString("displayname"));
                                    hodModel.setPersonid(jsonObj.optString("personid"));
                                    lmList.add(hodModel);
                                }
                            }
                        }
                        // Any section that was present always has at least its placeholder, so
                        // each callback fires exactly when its section was in the response.
                        if(hodList.size()>0){
                            onSpinersResponseListener.onHodResponseReceived(hodList);
                        }

                        if(divList.size()>0){
                            onSpinersResponseListener.onDivResponseReceived(divList);

                        }

                        if(lmList.size()>0){
                            onSpinersResponseListener.onLMResponseReceived(lmList);

                        }
                    } else {
                        toast(jsonObject.optString("Msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Drives the whole form setup. The location spinner is filled first, then the
            // form-type method runs and installs the submit handler.
            case TICKETLOCATIONDROPDOWN:
                MyLog.e("TICKETLOCATIONDROPDOWN", responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONArray dataArray = jsonObject.optJSONArray("Data");
                    List<DesktopSpinnersModel> locationList = new ArrayList<>();

                    // The placeholder sits at index 0 with no value set. setUpSpinner maps it to
                    // an empty locationValue.
                    DesktopSpinnersModel def = new DesktopSpinnersModel();
                    def.setDescription("Select Location");
                    locationList.add(0, def);

                    // A missing Data array leaves only the placeholder, and the form still gets
                    // set up.
                    for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                        DesktopSpinnersModel locationModel = new DesktopSpinnersModel();
                        JSONObject object = dataArray.optJSONObject(i);
                        String description = object.optString("description");
                        String value = object.optString("value");
                        locationModel.setDescription(description);
                        locationModel.setValue(value);
                        locationList.add(locationModel);
                    }
                    setUpSpinner(simple_location, locationList);
                    // The activity registers itself here, so the formsCallBack calls below land on
                    // simpleFormType1 and FormType2 to FormType8 in this class.
                    setFormsCallBack(this);
                    // Preselects the user's office location if it is in the list. Any exception
                    // from that lookup is ignored so the form setup still runs.
                    try {
                        setSeletionLoc(simple_location,locationList);

                    }catch (Exception e){

                    }
                    // Exactly one branch matches a given type. "5" runs FormType5. A value outside
                    // "0" to "8", "" and "null" runs none of them, and the submit button gets no
                    // click listener.
                    if (type.equals("1")) {
                        formsCallBack.simpleFormType1();
                    }
                    if (type.equals("2")) {
                        formsCallBack.FormType2();
                    }

                    if (type.equals("3")) {
                        formsCallBack.FormType3();
                    }

                    if (type.equals("4")) {
                        formsCallBack.FormType4();
                    }

                    if (type.equals("5")) {
                        formsCallBack.FormType5();
                    }

                    if (type.equals("6")) {
                        formsCallBack.FormType6();
                    }

                    if (type.equals("7")) {
                        formsCallBack.FormType7();
                    }

                    if (type.equals("8")) {
                        formsCallBack.FormType8();
                    }

                    if (type.equals("0") || type.equals("") || type.equals("null")) {
                        formsCallBack.invalidFormID();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            default:
                break;
        }
    }

    /**
     * The adapter and the listener share locationList, so position maps straight to its model.
     * Choosing index 0 clears locationValue.
     */
    public void setUpSpinner(Spinner spinner, List<DesktopSpinnersModel> locationList) {
        SpinnerTicketLocationAdapter adapter = new SpinnerTicketLocationAdapter(this, R.layout.spinner_layout, locationList);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                DesktopSpinnersModel err = locationList.get(position);
                // The placeholder is recognised by its text. Any entry whose description is
                // exactly "Select Location" also clears the value.
                if (err.getDescription().equals("Select Location")) {
                    locationValue = "";
                } else {
                    locationValue = err.getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parrent) {

            }
        });
    }

    /**
     * No handling of its own. Failures go to the base class unchanged.
     */
    @Override
    public void appJSONReceivedFailure(byte[] errorResponse, String error, AppJson.JSONCallName call) {
        super.appJSONReceivedFailure(errorResponse, error, call);
    }

    /**
     * Takes any ImageListener. onCreate passes this activity.
     */
    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setFormsCallBack(JazzITFormCallBack formsCallBack) {
        this.formsCallBack = formsCallBack;
    }

    ImageListener imageListener;

    /**
     * The read-storage and camera prompts are only requested here, not awaited. On API 23 and up,
     * if the camera is still denied the method returns, so the user has to tap "Capture Image"
     * again after granting.
     */
    private void takePhotoFromCamera() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        new PickerBuilder(this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        Bitmap bitmap = null;


                        try {

                            // Loads the captured image at full size from its content Uri. An
                            // IOException leaves bitmap null, which is reported just below.
                            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) {
                            toastFailure("Unable to read the captured image");
                            return;
                        }

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        int newWidth = 960;
                        int newHeight = 960;

                        // The longer side is scaled to 960 and the aspect ratio is kept with
                        // integer math. 4000×3000 gives a height of 3000×960/4000 = 720, so
                        // 960×720. 3000×4000 gives 720×960. A square gives 960×960.
                        if (width > height) {
                            // landscape: keep width at 960, scale height
                            newHeight = height * 960 / width;
                        } else {
                            // portrait or square: keep height at 960, scale width
                            newWidth = width * 960 / height;
                        }

                        Bitmap bm = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                        // Saves the scaled bitmap and returns its content Uri. A null Uri stops
                        // here with a toast.
                        Uri uri = getImageUri(ComplaintInnerForm.this, bm);
                        if (uri == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        // Resolves the saved Uri to a filesystem path, because onImageSelected and
                        // the upload both work with File paths.
                        path = getRealPathFromURI(ComplaintInnerForm.this, uri);

                        // The display name is the part before the first dot of the last Uri
                        // segment. "IMG_01.jpg" gives "IMG_01" and "a.b.jpg" gives "a". A segment
                        // without a dot is used as it is.
                        if (imageUri.getLastPathSegment().contains(".")) {
                            String str = imageUri.getLastPathSegment();
                            String[] arr = str.split("\\.");
                            String figureName = arr[0];
                            String figureExtension = arr[1];
                            imageListener.onImageSelected(path, arr[0]);
                        } else {
                            imageListener.onImageSelected(path, imageUri.getLastPathSegment());
                        }


                        try {
                            // The JSON title is the full last Uri segment, extension included,
                            // unlike the display name passed above.
                            jsonObject.put("attachment_content",path);
                            jsonObject.put("attachment_title",imageUri.getLastPathSegment());
                            jsonObject.put("attachment_type",path.substring(path.lastIndexOf(".")));
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .withTimeStamp(true)
                .setCropScreenColor(Color.parseColor("#000000"))
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    @Override
                    public void onPermissionRefused() {

                    }
                })
                .start();
    }

    /**
     * Queries the MediaStore DATA column for the Uri and returns its value from the first row.
     * getColumnIndexOrThrow throws if that column is not in the result.
     */
    public String getRealPathFromURI(Activity mContext, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = mContext.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Counts a network that is still connecting as online. No active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The checks run in a fixed order: connectivity, then location, then description. The first
     * one that fails shows its toast and nothing is sent. Blank or whitespace-only descriptions
     * are rejected.
     */
    private void submitComplaint() {
        if (!isOnline()) {
            toast("internet not available");
            return;
        }

        if (locationValue.equals("")) {
            toast("Please Select Location");
            return;
        }

        if (simple_description.getText().toString().trim().equals("")) {
            toast("Please write description");
            return;
        }

        // The description is sent untrimmed even though the check above trims it. DraftID comes
        // from the "complainAttachmentID" session value.
        RequestParams params = new RequestParams();
        params.put("EmployeeID", getUserObject().getEmployeeid());
        params.put("key", getUserObject().getLoginkey());
        params.put("ItemID", FormItemID);
        params.put("TicketId", sessionManager.getStringValue("TICKET"));
        params.put("Description", simple_description.getText().toString());
        params.put("EmployeeName", sessionManager.getStringValue("uname"));
        params.put("EmployeeEmail", getUserObject().getOfficialemail());
        params.put("EmployeePhone", getUserObject().getMobilenumber());
        params.put("Loc", locationValue);
        params.put("DraftID", sessionManager.getStringValue("complainAttachmentID"));

        // One File per attachmentList entry, in list order. An empty list gives a zero-length
        // array.
        File[] files = new File[attachmentList.size()];
        for (int i = 0; i < attachmentList.size(); i++) {
            files[i] = attachmentList.get(i).getFiles();
        }

        // All attachments go in one file array under an empty parameter name. If a file is
        // missing, the exception is logged, a toast is shown and nothing is sent.
        try {
            params.put("", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("Attachment file not found");
            return;
        }

        // The answer arrives in appJSONReceivedResponse under STARTSUBMISSION, which closes the
        // screen on success.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.STARTSUBMISSION, params, true, true);

    }

    /**
     * The seven strings are positional, and each form passes "" for the ones it does not use. Type
     * 2 sets joiningDate, types 4 and 6 set fromDate and toDate, type 5 sets the three
     * installation fields, and type 7 sets durationType.
     */
    private void submitRequest(String joiningDate,
                               String fromDate,
                               String toDate,
                               String installationType,
                               String installationDuration,
                               String platform,
                               String durationType) {

        if (!isOnline()) {
            toast("internet not available");
            return;
        }

        // Same validation order as submitComplaint. Form-specific checks have already run in the
        // caller's click handler.
        if (locationValue.equals("")) {
            toast("Please Select Location");
            return;
        }

        if (simple_description.getText().toString().trim().equals("")) {
            toast("Please write description");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("EmployeeID", getUserObject().getEmployeeid());
        params.put("key", getUserObject().getLoginkey());
        params.put("TicketId", sessionManager.getStringValue("TICKET"));
        params.put("Description", simple_description.getText().toString());
        params.put("EmployeeName", sessionManager.getStringValue("uname"));
        params.put("Loc", locationValue);
        // lmID is never assigned except by the FormType8 line-manager spinner, so for other types
        // it is still null here. DraftID comes from the "reqAttachmentID" session value.
        params.put("HOD", hodID);
        params.put("DIV", divID);
        params.put("LM", lmID);
        params.put("JoiningDate", joiningDate);
        params.put("FromDate", fromDate);
        params.put("ToDate", toDate);
        params.put("InstallationType", installationType);
        params.put("InstallationDuration", installationDuration);
        params.put("Platform", platform);
        params.put("DurationType", durationType);
        params.put("DraftID", sessionManager.getStringValue("reqAttachmentID"));

        File[] files = new File[attachmentList.size()];
        for (int i = 0; i < attachmentList.size(); i++) {
            files[i] = attachmentList.get(i).getFiles();
        }

        try {
            // Sends the same attachment array under an empty name as submitComplaint, but with an
            // explicit content type. A missing file stops the submit with a toast.
            params.put("", files, "multipart/form-data", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toast("Attachment file not found");
            return;
        }

        // The answer arrives under STARTSUBMISSIONREQUEST.
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.STARTSUBMISSIONREQUEST, params, true, true);

    }

    /**
     * Must run before any picker result or server response, since those write into the JSON
     * holders, attachmentList and the spinners created here.
     */
    private void initViews() {

        // Fresh holders for the attachment_* entries written by the picker and camera callbacks.
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();


        simple_layout = (LinearLayout) findViewById(R.id.simple_layout);
        complex_layout = (LinearLayout) findViewById(R.id.complex_layout);
        simple_location = (Spinner) findViewById(R.id.simple_location);
        simple_description = (GPEditText) findViewById(R.id.simple_description);
        attachmentBtn = (GPTextViewNoHtml) findViewById(R.id.attachmentBtn);
        submitBtn = (GPTextViewNoHtml) findViewById(R.id.submitBtn);

        complex_1 = (RelativeLayout) findViewById(R.id.complex_1);
        complex_2 = (RelativeLayout) findViewById(R.id.complex_2);
        complex_3 = (RelativeLayout) findViewById(R.id.complex_3);
        complex_4 = (RelativeLayout) findViewById(R.id.complex_4);
        complex_5 = (RelativeLayout) findViewById(R.id.complex_5);

        checkBox = (CheckBox) findViewById(R.id.checkBox);
        terms_container = (RelativeLayout) findViewById(R.id.terms_container);
        terms_and_condition = (GPTextViewNoHtml) findViewById(R.id.terms_and_condition);
        // Loaded from the app's assets. A missing font file makes createFromAsset throw and
        // onCreate fails.
        Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Cocon_Light.ttf");
        checkBox.setTypeface(font);

        complex1_spinner = (Spinner) findViewById(R.id.complex1_spinner);

        complex2_spinner = (Spinner) findViewById(R.id.complex2_spinner);
        complex2_from_calendar = (GPEditText) findViewById(R.id.complex2_from_calendar);
        complex2_to_calendar = (GPEditText) findViewById(R.id.complex2_to_calendar);

        complex3_spinner1 = (Spinner) findViewById(R.id.complex3_spinner1);
        complex3_spinner2 = (Spinner) findViewById(R.id.complex3_spinner2);
        complex3_spinner3 = (Spinner) findViewById(R.id.complex3_spinner3);
        complex3_spinner4 = (Spinner) findViewById(R.id.complex3_spinner4);

        complex4_spinner1 = (Spinner) findViewById(R.id.complex4_spinner1);
        complex4_spinner2 = (Spinner) findViewById(R.id.complex4_spinner2);
        complex4_from_calendar = (GPEditText) findViewById(R.id.complex4_from_calendar);
        complex4_to_calendar = (GPEditText) findViewById(R.id.complex4_to_calendar);

        complex5_joining_date = (GPEditText) findViewById(R.id.complex5_joining_date);

        // Attaches date pickers to the from/to fields of sections 2 and 4 and to the joining-date
        // field of section 5, which is given the extra true flag.
        new EditTextDatePicker(this, R.id.complex2_from_calendar);
        new EditTextDatePicker(this, R.id.complex2_to_calendar);

        new EditTextDatePicker(this, R.id.complex4_from_calendar);
        new EditTextDatePicker(this, R.id.complex4_to_calendar);

        new EditTextDatePicker(this, R.id.complex5_joining_date,true);


        // attachmentList is created before the adapter so both hold the same list instance.
        attachmentList = new ArrayList<>();
        images_recyclerview = (RecyclerView) findViewById(R.id.images_recyclerview);
        attachmentAdapter = new DesktopAttachmentAdapter(this, attachmentList);
        images_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        images_recyclerview.setItemAnimator(new DefaultItemAnimator());
        images_recyclerview.setAdapter(attachmentAdapter);

        // The row's view tag is its attachment object. remove(Object) drops the first equal entry.
        // The upload and size check read attachmentList at submit time, so a removed file is
        // neither counted nor sent.
        attachmentAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                attachmentList.remove(object);
                attachmentAdapter.notifyDataSetChanged();
            }
        });

        complex_8_layout = (RelativeLayout) findViewById(R.id.complex_8_layout);
        complex8_spinner = (Spinner) findViewById(R.id.complex8_spinner);

        // Tapping the terms text shows the undertaking text. The checkbox next to it is what types
        // 5 and 6 require before submitting.
        terms_and_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUndertakingDialogue();
            }
        });
    }

    private void showFormFields(String msgUnstyled) {
        if (msgUnstyled.equals("1")) {
        }


        if (msgUnstyled.equals("New Hire Asset") || msgUnstyled.equals("Purchase Notebook without replacement") || msgUnstyled.equals("Purchase Notebook with replacement")
                || msgUnstyled.equals("Replacement Asset") || msgUnstyled.equals("Notebook") || msgUnstyled.equals("Notebook Movement") ||
                msgUnstyled.equals("Notebook as Temporary Asset") || msgUnstyled.equals("Stolen Notebook Replacement") ||
                msgUnstyled.equals("Multiple IT Assets") || msgUnstyled.equals("New Hire Asset") ||
                msgUnstyled.equals("Purchase Complaint without replacement") || msgUnstyled.equals("Purchase Complaint with replacement") ||
                msgUnstyled.equals("Complaint as Temporary Asset") || msgUnstyled.equals("Replacement Asset") ||
                msgUnstyled.equals("Complaint Movement") || msgUnstyled.equals("Complaint PC") ||
                msgUnstyled.equals("Multiple IT Assets")) {
        } else if (msgUnstyled.equals("New Email Group")) {
        }

        if (msgUnstyled.equals("Freeware") || msgUnstyled.equals("License Required") ||
                msgUnstyled.equals("Licensed")) {
        } else if (msgUnstyled.equals("Shareware")) {
        }

        if (msgUnstyled.equals("Local Administration Rights") || msgUnstyled.equals("Folder Sharing") ||
                msgUnstyled.equals("Domain Joining") || msgUnstyled.equals("Remote Complaint Enablement") ||
                msgUnstyled.equals("IP Address Reservation")) {
        } else if (msgUnstyled.equals("Access required for 3rd party")) {
        }
    }

    /**
     * Options map to the indexes 0 to 3 in the array order. The three pickers return to
     * onActivityResult with request codes 512, 1024 and 256, and "Capture Image" goes through
     * takePhotoFromCamera instead.
     */
    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {
                "Choose Video",
                "Choose File",
                "Choose Image",
                "Capture Image"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();


                                if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ComplaintInnerForm.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                                }
                                if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this,
                                        Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ComplaintInnerForm.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                                // On API 23 and up, a denied camera permission stops this option
                                // even though it only picks files. The user has to tap again after
                                // granting.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this,
                                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                                // Video picking is limited to one file, and the picker's own
                                // camera button is turned off.
                                Intent intent = new Intent(ComplaintInnerForm.this, VideoPickActivity.class);
                                intent.putExtra("IsNeedCamera", false);
                                intent.putExtra("MaxNumber", 1);
                                startActivityForResult(intent, 512);

                                break;
                            case 1:
                                dialog.dismiss();


                                if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ComplaintInnerForm.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                                }
                                if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this,
                                        Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ComplaintInnerForm.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this,
                                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                                // Up to nine documents, browsable by folder, limited to the listed
                                // extensions.
                                Intent intent1 = new Intent(ComplaintInnerForm.this, NormalFilePickActivity.class);
                                intent1.putExtra("MaxNumber", 9);
                                intent1.putExtra("isNeedFolderList", true);
                                intent1.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "rar", "zip", "html", "xml",
                                        "csv", "txt", "bmp", "mp4"});
                                startActivityForResult(intent1, 1024);
                                break;
                            case 2:
                                dialog.dismiss();


                                if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ComplaintInnerForm.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                                }
                                if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this,
                                        Manifest.permission.CAMERA)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ComplaintInnerForm.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(ComplaintInnerForm.this,
                                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                                // Up to nine images from the gallery. The picker's own camera is
                                // turned off because "Capture Image" covers that.
                                Intent intent2 = new Intent(ComplaintInnerForm.this, ImagePickActivity.class);
                                intent2.putExtra("IsNeedCamera", false);
                                intent2.putExtra("MaxNumber", 9);
                                startActivityForResult(intent2, 256);
                                break;
                            case 3:
                                dialog.dismiss();
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    private RelativeLayout complex_8_layout;
    private Spinner complex8_spinner;
    /**
     * The plain form: location, description and attachments only. No approvals are requested.
     */
    @Override
    public void simpleFormType1() {


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileLengths is reset because calculateAttachmentSize adds to it. Without this,
                // every tap would add the same files again and the size check would eventually
                // fail on its own.
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                // The total size string comes from getFileSize(long). "4.3 MB" becomes 4.3, which
                // is over 4, so submission is blocked. "4.04 MB" is formatted as "4" and passes.
                // Any size in GB is refused outright, and sizes in B or KB pass.
                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));

                    return;
                }
                // The "jazzittype" session value decides the endpoint. "complaint" goes to
                // submitComplaint, and anything else goes to submitRequest with every extra field
                // empty.
                if(sessionManager.getStringValue("jazzittype").equals("complaint")){
                    submitComplaint();
                }else{
                    submitRequest("","","","","","","");
                }
            }
        });
    }

    /**
     * Shows section 5 and requires a joining date, which is sent as JoiningDate.
     */
    @Override
    public void FormType2() {
        complex_5.setVisibility(View.VISIBLE);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));
                    return;
                }
                if (complex5_joining_date.getText().toString().equals("")) {
                    toast("Please select joining date");
                    return;
                }
                submitRequest(complex5_joining_date.getText().toString(),"","","","","","");

            }
        });
    }

    /**
     * Shows section 1 and fills complex1_spinner with HODs once GETAPPROVALS arrives. A HOD must
     * be picked before submitting.
     */
    @Override
    public void FormType3() {
        complex_1.setVisibility(View.VISIBLE);

        callGetApprovals("");

        setOnSpinersResponseListener(new onSpinersResponseListener() {
            @Override
            public void onHodResponseReceived(List<HODDModel> hodList) {
                spinnerHODAdapter = new SpinnerHODAdapter(ComplaintInnerForm.this, R.layout.spinner_layout, ComplaintInnerForm.this.hodList);
                complex1_spinner.setAdapter(spinnerHODAdapter);
                complex1_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                        HODDModel idd = hodList.get(position);
                        // The placeholder's personid "0" is not empty, so picking it sets hodID to
                        // "0". The position-0 check at submit is what blocks that.
                        if (!idd.getPersonid().equals("")) {
                            hodID = idd.getPersonid();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parrent) {
                    }
                });

            }

            @Override
            public void onDivResponseReceived(List<HODDModel> hodList) {

            }

            @Override
            public void onLMResponseReceived(List<HODDModel> hodList) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));
                    return;
                }
                // Position 0 is the "Select HOD" placeholder, and it is also the position before
                // the adapter has loaded.
                if (complex1_spinner.getSelectedItemPosition() == 0) {
                    toast("Please select HOD");
                    return;
                }
                submitRequest("","","","","","","");

            }
        });
    }

    /**
     * Shows section 2: HOD spinner plus start and end dates. Each is checked in that order before
     * submitting.
     */
    @Override
    public void FormType4() {
        complex_2.setVisibility(View.VISIBLE);

        callGetApprovals("");
        setOnSpinersResponseListener(new onSpinersResponseListener() {

            @Override
            public void onHodResponseReceived(List<HODDModel> hodList) {
                spinnerHODAdapter = new SpinnerHODAdapter(ComplaintInnerForm.this, R.layout.spinner_layout, ComplaintInnerForm.this.hodList);
                complex2_spinner.setAdapter(spinnerHODAdapter);
                complex2_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                        HODDModel idd = hodList.get(position);
                        if (!idd.getPersonid().equals("")) {
                            hodID = idd.getPersonid();

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parrent) {
                    }
                });

            }

            @Override
            public void onDivResponseReceived(List<HODDModel> hodList) {

            }

            @Override
            public void onLMResponseReceived(List<HODDModel> hodList) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));

                    return;
                }

                if (complex2_spinner.getSelectedItemPosition() == 0) {
                    toast("Please select HOD");
                    return;
                }
                if (complex2_from_calendar.getText().toString().equals("")) {
                    toast("Please select starting date");
                    return;
                }
                if (complex2_to_calendar.getText().toString().equals("")) {
                    toast("Please select ending date");
                    return;
                }
                submitRequest("",complex2_from_calendar.getText().toString(),complex2_to_calendar.getText().toString(),"","","","");
            }
        });
    }

    /**
     * Shows section 3 and the terms row. The HOD spinner is filled by GETAPPROVALS, and the three
     * option spinners are filled at once.
     */
    @Override
    public void FormType5() {
        complex_3.setVisibility(View.VISIBLE);
        terms_container.setVisibility(View.VISIBLE);

        callGetApprovals("");

        // Installation type, installation duration and platform. Their selected entries are sent
        // as text at submit.
        setInstallationTypeDP(complex3_spinner2);
        setInstallationDurationDP(complex3_spinner3);
        setPlatformDP(complex3_spinner4);
        setOnSpinersResponseListener(new onSpinersResponseListener() {

            @Override
            public void onHodResponseReceived(List<HODDModel> hodList) {
                spinnerHODAdapter = new SpinnerHODAdapter(ComplaintInnerForm.this, R.layout.spinner_layout, ComplaintInnerForm.this.hodList);
                complex3_spinner1.setAdapter(spinnerHODAdapter);
                complex3_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                        HODDModel idd = hodList.get(position);
                        if (!idd.getPersonid().equals("")) {
                            hodID = idd.getPersonid();

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parrent) {
                    }
                });

            }

            @Override
            public void onDivResponseReceived(List<HODDModel> hodList) {

            }

            @Override
            public void onLMResponseReceived(List<HODDModel> hodList) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));

                    return;
                }

                if (complex3_spinner1.getSelectedItemPosition() == 0) {
                    toast("Please select HOD");
                    return;
                }
                if (complex3_spinner2.getSelectedItemPosition() == 0) {
                    toast("Please select installation type");
                    return;
                }
                if (complex3_spinner3.getSelectedItemPosition() == 0) {
                    toast("Please select installation duration");
                    return;
                }
                if (complex3_spinner4.getSelectedItemPosition() == 0) {
                    toast("Please select platform");
                    return;
                }
                if (!checkBox.isChecked()) {
                    toast("Please select undertaking");
                    return;
                }


                // Each option is sent as its selected item's toString(), so the server receives
                // what that adapter item renders as text.
                submitRequest("","","",complex3_spinner2.getSelectedItem().toString(),complex3_spinner3.getSelectedItem().toString(),complex3_spinner4.getSelectedItem().toString(),"");


            }
        });
    }

    /**
     * Shows section 4 and the terms row, with HOD and division spinners, a date range and the
     * undertaking checkbox, checked in that order.
     */
    @Override
    public void FormType6() {
        complex_4.setVisibility(View.VISIBLE);
        terms_container.setVisibility(View.VISIBLE);

        callGetApprovals("");
        setOnSpinersResponseListener(new onSpinersResponseListener() {

            @Override
            public void onHodResponseReceived(List<HODDModel> hodList) {
                spinnerHODAdapter = new SpinnerHODAdapter(ComplaintInnerForm.this, R.layout.spinner_layout, ComplaintInnerForm.this.hodList);
                complex4_spinner1.setAdapter(spinnerHODAdapter);
                complex4_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                        HODDModel idd = hodList.get(position);
                        if (!idd.getPersonid().equals("")) {
                            hodID = idd.getPersonid();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parrent) {
                    }
                });

            }

            @Override
            public void onDivResponseReceived(List<HODDModel> hodList) {

                spinnerHODAdapter = new SpinnerHODAdapter(ComplaintInnerForm.this, R.layout.spinner_layout, ComplaintInnerForm.this.divList);
                complex4_spinner2.setAdapter(spinnerHODAdapter);
                complex4_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                        HODDModel idd = hodList.get(position);
                        // Unlike the HOD spinners, this one skips the "0" placeholder, so picking
                        // it leaves divID at its previous value.
                        if (!idd.getPersonid().equals("0")) {
                            divID = idd.getPersonid();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parrent) {

                    }
                });

            }

            @Override
            public void onLMResponseReceived(List<HODDModel> hodList) {

            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));

                    return;
                }
                if (complex4_spinner1.getSelectedItemPosition() == 0) {
                    toast("Please select HOD");
                    return;
                }
                if (complex4_spinner2.getSelectedItemPosition() == 0) {
                    toast("Please select division head");
                    return;
                }
                if (complex4_from_calendar.getText().toString().equals("")) {
                    toast("Please select starting date");
                    return;
                }
                if (complex4_to_calendar.getText().toString().equals("")) {
                    toast("Please select ending date");
                    return;
                }
                if (!checkBox.isChecked()) {
                    toast("Please select undertaking");
                    return;
                }

                submitRequest("",complex4_from_calendar.getText().toString(),complex4_to_calendar.getText().toString(),"","","","");
            }
        });
    }

    /**
     * Reuses section 1 and complex1_spinner, filled with duration types instead of HODs. No
     * approvals are requested. The chosen entry's text is sent as DurationType.
     */
    @Override
    public void FormType7() {
        complex_1.setVisibility(View.VISIBLE);

        setDurationTypeDP(complex1_spinner);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));

                    return;
                }

                if(complex1_spinner.getSelectedItemPosition() == 0){
                    toast("Please select installation duration");
                    return;
                }
                submitRequest("","","","","","",complex1_spinner.getSelectedItem().toString());
            }
        });
    }

    /**
     * Asks only for line managers and shows section 8. At submit there is no check on the
     * line-manager choice, so lmID may still be null.
     */
    @Override
    public void FormType8() {

        callGetApprovals("LM");
        complex_8_layout.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileLengths = 0l;
                String s = calculateAttachmentSize();

                if(s.toLowerCase().contains("mb")){
                    s=s.replace(" MB","");
                    double aDouble = Double.parseDouble(s);
                    if (aDouble > 4){
                        toast(getResources().getString(R.string.attachment_error));
                        return;
                    }
                }else if(s.toLowerCase().contains("gb")){
                    toast(getResources().getString(R.string.attachment_error));

                    return;
                }
                submitRequest("","","","","","","");
            }
        });

        setOnSpinersResponseListener(new onSpinersResponseListener() {

            @Override
            public void onHodResponseReceived(List<HODDModel> list) {

            }

            @Override
            public void onDivResponseReceived(List<HODDModel> list) {

            }

            @Override
            public void onLMResponseReceived(List<HODDModel> lmList) {

                spinnerHODAdapter = new SpinnerHODAdapter(ComplaintInnerForm.this, R.layout.spinner_layout, ComplaintInnerForm.this.lmList);
                complex8_spinner.setAdapter(spinnerHODAdapter);
                complex8_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parrent, View v, int position, long id) {
                        HODDModel idd = lmList.get(position);
                        // The placeholder "0" is skipped, so lmID keeps its last real pick, or
                        // null if there was none.
                        if (!idd.getPersonid().equals("0")) {
                            lmID = idd.getPersonid();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parrent) {

                    }
                });

            }


        });
    }

    /**
     * Reached for type "0", "" or "null". The screen closes right after the toast.
     */
    @Override
    public void invalidFormID() {
        toast("invalid Form");
        finish();
    }


    /**
     * Line-manager person id, set only by the FormType8 spinner. It is sent as LM by
     * submitRequest.
     */
    private String lmID;
    /**
     * Adds every attachment's byte length onto fileLengths and formats the total. Callers must
     * zero fileLengths first. A missing file has length 0 and adds nothing.
     */
    private String calculateAttachmentSize(){
        for (int i = 0; i < attachmentList.size(); i++) {
            DesktopAttachmentModel attachmentModel = attachmentList.get(i);
            fileLengths = fileLengths + attachmentModel.getFiles().length();//file length
            MyLog.e("fileLengths:\t",""+fileLengths);
        }

        String fileSize = getFileSize(fileLengths);
        MyLog.e("fileSizes", "\t"+fileSize);
        return fileSize;
    }
    /**
     * The unit index is floor(log1024(size)). 4,508,876 bytes gives 2.2, so index 2, and 4,508,876
     * / 1,048,576 gives "4.3 MB". Zero or negative sizes return "0" with no unit. Locale.US keeps
     * "." as the decimal mark so the submit handlers can parse the number with Double.parseDouble.
     */
    public String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Case-insensitive match on each item's toString(). Returns the first matching index, or 0
     * (the placeholder) if nothing matches.
     */
    private int getIndex(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }

        return 0;
    }

    /**
     * Like getIndex, but compares HODDModel person ids. The spinner's adapter must hold HODDModel
     * items for the cast to succeed.
     */
    private int getIndexModel(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (((HODDModel)spinner.getItemAtPosition(i)).getPersonid().equalsIgnoreCase(myString)){
                return i;
            }
        }

        return 0;
    }
    /**
     * Shows the terms title and the undertaking text with a single OK button that only closes the
     * dialog.
     */
    private void setUndertakingDialogue() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.terms))
                .setMessage(getResources().getString(R.string.undertacking))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Compares location descriptions case-insensitively and falls back to 0, the "Select Location"
     * placeholder.
     */
    private int getIndexModelLoc(Spinner spinner, String myString){
        for (int i=0;i<spinner.getCount();i++){
            if (((DesktopSpinnersModel)spinner.getItemAtPosition(i)).getDescription().equalsIgnoreCase(myString)){
                return i;
            }
        }

        return 0;
    }

    /**
     * If the user's office location matches a description in the list, ignoring case, the spinner
     * is moved to that entry. Moving it fires the item listener from setUpSpinner, so
     * locationValue is filled without the user touching the spinner.
     */
    private void setSeletionLoc(Spinner spinner, List<DesktopSpinnersModel> listModel) {
        String officeLocation = getUserObject().getOfficeLocation();
        for (int i=0;i<listModel.size();i++){
            if (listModel.get(i).getDescription().toLowerCase().equals(officeLocation.toLowerCase())){
                spinner.setSelection(getIndexModelLoc(spinner, officeLocation));
            }
        }
    }

    private void setSeletionHOD(Spinner spinner) {
       String hodNane = getUserObject().getHodid();
       String hodNaness = getUserObject().getHodname();


       if(hodList.contains(hodNane)){
           spinner.setSelection(getIndexModel(spinner, hodNane));
       }

    }

    private void setSeletionDIV(Spinner spinner) {
        String div = getUserObject().getDivisionid();

    }

    private void setSeletionLM(Spinner spinner) {
        String lm = getUserObject().getLineManagerId();

    }
    /**
     * Each form type registers its own implementation. Only the methods for the spinners it shows
     * do any work, and the rest are left empty.
     */
    public  interface  onSpinersResponseListener{
        public void onHodResponseReceived(List<HODDModel> list);
        public void onDivResponseReceived(List<HODDModel> list);
        public void onLMResponseReceived(List<HODDModel> list);
    }
}
