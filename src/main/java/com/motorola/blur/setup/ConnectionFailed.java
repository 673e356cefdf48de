/*
 * Only Next acts on the radio choice. Back, through the button or goBack, ends with
 * RESULT_CANCELED, and every branch except Wi-Fi finishes the screen at once.
 */
package com.motorola.blur.setup;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;

/**
 * No data connection screen. The checked radio decides the result: retry over cellular gives
 * RESULT_OK, Wi-Fi setup opens the Wi-Fi settings and then gives RESULT_OK, skip gives 5 with
 * is_initial_setup_flow, or RESULT_CANCELED when setup home is disabled.
 */
public class ConnectionFailed extends ConnectionSetupActivity implements View.OnClickListener {

    /**
     * Read only when Next is pressed, so the choice is whatever is checked at that moment.
     */
    private RadioGroup mRadios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_failed);
        mRadios = (RadioGroup) findViewById(R.id.connection_failed_radio_group);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.back_button:
                goBack();
                break;
            case R.id.next_button:
                continueToNext();
                break;
        }
    }

    private void continueToNext() {
        // Any other id falls to default and gives RESULT_OK, including -1, which is returned when
        // nothing is checked.
        switch (mRadios.getCheckedRadioButtonId()) {
            case R.id.connection_failed_setup_wifi_radio:
                // The screen stays open until the settings activity returns; onActivityResult then
                // finishes it.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), WIFI_SETTINGS);
                break;
            case R.id.connection_failed_skip_radio:
                if (SetupUtility.isSetupHomeDisabled(this)) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent intent = new Intent();
                    // Passes the caller's is_initial_setup_flow back, defaulting to true when the
                    // launching intent lacks it.
                    intent.putExtra("is_initial_setup_flow",
                            getIntent().getBooleanExtra("is_initial_setup_flow", true));
                    setResult(5, intent);
                }
                finish();
                break;
            default:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode from the Wi-Fi settings, back included, is answered with RESULT_OK. Other
        // request codes are handled by the superclass only.
        if (requestCode == WIFI_SETTINGS) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void goBack() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
