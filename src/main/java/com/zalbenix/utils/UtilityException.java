package com.zalbenix.utils;

/**
 * Unchecked exception for utility errors.
 */
public class UtilityException extends RuntimeException {
    /**
     * Unchecked, so callers need no throws clause.
     */
    public UtilityException(String msg) {
        super(msg);
    }
}
