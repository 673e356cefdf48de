package com.motorola.blur.util;

import android.util.Log;

/**
 * Logging front end: a tag, then any number of values that are joined into one message. A
 * Throwable given right after the tag is logged as such, with its stack trace.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void i(String tag, Object... values) {
        Log.i(tag, join(values));
    }

    public static void w(String tag, Throwable t, Object... values) {
        Log.w(tag, join(values), t);
    }

    public static void w(String tag, Object... values) {
        Log.w(tag, join(values));
    }

    public static void e(String tag, Throwable t, Object... values) {
        Log.e(tag, join(values), t);
    }

    public static void e(String tag, Object... values) {
        Log.e(tag, join(values));
    }

    private static String join(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(value);
        }
        return sb.toString();
    }
}
