/*
 * Plays a two-stage splash: the logo and text fade in together, then fade out together, after
 * which both views are hidden and the activity finishes with RESULT_OK. The logo animation drives
 * the whole sequence. Its start listener starts the matching text animation, and its end listener
 * moves on to the next stage, so the end of the text animation is never waited on.
 */
package com.motorola.blur.setup;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class SplashScreenActivity extends SetupActivityGroupFSM {

    /**
     * These are kept as fields so the animation listeners, which run later, can reach both views.
     */
    private ImageView imageElement;
    private TextView textElement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen_layout);

        imageElement = (ImageView) findViewById(R.id.splash_logo);
        textElement = (TextView) findViewById(R.id.splash_text);

        final Animation textFadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_text_fade_in);
        final Animation logoFadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_logo_fade_in);

        logoFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The text fade-in begins only when the logo fade-in actually starts, which keeps
                // the two in step.
                textElement.startAnimation(textFadeIn);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOutLogoAndText();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing
            }
        });

        // This is the only trigger for the sequence; the listener must be attached before this
        // call, or the fade-out stage would never run.
        imageElement.startAnimation(logoFadeIn);
    }

    private void fadeOutLogoAndText() {
        final Animation textFadeOut = AnimationUtils.loadAnimation(this,
                R.anim.splash_text_fade_out);
        final Animation logoFadeOut = AnimationUtils.loadAnimation(this,
                R.anim.splash_logo_fade_out);

        logoFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                textElement.startAnimation(textFadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both views are hidden before exitSplash, so nothing is left showing while the
                // activity finishes.
                imageElement.setVisibility(View.GONE);
                textElement.setVisibility(View.GONE);
                exitSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // nothing
            }
        });

        imageElement.startAnimation(logoFadeOut);
    }

    private void exitSplash() {
        setResult(RESULT_OK);
        finish();
    }
}
