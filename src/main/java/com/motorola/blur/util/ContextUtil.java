package com.motorola.blur.util;

import android.content.Context;

/**
 * Holds the application context, set when the application starts.
 */
public final class ContextUtil {

    private static Context sApplicationContext;

    private ContextUtil() {
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }
}
