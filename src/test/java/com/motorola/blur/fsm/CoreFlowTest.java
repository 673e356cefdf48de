package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.setup.CongratsActivity;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreFlowTest {

    /** Start, splash, Google setup (absent), terms, update check, congrats, finish. */
    @Test
    public void startToFinish() {
        Phone phone = new Phone();
        phone.launch();
        // A system update was requested before setup ran, so the update check comes up.
        phone.app.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE).edit()
                .putBoolean("BlurServiceSlientRegistrationSystemUpdateRequest", true).commit();
        Phone.click(phone.home(), R.id.start_button);

        SplashScreenActivity splash = phone.open(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        phone.back();

        PrivacyPolicyActivity terms = phone.open(PrivacyPolicyActivity.class);
        ((CheckBox) terms.findViewById(R.id.tos_check)).setChecked(true);
        Phone.click(terms, R.id.ok_button);
        phone.back();

        Intent check = phone.next();
        assertEquals("com.android.settings.deviceinfo.CheckUpdate", check.getComponent().getClassName());
        phone.reply(check, Activity.RESULT_OK, null);

        Phone.click(phone.open(CongratsActivity.class), R.id.next_button);
        phone.back();
        phone.assertSetupFinished(1);
    }
}
