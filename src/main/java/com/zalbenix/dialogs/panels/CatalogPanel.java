package com.zalbenix.dialogs.panels;

import com.zalbenix.utils.Messages;

/**
 * The list of XML catalog files on the preferences page of the CSS editor: the catalogs panel
 * with its texts.
 */
public class CatalogPanel extends CatalogsPanel {

  /**
   * @param messages the strings of the panel
   */
  public CatalogPanel(Messages messages) {
    super(messages);
  }
}
