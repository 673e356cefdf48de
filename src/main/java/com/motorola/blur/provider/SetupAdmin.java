/*
 * Holds only string constants in nested classes: three action names under Intents and one key name
 * under KeyValues, with no state or behaviour of its own.
 */
package com.motorola.blur.provider;

/**
 * For third party wanting to interact with the Blur DeviceDefaultAccount
 */
public final class SetupAdmin  {
        /**
         * Each nested class holds a single ACTION field, so callers write
         * Intents.SignUpOrLogInActivity.ACTION and similar.
         */
        public static final class Intents {
            public static final class SignUpOrLogInActivity {
                public static final String ACTION = "com.motorola.blur.setup.SETUP_ACCOUNT";
            }
            public static final class ManageBlurPassword {
                public static final String ACTION = "com.motorola.blur.setup.MANAGE_BLUR_PASSWORD";
            }
            public static final class BlurAcntUnverified {
                public static final String ACTION = "com.motorola.blur.setup.BLUR_ACCOUNT_UNVERIFIED";
            }
        }

        public static final class KeyValues {
            public static final String BLUR_ACCOUNT_VERIFIED = "blur_account_verified";
        }
}
