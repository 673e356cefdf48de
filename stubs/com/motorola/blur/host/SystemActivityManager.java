/*
 * Stand-in for the device's activity manager service (IActivityManager), which the host here does
 * not provide: it holds the system configuration, so that a screen can read it and apply a new
 * locale. Every other call gets the default answer.
 */
package com.motorola.blur.host;

import android.app.IActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class SystemActivityManager extends IActivityManager.Default {

    private final Context mContext;

    public SystemActivityManager(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Configuration getConfiguration() {
        return new Configuration(mContext.getResources().getConfiguration());
    }

    @Override
    public boolean updateConfiguration(Configuration config) {
        Locale.setDefault(config.locale);
        Resources resources = mContext.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }
}
