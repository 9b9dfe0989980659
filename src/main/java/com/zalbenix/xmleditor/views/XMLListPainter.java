/*
 * Draws the marker to the left of a list item. paint finds the nearest enclosing list element of
 * the view's element, maps its list kind to a style name, and hands off to a shape, a formatted
 * number or an icon. Numbers come from formatItemNum, which turns the item index plus start into
 * decimal, alphabetic or roman text. Shapes are 7-pixel boxes placed bulletgap pixels left of x,
 * and all drawing is in black.
 */
package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.utils.XMLutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.View;

/**
 * Paints the bullets and item numbers of list elements.
 *
 */

public class XMLListPainter {

  /**
   * Horizontal space in pixels between the marker and the item's x position.
   */
  private int bulletgap = 5;
  /**
   * Added to the item index before formatting, so item 0 is labelled 1.
   */
  private int start = 1;

  public void paint(Graphics gr,
                    float x, float y,
                    float width, float height,
                    View v,
                    int item) {

    // getChildType only yields "disc", "decimal" or "upper-roman". "disc" matches none of the
    // named branches and reaches the last one, which fills a circle.
    String type = getChildType(v);
    // Y alignment scales the height to place shapes and icons vertically; numbers ignore it and
    // use font metrics instead.
    float alignment = v.getAlignment(View.Y_AXIS);

    if (type.equalsIgnoreCase("square")) {

      drawShape(gr, type, (int) x, (int) y, (int) height, alignment);

    } else if (type.equalsIgnoreCase("circle")) {

      drawShape(gr, type, (int) x, (int) y, (int) height, alignment);

    } else if (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("decimal")) {

      drawLetter(gr, '1', (int) x, (int) y, (int) height, item);

    } else if (type.equals("a") || type.equalsIgnoreCase("lower-alpha")) {

      drawLetter(gr, 'a', (int) x, (int) y, (int) height, item);

    } else if (type.equals("A") || type.equalsIgnoreCase("upper-alpha")) {

      drawLetter(gr, 'A', (int) x, (int) y, (int) height, item);

    } else if (type.equals("i") || type.equalsIgnoreCase("lower-roman")) {

      drawLetter(gr, 'i', (int) x, (int) y, (int) height, item);

    } else if (type.equals("I") || type.equalsIgnoreCase("upper-roman")) {

      drawLetter(gr, 'I', (int) x, (int) y, (int) height, item);

    } else if (type.equalsIgnoreCase("html-image")) {

      drawIcon(gr, (int) x, (int) y, (int) height, alignment, v.getContainer());

    } else if (!type.equals("none")) {

      drawShape(gr, type, (int) x, (int) y, (int) height, alignment);

    }
  }

  Icon img = null;
  void drawIcon(Graphics g, int x, int y, int height,
                  float alignment, Component parent) {

    g.setColor(Color.black);
    int xOffs = x - img.getIconWidth() - bulletgap;

    img.paintIcon (parent, g, xOffs, y + (int) (height * alignment) - 3);
  }

  void drawShape(Graphics g, String type, int x, int y, int height,
                 float alignment) {
    g.setColor(Color.black);
    int xOffs = x - bulletgap - 7;
    // The top of the 7x7 box sits at height*alignment minus 3; for example, height 20 and
    // alignment 0.5 give y+7.
    int yOffs = y + (int) (height * alignment) - 3;
    if (type.equalsIgnoreCase("square")) {
      g.drawRect(xOffs, yOffs, 7, 7);
    } else if (type.equalsIgnoreCase("circle")) {
      g.drawOval(xOffs, yOffs, 7, 7);
    } else {
      // Any type other than square or circle, such as "disc", gets a filled circle.
      g.fillOval(xOffs, yOffs, 7, 7);
    }
  }

  void drawLetter(Graphics g, char letter, int x, int y, int height,
                  int item) {
    g.setColor(Color.black);
    // With start 1, item 2 and letter 'a' give formatItemNum(3,'a') = "c", which is drawn as "c.".
    String s = formatItemNum(item + start, letter) + '.';
    FontMetrics fm = g.getFontMetrics();
    // The baseline is one ascent plus leading below y, so the top of the text lines up with the
    // top of the item.
    int yOffs = y + fm.getAscent() + fm.getLeading();

    // Right-aligns the label so that it ends bulletgap pixels left of x.
    g.drawString(s, x - fm.stringWidth(s) - bulletgap, yOffs);
  }

  String formatItemNum(int itemNum, char type) {
    String s = "1";
    boolean uppercase = false;
    // The uppercase cases fall through to their lowercase ones after setting the flag, so roman
    // and alphabetic text is built in lowercase and converted at the end. '1' and any other char
    // use plain decimal.
    switch (type) {
    case 'A':
      uppercase = true;
    case 'a':
      s = formatAlphaNumerals(itemNum);
      break;
    case 'I':
      uppercase = true;
    case 'i':
      s = formatRomanNumerals(itemNum);
      break;
    default:
      s = String.valueOf(itemNum);
    }
    if (uppercase) {
      s = s.toUpperCase();
    }
    return s;
  }

  String formatAlphaNumerals(int itemNum) {
    String s = "";
    // Splits by 26 recursively; for example, 28 gives formatAlphaNumerals(1) +
    // formatAlphaNumerals(2) = "ab". Values 1 to 26 map to 'a' to 'z'.
    if (itemNum > 26) {
      s = formatAlphaNumerals(itemNum / 26)
          + formatAlphaNumerals(itemNum % 26);
    } else {
      s = String.valueOf((char) (('a' + itemNum) - 1));
    }
    return s;
  }

  String formatRomanNumerals(int itemNum) {
    return formatRomanNumerals(0, itemNum);
  }

  /**
   * Recurses on the higher decimal digits first, raising place each time; for example, 14 becomes
   * formatRomanDigit(1,1) + formatRomanDigit(0,4) = "x" + "iv" = "xiv".
   */
  String formatRomanNumerals(int place, int num) {
    if (num < 10) {
      return formatRomanDigit(place, num);
    } else {
      return formatRomanNumerals(place + 1, num / 10)
          + formatRomanDigit(place, num % 10);
    }
  }

  /**
   * Builds one roman digit from the one-symbol and five-symbol of its place. 9 is this place's
   * one-symbol plus the next place's one-symbol, and 4 is the one-symbol plus the five-symbol.
   * Other digits are an optional five-symbol followed by up to four one-symbols.
   */
  String formatRomanDigit(int place, int num) {
    String s = "";

    if (num == 9) {
      s += romanChars[place][0];
      return s + romanChars[place + 1][0];
    }
    if (num == 4) {
      s += romanChars[place][0];
      return s + romanChars[place][1];
    }
    if (num >= 5) {
      s += romanChars[place][1];
      num -= 5;
    }
    for (int i = 0; i < num; i++) {
      s += romanChars[place][0];
    }
    return s;
  }

  /**
   * Rows are places (units, tens, hundreds, thousands); column 0 holds the one-symbol and column 1
   * the five-symbol.
   */
  public final static char romanChars[][] = {
      {'i', 'v',}, {'x', 'l',}, {'c', 'd',}, {'m', '?',},};

  XMLListPainter() {
  }

  private String getChildType(View v)
  {
    // The casts require the view's element and each of its ancestors to be an AbstractElement.
    AbstractDocument.AbstractElement list = (AbstractDocument.AbstractElement) v.getElement();

    // walk up to the nearest enclosing list element
    while ( (list != null) && (!isList(list.getAttributes()))) {
      list = (AbstractDocument.AbstractElement) list.getParentElement();
    }

    if (list != null) {
      // The loop only stops on a non-null list when isList matched one of the three values, so the
      // attribute read here is never null.
      if (list.getAttribute(XMLutils.ListValue).equals(XMLutils.BULLETLIST))
        return "disc";
      if (list.getAttribute(XMLutils.ListValue).equals(XMLutils.ARABLIST))
        return "decimal";
      if (list.getAttribute(XMLutils.ListValue).equals(XMLutils.ROMANLIST))
        return "upper-roman";
    }
    return "disc";
  }

  private boolean isList(AttributeSet as){
    // Compares the attribute by reference with each list constant, whereas getChildType compares
    // with equals.
    return ((as.getAttribute(XMLutils.ListValue) == XMLutils.ARABLIST) || (as.getAttribute(XMLutils.ListValue) == XMLutils.ROMANLIST) || (as.getAttribute(XMLutils.ListValue) == XMLutils.BULLETLIST));
  }
}
