package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.css.CssStyleResolverFactory;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.AttributeImpl;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.ErrorCollector;
import com.zalbenix.xml.NamespaceMatcher;
import com.zalbenix.xml.XMLAttributeDecl;
import com.zalbenix.xml.DefaultGrammar;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.ExternalDecl;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.GrammarLoader;
import com.zalbenix.xml.ParseOptions;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.xerces2.GrammarDeclaration;
import com.zalbenix.xml.xerces2.ParserFeatures;
import com.zalbenix.xml.xerces2.TypeOnlyAttributeDecl;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.undo.CompoundEdit;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.Locator2;

/**
 * The model the editor works on: built by parsing a document with Xerces 2
 * (validating against its DTD when it has one), with batch edits and the
 * support that takes editing decisions.
 */
public class BaseEditorModel extends XmlDocument
{
  /** The resolver the document and its DTD are read through. */
  protected EntityResolver entityResolver;

  /** The helper that takes editing decisions, made on first use. */
  protected EditorSupport support;

  /** The name of the running batch edit. */
  protected String batchEditName;

  /** Whether the parse validates the document against its DTD. */
  protected boolean validating = true;

  /** The namespace of the attributes that name a document's XML Schema. */
  static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * An empty model.
   */
  public BaseEditorModel(PropertiesSource propertiesSource, ResourcesSource resourcesSource)
  {
    super(propertiesSource, resourcesSource);
  }

  /**
   * The style sheet a document is shown with: the one given, or without one an empty one, so
   * that every model the editor opens has a style sheet to draw with.
   */
  protected static CssStyleResolver styleSheetOrEmpty(CssStyleResolver cssInfo,
                                                      EntityResolver entityResolver)
  {
    return cssInfo != null ? cssInfo
      : CssStyleResolverFactory.getInstance().createResolver(entityResolver, new SourceFile());
  }

  /**
   * Reads the chosen resource through the resolver and builds the model
   * from it. When it cannot be read or parsed, the model stays empty and
   * getErrors() gives the parser's messages.
   *
   * @param progressThread not used by the parse itself
   * @param loadingListener told when the load is over, may be null
   */
  public BaseEditorModel(EntityResolver entityResolver, ChosenResource chosen,
                         CssStyleResolver cssInfo, ProgressThread progressThread,
                         LoadingListener loadingListener, PropertiesSource propertiesSource,
                         ResourcesSource resourcesSource)
  {
    super(propertiesSource, resourcesSource);
    this.entityResolver = entityResolver;
    this.inputResource = chosen;
    this.styleSheet = styleSheetOrEmpty(cssInfo, entityResolver);
    this.loadingListener = loadingListener;
    chooser.setSource(chosen);
    try {
      InputSource source = null;
      // A broker reads the request by the resource's own method (a file, a catalog entry, the
      // text of the source view), as every other request of the editor is read.
      if (entityResolver instanceof EntityBroker)
        source = ((EntityBroker)entityResolver).resolveRequestInput(chosen);
      else if (entityResolver != null)
        source = entityResolver.resolveEntity(chosen.getPublicID(), chosen.getFullSystemID());
      if (source == null)
        source = new InputSource(chosen.getFullSystemID());
      parse(source);
    }
    catch (ParseFailure failure) {
      errors = failure.getErrors();
    }
    catch (Exception e) {
      ErrorCollector collector = new ErrorCollector();
      try {
        collector.fatalError(new SAXParseException(e.toString(), null, chosen.getFullSystemID(), -1, -1));
      }
      catch (SAXException ignored) {
      }
      setErrors(collector);
    }
    if (this.loadingListener != null)
      this.loadingListener.loadingFinished(Thread.currentThread());
  }

  /**
   * Builds the model from a DOM element that a plug-in hands over (see
   * build). When it can't be built, the model stays empty and getErrors()
   * says why.
   *
   * @param parseOptions whether the model is checked against the grammar
   */
  public BaseEditorModel(org.w3c.dom.Element documentElement, ElementGrammar grammar,
                         CssStyleResolver cssInfo, ParseOptions parseOptions,
                         EntityBroker entityResolver, PropertiesSource propertiesSource,
                         ResourcesSource resourcesSource)
  {
    super(propertiesSource, resourcesSource);
    this.grammar = grammar;
    this.styleSheet = styleSheetOrEmpty(cssInfo, entityResolver);
    this.entityResolver = entityResolver;
    validating = parseOptions == null || parseOptions.isValidating();
    if (parseOptions instanceof com.zalbenix.xml.DocumentObject)
      setDocumentObject((com.zalbenix.xml.DocumentObject)parseOptions);
    try {
      build(documentElement);
      errors = new ParseMessages(new ErrorCollector(), validating);
      if (grammar != null)
        grammar.documentLoaded(this);
    }
    catch (ParseFailure failure) {
      errors = failure.getErrors();
    }
  }

  /**
   * A new document of the grammar: a doctype naming the grammar and the
   * root element the grammar names, with the children and attributes the
   * grammar requires.
   *
   * @param parseOptions whether the model is checked against the grammar
   * @throws ParseFailure when the grammar names no root element
   * @throws CancelException when making the required content is cancelled
   */
  public BaseEditorModel(ElementGrammar grammar, CssStyleResolver cssInfo, ParseOptions parseOptions,
                         EntityBroker entityResolver, ProgressThread progressThread,
                         PropertiesSource propertiesSource, ResourcesSource resourcesSource)
    throws ParseFailure, CancelException
  {
    super(propertiesSource, resourcesSource);
    this.grammar = grammar;
    this.styleSheet = styleSheetOrEmpty(cssInfo, entityResolver);
    this.entityResolver = entityResolver;
    validating = parseOptions == null || parseOptions.isValidating();
    if (parseOptions instanceof com.zalbenix.xml.DocumentObject)
      setDocumentObject((com.zalbenix.xml.DocumentObject)parseOptions);
    if (grammar == null || grammar.getName() == null)
      throw new ParseFailure("The grammar names no root element");
    doctypeName = grammar.getName();
    doctypePublicId = grammar.getPublicId();
    doctypeSystemId = grammar.getSystemId();
    xmlVersion = "1.0";
    TextElement root = createElement(null, grammar.getName(), null, new AttributeSet2());
    grammar.documentCreated(this);
    addRequiredContent(root, new IdGenerator(this));
    new ModelBuilder().attachAll();
    errors = new ParseMessages(new ErrorCollector(), validating);
  }

  /**
   * Gives a new element the attributes and (recursively) the children the
   * grammar requires; an element inside an element of its own name gets no
   * children, so that a recursive content model ends.
   */
  protected void addRequiredContent(TextElement element, com.zalbenix.text.AttributeContext context) throws CancelException
  {
    AttributeSet2 attributes = new AttributeSet2();
    grammar.createValidAttributes(element, attributes, context);
    element.setAttributeSet(attributes);
    for (Element2 node = element.getParentElement(); node != null; node = node.getParentElement())
      if (element.getName().equals(node.getElementName()))
        return;
    Vector infos = grammar.getMandatoryElements(element, styleSheet);
    for (int i = 0; i < infos.size(); i++) {
      GrammarElementInfo info = (GrammarElementInfo)infos.elementAt(i);
      addRequiredContent(createElement(element, info.getName(), info.getNamespace(), new AttributeSet2()), context);
    }
  }

  /**
   * Builds the model from a document: its nodes, doctype and XML
   * declaration. The DTD is read through the model's entity resolver.
   *
   * @throws ParseFailure when the document is not well-formed (or cannot be
   * read); it comes with all messages of the parse
   */
  protected void parse(InputSource source) throws ParseFailure
  {
    ErrorCollector collector = new ErrorCollector();
    ModelBuilder builder = new ModelBuilder();
    // the DTD the parse reads stays in the pool, to become the grammar of the model
    XMLGrammarPool pool = new XMLGrammarPoolImpl();
    SAXParser parser = new SAXParser(new SymbolTable(), pool);
    ParserFeatures features = new ParserFeatures();
    setParserFeatures(features);
    try {
      parser.setFeature("http://xml.org/sax/features/namespaces", true);
      parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
      parser.setFeature("http://xml.org/sax/features/validation", validating);
      parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
      // declarations keep the system ids as written, for writing them back
      parser.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
      parser.setProperty("http://xml.org/sax/properties/declaration-handler", builder);
      parser.setContentHandler(builder);
      parser.setDTDHandler(builder);
      parser.setErrorHandler(collector);
      if (entityResolver != null)
        parser.setEntityResolver(entityResolver);
      parser.parse(source);
    }
    catch (SAXException e) {
      if (collector.getFatalErrorCount() == 0) {
        try {
          collector.fatalError(e instanceof SAXParseException ? (SAXParseException)e
              : new SAXParseException(e.getMessage(), null, source.getSystemId(), -1, -1));
        }
        catch (SAXException ignored) {
        }
      }
      throw new ParseFailure(e.getMessage(), new ParseMessages(collector, validating));
    }
    catch (IOException e) {
      try {
        collector.fatalError(new SAXParseException(e.toString(), null, source.getSystemId(), -1, -1));
      }
      catch (SAXException ignored) {
      }
      throw new ParseFailure(e.toString(), new ParseMessages(collector, validating));
    }
    systemId = source.getSystemId();
    errors = new ParseMessages(collector, validating);
    builder.attachAll();
    if (grammar == null && doctypeName != null) {
      Grammar[] dtds = pool.retrieveInitialGrammarSet(XMLGrammarDescription.XML_DTD);
      if (dtds.length > 0) {
        GrammarDeclaration declaration = new GrammarDeclaration((DTDGrammar)dtds[0]);
        declaration.setName(doctypeName);
        declaration.setPublicId(doctypePublicId);
        declaration.setSystemId(doctypeSystemId);
        grammar = declaration;
        grammar.documentLoaded(this);
      }
    }
    if (grammar == null && getRootXMLElement() instanceof TextElement) {
      grammar = loadSchema((TextElement)getRootXMLElement(), collector);
      if (grammar != null)
        grammar.documentLoaded(this);
    }
  }

  /**
   * The XML Schema the root element names (xsi:noNamespaceSchemaLocation, or the location that
   * xsi:schemaLocation pairs with its namespace), loaded as the schema of a new document is; null
   * when it names none. One that can't be loaded is told among the parser's warnings.
   */
  protected ElementGrammar loadSchema(TextElement root, ErrorCollector collector)
  {
    String location = root.getAttributeValue(XSI_NAMESPACE, "noNamespaceSchemaLocation");
    String pairs = root.getAttributeValue(XSI_NAMESPACE, "schemaLocation");
    String[] tokens = pairs == null ? new String[0] : pairs.trim().split("\\s+");
    for (int i = 0; i + 1 < tokens.length; i += 2)
      if (tokens[i].equals(root.getNamespace()))
        location = tokens[i + 1];
    if (location == null)
      return null;
    try {
      if (systemId != null)
        location = new java.net.URL(new java.net.URL(systemId), location).toString();
      return GrammarLoader.load(entityResolver, new ChosenResource(location, "1"), root.getLocalName(),
                                getPropertiesSource() != null
                                && getPropertiesSource().getPropertyAsBoolean("morphon.xml.grammar.caching"));
    }
    catch (Exception e) {
      try {
        collector.warning(new SAXParseException("The schema " + location + " was not loaded: " + e.getMessage(),
                                                null, systemId, -1, -1));
      }
      catch (SAXException ignored) {
      }
      return null;
    }
  }

  /**
   * Sets the features of the parse that builds the model. The base sets
   * none: no fallback grammars.
   */
  protected void setParserFeatures(ParserFeatures parserFeatures)
  {
    parserFeatures.setFallbackGrammars(null);
  }

  /**
   * The grammar of the document: the one it was built with (its DTD), or,
   * when it has none, one that allows every element and attribute.
   */
  public ElementGrammar buildGrammar()
  {
    if (grammar == null) {
      grammar = new DefaultGrammar();
      grammar.documentLoaded(this);
    }
    return grammar;
  }

  /**
   * Builds the model from a DOM element (the document element a plug-in
   * hands over), with its document's doctype and the nodes around it.
   */
  protected void build(org.w3c.dom.Element documentElement) throws ParseFailure
  {
    org.w3c.dom.Document owner = documentElement.getOwnerDocument();
    if (owner != null) {
      org.w3c.dom.DocumentType doctype = owner.getDoctype();
      if (doctype != null) {
        doctypeName = doctype.getName();
        doctypePublicId = doctype.getPublicId();
        doctypeSystemId = doctype.getSystemId();
        internalSubset = doctype.getInternalSubset();
      }
      xmlVersion = owner.getXmlVersion();
      encoding = owner.getXmlEncoding();
      systemId = owner.getDocumentURI();
    }
    if (owner != null && documentElement.getParentNode() == owner) {
      // the comments and processing instructions around the document element come along
      for (org.w3c.dom.Node node = owner.getFirstChild(); node != null; node = node.getNextSibling())
        build(null, node);
    }
    else
      build(null, documentElement);
    ModelBuilder builder = new ModelBuilder();
    builder.attachAll();
  }

  //------------------------------------------------------------- support

  /** Makes the helper that takes editing decisions; none by default. */
  protected EditorSupport createSupport()
  {
    return null;
  }

  public EditorSupport getEditorSupport()
  {
    if (support == null)
      support = createSupport();
    return support;
  }

  //------------------------------------------------------------- batch edits

  /**
   * Starts collecting the following edits into one, undone and redone as a
   * whole.
   */
  public void startBatchEdit(String name)
  {
    batchEditName = name;
    batchEdit = new CompoundEdit();
  }

  /** Ends the batch edit: its edits go to the undo listeners as one. */
  public void endBatchEdit()
  {
    CompoundEdit edit = batchEdit;
    if (edit == null)
      return;
    batchEdit = null;
    edit.end();
    postEdit(edit);
  }

  /** Ends the batch edit and undoes its edits. */
  public void abortBatchEdit()
  {
    CompoundEdit edit = batchEdit;
    if (edit == null)
      return;
    batchEdit = null;
    edit.end();
    if (edit.canUndo())
      edit.undo();
  }

  //------------------------------------------------------------- building

  /**
   * Builds the nodes from the parser's events; their text goes into the
   * content when the parse is over.
   */
  class ModelBuilder extends DefaultHandler2
  {
    Stack open = new Stack();
    StringBuffer text = new StringBuffer();
    boolean inCDATA;
    boolean inDTD;
    boolean inExternalSubset;
    int parameterEntityDepth;
    StringBuffer subset = new StringBuffer();
    java.util.Hashtable externalEntities = new java.util.Hashtable();
    NamespaceMatcher pendingNamespaces;
    Locator locator;

    ContainerElement current()
    {
      return open.isEmpty() ? null : (ContainerElement)open.peek();
    }

    void flushText(boolean cdata)
    {
      if (text.length() == 0 && !cdata)
        return;
      append(current(), new TextNode(BaseEditorModel.this, text.toString(), cdata));
      text.setLength(0);
    }

    void attachAll() throws ParseFailure
    {
      StringBuffer content = new StringBuffer();
      for (int i = 0; i < topLevel.size(); i++)
        ((BaseElement)topLevel.elementAt(i)).appendContent(content);
      writeLock();
      try {
        getContent().insertString(1, content.toString());
        int offset = 1;
        for (int i = 0; i < topLevel.size(); i++)
          offset = ((BaseElement)topLevel.elementAt(i)).attach(offset);
      }
      catch (BadLocationException e) {
        throw new ParseFailure(e.toString());
      }
      finally {
        writeUnlock();
      }
      if (subset.length() > 0)
        internalSubset = subset.toString();
    }

    public void setDocumentLocator(Locator locator)
    {
      this.locator = locator;
    }

    public void startDocument()
    {
      if (locator instanceof Locator2) {
        xmlVersion = ((Locator2)locator).getXMLVersion();
        encoding = ((Locator2)locator).getEncoding();
      }
    }

    public void startPrefixMapping(String prefix, String uri)
    {
      if (pendingNamespaces == null)
        pendingNamespaces = new NamespaceMatcher();
      pendingNamespaces.addNamespace(prefix, uri);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
      flushText(false);
      if (xmlVersion == null && locator instanceof Locator2) {
        xmlVersion = ((Locator2)locator).getXMLVersion();
        encoding = ((Locator2)locator).getEncoding();
      }
      AttributeSet2 set = new AttributeSet2();
      for (int i = 0; i < attributes.getLength(); i++) {
        String name = attributes.getQName(i);
        String namespace = attributes.getURI(i);
        if (name.equals("xmlns") || name.startsWith("xmlns:"))
          namespace = XMLNS_NAMESPACE;
        boolean specified = !(attributes instanceof Attributes2) || ((Attributes2)attributes).isSpecified(i);
        // a declared attribute keeps its type (an ID is looked up by it)
        TypeOnlyAttributeDecl declaration = null;
        if (attributes instanceof Attributes2 && ((Attributes2)attributes).isDeclared(i))
          declaration = new TypeOnlyAttributeDecl(java.util.Arrays.asList(XMLAttributeDecl.names).indexOf(attributes.getType(i)));
        set.addAttribute(new AttributeImpl(declaration, name, namespace.length() == 0 ? null : namespace,
                                           attributes.getValue(i), specified));
      }
      TextElement element = createElement(current(), qName, uri.length() == 0 ? null : uri, set);
      element.setNamespaceMatcher(pendingNamespaces);
      pendingNamespaces = null;
      open.push(element);
    }

    public void endElement(String uri, String localName, String qName)
    {
      flushText(false);
      open.pop();
    }

    public void characters(char[] ch, int start, int length)
    {
      text.append(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
    {
      text.append(ch, start, length);
    }

    public void startCDATA()
    {
      flushText(false);
      inCDATA = true;
    }

    public void endCDATA()
    {
      flushText(true);
      inCDATA = false;
    }

    public void comment(char[] ch, int start, int length)
    {
      if (inDTD)
        return;
      flushText(false);
      append(current(), new CommentNode(BaseEditorModel.this, new String(ch, start, length)));
    }

    public void processingInstruction(String target, String data)
    {
      if (inDTD)
        return;
      flushText(false);
      append(current(), new XmlElement(BaseEditorModel.this, target, data));
    }

    public void startDTD(String name, String publicId, String systemId)
    {
      inDTD = true;
      doctypeName = name;
      doctypePublicId = publicId;
      doctypeSystemId = systemId;
    }

    public void endDTD()
    {
      inDTD = false;
    }

    public void startEntity(String name)
    {
      if (name.equals("[dtd]"))
        inExternalSubset = true;
      else if (name.startsWith("%"))
        parameterEntityDepth++;
      else if (!inDTD && !open.isEmpty()) {
        flushText(false);
        XmlEntity entity = new XmlEntity(BaseEditorModel.this, name, externalEntities.get(name) != null);
        append(current(), entity);
        open.push(entity);
      }
    }

    public void endEntity(String name)
    {
      if (name.equals("[dtd]"))
        inExternalSubset = false;
      else if (name.startsWith("%"))
        parameterEntityDepth--;
      else if (!inDTD && current() instanceof XmlEntity) {
        flushText(false);
        open.pop();
      }
    }

    /** True while the events come from the internal subset itself. */
    boolean inInternalSubset()
    {
      return inDTD && !inExternalSubset && parameterEntityDepth == 0;
    }

    public void elementDecl(String name, String model)
    {
      if (inInternalSubset())
        subset.append("<!ELEMENT ").append(name).append(' ').append(model).append(">\n");
    }

    public void attributeDecl(String elementName, String attributeName, String type, String mode, String value)
    {
      if (!inInternalSubset())
        return;
      subset.append("<!ATTLIST ").append(elementName).append(' ').append(attributeName).append(' ').append(type);
      if (mode != null)
        subset.append(' ').append(mode);
      if (value != null)
        subset.append(" \"").append(value).append('"');
      subset.append(">\n");
    }

    /**
     * Keeps an entity among the document's entities: one of the internal subset as local, a
     * general one declared elsewhere in the DTD as the grammar's (not written with the document).
     */
    void declareEntity(String name, String value, String publicId, String systemId, String notation)
    {
      boolean parameter = name.startsWith("%");
      if (!inInternalSubset() && (parameter || entities.getEntity(name) != null))
        return;
      EntityDeclaration entity = new EntityDeclaration(parameter ? name.substring(1) : name, parameter);
      entity.setValue(value);
      entity.setPublicId(publicId);
      entity.setSystemId(systemId);
      entity.setNotationName(notation);
      entity.setSaved(true);
      entities.addEntity(entity, inInternalSubset());
    }

    public void notationDecl(String name, String publicId, String systemId)
    {
      if (!inInternalSubset())
        return;
      notations.addNotation(new ExternalDecl(name, publicId, systemId));
      subset.append("<!NOTATION ").append(name).append(' ');
      if (publicId != null) {
        subset.append("PUBLIC \"").append(publicId).append('"');
        if (systemId != null)
          subset.append(" \"").append(systemId).append('"');
      }
      else
        subset.append("SYSTEM \"").append(systemId).append('"');
      subset.append(">\n");
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
    {
      externalEntities.put(name, name);
      declareEntity(name, null, publicId, systemId, notationName);
      if (!inInternalSubset())
        return;
      subset.append("<!ENTITY ").append(name).append(' ');
      if (publicId != null)
        subset.append("PUBLIC \"").append(publicId).append("\" \"").append(systemId).append('"');
      else
        subset.append("SYSTEM \"").append(systemId).append('"');
      subset.append(" NDATA ").append(notationName).append(">\n");
    }

    public void internalEntityDecl(String name, String value)
    {
      declareEntity(name, value, null, null, null);
      if (inInternalSubset())
        subset.append("<!ENTITY ").append(name.startsWith("%") ? "% " + name.substring(1) : name)
              .append(" \"").append(value.replace("\"", "&#34;")).append("\">\n");
    }

    public void externalEntityDecl(String name, String publicId, String systemId)
    {
      externalEntities.put(name, name);
      declareEntity(name, null, publicId, systemId, null);
      if (!inInternalSubset())
        return;
      subset.append("<!ENTITY ").append(name.startsWith("%") ? "% " + name.substring(1) : name).append(' ');
      if (publicId != null)
        subset.append("PUBLIC \"").append(publicId).append("\" \"").append(systemId).append('"');
      else
        subset.append("SYSTEM \"").append(systemId).append('"');
      subset.append(">\n");
    }
  }
}
