/*
 * Verifies that CpuIdleWaitActivity is the package's HOME handler and that it opens a progress
 * dialog titled from resources. It must stay open through the first five seconds of simulated
 * time. After the 30 s timeout it must finish and disable its own component. Time is advanced on
 * the paused main looper, so the test does not wait in real time.
 */
package com.motorola.blur.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.motorola.blur.setup.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CpuIdleWaitActivityTest {

    @Test
    public void firstHomeWaitsForTheCpuThenFinishesAndDisablesItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        // resolveActivity returns the HOME activity this package offers; the assertion fails if a
        // different activity of the package wins the resolution.
        assertEquals(CpuIdleWaitActivity.class.getName(), pm.resolveActivity(home, 0).activityInfo.name);

        CpuIdleWaitActivity screen = Robolectric.buildActivity(CpuIdleWaitActivity.class, home).setup().get();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.cpu_idle_wait_title), shadowOf(dialog).getTitle());

        // A sample each second; the average needs a full history (5 s) past the first sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(screen.isFinishing());
        // Idle or not, the wait ends at the 30 s timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // execute() runs on AsyncTask's serial executor, so get() on this empty task returns only
        // after any task queued before it with execute() has run. That lets the checks below see
        // the effects of such work.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get();
        // Once the component is disabled, later HOME intents no longer resolve to this activity.
        assertTrue(screen.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, CpuIdleWaitActivity.class)));
    }
}
