package com.motorola.blur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.backup.IBackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.motorola.blur.email.EmailProvider;
import com.motorola.blur.host.SystemBackupManager;
import com.motorola.blur.provider.DeviceSetup;
import com.motorola.blur.provider.Email;
import com.motorola.blur.service.BlurServices;
import com.motorola.blur.service.SyncEngineService;
import com.motorola.blur.service.blur.Actions;
import com.motorola.blur.service.blur.BSUtils;
import com.motorola.blur.service.blur.devicesetup.GetLegalTextWS;
import com.motorola.blur.setupprovider.SetupProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Installs the stand-ins of the other apps the setup app talks to, as a phone would have them:
 * the setup and email providers, the services app's receiver and its sync engine, and the
 * permissions the app holds for them. The app's own service taking the legal-text response is
 * made bindable as the services app binds it. The device's backup manager, which the host
 * lacks, is served under Context.BACKUP_SERVICE.
 */
public final class StandIns {

    /** The services app, which serves the sync engine. */
    public static final String SERVICES_PACKAGE = "com.motorola.blur.service.blur";

    private StandIns() {
    }

    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        ShadowApplication shadow = shadowOf(app);
        shadow.grantPermissions("com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE",
                "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS");
        Robolectric.setupContentProvider(SetupProvider.class, DeviceSetup.Providers.CONTENT_URI.getAuthority());
        Robolectric.setupContentProvider(EmailProvider.class, Email.Account.CONTENT_URI.getAuthority());
        BSUtils.registerReceiver(app, new BlurServices(), BlurServices.filter());
        ShadowServiceManager.addBinderService(Context.BACKUP_SERVICE, IBackupManager.class, new SystemBackupManager(app));

        Intent sync = new Intent(Actions.BIND_SYNC_SERVICE).setPackage(SERVICES_PACKAGE);
        shadow.setComponentNameAndServiceForBindServiceForIntent(sync, new ComponentName(app, SyncEngineService.class),
                Robolectric.setupService(SyncEngineService.class).onBind(sync));

        Intent legal = new Intent(BlurServices.responseAction(GetLegalTextWS.Request.ACTION));
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(legal, 0)) {
            ServiceInfo si = info.serviceInfo;
            Intent bind = new Intent(legal).setComponent(new ComponentName(si.packageName, si.name));
            try {
                Service service = Robolectric.buildService(Class.forName(si.name).asSubclass(Service.class), bind)
                        .create().get();
                shadow.setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
