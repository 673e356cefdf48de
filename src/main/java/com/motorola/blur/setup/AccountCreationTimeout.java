package com.motorola.blur.setup;

import android.os.Bundle;
import android.view.View;

/**
 * Tells the user the account could not be created in time. Next gives RESULT_OK, back
 * RESULT_CANCELED.
 */
public class AccountCreationTimeout extends SetupActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_creation_timeout);
    }

    @Override
    public void onClick(View button) {
        setResult(button.getId() == R.id.next_button ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void goBack() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
