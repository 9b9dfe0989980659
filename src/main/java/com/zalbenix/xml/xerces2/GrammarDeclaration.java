package com.zalbenix.xml.xerces2;

import com.zalbenix.share.xml.XMLEntityDecl;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.NamespaceMatcher;
import com.zalbenix.xml.ValidationInfo;
import com.zalbenix.xml.ValidityResult;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLNotation;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.dtd.XMLAttributeDecl;
import org.apache.xerces.impl.dtd.XMLContentSpec;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.impl.dtd.XMLNotationDecl;
import org.apache.xerces.impl.dtd.XMLSimpleType;
import org.apache.xerces.impl.dtd.models.ContentModelValidator;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.grammars.Grammar;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.Attributes;
import org.xml.sax.ext.Attributes2;

/**
 * A DTD as the editor sees it: the element grammar over a Xerces 2 <code>DTDGrammar</code>.
 * Tells what may go where (by running the DTD's content models over the children an edit would
 * leave), the attribute declarations and their defaults, the entities and notations, and keeps
 * the declarations of the document's internal subset as a grammar document (see
 * {@link #getGrammarDocument}).
 * <p>
 * Content spec types are those of Xerces 2: 0 ANY, 1 EMPTY, 2 MIXED, 3 CHILDREN, 4 SIMPLE;
 * -1 for an element the DTD does not declare.
 */
public class GrammarDeclaration
  extends AbstractContentModelValidator
  implements XercesGrammar
{
  /** The DTD. */
  protected DTDGrammar grammar;

  /** The declarations of the internal subset, made when first asked for. */
  protected Document grammarDocument;

  public GrammarDeclaration(DTDGrammar grammar)
  {
    this.grammar = grammar;
  }

  protected Grammar getGrammar()
  {
    return grammar;
  }

  public int getGrammarType()
  {
    return ElementGrammar.XMLGRAMMAR_DTD;
  }

  public String getTargetNamespaceURI()
  {
    return null;
  }

  /**
   * A DTD declares its elements in no namespace.
   */
  public Enumeration getNamespaces()
  {
    Vector namespaces = new Vector();
    namespaces.addElement("");
    return namespaces.elements();
  }

  //
  // Elements
  //

  /** The Xerces declaration of the named element, or null. */
  protected XMLElementDecl getElementDecl(String name)
  {
    if (name == null)
      return null;
    int index = grammar.getElementDeclIndex(name);
    if (index == -1)
      return null;
    XMLElementDecl decl = new XMLElementDecl();
    grammar.getElementDecl(index, decl);
    return decl;
  }

  public int getElementContentSpecType(String elementName)
  {
    XMLElementDecl decl = getElementDecl(elementName);
    return decl == null ? -1 : decl.type;
  }

  public int getElementContentSpecType(TextElement elem)
  {
    return getElementContentSpecType(elem.getName());
  }

  /** An element info for a declared element name. */
  protected GrammarElementInfo createElementInfo(String name, int type)
  {
    int colon = name.indexOf(':');
    return new GrammarElementInfo("", name,
                                  colon < 0 ? null : name.substring(0, colon),
                                  name.substring(colon + 1), null, type);
  }

  /** The element infos of all declared elements, in declaration order. */
  protected Vector getAllElementInfos()
  {
    Vector infos = new Vector();
    XMLElementDecl decl = new XMLElementDecl();
    for (int index = grammar.getFirstElementDeclIndex(); index != -1;
         index = grammar.getNextElementDeclIndex(index)) {
      grammar.getElementDecl(index, decl);
      // elements only named in an ATTLIST are not declared
      if (decl.type != -1)
        infos.addElement(createElementInfo(decl.name.rawname, decl.type));
    }
    return infos;
  }

  public Enumeration getElementInfos()
  {
    return getAllElementInfos().elements();
  }

  /**
   * All declared elements for no namespace (null or ""), none for any other namespace.
   */
  public Vector getElementInfosVector(String namespace)
  {
    if (namespace == null || namespace.length() == 0)
      return getAllElementInfos();
    return emptyVector;
  }

  /**
   * Any declared element may be the root of a document.
   */
  public boolean isTopLevelElement(TextElement element)
  {
    return getElementContentSpecType(element.getName()) != -1;
  }

  public boolean containsPCDATA(TextElement element, int depth)
  {
    int type = getElementContentSpecType(element);
    return type == XMLElementDecl.TYPE_MIXED || type == XMLElementDecl.TYPE_ANY
      || type == XMLElementDecl.TYPE_SIMPLE;
  }

  public Enumeration getEmptyElements(String namespace)
  {
    Vector infos = new Vector();
    for (Enumeration e = getElementInfos(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (info.getScope() == XMLElementDecl.TYPE_EMPTY)
        infos.addElement(info);
    }
    return infos.elements();
  }

  /**
   * The elements that may stand in mixed content (next to text), in declaration order.
   */
  public Enumeration getElementsForInlineStyling(String namespace)
  {
    Vector names = new Vector();
    XMLElementDecl decl = new XMLElementDecl();
    for (int index = grammar.getFirstElementDeclIndex(); index != -1;
         index = grammar.getNextElementDeclIndex(index)) {
      grammar.getElementDecl(index, decl);
      if (decl.type == XMLElementDecl.TYPE_MIXED)
        collectLeaves(grammar.getContentSpecIndex(index), names);
    }
    Vector infos = new Vector();
    for (Enumeration e = getElementInfos(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (names.contains(info.getName()))
        infos.addElement(info);
    }
    return infos.elements();
  }

  /** Adds the element names of a content spec tree to names. */
  protected void collectLeaves(int specIndex, Vector names)
  {
    if (specIndex == -1)
      return;
    XMLContentSpec spec = new XMLContentSpec();
    grammar.getContentSpec(specIndex, spec);
    switch (spec.type & 0x0f) {
      case XMLContentSpec.CONTENTSPECNODE_LEAF:
        if (spec.value != null && !names.contains(spec.value))
          names.addElement(spec.value);
        break;
      case XMLContentSpec.CONTENTSPECNODE_ZERO_OR_ONE:
      case XMLContentSpec.CONTENTSPECNODE_ZERO_OR_MORE:
      case XMLContentSpec.CONTENTSPECNODE_ONE_OR_MORE:
        collectLeaves(((int[])spec.value)[0], names);
        break;
      case XMLContentSpec.CONTENTSPECNODE_CHOICE:
      case XMLContentSpec.CONTENTSPECNODE_SEQ:
        collectLeaves(((int[])spec.value)[0], names);
        collectLeaves(((int[])spec.otherValue)[0], names);
        break;
    }
  }

  /**
   * The shortest children the content spec tree needs, added to names: every part of a
   * sequence, the shortest alternative of a choice, one of "+", nothing of "?" and "*".
   */
  protected void collectMandatory(int specIndex, Vector names)
  {
    if (specIndex == -1)
      return;
    XMLContentSpec spec = new XMLContentSpec();
    grammar.getContentSpec(specIndex, spec);
    switch (spec.type & 0x0f) {
      case XMLContentSpec.CONTENTSPECNODE_LEAF:
        if (spec.value != null)
          names.addElement(spec.value);
        break;
      case XMLContentSpec.CONTENTSPECNODE_ONE_OR_MORE:
        collectMandatory(((int[])spec.value)[0], names);
        break;
      case XMLContentSpec.CONTENTSPECNODE_SEQ:
        collectMandatory(((int[])spec.value)[0], names);
        collectMandatory(((int[])spec.otherValue)[0], names);
        break;
      case XMLContentSpec.CONTENTSPECNODE_CHOICE:
        Vector left = new Vector();
        Vector right = new Vector();
        collectMandatory(((int[])spec.value)[0], left);
        collectMandatory(((int[])spec.otherValue)[0], right);
        Vector shortest = right.size() < left.size() ? right : left;
        for (Enumeration e = shortest.elements(); e.hasMoreElements();)
          names.addElement(e.nextElement());
        break;
    }
  }

  /**
   * The children an element of this type needs at least, as element infos in content order;
   * empty when its content is already valid.
   */
  public Vector getMandatoryElements(TextElement element, CssStyleResolver resolver)
  {
    if (isValid(element))
      return emptyVector;
    int index = grammar.getElementDeclIndex(element.getName());
    if (index == -1 || grammar.getContentSpecType(index) != XMLElementDecl.TYPE_CHILDREN)
      return emptyVector;
    Vector names = new Vector();
    collectMandatory(grammar.getContentSpecIndex(index), names);
    Vector infos = new Vector();
    for (Enumeration e = names.elements(); e.hasMoreElements();) {
      String name = (String)e.nextElement();
      infos.addElement(createElementInfo(name, getElementContentSpecType(name)));
    }
    return infos;
  }

  //
  // Content model simulation
  //

  /**
   * Runs the DTD content model of elem over the given children (PCDATAQNAME stands for
   * text).
   */
  protected boolean isSimulationValid(TextElement elem, QName[] qarray, int qnarraySize)
  {
    XMLElementDecl decl = getElementDecl(elem.getName());
    if (decl == null)
      return false;
    return isContentValid(decl, qarray, qnarraySize);
  }

  /** Whether the children fit the declaration. */
  protected boolean isContentValid(XMLElementDecl decl, QName[] children, int count)
  {
    switch (decl.type) {
      case XMLElementDecl.TYPE_ANY:
        return true;
      case XMLElementDecl.TYPE_EMPTY:
        return count == 0;
      case XMLElementDecl.TYPE_SIMPLE:
        for (int i = 0; i < count; i++)
          if (children[i] != null && children[i].rawname != null)
            return false;
        return true;
    }
    // mixed content drops the text, element content allows none
    QName[] elements = new QName[count];
    int n = 0;
    for (int i = 0; i < count; i++) {
      if (children[i] == null || children[i].rawname == null) {
        if (decl.type == XMLElementDecl.TYPE_CHILDREN)
          return false;
        continue;
      }
      elements[n] = children[i];
      // an element known by its name only (Xerces takes a missing local part for text)
      if (elements[n].localpart == null) {
        String rawname = elements[n].rawname;
        elements[n] = new QName(elements[n].prefix,
                                rawname.substring(rawname.indexOf(':') + 1).intern(),
                                rawname, elements[n].uri);
      }
      n++;
    }
    ContentModelValidator validator = decl.contentModelValidator;
    if (validator == null)
      return true;
    return validator.validate(elements, 0, n) == -1;
  }

  public ValidityResult getValidity(TextElement element)
  {
    ValidityResult result = new ValidityResult();
    XMLElementDecl decl = getElementDecl(element.getName());
    if (decl == null || decl.type == -1) {
      result.status = 1;
      result.message = "Element " + element.getName() + " is not declared";
      return result;
    }
    ChildArrayInfo info = createQNameArray(element, true, -1, 0);
    if (!isContentValid(decl, info.getQnames(), info.getChildCount())) {
      result.status = 1;
      int index = grammar.getElementDeclIndex(element.getName());
      result.message = "Content of " + element.getName() + " does not match "
        + grammar.getContentSpecAsString(index);
      return result;
    }
    return result;
  }

  /** The analysis of the element's content for the fix wizard. */
  public ValidationInfo getValidationInfo(TextElement element)
  {
    return new DtdValidationInfo(this, element);
  }

  /**
   * The declared elements that may be inserted as children of parent at child index
   * <code>index</code>.
   */
  public Enumeration getInsertableElementNames(TextElement parent, int index,
                                               boolean useProxy, boolean prevIsText,
                                               boolean nextIsText)
  {
    Vector infos = new Vector();
    for (Enumeration e = getElementInfos(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (isInsertionAllowed(parent, index, info))
        infos.addElement(info);
    }
    return infos.elements();
  }

  /**
   * The declared elements that may enclose the children <code>start</code> to
   * <code>start+length-1</code> of parent: the parent takes the new element in their place and
   * the new element takes them as its content.
   */
  public Enumeration getInclosableElementInfos(TextElement parent, int start, int length,
                                               boolean useProxy, boolean cssupported)
  {
    Vector infos = new Vector();
    XMLElementDecl parentDecl = getElementDecl(parent.getName());
    if (parentDecl == null)
      return infos.elements();
    // the children of the parent and the part to enclose
    Vector all = new Vector();
    int i = 0;
    int first = -1;
    Vector enclosed = new Vector();
    for (Enumeration e = parent.children(); e.hasMoreElements(); i++) {
      QName qname = getQName((Element2)e.nextElement());
      if (i >= start && i < start + length) {
        if (qname != null)
          enclosed.addElement(qname);
        if (first == -1) {
          first = all.size();
          all.addElement(null);
        }
        continue;
      }
      if (qname != null)
        all.addElement(qname);
    }
    if (first == -1) {
      first = all.size();
      all.addElement(null);
    }
    QName[] outer = new QName[all.size()];
    all.copyInto(outer);
    QName[] inner = new QName[enclosed.size()];
    enclosed.copyInto(inner);
    for (Enumeration e = getElementInfos(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      outer[first] = getQName(info);
      if (isContentValid(parentDecl, outer, outer.length)
          && isContentValid(getElementDecl(info.getName()), inner, inner.length))
        infos.addElement(info);
    }
    return infos.elements();
  }

  /**
   * A DTD offers no choice of values for the text of an element.
   */
  public Enumeration getXMLElementChoices(TextElement element)
  {
    return emptyEnumeration;
  }

  public void documentLoaded(XmlDocument document)
  {
    Element2 root = document.getRootElement();
    if (root != null)
      root.setGrammarName(name);
  }

  //
  // Attributes
  //

  public Enumeration getXMLAttributeDeclarations(String elementName)
  {
    Vector decls = new Vector();
    int index = elementName == null ? -1 : grammar.getElementDeclIndex(elementName);
    if (index == -1)
      return decls.elements();
    XMLAttributeDecl attr = new XMLAttributeDecl();
    for (int a = grammar.getFirstAttributeDeclIndex(index); a != -1;
         a = grammar.getNextAttributeDeclIndex(a)) {
      grammar.getAttributeDecl(a, attr);
      decls.addElement(new Xerces2AttributeDecl(attr));
    }
    return decls.elements();
  }

  public Enumeration getXMLAttributeDeclarations(TextElement element)
  {
    return getXMLAttributeDeclarations(element.getName());
  }

  public Enumeration getAttributeNames(String elementName)
  {
    Vector names = new Vector();
    for (Enumeration e = getXMLAttributeDeclarations(elementName); e.hasMoreElements();)
      names.addElement(((AttributeDeclaration)e.nextElement()).getName());
    return names.elements();
  }

  public boolean hasAttributes(TextElement element)
  {
    return getXMLAttributeDeclarations(element.getName()).hasMoreElements();
  }

  /**
   * The declaration of an attribute of elem, by its name as the DTD writes it: the local name,
   * or prefix (or namespace) and local name.
   */
  public AttributeDeclaration getXMLAttributeDeclaration(TextElement elem, String namespace,
                                                         String localName)
  {
    if (localName == null)
      return null;
    for (Enumeration e = getXMLAttributeDeclarations(elem.getName()); e.hasMoreElements();) {
      Xerces2AttributeDecl decl = (Xerces2AttributeDecl)e.nextElement();
      String name = decl.getName();
      if (namespace == null || namespace.length() == 0) {
        if (name.equals(localName))
          return decl;
      }
      else if (name.equals(namespace + ":" + localName)
               || (name.endsWith(":" + localName)
                   && namespace.equals(ElementTags.lookupNamespaceURI(
                                      elem, name.substring(0, name.indexOf(':'))))))
        return decl;
    }
    return null;
  }

  /** Attributes a DTD declares stand on no element but their own. */
  public Enumeration getTopLevelAttributes(String namespace)
  {
    return emptyEnumeration;
  }

  public Enumeration getNamespacesForAnyAttribute(TextElement elem)
  {
    return emptyEnumeration;
  }

  /** A DTD names elements and attributes as they are written. */
  public boolean getAttributeFormQualified(TextElement elem, Attribute attr)
  {
    return false;
  }

  public boolean getElementFormQualified(TextElement elem)
  {
    return false;
  }

  /** The attribute for a SAX or DOM attribute, tied to its declaration when it has one. */
  protected Attribute createAttribute(TextElement elem, String qname, String value)
  {
    AttributeDeclaration decl = getXMLAttributeDeclaration(elem, null, qname);
    if (decl != null)
      return createXMLAttribute(elem, decl, value, true);
    return new XMLAttribute(qname, value, true);
  }

  /**
   * Gives elem the attributes the source specified (not those the DTD defaulted).
   */
  public void createXMLAttributes(TextElement elem, Attributes attrs)
  {
    AttributeSet2 set = elem.getAttributeSet();
    if (set == null) {
      set = new AttributeSet2();
      elem.setAttributeSet(set);
    }
    for (int i = 0; i < attrs.getLength(); i++) {
      if (attrs instanceof Attributes2 && !((Attributes2)attrs).isSpecified(i))
        continue;
      set.add(createAttribute(elem, attrs.getQName(i), attrs.getValue(i)));
    }
  }

  public void createXMLAttributes(TextElement elem, NamedNodeMap attrs)
  {
    AttributeSet2 set = elem.getAttributeSet();
    if (set == null) {
      set = new AttributeSet2();
      elem.setAttributeSet(set);
    }
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr attr = (Attr)attrs.item(i);
      if (attr.getSpecified())
        set.add(createAttribute(elem, attr.getName(), attr.getValue()));
    }
  }

  /**
   * Registers on elem the namespaces the DTD declares for it by defaulted xmlns attributes that
   * attrs does not give.
   */
  public void createNamespaceRegistry(TextElement elem, NamedNodeMap attrs)
  {
    for (Enumeration e = getXMLAttributeDeclarations(elem.getName()); e.hasMoreElements();) {
      AttributeDeclaration decl = (AttributeDeclaration)e.nextElement();
      String name = decl.getName();
      if (!name.equals("xmlns") && !name.startsWith("xmlns:"))
        continue;
      if (decl.getDefaultValue() == null
          || (attrs != null && attrs.getNamedItem(name) != null))
        continue;
      NamespaceMatcher matcher = elem.getNamespaceMatcher();
      if (matcher == null) {
        matcher = new NamespaceMatcher();
        elem.setNamespaceMatcher(matcher);
      }
      matcher.addNamespace(name.equals("xmlns") ? null : name.substring(6),
                           decl.getDefaultValue());
    }
  }

  //
  // Entities and notations
  //

  /** An entity of the DTD. */
  public static class EntityDecl
    implements XMLEntityDecl
  {
    protected org.apache.xerces.impl.dtd.XMLEntityDecl decl;

    public EntityDecl(org.apache.xerces.impl.dtd.XMLEntityDecl decl)
    {
      this.decl = decl;
    }

    public String getEncoding() { return null; }

    public String getNodeName()
    {
      return decl.isPE && decl.name.startsWith("%") ? decl.name.substring(1) : decl.name;
    }

    public String getNotationName() { return decl.notation; }

    public String getPublicId() { return decl.publicId; }

    public String getSystemId() { return decl.systemId; }

    public String getValue() { return decl.value; }

    public String getXMLVersion() { return null; }

    public boolean isExternal() { return decl.publicId != null || decl.systemId != null; }

    public boolean isExternalDecl() { return decl.inExternal; }

    public boolean isParameter() { return decl.isPE; }

    public boolean isUnparsedEntity() { return decl.notation != null; }
  }

  /** A notation of the DTD. */
  public static class Notation
    implements XMLNotation
  {
    protected String name;
    protected String publicId;
    protected String systemId;

    public Notation(String name, String publicId, String systemId)
    {
      this.name = name;
      this.publicId = publicId;
      this.systemId = systemId;
    }

    public String getNodeName() { return name; }

    public String getPublicId() { return publicId; }

    public String getSystemId() { return systemId; }

    public void setPublicId(String publicId) { this.publicId = publicId; }

    public void setSystemId(String systemId) { this.systemId = systemId; }
  }

  /**
   * The entity declarations of the DTD (general and parameter ones), in declaration order.
   */
  public Enumeration getXMLEntityDeclarations()
  {
    Vector decls = new Vector();
    for (int index = 0; ; index++) {
      org.apache.xerces.impl.dtd.XMLEntityDecl decl = new org.apache.xerces.impl.dtd.XMLEntityDecl();
      if (!getEntityDecl(index, decl))
        break;
      decls.addElement(new EntityDecl(decl));
    }
    return decls.elements();
  }

  /** Reads entity declaration <code>index</code>; false past the last one. */
  protected boolean getEntityDecl(int index, org.apache.xerces.impl.dtd.XMLEntityDecl decl)
  {
    return grammar.getEntityDecl(index, decl);
  }

  public XMLEntityDecl getXMLEntityDecl(String name)
  {
    int index = grammar.getEntityDeclIndex(name);
    if (index == -1)
      return null;
    org.apache.xerces.impl.dtd.XMLEntityDecl decl = new org.apache.xerces.impl.dtd.XMLEntityDecl();
    grammar.getEntityDecl(index, decl);
    return new EntityDecl(decl);
  }

  public boolean isExternalEntityDecl(XMLEntityDecl entityDecl)
  {
    String name = entityDecl.isParameter() ? "%" + entityDecl.getNodeName()
      : entityDecl.getNodeName();
    int index = grammar.getEntityDeclIndex(name);
    if (index == -1)
      return false;
    org.apache.xerces.impl.dtd.XMLEntityDecl decl = new org.apache.xerces.impl.dtd.XMLEntityDecl();
    grammar.getEntityDecl(index, decl);
    return decl.inExternal;
  }

  public Enumeration getNotations()
  {
    Vector notations = new Vector();
    for (int index = 0; ; index++) {
      XMLNotationDecl decl = new XMLNotationDecl();
      if (!grammar.getNotationDecl(index, decl))
        break;
      notations.addElement(new Notation(decl.name, decl.publicId, decl.systemId));
    }
    return notations.elements();
  }

  /**
   * Xerces does not record where a notation was declared: every notation of the DTD counts as
   * external.
   */
  public boolean isExternalNotation(XMLNotation notation)
  {
    return notation != null && grammar.getNotationDeclIndex(notation.getNodeName()) != -1;
  }

  //
  // Grammar document
  //

  /**
   * The declarations of the document's internal subset, as a DOM document whose "dtd" root
   * holds, in declaration order: <code>entityDecl</code> (name, parameter) each followed by an
   * <code>entity</code> element (value or public and system id, notation), <code>elementDecl</code> (name, spec:
   * the content model as the DTD writes it) and <code>attributeDecl</code> (element, name, type,
   * an <code>enumeration</code> of <code>literal</code>s for enumerated types, minOccurs="1"
   * for #REQUIRED, fixed for #FIXED, defaultValue for a default). Notations are left out, as
   * Xerces does not tell where they were declared (see {@link #isExternalNotation}). A grammar
   * read from a DTD file alone has no internal subset, so its document has an empty root.
   */
  public Document getGrammarDocument()
  {
    if (grammarDocument == null)
      grammarDocument = createGrammarDocument();
    return grammarDocument;
  }

  protected Document createGrammarDocument()
  {
    Document document = new DocumentImpl();
    Element root = document.createElement("dtd");
    document.appendChild(root);

    for (int index = 0; ; index++) {
      org.apache.xerces.impl.dtd.XMLEntityDecl decl = new org.apache.xerces.impl.dtd.XMLEntityDecl();
      if (!getEntityDecl(index, decl))
        break;
      if (decl.inExternal)
        continue;
      EntityDecl entity = new EntityDecl(decl);
      Element e = document.createElement("entityDecl");
      e.setAttribute("name", entity.getNodeName());
      e.setAttribute("parameter", decl.isPE ? "true" : "false");
      root.appendChild(e);
      Element companion = document.createElement("entity");
      if (decl.value != null)
        companion.setAttribute("value", decl.value);
      if (decl.publicId != null)
        companion.setAttribute("publicId", decl.publicId);
      if (decl.systemId != null)
        companion.setAttribute("systemId", decl.systemId);
      if (decl.notation != null)
        companion.setAttribute("notation", decl.notation);
      root.appendChild(companion);
    }

    XMLElementDecl elementDecl = new XMLElementDecl();
    XMLAttributeDecl attributeDecl = new XMLAttributeDecl();
    for (int index = grammar.getFirstElementDeclIndex(); index != -1;
         index = grammar.getNextElementDeclIndex(index)) {
      grammar.getElementDecl(index, elementDecl);
      if (elementDecl.type != -1 && !grammar.getElementDeclIsExternal(index)) {
        Element e = document.createElement("elementDecl");
        e.setAttribute("name", elementDecl.name.rawname);
        e.setAttribute("spec", getContentSpecString(index, elementDecl.type));
        root.appendChild(e);
      }
      for (int a = grammar.getFirstAttributeDeclIndex(index); a != -1;
           a = grammar.getNextAttributeDeclIndex(a)) {
        if (grammar.getAttributeDeclIsExternal(a))
          continue;
        grammar.getAttributeDecl(a, attributeDecl);
        root.appendChild(createAttributeElement(document, elementDecl.name.rawname,
                                                attributeDecl));
      }
    }
    return document;
  }

  /** The content model of element declaration <code>index</code> as the DTD writes it. */
  protected String getContentSpecString(int index, int type)
  {
    switch (type) {
      case XMLElementDecl.TYPE_ANY:
        return "ANY";
      case XMLElementDecl.TYPE_EMPTY:
        return "EMPTY";
      case XMLElementDecl.TYPE_MIXED:
        // Xerces writes mixed content without its #PCDATA
        Vector names = new Vector();
        collectLeaves(grammar.getContentSpecIndex(index), names);
        StringBuffer buf = new StringBuffer("(#PCDATA");
        for (Enumeration e = names.elements(); e.hasMoreElements();)
          buf.append('|').append(e.nextElement());
        return buf.append(names.isEmpty() ? ")" : ")*").toString();
    }
    String spec = grammar.getContentSpecAsString(index);
    return spec != null ? spec : "EMPTY";
  }

  /** The attributeDecl element of an attribute declaration. */
  protected Element createAttributeElement(Document document, String elementName,
                                           XMLAttributeDecl decl)
  {
    Element e = document.createElement("attributeDecl");
    e.setAttribute("element", elementName);
    e.setAttribute("name", decl.name.rawname);
    XMLSimpleType type = decl.simpleType;
    String typeName;
    switch (type.type) {
      case XMLSimpleType.TYPE_ENTITY:
        typeName = type.list ? "ENTITIES" : "ENTITY";
        break;
      case XMLSimpleType.TYPE_ENUMERATION:
        typeName = "ENUMERATION";
        break;
      case XMLSimpleType.TYPE_ID:
        typeName = "ID";
        break;
      case XMLSimpleType.TYPE_IDREF:
        typeName = type.list ? "IDREFS" : "IDREF";
        break;
      case XMLSimpleType.TYPE_NMTOKEN:
        typeName = type.list ? "NMTOKENS" : "NMTOKEN";
        break;
      case XMLSimpleType.TYPE_NOTATION:
        typeName = "NOTATION (" + join(type.enumeration) + ")";
        break;
      default:
        typeName = "CDATA";
    }
    e.setAttribute("type", typeName);
    if (type.type == XMLSimpleType.TYPE_ENUMERATION && type.enumeration != null) {
      Element enumeration = document.createElement("enumeration");
      for (int i = 0; i < type.enumeration.length; i++) {
        Element literal = document.createElement("literal");
        literal.appendChild(document.createTextNode(type.enumeration[i]));
        enumeration.appendChild(literal);
      }
      e.appendChild(enumeration);
    }
    switch (type.defaultType) {
      case XMLSimpleType.DEFAULT_TYPE_REQUIRED:
        e.setAttribute("minOccurs", "1");
        break;
      case XMLSimpleType.DEFAULT_TYPE_FIXED:
        e.setAttribute("fixed", type.nonNormalizedDefaultValue != null
                       ? type.nonNormalizedDefaultValue : type.defaultValue);
        break;
      case XMLSimpleType.DEFAULT_TYPE_IMPLIED:
        break;
      default:
        if (type.defaultValue != null)
          e.setAttribute("defaultValue", type.nonNormalizedDefaultValue != null
                         ? type.nonNormalizedDefaultValue : type.defaultValue);
    }
    return e;
  }

  /** The values joined with '|'. */
  protected static String join(String[] values)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; values != null && i < values.length; i++) {
      if (i > 0)
        buf.append('|');
      buf.append(values[i]);
    }
    return buf.toString();
  }
}
