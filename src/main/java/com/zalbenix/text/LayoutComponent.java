package com.zalbenix.text;

import java.awt.Graphics;

/**
 * A component that lays out views with other graphics than its own
 * (printing, preview): views measure text with getLayoutGraphics().
 */
public interface LayoutComponent
{
  public Graphics getLayoutGraphics();
}
