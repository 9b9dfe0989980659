/*
 * Checks the CSS cascade in CssStyleResolver. Each test parses a style sheet from a string, builds
 * a small element tree in a model through insertNode, and reads computed values through getStyle,
 * getStyleBefore and getStyleAfter. Descendant, adjacent-sibling and :first-child selectors depend
 * on the tree, so all elements are inserted in document order before any style is asked for.
 */
package com.zalbenix.text.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.TextElement;
import com.zalbenix.xml.AttributeImpl;

import java.awt.Color;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class CssStyleResolverTest {
    private static CssStyleResolver resolver(String css) throws Exception {
        return new CssStyleResolver(new ByteArrayInputStream(css.getBytes("UTF-8")), null);
    }

    /** The elements are built in a model, as the loader builds them. */
    private final BaseEditorModel document = new BaseEditorModel(null, null);

    /**
     * A null parent makes the element the document root at index 0. Otherwise it is appended as
     * the parent's last child, so the order of calls fixes the sibling order.
     */
    private TextElement element(String name, TextElement parent) {
        TextElement element = new TextElement(document, name);
        if (parent == null)
            document.insertNode(null, 0, element);
        else
            document.insertNode(parent, parent.getChildCount(), element);
        return element;
    }

    /**
     * Adds a specified attribute straight to the element's attribute set.
     */
    private static void attribute(TextElement element, String name, String value) {
        element.getAttributeSet().addAttribute(new AttributeImpl(null, name, null, value, true));
    }

    /**
     * Gives null when no rule sets color for the element.
     */
    private static Color color(CssSimpleAttributeSet set) {
        Value v = (Value)set.getAttribute(CSS2Properties.Color);
        return (v == null) ? null : v.getValueAsColor();
    }

    @Test
    public void specificityThenOrderPicksTheWinner() throws Exception {
        // The @media print rule is ignored until print mode is turned on at the end. margin: 1px
        // 2px gives top and bottom 1 and left and right 2, which is why MarginLeft is 2.
        CssStyleResolver r = resolver(
            "#main { color: #0000ff }\n"
            + "div p { color: #00ff00 }\n"
            + "p { color: #ff0000; margin: 1px 2px }\n"
            + "p { color: #000000 }\n"
            + "* { color: #ffff00; font-weight: bold }\n"
            + "em { color: #ff00ff !important }\n"
            + "div em { color: #00ffff }\n"
            + "@media print { p { color: #808080 } }\n");
        TextElement body = element("body", null);
        TextElement div = element("div", body);
        TextElement p1 = element("p", body);
        TextElement p2 = element("p", div);
        TextElement p3 = element("p", div);
        attribute(p3, "id", "main");
        TextElement em = element("em", div);

        // the later of two equal rules wins
        assertEquals(Color.black, color(r.getStyle(p1)));
        // a descendant selector (2) beats the type selector (1)
        assertEquals(Color.green, color(r.getStyle(p2)));
        // the id (100) beats both
        assertEquals(Color.blue, color(r.getStyle(p3)));
        // !important beats the more specific rule
        assertEquals(Color.magenta, color(r.getStyle(em)));
        // "*" rules apply where nothing more specific sets the property
        assertEquals(Color.yellow, color(r.getStyle(body)));
        // Bold comes from the * rule, since no other rule sets font-weight. The == check needs the
        // resolver to return the FontWeightValues.Bold instance itself.
        assertTrue(CSS2Properties.FontWeightValues.Bold == r.getStyle(p1).getAttribute(CSS2Properties.FontWeight));
        // a shorthand sets its sides
        assertEquals(new Float(2), ((Value)r.getStyle(p1).getAttribute(CSS2Properties.MarginLeft)).getValueAsFloat());
        // print rules only in print mode
        r.setPrintMode(true);
        // In print mode the media rule comes after the p rules with the same specificity, so its
        // gray wins for p1.
        assertEquals(Color.gray, color(r.getStyle(p1)));
    }

    @Test
    public void colourKeywordsNameTheirColours() throws Exception {
        // Keyword case does not matter: "Silver" gives the same colour as silver.
        CssStyleResolver r = resolver("p { color: navy; background-color: Silver }\n");
        TextElement p = element("p", null);
        assertEquals(new Color(0x000080), color(r.getStyle(p)));
        assertEquals(new Color(0xc0c0c0),
            ((Value)r.getStyle(p).getAttribute(CSS2Properties.BackgroundColor)).getValueAsColor());
    }

    @Test
    public void pseudoElementsAndAttributes() throws Exception {
        CssStyleResolver r = resolver(
            "p:before { content: \"> \" }\n"
            + "p:first-child { color: #ff0000 }\n"
            + "p[lang|=en] { color: #0000ff }\n"
            + "h1 + p { color: #00ff00 }\n");
        TextElement body = element("body", null);
        TextElement first = element("p", body);
        TextElement h1 = element("h1", body);
        TextElement afterH1 = element("p", body);
        TextElement english = element("p", body);
        // lang|=en matches "en-GB" because the value is en followed by a hyphen.
        attribute(english, "lang", "en-GB");

        assertEquals(Color.red, color(r.getStyle(first)));
        // afterH1 directly follows h1, so the adjacent-sibling rule applies. first is body's first
        // child, so :first-child applies to it.
        assertEquals(Color.green, color(r.getStyle(afterH1)));
        assertEquals(Color.blue, color(r.getStyle(english)));
        // content from p:before does not reach p's own style; it shows only through
        // getStyleBefore. With no :after rule, the after style is empty.
        assertNull(r.getStyle(first).getAttribute(CSS2Properties.Content));
        assertEquals("> ", ((Value)r.getStyleBefore(first).getAttribute(CSS2Properties.Content)).getValueAsVector().elementAt(0));
        assertTrue(r.getStyleAfter(first).isEmpty());
    }
}
