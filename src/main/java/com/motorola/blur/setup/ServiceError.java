/*
 * Shows a connection-failure screen with a radio group of recovery choices and turns the choice
 * into this activity's result on Next. Retry over cellular, and any other selection, finish with
 * RESULT_OK. Skip finishes with RESULT_CANCELED when setup home is disabled. Otherwise it finishes
 * with result code 5 and an intent that carries the is_initial_setup_flow flag taken from the
 * launch intent, which defaults to true. The selected radio button is saved and restored across
 * recreation. The back button is hidden unless SetupUtility reports the Emara flow.
 */
package com.motorola.blur.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public class ServiceError extends ConnectionSetupActivity implements View.OnClickListener {

    private static final String RADIO_GROUP_STATE = "radio_state";

    private static final String TAG = "SetupSE";
    
    private RadioGroup mRadios;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.service_error);
        mRadios = (RadioGroup) findViewById(R.id.connection_failed_radio_group);

        // On a fresh start the layout's own default selection stands. On restore, the Wi-Fi setup
        // radio is used if no id was saved.
        if (savedInstanceState != null) {
            mRadios.check(savedInstanceState.getInt(RADIO_GROUP_STATE,
                    R.id.connection_failed_setup_wifi_radio));
        }

        if (!SetupUtility.isEmaraFlow(this)) {
            Button backButton = (Button) findViewById(R.id.back_button);
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(RADIO_GROUP_STATE, mRadios.getCheckedRadioButtonId());
    }
    
    @Override
    public void onClick(View button) {
        switch(button.getId()) {
            case R.id.back_button:
                goBack();
                break;
            case R.id.next_button:
                continueToNext();
                break;
        }
    }
    
    private void continueToNext() {
        Intent intent = new Intent();
        boolean isInitialSetupFlow = true;
        switch (mRadios.getCheckedRadioButtonId()) {
            case R.id.connection_failed_retry_cellluar_radio:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.connection_failed_skip_radio:
                if (SetupUtility.isSetupHomeDisabled(this)) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                else {
                    isInitialSetupFlow = getIntent().getBooleanExtra("is_initial_setup_flow", true);
                    intent.putExtra("is_initial_setup_flow", isInitialSetupFlow);
                    // Result code 5 is distinct from RESULT_OK and RESULT_CANCELED, so the caller
                    // can tell skip apart. The flag is passed back unchanged from the intent that
                    // started this screen.
                    setResult(5, intent);
                    finish();
                }
                break;
            // The Wi-Fi setup choice, or any other id, reports RESULT_OK just like retry over
            // cellular.
            default:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void goBack() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
