/*
 * Lists as one enum the error kinds a provider can report; the constants carry no values or
 * methods.
 */
package com.motorola.blur.service.snpsettings.protocol;

/**
 * Errors a social-network provider (SNP) reports when the services act on one of its accounts.
 */
public final class SnpErrors {

    private SnpErrors() {
    }

    /**
     * Declaration order sets each constant's ordinal, so inserting a constant shifts the ordinals
     * of all that follow it.
     */
    public enum SNPError {
        LOGIN_NOT_MATCH_DB,
        ACCOUNT_NOT_FOUND,
        TARGET_SERVER_LOGIN_INVALID,
        TARGET_SERVER_AUTH_FAILURE,
        SERVICE_UNAVAILABLE,
        TARGET_SERVER_UNAVAILABLE,
        TARGET_SERVER_IO_ERROR,
        TARGET_SERVER_BANNED_CONTENT,
        TARGET_SERVER_BAD_IP,
        TARGET_SERVER_INVALID_API_KEY,
        TARGET_SERVER_INVALID_REQ,
        TARGET_SERVER_NOT_ALLOWED,
        TARGET_SERVER_REQ_LIMIT_REACHED,
        DATABASE_ERROR,
        INTERNAL_SERVER_ERROR,
        TARGET_SERVER_ERROR,
        MISSING_PARAMETER,
        INVALID_INPUT
    }
}
