package com.welravik.android.NewActivity;

import android.app.Application;

/**
 * Application subclass whose onCreate only calls through; it declares one private constant string.
 */
public class MyApplication extends Application {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
