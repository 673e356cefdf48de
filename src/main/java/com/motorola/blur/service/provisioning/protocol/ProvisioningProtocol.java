package com.motorola.blur.service.provisioning.protocol;

import java.io.Serializable;

/**
 * Messages of the provisioning protocol the client side names: the capability bits a device
 * reports in its account flags, and the captcha answer a sign-up may carry.
 */
public final class ProvisioningProtocol {

    private ProvisioningProtocol() {
    }

    public static final class ClientDeviceInfo {

        private ClientDeviceInfo() {
        }

        /** One capability per bit, so any set of them can be OR'd into one int. */
        public enum FlagBit {
            MULTIPLE_HOME_SCREEN_CAPABILITY(1),
            NO_GOOGLE_PROVIDER(1 << 1),
            YAHOO_AUTH_CAPABILITY(1 << 2),
            SNP_OAUTH_CAPABILITY(1 << 3),
            EMAIL_VERIFICATION_CAPABILITY(1 << 4),
            LOCK_DEVICE_CAPABILITY(1 << 5),
            STATUS_APP_SYNC_SOURCE_CAPABILITY(1 << 6),
            STABLE_4_5_FEATURES_SUPPORT(1 << 7),
            HSS6_FEATURES_SUPPORT(1 << 8),
            HSS7_FEATURES_SUPPORT(1 << 9);

            private final int mNumber;

            FlagBit(int number) {
                mNumber = number;
            }

            public int getNumber() {
                return mNumber;
            }
        }
    }

    /**
     * The captcha a user answered during sign-up. Callers here pass none; it travels with the
     * request as it is.
     */
    public static final class ClientCaptchaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
