/*
 * Launches HomeActivity through Phone after a fixed device id is set on the shadowed
 * TelephonyManager. It checks what the welcome screen's language list, emergency button and
 * privacy link do, and what each options-menu item starts; the last item shows a dialog containing
 * that device id.
 */
package com.motorola.blur.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.motorola.blur.Phone;
import com.motorola.blur.privacy.PrivacyPolicyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application mApp;
    private HomeActivity mHome;

    /**
     * Each test gets a fresh Phone. The device id is set before launch, so anything read at start
     * already sees it.
     */
    @Before
    public void startApp() {
        Phone phone = new Phone();
        mApp = phone.app;
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("990000862471854");
        mHome = phone.launch();
    }

    @Test
    public void welcomeScreen() {
        assertTrue(((Button) mHome.findViewById(R.id.start_button)).isEnabled());

        ListView languages = mHome.findViewById(R.id.language_select_list);
        // The whole list is scanned, and the last matching position is kept.
        int french = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            if (languages.getItemAtPosition(i).toString().equals("Français (France)")) {
                french = i;
            }
        }
        // Confirms fr-FR is among the asset locales before the click selects it.
        assertTrue(Arrays.asList(mApp.getAssets().getLocales()).contains("fr-FR"));
        languages.performItemClick(null, french, french);
        // Selecting the entry changes both the JVM default locale and the app's resource
        // configuration.
        assertEquals(Locale.FRANCE, Locale.getDefault());
        assertEquals(Locale.FRANCE, mApp.getResources().getConfiguration().locale);

        mHome.findViewById(R.id.emergency_call_button).performClick();
        assertEquals("com.android.phone.EmergencyDialer.DIAL",
                shadowOf(mHome).getNextStartedActivity().getAction());

        Spanned privacy = (Spanned) ((TextView) mHome.findViewById(R.id.privacy_text)).getText();
        // Clicking the first clickable span in the privacy text starts PrivacyPolicyActivity.
        privacy.getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(null);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenu() {
        // RoboMenu gives a menu that onCreateOptionsMenu can fill without a window.
        Menu menu = new RoboMenu(mHome);
        mHome.onCreateOptionsMenu(menu);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            shadowOf(mHome).clickMenuItem(menu.getItem(i).getItemId());
            Intent next = shadowOf(mHome).getNextStartedActivity();
            // An item that starts no activity is recorded as "dialog". The expected list fixes
            // both the item order and each item's action.
            started.add(next == null ? "dialog" : next.getAction());
        }
        assertEquals(Arrays.asList("com.android.phone.EmergencyDialer.DIAL", Settings.ACTION_APN_SETTINGS,
                "com.motorola.blur.service.blur.Actions.MotherCloudPicker", Settings.ACTION_WIFI_SETTINGS,
                "dialog"), started);
        // The dialog from the last item must contain the device id set in startApp.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("990000862471854"));
    }
}
