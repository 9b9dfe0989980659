package com.zalbenix.xmleditor.model;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.xml.XmlParser;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import javax.swing.UIManager;
import javax.swing.text.EditorKit;

/**
 * The simple editing pane, used instead of the full XML pane when the document's style sheet
 * asks for it (a rule for "*" with the SimpleEditorPane property): the document is shown with the
 * editor's views and edited as text, without the tree view, the element dialogs and the popup
 * menu of the full pane.
 */
public class SimpleEditingPane extends XMLEditingPane implements EditableTextComponent {

  static {
    // The UI delegate of the editor's panes, as the full pane registers it; the keymap must exist
    // before the UI is installed.
    XMLEditorPaneUI.getKeymap();
    UIManager.put("XMLEditorPaneUI", "com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI");
  }

  public SimpleEditingPane() {
    super(XMLEditor.getInstance().getFrame(), XmlEditorSettings.getInstance(),
          Resources.getInstance());
  }

  public String getUIClassID() {
    return "XMLEditorPaneUI";
  }

  protected EditorKit createDefaultEditorKit() {
    return new XMLPaneEditorKit();
  }

  /**
   * The pane becomes the current one.
   */
  public void undo() {
    prepareForSwitchIn();
    XMLEditor.setViewMenuItems(this);
  }

  /**
   * Another pane becomes the current one.
   */
  public void redo() {
    prepareForSwitchOut();
  }

  /**
   * The pane is closed.
   */
  public void initialize() {
    prepareToDie();
  }

  public int findText(String text, int offset, int direction, boolean caseSensitive) {
    return search(text, offset, direction, caseSensitive);
  }

  public REMatch findRegex(String text, int offset, RESyntax syntax, boolean caseSensitive) {
    return searchRegexp(text, offset, syntax, caseSensitive);
  }

  /**
   * The next element with an attribute of the name; from the root when there is no current one.
   */
  public Element2 findNextNode(String text, Element2 element, int direction,
                               boolean caseSensitive) {
    return findAttributeName(text, element, direction, caseSensitive);
  }

  /**
   * The next element with an attribute of the value; from the root when there is no current
   * one.
   */
  public Element2 findPreviousNode(String text, Element2 element, int direction,
                                   boolean caseSensitive) {
    return findAttributeValue(text, element, direction, caseSensitive);
  }

  /**
   * The next element of the name; from the root when there is no current one.
   */
  public Element2 findNodeByName(String name, Element2 element, int direction,
                                 boolean caseSensitive) {
    return findElementName(name, element, direction, caseSensitive);
  }

  /**
   * Every offset counts as being in markup, as in the full pane.
   */
  public boolean isOffsetInMarkup(int offset) {
    return true;
  }

  /**
   * The simple pane keeps no parser of its own.
   */
  public XmlParser getXmlDocument() {
    return null;
  }
}
