package com.motorola.blur.util.os;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background looper for the whole process, started on first use.
 */
public final class MyLooper {

    private static HandlerThread sThread;

    private MyLooper() {
    }

    public static synchronized Looper singleton() {
        if (sThread == null) {
            sThread = new HandlerThread("MyLooper");
            sThread.start();
        }
        return sThread.getLooper();
    }
}
