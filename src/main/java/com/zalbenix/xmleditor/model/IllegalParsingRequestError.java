/*
 * An unchecked Error that carries an optional message and can be built with or without one.
 */
package com.zalbenix.xmleditor.model;

public class IllegalParsingRequestError extends Error {
        public IllegalParsingRequestError(String msg) {
                super(msg);
        }
        public IllegalParsingRequestError() {
                super();
    }
}
