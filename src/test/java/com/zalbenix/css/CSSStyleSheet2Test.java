/*
 * Tests CSSStyleSheet2 read from a file that the test writes as UTF-8 and names by a file: URL in
 * a ChosenResource of category "3". It checks how parsed rules are sorted into the sheet's side
 * lists: charset, imports, namespaces, media, print and page. It also checks that printIt output
 * reads back to the same rules, that add and remove methods place rules and notify listeners, and
 * that save writes the file. Further tests cover parse errors kept with their line and declared
 * values turned into Value objects by processCSSValue and getAttribute.
 */
package com.zalbenix.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;

public class CSSStyleSheet2Test {
    /**
     * A fresh folder per test, so read can reuse names such as "a.css".
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static final String SHEET =
        "@charset \"UTF-8\";\n"
        + "@import url(base.css) print;\n"
        + "@namespace svg url(http://www.w3.org/2000/svg);\n"
        + "/* headings */\n"
        + "h1, p.note { color: red; margin: 1px 2em !important }\n"
        + "#main > div[title~=\"x\"] + a:hover { font-family: \"Times New Roman\", serif }\n"
        + "li:first-child:before { content: \"\\\"\" attr(id) }\n"
        + "svg|rect { display: block }\n"
        + "@media print {\n"
        + "  /* printed */\n"
        + "  p { font-size: 10pt }\n"
        + "}\n"
        + "@page :first { margin: 1in }\n";

    private CSSStyleSheet2 read(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(text);
        w.close();
        // toURI turns the file into a file: URL string that the sheet opens itself.
        return new CSSStyleSheet2(new ChosenResource(file.toURI().toString(), "3"), null);
    }

    /**
     * Fixes the end of line to "\n", so the expected texts compare the same on every platform.
     */
    private static String printed(CSSStyleSheet2 sheet) throws Exception {
        StringWriter out = new StringWriter();
        sheet.setEndOfLine("\n");
        sheet.printIt(out);
        return out.toString();
    }

    /**
     * Compares type and cssText rule by rule, and for media rules also compares their own rule
     * lists.
     */
    private static void assertSameRules(CSSRuleList expected, CSSRuleList actual) {
        assertEquals(expected.getLength(), actual.getLength());
        for (int i = 0; i < expected.getLength(); i++) {
            assertEquals(expected.item(i).getType(), actual.item(i).getType());
            assertEquals(expected.item(i).getCssText(), actual.item(i).getCssText());
            if (expected.item(i) instanceof CSSMediaRule)
                assertSameRules(((CSSMediaRule)expected.item(i)).getCssRules(), ((CSSMediaRule)actual.item(i)).getCssRules());
        }
    }

    @Test
    public void readsTheSheetAndListsItsRules() throws Exception {
        CSSStyleSheet2 sheet = read("a.css", SHEET);
        assertNull(sheet.getParsingError());
        assertFalse(sheet.isModified());
        // The ten rules counted on SHEET.
        assertEquals(10, sheet.rules.getLength());
        assertEquals("UTF-8", sheet.getCharsetRule().getEncoding());
        assertEquals(1, sheet.importRules.size());
        assertEquals(1, sheet.namespaces.size());
        assertEquals("svg", ((CSSNameSpaceRule)sheet.namespaces.elementAt(0)).getPrefix());
        assertEquals(1, sheet.getMediaRules().size());
        // print is the very media rule parsed, the "@media print" one.
        assertTrue(sheet.print == sheet.getMediaRules().elementAt(0));
        assertNotNull(sheet.page);
        assertTrue(sheet.isValid());
    }

    @Test
    public void printedSheetReadsBackToTheSameRules() throws Exception {
        CSSStyleSheet2 sheet = read("a.css", SHEET);
        String text = printed(sheet);
        // printIt leaves out @charset and writes the namespace URI as a quoted string instead of
        // url(...). It puts each declaration on its own indented line ending in ";" and keeps
        // comments.
        assertTrue(text, text.startsWith("@import url(base.css) print;\n@namespace svg \"http://www.w3.org/2000/svg\";\n/* headings */\nh1, p.note {\n  color: red;\n  margin: 1px 2em !important;\n}\n"));
        assertTrue(text, text.indexOf("  font-family: \"Times New Roman\", serif;\n") != -1);
        assertTrue(text, text.indexOf("@media print {\n  /* printed */\n  p {\n    font-size: 10pt;\n  }\n}\n") != -1);

        CSSStyleSheet2 again = read("b.css", text);
        assertNull(again.getParsingError());
        // the charset rule is not printed by printIt
        assertEquals(sheet.rules.getLength() - 1, again.rules.getLength());
        // When the first original rule is the charset, comparison starts at index 1, so both lists
        // line up rule by rule.
        CSSRuleList withoutCharset = sheet.rules.item(0).getType() == CSSRule.CHARSET_RULE
            ? subList(sheet.rules, 1) : sheet.rules;
        assertSameRules(withoutCharset, again.rules);
        // Printing the re-read sheet gives identical text, so the output is stable after one
        // round.
        assertEquals(text, printed(again));
    }

    /**
     * A view, not a copy: from 1 over ten rules gives length 9, with item(0) being list.item(1).
     */
    private static CSSRuleList subList(final CSSRuleList list, final int from) {
        return new CSSRuleList() {
            public int getLength() { return list.getLength() - from; }
            public CSSRule item(int i) { return list.item(i + from); }
        };
    }

    @Test
    public void printWritesTheCharsetFirst() throws Exception {
        CSSStyleSheet2 sheet = read("a.css", SHEET);
        sheet.setEndOfLine("\n");
        File out = folder.newFile("out.css");
        // print to a stream writes the charset too, so all ten rules, charset included, compare
        // equal.
        sheet.print(new FileOutputStream(out));
        CSSStyleSheet2 again = new CSSStyleSheet2(new ChosenResource(out.toURI().toString(), "3"), null);
        assertSameRules(sheet.rules, again.rules);
    }

    @Test
    public void newRulesGoToTheirPlaces() throws Exception {
        CSSStyleSheet2 sheet = read("a.css", SHEET);
        // An array, so the anonymous listener can raise a count that the test reads.
        final int[] told = new int[1];
        sheet.registerAttributeChangedListener(new CSSStyleSheet2.AttributeChangedListener() {
            public void attributeChanged() { told[0]++; }
        });

        // Imports go to 2, after the charset (0) and the import (1). Other rules go to 3, after
        // the namespace at 2.
        assertEquals(2, sheet.getInsertPositionForImport());
        assertEquals(3, sheet.getInsertPosition());
        CSSNameSpaceRule ns = sheet.addNamespaceRule("@namespace xl \"http://www.w3.org/1999/xlink\";");
        assertTrue(sheet.rules.item(3) == ns);
        assertEquals(2, sheet.namespaces.size());
        // Placed at 2, pushing the new namespace rule to 3; the two additions fired the listener
        // twice.
        CSSImportRule imp = sheet.addImportRule("@import \"more.css\";");
        assertTrue(sheet.rules.item(2) == imp);
        assertEquals("more.css", imp.getHref());
        assertTrue(sheet.isModified());
        assertEquals(2, told[0]);

        // addRule appends at the end and returns false when the text does not parse.
        assertTrue(sheet.addRule("em { color: green }"));
        assertEquals("em { color: green }", sheet.rules.item(sheet.rules.getLength() - 1).getCssText());
        assertFalse(sheet.addRule("em ]] { color: green }"));

        // Inserted into the print rule after its comment and "p", so at index 2, with that media
        // rule as parent.
        CSSStyleRule inPrint = (CSSStyleRule)sheet.addRuleInMedia("b { color: black }", "print");
        CSSMediaRule print = (CSSMediaRule)sheet.getMediaRules().elementAt(0);
        assertTrue(print.getCssRules().item(2) == inPrint);
        assertTrue(inPrint.getParentRule() == print);

        // The last argument is the index inside the media rule; 0 puts the comment first.
        CSSCommentRule comment = sheet.addCommentRuleInMedia("/* note */", "print", 0);
        assertTrue(print.getCssRules().item(0) == comment);
        assertEquals("/* note */", comment.getCssText());

        CSSMediaRule morphon = (CSSMediaRule)sheet.addMedia("@media morphon", false);
        assertEquals("morphon", morphon.getMedia().getMediaText());
        assertTrue(sheet.morphon == morphon);

        sheet.removeRule(inPrint);
        assertEquals(3, print.getCssRules().getLength());
        sheet.removeNamespaceRule(ns);
        assertEquals(1, sheet.namespaces.size());
        sheet.removeImportRule(imp);
        assertEquals(1, sheet.importRules.size());
        // 10 parsed, plus the namespace, import, "em" and the new media rule, gives 14; the two
        // removals leave 12. The rules added inside @media do not count at this level.
        assertEquals(12, sheet.rules.getLength());
    }

    @Test
    public void newSheetIsEmptyAndSaves() throws Exception {
        // The cast picks the constructor overload. With no resource, the sheet has no file, so
        // save throws IOException.
        CSSStyleSheet2 empty = new CSSStyleSheet2(null, (com.zalbenix.utils.SourceFile)null);
        assertEquals(0, empty.rules.getLength());
        assertNull(empty.getCSSInfo());
        try {
            empty.save();
            // Reached only when save did not throw.
            assertTrue(false);
        } catch (java.io.IOException e) {
            // a new sheet has no file yet
        }

        CSSStyleSheet2 sheet = read("c.css", "p { color: red }");
        sheet.addRule("em { color: blue }");
        // Writes to the file of getCSSInfo and clears the modified flag; reading that file again
        // gives both rules.
        sheet.save();
        assertFalse(sheet.isModified());
        CSSStyleSheet2 again = new CSSStyleSheet2(sheet.getCSSInfo(), null);
        assertEquals(2, again.rules.getLength());
    }

    @Test
    public void rulesReadAgainReplaceTheNotedOnes() throws Exception {
        CSSStyleSheet2 sheet = read("a.css", SHEET);
        // as the CSS editor's source view does: parse the edited text, list its rules again
        com.zalbenix.cssparser.CssParser parser = new com.zalbenix.cssparser.CssParser(new java.io.StringReader("p { color: red }"));
        // The side lists are cleared before rules is swapped. addRulesIntoCSS refills them from
        // the new list and leaves charset, print and page null because the new text has none.
        sheet.ss = parser.styleSheet();
        sheet.namespaces.removeAllElements();
        sheet.importRules.removeAllElements();
        sheet.mediaRules.removeAllElements();
        sheet.rules = sheet.ss.getCssRules();
        sheet.addRulesIntoCSS(sheet.rules);
        assertNull(sheet.getCharsetRule());
        assertNull(sheet.print);
        assertNull(sheet.page);
        assertEquals(0, sheet.getMediaRules().size());
    }

    @Test
    public void syntaxErrorsAreKept() throws Exception {
        CSSStyleSheet2 sheet = read("a.css", "p { color: red }\nh1 ]] { }\n");
        assertEquals(1, sheet.rules.getLength());
        assertTrue(sheet.getParsingError(), sheet.getParsingError().startsWith("line 2: "));
    }

    @Test
    public void declaredValuesBecomeStyleValues() throws Exception {
        CSSStyleSheet2 sheet = read("v.css",
            "@namespace xl \"http://www.w3.org/1999/xlink\";\n"
            + "p { font-size: 12pt; font-weight: bold; color: #ff0000; width: 50%;"
            + " font-family: \"Times New Roman\", serif; content: \"n. \" attr(xl|href) counter(c);"
            + " display: inherit; clip: rect(1px, 2px, 3px, 4px) }\n"
            + "* { simple-editor-pane: yes }\n");
        // Index 1 because the @namespace rule is at 0.
        CSSStyleRule p = (CSSStyleRule)sheet.rules.item(1);

        // "12pt" becomes the float 12 with unit CSS_PT.
        Value size = sheet.processCSSValue(CSS2Properties.FontSize, p.getStyle().getPropertyCSSValue("font-size"), null, false);
        assertEquals(new Float(12), size.getValueAsFloat());
        assertEquals(CSSPrimitiveValue.CSS_PT, size.getUnit().getType());
        // Keywords such as Bold and Inherit come back as shared constants, compared by identity.
        assertTrue(CSS2Properties.FontWeightValues.Bold
                   == sheet.processCSSValue(CSS2Properties.FontWeight, p.getStyle().getPropertyCSSValue("font-weight"), null, false));
        assertEquals(java.awt.Color.red,
            sheet.processCSSValue(CSS2Properties.Color, p.getStyle().getPropertyCSSValue("color"), null, false).getValueAsColor());
        assertEquals(CSSPrimitiveValue.CSS_PERCENTAGE,
            sheet.processCSSValue(CSS2Properties.Width, p.getStyle().getPropertyCSSValue("width"), null, false).getUnit().getType());
        assertTrue(CSS2Properties.Inherit
                   == sheet.processCSSValue(CSS2Properties.Display, p.getStyle().getPropertyCSSValue("display"), null, false));

        // The quoted family stays a string "Times New Roman"; the generic "serif" maps to the Java
        // name "Serif".
        Vector families = sheet.processCSSValue(CSS2Properties.FontFamily,
            p.getStyle().getPropertyCSSValue("font-family"), null, false).getValueAsVector();
        assertEquals(2, families.size());
        assertEquals("Times New Roman", ((Value)families.elementAt(0)).getValueAsString());
        assertEquals("Serif", CssFontUtils.getJavaFontName(new Value(new Vector(families.subList(1, 2)))).getValueAsString());

        // Mixed types: a String for the quoted text, an AttributeSelector for attr(xl|href) with
        // its prefix resolved through @namespace to the URI, and a Counter for counter(c).
        Vector content = sheet.processCSSValue(CSS2Properties.Content,
            p.getStyle().getPropertyCSSValue("content"), null, false).getValueAsVector();
        assertEquals("n. ", content.elementAt(0));
        AttributeSelector attr = (AttributeSelector)content.elementAt(1);
        assertEquals("href", attr.getAttributeName());
        assertEquals("xl", attr.getPrefix());
        assertEquals("http://www.w3.org/1999/xlink", attr.getNamespaceURI());
        assertEquals("c", ((org.w3c.dom.css.Counter)content.elementAt(2)).getIdentifier());

        // The rect gives four Values, the last being 4 with unit px; margin is not declared, so
        // null.
        Vector clip = sheet.getAttribute(CSS2Properties.Clip, p.getStyle()).getValueAsVector();
        assertEquals(4, clip.size());
        assertEquals(new Integer(4), ((Value)clip.elementAt(3)).getValueAsInteger());
        assertEquals("px", ((Value)clip.elementAt(3)).getUnit().toString());
        assertNull(sheet.getAttribute(CSS2Properties.Margin, p.getStyle()));

        // setAttribute writes into the declaration and marks the sheet modified; removeAttribute
        // takes it out again.
        sheet.setAttribute(CSS2Properties.Margin, "2em", p.getStyle());
        assertTrue(sheet.isModified());
        assertEquals("2em", p.getStyle().getPropertyValue("margin"));
        sheet.removeAttribute(CSS2Properties.Margin, p.getStyle());
        assertNull(sheet.getAttribute(CSS2Properties.Margin, p.getStyle()));

        // The overload taking a selector finds the rule by its text; only "*" declares
        // simple-editor-pane.
        assertEquals("yes", ((Value)sheet.getAttribute("*", CSSStyleSheet2.SimpleEditorPane)).getValueAsString());
        assertNull(sheet.getAttribute("p", CSSStyleSheet2.SimpleEditorPane));
    }
}
