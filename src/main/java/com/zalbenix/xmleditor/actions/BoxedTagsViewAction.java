/*
 * Switches the editor views to the views.deco.names decoration through the shared
 * ViewDecorationAction logic.
 */
package com.zalbenix.xmleditor.actions;

import java.awt.event.ActionEvent;

public class BoxedTagsViewAction extends ViewDecorationAction {
  public BoxedTagsViewAction() {
    super("boxedtagsview");
  }

  public void actionPerformed(ActionEvent e) {
    super.setDecoration("views.deco.names");
  }
}
