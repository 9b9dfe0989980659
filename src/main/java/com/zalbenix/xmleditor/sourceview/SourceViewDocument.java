package com.zalbenix.xmleditor.sourceview;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.url.OutputSource;
import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.ParseMessages;
import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.entityresolvers.EntityRecord;

import java.awt.Frame;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.xml.sax.InputSource;

/**
 * The XML text of a document shown in the source view. It keeps the data of the document it
 * stands for (source, resolver, title), the options and the messages of its last parse, and
 * offers its text to the document's entity broker under the method "Morphon-Source", so that the
 * edited text is what is parsed when the view switches back to the editor view.
 */
public class SourceViewDocument extends PlainDocument {

  /** The method the broker reads the text of a source view with */
  public static final String SOURCE_METHOD = "Morphon-Source";

  protected DocumentData documentData;
  protected ParseMessages errors;
  protected ParseOptions options = new ParseOptions();
  protected String systemId;
  protected ChosenResource cssInfo;
  protected boolean streamed = false;
  protected EntityBroker entityResolver;
  protected SourceResolver sourceResolver;

  public SourceViewDocument() {
    super();
  }

  public void setDocumentData(DocumentData documentData) {
    this.documentData = documentData;
  }

  public DocumentData getDocumentData() {
    return documentData;
  }

  /**
   * Keeps the messages of the last parse of the text.
   */
  public void setErrors(ParseMessages errors) {
    this.errors = errors;
  }

  /**
   * Keeps the options the text was read with; the text is parsed again with them.
   */
  public void setErrors(ParseOptions options) {
    if (options != null)
      this.options = options;
  }

  public ParseMessages getErrors() {
    return errors;
  }

  /**
   * The options the text is parsed with.
   */
  public ParseOptions getOptions() {
    return options;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  /**
   * The system ID of the document: the one set, or else the one of its chosen resource.
   */
  public String getSystemId() {
    if (systemId == null && documentData != null && documentData.getChosenResource() != null)
      return documentData.getChosenResource().getFullSystemID();
    return systemId;
  }

  /**
   * Keeps the style sheet the document was shown with.
   */
  public void setCssInfo(ChosenResource cssInfo) {
    this.cssInfo = cssInfo;
  }

  public ChosenResource getCssInfo() {
    return cssInfo;
  }

  /**
   * Marks the text as wholly read in.
   */
  public void setStreamed(boolean streamed) {
    this.streamed = streamed;
  }

  public boolean isStreamed() {
    return streamed;
  }

  /**
   * Makes the broker read the document's text from this document: a resolver of the method
   * "Morphon-Source" is put in place of any earlier one.
   */
  public void setEntityResolver(EntityBroker broker) {
    // the broker drops a place for any resolver it is asked to remove: only a present one is
    if (entityResolver != null && sourceResolver != null
        && entityResolver.findResolverByMethod(SOURCE_METHOD) == sourceResolver)
      entityResolver.removeResolver(sourceResolver);
    entityResolver = broker;
    if (broker == null)
      return;
    if (sourceResolver == null)
      sourceResolver = new SourceResolver();
    URLEntityResolver earlier = broker.findResolverByMethod(SOURCE_METHOD);
    if (earlier instanceof SourceResolver)
      broker.removeResolver(earlier);
    broker.addResolver(sourceResolver);
  }

  /**
   * Takes the text's resolver off the broker.
   */
  public void close() {
    setEntityResolver(null);
  }

  /**
   * The whole text.
   */
  public String getText() {
    try {
      return getText(0, getLength());
    } catch (BadLocationException e) {
      return "";
    }
  }

  /**
   * True when the system ID names this document.
   */
  protected boolean isDocumentId(String requested) {
    String own = getSystemId();
    if (own == null || requested == null)
      return own == requested;
    if (own.equals(requested))
      return true;
    try {
      return new URI(own).normalize().equals(new URI(requested).normalize());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Reads the document's text for the broker. Other entities (grammars, external entities) are
   * left to the broker's other resolvers.
   */
  protected class SourceResolver implements URLEntityResolver {

    public InputSource resolveEntity(String publicId, String requestedId) {
      if (!isDocumentId(requestedId))
        return null;
      InputSource input = new InputSource(new StringReader(getText()));
      input.setSystemId(getSystemId());
      input.setPublicId(publicId);
      return input;
    }

    public void install(Frame frame, PropertyNotifier settings) {
    }

    public void deinstall() {
    }

    public String getMethod() {
      return SOURCE_METHOD;
    }

    public String getReason() {
      return "The source view is not written to a location";
    }

    /**
     * The text is saved through the document's own location, never through this resolver.
     */
    public OutputSource getOutputSource(EntityRecord record) {
      return null;
    }

    public void backupEntity(EntityRecord record, String suffix) throws IOException {
    }
  }
}
