package com.motorola.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.setup.CongratsActivity;
import com.motorola.blur.setup.HomeActivity;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SplashScreenActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Drives the setup app in a test as a phone does: installs the other apps' stand-ins, launches
 * the home activity from the launcher intent and waits for the background work. Each screen the
 * app starts for a result covers the one below it (paused and stopped); when it finishes, the one
 * below restarts, receives the result and resumes.
 */
public final class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The screens on the task, top first. */
    public final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public Phone() {
        StandIns.install(app);
    }

    /** Launches the home activity as the launcher does and waits until the FSM has initialised. */
    public HomeActivity launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public HomeActivity launch(Intent intent) {
        ActivityController<HomeActivity> created = Robolectric.buildActivity(HomeActivity.class, intent).create();
        screens.push(created.get().isFinishing() ? created : created.start().postCreate(null).resume().visible());
        HomeActivity home = home();
        await(() -> home.findViewById(R.id.start_button) == null || startEnabled());
        return home;
    }

    public HomeActivity home() {
        return (HomeActivity) screens.getLast().get();
    }

    public boolean startEnabled() {
        View start = home().findViewById(R.id.start_button);
        return start != null && start.isEnabled();
    }

    /** Runs the main looper and the background tasks until the condition holds. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 250);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the four corners of the welcome screen, clockwise from the top left. */
    public void touchFourCorners() {
        View group = home().findViewById(R.id.welcome_group);
        int w = group.getWidth() - 1, h = group.getHeight() - 1;
        for (int[] at : new int[][] {{1, 1}, {w, 1}, {w, h}, {1, h}}) {
            group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            group.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent started for a result; it covers the top screen. */
    public Intent next() {
        IntentForResult[] started = new IntentForResult[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivityForResult()) != null
                && started[0].requestCode >= 0);
        screens.peek().pause().stop();
        return started[0].intent;
    }

    /** Another app's screen, started for a result with the action, answers with the code. */
    public void answer(String action, int code) {
        Intent started = next();
        assertEquals(action, started.getAction());
        reply(started, code, null);
    }

    /** Opens the next screen started for a result, checking it is of the given class. */
    public <T extends Activity> T open(Class<T> screen) {
        Intent intent = next();
        assertEquals(new ComponentName(app, screen), intent.getComponent());
        ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
        screens.push(opened);
        return opened.get();
    }

    /** Waits for the top screen to finish and hands its result to the screen below. */
    public void back() {
        Activity top = screens.peek().get();
        await(top::isFinishing);
        screens.pop().pause().stop().destroy();
        reply(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
    }

    /** The screen that started the intent comes back to the top and receives the result. */
    public void reply(Intent started, int code, Intent data) {
        ActivityController<? extends Activity> below = screens.peek();
        below.restart();
        shadowOf(below.get()).receiveResult(started, code, data);
        below.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash screen fades in and out, then hands its result back. */
    public void splash() {
        open(SplashScreenActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        back();
    }

    /** The terms screen: the user ticks the terms and presses next. */
    public void acceptTerms() {
        PrivacyPolicyActivity terms = open(PrivacyPolicyActivity.class);
        click(terms, R.id.tos_check);
        click(terms, R.id.ok_button);
        back();
    }

    /** The congratulations screen: the user presses finish. */
    public void congrats() {
        click(open(CongratsActivity.class), R.id.next_button);
        back();
    }

    /** Installs another app's activity taking the action, as the app looks such screens up. */
    public void install(String action) {
        ComponentName other = new ComponentName("other.app", action);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    /** Checks what finishing setup leaves behind, and that the setup home has closed. */
    public void assertSetupFinished(int setupState) {
        HomeActivity home = home();
        await(home::isFinishing);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0));
        assertTrue(app.getSharedPreferences("DeviceSetup", Context.MODE_PRIVATE).getBoolean("SetupComplete", false));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "moto_setup_wizard_has_run", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, HomeActivity.class)));
        assertEquals(setupState, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.motorola.blur.setupprovider.action.POST_SETUP".equals(i.getAction()))
                .findFirst().get().getIntExtra("setup_state", -1));
    }

    /** Checks that the device's home app was launched. */
    public void assertHomeLaunched() {
        Intent launched;
        while ((launched = shadowOf(app).getNextStartedActivity()) != null
                && !launched.hasCategory(Intent.CATEGORY_HOME)) {
        }
        assertTrue(launched != null && Intent.ACTION_MAIN.equals(launched.getAction()));
    }
}
