package com.galbenia.peopleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.galbenia.peopleapp.models.UserModel;
import com.galbenia.peopleapp.ui.activities.JazzHome;
import com.galbenia.peopleapp.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/**
 * Starts the app as a user would: the stub backend, then the activity that the manifest names
 * for the launcher, signing in as -Duser with -Dpassword (default sara.ali / Sara@123); the
 * session then holds the user and the home screen opens:
 * mvn -B test -Dtest=StartAppTest -Duser=ahmed.khan -Dpassword=Ahmed@123
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** The manifest's MAIN/LAUNCHER activity, started with the launcher's intent plus extras. */
    public static Activity launch(Bundle extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(info.packageName, info.name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras);
        // the host's task list, which a started app finds itself at the top of
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(info.packageName, info.name);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Types the name and password and taps sign-in; the screen it opens, or null after a message. */
    public static Intent signIn(Activity signIn, String user, String password) throws Exception {
        ((TextView) signIn.findViewById(R.id.username)).setText(user);
        ((TextView) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.login_btn).performClick();
        StubBackend.idleUntil(() -> shadowOf(signIn).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(signIn).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubBackend.start();
        try {
            String user = System.getProperty("user", "sara.ali");
            Intent next = signIn(launch(new Bundle()), user, System.getProperty("password", "Sara@123"));
            assertNotNull("Sign-in answered: " + ShadowToast.getTextOfLatestToast(), next);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            UserModel signedIn = new Gson().fromJson(session.getStringValue("userobject"), UserModel.class);
            System.out.println("Signed in as " + signedIn.getName() + "; opened " + next.getComponent().getShortClassName());
            assertEquals(JazzHome.class.getName(), next.getComponent().getClassName());
            assertEquals(user, session.getStringValue("uname"));
            assertFalse(signedIn.getLoginkey().isEmpty());
        } finally {
            server.stop();
        }
    }
}
