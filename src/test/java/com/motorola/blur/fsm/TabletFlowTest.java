/*
 * Runs setup with the build marked as a tablet, where no welcome screen is shown and the home
 * finishes on its own. A fresh tablet marks the wizard as run, disables the home, launches the
 * device home and broadcasts post-setup naming this package. An already provisioned tablet only
 * disables the home and goes home, without recording setup complete.
 */
package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class TabletFlowTest {
    private final Phone phone = new Phone();

    /**
     * Runs before each test; the property is overridden after the Phone field is built but before
     * launch.
     */
    @Before
    public void tabletBuild() {
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
    }

    /** No welcome screen: setup completes as soon as the FSM has initialised. */
    @Test
    public void tabletSetupComplete() {
        phone.launch();
        // The home finishing by itself is the signal that setup ran to its end without any input.
        Phone.await(phone.home()::isFinishing);
        phone.assertHomeLaunched();
        assertEquals(1, Settings.System.getInt(phone.app.getContentResolver(), "moto_setup_wizard_has_run", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, phone.app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(phone.app, HomeActivity.class)));
        Intent postSetup = shadowOf(phone.app).getBroadcastIntents().stream()
                .filter(i -> "com.motorola.blur.setupprovider.action.POST_SETUP".equals(i.getAction()))
                .findFirst().get();
        assertEquals(phone.app.getPackageName(), postSetup.getStringExtra("setup_finish_package"));
    }

    /** An already provisioned tablet only disables the setup homes and goes home. */
    @Test
    public void provisionedTabletUpgradeComplete() {
        // Marking the device provisioned before launch takes the upgrade path.
        Settings.Secure.putInt(phone.app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        phone.launch();
        Phone.await(phone.home()::isFinishing);
        phone.assertHomeLaunched();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, phone.app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(phone.app, HomeActivity.class)));
        // SetupComplete stays false here, unlike in a full setup.
        assertFalse(phone.app.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE).getBoolean("SetupComplete", false));
    }
}
