/*
 * Lets the user build a list of attachments from picked images, picked documents or camera photos,
 * and hands that list back to the activity that started it. onCreate restores the list passed in
 * as JSON, or opens the action dialog at once if that list is empty. Each dialog choice starts a
 * picker activity (request code 256 for images, 1024 for files) or the camera flow through
 * PickerBuilder. Every returned path goes through imageListener, which is this activity, into
 * onImageSelected; that method appends a DesktopAttachmentModel to the list the adapter shows.
 * Permission requests use the same codes as the pickers (plus 257 for the camera), so
 * onRequestPermissionsResult can start the action the user first chose.
 */
package com.galbenia.peopleapp.ui.activities.attachment;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.adapter.DesktopAttachmentAdapter;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.listeners.ImageListener;
import com.galbenia.peopleapp.models.DesktopAttachmentModel;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.PermissionUtils;
import com.galbenia.peopleapp.utils.PickerBuilder;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImageListener and registers itself as that listener, so picker results and camera
 * photos all end up in onImageSelected.
 */
public class AttachmentActivity extends Header implements ImageListener {

    /**
     * Handled in onRequestPermissionsResult, where a grant leads to a further request for camera
     * and write permissions with request code 1, and that code falls to the default branch.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Snapshots taken once in onCreate; onRequestPermissionsResult checks the live permission
     * state and does not update these fields.
     */
    boolean hasPermissionCam, hasPermissionWRITE, hasPermissionREAD;
    /**
     * Called for every picked or captured path; it must be set before any result arrives, because
     * the callbacks use it without a null check.
     */
    ImageListener imageListener;
    private DesktopAttachmentAdapter attachmentAdapter;
    /**
     * The same list object is shared with the adapter, so each change is followed by
     * notifyDataSetChanged; continueBtn serializes exactly this list.
     */
    private List<DesktopAttachmentModel> attachmentList;
    private RecyclerView images_recyclerview;
    private GPTextViewNoHtml continueBtn, attachmentBtn;
    /**
     * Paths of picked images and picked files are appended here in onActivityResult, one per
     * selected item.
     */
    public List<String> strings = new ArrayList<>();
    public List<String> stringspdf = new ArrayList<>();
    /**
     * Receives the attachment_content, attachment_title and attachment_type fields filled in for
     * each picked or captured item.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    /**
     * Path of the latest camera photo, resolved from the MediaStore row it was saved to.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        showTitleBar("Attachment");
        attachmentList = new ArrayList<>();
        jsonArray = new JSONArray();
        jsonObject = new JSONObject();
        // Must run before any picker can return, since onActivityResult calls imageListener
        // directly.
        setImageListener(this);
        images_recyclerview = findViewById(R.id.images_recyclerview);
        continueBtn = findViewById(R.id.continueBtn);
        attachmentBtn = findViewById(R.id.attachmentBtn);
        hasPermissionCam = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        hasPermissionWRITE = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasPermissionREAD = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        attachmentAdapter = new DesktopAttachmentAdapter(this, attachmentList);
        images_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        images_recyclerview.setItemAnimator(new DefaultItemAnimator());
        images_recyclerview.setAdapter(attachmentAdapter);
        // getTag() is typed Object, so this calls List.remove(Object), not remove(int): the tag
        // must be the model item itself (or an equal one), and a tag that is not in the list
        // leaves it unchanged.
        attachmentAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachmentList.remove(view.getTag());
                attachmentAdapter.notifyDataSetChanged();

            }
        });

        // Returns the whole list serialized by Gson under "arraylist_edit" and its size as a
        // string under "count", for example "3".
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("arraylist_edit", "" + new Gson().toJson(attachmentList));
                intent.putExtra("count", "" + attachmentList.size());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        attachmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();

            }
        });

        // Callers must always pass a JSON array under "arraylist"; an empty array such as "[]"
        // makes the action dialog open straight away.
        String json = getIntent().getStringExtra("arraylist");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // DesktopAttachmentModel objects rather than generic maps.
        Type listType = new TypeToken<List<DesktopAttachmentModel>>() {
        }.getType();
        List<DesktopAttachmentModel> list = new ArrayList<>();
        list = gson.fromJson(json, listType);
        // The list is cleared and refilled in place rather than reassigned, because the adapter
        // holds a reference to this same list object.
        if (list.size() > 0) {
            this.attachmentList.clear();
            this.attachmentList.remove(this.attachmentList);
            this.attachmentList.addAll(list);
            attachmentAdapter.notifyDataSetChanged();
        } else
            showPictureDialog();
    }

    /**
     * Dialog index maps to action: 0 picks documents, 1 picks images, 2 captures a photo; each
     * picker uses the same request code as its permission request.
     */
    public void showPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Action");
        String[] pictureDialogItems = {"Choose File", "Choose Image", "Capture Image"};
        builder.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 2:
                                dialog.dismiss();
                                takePhotoFromCamera();
                                break;

                            case 1:
                                dialog.dismiss();
                                // The picker opens directly unless both camera and write
                                // permission were missing at creation; it shows no camera tile and
                                // allows up to 9 images.
                                if(!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(AttachmentActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                                } else {
                                    Intent intent = new Intent(AttachmentActivity.this, ImagePickActivity.class);
                                    intent.putExtra("IsNeedCamera", false);
                                    intent.putExtra("MaxNumber", 9);
                                    startActivityForResult(intent, 256);
                                }
                                break;
                            case 0:
                                dialog.dismiss();
                                // Files are limited to the pdf and msg suffixes, shown with a
                                // folder list, up to 9 at a time.
                                if(!hasPermissionCam && !hasPermissionWRITE) {
                                    PermissionUtils.requestPermissions(AttachmentActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1024);
                                } else {
                                    Intent intent = new Intent(AttachmentActivity.this, NormalFilePickActivity.class);
                                    intent.putExtra("MaxNumber", 9);
                                    intent.putExtra("isNeedFolderList", true);
                                    intent.putExtra("Suffix", new String[]{"pdf", "msg"});
                                    startActivityForResult(intent, 1024);
                                }
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Only RESULT_OK results are processed, so a cancelled pick leaves the list unchanged; images
     * arrive under "ResultPickImage" and files under "ResultPickFILE".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageFile> imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
                    StringBuilder builder = new StringBuilder();
                    // For each picked image the path is recorded, added to the visible list
                    // through imageListener, and then written into the JSON record.
                    for (ImageFile file : imageFiles) {
                        String path = file.getPath();
                        builder.append(path + "\n");
                        Log.e("#image path", path);
                        strings.add(path);

                        imageListener.onImageSelected(path, file.getName());

                        try {
                            jsonObject.put("attachment_content", path);
                            jsonObject.put("attachment_title", file.getName());
                            // The extension keeps its leading dot, taken from the last dot in the
                            // path: "/sdcard/Pictures/a.b.png" gives ".png".
                            String fileType = path.substring(path.lastIndexOf("."));
                            jsonObject.put("attachment_type", fileType);

                            jsonArray.put(jsonObject);
                            Log.e("JAONAARR: ", jsonArray.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 1024:
                if (resultCode == RESULT_OK) {
                    ArrayList<NormalFile> normalFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                    StringBuilder builder = new StringBuilder();
                    // Same steps as the image branch, but picked files are recorded in stringspdf.
                    for (NormalFile file : normalFiles) {
                        String path = file.getPath();
                        builder.append(path + "\n");
                        Log.e("#file path", path);
                        stringspdf.add(path);

                        imageListener.onImageSelected(path, file.getName());

                        try {
                            jsonObject.put("attachment_content", path);
                            jsonObject.put("attachment_title", file.getName());
                            // Example: "/storage/Download/report.pdf" gives ".pdf".
                            String fileType = path.substring(path.lastIndexOf("."));
                            jsonObject.put("attachment_type", fileType);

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
     * Requests permissions with code 257 when both camera and write were missing at creation; a
     * grant then calls takePhoto, which runs the same capture flow without this check.
     */
    private void takePhotoFromCamera() {
        if(!hasPermissionCam && !hasPermissionWRITE) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 257);
        } else {
            new PickerBuilder(this, 1)
                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                        @Override
                        public void onImageReceived(Uri imageUri) {
                            Bitmap bmp = null;
                            try {
                                bmp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Scales the photo so its longer side becomes 960 and keeps the aspect
                            // ratio using integer division: 4000x3000 gives newHeight =
                            // 3000*960/4000 = 720, so the result is 960x720; a 3000x4000 portrait
                            // gives 720x960; a square, which takes the else branch, gives 960x960.
                            // Smaller photos are enlarged too, so 480x240 becomes 960x480.
                            int width = bmp.getWidth();
                            int height = bmp.getHeight();
                            int newWidth = 960;
                            int newHeight = 960;


                            if (width > height) {
                                newHeight = (height * newHeight) / width;
                            } else {
                                newWidth = (width * newWidth) / height;
                            }


                            // The final false turns off bilinear filtering during scaling.
                            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);

                            // The scaled bitmap is saved to MediaStore so it has a content Uri; a
                            // null Uri means the insert failed, so the user sees a toast and
                            // nothing is added.
                            Uri tempUri = getImageUri(AttachmentActivity.this, resizedBitmap);
                            if (tempUri == null) {
                                toast("Unable to save the picture");
                                return;
                            }


                            // CALL THIS METHOD TO GET THE ACTUAL PATH
                            path = getRealPathFromURI(AttachmentActivity.this, tempUri);
                            // The list row is named after the saved file, while the JSON title
                            // below uses the last segment of the camera's original Uri.
                            File finalFile = new File(path);

                            imageListener.onImageSelected(path, finalFile.getName());

                            try {
                                jsonObject.put("attachment_content", path);
                                jsonObject.put("attachment_title", imageUri.getLastPathSegment());
                                String fileType = path.substring(path.lastIndexOf("."));
                                jsonObject.put("attachment_type", fileType);

                                jsonArray.put(jsonObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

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
     * MediaStore.Images.Media.insertImage stores the bitmap with a title made of "IMG_" and the
     * current Date's toString(), and returns the new row's content Uri as a string, or null if the
     * insert fails.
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
     * Reads the DATA column, which holds the file-system path, from the first row of the query on
     * the given Uri; managedQuery lets the activity manage the cursor's lifecycle.
     */
    public static String getRealPathFromURI(Activity context, Uri uri) {
        Cursor cursor = context.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Codes 256, 257 and 1024 check the current permission state again instead of reading
     * grantResults, and start the pending action only when camera and write are both granted;
     * otherwise nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 256: {
                boolean camGranted = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean writeGranted = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(camGranted && writeGranted) {
                    Intent intent = new Intent(AttachmentActivity.this, ImagePickActivity.class);
                    intent.putExtra("IsNeedCamera", false);
                    intent.putExtra("isNeedFolderList", true);
                    intent.putExtra("MaxNumber", 9);
                    startActivityForResult(intent, 256);
                }
            }
            // Each case returns, so control never falls through into the next case.
            return;
            case 257: {
                boolean camGranted = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean writeGranted = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(camGranted && writeGranted)
                    takePhoto();
            }
            return;
            case 1024: {
                boolean camGranted = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
                boolean writeGranted = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(camGranted && writeGranted) {
                    Intent intent = new Intent(AttachmentActivity.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber", 9);
                    intent.putExtra("isNeedFolderList", true);
                    // This relaunch filters for the pdf suffix only.
                    intent.putExtra("Suffix", new String[]{"pdf"});
                    startActivityForResult(intent, 1024);
                }
            }
            return;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only the first grant result is checked; a grant leads to a request for camera
                // and write with code 1, which ends up in the default branch.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    Toast.makeText(this, "permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                // Codes not handled here go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Called only from the 257 permission result; it repeats the capture, resize, save and record
     * steps of takePhotoFromCamera without checking permissions.
     */
    private void takePhoto() {
        new PickerBuilder(this, 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        Bitmap bmp = null;
                        try {
                            bmp = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        int newWidth = 960;
                        int newHeight = 960;


                        // Same scaling as in takePhotoFromCamera: 1920x1080 gives 960x540.
                        if (width > height) {
                            newHeight = (height * newHeight) / width;
                        } else {
                            newWidth = (width * newWidth) / height;
                        }


                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);

                        // A null Uri means MediaStore refused the insert, so the photo is dropped
                        // with a toast.
                        Uri tempUri = getImageUri(AttachmentActivity.this, resizedBitmap);
                        if (tempUri == null) {
                            toast("Unable to save the picture");
                            return;
                        }


                        // CALL THIS METHOD TO GET THE ACTUAL PATH
                        path = getRealPathFromURI(AttachmentActivity.this, tempUri);
                        File finalFile = new File(path);

                        imageListener.onImageSelected(path, finalFile.getName());

                        try {
                            jsonObject.put("attachment_content", path);
                            // The title comes from the camera Uri, not from the name of the saved
                            // file.
                            jsonObject.put("attachment_title", imageUri.getLastPathSegment());
                            String fileType = path.substring(path.lastIndexOf("."));
                            jsonObject.put("attachment_type", fileType);

                            jsonArray.put(jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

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
     * Builds a row from the path: the File wraps it, the name is stored as given, and the
     * extension runs from the last dot, so "/sdcard/x/IMG_1.jpg" gives ".jpg". A path with no dot
     * makes substring throw; the catch logs it and the item is not added.
     */
    @Override
    public void onImageSelected(String path, String imgName) {
        try {
            File mFiles = new File(path);
            DesktopAttachmentModel item = new DesktopAttachmentModel();
            item.setFiles(mFiles);
            item.setImageName(imgName);
            item.setExtension(mFiles.toString().substring(mFiles.toString().lastIndexOf(".")));
            attachmentList.add(item);
            // Refreshes the RecyclerView so the new row appears; the log then reports the new
            // size.
            attachmentAdapter.notifyDataSetChanged();
            MyLog.e("onImageSelected", "" + attachmentList.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onCreate passes this activity, so callbacks come back to onImageSelected.
     */
    public void setImageListener(ImageListener imgListener) {
        imageListener = imgListener;
    }

    /**
     * Unlike continueBtn, only the count is put in the result intent; the list JSON is not
     * included.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.putExtra("count", "" + attachmentList.size());
        setResult(RESULT_OK, intent);
        finish();
    }
}
