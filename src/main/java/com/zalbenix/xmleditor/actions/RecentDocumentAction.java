package com.zalbenix.xmleditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Reopens a recently used document, with the style sheet it had last time.
 */
public class RecentDocumentAction extends AbstractAction {

  protected ChosenResource resource;

  public RecentDocumentAction(ChosenResource resource) {
    // The fixed name means these actions are not looked up through the registry.
    super("openmruaction", resource.getIcon());
    this.resource = resource;
  }

  public void actionPerformed(ActionEvent e) {
    XMLEditor editor = XMLEditor.getInstance();
    editor.loadDocument(resource, resource.getCss(editor.getHistoryManager()));
  }

  /**
   * Returns the location of the document, or null when it has none.
   */
  public String getUrlString() {
    return resource.getFullSystemID();
  }

  public ChosenResource getResource() {
    return resource;
  }

  public Icon getIcon() {
    return resource.getIcon();
  }
}
