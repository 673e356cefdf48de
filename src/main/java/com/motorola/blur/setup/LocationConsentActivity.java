/*
 * Shows a location consent screen whose checkbox starts from a boolean resource and whose back
 * button is hidden when the launching intent sets HIDE_BACK_BUTTON. Next applies the checkbox to
 * the user's location setting. It then opens the device admin screen when SetupUtility allows it
 * and the action resolves, or else the congratulations screen. When congratulations returns, this
 * activity finishes with RESULT_OK. When the device admin screen returns RESULT_OK,
 * congratulations follows; any other device admin result leaves the user on this screen. Back
 * finishes with RESULT_CANCELED.
 */
package com.motorola.blur.setup;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.motorola.blur.fsm.SetupFSM;

public class LocationConsentActivity extends SetupActivity implements View.OnClickListener {

    public static final String HIDE_BACK_BUTTON = "hide_back";
    private static final String TAG = "SetupLCA";

    private int mBackground = 0;
    private CheckBox mLocationCheckbox = null;
    private boolean mHideBack = false;
    private Button mBackButton = null;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.location_consent_layout);
        mBackButton = (Button)findViewById(R.id.back_button);
        mLocationCheckbox = ((CheckBox)findViewById(R.id.check_box_use_location));
        mLocationCheckbox.setChecked(getResources().getBoolean(R.bool.location_consent_checked));
        Intent intent = getIntent();
        // A null intent leaves the background at 0 and the back button visible.
        if (intent!=null) {
            mBackground = intent.getIntExtra(
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 0);
            mHideBack = intent.getBooleanExtra(HIDE_BACK_BUTTON, false);

            if (mHideBack) {
                mBackButton.setVisibility(View.GONE);
            }
        }
    }
    
    private void continueToNext() {
        // Unchecked always turns location off. Checked turns it on only when it is currently off.
        LocationManager locationManager = getSystemService(LocationManager.class);
        if (!mLocationCheckbox.isChecked()) {
            locationManager.setLocationEnabledForUser(false, Process.myUserHandle());
        } else {
            boolean isNetworkProviderEnabled = locationManager.isLocationEnabled();

            if (!isNetworkProviderEnabled) {
                locationManager.setLocationEnabledForUser(true, Process.myUserHandle());
            }
        }
        // Both checks must pass. When the device admin action has no handler, the flow goes
        // straight to congratulations even if the screen is enabled.
        if (SetupUtility.isShowDeviceAdminScreen(this) && SetupUtility.isIntentAvailable(this, SetupFSM.ACTION_DEVICE_ADMIN)) {
            showDeviceAdminScreen();
        } else {
            goToNextActivity();
        }

    }

    public void showDeviceAdminScreen() {
        Intent intent = new Intent(SetupFSM.ACTION_DEVICE_ADMIN);
        startActivityForResult(intent, SetupFSM.DEVICE_ADMIN);
    }

    private void goToNextActivity() {
        Intent intent = new Intent();
        intent.setClass(this, CongratsActivity.class);
        startActivityForResult(intent, CONGRATS);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exit Away
        if (requestCode == CONGRATS) {
            setResult(RESULT_OK);
            finish();
        }
        //Device admin screen enabling device admin
        else if(requestCode == SetupFSM.DEVICE_ADMIN) {
            if (resultCode == RESULT_OK) 
                goToNextActivity();
        }
    }

    @Override
    public void onClick(View button) {
        switch(button.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.next_button:
                continueToNext();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();

    }
}
