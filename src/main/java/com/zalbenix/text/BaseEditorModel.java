package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.xml.AttributeImpl;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.ErrorCollector;
import com.zalbenix.xml.NamespaceMatcher;
import com.zalbenix.xml.XMLAttributeDecl;
import com.zalbenix.xml.xerces2.TypeOnlyAttributeDecl;

import java.io.IOException;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.undo.CompoundEdit;

import org.apache.xerces.parsers.SAXParser;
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
  /** Namespace of the xmlns attributes. */
  static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";

  /** The resolver the document and its DTD are read through. */
  protected EntityResolver entityResolver;

  /** The helper that takes editing decisions, made on first use. */
  protected EditorSupport support;

  /** The name of the running batch edit. */
  protected String batchEditName;

  /**
   * An empty model.
   */
  public BaseEditorModel(PropertiesSource propertiesSource, ResourcesSource resourcesSource)
  {
    super(propertiesSource, resourcesSource);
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
    this.styleSheet = cssInfo;
    try {
      InputSource source = null;
      if (entityResolver != null)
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
      errors = collector;
    }
    if (loadingListener != null)
      loadingListener.loadingFinished(Thread.currentThread());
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
    SAXParser parser = new SAXParser();
    try {
      parser.setFeature("http://xml.org/sax/features/namespaces", true);
      parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
      // declarations keep the system ids as written, for writing them back
      parser.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
      parser.setProperty("http://xml.org/sax/properties/declaration-handler", builder);
      parser.setContentHandler(builder);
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
      throw new ParseFailure(e.getMessage(), collector);
    }
    catch (IOException e) {
      try {
        collector.fatalError(new SAXParseException(e.toString(), null, source.getSystemId(), -1, -1));
      }
      catch (SAXException ignored) {
      }
      throw new ParseFailure(e.toString(), collector);
    }
    systemId = source.getSystemId();
    errors = collector;
    builder.attachAll();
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

  /** Adds the model node of a DOM node (and of its subtree) to the parent. */
  protected void build(ContainerElement parent, org.w3c.dom.Node node)
  {
    switch (node.getNodeType()) {
      case org.w3c.dom.Node.ELEMENT_NODE: {
        AttributeSet2 set = new AttributeSet2();
        NamespaceMatcher matcher = null;
        org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
          org.w3c.dom.Attr attribute = (org.w3c.dom.Attr)attributes.item(i);
          String name = attribute.getName();
          String namespace = attribute.getNamespaceURI();
          if (name.equals("xmlns") || name.startsWith("xmlns:")) {
            namespace = XMLNS_NAMESPACE;
            if (matcher == null)
              matcher = new NamespaceMatcher();
            matcher.addNamespace(name.equals("xmlns") ? "" : name.substring(6), attribute.getValue());
          }
          set.addAttribute(new AttributeImpl(null, name, namespace, attribute.getValue(), attribute.getSpecified()));
        }
        TextElement element = createElement(parent, node.getNodeName(), node.getNamespaceURI(), set);
        element.setNamespaceMatcher(matcher);
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
          build(element, child);
        break;
      }
      case org.w3c.dom.Node.TEXT_NODE:
        append(parent, new TextNode(this, node.getNodeValue(), false));
        break;
      case org.w3c.dom.Node.CDATA_SECTION_NODE:
        append(parent, new TextNode(this, node.getNodeValue(), true));
        break;
      case org.w3c.dom.Node.COMMENT_NODE:
        append(parent, new CommentNode(this, node.getNodeValue()));
        break;
      case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
        append(parent, new XmlElement(this, node.getNodeName(), node.getNodeValue()));
        break;
      case org.w3c.dom.Node.ENTITY_REFERENCE_NODE: {
        XmlEntity entity = new XmlEntity(this, node.getNodeName(), isExternalEntity(node));
        append(parent, entity);
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
          build(entity, child);
        break;
      }
    }
  }

  /** True when the DOM declares the referenced entity with a system id. */
  protected static boolean isExternalEntity(org.w3c.dom.Node reference)
  {
    org.w3c.dom.Document owner = reference.getOwnerDocument();
    if (owner == null || owner.getDoctype() == null)
      return false;
    org.w3c.dom.Entity entity = (org.w3c.dom.Entity)owner.getDoctype().getEntities().getNamedItem(reference.getNodeName());
    return entity != null && entity.getSystemId() != null;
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

    public void internalEntityDecl(String name, String value)
    {
      if (inInternalSubset())
        subset.append("<!ENTITY ").append(name.startsWith("%") ? "% " + name.substring(1) : name)
              .append(" \"").append(value).append("\">\n");
    }

    public void externalEntityDecl(String name, String publicId, String systemId)
    {
      externalEntities.put(name, name);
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
