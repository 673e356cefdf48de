/*
 * Runs the setup flow with the data switch feature turned on, using a Phone that stands in for the
 * device. Another app's data settings screen comes first and answers OK. After splash and terms,
 * backing out of location consent reopens the terms. A second pass through consent, with location
 * off, must turn location on before congrats and finish.
 */
package com.motorola.blur.fsm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.Phone;
import com.motorola.blur.setup.LocationConsentActivity;
import com.motorola.blur.setup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSwitchFlowTest {

    /** Data settings, splash, Google setup (absent), terms, location consent (back, then next), finish. */
    @Test
    public void startToFinish() {
        Phone phone = new Phone();
        // The setting is written and the data settings activity installed before launch, so both
        // are in place when the flow reaches that step.
        Settings.System.putInt(phone.app.getContentResolver(), "dataswitch_feature_enabled", 1);
        phone.install("com.motorola.dataswitch.DATA_SETTINGS");
        phone.launch();
        Phone.click(phone.home(), R.id.start_button);
        phone.answer("com.motorola.dataswitch.DATA_SETTINGS", Activity.RESULT_OK);

        phone.splash();
        phone.acceptTerms();

        // Back from location consent returns to the terms, already accepted.
        Phone.click(phone.open(LocationConsentActivity.class), R.id.back_button);
        phone.back();
        Phone.click(phone.open(PrivacyPolicyActivity.class), R.id.ok_button);
        phone.back();

        // Location is off; ticking the box and next turn it on.
        LocationManager location = phone.app.getSystemService(LocationManager.class);
        location.setLocationEnabledForUser(false, Process.myUserHandle());
        LocationConsentActivity consent = phone.open(LocationConsentActivity.class);
        Phone.click(consent, R.id.check_box_use_location);
        Phone.click(consent, R.id.next_button);
        assertTrue(location.isLocationEnabled());
        phone.congrats();
        phone.back();
        phone.assertSetupFinished(1);
    }
}
