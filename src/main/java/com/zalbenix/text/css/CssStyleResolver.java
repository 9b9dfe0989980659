/*
 * Resolves CSS styles for document elements. It indexes a stylesheet's style rules by element name
 * and turns declared values into numbers. Each constructor fills the inherited stylesheet state
 * and then calls initLevel2Cache, which walks the rule list, following imports and the "morphon"
 * and "print" media blocks, and files every selector in a SelectorIndex keyed by the name in its
 * last simple selector. The getStyle family picks the index for an element's name, or
 * noRuleSelectors when there is none, and asks it for the matching attribute set under a pseudo
 * flag and the current print mode. The value helpers convert and convertFontSize turn declarations
 * into FloatValues, either without an element or against an element and a base size.
 */
package com.zalbenix.text.css;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.AttributeSelector;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.css.CssException;
import com.zalbenix.css.CssFontUtils;
import com.zalbenix.css.FloatValue;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.cssparser.CssParser;
import com.steadystate.css.ASTSelector;
import com.steadystate.css.ASTSimpleSelector;
import com.steadystate.css.ASTStyleRule;
import com.steadystate.css.ASTStyleSheet;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.xml.sax.EntityResolver;

public class CssStyleResolver extends CSSStyleSheet2 {
    /**
     * Static, so it is shared by all resolvers; when true, evaluate prints each attribute lookup's
     * expression, name, prefix and namespace to standard error.
     */
    public static boolean DEBUG      = false;
    /**
     * Read through isInPrintMode; when true, every getStyle variant asks the index for print-mode
     * matches.
     */
    public boolean printMode         = false;

    /**
     * Values accepted by setType; any other value passed there is stored as NORMAL.
     */
    public static final int NORMAL   = 0;
    public static final int FALLBACK = 1;
    public static final int DEFAULT  = 2;
    private       int type           = NORMAL;

    // caches for quick lookups
    /** Selectors index based on element type. */
    Hashtable selectorsByElementName;
    /** Selectors registered under the universal "*" key */
    SelectorIndex starRuleSelectors;
    /** Fallback index used when no selectors exist for an element name */
    SelectorIndex noRuleSelectors = new SelectorIndex(this);
    /**
     * Torn down by cleanupForXMLDocument together with selectorsByElementName; each value is
     * released as a SelectorIndex before the table is dropped.
     */
    Hashtable secondarySelectors;

    /**
     * Longhand lists that getPropertiesList returns for shorthand ids; the four-side sets run top,
     * bottom, left, right. Callers get these shared static arrays themselves, so writing into one
     * changes it for every later lookup.
     */
    public static CSS2Property[] MarginIDSet        =
    {
        CSS2Properties.MarginTop         ,
        CSS2Properties.MarginBottom      ,
        CSS2Properties.MarginLeft        ,
        CSS2Properties.MarginRight
    };
    public static CSS2Property[] PaddingIDSet       =
    {
        CSS2Properties.PaddingTop        ,
        CSS2Properties.PaddingBottom     ,
        CSS2Properties.PaddingLeft       ,
        CSS2Properties.PaddingRight
    };
    public static CSS2Property[] BorderWidthIDSet   =
    {
        CSS2Properties.BorderTopWidth    ,
        CSS2Properties.BorderBottomWidth ,
        CSS2Properties.BorderLeftWidth   ,
        CSS2Properties.BorderRightWidth
    };
    public static CSS2Property[] BorderStyleIDSet   =
    {
        CSS2Properties.BorderTopStyle    ,
        CSS2Properties.BorderBottomStyle ,
        CSS2Properties.BorderLeftStyle   ,
        CSS2Properties.BorderRightStyle
    };
    public static CSS2Property[] BorderColorIDSet   =
    {
        CSS2Properties.BorderTopColor    ,
        CSS2Properties.BorderBottomColor ,
        CSS2Properties.BorderLeftColor   ,
        CSS2Properties.BorderRightColor
    };
    /**
     * Sixteen entries: the four widths, the four styles and the four colors, then the four
     * per-side border properties.
     */
    public static CSS2Property[] BorderIDSet =
    {
        CSS2Properties.BorderTopWidth    ,
        CSS2Properties.BorderBottomWidth ,
        CSS2Properties.BorderLeftWidth   ,
        CSS2Properties.BorderRightWidth  ,
        CSS2Properties.BorderTopStyle    ,
        CSS2Properties.BorderBottomStyle ,
        CSS2Properties.BorderLeftStyle   ,
        CSS2Properties.BorderRightStyle  ,
        CSS2Properties.BorderTopColor    ,
        CSS2Properties.BorderBottomColor ,
        CSS2Properties.BorderLeftColor   ,
        CSS2Properties.BorderRightColor  ,
        CSS2Properties.BorderTop         ,
        CSS2Properties.BorderBottom      ,
        CSS2Properties.BorderRight       ,
        CSS2Properties.BorderLeft
    };
    /**
     * Each per-side set holds that side's width, style and color, in that order.
     */
    public static CSS2Property[] BorderTopIDSet     =
    {
        CSS2Properties.BorderTopWidth    ,
        CSS2Properties.BorderTopStyle    ,
        CSS2Properties.BorderTopColor
    };
    public static CSS2Property[] BorderRightIDSet   =
    {
        CSS2Properties.BorderRightWidth  ,
        CSS2Properties.BorderRightStyle  ,
        CSS2Properties.BorderRightColor
    };
    public static CSS2Property[] BorderBottomIDSet  =
    {
        CSS2Properties.BorderBottomWidth ,
        CSS2Properties.BorderBottomStyle ,
        CSS2Properties.BorderBottomColor
    };
    public static CSS2Property[] BorderLeftIDSet    =
    {
        CSS2Properties.BorderLeftWidth   ,
        CSS2Properties.BorderLeftStyle   ,
        CSS2Properties.BorderLeftColor
    };

    public static CSS2Property[] ListStyleIDSet    =
    {
        CSS2Properties.ListStyleType,
        CSS2Properties.ListStyleImage,
        CSS2Properties.ListStylePosition
    };

    /**
     * Returned for id 2 by getPropertiesList; it holds only color, image and repeat.
     */
    public static CSS2Property[] BackgroundIDSet    =
    {
        CSS2Properties.BackgroundColor,
        CSS2Properties.BackgroundImage,
        CSS2Properties.BackgroundRepeat
    };

    /**
     * Assigns the given sheet's rule list, import, media and namespace collections and its other
     * fields by reference, so both objects share them, then builds the selector cache from the
     * shared rules.
     */
    public CssStyleResolver(CSSStyleSheet2 stylesheet) throws CssException {
        this.rules         = stylesheet.rules;
        this.cssInfo       = stylesheet.getCSSInfo();
        this.broker        = stylesheet.getEntityBroker();
        this.ss            = stylesheet.ss;
        this.morphon       = stylesheet.morphon;
        this.print         = stylesheet.print;
        this.page          = stylesheet.page;
        this.extSource     = stylesheet.getExtendedInputSource();
        this.charsetRule   = stylesheet.charsetRule;
        this.uid           = stylesheet.uid;
        this.importRules   = stylesheet.importRules;
        this.mediaRules    = stylesheet.mediaRules;
        this.namespaces    = stylesheet.namespaces;
        this.modified      = stylesheet.isModified();
        // Runs last because addRules reads the rules, namespaces and import lists set above.
        initLevel2Cache();
    }

    public CssStyleResolver(EntityResolver broker, SourceFile file) {
        this.broker = broker;
        // defaultIt sets the sheet up from the file before the cache is built, since
        // initLevel2Cache reads the rules.
        defaultIt(file);
        initLevel2Cache();
    }

    public CssStyleResolver(ChosenResource cssInfo, EntityResolver broker) throws CssException {
         this.broker = broker;
         
         this.cssInfo = cssInfo;
         // The parser returned by createIt stays open while the selector cache is built; its
         // reader is closed only afterward.
         CssParser parser = createIt();
        
         initLevel2Cache();
         parser.closeReader();
    }

    public CssStyleResolver(InputStream stream, EntityResolver broker) throws CssException {
        // createInputStream consumes the stream before initLevel2Cache indexes the rules it
        // produced.
        createInputStream(stream, broker);
        initLevel2Cache();
    }

    /**
     * Rebuilds the lookup tables from scratch. Old indexes are released first, then a new table is
     * made with the universal index under "*", and finally the rules are filed through addRules
     * with print off. noRuleSelectors is not recreated here.
     */
    public void initLevel2Cache() {
            // Must come before the new table is made, because it nulls selectorsByElementName and
            // starRuleSelectors.
            cleanupForXMLDocument();

            selectorsByElementName = new Hashtable();
            if (selectorsByElementName != null)
                selectorsByElementName.clear();

            if (images != null)
                images.clear();

            // The universal index is kept in starRuleSelectors and also stored under "*", so
            // addRules adds rules whose subject is "*" to this same object.
            starRuleSelectors = new SelectorIndex(this);
            selectorsByElementName.put("*", starRuleSelectors);

            if (rules != null)
                addRules(rules, false);
    }

    /**
     * When the resolver is garbage-collected, its indexes are released and the inherited cleanup
     * runs.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        cleanupForXMLDocument();
        cleanup();
    }

    /**
     * Releases every SelectorIndex in both tables and then drops the tables; the element-name
     * lookups have no table until initLevel2Cache runs again.
     */
    public void cleanupForXMLDocument() {
        if (selectorsByElementName != null) {
            Enumeration eSelectors = selectorsByElementName.elements();
            while (eSelectors.hasMoreElements())
                ((SelectorIndex)eSelectors.nextElement()).release();
            selectorsByElementName.clear();
            selectorsByElementName = null;
        }
        if (secondarySelectors != null) {
            Enumeration eSelectors = secondarySelectors.elements();
            while (eSelectors.hasMoreElements())
                ((SelectorIndex)eSelectors.nextElement()).release();
            secondarySelectors.clear();
            secondarySelectors = null;
        }
        starRuleSelectors = null;
    }

    public SelectorIndex getStarRuleSelectors() {
        return starRuleSelectors;
    }

    /**
     * Returns null when no indexed selector has this element name as its subject.
     */
    public SelectorIndex getSelectorsOnElementName(String elementName) {
        return (SelectorIndex)selectorsByElementName.get(elementName);
    }

    public SelectorIndex getNoRuleSelectors() {
        return noRuleSelectors;
    }

    /**
     * Walks a rule list recursively and files each style rule by selector subject. One
     * StyleContext is made per style rule and shared by all selectors in its comma-separated list,
     * so "h1, p { ... }" yields two StyleRules, under "h1" and "p", pointing at the same context.
     * The print flag goes into that context.
     */
    private void addRules(CSSRuleList rs, boolean print) {
        for (int n = 0; n < rs.getLength(); n++) {
            CSSRule r = rs.item(n);
            if (r.getType() == CSSRule.STYLE_RULE) {
                ASTStyleRule css2Rule = (ASTStyleRule)r;
                StyleContext c = new StyleContext(this, css2Rule, print);
                Enumeration e = css2Rule.getSelectorList().getChildren().elements();
                while (e.hasMoreElements()) {
                    ASTSelector sel = (ASTSelector)e.nextElement();
                    // Only the last simple selector decides the key, so "div p" is filed under
                    // "p"; matching the rest of the selector is left to the StyleRule.
                    ASTSimpleSelector simple = (ASTSimpleSelector)sel.getChildren().lastElement();
                    String elementName = simple.getNameWithoutEscape();

                    SelectorIndex selectorIndex = (SelectorIndex)selectorsByElementName.get(elementName);

                    if (selectorIndex == null) {
                        selectorIndex = new SelectorIndex(this);
                        selectorsByElementName.put(elementName, selectorIndex);
                    }
                    selectorIndex.addRule(new StyleRule(sel, c));
                }
            }
            else if (r.getType() == CSSNameSpaceRule.NAMESPACE_RULE) {
                // The contains check stops a namespace rule that is reached twice, for example
                // through a repeated import, from being added again.
                if (!namespaces.contains(r))
                    namespaces.addElement((CSSNameSpaceRule)r);
            }
            else if (r.getType() == CSSRule.IMPORT_RULE) {
                // Imports are followed only when the broker is an EntityBroker. Its context is
                // switched to this sheet's uid while the imported sheet's rules are read. Then the
                // entity is ended and the earlier context is restored if one was recorded. The
                // imported rules are filed with print off.
                if ((broker != null) && (broker instanceof EntityBroker)) {
                    EntityBroker b = (EntityBroker)broker;
                    SourceFile u = b.currentID();
                    b.resetContext(uid);
                    CSSStyleSheet s = ((CSSImportRule)r).getStyleSheet();
                    if (s != null)
                        addRules(s.getCssRules(), false);
                    b.endEntity((String)null);
                    if (u != null)
                        b.resetContext(u);
                    if (!importRules.contains(r))
                        importRules.addElement(r);
                }
            }
            else if (r.getType() == CSSRule.MEDIA_RULE) {
                // The media text must equal "morphon" or "print" exactly; a list such as "print,
                // screen", or any other medium, is skipped. Print blocks are filed with the print
                // flag set.
                if (((CSSMediaRule)r).getMedia().getMediaText().equals("morphon"))
                    addRules(((CSSMediaRule)r).getCssRules(), false);

                if (((CSSMediaRule)r).getMedia().getMediaText().equals("print"))
                    addRules(((CSSMediaRule)r).getCssRules(), true);
            }
        }
    }

    private CssSimpleAttributeSet lookupStyle(Element2 e, int pseudo) {
        return lookupStyle(e, pseudo, false);
    }

    /**
     * Picks the index for the element's name, or noRuleSelectors when none exists, and asks it for
     * styles under the pseudo flag. A null or empty result is replaced by the shared noStylesSet,
     * so callers never get null from here.
     */
    private CssSimpleAttributeSet lookupStyle(Element2 e, int pseudo, boolean print) {
        SelectorIndex index = null;
        Element2 parent = e.getParentElement();
        if (parent != null) {
            parent.getAttributes();
        }
        index = (SelectorIndex)selectorsByElementName.get(e.getElementName());
        if (index == null)
        	index = getNoRuleSelectors();
        CssSimpleAttributeSet attrs = index.lookup(e, pseudo, print);
        if ((attrs == null) || attrs.isEmpty())
            attrs = noStylesSet;
        return attrs;
    }

    /**
     * Each getStyle variant passes its own flag (1 here; 2, 4, 8 and 16 in the others) and uses
     * the print overload only while printMode is set.
     */
    public CssSimpleAttributeSet getStyle(Element2 e) {
        if (isInPrintMode())
            return lookupStyle(e, 1, true);
        else
            return lookupStyle(e, 1);
    }

    public CssSimpleAttributeSet getStyleAfter(Element2 e) {
        if (isInPrintMode())
            return lookupStyle(e, 4, true);
        else
            return lookupStyle(e, 4);
    }

    public CssSimpleAttributeSet getStyleBefore(Element2 e) {
        if (isInPrintMode())
            return lookupStyle(e, 2, true);
        else
            return lookupStyle(e, 2);
    }

    public CssSimpleAttributeSet getStyleFirstLine(Element2 e) {
        if (isInPrintMode())
            return lookupStyle(e, 8, true);
        else
            return lookupStyle(e, 8);
    }

    public CssSimpleAttributeSet getStyleFirstLetter(Element2 e) {
        if (isInPrintMode())
            return lookupStyle(e, 16, true);
        else
            return lookupStyle(e, 16);
    }

    public void setPrintMode(boolean printMode) {
        this.printMode = printMode;
    }

    public boolean isInPrintMode() {
        return printMode;
    }

    public int getType() {
        return type;
    }

    /**
     * Normalizes the argument: FALLBACK and DEFAULT are kept, and any other value, such as 7, is
     * stored as NORMAL.
     */
    public void setType(int type) {
        if (type == FALLBACK)
            this.type = FALLBACK;
        else if (type == DEFAULT)
            this.type = DEFAULT;
        else
            this.type = NORMAL;
    }

    /**
     * Resolves a rule's value for a property without an element. Values that need the element or
     * its parent come back as null. Inherit, a null result from processCSSValue, and properties
     * outside the listed ids are returned unchanged. A declared value that is not a primitive
     * is treated as having an unknown unit.
     */
    public Value processContextInsensitiveStyle(ASTStyleRule rule, CSS2Property prop, boolean isPrintMode) {
        // A property the rule does not declare yields Value.noValue, not null, so callers can tell
        // it apart from the null used for element-dependent values.
        CSSValue value            = CssFontUtils.getValue(prop, rule.getStyle());
        if (value == null)
        	return Value.noValue;
        Value    v                = null;
        // The parent sheet's reference is passed as the source file, or null when the rule has no
        // parent sheet.
        ASTStyleSheet s = (ASTStyleSheet)rule.getParentStyleSheet();
        if (s == null)
            v = processCSSValue(prop, value, (SourceFile)null, isPrintMode);
        else
            v = processCSSValue(prop, value, (SourceFile)s.getReference(), isPrintMode);
        if ((v != null) && (v != CSS2Properties.Inherit))
        {
            // larger and smaller depend on the parent's font size, so they cannot be resolved
            // without an element.
            if ((v == CSS2Properties.FontSizeValues.Larger) ||
                (v == CSS2Properties.FontSizeValues.Smaller))
                    return null;
            // A value that is not a primitive gets CSS_UNKNOWN as its unit.
            CSSPrimitiveValue primitive = (value instanceof CSSPrimitiveValue) ? (CSSPrimitiveValue)value : null;
            short sketch = (primitive != null) ? primitive.getPrimitiveType() : CSSPrimitiveValue.CSS_UNKNOWN;
            switch(prop.getId())
            {
                // For this id a bare number becomes null; after falling into the shared cases it
                // stays null, since none of their unit tests match CSS_NUMBER.
                case 58:
                    if (sketch == CSSPrimitiveValue.CSS_NUMBER)
                        v = null;
                    // falls through
                case 11:
                case 25:
                case 26:
                case 27:
                case 28:
                case 64:
                case 65:
                case 66:
                case 67:
                case 81:
                case 82:
                case 83:
                case 84:
                case 109:
                    // Relative units (%, em, ex) need an element and give null. Absolute units are
                    // converted with no element and a size of 0. Unknown or dimension units become
                    // the property default. For example, 2in gives 2 × 90.71428 = 181.42856, and
                    // 0.5px is raised to 1 by convert.
                    if ((sketch == CSSPrimitiveValue.CSS_UNKNOWN) || (sketch == CSSPrimitiveValue.CSS_DIMENSION))
                        v = prop.getDefaultValue();
                    if ((sketch == CSSPrimitiveValue.CSS_PERCENTAGE) ||
                        (sketch == CSSPrimitiveValue.CSS_EMS)        ||
                        (sketch == CSSPrimitiveValue.CSS_EXS))
                        v = null;
                    else if ((sketch == CSSPrimitiveValue.CSS_CM)   ||
                             (sketch == CSSPrimitiveValue.CSS_IN)   ||
                             (sketch == CSSPrimitiveValue.CSS_MM)   ||
                             (sketch == CSSPrimitiveValue.CSS_PC)   ||
                             (sketch == CSSPrimitiveValue.CSS_PT)   ||
                             (sketch == CSSPrimitiveValue.CSS_PX))
                        v = new FloatValue(convert(null, v, sketch, 0.0f),isPrintMode);
                    break;
                case 49:
                    // Absolute units go through convertFontSize without an element, which reads no
                    // parent for these units; 10px gives 10 × 0.7937008 = 7.937008.
                    if ((sketch == CSSPrimitiveValue.CSS_UNKNOWN) || (sketch == CSSPrimitiveValue.CSS_DIMENSION))
                        v = prop.getDefaultValue();
                    if ((sketch == CSSPrimitiveValue.CSS_PERCENTAGE) ||
                        (sketch == CSSPrimitiveValue.CSS_EMS)        ||
                        (sketch == CSSPrimitiveValue.CSS_EXS))
                        v = null;
                    else if ((sketch == CSSPrimitiveValue.CSS_CM)   ||
                             (sketch == CSSPrimitiveValue.CSS_IN)   ||
                             (sketch == CSSPrimitiveValue.CSS_MM)   ||
                             (sketch == CSSPrimitiveValue.CSS_PC)   ||
                             (sketch == CSSPrimitiveValue.CSS_PT)   ||
                             (sketch == CSSPrimitiveValue.CSS_PX))
                        v = new FloatValue(convertFontSize(null, v),isPrintMode);
                    break;
                case 48:
                    // Maps the value to a Java font name through CssFontUtils.
                    v = CssFontUtils.getJavaFontName(v);
                    break;
                default              :
                break;
            }
            return (v);
        }
        else
            return v;
    }

    /**
     * Returns null when the property's kind shares no bit with filter, for example kind 2 with
     * filter 1. Otherwise it processes the rule's declared value. Whether the declaration has a
     * non-empty priority is passed as processCSSValue's last argument.
     */
    public Value getRawValueForProperty(StyleRule styleRule, CSS2Property prop, int filter) {
        if ((prop.getKind() & filter) == 0)
            return null;

        Value v                   = null;
        CSSValue value            = CssFontUtils.getValue(prop, styleRule.context.rule.getStyle());
        boolean  isImportant      = !styleRule.context.rule.getStyle().getPropertyPriority(prop.getName()).equals("");
        SourceFile x                     = null;
        ASTStyleSheet s = (ASTStyleSheet)styleRule.context.rule.getParentStyleSheet();

        if (s == null)
            v = processCSSValue(prop, value, (SourceFile)null, isImportant);
        else
        {
            x = (SourceFile)s.getReference();
            v = processCSSValue(prop, value, x, isImportant);
        }

        return v;
    }

    /**
     * Converts a value from getRawValueForProperty against a concrete element and base size,
     * reading the unit from the value itself. Length-like ids go through convert, so 50% with size
     * 10 becomes 10 × 50 × 1.2599206 / 100 ≈ 6.3. The font-name id maps to a Java font name, and
     * other ids return v unchanged.
     */
    public Value convertRawValue(Element2 e, CSS2Property prop, Value v, float size) {
        short sketch = v.getUnit().getType();
        switch(prop.getId())
        {
            case 11:
            case 25:
            case 26:
            case 27:
            case 28:
            case 58:
            case 64:
            case 65:
            case 66:
            case 67:
            case 81:
            case 82:
            case 83:
            case 84:
            case 109:
                v = new FloatValue(convert(e, v, sketch, size));
            break;
            case 48:
                v = CssFontUtils.getJavaFontName(v);
            break;
            case 49:
                // For this id the incoming value is ignored and the given size itself becomes the
                // result.
                v = new FloatValue(new Float(size));
            break;
            default:
                break;
        }

        return(v);
    }

    /**
     * Expands a shorthand id into its longhand properties; any other property comes back alone in
     * a new one-element array.
     */
    public static CSS2Property[] getPropertiesList(CSS2Property prop) {
        switch (prop.getId()) {
            case 63:
                return MarginIDSet;
            case 80:
                return PaddingIDSet;
            case 29:
                return BorderWidthIDSet;
            case 12:
                return BorderStyleIDSet;
            case 10:
                return BorderColorIDSet;
            case 8:
                return BorderIDSet;
            case 13:
                return BorderTopIDSet;
            case 14:
                return BorderRightIDSet;
            case 15:
                return BorderBottomIDSet;
            case 16:
                return BorderLeftIDSet;
            case 59:
                return ListStyleIDSet;
            case 2:
                return BackgroundIDSet;
            default:
                     return new CSS2Property[] {prop};
        }
    }

    /**
     * Converts a length to a float, using size as the base for relative units. Number and ex
     * multiply by size; percent and em also apply 1.2599206; px is kept; cm, mm, in and pc use
     * fixed factors; any other unit, pt included, is multiplied by 1.2599206. Example: 1.5em with
     * size 10 gives 18.898809.
     */
    public Float convert(Element2 e, Value v, short sketch, float size) {
        // extracts the value from CSS Parser
        Float f = v.getValueAsFloat();
        // negative length has no sense
        Float   result = new Float(Math.max(f.floatValue(), 0f));
        switch (sketch) {
            case CSSPrimitiveValue.CSS_NUMBER:
            case CSSPrimitiveValue.CSS_EXS:
            {
                result = new Float(size * result.floatValue());
                break;
            }
            case CSSPrimitiveValue.CSS_PERCENTAGE:
            {
                result = new Float(size * result.floatValue() * 1.2599206f / 100f);
                break;
            }
            case CSSPrimitiveValue.CSS_EMS:
            {
                result = new Float(size * result.floatValue() * 1.2599206f);
                break;
            }
            case CSSPrimitiveValue.CSS_PX:
            {
                break;
            }
            case CSSPrimitiveValue.CSS_IN:
            {
                result = new Float(result.floatValue() * 90.71428f);
                break;
            }
            case CSSPrimitiveValue.CSS_CM:
            {
                result = new Float(result.floatValue() / 0.028f);
                break;
            }
            case CSSPrimitiveValue.CSS_MM:
            {
                result = new Float(result.floatValue() / 0.28f);
                break;
            }
            case CSSPrimitiveValue.CSS_PC:
            {
                result = new Float(result.floatValue() * 15.119047f);
                break;
            }
            default:
            {
                result = new Float(result.floatValue() * 1.2599206f);
                break;
            }
        }
        // Positive results below 1 become 1, so 0.3px gives 1, while -4px, already clamped to 0,
        // stays 0.
        if (result>0 && result<1)
            result = new Float(1);
        return(result);
    }

    /**
     * A null or negative size falls back to the medium font size value; zero passes through
     * unchanged.
     */
    protected Float postProcessFontSize(Float f)
    {
        if ((f != null) && !(f.floatValue() < 0))
            return(f);
        else
            return(CSS2Properties.FontSizeValues.Medium.getValueAsFloat());
    }

    /**
     * Resolves a font size against the parent element. larger and smaller add or subtract 2 from
     * the parent's size, so a parent at 12 gives 14 or 10; with no parent the result is medium.
     * Percent and em scale the parent's size, or 12 with no parent: 150% gives 18 alone or 15
     * under a parent at 10. e must be non-null for these cases.
     */
    public Float convertFontSize(Element2 e, Value v)
    {
        short      sketch;
        Float      f = null, g = null;
        Element2     u;

        if (v == CSS2Properties.FontSizeValues.Larger)
        {
            u = e.getParentElement();
            if (u != null)
            {
                g = ((Value)u.getStyleValue(CSS2Properties.FontSize,1)).getValueAsFloat();
                if (g != null)
                       f = new Float((float)(g.floatValue() + 2.0));
            }
            return(postProcessFontSize(f));
        }
        else if (v == CSS2Properties.FontSizeValues.Smaller)
        {
            u = e.getParentElement();
            if (u != null)
            {
                g = ((Value)u.getStyleValue(CSS2Properties.FontSize,1)).getValueAsFloat();
                if (g != null)
                    f = new Float(g.floatValue() - 2.0f);
            }
            return(postProcessFontSize(f));
        }
        else
        {
            f = v.getValueAsFloat();
            sketch = v.getUnit().getType();
            switch (sketch)
            {
                case CSSPrimitiveValue.CSS_PERCENTAGE:
                {
                    u = e.getParentElement();
                    if (u == null)
                        f = new Float(12.0f * f.floatValue() / 100.0f);
                    else
                    {
                        g = ((Value)u.getStyleValue(CSS2Properties.FontSize,1)).getValueAsFloat();
                        f = new Float(g * f.floatValue() / 100.0f);
                    }
                    break;
                }
                case CSSPrimitiveValue.CSS_EMS:
                {
                    u = e.getParentElement();
                    if (u == null)
                        f = new Float(12.0f * f.floatValue());
                    else
                    {
                        g = ((Value)u.getStyleValue(CSS2Properties.FontSize,1)).getValueAsFloat();
                        f = new Float(g * f.floatValue());
                    }
                    break;
                }
                case CSSPrimitiveValue.CSS_EXS:
                {
                    u = e.getParentElement();
                    if (u != null)
                        g = ((Value)u.getStyleValue(CSS2Properties.FontSize,1)).getValueAsFloat();
                    // the parent font size is looked up, but ex is always based on 12
                    f = new Float(12.0f * f.floatValue());
                    break;
                }
                // px, cm, mm, in and pc use convert's factors and are then scaled by 0.7937008; pt
                // and any other unit keep their number.
                case CSSPrimitiveValue.CSS_PX:
                {
                    f = new Float(f.floatValue() * 0.7937008f);
                    break;
                }
                case CSSPrimitiveValue.CSS_CM:
                {
                    f = new Float(f.floatValue() / 0.028f * 0.7937008f);
                    break;
                }
                case CSSPrimitiveValue.CSS_MM:
                {
                    f = new Float(f.floatValue() / 0.28f * 0.7937008f);
                    break;
                }
                case CSSPrimitiveValue.CSS_IN:
                {
                    f = new Float(f.floatValue() * 90.71428f * 0.7937008f);
                    break;
                }
                case CSSPrimitiveValue.CSS_PC:
                {
                    f = new Float(f.floatValue() * 15.119047f * 0.7937008f);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        return (postProcessFontSize(f));
    }

/**
 * Prints summed statistics to standard error, after asking each index in the element-name table,
 * the "*" index included, to compute its counts.
 */
public void dump()
{
    Enumeration e;
    int countCombinations     = 0;
    int countUsedCombinations = 0;
    int totalCount            = 0;

    System.err.println("CSS stats");
    e = selectorsByElementName.elements();
    while (e.hasMoreElements())
    {
        SelectorIndex index = (SelectorIndex)e.nextElement();
        index.computeStatistics();
        totalCount            += index.totalCount;
        countCombinations     += index.combinationCount;
        countUsedCombinations += index.usedCombinationCount;
    }

    System.err.println();
    System.err.println("totalCount            = "+totalCount);
    System.err.println("countCombinations     = "+countCombinations);
    System.err.println("countUsedCombinations = "+countUsedCombinations);
}

/**
 * Supplies node values to selector matching: an attribute's value for a TextElement, or an
 * element's name for an Element2. Other node types and other selector types give null.
 */
public String evaluate(AttributeSelector attribute, Object node)
{
    switch (attribute.getType())
    {
        case AttributeSelector.ATTRIBUTE :

            if (node instanceof TextElement)
            {
                TextElement     element          = (TextElement)node;
                String              attributeName    = attribute.getAttributeName();
                String              prefixName       = attribute.getPrefix();
                String              nsInCssRule      = attribute.getNamespaceURI();
                String              attrInDocument   = null;

                if (DEBUG)
                {
                    System.err.println(" attr( "+attribute.getExpression()+" )");
                    System.err.println(" attribute name : "+attributeName);
                    System.err.println(" prefix : "+prefixName);
                    System.err.println(" CSS Rule Namespace : "+nsInCssRule);
                }

                // A "*" prefix first tries the element's default namespace; when that namespace is
                // null this step is skipped.
                if(prefixName!=null && prefixName.equals("*"))
                {
                    String docNS = element.getDefaultNamespace();
                    if( docNS != null )
                    {
                        attrInDocument = element.getAttributeNS( docNS, attributeName );
                    }
                }

                // Any non-empty prefix, "*" included, looks the attribute up in the rule's
                // namespace URI when the earlier lookup found nothing. If nothing is found,
                // the unprefixed attribute is tried next.
                if ( attrInDocument == null && prefixName != null && !prefixName.equals("") )
                    attrInDocument = element.getAttributeNS(nsInCssRule, attributeName);

                if( attrInDocument == null )
                {
                    // we do not look into the defined namespace
                    attrInDocument = element.getAttribute( attributeName );
                }
                return(attrInDocument);
            }
            // An attribute selector applied to a node that is not a TextElement yields null.
            break;
        case AttributeSelector.ELEMENT_NAME :
        {
            return((node != null) && (node instanceof Element2) ? ((Element2)node).getElementName() : null);
        }
        default :
        {
            break;
        }
    }
    return(null);
}

    /**
     * One shared empty set returned for every element without matching styles; anything written
     * into it would show up for all such elements.
     */
    public static CssSimpleAttributeSet            noStylesSet = new CssSimpleAttributeSet();
}
