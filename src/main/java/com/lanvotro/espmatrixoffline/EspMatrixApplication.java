/*
 * Application subclass that builds one AppOpenManager when the process starts and keeps it in a
 * public field, which the tests read directly.
 */
package com.lanvotro.espmatrixoffline;

import android.app.Application;

import com.lanvotro.espmatrixoffline.activity.AppOpenManager;

public class EspMatrixApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
