package com.motorola.blur.util;

import android.app.Application;

/**
 * Base application: makes the application context available through ContextUtil.
 */
public class BlurApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.setApplicationContext(this);
    }
}
