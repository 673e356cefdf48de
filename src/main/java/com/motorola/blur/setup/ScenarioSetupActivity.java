/*
 * Declares an activity with no behavior beyond the platform Activity defaults.
 */
package com.motorola.blur.setup;

import android.app.Activity;

public class ScenarioSetupActivity extends Activity {
}
