package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.CongratsActivity;
import com.motorola.blur.setup.R;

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
        phone.splash();
        phone.acceptTerms();
        Intent check = phone.next();
        assertEquals("com.android.settings.deviceinfo.CheckUpdate", check.getComponent().getClassName());
        phone.reply(check, Activity.RESULT_OK, null);
        // Back leaves the congratulations screen up; its next button finishes setup.
        CongratsActivity congrats = phone.open(CongratsActivity.class);
        congrats.onBackPressed();
        assertFalse(congrats.isFinishing());
        Phone.click(congrats, R.id.next_button);
        phone.back();
        phone.assertSetupFinished(1);
    }
}
