package com.galbenia.peopleapp.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the sign-in screen; when the user clears the app from the recent apps, the
 * session no longer counts the signed-in app as in the foreground.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        new SessionManager(this).setBooleanValue(ApiConstants.LOGIN_FOREGROUND, false);
        stopSelf();
    }
}
