package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * The label's grid: an image under a cell's size on a side is one cell across that side.
 */
public class ShufflingIconLabelTest {

  @Test
  public void aSmallImageIsOneCell() {
    ShufflingIconLabel label = new ShufflingIconLabel(new ImageIcon(new BufferedImage(250, 60, BufferedImage.TYPE_INT_RGB)));
    assertEquals(2, label.columnCount);
    assertEquals(1, label.rowCount);
  }
}
