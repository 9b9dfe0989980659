package com.zalbenix.css;

import com.zalbenix.cssparser.CssParser;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;

import java.awt.GraphicsEnvironment;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/**
 * Helpers between CSS text, the CSS2 property table and Java fonts.
 */
public class CssFontUtils {
    /** Java's logical font for each generic CSS family */
    private static final Hashtable genericFamilies = new Hashtable();
    static {
        genericFamilies.put("serif", "Serif");
        genericFamilies.put("sans-serif", "SansSerif");
        genericFamilies.put("monospace", "Monospaced");
        genericFamilies.put("cursive", "Dialog");
        genericFamilies.put("fantasy", "Dialog");
    }

    private static Vector installedFamilies = null;

    /**
     * The property of that name (case does not matter): a CSS2 property or one of the editors'
     * own (CSSStyleSheet2.SimpleEditorPane, TreeContent, ...); null for any other name.
     */
    public static CSS2Property getProperty(String name) {
        CSS2Property property = CSS2Properties.getProperty(name);
        if ((property != null) || (name == null))
            return property;
        CSS2Property[] own = { CSSStyleSheet2.SimpleEditorPane, CSSStyleSheet2.TreeContent,
                               CSSStyleSheet2.TreeContentInterprete, CSSStyleSheet2.TreeContentInterpreteBorder };
        for (int i = 0; i < own.length; i++)
            if (own[i].getName().equalsIgnoreCase(name))
                return own[i];
        return null;
    }

    /**
     * The value a declaration block gives the property, or null when it does not declare it. A
     * side or part that the block sets only through a shorthand is taken from it: "margin: 1px
     * 2px" gives margin-left 2px, "border-top: thin solid red" gives border-top-color red, and so
     * for padding, border-width/-style/-color, border, border-top/-right/-bottom/-left,
     * background (color, image, repeat) and list-style (type, image, position).
     */
    public static CSSValue getValue(CSS2Property property, CSSStyleDeclaration declaration) {
        if ((property == null) || (declaration == null))
            return null;
        String name = property.getName();
        CSSValue value = declaration.getPropertyCSSValue(name);
        if (value != null)
            return value;

        String[] sides = { "top", "right", "bottom", "left" };
        for (int side = 0; side < sides.length; side++) {
            if (name.equals("margin-" + sides[side]))
                return boxPart(declaration.getPropertyCSSValue("margin"), side);
            if (name.equals("padding-" + sides[side]))
                return boxPart(declaration.getPropertyCSSValue("padding"), side);
            String[] parts = { "width", "style", "color" };
            for (int part = 0; part < parts.length; part++) {
                if (name.equals("border-" + sides[side] + "-" + parts[part])) {
                    value = typedPart(declaration.getPropertyCSSValue("border-" + sides[side]), parts[part]);
                    if (value == null)
                        value = boxPart(declaration.getPropertyCSSValue("border-" + parts[part]), side);
                    if (value == null)
                        value = typedPart(declaration.getPropertyCSSValue("border"), parts[part]);
                    return value;
                }
            }
        }
        if (name.startsWith("background-"))
            return typedPart(declaration.getPropertyCSSValue("background"), name.substring(11));
        if (name.startsWith("list-style-"))
            return typedPart(declaration.getPropertyCSSValue("list-style"), name.substring(11));
        return null;
    }

    /**
     * One side of a 1 to 4 value box shorthand (top, right, bottom, left; a missing right is the
     * top, a missing bottom the top, a missing left the right).
     */
    private static CSSValue boxPart(CSSValue value, int side) {
        if (value == null)
            return null;
        if (value.getCssValueType() != CSSValue.CSS_VALUE_LIST)
            return value;
        CSSValueList list = (CSSValueList)value;
        int n = list.getLength();
        if (n == 0)
            return null;
        int[][] index = { { 0, 0, 0, 0 }, { 0, 1, 0, 1 }, { 0, 1, 2, 1 }, { 0, 1, 2, 3 } };
        return list.item(index[Math.min(n, 4) - 1][side]);
    }

    private static final String[] borderStyles = { "none", "hidden", "dotted", "dashed", "solid",
        "double", "groove", "ridge", "inset", "outset" };
    private static final String[] borderWidths = { "thin", "medium", "thick" };
    private static final String[] repeats = { "repeat", "repeat-x", "repeat-y", "no-repeat" };
    private static final String[] positions = { "inside", "outside" };
    private static final String[] attachments = { "scroll", "fixed" };

    /**
     * The item of a shorthand that is of the given part, told by its kind: width (a length or
     * thin/medium/thick), style (a border style), color (a colour or a colour keyword), image (a
     * URI), repeat, attachment, position (inside/outside), type (a list style keyword); "none"
     * fits style, image and type.
     */
    private static CSSValue typedPart(CSSValue value, String part) {
        if (value == null)
            return null;
        boolean list = (value.getCssValueType() == CSSValue.CSS_VALUE_LIST);
        int n = list ? ((CSSValueList)value).getLength() : 1;
        for (int i = 0; i < n; i++) {
            CSSValue item = list ? ((CSSValueList)value).item(i) : value;
            if ((item instanceof CSSPrimitiveValue)
                && ((" " + kindsOf((CSSPrimitiveValue)item) + " ").indexOf(" " + part + " ") != -1))
                return item;
        }
        return null;
    }

    /** The parts of a shorthand an item can be, separated by spaces. */
    private static String kindsOf(CSSPrimitiveValue item) {
        short type = item.getPrimitiveType();
        if (type == CSSPrimitiveValue.CSS_RGBCOLOR)
            return "color";
        if (type == CSSPrimitiveValue.CSS_URI)
            return "image";
        if ((type >= CSSPrimitiveValue.CSS_NUMBER) && (type <= CSSPrimitiveValue.CSS_DIMENSION))
            return "width";
        if (type != CSSPrimitiveValue.CSS_IDENT)
            return "";
        String ident = item.getStringValue().toLowerCase();
        if (ident.equals("none"))
            return "style image type";
        if (contains(borderWidths, ident))
            return "width";
        if (contains(borderStyles, ident))
            return "style";
        if (contains(repeats, ident))
            return "repeat";
        if (contains(attachments, ident))
            return "attachment";
        if (contains(positions, ident))
            return "position";
        if (ident.equals("transparent"))
            return "color";
        return "color type";
    }

    private static boolean contains(String[] list, String s) {
        for (int i = 0; i < list.length; i++)
            if (list[i].equals(s))
                return true;
        return false;
    }

    /**
     * The Java font family for a font-family value (one family or a list of them): the first
     * family that is generic (serif, sans-serif, monospace, cursive, fantasy give Java's logical
     * fonts) or installed; the first family when none is. The result is a string value.
     */
    public static Value getJavaFontName(Value value) {
        Vector families = value.getValueAsVector();
        if (families == null) {
            families = new Vector();
            families.addElement(value);
        }
        String first = null;
        for (int i = 0; i < families.size(); i++) {
            Object family = families.elementAt(i);
            String name = (family instanceof Value) ? ((Value)family).getValueAsString() : String.valueOf(family);
            if (name == null)
                continue;
            name = name.trim();
            if (first == null)
                first = name;
            String logical = (String)genericFamilies.get(name.toLowerCase());
            if (logical != null)
                return new Value(logical, CSSPrimitiveValue.CSS_STRING);
            if (isInstalled(name))
                return new Value(name, CSSPrimitiveValue.CSS_STRING);
        }
        return new Value((first == null) ? "Serif" : first, CSSPrimitiveValue.CSS_STRING);
    }

    private static synchronized boolean isInstalled(String family) {
        if (installedFamilies == null) {
            installedFamilies = new Vector();
            String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            for (int i = 0; i < names.length; i++)
                installedFamilies.addElement(names[i].toLowerCase());
        }
        return installedFamilies.contains(family.toLowerCase());
    }

    /**
     * The text without CSS escapes ("\31 " and "\:" style).
     */
    public static String withoutEscape(String text) {
        return CssParser.withoutEscape(text);
    }

    /**
     * The text written as a CSS identifier: characters that may not stand in one get a backslash,
     * a leading digit (or a digit after a leading hyphen) and control characters a hex escape.
     * Null stays null.
     */
    public static String makeIdentEscape(String text) {
        if (text == null)
            return null;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c > 127
                || (c == '-' && !(i == 0 && text.length() > 1 && Character.isDigit(text.charAt(1))))
                || (Character.isDigit(c) && i > 0 && !(i == 1 && text.charAt(0) == '-'));
            if (ok)
                b.append(c);
            else if (Character.isDigit(c) || c < 32)
                b.append('\\').append(Integer.toHexString(c)).append(' ');
            else
                b.append('\\').append(c);
        }
        return b.toString();
    }
}
