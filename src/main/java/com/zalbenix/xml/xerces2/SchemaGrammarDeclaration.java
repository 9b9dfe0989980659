/*
 * Gives the editor its view of an XML Schema held as a Xerces SchemaGrammar, answering element,
 * attribute, entity and notation queries from the schema, the schemas it imports and, for other
 * namespaces, the initial schema set of the grammar pool. A model element is matched to its
 * declaration by resolving its parent's declaration first, then running the parent's content model
 * over the element siblings up to it. The same content model simulation, with startContentModel,
 * oneTransition and endContentModel on a shared CMBuilder and SubstitutionGroupHandler, decides
 * content validity, insertion candidates and enclosing wrappers. Namespaces pass between the
 * model's "" and Xerces' null through the two toXerces and toModel helpers.
 */
package com.zalbenix.xml.xerces2;

import com.zalbenix.share.xml.XMLEntityDecl;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.ValidationInfo;
import com.zalbenix.xml.ValidityResult;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLNotation;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.impl.dtd.XMLSimpleType;
import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.ValidatedInfo;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.SubstitutionGroupHandler;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSElementDeclHelper;
import org.apache.xerces.impl.xs.XSWildcardDecl;
import org.apache.xerces.impl.xs.models.CMBuilder;
import org.apache.xerces.impl.xs.models.CMNodeFactory;
import org.apache.xerces.impl.xs.models.XSCMValidator;
import org.apache.xerces.util.EntityResolverWrapper;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSNotationDeclaration;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.Attributes;
import org.xml.sax.ext.Attributes2;

/**
 * An XML Schema as the editor sees it: the element grammar over a Xerces 2
 * <code>SchemaGrammar</code>, the schemas it imports, and those of its grammar pool for other
 * namespaces. An element of the document is matched to its declaration through the content
 * models of its ancestors, so local declarations count.
 * <p>
 * Content spec types: 0 any content (anyType), 1 empty, 3 element content, 4 simple content, 5
 * mixed content; -1 for an element the schema does not declare.
 */
public class SchemaGrammarDeclaration
  extends AbstractContentModelValidator
  implements XercesGrammar, XSElementDeclHelper
{
  /** Content spec type of simple content (as for a DTD). */
  public static final int CONTENTSPECTYPE_SIMPLE = 4;

  /** Content spec type of mixed content with a content model. */
  public static final int CONTENTSPECTYPE_MIXED_MODEL = 5;

  /**
   * Consulted by getSchema only after this schema and its imports fail to match; may be null, in
   * which case the pool is skipped.
   */
  protected XMLGrammarPool pool;
  protected SchemaGrammar grammar;
  protected EntityResolverWrapper resolver;
  /**
   * Handed to the validation context that getValidity uses for simple content.
   */
  protected SymbolTable symbolTable;

  /**
   * One builder serves every getContentModel call in the class.
   */
  protected CMBuilder cmBuilder = new CMBuilder(new CMNodeFactory());
  /**
   * Built with this object as its XSElementDeclHelper, so substitution group lookups during
   * content model transitions come back through getGlobalElementDecl(QName) below.
   */
  protected SubstitutionGroupHandler substitutionGroupHandler = new SubstitutionGroupHandler(this);
  /**
   * A single context is reused for every validation; getValidity points it at the element being
   * checked before each call.
   */
  protected ValidationContextImpl validationContext;

  public SchemaGrammarDeclaration(XMLGrammarPool pool, SchemaGrammar grammar,
                                  EntityResolverWrapper resolver, SymbolTable symbolTable)
  {
    this.pool = pool;
    this.grammar = grammar;
    this.resolver = resolver;
    this.symbolTable = symbolTable;
    this.validationContext = new ValidationContextImpl(symbolTable);
  }

  protected Grammar getGrammar()
  {
    return grammar;
  }

  public int getGrammarType()
  {
    return ElementGrammar.XMLGRAMMAR_SCHEMA;
  }

  public String getTargetNamespaceURI()
  {
    return grammar.getTargetNamespace();
  }

  /** "" for no namespace, as the model writes it; null for Xerces. */
  protected static String toXerces(String namespace)
  {
    // Interned so that the namespace matches Xerces' own interned strings; for example "" becomes
    // null and "urn:a" becomes the interned "urn:a".
    return namespace == null || namespace.length() == 0 ? null : namespace.intern();
  }

  protected static String toModel(String namespace)
  {
    // The inverse of toXerces(String): a Xerces null comes back as "", so a round trip of "" gives
    // "" again.
    return namespace == null ? "" : namespace;
  }

  //
  // Schemas and global declarations
  //

  /** This schema and those it imports (directly or not). */
  protected Vector getSchemas()
  {
    Vector schemas = new Vector();
    // The result lists this schema first, then its imports depth first.
    addSchema(grammar, schemas);
    return schemas;
  }

  protected void addSchema(SchemaGrammar schema, Vector schemas)
  {
    // Stops the walk when schemas import one another, which would otherwise recurse without end,
    // and keeps each schema once.
    if (schemas.contains(schema))
      return;
    schemas.addElement(schema);
    Vector imported = schema.getImportedGrammars();
    // Each import is followed into its own imports before the next sibling import is visited.
    for (int i = 0; imported != null && i < imported.size(); i++)
      addSchema((SchemaGrammar)imported.elementAt(i), schemas);
  }

  /**
   * The schema for a namespace (null for none): this one or one it imports, else one the
   * grammar pool holds; or null.
   */
  protected SchemaGrammar getSchema(String namespace)
  {
    namespace = toXerces(namespace);
    // This schema and its imports are searched before the pool, so they win when both hold a
    // schema for the same namespace.
    for (Enumeration e = getSchemas().elements(); e.hasMoreElements();) {
      SchemaGrammar schema = (SchemaGrammar)e.nextElement();
      String target = schema.getTargetNamespace();
      // Null-safe comparison: a schema without a target namespace matches only the no-namespace
      // case.
      if (target == null ? namespace == null : target.equals(namespace))
        return schema;
    }
    if (pool != null) {
      // Only the pool's initial set of XML Schema grammars is searched.
      Grammar[] pooled = pool.retrieveInitialGrammarSet(XMLGrammarDescription.XML_SCHEMA);
      for (int i = 0; pooled != null && i < pooled.length; i++) {
        // Grammars of another kind are skipped so the cast below holds.
        if (!(pooled[i] instanceof SchemaGrammar))
          continue;
        String target = ((SchemaGrammar)pooled[i]).getTargetNamespace();
        if (target == null ? namespace == null : target.equals(namespace))
          return (SchemaGrammar)pooled[i];
      }
    }
    return null;
  }

  /** The global element declaration of a namespace and local name, or null. */
  protected XSElementDecl getGlobalElementDecl(String namespace, String localName)
  {
    SchemaGrammar schema = getSchema(namespace);
    // Only global declarations are found here; local ones are reached through getElementDecl.
    return schema == null || localName == null ? null : schema.getGlobalElementDecl(localName);
  }

  /**
   * The XSElementDeclHelper method the substitution group handler relies on; the QName's uri is
   * expected in Xerces form.
   */
  public XSElementDecl getGlobalElementDecl(QName element)
  {
    return getGlobalElementDecl(element.uri, element.localpart);
  }

  public Enumeration getNamespaces()
  {
    Vector namespaces = new Vector();
    for (Enumeration e = getSchemas().elements(); e.hasMoreElements();) {
      // Several schemas may share a target namespace, so each namespace is added once, in the
      // model's form.
      String namespace = toModel(((SchemaGrammar)e.nextElement()).getTargetNamespace());
      if (!namespaces.contains(namespace))
        namespaces.addElement(namespace);
    }
    return namespaces.elements();
  }

  /** The content spec type of a declaration. */
  protected int getContentSpecType(XSElementDeclaration decl)
  {
    // -1 marks an element the schema does not declare.
    if (decl == null)
      return -1;
    XSTypeDefinition type = decl.getTypeDefinition();
    if (type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE)
      return CONTENTSPECTYPE_SIMPLE;
    XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;
    // anyType is recognised by name and the XML Schema namespace and allows any content.
    if ("anyType".equals(complex.getName())
        && "http://www.w3.org/2001/XMLSchema".equals(complex.getNamespace()))
      return 0;
    // Element-only content has no case here and falls through to the model group type.
    switch (complex.getContentType()) {
      case XSComplexTypeDefinition.CONTENTTYPE_EMPTY:
        return ELEMENTCONTENTSPECTYPE_EMPTY;
      case XSComplexTypeDefinition.CONTENTTYPE_SIMPLE:
        return CONTENTSPECTYPE_SIMPLE;
      case XSComplexTypeDefinition.CONTENTTYPE_MIXED:
        return CONTENTSPECTYPE_MIXED_MODEL;
    }
    return ELEMENTCONTENTSPECTYPE_MODEL_GROUP;
  }

  /** An element info for a declaration. */
  protected GrammarElementInfo createElementInfo(XSElementDeclaration decl)
  {
    String namespace = decl.getNamespace();
    // getEmptyElements and getElementsForInlineStyling compare getScope of these infos with
    // content spec types.
    return new GrammarElementInfo(toModel(namespace), decl.getName(), null, decl.getName(),
                                  namespace, getContentSpecType(decl));
  }

  /** Element infos of the global elements of a schema. */
  protected Vector getGlobalElementInfos(SchemaGrammar schema)
  {
    Vector infos = new Vector();
    // A null schema gives an empty vector, so callers can pass a getSchema result unchecked.
    if (schema == null)
      return infos;
    // Only global element declarations are listed; local declarations never appear.
    XSNamedMap elements = schema.getComponents(XSConstants.ELEMENT_DECLARATION);
    for (int i = 0; i < elements.getLength(); i++)
      infos.addElement(createElementInfo((XSElementDeclaration)elements.item(i)));
    return infos;
  }

  /**
   * The global elements of a namespace; for null, those of this schema's target namespace.
   */
  public Vector getElementInfosVector(String namespace)
  {
    // null means this schema's own target namespace, unlike "", which getSchema maps to the schema
    // with no target namespace.
    if (namespace == null)
      return getGlobalElementInfos(grammar);
    return getGlobalElementInfos(getSchema(namespace));
  }

  public Enumeration getElementInfos()
  {
    Vector infos = new Vector();
    // Global elements of every schema in getSchemas order; pool schemas are not included.
    for (Enumeration e = getSchemas().elements(); e.hasMoreElements();) {
      Vector schemaInfos = getGlobalElementInfos((SchemaGrammar)e.nextElement());
      for (int i = 0; i < schemaInfos.size(); i++)
        infos.addElement(schemaInfos.elementAt(i));
    }
    return infos.elements();
  }

  /** The content spec type of a global element of this schema's target namespace. */
  public int getElementContentSpecType(String elementName)
  {
    // Looks up a global element only, in this schema's target namespace.
    return getContentSpecType(getGlobalElementDecl(grammar.getTargetNamespace(), elementName));
  }

  public int getElementContentSpecType(TextElement elem)
  {
    // Uses the declaration matched through the ancestors, so local declarations count here.
    return getContentSpecType(getElementDecl(elem));
  }

  //
  // Matching the model's elements to their declarations
  //

  /**
   * A child name in Xerces' terms: no namespace as null, and the local part taken from the
   * qualified name when only that is known.
   */
  protected static QName toXerces(QName name)
  {
    String localpart = name.localpart;
    // With no local part, the text after the first colon is taken, for example "x:item" gives
    // "item"; without a colon indexOf gives -1 and the whole raw name is kept.
    if (localpart == null)
      localpart = name.rawname.substring(name.rawname.indexOf(':') + 1).intern();
    // A new QName is built, so the caller's name keeps its own form.
    return new QName(name.prefix, localpart, name.rawname, toXerces(name.uri));
  }

  /** The QName of a model element, in Xerces' terms. */
  protected QName toQName(Element2 node)
  {
    QName qname = getQName(node);
    // The PCDATAQNAME marker for text is left untouched; other names get their namespace converted
    // in place.
    if (qname != null && qname != PCDATAQNAME)
      qname.uri = toXerces(qname.uri);
    return qname;
  }

  /**
   * The declaration of a model element: global for the root (or below an element the schema
   * does not know), else the one its parent's content model matches it to.
   */
  protected XSElementDecl getElementDecl(TextElement elem)
  {
    // Recurses up to the root, so each call re-resolves every ancestor and re-runs each ancestor's
    // content model.
    Element2 parent = elem.getParentNode();
    String namespace = toXerces(elem.getNamespace());
    // An element without an element parent is the root and can only match a global declaration.
    if (!(parent instanceof TextElement))
      return getGlobalElementDecl(namespace, elem.getLocalName());
    XSElementDecl parentDecl = getElementDecl((TextElement)parent);
    // A parent the schema does not know, or whose type is simple, gives no content model to match
    // against, so the global declaration is used.
    if (parentDecl == null || !(parentDecl.fType instanceof XSComplexTypeDecl))
      return getGlobalElementDecl(namespace, elem.getLocalName());
    XSCMValidator cm = ((XSComplexTypeDecl)parentDecl.fType).getContentModel(cmBuilder);
    // A complex type without a content model declares no child elements.
    if (cm == null)
      return null;
    // state[0] turns negative after a transition the content model rejects.
    int[] state = cm.startContentModel();
    for (Enumeration e = parent.children(); e.hasMoreElements();) {
      Element2 child = (Element2)e.nextElement();
      // Text and other non-element children take no part in the content model.
      if (child.getNodeType() != Element2.ELEMENT)
        continue;
      Object matched = cm.oneTransition(toQName(child), state, substitutionGroupHandler);
      // If the model rejects elem itself, its global declaration is the fallback; if it rejected
      // an earlier sibling, later siblings cannot be matched and the answer is null.
      if (state[0] < 0)
        return child == elem ? getGlobalElementDecl(namespace, elem.getLocalName()) : null;
      if (child == elem) {
        // A match on a wildcard is not an XSElementDecl, so the global declaration of the name is
        // looked up instead.
        if (matched instanceof XSElementDecl)
          return (XSElementDecl)matched;
        return getGlobalElementDecl(namespace, elem.getLocalName());
      }
    }
    // Reached when elem is not among its parent's children.
    return null;
  }

  //
  // Content model simulation
  //

  protected boolean isSimulationValid(TextElement elem, QName[] qarray, int qnarraySize)
  {
    // The candidate children come from the base class as a QName array; only the first qnarraySize
    // entries count.
    return isContentValid(getElementDecl(elem), qarray, qnarraySize);
  }

  /** Whether the children (PCDATAQNAME for text) fit the declaration's type. */
  protected boolean isContentValid(XSElementDecl decl, QName[] children, int count)
  {
    // Entries that are null or have a null raw name stand for text; all other entries are
    // elements.
    int type = getContentSpecType(decl);
    switch (type) {
      case -1:
        // An undeclared element has no valid content.
        return false;
      case 0:
        return true;
      case ELEMENTCONTENTSPECTYPE_EMPTY:
        // Empty content allows neither text nor elements, so any entry fails.
        return count == 0;
      case CONTENTSPECTYPE_SIMPLE:
        // Simple content allows text entries only; the first element entry fails it.
        for (int i = 0; i < count; i++)
          if (children[i] != null && children[i].rawname != null)
            return false;
        return true;
    }
    // Only element content and mixed content reach here, both from complex types, so the cast
    // holds.
    XSCMValidator cm = ((XSComplexTypeDecl)decl.fType).getContentModel(cmBuilder);
    int[] state = cm == null ? null : cm.startContentModel();
    for (int i = 0; i < count; i++) {
      QName child = children[i];
      if (child == null || child.rawname == null) {
        // Text is allowed between elements only in mixed content.
        if (type != CONTENTSPECTYPE_MIXED_MODEL)
          return false;
        continue;
      }
      // An element child where the type has no content model is invalid.
      if (cm == null)
        return false;
      QName qname = toXerces(child);
      cm.oneTransition(qname, state, substitutionGroupHandler);
      // Fails at the first child the content model rejects.
      if (state[0] < 0)
        return false;
    }
    // endContentModel checks that all required particles were seen, so a sequence (a, b) with
    // children [a] passes each transition but fails here; with no content model only text reached
    // this point, which is valid.
    return cm == null || cm.endContentModel(state);
  }

  public ValidityResult getValidity(TextElement element)
  {
    ValidityResult result = new ValidityResult();
    XSElementDecl decl = getElementDecl(element);
    if (decl == null) {
      // Status 1 marks an undeclared element or invalid content; status 8 below marks a text value
      // its simple type rejects.
      result.status = 1;
      result.message = "Element " + element.getName() + " is not declared here";
      return result;
    }
    ChildArrayInfo info = createQNameArray(element, true, -1, 0);
    if (!isContentValid(decl, info.getQnames(), info.getChildCount())) {
      result.status = 1;
      result.message = "Content of " + element.getName() + " is not valid";
      return result;
    }
    // simple content: the text must be a value of the type
    XSSimpleTypeDefinition simple = decl.fType.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE
      ? (XSSimpleTypeDefinition)decl.fType
      : ((XSComplexTypeDefinition)decl.fType).getSimpleType();
    if (simple instanceof XSSimpleType) {
      // Points the shared context at this element before the value is validated.
      validationContext.setContext(element);
      try {
        ((XSSimpleType)simple).validate(element.getText(), validationContext,
                                        new ValidatedInfo());
      }
      catch (InvalidDatatypeValueException e) {
        result.status = 8;
        result.message = e.getMessage();
      }
    }
    return result;
  }

  /** The analysis of the element's content for the fix wizard. */
  public ValidationInfo getValidationInfo(TextElement element)
  {
    // Builds the analysis from this grammar and the element.
    return new SchemaValidationInfo(this, element);
  }

  /**
   * The element declarations that may follow the children before <code>index</code> in
   * parent's content model; for a wildcard, the global elements of its namespaces.
   */
  protected Vector getCandidates(TextElement parent, int index)
  {
    Vector infos = new Vector();
    XSElementDecl decl = getElementDecl(parent);
    int type = getContentSpecType(decl);
    // Under anyType every global element of this schema and its imports is a candidate.
    if (type == 0) {
      for (Enumeration e = getElementInfos(); e.hasMoreElements();)
        infos.addElement(e.nextElement());
      return infos;
    }
    // Empty and simple content take no child elements, so there are no candidates.
    if (type != ELEMENTCONTENTSPECTYPE_MODEL_GROUP && type != CONTENTSPECTYPE_MIXED_MODEL)
      return infos;
    XSCMValidator cm = ((XSComplexTypeDecl)decl.fType).getContentModel(cmBuilder);
    if (cm == null)
      return infos;
    int[] state = cm.startContentModel();
    int i = 0;
    // i counts every child, text included, up to index, but only elements drive transitions; with
    // children [text, a, b] and index 2 only a is fed.
    for (Enumeration e = parent.children(); e.hasMoreElements() && i < index; i++) {
      Element2 child = (Element2)e.nextElement();
      if (child.getNodeType() == Element2.ELEMENT)
        cm.oneTransition(toQName(child), state, substitutionGroupHandler);
    }
    Vector names = new Vector();
    // Once the model has rejected a preceding child nothing can follow; otherwise whatCanGoHere
    // yields element declarations and wildcards.
    Vector possible = state[0] < 0 ? null : cm.whatCanGoHere(state);
    for (int p = 0; possible != null && p < possible.size(); p++) {
      Object item = possible.elementAt(p);
      if (item instanceof XSElementDeclaration)
        addCandidate(createElementInfo((XSElementDeclaration)item), infos, names);
      else if (item instanceof XSWildcardDecl) {
        XSWildcardDecl wildcard = (XSWildcardDecl)item;
        // A wildcard expands to the global elements of those schemas among this one and its
        // imports whose target namespace it allows.
        for (Enumeration s = getSchemas().elements(); s.hasMoreElements();) {
          SchemaGrammar schema = (SchemaGrammar)s.nextElement();
          if (!wildcard.allowNamespace(schema.getTargetNamespace()))
            continue;
          Vector global = getGlobalElementInfos(schema);
          for (int g = 0; g < global.size(); g++)
            addCandidate((GrammarElementInfo)global.elementAt(g), infos, names);
        }
      }
    }
    return infos;
  }

  protected void addCandidate(GrammarElementInfo info, Vector infos, Vector names)
  {
    // Keyed by namespace and local name, so the first info for a name wins and later duplicates
    // from other particles or wildcards are dropped.
    String key = "{" + info.getNamespace() + "}" + info.getLocalName();
    if (names.contains(key))
      return;
    names.addElement(key);
    infos.addElement(info);
  }

  /**
   * The elements that may be inserted as children of parent at child index
   * <code>index</code>.
   */
  public Enumeration getInsertableElementNames(TextElement parent, int index, boolean useProxy,
                                               boolean prevIsText, boolean nextIsText)
  {
    Vector infos = new Vector();
    for (Enumeration e = getCandidates(parent, index).elements(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      // Each candidate must also pass the base class insertion check at that index.
      if (isInsertionAllowed(parent, index, info))
        infos.addElement(info);
    }
    return infos.elements();
  }

  /**
   * The elements that may enclose the children <code>start</code> to
   * <code>start+length-1</code> of parent.
   */
  public Enumeration getInclosableElementInfos(TextElement parent, int start, int length,
                                               boolean useProxy, boolean cssupported)
  {
    Vector infos = new Vector();
    // An undeclared parent accepts no wrapper.
    XSElementDecl parentDecl = getElementDecl(parent);
    if (parentDecl == null)
      return infos.elements();
    Vector outer = new Vector();
    Vector inner = new Vector();
    int first = -1;
    int i = 0;
    // The children in the range are replaced in outer by one null slot at position first and
    // copied into inner; with children a, b, c, d, start 1 and length 2, outer is [a, null, d],
    // first is 1 and inner is [b, c].
    for (Enumeration e = parent.children(); e.hasMoreElements(); i++) {
      QName qname = getQName((Element2)e.nextElement());
      if (i >= start && i < start + length) {
        // Children for which getQName gives null are left out of both arrays.
        if (qname != null)
          inner.addElement(qname);
        if (first == -1) {
          first = outer.size();
          outer.addElement(null);
        }
      }
      else if (qname != null)
        outer.addElement(qname);
    }
    // A range past the last child still gets its slot, appended at the end.
    if (first == -1) {
      first = outer.size();
      outer.addElement(null);
    }
    QName[] outerArray = new QName[outer.size()];
    outer.copyInto(outerArray);
    QName[] innerArray = new QName[inner.size()];
    inner.copyInto(innerArray);
    // Candidates are those that may follow the children before start in the parent's content
    // model.
    for (Enumeration e = getCandidates(parent, start).elements(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      // The slot is refilled with each candidate in turn, reusing the same array.
      outerArray[first] = getQName(info);
      XSElementDecl decl = getGlobalElementDecl(info.getNamespace(), info.getLocalName());
      // The local declaration the parent's model gives the wrapper at that slot replaces the
      // global one when there is a match.
      XSElementDecl matched = matchChild(parentDecl, outerArray, first);
      if (matched != null)
        decl = matched;
      // The wrapper is kept only if the parent stays valid with it in place and the wrapper's own
      // content accepts the enclosed children.
      if (isContentValid(parentDecl, outerArray, outerArray.length)
          && isContentValid(decl, innerArray, innerArray.length))
        infos.addElement(info);
    }
    return infos.elements();
  }

  /** The declaration the parent's content model gives child <code>index</code>, or null. */
  protected XSElementDecl matchChild(XSElementDecl parentDecl, QName[] children, int index)
  {
    // A simple-typed parent has no content model to match against.
    if (!(parentDecl.fType instanceof XSComplexTypeDecl))
      return null;
    XSCMValidator cm = ((XSComplexTypeDecl)parentDecl.fType).getContentModel(cmBuilder);
    if (cm == null)
      return null;
    int[] state = cm.startContentModel();
    for (int i = 0; i <= index; i++) {
      // Text entries are skipped; the entry at index is expected to be an element, otherwise null
      // is returned.
      if (children[i] == null || children[i].rawname == null)
        continue;
      QName qname = toXerces(children[i]);
      Object matched = cm.oneTransition(qname, state, substitutionGroupHandler);
      // Any rejection at or before index means no declaration can be given.
      if (state[0] < 0)
        return null;
      if (i == index)
        return matched instanceof XSElementDecl ? (XSElementDecl)matched : null;
    }
    return null;
  }

  /**
   * The enumerated values an element's simple content may take.
   */
  public Enumeration getXMLElementChoices(TextElement element)
  {
    Vector values = new Vector();
    XSElementDecl decl = getElementDecl(element);
    if (decl == null)
      return values.elements();
    XSSimpleTypeDefinition simple = null;
    // The simple type is taken as in getValidity: from the element's type or from its complex
    // type's simple content.
    if (decl.fType.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE)
      simple = (XSSimpleTypeDefinition)decl.fType;
    else
      simple = ((XSComplexTypeDefinition)decl.fType).getSimpleType();
    if (simple != null) {
      // Lexical enumeration values in schema order; a type without enumeration facets adds
      // nothing.
      StringList list = simple.getLexicalEnumeration();
      for (int i = 0; list != null && i < list.getLength(); i++)
        values.addElement(list.item(i));
    }
    return values.elements();
  }

  public boolean isTopLevelElement(TextElement element)
  {
    // True only for elements with a global declaration of their namespace and name, wherever they
    // sit in the document.
    return getGlobalElementDecl(element.getNamespace(), element.getLocalName()) != null;
  }

  public boolean containsPCDATA(TextElement element, int depth)
  {
    int type = getElementContentSpecType(element);
    // Text is allowed under anyType, simple content and mixed content.
    return type == 0 || type == CONTENTSPECTYPE_SIMPLE
      || type == CONTENTSPECTYPE_MIXED_MODEL;
  }

  /**
   * The least children an element of this type needs, as element infos in content order;
   * empty when its content is already valid.
   */
  public Vector getMandatoryElements(TextElement element, CssStyleResolver resolver)
  {
    XSElementDecl decl = getElementDecl(element);
    // No requirements are reported for undeclared elements, simple types or content that is
    // already valid.
    if (decl == null || isValid(element)
        || !(decl.fType instanceof XSComplexTypeDefinition))
      return emptyVector;
    Vector infos = new Vector();
    XSParticle particle = ((XSComplexTypeDefinition)decl.fType).getParticle();
    if (particle != null)
      collectMandatory(particle, infos);
    return infos;
  }

  protected void collectMandatory(XSParticle particle, Vector infos)
  {
    // The term is collected minOccurs times, so minOccurs 0 adds nothing; wildcard terms add
    // nothing either.
    for (int n = 0; n < particle.getMinOccurs(); n++) {
      XSTerm term = particle.getTerm();
      if (term instanceof XSElementDeclaration)
        infos.addElement(createElementInfo((XSElementDeclaration)term));
      else if (term instanceof XSModelGroup) {
        XSModelGroup group = (XSModelGroup)term;
        XSObjectList particles = group.getParticles();
        // Of a choice only the alternative with the fewest mandatory elements is kept, the
        // earliest on a tie; for minOccurs 2 over (a | (b, c)) the result is [a, a].
        if (group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE) {
          Vector shortest = null;
          for (int i = 0; i < particles.getLength(); i++) {
            Vector alternative = new Vector();
            collectMandatory((XSParticle)particles.item(i), alternative);
            if (shortest == null || alternative.size() < shortest.size())
              shortest = alternative;
          }
          for (int i = 0; shortest != null && i < shortest.size(); i++)
            infos.addElement(shortest.elementAt(i));
        }
        else
          for (int i = 0; i < particles.getLength(); i++)
            collectMandatory((XSParticle)particles.item(i), infos);
      }
    }
  }

  /** The global elements of a namespace that must be empty. */
  public Enumeration getEmptyElements(String namespace)
  {
    Vector infos = new Vector();
    for (Enumeration e = getElementInfosVector(namespace).elements(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      // Keeps the infos whose stored content spec type is empty content.
      if (info.getScope() == ELEMENTCONTENTSPECTYPE_EMPTY)
        infos.addElement(info);
    }
    return infos.elements();
  }

  /** The global elements of a namespace that take text and elements (mixed content). */
  public Enumeration getElementsForInlineStyling(String namespace)
  {
    Vector infos = new Vector();
    for (Enumeration e = getElementInfosVector(namespace).elements(); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      // Keeps the infos whose stored content spec type is mixed content.
      if (info.getScope() == CONTENTSPECTYPE_MIXED_MODEL)
        infos.addElement(info);
    }
    return infos.elements();
  }

  public void documentLoaded(XmlDocument document)
  {
    Element2 root = document.getRootElement();
    // An empty document has no root and is left as it is.
    if (root != null)
      root.setGrammarName(name);
  }

  //
  // Attributes
  //

  protected XSObjectList getAttributeUses(XSElementDeclaration decl)
  {
    // Undeclared or simple-typed elements have no attributes.
    if (decl == null || !(decl.getTypeDefinition() instanceof XSComplexTypeDefinition))
      return org.apache.xerces.impl.xs.util.XSObjectListImpl.EMPTY_LIST;
    return ((XSComplexTypeDefinition)decl.getTypeDefinition()).getAttributeUses();
  }

  /** The attribute declaration, in the form the editor uses, of an attribute use. */
  protected Xerces2AttributeDecl createAttributeDecl(XSAttributeDeclaration attr,
                                                     XSAttributeUse use)
  {
    XMLSimpleType simpleType = new XMLSimpleType();
    XSSimpleTypeDefinition type = attr.getTypeDefinition();
    // Starts as CDATA and keeps it unless a base type below is one of the listed built-ins.
    simpleType.type = XMLSimpleType.TYPE_CDATA;
    simpleType.name = type.getName();
    // Walks from the attribute's type up its base types to the first built-in XML Schema type that
    // maps; a type derived from xs:IDREFS gives TYPE_IDREF with list set.
    for (XSTypeDefinition t = type; t != null; t = t.getBaseType()) {
      if (!"http://www.w3.org/2001/XMLSchema".equals(t.getNamespace()))
        continue;
      String builtin = t.getName();
      if ("ID".equals(builtin))
        simpleType.type = XMLSimpleType.TYPE_ID;
      else if ("IDREF".equals(builtin) || "IDREFS".equals(builtin))
        simpleType.type = XMLSimpleType.TYPE_IDREF;
      else if ("ENTITY".equals(builtin) || "ENTITIES".equals(builtin))
        simpleType.type = XMLSimpleType.TYPE_ENTITY;
      else if ("NMTOKEN".equals(builtin) || "NMTOKENS".equals(builtin))
        simpleType.type = XMLSimpleType.TYPE_NMTOKEN;
      else if ("NOTATION".equals(builtin))
        simpleType.type = XMLSimpleType.TYPE_NOTATION;
      else
        continue;
      // The plural built-ins IDREFS, ENTITIES and NMTOKENS are list types.
      simpleType.list = builtin.endsWith("S") && !builtin.equals("ENTITY");
      break;
    }
    StringList enumeration = type.getLexicalEnumeration();
    if (enumeration != null && enumeration.getLength() > 0) {
      // Enumeration facets make the type an enumeration, except that a notation type keeps its
      // kind and gains the values.
      if (simpleType.type != XMLSimpleType.TYPE_NOTATION)
        simpleType.type = XMLSimpleType.TYPE_ENUMERATION;
      simpleType.enumeration = new String[enumeration.getLength()];
      for (int i = 0; i < enumeration.getLength(); i++)
        simpleType.enumeration[i] = enumeration.item(i);
    }
    // The attribute use's value constraint takes precedence; the declaration's applies only when
    // the use has none.
    short constraint = use != null ? use.getConstraintType() : XSConstants.VC_NONE;
    String value = use != null ? use.getConstraintValue() : null;
    if (constraint == XSConstants.VC_NONE) {
      constraint = attr.getConstraintType();
      value = attr.getConstraintValue();
    }
    // A required use wins over any fixed or default value.
    if (use != null && use.getRequired())
      simpleType.defaultType = XMLSimpleType.DEFAULT_TYPE_REQUIRED;
    else if (constraint == XSConstants.VC_FIXED)
      simpleType.defaultType = XMLSimpleType.DEFAULT_TYPE_FIXED;
    else if (constraint == XSConstants.VC_DEFAULT)
      simpleType.defaultType = XMLSimpleType.DEFAULT_TYPE_DEFAULT;
    else
      simpleType.defaultType = XMLSimpleType.DEFAULT_TYPE_IMPLIED;
    // No constraint leaves no default value.
    simpleType.defaultValue = constraint == XSConstants.VC_NONE ? null : value;
    simpleType.nonNormalizedDefaultValue = simpleType.defaultValue;

    String namespace = attr.getNamespace();
    String localName = attr.getName().intern();
    // The QName has no prefix and its raw name is the local name.
    QName qname = new QName(null, localName, localName,
                            namespace == null ? null : namespace.intern());
    Xerces2AttributeDecl decl = new Xerces2AttributeDecl();
    // The last argument is true for optional uses and for global attributes, which have no use.
    decl.setValues(qname, simpleType, use == null || !use.getRequired());
    return decl;
  }

  protected Enumeration getAttributeDeclarations(XSElementDeclaration decl)
  {
    Vector decls = new Vector();
    XSObjectList uses = getAttributeUses(decl);
    for (int i = 0; i < uses.getLength(); i++) {
      XSAttributeUse use = (XSAttributeUse)uses.item(i);
      // Attribute uses include those the complex type inherits or takes from attribute groups, as
      // Xerces reports them.
      decls.addElement(createAttributeDecl(use.getAttrDeclaration(), use));
    }
    return decls.elements();
  }

  /** The attributes of a global element of this schema's target namespace. */
  public Enumeration getXMLAttributeDeclarations(String elementName)
  {
    // Only a global element of the target namespace is looked up, by name.
    return getAttributeDeclarations(getGlobalElementDecl(grammar.getTargetNamespace(),
                                                         elementName));
  }

  public Enumeration getXMLAttributeDeclarations(TextElement element)
  {
    return getAttributeDeclarations(getElementDecl(element));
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
    // Counts attribute uses only; an attribute wildcard alone gives false.
    return getAttributeUses(getElementDecl(element)).getLength() > 0;
  }

  /**
   * The declaration of an attribute of elem by namespace URI (null or "" for none) and local
   * name, from the element's type or, failing that, the global attributes.
   */
  public AttributeDeclaration getXMLAttributeDeclaration(TextElement elem, String namespace,
                                                         String localName)
  {
    namespace = toXerces(namespace);
    // Matches by local name and namespace, with no namespace on either side matching only each
    // other.
    for (Enumeration e = getXMLAttributeDeclarations(elem); e.hasMoreElements();) {
      AttributeDeclaration decl = (AttributeDeclaration)e.nextElement();
      String declNamespace = decl.getNamespaceURI();
      if (decl.getLocalName().equals(localName)
          && (declNamespace == null ? namespace == null : declNamespace.equals(namespace)))
        return decl;
    }
    // An unqualified attribute not found on the type is not looked up among global attributes.
    if (namespace == null)
      return null;
    SchemaGrammar schema = getSchema(namespace);
    XSAttributeDeclaration attr = schema == null ? null : schema.getGlobalAttributeDecl(localName);
    // Global attributes have no use, so they come back as optional with the declaration's own
    // constraint.
    return attr == null ? null : createAttributeDecl(attr, null);
  }

  public Enumeration getTopLevelAttributes(String namespace)
  {
    Vector decls = new Vector();
    // Global attributes of the schema getSchema finds for the namespace, pool schemas included.
    SchemaGrammar schema = getSchema(namespace);
    if (schema == null)
      return decls.elements();
    XSNamedMap attributes = schema.getComponents(XSConstants.ATTRIBUTE_DECLARATION);
    for (int i = 0; i < attributes.getLength(); i++)
      decls.addElement(createAttributeDecl((XSAttributeDeclaration)attributes.item(i), null));
    return decls.elements();
  }

  /**
   * The namespaces an attribute wildcard of the element's type allows, as the model writes
   * them ("" for none); all namespaces of the grammar for a wildcard of any namespace.
   */
  public Enumeration getNamespacesForAnyAttribute(TextElement elem)
  {
    Vector namespaces = new Vector();
    XSElementDecl decl = getElementDecl(elem);
    if (decl == null || !(decl.fType instanceof XSComplexTypeDefinition))
      return namespaces.elements();
    XSWildcard wildcard = ((XSComplexTypeDefinition)decl.fType).getAttributeWildcard();
    if (wildcard == null)
      return namespaces.elements();
    // A list wildcard gives its listed namespaces directly, an absent namespace as "".
    if (wildcard.getConstraintType() == XSWildcard.NSCONSTRAINT_LIST) {
      StringList list = wildcard.getNsConstraintList();
      for (int i = 0; i < list.getLength(); i++)
        namespaces.addElement(toModel(list.item(i)));
      return namespaces.elements();
    }
    // Other wildcards are checked against the namespaces of this schema and its imports only.
    for (Enumeration e = getNamespaces(); e.hasMoreElements();) {
      String namespace = (String)e.nextElement();
      if (((XSWildcardDecl)wildcard).allowNamespace(toXerces(namespace)))
        namespaces.addElement(namespace);
    }
    return namespaces.elements();
  }

  public boolean getAttributeFormQualified(TextElement elem, Attribute attr)
  {
    AttributeDeclaration decl = attr.getDeclaration();
    if (decl == null)
      decl = getXMLAttributeDeclaration(elem, attr.getNamespace(), attr.getLocalName());
    // An attribute counts as qualified when its declaration carries a namespace; an undeclared
    // attribute does not.
    return decl != null && decl.getNamespaceURI() != null;
  }

  public boolean getElementFormQualified(TextElement elem)
  {
    XSElementDecl decl = getElementDecl(elem);
    // Qualified when the matched declaration has a namespace; undeclared elements are not.
    return decl != null && decl.getNamespace() != null;
  }

  /** The attribute for a parsed attribute, tied to its declaration when it has one. */
  protected Attribute createAttribute(TextElement elem, String namespace, String localName,
                                      String qname, String value)
  {
    // Parsers may report no local name, so it is cut from the qualified name after the colon, or
    // taken whole without one.
    if (localName == null || localName.length() == 0) {
      int colon = qname.indexOf(':');
      localName = qname.substring(colon + 1);
    }
    AttributeDeclaration decl = getXMLAttributeDeclaration(elem, namespace, localName);
    // A declared attribute is tied to its declaration; others keep their namespace when they have
    // one.
    if (decl != null)
      return createXMLAttribute(elem, decl, value, true);
    if (namespace != null && namespace.length() > 0)
      return new XMLAttribute(namespace, qname, value, true);
    return new XMLAttribute(qname, value, true);
  }

  /**
   * Gives elem the attributes the source specified (not those the schema defaulted).
   */
  public void createXMLAttributes(TextElement elem, Attributes attrs)
  {
    AttributeSet2 set = elem.getAttributeSet();
    // The attribute set is created on first use and then shared with the element.
    if (set == null) {
      set = new AttributeSet2();
      elem.setAttributeSet(set);
    }
    for (int i = 0; i < attrs.getLength(); i++) {
      // Attributes2 reports defaulted attributes as not specified, and those are skipped; with
      // plain Attributes every attribute is added.
      if (attrs instanceof Attributes2 && !((Attributes2)attrs).isSpecified(i))
        continue;
      set.add(createAttribute(elem, attrs.getURI(i), attrs.getLocalName(i), attrs.getQName(i),
                              attrs.getValue(i)));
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
      // Attributes the DOM marks as not specified came from defaults and are skipped.
      if (attr.getSpecified())
        set.add(createAttribute(elem, attr.getNamespaceURI(), attr.getLocalName(),
                                attr.getName(), attr.getValue()));
    }
  }

  /** A schema declares no namespaces by defaulted attributes. */
  public void createNamespaceRegistry(TextElement elem, NamedNodeMap attrs)
  {
  }

  //
  // Entities and notations
  //

  /** A schema declares no entities. */
  public Enumeration getXMLEntityDeclarations()
  {
    // The base class's empty enumeration is returned.
    return emptyEnumeration;
  }

  public XMLEntityDecl getXMLEntityDecl(String name)
  {
    return null;
  }

  public boolean isExternalEntityDecl(XMLEntityDecl entityDecl)
  {
    return false;
  }

  public Enumeration getNotations()
  {
    Vector notations = new Vector();
    // Only notations of this schema itself are listed, not those of imported schemas.
    XSNamedMap map = grammar.getComponents(XSConstants.NOTATION_DECLARATION);
    for (int i = 0; i < map.getLength(); i++) {
      XSNotationDeclaration notation = (XSNotationDeclaration)map.item(i);
      notations.addElement(new GrammarDeclaration.Notation(notation.getName(),
                                                           notation.getPublicId(),
                                                           notation.getSystemId()));
    }
    return notations.elements();
  }

  /** Every notation of the schema is declared outside the document. */
  public boolean isExternalNotation(XMLNotation notation)
  {
    // Looked up by node name among this schema's global notations.
    return notation != null && grammar.getGlobalNotationDecl(notation.getNodeName()) != null;
  }
}
