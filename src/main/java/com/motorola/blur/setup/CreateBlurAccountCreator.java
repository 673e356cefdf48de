/*
 * Drives device account setup. It sends a new-account request with the user's credentials and the
 * device's normalized phone, IMSI and serial values, then waits for broadcast replies. Replies
 * reach mReceiver, which forwards them to CreateBlurAccountService, and dispatch turns each
 * forwarded action into a message code for mHandler. Once a session arrives, the handler binds the
 * sync service to force a setup sync. When that sync completes, stored passwords are rewritten,
 * missing Yahoo contacts and calendar services are added, and the listener is told of success;
 * errors end in an alert and a failure callback. createOrLogin starts the flow, and
 * finishIfAvailable releases the receivers and the binding.
 */
package com.motorola.blur.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.ErrorTranslator;
import com.motorola.blur.service.blur.WSResponse;
import com.motorola.blur.service.blur.devicesetup.NewAccountWS;
import com.motorola.blur.service.blur.devicesetup.NewSessionWS;
import com.motorola.blur.service.blur.devicesetup.client.DeviceSetupWSClientFactory;
import com.motorola.blur.service.blur.devicesetup.client.IDeviceSetupWSClient;
import com.motorola.blur.service.blur.sync.engine.ISyncEngine;
import com.motorola.blur.util.Logger;
import com.motorola.blur.util.SimpleEncryptUtil;
import com.motorola.blur.util.os.MyLooper;

public class CreateBlurAccountCreator {

    private static final String TAG = "BAC";

    /**
     * MIME type that setup-sync completion and failure broadcasts must carry; both the intent
     * filters and dispatch match on it, so other syncs' broadcasts are ignored.
     */
    protected static final String SETUP_COMPLETED_DATA_STRING = "clientsettings/blur";
    protected static final String SNFRIENDS_HANDLER_NAME = "BlurSNFriendsSyncHandler";
    protected static final String CONTACTS_HANDLER_NAME = "BlurContactsSyncHandler";
    private static final String SETUP_HANDLER_NAME = "BlurSetupSyncHandler";

    /**
     * App id handed to forceBlurSyncNow for the setup sync whose result the handler waits for.
     */
    private static final int SETUP_SYNC_APP_ID = 5;

    protected boolean mSubscribed;
    private boolean mReceiverRegisterd = false;

    /**
     * Values for Message.what posted by dispatch and switched on in mHandler; an action that
     * matches nothing leaves what at 0, which has no case and lands in the default branch.
     */
    protected static final int RECEIVED_NEW_ACCOUNT_SESSION_ID = 1;
    protected static final int RECEIVED_PROVIDERS = 2;
    protected static final int RECEIVED_ACCOUNTS = 3;
    protected static final int RECEIVED_SUBSCRIPTIONS = 4;

    protected static final int RECEIVED_EXISTING_SESSION_ID = 5;

    protected static final int RECEIVED_SETUP_DB = 6;
    protected static final int RECEIVED_RESET_PASSWORD = 7;

    private static final int SERVICE_RESTARTED = 9;
    protected static final int IMAGES_DOWNLOADED = 10;
    protected static final int SYNC_SUSPENDED = 12;

    /**
     * FAILED has the same value, -1, and SERVICES_DIED is mapped to it; with no case of its own it
     * is handled by the default branch.
     */
    protected static final int NO_ERROR = -1;
    protected static final int SYNC_FAILED = -2;
    protected static final int FAILED = -1;

    private static final int sNumberOfTriesAllowed = 3;

    /**
     * Two progress points for the dialog; the flow advances once when a session id arrives and
     * once when the setup data is received.
     */
    private static final int[] PROGRESS_POINTS =
    {
        1000,
        9000,
    };

    /**
     * Picks active services whose password does not start with '{'; updatePasswords rewrites only
     * those rows, leaving any that start with '{' untouched.
     */
    private static final String UPGRADE_SELECTION = "password NOT LIKE '{%'";
    private static final String SERVICE_SELECTION = "path != ''";

    private int mNumberOfTriesToGetImages = 0;

    private CreateBlurAccountListener mListener = null;
    private IDeviceSetupWSClient mWSClient = null;

    private SetupProgressDialog mProgressDialog = null;
    /**
     * True from the newAcct call until endProgressUI or finishProgressUI clears it; a services
     * restart ends the flow with an error only while it is true.
     */
    private Boolean mRequestInFlight = false;

    private boolean mForgotPassword = false;
    private boolean mIsUiNeeded = true;

    private String mName = null;
    private String mEmail = null;
    private String mPassword = null;
    private String mPhone = null;
    private String mIMSI = null;
    private String mSerialNumber = null;

    /**
     * Guards RECEIVED_SETUP_DB so a repeated completion broadcast does not rerun the password
     * rewrite and the service inserts.
     */
    private boolean mReceivedDB = false;

    private Context mContext = null;

    /**
     * Holds the result of bindService; unbindSyncService acts only when it is set, so repeated
     * unbinds do nothing.
     */
    private boolean mBound = false;

    /**
     * Extras added by mReceiver when forwarding a broadcast, marking the service intent as coming
     * from here and carrying the original action.
     */
    static final String EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR =
        "com.motorola.blur.setup.intent.extra.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR";

    static final String EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION =
        "com.motorola.blur.setup.intent.extra.EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION";

    private ServiceConnection mServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try
            {
                // A null engine skips all forcing, so nothing starts the setup sync the flow is
                // waiting for.
                ISyncEngine engine = ISyncEngine.Stub.asInterface(service);
                if (engine != null)
                {
                    /* First, we're going to force syncs on contacts and snfriends handlers, 
                     * but we won't listen to the broadcast messages it sends out upon completion */
                    engine.forceSync(CONTACTS_HANDLER_NAME);
                    engine.forceSync(SNFRIENDS_HANDLER_NAME);
                    /* Now, force the setup sync whose completion the setup process waits for */
                    engine.forceBlurSyncNow(SETUP_SYNC_APP_ID);
                }
            }
            catch (RemoteException e)
            {
                // A remote failure is only logged; no message reaches the handler, so the flow
                // keeps waiting.
                Logger.e(TAG, "Couldn't force sync: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Forward the intent to the Service
            String action = intent.getAction();
            Logger.i(TAG, "BAC BroadcastReceiver, action = !!" + action);
            // Copies the broadcast's type and extras into an intent for CreateBlurAccountService
            // instead of handling the action in the receiver.
            Intent serviceIntent = new Intent(context, CreateBlurAccountService.class);
            serviceIntent.setType(intent.getType());
            serviceIntent.putExtras(intent);
            serviceIntent.putExtra(CreateBlurAccountCreator.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR,
                    true);
            serviceIntent.putExtra(
                    CreateBlurAccountCreator.EXTRA_STRING_BLUR_ACCOUNT_CREATOR_ACTION, action);

            ComponentName serviceComponent = context.startService(serviceIntent);
            // startService returns null when the service cannot be found; the broadcast is then
            // dropped after logging.
            if (serviceComponent == null)
            {
                Logger.w(TAG, "Unable to start CreateBlurAccountService");
            }
        }
    };

    /**
     * mIsUiNeeded already starts as true, so init builds the progress dialog and the context must
     * be an Activity.
     */
    public CreateBlurAccountCreator(Context context, CreateBlurAccountListener listener)
    {
        mListener = listener;
        init(context);
        mIsUiNeeded = true;
    }

    /**
     * This is your special entry point, you CAN disable all UI stuff with
     * isUiNeeded.
     * @param context
     * @param listener
     * @param isUiNeeded
     */
    public CreateBlurAccountCreator(Context context, CreateBlurAccountListener listener,
            boolean isUiNeeded)
    {
        // mIsUiNeeded must be set before init, which reads it to decide whether to build the
        // dialog; with false the context need not be an Activity and every dialog and alert is
        // skipped.
        mListener = listener;
        mIsUiNeeded = isUiNeeded;
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;

        if (mIsUiNeeded)
        {
            mProgressDialog = new SetupProgressDialog(context);
            // The cast throws ClassCastException if the context is not an Activity.
            mProgressDialog.setOwnerActivity((Activity)context);
            mProgressDialog.setProgressPoints(PROGRESS_POINTS);
        }

        TelephonyManager manager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony manager, phone, IMSI and serial stay null and become the validators'
        // blank values below.
        if (manager != null)
        {
            mPhone = manager.getLine1Number();
            mIMSI = manager.getSubscriberId();
            mSerialNumber = BSUtils.getSerialNum(mContext);
        }
        else
        {
            Logger.e(TAG, "YOU'RE PROBABLY IN BIG TROUBLE BECAUSE YOU DON'T HAVE A TELEPHONY MANAGER!");
        }

        mSerialNumber = validateOrMakeValid(ValidationParams.IMEI_VALIDATOR, mSerialNumber);
        mPhone = validateOrMakeValid(ValidationParams.PHONE_VALIDATOR, mPhone);
        mIMSI = validateOrMakeValid(ValidationParams.IMSI_VALIDATOR, mIMSI);

        mWSClient = DeviceSetupWSClientFactory.getClient(context);
    }

    /**
     * Returns value when the validator accepts it, the validator's blankValue when value is null
     * or empty, and its invalidValue otherwise. For example, a null phone number becomes
     * PHONE_VALIDATOR.blankValue, while a non-empty number that fails validation becomes
     * PHONE_VALIDATOR.invalidValue.
     */
    private static String validateOrMakeValid(ValidationParams validator, String value)
    {
        boolean valid = false;
        if (value != null && value.length() != 0)
        {
            if (validator.validate(value) == ValidationError.VALID_VALUE)
            {
                valid = true;
            }
        }
        else
        {
            value = validator.blankValue;
            valid = true;
        }

        if (!valid)
        {
            value = validator.invalidValue;
        }

        return value;
    }

    /**
     * Adds another registration of the same mReceiver; one unregisterReceiver call in
     * finishIfAvailable removes every filter it holds.
     */
    public void registerRestartReceiver()
    {
        IntentFilter restartFilter = new IntentFilter(Actions.SERVICES_STARTED);
        mContext.registerReceiver(mReceiver, restartFilter);
        mReceiverRegisterd = true;
    }

    /**
     * Registers for the two response actions, for restarts and for setup-sync results before
     * sending the request, so a reply that comes back quickly still has a receiver; data1 supplies
     * the name sent with the request.
     */
    public void createOrLogin(Bundle extras)
    {
        mEmail = extras.getString("username");
        mPassword = extras.getString("password");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.motorola.blur.service.blur.devicesetup.newaccount.resp");
        intentFilter.addAction("com.motorola.blur.service.blur.devicesetup.newsession.resp");
        Logger.i(TAG, "createOrLogin - registerReceiver for NewAccountWS.Response.ACTION");
        mContext.registerReceiver(mReceiver, intentFilter);

        // We also want to listen for restarts in case it happens during this
        // process
        registerRestartReceiver();
        mReceiverRegisterd = true;

        createSyncFilter(mContext, mReceiver, SETUP_COMPLETED_DATA_STRING);

        mName = extras.getString("data1");

        // Missing username or password keys give null, which is passed on as is.
        mWSClient.newAcct(mEmail, mPhone, mIMSI, mSerialNumber, mPassword, mName, null);
        mRequestInFlight = true;
        if (mIsUiNeeded)
        {
            setUpProgressDialog();
            mProgressDialog.show();
        }
    }

    /**
     * Unbinds any earlier connection first, so a retry or an already-initialized reply does not
     * stack bindings; BIND_AUTO_CREATE starts the service if needed, and onServiceConnected then
     * forces the syncs.
     */
    private void requestSettings()
    {
        // Note - No http required here, just kick off the blur sync
        unbindSyncService();
        Intent intent = new Intent();
        intent.setAction(Actions.BIND_SYNC_SERVICE).setPackage(BSUtils.SERVICES_PACKAGE);
        mBound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindSyncService()
    {
        if (mBound)
        {
            mContext.unbindService(mServiceConnection);
            mBound = false;
        }
    }

    // From dispatcher
    void dispatch(String action, Intent intent)
    {
        // Maps a forwarded action to a handler code and posts it. A completed setup sync flagged
        // as partial data only counts as a failure.
        Message msg = mHandler.obtainMessage();

        if (Actions.SERVICES_STARTED.equals(action))
        {
            msg.what = SERVICE_RESTARTED;
        }
        else if ("com.motorola.blur.service.blur.devicesetup.newaccount.resp".equals(action))
        {
            msg.what = RECEIVED_NEW_ACCOUNT_SESSION_ID;
        }
        else if ("com.motorola.blur.service.blur.devicesetup.newsession.resp".equals(action))
        {
            msg.what = RECEIVED_EXISTING_SESSION_ID;
        }
        else if ("com.motorola.blur.service.blur.Actions.SYNC_HANDLER_COMPLETED".equals(action)
                && SETUP_COMPLETED_DATA_STRING.equals(intent.getType()))
        {
            if (intent.getBooleanExtra("com.motorola.blur.service.blur.Extra.PARTIAL_DATA_ONLY", false))
            {
                msg.what = SYNC_FAILED;
            }
            else
            {
                msg.what = RECEIVED_SETUP_DB;
            }
        }
        else if ("com.motorola.blur.service.blur.Actions.SYNC_HANDLER_FAILED".equals(action)
                && SETUP_COMPLETED_DATA_STRING.equals(intent.getType()))
        {
            msg.what = SYNC_FAILED;
        }
        else if (Actions.SERVICES_DIED.equals(action))
        {
            msg.what = FAILED;
        }

        // The response-data extra holds the name of another extra; for example, if it holds the
        // string K, msg.obj becomes the parcelable stored under key K.
        if (intent.hasExtra("com.motorola.blur.service.ws.key.responsedata"))
        {
            msg.obj = intent.getParcelableExtra(intent.getStringExtra("com.motorola.blur.service.ws.key.responsedata"));
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Registers two filters on the same receiver, each requiring the given MIME type; if a type is
     * malformed, the exception is only logged and the flow gets no sync result through the failed
     * filter.
     */
    private void createSyncFilter(Context context, BroadcastReceiver receiver, String type)
    {
        try
        {
            IntentFilter success = new IntentFilter();
            success.addAction("com.motorola.blur.service.blur.Actions.SYNC_HANDLER_COMPLETED");
            success.addDataType(type);
            context.registerReceiver(receiver, success);
            IntentFilter failed = new IntentFilter();
            failed.addAction("com.motorola.blur.service.blur.Actions.SYNC_HANDLER_FAILED");
            failed.addDataType(type);
            context.registerReceiver(receiver, failed);
            mReceiverRegisterd = true;
        }
        catch (IntentFilter.MalformedMimeTypeException e)
        {
            Logger.e(TAG, "Bad mime type - up a creek without a paddle!");
        }
    }

    /**
     * Runs on MyLooper's single looper, so handler steps run one at a time in arrival order.
     */
    private final Handler mHandler = new Handler(MyLooper.singleton())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case RECEIVED_NEW_ACCOUNT_SESSION_ID:
                case RECEIVED_EXISTING_SESSION_ID:
                    // Both response kinds are read as WSResponse taken from the parcelable that
                    // dispatch placed in msg.obj.
                    WSResponse response = (WSResponse)msg.obj;
                    ErrorTranslator.ErrorCodes error = response.getError();
                    if (error == ErrorTranslator.ErrorCodes.None)
                    {
                        nextProgressPoint();
                        Logger.i(TAG, "request force sync now !!");
                        requestSettings();
                    }
                    else
                    {
                        final int errorMessage;
                        NewAccountWS.Response newAccountResponse = null;
                        NewSessionWS.Response newSessionResponse = null;
                        
                        if (msg.obj instanceof NewSessionWS.Response)
                        {
                            newSessionResponse = (NewSessionWS.Response)msg.obj;
                        }
                        else
                        {
                            newAccountResponse = (NewAccountWS.Response)msg.obj;
                        }

                        // Wrong credentials show the wrong-password message without any broadcast;
                        // an already-initialized account is treated like success and goes straight
                        // to the sync request.
                        if (error == ErrorTranslator.ErrorCodes.InvalidCredsError)
                            errorMessage = R.string.error_wrong_password;
                        else if (error == ErrorTranslator.ErrorCodes.AlreadyInitializedError)
                        {
                            requestSettings();
                            break;
                        }
                        else 
                        {
                            // Other errors broadcast a radio-down or temporary-failure action,
                            // limited to holders of the accounts permission, and map the error to
                            // a message through ServiceErrorTranslator.
                            Intent intent = null;
                            if(error == ErrorTranslator.ErrorCodes.RadioDownError) {
                                intent = new Intent(SetupActivity.SILENT_REG_ACTION_RADIO_DOWN);
                            } else {
                                intent = new Intent(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED);
                            }
                            mContext.sendBroadcast(intent, "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
                            errorMessage = ServiceErrorTranslator.translate(mContext, error);
                        }

                        endProgressUI(errorMessage);
                    }
                    break;

                // Any other code, including FAILED from SERVICES_DIED and 0 from an unmatched
                // action, broadcasts a temporary failure and ends with a generic error.
                default:
                    Intent intent = new Intent(SetupActivity.SILENT_REG_ACTION_TEMP_FAILED);
                    mContext.sendBroadcast(intent, "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
                    endProgressUI(R.string.error_retreiving_information);

                    break;

                // A partial or failed setup sync offers a retry instead of ending the flow;
                // without UI nothing happens and the flow stays waiting.
                case SYNC_FAILED:
                    showRetryDialog();
                    break;

                case SERVICE_RESTARTED:
                    // only report the restart while a request is still in flight
                    if (mRequestInFlight)
                    {
                        endProgressUI(R.string.unspecified_service_error);
                    }
                    break;

                case RECEIVED_SETUP_DB:
                    if (!mReceivedDB)
                    {
                        // Progress moves to the second point, and passwords are rewritten on the
                        // handler thread before the Yahoo inserts start in the background.
                        mReceivedDB = true;
                        nextProgressPoint();
                        updatePasswords();
                        finishSetup();
                    }
                    break;

                // Accepted and ignored.
                case IMAGES_DOWNLOADED:
                    break;
            }
        }
    };

    void nextProgressPoint()
    {
        if (mIsUiNeeded)
            mProgressDialog.nextProgressPoint();
    }

    /**
     * Runs each matching password through followPwdPolicy with that row's own storage policy and
     * writes it back, one update per row.
     */
    protected void updatePasswords()
    {
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(DeviceSetup.ActiveServices.BY_ACCOUNT_CONTENT_URI,
                UpgradeProjection.PROJECTION, UPGRADE_SELECTION, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                updatePassword(cr, cursor.getLong(UpgradeProjection.ID_IDX),
                        cursor.getString(UpgradeProjection.PASSWORD_IDX),
                        cursor.getInt(UpgradeProjection.POLICY_IDX));
            }
            cursor.close();
        }
    }

    /**
     * Column order must match the index constants below.
     */
    private static class UpgradeProjection
    {
        public static final String[] PROJECTION = new String[]
        {
                "active_services._id AS _id", "password", "pwd_storage_policy",
        };

        public static final int ID_IDX = 0;
        public static final int PASSWORD_IDX = 1;
        public static final int POLICY_IDX = 2;
    }

    private static void updatePassword(ContentResolver cr, long id, String password, int policy)
    {
        ContentValues values = new ContentValues();
        password = SimpleEncryptUtil.followPwdPolicy(policy, password);
        values.put("password", password);
        cr.update(ContentUris.withAppendedId(DeviceSetup.ActiveServices.CONTENT_URI, id), values, null, null);
    }

    /**
     * The inserts run in the background. Afterward the result is reported unless mSubscribed is
     * set, and the completion broadcast is sent in either case.
     */
    protected void finishSetup()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                setupYahooServices();
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                if(!mSubscribed)
                    finishProgressUI(true, null);
                finishSetupBroadcast();
            }
        }.execute();

    }

    /**
     * Sent with the accounts permission, so only receivers holding it get it.
     */
    private void finishSetupBroadcast()
    {
        Intent i = new Intent("com.motorola.blur.setupprovider.action.ACCOUNT_SETUP_COMPLETE");
        mContext.sendBroadcast(i, "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
    }

    private static final String PROVIDER_SELECTION = "provider_id=?";
    /** Auth type of the Yahoo contacts and calendar services. */
    private static final int AUTH_TYPE_YAHOO = 40;

    /**
     * Adds a Yahoo contacts row (capability 5) and a calendar row (capability 12) only when the
     * provider has none with that capability. The same ContentValues object is reused, and the
     * second insert overwrites every key the first set.
     */
    private void setupYahooServices()
    {
        long yahooServiceId = DeviceSetup.getProviderId(mContext.getContentResolver(),
                "yahoo");
        ContentValues values = new ContentValues();

        // For example, if only a capability 12 row exists, contacts is {-1, 0} and only the
        // contacts row is inserted.
        long contacts[] = getContactsServiceId(yahooServiceId);
        if (contacts[YAHOO_CONTACTS] == -1)
        {
            values.put("providers_id", yahooServiceId);
            values.put("capability", 5);

            values.put("pretty_name", mContext.getString(R.string.contacts));

            values.put("auth_type", AUTH_TYPE_YAHOO);
            mContext.getContentResolver().insert(DeviceSetup.Services.CONTENT_URI, values);
        }

        if (contacts[YAHOO_CALENDAR] == -1)
        {
            values.put("providers_id", yahooServiceId);
            values.put("capability", 12);

            values.put("pretty_name", mContext.getString(R.string.calendar));

            values.put("auth_type", AUTH_TYPE_YAHOO);
            mContext.getContentResolver().insert(DeviceSetup.Services.CONTENT_URI, values);
        }
    }

    /**
     * Returns presence flags, not ids: the YAHOO_CONTACTS and YAHOO_CALENDAR slots start at -1 and
     * become 0 when a row with capability 5 or 12 exists. A null cursor leaves both slots at -1,
     * so both services get inserted.
     */
    private long[] getContactsServiceId(long providerId)
    {
        Cursor c = mContext.getContentResolver().query(DeviceSetup.Services.CONTENT_URI, YAHOO_PROJECTION,
                YAHOO_SERVICE_SELECTION, new String[]
                {
                    Long.toString(providerId)
                }, null);
        long[] result = new long[]
        {
                -1, -1
        };
        if (c != null)
        {
            while (c.moveToNext())
            {
                // Capability is read from column 0, the only column in YAHOO_PROJECTION.
                int capability = (int)c.getLong(0);
                switch (capability)
                {
                    case 5:
                        result[YAHOO_CONTACTS] = 0;
                        break;
                    case 12:
                        result[YAHOO_CALENDAR] = 0;
                        break;
                    default:
                        break;
                }
            }
            c.close();
        }
        return result;
    }

    private static final String YAHOO_SERVICE_SELECTION = "providers_id=?";
    private static final String[] ID_PROJECTION = new String[]
    {
        "_id"
    };
    private static final String[] YAHOO_PROJECTION = new String[]
    {
        "capability"
    };
    private static final int YAHOO_CONTACTS = 0;
    private static final int YAHOO_CALENDAR = 1;

    /**
     * Chooses the dialog text by mForgotPassword; it needs the dialog to exist, which is why
     * createOrLogin calls it only under mIsUiNeeded.
     */
    private final void setUpProgressDialog()
    {
        if (mForgotPassword)
        {
            mProgressDialog.setProgressText(R.string.retrieving_password);
        }
        else
        {
            mProgressDialog.setProgressText(R.string.creating_your_blur_account);
        }
    }

    /**
     * The null check covers the no-UI case, where the dialog is never built.
     */
    private final boolean dialogShowing()
    {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    private void showRetryDialog()
    {
        if (mIsUiNeeded)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                    AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            builder.setMessage(R.string.service_data_error);
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Rewinds the dialog to its current point and rebinds to force the setup sync
                    // again; the receivers stay registered, so the next result arrives the same
                    // way.
                    mProgressDialog.goToProgressPoint(mProgressDialog.getCurrentPoint());
                    requestSettings();
                }

            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Clears the in-flight flag so a later restart is not reported again, hides the dialog, then
     * shows msg under a title chosen by mForgotPassword. The listener gets failure after OK, or at
     * once without UI.
     */
    private void endProgressUI(int msg)
    {
        // stop listening since we can't do anything if the service died now
        mRequestInFlight = false;

        // Hide the dialog
        if (dialogShowing())
        {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }
        int title = 0;
        if (mForgotPassword)
            title = R.string.forgot_password;
        else
            title = R.string.error_creating_account_title;
        // If msg resolves to an empty string, no alert appears and the listener is not called.
        if (!TextUtils.isEmpty(mContext.getString(msg)))
        {
            if (mIsUiNeeded)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                        AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle(title).setMessage(msg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finishProgressUI(false, null);
                            }
                        }).setCancelable(false).show();
            }
            else
            {
                finishProgressUI(false, null);
            }

        }
    }

    /**
     * Complete setup
     * 
     * @param success
     */
    public void finishProgressUI(boolean success, String googleUsername)
    {
        // Receivers and binding are released before the listener is told. Only onLoginFinished
        // receives googleUsername; onCreationFinished gets just the success flag.
        mRequestInFlight = false;
        finishIfAvailable();
        if (mForgotPassword)
        {
            // pass the login result back to the listener
            mListener.onLoginFinished(success, googleUsername);
        }
        else
        {
            mListener.onCreationFinished(success);
        }

    }

    /**
     * Dismisses the dialog, unregisters mReceiver once, and unbinds; because the flag is cleared,
     * a repeat call skips unregisterReceiver, which throws for a receiver that is not registered.
     */
    protected void finishIfAvailable()
    {
        // dismiss the dialog
        if (dialogShowing())
        {
            mProgressDialog.hide();
            mProgressDialog.dismiss();
        }

        // unregister
        synchronized (this)
        {
            // The flag is tested and cleared under the object lock, so two callers cannot both
            // unregister.
            if (mReceiverRegisterd)
            {
                Logger.i(TAG, "createOrLogin - unregisterReceiver for NewAccountWS.Response.ACTION");
                mContext.unregisterReceiver(mReceiver);
                mReceiverRegisterd = false;
            }
        }
        unbindSyncService();
    }

    private static void deleteAllEmailAccounts(Context ctx)
    {
        // Delete all email accounts
        ContentResolver cr = ctx.getContentResolver();
        Cursor c = cr.query(DeviceSetup.Accounts.EMAIL_ACCOUNTS_CONTENT_URI, null, null, null, null);
        if (c != null)
        {
            while (c.moveToNext())
            {
                // Each delete is keyed on the long read from column 11 of the email accounts query
                // row.
                long id = c.getLong(11);
                cr.delete(ContentUris.withAppendedId(DeviceSetup.Accounts.CONTENT_URI, id), null, null);
            }
            c.close();
        }
    }
}
