/*
 * Builds, when the class loads, a fixed registry of CSS2 properties. Each constant is made through
 * define, which stores it both in a name table and in an id-indexed array, and the static
 * getProperty lookups read those two tables. Keyword values are shared constants in the nested
 * value classes. The static block attaches them to their properties, and the property's
 * lookupValue reads them back. Java runs static field initializers and static blocks in textual
 * order, so the two tables have to exist before the first define call, and the static block has to
 * follow all the property constants.
 */
package com.zalbenix.share.css;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * The table of the CSS2 properties, one CSS2Property constant each, with their keyword values in
 * the nested *Values classes. Ids follow the alphabetical CSS2 property index, counted from 1
 * (see CSS2Property.getId). Properties can also be looked up by name and by id.
 * <p>
 * Keyword values are single instances, compared with ==. The absolute font sizes hold their size
 * in points (medium is 12), so getValueAsFloat works on them; the other keywords hold their name.
 */
public class CSS2Properties {

    /** Rule kinds (see CSS2Property.getKind). */
    private static final int ELEMENT = 1, BEFORE = 2, AFTER = 4, FIRST_LINE = 8,
        FIRST_LETTER = 16, OTHER = 32;

    /** The kinds every property but content applies in. */
    private static final int ALL = ELEMENT | BEFORE | AFTER | OTHER;

    /**
     * The value "inherit", valid for every property.
     */
    public static final Value Inherit = new Value("inherit", CSSPrimitiveValue.CSS_INHERIT);

    /**
     * The keyword values of the border-*-style properties.
     */
    public static class BorderStyleValues {
        /**
         * Each keyword here is a single object, and the static block registers it for all four
         * border-*-style properties. A style read through BorderTopStyle and one read through
         * BorderLeftStyle can therefore be compared with == against the same constant. None is
         * also the initial value of those four properties.
         */
        public static final Value None = new Value("none", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Hidden = new Value("hidden", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Dotted = new Value("dotted", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Dashed = new Value("dashed", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Solid = new Value("solid", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Double = new Value("double", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Groove = new Value("groove", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Ridge = new Value("ridge", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Inset = new Value("inset", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Outset = new Value("outset", CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * The keyword values of display.
     */
    public static class DisplayValues {
        /**
         * These keywords are registered only on Display. DisplayValues.None is a different object
         * from BorderStyleValues.None and ListStyleTypeValues.None even though all three hold
         * "none", so == between any two of them is false.
         */
        public static final Value Inline = new Value("inline", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Block = new Value("block", CSSPrimitiveValue.CSS_IDENT);
        public static final Value ListItem = new Value("list-item", CSSPrimitiveValue.CSS_IDENT);
        public static final Value RunIn = new Value("run-in", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Compact = new Value("compact", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Marker = new Value("marker", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Table = new Value("table", CSSPrimitiveValue.CSS_IDENT);
        public static final Value InlineTable = new Value("inline-table", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableRowGroup = new Value("table-row-group", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableHeaderGroup = new Value("table-header-group", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableFooterGroup = new Value("table-footer-group", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableRow = new Value("table-row", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableColumnGroup = new Value("table-column-group", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableColumn = new Value("table-column", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableCell = new Value("table-cell", CSSPrimitiveValue.CSS_IDENT);
        public static final Value TableCaption = new Value("table-caption", CSSPrimitiveValue.CSS_IDENT);
        public static final Value None = new Value("none", CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * The keyword values of font-size.
     */
    public static class FontSizeValues {
        /**
         * The seven absolute sizes carry a Float typed CSS_PT, rising 7, 8, 10, 12, 14, 17, 20
         * from xx-small to xx-large. The relative larger and smaller carry their keyword as
         * CSS_IDENT. Code reading a font-size value therefore has to check its type before
         * treating it as a number.
         */
        public static final Value XxSmall = new Value(new Float(7), CSSPrimitiveValue.CSS_PT);
        public static final Value XSmall = new Value(new Float(8), CSSPrimitiveValue.CSS_PT);
        public static final Value Small = new Value(new Float(10), CSSPrimitiveValue.CSS_PT);
        public static final Value Medium = new Value(new Float(12), CSSPrimitiveValue.CSS_PT);
        public static final Value Large = new Value(new Float(14), CSSPrimitiveValue.CSS_PT);
        public static final Value XLarge = new Value(new Float(17), CSSPrimitiveValue.CSS_PT);
        public static final Value XxLarge = new Value(new Float(20), CSSPrimitiveValue.CSS_PT);
        /**
         * Larger and smaller hold no size at all. Resolving them needs the parent's font size,
         * which this table does not hold.
         */
        public static final Value Larger = new Value("larger", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Smaller = new Value("smaller", CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * The keyword values of font-style.
     */
    public static class FontStyleValues {
        /**
         * Normal here and FontWeightValues.Normal are separate instances, each registered only on
         * its own property, so a font-style value never equals a font-weight value by ==.
         */
        public static final Value Normal = new Value("normal", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Italic = new Value("italic", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Oblique = new Value("oblique", CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * The keyword values of font-weight.
     */
    public static class FontWeightValues {
        /**
         * Only these four keywords are registered. Numeric weights have no entry, so
         * FontWeight.lookupValue("400") finds nothing in the table and returns null.
         */
        public static final Value Normal = new Value("normal", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Bold = new Value("bold", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Bolder = new Value("bolder", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Lighter = new Value("lighter", CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * The keyword values of list-style-type.
     */
    public static class ListStyleTypeValues {
        /**
         * Disc is also the initial value of ListStyleType. All twenty-one keywords are registered
         * in the static block under the same lower-case names they hold.
         */
        public static final Value Disc = new Value("disc", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Circle = new Value("circle", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Square = new Value("square", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Decimal = new Value("decimal", CSSPrimitiveValue.CSS_IDENT);
        public static final Value DecimalLeadingZero = new Value("decimal-leading-zero", CSSPrimitiveValue.CSS_IDENT);
        public static final Value LowerRoman = new Value("lower-roman", CSSPrimitiveValue.CSS_IDENT);
        public static final Value UpperRoman = new Value("upper-roman", CSSPrimitiveValue.CSS_IDENT);
        public static final Value LowerGreek = new Value("lower-greek", CSSPrimitiveValue.CSS_IDENT);
        public static final Value LowerAlpha = new Value("lower-alpha", CSSPrimitiveValue.CSS_IDENT);
        public static final Value LowerLatin = new Value("lower-latin", CSSPrimitiveValue.CSS_IDENT);
        public static final Value UpperAlpha = new Value("upper-alpha", CSSPrimitiveValue.CSS_IDENT);
        public static final Value UpperLatin = new Value("upper-latin", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Hebrew = new Value("hebrew", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Armenian = new Value("armenian", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Georgian = new Value("georgian", CSSPrimitiveValue.CSS_IDENT);
        public static final Value CjkIdeographic = new Value("cjk-ideographic", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Hiragana = new Value("hiragana", CSSPrimitiveValue.CSS_IDENT);
        public static final Value Katakana = new Value("katakana", CSSPrimitiveValue.CSS_IDENT);
        public static final Value HiraganaIroha = new Value("hiragana-iroha", CSSPrimitiveValue.CSS_IDENT);
        public static final Value KatakanaIroha = new Value("katakana-iroha", CSSPrimitiveValue.CSS_IDENT);
        public static final Value None = new Value("none", CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * Maps each lower-case property name to its CSS2Property and is filled only by define. It must
     * be declared, and so initialized, above the first define call. Static initializers run top to
     * bottom, so otherwise define would find it null and the class would fail to load.
     */
    private static final Hashtable byName = new Hashtable();
    /**
     * Indexed by property id. A length of 123 leaves slot 0 unused and holds ids 1 to 122. A
     * property with id 123 would need this length raised; without that, define throws
     * ArrayIndexOutOfBoundsException while the class loads.
     */
    private static final CSS2Property[] byId = new CSS2Property[123];

    /**
     * Builds one property, registers it under both its name and its id, and returns it so each
     * constant below is assigned in a single expression. A repeated name or id silently replaces
     * the earlier entry in that table, so ids must stay unique for getProperty(int) to reach every
     * property.
     */
    private static CSS2Property define(String name, int id, int kind, Value defaultValue) {
        CSS2Property property = new CSS2Property(name, id, kind, defaultValue);
        byName.put(name, property);
        byId[id] = property;
        return property;
    }

    /**
     * Returns a new CSS_IDENT Value on every call, so initial values built with it are never
     * shared. Clear and Float both start as ident("none"), yet their two defaults are distinct
     * objects, and both differ from the *Values constants holding "none".
     */
    private static Value ident(String name) {
        return new Value(name, CSSPrimitiveValue.CSS_IDENT);
    }

    /**
     * Wraps a whole number of pixels as a Float typed CSS_PX, so length(2) gives a 2.0 px value.
     * Each call builds its own instance.
     */
    private static Value length(int pixels) {
        return new Value(new Float(pixels), CSSPrimitiveValue.CSS_PX);
    }

    /**
     * Id 1 opens the alphabetical index, and each id below is one more than the one before it. The
     * sequence ends at ZIndex with 122, the last slot byId can hold.
     */
    public static final CSS2Property Azimuth =
        define("azimuth", 1, ALL, ident("center"));
    /**
     * Shorthands such as background take null as their initial value, and the longhands defined
     * right after carry the defaults. The mask ALL | FIRST_LINE | FIRST_LETTER is 39 | 8 | 16 =
     * 63, every kind bit, so the background properties apply in any rule.
     */
    public static final CSS2Property Background =
        define("background", 2, ALL | FIRST_LINE | FIRST_LETTER, null);
    public static final CSS2Property BackgroundAttachment =
        define("background-attachment", 3, ALL | FIRST_LINE | FIRST_LETTER, ident("scroll"));
    public static final CSS2Property BackgroundColor =
        define("background-color", 4, ALL | FIRST_LINE | FIRST_LETTER, ident("transparent"));
    public static final CSS2Property BackgroundImage =
        define("background-image", 5, ALL | FIRST_LINE | FIRST_LETTER, ident("none"));
    public static final CSS2Property BackgroundPosition =
        define("background-position", 6, ALL | FIRST_LINE | FIRST_LETTER, ident("0% 0%"));
    public static final CSS2Property BackgroundRepeat =
        define("background-repeat", 7, ALL | FIRST_LINE | FIRST_LETTER, ident("repeat"));
    /**
     * Border properties use ALL | FIRST_LETTER = 55, which leaves out bit 8. A :first-line rule
     * therefore does not set borders, while a :first-letter rule does.
     */
    public static final CSS2Property Border =
        define("border", 8, ALL | FIRST_LETTER, null);
    /**
     * The mask ALL is 1 | 2 | 4 | 32 = 39. The property applies in element, :before, :after and
     * other pseudo-class rules, but not in :first-line or :first-letter ones.
     */
    public static final CSS2Property BorderCollapse =
        define("border-collapse", 9, ALL, ident("collapse"));
    public static final CSS2Property BorderColor =
        define("border-color", 10, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderSpacing =
        define("border-spacing", 11, ALL, length(0));
    public static final CSS2Property BorderStyle =
        define("border-style", 12, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderTop =
        define("border-top", 13, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderRight =
        define("border-right", 14, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderBottom =
        define("border-bottom", 15, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderLeft =
        define("border-left", 16, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderTopColor =
        define("border-top-color", 17, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderRightColor =
        define("border-right-color", 18, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderBottomColor =
        define("border-bottom-color", 19, ALL | FIRST_LETTER, null);
    public static final CSS2Property BorderLeftColor =
        define("border-left-color", 20, ALL | FIRST_LETTER, null);
    /**
     * The four side styles start as the shared BorderStyleValues.None, the same object that
     * lookupValue("none") returns for these properties. An unset side and an explicit none
     * therefore compare equal with ==.
     */
    public static final CSS2Property BorderTopStyle =
        define("border-top-style", 21, ALL | FIRST_LETTER, BorderStyleValues.None);
    public static final CSS2Property BorderRightStyle =
        define("border-right-style", 22, ALL | FIRST_LETTER, BorderStyleValues.None);
    public static final CSS2Property BorderBottomStyle =
        define("border-bottom-style", 23, ALL | FIRST_LETTER, BorderStyleValues.None);
    public static final CSS2Property BorderLeftStyle =
        define("border-left-style", 24, ALL | FIRST_LETTER, BorderStyleValues.None);
    /**
     * Side widths start at 2 px, the same amount outline-width uses, but each comes from its own
     * length call.
     */
    public static final CSS2Property BorderTopWidth =
        define("border-top-width", 25, ALL | FIRST_LETTER, length(2));
    public static final CSS2Property BorderRightWidth =
        define("border-right-width", 26, ALL | FIRST_LETTER, length(2));
    public static final CSS2Property BorderBottomWidth =
        define("border-bottom-width", 27, ALL | FIRST_LETTER, length(2));
    public static final CSS2Property BorderLeftWidth =
        define("border-left-width", 28, ALL | FIRST_LETTER, length(2));
    public static final CSS2Property BorderWidth =
        define("border-width", 29, ALL | FIRST_LETTER, null);
    public static final CSS2Property Bottom =
        define("bottom", 30, ALL, ident("auto"));
    public static final CSS2Property CaptionSide =
        define("caption-side", 31, ALL, ident("top"));
    public static final CSS2Property Clear =
        define("clear", 32, ALL | FIRST_LINE | FIRST_LETTER, ident("none"));
    public static final CSS2Property Clip =
        define("clip", 33, ALL, ident("auto"));
    /**
     * The initial color wraps java.awt.Color.black typed CSS_RGBCOLOR, so the value holds an AWT
     * color object rather than a string or a number.
     */
    public static final CSS2Property Color =
        define("color", 34, ALL | FIRST_LINE | FIRST_LETTER, new Value(java.awt.Color.black, CSSPrimitiveValue.CSS_RGBCOLOR));
    /**
     * Content alone has the mask BEFORE | AFTER = 6, with no element bit, so only :before and
     * :after rules set it. Its initial value is an empty Vector typed CSS_STRING.
     */
    public static final CSS2Property Content =
        define("content", 35, BEFORE | AFTER, new Value(new Vector(), CSSPrimitiveValue.CSS_STRING));
    public static final CSS2Property CounterIncrement =
        define("counter-increment", 36, ALL, ident("none"));
    public static final CSS2Property CounterReset =
        define("counter-reset", 37, ALL, ident("none"));
    public static final CSS2Property Cue =
        define("cue", 38, ALL, null);
    public static final CSS2Property CueAfter =
        define("cue-after", 39, ALL, ident("none"));
    public static final CSS2Property CueBefore =
        define("cue-before", 40, ALL, ident("none"));
    public static final CSS2Property Cursor =
        define("cursor", 41, ALL, ident("auto"));
    public static final CSS2Property Direction =
        define("direction", 42, ALL, ident("ltr"));
    /**
     * Display starts as the shared DisplayValues.Inline, the same object lookupValue("inline")
     * yields, so the initial value can be tested with ==.
     */
    public static final CSS2Property Display =
        define("display", 43, ALL, DisplayValues.Inline);
    public static final CSS2Property Elevation =
        define("elevation", 44, ALL, ident("level"));
    public static final CSS2Property EmptyCells =
        define("empty-cells", 45, ALL, ident("show"));
    /**
     * Float uses 55 while Clear uses 63, so of the two, only clear applies in a :first-line rule.
     */
    public static final CSS2Property Float =
        define("float", 46, ALL | FIRST_LETTER, ident("none"));
    public static final CSS2Property Font =
        define("font", 47, ALL | FIRST_LINE | FIRST_LETTER, null);
    public static final CSS2Property FontFamily =
        define("font-family", 48, ALL | FIRST_LINE | FIRST_LETTER, ident("serif"));
    /**
     * Font-size starts as the point-valued FontSizeValues.Medium rather than an identifier, so its
     * initial value is numeric.
     */
    public static final CSS2Property FontSize =
        define("font-size", 49, ALL | FIRST_LINE | FIRST_LETTER, FontSizeValues.Medium);
    public static final CSS2Property FontSizeAdjust =
        define("font-size-adjust", 50, ALL | FIRST_LINE | FIRST_LETTER, ident("none"));
    public static final CSS2Property FontStretch =
        define("font-stretch", 51, ALL | FIRST_LINE | FIRST_LETTER, ident("normal"));
    public static final CSS2Property FontStyle =
        define("font-style", 52, ALL | FIRST_LINE | FIRST_LETTER, FontStyleValues.Normal);
    public static final CSS2Property FontVariant =
        define("font-variant", 53, ALL | FIRST_LINE | FIRST_LETTER, ident("normal"));
    public static final CSS2Property FontWeight =
        define("font-weight", 54, ALL | FIRST_LINE | FIRST_LETTER, FontWeightValues.Normal);
    public static final CSS2Property Height =
        define("height", 55, ALL, ident("auto"));
    public static final CSS2Property Left =
        define("left", 56, ALL, ident("auto"));
    /**
     * Letter-spacing and word-spacing use ALL | FIRST_LINE = 47. Bit 16 is absent, so a
     * :first-letter rule does not set them, while a :first-line rule does.
     */
    public static final CSS2Property LetterSpacing =
        define("letter-spacing", 57, ALL | FIRST_LINE, ident("normal"));
    public static final CSS2Property LineHeight =
        define("line-height", 58, ALL | FIRST_LINE | FIRST_LETTER, ident("normal"));
    public static final CSS2Property ListStyle =
        define("list-style", 59, ALL, null);
    public static final CSS2Property ListStyleImage =
        define("list-style-image", 60, ALL, ident("none"));
    public static final CSS2Property ListStylePosition =
        define("list-style-position", 61, ALL, ident("outside"));
    public static final CSS2Property ListStyleType =
        define("list-style-type", 62, ALL, ListStyleTypeValues.Disc);
    /**
     * Margins and paddings share the 55 mask used by borders: allowed in :first-letter rules, not
     * in :first-line ones. Each of their four sides starts at 0 px.
     */
    public static final CSS2Property Margin =
        define("margin", 63, ALL | FIRST_LETTER, null);
    public static final CSS2Property MarginTop =
        define("margin-top", 64, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property MarginRight =
        define("margin-right", 65, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property MarginBottom =
        define("margin-bottom", 66, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property MarginLeft =
        define("margin-left", 67, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property MarkerOffset =
        define("marker-offset", 68, ALL, ident("auto"));
    public static final CSS2Property Marks =
        define("marks", 69, ALL, ident("none"));
    public static final CSS2Property MaxHeight =
        define("max-height", 70, ALL, ident("none"));
    public static final CSS2Property MaxWidth =
        define("max-width", 71, ALL, ident("none"));
    public static final CSS2Property MinHeight =
        define("min-height", 72, ALL, length(0));
    public static final CSS2Property MinWidth =
        define("min-width", 73, ALL, length(0));
    /**
     * Orphans, widows, pitch-range, richness and stress hold an Integer typed CSS_NUMBER, whereas
     * lengths hold a Float. Code unwrapping initial values must therefore expect both boxed types.
     */
    public static final CSS2Property Orphans =
        define("orphans", 74, ALL, new Value(new Integer(2), CSSPrimitiveValue.CSS_NUMBER));
    public static final CSS2Property Outline =
        define("outline", 75, ALL, null);
    public static final CSS2Property OutlineColor =
        define("outline-color", 76, ALL, ident("invert"));
    public static final CSS2Property OutlineStyle =
        define("outline-style", 77, ALL, ident("none"));
    public static final CSS2Property OutlineWidth =
        define("outline-width", 78, ALL, length(2));
    public static final CSS2Property Overflow =
        define("overflow", 79, ALL, ident("visible"));
    public static final CSS2Property Padding =
        define("padding", 80, ALL | FIRST_LETTER, null);
    public static final CSS2Property PaddingTop =
        define("padding-top", 81, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property PaddingRight =
        define("padding-right", 82, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property PaddingBottom =
        define("padding-bottom", 83, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property PaddingLeft =
        define("padding-left", 84, ALL | FIRST_LETTER, length(0));
    public static final CSS2Property Page =
        define("page", 85, ALL, ident("auto"));
    public static final CSS2Property PageBreakAfter =
        define("page-break-after", 86, ALL, ident("auto"));
    public static final CSS2Property PageBreakBefore =
        define("page-break-before", 87, ALL, ident("auto"));
    public static final CSS2Property PageBreakInside =
        define("page-break-inside", 88, ALL, ident("auto"));
    public static final CSS2Property Pause =
        define("pause", 89, ALL, null);
    /**
     * Pause times start as a Float 0 typed CSS_MS, so their value is a time, not a length.
     */
    public static final CSS2Property PauseAfter =
        define("pause-after", 90, ALL, new Value(new Float(0), CSSPrimitiveValue.CSS_MS));
    public static final CSS2Property PauseBefore =
        define("pause-before", 91, ALL, new Value(new Float(0), CSSPrimitiveValue.CSS_MS));
    public static final CSS2Property Pitch =
        define("pitch", 92, ALL, ident("medium"));
    public static final CSS2Property PitchRange =
        define("pitch-range", 93, ALL, new Value(new Integer(50), CSSPrimitiveValue.CSS_NUMBER));
    public static final CSS2Property PlayDuring =
        define("play-during", 94, ALL, ident("auto"));
    public static final CSS2Property Position =
        define("position", 95, ALL, ident("static"));
    public static final CSS2Property Quotes =
        define("quotes", 96, ALL, ident("none"));
    public static final CSS2Property Richness =
        define("richness", 97, ALL, new Value(new Integer(50), CSSPrimitiveValue.CSS_NUMBER));
    public static final CSS2Property Right =
        define("right", 98, ALL, ident("auto"));
    public static final CSS2Property Size =
        define("size", 99, ALL, ident("auto"));
    public static final CSS2Property Speak =
        define("speak", 100, ALL, ident("normal"));
    public static final CSS2Property SpeakHeader =
        define("speak-header", 101, ALL, ident("once"));
    public static final CSS2Property SpeakNumeral =
        define("speak-numeral", 102, ALL, ident("continuous"));
    public static final CSS2Property SpeakPunctuation =
        define("speak-punctuation", 103, ALL, ident("none"));
    public static final CSS2Property SpeechRate =
        define("speech-rate", 104, ALL, ident("medium"));
    public static final CSS2Property Stress =
        define("stress", 105, ALL, new Value(new Integer(50), CSSPrimitiveValue.CSS_NUMBER));
    public static final CSS2Property TableLayout =
        define("table-layout", 106, ALL, ident("auto"));
    public static final CSS2Property TextAlign =
        define("text-align", 107, ALL, ident("left"));
    /**
     * Text-decoration, text-shadow and text-transform use 63, while text-align and text-indent use
     * 39. Only the first three apply in :first-line and :first-letter rules.
     */
    public static final CSS2Property TextDecoration =
        define("text-decoration", 108, ALL | FIRST_LINE | FIRST_LETTER, ident("none"));
    public static final CSS2Property TextIndent =
        define("text-indent", 109, ALL, length(0));
    public static final CSS2Property TextShadow =
        define("text-shadow", 110, ALL | FIRST_LINE | FIRST_LETTER, ident("none"));
    public static final CSS2Property TextTransform =
        define("text-transform", 111, ALL | FIRST_LINE | FIRST_LETTER, ident("none"));
    public static final CSS2Property Top =
        define("top", 112, ALL, ident("auto"));
    public static final CSS2Property UnicodeBidi =
        define("unicode-bidi", 113, ALL, ident("normal"));
    public static final CSS2Property VerticalAlign =
        define("vertical-align", 114, ALL | FIRST_LINE | FIRST_LETTER, ident("baseline"));
    /**
     * Visibility is the only property here whose initial value is Inherit itself, the same object
     * lookupValue("inherit") returns for any property. Inherit is declared near the top of the
     * class, so it is already set when this line runs.
     */
    public static final CSS2Property Visibility =
        define("visibility", 115, ALL, Inherit);
    /**
     * Voice-family is not a shorthand yet takes null here, so a null default does not by itself
     * mark a shorthand.
     */
    public static final CSS2Property VoiceFamily =
        define("voice-family", 116, ALL, null);
    public static final CSS2Property Volume =
        define("volume", 117, ALL, ident("medium"));
    public static final CSS2Property WhiteSpace =
        define("white-space", 118, ALL, ident("normal"));
    public static final CSS2Property Widows =
        define("widows", 119, ALL, new Value(new Integer(2), CSSPrimitiveValue.CSS_NUMBER));
    public static final CSS2Property Width =
        define("width", 120, ALL, ident("auto"));
    public static final CSS2Property WordSpacing =
        define("word-spacing", 121, ALL | FIRST_LINE, ident("normal"));
    /**
     * ZIndex takes id 122, the highest index byId has room for.
     */
    public static final CSS2Property ZIndex =
        define("z-index", 122, ALL, ident("auto"));

    static {
        // Runs after every constant above, because static blocks run in textual order with the
        // field initializers. It fills each property's keyword table through addValue. Only the
        // four border-*-style properties, display, font-size, font-style, font-weight and
        // list-style-type get keywords. For any other property, lookupValue returns null for
        // everything but "inherit"; for example, TextAlign.lookupValue("left") is null.
        BorderTopStyle.addValue("none", BorderStyleValues.None);
        BorderTopStyle.addValue("hidden", BorderStyleValues.Hidden);
        BorderTopStyle.addValue("dotted", BorderStyleValues.Dotted);
        BorderTopStyle.addValue("dashed", BorderStyleValues.Dashed);
        BorderTopStyle.addValue("solid", BorderStyleValues.Solid);
        BorderTopStyle.addValue("double", BorderStyleValues.Double);
        BorderTopStyle.addValue("groove", BorderStyleValues.Groove);
        BorderTopStyle.addValue("ridge", BorderStyleValues.Ridge);
        BorderTopStyle.addValue("inset", BorderStyleValues.Inset);
        BorderTopStyle.addValue("outset", BorderStyleValues.Outset);
        // The same ten constants go to each of the four sides, so a keyword looked up through any
        // side yields one shared object.
        BorderRightStyle.addValue("none", BorderStyleValues.None);
        BorderRightStyle.addValue("hidden", BorderStyleValues.Hidden);
        BorderRightStyle.addValue("dotted", BorderStyleValues.Dotted);
        BorderRightStyle.addValue("dashed", BorderStyleValues.Dashed);
        BorderRightStyle.addValue("solid", BorderStyleValues.Solid);
        BorderRightStyle.addValue("double", BorderStyleValues.Double);
        BorderRightStyle.addValue("groove", BorderStyleValues.Groove);
        BorderRightStyle.addValue("ridge", BorderStyleValues.Ridge);
        BorderRightStyle.addValue("inset", BorderStyleValues.Inset);
        BorderRightStyle.addValue("outset", BorderStyleValues.Outset);
        BorderBottomStyle.addValue("none", BorderStyleValues.None);
        BorderBottomStyle.addValue("hidden", BorderStyleValues.Hidden);
        BorderBottomStyle.addValue("dotted", BorderStyleValues.Dotted);
        BorderBottomStyle.addValue("dashed", BorderStyleValues.Dashed);
        BorderBottomStyle.addValue("solid", BorderStyleValues.Solid);
        BorderBottomStyle.addValue("double", BorderStyleValues.Double);
        BorderBottomStyle.addValue("groove", BorderStyleValues.Groove);
        BorderBottomStyle.addValue("ridge", BorderStyleValues.Ridge);
        BorderBottomStyle.addValue("inset", BorderStyleValues.Inset);
        BorderBottomStyle.addValue("outset", BorderStyleValues.Outset);
        BorderLeftStyle.addValue("none", BorderStyleValues.None);
        BorderLeftStyle.addValue("hidden", BorderStyleValues.Hidden);
        BorderLeftStyle.addValue("dotted", BorderStyleValues.Dotted);
        BorderLeftStyle.addValue("dashed", BorderStyleValues.Dashed);
        BorderLeftStyle.addValue("solid", BorderStyleValues.Solid);
        BorderLeftStyle.addValue("double", BorderStyleValues.Double);
        BorderLeftStyle.addValue("groove", BorderStyleValues.Groove);
        BorderLeftStyle.addValue("ridge", BorderStyleValues.Ridge);
        BorderLeftStyle.addValue("inset", BorderStyleValues.Inset);
        BorderLeftStyle.addValue("outset", BorderStyleValues.Outset);
        // Keys are passed in lower case because lookupValue lowercases its argument before the
        // get, so a key with an upper-case letter here could never be found. For example,
        // Display.lookupValue("Block") becomes "block" and returns DisplayValues.Block.
        Display.addValue("inline", DisplayValues.Inline);
        Display.addValue("block", DisplayValues.Block);
        Display.addValue("list-item", DisplayValues.ListItem);
        Display.addValue("run-in", DisplayValues.RunIn);
        Display.addValue("compact", DisplayValues.Compact);
        Display.addValue("marker", DisplayValues.Marker);
        Display.addValue("table", DisplayValues.Table);
        Display.addValue("inline-table", DisplayValues.InlineTable);
        Display.addValue("table-row-group", DisplayValues.TableRowGroup);
        Display.addValue("table-header-group", DisplayValues.TableHeaderGroup);
        Display.addValue("table-footer-group", DisplayValues.TableFooterGroup);
        Display.addValue("table-row", DisplayValues.TableRow);
        Display.addValue("table-column-group", DisplayValues.TableColumnGroup);
        Display.addValue("table-column", DisplayValues.TableColumn);
        Display.addValue("table-cell", DisplayValues.TableCell);
        Display.addValue("table-caption", DisplayValues.TableCaption);
        Display.addValue("none", DisplayValues.None);
        // Looking up an absolute size returns a point-valued constant:
        // FontSize.lookupValue("large") gives FontSizeValues.Large at 14 pt. The key "larger"
        // gives an identifier instead.
        FontSize.addValue("xx-small", FontSizeValues.XxSmall);
        FontSize.addValue("x-small", FontSizeValues.XSmall);
        FontSize.addValue("small", FontSizeValues.Small);
        FontSize.addValue("medium", FontSizeValues.Medium);
        FontSize.addValue("large", FontSizeValues.Large);
        FontSize.addValue("x-large", FontSizeValues.XLarge);
        FontSize.addValue("xx-large", FontSizeValues.XxLarge);
        FontSize.addValue("larger", FontSizeValues.Larger);
        FontSize.addValue("smaller", FontSizeValues.Smaller);
        // FontStyle and FontWeight both register "normal", but each table belongs to one property,
        // so the key resolves to the constant of whichever property is asked.
        FontStyle.addValue("normal", FontStyleValues.Normal);
        FontStyle.addValue("italic", FontStyleValues.Italic);
        FontStyle.addValue("oblique", FontStyleValues.Oblique);
        FontWeight.addValue("normal", FontWeightValues.Normal);
        FontWeight.addValue("bold", FontWeightValues.Bold);
        FontWeight.addValue("bolder", FontWeightValues.Bolder);
        FontWeight.addValue("lighter", FontWeightValues.Lighter);
        ListStyleType.addValue("disc", ListStyleTypeValues.Disc);
        ListStyleType.addValue("circle", ListStyleTypeValues.Circle);
        ListStyleType.addValue("square", ListStyleTypeValues.Square);
        ListStyleType.addValue("decimal", ListStyleTypeValues.Decimal);
        ListStyleType.addValue("decimal-leading-zero", ListStyleTypeValues.DecimalLeadingZero);
        ListStyleType.addValue("lower-roman", ListStyleTypeValues.LowerRoman);
        ListStyleType.addValue("upper-roman", ListStyleTypeValues.UpperRoman);
        ListStyleType.addValue("lower-greek", ListStyleTypeValues.LowerGreek);
        ListStyleType.addValue("lower-alpha", ListStyleTypeValues.LowerAlpha);
        ListStyleType.addValue("lower-latin", ListStyleTypeValues.LowerLatin);
        ListStyleType.addValue("upper-alpha", ListStyleTypeValues.UpperAlpha);
        ListStyleType.addValue("upper-latin", ListStyleTypeValues.UpperLatin);
        ListStyleType.addValue("hebrew", ListStyleTypeValues.Hebrew);
        ListStyleType.addValue("armenian", ListStyleTypeValues.Armenian);
        ListStyleType.addValue("georgian", ListStyleTypeValues.Georgian);
        ListStyleType.addValue("cjk-ideographic", ListStyleTypeValues.CjkIdeographic);
        ListStyleType.addValue("hiragana", ListStyleTypeValues.Hiragana);
        ListStyleType.addValue("katakana", ListStyleTypeValues.Katakana);
        ListStyleType.addValue("hiragana-iroha", ListStyleTypeValues.HiraganaIroha);
        ListStyleType.addValue("katakana-iroha", ListStyleTypeValues.KatakanaIroha);
        ListStyleType.addValue("none", ListStyleTypeValues.None);
    }

    /**
     * Returns the property of that name (e.g. "font-size"; case does not matter), or null.
     */
    public static CSS2Property getProperty(String name) {
        // Lowercasing matches the keys define stored, which are all lower case, so "Font-Size"
        // becomes "font-size" and finds FontSize. The null check keeps toLowerCase from throwing.
        return (name == null) ? null : (CSS2Property) byName.get(name.toLowerCase());
    }

    /**
     * Returns the property with that id (see CSS2Property.getId), or null.
     */
    public static CSS2Property getProperty(int id) {
        // The bounds check keeps the array access in range: 0, negative ids, and 123 or more give
        // null rather than an exception. Every slot from 1 to 122 is filled, so, for example, 49
        // returns FontSize.
        return (id > 0 && id < byId.length) ? byId[id] : null;
    }
}
