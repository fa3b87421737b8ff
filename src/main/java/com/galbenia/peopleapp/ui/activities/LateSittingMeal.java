/*
 * Runs a screen for filing a late sitting meal claim: the user types a purpose, a number of people
 * and an amount, attaches PDFs, gallery images or a camera photo, and submits. Each attachment is
 * uploaded on its own through AppJson as soon as it is picked, and the server returns a stored
 * name that is shown in the adapter list and kept in imagesListToSend. Picked paths wait in the
 * strings or stringspdf queues, and each successful upload response starts the next one, so a
 * batch uploads one file after another. Submitting sends the form fields with the comma-joined
 * stored names. Replies to both kinds of request arrive in appJSONReceivedResponse, keyed by call
 * name.
 */
package com.galbenia.peopleapp.ui.activities;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.GovermentAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.models.GovermentModel;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.PermissionUtils;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.utils.ProgressLoader;
import com.galbenia.peopleapp.utils.SessionManager;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * toast, toastSuccess, toastFailure, getFileSize and the left menu helpers are inherited rather
 * than defined here; as the AppJson delegate, this class receives the reply to every call made
 * through appJson.
 */
public class LateSittingMeal extends Header implements AppJson.AppJSONDelegate {
    /**
     * Shown again before each queued upload starts, and hidden when an upload response arrives or
     * when the picked file cannot be opened.
     */
    ProgressLoader pd;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    public GovermentAdapter lsmAdapter;
    /**
     * One entry per successfully uploaded attachment, holding the server name and the local path;
     * the submit button refuses to send while this list is empty.
     */
    public List<GovermentModel> lsmImageList;
    /**
     * These flags are read once in onCreate and never refreshed; the dialog and the camera path
     * test them, while onRequestPermissionsResult queries the permissions again itself.
     */
    boolean hasPermissionCam;
    boolean hasPermissionWRITE;
    boolean hasPermissionREAD;
    /**
     * Path of the file most recently given to ImageService, or of the last camera photo; it is
     * stored with the model when that upload's response arrives.
     */
    String path = "";
    String imageName = "";
    int REQUEST_CODE_DOC = 1;
    private Context context;
    private String encodedPic;
    String filePath = "", val = "";
    private SessionManager sessionManager;
    private AppJson appJson;
    LoadMoreRecyclerView lsm_recycler_view;
    private GPEditText purpose, noofpeople, amountpkr, attachment;
    private GPTextViewNoHtml continue_btn;
    /**
     * Queue of gallery image paths still waiting to upload; the head is removed as soon as its
     * upload starts.
     */
    List<String> strings = new ArrayList<>();
    /**
     * Queue of PDF paths still waiting to upload, handled the same way as strings.
     */
    List<String> stringspdf = new ArrayList<>();
    /**
     * Server-side names returned by uploads, joined into claimImageName on submit; the adapter
     * click listener can remove entries, so this may hold fewer names than lsmImageList.
     */
    private ArrayList<String> imagesListToSend;
    /**
     * size is the number of uploads expected in the current batch and count is the number of
     * successful responses so far; when they match, both reset to 0 and a completion toast is
     * shown. Example: picking three valid images sets size to 3, and the third successful response
     * makes count 3.
     */
    int count = 0, size = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SessionManager and AppJson are created before any handler can fire, and the adapter is
        // bound to lsmImageList itself, so later additions only need notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_late_sitting_meal);
        LeftMenuClick();
        showLeftMenuTitleBar("Late Sitting Meal");

        lsmImageList = new ArrayList<>();
        imagesListToSend = new ArrayList<>();
        sessionManager = new SessionManager(this);
        appJson = new AppJson(this, this);

        hasPermissionCam = PermissionUtils.hasPermission(this, "android.permission.CAMERA");
        hasPermissionWRITE = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        hasPermissionREAD = PermissionUtils.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE");

        purpose = (GPEditText) findViewById(R.id.pupose);
        noofpeople = (GPEditText) findViewById(R.id.noofpeople);
        amountpkr = (GPEditText) findViewById(R.id.amountpkr);
        attachment = (GPEditText) findViewById(R.id.attachment);
        continue_btn = (GPTextViewNoHtml) findViewById(R.id.continue_btn);
        lsm_recycler_view = (LoadMoreRecyclerView) findViewById(R.id.lsm_recycler_view);

        attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPictureDialog();
            }
        });
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order purpose, people, amount, then attachments; a true result
                // from checkEmpty lets the next check run, and the first failure shows its own
                // toast and stops.
                if (FormValidation.getInstance().checkEmpty(purpose, "")) {
                    if (FormValidation.getInstance().checkEmpty(noofpeople, "")) {
                        if (FormValidation.getInstance().checkEmpty(amountpkr, "")) {
                            if (lsmImageList.size() == 0) {
                                toast("Attachment is required");
                            } else {
                                // Only the purpose is trimmed, while amount and number of people
                                // are sent as typed; the argument order matches the method's
                                // (purpose, amount, people) parameters, not the order of fields on
                                // screen.
                                setupLateSittingMealService(purpose.getText().toString().trim(),
                                        amountpkr.getText().toString(), noofpeople.getText().toString());
                            }
                        } else {
                            toast("Please enter amount");
                        }
                    } else {
                        toast("Please enter no of peoples");
                    }
                } else {
                    toast("Please enter purpose");
                }


            }
        });


        lsmAdapter = new GovermentAdapter(this, lsmImageList);
        LinearLayoutManager lsmmLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lsm_recycler_view.setLayoutManager(lsmmLayoutManager);
        lsm_recycler_view.setItemAnimator(new DefaultItemAnimator());
        lsm_recycler_view.setAdapter(lsmAdapter);

        pd = new ProgressLoader(this);


    }

    /**
     * Reads the logged-in user from the session JSON stored under "userobject" for the login key,
     * and takes the user name from "uname". Names are joined with commas, so [a.jpg, b.pdf]
     * becomes "a.jpg,b.pdf". Currency and SerialVerificationCode go empty and DataID as 0, and the
     * reply arrives as POSTLATESITTINGMEAL.
     */
    private void setupLateSittingMealService(String purpose, String amountpkr, String noofpeople) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        Type userType = new TypeToken<UserModel>() {
        }.getType();
        UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
        params.put("Key", userModel.getLoginkey());
        params.put("username", sessionManager.getStringValue("uname"));
        params.put("claimPurpose", purpose);
        params.put("claimAmount", amountpkr); // pkr
        params.put("currency", "");
        params.put("numOfPeople", noofpeople);
        params.put("SerialVerificationCode", "");
        params.put("claimImageName", TextUtils.join(",", imagesListToSend));
        params.put("DataID", 0);
        appJson.appJSONCallWithCallName(AppJson.JSONCallName.POSTLATESITTINGMEAL, params, true, true);
    }

    /**
     * Uploads one file under the part name generalexpensereciept with type LSME, the user's login
     * key and employee id, and the reply arrives as UPLOADATTACHMENT. For an empty path or an
     * unreadable file no request goes out, so no response arrives to start the next queued upload.
     */
    public void ImageService(String path) {

        if (path.matches("")) {
            toast("Selected file not found");
        } else {
            File file = new File(path);
            // Set before the request goes out, so the response handler can pair the returned name
            // with this path.
            this.path = path;
            RequestParams params = new RequestParams();
            Gson gson = new Gson();
            Type userType = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson.fromJson(sessionManager.getStringValue("userobject"), userType);
            params.put("username", sessionManager.getStringValue("uname"));
            params.put("type", "LSME");
            // If the file cannot be opened, a toast is shown and the call below is not made.
            try {
                params.put("generalexpensereciept", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                pd.hideHud();
                toast("An attached file could not be opened");
                return;
            }
            params.put("Key", userModel.getLoginkey());
            params.put("EmployeeID", userModel.getEmployeeid());
            appJson.appJSONCallWithCallName(AppJson.JSONCallName.UPLOADATTACHMENT, params, true, true);
        }
    }

    @Override
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
        // Both the claim submit and every attachment upload report here, so the call name selects
        // the handling.
        JSONObject jsonObject = null;
        switch (callName) {
            case POSTLATESITTINGMEAL:
                Log.e("***LATERESP: ", "" + response);
                try {
                    // A reply that does not start with a brace is shown as it is. With a JSON
                    // status of 200 the msg is shown and the screen closes; any other status shows
                    // msg as a failure. A JSONException, such as one from a missing status key, is
                    // only printed.
                    if (response.trim().startsWith("{")) {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 200) {
                            toastSuccess(jsonObject.getString("msg"));
                            finish();
                        } else {
                            toastFailure(jsonObject.getString("msg"));
                        }
                    } else {
                        toastFailure(response);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case UPLOADATTACHMENT:
                Log.e("imagename_respopnse", "" + response);
                pd.hideHud();
                try {
                    // Only an object with content counts as success: "{}" shows "No record found"
                    // and a non-JSON reply is shown as it is. An empty reply throws from charAt(0)
                    // and lands in the catch below, as does any other exception, so no next upload
                    // starts in those cases.
                    if (response.trim().charAt(0) == '{') {
                        if (response.trim().charAt(1) != '}'){
                            jsonObject = new JSONObject(response);
                            // get throws when the reply has no name key, and the outer catch
                            // handles it.
                            imageName = String.valueOf(jsonObject.get("name"));
                            // The path stored with the model is the last path passed to
                            // ImageService.
                            GovermentModel model = new GovermentModel(imageName, path);
                            lsmImageList.add(model);
                            lsmAdapter.notifyDataSetChanged();
                            imagesListToSend.add(imageName);
                            // The listener is replaced on every successful upload. On a click it
                            // removes whatever value ApiConstants.imageList holds at that moment
                            // from the names to send, so that name drops out of the submitted
                            // claim; lsmImageList and the rows shown are not touched here.
                            lsmAdapter.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (imagesListToSend.contains(ApiConstants.imageList)) {
                                        imagesListToSend.remove(ApiConstants.imageList);
                                    }
                                    Log.e("finallistimages", "" + String.valueOf(imagesListToSend));
                                }
                            });
                            // Starts the next queued upload; the request only begins here, and its
                            // reply comes in a later call. If both queues hold paths, one upload
                            // starts from each, so two requests are in flight together.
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
                            // Counted after the next upload has started. With three picks the
                            // responses move count through 1, 2 and 3, and the third matches size.
                            // A reply that takes a failure branch above is not counted, and only a
                            // match resets the two values.
                            count++;
                            if (size==count){
                                size = 0;
                                count = 0;
                                toast("Attachment(s) uploaded sucessfully");
                            }
                        }else {
                            toastFailure("No record found");
                        }

                    } else {
                        toastFailure(response);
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
    public void appJSONReceivedFailure(byte[] responseBody, String failureResponse, AppJson.JSONCallName callName) {
        // Shows the failure text for either call, without hiding the progress loader or starting
        // any queued upload here.
        toastFailure(failureResponse);
    }


    public void showPictureDialog() {
        // The switch follows the item positions: 0 is Choose File, 1 is Choose Image and 2 is
        // Capture Image.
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

                            case 1:
                                dialog.dismiss();
                                // A permission request goes out only when both the camera and
                                // write flags are false; if either is held, the picker opens
                                // directly. Code 256 is used for both the permission request and
                                // the picker, so the grant handler and onActivityResult share it.
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(LateSittingMeal.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 256);
                                } else {
                                    Intent intent = new Intent(LateSittingMeal.this, ImagePickActivity.class);
                                    intent.putExtra("IsNeedCamera", false);
                                    intent.putExtra("isNeedFolderList", true);
                                    // Caps a single pick at nine images.
                                    intent.putExtra("MaxNumber", 9);
                                    startActivityForResult(intent, 256);
                                }
                                break;
                            case 2:
                                dialog.dismiss();
                                takePhotoFromCamera();
                                break;
                            case 0:
                                dialog.dismiss();
                                // Same check as the image branch, using code 1024 for both the
                                // permission request and the PDF picker.
                                if (!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(LateSittingMeal.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1024);

                                } else {
                                    //PDF selector
                                    Intent intent = new Intent(LateSittingMeal.this, NormalFilePickActivity.class);
                                    intent.putExtra("MaxNumber", 9);
                                    intent.putExtra("isNeedFolderList", true);
                                    // Limits the file picker to pdf files.
                                    intent.putExtra("Suffix", new String[]{"pdf"});
                                    startActivityForResult(intent, 1024);
                                }
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both pick results pass through the same filter: each path whose getFileSize is above 2
        // is skipped with a toast, and the rest are queued. Then size is set to the queue length
        // and the first upload starts. A cancelled pick or any other request code does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Get the results of adding multiple files

        switch (requestCode) {
            case 1024: {
                if (requestCode == 1024) {
                    if (resultCode == RESULT_OK) {
                        // Get the ArrayList with the selected files
                        ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");

                        StringBuilder sb = new StringBuilder();
                        for (NormalFile file : list) {
                            String path2 = file.getPath();
                            sb.append(path2 + "\n");
                            Log.e("#file path", path2);
                            // Example: picking four PDFs with one over the limit queues three,
                            // size becomes 3, and the first one uploads at once, leaving two in
                            // the queue.
                            if (getFileSize(path2) > 2) {
                                toast("File cannot exceed to " + "2mb");
                            } else {
                                stringspdf.add(path2);
                            }
                        }
                        if (stringspdf.size() != 0) {
                            // size takes the whole queue length, including any paths left from an
                            // earlier pick, and replaces the previous value.
                            size = stringspdf.size();
                            ImageService(stringspdf.get(0));
                            stringspdf.remove(0);
                        }
                    }
                }
                break;
            }
            case 256: {
                if (requestCode == 256) {
                    if (resultCode == RESULT_OK) {
                        ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                        StringBuilder sb = new StringBuilder();
                        for (ImageFile file : list) {
                            String path1 = file.getPath();
                            sb.append(path1 + "\n");
                            Log.e("#image path", path1);
                            if (getFileSize(path1) > 2) {
                                toast("File cannot exceed to " + "2mb");
                            } else {
                                strings.add(path1);

                            }

                        }
                        if (strings.size() != 0) {
                            size = strings.size();
                            ImageService(strings.get(0));
                            strings.remove(0);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * After a photo arrives, its longer side is scaled to 960 pixels keeping the aspect ratio; the
     * result is saved to the media store, its file path is looked up, and the file is uploaded as
     * a batch of one.
     */
    private void takePhotoFromCamera() {
        if (!hasPermissionCam && !hasPermissionWRITE) {
            PermissionUtils.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 257);
        } else {
            new PickerBuilder(this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            Log.e("***AAA2: ", String.valueOf(imageUri));
                            // image is received; fit the longer side into the bounding size
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            int bounding = 960;
                            int newwidth = bounding;
                            int newheight;
                            // Example: 4000x3000 gives newheight 3000*960/4000 = 720, so 960x720,
                            // and 3000x4000 gives 720x960. A square image takes the else branch
                            // and becomes 960x960, and smaller images are enlarged to the same
                            // bound.
                            if (width > height) {
                                newheight = height * bounding / width;
                            } else {
                                newwidth = width * bounding / height;
                                newheight = bounding;
                            }
                            Bitmap theImage = null;
                            // The false filter argument selects unfiltered, nearest-neighbour
                            // scaling.
                            theImage = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, false);
                            // The scaled bitmap is saved as a new media-store image so that a file
                            // path exists for the upload.
                            Uri tempUri = getImageUri(LateSittingMeal.this, theImage);
                            if (tempUri == null) {
                                toast("Unable to save the picture");
                                return;
                            }
                            path = getRealPathFromURI(LateSittingMeal.this, tempUri);
                            // A photo forms a batch of one, so its successful response can show
                            // the completion toast.
                            size = 1;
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
     * Inserts the bitmap into the device's image collection, titled IMG_ followed by the text form
     * of the current date, and returns its content URI, or null when the insert returns no path.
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
     * Queries only the DATA column for the URI and returns the value in the first row, which for a
     * media-store image is its file path.
     */
    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        cursor = context.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code reopens the action that asked for it once camera and write permission are both
        // held, checked again here rather than taken from the onCreate flags; if either is still
        // missing, nothing happens.
        switch (requestCode) {
            // Reads only the first grant result; when it is granted, camera and write permission
            // are requested with code 1, whose result falls to the default branch.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1024: {
                boolean hasCam = PermissionUtils.hasPermission(this, "android.permission.CAMERA");
                boolean hasWrite = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

                if (hasCam && hasWrite) {
                    //PDF selector
                    Intent intent = new Intent(LateSittingMeal.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 9);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);
                }
            }
            break;
            case 257: {
                boolean hasCam = PermissionUtils.hasPermission(this, "android.permission.CAMERA");
                boolean hasWrite = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

                if (hasCam && hasWrite) {
                    // Both permissions are confirmed just above, so takePhoto goes straight to the
                    // picker without the flag check that takePhotoFromCamera makes.
                    takePhoto();
                }
            }
            break;
            case 256: {
                boolean hasCam = PermissionUtils.hasPermission(this, "android.permission.CAMERA");
                boolean hasWrite = PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

                if (hasCam && hasWrite) {
                    Intent intent = new Intent(LateSittingMeal.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxNumber", 9);
                    startActivityForResult(intent, 256);
                }
            }
            break;

            default:
                // Codes not handled above, including 1, are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Handles the photo the same way as takePhotoFromCamera: scale to the 960 bound, save, look up
     * the path, and upload it as a batch of one.
     */
    private void takePhoto() {
        new PickerBuilder(this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        Log.e("***AAA2: ", String.valueOf(imageUri));
                        // fit the longer side into the bounding size
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int bounding = 960;
                        int newwidth = bounding;
                        int newheight;
                        if (width > height) {
                            newheight = height * bounding / width;
                        } else {
                            newwidth = width * bounding / height;
                            newheight = bounding;
                        }
                        Bitmap theImage = null;
                        theImage = Bitmap.createScaledBitmap(bitmap, newwidth, newheight, false);
                        Uri tempUri = getImageUri(LateSittingMeal.this, theImage);
                        if (tempUri == null) {
                            toast("Unable to save the picture");
                            return;
                        }
                        path = getRealPathFromURI(LateSittingMeal.this, tempUri);
                        size = 1;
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
