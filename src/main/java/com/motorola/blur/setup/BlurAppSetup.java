package com.motorola.blur.setup;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.util.BlurApp;
import com.motorola.blur.util.Logger;

/**
 * Application instance class, it initializes the Application and the FSM which carries the setup
 * flow
 */
public class BlurAppSetup extends BlurApp {

    public static String TAG = "BlurAppSetup";

    private SetupFSM mFSM;

    public SetupFSM getFSM() {
        return mFSM;
    }

    public void setFSM(SetupFSM instance) {
        mFSM = instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "App onCreate");

        // The FSM is created and started once per process. setFSM can replace it, and getFSM
        // returns the last instance set.
        mFSM = new SetupFSM();
        mFSM.start();
    }
}
