package com.zalbenix.css;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.cssparser.CssParser;
import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.FileResolver;

import com.steadystate.css.ASTStyleRule;
import com.steadystate.css.ASTStyleSheet;
import com.steadystate.css.dom.AbstractCSSRuleImpl;
import com.steadystate.css.dom.CSSRuleListImpl;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A parsed CSS style sheet as the editors use it: the rule list of the sheet (comments and
 * namespace rules included), the import, media and namespace rules listed apart, and the
 * editing operations of the CSS editor. Printing writes the sheet back as CSS text.
 */
public class CSSStyleSheet2 {

    /**
     * Told when the sheet is changed.
     */
    public interface AttributeChangedListener {
        void attributeChanged();
    }

    /**
     * Properties of the editors beside CSS2: the simple editing pane (on "*"), and the content
     * of an element's node in the document tree, whether that content is interpreted, and the
     * border drawn around it.
     */
    public static final CSS2Property SimpleEditorPane =
        new CSS2Property("simple-editor-pane", 123, 1, null);
    public static final CSS2Property TreeContent =
        new CSS2Property("tree-content", 124, 1, null);
    public static final CSS2Property TreeContentInterprete =
        new CSS2Property("tree-content-interprete", 125, 1, null);
    public static final CSS2Property TreeContentInterpreteBorder =
        new CSS2Property("tree-content-interprete-border", 126, 1, null);

    /** media name that stands for "no media rule" in addRuleInMedia and addCommentRuleInMedia */
    static final String NO_MEDIA = "ALL_IMPOSSIBLE_MEDIA_NAME_!@#$%^&&*()";

    /** the rules of the sheet; the same list as ss.getCssRules() */
    public CSSRuleList rules;
    /** the parsed sheet */
    public CSSStyleSheet ss;
    /** the resolver that reads the sheet and its imports */
    public EntityResolver broker;
    /** the "@media morphon" rule, or null */
    public CSSMediaRule morphon;
    /** the "@media print" rule, or null */
    public CSSMediaRule print;
    /** the "@page" rule, or null */
    public CSSPageRule page;
    public CSSCharsetRule charsetRule;
    /** the entity the broker knows the sheet by, or null */
    public SourceFile uid;
    /** the CSSImportRules of the sheet */
    public Vector importRules = new Vector();
    /** the CSSMediaRules of the sheet */
    public Vector mediaRules = new Vector();
    /** the CSSNameSpaceRules of the sheet */
    public Vector namespaces = new Vector();

    /** the resource the sheet was read from, or null for a new sheet */
    protected ChosenResource cssInfo;
    /** where the text was read from */
    protected InputSource extSource;
    protected boolean modified = false;
    /** images of the sheet's url() values, by URL */
    protected Hashtable images = new Hashtable();

    private String parsingError = null;
    private String endOfLine = System.getProperty("line.separator");
    private Vector listeners = new Vector();

    protected CSSStyleSheet2() {
    }

    /**
     * A new, empty sheet.
     * @param file the entity the sheet will be known by, or null
     */
    public CSSStyleSheet2(EntityResolver broker, SourceFile file) {
        this.broker = broker;
        defaultIt(file);
    }

    /**
     * Reads the sheet of cssInfo through the broker.
     * @throws CssException when it cannot be read
     */
    public CSSStyleSheet2(ChosenResource cssInfo, EntityResolver broker) throws CssException {
        this.broker = broker;
        this.cssInfo = cssInfo;
        createIt().closeReader();
    }

    /**
     * Reads the sheet of cssInfo: the broker resolves its public and system id (without a broker,
     * or when it gives nothing, the system id is opened as a URL). The reader is left open for
     * the caller to close through the returned parser.
     * @throws CssException when the sheet cannot be read
     */
    protected CssParser createIt() throws CssException {
        if (cssInfo == null)
            throw new CssException("no style sheet to read");
        InputSource source = null;
        try {
            if (broker != null)
                source = broker.resolveEntity(cssInfo.getPublicID(), cssInfo.getSystemID());
            if (source == null)
                source = new InputSource(cssInfo.getSystemID());
            extSource = source;
            CssParser parser = new CssParser(readerFor(source));
            boolean parsed = false;
            try {
                parser.setEntityResolver(broker);
                parse(parser);
                parsed = true;
            } finally {
                if (!parsed)
                    parser.closeReader();
            }
            return parser;
        } catch (IOException e) {
            throw new CssException(e.toString());
        } catch (SAXException e) {
            throw new CssException(e.toString());
        }
    }

    /**
     * Reads the sheet from a stream; the stream is not closed.
     * @throws CssException when it cannot be read
     */
    protected void createInputStream(InputStream stream, EntityResolver broker) throws CssException {
        this.broker = broker;
        try {
            extSource = new InputSource(stream);
            CssParser parser = new CssParser(readerFor(extSource));
            parser.setEntityResolver(broker);
            parse(parser);
        } catch (IOException e) {
            throw new CssException(e.toString());
        }
    }

    /**
     * Makes this an empty sheet known by file.
     */
    protected void defaultIt(SourceFile file) {
        uid = file;
        ASTStyleSheet sheet = new ASTStyleSheet();
        sheet.setReference(file);
        sheet.setCssRules(new CSSRuleListImpl());
        ss = sheet;
        rules = ss.getCssRules();
        clearLists();
        parsingError = null;
        modified = false;
    }

    private void parse(CssParser parser) throws CssException {
        ASTStyleSheet sheet = parser.styleSheet();
        sheet.setReference(uid);
        if (cssInfo != null)
            sheet.setHref(cssInfo.getSystemID());
        ss = sheet;
        rules = ss.getCssRules();
        parsingError = parser.getParsingError();
        clearLists();
        addRulesIntoCSS(rules);
        modified = false;
    }

    private void clearLists() {
        importRules.removeAllElements();
        mediaRules.removeAllElements();
        namespaces.removeAllElements();
        charsetRule = null;
        morphon = null;
        print = null;
        page = null;
    }

    /**
     * A reader for the source: its character stream, else its byte stream or the URL of its
     * system id, decoded by its encoding, else by the sheet's own "@charset", else as UTF-8.
     */
    private static Reader readerFor(InputSource source) throws IOException {
        if (source.getCharacterStream() != null)
            return source.getCharacterStream();
        InputStream stream = source.getByteStream();
        if (stream == null)
            stream = new URL(source.getSystemId()).openStream();
        String encoding = source.getEncoding();
        if (encoding == null) {
            stream = new BufferedInputStream(stream);
            stream.mark(128);
            byte[] start = new byte[128];
            int n = 0, read;
            while ((n < start.length) && ((read = stream.read(start, n, start.length - n)) != -1))
                n += read;
            stream.reset();
            String head = new String(start, 0, n, "ISO-8859-1");
            if (head.startsWith("@charset \"") && (head.indexOf("\";") != -1))
                encoding = head.substring(10, head.indexOf("\";"));
            else
                encoding = "UTF-8";
        }
        return new InputStreamReader(stream, encoding);
    }

    /**
     * Releases what the sheet holds.
     */
    public void cleanup() {
        if (images != null)
            images.clear();
        listeners.removeAllElements();
    }

    /**
     * Sorts the rules of a list into the import, media and namespace lists and notes the charset,
     * page, "@media morphon" and "@media print" rules. For the sheet's own rule list the noted
     * rules are found anew.
     */
    public void addRulesIntoCSS(CSSRuleList list) {
        if (list == rules) {
            charsetRule = null;
            page = null;
            morphon = null;
            print = null;
        }
        for (int i = 0; i < list.getLength(); i++)
            listRule(list.item(i));
    }

    private void listRule(CSSRule rule) {
        switch (rule.getType()) {
            case CSSRule.IMPORT_RULE:
                importRules.addElement(rule);
                break;
            case CSSNameSpaceRule.NAMESPACE_RULE:
                namespaces.addElement(rule);
                break;
            case CSSRule.CHARSET_RULE:
                charsetRule = (CSSCharsetRule)rule;
                break;
            case CSSRule.PAGE_RULE:
                page = (CSSPageRule)rule;
                break;
            case CSSRule.MEDIA_RULE: {
                mediaRules.addElement(rule);
                String media = ((CSSMediaRule)rule).getMedia().getMediaText().trim();
                if (media.equals("morphon"))
                    morphon = (CSSMediaRule)rule;
                else if (media.equals("print"))
                    print = (CSSMediaRule)rule;
                break;
            }
            default:
                break;
        }
    }

    private void unlistRule(CSSRule rule) {
        importRules.removeElement(rule);
        namespaces.removeElement(rule);
        mediaRules.removeElement(rule);
        if (rule == charsetRule)
            charsetRule = null;
        if (rule == page)
            page = null;
        if (rule == morphon)
            morphon = null;
        if (rule == print)
            print = null;
    }

    public ChosenResource getCSSInfo() {
        return cssInfo;
    }

    /**
     * Sets the resource the sheet is saved to, e.g. after Save as.
     */
    public void setCSSInfo(ChosenResource cssInfo) {
        this.cssInfo = cssInfo;
    }

    public EntityResolver getEntityBroker() {
        return broker;
    }

    public InputSource getExtendedInputSource() {
        return extSource;
    }

    public SourceFile getUID() {
        return uid;
    }

    /** The system id of the sheet, or null for a new sheet. */
    public String getSystemID() {
        return (cssInfo == null) ? null : cssInfo.getSystemID();
    }

    public String getTitle() {
        return (ss == null) ? null : ss.getTitle();
    }

    /** True when the sheet has been read (or made empty) and has its rules. */
    public boolean isValid() {
        return (ss != null) && (rules != null);
    }

    /** The syntax errors met while reading, one a line, or null. */
    public String getParsingError() {
        return parsingError;
    }

    public CSSCharsetRule getCharsetRule() {
        return charsetRule;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Sets the modified flag and tells the registered listeners.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
        for (int i = 0; i < listeners.size(); i++)
            ((AttributeChangedListener)listeners.elementAt(i)).attributeChanged();
    }

    public void registerAttributeChangedListener(AttributeChangedListener listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public Vector getMediaRules() {
        return mediaRules;
    }

    public void setEndOfLine(String endOfLine) {
        this.endOfLine = endOfLine;
    }

    public String getEndOfLine() {
        return endOfLine;
    }

    // Rule editing ------------------------------------------------------------------------------

    /**
     * The index in the rule list after the charset, import and namespace rules, where a new
     * namespace rule goes and other new rules may start.
     */
    public int getInsertPosition() {
        return positionAfter(true);
    }

    /** The index in the rule list after the charset and import rules. */
    public int getInsertPositionForImport() {
        return positionAfter(false);
    }

    private int positionAfter(boolean withNamespaces) {
        int position = 0;
        for (int i = 0; i < rules.getLength(); i++) {
            int type = rules.item(i).getType();
            if ((type == CSSRule.CHARSET_RULE) || (type == CSSRule.IMPORT_RULE)
                || (withNamespaces && (type == CSSNameSpaceRule.NAMESPACE_RULE)))
                position = i + 1;
        }
        return position;
    }

    /**
     * Parses CSS text into rules of this sheet, with parentRule as their parent rule.
     * @throws CssException when the text does not parse or holds no rule
     */
    private CSSRuleList parseRules(String text, CSSRule parentRule) throws CssException {
        CssParser parser = new CssParser(new StringReader(text));
        parser.setEntityResolver(broker);
        CSSRuleList parsed = parser.styleSheet().getCssRules();
        if (parser.getParsingError() != null)
            throw new CssException(parser.getParsingError());
        if (parsed.getLength() == 0)
            throw new CssException("no rule in \"" + text + "\"");
        for (int i = 0; i < parsed.getLength(); i++) {
            CSSRule rule = parsed.item(i);
            adopt(rule, parentRule);
        }
        return parsed;
    }

    /** Makes the rule (and the rules of a media rule) belong to this sheet. */
    private void adopt(CSSRule rule, CSSRule parentRule) {
        if (rule instanceof AbstractCSSRuleImpl) {
            ((AbstractCSSRuleImpl)rule).setParentStyleSheet((ASTStyleSheet)ss);
            ((AbstractCSSRuleImpl)rule).setParentRule(parentRule);
        }
        if (rule instanceof CSSMediaRule) {
            CSSRuleList inner = ((CSSMediaRule)rule).getCssRules();
            for (int i = 0; i < inner.getLength(); i++)
                adopt(inner.item(i), rule);
        }
    }

    private static void insert(CSSRuleList list, CSSRule rule, int index) {
        CSSRuleListImpl impl = (CSSRuleListImpl)list;
        impl.insert(rule, Math.max(0, Math.min(index, impl.getLength())));
    }

    private static boolean remove(CSSRuleList list, CSSRule rule) {
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) == rule) {
                ((CSSRuleListImpl)list).delete(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the rules of the text at the end of the sheet; a charset rule goes first, an import
     * rule after the charset and the imports, a namespace rule after those, as CSS wants them.
     * @return false when the text does not parse; the sheet is then unchanged
     */
    public boolean addRule(String text) {
        CSSRuleList parsed;
        try {
            parsed = parseRules(text, null);
        } catch (CssException e) {
            return false;
        }
        for (int i = 0; i < parsed.getLength(); i++) {
            int type = parsed.item(i).getType();
            insert(rules, parsed.item(i), (type == CSSRule.CHARSET_RULE) ? 0
                : (type == CSSRule.IMPORT_RULE) ? getInsertPositionForImport()
                : (type == CSSNameSpaceRule.NAMESPACE_RULE) ? getInsertPosition() : rules.getLength());
            listRule(parsed.item(i));
        }
        setModified(true);
        return true;
    }

    /** The media rule whose media text is media, or null. */
    private CSSMediaRule findMediaRule(String media) {
        if (media == null)
            return null;
        for (int i = 0; i < mediaRules.size(); i++) {
            CSSMediaRule rule = (CSSMediaRule)mediaRules.elementAt(i);
            if (rule.getMedia().getMediaText().trim().equals(media.trim()))
                return rule;
        }
        return null;
    }

    /**
     * Adds the rule of the text at the end of the media rule for media (at the end of the sheet
     * when there is none, or for the "no media" name).
     * @return the new rule, or null when the text does not parse
     */
    public CSSRule addRuleInMedia(String text, String media) {
        CSSMediaRule mediaRule = findMediaRule(media);
        if (mediaRule == null) {
            if (!addRule(text))
                return null;
            return rules.item(rules.getLength() - 1);
        }
        CSSRuleList parsed;
        try {
            parsed = parseRules(text, mediaRule);
        } catch (CssException e) {
            return null;
        }
        CSSRuleList list = mediaRule.getCssRules();
        for (int i = 0; i < parsed.getLength(); i++)
            ((CSSRuleListImpl)list).add(parsed.item(i));
        setModified(true);
        return parsed.item(0);
    }

    /**
     * Adds a media rule at the end of the sheet, e.g. addMedia("@media morphon", false); a text
     * without a block gets an empty one.
     * @param setModified whether the sheet counts as modified afterwards
     * @return the media rule, or null when the text is no media rule
     */
    public CSSRule addMedia(String text, boolean setModified) {
        if (text.indexOf('{') == -1)
            text = text + " { }";
        CSSRuleList parsed;
        try {
            parsed = parseRules(text, null);
        } catch (CssException e) {
            return null;
        }
        CSSRule rule = parsed.item(0);
        if (rule.getType() != CSSRule.MEDIA_RULE)
            return null;
        ((CSSRuleListImpl)rules).add(rule);
        listRule(rule);
        if (setModified)
            setModified(true);
        return rule;
    }

    /**
     * Inserts a comment at index into the media rule for media, or into the sheet when there is
     * no such media rule.
     * @param comment the comment with its delimiters, as the comment dialog gives it
     */
    public CSSCommentRule addCommentRuleInMedia(String comment, String media, int index) {
        CSSMediaRule mediaRule = findMediaRule(media);
        CSSCommentRule rule = new CSSCommentRule((ASTStyleSheet)ss, mediaRule, "");
        rule.setCssText(comment);
        insert((mediaRule == null) ? rules : mediaRule.getCssRules(), rule, index);
        setModified(true);
        return rule;
    }

    /**
     * Adds an "@import ...;" rule after the charset and the other import rules.
     * @throws CssException when the text is no import rule
     */
    public CSSImportRule addImportRule(String text) throws CssException {
        CSSRule rule = parseRules(text, null).item(0);
        if (rule.getType() != CSSRule.IMPORT_RULE)
            throw new CssException("no import rule: " + text);
        insert(rules, rule, getInsertPositionForImport());
        importRules.addElement(rule);
        setModified(true);
        return (CSSImportRule)rule;
    }

    public void removeImportRule(CSSImportRule rule) {
        removeRule(rule);
    }

    /**
     * Adds an "@namespace ...;" rule after the charset, import and the other namespace rules.
     * @throws CssException when the text is no namespace rule
     */
    public CSSNameSpaceRule addNamespaceRule(String text) throws CssException {
        CSSRule rule = parseRules(text, null).item(0);
        if (rule.getType() != CSSNameSpaceRule.NAMESPACE_RULE)
            throw new CssException("no namespace rule: " + text);
        insert(rules, rule, getInsertPosition());
        namespaces.addElement(rule);
        setModified(true);
        return (CSSNameSpaceRule)rule;
    }

    public void removeNamespaceRule(CSSNameSpaceRule rule) {
        removeRule(rule);
    }

    /**
     * Removes a rule from the sheet or from the media rule that holds it.
     */
    public void removeRule(CSSRule rule) {
        boolean removed = remove(rules, rule);
        for (int i = 0; !removed && (i < mediaRules.size()); i++)
            removed = remove(((CSSMediaRule)mediaRules.elementAt(i)).getCssRules(), rule);
        unlistRule(rule);
        if (removed)
            setModified(true);
    }

    // Property values ---------------------------------------------------------------------------

    /**
     * The value a declaration block gives a property, for the CSS editor's panels: a list value
     * whose items are the parts of the declared value (a rect() gives its four lengths); null when
     * the block does not declare the property.
     */
    public Value getAttribute(CSS2Property property, CSSStyleDeclaration declaration) {
        CSSValue value = CssFontUtils.getValue(property, declaration);
        if (value == null)
            return null;
        Vector items = new Vector();
        if (value.getCssValueType() == CSSValue.CSS_VALUE_LIST) {
            CSSValueList list = (CSSValueList)value;
            for (int i = 0; i < list.getLength(); i++)
                items.addElement(item(property, list.item(i), false));
        } else if ((value instanceof CSSPrimitiveValue)
                   && (((CSSPrimitiveValue)value).getPrimitiveType() == CSSPrimitiveValue.CSS_RECT)) {
            items = rectSides(property, ((CSSPrimitiveValue)value).getRectValue());
        } else {
            items.addElement(item(property, value, false));
        }
        return new Value(items);
    }

    /**
     * Declares the property with the value text in the block (keeping its priority) and marks the
     * sheet modified.
     */
    public void setAttribute(CSS2Property property, String value, CSSStyleDeclaration declaration) {
        String priority = declaration.getPropertyPriority(property.getName());
        declaration.setProperty(property.getName(), value, (priority == null) ? "" : priority);
        setModified(true);
    }

    /**
     * Removes the property from the block and marks the sheet modified.
     */
    public void removeAttribute(CSS2Property property, CSSStyleDeclaration declaration) {
        declaration.removeProperty(property.getName());
        setModified(true);
    }

    /**
     * The value of the property in the first style rule of the sheet (or of its media rules)
     * that has a selector written exactly as elementName, e.g. getAttribute("*",
     * SimpleEditorPane); null when no such rule declares it.
     */
    public Object getAttribute(String elementName, CSS2Property property) {
        Object value = findAttribute(rules, elementName, property);
        for (int i = 0; (value == null) && (i < mediaRules.size()); i++)
            value = findAttribute(((CSSMediaRule)mediaRules.elementAt(i)).getCssRules(), elementName, property);
        return value;
    }

    private Object findAttribute(CSSRuleList list, String elementName, CSS2Property property) {
        for (int i = 0; i < list.getLength(); i++) {
            if (!(list.item(i) instanceof ASTStyleRule))
                continue;
            ASTStyleRule rule = (ASTStyleRule)list.item(i);
            Vector selectors = rule.getSelectorList().getChildren();
            for (int j = 0; j < selectors.size(); j++) {
                if (selectors.elementAt(j).toString().equals(elementName)) {
                    CSSValue value = CssFontUtils.getValue(property, rule.getStyle());
                    if (value != null)
                        return processCSSValue(property, value, uid, false);
                }
            }
        }
        return null;
    }

    /**
     * Turns a declared value into the value the style code uses: "inherit" gives
     * CSS2Properties.Inherit, a keyword of the property its shared value, numbers and lengths a
     * Float with their unit, colours a Color, strings and other keywords their text, a list a
     * list value. In content lists strings stay strings, attr() becomes an AttributeSelector,
     * counter() the Counter, and url() the loaded image; a url() of another property is a value
     * holding the loaded image. Relative URLs are taken from the sheet's own location.
     * @param source the entity the declaring sheet was read from
     * @param important whether the declaration is !important
     * @return null for a null value
     */
    public Value processCSSValue(CSS2Property property, CSSValue value, SourceFile source, boolean important) {
        if (value == null)
            return null;
        if (value.getCssValueType() == CSSValue.CSS_INHERIT)
            return CSS2Properties.Inherit;
        boolean content = (property == CSS2Properties.Content);
        if (value.getCssValueType() == CSSValue.CSS_VALUE_LIST) {
            CSSValueList list = (CSSValueList)value;
            Vector items = new Vector();
            for (int i = 0; i < list.getLength(); i++)
                items.addElement(content ? item(property, list.item(i), true)
                                         : primitive(property, (CSSPrimitiveValue)list.item(i), true));
            return new Value(items);
        }
        if (content) {
            Vector items = new Vector();
            items.addElement(item(property, value, true));
            return new Value(items);
        }
        return primitive(property, (CSSPrimitiveValue)value, true);
    }

    /**
     * One part of a content-like value: a string, an AttributeSelector, a Counter, an image (when
     * images are loaded) or a value.
     */
    private Object item(CSS2Property property, CSSValue value, boolean loadImages) {
        if (!(value instanceof CSSPrimitiveValue))
            return new Value(value.getCssText());
        CSSPrimitiveValue primitive = (CSSPrimitiveValue)value;
        switch (primitive.getPrimitiveType()) {
            case CSSPrimitiveValue.CSS_STRING:
                return primitive.getStringValue();
            case CSSPrimitiveValue.CSS_ATTR: {
                String expression = CssParser.withoutEscape(primitive.getStringValue());
                int bar = expression.indexOf('|');
                String namespace = (bar == -1) ? null : namespaceFor(expression.substring(0, bar).trim());
                return new AttributeSelector(AttributeSelector.ATTRIBUTE, expression, namespace);
            }
            case CSSPrimitiveValue.CSS_COUNTER:
                return primitive.getCounterValue();
            case CSSPrimitiveValue.CSS_URI:
                if (loadImages) {
                    ImageIcon icon = image(primitive.getStringValue());
                    if (icon != null)
                        return icon;
                }
                return primitive(property, primitive, false);
            default:
                return primitive(property, primitive, loadImages);
        }
    }

    /** The sixteen colour keywords of CSS 2, by name. */
    private static final Hashtable NAMED_COLORS = new Hashtable();
    static {
        String[] names = { "aqua", "black", "blue", "fuchsia", "gray", "green", "lime", "maroon",
                           "navy", "olive", "purple", "red", "silver", "teal", "white", "yellow" };
        int[] rgb = { 0x00ffff, 0x000000, 0x0000ff, 0xff00ff, 0x808080, 0x008000, 0x00ff00, 0x800000,
                      0x000080, 0x808000, 0x800080, 0xff0000, 0xc0c0c0, 0x008080, 0xffffff, 0xffff00 };
        for (int i = 0; i < names.length; i++)
            NAMED_COLORS.put(names[i], new Color(rgb[i]));
    }

    private Value primitive(CSS2Property property, CSSPrimitiveValue value, boolean loadImages) {
        short type = value.getPrimitiveType();
        switch (type) {
            case CSSPrimitiveValue.CSS_IDENT: {
                String ident = value.getStringValue();
                Value keyword = (property == null) ? null : property.lookupValue(ident);
                // a colour property takes a colour keyword as the colour it names
                Color named = (keyword == null && property != null && property.getName().endsWith("color"))
                    ? (Color)NAMED_COLORS.get(ident.toLowerCase()) : null;
                if (named != null)
                    return new Value(named, CSSPrimitiveValue.CSS_RGBCOLOR);
                return (keyword != null) ? keyword : new Value(ident, type);
            }
            case CSSPrimitiveValue.CSS_STRING:
            case CSSPrimitiveValue.CSS_ATTR:
                return new Value(value.getStringValue(), type);
            case CSSPrimitiveValue.CSS_URI: {
                String url = absolute(value.getStringValue());
                ImageIcon icon = loadImages ? image(url) : null;
                return (icon != null) ? new Value(icon, type) : new Value(url, type);
            }
            case CSSPrimitiveValue.CSS_RGBCOLOR: {
                RGBColor rgb = value.getRGBColorValue();
                return new Value(new Color(colorPart(rgb.getRed()), colorPart(rgb.getGreen()), colorPart(rgb.getBlue())), type);
            }
            case CSSPrimitiveValue.CSS_COUNTER:
                return new Value(value.getCounterValue(), type);
            case CSSPrimitiveValue.CSS_RECT:
                return new Value(rectSides(property, value.getRectValue()), type);
            default:
                if ((type >= CSSPrimitiveValue.CSS_NUMBER) && (type <= CSSPrimitiveValue.CSS_DIMENSION))
                    return new Value(new Float(value.getFloatValue(type)), type);
                return new Value(value.getCssText(), type);
        }
    }

    /**
     * The four lengths of a rect() in the order written: top, right, bottom, left. The served
     * parser's Rect hands them out shifted by one (its getLeft() is the first length written,
     * getTop() the second, ...), so they are read in that order.
     */
    private Vector rectSides(CSS2Property property, Rect rect) {
        Vector sides = new Vector();
        sides.addElement(primitive(property, rect.getLeft(), false));
        sides.addElement(primitive(property, rect.getTop(), false));
        sides.addElement(primitive(property, rect.getRight(), false));
        sides.addElement(primitive(property, rect.getBottom(), false));
        return sides;
    }

    private static int colorPart(CSSPrimitiveValue part) {
        float f;
        if (part.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE)
            f = part.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE) * 255f / 100f;
        else
            f = part.getFloatValue(part.getPrimitiveType());
        return Math.max(0, Math.min(255, Math.round(f)));
    }

    /** The namespace URI the sheet binds the prefix to, or null. */
    private String namespaceFor(String prefix) {
        for (int i = 0; i < namespaces.size(); i++) {
            CSSNameSpaceRule rule = (CSSNameSpaceRule)namespaces.elementAt(i);
            if (prefix.equals(rule.getPrefix()))
                return rule.getNamespace();
        }
        return null;
    }

    /**
     * The URL made absolute against the sheet's location, a URL or a file path (unchanged when it
     * cannot be).
     */
    public String absolute(String url) {
        String base = UrlUtils.toUrlString(getSystemID());
        if (base == null)
            return url;
        try {
            return new URL(new URL(base), url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /** The image of the URL, loaded once and kept in images; null when it cannot be loaded. */
    private ImageIcon image(String url) {
        url = absolute(url);
        ImageIcon icon = (ImageIcon)images.get(url);
        if (icon == null) {
            try {
                icon = new ImageIcon(new URL(url));
            } catch (Exception e) {
                return null;
            }
            if (icon.getIconWidth() <= 0)
                return null;
            images.put(url, icon);
        }
        return icon;
    }

    // Printing ----------------------------------------------------------------------------------

    /**
     * Writes the rules as CSS text, one rule a block, lines ended by getEndOfLine(). The charset
     * rule is not written (callers write it first).
     */
    public void printIt(Writer out) throws IOException {
        for (int i = 0; i < rules.getLength(); i++) {
            if (rules.item(i).getType() != CSSRule.CHARSET_RULE)
                printRule(out, rules.item(i), "");
        }
        out.flush();
    }

    /**
     * Writes the whole sheet, charset rule first, in the sheet's charset (UTF-8 without one).
     */
    public void print(OutputStream stream) throws IOException {
        String encoding = (charsetRule != null) ? charsetRule.getEncoding() : "UTF-8";
        Writer out = new OutputStreamWriter(stream, encoding);
        if (charsetRule != null)
            out.write("@charset \"" + charsetRule.getEncoding() + "\";" + endOfLine);
        printIt(out);
        out.close();
    }

    /**
     * Writes the sheet back to the file it was read from (a file: URL or a file path) and clears
     * the modified flag.
     * @throws IOException when the sheet has no file to go to or cannot be written
     */
    public void save() throws IOException {
        writeTo(getSystemID());
        setModified(false);
    }

    /**
     * Writes the sheet to the file a file: URL or a file path names.
     * @throws IOException when the system id names no file or the file cannot be written
     */
    public void writeTo(String systemId) throws IOException {
        File file = FileResolver.toFile(systemId);
        if (file == null)
            throw new IOException("style sheet cannot be saved to " + systemId);
        FileOutputStream stream = new FileOutputStream(file);
        try {
            print(stream);
        } finally {
            stream.close();
        }
    }

    private void printRule(Writer out, CSSRule rule, String indent) throws IOException {
        switch (rule.getType()) {
            case CSSRule.STYLE_RULE:
                printBlock(out, ((CSSStyleRule)rule).getSelectorText(), ((CSSStyleRule)rule).getStyle(), indent);
                break;
            case CSSRule.PAGE_RULE: {
                String selector = ((CSSPageRule)rule).getSelectorText();
                printBlock(out, ((selector == null) || (selector.length() == 0)) ? "@page" : "@page " + selector,
                           ((CSSPageRule)rule).getStyle(), indent);
                break;
            }
            case CSSRule.FONT_FACE_RULE:
                printBlock(out, "@font-face", ((CSSFontFaceRule)rule).getStyle(), indent);
                break;
            case CSSRule.MEDIA_RULE: {
                CSSRuleList inner = ((CSSMediaRule)rule).getCssRules();
                out.write(indent + "@media " + ((CSSMediaRule)rule).getMedia().getMediaText() + " {" + endOfLine);
                for (int i = 0; i < inner.getLength(); i++)
                    printRule(out, inner.item(i), indent + "  ");
                out.write(indent + "}" + endOfLine);
                break;
            }
            default:
                out.write(indent + rule.getCssText() + endOfLine);
                break;
        }
    }

    private void printBlock(Writer out, String head, CSSStyleDeclaration style, String indent) throws IOException {
        out.write(indent + head + " {" + endOfLine);
        for (int i = 0; i < style.getLength(); i++) {
            String name = style.item(i);
            String priority = style.getPropertyPriority(name);
            out.write(indent + "  " + name + ": " + valueText(name, style.getPropertyCSSValue(name))
                      + (((priority != null) && (priority.length() > 0)) ? " !" + priority : "") + ";" + endOfLine);
        }
        out.write(indent + "}" + endOfLine);
    }

    /**
     * A value as CSS text. Strings are quoted again (the parser's own text leaves quotes inside
     * them bare), and the families and cursors of the comma-separated properties get their
     * commas back.
     */
    private static String valueText(String property, CSSValue value) {
        if (value.getCssValueType() == CSSValue.CSS_VALUE_LIST) {
            CSSValueList list = (CSSValueList)value;
            String separator = (property.equals("font-family") || property.equals("voice-family")
                                || property.equals("cursor")) ? ", " : " ";
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < list.getLength(); i++) {
                if (i > 0)
                    b.append(separator);
                b.append(valueText(property, list.item(i)));
            }
            return b.toString();
        }
        if ((value instanceof CSSPrimitiveValue)
            && (((CSSPrimitiveValue)value).getPrimitiveType() == CSSPrimitiveValue.CSS_STRING)) {
            String s = ((CSSPrimitiveValue)value).getStringValue();
            StringBuffer b = new StringBuffer("\"");
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if ((c == '"') || (c == '\\'))
                    b.append('\\');
                b.append(c);
            }
            return b.append('"').toString();
        }
        return value.getCssText();
    }
}
