package com.motorola.blur.service.blur.devicesetup.client;

import android.content.Context;

/**
 * Hands out the device-setup web-service client.
 */
public final class DeviceSetupWSClientFactory {

    private DeviceSetupWSClientFactory() {
    }

    /** A client bound to the application context, which outlives the caller. */
    public static IDeviceSetupWSClient getClient(Context context) {
        return new DeviceSetupWSClient(context.getApplicationContext());
    }
}
