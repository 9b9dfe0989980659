package com.zalbenix.xmleditor.model;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.zalbenix.xmleditor.utils.XMLutils;

import javax.swing.text.SimpleAttributeSet;

import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * An extended style sheet (EXSL): an XSL document that also remembers the file or URL it was
 * read from. Given to the parser as its element factory, it makes the parser return an EXSL.
 * <p>
 * Its rules are exsl:element children of the root, one for each element name (attribute
 * "name"), each holding an exsl:style element whose attributes are named after
 * XMLutils.attNames. A style sheet made for a DTD names the DTD file in a zalbenix-dtd processing
 * instruction before the root (file="path"); dtdname holds that path once the instruction is made,
 * by the editor or by the parser reading the file.
 */
public class EXSL extends TXDocument {

    /** Where the style sheet was read from. */
    protected String fileName;

    /** The name of the document type the style sheet is for. */
    protected String docTypeName;

    /** The file of the DTD the style sheet is for, from its zalbenix-dtd instruction. */
    public String dtdname;

    public EXSL() {
	super();
    }

    /**
     * Makes a style sheet; with withRoot, it has its (empty) root element, ready for rules.
     */
    public EXSL(boolean withRoot) {
	super();
	if (withRoot)
	    appendChild(createElement("exsl:stylesheet"));
    }

    /**
     * Makes the empty (default) style sheet of a document type: every element gets the
     * default style.
     */
    public EXSL(String docTypeName) {
	super();
	this.docTypeName = docTypeName;
    }

    /**
     * Sets the file name or URL the style sheet was read from.
     */
    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public String getFileName() {
	return fileName;
    }

    public void setDocTypeName(String docTypeName) {
	this.docTypeName = docTypeName;
    }

    /**
     * Returns a new attribute set with the style of the element name. The keys are the boxed
     * XMLutils index constants (XMLutils.PreserveSpace, ...); display type, alignment and list
     * type are given as the XMLutils Integer constants, the flags (bold, italic, underline,
     * preserve-space) as Booleans, colours as Colors, lengths and sizes as Integers, and the rest
     * as Strings. An element without a rule gets an empty set.
     */
    public SimpleAttributeSet getStyle(String elementName) {
	SimpleAttributeSet sas = new SimpleAttributeSet();
	TXElement style = getMatch(elementName);
	if (style == null)
	    return sas;
	for (int i = 0; i < XMLutils.attNames.length; i++) {
	    String value = style.getAttribute(XMLutils.attNames[i]);
	    if (value != null)
		sas.addAttribute(new Integer(i), styleValue(i, value));
	}
	return sas;
    }

    /**
     * Returns the exsl:style element of the rule for the element name, or null when it has none.
     */
    public TXElement getMatch(String elementName) {
	TXElement root = (TXElement) getDocumentElement();
	if (root == null)
	    return null;
	for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
	    if (n instanceof TXElement && ((TXElement) n).getTagName().equals("exsl:element")
		&& elementName.equals(((TXElement) n).getAttribute("name")))
		return ((TXElement) n).getElementNamed("exsl:style");
	}
	return null;
    }

    /**
     * Removes the rule for the element name.
     */
    public void removeElement(String elementName) {
	TXElement style = getMatch(elementName);
	if (style != null)
	    style.getParentNode().getParentNode().removeChild(style.getParentNode());
    }

    /**
     * Inserts the node before the first child of the document (before the root).
     */
    public void insertFirst(Node node) {
	insertBefore(node, getFirstChild());
    }

    /**
     * Makes the processing instruction; a zalbenix-dtd one also sets dtdname.
     */
    public ProcessingInstruction createProcessingInstruction(String target, String data) {
	if (target.equals("zalbenix-dtd")) {
	    int start = data.indexOf('"', data.indexOf("file=")) + 1;
	    dtdname = data.substring(start, data.indexOf('"', start));
	}
	return super.createProcessingInstruction(target, data);
    }

    /**
     * Sets the attribute of the style (from getMatch) named XMLutils.attNames[index].
     */
    public void setAttribute(int index, String value, TXElement style) {
	style.setAttribute(XMLutils.attNames[index], value);
    }

    /**
     * Returns the attribute of the style named XMLutils.attNames[index]: for alignment, list
     * type and display type (AL, LV, BI) the XMLutils Integer constant, the default one when it
     * is not set; for the others the value as written, or null.
     */
    public Object getAttribute(int index, TXElement style) {
	String value = style.getAttribute(XMLutils.attNames[index]);
	if (index == XMLutils.AL || index == XMLutils.LV || index == XMLutils.BI)
	    return styleValue(index, value == null ? "" : value);
	return value;
    }

    public boolean isAttributeDefined(int index, TXElement style) {
	return style.getAttribute(XMLutils.attNames[index]) != null;
    }

    public void removeAttribute(int index, TXElement style) {
	style.removeAttribute(XMLutils.attNames[index]);
    }

    private static Object styleValue(int index, String value) {
	switch (index) {
	case XMLutils.BG:
	case XMLutils.FG:
	    return XMLutils.RGBToColor(value);
	case XMLutils.BOLD:
	case XMLutils.ITALIC:
	case XMLutils.UNDERLINE:
	    return Boolean.TRUE;
	case XMLutils.PS:
	    return Boolean.valueOf(value);
	case XMLutils.AL:
	    return value.equals("center") ? XMLutils.CENTER : value.equals("right")
		? XMLutils.RIGHT : value.equals("justify") ? XMLutils.JUSTIFY : XMLutils.LEFT;
	case XMLutils.LV:
	    return value.equals("list-item") ? XMLutils.LISTITEM : value.equals("bullet-list")
		? XMLutils.BULLETLIST : value.equals("roman-list") ? XMLutils.ROMANLIST
		: value.equals("arab-list") ? XMLutils.ARABLIST : XMLutils.NOLIST;
	case XMLutils.BI:
	    return value.equals("block") ? XMLutils.BLOCK : value.equals("empty")
		? XMLutils.EMPTY : XMLutils.INLINE;
	case XMLutils.SB:
	case XMLutils.SA:
	case XMLutils.LI:
	case XMLutils.RI:
	case XMLutils.FL:
	case XMLutils.SR:
	case XMLutils.FS:
	    try {
		return new Integer(value.trim());
	    }
	    catch (NumberFormatException e) {
		return value;
	    }
	default:
	    return value;
	}
    }
}
