package com.motorola.blur.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.motorola.blur.fsm.SetupFSM;
import com.motorola.blur.privacy.PrivacyPolicyActivity;
import com.motorola.blur.provider.DeviceSetup;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BlurNeededActivity will be a transparent activity that will be started
 * to ensure the Blur setup process has completed prior to the given app 
 * being created. The transparent Activity will start with this intent to 
 * restart the SetupFSM if needed. The result is returned back to the
 * starting activity, indicating whether the setup has been completed
 * or not. The process is farily simple: 
 * 
 * 1) Start the activity with startActivityForResult(...)
 * 2) The BlurNeededActivity starts SetupFSM (if needed) and returns a result
 * 3) User can then launch the desired activity from the return OK result
 */
public class BlurNeededActivity extends Activity {

	private static final String TAG = "BlurNeededActivity";
	private static final int MOT_TOS = 1;

	/*
	 * Indicates that this is a Silent Reg setup
	 */
	private boolean mSilentSetup = false;
	
	/*
	 * Indicates that this is a MotoId setup
	 */	
	private boolean mMotoId = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the intent
		Intent intent = getIntent();

		// If we have the intent extras, the Blur App setup needs to go
		if (intent != null) {			
			// This is evaluated before the TOS check, so it is already set when the dialog branch
			// runs.
			mSilentSetup = SilentBlurUtility.isSilentRegistrationRequired(this);
			
	        // App name is being provided in the intent
			String appName = intent.getStringExtra("app_name");
			mMotoId = intent.getBooleanExtra("motoid", false);
			
			// Check if the terms of service have been accepted
	        boolean isTosAccepted = PrivacyPolicyActivity.isTosAccepted(this);
        	
	        // TOS comes first. The result returns through onActivityResult, which checks the
	        // account again before launching setup.
	        if (!isTosAccepted) {
	        	Intent tosIntent = new Intent();
	        	tosIntent.setClass(this, PrivacyPolicyActivity.class);
	        	startActivityForResult(tosIntent, MOT_TOS);
	        } else {

				// Check if the account is provisioned - if so, return with 
				// success 
		        if (DeviceSetup.Accounts.isBlurAccountProvisioned(this)) {
		        	setResult(RESULT_OK);
		            finish();
				} else {
					// launch Setup with dialog in the activity thread
					if (appName != null) {
						String title;
						String message;
						if (mSilentSetup) {
							// For SystemUpdate force the software update screen to be shown
							if (appName.equals("com.android.settings.deviceinfo.CheckUpdate")) {
								// commit() writes synchronously, so the flag is stored before the
								// dialog or setup starts.
								SharedPreferences settings = getSharedPreferences(SilentBlurUtility.PREFERENCES, MODE_PRIVATE);
							    SharedPreferences.Editor editor = settings.edit();
							    editor.putBoolean(SetupActivity.SILENT_REG_SYSTEM_UPDATE_REQUEST, true);				    
								editor.commit();
								
								title = getString(R.string.moto_required); 
								// appName fills {0} in the resource string. Single quotes in these
								// resources are MessageFormat escapes.
								message = MessageFormat.format(getString(R.string.moto_required_info), appName);
							} else {
								title = getString(R.string.sn_required); 
								message = MessageFormat.format(getString(R.string.sn_required_info), appName);
							}
						} else {
	        				// Caller-supplied title and message override the defaults. Each one
	        				// falls back on its own when missing.
	        				title = intent.getStringExtra("title");
	        				message = intent.getStringExtra("message");
	        				if (message == null) {
	        					message = MessageFormat.format(getString(R.string.blur_required_info), appName);
	        				}

	        				if (title == null) {
	        					title = getString(R.string.blur_required);
	        				}
						}
						
						showDialogAndRunSetup(this, title, message);
					} else {
						// TOS has already been checked, so we can safely go straight
						// to setup.
				        launchSetup(this);
	        		}
				}
			}
		}
	}

	private void performCancel(final Activity context,
            DialogInterface dialog) {
	    // The result is set before finishing so the caller receives RESULT_CANCELED.
	    context.setResult(RESULT_CANCELED);
	    context.finish();
	    dialog.dismiss();
    }

	/**
	 * Shows a dialog that allows the user to cancel running setup
	 * 
	 * @param context - Context for the application
	 * @param title - Title of the dialog
	 * @param msg - Message for the dialog
	 */
	private final void showDialogAndRunSetup( final Activity context, final String title, final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // A final holder lets the anonymous listeners share and update this flag.
        final AtomicBoolean positiveButtonClicked = new AtomicBoolean(false);
		builder.setTitle(title)
                .setMessage(msg)
				.setCancelable(true)
				.setPositiveButton(R.string.setup,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, int id) {
							    // The flag must be set before dismiss(), or the dismiss listener
							    // would finish the activity with RESULT_CANCELED.
							    positiveButtonClicked.set(true);
								dialog.dismiss();
								launchSetup(context);
							}
						})
				.setNegativeButton(R.string.cancel_button,
						new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int id) {
			                    performCancel(context, dialog);
			                }
				});
		
		// Back press or touching outside counts as a cancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                performCancel(context, dialog);
            }
        });
		
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This catches every other way the dialog can be dismissed. Unless setup was
                // chosen or the activity is already finishing, it ends with RESULT_CANCELED.
                if (!context.isFinishing() && !positiveButtonClicked.get()) {
                    context.setResult(RESULT_CANCELED);
                    context.finish();
                }
            }
        });
        alertDialog.show();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; MOT_TOS is the only request this activity starts. Any
		// RESULT_OK is taken as TOS accepted.
		if (resultCode == RESULT_OK) {
			if (DeviceSetup.Accounts.hasBlurAccount(this)) {
				// Account must have been setup by other app, just set the result OK
				setResult(RESULT_OK);
				finish();
			} else {
				// Launch setup if account has not been setup
				launchSetup(this);
			}
		} else {
			// User cancelled Tos. Return the result.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Launches the setup app by starting CreateBlurAccountActivity
	 * @param context - application context
	 */
	private final void launchSetup(Activity context) {
		// RESULT_OK is returned as soon as setup is launched. It means setup was started, not
		// completed.
		Intent in = new Intent(context, CreateBlurAccountActivity.class);
		
		// Also pass in whether MotoId was requested
		in.putExtra("motoid", mMotoId);
		in.putExtra("is_initial_setup_flow", false);
		// start setup flow, an ensure that the FSM will restart (if needed)		
		in.putExtra(SetupFSM.EXTRA_NEED_RESET_FSM, true);
		context.startActivity(in);				
		
		// Set Returning result
		context.setResult(RESULT_OK);
		context.finish();			
	}
}
