/*
 * Inverts the red, green and blue bits of each pixel by XOR, keeping alpha unchanged.
 */
package com.zalbenix.dialogs;

import java.awt.image.RGBImageFilter;

class NightFilter extends RGBImageFilter {

  public int filterRGB(int x, int y, int rgb) {
    return rgb ^ (255<<16 | 255<<8 | 255);
  }

  public NightFilter() {
    canFilterIndexColorModel = true;
  }
}
