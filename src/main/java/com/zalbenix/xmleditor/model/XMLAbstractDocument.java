package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.utils.XMLEditorResources;
import com.zalbenix.xmleditor.xml.XMLEntityDecl;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * The element structure of an XML document held as Swing text: tag elements hold the other
 * elements; text elements hold the characters, one line each, every one ending with a line break;
 * processing instructions and entity references take no characters.
 * <p>
 * A text element keeps two positions in the content: its start and its trailing line break, so
 * text inserted at the boundary between two elements never joins the element before it. Every
 * other element takes its offsets from its children, or, when it has none, from the element
 * before it.
 * <p>
 * Elements carry their style as Swing attributes (the element name under "$ename"); a tag
 * element also keeps its XML attributes.
 */
public abstract class XMLAbstractDocument extends AbstractDocument
        implements LocaleChangeListener {

    /** Element types returned by XMLAbstractElement.getType(). */
    public static final int TAG_TYPE = 1;
    public static final int TEXT_TYPE = 2;
    public static final int PI_TYPE = 3;
    public static final int ENTITY_TYPE = 4;

    /** An empty element array, for edits that remove or add nothing. */
    protected static final XMLAbstractElement[] EMPTYTAB = new XMLAbstractElement[0];

    /** The locale of the labels (undo names, menus). */
    protected static Locale myLoc = Locale.getDefault();

    /** The characters of the document. */
    protected XMLContent data;

    private TagElement root;

    protected XMLAbstractDocument() {
        super(new XMLContent());
        data = (XMLContent) getContent();
        root = new TagElement(null, null, 0);
    }

    public void localeChanged(LocaleChangeEvent lce) {
        myLoc = lce.getNewLocale();
    }

    public Element getDefaultRootElement() {
        return root;
    }

    public Element getParagraphElement(int pos) {
        return getTagElement(pos);
    }

    /**
     * Returns the deepest tag element whose range holds the offset (the root when none does).
     */
    public Element getTagElement(int offset) {
        TagElement found = root;
        boolean deeper = true;
        while (deeper) {
            deeper = false;
            for (int i = 0; i < found.getElementCount(); i++) {
                XMLAbstractElement child = (XMLAbstractElement) found.getElement(i);
                if (child instanceof TagElement && child.getStartOffset() <= offset
                    && (offset < child.getEndOffset()
                        || (child.isEmpty() && offset == child.getStartOffset()))) {
                    found = (TagElement) child;
                    deeper = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Makes a text element over characters already in the content, from start to end (the end
     * includes its trailing line break). It is not yet a child of parent.
     */
    protected TextElement createTextElement(Element parent, int start, int end) {
        return new TextElement(parent, start, end);
    }

    /**
     * Makes an empty tag element with the style a, placed at offset. It is not yet a child of
     * parent.
     */
    protected TagElement createTagElement(Element parent, AttributeSet a, int offset) {
        return new TagElement(parent, a, offset);
    }

    /**
     * Makes a processing instruction placed at offset. It is not yet a child of parent.
     */
    protected PIElement createPIElement(Element parent, AttributeSet a, String target,
                                        String data, int offset) {
        return new PIElement(parent, a, target, data, offset);
    }

    /**
     * Makes a reference to the entity, placed at offset. It is not yet a child of parent.
     */
    protected XMLAbstractElement createEntityElement(Element parent, AttributeSet a,
                                                     XMLEntityDecl decl, int offset) {
        return new EntityElement(parent, a, decl, offset);
    }

    /**
     * Adds to the event the edit of an element inserted in parent at index pos.
     */
    protected void insertElementUpdate(DefaultDocumentEvent e, TagElement parent, int pos) {
        XMLAbstractElement[] added = {(XMLAbstractElement) parent.getElement(pos)};
        e.addEdit(new BetterElementEdit(this, parent, pos, EMPTYTAB, added));
    }

    /**
     * Text typed at the start of a text element belongs to that element: its start goes back
     * over the inserted characters.
     */
    protected void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr) {
        int offset = chng.getOffset();
        int end = offset + chng.getLength();
        Vector texts = new Vector();
        collectTexts(root, texts);
        for (int i = 0; i < texts.size(); i++) {
            TextElement text = (TextElement) texts.elementAt(i);
            if (text.getStartOffset() == end) {
                try {
                    text.start = data.createPosition(offset);
                }
                catch (BadLocationException e) {
                    // offset was just written to
                }
            }
        }
        super.insertUpdate(chng, attr);
    }

    private static void collectTexts(XMLAbstractElement e, Vector texts) {
        if (e instanceof TextElement)
            texts.addElement(e);
        for (int i = 0; i < e.getElementCount(); i++)
            collectTexts((XMLAbstractElement) e.getElement(i), texts);
    }

    /**
     * Writes text as XML character data: '&lt;', '&amp;' and '&gt;' (and, in attribute values, '"')
     * as entity references.
     */
    static String escape(String s, boolean attribute) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<')
                sb.append("&lt;");
            else if (c == '&')
                sb.append("&amp;");
            else if (c == '>')
                sb.append("&gt;");
            else if (c == '"' && attribute)
                sb.append("&quot;");
            else
                sb.append(c);
        }
        return sb.toString();
    }

    private static void indent(Writer w, int level) throws IOException {
        for (int i = 0; i < level; i++)
            w.write("  ");
    }

    /**
     * The content of the document: a gap buffer.
     */
    public static class XMLContent extends GapTextContent {

        /**
         * Inserts the characters of a new element. The positions at where (the starts of the
         * elements after it) move behind the new characters, as for any insertion.
         */
        public UndoableEdit insertStringAsElement(int where, String str)
            throws BadLocationException {
            return insertString(where, str);
        }
    }

    /**
     * One step of the path to an element: its index in its parent.
     */
    public static class ElemPath {

        private int index;

        public ElemPath(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean equals(Object o) {
            return o instanceof ElemPath && ((ElemPath) o).index == index;
        }

        public int hashCode() {
            return index;
        }

        public String toString() {
            return String.valueOf(index);
        }
    }

    /**
     * A document event with a localized name for the undo menus.
     */
    public static class BetterDocumentEvent extends DefaultDocumentEvent {

        private String labelKey;

        /**
         * @param labelKey the key of the event's name in the editor's resources
         */
        public BetterDocumentEvent(XMLAbstractDocument doc, int offset, int length,
                                   DocumentEvent.EventType type, String labelKey) {
            doc.super(offset, length, type);
            this.labelKey = labelKey;
        }

        public String getPresentationName() {
            String label = XMLEditorResources.getResourceString(myLoc, labelKey);
            return label != null ? label : super.getPresentationName();
        }
    }

    /**
     * The edit of the children of a tag element: at index, removed were replaced by added.
     */
    public static class BetterElementEdit extends AbstractUndoableEdit
            implements DocumentEvent.ElementChange {

        private XMLAbstractDocument doc;

        private TagElement parent;

        private int index;

        private Element[] removed;

        private Element[] added;

        public BetterElementEdit(XMLAbstractDocument doc, Element parent, int index,
                                 Element[] removed, Element[] added) {
            this.doc = doc;
            this.parent = (TagElement) parent;
            this.index = index;
            this.removed = removed;
            this.added = added;
        }

        public Element getElement() {
            return parent;
        }

        public int getIndex() {
            return index;
        }

        public Element[] getChildrenRemoved() {
            return removed;
        }

        public Element[] getChildrenAdded() {
            return added;
        }

        public void undo() throws CannotUndoException {
            super.undo();
            parent.replace(index, added.length, removed);
        }

        public void redo() throws CannotRedoException {
            super.redo();
            parent.replace(index, removed.length, added);
        }
    }

    /**
     * The base of the elements of the document.
     */
    public abstract class XMLAbstractElement extends AbstractElement {

        /** Where the element was made; its offset until it has a place in its parent. */
        private int createdAt;

        protected XMLAbstractElement(Element parent, AttributeSet a, int createdAt) {
            super(parent, a);
            this.createdAt = createdAt;
        }

        /**
         * Returns TAG_TYPE, TEXT_TYPE, PI_TYPE or ENTITY_TYPE.
         */
        public abstract int getType();

        /**
         * Writes the element as XML.
         *
         * @param level the indentation level
         * @param xmlSpaceAllShown whether white space may be added around tags for indentation
         */
        public abstract void print(Writer w, int level, boolean xmlSpaceAllShown)
            throws IOException;

        /**
         * Returns the index of this element in its parent, or -1.
         */
        public int getIndex() {
            Element p = getParentElement();
            if (p == null)
                return -1;
            for (int i = 0; i < p.getElementCount(); i++) {
                if (p.getElement(i) == this)
                    return i;
            }
            return -1;
        }

        public boolean isEmpty() {
            return getElementCount() == 0;
        }

        /**
         * Returns the path from the root to this element: the step out of the root is on top.
         */
        public Stack getPath() {
            Stack path = new Stack();
            XMLAbstractElement e = this;
            while (e.getParentElement() != null) {
                path.push(new ElemPath(e.getIndex()));
                e = (XMLAbstractElement) e.getParentElement();
            }
            return path;
        }

        /**
         * The offset where an element that takes no characters of its own stands: the end of the
         * element before it, or where its parent stands.
         */
        protected int offsetBefore() {
            int index = getIndex();
            if (index > 0)
                return getParentElement().getElement(index - 1).getEndOffset();
            if (index == 0)
                return ((XMLAbstractElement) getParentElement()).offsetBefore();
            return createdAt;
        }

        public Element getElement(int index) {
            return null;
        }

        public int getElementCount() {
            return 0;
        }

        public int getElementIndex(int offset) {
            return -1;
        }

        public boolean isLeaf() {
            return true;
        }

        public boolean getAllowsChildren() {
            return false;
        }

        public Enumeration children() {
            return null;
        }
    }

    /**
     * An XML element: its style, its XML attributes and its children.
     */
    public class TagElement extends XMLAbstractElement {

        private Vector children = new Vector();

        private Vector tagAttributeNames = new Vector();

        private Vector tagAttributeValues = new Vector();

        public TagElement(Element parent, AttributeSet a, int offset) {
            super(parent, a, offset);
        }

        public int getType() {
            return TAG_TYPE;
        }

        /**
         * Returns the element name (the style attribute "$ename").
         */
        public String getName() {
            return (String) getAttribute("$ename");
        }

        public int getStartOffset() {
            if (children.isEmpty())
                return offsetBefore();
            return ((Element) children.firstElement()).getStartOffset();
        }

        public int getEndOffset() {
            if (children.isEmpty())
                return offsetBefore();
            return ((Element) children.lastElement()).getEndOffset();
        }

        public Element getElement(int index) {
            return index >= 0 && index < children.size() ? (Element) children.elementAt(index)
                : null;
        }

        public int getElementCount() {
            return children.size();
        }

        public int getElementIndex(int offset) {
            for (int i = 0; i < children.size(); i++) {
                if (offset < ((Element) children.elementAt(i)).getEndOffset())
                    return i;
            }
            return children.size() - 1;
        }

        public boolean isLeaf() {
            return false;
        }

        public boolean getAllowsChildren() {
            return true;
        }

        public Enumeration children() {
            return children.elements();
        }

        /**
         * Replaces length children from index by elems, which become children of this element.
         */
        public void replace(int index, int length, Element[] elems) {
            for (int i = 0; i < length; i++)
                children.removeElementAt(index);
            for (int i = 0; i < elems.length; i++)
                children.insertElementAt(elems[i], index + i);
        }

        /**
         * Replaces the style of this element by a.
         */
        public void changeAttributes(AttributeSet a) {
            removeAttributes(copyAttributes());
            addAttributes(a);
        }

        /**
         * Sets an XML attribute of the element.
         */
        public void addTagAttribute(String name, String value) {
            int i = tagAttributeNames.indexOf(name);
            if (i >= 0) {
                tagAttributeValues.setElementAt(value, i);
            }
            else {
                tagAttributeNames.addElement(name);
                tagAttributeValues.addElement(value);
            }
        }

        public void print(Writer w, int level, boolean xmlSpaceAllShown) throws IOException {
            if (xmlSpaceAllShown)
                indent(w, level);
            w.write("<" + getName());
            for (int i = 0; i < tagAttributeNames.size(); i++) {
                w.write(" " + tagAttributeNames.elementAt(i) + "=\""
                        + escape((String) tagAttributeValues.elementAt(i), true) + "\"");
            }
            if (children.isEmpty()) {
                w.write("/>");
            }
            else {
                // indentation is added inside only when no child is text
                boolean childSpace = xmlSpaceAllShown;
                for (int i = 0; i < children.size(); i++) {
                    if (children.elementAt(i) instanceof TextElement)
                        childSpace = false;
                }
                w.write(">");
                if (childSpace)
                    w.write("\n");
                for (int i = 0; i < children.size(); i++)
                    ((XMLAbstractElement) children.elementAt(i)).print(w, level + 1, childSpace);
                if (childSpace)
                    indent(w, level);
                w.write("</" + getName() + ">");
            }
            if (xmlSpaceAllShown)
                w.write("\n");
        }
    }

    /**
     * One line of text, ending with a line break. The line break is part of the text when the
     * element is broken (the text went on on a new line); otherwise it only ends the element.
     */
    public class TextElement extends XMLAbstractElement {

        Position start;

        /** The position of the trailing line break. */
        Position lineBreak;

        private boolean broken = false;

        private boolean cdata = false;

        /** Set when the element was made by splitting another one. */
        boolean updated = false;

        public TextElement(Element parent, int start, int end) {
            super(parent, null, start);
            try {
                this.start = data.createPosition(start);
                this.lineBreak = data.createPosition(end - 1);
            }
            catch (BadLocationException e) {
                throw new IllegalArgumentException("Text element out of the content: " + start
                                                   + "-" + end);
            }
        }

        public int getType() {
            return TEXT_TYPE;
        }

        public String getName() {
            return cdata ? "#CDATA" : "#PCDATA";
        }

        public int getStartOffset() {
            return start.getOffset();
        }

        public int getEndOffset() {
            return lineBreak.getOffset() + 1;
        }

        public void setBroken(boolean broken) {
            this.broken = broken;
        }

        public boolean isBroken() {
            return broken;
        }

        public void setCDATA(boolean cdata) {
            this.cdata = cdata;
        }

        public boolean isCDATA() {
            return cdata;
        }

        /**
         * Makes the element end at end: the characters from end on no longer belong to it (the
         * character before end must be a line break).
         *
         * @return the edit that gives the element its old end back
         */
        public UndoableEdit troncate(int end) throws BadLocationException {
            final Position oldBreak = lineBreak;
            final Position newBreak = data.createPosition(end - 1);
            lineBreak = newBreak;
            return new AbstractUndoableEdit() {
                public void undo() throws CannotUndoException {
                    super.undo();
                    lineBreak = oldBreak;
                }

                public void redo() throws CannotRedoException {
                    super.redo();
                    lineBreak = newBreak;
                }
            };
        }

        /**
         * Returns the characters of the line, without the trailing line break.
         */
        public String getText() {
            try {
                return getDocument().getText(getStartOffset(),
                                             getEndOffset() - getStartOffset() - 1);
            }
            catch (BadLocationException e) {
                return "";
            }
        }

        public void print(Writer w, int level, boolean xmlSpaceAllShown) throws IOException {
            if (cdata)
                w.write("<![CDATA[" + getText() + "]]>");
            else
                w.write(escape(getText(), false));
            if (broken)
                w.write("\n");
        }
    }

    /**
     * A processing instruction.
     */
    public class PIElement extends XMLAbstractElement {

        private String target;

        private String piData;

        public PIElement(Element parent, AttributeSet a, String target, String piData,
                         int offset) {
            super(parent, a, offset);
            this.target = target;
            this.piData = piData;
        }

        public int getType() {
            return PI_TYPE;
        }

        public String getName() {
            return target;
        }

        public String getTarget() {
            return target;
        }

        public int getStartOffset() {
            return offsetBefore();
        }

        public int getEndOffset() {
            return offsetBefore();
        }

        public void print(Writer w, int level, boolean xmlSpaceAllShown) throws IOException {
            if (xmlSpaceAllShown)
                indent(w, level);
            w.write("<?" + target + (piData != null && piData.length() > 0 ? " " + piData : "")
                    + "?>");
            if (xmlSpaceAllShown)
                w.write("\n");
        }
    }

    /**
     * A reference to an entity declared in the DTD.
     */
    public class EntityElement extends XMLAbstractElement {

        private XMLEntityDecl decl;

        public EntityElement(Element parent, AttributeSet a, XMLEntityDecl decl, int offset) {
            super(parent, a, offset);
            this.decl = decl;
        }

        public int getType() {
            return ENTITY_TYPE;
        }

        public String getName() {
            return decl.getNodeName();
        }

        public int getStartOffset() {
            return offsetBefore();
        }

        public int getEndOffset() {
            return offsetBefore();
        }

        public void print(Writer w, int level, boolean xmlSpaceAllShown) throws IOException {
            w.write("&" + decl.getNodeName() + ";");
        }
    }
}
