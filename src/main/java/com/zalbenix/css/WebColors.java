/*
 * Supplies named java.awt.Color constants, and two constructors that pass their values straight to
 * Color.
 */
package com.zalbenix.css;

import java.awt.Color;

public class WebColors extends Color {
    /**
     * new Color(int) reads 0xRRGGBB with alpha 255, so 0x000080 below gives red 0, green 0, blue
     * 128.
     */
    public final static Color WEB_RED = new Color(0xff0000);
    public final static Color WEB_NAVY = new Color(0x000080);
    public final static Color WEB_PURPLE = new Color(0x800080);
    public final static Color WEB_MAROON = new Color(0x800000);
    public final static Color WEB_GREEN = new Color(0x008000);
    public final static Color WEB_FUCHSIA = new Color(0xff00ff);
    public final static Color WEB_TEAL = new Color(0x008080);
    public final static Color WEB_LIME = new Color(0x00ff00);
    public final static Color WEB_OLIVE = new Color(0x808000);
    public final static Color WEB_SILVER = new Color(0xc0c0c0);

    /**
     * Only r, g and b reach Color, each from 0 to 1, so the result is opaque whatever a holds.
     */
    public WebColors(float r, float g, float b, float a)
    {
        super(r,g,b);
    }

    public WebColors(int r, int g, int b)
    {
        super(r,g,b);
   }

}
