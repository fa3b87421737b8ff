package com.galbenia.peopleapp.utils;

import android.content.Context;

import com.galbenia.peopleapp.R;

/**
 * Keys, fixed request values and shared state of the app.
 */
public class ApiConstants {

    /** System property that overrides the server address of the string resource server_url. */
    public static final String SERVER_PROPERTY = "peopleapp.server";

    public static final String ANDROID_DEVICE = "android";
    public static final String APPKEY_ID = "peopleapp-android";

    public static final String ACCEPT_REQUEST = "Approved";
    public static final String REJECT_REQUEST = "Rejected";
    public static final String CANCEL_REQUEST = "Cancelled";

    // session keys
    public static final String IS_FP_REGISTERED = "is_fp_registered";
    public static final String FP_NAME = "fp_name";
    public static final String FP_PASS = "fp_pass";
    public static final String IS_LOGOUT = "is_logout";
    public static final String LOGIN_FOREGROUND = "login_foreground";
    public static final String UPDATE_IS_AUTOLOGIN = "update_is_autologin";
    public static final String UPDATE_LOGOUT = "update_logout";

    public static boolean fromPushLogin = false;
    public static String pushNotiParamNoti = "";
    public static String CURRENT_ACTIVITY = "";
    public static String imageList = "";

    /** The backend's address, ending in "/". */
    public static String getBaseUrl(Context context) {
        String url = System.getProperty(SERVER_PROPERTY, context.getString(R.string.server_url));
        return url.endsWith("/") ? url : url + "/";
    }
}
