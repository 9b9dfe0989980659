package com.zalbenix.css;

import com.zalbenix.share.css.Value;

import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * A length or size the style resolver has computed: a plain number in the renderer's units.
 */
public class FloatValue extends Value {
    /** whether the declaration it comes from is !important */
    protected boolean important;

    public FloatValue(Float value) {
        this(value, false);
    }

    public FloatValue(Float value, boolean important) {
        super(value, CSSPrimitiveValue.CSS_NUMBER);
        this.important = important;
    }
}
