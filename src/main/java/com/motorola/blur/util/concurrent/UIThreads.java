package com.motorola.blur.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for work that must stay off the UI thread.
 */
public final class UIThreads {

    public static final Executor executors = Executors.newCachedThreadPool();

    private UIThreads() {
    }
}
