/*
 * Sends the setup notification, then runs a home-launch task whose post-execute hook starts
 * FinishSetupTask with false, so finishing setup only begins after that task completes.
 */
package com.motorola.blur.setup;

import android.os.Bundle;

import com.motorola.blur.fsm.SetupActivityGroupFSM;

public class QASilentLogin extends SetupActivityGroupFSM {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        launchSetupNotify();
        
        new AbstractLaunchHomeActivityTask(this) {
            @Override
            protected void doAfterPostExecute() {
                QASilentLogin.this.new FinishSetupTask(QASilentLogin.this, false).execute();
            }
        }.execute();
    }
}
