/*
 * Starts ScenarioSetupActivity with an explicit intent and checks that it stays open with its
 * window attached.
 */
package com.motorola.blur.setup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScenarioSetupActivityTest {

    @Test
    public void opens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenarioSetupActivity.class);
        // setup() runs create, start, resume and visible, so the decor view is attached by the
        // time it is checked.
        Activity screen = Robolectric.buildActivity(ScenarioSetupActivity.class, intent).setup().get();
        assertTrue(screen.getWindow().getDecorView().isAttachedToWindow());
        assertFalse(screen.isFinishing());
    }
}
