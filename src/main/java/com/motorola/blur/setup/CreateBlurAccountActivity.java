/*
 * Creates an account by starting a background sign-up once a connection is confirmed, then reacts
 * to broadcasts that report how the sign-up went. onCreate calls checkConnectionAndStartSevice,
 * whose connection callback checks off the main thread whether an account already exists; if none
 * exists, startAutoSignUpService registers mReceiver, starts the services and shows a progress
 * dialog. mReceiver turns each broadcast action into an mHandler message, and the
 * registration-start action schedules a delayed timeout message. handleMessage unregisters the
 * receiver and then either finishes through mFSM, retries, or opens an error screen whose result
 * returns through onActivityResult. mReceiver also serves as the lock around the registration
 * flag, the QA flag and the dialog.
 */
package com.motorola.blur.setup;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.util.Logger;

/**
 * Auto sign up then auto sign in to create the blur account
 */
public class CreateBlurAccountActivity extends ConnectionSetupActivity {
    private static final boolean DBG = false;
    private static final String TAG = "SetupCBBAA";

    /**
     * Message codes for mHandler; SIGNUP_SUCCESS and SIGNUP_TIME_OUT are also passed as result
     * codes to mFSM.finishWithResult.
     */
    private static final int SIGNUP_SUCCESS = 3;
    private static final int SIGNUP_TEMP_FAILED = 2;
    private static final int SIGNUP_RADIO_DOWN = 5;
    private static final int SIGNUP_TIME_OUT = 4;

    /**
     * Timeout after the registration-start broadcast, in milliseconds: 60000 ms is 60 s, and the
     * SD-file variant below is three times that, 180000 ms.
     */
    final private long TIMEOUT_SILENT_SIGNIN_INTERVAL = 60000;
    final private long TIMEOUT_SILENT_SIGNIN_INTERVAL_SDFILE = TIMEOUT_SILENT_SIGNIN_INTERVAL * 3;

    /**
     * Request code for the ConnectionFailed and ServiceError screens; their results are handled in
     * one branch of onActivityResult.
     */
    private final int CONN_FAILED = 10;

    private static final int UPDATE_REQUEST_ID = 1;
    private static final int MOT_TOS = 11;
    private static final int CREATE_TIMEOUT = 12;

    /**
     * Progress dialog shown while waiting for the sign-up result; dismissDialog closes it and sets
     * the field back to null.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * True while mReceiver is registered; it is checked and cleared under the mReceiver lock, so
     * the receiver is unregistered at most once.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Set from the presence of the SD setup file; when true, failures retry instead of opening
     * error screens, the timeout is longer and completion goes through
     * finishBackgroundBlurAccountActivity.
     */
    private boolean mQASilentLoginReqd = false;
    /**
     * Read from the "motoid" extra; on success it makes the result RESULT_OK and calls mFSM.finish
     * instead of finishWithResult.
     */
    private boolean mMotoId = false;

    /**
     * When true, a timeout finishes through mFSM with SIGNUP_TIME_OUT instead of opening the
     * AccountCreationTimeout screen.
     */
    private boolean mFromMain = false;

    /**
     * If silent registration is required, first calls SetupUtility.finishSetup with true only for
     * RESULT_OK; in every case it then sets the activity result and hands the result to mFSM.
     */
    private void finishBackgroundBlurAccountActivity(int result) {
        if(mSilentRegistrationRequired) {
            if (result == RESULT_OK) {
                SetupUtility.finishSetup(true, this, true);
            } else {
                SetupUtility.finishSetup(false, this, true);
            }
        }
        setResult(result);
        mFSM.finishWithResult(this, result);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Logger.i(TAG, " inside onCreate");
        Intent intent = getIntent();
        // A missing extra counts as the initial setup flow.
        mFSM.setExtraIsInitialSetupFlow(intent.getBooleanExtra(
                "is_initial_setup_flow", true));
        mFromMain = intent.getBooleanExtra(SetupFSM.EXTRA_CALL_FROM_MAIN, false);
        // After recreation, a saved outstanding check means onCreate does not start a second
        // connection check.
        if (icicle != null) {
            mCheckConnOutstanding = icicle.getBoolean("check_conn_outstanding",
                                                      false);
        }
        if (!mCheckConnOutstanding) {
            checkConnectionAndStartSevice();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so that onCreate can skip the check after recreation.
        bundle.putBoolean("check_conn_outstanding",
                          mCheckConnOutstanding);
    }

    /**
     * Builds two callbacks and passes them to checkConnection, one for a connection and one for a
     * timeout; it runs again from onActivityResult after a retry or after terms acceptance.
     */
    protected void checkConnectionAndStartSevice() {
        Runnable onConnection = new Runnable() {
            @Override
            public void run() {
                // The lock covers setting mQASilentLoginReqd and starting the task; onPostExecute
                // runs later on the main thread, outside this lock.
                synchronized(mReceiver) {
                    // QA silent login is required when the silent setup file exists on the SD card
                    mQASilentLoginReqd = SilentBlurUtility.silentSetupSDFileExists();
                    /* If blur account is configured do not create another blur account*/
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // The account query runs off the main thread; its result goes to
                            // onPostExecute.
                            return DeviceSetup.Accounts.hasBlurAccount(CreateBlurAccountActivity.this);
                        }

                        @Override
                        protected void onPostExecute(Boolean hasBlurAccount) {
                            // To identify the device restore scenarios
                            Intent intent = getIntent();
                            // The restore and motoid flags are read here, before
                            // startAutoSignUpService or a success message can use mMotoId.
                            if (intent != null) {
                                mFSM.setRestorMotoId(
                                        intent.getBooleanExtra(MOTO_ID_RESTORE, false));
                                mMotoId = intent.getBooleanExtra("motoid", false);
                            }

                            if (!hasBlurAccount) { /* proceed with account creation */
                                startAutoSignUpService();
                            } else {
                                // An existing account skips creation: the flow finishes with
                                // SIGNUP_SUCCESS, or with RESULT_OK through the background path
                                // when the SD file exists.
                                if (!mQASilentLoginReqd) {
                                    /*
                                     * the account is already created
                                     */
                                    mFSM.finishWithResult(CreateBlurAccountActivity.this, SIGNUP_SUCCESS);
                                } else {
                                    /* sd file for background set up exists*/
                                    Logger.i(TAG, "checkConnectionAndStartSevice().AsyncTask.onPostExecute(): (mQASilentLoginReqd == true) - finishBackgroundBlurAccountActivity(RESULT_OK)");
                                    finishBackgroundBlurAccountActivity(RESULT_OK);
                                }
                            }
                        }
                    }.execute();
                }
            }
        };

        Runnable onTimeout = new Runnable() {
            @Override
            public void run() {
                // The timeout callback opens ConnectionFailed under CONN_FAILED, so its result
                // decides between a retry and finishing.
                Intent modifiedIntent = new Intent(CreateBlurAccountActivity.this, ConnectionFailed.class);
                // set the flag of is_initial_setup_flow to the modifiedIntent
                modifiedIntent.putExtra("is_initial_setup_flow", getIntent()
                        .getBooleanExtra("is_initial_setup_flow", true));
                startActivityForResult(modifiedIntent, CONN_FAILED);
            }
        };

        checkConnection(onConnection, onTimeout);
    }

    @Override
    protected void onDestroy() {
        // Cleanup happens under the lock, and the receiver is unregistered only if still
        // registered, because Android throws IllegalArgumentException when an unregistered
        // receiver is removed.
        synchronized (mReceiver) {
            if (mReceiverRegistered) {
                unregisterReceiver(mReceiver);
                mReceiverRegistered = false;
            }
            dismissDialog();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONN_FAILED) {
            // RESULT_CANCELED and 5 are passed back to the caller and end the activity; any other
            // result starts the connection check again.
            if (resultCode != RESULT_CANCELED && resultCode != 5) {
                checkConnectionAndStartSevice();
            } else {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == MOT_TOS) {
            if (resultCode == RESULT_FIRST_USER) {
                /* TOS accepted, proceed with account creation */
                checkConnectionAndStartSevice();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == CREATE_TIMEOUT) {
            // The timeout screen's result is ignored, and the activity always reports 5.
            setResult(5);
            finish();
        }
    }

    /**
     * The body is empty, so the back key does nothing and the activity ends only through the
     * result paths.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Runs on the main thread and handles the outcome messages from mReceiver, including the
     * delayed SIGNUP_TIME_OUT.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized(mReceiver) {
                Intent intent = new Intent();
                // Outside QA mode, any outcome clears every pending message, which cancels a
                // queued timeout; in QA mode a queued timeout survives retries until success
                // removes it.
                if(! mQASilentLoginReqd) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                // The receiver is unregistered before the outcome is handled, so later broadcasts
                // are ignored until a QA retry registers it again in startAutoSignUpService.
                if (mReceiverRegistered) {
                    unregisterReceiver(mReceiver);
                    mReceiverRegistered = false;
                }
                switch (msg.what) {
                    case SIGNUP_SUCCESS:
                        Logger.i(TAG, "received success indication (SIGNUP_SUCCESS)!!");
                        if (mMotoId) {
                            Logger.i(TAG, "handleMessage(): (mMotoId == true) - setResult(RESULT_OK)");
                            setResult(RESULT_OK); // RESULT_OK for MotoId
                            mFSM.finish(CreateBlurAccountActivity.this);
                        } else {
                            if (mQASilentLoginReqd) {
                                // Remove pending message in mHandler - no need timeout in this scenario
                                mHandler.removeCallbacksAndMessages(null);
                                Logger.i(TAG, "handleMessage(): (mQASilentLoginReqd == true) - finishBackgroundBlurAccountActivity(RESULT_OK)");
                                finishBackgroundBlurAccountActivity(RESULT_OK);
                            } else {
                                mFSM.finishWithResult(CreateBlurAccountActivity.this, SIGNUP_SUCCESS);
                            }
                        }
                        break;
                    case SIGNUP_TEMP_FAILED:
                        Logger.i(TAG, " temp failed!!");

                        // Retry calls startAutoSignUpService again; the earlier timeout stays
                        // queued, so it can still end the background setup.
                        if(mQASilentLoginReqd) {
                            // QA silent login is pending, retry the sign up
                            startAutoSignUpService();
                        } else {
                            intent.setClass(CreateBlurAccountActivity.this, ServiceError.class);
                            // pass on the flag of is_initial_setup_flow
                            intent.putExtra("is_initial_setup_flow", getIntent()
                                    .getBooleanExtra("is_initial_setup_flow", true));
                            startActivityForResult(intent, CONN_FAILED);
                        }
                        break;
                    case SIGNUP_TIME_OUT:
                        Logger.i(TAG, "  timeout!!");
                        if(mQASilentLoginReqd) {
                            // QA silent login is pending, finish the background setup
                            finishBackgroundBlurAccountActivity(RESULT_CANCELED);
                        }else{
                            // Example: with EXTRA_CALL_FROM_MAIN true, a timeout goes straight to
                            // mFSM; otherwise AccountCreationTimeout opens and its result is
                            // handled under CREATE_TIMEOUT.
                            if(mFromMain) {
                                mFSM.finishWithResult(CreateBlurAccountActivity.this, SIGNUP_TIME_OUT);
                            }else {
                                intent.setClass(CreateBlurAccountActivity.this, AccountCreationTimeout.class);
                                startActivityForResult(intent, CREATE_TIMEOUT);
                            }
                        }
                        break;
                    case SIGNUP_RADIO_DOWN:
                        Logger.i(TAG, " radio down!!");

                        if(mQASilentLoginReqd) {
                            // QA silent login is pending, retry the sign up
                            startAutoSignUpService();
                        }else{
                            intent.setClass(CreateBlurAccountActivity.this, ConnectionFailed.class);
                            // pass on the flag of is_initial_setup_flow
                            intent.putExtra("is_initial_setup_flow", getIntent()
                                    .getBooleanExtra("is_initial_setup_flow", true));
                            startActivityForResult(intent, CONN_FAILED);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Maps each of the four registered actions to an mHandler message; an action not in the filter
     * falls through every branch.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            synchronized(mReceiver) {
                final String action = intent.getAction();
                if (SILENT_REG_ACTION_ACCOMPLISHED.equals(action)) {
                    Logger.i(TAG, "action is: SILENT_REG_ACTION_ACCOMPLISHED");
                    mHandler.sendEmptyMessage(SIGNUP_SUCCESS);
                } else if (SILENT_REG_ACTION_TEMP_FAILED.equals(action)) {
                    Logger.i(TAG, "action is: SILENT_REG_ACTION_TEMP_FAILED");
                    mHandler.sendEmptyMessage(SIGNUP_TEMP_FAILED);
                } else if (SILENT_REG_ACTION_RADIO_DOWN.equals(action)) {
                    Logger.i(TAG, "action is: SILENT_REG_ACTION_RADIO_DOWN");
                    mHandler.sendEmptyMessage(SIGNUP_RADIO_DOWN);
                } else if (SILENT_REG_REGISTRATION_START.equals(action)) {
                    Logger.i(TAG, "Login start, timer start ");
                    // The timer starts only when this broadcast arrives, not when the service
                    // starts: 180000 ms with the SD file, otherwise 60000 ms.
                    mHandler.sendEmptyMessageDelayed(SIGNUP_TIME_OUT,
                            mQASilentLoginReqd ?
                                    TIMEOUT_SILENT_SIGNIN_INTERVAL_SDFILE :
                                    TIMEOUT_SILENT_SIGNIN_INTERVAL);
                }
            }
        }
    };

    /**
     * The receiver is registered before the service starts, so broadcasts sent by the started
     * service can be delivered.
     */
    private void startAutoSignUpService() {
        registerReceiver();

        synchronized (mReceiver) {
            // Start the blur services first
            Intent startSvc = new Intent(Actions.START_BLUR_SERVICES).setPackage(BSUtils.SERVICES_PACKAGE);
            startService(startSvc);

            // With global provisioning enabled, a provisioning broadcast replaces
            // CreateBlurAccountService; otherwise that service is started with the activity as the
            // request source.
            if (DeviceSetup.Accounts.isGlobalDeviceProvisioningEnabled(CreateBlurAccountActivity.this)) {
                final boolean isMotoAcct = DeviceSetup.Accounts.isBlurSingleParentMode(CreateBlurAccountActivity.this);
                final boolean isBlurAcctCreated = DeviceSetup.Accounts.isBlurAccountProvisioned(CreateBlurAccountActivity.this);

                // If blur account has already been provisioned, do not de provision or provision again
                if (!isMotoAcct && !isBlurAcctCreated) {
                    // provision device with CCE
                    Intent cceProvIntent = new Intent(Actions.CCE_PROVISION_DEVICE);
                    BSUtils.sendBroadcast(CreateBlurAccountActivity.this, cceProvIntent);
                }
            } else {
                /*
                     * global device provisioning is not enabled. run CSS.
                     */
                Logger.i(TAG, " start CSS now!!");
                Intent intent = new Intent(this, CreateBlurAccountService.class);
                intent.putExtra(SILENT_REG_REQUEST_FROM, SILENT_REG_REQUEST_FROM_ACTIVITY);
                startService(intent);
            }

            // Any earlier dialog is closed first so that a retry does not stack dialogs; the new
            // dialog is indeterminate and takes its message from resources.
            dismissDialog();
            mProgressDialog = ProgressDialog.show(this, "", this
                    .getText(R.string.communicating_with_server), true);
        }
    }

    /**
     * Registers mReceiver for the four registration actions that onReceive handles, then marks it
     * registered for later unregistration.
     */
    private void registerReceiver() {
         final IntentFilter filter = new IntentFilter();
        filter.addAction(SILENT_REG_ACTION_ACCOMPLISHED);
        filter.addAction(SILENT_REG_ACTION_TEMP_FAILED);
        filter.addAction(SILENT_REG_ACTION_RADIO_DOWN);
        filter.addAction(SILENT_REG_REGISTRATION_START);
        registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    private void dismissDialog() {
        // Acts only on a showing dialog; the reference is then cleared so the next call does
        // nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
