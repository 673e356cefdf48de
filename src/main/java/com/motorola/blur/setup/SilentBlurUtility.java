/*
 * Sorts the device's setup type, read through DeviceSetup, into silent-registration and deferred
 * cases, and checks external storage for a silent-setup marker file.
 */
package com.motorola.blur.setup;

import android.content.Context;
import android.os.Environment;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.util.Logger;

import java.io.File;

public class SilentBlurUtility {

    /**
     * SetupUtility keeps its setup-complete and Ready2Go flags in the shared preferences file with
     * this name.
     */
    public static final String PREFERENCES = "DeviceSetup";

    private static final int UNSPECIFIED_SETUP = 0;

    private static final String SILENT_SETUP_SD_FILE = "SilentSetup.txt";

    public static final String SetupType = "SetupType";

    private static final String TAG = "SetupSBU";

    public static boolean isSilentRegistrationRequired(Context ctx) {
        // Types 2 and 3 both need silent registration; type 3 also defers Blur setup, so every
        // deferred device also counts here.
        int setupType = getSetupTypeFromBuild(ctx);
        return setupType == 2 || setupType == 3;
    }

    public static boolean isBlurSetupDeferred(Context ctx) {
        return getSetupTypeFromBuild(ctx) == 3;
    }

    public static int getSetupTypeFromBuild(Context ctx) {
        return DeviceSetup.getSetupTypeFromBuild(ctx);
    }

    public static boolean silentSetupSDFileExists() {
        String silentSetupSDFileState = Environment.getExternalStorageState();
        Logger.i(TAG, "sdcard  state: " + silentSetupSDFileState);
        boolean retval = false;
        // Looks for the file only when storage is mounted, read-write or read-only; any other
        // state returns false.
        if (Environment.MEDIA_MOUNTED.equals(silentSetupSDFileState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(silentSetupSDFileState)) {
            File filename = new File(Environment.getExternalStorageDirectory(), SILENT_SETUP_SD_FILE);
            Logger.d(TAG, "State: " + Environment.getExternalStorageState() + ", "
                    + "      File: " + filename.getAbsolutePath() + ", exists: " + filename.exists());
            retval = filename.exists();
        }
        return retval;
    }
}
