/*
 * Drives the skip-setup path on a running home. A SKIP_SETUP intent makes the home open the
 * account creation screen. The test runs that screen's background service itself, draining the
 * host's started services until the screen finishes. The home then opens the QA silent login, and
 * the test checks that an account exists, the device home was launched and setup finished with
 * state 0.
 */
package com.motorola.blur.fsm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.Phone;
import com.motorola.blur.setup.CreateBlurAccountActivity;
import com.motorola.blur.setup.CreateBlurAccountService;
import com.motorola.blur.setup.QASilentLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class QaBackgroundFlowTest {
    private final Phone phone = new Phone();
    /**
     * Built once from the first start that names the account service, so each later start reaches
     * the same instance.
     */
    private ServiceController<CreateBlurAccountService> service;

    /** The skip-setup action on the running home: account created in the background, QA login, finish. */
    @Test
    public void skipSetupIntentToFinish() {
        phone.launch();
        // An intent without an action only replaces the home's intent.
        phone.screens.peek().newIntent(new Intent());
        phone.screens.peek().newIntent(new Intent("com.motorola.blur.setup.SKIP_SETUP"));
        CreateBlurAccountActivity create = phone.open(CreateBlurAccountActivity.class);
        // The service is run inside the wait, so starts issued while the screen works are handled
        // before finishing is checked again.
        Phone.await(() -> {
            runStartedServices();
            return create.isFinishing();
        });
        phone.back();
        assertTrue(DeviceSetup.Accounts.hasBlurAccount(phone.app));
        phone.open(QASilentLogin.class);
        phone.back();
        phone.assertHomeLaunched();
        phone.assertSetupFinished(0);
    }

    /** The host runs the account service the screen starts, and hands it each later start. */
    private void runStartedServices() {
        for (Intent started; (started = shadowOf(phone.app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(CreateBlurAccountService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(CreateBlurAccountService.class, started).create();
                }
                service.withIntent(started).startCommand(0, 0);
            }
        }
    }
}
