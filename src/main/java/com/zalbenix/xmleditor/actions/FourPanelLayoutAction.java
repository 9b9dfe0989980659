package com.zalbenix.xmleditor.actions;

import com.zalbenix.ui.SplitPane;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Layout 4: the main horizontal split (tree and document) on the left; on the
 * right, one above the other, the attribute panel and the insert element
 * panel.
 */
public class FourPanelLayoutAction extends AbstractAction {
  public FourPanelLayoutAction() {
    super("fourpanellayoutaction");
  }

  public void actionPerformed(ActionEvent aEvent) {
    XMLEditor editor = XMLEditor.getInstance();
    // Divider positions are stored before the panel is rebuilt, so they survive the layout change.
    editor.storeSplitPaneValue();
    JPanel panel = editor.getPanel();
    panel.removeAll();

    XmlEditorSettings settings = XmlEditorSettings.instance();
    editor.getSplitHor().setDividerLocation(settings.getPropertyAsInt("xmleditor.ini.vertical_split4.1"));
    // The right column: attributes above, the insert element panel below.
    editor.setOuterSplit(new SplitPane(JSplitPane.VERTICAL_SPLIT));
    editor.getOuterSplit().setTopComponent(editor.getDialogDirector().getAttributePanel());
    editor.getOuterSplit().setBottomComponent(editor.getDialogDirector().getInsertPanel());
    editor.getOuterSplit().setDividerLocation(settings.getPropertyAsInt("xmleditor.ini.vertical_split4.2"));
    editor.setInnerSplit(new SplitPane(JSplitPane.HORIZONTAL_SPLIT));
    editor.getInnerSplit().setLeftComponent(editor.getSplitHor());
    editor.getInnerSplit().setRightComponent(editor.getOuterSplit());
    editor.getInnerSplit().setDividerLocation(settings.getPropertyAsInt("xmleditor.ini.horizontal_split4"));
    panel.add(editor.getInnerSplit(), BorderLayout.CENTER);
    editor.setProperty("xmleditor.display.configuration", new Integer(4));
    editor.getPanel().revalidate();
    editor.setUIState(editor.getUIState());
    // The docked panel takes over from the separate attribute dialog.
    if (editor.getDialogDirector().hasAttributeDialog()) {
      editor.getDialogDirector().getAttributeDialog().hide();
    }
  }
}
