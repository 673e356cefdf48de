/*
 * Drives background account creation end to end under Robolectric. Each test prepares provider
 * rows, settings, preferences or network state, then starts an activity, a broadcast or the
 * service, and calls run until a condition holds. run idles the main looper, sleeps so background
 * threads can progress, and delivers each queued service start to one CreateBlurAccountService
 * controller. The started list and the service field are shared by run, tick and the assertions,
 * so starts are read in the order run collected them. screen and choose walk the result screens
 * the activity opens and feed each one's result back to it.
 */
package com.motorola.blur.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.motorola.blur.StandIns;
import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.provider.GAMSHelper;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.settings.BlurAcntVerificationUtility;
import com.motorola.blur.util.SimpleEncryptUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Background account creation run as the app runs it: the activity, the service and its creator,
 * the receiver and BlurNeededActivity, against the services app and setup provider stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateBlurAccountTest {

    /**
     * SETUP_ACCOUNT is the action of the intent that opens BlurNeededActivity; TOS_ACCEPTED is the
     * broadcast that lets the receiver start the service.
     */
    private static final String SETUP_ACCOUNT = "com.motorola.blur.setup.SETUP_ACCOUNT";
    private static final String TOS_ACCEPTED = "com.motorola.blur.setup.EXPLICIT_TOS_ACCEPTED";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests replace this manager's active network through its shadow to drop or restore the
     * connection mid-flow.
     */
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /** Every service start the app made, in order. */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Null until run delivers the first start that names a component; it is replaced only after
     * the running service has stopped itself, so earlier starts reach the same instance.
     */
    private ServiceController<CreateBlurAccountService> service;
    /** False while the services app's answers never reach the account service. */
    private boolean answers = true;

    /**
     * StandIns.install runs on the application before every test; the tests rely on it for
     * StandIns.SERVICES_PACKAGE and the DeviceSetup provider they query.
     */
    @Before
    public void setUp() {
        StandIns.install(app);
    }

    /**
     * Full flow from the FSM, followed by a second run that must end at once because the account
     * now exists.
     */
    @Test
    public void stateMachineOpensAccountCreationAndGetsSuccess() throws Exception {
        // A bare activity is the parent, so the FSM's start-for-result lands on its shadow, where
        // the next line takes the intent.
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        ((BlurAppSetup) app).getFSM().createBackgroundBlurAccount(parent);
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        CreateBlurAccountActivity activity = Robolectric.buildActivity(CreateBlurAccountActivity.class, intent)
                .setup().get();
        // Waits until a ProgressDialog is the latest dialog, then checks it is on screen while
        // creation runs.
        run(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Finishing marks the end. By then started holds, in order, a start addressed to the
        // services app package and a start whose SilentRegRequestFrom extra is 2.
        run(activity::isFinishing);
        assertEquals(StandIns.SERVICES_PACKAGE, started.get(0).getPackage());
        assertEquals(2, started.get(1).getIntExtra("SilentRegRequestFrom", 0));
        // Result code 3 ends this run and the repeat below, and the provider now reports the
        // account as provisioned.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertTrue(DeviceSetup.Accounts.isBlurAccountProvisioned(app));

        // The account exists now: a second run finishes at once, starting nothing.
        int starts = started.size();
        // The same intent again. starts was taken just before, so equal sizes prove this run
        // queued no service start.
        CreateBlurAccountActivity again = Robolectric.buildActivity(CreateBlurAccountActivity.class, intent)
                .setup().get();
        run(again::isFinishing);
        assertEquals(3, shadowOf(again).getResultCode());
        assertEquals(starts, started.size());
    }

    /**
     * BlurNeededActivity is opened three times: first it asks for the terms, then it asks before
     * starting setup, and last it returns at once because an account exists.
     */
    @Test
    public void blurNeededAsksForTermsThenRunsSetup() throws Exception {
        // Turns global_device_provisioning on in the setup provider for the rest of the test,
        // which changes how provisioning happens below.
        setting("global_device_provisioning");
        Intent need = new Intent(SETUP_ACCOUNT).putExtra("app_name", "Mail");
        BlurNeededActivity first = Robolectric.buildActivity(BlurNeededActivity.class, need).setup().get();
        // The terms are not yet accepted, so the first run opens the privacy policy for a result.
        Intent tos = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyPolicyActivity.class.getName(), tos.getComponent().getClassName());
        // The accepted flag is written before the OK result arrives, so the activity sees accepted
        // terms when it handles that result.
        acceptTerms();
        shadowOf(first).receiveResult(tos, Activity.RESULT_OK, null);
        assertEquals(CreateBlurAccountActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // Started activities are queued application-wide, so clearing here leaves only what the
        // second run starts.
        shadowOf(app).clearNextStartedActivities();

        BlurNeededActivity second = Robolectric.buildActivity(BlurNeededActivity.class, need).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the terms accepted, the second run asks first, and the app_name extra fills the
        // message.
        assertEquals("Mail needs an account. Set one up now?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent setup = shadowOf(second).getNextStartedActivity();
        // The default passed is true, so this passes only if the extra is present and false.
        assertFalse(setup.getBooleanExtra("is_initial_setup_flow", true));
        // With global provisioning the services app provisions the device through the CCE.
        CreateBlurAccountActivity activity = Robolectric.buildActivity(CreateBlurAccountActivity.class, setup)
                .setup().get();
        run(activity::isFinishing);
        assertEquals(3, shadowOf(activity).getResultCode());
        // Exactly one CCE provisioning broadcast was sent, and started holds a single service
        // start for the whole test.
        assertEquals(1, sent("com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE"));
        assertEquals(1, started.size());

        // The third run finishes during setup with RESULT_OK and starts nothing.
        BlurNeededActivity third = Robolectric.buildActivity(BlurNeededActivity.class, need).setup().get();
        assertTrue(third.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void noConnectionOrRadioDownOpensConnectionFailed() throws Exception {
        // With no active network, the activity is built and 30 seconds of looper time pass so any
        // delayed work runs before the ConnectionFailed screen is taken.
        shadowOf(cm).setActiveNetworkInfo(null);
        CreateBlurAccountActivity activity = Robolectric.buildActivity(CreateBlurAccountActivity.class,
                new Intent(app, CreateBlurAccountActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Activity failed = screen(activity, ConnectionFailed.class);

        // Retry with Wi-Fi up in airplane mode: the services answer that the radio is down.
        connect(ConnectivityManager.TYPE_WIFI);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // Picking retry hands the ConnectionFailed result to the activity, which tries again on
        // Wi-Fi while airplane mode is on.
        choose(activity, failed, R.id.connection_failed_retry_cellluar_radio);
        // Waits until the retry has opened its next screen for a result. That screen must be
        // ConnectionFailed again.
        run(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        choose(activity, screen(activity, ConnectionFailed.class), R.id.connection_failed_skip_radio);
        // Skip ends the activity with result code 5. The extra defaults to false here, so the
        // result intent must carry it as true even though the starting intent set none.
        assertEquals(5, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_initial_setup_flow", false));
    }

    @Test
    public void failedOrUnansweredSignUpOpensServiceErrorOrTimeout() throws Exception {
        CreateBlurAccountActivity activity = Robolectric.buildActivity(CreateBlurAccountActivity.class,
                new Intent(app, CreateBlurAccountActivity.class).putExtra("is_initial_setup_flow", false)).setup().get();
        // The connection drops right after the check: the services app cannot reach its server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The first attempt runs with no network and ends on the ServiceError screen taken below.
        run(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        connect(ConnectivityManager.TYPE_MOBILE);
        // The retry's answers never reach the service: the activity times out.
        answers = false;
        choose(activity, screen(activity, ServiceError.class), R.id.connection_failed_retry_cellluar_radio);

        // Waits for the second starttimer broadcast. A minute of looper time then lets the wait
        // run out, since the creator's replies are withheld.
        run(() -> sent("com.motorola.blur.setup.starttimer") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Radio 0 checks nothing: next is pressed on the timeout screen as it is, and the activity
        // ends with result code 5.
        choose(activity, screen(activity, AccountCreationTimeout.class), 0);
        assertEquals(5, shadowOf(activity).getResultCode());
    }

    /**
     * A single TOS_ACCEPTED broadcast, with terms accepted and the provider rows below in place,
     * must sign up, sync provider data and switch the service off.
     */
    @Test
    public void receiverStartsServiceWhichSignsUpSyncsAndDisablesItself() throws Exception {
        // The provider row carries the encrypted password policy. Its id links the account,
        // active-service and service rows inserted below.
        ContentValues yahoo = new ContentValues();
        yahoo.put("name", "yahoo");
        yahoo.put("pwd_storage_policy", SimpleEncryptUtil.PWD_POLICY_ENCRYPTED);
        String yahooId = app.getContentResolver().insert(DeviceSetup.Providers.CONTENT_URI, yahoo).getLastPathSegment();
        // A Yahoo account whose password is still stored in clear.
        ContentValues account = new ContentValues();
        account.put("provider_id", yahooId);
        String accountId = app.getContentResolver().insert(DeviceSetup.Accounts.CONTENT_URI, account).getLastPathSegment();
        ContentValues mail = new ContentValues();
        mail.put("accounts_id", accountId);
        mail.put("password", "secret");
        // The active-service row is kept by URI so its password can be read back after the run.
        Uri active = app.getContentResolver().insert(DeviceSetup.ActiveServices.CONTENT_URI, mail);
        ContentValues contacts = new ContentValues();
        contacts.put("providers_id", yahooId);
        contacts.put("capability", 5);
        // Before the run the provider has only the capability 5 row.
        app.getContentResolver().insert(DeviceSetup.Services.CONTENT_URI, contacts);
        acceptTerms();

        // The receiver's start is forwarded by run, which waits until the service has stopped
        // itself.
        app.sendBroadcast(new Intent(TOS_ACCEPTED));
        run(() -> service != null && shadowOf(service.get()).isStoppedBySelf());
        // The receiver's start carries SilentRegRequestFrom 1, where the activity flow above sent
        // 2.
        assertEquals(1, started.get(0).getIntExtra("SilentRegRequestFrom", 0));
        assertEquals(1, sent("SilentRegActionAccomplished"));
        assertEquals(1, sent("com.motorola.blur.setupprovider.action.ACCOUNT_SETUP_COMPLETE"));
        // After finishing, the service component's enabled setting reads as disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, CreateBlurAccountService.class)));
        // Rows are sorted newest first, so the first row is the account the service created.
        try (Cursor c = app.getContentResolver().query(DeviceSetup.Accounts.CONTENT_URI,
                new String[] { "email_address", "provisioned" }, null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            // The regex allows word characters, an optional dash and digits before the fixed
            // domain. The address itself is the failure message.
            assertTrue(c.getString(0), c.getString(0).matches("\\w+-?\\d+@random\\.service\\.example"));
            assertEquals(1, c.getInt(1));
        }
        // The missing Yahoo calendar is added beside the contacts.
        try (Cursor c = app.getContentResolver().query(DeviceSetup.Services.CONTENT_URI,
                new String[] { "capability" }, "providers_id=?", new String[] { yahooId }, "capability")) {
            // Sorted by capability, the second of the two rows is the added 12.
            assertEquals(2, c.getCount());
            assertTrue(c.moveToLast());
            assertEquals(12, c.getInt(0));
        }
        // The setup data came in: the clear password is now stored protected.
        try (Cursor c = app.getContentResolver().query(active, new String[] { "password" }, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Decrypting with policy 1 returns the original text, and the stored form starts with
            // a brace, so the clear value was replaced.
            assertEquals("secret", SimpleEncryptUtil.decryptBasedOnPolicy(1, c.getString(0), null));
            assertTrue(c.getString(0).startsWith("{"));
        }
    }

    @Test
    public void serviceGivesUpAfterItsRetries() throws Exception {
        // With airplane mode on, every attempt in this test reports the radio as down.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // The service is started directly, and run delivers this start and builds the controller.
        app.startService(new Intent(app, CreateBlurAccountService.class).putExtra("SilentRegRequestFrom", 1));
        run(() -> sent("SilentRegActionRadioDown") == 1);
        // Three ticks give attempts 2 to 4, each adding one RadioDown broadcast. attempts is a
        // copy because a lambda needs an effectively final variable.
        for (int i = 2; i <= 4; i++) {
            int attempts = i;
            tick();
            run(() -> sent("SilentRegActionRadioDown") == attempts);
        }
        // The tick after the fourth attempt gives up: one temporary-failure broadcast is sent, and
        // the service stops itself.
        tick();
        run(() -> sent("SilentRegActionTemplyFailed") == 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void receiverWaitsForTermsAndConnectionAndStopsOnceProvisioned() throws Exception {
        // Sent before the terms are accepted, so nothing may start.
        app.sendBroadcast(new Intent(TOS_ACCEPTED));
        shadowOf(Looper.getMainLooper()).idle();
        acceptTerms();
        // Terms are accepted but there is no network, so the connectivity broadcast must not start
        // the service either.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives any thread the receiver started time to queue a start before the check
        // that none came.
        Thread.sleep(100);
        assertNull(shadowOf(app).getNextStartedService());

        // The second argument is a receiver permission, so only receivers holding it get this
        // broadcast. After it and a boot broadcast, the receiver's component must end up disabled.
        app.sendBroadcast(new Intent("com.motorola.blur.service.blur.Actions.CCE_PROVISION_DEVICE"),
                "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE");
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ComponentName receiver = new ComponentName(app, CreateBlurAccountReceiver.class);
        run(() -> app.getPackageManager().getComponentEnabledSetting(receiver)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Test
    public void forgotPasswordDialogShowsTheCarrierContact() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // No account of the creds type exists yet, so there is no error.
        assertNull(BlurAcntVerificationUtility.getMotoBlurError(settings));
        Bundle error = new Bundle();
        error.putString(BSUtils.MOTHER_USER_CREDS_ERROR, "Password expired");
        // The error is stored as user data under MOTHER_USER_CREDS_ERROR on an account of the
        // creds type, and it is read back from there.
        AccountManager.get(app).addAccountExplicitly(
                new Account("me@blur", GAMSHelper.MOTHER_USER_CREDS_TYPE), null, error);
        assertEquals("Password expired", BlurAcntVerificationUtility.getMotoBlurError(settings));
        BlurAcntVerificationUtility.getForgotPasswordDialog(settings).show();
        assertEquals(app.getString(R.string.generic_carrier_contact_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // getPreferences is this activity's own file. A carrier_contact_info entry there replaces
        // the generic text in the next dialog.
        settings.getPreferences(Context.MODE_PRIVATE).edit().putString("carrier_contact_info", "Dial 611").commit();
        BlurAcntVerificationUtility.getForgotPasswordDialog(settings).show();
        assertEquals("Dial 611", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void progressDialogShowsItsPoints() {
        SetupProgressDialog dialog = new SetupProgressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // With points 1000 and 9000, the shown bar sits in [1000, 9000). Each nextProgressPoint
        // jumps to the next point, and past the last point it fills to max.
        dialog.setProgressPoints(new int[] { 1000, 9000 });
        dialog.show();
        ProgressBar bar = dialog.findViewById(R.id.progress);
        assertTrue(bar.getProgress() >= 1000 && bar.getProgress() < 9000);
        dialog.nextProgressPoint();
        assertEquals(9000, bar.getProgress());
        dialog.nextProgressPoint();
        assertEquals(bar.getMax(), bar.getProgress());
        dialog.dismiss();
    }

    /** The next screen the activity opened for a result, of this type, built from its intent. */
    private Activity screen(Activity parent, Class<? extends Activity> type) {
        // Consumes the next for-result start, so repeated calls move on to the following screen.
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Checks the radio (none for 0), presses next and hands the screen's result to the parent. */
    private void choose(Activity parent, Activity screen, int radio) {
        if (radio != 0) {
            ((RadioButton) screen.findViewById(radio)).setChecked(true);
        }
        screen.findViewById(R.id.next_button).performClick();
        assertTrue(screen.isFinishing());
        // receiveResult finds the request by intent. The screen was built from the started intent,
        // so its result reaches the parent's onActivityResult.
        shadowOf(parent).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /**
     * Until replaced, the shadowed manager reports a connected network of this type.
     */
    private void connect(int type) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The accepted flag goes into preferences named after PrivacyPolicyActivity. commit writes
     * synchronously, so the next step sees it.
     */
    private void acceptTerms() {
        app.getSharedPreferences(PrivacyPolicyActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putBoolean(PrivacyPolicyActivity.TOS_ACCEPTED, true).commit();
    }

    /**
     * Inserts a name/value row with value "1" into the setup provider's settings table.
     */
    private void setting(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", "1");
        app.getContentResolver().insert(Uri.parse("content://com.motorola.blur.setupprovider/settings"), values);
    }

    /**
     * Robolectric keeps every broadcast the app sent during the test, so this count only grows.
     */
    private int sent(String action) {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /** The retry timer is a java.util.Timer outside the looper clock: run its task as its thread does. */
    private void tick() throws Exception {
        // The private field mTask is read by reflection, so service must already hold a
        // controller.
        Field task = CreateBlurAccountService.class.getDeclaredField("mTask");
        task.setAccessible(true);
        ((TimerTask) task.get(service.get())).run();
    }

    /**
     * Runs the app as the host would until done holds: the main looper, the background threads,
     * and each start of the account service delivered to the running one (a new one once it stopped).
     */
    private void run(BooleanSupplier done) throws InterruptedException {
        // Up to 501 passes with 500 sleeps of 10 ms each, about five seconds, before the final
        // assert fails.
        for (int i = 0; i <= 500; i++) {
            // The first pass skips the sleep and idle, so starts already queued are delivered at
            // once.
            if (i > 0) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Drains every queued start and records each one in started, even if it is not
            // delivered.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
                started.add(next);
                boolean answer = next.hasExtra(CreateBlurAccountCreator.EXTRA_BOOLEAN_IS_BLUR_ACCOUNT_CREATOR);
                // Starts with no component are only recorded. While answers is false, starts
                // carrying the creator extra are dropped too.
                if (next.getComponent() != null && (answers || !answer)) {
                    // A start that reaches a stopped service destroys the old controller and
                    // creates a new one.
                    if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                        if (service != null) {
                            service.destroy();
                        }
                        service = Robolectric.buildService(CreateBlurAccountService.class, next).create();
                    }
                    // The startId is the count of starts seen so far, so each delivery gets a
                    // distinct id.
                    service.withIntent(next).startCommand(0, started.size());
                }
            }
            // done is checked after the pass's deliveries, so a condition about the service sees
            // them.
            if (done.getAsBoolean()) {
                break;
            }
        }
        assertTrue("the app did not get there", done.getAsBoolean());
    }
}
