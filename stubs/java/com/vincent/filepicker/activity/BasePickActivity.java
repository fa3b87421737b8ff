// Stand-in for the file picker library (com.vincent.filepicker), which no served registry holds.
// The pick screens' common part, on the system's document picker.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.vincent.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system picker for the screen's kind of file, at most the "MaxNumber" extra of them
 * (1 when absent), copies each picked file into the app's cache so that it has a readable path,
 * and returns them under the screen's result key. Cancelling returns RESULT_CANCELED. The system
 * picker browses folders itself and offers no camera, so "isNeedFolderList" and "IsNeedCamera"
 * change nothing here.
 */
abstract class BasePickActivity extends Activity {

    private static final int PICK = 1;

    /** The MIME types offered. */
    abstract String[] mimeTypes();

    /** The extra the picked files are returned under. */
    abstract String resultKey();

    abstract BaseFile newFile(String path, String name);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String[] types = mimeTypes();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.length == 1 ? types[0] : "*/*");
        if (types.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNumber() > 1);
        startActivityForResult(intent, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        while (uris.size() > maxNumber()) {
            uris.remove(uris.size() - 1);
        }
        // Copying may take a while for large files, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<BaseFile> files = copyAll(uris);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent result = new Intent();
                        result.putParcelableArrayListExtra(resultKey(), files);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }).start();
    }

    private int maxNumber() {
        return getIntent().getIntExtra("MaxNumber", 1);
    }

    /**
     * Copies each file to a folder of its own under the cache, so that same-named files stay
     * apart; a file that can't be read is left out.
     */
    private ArrayList<BaseFile> copyAll(List<Uri> uris) {
        ArrayList<BaseFile> files = new ArrayList<>();
        File dir = new File(getCacheDir(), "picked/" + System.currentTimeMillis());
        byte[] buffer = new byte[8192];
        for (Uri uri : uris) {
            File folder = new File(dir, String.valueOf(files.size()));
            folder.mkdirs();
            File file = new File(folder, displayName(uri));
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                files.add(newFile(file.getPath(), file.getName()));
            } catch (IOException | NullPointerException e) {
                file.delete();
            }
        }
        return files;
    }

    /** The file's shown name; given the extension of its type when it has none. */
    private String displayName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null) {
            name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        }
        name = name.replace('/', '_');
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(getContentResolver().getType(uri));
        if (!name.contains(".") && extension != null) {
            name = name + "." + extension;
        }
        return name;
    }
}
