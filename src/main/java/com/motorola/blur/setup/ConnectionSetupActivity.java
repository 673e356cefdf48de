package com.motorola.blur.setup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Base of the setup screens that need a data connection. checkConnection waits for one, checking
 * once a second up to connection_timeout_count times.
 */
public abstract class ConnectionSetupActivity extends SetupActivityGroupFSM {

    private static final String TAG = "SetupCSA";

    private static final long CHECK_INTERVAL = 1000;

    /**
     * True from the start of a check until a connection is found. A check that timed out stays
     * outstanding: the timeout screen's result starts the next one.
     */
    protected boolean mCheckConnOutstanding = false;

    private final Handler mConnHandler = new Handler();

    private Runnable mConnCheck;

    /**
     * Runs onConnection once a data connection is up, or onTimeout when none comes in time.
     */
    protected void checkConnection(final Runnable onConnection, final Runnable onTimeout) {
        mCheckConnOutstanding = true;
        final int maxChecks = getResources().getInteger(R.integer.connection_timeout_count);
        mConnHandler.removeCallbacks(mConnCheck);
        mConnCheck = new Runnable() {
            private int mChecks = 0;

            @Override
            public void run() {
                if (isConnected()) {
                    mCheckConnOutstanding = false;
                    onConnection.run();
                } else if (++mChecks >= maxChecks) {
                    Logger.i(TAG, "no data connection after ", mChecks, " checks");
                    onTimeout.run();
                } else {
                    mConnHandler.postDelayed(this, CHECK_INTERVAL);
                }
            }
        };
        mConnCheck.run();
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null ? null : cm.getActiveNetworkInfo());
        return info != null && info.isConnected();
    }

    @Override
    protected void onDestroy() {
        mConnHandler.removeCallbacks(mConnCheck);
        super.onDestroy();
    }
}
