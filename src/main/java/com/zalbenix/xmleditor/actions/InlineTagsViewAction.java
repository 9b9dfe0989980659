/*
 * Switches the editor views to the views.deco.tags decoration through the shared
 * ViewDecorationAction logic.
 */
package com.zalbenix.xmleditor.actions;

import java.awt.event.ActionEvent;

public final class InlineTagsViewAction extends ViewDecorationAction {
  public InlineTagsViewAction() {
    super("inlinetagsview");
  }

  public void actionPerformed(ActionEvent e) {
    super.setDecoration("views.deco.tags");
  }
}
