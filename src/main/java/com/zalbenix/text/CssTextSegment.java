package com.zalbenix.text;

import com.zalbenix.css.CssNode;
import com.zalbenix.utils.CharArraySegment;

/**
 * A text segment over the text of a CSS node (generated content, counters):
 * verify() takes the node's text again when it changed.
 */
public class CssTextSegment extends CharArraySegment
{
  protected CssNode node;

  /** The text the array was made from. */
  protected String text;

  public CssTextSegment(CssNode node)
  {
    super(null, 0, 0);
    this.node = node;
    verify();
  }

  public CssNode getNode()
  {
    return node;
  }

  /**
   * Makes the segment hold the node's current text.
   */
  public void verify()
  {
    String current = node == null ? null : node.getText();
    if (current == null) {
      array = null;
      offset = 0;
      count = 0;
      text = null;
    }
    else if (!current.equals(text) || array == null) {
      text = current;
      array = current.toCharArray();
      offset = 0;
      count = array.length;
    }
  }

  public String toString()
  {
    verify();
    return super.toString();
  }
}
