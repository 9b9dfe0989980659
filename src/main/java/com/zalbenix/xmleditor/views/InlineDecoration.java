package com.zalbenix.xmleditor.views;

/**
 * ALIGN_START and ALIGN_END are the only alignment values defined here.
 */
public interface InlineDecoration {
    /** Alignment at the start. */
    public static final int  ALIGN_START = 0;

    /** Alignment at the end. */
    public static final int  ALIGN_END   = 1;

    /**
     * Returns the spacing of this object.
     */
    public int getSpacing();
}
