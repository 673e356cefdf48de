package com.motorola.blur.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Congratulations screen at the end of setup. It shows the background the intent names, if any.
 * Next finishes setup (SetupUtility.finishSetup, in FinishSetupTask), then this screen with
 * RESULT_OK.
 */
public class CongratsActivity extends SetupActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congrats_screen);
        int background = getIntent().getIntExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 0);
        if (background > 0) {
            findViewById(R.id.congrats_screen_group).setBackgroundResource(background);
        }
    }

    @Override
    public void onClick(View button) {
        if (button.getId() == R.id.next_button) {
            new FinishSetupTask(this, true).execute();
        }
    }
}
