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
 * Layout 3: the main horizontal split (tree and document) on top; below it,
 * the attribute panel and, beside it, the insert element panel.
 */
public class ThreePanelLayoutAction extends AbstractAction {
  public ThreePanelLayoutAction() {
    super("threepanellayoutaction");
  }

  public void actionPerformed(ActionEvent aEvent) {
    XMLEditor editor = XMLEditor.getInstance();
    // Divider positions are stored before the panel is rebuilt, so they survive the layout change.
    editor.storeSplitPaneValue();
    JPanel panel = editor.getPanel();
    panel.removeAll();

    XmlEditorSettings settings = XmlEditorSettings.instance();
    editor.getSplitHor().setDividerLocation(settings.getPropertyAsInt("xmleditor.ini.vertical_split3.1"));
    // The lower half: attributes on the left, the insert element panel on the right.
    editor.setInnerSplit(new SplitPane(JSplitPane.HORIZONTAL_SPLIT));
    editor.getInnerSplit().setLeftComponent(editor.getDialogDirector().getAttributePanel());
    editor.getInnerSplit().setRightComponent(editor.getDialogDirector().getInsertPanel());
    editor.getInnerSplit().setDividerLocation(settings.getPropertyAsInt("xmleditor.ini.vertical_split3.2"));
    editor.setOuterSplit(new SplitPane(JSplitPane.VERTICAL_SPLIT));
    editor.getOuterSplit().setTopComponent(editor.getSplitHor());
    editor.getOuterSplit().setBottomComponent(editor.getInnerSplit());
    editor.getOuterSplit().setDividerLocation(settings.getPropertyAsInt("xmleditor.ini.horizontal_split3"));
    panel.add(editor.getOuterSplit(), BorderLayout.CENTER);
    editor.setProperty("xmleditor.display.configuration", new Integer(3));
    editor.getPanel().revalidate();
    editor.setUIState(editor.getUIState());
    // The docked panel takes over from the separate attribute dialog.
    if (editor.getDialogDirector().hasAttributeDialog()) {
      editor.getDialogDirector().getAttributeDialog().hide();
    }
  }
}
