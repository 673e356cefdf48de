/*
 * Delivers each receiver's broadcast through the application and waits for the work it spawns.
 * send idles the main looper, joins new default-named threads and runs one more task on
 * AsyncTask's serial executor. Tests then check shared preferences, provider rows, secure
 * settings, the broadcast log counted by sent, and component enabled settings. A receiver that has
 * done its job is expected to read as disabled afterwards.
 */
package com.motorola.blur.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.motorola.blur.StandIns;
import com.motorola.blur.provider.DeviceSetup;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each receiver run by the broadcast its manifest filter names, as the system delivers it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static final String POST_SETUP = "com.motorola.blur.setupprovider.action.POST_SETUP";
    private static final String ACCOUNT_SETUP_COMPLETE = "com.motorola.blur.setupprovider.action.ACCOUNT_SETUP_COMPLETE";

    private Application app;

    /**
     * A fresh application with StandIns installed for every test.
     */
    @Before
    public void install() {
        app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
    }

    /** Sends the broadcast and waits for the threads and tasks the receivers start. */
    private void send(Intent intent) throws Exception {
        // This snapshot of live threads means only threads started by this broadcast are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads with the default Thread- name are joined; other new threads, such as
            // pool workers, are left running.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join();
            }
        }
        // AsyncTasks run one after another: one more, done, means the receivers' are done.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get();
        // Results the tasks post back to the main thread run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing extra reads as -1, so it matches only when value is -1.
     */
    private int sent(String action, String extra, int value) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            n += action.equals(i.getAction()) && i.getIntExtra(extra, -1) == value ? 1 : 0;
        }
        return n;
    }

    /**
     * True only for an explicit disabled setting. The default state counts as enabled.
     */
    private boolean disabled(Class<?> receiver) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, receiver))
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    @Test
    public void ready2GoConfiguredIsStored() throws Exception {
        // The CONFIGURED broadcast is recorded as a flag in the SilentBlurUtility preferences.
        send(new Intent("com.dashwire.config.CONFIGURED"));
        assertTrue(app.getSharedPreferences(SilentBlurUtility.PREFERENCES, 0)
                .getBoolean(SetupUtility.READY_2_GO_CONFIGURED, false));
    }

    @Test
    public void botaCheckWaitsForAccountAndSetupThenGoesOnce() throws Exception {
        String check = "com.motorola.blur.service.blur.Actions.UPGRADE_CHECK_FOR_UPDATE";
        String requestId = "com.motorola.blur.service.blur.upgrade.requestid";
        // A provider named blur is inserted, then a provisioned account on it. One broadcast is
        // sent before the account exists and one after.
        ContentValues blur = new ContentValues();
        blur.put("name", "blur");
        long provider = ContentUris.parseId(app.getContentResolver().insert(DeviceSetup.Providers.CONTENT_URI, blur));
        send(new Intent(ACCOUNT_SETUP_COMPLETE));
        ContentValues account = new ContentValues();
        account.put("provider_id", provider);
        account.put("provisioned", 1);
        app.getContentResolver().insert(DeviceSetup.Accounts.CONTENT_URI, account);
        send(new Intent(ACCOUNT_SETUP_COMPLETE));
        // While setup is not complete, neither broadcast sends a check, and the receiver stays
        // enabled.
        assertEquals(0, sent(check, requestId, 1));
        assertTrue(!disabled(BotaUpgradeCheckReceiver.class));

        SetupUtility.setSetupComplete(app);
        send(new Intent(ACCOUNT_SETUP_COMPLETE));
        send(new Intent(ACCOUNT_SETUP_COMPLETE));
        // Two broadcasts after setup completes give exactly one check with request id 1, and the
        // receiver ends up disabled.
        assertEquals(1, sent(check, requestId, 1));
        assertTrue(disabled(BotaUpgradeCheckReceiver.class));
    }

    @Test
    public void setupFinishedHereOnlyDisablesTheReceiver() throws Exception {
        // When the finishing package is this app, the receiver only disables itself and leaves
        // DEVICE_PROVISIONED at the default 0.
        send(new Intent(POST_SETUP).putExtra(SetupUtility.EXTRA_SETUP_FINISH_PACKAGE, app.getPackageName()));
        assertTrue(disabled(FinishSetupFlowReceiver.class));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 0));
    }

    @Test
    public void setupFinishedElsewhereIsFinishedHere() throws Exception {
        // When another package finished setup, this app marks the device provisioned, reports
        // setup complete and disables HomeActivity.
        send(new Intent(POST_SETUP).putExtra(SetupUtility.EXTRA_SETUP_FINISH_PACKAGE, "com.example.other"));
        assertTrue(disabled(FinishSetupFlowReceiver.class));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 0));
        assertTrue(SetupUtility.checkSetupCompleted(app));
        assertTrue(disabled(HomeActivity.class));
    }

    @Test
    public void transientNotificationOnBootOnlyAfterSetup() throws Exception {
        // Before setup completes, boot sends no notification 104 and leaves the receiver enabled.
        // After completion, one boot sends it once and the receiver disables itself.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, sent("com.motorola.blur.action.SEND_NOTIFICATION", "NOTIFICATION_ID", 104));
        assertTrue(!disabled(TransientNotificationReceiver.class));

        SetupUtility.setSetupComplete(app);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, sent("com.motorola.blur.action.SEND_NOTIFICATION", "NOTIFICATION_ID", 104));
        assertTrue(disabled(TransientNotificationReceiver.class));
    }
}
