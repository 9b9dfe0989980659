package com.zalbenix.xml.xerces2;

import com.zalbenix.text.ContainerElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.AttributeContext;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlEntity;
import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.utils.Enumerations;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.AttributeImpl;
import com.zalbenix.xml.XMLAttributeDecl;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.impl.dtd.models.DFAContentModel;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.grammars.Grammar;

/**
 * Abstract class hosting the content model validation parts built on
 * Xerces2.
 */
abstract public class AbstractContentModelValidator
    implements ElementGrammar {
    
    /** 
     * Debug flag.
     */
    protected static final boolean DEBUG = false;

    /**
     * Element declaration debug flag.
     */
    protected static final boolean DEBUG_ELEMENTDECL = false;
    
    /**
     * Attribute debug flag.
     */
    protected static final boolean DEBUG_ATTRIBUTES = false;

    /**
     * Type informations debug flag.
     */
    protected static final boolean DEBUG_TYPEINFO = false;
    
    /**
     * Substitution groups debug flag.
     */
    protected static final boolean DEBUG_SUBSTITUTIONGROUPS = false;

    /**
     * When returning an empty Enumeration, the implementation contained
     * in this field must be returned to save the overhead of creating
     * an empty Enumeration for each call (the Enumeration being immutable).
     */
    protected static final Enumerations.EmptyEnumeration emptyEnumeration = new Enumerations.EmptyEnumeration();
    
    /**
     * When returning an empty Vector, the implementation contained in this
     * field must be returned to save the overhead of creating an empty
     * Vector for each call (the Vector being immutable).
     */
    protected static final Vector emptyVector = new Vector();
    
    /**
     * When returning an empty Hashtable, the implementation contained in this
     * field must be returned to save the overhead of creating an empty Hashtable
     * for each call (the Hashtable being immutable).
     */
    protected static final Hashtable emptyHashtable = new Hashtable();
    
    /** The name associated to this content model validator. */
    protected String name;
    
    /** Reference to the root infos. */
    protected GrammarElementInfo rootInfos;
    
    /** Explicitly set system ID. */
    protected String systemId;
    /** Explicitly set public ID. */
    protected String publicId;
    
    /**
     * Array of QName child names. This array is shared by the various
     * convenience methods below.
     */
    protected QName[] qarray = new QName[100];
    /** QName vector used to resize the qarray. */
    protected Vector qnameVect = new Vector(100);

    /** Constants. */
    protected static final int INITIALQNAMEARRAYSIZE = 100;
    /** Constants. */
    protected static final int INITIALATTRIBUTEDECLARRAYSIZE = 100;
    /** Boolean "For skip action if we create a qname array". */
    protected static final boolean SKIP = true;
    /** Boolean "For leave action if we create a qname array". */
    protected static final boolean LEAVE = false;

    /**
     * Convenience object serving as the PCDATA qname.
     */
    protected static final QName PCDATAQNAME = new QName( null,null,null,null );
    /** QName End of childen. */
    protected static final QName EOCQNAME = new QName( null,"<<CMNODE_EOC>>",null,null );
    /** QName Epsilon. */
    protected static final QName EPSILONQNAME = new QName( null,"<<CMNODE_EPSILON>>",null,null );
    
    /**
     * Class holding information about the children being manipulated.
     */
    protected class ChildArrayInfo {
        /** The qnames of the children. */
        QName[] qnames;
        /** The total number of children. */
        int childCount;
        /** Updated newIndex after QName to PCDATA process. */
        int newIndex;
        
        /** Constructor. */
        ChildArrayInfo(QName[] qnames, int childCount, int newIndex) {
            // createQNameArray passes the shared qarray here, so these names hold only until the
            // next call that refills it. childCount, not qnames.length, bounds the valid entries.
            this.qnames = qnames;
            this.childCount = childCount;
            this.newIndex = newIndex;
        }

        /** Returns the qnames. */
        QName[] getQnames() { return qnames; }

        /** Returns the total number of children. */
        int getChildCount() { return childCount; }

        /** Returns the updated new index. */
        int getNewIndex() { return newIndex; }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("ChildArrayInfo[numberOfChildren=");
            sb.append(childCount);
            sb.append(", newIndex=");
            sb.append(newIndex);
            sb.append("]\n");
            // Loops to childCount rather than qnames.length, because slots beyond it may hold
            // names left over from an earlier, longer fill.
            for( int i=0; i < childCount; i++ ) {
                sb.append(" qarray[");
                sb.append(i);
                sb.append("]=");
                sb.append(qnames[i]);
                // Null slots are the places createQNameArray reserves for children about to be
                // inserted.
                if(qnames[i]==null)
                    sb.append(", empty slot\n");
                else
                    if( sameQNAMES(qnames[i],PCDATAQNAME) )
                        sb.append(", PCDATAQNAME\n");
                    else if( sameQNAMES(qnames[i],EOCQNAME) )
                        sb.append(", EOCQNAME\n");
                    else if( sameQNAMES(qnames[i],EPSILONQNAME) )
                        sb.append(", EPSILONQNAME\n");
                    else {
                        sb.append(", ");
                        sb.append(qnames[i].rawname);
                        sb.append("\n");
                    }
            }
            return sb.toString();
        }
    } // End of class ChildArrayInfo().
   
    /** Debug print. */
    protected static void debugPrint(Object s) {
        System.err.println(s);
    }
    
    /**
     * Sets the name of this content specification.
     */
    public void setName( String name ) { this.name = name; }
    
    /**
     * Returns the name of this content specification.
     */
    public String getName() { return name; }
    
    /** Sets the system ID explicitly. */
    public void setSystemId(String id) {
        this.systemId = id;
    }
    
    /** Sets the public ID explicitly. */
    public void setPublicId(String id) {
        this.publicId = id;
    }

    /**
     * Get a system ID for the object, or null if not possible. If one
     * was set explicitely (with setSystemId()), explicitely set value is used.
     * Otherwise, use the one from the grammar.
     */
    public String getSystemId() {
        // An explicitly set ID always wins. Otherwise getGrammar() must not return null, as it is
        // dereferenced without a check.
        if (systemId != null){
            return systemId;
        }
        if (getGrammar().getGrammarDescription() != null) {
            return getGrammar().getGrammarDescription().getLiteralSystemId();
        }
        return null;
    }

    /** Get a public ID for the object, or null if not possible. */
    public String getPublicId() {
        // Same precedence as getSystemId(): the explicit value first, then the grammar
        // description.
        if (publicId != null){
            return publicId;
        }
        if (getGrammar().getGrammarDescription() != null) {
            return getGrammar().getGrammarDescription().getPublicId();
        }
        return null;
    }

    
    /**
     * Sets the root informations @see ElementGrammar interface.
     */
    public void setRootInfos( GrammarElementInfo rootInfos ) {
        this.rootInfos = rootInfos;
    }

    
    /**
     * Returns the root informations @see ElementGrammar interface.
     */
    public GrammarElementInfo getRootInfos() {
        return rootInfos;   
    }

    
    /**
     * Returns an enumeration over the element infos known for the given
     * namespace.
     */
    public Enumeration getElementInfos( String namespace ) {
        // getElementInfosVector() must not return null for an unknown namespace. An empty Vector
        // yields an empty enumeration.
        Vector v = getElementInfosVector( namespace );
        return v.elements();
    }

    
    /**
     * @see ElementGrammar interface.
     * @return true by default, may be overridden in sub-classes.
     */
    public boolean shouldBeSerialized() {
        return true;
    }
    
    /**
     * Return the grammar namespace for a given element: the namespace of the
     * element itself, or of the nearest ancestor having a non-empty one, or
     * the empty string if there is none.
     */
    public String getGrammarNSKey( TextElement element ) {
        // Walks up while the namespace is null or empty. For an unqualified <b/> inside <a> with
        // namespace N, the key is N. Every ancestor reached must be a TextElement, or the cast
        // throws ClassCastException.
        String grammarNSKey = "";

        while( element!=null && (element.getNamespace()==null || element.getNamespace().length()==0) ) {
            element = (TextElement)element.getParentNode();
        }

        if( element != null ) {
            grammarNSKey = element.getNamespace();
        }

        return grammarNSKey;
    }

    
    /**
     * Creates (a valued) XML attribute with the provided qualified name and
     * value and element declaration.
     */
    public Attribute createXMLAttribute(
        AttributeDeclaration xmlAttDecl,
        String value ) {
        return new AttributeImpl(xmlAttDecl, value, true);
    }
    
    /**
     * Checks if a given tree of elements respects the element grammar
     * for the element content specification associated to that
     * element @see ElementGrammar interface.
     */
    public boolean isValid(TextElement element) {
        return (getValidity(element).status == 0);
    }
    
    /**
     * Check if the given set of elements can be removed without
     * breaking the grammars @see ElementGrammar interface.
     */
    public boolean isRemovalAllowed(Element2[] elements) {
        // Removing nothing can never break a grammar, so null and empty arrays are allowed.
        if (elements == null || elements.length == 0) { 
            return true; 
        }

        // Build a Hashtable to quickly check the Elements to be removed.
        // The key is the parent Element, and the value the list of
        // children being removed.
        // Note that there can be more than one element passed, and that
        // they may not belong to the same TextElement, nor use the
        // same content specification.
        Hashtable tbl = new Hashtable(elements.length);
        
        // Node types other than 1, 3 and 4 are ignored. Each parent becomes a Hashtable key, so
        // every collected element needs a non-null parent; Hashtable rejects null keys with
        // NullPointerException.
        for (int i=0; i<elements.length; i++) {
            switch ((elements[i]).getNodeType()) {
                case Element2.ELEMENT:
                case Element2.ENTITY:
                case Element2.ROOT:
                    // Get the parent.
                    Element2 p = (elements[i]).getParentNode();
                    // Make sure there is a Vector holding the children
                    // being removed.
                    Vector vect = (Vector)tbl.get(p);
                    if (vect == null) {
                        vect = new Vector(elements.length);
                        tbl.put(p, vect);
                    }
                    // Store the child in the vector.
                    vect.addElement(elements[i]);
                    break;
            }
        }
        
        // Parse the Elements for which children are being removed.
        Enumeration enumer = tbl.keys();
        // qnameVect is shared instance state. Every simulation method clears and refills it, so
        // each call overwrites what the previous one left.
        qnameVect.ensureCapacity(elements.length);
        while (enumer.hasMoreElements()) {
            // Keys are cast to TextElement, so the parents of removed nodes must be TextElements.
            TextElement elem = (TextElement)enumer.nextElement();
            
            // Some content specification types need no check.
            switch (getElementContentSpecType( elem )) {
                // Parents whose content specification type is 0, 1 or 2 are never checked. Type 5
                // is skipped only when getGrammarType() is 2.
                case 0:
                case 1:
                case 2:
                    continue;
                case 5:
                    if (getGrammarType() == ElementGrammar.XMLGRAMMAR_DTD) {
                        continue;
                    }
                    break;
            }

            // We don't need to do this check if the Element is invalid to
            // begin with, since the expected children of an invalid element
            // are not known.
            if (! isValid( elem)) continue;

            // Get the list of children being removed.
            Vector removals = (Vector)tbl.get(elem);
            
            // Compute the valid children (qnameVect) for the element minus
            // the children being deleted.

            // Clear the qnames vector containing the list of Qualified Names.
            qnameVect.removeAllElements();
            
            // Compute the number of children minus those being deleted.
            Enumeration children = elem.children();
            // Rebuilds the surviving children in document order. Type 1 children become their
            // QName, type 2 children become PCDATAQNAME (white space in element content none),
            // and any other type leaves no entry.
            // Removed nodes of types 3 and 4 therefore never change the names.
            while (children.hasMoreElements()) {
                Element2 child = (Element2)children.nextElement();
                if (! removals.contains( child)) {
                    switch (child.getNodeType()) {
                        case Element2.ELEMENT:
                            qnameVect.addElement(getQName(child));
                            break;

                        case Element2.TEXT:
                            if (! isIgnorableWhitespace(child)) {
                                qnameVect.addElement(PCDATAQNAME);
                            }
                            break;
                    }
                }
            }

            // Convert the qualified names list to the corresponding array.
            makeQNameArray();

            // Simulate the action of removing these nodes.
            if (! isSimulationValid( elem, qarray, qnameVect.size())) {
                // The first parent whose remaining children fail the simulation vetoes the whole
                // removal.
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Check if a sub-tree of elements can be split in two at the specified
     * index without breaking the grammars @see ElementGrammar interface.
     * By default, both parts are checked.
     */
    public boolean canSplit(Element2 elem, int index, int depth) {
        return canSplit( elem, index, depth, true, true );
    }

    
    /**
     * Check if a sub-tree of elements can be converted to the
     * specified GrammarElementInfo element without breaking the grammars
     * @see ElementGrammar interface.
     */
    public boolean canConvert(
        // Start position for split first part
        Element2 first, int index, int depth1,
        // End position for split second part
        Element2 last, int nextSib, int depth2,
        // The new element to inject
        GrammarElementInfo newInfo
        ) {
        // Simulates replacing the children strictly between the two climbed-up nodes with a single
        // newInfo element. Both nodes must reach the same parent node, or the answer is false. If
        // that parent stays valid, first is checked with only its first part editable and last
        // with only its second. depth1 and depth2 must be at least 1, since topNode1 and topNode2
        // are dereferenced below.
        Element2 topNode1 = null;
        Element2 topNode2 = null;

        // Climbs with a post-decrement. For depth1 = 2, topNode1 ends at first's parent element
        // and current1 at its grandparent.
        int remaining = depth1;
        Element2 current1 = first;
        while( current1!=null && remaining-->0 ) {
            topNode1 = current1;
            current1 = current1.getParentElement();
        }
        remaining = depth2;
        Element2 current2 = last;
        while( current2!=null && remaining-->0 ) {
            topNode2 = current2;
            current2 = current2.getParentElement();
        }

        // Both parts need an ancestor above the requested depth.
        if( current1 == null || current2 == null ) { return false; }

        // Parents are taken with getParentNode(), which may differ from the getParentElement()
        // used for climbing. Both halves must share that node.
        int ind1 = topNode1.getIndexInParent();
        Element2 commonParent1 = topNode1.getParentNode();
        int ind2 = topNode2.getIndexInParent();
        Element2 commonParent2 = topNode2.getParentNode();

        if( commonParent2 != commonParent1 ) { return false; }

        // Simulation
        // Clear the qnames vector containing the list of Qualified Names.
        qnameVect.removeAllElements();

        // Copies children 0 through ind1 inclusive, so topNode1 itself stays. nextElement() is
        // called without hasMoreElements(), relying on ind1 being a valid index in the parent.
        // Children that are neither TextElement nor TextNode are counted but add no name.
        int i = 0; // Counter
        Enumeration children = commonParent1.children();
        // Compute the number of children.
        while( i<=ind1 ) {
            Element2 child = (Element2)children.nextElement();
            if( (child instanceof TextElement) ) {
                qnameVect.addElement( getQName(child) );
            } else if( (child instanceof TextNode) ) {
                qnameVect.addElement( PCDATAQNAME );
            }
            i++;
        }
        // Now inject new node element
        qnameVect.addElement( getQName(newInfo) );
        
        // Drops the children strictly between the two top nodes. For ind1 = 1 and ind2 = 4,
        // children 2 and 3 give way to the new element, and 0, 1, 4 and later remain. If ind2 <=
        // ind1 + 1, nothing is dropped.
        while( i<ind2 ) {
            children.nextElement(); // skip
            i++;
        }
        // Finish to fill correctly
        while( children.hasMoreElements() ) {
            Element2 child = (Element2)children.nextElement();
            if( (child instanceof TextElement) ) {
                qnameVect.addElement( getQName(child) );
            } else if( (child instanceof TextNode) ) {
                qnameVect.addElement( PCDATAQNAME );
            }
        }

        // Convert the qualified names list to the corresponding array.
        makeQNameArray();

        // Simulate the insertion of a node.
        if( !isSimulationValid(
            (TextElement)commonParent1, // The common parent Element
            qarray, // QName[], with PCDATA qnames substitutes
            qnameVect.size() )// Updated newIndex after QName to PCDATA process
        ) {
            return false;
        }

        // If all the same then OK return true
        return( canSplit( first, index, depth1, true, false ) &&
                canSplit( last, nextSib, depth2, false, true ) );
    }

    
    /**
     * Creates a (a valued) XML attribute with the provided qualified name and
     * value.
     */
    public Attribute createXMLAttributeNS(
        TextElement elem,
        String nsPrefix,
        String localName,
        String value,
        boolean specified) {

            // Without a declaration the attribute is still created, with a null declaration and
            // specified forced to true whatever the argument says.
            AttributeDeclaration decl = getXMLAttributeDeclaration(
                elem, nsPrefix, localName);
            if (decl != null) {
                return createXMLAttribute(elem, decl, value, specified);
            }
            return new AttributeImpl(null, localName, nsPrefix, value, true);

    }
    
    /**
     * Returns the attribute declaration that corresponds with the provided
     * namespace name and qualified name.
     */
    abstract public AttributeDeclaration getXMLAttributeDeclaration(
        TextElement elem,
        String nsuri,
        String localName);

    
    /** Returns the Grammar linked to the ElementGrammar implementation */
    abstract protected Grammar getGrammar();

    
    /**
     * Checks for a content model validation of the specified TextElement
     * with the given children qnames.
     */
    abstract protected boolean isSimulationValid(
        TextElement elem,
        QName[] qarray,
        int qnarraySize
        );

    
    /**
     * Creates a (a valued) XML attribute with the provided qualified name and
     * value and element declaration.
     */
    protected Attribute createXMLAttribute(
        TextElement element,
        AttributeDeclaration xmlAttDecl,
        String value,
        boolean specified) {

            return new AttributeImpl( xmlAttDecl, value, specified );
    }
   
    
    /**
     * Creates the "default attributes" for an element.
     */
    public void createValidAttributes(
        TextElement node,
        AttributeSet2 attribute,
        AttributeContext buffer ) {
            // Adds each declared attribute of node whose default type is 14, 11, or 12 with a
            // non-null default. Attributes already present are left alone. Every attribute added
            // here is not editable.
            AttributeDeclaration top = null;

            // process attribute declarations for this element
            Enumeration enumer = getXMLAttributeDeclarations(node);
            while( enumer.hasMoreElements() ) {
                top = (AttributeDeclaration)enumer.nextElement();

                // Only some default value types get added automatically,
                // otherwise, don't add
                if( top.getDefaultValueType()!=XMLAttributeDecl.DEFAULTTYPE_REQUIRED &&
                    top.getDefaultValueType()!=XMLAttributeDecl.DEFAULTTYPE_FIXED &&
                    (top.getDefaultValueType()!=XMLAttributeDecl.DEFAULTTYPE_NOTFIXED || top.getDefaultValue()==null)
                ) { continue; }

                // An attribute already present under the same namespace and local name is left
                // untouched, so existing values are never overwritten.
                if( attribute.getAttribute(top.getNamespaceURI(),top.getLocalName())!=null ) {
                    continue; // already specified
                }

                // Check if attribute is ID
                if( top.getAttributeType()==XMLAttributeDecl.DECLAREDTYPE_ID ) {
                    // Attribute type 3 takes its value from buffer.nextId() instead of the
                    // declared default, consuming one ID per such attribute.
                    Attribute id = createXMLAttribute(
                        node,
                        top,
                        buffer.nextId(),
                        true
                        );
                    id.setAnyValueAllowed(true);
                    id.setEditable(false);
                    attribute.addAttribute( id );
                } else {
                    // check for default value
                    String defaultValue = top.getDefaultValue();
                    // Types 14 and 11 can pass the filter without a default; the value then starts
                    // empty.
                    if( defaultValue == null ) {
                        defaultValue = "";
                    }

                    Attribute cdata = createXMLAttribute(
                        node,  // element
                        top,   // attrDecl
                        defaultValue, // value
                        true // specified
                    );

                    cdata.setEditable(false); // Cannot edit

                    // Type 11, and type 12 with a default, restrict the value. After the filter
                    // above, only type 14 reaches the last branch and allows any value.
                    if( top.getDefaultValueType()==XMLAttributeDecl.DEFAULTTYPE_FIXED ) {
                        cdata.setAnyValueAllowed(false);
                    } else if( top.getDefaultValueType()==XMLAttributeDecl.DEFAULTTYPE_NOTFIXED &&
                        top.getDefaultValue()!=null ) {
                        cdata.setAnyValueAllowed(false);
                    } else { // Can use any characters as values
                        cdata.setAnyValueAllowed(true);
                    }

                    attribute.addAttribute( cdata );
                }
            } // End of loop
    }

    
    /**
     * Receive the document root for the document being created.
     */
    public void documentCreated(XmlDocument newDocument) {
        // The root takes its name and namespace from rootInfos only when it was set. The grammar
        // name is always stamped, even if null.
        Element2 root = newDocument.getRootElement();
        if (rootInfos != null){
            root.setLocalName(rootInfos.getLocalName());
            root.setNamespace(rootInfos.getNamespace());
        }
        root.setGrammarName(name);
    }

    
    /**
     * Checks if the grammar would be valid if the specified element
     * were added as child of the specified element at the specified index.
     */
    public boolean isInsertionAllowed(
        TextElement parent,
        int index,
        GrammarElementInfo info
        ) {
        // Wraps the single info in a one-element array; the array overload holds the rules.
        return isInsertionAllowed(
            parent,
            index,
            new GrammarElementInfo[]{ info }
            );
        }

    
    /**
     * Checks if the grammar would be valid if the specified elements
     * were added as children of the specified element at the specified index.
     */
    public boolean isInsertionAllowed(
        TextElement parentNode,
        int index,
        GrammarElementInfo[] arrayChildrenInfos) {

            // If the initial Element is invalid, we're not in a position
            // to dertermine if inserting an element will make it valid.
            if (! isValid( parentNode)) return true;
            
            
             // An invalid parent already returned true above, since nothing can be derived from
             // its children. With skip false, createQNameArray leaves one null slot per new child
             // at index and reports where they start.
             try {
                 ChildArrayInfo childInfo = createQNameArray(
                     parentNode,
                     false, // no need to skip because we'll be inserting elements before the index
                     index, 
                     arrayChildrenInfos.length // We add the number of elements given in parameter in the array.
                     );

                 // Extract the array and new index size.
                 QName[] array = childInfo.getQnames();
                 // pos differs from index when children of types other than 1 and 2 come before
                 // it, since those get no slot. It is -1 when index is negative or past the last
                 // child; the write below then throws, and the catch returns false.
                 int pos = childInfo.getNewIndex();

                 // PCDATA_INFO is matched by identity. Any other info is turned into an element
                 // QName.
                 for( int i=0; i < arrayChildrenInfos.length; i++ ) {
                     // PCDATA element is represented by ElementGrammar.PCDATA_INFO
                     if( arrayChildrenInfos[i]==ElementGrammar.PCDATA_INFO ) {
                         array[pos++] = PCDATAQNAME;
                     } else {
                         array[pos++] = getQName(arrayChildrenInfos[i]);
                     }
                 }

                 // Passes the filled count, not the array length, because qarray may be longer and
                 // hold stale names beyond it.
                 return isSimulationValid(
                     parentNode, // The parent Element
                     array, // QName array
                     childInfo.getChildCount() ); // The total children count 
                     
            } catch( Exception ex ) {
                // Any exception, out-of-range indexes included, is reported on standard error and
                // treated as not allowed.
                System.err.println("exception in isInsertionAllowed:"+ex);
                ex.printStackTrace();
                return false;
            }
    }

    
    
    /**
     * Returns the specified top-level attribute declaration, if any.
     */
    public AttributeDeclaration getTopLevelAttribute(
        String uri,
        String attributeName) {

            // Returns the first declaration whose getName() equals attributeName exactly;
            // attributeName must not be null.
            Enumeration tAttEnum = getTopLevelAttributes(uri);
            while (tAttEnum.hasMoreElements()) {
                AttributeDeclaration decl = (AttributeDeclaration)tAttEnum.nextElement();
                if (attributeName.equals(decl.getName())) {
                    return decl;
                }
            }
            return null;
    }

    
    /**
     * Return a QName representing a GrammarElementInfo.
     */
    protected QName getQName(GrammarElementInfo info) {
        // Xerces compares symbol strings by reference, so every part is interned. A name that is
        // not interned would not match its declaration.
        QName qname = new QName();
        
        qname.setValues(
            intern(info.getPrefix()),
            intern(info.getLocalName()),
            intern(info.getName()),
            intern(info.getNamespace())
            );

        return qname;
    }

    
    /**
     * Return a QName representing an Element2 node.
     */
    protected QName getQName(Element2 node) {
        // Types 1 and 3 map to a new QName and type 2 to the shared PCDATAQNAME. A null node,
        // white space in element content or any other type gives null.
        if (node == null) { 
            return null; 
        }

        switch (node.getNodeType()) {
            case Element2.ELEMENT :
            case Element2.ROOT :
                QName qname = new QName();
                
                qname.setValues(
                    intern(node.getPrefix()),
                    intern(node.getLocalName()),
                    intern(node.getName()),
                    intern(!"".equals(node.getNamespace()) ? node.getNamespace() : null)
                );
                return qname;

            case Element2.TEXT :
                return isIgnorableWhitespace(node) ? null : PCDATAQNAME;
        }

        return null;
    }
    
    /**
     * Interns a string.
     *
     * @return result of <code>(s == null ? null : s.intern())</code>
     * @param s the string to intern
     * @see String#intern()
     */
    protected String intern(String s) {
        return s == null ? null : s.intern();
    }
    
    /** Called after qnameVect is filled, to make qarray contains the new QName array. */
    protected void makeQNameArray() {
        // Resize the QName array if needed.
        if( qarray.length < qnameVect.size() ) {
            // Grows to twice the needed size, so a slightly longer list next time reuses the
            // array; 150 names give a 300-slot array. Entries past qnameVect.size() are left from
            // earlier fills and must be ignored.
            qarray = new QName[qnameVect.size()*2];
        }
        qnameVect.copyInto(qarray);
    }

    
    /**
     * Returns true if the QNames are same
     */
    protected static final boolean sameQNAMES(QName e1, QName e2) {
        // Two nulls count as the same. Otherwise all four parts must match, prefix included, so
        // PCDATAQNAME matches only another QName with every part null.
        if (e1 == null){
            return e2 == null;
        } else if (e2 == null){
            return false;
        }
        return ClassLoaderUtils.areEqual(e1.prefix, e2.prefix)
               && ClassLoaderUtils.areEqual(e1.localpart, e2.localpart)
               && ClassLoaderUtils.areEqual(e1.rawname, e2.rawname)
               && ClassLoaderUtils.areEqual(e1.uri, e2.uri);
    }

    
    /**
     * Returns true if the QNames are same with same lexical names
     */
    protected static boolean qnameEquals(QName e1, QName e2) {
        // Unlike sameQNAMES, a null never matches, not even another null. If either URI is null,
        // raw names are compared. Otherwise prefixes are ignored, so a:item and b:item with the
        // same URI are equal.
        if (e1 == null || e2 == null) {
            return false;
        }
        else {
            if (e1.uri == null || e2.uri == null) {
                return ClassLoaderUtils.areEqual(e1.rawname, e2.rawname);
            }
            else {
                return ClassLoaderUtils.areEqual(e1.localpart, e2.localpart)
                       && ClassLoaderUtils.areEqual(e1.uri, e2.uri);
            }
        }
    }

    /**
     * Returns true for white space in element content: a text node (not a CDATA section) of white
     * space only in an element whose content model takes elements only (content spec type 3).
     * XML 1.0 makes it ignorable; it takes no #PCDATA slot.
     */
    protected boolean isIgnorableWhitespace(Element2 child) {
        return child instanceof TextNode && !((TextNode)child).isCDATA()
            && ((TextNode)child).getText().trim().length() == 0
            && child.getParentNode() instanceof TextElement
            && getElementContentSpecType((TextElement)child.getParentNode()) == ELEMENTCONTENTSPECTYPE_MODEL_GROUP;
    }

    /**
     * Builds the qname array of the children of the given parent, including
     * character data.
     * 
     * @param parent
     * @param skip
     * @param pos
     * @param skipCount
     * @return ChildArrayInfo
     */
    protected ChildArrayInfo createQNameArray(
        Element2 parent, // TextElement to create array for
        boolean skip, // PCDATA injected or skipped?
        int pos, // Position of injected/skipped character data
        int skipCount // Number of character data to skip
        ) {
            // Includes character data children as PCDATAQNAME.
            return createQNameArray( parent, skip, pos, skipCount, true );
    }

    
    /**
     * Builds the qname array of the children of the given parent. At the
     * given position, 'skipCount' children are either skipped or replaced by
     * empty slots.
     */
    protected ChildArrayInfo createQNameArray(
        Element2 parent, // TextElement to create array for
        boolean skip, // PCDATA injected or skipped?
        int pos, // Position of injected/skipped character data
        int skipCount, // Number of character data to skip
        boolean pcdata // Include character data children?
        ) {
        // Clear the qnames vector containing the list of Qualified Names.
        qnameVect.removeAllElements();
        // At child index pos, skip=true drops the next skipCount children, while skip=false
        // inserts skipCount null slots before that child. The result wraps the shared qarray.
        // Example: children [element, text, element], pcdata false, pos 2, skip false and
        // skipCount 1 give [element, null, element], with newIndex 1 and childCount 3.
        qnameVect.ensureCapacity(parent.getChildCount());

        // i counts every child whatever its type, so pos is a raw child index; j counts only the
        // slots emitted.
        int i = 0;  // Position index of actual child
        int j = 0;  // Total count of children created
        // Stays -1 when pos is negative or beyond the last child.
        int newIndex = -1; // New position index

        Enumeration enumer = parent.children();        
        while (enumer.hasMoreElements()) {

            // Check if we've already reached the index.
            if( i==pos ) {
                newIndex = j;
                // Leave (or skip) 'count' children
                while( skipCount>0 && enumer.hasMoreElements() ) {
                    skipCount--;
                    if( skip ) {
                        enumer.nextElement();
                    } else {
                        qnameVect.addElement(null);
                        j++;
                    }
                }
            }

            // Get the child element
            if( !enumer.hasMoreElements() ) break;

            Element2 child = (Element2)enumer.nextElement();

            // Add the QName to the qname array
            switch (child.getNodeType()) {

                case Element2.ELEMENT :
                    qnameVect.addElement(getQName(child));
                    j++;
                    break;
    		
                // Character data gets a slot only when pcdata is true and it is not white space
                // in element content; node types other than 1 and 2 get none.
                case Element2.TEXT :
                    if( pcdata && !isIgnorableWhitespace(child) ) {
                        qnameVect.addElement(PCDATAQNAME);
                        j++;
                    }
                    break;
            }

            i++;
        }

            // Check if we're already at the end...
        if( i==pos ) {
            // Reached only when pos equals the number of children, so the new slots go at the end.
            // With skip true there is nothing left to drop.
            newIndex = j;

            // Leave (or skip) 'count' children
            while( skipCount>0 ) {
                skipCount--;
                if( skip ) {
                    // Skip
                } else {
                    qnameVect.addElement(null);
                    j++;
                }
            }
        }

        // Resize the QName array if needed.
        if( qarray.length < qnameVect.size() ) {
            // Same growth rule as makeQNameArray().
            qarray = new QName[qnameVect.size()*2];
        }
        qnameVect.copyInto(qarray);

        // j always equals qnameVect.size() here.
        return new ChildArrayInfo( qarray, j, newIndex );
    }

    
    /**
     * Checks if an element and its ancestors, up to the given depth, can be
     * split at the given position without breaking the grammars.
     */
    protected boolean canSplit(
        // Position for split first part
        Element2 elem, 
        int index,
        int depth, // Virtual depth (1 is first child level)
        // Which part will be editable?
        boolean editFirst,
        boolean editSecond
        ) {
            // Depth 0 asks for nothing to be split, so it always succeeds. A null element or a
            // negative index is refused.
            if( depth==0 ) { return true; }

            if( elem==null || index<0 ) { return false; }

            // 1 while the split falls between children, 0 once it falls
            // inside a child, which then belongs to both parts.
            int splitBetweenChildren = 1;
            // A split inside a text node counts as a split of its parent just after that node,
            // which then belongs to both halves. The move uses up one depth level.
            if( elem instanceof TextNode ) {
                if( --depth<=0 ) { return true; }
                index = elem.getIndexInParent()+1;
                elem = elem.getParentNode();
                splitBetweenChildren = 0;
            }
            // Anything other than a ContainerElement is accepted without a check.
            if( !(elem instanceof ContainerElement) ) {
                return true;
            }
            // Take it off the Entity
            if( elem instanceof XmlEntity ) {
                // An entity is not checked itself; the climb goes on at its parent with one less
                // depth level.
                elem = elem.getParentNode();
                depth--;
            }

            ContainerElement current = (ContainerElement)elem;
            Element2 childElement;
            while( current != null ) {
                // Parent nodes must be TextElements, or the cast fails.
                TextElement parent = (TextElement)current.getParentNode();
                if( parent == null || depth <= 0 ) {
                    return true;
                }
                // When the parent node is not the parent element, a level sits between them and
                // costs an extra depth level.
                if( current.getParentElement() != parent ) {
                    depth--;
                }
                if( depth <= 0 ) {
                    return true;
                }
                if( current instanceof TextElement ) {
                    TextElement element = (TextElement)current;
                    // Splitting places a second copy of this element beside it, so its parent must
                    // accept one more at the same index. This is checked only when both halves are
                    // edited. It must run before qnameVect is refilled, since isInsertionAllowed()
                    // clears and reuses it.
                    if( isValid(parent) && editFirst && editSecond ) {
                        GrammarElementInfo info =
                            createElementInfo( element );
                        if( !isInsertionAllowed(
                            parent,
                            element.getIndexInParent(),
                            info
                            )
                        ) {
                            return false;
                        }
                    }
                    if( isValid( element ) ) {
                        // Clear the qnames vector containing the list of Qualified Names.
                        qnameVect.removeAllElements();
                        // Gets enumeration over all the Element's children.
                        Enumeration enumer = element.children();
                        int i = 0; // Counter
                        // Children before the split position
                        while( i<index ) {
                             childElement = (Element2)enumer.nextElement();
                             if( (childElement instanceof TextElement) ) {
                                 qnameVect.addElement( getQName(childElement) );
                             } else if( (childElement instanceof TextNode) ){
                                 qnameVect.addElement( PCDATAQNAME );
                             }
                             i++;
                        }
                        if( editFirst ) {
                            // Convert the qualified names list to the corresponding array.
                            makeQNameArray();
                            // Simulate the first part.
                            if (! isSimulationValid( element, qarray, qnameVect.size())) {
                                return false;
                            }
                        }
                        // There should always at least one child here...
                        if( qnameVect.size()==0 ) {
                            // An empty first half is refused even when only the second part is
                            // edited. This check must precede lastElement(), which throws on an
                            // empty Vector.
                            return false;
                        }

                        if( editSecond ) {
                            // Keeps the last child if the split falls inside it
                            Object onechild = qnameVect.lastElement();
                            qnameVect.removeAllElements();
                            // When the split falls inside the last child of the first half, that
                            // child also opens the second half. For a split between children it is
                            // dropped.
                            if( splitBetweenChildren==0 ) {
                                qnameVect.addElement( onechild );
                            }
                            // Children after the split position
                            while( enumer.hasMoreElements() ) {
                                childElement = (Element2)enumer.nextElement();
                                if( (childElement instanceof TextElement) ) {
                                    qnameVect.addElement( getQName(childElement) );
                                } else if( (childElement instanceof TextNode) ) {
                                    qnameVect.addElement( PCDATAQNAME );
                                }
                            }
                            // Convert the qualified names list to the corresponding array.
                            makeQNameArray();
                            // Simulate the second part.
                            if (! isSimulationValid( element, qarray, qnameVect.size())) {
                                return false;
                            }
                        }
                    }
                }
                // One level up, the split point lies inside current, so current belongs to both
                // halves: index points just after it, and splitBetweenChildren becomes 0.
                index = current.getIndexInParent()+1;
                current = parent;
                depth--;
                splitBetweenChildren = 0;
            } //End of while( current != null )
            return true;
    }

    
    /**
     * Creates an element info for the given namespace and name.
     */
    public GrammarElementInfo createElementInfo(
        TextElement parent,
        String namespace,
        String name ) {
            // A null or empty namespace falls back to the parent's inherited grammar key for the
            // first argument. The namespace argument itself is passed on unchanged.
            String gns = (namespace != null && namespace.length() > 0) ?
                namespace : getGrammarNSKey(parent);

            return new GrammarElementInfo(
                gns, name, null, name, namespace,
                -2 );
        }

        
    /**
     * Method createElementInfo.
     * @param namespace
     * @param qname
     * @param type
     * @return GrammarElementInfo
     */
    protected GrammarElementInfo createElementInfo(
            String namespace,
            QName qname,
            int type ) {
            return new GrammarElementInfo( namespace,
                                           qname.rawname,
                                           qname.prefix,
                                           qname.localpart,
                                           qname.uri,
                                           type );
    }


    /**
     * Method createElementInfo.
     * @param elem
     * @return GrammarElementInfo
     */
    protected GrammarElementInfo createElementInfo(
            TextElement elem ) {
            // The key comes from the grammar of elem's own document, which need not be this
            // instance. elem must belong to a document that has one.
            return new GrammarElementInfo(
                elem.getOwnerDocument().getElementGrammar().getGrammarNSKey(elem),
                elem.getName(),
                elem.getPrefix(),
                elem.getLocalName(),
                elem.getNamespace(),
                elem.getElementType() );
        }

        
        /**
           Diagnostic routine.
           @param qname
           @param out
           */
        protected void dumpQName(QName qname,PrintStream out) {
                out.println("dumpQName=\n  localpart: " + qname.localpart
                    + "\n  rawname  : " + qname.rawname
                    + "\n  prefix: " + qname.prefix
                    + "\n  uri  : " + qname.uri);
            }
            

} // End of class AbstractContentModelValidator
