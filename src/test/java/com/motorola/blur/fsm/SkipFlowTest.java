package com.motorola.blur.fsm;

import static org.junit.Assert.assertNotNull;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SkipSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        Phone.await(phone::startEnabled);
        phone.touchFourCorners();
        Phone.click(phone.open(SkipSetupActivity.class), R.id.next_button);
        phone.back();
        phone.assertHomeLaunched();
        phone.assertSetupFinished(0);
    }
}
