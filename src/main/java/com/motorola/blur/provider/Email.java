package com.motorola.blur.provider;

import android.net.Uri;

/**
 * Contract of the email provider: the email accounts, and each account's incoming and outgoing
 * server, read by account id.
 */
public final class Email {

    private static final Uri BASE_URI = Uri.parse("content://com.motorola.blur.email");

    private Email() {
    }

    public static final class Account {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "accounts");

        public static final Uri IN_CONTENT_URI = Uri.withAppendedPath(BASE_URI, "incoming");

        public static final Uri OUT_CONTENT_URI = Uri.withAppendedPath(BASE_URI, "outgoing");

        private Account() {
        }

        /** How the incoming server is read. */
        public enum Protocol {
            IMAP,
            POP3
        }

        /**
         * What an account or a provider's service offers, stored by value: the capability numbers
         * of the setup provider's services.
         */
        public enum Capability {
            SMTP(1),
            CONTACTS(5),
            CALENDAR(12);

            private final int mValue;

            Capability(int value) {
                mValue = value;
            }

            public int value() {
                return mValue;
            }

            /** The capability with this value, or null for none. */
            public static Capability valueOf(int value) {
                for (Capability capability : values()) {
                    if (capability.mValue == value) {
                        return capability;
                    }
                }
                return null;
            }
        }
    }
}
