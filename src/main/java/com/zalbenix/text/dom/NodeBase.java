package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * Base of the DOM view over the text model. A node is either linked (it
 * reads and writes a node of the model, its source) or unlinked (it holds
 * its own data, as a newly created or imported node does).
 */
public abstract class NodeBase implements Node
{
  /** The DOM document this node belongs to (the document node itself for a document). */
  protected XmlDocument ownerDoc;

  /** The model node this node stands for while linked, else null. */
  protected Element2 source;

  /** True while the node reads its data from its source. */
  protected boolean linked;

  /** False once the node was released: every call then throws INVALID_STATE_ERR. */
  protected boolean valid = true;

  /** True for nodes that can't be changed (entities, notations, doctype). */
  protected boolean readOnly;

  /** The user data of setUserData, made when first needed. */
  protected Hashtable userData;

  /** The node for a document: it owns itself. */
  protected NodeBase()
  {
    if (this instanceof XmlDocument)
      ownerDoc = (XmlDocument)this;
  }

  /** An unlinked node of the document. */
  protected NodeBase(XmlDocument document)
  {
    ownerDoc = document;
  }

  /** A node linked to a node of the model. */
  protected NodeBase(XmlDocument document, Element2 source)
  {
    ownerDoc = document;
    this.source = source;
    linked = source != null;
  }

  /** Throws INVALID_STATE_ERR when the node was released. */
  protected void checkValid() throws DOMException
  {
    if (!valid)
      throw new DOMException(DOMException.INVALID_STATE_ERR, "This node is no longer valid");
  }

  /** Throws NO_MODIFICATION_ALLOWED_ERR when the node is read only. */
  protected void checkMutable() throws DOMException
  {
    if (readOnly)
      throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "This node is read only");
  }

  /** Releases the node: it can't be used afterwards. */
  protected void release()
  {
    valid = false;
    source = null;
    linked = false;
  }

  /**
   * Makes a linked node unlinked: subclasses copy their data from the
   * source first, then call this.
   *
   * @param result unused here, for subclasses
   */
  protected void materialize(boolean result)
  {
    if (linked && source != null && source.getDomNode() == this)
      source.setDomNode(null);
    source = null;
    linked = false;
  }

  /** Links the node to a node of the model. */
  public void attachTo(Element2 element) throws DOMException
  {
    source = element;
    linked = true;
    element.setDomNode(this);
  }

  /**
   * The DOM node of a node of the model: made once (the model node keeps
   * it), then the same object.
   */
  protected Node wrap(Element2 element)
  {
    if (element == null)
      return null;
    XmlDocument document = ownerDoc;
    Node node = element.getDomNode();
    if (node instanceof NodeBase && ((NodeBase)node).ownerDoc == document && ((NodeBase)node).valid)
      return node;
    switch (element.getNodeType()) {
      case Element2.ELEMENT:
      case Element2.ROOT:
        node = new ElementNode(document, element);
        break;
      case Element2.TEXT:
        node = ((com.zalbenix.text.TextNode)element).isCDATA()
          ? new CDataSectionNode(document, element) : new TextNode(document, element);
        break;
      case Element2.COMMENT:
        node = new CommentNode(document, element);
        break;
      case Element2.PROCESSING_INSTRUCTION:
        node = new ProcessingInstructionNode(document, element);
        break;
      case Element2.ENTITY:
        node = new EntityReferenceNode(document, element);
        break;
      default:
        return null;
    }
    element.setDomNode(node);
    return node;
  }

  /**
   * Writes a line describing the node, indented by two spaces a level.
   */
  public void write(int depth, Writer writer) throws IOException
  {
    for (int i = 0; i < depth; i++)
      writer.write("  ");
    writer.write(toString());
    writer.write('\n');
  }

  /** A description of the fields, for debugging. */
  protected String describe()
  {
    return "MNode {linked: " + linked + ", valid: " + valid + ", source: " + source + "}";
  }

  //------------------------------------------------------------- Node

  /** Nodes that can be copied override this. */
  public Node cloneNode(boolean deep)
  {
    checkValid();
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "This node can't be cloned");
  }

  public String getNodeValue() throws DOMException
  {
    checkValid();
    return null;
  }

  public void setNodeValue(String nodeValue) throws DOMException
  {
    checkValid();
  }

  public Node getParentNode()
  {
    checkValid();
    return null;
  }

  public NodeList getChildNodes()
  {
    checkValid();
    return EMPTY_LIST;
  }

  public Node getFirstChild()
  {
    checkValid();
    return null;
  }

  public Node getLastChild()
  {
    checkValid();
    return null;
  }

  public Node getPreviousSibling()
  {
    checkValid();
    return null;
  }

  public Node getNextSibling()
  {
    checkValid();
    return null;
  }

  public NamedNodeMap getAttributes()
  {
    checkValid();
    return null;
  }

  public Document getOwnerDocument()
  {
    checkValid();
    return this instanceof Document ? null : ownerDoc;
  }

  public Node insertBefore(Node newChild, Node refChild) throws DOMException
  {
    checkValid();
    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "This node can't have children");
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException
  {
    checkValid();
    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "This node can't have children");
  }

  public Node removeChild(Node oldChild) throws DOMException
  {
    checkValid();
    throw new DOMException(DOMException.NOT_FOUND_ERR, "This node has no children");
  }

  public Node appendChild(Node newChild) throws DOMException
  {
    checkValid();
    throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "This node can't have children");
  }

  public boolean hasChildNodes()
  {
    checkValid();
    return getFirstChild() != null;
  }

  public void normalize()
  {
    checkValid();
  }

  public boolean isSupported(String feature, String version)
  {
    checkValid();
    return ownerDoc != null && ownerDoc.getImplementation() != null
      && ownerDoc.getImplementation().hasFeature(feature, version);
  }

  public String getNamespaceURI()
  {
    checkValid();
    return null;
  }

  public String getPrefix()
  {
    checkValid();
    return null;
  }

  public void setPrefix(String prefix) throws DOMException
  {
    checkValid();
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "setPrefix is not supported");
  }

  public String getLocalName()
  {
    checkValid();
    return null;
  }

  public boolean hasAttributes()
  {
    checkValid();
    return false;
  }

  //------------------------------------------------------------- DOM level 3

  public String getBaseURI()
  {
    checkValid();
    return ownerDoc == null || ownerDoc.getEngine() == null ? null : ownerDoc.getEngine().getSystemId();
  }

  public short compareDocumentPosition(Node other) throws DOMException
  {
    checkValid();
    if (other == this)
      return 0;
    for (Node n = other.getParentNode(); n != null; n = n.getParentNode())
      if (n == this)
        return DOCUMENT_POSITION_CONTAINED_BY | DOCUMENT_POSITION_FOLLOWING;
    for (Node n = getParentNode(); n != null; n = n.getParentNode())
      if (n == other)
        return DOCUMENT_POSITION_CONTAINS | DOCUMENT_POSITION_PRECEDING;
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Only ancestors and descendants are compared");
  }

  /** The text of the node and its descendants (comments and PIs left out). */
  public String getTextContent() throws DOMException
  {
    checkValid();
    StringBuffer text = new StringBuffer();
    for (Node child = getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() != COMMENT_NODE && child.getNodeType() != PROCESSING_INSTRUCTION_NODE)
        text.append(child.getTextContent());
    return text.toString();
  }

  public void setTextContent(String textContent) throws DOMException
  {
    checkValid();
    checkMutable();
    while (getFirstChild() != null)
      removeChild(getFirstChild());
    if (textContent != null && textContent.length() > 0)
      appendChild(ownerDoc.createTextNode(textContent));
  }

  public boolean isSameNode(Node other)
  {
    return other == this;
  }

  public String lookupPrefix(String namespaceURI)
  {
    checkValid();
    Node parent = getParentNode();
    return parent == null ? null : parent.lookupPrefix(namespaceURI);
  }

  public boolean isDefaultNamespace(String namespaceURI)
  {
    checkValid();
    Node parent = getParentNode();
    return parent != null && parent.isDefaultNamespace(namespaceURI);
  }

  public String lookupNamespaceURI(String prefix)
  {
    checkValid();
    if (linked && source instanceof TextElement)
      return com.zalbenix.text.ElementTags.lookupNamespaceURI(source, prefix);
    Node parent = getParentNode();
    return parent == null ? null : parent.lookupNamespaceURI(prefix);
  }

  /** Same type, names, value, attributes and children. */
  public boolean isEqualNode(Node other)
  {
    checkValid();
    if (other == this)
      return true;
    if (other == null || other.getNodeType() != getNodeType()
        || !same(getNodeName(), other.getNodeName()) || !same(getLocalName(), other.getLocalName())
        || !same(getNamespaceURI(), other.getNamespaceURI()) || !same(getPrefix(), other.getPrefix())
        || !same(getNodeValue(), other.getNodeValue()))
      return false;
    NamedNodeMap attributes = getAttributes();
    NamedNodeMap otherAttributes = other.getAttributes();
    if ((attributes == null) != (otherAttributes == null))
      return false;
    if (attributes != null) {
      if (attributes.getLength() != otherAttributes.getLength())
        return false;
      for (int i = 0; i < attributes.getLength(); i++) {
        Node a = attributes.item(i);
        Node b = a.getLocalName() == null ? otherAttributes.getNamedItem(a.getNodeName())
          : otherAttributes.getNamedItemNS(a.getNamespaceURI(), a.getLocalName());
        if (b == null || !a.isEqualNode(b))
          return false;
      }
    }
    Node a = getFirstChild();
    Node b = other.getFirstChild();
    for (; a != null && b != null; a = a.getNextSibling(), b = b.getNextSibling())
      if (!a.isEqualNode(b))
        return false;
    return a == null && b == null;
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }

  public Object getFeature(String feature, String version)
  {
    checkValid();
    return isSupported(feature, version) ? this : null;
  }

  public Object setUserData(String key, Object data, UserDataHandler handler)
  {
    checkValid();
    if (userData == null)
      userData = new Hashtable();
    Object old = userData.get(key);
    if (data == null)
      userData.remove(key);
    else
      userData.put(key, data);
    return old;
  }

  public Object getUserData(String key)
  {
    checkValid();
    return userData == null ? null : userData.get(key);
  }

  public String toString()
  {
    return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
      + (linked ? " [morph]" : " [tmp]");
  }

  /** The empty child list of leaf nodes. */
  static final NodeList EMPTY_LIST = new NodeList() {
    public Node item(int index) { return null; }
    public int getLength() { return 0; }
  };
}
