package com.zalbenix.dialogs.panels;

import com.zalbenix.utils.Messages;

/**
 * The list of XML catalog files on the preferences page of the XML editor: the catalogs panel
 * with its texts.
 */
public class CatalogListPanel extends CatalogsPanel {

  /**
   * @param messages the strings of the panel
   */
  public CatalogListPanel(Messages messages) {
    super(messages);
  }
}
