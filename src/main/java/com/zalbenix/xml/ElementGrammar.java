/*
 * Declares what a grammar offers for a document's XML elements. It describes elements and
 * attributes and creates attributes from parsed input. It answers where elements may be inserted,
 * split, converted or removed, and it reports validity. Callers pass the text element in question,
 * often with a depth or position, and get back element infos, attribute declarations, or
 * enumerations and vectors of them. Some members only set the grammar's name, system id and public
 * id.
 */
package com.zalbenix.xml;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.xml.XMLGrammar;
import com.zalbenix.text.AttributeContext;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.css.CssStyleResolver;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.xml.sax.Attributes;

/**
 *  Interface for a grammar implementation.
 */
public interface ElementGrammar extends XMLGrammar {
	/**
	 * These are validation policy values. A GrammarElementInfo built without a policy holds 0,
	 * which matches VALIDATE_STRICT.
	 */
	public static final int VALIDATE_STRICT = 0, VALIDATE_LAX = 1, VALIDATE_SKIP = 2;
    /**
     * This is a shared info for character content. Its name is null, so its toString returns null
     * unless a special name is set on it.
     */
    public static final GrammarElementInfo PCDATA_INFO=new GrammarElementInfo((String)null);
    public static final int XMLGRAMMAR_OTHER=0, XMLGRAMMAR_SCHEMA=1, XMLGRAMMAR_DTD=2;
    /**
     * Create ElementInfo for an element name.
     * @param elem
     * @param name
     * @param nsPrefix
     */
    GrammarElementInfo createElementInfo(TextElement elem, String name, String nsPrefix);
    void documentCreated(com.zalbenix.text.XmlDocument doc);
    void documentLoaded(com.zalbenix.text.XmlDocument doc);
    /**
     * The result is a Vector for one name, so a name can map to more than one element info.
     */
    public Vector getElementInfosVector(String elemName);
    public String getGrammarNSKey(TextElement e);
    public String getTargetNamespaceURI();
    /**
     * The namespace URIs the grammar declares elements in ("" for no namespace).
     */
    public Enumeration getNamespaces();
    boolean getAttributeFormQualified(TextElement elem, Attribute attr);
    boolean  getElementFormQualified(TextElement elem);
    /*
     * Attributes
     */
    public Enumeration getXMLElementChoices(TextElement ptr);
    /**
     * Two overloads take the attributes either from a SAX parse or from a DOM node's attribute
     * map.
     */
    void createXMLAttributes(TextElement elem, Attributes attrs);
    void createXMLAttributes(TextElement elem, NamedNodeMap attrs);
    void createNamespaceRegistry(TextElement elem, NamedNodeMap attrs);
    Attribute createXMLAttribute(AttributeDeclaration dfn, String value);
    void createValidAttributes(TextElement elem, AttributeSet2 attrs, AttributeContext context);
    Attribute createXMLAttributeNS(TextElement elem,String attrNS,String attrNSPrefix,String attrName,boolean doCreateAuto);
    /* 
     * Can be one of XMLGRAMMAR_OTHER|XMLGRAMMAR_SCHEMA|XMLGRAMMAR_DTD;
     */
    int getGrammarType();
    boolean canSplit(Element2 elem,int position,int depth      );
    boolean canConvert(Element2 fromParent,int fromDepth, int fromLeaf, Element2 toParent, int toDepth, int toLeaf,GrammarElementInfo elemInfo);
    Enumeration getInclosableElementInfos(TextElement ptr,int parentDepth, int position,boolean useProxy, boolean cssupported);
    Enumeration getXMLAttributeDeclarations(TextElement ptr);
    AttributeDeclaration getXMLAttributeDeclaration(TextElement ptr, String attrName, String attrNS);
    boolean isValid(TextElement ptr);
    ValidityResult getValidity(TextElement ptr);
    ValidationInfo getValidationInfo(TextElement ptr);
    boolean containsPCDATA(TextElement ptr,int depth);
    boolean isRemovalAllowed(Element2[] include);
    Enumeration getInsertableElementNames(TextElement ptr, int depth, boolean useProxy,boolean prevIsText,boolean nextIsText);
    /**
     * The overloads take either one element info or an array of them.
     */
    boolean isInsertionAllowed(TextElement fromOrPredecessor, int fromOrPredecessorDepth,GrammarElementInfo toOrSucc);
    boolean isInsertionAllowed(TextElement fromOrPredecessor, int fromOrPredecessorDepth,GrammarElementInfo[] toOrSucc);
    /**
     * This is the only query here that declares CancelException, so callers must handle
     * cancellation when they ask for mandatory elements.
     */
    Vector getMandatoryElements(TextElement ptr, CssStyleResolver resolver) throws CancelException;
    Enumeration getElementsForInlineStyling(String elemName);
    Enumeration getEmptyElements(String elemName);
    Enumeration getTopLevelAttributes(String attrNS);
    AttributeDeclaration getTopLevelAttribute(String attrNS, String name);
    Enumeration getNamespacesForAnyAttribute(TextElement elem);
    int getElementContentSpecType(TextElement elem);
    boolean hasAttributes(TextElement elem);
    void setName(String name);
    void setSystemId(String systemId);
    void setPublicId(String pubId);
    boolean shouldBeSerialized();
    boolean isTopLevelElement(TextElement fromOrPredecessor);
}
