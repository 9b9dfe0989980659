/*
 * Checks CSS generated content as the text views render it. A style sheet with counter rules and
 * attr() is installed into a fresh model with changeCSS, and elements are appended to form a tree.
 * TextViewRenderer.createBeforeViews then gives one label view per content item. A counter's value
 * depends on the elements before it in document order and on where counter-reset opens scopes, so
 * every element is inserted before any value is read. counterText reads the Counter object from
 * the :before content and asks the element for its value, checking the numbering apart from the
 * views.
 */
package com.zalbenix.text.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.css.AttributeSelector;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.AttributeImpl;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.swing.text.View;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.css.Counter;

/**
 * Generated content of the document views: counters numbered through a small document by its
 * style sheet (counter-reset and counter-increment scopes, counter() and counters()), and attr().
 */
public class GeneratedContentTest {
    /**
     * The x prefix binds the namespace used in attr(x|lang). Each h1 resets section, so h2
     * numbering restarts in every chapter. note adds 5 to item instead of 1.
     */
    private static final String CSS =
        "@namespace x url(http://example.org/x);\n"
        + "body { counter-reset: chapter }\n"
        + "h1 { counter-increment: chapter; counter-reset: section }\n"
        + "h2 { counter-increment: section }\n"
        + "h1:before { content: counter(chapter, upper-roman) \". \" }\n"
        + "h2:before { content: counter(chapter) \".\" counter(section) \" \" }\n"
        + "ol { counter-reset: item }\n"
        + "li { counter-increment: item }\n"
        + "li:before { content: counters(item, \".\") \" \" }\n"
        + "note { counter-increment: item 5 }\n"
        + "note:before { content: counter(item) }\n"
        + "p:before { content: \"[\" attr(title) \"|\" attr(x|lang) \"]\" }\n";

    private final BaseEditorModel document = new BaseEditorModel(null, null);
    /**
     * One renderer builds the before views for every element in a test.
     */
    private final TextViewRenderer renderer = new TextViewRenderer();

    @Before
    public void styleSheet() throws Exception {
        // Runs before each test, so each test starts with this sheet;
        // decimalLeadingZeroPadsTheCounter replaces it with its own.
        document.changeCSS(new CssStyleResolver(new ByteArrayInputStream(CSS.getBytes("UTF-8")), null));
    }

    /**
     * A null parent makes the element the root; otherwise it becomes the parent's last child, so
     * the order of calls is the document order counters follow.
     */
    private TextElement element(String name, TextElement parent) {
        TextElement element = new TextElement(document, name);
        if (parent == null)
            document.insertNode(null, 0, element);
        else
            document.insertNode(parent, parent.getChildCount(), element);
        return element;
    }

    /** The text of the views generated before the element, one string per view. */
    private Vector before(Element2 element) {
        View[] views = renderer.createBeforeViews(element);
        Vector texts = new Vector();
        // Reads each LabelView's text field directly, one string per content item.
        for (int i = 0; i < views.length; i++)
            texts.addElement(((LabelView)views[i]).text.toString());
        return texts;
    }

    private static Vector texts(String[] texts) {
        Vector v = new Vector();
        for (int i = 0; i < texts.length; i++)
            v.addElement(texts[i]);
        return v;
    }

    /** The counter() or counters() of the element's :before content. */
    private Counter counter(Element2 element, int index) {
        // index picks an item of the content list; counterText uses 0, the first counter in the li
        // and note content.
        Value content = (Value)element.getPseudoAttribute(CSS2Properties.Content, 2);
        return (Counter)content.getValueAsVector().elementAt(index);
    }

    @Test
    public void chaptersAndSectionsAreNumbered() {
        TextElement body = element("body", null);
        TextElement h1a = element("h1", body);
        TextElement h2a = element("h2", body);
        TextElement h2b = element("h2", body);
        TextElement h1b = element("h1", body);
        TextElement h2c = element("h2", body);

        // upper-roman formats chapter 1 as "I", and the ". " string is a view of its own.
        assertEquals(texts(new String[] {"I", ". "}), before(h1a));
        // h2 content has four items: chapter, ".", section and " ".
        assertEquals(texts(new String[] {"1", ".", "1", " "}), before(h2a));
        assertEquals(texts(new String[] {"1", ".", "2", " "}), before(h2b));
        assertEquals(texts(new String[] {"II", ". "}), before(h1b));
        // the reset on the second h1 ends the scope the first one started
        assertEquals(texts(new String[] {"2", ".", "1", " "}), before(h2c));
    }

    @Test
    public void nestedScopesJoinWithCounters() {
        TextElement body = element("body", null);
        TextElement ol = element("ol", body);
        TextElement li1 = element("li", ol);
        TextElement li2 = element("li", ol);
        TextElement inner = element("ol", li2);
        TextElement li21 = element("li", inner);
        TextElement li22 = element("li", inner);
        TextElement li3 = element("li", ol);

        // li1 and li2 count 1 and 2 in the item scope that the outer ol opens.
        assertEquals("1", counterText(li1));
        assertEquals("2", counterText(li2));
        // The inner ol's reset opens a nested scope, and counters() joins the outer value 2 with
        // the inner 1 using ".".
        assertEquals("2.1", counterText(li21));
        assertEquals("2.2", counterText(li22));
        // the inner scope ends with the li that holds it
        assertEquals("3", counterText(li3));
        assertEquals(texts(new String[] {"2.2", " "}), before(li22));
    }

    @Test
    public void incrementOutsideAnyResetStartsAtZero() {
        TextElement body = element("body", null);
        TextElement first = element("note", body);
        TextElement second = element("note", body);
        // No element resets item here, so the first increment starts from 0 and adds 5, and the
        // second adds 5 more to reach 10.
        assertEquals("5", counterText(first));
        assertEquals("10", counterText(second));
    }

    private String counterText(Element2 element) {
        // getCounterValue works out the counter for this element's place in the tree.
        return element.getCounterValue(counter(element, 0)).getText();
    }

    @Test
    public void attrTakesTheAttributeValue() {
        TextElement body = element("body", null);
        TextElement p = element("p", body);
        p.getAttributeSet().addAttribute(new AttributeImpl(null, "title", null, "Intro", true));
        // The prefix y differs from the sheet's x, but the namespace URI is the same, so
        // attr(x|lang) finds this attribute.
        p.getAttributeSet().addAttribute(new AttributeImpl(null, "y:lang", "http://example.org/x", "en", true));
        TextElement bare = element("p", body);

        assertEquals(texts(new String[] {"[Intro|en]"}), before(p));
        // CSS 2: a missing attribute gives the empty string in generated content
        assertEquals(texts(new String[] {"[|]"}), before(bare));

        // Item 1 of the content list is the attr(title) selector, after the "[" string.
        AttributeSelector title = (AttributeSelector)((Value)p.getPseudoAttribute(CSS2Properties.Content, 2))
            .getValueAsVector().elementAt(1);
        assertEquals("Intro", p.getStyleContext().getAttributeEvaluator().evaluate(title, p));
        // the tree's labels leave a missing attribute out
        assertNull(bare.getStyleContext().getAttributeEvaluator().evaluate(title, bare));
        // The general evaluator gives the empty string for the same missing attribute, matching
        // the generated content.
        assertTrue(bare.getStyleContext().getEvaluator().evaluate(title, bare).length() == 0);
    }


    @Test
    public void decimalLeadingZeroPadsTheCounter() throws Exception {
        // Replaces the sheet from setup for this test only.
        document.changeCSS(new CssStyleResolver(new ByteArrayInputStream((
            "body { counter-reset: step }\n"
            + "step { counter-increment: step }\n"
            + "step:before { content: counter(step, decimal-leading-zero) \". \" }\n").getBytes("UTF-8")), null));
        TextElement body = element("body", null);
        TextElement first = element("step", body);
        TextElement second = element("step", body);
        // Elements 3 to 11 fill the gap, so the next one is the twelfth step.
        for (int i = 3; i < 12; i++)
            element("step", body);
        TextElement twelfth = element("step", body);
        // decimal-leading-zero pads one-digit values to two digits, so 1 becomes "01", while 12
        // already has two digits.
        assertEquals("01", counterText(first));
        assertEquals("02", counterText(second));
        assertEquals("12", counterText(twelfth));
    }
}
