/*
 * Declares the operations the editor needs from a text component that shows an XmlDocument. They
 * cover access to the XML model and to the Swing text Document, caret and selection control, and
 * element selection. They also cover searching by text, regular expression, attribute or element
 * name, along with listeners, clipboard, undo and redo, and edit checks by offset or node. The
 * interface holds no state or code, so implementations decide how these calls relate.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.text.DocumentData;
import com.zalbenix.text.Element2;
import com.zalbenix.text.EditorSupport;
import com.zalbenix.text.ElementSelection;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.event.EditListener;
import com.zalbenix.xml.XmlParser;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeListener;

import javax.swing.event.CaretListener;
import javax.swing.text.Document;

public interface EditableTextComponent {
  public XmlDocument getBackingDocument();
  public XmlDocument getEditorModel();
  public DocumentData getDocumentInfo();
  /**
   * Two kinds of document are exposed: this returns the Swing text Document, while
   * getBackingDocument and getEditorModel return the XML model; setDocument is overloaded for both
   * kinds.
   */
  public Document getDocument();
  public void setDocument(Document document);
  public void setDocument(XmlDocument document);
  public Component getComponent();
  public EditorSupport getEditingSupport();
  public ElementSelection getElementSelection();
  public Element2[] getSelectedElements();
  public void selectElement(Element2 element);
  public int getCursorOffset();
  public void setCursorOffset(int offset);
  public void grabFocus();
  public boolean supportsOperation(int operation);
  /**
   * Plain searches return an int, regular-expression searches return a gnu.regexp REMatch, and the
   * attribute and element-name searches return an Element2.
   */
  public int search(String text, int offset, int direction, boolean caseSensitive);
  public REMatch searchRegexp(String text, int offset, RESyntax syntax, boolean caseSensitive);
  public Element2 findAttributeName(String name, Element2 element, int direction, boolean caseSensitive);
  public Element2 findAttributeValue(String value, Element2 element, int direction, boolean caseSensitive);
  public Element2 findElementName(String name, Element2 element, int direction, boolean caseSensitive);
  public void initialize();
  public void addCaretListener(CaretListener listener);
  public void removeCaretListener(CaretListener listener);
  public void addEditListener(EditListener listener);
  public void removeEditListener(EditListener listener);
  public void setTextDocument(Element2 document);
  public boolean isModified();
  public void requestFocus();
  public void revalidate();
  public Component asComponent();
  public void addPropertyChangeListener(PropertyChangeListener listener);
  public void removePropertyChangeListener(PropertyChangeListener listener);
  public void setEnabled(boolean enabled);
  public String getSelectedText();
  /**
   * Selection is exposed both as start and end offsets and, through getSelectedElements and
   * setSelectedElements, as whole elements.
   */
  public void setCaretPosition2(int position);
  public int getSelectionStart();
  public int getSelectionEnd();
  public void setSelectionStart(int start);
  public void setSelectionEnd(int end);
  public void copy();
  public void cut();
  public void replaceSelection(String content);
  public void applyStyle(CssStyleResolver resolver);
  public void undo();
  public void redo();
  public boolean canUndo();
  public boolean canRedo();
  public boolean canPaste();
  public boolean importTransferable(Transferable transferable);
  public void setSelectedElements(Element2[] elements);
  public int findText(String text, int offset, int selected, boolean force);
  public REMatch findRegex(String text, int offset, RESyntax res, boolean force);
  public Element2 findNextNode(String text, Element2 element, int offset, boolean force);
  public Element2 findPreviousNode(String text, Element2 element, int offset, boolean force);
  public Element2 findNodeByName(String text, Element2 element, int offset, boolean force);
  /**
   * Editability is queried per offset or per node, so callers can check a position before they
   * change its text.
   */
  public boolean isOffsetEditable(int offset);
  public boolean isNodeEditable(Element2 element);
  public boolean isOffsetInMarkup(int offset);
  public XmlParser getXmlDocument();
}
