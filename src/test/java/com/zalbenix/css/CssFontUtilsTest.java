/*
 * Tests the static helpers of CssFontUtils. They look up property objects by name, escape and
 * unescape CSS identifiers, and map font families to Java logical font names. They also read a
 * longhand property from a declaration that sets it only through a shorthand.
 */
package com.zalbenix.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;

import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;

import com.steadystate.css.dom.CSSStyleDeclarationImpl;

public class CssFontUtilsTest {
    @Test
    public void findsCss2AndTheEditorsOwnProperties() {
        // Lookup ignores case, finds the editor's own properties held on CSSStyleSheet2 as well,
        // and gives null for unknown names.
        assertTrue(CssFontUtils.getProperty("Font-Size") == CSS2Properties.FontSize);
        assertTrue(CssFontUtils.getProperty("tree-content") == CSSStyleSheet2.TreeContent);
        assertNull(CssFontUtils.getProperty("no-such-property"));
    }

    @Test
    public void identifiersAreEscapedAndUnescaped() {
        // A dot gets a backslash; a leading digit becomes a code-point escape ended by a space,
        // and the space in the name becomes "\ ".
        assertEquals("my\\.ns", CssFontUtils.makeIdentEscape("my.ns"));
        assertEquals("\\31 \\ x", CssFontUtils.makeIdentEscape("1 x"));
        String[] names = { "svg", "a.b c", "1st", "-2x", "x_y-z" };
        // Round trip: each name, including "-2x" and "x_y-z", comes back unchanged.
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], CssFontUtils.withoutEscape(CssFontUtils.makeIdentEscape(names[i])));
        assertNull(CssFontUtils.makeIdentEscape(null));
    }

    @Test
    public void genericFamiliesBecomeJavaLogicalFonts() {
        Vector families = new Vector();
        // An unknown family in first place gives way to the later generic "monospace", which maps
        // to "Monospaced".
        families.addElement(new Value("No Such Family 12345", CSSPrimitiveValue.CSS_STRING));
        families.addElement(new Value("monospace", CSSPrimitiveValue.CSS_IDENT));
        assertEquals("Monospaced", CssFontUtils.getJavaFontName(new Value(families)).getValueAsString());
        assertEquals("SansSerif", CssFontUtils.getJavaFontName(new Value("sans-serif", CSSPrimitiveValue.CSS_IDENT)).getValueAsString());
        // nothing known: the first family is kept
        assertEquals("No Such Family 12345",
            CssFontUtils.getJavaFontName(new Value("No Such Family 12345", CSSPrimitiveValue.CSS_STRING)).getValueAsString());
    }

    /**
     * Null when the declaration gives the property no value, otherwise its CSS text.
     */
    private static String part(CSSStyleDeclaration declaration, String name) {
        org.w3c.dom.css.CSSValue value = CssFontUtils.getValue(CssFontUtils.getProperty(name), declaration);
        return (value == null) ? null : value.getCssText();
    }

    @Test
    public void longhandsAreTakenFromShorthands() {
        CSSStyleDeclaration d = new CSSStyleDeclarationImpl();
        // "1px 2px" repeats per CSS: left takes 2px and bottom 1px. margin-top, set after the
        // shorthand, reads 9px. For padding "1px 2px 3px", left copies right (2px) and bottom is
        // 3px.
        d.setProperty("margin", "1px 2px", "");
        d.setProperty("padding", "1px 2px 3px", "");
        d.setProperty("margin-top", "9px", "");
        d.setProperty("border-top", "thick dashed red", "");
        // The border-top parts stay thick, dashed and red even though this later shorthand gives
        // "solid" for the top. Left takes the second value, "none", and border-left-width is null
        // since nothing sets it.
        d.setProperty("border-style", "solid none", "");
        d.setProperty("background", "url(a.png) no-repeat #00ff00", "");
        d.setProperty("list-style", "none inside", "");

        assertEquals("9px", part(d, "margin-top"));
        assertEquals("2px", part(d, "margin-left"));
        assertEquals("1px", part(d, "margin-bottom"));
        assertEquals("2px", part(d, "padding-left"));
        assertEquals("3px", part(d, "padding-bottom"));
        assertEquals("red", part(d, "border-top-color"));
        assertEquals("dashed", part(d, "border-top-style"));
        assertEquals("thick", part(d, "border-top-width"));
        assertEquals("none", part(d, "border-left-style"));
        assertNull(part(d, "border-left-width"));
        assertEquals("no-repeat", part(d, "background-repeat"));
        assertEquals("url(a.png)", part(d, "background-image"));
        assertEquals("inside", part(d, "list-style-position"));
        assertEquals("none", part(d, "list-style-type"));
        // Nothing sets font-size, so null.
        assertNull(part(d, "font-size"));
    }
}
