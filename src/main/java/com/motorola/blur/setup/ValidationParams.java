package com.motorola.blur.setup;

import java.util.regex.Pattern;

/**
 * ValidationParams holds parameters to be used when validation EditText
 * contents. It defined minimum length, maximum length, blank value, invalid
 * value, character restriction regular expression.
 */
public class ValidationParams {
    /**
     * Supported protocols.
     */
    public static final String ACTIVESYNC_PROTOCOL = "ACTIVESYNC_PROTOCOL";
    public static final String POP3_PROTOCOL = "POP3_PROTOCOL";
    public static final String IMAP_PROTOCOL = "IMAP_PROTOCOL";

    /**
     * Standard validations routines for phone # and password validation.
     */
    public static final ValidationParams PHONE_VALIDATOR = new ValidationParams(
        7, 50, "NO_PHONE_NUMBER", "INVALID_PHONE_NUMBER",
        "^[\\+0-9\\- ]*", R.string.bad_phone_format); //$NON-NLS-1$

    /**
     * Use this validator for the Enter screen.
     */
    public static final ValidationParams ENTER_PASSWORD_VALIDATOR = new ValidationParams(
        4, 20, null, null, null, R.string.bad_password_format);

    /**
     * Use this validator for the Set new password screen.
     */
    public static final ValidationParams SET_PASSWORD_VALIDATOR = new ValidationParams(
        4, 20, null, null, "^[^\\s]*$", R.string.bad_password_format);

    /*
     * the regex below does not support all e-mail address formats, but it
     * supports most of them.
     */
    public static final ValidationParams EMAIL_VALIDATOR = new ValidationParams(
        6, 
        128, 
        null, 
        null, 
        "^[\\w\\.=-]+@[\\w\\.-]+\\.[\\w]{2,6}$", 
        R.string.email_address_error); //$NON-NLS-1$

    /**
     * No regex, so only a length from 1 to 100 is checked. 0 is not a valid resource id.
     */
    public static final ValidationParams NAME_VALIDATOR = new ValidationParams(
        1, 100, null, null, null, 0);

    /**
     * Account format validators.
     */
    public static final ValidationParams IMEI_VALIDATOR = new ValidationParams(
        14, 50, "NO_SERIAL_NUMBER", "INVALID_SERIAL_NUMBER", "^[0-9a-fA-F]*", 0);
    /**
     * Accepts only digits, 13 to 16 of them.
     */
    public static final ValidationParams IMSI_VALIDATOR = new ValidationParams(
        13, 16, "NO_IMSI", "INVALID_IMSI", "^[0-9]*", 0);
    
    /**
     * These are not final, and every validator is a shared static instance. A change here affects
     * all its users.
     */
    public int minLength;
    public int maxLength;
    /**
     * validate never reads blankValue or invalidValue.
     */
    public final String blankValue;
    public final String invalidValue;
    public final String regex;
    public final int badFormatPromptStringId;

    /**
     * Private, so only the instances above exist.
     */
    private ValidationParams(int minLength, int maxLength, String blankValue, String invalidValue,
            String regex, int badFormatPromptStringId) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.blankValue = blankValue;
        this.invalidValue = invalidValue;
        this.regex = regex;
        this.badFormatPromptStringId = badFormatPromptStringId;
    }

    /**
     * Validates string against parameters defined for this object. Validation
     * checks are executed in the following order: minimum length, maximum
     * length, character restriction reg ex.
     *
     * @param string the value to validate
     * @return one of ValidationError.VALID_VALUE,
     *         ValidationError.NOT_MIN_LENGTH,
     *         ValidationError.EXCEEDS_MAX_LENGTH, ValidationError.BAD_FORMAT
     */
    public ValidationError validate(String string) {
        ValidationError error = ValidationError.VALID_VALUE;
        // Null passes as VALID_VALUE. A required field must be checked for null by the caller.
        if (string != null) {

            int length = string.length();
            // Only the first failing check is reported. For example, "a b" against
            // SET_PASSWORD_VALIDATOR gives NOT_MIN_LENGTH, not BAD_FORMAT.
            if (length < minLength) {
                error = ValidationError.NOT_MIN_LENGTH;
            } else if (length > maxLength) {
                error = ValidationError.EXCEEDS_MAX_LENGTH;
            } else if (regex != null && !Pattern.matches(regex, string)) {
                error = ValidationError.BAD_FORMAT;
            }
        }
        return error;
    }
}
