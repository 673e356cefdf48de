/*
 * Drives the terms, privacy policy, legal reader and privacy profile screens under Robolectric,
 * each opened the way the app opens it: the test reads the next intent the current activity
 * started and builds the target activity from that intent. The helpers share the application set
 * up before each test. open checks the target class before building, and lastBroadcast reads what
 * the shadow application has recorded as sent. Results that arrive later, such as downloaded legal
 * text, stored acceptance and component state, are waited for through await. Broadcast delivery is
 * forced by idling the main looper.
 */
package com.motorola.blur.privacy;

import static com.motorola.blur.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motorola.blur.StandIns;
import com.motorola.blur.service.blur.devicesetup.client.DeviceSetupWSClientFactory;
import com.motorola.blur.service.legal.protocol.LegalProtocol;
import com.motorola.blur.setup.BlurAppSetup;
import com.motorola.blur.setup.HomeActivity;
import com.motorola.blur.setup.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The terms, privacy and legal screens and the privacy reminder, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {

    /**
     * Reset before every test and read by lastBroadcast and the helpers.
     */
    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so settings, preferences and recorded
        // broadcasts never carry over from one test to the next.
        app = RuntimeEnvironment.getApplication();
        StandIns.install(app);
    }

    /** Taps the link in the text view. */
    private static void clickLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * looks at a newer start. Checking the class name first makes a wrong navigation fail here
     * with both names shown. setup() runs create, start and resume, so the returned activity's
     * views are ready to use.
     */
    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returning an empty Intent when nothing has been sent gives callers a null action instead of
     * an index error, so an await can poll this before the first broadcast goes out.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? new Intent() : sent.get(sent.size() - 1);
    }

    /** The privacy policy, from the welcome screen's learn-more link. */
    private PrivacyPolicyActivity policy() {
        // Building HomeActivity from the package's own launch intent opens it as the launcher
        // would, and open then checks that the learn-more link really led to
        // PrivacyPolicyActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        clickLink(home.findViewById(R.id.privacy_text));
        return open(PrivacyPolicyActivity.class, home);
    }

    @Test
    public void tosLinksBackAndNext() throws Exception {
        // Resolving the external action through the package manager checks that the manifest's
        // intent filter routes it to TosActivity, not just that the class can be built.
        Intent external = new Intent(TosActivity.EXTERNAL_LAUNCH);
        assertEquals(TosActivity.class.getName(),
                app.getPackageManager().resolveActivity(external, 0).activityInfo.name);
        TosActivity tos = Robolectric.buildActivity(TosActivity.class, external).setup().get();
        // The progress badge is visible when the screen is launched through the external action.
        assertEquals(View.VISIBLE, tos.findViewById(R.id.progress_badge).getVisibility());
        clickLink(tos.findViewById(R.id.terms_check_caption_text));
        // The reader for the terms is only inspected, not built, so this checks just that title
        // and text are passed as resource ids in the standard title and text extras.
        Intent reader = shadowOf(tos).getNextStartedActivity();
        assertEquals(R.string.motoblur_terms_of_service, reader.getIntExtra(Intent.EXTRA_TITLE, 0));
        assertEquals(R.string.terms_of_service_text, reader.getIntExtra(Intent.EXTRA_TEXT, 0));
        clickLink(tos.findViewById(R.id.gathering_check_caption_text));
        LegalReaderActivity analytics = open(LegalReaderActivity.class, tos);
        assertEquals(app.getString(R.string.sharing_additional_information), analytics.getTitle());
        TextView text = analytics.findViewById(R.id.legal_reader_text);
        // The analytics text is downloaded, so the test waits until the view holds it rather than
        // checking right after creation.
        await(() -> text.getText().toString().startsWith("ADA ("));
        tos.findViewById(R.id.back_button).performClick();
        await(tos::isFinishing);
        // Leaving with back reports a cancelled result to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tos).getResultCode());

        // An app adding its account asks for the terms first.
        Intent addAccount = new Intent(app, TosActivity.class).putExtra("AccountType", "com.motorola.blur")
                .putExtra("provider", "blur");
        // A second instance, this time with the account type and provider extras an app sends when
        // it adds its account.
        tos = Robolectric.buildActivity(TosActivity.class, addAccount).setup().get();
        Button next = tos.findViewById(R.id.next_button);
        CheckBox gathering = tos.findViewById(R.id.gathering_check);
        // Before the terms box is checked, both Next and the data-gathering box are disabled, so
        // gathering can only be checked after the terms are accepted.
        assertFalse(next.isEnabled() || gathering.isEnabled());
        ((CheckBox) tos.findViewById(R.id.tos_check)).setChecked(true);
        gathering.setChecked(true);
        next.performClick();
        // Both the add-account request and the stored acceptance happen after the click, so the
        // wait covers them together before either is read.
        await(() -> shadowOf(AccountManager.get(app)).peekNextAddAccountOptions() != null
                && PrivacyPolicyActivity.isTosAccepted(app));
        // The options bundle carries the provider passed in the launching intent, plus the
        // single-account flag.
        Bundle options = shadowOf(AccountManager.get(app)).getNextAddAccountOptions();
        assertEquals("blur", options.getString("provider"));
        assertTrue(options.getBoolean("addSingleAccount"));
        // Checking the gathering box is stored as 1 in the system setting, which later reads
        // depend on.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "com.motorola.analytics.ada_accepted"));
        // No sign-in app takes the account type here, so adding it fails and the terms close.
        await(tos::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tos).getResultCode());
    }

    @Test
    public void privacyPolicyHeadersAcceptAndTrustSeal() throws Exception {
        PrivacyPolicyActivity policy = policy();
        ListView list = policy.getListView();
        // The policy list holds nine rows, and the last one, index 8, is the privacy profiles
        // header opened in another test.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.privacy_profiles_title),
                ((TextView) list.getAdapter().getView(8, null, list).findViewById(R.id.title)).getText());

        // The action bar's custom view opens the page at truste_url when clicked.
        policy.getActionBar().getCustomView().performClick();
        assertEquals(app.getString(R.string.truste_url), shadowOf(policy).getNextStartedActivity().getDataString());

        Button ok = policy.findViewById(R.id.ok_button);
        // OK starts disabled and is enabled by the check box in the first row's view.
        assertFalse(ok.isEnabled());
        View title = list.getAdapter().getView(0, null, list);
        ((CheckBox) title.findViewById(R.id.tos_check)).setChecked(true);
        ok.performClick();
        // Accepting records both that the terms were accepted and that the policy has been shown
        // once.
        assertTrue(PrivacyPolicyActivity.isTosAccepted(app) && PrivacyPolicyActivity.hasDisplayedOnce(app));
        assertEquals(Activity.RESULT_OK, shadowOf(policy).getResultCode());
        assertTrue(policy.isFinishing());
        ComponentName reminder = new ComponentName(app, PrivacyReminderReceiver.class);
        // Once the terms are accepted the reminder receiver is switched off. That happens after
        // the click returns, hence the wait.
        await(() -> app.getPackageManager().getComponentEnabledSetting(reminder)
                == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        // Opened for initial setup through the published extra, it offers back.
        Intent setup = new Intent(app, PrivacyPolicyActivity.class)
                .putExtra(PrivacyPolicyActivity.INTENT_EXTRA_INITIAL_SETUP, true);
        // Built directly with the initial-setup extra, the screen shows a back button.
        policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, setup).setup().get();
        assertEquals(View.VISIBLE, policy.findViewById(R.id.back_button).getVisibility());
    }

    @Test
    public void legalReaderShowsTheServicesText() throws Exception {
        PrivacyPolicyActivity policy = policy();
        ListView list = policy.getListView();
        // Row 1 opens the reader for the terms of service, whose text is then downloaded.
        list.performItemClick(null, 1, 1);
        LegalReaderActivity tos = open(LegalReaderActivity.class, policy);
        TextView text = tos.findViewById(R.id.legal_reader_text);
        await(() -> text.getText().toString().startsWith("ToS ("));

        list.performItemClick(null, 2, 2);
        // The location row shows its default text as soon as the reader is built, without a
        // download.
        LegalReaderActivity location = open(LegalReaderActivity.class, policy);
        assertEquals(app.getString(R.string.location_services_content_default),
                ((TextView) location.findViewById(R.id.legal_reader_text)).getText().toString());
        // Setting global_device_provisioning to 1 in the setup provider before following the
        // privacy link is the condition under which the full privacy text is expected.
        ContentValues global = new ContentValues();
        global.put("name", "global_device_provisioning");
        global.put("value", "1");
        app.getContentResolver().insert(Uri.parse("content://com.motorola.blur.setupprovider/settings"), global);
        clickLink(location.findViewById(R.id.privacy_link_text));
        LegalReaderActivity full = open(LegalReaderActivity.class, location);
        TextView fullText = full.findViewById(R.id.legal_reader_text);
        await(() -> fullText.getText().toString().startsWith("Privacy ("));

        // A legal-text response broadcast with no extras makes the reader still open show its
        // error dialog, and idling the looper delivers it.
        app.sendBroadcast(new Intent("com.motorola.blur.service.blur.Actions.CCE_GET_LEGAL_TEXT_RESPONSE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The host's showDialog builds only through onCreateDialog(int); the id shows which one.
        assertEquals(LegalReaderActivity.ERROR_DIALOG_ID, (int) shadowOf(full).getLastShownDialogId());
    }

    /** Turned while its text downloads, the reader keeps waiting for it; once closed, it takes no text. */
    @Test
    public void legalReaderTurnedAndClosed() throws Exception {
        Intent tos = new Intent(app, LegalReaderActivity.class)
                .putExtra(Intent.EXTRA_TITLE, R.string.motoblur_terms_of_service)
                .putExtra(Intent.EXTRA_TEXT, R.string.terms_of_service_text);
        Bundle state = new Bundle();
        // The state is saved while the download is still running.
        Robolectric.buildActivity(LegalReaderActivity.class, tos).setup().saveInstanceState(state);
        // A reader restored from that state keeps its progress indicator up and goes on waiting
        // for the text.
        assertTrue(Robolectric.buildActivity(LegalReaderActivity.class, tos).setup(state).get().mProgressShowing);

        Intent location = new Intent(app, LegalReaderActivity.class).putExtra("type", LegalReaderActivity.LOCATION_TYPE)
                .putExtra(Intent.EXTRA_TITLE, "Location").putExtra(Intent.EXTRA_TEXT, "Where you are");
        ActivityController<LegalReaderActivity> reader = Robolectric.buildActivity(LegalReaderActivity.class, location).setup();
        // The reader is taken all the way to destroyed before any response exists.
        reader.pause().stop().destroy();
        // A privacy text request made after the reader is gone sends a response broadcast that the
        // destroyed reader must ignore.
        DeviceSetupWSClientFactory.getClient(app).getLegalText(LegalProtocol.TextRequest.Type.Privacy, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The text is still the one from the launching intent, so the late response changed
        // nothing.
        assertEquals("Where you are", ((TextView) reader.get().findViewById(R.id.legal_reader_text)).getText().toString());
    }

    @Test
    public void privacyProfileChosenAndDescribed() throws Exception {
        PrivacyPolicyActivity policy = policy();
        // Position 8 is the profiles header counted in privacyPolicyHeadersAcceptAndTrustSeal.
        policy.getListView().performItemClick(null, 8, 8);
        PrivacyProfilesActivity profiles = open(PrivacyProfilesActivity.class, policy);
        RadioGroup group = profiles.findViewById(R.id.privacy_radio_group);
        // Standard is the profile selected when the screen first opens.
        assertEquals(R.id.standard, group.getCheckedRadioButtonId());
        clickLink(profiles.findViewById(R.id.advanced_text));
        PrivacyProfilesDescActivity desc = open(PrivacyProfilesDescActivity.class, profiles);
        assertEquals(app.getString(R.string.advanced_profile_title), desc.getTitle());
        assertEquals(app.getString(R.string.advanced_profile_text),
                ((TextView) desc.findViewById(R.id.policy_text)).getText().toString());

        // Choosing advanced and confirming closes the screen and writes the choice asynchronously,
        // hence the wait on the broadcast.
        group.check(R.id.advanced);
        profiles.findViewById(R.id.okay).performClick();
        assertTrue(profiles.isFinishing());
        await(() -> "com.motorola.analytics.ada_accepted".equals(lastBroadcast().getAction()));
        // One choice is recorded in three places: a broadcast extra set to 1, a secure setting,
        // and the app's shared preferences, all checked here.
        assertEquals(1, lastBroadcast().getIntExtra("com.motorola.analytics.ada_accepted", 0));
        assertEquals("advanced", Settings.Secure.getString(app.getContentResolver(), "privacy_profile_name"));
        assertEquals("advanced", app.getSharedPreferences("PRIVACY_PROFILE_PREFS", 0)
                .getString("privacy_profile_name", null));
    }

    @Test
    public void reminderUntilTermsAccepted() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        ComponentName reminder = new ComponentName(app, PrivacyReminderReceiver.class);
        // The manifest must list the reminder among the receivers for boot completion, or the
        // broadcasts below would prove nothing about a real boot.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(reminder.getClassName())));
        // Sent explicitly to the reminder so that no other boot receiver takes part.
        app.sendBroadcast(new Intent(boot).setComponent(reminder));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = lastBroadcast();
        // While the terms are not accepted, the reminder asks for notification 102 to be shown.
        assertEquals("com.motorola.blur.action.SEND_NOTIFICATION", sent.getAction());
        assertEquals(102, sent.getIntExtra("NOTIFICATION_ID", 0));

        ((BlurAppSetup) app).getFSM().setTosAccepted(app, true);
        await(() -> PrivacyPolicyActivity.isTosAccepted(app));
        // The count is taken before the second boot broadcast so the next check can measure what
        // that broadcast causes.
        int count = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent(boot).setComponent(reminder));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one more broadcast is recorded, and that is the test's own boot intent, so the
        // reminder sent nothing once the terms were accepted.
        assertEquals(count + 1, shadowOf(app).getBroadcastIntents().size());
        // After accepting, the reminder receiver is left disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(reminder));
    }
}
