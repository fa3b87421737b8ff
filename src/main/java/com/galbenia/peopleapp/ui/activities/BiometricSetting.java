package com.galbenia.peopleapp.ui.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.SessionManager;

/**
 * Fingerprint sign-in: once the user passes the biometric prompt, the user name and password of
 * the last sign-in are kept for the sign-in screen's fingerprint login. The sign-in screen opens
 * it with "fromLogin" and gets the user back when it is done.
 */
public class BiometricSetting extends Header {

    SessionManager sessionManager;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            sessionManager.setStringValue(ApiConstants.FP_NAME, sessionManager.getStringValue("uname"));
            sessionManager.setStringValue(ApiConstants.FP_PASS, sessionManager.getStringValue("pwd"));
            sessionManager.setBooleanValue(ApiConstants.IS_FP_REGISTERED, true);
            toast("Fingerprint sign-in is on");
            if (getIntent().hasExtra("fromLogin")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric_setting);
        showLeftMenuTitleBar("Fingerprint sign-in");
        LeftMenuClick();
        sessionManager = new SessionManager(this);
        biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this), callback);

        findViewById(R.id.register_fingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biometricPrompt.authenticate(buildBiometricPrompt());
            }
        });
    }
}
