/*
 * Runs silent account sign-up with generated credentials and retries it on a timer until an
 * account exists or the retries run out. A start request either forwards a creator action to
 * CreateBlurAccountCreator or, when the service is idle, marks it busy, starts a daemon timer and
 * makes the first attempt. The creator reports back through onCreationFinished, which clears the
 * busy flag. Timer ticks are posted to a Handler, so every retry decision runs on the thread that
 * created the service. Success, an existing account and running out of retries each end in
 * stopAutoTrackService, which cancels the timer and stops the service.
 */
package com.motorola.blur.setup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.SimpleEncryptUtil;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CreateBlurAccountService extends Service implements CreateBlurAccountListener {

    private static final String TAG = "SetupCBBAS";
    private static final boolean DBG = false;

    public static final String REQUEST_STATE = "requestState";

    /**
     * Used as both the first delay and the period, so ticks fall at 20, 40, 60 and 80 minutes
     * after the timer starts.
     */
    private static final int RETRY_TIMER_INTERVAL_UNIT
            = 20 * 60 * 1000; // 20 minutes
    private static final int RETRY_MAXIMUM_TIMES = 3;
    /**
     * Static, so it is shared across service instances; onCreate and stopAutoTrackService reset it
     * to zero.
     */
    private static int sRetriedTimes = 0;
    private static final int REPORT_MSG = 1;
    private static final int CREATE_NEW_ACCT_MSG = 2;
    /**
     * True while a sign-up attempt is outstanding, so neither a new start request nor a timer tick
     * launches a second attempt; onCreationFinished clears it.
     */
    private boolean mBusyOnDuty = false;
    private int mSignFrom = 1;

    Bundle mBundle = null;
    private CreateBlurAccountCreator mAccountCreatorNewAccount = null;

    private Timer mTimer = null;
    private TimerTask mTask = null;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRetriedTimes = 0;
        mBusyOnDuty = false;
        mBundle = new Bundle();
        // One creator instance handles both the sign-up calls and the actions dispatched from
        // onStartCommand, and it reports results back to this service as the listener.
        mAccountCreatorNewAccount = new CreateBlurAccountCreator(this, this, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, " onStartCommand!!");

        // A missing source extra falls back to 1.
        int from = intent.getIntExtra(SetupActivity.SILENT_REG_REQUEST_FROM, 1);
        boolean isBlurAccountCreator = intent.getBooleanExtra(
                CreateBlurAccountCreator.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR,
                false);

        if (isBlurAccountCreator) {
            final String action = intent.getStringExtra(
                    CreateBlurAccountCreator.EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION);
            Logger.i(TAG, "CreateBlurAccountCreator action: ", action);

            mAccountCreatorNewAccount.dispatch(action, intent);
        } else if (from != SetupActivity.SILENT_REG_REQUEST_FROM_UNKNOW) {
            if (!mBusyOnDuty) {
                mBusyOnDuty = true;
                mSignFrom = from;
                // then start a timer to try to sign on
                startAutoTrackService();
            } else {
                // An attempt is already running, so instead of starting another, the start
                // broadcast is sent again.
                Intent i = new Intent(SetupActivity.SILENT_REG_REGISTRATION_START);
                sendBroadcast(i);
            }
        }
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        if (mAccountCreatorNewAccount != null) {
            mAccountCreatorNewAccount.finishIfAvailable();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Builds a throwaway identity: the device serial number followed by a random long and a fixed
     * domain, with a password derived from a second random long.
     */
    public void startSignUpWithRandomId() {
        Random RNG = new SecureRandom();
        StringBuilder mUsername = new StringBuilder();
        mUsername.append(BSUtils.getSerialNum(this));
        mUsername.append(RNG.nextLong());
        mUsername.append("@random.service.example");

        String password = SimpleEncryptUtil.encrypt(String.valueOf(RNG
                .nextLong()), null, 3);
        // Example: an encrypted result of length 3 gets a fixed six-character suffix, giving 9
        // characters; anything longer than 20 is cut to its first 20.
        if (password.length() < 4) {
            password += "djwlci";
        }

        if (password.length() > 20) {
            password = password.substring(0, 20);
        }

        mBundle.putString("username", mUsername.toString());
        mBundle.putString("password", password);
        mBundle.putString("data1", "Silent Signon");

        mAccountCreatorNewAccount.createOrLogin(mBundle);

        Intent i = new Intent(SetupActivity.SILENT_REG_REGISTRATION_START);
        Logger.i(TAG, "start timer broadcast");
        sendBroadcast(i);
    }

    public boolean isTrackRecordServiceOnDuty() {
        return mBusyOnDuty;
    }

    /**
     * Binding is in-process only: callers get the service instance itself, for example to query
     * isTrackRecordServiceOnDuty.
     */
    public class LocalBinder extends Binder {
        CreateBlurAccountService getService() {
            return CreateBlurAccountService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    public void startAutoTrackService() {
        // The task and timer are created once per service instance, so a repeated call only makes
        // another sign-up attempt and schedules no second timer.
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(REPORT_MSG);
                }
            };
        }

        if (mTimer == null) { // maybe should cancel the timer after all
                              // retries
            mTimer = new Timer(true);
            mTimer.scheduleAtFixedRate(mTask, RETRY_TIMER_INTERVAL_UNIT,
                    RETRY_TIMER_INTERVAL_UNIT);
        }

        startSignUpWithRandomId();
        Logger.i(TAG, " startAutoTrackService!!");
    }

    public void stopAutoTrackService() {
        mBusyOnDuty = false;
        sRetriedTimes = 0;

        // Requires that startAutoTrackService has already run, since mTask and mTimer are used
        // here without a null check.
        mTask.cancel();
        mTimer.cancel();
        mTimer.purge();

        this.stopSelf();
        // Dropping queued REPORT_MSG messages keeps a tick posted just before the cancel from
        // acting on the reset state.
        mHandler.removeMessages(REPORT_MSG);
        Logger.i(TAG, " stopAutoTrackService!!");
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPORT_MSG: {
                    Logger.i(TAG, " timed report triggered!!");
                    // An account that appears by any route, not only through this service, ends
                    // the retry cycle at the next tick.
                    boolean provisioned = DeviceSetup.Accounts.hasBlurAccount(CreateBlurAccountService.this);
                    if (provisioned) {
                        stopAutoTrackService();
                    } else {
                        // Every tick counts, a retry or one finding a sign-up still in progress.
                        // After 3 ticks, a failure broadcast goes to holders of the accounts
                        // permission and the service stops.
                        if (sRetriedTimes < RETRY_MAXIMUM_TIMES) {
                            if (!mBusyOnDuty) {
                                Logger.i(TAG, "retry at " + sRetriedTimes);
                                mBusyOnDuty = true;
                                mSignFrom = SetupActivity.SILENT_REG_REQUEST_FROM_TIMER;
                                startSignUpWithRandomId();
                            } else {
                                Logger.i(TAG, "busy: no retry at " + sRetriedTimes);
                            }
                            // Trace: the counter goes from 0 to 1 at 20 minutes, to 2 at 40 and to
                            // 3 at 60; the tick at 80 minutes finds it at 3 and takes the failure
                            // branch.
                            sRetriedTimes += 1;
                            Logger.i(TAG, " timer fired!!,times=" + sRetriedTimes);
                        } else {
                            Intent i = new Intent(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED);
                            sendBroadcast(i,
                                    "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
                            stopAutoTrackService();
                        }
                    }
                    break;
                }
                case CREATE_NEW_ACCT_MSG: {
                    // Same attempt as a timer retry, but it leaves the busy flag and the counter
                    // unchanged.
                    startSignUpWithRandomId();
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onCreationFinished(boolean success) {
        Logger.i(TAG, " onCreationFinished!!, status = " + success);

        // Cleared on both outcomes; after a failure the next timer tick starts a fresh attempt
        // with new credentials.
        mBusyOnDuty = false;

        if (success) {
            // finish the background blur setup here
            (new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Disabling components and broadcasting happen off the main thread, while
                    // stopping the timer and the service waits for onPostExecute on the main
                    // thread.
                    SetupUtility.disableBackgroundBlur(CreateBlurAccountService.this,
                            getPackageManager());
                    Intent i = new Intent(SetupActivity.SILENT_REG_ACTION_ACCOMPLISHED);
                    sendBroadcast(i,
                            "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
                    PackageManager pm = getPackageManager();
                    ComponentName cn = new ComponentName(getApplicationContext(), HomeActivity.class);
                    int serId = pm.getComponentEnabledSetting(cn);
                    if (serId == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void arg) {
                    stopAutoTrackService();
                }
            }).execute();
        }
    }

    @Override
    public void onLoginFinished(boolean success, String googleUser) {
        // Login results are only logged; they leave the busy flag and retry state unchanged.
        Logger.i(TAG, " onLoginFinished!!, status = " + success);
    }
}
