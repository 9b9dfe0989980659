package com.zalbenix.xml;

import com.zalbenix.text.XmlDocument;

import javax.swing.text.Element;

/**
 * A parser of one document into the editor's model: the options of the parse (see
 * ParseOptions), the messages that the loading of the document's grammar gives, and the document
 * the parse has built. The loaders hand it to ParserSelector.loadGrammar and then to the model as
 * its parse options.
 */
public class XmlParser extends ParseOptions {

  /** Collects the messages of the grammar loading. */
  protected ErrorCollector errorCollector = new ErrorCollector();

  /** The document built with this parser, or null while there is none. */
  protected XmlDocument document;

  /**
   * A parser that validates the document against its grammar, as the model does when it is given
   * no options.
   */
  public XmlParser() {
    validating = true;
  }

  /**
   * @return the collector of the messages of the grammar loading
   */
  public ErrorCollector getErrorCollector() {
    return errorCollector;
  }

  /**
   * Records the document this parser has built.
   */
  public void setDocument(XmlDocument document) {
    this.document = document;
  }

  /**
   * @return the root element of the document this parser has built, or null while there is none
   */
  public Element getDefaultRootElement() {
    return document != null ? document.getDefaultRootElement() : null;
  }
}
