/*
 * Pixel filter that shifts each pixel's alpha byte right one bit and keeps its 24 colour bits.
 */
package com.zalbenix.dialogs;

import java.awt.image.RGBImageFilter;

class GoldFilter extends RGBImageFilter {

    public int filterRGB(int x, int y, int rgb) {
	return ((rgb & 0xFF000000) >> 1) | (rgb & 0x00FFFFFF);
    }

    public GoldFilter() {
	canFilterIndexColorModel = true;
    }
}
