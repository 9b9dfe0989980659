/*
 * Rebuilds the main panel in layout 1. Current split positions are stored and the panel is
 * emptied. The horizontal split then goes back alone in the centre, with its divider from the
 * horizontal_split setting.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

public class FramesDefaultAction extends AbstractAction {
  public FramesDefaultAction() {
    super("framesdefaultaction");
  }

  public void actionPerformed(ActionEvent aEvent) {
    XMLEditor editor = XMLEditor.getInstance();
    editor.storeSplitPaneValue();
    JPanel panel = editor.getPanel();
    panel.removeAll();

    int vSplitSetValue = XmlEditorSettings.instance().getPropertyAsInt("horizontal_split");
    editor.getSplitHor().setDividerLocation(vSplitSetValue);
    panel.add(editor.getSplitHor(), BorderLayout.CENTER);
    editor.setProperty("xmleditor.display.configuration", new Integer(1));
    editor.getPanel().revalidate();
    // setUIState is called with the state the editor already has, rerunning its effects against
    // the rebuilt layout.
    editor.setUIState(editor.getUIState());
  }
}
