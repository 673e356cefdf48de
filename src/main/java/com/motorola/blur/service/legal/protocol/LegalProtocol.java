package com.motorola.blur.service.legal.protocol;

/**
 * Messages of the legal-text protocol: which legal text a client asks for.
 */
public final class LegalProtocol {

    private LegalProtocol() {
    }

    public static final class TextRequest {

        private TextRequest() {
        }

        /** Terms of service, data-analytics agreement, end-user licence, privacy policy. */
        public enum Type {
            ToS,
            ADA,
            EULA,
            Privacy
        }
    }
}
