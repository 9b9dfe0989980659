package com.zalbenix.text.tree;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicHTML;

/**
 * Lets a tree cell renderer show HTML text: for text that starts with
 * &lt;html&gt; the renderer gets the HTML view Swing paints it with (its
 * "html" client property), for other text the property goes.
 */
class HtmlRendererSupport
{
  private HtmlRendererSupport()
  {
  }

  static void updateRenderer(JComponent renderer, String text)
  {
    BasicHTML.updateRenderer(renderer, text);
  }
}
