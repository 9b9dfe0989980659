package com.zalbenix.xmleditor.actions;

import java.awt.event.ActionEvent;

/**
 * Registered as "notagsview": shows the current document without its tags, styled by its CSS.
 */
public class NoTagsViewAction extends ViewDecorationAction {
  public NoTagsViewAction() {
    super("notagsview");
  }

  public void actionPerformed(ActionEvent e) {
    super.setDecoration("views.deco.none");
  }
}
