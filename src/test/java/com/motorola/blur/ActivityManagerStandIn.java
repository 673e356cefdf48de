package com.motorola.blur;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;

import com.motorola.blur.host.SystemActivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Hands the app the activity manager stand-in where the host's own answers nothing. Registered
 * in robolectric.properties.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ActivityManagerStandIn {

    @Implementation
    protected static IActivityManager getDefault() {
        return new SystemActivityManager(RuntimeEnvironment.getApplication());
    }
}
