package com.motorola.blur.setup;

/**
 * Validation status codes returned by ValidationParams class.
 */
public enum ValidationError {
    /**
     * A null input to validate also yields VALID_VALUE.
     */
    VALID_VALUE, 
    NOT_MIN_LENGTH, 
    EXCEEDS_MAX_LENGTH, 
    BAD_FORMAT, 
    VALUES_DONT_MATCH, 
    ORIGINAL_INCORRECT
}
