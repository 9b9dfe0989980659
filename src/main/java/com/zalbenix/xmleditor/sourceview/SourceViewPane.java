package com.zalbenix.xmleditor.sourceview;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.XmlParser;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.PaneConverter;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import java.awt.Font;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The source view of a document: its XML text, in the source view font, editable as plain text.
 * The text is held by a {@link SourceViewDocument}; switching back to the editor view parses it
 * again (see {@link PaneConverter#showEditorView}).
 */
public class SourceViewPane extends XMLEditingPane implements EditableTextComponent {

  /** Settings of the source view font */
  public static final String FONT_FAMILY = "xmleditor.ini.sourceview.fontfamily";
  public static final String FONT_SIZE = "xmleditor.ini.sourceview.fontsize";

  public SourceViewPane() {
    super(XMLEditor.getInstance().getFrame(), XmlEditorSettings.getInstance(),
          Resources.getInstance());
    PropertiesSource settings = getPropertiesSource();
    setFont(new Font(settings.getPropertyAsString(FONT_FAMILY, "Monospaced"), Font.PLAIN,
                     settings.getPropertyAsInt(FONT_SIZE, 12)));
  }

  /**
   * The kit of the source view: its documents are source view documents, shown line by line.
   */
  protected EditorKit createDefaultEditorKit() {
    return new SourceViewEditorKit();
  }

  /**
   * Shows the XML text of the parsed document.
   */
  public void setDocument(XmlDocument document) {
    PaneConverter.fillSourcePane(this, document);
  }

  /**
   * The source view document shown, or null.
   */
  public SourceViewDocument getXMLSourceDocument() {
    Document document = getDocument();
    return document instanceof SourceViewDocument ? (SourceViewDocument)document : null;
  }

  /**
   * Sets the data of the document the text stands for.
   */
  public void setDocumentData(DocumentData documentData) {
    SourceViewDocument document = getXMLSourceDocument();
    if (document != null)
      document.setDocumentData(documentData);
  }

  public DocumentData getDocumentInfo() {
    SourceViewDocument document = getXMLSourceDocument();
    return document != null ? document.getDocumentData() : super.getDocumentInfo();
  }

  /**
   * The whole text can be changed.
   */
  public boolean isOffsetEditable(int offset) {
    return isEditable();
  }

  /**
   * Text and regular expression searches; the text has no elements.
   */
  public boolean supportsOperation(int operation) {
    return operation == 0 || operation == 1;
  }

  /**
   * True when the offset lies inside a tag: after a '&lt;' that no '&gt;' closes before it.
   */
  public boolean isOffsetInMarkup(int offset) {
    String text = getXMLSourceDocument() != null ? getXMLSourceDocument().getText() : getText();
    int end = Math.min(offset, text.length());
    return text.lastIndexOf('<', end - 1) > text.lastIndexOf('>', end - 1);
  }

  /**
   * The source view is not parsed: no parser.
   */
  public XmlParser getXmlDocument() {
    return null;
  }

  /**
   * The pane becomes the current one.
   */
  public void undo() {
    prepareForSwitchIn();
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

  /** The text has no elements. */
  public Element2 findNextNode(String text, Element2 element, int offset, boolean force) {
    return null;
  }

  /** The text has no elements. */
  public Element2 findPreviousNode(String text, Element2 element, int offset, boolean force) {
    return null;
  }

  /** The text has no elements. */
  public Element2 findNodeByName(String text, Element2 element, int offset, boolean force) {
    return null;
  }

  /**
   * Makes source view documents and shows them as plain lines.
   */
  public static class SourceViewEditorKit extends DefaultEditorKit implements ViewFactory {

    public Document createDefaultDocument() {
      return new SourceViewDocument();
    }

    public ViewFactory getViewFactory() {
      return this;
    }

    public View create(Element element) {
      return new PlainView(element);
    }
  }
}
