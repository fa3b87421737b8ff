package com.galbenia.peopleapp.utils;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the device's camera app and gives the saved picture's file Uri to the
 * onImageReceivedListener (the picture is IMG_date_time.jpg in the app's cache, lent to the camera
 * app through the FileProvider). withTimeStamp(true) also draws the date and time on the picture.
 * Without the CAMERA permission it asks for it first; a refusal goes to the
 * onPermissionRefusedListener. A cancelled photo reports nothing. The result comes through the
 * activity's result registry, so the activity's own onActivityResult and
 * onRequestPermissionsResult must pass codes they don't know to super.
 */
public class PickerBuilder {

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    private final ComponentActivity activity;
    private onImageReceivedListener imageReceivedListener;
    private onPermissionRefusedListener permissionRefusedListener;
    private boolean timeStamp;
    private ActivityResultLauncher<String> permissionLauncher;
    private ActivityResultLauncher<Uri> cameraLauncher;

    /**
     * @param type where the picture comes from: 1 is the camera, the only source the app uses and
     *             so the only one here.
     */
    public PickerBuilder(ComponentActivity activity, int type) {
        this.activity = activity;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        this.imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        this.permissionRefusedListener = listener;
        return this;
    }

    public PickerBuilder withTimeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /** The photo is not cropped here, so there is no crop screen to colour. */
    public PickerBuilder setCropScreenColor(int color) {
        return this;
    }

    public void start() {
        if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            takePhoto();
            return;
        }
        permissionLauncher = activity.getActivityResultRegistry().register("PickerBuilder.permission",
                new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean granted) {
                        permissionLauncher.unregister();
                        if (granted) {
                            takePhoto();
                        } else if (permissionRefusedListener != null) {
                            permissionRefusedListener.onPermissionRefused();
                        }
                    }
                });
        permissionLauncher.launch(Manifest.permission.CAMERA);
    }

    private void takePhoto() {
        final Date taken = new Date();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(taken);
        File dir = new File(activity.getCacheDir(), "photos");
        dir.mkdirs();
        final File photo = new File(dir, "IMG_" + time + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        cameraLauncher = activity.getActivityResultRegistry().register("PickerBuilder.camera",
                new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean saved) {
                        cameraLauncher.unregister();
                        if (!saved || photo.length() == 0) {
                            photo.delete();
                            return;
                        }
                        if (timeStamp) {
                            stamp(photo, taken);
                        }
                        if (imageReceivedListener != null) {
                            imageReceivedListener.onImageReceived(Uri.fromFile(photo));
                        }
                    }
                });
        cameraLauncher.launch(output);
    }

    /** Draws the time the photo was taken in its bottom right corner. */
    private static void stamp(File photo, Date taken) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) {
            return;
        }
        String text = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(taken);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(Math.max(12, bitmap.getHeight() / 30f));
        paint.setTextAlign(Paint.Align.RIGHT);
        new Canvas(bitmap).drawText(text, bitmap.getWidth() - paint.getTextSize(),
                bitmap.getHeight() - paint.getTextSize(), paint);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
