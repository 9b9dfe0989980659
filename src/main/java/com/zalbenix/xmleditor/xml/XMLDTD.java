package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.ExternalID;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The DTD of an XMLDocument, made by the XMLFactory while the parser reads it. Besides the
 * XML4J DTD it can be renamed and given another external ID, and it checks the content of the
 * editor's elements against the element declarations through their XMLContentModels.
 */
public class XMLDTD extends DTD {

    public XMLDTD() {
        super();
    }

    public XMLDTD(String name, ExternalID externalID) {
        super(name, externalID);
    }

    /**
     * Sets the name of the document type (its root element).
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setExternalID(ExternalID externalID) {
        this.externalID = externalID;
    }

    /**
     * Whether a declaration was read in the internal subset of the document.
     */
    public boolean isInternalDecl(Object declaration) {
        for (Enumeration e = internalElements(); e.hasMoreElements();) {
            if (e.nextElement() == declaration)
                return true;
        }
        return false;
    }

    /**
     * Whether a declaration was read outside the internal subset (in the external DTD).
     */
    public boolean isExternalDecl(Object declaration) {
        return !isInternalDecl(declaration);
    }

    /**
     * Whether the children of the element make valid content for its declaration; an element
     * that is not declared is not valid.
     */
    public boolean checkContent(XMLAbstractDocument.XMLAbstractElement element) {
        XMLContentModel model = getModel(element.getName());
        return model != null && model.check(element);
    }

    /**
     * Fills the table (made by prepareTable) with what may be appended after the children of
     * the element.
     */
    public Hashtable getAppendableElements(XMLAbstractDocument.XMLAbstractElement element,
                                           Hashtable table) {
        XMLContentModel model = getModel(element.getName());
        if (model == null)
            return table;
        return model.getInsertableElements(element, element.getElementCount(), table, false);
    }

    /**
     * Fills the table (made by prepareTable) with what may be inserted in the element at
     * index pos while the whole content stays valid.
     */
    public Hashtable getInsertableElementsForValidContent(
        XMLAbstractDocument.XMLAbstractElement element, int pos, Hashtable table) {
        XMLContentModel model = getModel(element.getName());
        if (model == null)
            return table;
        return model.getInsertableElements(element, pos, table, true);
    }

    private XMLContentModel getModel(String elementName) {
        ElementDecl decl = getElementDeclaration(elementName);
        if (decl == null || !(decl.getXML4JContentModel() instanceof XMLContentModel))
            return null;
        return (XMLContentModel) decl.getXML4JContentModel();
    }
}
