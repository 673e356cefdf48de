/*
 * Gives the setup screen base class the same state-machine wiring as the preference screen:
 * lifecycle callbacks, results and next/back actions go to the machine held by the application
 * object. A machine found in the saved state is put back on the application, with this activity as
 * its controller. The class is abstract, so concrete setup screens extend it. Backward navigation
 * through goBack reports the step to the machine before the base class acts. The back key instead
 * ends the screen with RESULT_CANCELED.
 */
package com.motorola.blur.fsm;

import android.content.Intent;
import android.os.Bundle;

import com.motorola.blur.setup.BlurAppSetup;
import com.motorola.blur.setup.SetupActivity;
import com.motorola.blur.util.Logger;

import java.io.Serializable;

public abstract class SetupActivityGroupFSM extends SetupActivity implements SetupActivityInterfaceFSM {
    private static final String TAG = BlurAppSetup.TAG;

    protected SetupFSM mFSM;

    /**
     * True only for the activity that saves the machine. Set through setIsController or when this
     * activity restored the machine.
     */
    protected boolean mIsController = false;

    @Override
    public void setIsController(boolean isController) {
        this.mIsController = isController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore the state machine saved by the controlling activity
            Serializable object = savedInstanceState.getSerializable(BUNDLE_STATE);
            if (object != null) {
                SetupFSM fsmObject = (SetupFSM) object;
                fsmObject.setControllerActivity(this);
                BlurAppSetup app = (BlurAppSetup) getApplication();
                app.setFSM(fsmObject);
                this.mIsController = true;
            }
        }
        // This read must follow the restore above, so the restored machine replaces any machine
        // the application held before.
        BlurAppSetup app = (BlurAppSetup) getApplication();
        this.mFSM = app.getFSM();
        this.mFSM.onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mFSM.checkStartRootActivity(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.mFSM.checkStartRootActivity(this, null);
        this.mFSM.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mFSM.onStop(this);
    }

    @Override
    protected void onDestroy() {
        this.mFSM.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mFSM.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Any exception from the platform finish is logged and dropped, so callers never see it.
        try {
            super.finish();
            Logger.d(TAG, "finish: class=", getClass().getSimpleName());
        } catch (Exception exc) {
            Logger.e(TAG, exc.getMessage());
            exc.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (this.mIsController) {
            outState.putSerializable(BUNDLE_STATE, this.mFSM);
            Logger.d(BlurAppSetup.TAG, getClass().getSimpleName(), ".onSaveInstanceState");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void goBack() {
        this.mFSM.onBack(this);
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first. Then the result is set to RESULT_CANCELED and finish
        // is called on this activity.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onNext() {
        this.mFSM.onNext(this);
    }

    public void onBack() {
        this.mFSM.onBack(this);
    }
}
