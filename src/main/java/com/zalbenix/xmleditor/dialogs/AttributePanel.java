package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * The attribute table docked below the document in layout 2 (and beside it in
 * layouts 3 and 4). The {@link DialogDirector} keeps it showing the attributes
 * of the element at the caret of the active pane.
 */
public class AttributePanel extends AttributeDialog
{
  public AttributePanel(Frame owner, PropertiesSource properties, ResourcesSource resources)
  {
    super(owner, properties, resources);
  }

  /** Lets the split pane it is docked in make it small. */
  public Dimension getMinimumSize()
  {
    return new Dimension(0, 0);
  }
}
