/*
 * Permissive grammar for documents without a DTD or schema. Its validity, insertion, removal,
 * split and conversion checks all answer yes, every element may hold PCDATA, and the namespace,
 * notation, entity-list and choice queries return empty results. What it does record is which
 * element names occur and, for each element, which attribute names occur, kept as
 * LocalXMLElementDecl entries in the static elements table. documentLoaded fills that table by
 * walking a loaded document, addElement and addAttribute extend it, and getElementInfos,
 * getAttributeNames and the attribute-declaration lookups read it back as implied CDATA attributes
 * with no enumeration.
 */
package com.zalbenix.xml;

import com.zalbenix.share.xml.XMLEntityDecl;
import com.zalbenix.text.AttributeContext;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.utils.Enumerations;
import com.zalbenix.utils.SourceFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.Attributes;
import org.xml.sax.ext.Attributes2;

/**
 * The default Grammar (DTD).
 *
 * This Grammar records all the elements used in the file, and if an
 * Element is used, its Attributes. It doesn't record any enumeration
 * values of Attributes.
 */
public class DefaultGrammar implements ElementGrammar {
  public final static boolean DEBUG = false;

  /**
   * These are only stored and returned here. SAXEventGenerator passes a grammar's name and
   * identifiers to startDTD only for XMLGRAMMAR_DTD grammars, which this class never reports, so
   * for this grammar they don't appear in generated events.
   */
  protected String name;
  protected String systemId;
  protected String publicId;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getSystemId() {
    return systemId;
  }

  public void setSystemId(String id) {
    this.systemId = id;
  }

  public void setPublicId(String id) {
    this.publicId = id;
  }

  public String getPublicId() {
    return publicId;
  }

  /**
   * One entry per recorded element name: the element's GrammarElementInfo plus a table from
   * attribute name to LocalXMLAttributeDecl. The methods of this class only add entries and
   * attributes, never remove them.
   */
  static class LocalXMLElementDecl {
    GrammarElementInfo info;
    Hashtable attributes;

    LocalXMLElementDecl(GrammarElementInfo info) {
      this.info = info;
      attributes = new Hashtable();
    }
  }

  /**
   * Declaration for an attribute known only by its name. It has no namespace or prefix, its local
   * name equals its name, and it is CDATA with an implied default and an empty default value. It
   * has no enumeration and is neither an ID nor fixed, whatever values the attribute had in the
   * document.
   */
  public class LocalXMLAttributeDecl implements
    AttributeDeclaration {

    String name;

    public LocalXMLAttributeDecl(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public String getNamespaceURI() {
      return null;
    }

    public String getPrefix() {
      return null;
    }

    public String getLocalName() {
      return name;
    }

    public int getAttributeType() {
      return XMLAttributeDecl.DECLAREDTYPE_CDATA;
    }

    public String getTypeString() {
      return XMLAttributeDecl.names[0];
    }

    public int getDefaultValueType() {
      return XMLAttributeDecl.DEFAULTTYPE_IMPLIED;
    }

    public String getDefaultValue() {
      return "";
    }

    public Enumeration getEnumeration() {
      return emptyEnumeration;
    }

    public boolean hasEnumeration() {
      return false;
    }

    public boolean isTypeID() {
      return false;
    }

    public boolean isFixed() {
      return false;
    }
  }

  /**
   * Entity declaration that starts with only a name and is filled in through the
   * EditableEntityDecl setters. Its kind is derived from which fields are set rather than stored:
   * isExternal from the identifiers and isUnparsedEntity from the notation, while isExternalDecl
   * and isParameter are fixed at false.
   */
  public class LocalXMLEntityDecl implements EditableEntityDecl {
    String name;


    public LocalXMLEntityDecl(String name) {
      this.name = name;
    }

    public String getNodeName() {
      return name;
    }

    String value;

    public String getValue() {
      return value;
    }

    // ---------------- XMLEntityDecl interface
    String systemId = null, publicId = null;

    public String getSystemId() {
      return systemId;
    }

    public void setSystemId(String id) {
      systemId = id;
    }

    public String getPublicId() {
      return publicId;
    }

    public void setPublicId(String id) {
      publicId = id;
    }

    public boolean isExternal() {
      // For example, publicId null and systemId "a.ent" gives true. SAXEventGenerator then reports
      // the declaration through externalEntityDecl, unless a notation name makes it unparsed.
      return publicId != null || systemId != null;
    }

    String notationName;

    public boolean isUnparsedEntity() {
      return notationName != null;
    }

    public boolean isExternalDecl() {
      return false;
    }

    public boolean isParameter() {
      return false;
    }

    public String getNotationName() {
      return notationName;
    }

    public void setNotationName(String notation) {
      this.notationName = notation;
    }

    public void setValue(String value) {
      this.value = value;
    }

    String encoding;

    public void setEncoding(String encoding) {
      this.encoding = encoding;
    }

    public String getEncoding() {
      return encoding;
    }

    boolean saved;

    public void setSaved(boolean saved) {
      this.saved = saved;
    }

    public boolean needsToBeSaved() {
      // saved starts false, so a newly built declaration reports that it needs saving until
      // setSaved(true) is called.
      return ! saved;
    }

    SourceFile streamUID;

    public SourceFile getStreamUID(){
      return streamUID;
    }

    public void setStreamUID(SourceFile uid){
      this.streamUID = uid;
    }

    String xmlVersion;
    public void setXMLVersion(String version) {
      this.xmlVersion = version;
    }
    public String getXMLVersion(){
      return xmlVersion;
    }
  }

  // ---------------------------------------
  // The default grammar allows every element and every attribute,
  // and everything may contain PCDATA.

  // ---------------------------------------
  // ElementGrammar interface

  public Attribute createXMLAttribute(AttributeDeclaration decl, String value) {
    // Only the declaration's name is used; its type and default value don't affect the attribute
    // built.
    return new XMLAttribute(decl.getName(), value, true);
  }

  public int getElementContentSpecType(String name){
    return 2; // no strictness on content of elements.
  }

  public int getElementContentSpecType(TextElement elem){
    return 2; // no strictness on content of elements.
  }

  public Enumeration getXMLAttributeDeclarations(TextElement elem) {
    // The lookup uses elem.getName() alone, and no namespace is consulted, so elements with the
    // same name share one set of declarations.
    return getXMLAttributeDeclarations(elem.getName());
  }

  public boolean isValid(TextElement element) {
    return true; // yep, this document is always valid.
  }

  public ValidityResult getValidity(TextElement element) {
    return new ValidityResult(); // completely valid.
  }

  public ValidationInfo getValidationInfo(TextElement element){
    return null;
  }

  public boolean isRemovalAllowed(Element2[] elements) {
    return true;
  }

  public boolean containsPCDATA(TextElement element, int level) {
    return true;
  }

  /**
   * One shared, mutable Vector is returned by getMandatoryElements and getElementInfosVector.
   * Anything a caller adds to it would show up in every later result of both methods.
   */
  static final public Vector emptyVector = new Vector();

  public Vector getMandatoryElements(TextElement element,
                                     CssStyleResolver resolver) {
    return emptyVector;
  }

  public boolean hasAttributes(TextElement element) {
    return true;
  }

  /**
   * Shared instance returned by the namespace, notation, entity, choice, top-level, empty-element
   * and inline-styling queries, and by getEnumeration of each attribute declaration.
   */
  static final public Enumerations.EmptyEnumeration emptyEnumeration =
    new com.zalbenix.utils.Enumerations.EmptyEnumeration();

  public Enumeration getNamespaces() {
    return DefaultGrammar.emptyEnumeration;
  }

  public Enumeration getNotations(){
    return DefaultGrammar.emptyEnumeration;
  }

  public boolean isExternalNotation(XMLNotation notation){
    return false;
  }

  public boolean isExternalEntityDecl(XMLEntityDecl decl){
    return false;
  }

  public Enumeration getNamespacesForAnyAttribute(TextElement elem){
    return emptyEnumeration;
  }

  public int getGrammarType() {
    return ElementGrammar.XMLGRAMMAR_OTHER;
  }

  public void createXMLAttributes(TextElement elem, Attributes set) {
    // the default grammar accepts set attributes.
    AttributeSet2 alist = elem.getAttributeSet();
    // The attribute set is created and attached on demand, so an element without one gets an empty
    // set before any attributes are added.
    if (alist == null){
      alist = new AttributeSet2();
      elem.setAttributeSet(alist);
    }

    for (int i=0; i<set.getLength(); i++) {
      // With Attributes2, only attributes written in the source are copied, not values a DTD
      // supplied as defaults. Plain Attributes can't tell the two apart, so every entry is copied.
      // For example, three attributes of which one is defaulted yield two added attributes, each
      // named by its qualified name.
      if (!(set instanceof Attributes2)
          || ((Attributes2)set).isSpecified(i)){
        alist.add(new XMLAttribute(set.getQName(i),
                                   set.getValue(i),
                                   true));
      }
    }
  }

  public void createXMLAttributes(TextElement elem, NamedNodeMap set) {
    // the default grammar accepts set attributes.
    AttributeSet2 alist = elem.getAttributeSet();
    if (alist == null){
      alist = new AttributeSet2();
      elem.setAttributeSet(alist);
    }
    for (int i=0; i<set.getLength(); i++) {
      Attr attr = (Attr)set.item(i);
      // Attr.getSpecified is false for values filled in from defaults, so only explicitly written
      // attributes are added, as in the SAX overload.
      if (attr.getSpecified()){
        XMLAttribute attribute = new XMLAttribute(attr.getName(),
                                                  attr.getValue(),
                                                  true);
        alist.add(attribute);
      }
    }
  }

  public void createNamespaceRegistry(TextElement elem,
                                      NamedNodeMap attrs) {
    // the default grammar detects no additional namespaces.
  }

  public Vector getElementInfosVector(String id){
    return emptyVector;
  }

  public Enumeration getXMLEntityDeclarations(){
    return emptyEnumeration;
  }

  public Enumeration getXMLElementChoices(TextElement parent) {
    return emptyEnumeration;
  }

  public Enumeration getXMLAttributeDeclarations(String elemName) {
    // The declarations are copied into a new Vector, so the returned enumeration is a snapshot
    // that attributes added later don't affect. An unknown element name yields an empty
    // enumeration rather than null.
    Vector attrs = new Vector();
    LocalXMLElementDecl decl = (LocalXMLElementDecl) elements.get(elemName);
    if (decl != null) {
      for (Enumeration e = decl.attributes.elements(); e.hasMoreElements(); )
        attrs.addElement( (AttributeDeclaration) e.nextElement());
    }
    return attrs.elements();
  }

  public AttributeDeclaration getXMLAttributeDeclaration(
    TextElement elem, String namespace, String localName) {
    // The namespace argument is not consulted: the declaration is found by the element's name and
    // the attribute's local name.
    LocalXMLElementDecl decl = (LocalXMLElementDecl) elements.get(elem.getName());
    if (decl != null) {
      return (AttributeDeclaration) decl.attributes.get(localName);
    }
    else
      return null;
  }

  public XMLEntityDecl getXMLEntityDecl(String name) {
    // A new declaration is built on every call and never stored, so it carries only the name, with
    // null identifiers, value and notation. Two calls with the same name give independent objects,
    // and setters on one don't affect the other.
    return new LocalXMLEntityDecl(name);
  }

  /*
    The hashtable containing all the elements of the grammar. Note that
    this variable is static, so it is shared by all instances of the
    grammar.
   */
  public static final Hashtable elements = new Hashtable();

  public boolean isTopLevelElement(TextElement element){
    return true; /* everything is allowed */
  }

  public Enumeration getTopLevelAttributes(String namespace){
    return emptyEnumeration;
  }

  public AttributeDeclaration getTopLevelAttribute(
    String namespace, String localName){
    return null;
  }

  public boolean isInsertionAllowed(TextElement parent,
                                    int BeforeOffset,
                                    GrammarElementInfo ge){
    return true;
  }


  public boolean isInsertionAllowed(TextElement parent, int index,
                                    GrammarElementInfo[] childeninfos){
    return true;
  }

  public Enumeration getEmptyElements(String namespace){
    return DefaultGrammar.emptyEnumeration;
  }

  public Enumeration getElementsForInlineStyling(String namespace) {
    return DefaultGrammar.emptyEnumeration;
  }

  /**
   * The parent, offset and text flags are ignored, and every recorded element is offered as
   * getElementInfos returns it.
   */
  public Enumeration getInsertableElementNames(TextElement parent,
                                               int BeforeOffset,
                                               boolean prevIsText,
                                               boolean next_isText,
                                               boolean useSelection) {
    return getElementInfos();
  }

  public boolean canConvert(Element2 fromParent, int fromStart, int fromLength,
                            Element2 toParent, int toStart, int toLength,
                            GrammarElementInfo target){
    return true;
  }

  public boolean canSplit(Element2 parent, int splitStart, int length){
    return true;
  }

  public Enumeration getInclosableElementInfos(TextElement parent, 
					       int start, int length, 
					       boolean prevIsText, boolean nextIsText){
    return getElementInfos();
  }

  public Enumeration getElementInfos() {
    // The order follows Hashtable enumeration, not the order in which elements were recorded.
    Vector infos = new Vector();

    for (Enumeration e = elements.elements(); e.hasMoreElements(); )
      infos.addElement(((LocalXMLElementDecl) e.nextElement()).info);
    return infos.elements();
  }

  public Enumeration getElementInfos(String namespace) {
    return getElementInfos();
  }

  public Enumeration getAttributeNames(String name){
    Vector names = new Vector();
    LocalXMLElementDecl decl = (LocalXMLElementDecl) elements.get(name);
    if (decl != null) {
      for (Enumeration e = decl.attributes.elements(); e.hasMoreElements(); )
        names.addElement(((AttributeDeclaration) e.nextElement()).getName());
    }
    return names.elements();
  }

  public GrammarElementInfo createElementInfo(TextElement elem, String namespace, String local) {
    // A non-empty namespace becomes the key; otherwise getGrammarNSKey decides, and in this class
    // it returns null. So namespace "" or null gives key null, while "urn:x" gives "urn:x".
    String nsKey = (namespace != null && namespace.length() > 0)
      ? namespace : getGrammarNSKey(elem);
    return new GrammarElementInfo(nsKey, local, null, local, namespace, -2);
  }

  public Attribute createXMLAttributeNS(TextElement parent,
                                        String namespaceURI,
                                        String prefix,
                                        String localName,
                                        boolean specified){
    return new XMLAttribute(namespaceURI, prefix, localName, true);
  }

  public void createValidAttributes(TextElement elem,
                                    AttributeSet2 attributes,
                                    AttributeContext context){
  }

  public String getGrammarNSKey(TextElement elem){
    return null; /* per default, everything becomes unnamespaced */
  }

  public String getTargetNamespaceURI(){
    return null;
  }

  public boolean getAttributeFormQualified(TextElement elem,
                                           Attribute attr){
    return false; /* attributes are per default unqualified */
  }

  public boolean getElementFormQualified(TextElement elem){
    return false;
  }

  public boolean existsElement(String name) {
    return elements.get(name) != null;
  }

  /**
   * Adding a name twice keeps the first entry and its attributes. Only the first call creates a
   * GrammarElementInfo and an empty attribute table.
   */
  public void addElement(String name) {
    if (this.elements.get(name) != null)
      return; // already added.
    else {
      elements.put(name, new LocalXMLElementDecl(
                   new GrammarElementInfo(name)));
    }
  }

  public boolean existsAttribute(String element, String attribute) {
    LocalXMLElementDecl decl = (LocalXMLElementDecl) elements.get(element);
    if (decl == null)
      return false;
    else
      return decl.attributes.get(attribute) != null;
  }

  public void addAttribute(String element, String attribute) {
    // Attributes are recorded only for elements already present, so addElement must come first.
    // For example, addAttribute("p", "id") before addElement("p") records nothing and reports no
    // error.
    if (!existsElement(element))
      return;

    LocalXMLElementDecl decl = (LocalXMLElementDecl) elements.get(element);
    if (decl.attributes.get(attribute) == null) {
      decl.attributes.put(attribute, new LocalXMLAttributeDecl(attribute));
    }
  }

  public boolean shouldBeSerialized(){
    return false;
  }

  /**
   * Walks the tree from the default root element. For each element or root node it creates the
   * entry if missing and adds a declaration for each attribute name not yet present. Because
   * elements is static, names gathered here accumulate across documents and grammar instances.
   */
  public void documentLoaded(XmlDocument doc) {
    // record every element and attribute that occurs in the document
    ElementTags.traverse(new ElementTags.Executer() {
      public void execute(Element2 node) {
        // Only element and root nodes are recorded; any other node type is left out of the table.
        if (node.getNodeType() != Element2.ELEMENT &&
            node.getNodeType() != Element2.ROOT) {
          return;
        }

        TextElement elem = (TextElement) node;
        LocalXMLElementDecl decl = (LocalXMLElementDecl) elements.get(node.getName());

        if (decl == null) {
          GrammarElementInfo einfo = new GrammarElementInfo(node.getName());
          decl = new LocalXMLElementDecl(einfo);
          elements.put(node.getName(), decl);
        }

        AttributeSet2 attrs = elem.getAttributeSet();
        for (Enumeration e = attrs.getAttributes(); e.hasMoreElements(); ) {
          Attribute attr = (Attribute) e.nextElement();
          if (decl.attributes.get(attr.getName()) == null) { // not already added
            decl.attributes.put(attr.getName(), new LocalXMLAttributeDecl(attr.getName()));
          }
        }
      }
    }, (Element2) doc.getDefaultRootElement());
  }

  public void documentCreated(XmlDocument doc) {
  }
}
