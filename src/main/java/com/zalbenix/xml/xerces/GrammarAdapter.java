/*
 * Exposes a Xerces grammar, its entity handler and its string pool through XMLGrammar and
 * SymbolTable, translating between names and integer pool handles. Each string-based method
 * interns the name with getSymbol and then calls a handle-based method. The handle-based element
 * and attribute methods map the handle to a declaration index and walk the attribute chain until
 * -1. Entity and notation queries read the DefaultEntityHandler, whose entries are split by
 * whether getNameIndex is -1. The content-model helpers recurse over CMNode trees to gather names
 * that must appear, packing them into SequenceGroup and SequenceNode values. The setters can
 * override the public id, system id and name; otherwise the ids come from the grammar document's
 * doctype.
 */
package com.zalbenix.xml.xerces;

import com.zalbenix.utils.ListUtils;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.ElementVectorUtils;
import com.zalbenix.xml.SequenceGroup;
import com.zalbenix.xml.SequenceNode;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLGrammar;
import com.zalbenix.xml.XMLNotation;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.readers.DefaultEntityHandler;
import org.apache.xerces.utils.QName;
import org.apache.xerces.utils.StringPool;
import org.apache.xerces.validators.common.CMAny;
import org.apache.xerces.validators.common.CMBinOp;
import org.apache.xerces.validators.common.CMException;
import org.apache.xerces.validators.common.CMLeaf;
import org.apache.xerces.validators.common.CMNode;
import org.apache.xerces.validators.common.CMUniOp;
import org.apache.xerces.validators.common.DFAContentModel;
import org.apache.xerces.validators.common.Grammar;
import org.apache.xerces.validators.common.InsertableElementsInfo;
import org.apache.xerces.validators.common.SimpleContentModel;
import org.apache.xerces.validators.common.XMLAttributeDecl;
import org.apache.xerces.validators.common.XMLContentModel;
import org.apache.xerces.validators.common.XMLElementDecl;
import org.w3c.dom.Document;

/** Xerces-specific implementation of XMLGrammar, wraps
  * Grammar, DefaultEntityHandler, and StringPool (which is
  * used to implement SymbolTable).
  */
public class GrammarAdapter implements XMLGrammar, SymbolTable {

  /**
   * Element declarations, attribute chains and content models are all read from this grammar.
   */
  protected Grammar gramm;
  // Source of the entity and notation declarations of the grammar.
  protected DefaultEntityHandler defaultEntityHandler;
  /**
   * Turns every integer name handle used by the grammar and entity handler into text, and backs
   * the SymbolTable methods.
   */
  protected StringPool stringPool;

  // Overrides for the reported public id, system id and name
  protected String publicId;
  protected String systemId;
  protected String name;

  // Debugging
  public static final boolean DEBUG = false;
  /**
   * These names have fixed negative parts. EMPTY_NAME is compared against content-model leaves and
   * insertable children, so that entry is never reported as an element by collectMandatoryNames or
   * getElementNamesOcurringInMixedContent.
   */
  public static final QName EMPTY_NAME = new QName(-1,-1,-1,-1);
  public static final QName ANY_NAME = new QName(-1, -3, -3);
  public static final QName PCDATA_NAME = new QName(-1, -2, -2, -1);

  /**
   * Stores the three collaborators without checks; every later lookup uses them directly, and
   * getSymbol hands out handles from this string pool.
   */
  public GrammarAdapter(Grammar grammar, DefaultEntityHandler eh, StringPool sp) {
    stringPool = sp;
    gramm = grammar;
    defaultEntityHandler = eh;
  }

  // HELPERS
  /**
   * Collect the elements that we _MUST_ have in the content of the
   * element. The results reflected specifically the order in which
   * the elements have to be present. Thus we use recursion, breaking
   * down the content model, and remembering just what is of import.
   *
   * Example: input could be (summary, body), (title?, (summary, body)|chapter)
   *
   *
   * */
  protected boolean collectMandatoryNames(CMNode node, Vector results) {
    // result becomes true only when a type-4 node somewhere below adds a SequenceGroup, and it is
    // ORed up through every recursive call.
    boolean result = false;
    if(node != null) {
      if (node instanceof CMUniOp) {
        CMUniOp uniOp = (CMUniOp) node;
        // Type 3, printed '+' by getNodeTypeName, needs at least one occurrence, so its child's
        // names are collected. Type 1 ('?') only adds DELETED_MARKER to flag an optional spot. Any
        // other unary type, such as 2 ('*'), adds nothing.
        if (uniOp.type() == 3) {
          result |= collectMandatoryNames((uniOp).getChild(), results);
        } else if (uniOp.type() == 1) {
          results.addElement(ElementVectorUtils.DELETED_MARKER);
        }
      } else if (node instanceof CMBinOp) {
        CMBinOp binOp = (CMBinOp) node;
        // Type 4 is printed '|' by getNodeTypeName. If the right child is an epsilon leaf, the
        // whole node returns false and adds nothing.
        if (binOp.type() == 4) {
          // Need to find out if it is an epsilon node. If it is, we don't want it
          if (binOp.getRight() instanceof CMLeaf &&
            ((CMLeaf)binOp.getRight()).isEpsilonNode()) return false;
          // If it's not an epsilon node, we recurse
          Vector sequence = new Vector();
          result |= collectMandatoryNames(binOp.getRight(), sequence);
          // Nested type-4 nodes lean left, so the loop walks the left spine and collects each
          // right child. For ((a|b)|c) the vector gets c, then b, and then a is added after the
          // loop as the final left node.
          for (node = binOp.getLeft();
            node instanceof CMBinOp &&
            ((CMBinOp)node).type() == 4;
            node = ((CMBinOp)node).getLeft())
            result |= collectMandatoryNames(((CMBinOp)node).getRight(), sequence);
          result |= collectMandatoryNames(node, sequence);
          // flattenGroups and sortElements normalize the gathered entries before the size test, so
          // collection order is not what decides the result.
          sequence = ElementVectorUtils.sortElements(ElementVectorUtils.flattenGroups(sequence));
          // A single entry is kept only if it is a name: removing markers from a vector holding
          // just one marker leaves it empty, and nothing is added.
          if (sequence.size() == 1) {
            ElementVectorUtils.removeDeletedMarkers(sequence);
            if (sequence.size() == 1) results.addElement(sequence.elementAt(0));
          }  else if (sequence.size() > 0 && !ElementVectorUtils.containsDeletedMarker(sequence)){
            ElementVectorUtils.removeDeletedMarkers(sequence);
            results.addElement(new SequenceGroup( sequence ));
            result = true;
          }
        } else if (binOp.type() == 5) {
          // Type 5 is printed ',' by getNodeTypeName. Its operands are gathered the same
          // right-to-left way along the left spine, but here markers are only removed, so optional
          // operands drop out and the other names stay.
          Vector group = new Vector();
          result |= collectMandatoryNames(binOp.getRight(), group);
          for (node = binOp.getLeft();
                  node instanceof CMBinOp && ( (CMBinOp) node).type() ==
                  5;
                  node = ( (CMBinOp) node).getLeft())
            result |= collectMandatoryNames( ( (CMBinOp) node).getRight(), group);
          result |= collectMandatoryNames(node, group);

          // Duplicates are removed before the markers. One remaining name is added bare; otherwise
          // every name goes into one SequenceNode, which is added even when the group is empty.
          group = ListUtils.removeDuplicates( group);
          ElementVectorUtils.removeDeletedMarkers(group);
          if (group.size() == 1)
            results.addElement(group.elementAt(0));
          else if (group.size() > 0)
            results.addElement(new SequenceNode( group));
          else
                  results.addElement(new SequenceNode( group));
        }
      } else if (node instanceof CMLeaf) {
        CMLeaf leaf = (CMLeaf) node;
        // Epsilon leaves and leaves whose element equals EMPTY_NAME contribute nothing. Any other
        // leaf becomes an ElementInfo carrying its raw name resolved through the string pool.
        if (!leaf.isEpsilonNode()) {
          if (!( (leaf.getElement()).equals(EMPTY_NAME))) {
            results.addElement(new ElementInfo( (leaf.getElement()),
                                                getString(leaf.getElement().
                rawname)));
          }
        }
      }
    }

    return result;
  }


  /**
   * Pairs a QName with its raw name text; getMandatoryChildren uses this for the children of a
   * SimpleContentModel.
   */
  protected ElementInfo makeElementInfo(QName qname) {
    return new ElementInfo(qname, getString(qname.rawname));
  }


  /**
   * Prints the tree to System.err in infix form. Binary nodes appear as (left op right), and unary
   * nodes as their child followed by the symbol. So a type-5 node over leaves a and b prints
   * (a,b), and a type-1 node above it prints (a,b)?.
   */
  protected void dumpContentModel(CMNode node) {
    if(node != null) {
      if ( node instanceof CMUniOp) {
        CMUniOp uniOp = (CMUniOp) node;
        dumpContentModel(uniOp.getChild());
        System.err.print(getNodeTypeName(node.type()));
      } else if ( node instanceof CMBinOp) {
        CMBinOp binOp = (CMBinOp) node;
        System.err.print("(");
        dumpContentModel(binOp.getLeft());
        System.err.print(getNodeTypeName(node.type()));
        dumpContentModel(binOp.getRight());
        System.err.print(")");
      } else if (node instanceof CMAny) {
        CMAny anyNode = (CMAny)node;
        System.err.print(getNodeTypeName(node.type()));
      } else if (node instanceof CMLeaf) {
        CMLeaf leaf = (CMLeaf) node;
        if(!leaf.isEpsilonNode()) {
          String elName = getString(leaf.getElement().rawname);
          // A leaf whose raw name resolves to null is shown by its node type name instead.
          if(elName == null) elName = getNodeTypeName(node.type());
          System.err.print(elName);
        } else {
          System.err.print("epsilon");
        }
      } else {
          // Any other CMNode subclass is shown as its class name in brackets.
          System.err.print("[" + node.getClass().getName() + "]");
      }
    }
  }

  /**
   * Prints each of the four QName handles next to its string pool text, one per line.
   */
  public void dumpQName(QName qname, PrintStream stream){
    stream.println("dumpQName=\n  localpart: "+qname.localpart+"="+getString(qname.localpart)+
                   "\n  rawname  : "+qname.rawname+ "="+getString(qname.rawname)+
                   "\n  prefix: "+qname.prefix+ "="+getString(qname.prefix)+
                   "\n  uri  : "+qname.uri+ "="+getString(qname.uri));
  }

  // METHODS

  /** Returns the names of the attributes declared for the element with the given handle. */
  public Enumeration attributeNamesFor(int elementHandle) {
    Vector result = new Vector();
    XMLElementDecl elementDecl = new XMLElementDecl();
    int attrIndex;
    // The element handle is mapped to a declaration index with -1 as the context. The attribute
    // chain is then followed from getFirstAttributeDeclIndex through getNextAttributeDeclIndex
    // until -1, so an element without attributes yields an empty enumeration.
    int elemIndex = gramm.getElementDeclIndex(elementHandle, -1);
    gramm.getElementDecl(elemIndex, elementDecl);
    attrIndex = gramm.getFirstAttributeDeclIndex(elemIndex);
    while (attrIndex != -1) {
      XMLAttributeDecl attDecl = new XMLAttributeDecl();
      gramm.getAttributeDecl(attrIndex, attDecl);
      // Only the raw name of each declaration is kept, resolved to text.
      result.addElement(getString(attDecl.name.rawname));
      attrIndex = gramm.getNextAttributeDeclIndex(attrIndex);
    }
    return result.elements();
  }


  /** Implementation of XMLGrammar.getAttributeNames(String) */
  public Enumeration getAttributeNames(String elementName) {
    return attributeNamesFor(getSymbol(elementName));
  }


  /** Maps the Xerces element type of the element with the given handle to a content spec type. */
  public int contentSpecType(int elementHandle) {
    // Declaration types 0 and 1 map to 1 and 2, types 2, 3 and 4 all map to 3, and anything else
    // maps to 0. For example, a declaration of type 4 yields 3.
    int elType = getElementDecl(elementHandle).type;
    switch (elType) {
      case 0:
        return 1;
      case 1:
        return 2;
      case 2:
      case 3:
      case 4:
        return 3;
      default: return 0;
    }
  }

  /** Implementation of XMLGrammar.getElementContentSpecType(String) */
  public int getElementContentSpecType(String elementName) {
    return contentSpecType(getSymbol(elementName));
  }


  /** Implementation of XMLGrammar.getElementInfos() */
  public Enumeration getElementInfos() {
    return getElementInfoVector().elements();
  }


  public Vector getElementInfoVector() {
    Vector result = new Vector();
    int numDecls = gramm.getNumberOfElementDeclarations();
    XMLElementDecl elementDecl = new XMLElementDecl();
    for(int i = 0; i < numDecls; i++) {
      // getElementDecl refills the one reused elementDecl and returns false for indexes without a
      // declaration, which are skipped.
      if(gramm.getElementDecl(i, elementDecl)) {
        // Each ElementInfo gets its own QName built from the reused declaration's name.
        result.addElement(new ElementInfo(new QName(elementDecl.name),
                          getString(elementDecl.name.rawname)));
      }
    }
    return result;
  }


  /** Implementation of
      XMLGrammar.getElementNamesOcurringInMixedContent */

  public Enumeration getElementNamesOcurringInMixedContent() {
    Vector tempResult = new Vector();

    // So we get a list of all element declarations that have
    // mixed content:
    int tot = gramm.getNumberOfElementDeclarations();
    XMLElementDecl elementDecl=new XMLElementDecl();
    for (int i = 0; i < tot; i++) {
      if (gramm.getElementDecl(i, elementDecl)) {
        // Only declarations of type 2 are kept. A new XMLElementDecl is stored per match, since
        // elementDecl itself is refilled on every pass.
        if (elementDecl.type == 2) {
          tempResult.addElement(new XMLElementDecl(elementDecl));
        }
      }
    }

    // For each of these, we add the elements that can go in it
    // to a hashtable
    Hashtable result = new Hashtable();
    Enumeration contentSpecs = tempResult.elements();
    while (contentSpecs.hasMoreElements()) {
      XMLElementDecl decl = (XMLElementDecl)contentSpecs.nextElement();
      try{
        // The content model is looked up through the declaration's contentSpecIndex; a null model
        // contributes nothing.
        XMLContentModel contentModel = gramm.getElementContentModel(decl.
                contentSpecIndex);
        if (contentModel != null) {
          QName[] qnResult = new QName[1];
          InsertableElementsInfo info = new InsertableElementsInfo();
          info.curChildren = new QName[0];
          // whatCanGoHere is asked with no current children and insert position 0. Afterwards,
          // possibleChildren entries whose results flag is false are skipped.
          info.insertAt = 0;

          contentModel.whatCanGoHere(false, info);
          String elNameString = null;
          if (info.resultsCount > 0)
            for (int i = 0; i < info.possibleChildren.length; i++) {
                if (!info.results[i]) continue; // false value
                if ( EMPTY_NAME.equals(info.possibleChildren[i])) continue;
                elNameString = getString(info.possibleChildren[i].rawname);
                // The Hashtable removes duplicate names across all type-2 declarations, and its
                // keys come back in Hashtable order rather than declaration order.
                if (result.get(elNameString) != null) continue;
                result.put(elNameString, elNameString);
            }
        }
      } catch (CMException dc) {
        // Ignored
      } catch (Exception dce) {
          // A CMException leaves that declaration out silently. Any other exception is printed,
          // and the loop goes on with the next declaration.
          dce.printStackTrace();
          System.err.println("Exception in getElementNamesOcurringInMixedContent: " + dce);
      }
    }
    return result.keys();
  }

  /** Returns a document representing this Grammar, or null. */
  public Document getGrammarDocument(){
    // May be null; getPublicId and getSystemId check for that before reading the doctype.
    return gramm.getGrammarDocument();
  }

  /** Find the first element(s) that _must_ follow. If this method returns true,
   * it means that this content model expects special treatment to return
   * its elements. It is up to the caller of this method to add the elements
   * that were collected into results to elements already seen, and query
   * again.
   */
  public boolean getMandatoryChildren(XMLContentModel cm, Vector results) {
      // Setting dbg to a non-zero value prints the model to System.err; with 0, the debug branches
      // below never run.
      int dbg = 0; //toggle

    if (cm instanceof SimpleContentModel) {
      if(dbg != 0) {
        System.err.println("getMandatories : " + cm);
      }
      SimpleContentModel scm = (SimpleContentModel) cm;
      // Op 5 (',' in getNodeTypeName) adds both children wrapped in one SequenceNode. Op 3 or 0
      // adds only the first child, and any other op adds nothing. Every simple model returns
      // false.
      if (scm.getCMOp() == 5) {
        Vector choiceItem = new Vector();
        choiceItem.
                addElement(makeElementInfo(scm.getFirstChild()));
        choiceItem.
                addElement(makeElementInfo(scm.getSecondChild()));
        results.addElement(new SequenceNode(choiceItem));
      } else if (scm.getCMOp() == 3 || scm.getCMOp() == 0) {
        results.addElement(makeElementInfo(scm.getFirstChild()));
      }
      ;
    }
    else if (cm instanceof DFAContentModel) {
      if(dbg != 0) {
        DFAContentModel dcm = (DFAContentModel)cm;
        dumpContentModel( dcm.getRootCMNode());
      }
      // This blank line is written to System.err for every DFA model, whatever dbg holds.
      System.err.println();
      // Only this path can return true, which happens when collectMandatoryNames has added a
      // SequenceGroup.
      return collectMandatoryNames( ( (DFAContentModel) cm).getRootCMNode(), results);
    }
    else {
        if(dbg != 0) {
          System.err.println("getMandatories no action: " + cm);
        }
    }
    return false;
  }

  public String getName() {
    // Returns only the value given to setName, which is null until then; unlike the ids, there is
    // no fallback to the grammar document.
    if (name != null) {
            return name;
        }
     return null;
  }

  /** Implementation of XMLGrammar.getNotations() */
  public Enumeration getNotations(){
    Vector v =  new Vector();
    int max = defaultEntityHandler.getNumberOfEntities();
    for (int i = 0; i <max; i++) {
      // Entries with a name index of -1 are treated as notations, and getXMLEntityDeclarations
      // takes exactly the other entries, so the two enumerations split the table between them.
      if (defaultEntityHandler.getNameIndex(i) == -1)
        v.addElement(createNotation(i));
    }
    return v.elements();
  }


  /** Implementation of XMLGrammar.getPublicId() */
  public String getPublicId() {
    // A value from setPublicId wins. Otherwise the grammar document's doctype is used, and null is
    // returned when either of those is absent.
    if(publicId != null) return publicId;
      if (gramm.getGrammarDocument() != null && gramm.getGrammarDocument().getDoctype() != null)
        return gramm.getGrammarDocument().getDoctype().getPublicId();
    return null;
  }

  /** Implementation of SymbolTable.getString(int) */
  public String getString(int idx) {
    return stringPool.toString(idx);
  }


  /** Implementation of SymbolTable.getStringList(int) */
  public String[] getStringList(int handle) {
    return stringPool.stringListAsArray(handle);
  }


  /** Implementation of SymbolTable.getSymbol(String) */
  public int getSymbol(String sym) {
    // addSymbol returns the string's handle and adds the string to the pool first when it is
    // absent, so every name-based lookup in this class also registers the name.
    return stringPool.addSymbol(sym);
  }


  /** Implementation of XMLGrammar.getSystemId() */
  public String getSystemId() {
    // Same precedence as getPublicId: the override first, then the grammar document's doctype,
    // then null.
    if(systemId != null) return systemId;
      if (gramm.getGrammarDocument() != null && gramm.getGrammarDocument().getDoctype() != null)
        return gramm.getGrammarDocument().getDoctype().getSystemId();
    return null;
  }


  protected XMLAttributeDecl findAttributeDecl(int elementHandle, int attrName) {
    int nextAttrIndex;
    XMLAttributeDecl attributeDecl = new XMLAttributeDecl();
    // Unlike attributeDeclsOf, the handle goes straight to getFirstAttributeDeclIndex without
    // getElementDeclIndex, so it must already be a declaration index. Raw names are compared as
    // pool handles, and the first match is returned in the one reused declaration; no match gives
    // null.
    nextAttrIndex = gramm.getFirstAttributeDeclIndex(elementHandle);
    while(nextAttrIndex != -1) {
      gramm.getAttributeDecl(nextAttrIndex, attributeDecl);
      if(attributeDecl.name.rawname == attrName) return attributeDecl;
      nextAttrIndex = gramm.getNextAttributeDeclIndex(nextAttrIndex);
    }
    return null;
  }

  /** Returns the attribute declarations of the element with the given handle. */
  public Enumeration attributeDeclsOf(int elementHandle) {
    Vector result = new Vector();
    XMLElementDecl elementDecl = new XMLElementDecl();
    int attrIndex;
    // Same index lookup and chain walk as attributeNamesFor.
    int elemIndex = gramm.getElementDeclIndex(elementHandle, -1);
    gramm.getElementDecl(elemIndex, elementDecl);
    attrIndex = gramm.getFirstAttributeDeclIndex(elemIndex);
    while (attrIndex != -1) {
      // A fresh XercesAttrDecl per attribute is needed because each one is stored in the result;
      // reusing one object would leave every entry holding the last attribute read.
      XercesAttrDecl attDecl = new XercesAttrDecl(this);
      gramm.getAttributeDecl(attrIndex, attDecl);
      result.addElement(attDecl);
      attrIndex = gramm.getNextAttributeDeclIndex(attrIndex);
    }
    return result.elements();
  }

  public Enumeration getXMLAttributeDeclarations(String attributeName) {
      // The string is interned and used as an element handle, so the result lists the attribute
      // declarations of the element with that name.
      return attributeDeclsOf(getSymbol(attributeName));
  }


  protected XMLElementDecl getElementDecl(int elementHandle) {
    XMLElementDecl elementDecl = new XMLElementDecl();
    // Unlike findElementDecl, this returns the new declaration whether or not getElementDecl
    // reports success.
    int elemIndex = gramm.getElementDeclIndex(elementHandle, -1);
    gramm.getElementDecl(elemIndex, elementDecl);
    return elementDecl;
  }

  /** Find the XMLElementDecl that corresponds with the name, and context provided */
  protected XMLElementDecl findElementDecl(int nameHandle, int contextElementHandle){
    XMLElementDecl elementDecl = new XMLElementDecl();

    // The index depends on both the name and the context element handle. Null is returned when
    // getElementDecl reports no declaration at that index.
    int elementIndex = gramm.getElementDeclIndex(nameHandle, contextElementHandle);
    if(gramm.getElementDecl(elementIndex, elementDecl)){
       return elementDecl;
    }
    return null;
  }


  public XMLEntityDecl getEntityDeclByHandle(int handle) {
    // Maps the symbol handle to the entity handler's key index, where -1 means there is no such
    // entity and gives null.
    int keyIndex = defaultEntityHandler.getEntityHandle(handle);
    if(keyIndex == -1) return null;
    return createEntityDecl(keyIndex);
  }


  public XMLEntityDecl getXMLEntityDecl(String entityName) {
    return getEntityDeclByHandle(getSymbol(entityName));
  }

  protected XMLEntityDecl createEntityDecl(int keyIndex) {
    // The last constructor argument takes the result of isEntityExternal, so it is true for the
    // five builtin names whatever their declaration says.
    boolean isParameterEntity = isEntityExternal(keyIndex);
    // External entities carry their public id, system id and notation. Internal ones carry their
    // replacement value, resolved from a pool handle to text.
    if (defaultEntityHandler.isExternalEntity(keyIndex))
        return new XercesEntityDecl(defaultEntityHandler.getName(keyIndex),
          defaultEntityHandler.getPublicIdOfEntity(keyIndex),
          defaultEntityHandler.getSystemIdOfEntity(keyIndex),
          false, defaultEntityHandler.getNotation(keyIndex), isParameterEntity);
    else
      return new XercesEntityDecl(defaultEntityHandler.getName(keyIndex),
        getString(defaultEntityHandler.getEntityValue(keyIndex)), false, isParameterEntity);
  }


  public Enumeration getXMLEntityDeclarations() {
    Vector result = new Vector();
    int entitiesCount = defaultEntityHandler.getNumberOfEntities();
    for(int i = 0; i < entitiesCount; i++) {
      // Only entries whose name index is not -1 become entity declarations.
      if ( defaultEntityHandler.getNameIndex(i) != -1)
        result.addElement(createEntityDecl(i));
    }
    return result.elements();
  }

    protected XMLNotation createNotation(int keyIndex) {
       // The notation name and both ids are read from the same key index of the entity handler.
       return new NotationDecl(defaultEntityHandler.getNotation(keyIndex),
           defaultEntityHandler.getPublicIdOfEntity(keyIndex),
           defaultEntityHandler.getSystemIdOfEntity(keyIndex));
    }


  /** Returns whether an element has attributes */
  public boolean hasAttributeDecls(int elementHandle) {
    XMLElementDecl elementDecl = new XMLElementDecl();
    int elemIndex = gramm.getElementDeclIndex(elementHandle, -1);
    gramm.getElementDecl(elemIndex, elementDecl);
    // Reports whether the element's attribute chain starts at any index other than -1, using the
    // same declaration-index lookup as attributeNamesFor.
    return ((gramm.getFirstAttributeDeclIndex(elemIndex)) != -1);
  }


  /** Implementation of XMLGrammar.hasAttributes(String) */
  public boolean hasAttributes(String elementName) {
    return hasAttributeDecls(getSymbol(elementName));
  }


  /** Returns whether the entity with the given handle is external. */
  public boolean isExternalEntity(int entityHandle) {
      return (defaultEntityHandler.isExternalEntity(entityHandle));
  }

/** Builtin entities are always reported as external. */

  public boolean isEntityExternal(int key) {
    // The five builtin entity names answer true before the entity handler is asked; any other key
    // uses isEntityDeclExternal.
    String name = defaultEntityHandler.getName(key);
    if (name.equals("quot") || name.equals("gt") ||
        name.equals("amp") || name.equals("apos") ||
        name.equals("lt")) return true;
    return defaultEntityHandler.isEntityDeclExternal(key);
  }

  public boolean isExternalEntityDecl(XMLEntityDecl entityDecl) {
    String name = entityDecl.getNodeName();
    if (name.equals("quot") || name.equals("gt") ||
        name.equals("amp") || name.equals("apos") ||
        name.equals("lt")) return true;
    // Non-builtin names are resolved from name to pool handle to entity key before the external
    // check.
    int handle = getSymbol(entityDecl.getNodeName());
    int key = defaultEntityHandler.getEntityHandle(handle);
    return defaultEntityHandler.isEntityDeclExternal(key);
  }

  public boolean isExternalNotation(XMLNotation notationDecl) {
    // Same lookup path as isExternalEntityDecl, but through the notation handle and without the
    // builtin-name shortcut.
    int handle = getSymbol(notationDecl.getNodeName());
    int key = defaultEntityHandler.getNotationHandle(handle);
    return defaultEntityHandler.isNotationExternal(key);
  }


  /** Returns whether the entity with the given handle is an external parameter entity. */
  public boolean isExternalParameterEntity(int keyIndex) {
    return (defaultEntityHandler.isExternalParameterEntity(keyIndex));
  }

  // Sets the name
    public void setName(String name){
        this.name=name;
    }

  /*
    Overrides the public id (and, below, the system id) that this grammar
    reports, instead of the ones of its grammar document.
  */
  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }


  /** Grammars are always to be serialized. */
  public boolean shouldBeSerialized(){
    return true;
  }


    String indent(int count){
        // Builds a string of count spaces; a count of zero or less gives an empty string.
        StringBuffer result = new StringBuffer();
        for(int i = 0; i < count; i++){
            result.append(" ");
        }
        return result.toString();
    }
    String getNodeTypeName(int nodeType){
      // Maps node type codes to the labels dumpContentModel prints. The codes tested in
      // collectMandatoryNames and getMandatoryChildren match these labels; for example, 5 is shown
      // as ','.
      switch( nodeType){
        case 0:
          return "#PCDATA";
        case 1:
          return "?";
        case 2:
          return "*";
        case 3:
          return "+";
        case 4:
          return "|";
        case 5:
          return ",";
        case 6:
          return "[any]";
        case 7:
          return "[any other]";
        case 8:
          return "[any local]";
        default:
          return "[unknown]";
      }
    }
}
