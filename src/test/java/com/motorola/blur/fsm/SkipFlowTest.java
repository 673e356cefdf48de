/*
 * Covers the hidden skip path, opened by touching the welcome screen's four corners. In the first
 * test, the skip screen's back button returns to the welcome screen, and a second skip then goes
 * through. In the second test, the setup type property set to 2 makes the skip screen carry
 * straight on without input.
 */
package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SkipSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SkipFlowTest {

    /** Four corners, skip screen, back to the welcome screen; four corners again, next: finished. */
    @Test
    public void fourCornersSkipSetup() {
        Phone phone = new Phone();
        phone.launch();
        phone.touchFourCorners();
        SkipSetupActivity skip = phone.open(SkipSetupActivity.class);
        assertNotNull(skip.findViewById(R.id.back_button));
        Phone.click(skip, R.id.back_button);
        phone.back();

        // Waits for the start button to be enabled again before the second touch, so the corners
        // land on a ready welcome screen.
        Phone.await(phone::startEnabled);
        phone.touchFourCorners();
        Phone.click(phone.open(SkipSetupActivity.class), R.id.next_button);
        phone.back();
        phone.assertHomeLaunched();
        // Skipping ends with setup state 0, where the full flows in these tests end with 1.
        phone.assertSetupFinished(0);
    }

    /** With silent registration the skip screen, created once, goes straight on: home, setup finished. */
    @Test
    public void silentRegistrationSkipsStraightOn() {
        ShadowSystemProperties.override("ro.blur.setup.type", "2");
        Phone phone = new Phone();
        // Counts SkipSetupActivity creations through lifecycle callbacks; the array lets the
        // anonymous class update it.
        int[] created = new int[1];
        phone.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created[0] += activity instanceof SkipSetupActivity ? 1 : 0;
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
        phone.launch();
        phone.touchFourCorners();
        phone.open(SkipSetupActivity.class);
        phone.back();
        // Exactly one creation shows the skip screen was not started twice.
        assertEquals(1, created[0]);
        phone.assertHomeLaunched();
        phone.assertSetupFinished(0);
    }
}
