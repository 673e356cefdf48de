/*
 * Decides at creation whether setup is skipped at once, driven through a silent chain of carrier
 * screens, or shown as the skip_setup layout. In the silent chain, onCreate starts carrier LBS
 * consent, and onActivityResult moves from LBS to guided tours, back to LBS, or on to goNext.
 * goNext either opens location consent (Emara flow) or launches home and then runs
 * FinishSetupTask. mActivityRunning is saved in the instance state so that a recreated activity
 * does not start LBS consent a second time.
 */
package com.motorola.blur.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Manages the skip_setup.xml activity.
 * The next screen is LocationConsentActivity in the Emara flow; otherwise home is launched
 * and setup is finished.
 */
public class SkipSetupActivity extends SetupActivityGroupFSM implements View.OnClickListener {
    
    private static final String TAG = "SkipSetupActivity";

    /**
     * Set once LBS consent has been started and restored from the saved bundle, so an activity
     * recreated while consent is showing does not launch it again.
     */
    private boolean mActivityRunning = false;
    private static final String BUNDLE_ACTIVITY_STARTED =
            "com.motorola.blur.setup.activity_started";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When setup home is disabled, the screen reports success and closes immediately without
        // setting any layout.
        if (SetupUtility.isSetupHomeDisabled(this)) {
            setResult(RESULT_OK);
            finish();

        } else if (SilentBlurUtility.isSilentRegistrationRequired(this)
                && !SetupUtility.isEmaraFlow(this)) {
            // This branch never sets a content view, so a see-through theme is applied. No-display
            // would not do: the screen may stay up past onResume, waiting on home or LBS consent.
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            Intent intent = getIntent();

            // Defaults to true, so a caller that sends no extra is treated as the initial setup
            // flow.
            boolean isInitialSetupFlow = intent.getBooleanExtra(
                "is_initial_setup_flow", true);

            // Only the Verizon flow, when setup is not deferred and this is the initial setup,
            // goes through LBS consent and guided tours; the other cases either cancel or move
            // straight on.
            if (SetupUtility.isVerizonFlow(this) && !SilentBlurUtility.isBlurSetupDeferred(this)
                && isInitialSetupFlow) {
                if (savedInstanceState != null) {
                    mActivityRunning =
                            savedInstanceState.getBoolean(BUNDLE_ACTIVITY_STARTED, false);
                }
                if (!mActivityRunning) {
                    mActivityRunning = true;
                    launchLBS();
                }
            } else {
                // Outside the initial flow the screen returns RESULT_CANCELED instead of calling
                // goNext, so home is not launched and setup is not finished from here.
                if (!isInitialSetupFlow) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    goNext();
                }
            }
        } else {

            // Only this branch shows a layout; onClick reacts to the back_button and next_button
            // ids.
            setContentView(R.layout.skip_setup);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_ACTIVITY_STARTED, mActivityRunning);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 61: carrier LBS consent, 62: guided tours, 64: location consent
        if (requestCode == START_CARRIER_LBS) {
            // Declining LBS consent cancels this screen; accepting it moves on to guided tours.
            if (resultCode == RESULT_CANCELED) {
                // End the activity
                try {
                    setResult(RESULT_CANCELED);
                    finish();
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "Guided Tour not found" + e.getMessage());
                    launchSetupNotify();
                    goNext();
                }
            } else {
                try {
                    // If no activity handles guided tours, the setup notification is still sent
                    // and setup continues through goNext.
                    launchGuidedTours();
                } catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "Guided Tour not found" + e.getMessage());
                    launchSetupNotify();
                    goNext();
                }
            }
        } else if (requestCode == START_CARRIER_GUIDED_TOURS) {
            // Backing out of guided tours reopens LBS consent; completing them sends the setup
            // notification and continues with goNext.
            if (resultCode == RESULT_CANCELED) {
                launchLBS();
            } else {
                launchSetupNotify();
                goNext();
            }
        } else if (requestCode == LOCATION_CONSENT) {
            // Only an OK from location consent closes this screen and passes that result up; any
            // other result leaves the screen open.
            if (resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        } else {
            Logger.e(TAG, "onActivityResult: Unexpected requestCode " + requestCode);
        }

    }
    
    /**
     * Back cancels with RESULT_CANCELED, and next follows the same goNext path as the silent flow;
     * any other view id is ignored.
     */
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.next_button:
                goNext();
                break;
        }
    }

    /**
     * Launches the carrier LBS consent activity.
     */
    private void launchLBS() {
        // The consent action name comes from a string resource rather than a fixed class, so the
        // target is found by intent matching.
        Intent lbsIntent = new Intent(getResources().getString(
                R.string.action_carrier_lbs_consent));
        // Check if an actvity can handle this action
        if (SetupUtility.isIntentAvailable(this, lbsIntent)) {
            startActivityForResult(lbsIntent, START_CARRIER_LBS);
        } else {
            // With no handler for the action, the consent step is skipped and setup moves on.
            Logger.e(TAG, "No Carrier LBS receiver available");
            goNext();
        }
    }

    protected final void goNext() {
        // In the Emara flow the next step is location consent, whose OK result is handled in
        // onActivityResult. Otherwise home is launched first, and setup is finished only in that
        // task's post-execute step.
        if (SetupUtility.isEmaraFlow(this)) {
            Intent locationIntent = new Intent();
            locationIntent.setClass(this, LocationConsentActivity.class);
            startActivityForResult(locationIntent, LOCATION_CONSENT);
        } else {
            new AbstractLaunchHomeActivityTask(this) {
                protected void doAfterPostExecute() {
                    new FinishSetupTask(SkipSetupActivity.this, false).execute();
                }
            }.execute();
        }
   }

}
