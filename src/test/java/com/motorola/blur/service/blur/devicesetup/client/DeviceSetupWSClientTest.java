/*
 * Calls the device setup client made by DeviceSetupWSClientFactory. The test collects new-account
 * answers through a receiver registered before each test for the response action. Checks are made
 * both on the error code newAcct returns at once and on the broadcast answer that arrives after
 * the main looper is idled.
 */
package com.motorola.blur.service.blur.devicesetup.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.motorola.blur.StandIns;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.service.blur.ErrorTranslator.ErrorCodes;
import com.motorola.blur.service.blur.WSResponse;
import com.motorola.blur.service.blur.devicesetup.NewAccountWS;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceSetupWSClientTest {

    private Application mApp;
    private IDeviceSetupWSClient mClient;
    /**
     * Filled only by the receiver from setUp, in delivery order.
     */
    private final List<Intent> mAnswers = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        StandIns.install(mApp);
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAnswers.add(intent);
            }
        }, new IntentFilter("com.motorola.blur.service.blur.devicesetup.newaccount.resp"));
        mClient = DeviceSetupWSClientFactory.getClient(mApp);
    }

    @Test
    public void newAccountRequestIsAnsweredAndCreatesTheAccount() {
        // The returned code reports only that the request was accepted. The result itself arrives
        // as a broadcast after the idle.
        assertEquals(ErrorCodes.None, mClient.newAcct("ann@example.com", "5551234567", "310150123456789",
                "490154203237518", "secret", "Ann", null));
        shadowOf(Looper.getMainLooper()).idle();

        Intent answer = mAnswers.get(0);
        // The response is found in two steps: one extra holds the name of the extra that carries
        // the parcelable response.
        WSResponse response = answer.getParcelableExtra(
                answer.getStringExtra("com.motorola.blur.service.ws.key.responsedata"));
        assertTrue(response instanceof NewAccountWS.Response);
        assertEquals(ErrorCodes.None, response.getError());
        // A successful answer also leaves a blur account stored on the device.
        assertTrue(DeviceSetup.Accounts.hasBlurAccount(mApp));
    }

    @Test
    public void missingArgumentIsInvalidParamsAndNothingIsSent() {
        // A null phone number, or a null email for changeEmail, is refused with InvalidParamsError
        // before anything is sent.
        assertEquals(ErrorCodes.InvalidParamsError, mClient.newAcct("ann@example.com", null, "310150123456789",
                "490154203237518", "secret", "Ann", null));
        assertEquals(ErrorCodes.InvalidParamsError, mClient.changeEmail(null));
        shadowOf(Looper.getMainLooper()).idle();

        // No broadcast was recorded at all and no account exists, so the refused calls had no side
        // effect.
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
        assertFalse(DeviceSetup.Accounts.hasBlurAccount(mApp));
    }
}
