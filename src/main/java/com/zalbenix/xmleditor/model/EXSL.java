package com.zalbenix.xmleditor.model;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.zalbenix.xmleditor.utils.XMLutils;

import javax.swing.text.SimpleAttributeSet;

import org.w3c.dom.Node;

/**
 * An extended style sheet (EXSL): an XSL document that also remembers the file or URL it was
 * read from. Given to the parser as its element factory, it makes the parser return an EXSL.
 * <p>
 * Its rules are exsl:element children of the root, one for each element name (attribute
 * "name"), each holding an exsl:style element whose attributes are named after
 * XMLutils.attNames.
 */
public class EXSL extends TXDocument {

    /** Where the style sheet was read from. */
    protected String fileName;

    /** The name of the document type the style sheet is for. */
    protected String docTypeName;

    public EXSL() {
	super();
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
	TXElement style = getStyleElement(elementName);
	if (style == null)
	    return sas;
	for (int i = 0; i < XMLutils.attNames.length; i++) {
	    String value = style.getAttribute(XMLutils.attNames[i]);
	    if (value != null)
		sas.addAttribute(new Integer(i), styleValue(i, value));
	}
	return sas;
    }

    private TXElement getStyleElement(String elementName) {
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
