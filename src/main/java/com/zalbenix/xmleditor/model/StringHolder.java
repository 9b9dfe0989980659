package com.zalbenix.xmleditor.model;

/**
 * A settable string value.
 */
public interface StringHolder {

    String getValue();

    void setValue( String newValue );
}
