/*
 * Copies or creates image files. getFileFromUri copies the bytes behind a content Uri into
 * parentDir, using the Uri's display name as the file name. resizeImage scales an image so its
 * longer side is 1500 pixels and saves it as JPEG in the public Pictures directory.
 * createImageFile creates an empty, uniquely named .jpg file. The methods are static and share no
 * state.
 */
package com.galbenia.peopleapp.widgets;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.galbenia.peopleapp.base.AppSignatureHashHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FilesSelect {

    public static File getFileFromUri(ContentResolver contentResolver, Uri uri, File parentDir) {
        Cursor returnCursor = null;
        Log.i(AppSignatureHashHelper.TAG, "Uri: for Image" + uri.toString());
        returnCursor = contentResolver.query(uri, null, null, null, null);
        String name = null, extension = null;
        // Split the display name into base name and extension
        if (returnCursor != null && returnCursor.moveToFirst()) {
            // Only the first row is read, and getName() drops any directory parts of the display
            // name.
            String fileName = new File(returnCursor.getString(
                    returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();
            // Splits at the last dot: "photo.jpg" gives "photo" and "jpg", and "a.tar.gz" gives
            // "a.tar" and "gz". With no dot, name is the whole string and extension stays null.
            int j = fileName.lastIndexOf('.');
            name = fileName;
            if (j >= 0) {
                extension = fileName.substring(j + 1);
                name = fileName.substring(0, j);
            }


        }
        if (returnCursor != null) {
            returnCursor.close();
        }
        Log.i(AppSignatureHashHelper.TAG, "Uri: for name" + name);
        Log.i(AppSignatureHashHelper.TAG, "Uri: for extension" + extension);
        // An existing file of this name is overwritten, because FileOutputStream truncates it.
        File tempFile = new File(parentDir, name + "." + extension);
        InputStream input = null;
        OutputStream output = null;
        try {
            input = contentResolver.openInputStream(uri);
            output = new FileOutputStream(tempFile);

            int read;
            byte[] buffer = new byte[1024];
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }

            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
        }

        return tempFile;
    }
    public static File resizeImage(Uri imageFile, ContentResolver contentResolver) throws IOException {
        // Load the image from the chosen file
        Bitmap originalImage = MediaStore.Images.Media.getBitmap(contentResolver, imageFile);


        // Get the original dimensions of the image
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        // Define the new dimensions
        int newWidth, newHeight;

        // Resize the image while maintaining aspect ratio
        if (width > height) {
            newWidth = 1500;
            newHeight = (int) (height * ((float) newWidth / width));
        } else {
            newHeight = 1500;
            newWidth = (int) (width * ((float) newHeight / height));
        }

        // Create the resized bitmap
        Bitmap resizedImage = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);

        // Save the resized bitmap to a file
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String fileName = "resized_image_" + System.currentTimeMillis() + ".jpg";
        File resizedImageFile = new File(storageDir, fileName);
        FileOutputStream out = new FileOutputStream(resizedImageFile);
        // JPEG quality 90 of 100.
        resizedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();

        return resizedImageFile;
    }

    public static File createImageFile(File storageDir) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile adds a generated string between prefix and suffix, so two calls in the
        // same second still get different names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;

    }

    private FilesSelect() {

    }
}
