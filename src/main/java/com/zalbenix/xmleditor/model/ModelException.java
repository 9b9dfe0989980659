/*
 * Checked exception that carries only a message string.
 */
package com.zalbenix.xmleditor.model;

public class ModelException extends Exception {
    public ModelException(String message) {
        super(message);
    }
}
