/*
 * Stand-in for the services app's sync engine, the service bound with BIND_SYNC_SERVICE. The
 * setup sync (application id 5) pulls the blur account's setup data: with a blur account in the
 * setup provider it marks the account provisioned and broadcasts SYNC_HANDLER_COMPLETED, without
 * one SYNC_HANDLER_FAILED, typed "clientsettings/blur". There are no contacts or friends here, so
 * forceSync of a handler has nothing to pull and ends at once.
 */
package com.motorola.blur.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.sync.engine.ISyncEngine;

public class SyncEngineService extends Service {

    private static final int SETUP_SYNC_APP_ID = 5;

    private final ISyncEngine.Stub mEngine = new ISyncEngine.Stub() {
        @Override
        public void forceSync(String handlerName) {
        }

        @Override
        public void forceBlurSyncNow(int appId) {
            if (appId != SETUP_SYNC_APP_ID) {
                return;
            }
            long account = BlurServices.blurAccountId(getContentResolver(), null);
            boolean synced = account != -1 && BlurServices.setProvisioned(getContentResolver(), account) > 0;
            Intent done = new Intent(synced ? "com.motorola.blur.service.blur.Actions.SYNC_HANDLER_COMPLETED"
                    : "com.motorola.blur.service.blur.Actions.SYNC_HANDLER_FAILED");
            done.setType("clientsettings/blur");
            BSUtils.sendBroadcast(SyncEngineService.this, done);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mEngine;
    }
}
