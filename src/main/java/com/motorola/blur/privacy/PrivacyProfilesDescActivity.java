/*
 * Shows one privacy profile's title and description, both taken as string resource ids from int
 * extras on the launching intent, and closes when OK is pressed.
 */
package com.motorola.blur.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.motorola.blur.setup.R;
import com.motorola.blur.setup.SetupUtility;

public class PrivacyProfilesDescActivity extends Activity {

    /**
     * Package-private extra keys set by PrivacyProfilesActivity.setLink.
     */
    static final String INTENT_EXTRA_PROFILE_TITLE_KEY = "PROFILE_TITLE_KEY";
    static final String INTENT_EXTRA_PROFILE_DESCRIPTION_KEY = "PROFILE_DESCRIPTION_KEY";

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_description_activity);
        Button okButton = (Button)findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()==R.id.ok_button){
                    PrivacyProfilesDescActivity.this.finish();
                }
            }
        });

        Intent intent = getIntent();
        // With no extras, falls back to the privacy policy title and the privacy notification
        // text.
        int title_key = intent.getIntExtra(INTENT_EXTRA_PROFILE_TITLE_KEY,R.string.privacy_policy_title);
        int desc_key  = intent.getIntExtra(INTENT_EXTRA_PROFILE_DESCRIPTION_KEY,R.string.privacy_notification_text);

        String title = getString(title_key);
        setTitle(title);
        TextView text = (TextView)findViewById(R.id.policy_text);
        // The int overload of setText treats desc_key as a string resource id.
        text.setText(desc_key);
        new SetupUtility.hideNavBarButtonTask(this, false).execute();
    }

}
