package com.motorola.blur.setup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.motorola.blur.StandIns;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does: the other apps' stand-ins installed, the application created,
 * the home activity launched from the launcher intent. Prints what the welcome screen shows and
 * saves a screenshot to target/welcome.png. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
        // The launcher intent is passed so the activity gets the action and categories a phone's
        // launcher would send; the class built is still HomeActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        Button start = home.findViewById(R.id.start_button);
        // Polls at most 100 times with 50 ms sleeps, so about 5 s of real time. Each round idles
        // the main looper so that results posted back from other threads can run and enable the
        // button. If the button never turns on, the loop simply ends and the printout shows it
        // disabled.
        for (int i = 0; i < 100 && !start.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + home.getClass().getName());
        print(home.getWindow().getDecorView());

        View root = home.getWindow().getDecorView();
        // The bitmap matches the exact measure specs below, 480 by 800, so the drawn screen fills
        // it edge to edge.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The language list sets its height when first drawn, so the screen is laid out twice.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            root.draw(new Canvas(bitmap));
        }
        File png = new File("target/welcome.png");
        // try-with-resources closes the stream even when compress throws; the quality argument 100
        // has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }

    /**
     * Prints depth-first in child order, and a view that is not VISIBLE hides its whole subtree.
     * Button is tested before TextView because Button extends TextView. A TextView with empty text
     * prints nothing, and a ViewGroup only recurses into its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "] "
                    + (view.isEnabled() ? "enabled" : "disabled"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
