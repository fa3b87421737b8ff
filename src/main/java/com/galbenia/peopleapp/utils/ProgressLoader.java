/*
 * Wraps one untitled Dialog that holds only a ProgressBar; showHud and hideHud check isShowing
 * first, so repeated calls neither show it twice nor dismiss it twice.
 */
package com.galbenia.peopleapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a call is running.
 */
public class ProgressLoader {

    private final Dialog dialog;

    public ProgressLoader(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Back presses and outside taps cannot close it, so only hideHud does.
        dialog.setCancelable(false);
    }

    public void showHud() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void hideHud() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
