package com.motorola.blur.fsm;

import android.app.Activity;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.HuxEmailWrapperActivity;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SkipSetupActivity;
import com.motorola.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerizonFlowTest {
    private final Phone phone = new Phone();
    private String customer;

    @Before
    public void verizonBuild() {
        customer = Build.CUSTOMERID;
        Build.CUSTOMERID = "verizon";
    }

    @After
    public void restoreBuild() {
        Build.CUSTOMERID = customer;
    }

    /** SIM activation, backup assistant intro and app, HUX email, backup media, congrats, finish. */
    @Test
    public void startToFinish() {
        String[] others = {"com.motorola.blur.setup.SIM_ACTIVATION", "com.motorola.blur.setup.BUA_INTRO",
            "com.motorola.blur.setup.BUA", "com.verizon.hux.email.SETUP", "com.motorola.blur.setup.BUA_MEDIA"};
        for (String action : others) {
            phone.install(action);
        }
        phone.launch();
        Phone.click(phone.home(), R.id.start_button);
        for (int i = 0; i < 3; i++) {
            phone.answer(others[i], Activity.RESULT_OK);
        }
        phone.open(HuxEmailWrapperActivity.class);
        phone.answer(others[3], Activity.RESULT_OK);
        phone.back();
        phone.answer(others[4], Activity.RESULT_OK);
        phone.congrats();
        phone.assertSetupFinished(1);
    }

    /** The four-corner gesture leads to the skip screen, as in the other flows. */
    @Test
    public void fourCornersSkipSetup() {
        // With the backup assistant installed, a gesture sent to its intro would open it.
        phone.install("com.motorola.blur.setup.BUA_INTRO");
        phone.launch();
        phone.touchFourCorners();
        Phone.click(phone.open(SkipSetupActivity.class), R.id.next_button);
        phone.back();
        phone.assertHomeLaunched();
        phone.assertSetupFinished(0);
    }
}
