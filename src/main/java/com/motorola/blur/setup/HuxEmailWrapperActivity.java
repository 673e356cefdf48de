/*
 * Shows a progress screen, launches the email setup intent on the first resume, and on any later
 * resume finishes through the setup state machine with RESULT_OK. The flag mHuxStarted marks that
 * the launch happened. It is saved in and restored from the instance state bundle, so a recreated
 * activity finishes instead of launching a second time.
 */
package com.motorola.blur.setup;

import android.content.Intent;
import android.os.Bundle;

import com.motorola.blur.fsm.SetupActivityGroupFSM;
import com.motorola.blur.util.Logger;

/**
 * Launches HUX email once and finishes with RESULT_OK when resumed again.
 */
public class HuxEmailWrapperActivity extends SetupActivityGroupFSM {

    private static final String BUNDLE_HUX_STARTED = "com.motorola.blur.setup_hux_started";
    public static final  String EXTRA_SHOW_INBOX = "show_inbox";

    public static final String TAG = BlurAppSetup.TAG;

    /**
     * Starts false, so the first onResume launches; it becomes true right after the launch, and
     * every later onResume finishes instead.
     */
    private boolean mHuxStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_wait_layout);
        
        if (savedInstanceState != null)
            mHuxStarted = savedInstanceState.getBoolean(BUNDLE_HUX_STARTED);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (!mHuxStarted) {
            showHuxEmail();
            mHuxStarted = true;
        } else {
            mFSM.finishWithResult(this, RESULT_OK);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(BUNDLE_HUX_STARTED, mHuxStarted);
    }
    
    public void showHuxEmail() {
        Logger.i(TAG, "Launching HuxEmail");
        
        // The intent action comes from a string resource, and the extra asks the target not to
        // show its inbox.
        Intent intent = new Intent(getResources().getString(R.string.action_hux_email));
        intent.putExtra(EXTRA_SHOW_INBOX, false);
        
        startActivityForResult(intent, HUX_EMAIL);
    }
}
