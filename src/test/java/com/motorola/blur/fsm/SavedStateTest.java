/*
 * Checks three things: that the setup flow survives the home being destroyed and rebuilt from its
 * saved state, that the FSM context keeps its state through Java serialization, and that a launch
 * with the reset extra starts setup over. The first test round-trips the home's saved bundle
 * through a parcel, then builds a fresh home from it and finishes the flow.
 */
package com.motorola.blur.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.motorola.blur.Phone;
import com.motorola.blur.setup.HomeActivity;
import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SplashScreenActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    private final Phone phone = new Phone();

    /** The covered home is destroyed and made anew from its saved state; the flow goes on to its end. */
    @Test
    public void savedStateKeepsTheFlow() {
        phone.launch();
        Phone.click(phone.home(), R.id.start_button);
        phone.open(SplashScreenActivity.class);
        // A screen that is not the controller still saves its views.
        Bundle splash = new Bundle();
        phone.screens.peek().saveInstanceState(splash);
        assertTrue(splash.containsKey("android:viewHierarchyState"));

        // The home sits at the bottom of the deque, under the splash screen, so it is taken from
        // the last end and put back there.
        ActivityController<? extends Activity> old = phone.screens.removeLast();
        Bundle saved = new Bundle();
        old.saveInstanceState(saved).destroy();
        // Round-tripping through a parcel means the rebuilt home restores from parcelled data
        // rather than the live objects; the class loader lets app classes in the bundle be read
        // back.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(HomeActivity.class.getClassLoader());
        phone.screens.addLast(Robolectric.buildActivity(HomeActivity.class, old.get().getIntent())
                .create(restored).start().postCreate(restored));

        // Idling past the splash's three seconds lets it finish before back hands its result to
        // the rebuilt home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.back();
        phone.acceptTerms();
        phone.congrats();
        phone.assertSetupFinished(1);
    }

    /** A context serialized in a state of a map other than the setup map comes back in it. */
    @Test
    public void contextKeepsItsStateAcrossSerialization() throws Exception {
        SetupFSMContext context = new SetupFSMContext(null, SetupFSMContext.CoreMap.SplashScreen);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(context);
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(SetupFSMContext.CoreMap.SplashScreen, ((SetupFSMContext) read).getState());
    }

    /** A flow left half way: the home launched again with need_reset_fsm starts setup over. */
    @Test
    public void resetIntentStartsOver() {
        phone.launch();
        Phone.click(phone.home(), R.id.start_button);
        phone.open(SplashScreenActivity.class);
        // Drops the splash and the home without any result, leaving the flow stuck halfway.
        phone.screens.pop().pause().stop().destroy();
        phone.screens.pop().destroy();

        Intent reset = phone.app.getPackageManager().getLaunchIntentForPackage(phone.app.getPackageName());
        // The relaunch carries EXTRA_NEED_RESET_FSM. An enabled start button and the splash
        // opening again show the flow began anew.
        phone.launch(reset.putExtra(SetupFSM.EXTRA_NEED_RESET_FSM, true));
        assertTrue(phone.startEnabled());
        Phone.click(phone.home(), R.id.start_button);
        phone.open(SplashScreenActivity.class);
    }
}
