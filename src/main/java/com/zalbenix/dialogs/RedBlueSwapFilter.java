package com.zalbenix.dialogs;

import java.awt.image.RGBImageFilter;

/**
 *  This class represents an image filter that swaps the red
 *  and blue components of an RGB image.
 */
class RedBlueSwapFilter extends RGBImageFilter {
	/**
	 *  Filters an RGB pixel by swapping the red and blue components of the color.
	 *
	 *@param  x     x position of filtered pixel
	 *@param  y     y position of filtered pixel
	 *@param  RGB0  ARGB value of filtered pixel
	 *@return       A filtered ARGB pixel
	 */
	public int filterRGB(int x, int y, int RGB0) {
		int alpha = RGB0 & 0xff000000;
		int red = RGB0 & 0x00ff0000;
		int green = RGB0 & 0x0000ff00;
		int blue = RGB0 & 0x000000ff;
		// Moves red to the low byte and blue to the high colour byte, leaving alpha and green in
		// place. For example, 0xFF112233 becomes 0xFF332211.
		return alpha|(red >> 16)|green|(blue << 16);
	}
	/**
	 *  Constructs a RedBlueSwapFilter. This filter can filter
	 *  both index color and direct color models.
	 */
	public RedBlueSwapFilter() {
		// The result depends only on the colour, not on x or y, so palette entries can be filtered
		// directly.
		canFilterIndexColorModel = true;
	}
}
