/*
 * Lets the user pick one of four privacy profiles with radio buttons, each with a "see detail"
 * link that opens PrivacyProfilesDescActivity with that profile's title and text resources.
 * onCreate reads the stored profile name from "PRIVACY_PROFILE_PREFS" and checks the matching
 * button. OK maps the checked button id to a profile name and hands it to
 * SetupUtility.setPrivacyProfile on a background task, then finishes at once.
 */
package com.motorola.blur.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SetupUtility;

public class PrivacyProfilesActivity extends Activity implements View.OnClickListener
{
    private static String TAG = "PrivacyProfilesActivity";
    private RadioGroup mGroup = null;
    private SharedPreferences mProfilePref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_radiobox_layout);

        Button okButton = (Button)findViewById(R.id.okay);
        okButton.setOnClickListener(this);

        mGroup = (RadioGroup)findViewById(R.id.privacy_radio_group);
        RadioButton rb_adv = (RadioButton)findViewById(R.id.advanced);
        RadioButton rb_std = (RadioButton)findViewById(R.id.standard);
        RadioButton rb_spt = (RadioButton)findViewById(R.id.support);
        RadioButton rb_opo = (RadioButton)findViewById(R.id.opt_out);
        // An empty listener is shared by all four buttons; checking and unchecking are left to the
        // RadioGroup.
        View.OnClickListener clk_lst = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        rb_adv.setOnClickListener(clk_lst);
        rb_std.setOnClickListener(clk_lst);
        rb_spt.setOnClickListener(clk_lst);
        rb_opo.setOnClickListener(clk_lst);

        mProfilePref = getSharedPreferences("PRIVACY_PROFILE_PREFS",
                Context.MODE_PRIVATE);

        // Must run after mGroup and mProfilePref are set, since it reads one and checks the other.
        getProfileSetting();

        setLink(R.id.standard_text, R.string.standard_title, new Intent().setClass(this, PrivacyProfilesDescActivity.class).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_TITLE_KEY,
                R.string.standard_profile_title).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_DESCRIPTION_KEY, R.string.standard_profile_text));

        // The advanced profile's description switches to a tablet text when
        // SetupUtility.isTabletFlow() is true.
        setLink(R.id.advanced_text, R.string.advanced_title, new Intent().setClass(this, PrivacyProfilesDescActivity.class).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_TITLE_KEY,
                        R.string.advanced_profile_title).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_DESCRIPTION_KEY, SetupUtility.isTabletFlow() ? R.string.advanced_profile_text_tablet : R.string.advanced_profile_text));

        setLink(R.id.support_text, R.string.support_title, new Intent().setClass(this, PrivacyProfilesDescActivity.class).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_TITLE_KEY,
                  R.string.support_profile_title).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_DESCRIPTION_KEY, R.string.support_profile_text));

        setLink(R.id.opt_out_text, R.string.opt_out_title, new Intent().setClass(this, PrivacyProfilesDescActivity.class).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_TITLE_KEY,
                R.string.opt_out_profile_title).putExtra(PrivacyProfilesDescActivity.INTENT_EXTRA_PROFILE_DESCRIPTION_KEY, R.string.opt_out_profile_text));

        new SetupUtility.hideNavBarButtonTask(this, false).execute();
    }

    /**
     * Formats stringRes with the "see detail" text as its argument and makes the last
     * linkText.length() characters clickable, which assumes the string puts that argument at its
     * end; example: a 10-character link in a 19-character result spans 9 to 19, and a result no
     * longer than the link gets no span.
     */
    private void setLink(int viewId, int stringRes, final Intent i) {
        final Resources res = getResources();
        final MovementMethod method = LinkMovementMethod.getInstance();

        TextView tv = (TextView) findViewById(viewId);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String linkText = res.getString(R.string.see_detail);
        sb.append(res.getString(stringRes, linkText));
        if (sb.length() > linkText.length())
          sb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint drawstate) {
                super.updateDrawState(drawstate);
                drawstate.setTextSize(res.getDimension(R.dimen.titleLinkSize));
            }

            @Override
            public void onClick(View widget) {
                startActivity(i);
            }
          }, sb.length() - linkText.length(), sb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(sb);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        tv.setMovementMethod(method);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.okay){
            // The checked id is read on the main thread when execute is called; finish does not
            // wait for the task.
            new AsyncTask<Integer, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Integer... params) {
                    setProfileSetting(params[0]);
                    return true;
                }
            }.execute(mGroup.getCheckedRadioButtonId());
            finish();
        }
    }

    private void getProfileSetting(){
        // A missing value counts as "standard"; an unknown name checks no button.
        String profile = mProfilePref.getString("privacy_profile_name", "standard");
        if("none".equals(profile)){
            mGroup.check(R.id.opt_out);
        }else if("standard".equals(profile)){
            mGroup.check(R.id.standard);
        }else if("support".equals(profile)){
            mGroup.check(R.id.support);
        }else if("advanced".equals(profile)){
            mGroup.check(R.id.advanced);
        }
    }

    private void setProfileSetting(int id){
        // Defaults to "standard", so an unmatched id, including -1 when no button is checked,
        // saves the standard profile.
        String privacyProfileTo = "standard";
        switch(id){
            case R.id.standard:
            {
                privacyProfileTo = "standard";
                break;
            }
            case R.id.advanced:
            {
                privacyProfileTo = "advanced";
                break;
            }
            case R.id.support:
            {
                privacyProfileTo = "support";
                break;
            }
            case R.id.opt_out:
            {
                // The opt-out button is stored as "none", the same name getProfileSetting maps
                // back to opt_out.
                privacyProfileTo = "none";
                break;
            }
        }

        SetupUtility.setPrivacyProfile(privacyProfileTo, true, this);
    }
}
