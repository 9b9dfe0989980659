/*
 * Switches to layout 2, where the attribute panel sits below the element views in a vertical split
 * instead of in a separate dialog. The split positions are stored, the panel emptied and a new
 * inner split built. The two dividers are read from the vertical_split2 and horizontal_split2
 * settings.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.ui.SplitPane;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.AttributePanel;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class FramesWithAttributeDialogAction extends AbstractAction {
  public FramesWithAttributeDialogAction() {
    super("frameswithattributedialogaction");
  }

  public void actionPerformed(ActionEvent aEvent) {
    XMLEditor editor = XMLEditor.getInstance();
    editor.storeSplitPaneValue();
    JPanel panel = editor.getPanel();
    panel.removeAll();
    AttributePanel attrPanel =
        editor.getDialogDirector().getAttributePanel();
    // A new inner split is created on every call, replacing whatever the editor held before.
    editor.setInnerSplit(new SplitPane(JSplitPane.VERTICAL_SPLIT));
    int hSplitSetValue = XmlEditorSettings.instance().getPropertyAsInt("xmleditor.ini.vertical_split2");
    editor.getSplitHor().setDividerLocation(hSplitSetValue);
    editor.getInnerSplit().setBottomComponent(attrPanel);
    // The outer horizontal split becomes the top half, so the panel's centre holds the inner
    // split, which contains the horizontal one.
    editor.getInnerSplit().setTopComponent(editor.getSplitHor());
    int splitSetValue = XmlEditorSettings.instance().getPropertyAsInt("xmleditor.ini.horizontal_split2");
    editor.getInnerSplit().setDividerLocation(splitSetValue);
    panel.add(editor.getInnerSplit(), BorderLayout.CENTER);
    editor.setProperty("xmleditor.display.configuration", new Integer(2));
    editor.getPanel().revalidate();
    editor.setUIState(editor.getUIState());
    // Checked first so that only a dialog that already exists is hidden, since the panel now shows
    // the attributes.
    if (editor.getDialogDirector().hasAttributeDialog()) {
      editor.getDialogDirector().getAttributeDialog().hide();
    }
  }
}
