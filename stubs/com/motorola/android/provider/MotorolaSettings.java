/*
 * Stand-in for the platform's MotorolaSettings: device settings read by name. The values live in
 * Settings.System, so a run sets one with Settings.System.putInt.
 */
package com.motorola.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public final class MotorolaSettings {

    private MotorolaSettings() {
    }

    public static int getInt(ContentResolver cr, String name, int def) {
        return Settings.System.getInt(cr, name, def);
    }
}
