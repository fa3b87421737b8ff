/*
 * Applause landing screen whose three buttons each open another screen through gotoActivity. It
 * also holds a helper that copies Applause.pdf from the app assets into internal storage and asks
 * the system to show it with a PDF viewer, using copyFile for the byte copy.
 */
package com.galbenia.peopleapp.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Aplause extends Header {

    GPTextViewNoHtml FAQ_btn, Recognize_Other_btn, My_Recognition_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aplause);

        LeftMenuClick();
        showLeftMenuTitleBar("Applause");

        FAQ_btn = findViewById(R.id.FAQ_btn);
        Recognize_Other_btn = findViewById(R.id.Recognize_Other_btn);
        My_Recognition_btn = findViewById(R.id.My_Recognition_btn);

        Recognize_Other_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(Applause_recognize_other.class);
            }
        });

        My_Recognition_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(Applause_my_recognization.class);
            }
        });

        FAQ_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoActivity(Applause_FAQ.class);
            }
        });
    }

    /**
     * The file is written and then opened by the same name in getFilesDir(), so the name in the
     * File, the open call and the URI must stay identical.
     */
    private void CopyReadAssets() {
        AssetManager assetManager = getAssets();

        File file = new File(getFilesDir(), "Applause.pdf");
        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open("Applause.pdf");
            // openFileOutput takes a bare name, so file.getName() targets the same files directory
            // as the File built above.
            out = openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // After a copy failure the error is logged and the viewer is still launched on
            // whatever file is present.
            Log.e("tag", e.getMessage());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without an installed app that handles application/pdf, startActivity throws
        // ActivityNotFoundException, which is caught and logged.
        intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/" + "Applause.pdf"), "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Aplause", "No app can open Applause.pdf", e);
        }

    }

    /**
     * Copies in chunks of up to 1024 bytes and writes exactly the count read, stopping at -1. A
     * 2500-byte asset takes 1024, 1024 and 452 bytes. The streams are left open for the caller to
     * close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
