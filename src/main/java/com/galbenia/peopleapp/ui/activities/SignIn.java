/*
 * Runs the sign-in screen: a typed login or a fingerprint match supplies a username and password,
 * and setupServic posts them with the push token and app version name through AppJson's sign-in
 * call. The reply comes back in appJSONReceivedResponse. It builds a UserModel, stores it as JSON
 * with login flags in SessionManager and hands it to KXSingleton. It then either opens the default
 * next activity or, when the launch intent carries push_param, has pushWork parse that payload and
 * open the screen it points to. A typed login first waits in GetToken for the push token, while a
 * fingerprint login reuses saved credentials and skips that wait.
 */
package com.galbenia.peopleapp.ui.activities;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.base.Header;
import com.galbenia.peopleapp.base.KXSingleton;
import com.galbenia.peopleapp.models.SurveyPushModel;
import com.galbenia.peopleapp.models.UserChildModelSurveyOption;
import com.galbenia.peopleapp.models.UserChildModelSurveyQuestion;
import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.utils.ApiConstants;
import com.galbenia.peopleapp.utils.FormValidation;
import com.galbenia.peopleapp.utils.MyLog;
import com.galbenia.peopleapp.utils.OnClearFromRecentService;
import com.galbenia.peopleapp.utils.SessionManager;
import com.galbenia.peopleapp.widgets.ForceUpdateChecker;
import com.galbenia.peopleapp.widgets.GPEditText;
import com.galbenia.peopleapp.widgets.GPTextViewNoHtml;
import com.galbenia.peopleapp.ws.AppJson;
import com.galbenia.peopleapp.ws.UpdateSocket;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate for AppJson, so every sign-in reply is routed back into
 * appJSONReceivedResponse or appJSONReceivedFailure on this same instance.
 */
public class SignIn extends Header implements AppJson.AppJSONDelegate, ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Remote Config key whose fetched value is read as a number and compared with the installed
     * versionCode in checkForUpdate.
     */
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    private static final String TAG = "MainActivity";
    AppJson          appJson;

    GPEditText       username, password;
    GPTextViewNoHtml login_btn;
    ImageView        thumb_login_btn;
    private UpdateSocket updateSocket;


    private LinearLayout jazz_logo;
    SessionManager sessionManager;
    String uname;
    String androidDeviceId;
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    private HashMap<String, Object> firebaseDefaultMap;
    /**
     * Push token captured synchronously in checkGoogleApiAvailability; onCreate copies it into the
     * "fcm_token" setting only while that setting is still empty.
     */
    String toke    = "";
    /**
     * Push token read in onCreate and sent as deviceId. GetToken fills it only if it is still null
     * when its delayed lookup finishes.
     */
    String refreshedToken = "";

    /**
     * Rejects a whole insertion if any of its characters is whitespace, not just the space itself.
     * Pasting "ab cd" inserts nothing, because returning "" replaces the full source range.
     * Returning null keeps the input unchanged.
     */
    InputFilter filter  = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest,int dstart, int dend) {
            for (int i = start;i < end;i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * Built lazily on the first scan and then reused, so each later prompt shares the same
     * executor and callback.
     */
    private BiometricPrompt          biometricPrompt     = null;
    /**
     * Single worker thread on which BiometricPrompt delivers its callbacks. That is why the
     * success handler hops back with runOnUiThread before touching the session or the network
     * helper. onDestroy shuts the thread down.
     */
    private Executor                 executor            = Executors.newSingleThreadExecutor();
    private BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(
                int errorCode, @NonNull CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            // Only error code 13 triggers an explicit cancel of the pending prompt. Any other
            // error just falls through to the base handler.
            if(errorCode == 13 && biometricPrompt!=null){
                biometricPrompt.cancelAuthentication();
            }
        }


        @Override
        public void onAuthenticationSucceeded(
                @NonNull BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // The saved fingerprint credentials are passed straight to setupServic and are never
            // written into the password field. That empty field is what appJSONReceivedResponse
            // later relies on to tell a fingerprint login apart. trim() assumes both stored values
            // are non-null.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String uname = sessionManager.getStringValue(ApiConstants.FP_NAME),pass  = sessionManager.getStringValue(ApiConstants.FP_PASS);
                    setupServic(uname.trim(), pass.trim());
                }
            });
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    /**
     * Seeds Remote Config with the installed versionCode as the default. If a fetch returns no
     * value for the key, checkForUpdate compares equal numbers and reports that the app is up to
     * date.
     */
    private void makeAppUpdate() {
        firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put(KEY_CURRENT_VERSION, getCurrentVersionCode());
        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);
        mFirebaseRemoteConfig.setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .setMinimumFetchIntervalInSeconds(5)
                        .build());

        // The fetch runs asynchronously. The comparison happens only in the completion listener
        // after activateFetched, so the log that follows the fetch call still shows the default or
        // previously activated value.
        mFirebaseRemoteConfig.fetch(/*cacheExpiration*/ 3L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                            Log.d(TAG, "Fetched value: " + mFirebaseRemoteConfig.getString(KEY_CURRENT_VERSION));
                            checkForUpdate();
                        } else {
                            Toast.makeText(SignIn.this, "Someting went wrong please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        Log.d(TAG, "Default value: " + mFirebaseRemoteConfig.getString(KEY_CURRENT_VERSION));
    }

    private void checkForUpdate() {
        // The remote value is read as a double and truncated to int, so 12.9 becomes 12. With an
        // installed versionCode of 10, a remote value of 12 gives 12 > 10 and the update message.
        // A remote value of 10 falls to the up-to-date toast.
        int latestAppVersion = (int) mFirebaseRemoteConfig.getDouble(KEY_CURRENT_VERSION);
        if (latestAppVersion > getCurrentVersionCode()) {
            toast("needddds update");
        } else {
            Toast.makeText(this, "This app is already upto date", Toast.LENGTH_SHORT).show();
        }
    }

    private int getCurrentVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // -1 marks a missing package. Any remote version of 0 or more then counts as newer in
        // checkForUpdate.
        return -1;
    }

    private void checkGoogleApiAvailability() {
        // Asks Firebase for a token only when none has been stored yet. The result lands in the
        // toke field, and onCreate persists it right after this method returns.
        if (sessionManager.getStringValue("fcm_token").equals("")) {

            try {
                final String toke1 = FirebaseInstanceId.getInstance().getToken();
                MyLog.e("#token1", toke1);
                toke = toke1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int statusCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS ends in the inner else, which shows the play-services
        // error dialog with request code 1.
        if (statusCode != ConnectionResult.SUCCESS) {
            if (statusCode == ConnectionResult.SUCCESS) {
                MyLog.d("#google", "GoogleApi is available");
            } else {
                final Dialog errorDialog = googleApiAvailability.getErrorDialog(this, statusCode, 1);
                errorDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // AppJson and SessionManager are created before checkGoogleApiAvailability because that
        // check reads the stored "fcm_token".
        appJson = new AppJson(this, this);
        sessionManager = new SessionManager(this);

        // Firebase is initialised before any FirebaseInstanceId token lookup in this method.
        FirebaseApp.initializeApp(this);

        checkGoogleApiAvailability();
        // Persists the token gathered just above, and only when nothing was saved before, so an
        // existing stored token is never overwritten here.
        if (sessionManager.getStringValue("fcm_token").equals("")) {
            sessionManager.setStringValue("fcm_token", toke);
        }

        login_btn = findViewById(R.id.login_btn);
        thumb_login_btn = findViewById(R.id.thumb_login_btn);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        jazz_logo = findViewById(R.id.jazz_logo);
        // Stored in androidDeviceId. The login request sends the push token as deviceId, not this
        // value.
        androidDeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        sessionManager.getBoolValue(ApiConstants.IS_FP_REGISTERED);
        sessionManager.getBoolValue(ApiConstants.IS_LOGOUT);

        // The fingerprint button is made visible only after a successful login has set
        // "isFirstLogin" to true and the device can use biometrics. The next check hides it
        // whenever biometrics are unavailable, whatever that flag says.
        if (sessionManager.containValue("isFirstLogin")) {
            if (sessionManager.getBoolValue("isFirstLogin") && canAuthenticateWithBiometrics(this)) {
                thumb_login_btn.setVisibility(View.VISIBLE);
            }
        }
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (!canAuthenticateWithBiometrics(this)) {
            thumb_login_btn.setVisibility(View.GONE);
        }
        thumb_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanThumb();
            }
        });


        // Empty username or password stops the flow with a toast. Otherwise GetToken runs, and its
        // onPostExecute is what actually calls setupServic.
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FormValidation.getInstance().checkEmpty(username, "")) {
                    toast("Please enter username");
                } else if (!FormValidation.getInstance().checkEmpty(password, "")) {
                    toast("Please enter password");
                } else {
                    try {
                        GetToken token = new GetToken();
                        token.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Tapping the trailing drawable toggles password visibility
        password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The compound drawable at index 2 is the right-hand one. A release within
                    // that drawable's width of the field's right edge toggles masking, and
                    // returning true consumes the touch so the caret does not move.
                    if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[2].getBounds().width())) {
                        // The tag tracks state: "1" means masked and "2" means shown. The field's
                        // initial tag must be set, or the equals call has nothing to compare.
                        if (password.getTag().equals("1")) {
                            password.setTransformationMethod(null);
                            password.setTag("2");

                        } else {
                            password.setTransformationMethod(new PasswordTransformationMethod());
                            password.setTag("1");
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Prefills the last successful username, which appJSONReceivedResponse saves under
        // "uname".
        if (sessionManager.containValue("uname")) {
            username.setText(sessionManager.getStringValue("uname"));
        }


        if (getIntent().hasExtra("dissmiss_notification_id")) {
            // The extra must hold an Integer, because the cast runs before cancelPushNotification
            // receives it.
            cancelPushNotification((Integer) getIntent().getExtras().get("dissmiss_notification_id"));
        }
        // Unless the user explicitly logged out, the fingerprint prompt opens automatically when
        // the screen is created. Successful logins reset IS_LOGOUT to false.
        if (!sessionManager.getBoolValue(ApiConstants.IS_LOGOUT)) {
            scanThumbCreate();
        }

    }

    /**
     * Automatic variant of scanThumb. It needs saved "uname" and "pwd" and a registered
     * fingerprint, and it does nothing when the fingerprint is not registered. A biometric match
     * then signs in with FP_NAME and FP_PASS, not with "uname" and "pwd".
     */
    private void scanThumbCreate() {
        String fpname, uname, pwd;
        boolean fpregistered;
        fpname = sessionManager.getStringValue(ApiConstants.FP_NAME);
        fpregistered = sessionManager.getBoolValue(ApiConstants.IS_FP_REGISTERED);
        Log.e("FPname", fpname);
        uname    = sessionManager.getStringValue("uname");
        pwd      = sessionManager.getStringValue("pwd");
        if(!uname.equals("") && !pwd.equals("")){
            if(biometricPrompt == null){
                biometricPrompt = new BiometricPrompt(SignIn.this, executor, callback);
            }
            if (canAuthenticateWithBiometrics(this)) {
                if (fpregistered) {
                    final BiometricPrompt.PromptInfo info = buildBiometricPrompt();
                    biometricPrompt.authenticate(info);
                }
            } else {
                toast("Finger print not available");
            }
        }
    }

    /**
     * Same checks as scanThumbCreate, but triggered by the button. When biometrics work but no
     * fingerprint is registered, it opens BiometricSetting with a "fromLogin" extra instead of
     * prompting. Without both saved credentials the tap does nothing.
     */
    private void scanThumb() {
        String fpname, uname, pwd;
        boolean fpregistered;
        fpname = sessionManager.getStringValue(ApiConstants.FP_NAME);
        fpregistered = sessionManager.getBoolValue(ApiConstants.IS_FP_REGISTERED);
        Log.e("FPname", fpname);
        uname    = sessionManager.getStringValue("uname");
        pwd      = sessionManager.getStringValue("pwd");
        if(!uname.equals("") && !pwd.equals("")){
            if(biometricPrompt == null){
                biometricPrompt = new BiometricPrompt(SignIn.this, executor, callback);
            }
            if (canAuthenticateWithBiometrics(this)) {
                if (fpregistered) {
                    final BiometricPrompt.PromptInfo info = buildBiometricPrompt();
                    biometricPrompt.authenticate(info);
                } else {
                    Bundle bnd = new Bundle();
                    bnd.putString("fromLogin", "fromLogin");
                    gotoActivity(BiometricSetting.class,bnd);
                }
            } else {
                toast("Finger print not available");
            }
        }
    }

    /**
     * Builds the sign-in request. A missing package leaves versionName as "", so versioncode is
     * sent empty. The reply arrives asynchronously in appJSONReceivedResponse because this
     * activity is AppJson's delegate.
     */
    private void setupServic(String uname, String password) {

        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;

            Log.e("version name\t", versionName);
            Log.e("version code\t", "" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RequestParams param = new RequestParams();
        param.put("username", "" + uname);
        param.put("password", "" + password);
        // deviceId carries the push token, which may still be null if neither onCreate nor
        // GetToken obtained one.
        param.put("deviceId", refreshedToken);
        param.put("deviceType", ApiConstants.ANDROID_DEVICE);
        param.put("msisdn", "111");
        param.put("versioncode", "" + versionName);
        param.put("appKey", ApiConstants.APPKEY_ID);

        appJson.appJSONCallWithCallName(AppJson.JSONCallName.SIGNIN, param, true, true);
    }

    private void pushWork() {
        // Sets a global flag before any parsing, so it is raised even if the payload yields no
        // destination.
        ApiConstants.fromPushLogin = true;
        // push_param holds a map in its toString form: {key=value, key=value}
        String pData = getIntent().getExtras().getString("push_param");
        // Needs at least two characters, since it drops the first and last (the braces). For
        // "{message=Hi, NotificationID=42}", trimmed is "message=Hi, NotificationID=42". The pairs
        // "message=Hi" and " NotificationID=42" become keys "message" and "NotificationID" after
        // trim.
        String trimmed = pData.substring(1, pData.length() - 1);
        String[] pairs = trimmed.split( ",");
        MyLog.e(TAG, "Message data payload: " + trimmed);
        Map<String, String> pushParam = new HashMap<>();

        for (String pair : pairs) {
            // A value that contains a comma is cut at that comma by the earlier split. A pair with
            // several '=' keeps only the text between the first and second '='. A pair with no '='
            // is skipped.
            String[] keyValue = pair.split("=");
            if(keyValue.length > 1){
                pushParam.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }


        if (pushParam.size() > 0) {
            MyLog.e(TAG, "Message data payload: " + pushParam);
            String message = pushParam.get("message");
            String title = pushParam.get("title");
            String attachment = pushParam.get("attachment");

            // Removing the extra means a later reply handled with this same intent will not route
            // the push again.
            if (getIntent().hasExtra("push_param")) {
                getIntent().removeExtra("push_param");
            }
            try {
                JSONObject json = new JSONObject(pushParam);
                MyLog.e("#json notification", json.toString());
                if (json.length() > 0) {


                    // Routing precedence is NotificationID first, then applicationID, then
                    // SurveyID. Only the first matching key is used.
                    if (pushParam.containsKey("NotificationID")) {
                        Intent intentMain = new Intent(getApplicationContext(), NewsDetails.class);
                        intentMain.putExtra("N_ID", pushParam.get("NotificationID"));

                        if (getIntent().hasExtra("share")) {
                            // The value copied is "deepSharing" from the payload, but only when
                            // the launch intent itself has a "share" extra.
                            intentMain.putExtra("share", pushParam.get("deepSharing"));
                        }

                        // Only FileTypeID values "1", "2" or "3" open the details screen. matches
                        // works as an exact whole-string regex here. Any other FileTypeID starts
                        // nothing and leaves this activity open.
                        if (pushParam.containsKey("FileTypeID")) {
                            String fileTypeID = pushParam.get("FileTypeID");

                            if (fileTypeID.matches("3")) {
                                startActivity(intentMain);
                                finish();
                            }

                            else if (fileTypeID.matches("2")) {
                                startActivity(intentMain);
                                finish();
                            }

                            else if (fileTypeID.matches("1")) {
                                startActivity(intentMain);
                                finish();
                            }
                        } else {
                            startActivity(intentMain);
                            finish();
                        }
                    } else if (pushParam.containsKey("applicationID")) {
                        // Any missing key used below, such as requestStatus or action, throws
                        // inside this try. The throw is logged and no activity is started.
                        try {
                            String pushType = pushParam.get("applicationID");
                            String pushId = pushParam.get("dataID");
                            String reqStatus = pushParam.get("requestStatus");
                            String pushAction = pushParam.get("action");


                            Intent intent = new Intent();


                            // OPD claims
                            if (pushType.equals("8")) {
                                if (pushAction.equals("1")) {
                                    intent = new Intent(getApplicationContext(), ReadOnlyOPD.class);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);


                                } else {
                                    // Only "rejected" and "cancelled" requests open the editable
                                    // form. "rejected" is compared case-sensitively, and
                                    // "cancelled" after lowercasing, so "Rejected" goes to the
                                    // read-only screen.
                                    if (reqStatus.equals("rejected") || reqStatus.toLowerCase().equals("cancelled")) {
                                        intent = new Intent(getApplicationContext(), EditableOPDClaimExpense.class);
                                        intent.putExtra("DataID", "" + pushId);
                                        intent.putExtra("ReqStatus", "" + reqStatus);

                                    } else {
                                        intent = new Intent(getApplicationContext(), ReadOnlyOPD.class);
                                        intent.putExtra("approval", "MyRequests");
                                        intent.putExtra("DataID", "" + pushId);
                                        intent.putExtra("ReqStatus", "" + reqStatus);

                                    }

                                }
                                startActivity(intent);
                                finish();
                            }


                            // CFT
                            if (pushType.equals("33")) {
                                if (pushAction.equals("1")) {
                                    intent = new Intent(getApplicationContext(), ReadOnlyCFT.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyApprovals");
                                } else if (pushAction.equals("2")) {

                                    intent = new Intent(getApplicationContext(), AddCFT.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyRequests");
                                } else if (pushAction.equals("3")) {

                                    intent = new Intent(getApplicationContext(), ReadOnlyCFT.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyRequests");
                                } else if (pushAction.equals("4")) {


                                    intent = new Intent(getApplicationContext(), MyTeam.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyRequests");
                                } else {
                                    intent = new Intent(getApplicationContext(), JazzHome.class);
                                }

                                startActivity(intent);
                                finish();
                            }

                            else if (pushType.equals("28")) {
                                // subApplicationID picks the ApplicationTypeValue passed on: "1"
                                // gives "Role Expectations", "2" gives "Values" and "3" gives
                                // "Goals". feedbackFromEmpNumber becomes ReqID, and stays "" when
                                // absent.
                                String subApplicationID = pushParam.get("subApplicationID");
                                String reqID = "";
                                if (pushParam.containsKey("feedbackFromEmpNumber")) {
                                    reqID = pushParam.get("feedbackFromEmpNumber");
                                }
                                if (subApplicationID.equals("1")) {

                                    intent = new Intent(getApplicationContext(), ReplyOnFeedbackApproval.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("ApplicationTypeValue", "Role Expectations");
                                    intent.putExtra("ReqID", reqID);
                                } else if (subApplicationID.equals("2")) {


                                    intent = new Intent(getApplicationContext(), ReplyOnFeedbackApproval.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("ApplicationTypeValue", "Values");
                                    intent.putExtra("ReqID", reqID);

                                } else if (subApplicationID.equals("3")) {

                                    intent = new Intent(getApplicationContext(), ReplyOnFeedbackApproval.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("ReqStatus", "" + reqStatus);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("ApplicationTypeValue", "Goals");
                                    intent.putExtra("ReqID", reqID);


                                } else {
                                    intent = new Intent(getApplicationContext(), JazzHome.class);
                                }

                                startActivity(intent);
                                finish();
                            }

                            else if (pushType.equals("25")) {

                                // Action "3" opens a read-only view. Action "5" opens the reply
                                // screen preset for goals with CATEGORY_ID "3". Anything else
                                // opens the default next activity.
                                if (pushAction.equals("3")) {

                                    intent = new Intent(getApplicationContext(), ReadOnlyFeedbakOnGoal.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("approval", "MyApprovals");
                                }
                                else if (pushAction.equals("5")) {

                                    intent = new Intent(getApplicationContext(), ReplyOnFeedbackApproval.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("ApplicationTypeValue", "Goals");
                                    intent.putExtra("HISTORY_TYPE", "give_goals");
                                    intent.putExtra("CATEGORY_ID", "3");
                                    intent.putExtra("TYPE", "1");
                                    intent.putExtra("EMP_ID", "");


                                } else {
                                    intent = new Intent(getApplicationContext(), JazzHome.class);
                                }
                                startActivity(intent);
                                finish();
                            }

                            else if (pushType.equals("26")) {

                                // Mirrors type 25, but action "5" presets role expectations with
                                // CATEGORY_ID "1".
                                if (pushAction.equals("3")) {

                                    intent = new Intent(getApplicationContext(), ReadOnlyFeedbackloop.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("approval", "MyApprovals");
                                }
                                else if (pushAction.equals("5")) {

                                    intent = new Intent(getApplicationContext(), ReplyOnFeedbackApproval.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("ApplicationTypeValue", "Role Expectations");
                                    intent.putExtra("HISTORY_TYPE", "give_expectation");
                                    intent.putExtra("CATEGORY_ID", "1");
                                    intent.putExtra("TYPE", "1");
                                    intent.putExtra("EMP_ID", "");


                                } else {
                                    intent = new Intent(getApplicationContext(), JazzHome.class);
                                }
                                startActivity(intent);
                                finish();
                            }

                            else if (pushType.equals("27")) {

                                // Mirrors type 26, but action "5" presets values with CATEGORY_ID
                                // "2".
                                if (pushAction.equals("3")) {

                                    intent = new Intent(getApplicationContext(), ReadOnlyFeedbackloop.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("approval", "MyApprovals");
                                }
                                else if (pushAction.equals("5")) {

                                    intent = new Intent(getApplicationContext(), ReplyOnFeedbackApproval.class);
                                    intent.putExtra("DataID", "" + pushId);
                                    intent.putExtra("approval", "MyApprovals");
                                    intent.putExtra("ApplicationTypeValue", "Values");
                                    intent.putExtra("HISTORY_TYPE", "give_waysofwork");
                                    intent.putExtra("CATEGORY_ID", "2");
                                    intent.putExtra("TYPE", "1");
                                    intent.putExtra("EMP_ID", "");


                                } else {
                                    intent = new Intent(getApplicationContext(), JazzHome.class);
                                }
                                startActivity(intent);
                                finish();
                            }

                        } catch (Exception ex) {
                            MyLog.e(TAG, "Exception: " + ex.getMessage());
                        }


                    }

                    else if (pushParam.containsKey("SurveyID")) {
                        // SurveyTypeID must be present or the call throws and is caught below.
                        // Both branches build an identical "spm" model and open the default next
                        // activity with it.
                        if (pushParam.get("SurveyTypeID").matches("5")) {
                            SurveyPushModel surveyPushModel = new SurveyPushModel();
                            surveyPushModel.setSurveyID(pushParam.get("SurveyID"));
                            surveyPushModel.setSurveyTypeID(pushParam.get("SurveyTypeID"));
                            surveyPushModel.setSurveyName(pushParam.get("SurveyName"));
                            surveyPushModel.setIsSurveyMandatory(pushParam.get("IsSurveyMandatory"));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("spm", surveyPushModel);
                            Intent intentMain = new Intent(getApplicationContext(), JazzHome.class);
                            intentMain.putExtras(bundle);
                            startActivity(intentMain);
                            finish();
                        } else {
                            SurveyPushModel surveyPushModel = new SurveyPushModel();
                            surveyPushModel.setSurveyID(pushParam.get("SurveyID"));
                            surveyPushModel.setSurveyTypeID(pushParam.get("SurveyTypeID"));
                            surveyPushModel.setSurveyName(pushParam.get("SurveyName"));
                            surveyPushModel.setIsSurveyMandatory(pushParam.get("IsSurveyMandatory"));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("spm", surveyPushModel);
                            Intent intentMain = new Intent(getApplicationContext(), JazzHome.class);
                            intentMain.putExtras(bundle);
                            startActivity(intentMain);
                            finish();
                        }
                    }
                }

            } catch (Exception e) {
                MyLog.e(TAG, "Exception: " + e.getMessage());
            }




        } else {

            // pushParam is empty in this branch, so the JSONObject built below has length 0 and
            // nothing past the log runs.
            MyLog.e(TAG, "Message Notification Body: " + ApiConstants.pushNotiParamNoti);
            String message = pushParam.get("message");
            String attachment = pushParam.get("attachment");

            try {
                JSONObject json = new JSONObject(pushParam);
                MyLog.e("#json notification", json.toString());
                if (json.length() > 0) {

                    MyLog.e(TAG, "json: " + json);
                    if (pushParam.containsKey("NotificationID")) {
                        Intent intentMain = new Intent(getApplicationContext(), NewsDetails.class);
                        intentMain.putExtra("N_ID", pushParam.get("NotificationID"));


                    } else {
                        Intent intentMain = new Intent(getApplicationContext(), SignIn.class);
                    }
                }
            } catch (Exception ex) {
                MyLog.e(TAG, "Exception: " + ex.getMessage());
            }

        }


    }


    @Override
    public void appJSONReceivedResponse(String jsonResponse, AppJson.JSONCallName funcName) {

        MyLog.d("ressponse", "" + jsonResponse);
        try {
            // Only a reply that starts with "{" after trimming is treated as a user record. Any
            // other text is shown to the user as-is through toastSuccess.
            if (jsonResponse.trim().startsWith("{")) {


                JSONObject userObj = new JSONObject(jsonResponse);
                JSONArray surveyQuestion = userObj.optJSONArray("SurveyQuestion");
                List<UserChildModelSurveyOption> optionList   = new ArrayList<>();
                List<UserChildModelSurveyQuestion> questionList = new ArrayList<>();
                // Only the first entry of SurveyQuestion is read, with its options in order. A
                // missing or empty array leaves questionList empty.
                if (surveyQuestion != null && surveyQuestion.length() > 0) {
                    //set question object
                    JSONObject questionObj = surveyQuestion.optJSONObject(0);
                    UserChildModelSurveyQuestion questionModel = new UserChildModelSurveyQuestion();
                    questionModel.setQuestionID(questionObj.optInt("QuestionID"));
                    questionModel.setQuestion(questionObj.optString("Question"));

                    //set question option
                    JSONArray optionArray = questionObj.optJSONArray("Options");
                    for (int i = 0; i < optionArray.length(); i++) {
                        JSONObject optionObj = optionArray.optJSONObject(i);
                        UserChildModelSurveyOption optionModel = new UserChildModelSurveyOption();
                        optionModel.setOptionID(optionObj.optInt("OptionID"));
                        optionModel.setOptionValue(optionObj.optString("OptionValue"));
                        optionModel.setProceed(optionObj.optBoolean("IsProceed"));
                        optionList.add(optionModel);
                    }
                    //set option list
                    questionModel.setOptions(optionList);
                    questionList.add(questionModel);
                }
                MyLog.d("ressponse", "" + userObj.getString("Name"));
                // Each getString, getInt and getBoolean key is required. One absent key throws
                // JSONException, which skips all saving and navigation and shows the retry toast.
                // The last three keys use opt calls and default to false.
                UserModel userModel = new UserModel(
                        userObj.getString("Name"),
                        userObj.getString("EmployeeID"),
                        userObj.getString("DeptID"),
                        userObj.getString("DeptName"),
                        userObj.getString("DivisionID"),
                        userObj.getString("DivisionName"),
                        userObj.getString("OfficialEmail"),
                        userObj.getString("MobileNumber"),
                        userObj.getString("ManagerID"),
                        userObj.getString("ManagerName"),
                        userObj.getString("ManagerEmail"),
                        userObj.getString("Grade"),
                        userObj.getString("GradeName"),
                        userObj.getString("HRStatus"),
                        userObj.getString("HRStatusTitle"),
                        userObj.getString("HireDate"),
                        userObj.getString("AppointmentDate"),
                        userObj.getString("HoDID"),
                        userObj.getString("HoDName"),
                        userObj.getString("HoDEmail"),
                        userObj.getString("Address"),
                        userObj.getString("username"),
                        userObj.getString("encPassword"),
                        userObj.getString("Location"),
                        userObj.getString("Designation"),
                        userObj.getString("GrossSalary"),
                        userObj.getString("CNIC"),
                        userObj.getString("LoginKey"),
                        userObj.getString("DomesticTravelApprovalName"),
                        userObj.getString("InternationalTravelApprovalName"),
                        userObj.getString("DomesticTravelApprovalEmpID"),
                        userObj.getString("InternationalTravelApprovalEmpID"),
                        userObj.getString("JazzCashStatus"),
                        userObj.getString("BackDatedTAFAllowed"),
                        userObj.getString("NotificationCount"),
                        userObj.getString("ImageURL"),
                        userObj.getString("Gender"),
                        userObj.getString("IsExpat"),
                        userObj.getString("LineManagerId"),
                        userObj.getString("LineManagerName"),
                        userObj.getString("LineManagerDesignation"),
                        userObj.getString("LineManagerImageURL"),
                        userObj.getString("Is_Manager"),
                        userObj.getString("OfficeLocation"),
                        userObj.getString("SurveyName"),
                        userObj.getInt("SurveyID"),
                        userObj.getInt("SurveyTypeID"),
                        questionList,
                        userObj.getString("AppVersion"),
                        userObj.getBoolean("IsSurveyMandatory"),
                        userObj.optBoolean("IsHOD"),
                        userObj.optBoolean("IsCFTMember"),
                        userObj.optBoolean("CanAddCFT")


                );
                // The whole model is saved as Gson JSON under "userobject", so other screens can
                // restore it from the session.
                String json = new Gson().toJson(userModel);
                sessionManager.setStringValue("userobject", json);

                if (sessionManager.getBoolValue(ApiConstants.IS_LOGOUT)) {
                    sessionManager.setBooleanValue(ApiConstants.IS_LOGOUT, false);
                }
                // These flags are written in a fixed set on every successful reply, before the
                // navigation choice below.
                sessionManager.setBooleanValue(ApiConstants.UPDATE_IS_AUTOLOGIN, true);
                sessionManager.setBooleanValue(ApiConstants.UPDATE_LOGOUT, false);
                sessionManager.setBooleanValue(ApiConstants.LOGIN_FOREGROUND, true);
                // Empty password field means the login came from the fingerprint prompt
                if (!String.valueOf(username.getText()).equals("") && String.valueOf(password.getText()).equals("")) {
                    // Fingerprint path: the saved FP_NAME and FP_PASS are copied into "uname" and
                    // "pwd". That keeps scanThumb's "both credentials saved" check satisfied and
                    // prefills the username next time.
                    String fpname, fppass, uname, pwd;

                    fpname = sessionManager.getStringValue(ApiConstants.FP_NAME);
                    fppass = sessionManager.getStringValue(ApiConstants.FP_PASS);
                    uname = String.valueOf(username.getText());
                    pwd = String.valueOf(password.getText());
                    uname.equals(fpname);
                    sessionManager.setStringValue("uname", fpname);
                    sessionManager.setStringValue("pwd",fppass);
                    KXSingleton.getInstance().setUserModel(userModel);
                    // A push_param extra that exists but is empty starts neither pushWork nor the
                    // default next activity, so this screen stays open.
                    if (getIntent().hasExtra("push_param")) {
                        if (!getIntent().getExtras().getString("push_param").equals("")) {
                            pushWork();

                        }
                    } else {
                        gotoActivity(JazzHome.class, true);
                    }


                } else {

                    // Typed path: the entered username and password become the saved "uname" and
                    // "pwd" that later fingerprint scans require.
                    sessionManager.setStringValue("uname", String.valueOf(username.getText()));
                    sessionManager.setStringValue("pwd", "" + password.getText());
                    KXSingleton.getInstance().setUserModel(userModel);

                    if (getIntent().hasExtra("push_param")) {
                        if (!getIntent().getExtras().getString("push_param").equals("")) {
                            pushWork();

                        }
                    } else {
                        gotoActivity(JazzHome.class, true);
                    }
                }
                // Setting this is what lets onCreate show the fingerprint button on later
                // launches.
                sessionManager.setBooleanValue("isFirstLogin", true);

            } else {
                toastSuccess(jsonResponse);
                Log.d("ressponse", "" + jsonResponse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast("Someting went wrong please try again");
        }

    }

    @Override
    public void appJSONReceivedFailure(byte[] statusDescription, String data, AppJson.JSONCallName funcName) {

    }

    @Override
    public void onUpdateNeeded(String updateUrl) {

    }

    /**
     * Delays the typed login so Firebase has a chance to produce a push token. Its private toke
     * field hides the activity's field of the same name.
     */
    public class GetToken extends AsyncTask<Void, Void, String> {
        private String toke = "";
        SessionManager sessionManager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, and gives the task its own
            // SessionManager for onPostExecute.
            sessionManager = new SessionManager(SignIn.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Give Firebase time to provide the token
                Thread.sleep(1500);
                final String toke1 = FirebaseInstanceId.getInstance().getToken();

                // A null token or an interrupted sleep both end as "", so onPostExecute always
                // gets a non-null string.
                toke = toke1 == null ? "" : toke1;
            } catch (InterruptedException e) {
                e.printStackTrace();
                toke = "";
            }
            return toke;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String tkn = s == null ? "" : s;
            // Overwrites any stored "fcm_token", even with "", unlike onCreate, which writes only
            // when the setting is empty.
            sessionManager.setStringValue("fcm_token", tkn);

            MyLog.e("tokenSP", tkn);

            if (refreshedToken == null) {
                refreshedToken = tkn;
            }
            // Whitespace anywhere in the username is removed, so "a b c" is sent as "abc". The
            // password is sent exactly as typed.
            setupServic(username.getText().toString().replaceAll("\\s", ""), password.getText().toString());
        }
    }

    private void updateAppFromPlayStore() {

        // The dialog appears only when the "updateapp" extra equals "false". An absent extra or
        // any other value shows nothing.
        if (getIntent().hasExtra("updateapp") && getIntent().getExtras().getString("updateapp").matches("false")) {
            showUpdateAppDialog();
        }
    }

    @Override
    protected void onResume() {
        // Starts OnClearFromRecentService on every resume, before the base class's onResume.
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        super.onResume();

        // Records the top task's component string with a fixed package prefix stripped.
        // ComponentName's toString wraps it as ComponentInfo{...}, so the stored value keeps that
        // wrapper around the class name.
        ApiConstants.CURRENT_ACTIVITY = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.toString().replace("com.mobilink.peopleapp/com.galbenia.peopleapp.ui.activities.", "");
        final String toke = "#currentActivity";
        Log.e(toke, ApiConstants.CURRENT_ACTIVITY);
    }

    @Override
    protected void onDestroy() {
        ((ExecutorService) executor).shutdown();
        super.onDestroy();
    }

}
