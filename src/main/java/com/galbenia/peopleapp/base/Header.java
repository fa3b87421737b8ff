package com.galbenia.peopleapp.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.ws.AppJson;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the app's screens: the title bar of layout header, messages, navigation and the
 * helpers that the screens share.
 */
public class Header extends AppCompatActivity {

    /** Title bar without the back arrow. */
    public void showTitleBar(String title) {
        ((TextView) findViewById(R.id.header_title)).setText(title);
        findViewById(R.id.left_menu).setVisibility(View.GONE);
    }

    /** Title bar with the back arrow; LeftMenuClick makes the arrow work. */
    public void showLeftMenuTitleBar(String title) {
        ((TextView) findViewById(R.id.header_title)).setText(title);
        findViewById(R.id.left_menu).setVisibility(View.VISIBLE);
    }

    public void LeftMenuClick() {
        findViewById(R.id.left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Hides the soft keyboard from the focused view. */
    public void hideKeybord() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void toastFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void gotoActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    public void gotoActivity(Class<?> activity, Bundle bundle) {
        startActivity(new Intent(this, activity).putExtras(bundle));
    }

    /** Opens the screen; finish closes this one. */
    public void gotoActivity(Class<?> activity, boolean finish) {
        startActivity(new Intent(this, activity));
        if (finish) finish();
    }

    /** Shows the bottom box over its dimmed overlay, sliding it up. */
    public void slideUp(LinearLayout box, View overlay) {
        overlay.setVisibility(View.VISIBLE);
        box.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, box.getHeight(), 0);
        animation.setDuration(300);
        box.startAnimation(animation);
    }

    /** Hides the bottom box and its overlay, sliding it down. */
    public void slideDown(LinearLayout box, View overlay) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, box.getHeight());
        animation.setDuration(300);
        box.startAnimation(animation);
        box.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
    }

    /** Opens a collapsible section. */
    public void expand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** Closes a collapsible section. */
    public void collapse(View view) {
        view.setVisibility(View.GONE);
    }

    /** Clicks of the views a screen registers itself for; screens that do so override it. */
    public void onClick(View v) {
    }

    /** A backend answer the screen leaves to its base: nothing more is done with it. */
    public void appJSONReceivedResponse(String response, AppJson.JSONCallName callName) {
    }

    /** Lets the text view (id) scroll its own text inside a scrolling screen. */
    public void makeTextScrollable(TextView view, final int id) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == id) {
                    v.getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                }
                return false;
            }
        });
    }

    /** A screen's failed backend call: the error is shown to the user. */
    public void appJSONReceivedFailure(byte[] responseBody, String error, AppJson.JSONCallName callName) {
        toastFailure(error);
    }

    /** The signed-in user, as the session holds it (screens outside base define their own). */
    UserModel getUserObject() {
        return new Gson().fromJson(new SessionManager(this).getStringValue("userobject"), UserModel.class);
    }

    /** Today, as yyyy-MM-dd. */
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The file's size in whole MB, rounded up: a file over 2 MB gives more than 2. */
    public long getFileSize(String path) {
        return (long) Math.ceil(new File(path).length() / (1024.0 * 1024.0));
    }

    /**
     * The amount with two decimals, a plain number (the claim screens put it back in the amount
     * field that they parse); text that is no number stays.
     */
    public String setDecimalFormatedAmt(String amount) {
        try {
            return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /** The file path of a picked file's uri. */
    public String getSmartFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    /** A web view's initial scale (percent) that fits the screen's density. */
    public int getScale() {
        return (int) (getResources().getDisplayMetrics().density * 100);
    }

    public boolean canAuthenticateWithBiometrics(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public BiometricPrompt.PromptInfo buildBiometricPrompt() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.app_name))
                .setSubtitle("Sign in with your fingerprint")
                .setNegativeButtonText("Cancel")
                .build();
    }

    public void cancelPushNotification(int notificationId) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public void showUpdateAppDialog() {
        new AlertDialog.Builder(this)
                .setMessage("A new version of the app is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .show();
    }
}
