package com.zalbenix.text;

import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.NamespaceMatcher;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * An XML element of the model: its names, namespace declarations and XML
 * attributes, and its children. The element at the top level of the
 * document is the root element (type 3).
 */
public class TextElement extends ContainerElement
{
  /** Type code of an attribute declared as an ID. */
  static final int ID_ATTRIBUTE_TYPE = 3;

  protected String name;
  protected String localName;
  protected String prefix;
  protected String namespace;
  protected String grammarName;
  protected int elementType = -2;
  protected AttributeSet2 attributeSet = new AttributeSet2();
  protected NamespaceMatcher namespaceMatcher;

  /**
   * @param document the model
   * @param name the qualified name, e.g. "x:para"
   */
  public TextElement(XmlDocument document, String name)
  {
    super(document);
    setName(name);
  }

  protected void setName(String name)
  {
    this.name = name;
    int colon = name.indexOf(':');
    prefix = colon < 0 ? null : name.substring(0, colon);
    localName = name.substring(colon + 1);
  }

  public int getNodeType()
  {
    return parent == null ? ROOT : ELEMENT;
  }

  //------------------------------------------------------------- names

  public String getName()
  {
    return name;
  }

  public String getLocalName()
  {
    return localName;
  }

  public String getPrefix()
  {
    return prefix;
  }

  public String getNamespace()
  {
    return namespace;
  }

  public void setLocalName(String localName)
  {
    setName(prefix == null ? localName : prefix + ":" + localName);
  }

  public void setNamespace(String namespace)
  {
    this.namespace = namespace;
  }

  public void setGrammarName(String grammarName)
  {
    this.grammarName = grammarName;
  }

  public String getGrammarName()
  {
    return grammarName;
  }

  /** The grammar scope of the element. */
  public int getElementType()
  {
    return elementType;
  }

  public void setElementType(int elementType)
  {
    this.elementType = elementType;
  }

  public NamespaceMatcher getNamespaceMatcher()
  {
    return namespaceMatcher;
  }

  public void setNamespaceMatcher(NamespaceMatcher namespaceMatcher)
  {
    this.namespaceMatcher = namespaceMatcher;
  }

  /** The default namespace in scope on the element, or null. */
  public String getDefaultNamespace()
  {
    return ElementTags.lookupNamespaceURI(this, "");
  }

  /** The children, in document order. */
  public Enumeration elements()
  {
    return childNodes.elements();
  }

  /** The first text node among the children, or null. */
  /** The child elements: the tags inside the element. */
  public Vector getTags()
  {
    Vector tags = new Vector();
    for (int i = 0; i < childNodes.size(); i++)
      if (childNodes.elementAt(i) instanceof TextElement)
        tags.addElement(childNodes.elementAt(i));
    return tags;
  }

  public TextNode getTextNode()
  {
    for (int i = 0; i < childNodes.size(); i++)
      if (childNodes.elementAt(i) instanceof TextNode)
        return (TextNode)childNodes.elementAt(i);
    return null;
  }

  //------------------------------------------------------------- XML attributes

  public AttributeSet2 getAttributeSet()
  {
    return attributeSet;
  }

  public void setAttributeSet(AttributeSet2 attributeSet)
  {
    this.attributeSet = attributeSet;
  }

  public int getAttributeCount()
  {
    int count = 0;
    for (Enumeration e = attributeSet.getAttributes(); e.hasMoreElements(); e.nextElement())
      count++;
    return count;
  }

  /** The attribute of the qualified name, or null. */
  public Attribute getAttributeNode(String name)
  {
    for (Enumeration e = attributeSet.getAttributes(); e.hasMoreElements();) {
      Attribute attribute = (Attribute)e.nextElement();
      if (name.equals(attribute.getName()))
        return attribute;
    }
    return null;
  }

  public Attribute getAttributeNode(String namespaceURI, String localName)
  {
    return attributeSet.getAttribute(namespaceURI, localName);
  }

  public Attribute findAttribute(String namespaceURI, String localName)
  {
    return getAttributeNode(namespaceURI, localName);
  }

  /** The value of the attribute of the qualified name, or null. */
  public String getAttribute(String name)
  {
    Attribute attribute = getAttributeNode(name);
    return attribute == null ? null : attribute.getValue();
  }

  public String getAttributeNS(String namespaceURI, String localName)
  {
    return getAttributeValue(namespaceURI, localName);
  }

  public String getAttributeValue(String namespaceURI, String localName)
  {
    Attribute attribute = getAttributeNode(namespaceURI, localName);
    return attribute == null ? null : attribute.getValue();
  }

  /** The value of the attribute declared as an ID (or, without declarations, of "id"), or null. */
  public String getId()
  {
    for (Enumeration e = attributeSet.getAttributes(); e.hasMoreElements();) {
      Attribute attribute = (Attribute)e.nextElement();
      if (attribute.getDeclaration() != null) {
        if (attribute.getDeclaration().getAttributeType() == ID_ATTRIBUTE_TYPE)
          return attribute.getValue();
      }
      else if ("id".equals(attribute.getName()))
        return attribute.getValue();
    }
    return null;
  }

  /**
   * The Swing view of the element's attributes: the XML attributes by
   * qualified name, the element name, and the CSS style as resolve parent.
   */
  public Attributes getAttributes()
  {
    return new Attributes();
  }

  /**
   * The XML attributes of a TextElement as a Swing attribute set.
   */
  public class Attributes implements AttributeSet
  {
    /** The XML attributes (com.zalbenix.xml.Attribute). */
    public Enumeration elements()
    {
      return attributeSet.getAttributes();
    }

    /** The XML attributes (com.zalbenix.xml.Attribute). */
    public Enumeration getAttributeList()
    {
      return attributeSet.getAttributes();
    }

    /** The qualified names of the XML attributes. */
    public Enumeration getNames()
    {
      Vector names = new Vector();
      for (Enumeration e = attributeSet.getAttributes(); e.hasMoreElements();)
        names.addElement(((Attribute)e.nextElement()).getName());
      return names.elements();
    }

    public int getAttributeCount()
    {
      return TextElement.this.getAttributeCount();
    }

    public boolean isDefined(Object attrName)
    {
      return attrName instanceof String && getAttributeNode((String)attrName) != null;
    }

    public boolean isEqual(AttributeSet attr)
    {
      return attr.getAttributeCount() == getAttributeCount() && containsAttributes(attr);
    }

    public AttributeSet copyAttributes()
    {
      return this;
    }

    public Object getAttribute(Object key)
    {
      if (key instanceof String && getAttributeNode((String)key) != null)
        return TextElement.this.getAttribute((String)key);
      if (key == StyleConstants.NameAttribute)
        return name;
      return getResolveParent().getAttribute(key);
    }

    public Enumeration getAttributeNames()
    {
      return getNames();
    }

    public boolean containsAttribute(Object attrName, Object value)
    {
      return value != null && value.equals(getAttribute(attrName));
    }

    public boolean containsAttributes(AttributeSet attributes)
    {
      for (Enumeration e = attributes.getAttributeNames(); e.hasMoreElements();) {
        Object key = e.nextElement();
        if (!containsAttribute(key, attributes.getAttribute(key)))
          return false;
      }
      return true;
    }

    public AttributeSet getResolveParent()
    {
      return TextElement.this.getAttributes(1);
    }
  }
}
