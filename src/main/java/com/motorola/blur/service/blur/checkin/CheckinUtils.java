/*
 * Defines the broadcast exchange for a check-in. A requester sends CHECKIN with a request id and
 * an optional fast-track flag, and a sink receiver registered for CHECKIN handles it. The reply
 * returns as CHECKIN_RESPONSE carrying the same id and an Error name, picked up by a source
 * receiver, which matches it to its request by that id. Registration goes through BSUtils, so
 * those receivers accept only senders holding the service permission, while the send methods here
 * attach no permission.
 */
package com.motorola.blur.service.blur.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;

public class CheckinUtils {

    public static final String KEY_REQUEST_ID   = "com.motorola.blur.service.blur.checkin.request_id";
    public static final String KEY_FAST_TRACKED = "com.motorola.blur.service.blur.checkin.fast_tracked";
    public static final String KEY_ERROR        = "com.motorola.blur.service.blur.checkin.error";

    /**
     * Errors travel as their constant names via toString and are read back with valueOf, so sender
     * and receiver must share the same constant names.
     */
    public static enum Error {
        ERROR_OK,
        ERROR_RADIO,
        ERROR_NET,
        ERROR_ALREADY,
        ERROR_CREDS,
        ERROR_FAIL;
    }

    public static final void sendCheckin(Context context, int requestId) {
        final Intent i = new Intent(Actions.CHECKIN);
        i.putExtra(KEY_REQUEST_ID, requestId);
        context.sendBroadcast(i);
    }

    public static final void sendFastTrackedCheckin(Context context, int requestId) {
        final Intent i = new Intent(Actions.CHECKIN);
        i.putExtra(KEY_REQUEST_ID, requestId);
        i.putExtra(KEY_FAST_TRACKED, true);
        context.sendBroadcast(i);
    }

    public static final boolean isCheckinFastTracked(Intent intent) {
        return intent.getBooleanExtra(KEY_FAST_TRACKED, false);
    }

    /**
     * A missing id reads as 0, so a request id of 0 cannot be told apart from an absent extra.
     */
    public static final int getRequestId(Intent intent) {
        return intent.getIntExtra(KEY_REQUEST_ID, 0);
    }

    public static final void sendCheckinResponse(Context context, int requestId, Error error) {
        final Intent i = new Intent(Actions.CHECKIN_RESPONSE);
        i.putExtra(KEY_REQUEST_ID, requestId);
        i.putExtra(KEY_ERROR, error.toString());
        context.sendBroadcast(i);
    }

    /**
     * valueOf throws IllegalArgumentException for a name that matches no constant and
     * NullPointerException when the extra is missing.
     */
    public static final Error getError(Intent intent) {
        final String errStr = intent.getStringExtra(KEY_ERROR);
        final Error error = Error.valueOf(errStr);
        return error;
    }

    public static final void registerSource(Context c, BroadcastReceiver r) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.CHECKIN_RESPONSE);
        BSUtils.registerReceiver(c, r, filter);
    }

    public static final void unregisterSource(Context c, BroadcastReceiver r) {
        c.unregisterReceiver(r);
    }

    public static final void registerSink(Context c, BroadcastReceiver r) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.CHECKIN);
        BSUtils.registerReceiver(c, r, filter);
    }

    /**
     * Like unregisterSource, this only calls unregisterReceiver, so either method removes any
     * receiver registered by registerSource or registerSink.
     */
    public static final void unregisterSync(Context c, BroadcastReceiver r) {
        c.unregisterReceiver(r);
    }
}
