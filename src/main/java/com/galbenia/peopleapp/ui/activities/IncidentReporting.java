/*
 * Screen for filing an incident report: the user picks a category and sub category, an office, a
 * date, a start time and a region and city from a slide-up panel, adds comments and attachments,
 * then submits. Every server call goes through appJson and returns to appJSONReceivedResponse or
 * appJSONReceivedFailure tagged with its call name, so the screen is driven by replies: onCreate
 * asks for region offices, and that reply triggers the category request. Attachments upload one
 * file at a time through ImageService, with waiting paths queued in strings and the count and size
 * fields tracking progress toward one success toast. Each successful upload adds the server's file
 * name to imagesListToSend, which the submit request joins into a single comma-separated value.
 */
package com.galbenia.peopleapp.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.IncidentCategoryAdaper;
import com.galbenia.peopleapp.adapter.IncidentSubCategoryAdaper;
import com.galbenia.peopleapp.adapter.OpdClaimImagesAdapter;
import com.galbenia.peopleapp.adapter.SpinnerAdaper;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.CategoryModel;
import com.galbenia.peopleapp.models.OpdModel;
import com.galbenia.peopleapp.models.SubCategoryModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.EditTextDatePicker;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AppJson delegate, so each request started here reports back through
 * appJSONReceivedResponse or appJSONReceivedFailure along with the call name that started it.
 */
public class IncidentReporting extends Header implements AppJson.AppJSONDelegate {

    AppJson appJson;
    ProgressLoader pd;
    SessionManager sessionManager;
    AutoCompleteTextView region, city;
    private LoadMoreRecyclerView incident_recyclerview;
    /**
     * Rows shown in the attachment list, each pairing the name the server returned with the local
     * path that was uploaded; the adapter is built on this same list, so adding to it and
     * notifying is enough to show a row.
     */
    public List<OpdModel> IrImageList;
    /**
     * Server-side names of uploaded files; on submit they are joined with commas, e.g. ["a.jpg",
     * "b.pdf"] becomes "a.jpg,b.pdf".
     */
    private ArrayList<String> imagesListToSend;
    public OpdClaimImagesAdapter IrAdapter;
    private String request_date;
    private GPEditText bookdate, starttime, endtime, comments;
    private Spinner select_category, select_sub_category, select_office;
    /**
     * Backing list of the sub category adapter. It is cleared and refilled in place when a
     * category is picked, so the one adapter built in onCreate keeps serving the spinner.
     */
    private List<SubCategoryModel> lst_category;
    IncidentSubCategoryAdaper sub_category;
    private GPTextViewNoHtml attachment, summit_btn, Region_City, addcity;

    /**
     * format is scratch space shared by showStartTime and showEndTime; each call overwrites it
     * before reading it, and the pieces of each picked time are kept in the Start and End fields.
     */
    private String format = "", hourStart, minStart, AmPmStart, hourEnd, minEnd, AmPmEnd;
    /**
     * Created once with the activity, so both time pickers open at the moment the screen was
     * created, not at the moment the picker is tapped.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * Name of the selected category, sent as LovName.
     */
    private String Category = "";

    private String Office = "";


    /**
     * Sent as LovID. -1 means the sub category placeholder is selected and blocks submit; 0 is set
     * when the chosen category has no sub category list.
     */
    private int SubCategoryid;

    private String[] lst_sub_category = {"Select Sub Category", "a", "b", "c", "d"};
    private String[] lst_office = {"Select Office", "IBC", "XYZ", "ABC"};
    ImageView close;
    View overlay;
    LinearLayout code_box_city;
    private List<String> cityNamesList;
    boolean isUp = false;
    /**
     * Request code for the storage prompt; onRequestPermissionsResult matches it to follow up with
     * the camera prompt.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Request code matched in onActivityResult for the document picker.
     */
    final int REQUEST_CODE_DOC = 1;
    String filePath = "";
    /**
     * Local path of the file currently uploading. ImageService sets it before sending, and the
     * upload reply pairs it with the returned name. This pairing holds because only one upload is
     * in flight at a time.
     */
    String path = "";
    String imageName = "";
    private String encodedPic;
    /**
     * Name of the selected office, sent as Building.
     */
    private String categorytype = "";
    /**
     * LocationID of the selected office, looked up by spinner position in setUpOffices.
     */
    private String locationID = "";
    /**
     * Holds the CategoryID of the selected category; the placeholder row carries -1, which submit
     * rejects.
     */
    private int Categoryid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires the form, then starts the server chain: the offices request sent at the end leads
        // to the category request when it replies.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident_reporting);
        LeftMenuClick();


        showLeftMenuTitleBar("Incident Reporting");

        // Lists are created before the adapters and handlers that hold or fill them.
        IrImageList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();
        cityNamesList = new ArrayList<>();
        sessionManager = new SessionManager(this);
        // The activity is both context and delegate, so every reply comes back to this class.
        appJson = new AppJson(this, this);

        select_category = (Spinner) findViewById(R.id.select_category);
        select_sub_category = (Spinner) findViewById(R.id.select_sub_category);
        select_office = (Spinner) findViewById(R.id.select_office);
        bookdate = (GPEditText) findViewById(R.id.date);
        starttime = (GPEditText) findViewById(R.id.starttime);
        endtime = (GPEditText) findViewById(R.id.endtime);
        attachment = (GPTextViewNoHtml) findViewById(R.id.attachment);
        summit_btn = (GPTextViewNoHtml) findViewById(R.id.summit_btn);
        overlay = findViewById(R.id.overlay);
        code_box_city = findViewById(R.id.code_box_city);
        close = findViewById(R.id.close);
        region = findViewById(R.id.region);
        city = findViewById(R.id.city);
        addcity = findViewById(R.id.addcity);
        addcity = findViewById(R.id.addcity);
        Region_City = findViewById(R.id.Region_City);
        comments = (GPEditText) findViewById(R.id.comments);


        incident_recyclerview = findViewById(R.id.incident_recyclerview);
        // The adapter gets the same list object that uploads append to.
        IrAdapter = new OpdClaimImagesAdapter(this, IrImageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        incident_recyclerview.setLayoutManager(layoutManager);
        incident_recyclerview.setItemAnimator(new DefaultItemAnimator());
        incident_recyclerview.setAdapter(IrAdapter);
        pd = new ProgressLoader(this);
        // Attaches a date picker to the date field by its id; the instance is not kept.
        new EditTextDatePicker(this, R.id.date);


        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartTime();

            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EndTime();
            }
        });
        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });

        // Starts empty; filled when a category is picked from the list built in the
        // GETLOVCATEGORIES reply.
        lst_category = new ArrayList<SubCategoryModel>();
        sub_category = new IncidentSubCategoryAdaper(IncidentReporting.this, R.layout.spinner_layout, lst_category, R.drawable.sub_category);
        select_sub_category.setAdapter(sub_category);

        summit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first missing field is reported. For example,
                // with a category and sub category chosen but no date, only "Please enter date"
                // shows.
                if (Categoryid == -1) {
                    toast("Please select category");
                } else if (SubCategoryid == -1) {
                    toast("Please select sub category");
                } else if (!FormValidation.getInstance().checkEmpty(bookdate, "")) {
                    toast("Please enter date");
                } else if (!FormValidation.getInstance().checkEmpty(starttime, "")) {
                    toast("Please enter time");
                } else if (Region_City.getText().toString().equals("")) {
                    toast("Please enter region/city");
                } else if (!FormValidation.getInstance().checkEmpty(comments, "")) {
                    toast("Please enter comments");
                } else {
                    IncidentReportService();
                }

            }
        });

        Region_City.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the panel wipes region, city and the combined label, so an earlier
                // choice must be made again before submit passes.
                slideUp(code_box_city, overlay);
                isUp = true;
                region.setText("");
                city.setText("");
                Region_City.setText("");
                // Reloads city suggestions using an empty prefix; the LOADCITIES reply fills the
                // autocomplete fields.
                setupCityService("");
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing keeps whatever was typed but doesn't build the label. Since opening
                // cleared Region_City, closing here leaves it empty.
                slideDown(code_box_city, overlay);
                isUp = false;
            }
        });
        addcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is set only when both fields have text, e.g. region "A" and city "B"
                // give "A - B"; if either is empty the label is cleared.
                slideDown(code_box_city, overlay);
                isUp = false;
                if (region.getText().toString().isEmpty() || city.getText().toString().isEmpty()) {
                    Region_City.setText("");
                } else {
                    Region_City.setText(region.getText().toString() + " - " + city.getText().toString());
                }
            }
        });

        // Starts the load chain; the offices reply in turn requests categories.
        setupServiceRegionOffice("");
        pd = new ProgressLoader(this);
    }


    /**
     * Asks the server for city names matching a prefix. The login key comes from the user JSON
     * stored in the session under "userobject", parsed again on each call.
     */
    private void setupCityService(String name) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("Key", user.getLoginkey());
        params.put("prefix", name);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.LOADCITIES, params, true, true);
    }

    /**
     * locationIdByPosition maps spinner position to LocationID. Both it and servicesList are filled in the
     * same loop, so position i in the spinner is index i in the map.
     */
    public void setUpOffices(JSONArray arrayList) throws JSONException {

        // Both lists are filled in the same loop, so office names and location ids share indexes.
        List<String> servicesList = new ArrayList<>();
        final HashMap locationIdByPosition = new HashMap();
        for (int index = 0; index < arrayList.length(); index++) {
            JSONObject jsonObject = arrayList.getJSONObject(index);
            // Keys are boxed ints, matching the int position passed to onItemSelected below.
            locationIdByPosition.put(index, jsonObject.getString("LocationID"));
            servicesList.add(jsonObject.getString("LocationName"));
        }
        String[] services = servicesList.toArray(new String[servicesList.size()]);
        SpinnerAdaper cashLimit = new SpinnerAdaper(this, R.layout.spinner_layout, services, R.drawable.clock_gray);
        select_office.setAdapter(cashLimit);
        // Each selection stores the office name and its LocationID. Spinners usually report
        // position 0 once laid out, so the first office counts as chosen until the user changes
        // it.
        select_office.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                categorytype = select_office.getSelectedItem().toString();
                locationID = (String) locationIdByPosition.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Requests the offices for a region name; the reply is handled under GETREGIONOFFICES.
     */
    private void setupServiceRegionOffice(String offices) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("Key", user.getLoginkey());
        params.put("region_name", offices);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETREGIONOFFICES, params, true, true);
    }

    /**
     * Requests category and sub category lists for this module; called only from the offices
     * reply, so categories always load after offices answer.
     */
    private void setUpCategories() {
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        RequestParams params = new RequestParams();
        params.put("EmployeeID", user.getEmployeeid());
        params.put("Key", user.getLoginkey());
        params.put("ModuleName", "IncidentReporting");
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.GETLOVCATEGORIES, params, true, false);

    }

    /**
     * Sends the report once validation passes; the reply is handled under INCIDENTREPORTING.
     */
    private void IncidentReportService() {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("EmployeeID", user.getEmployeeid());
        // LovID carries the sub category id and LovName the category name.
        params.put("LovID", SubCategoryid);
        params.put("LovName", Category);
        params.put("Date", bookdate.getText().toString());
        // Only the start time goes out, as Time; the end time fields are not part of the request.
        params.put("Time", starttime.getText().toString());
        // Region and city come from the panel's fields, not from the combined Region_City label.
        params.put("Region", region.getText().toString());
        params.put("City", city.getText().toString());
        // Building carries the selected office name.
        params.put("Building", categorytype);
        params.put("Comments", comments.getText().toString());
        params.put("IncidentAttachmentName", TextUtils.join(",", imagesListToSend));
        params.put("key", user.getLoginkey());
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.INCIDENTREPORTING, params, true, true);
    }

    /**
     * Uploads one file from a local path; the reply pairs the returned name with path to add a
     * row.
     */
    public void ImageService(String img) {


        // matches with an empty pattern is true only for an empty string, so a path that could not
        // be resolved stops here.
        if (img.matches("")) {
            toast("Selected file not found");
            return;
        }

        File file = new File(img);
        // Set before sending so the reply handler can pair this path with the returned name.
        path = img;
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel user = gson.fromJson(sessionManager.getStringValue("userobject"), type);
        params.put("username", sessionManager.getStringValue("uname"));
        // Tags the upload as type "IR", together with the user name stored in the session.
        params.put("type", "IR");
        // If the file does not exist or cannot be opened, no request is sent.
        try {
            params.put("generalexpensereciept", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pd.hideHud();
            toast("Selected file not found");
            return;
        }
        // Login key and employee id from the stored user go with each upload.
        params.put("Key", user.getLoginkey());
        params.put("EmployeeID", user.getEmployeeid());

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);
    }

    @Override
    public void appJSONReceivedResponse(String responseBody, AppJson.JSONCallName callName) {
        // Routes each reply by the call that made it.
        switch (callName) {
            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + responseBody);
                // The loader is hidden first, so it goes away even if parsing below fails.
                pd.hideHud();
                try {

                    // A body starting with '{' is treated as JSON; "{}" means nothing was stored.
                    // An empty body throws on charAt and lands in the catch below, and then no
                    // further queued file is sent.
                    if (responseBody.trim().charAt(0) == '{') {
                        if (responseBody.trim().charAt(1) == '}') {
                            toastFailure("No record found");

                        } else {
                            // The server's name for the stored file, e.g. {"name":"x.jpg"} gives
                            // "x.jpg".
                            imageName = String.valueOf(new JSONObject(responseBody).get("name"));
                            OpdModel opd_obj = new OpdModel(imageName, path);
                            IrImageList.add(opd_obj);
                            IrAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);

                            // Set again on each successful upload, replacing the earlier handler
                            // with an identical one. A click removes from the send list whatever
                            // name ApiConstants.imageList holds at that moment; IrImageList is not
                            // changed here.
                            IrAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            // upload the next queued file, one at a time
                            if (strings.size() > 0) {
                                // Uploads run strictly one at a time: the next queued path is sent
                                // from a successful response or a failure. A body not starting
                                // with '{' leaves the rest of strings waiting.
                                pd.showHud();
                                // strings works as a queue: index 0 is sent and then removed.
                                String filepath = strings.get(0);
                                ImageService(filepath);
                                strings.remove(0);
                            }
                            // count tracks successful uploads only. With three files picked, size
                            // is 3, and the toast shows after the third success; a "{}" reply or a
                            // failure never increments count, so then the toast does not show.
                            count = count + 1;
                            if (size == count) {
                                // Reset so the next batch starts from zero.
                                count = 0;
                                size = 0;
                                toast("Attachment(s) uploaded sucessfully");
                            }
                        }
                    } else {
                        // Any other body is shown as the error text.
                        toastFailure(responseBody);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                break;
            case INCIDENTREPORTING:
                // A status of 200 closes the screen; any other status shows the server's msg and
                // keeps the form filled for another try.
                Log.e("incidentResponse", "" + responseBody);

                try {
                    // A body that does not parse is only logged, with no message to the user.
                    JSONObject jsonObj = new JSONObject(responseBody);
                    if (jsonObj.optInt("status") == 200) {
                        toast(jsonObj.optString("msg"));
                        finish();

                    } else {
                        toast(jsonObj.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GETREGIONOFFICES:
                Log.d("getresponseoffices", "" + responseBody);
                // Categories are requested before this reply is checked, so they load even when
                // there are no offices or the body is an error.
                setUpCategories();
                try {
                    if (responseBody.trim().startsWith("[")) {
                        // "[]" means no offices for the region.
                        if (responseBody.trim().charAt(1) == ']') {
                            toastFailure("No record found");

                        } else {
                            JSONArray jsonArray = new JSONArray(responseBody);
                            setUpOffices(jsonArray);
                        }
                    } else {
                        // A body that is not an array is shown as an error.
                        toastFailure(responseBody);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case LOADCITIES:
                Log.e("***LOADCITIES: ", "" + responseBody);
                // Expects a JSON array of plain strings; an empty array changes nothing and leaves
                // earlier suggestions in place.
                try {
                    if (responseBody.trim().startsWith("[")) {
                        if (responseBody.trim().charAt(1) == ']') {
                        } else {

                            JSONArray jsonArray = new JSONArray(responseBody);

                            // Replaces the previous suggestions instead of appending to them.
                            cityNamesList.clear();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                cityNamesList.add(jsonArray.getString(index));
                            }
                            // One adapter serves both fields, so region and city offer the same
                            // names; threshold 1 starts suggestions after the first typed
                            // character.
                            ArrayAdapter adapter1 = new ArrayAdapter(this,
                                    android.R.layout.simple_list_item_1, cityNamesList);
                            region.setAdapter(adapter1);
                            region.setThreshold(1);

                            region.setAdapter(adapter1);
                            city.setAdapter(adapter1);
                            city.setThreshold(1);
                            city.setAdapter(adapter1);


                        }
                    } else {
                        // A body that is not an array is shown as a toast.
                        toast(responseBody);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case GETLOVCATEGORIES:
                Log.e("#lov_response", responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // This reply uses "Status" with a capital S, unlike the report reply's
                    // "status".
                    if (jsonObject.optInt("Status") == 200) {

                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        List<CategoryModel> categoryList = new ArrayList<>();
                        CategoryModel model = new CategoryModel();
                        // Placeholder at position 0 with id -1, which the submit check rejects if
                        // left selected.
                        model.setCategoryID(-1);
                        model.setCategoryName("Select Category");
                        categoryList.add(model);
                        for (int index = 0; index < jsonArray.length(); index++) {
                            CategoryModel model_obj = new CategoryModel();
                            JSONObject jsonObjectCategory = jsonArray.optJSONObject(index);
                            // optInt gives 0 when CategoryID is missing.
                            int categoryID = jsonObjectCategory.optInt("CategoryID");
                            String categoryname = jsonObjectCategory.optString("CategoryName");
                            model_obj.setCategoryID(categoryID);
                            model_obj.setCategoryName(categoryname);
                            //Sub Categories
                            JSONArray subCategoriesArray = jsonObjectCategory.getJSONArray("SubCategory");
                            // getJSONArray above throws when SubCategory is missing, which ends
                            // the loop in the catch below.
                            List<SubCategoryModel> subCategoriesModels = new ArrayList<>();
                            SubCategoryModel subCategoryModel = new SubCategoryModel();
                            // Each category's sub list also starts with a -1 placeholder, e.g. a
                            // category with one sub category of id 7 gets [placeholder -1, that
                            // sub category 7].
                            subCategoryModel.setSubCategoryID(-1);
                            subCategoryModel.setSubCategoryName("Select Sub Category");
                            subCategoriesModels.add(subCategoryModel);
                            for (int i = 0; i < subCategoriesArray.length(); i++) {
                                SubCategoryModel sub_obj = new SubCategoryModel();
                                JSONObject subJsonObjectCategory = subCategoriesArray.optJSONObject(i);
                                int subcategoryID = subJsonObjectCategory.optInt("SubCategoryID");
                                String subcategoryname = subJsonObjectCategory.optString("SubCategoryName");
                                sub_obj.setSubCategoryID(subcategoryID);
                                sub_obj.setSubCategoryName(subcategoryname);
                                subCategoriesModels.add(sub_obj);
                                // setSubCategory runs only inside the inner loop, so a category
                                // with an empty SubCategory array never has it called.
                                model_obj.setSubCategory(subCategoriesModels);
                            }


                            categoryList.add(model_obj);
                            IncidentCategoryAdaper category = new IncidentCategoryAdaper(this, R.layout.spinner_layout, categoryList, R.drawable.sub_category);
                            select_category.setAdapter(category);
                            select_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The picked category's name and id are stored for validation
                                    // and for the request.
                                    CategoryModel model2 = (CategoryModel) select_category.getSelectedItem();
                                    Category = model2.getCategoryName();
                                    Categoryid = model2.getCategoryID();
                                    Log.e("#lovname", Category);


                                    // The placeholder category and any category that never had
                                    // setSubCategory called take the else branch when that getter
                                    // returns null.
                                    if (model2.getSubCategory() != null) {
                                        select_sub_category.setVisibility(View.VISIBLE);
                                        lst_category.clear();
                                        lst_category.addAll(model2.getSubCategory());
                                        sub_category.notifyDataSetChanged();
                                        // Moves the sub category spinner to its placeholder row
                                        // after the list is swapped.
                                        select_sub_category.setSelection(0);

                                    } else {
                                        lst_category.clear();
                                        sub_category.notifyDataSetChanged();
                                        select_sub_category.setVisibility(View.GONE);
                                        // 0 passes the -1 check, so a category without sub
                                        // categories can be submitted with LovID 0.
                                        SubCategoryid = 0;

                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    Log.e("select_category", "onNothingSelected");
                                }
                            });
                            select_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    SubCategoryModel model3 = (SubCategoryModel) select_sub_category.getSelectedItem();
                                    // Picking the placeholder sets -1, which blocks submit.
                                    SubCategoryid = model3.getSubCategoryID();
                                    Log.e("#lovid", String.valueOf(SubCategoryid));

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    Log.e("select_sub_category", "onNothingSelected");
                                }
                            });
                            Log.e("#cats", "" + categoryList.size());

                        }


                    } else {
                        // On a non-200 status the server's msg is shown and no spinner is built.
                        toast(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Paths waiting to upload, taken from the front one at a time.
     */
    List<String> strings = new ArrayList<>();
    /**
     * count is the number of successful uploads in the current batch, and size is the number of
     * files in that batch.
     */
    int count = 0;
    int size = 0;

    /**
     * A failed upload hides the loader and sends the next queued file, if any.
     */
    @Override
    public void appJSONReceivedFailure(byte[] bytes, String content, AppJson.JSONCallName callName) {
        // Failures of other calls are ignored here, and count is not incremented for a failed
        // upload.
        if (callName == AppJson.JSONCallName.UPLOADATTACHMENT) {
            pd.hideHud();
            if (strings.size() > 0) {
                pd.showHud();
                // The failed file is dropped and the next one is sent, so one failure doesn't
                // stall the rest of the batch.
                ImageService(strings.get(0));
                strings.remove(0);
            }
        }
    }


    /**
     * Opens a 12-hour time picker (the false argument) at the time stored in c; the chosen time is
     * shown in the start field.
     */
    public void StartTime() {
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new
                TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        starttime.setText(showStartTime(hourOfDay, minute));
                    }
                }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Same as StartTime but fills the end field through showEndTime.
     */
    public void EndTime() {
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new
                TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        endtime.setText(showEndTime(hourOfDay, minute));
                    }
                }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Converts a 24-hour time to 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12
     * and take PM, 1 to 11 take AM. For example, 14 and 5 give "2 : 05 PM".
     */
    public String showStartTime(int hour, int min) {
        String time;
        if (hour == 0) {
            hour = hour + 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour = hour - 12;
            format = "PM";
        } else {
            format = "AM";
        }

        // Minutes below 10 get a leading zero so 9 reads "09".
        if (min < 10) {
            time = hour + " : 0" + min + " " + format;
        } else {
            time = hour + " : " + min + " " + format;
        }
        // The parts are kept as text alongside the returned label.
        hourStart = String.valueOf(hour);
        minStart = String.valueOf(min);
        AmPmStart = format;
        return time;
    }

    /**
     * Same conversion as showStartTime, stored in the End fields; for example, 0 and 30 give "12 :
     * 30 AM".
     */
    public String showEndTime(int hour, int min) {
        String time;
        if (hour == 0) {
            hour = hour + 12;
            format = "AM";
        } else if (hour == 12) {
            format = "PM";
        } else if (hour > 12) {
            hour = hour - 12;
            format = "PM";
        } else {
            format = "AM";
        }
        if (min < 10) {
            time = hour + " : 0" + min + " " + format;
        } else {
            time = hour + " : " + min + " " + format;
        }
        hourEnd = String.valueOf(hour);
        minEnd = String.valueOf(min);
        AmPmEnd = format;
        return time;
    }

    public void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Select Action");
        // The order matters: the switch below maps index 0 to the file picker and 1 to the camera.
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
     * From M up to Android 12 the picker opens only once reading storage is granted. After
     * granting, the user has to tap again because nothing here reopens it. Below M there are no
     * runtime grants, and from Android 13 reading storage is never granted, so the check is
     * skipped.
     */
    private void getDocument() {

        // Asks for storage, then for camera and write access, each only when it is not yet
        // granted; two prompts can be raised back to back.
        if (ContextCompat.checkSelfPermission(IncidentReporting.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(IncidentReporting.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(IncidentReporting.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }


        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);


        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = {"image/*", "application/pdf"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);


        startActivityForResult(intent, REQUEST_CODE_DOC);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Anything other than RESULT_OK, such as a cancelled picker, does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_DOC:

                    // A single pick comes back through getData and leaves ClipData null.
                    ClipData mClipData = data.getClipData();

                    if (mClipData == null) {
                        Uri uri = data.getData();
                        filePath = getSmartFilePath(this, uri);
                        // A single file is a batch of one, so its success reaches count == size
                        // and shows the toast.
                        size = 1;
                        count = 0;
                        ImageService(filePath);
                    } else {
                        // multi-select

                        for (int p = 0; p < mClipData.getItemCount(); p++) {

                            try {
                                // Its return value is not kept; an item whose getBitmap call
                                // throws IOException is skipped and not queued.
                                MediaStore.Images.Media.getBitmap(getContentResolver(), mClipData.getItemAt(p).getUri());
                                Uri uri = mClipData.getItemAt(p).getUri();

                                filePath = getSmartFilePath(this, uri);
                                Log.e("path", filePath);
                                strings.add(filePath);
                                // size is the number of items picked, and count restarts at zero
                                // for the new batch.
                                size = mClipData.getItemCount();
                                count = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        // The first path, if any, is sent now; the rest wait in strings for the
                        // upload responses.
                        if (strings.size() > 0) {
                            String filepath = strings.get(0);
                            ImageService(filepath);
                            strings.remove(0);
                        }
                    }
                    break;


            }
        }
    }

    /**
     * Shoots a photo, scales it, saves it to the gallery and uploads the saved file as a batch of
     * one.
     */
    private void takePhotoFromCamera() {

        // Same permission prompts as getDocument; from M on, the flow continues only once the
        // camera is granted.
        if (ContextCompat.checkSelfPermission(IncidentReporting.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(IncidentReporting.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(IncidentReporting.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        PickerBuilder pp = new PickerBuilder(this, 1);
        pp.setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
            @Override
            public void onImageReceived(Uri imageUri) {
                Bitmap bitmap = null;
                try {
                    // A decode failure leaves bitmap null, which is caught just below.
                    bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    toastFailure("Unable to read the captured image");
                    return;
                }

                Log.e("***AAA2: ", String.valueOf(imageUri));

                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // The longer side is scaled to 960 and the other keeps the ratio, with integer
                // division. 4000x3000 gives 960x720, 3000x4000 gives 720x960, and a square goes to
                // 960x960. Smaller images are scaled up, e.g. 480x320 gives 960x640.
                int newWidth = 960;
                int newHeight = 960;
                if (width > height) {
                    newHeight = (height * newWidth) / width;
                } else {
                    newWidth = (width * newHeight) / height;
                }

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                // The scaled copy is saved through MediaStore so it has a path that can be
                // uploaded.
                Uri tempUri = getImageUri(IncidentReporting.this, resizedBitmap);
                if (tempUri == null) {
                    toast("Unable to save the picture");
                    return;
                }

                // CALL THIS METHOD TO GET THE ACTUAL PATH
                path = getRealPathFromURI(IncidentReporting.this, tempUri);
                // Upload through the same path as picked files.
                size = 1;
                count = 0;
                ImageService(path);
            }
        }).withTimeStamp(false).setCropScreenColor(Color.parseColor("#000000"))
                .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                    // Refusal is ignored; nothing is shown.
                    @Override
                    public void onPermissionRefused() {

                    }

                }).start();
    }

    /**
     * Saves the bitmap to the shared image store titled "IMG_" plus the current date text, and
     * returns its content Uri, or null when insertImage fails.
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

    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        // Reads the DATA column of the first row; the Audio and Images DATA constants name the
        // same column. managedQuery ties the cursor to this activity's lifecycle.
        Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {


            // Once storage is granted, camera and write access are asked next under code 1. That
            // code, like any other, falls to the default and goes to super.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // Denial only shows a toast, and nothing is retried.
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the city panel first; only when it is not showing does it leave the screen.
        if (code_box_city.getVisibility() == View.VISIBLE) {
            slideDown(code_box_city, overlay);
            isUp = false;


        } else {
            super.onBackPressed();
        }
    }
}
