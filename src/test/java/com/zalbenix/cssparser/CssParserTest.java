/*
 * Tests for CssParser that parse one sample sheet holding each kind of statement and check the
 * rule objects it yields: rule types and order, selector parts, declarations, nested media rules,
 * and that printed rules parse back to the same rules. A shared helper parses a string with an
 * optional EntityResolver, closes the reader and fails if any parsing error was recorded. A second
 * helper picks one simple selector out of a style rule. Other tests load an imported sheet from a
 * temporary folder through a resolver, check that bad statements are reported by line and skipped,
 * and call the static escape and url helpers.
 */
package com.zalbenix.cssparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;

import com.steadystate.css.ASTSelector;
import com.steadystate.css.ASTSimpleSelector;
import com.steadystate.css.ASTStyleRule;
import com.steadystate.css.ASTStyleSheet;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CssParserTest {
    /**
     * Gives each test a fresh directory, which the import test uses to hold the sheet it imports.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Eight top-level statements in this order: import, namespace, comment, four style rules, and
     * a media block. The media block nests a comment and one style rule, so the indices used by
     * the tests run from 0 to 7.
     */
    static final String SHEET =
        "@import url(base.css) print;\n"
        + "@namespace svg url(http://www.w3.org/2000/svg);\n"
        + "/* headings */\n"
        + "h1, p.note { color: red; margin: 1px 2em !important }\n"
        + "#main > div[title~=\"x\"] + a:hover { font-weight: bold }\n"
        + "li:first-child:before { content: \"- \" }\n"
        + "svg|rect { display: block }\n"
        + "@media print {\n"
        + "  /* printed */\n"
        + "  p { font-size: 10pt }\n"
        + "}\n";

    /**
     * Most tests pass a null resolver; the import test shows that the imported sheet is then left
     * unloaded.
     */
    private static ASTStyleSheet parse(String css, EntityResolver resolver) throws Exception {
        CssParser parser = new CssParser(new StringReader(css));
        parser.setEntityResolver(resolver);
        ASTStyleSheet sheet = parser.styleSheet();
        parser.closeReader();
        // The parser keeps going after bad input, so a clean parse has to be checked through the
        // recorded error text and not through an exception.
        assertNull(parser.getParsingError());
        return sheet;
    }

    /**
     * The selector index picks an entry of the comma-separated list, and part picks a simple
     * selector within that entry's combinator chain; for example, (1, 0) on "h1, p.note" gives
     * "p.note".
     */
    private static ASTSimpleSelector simple(CSSRule rule, int selector, int part) {
        ASTSelector s = (ASTSelector)((ASTStyleRule)rule).getSelectorList().getChildren().elementAt(selector);
        return (ASTSimpleSelector)s.getChildren().elementAt(part);
    }

    @Test
    public void parsesEveryKindOfStatementInOrder() throws Exception {
        CSSRuleList rules = parse(SHEET, null).getCssRules();
        assertEquals(8, rules.getLength());
        assertEquals(CSSRule.IMPORT_RULE, rules.item(0).getType());
        assertEquals("base.css", ((CSSImportRule)rules.item(0)).getHref());
        assertEquals("print", ((CSSImportRule)rules.item(0)).getMedia().getMediaText());

        CSSNameSpaceRule ns = (CSSNameSpaceRule)rules.item(1);
        assertEquals(8, ns.getType());
        assertEquals("svg", ns.getPrefix());
        assertEquals("http://www.w3.org/2000/svg", ns.getNamespace());

        // A comment is a rule of its own, and its text keeps the delimiters.
        assertEquals(7, rules.item(2).getType());
        assertEquals("/* headings */", rules.item(2).getCssText());

        CSSMediaRule media = (CSSMediaRule)rules.item(7);
        assertEquals("print", media.getMedia().getMediaText());
        assertEquals(2, media.getCssRules().getLength());
        assertTrue(media.getCssRules().item(0) instanceof CSSCommentRule);
        assertEquals("p", ((ASTStyleRule)media.getCssRules().item(1)).getSelectorText());
        // The nested rule must point back to this very media object, so identity is checked and
        // not equality.
        assertTrue(media.getCssRules().item(1).getParentRule() == media);
    }

    @Test
    public void styleRulesKeepSelectorsAndDeclarations() throws Exception {
        CSSRuleList rules = parse(SHEET, null).getCssRules();

        ASTStyleRule first = (ASTStyleRule)rules.item(3);
        assertEquals(2, first.getSelectorList().getChildren().size());
        assertEquals("h1", simple(first, 0, 0).getNameWithoutEscape());
        assertEquals("p", simple(first, 1, 0).getNameWithoutEscape());
        // The class entry keeps its leading dot.
        assertEquals(".note", simple(first, 1, 0).getAttrClassListWithoutEscape()[0]);
        // The priority comes back without the "!".
        assertEquals("important", first.getStyle().getPropertyPriority("margin"));
        assertEquals(CSSPrimitiveValue.CSS_IDENT,
            ((CSSPrimitiveValue)first.getStyle().getPropertyCSSValue("color")).getPrimitiveType());

        // #main > div[title~="x"] + a:hover
        ASTStyleRule second = (ASTStyleRule)rules.item(4);
        // Three simple selectors, because the two combinators split the chain into #main, div[...]
        // and a:hover.
        assertEquals(3, ((ASTSelector)second.getSelectorList().getChildren().elementAt(0)).getChildren().size());
        assertEquals("main", simple(second, 0, 0).getID());
        // An id-only selector with no element name reports "*" as its name.
        assertEquals("*", simple(second, 0, 0).getNameWithoutEscape());
        // The separator is stored on the part to the left of a combinator: ">" after #main gives
        // 2, "+" after div gives 3, and the last part, with nothing after it, gives 0.
        assertEquals(2, simple(second, 0, 0).getSeparator());
        // Attribute conditions share the class list and keep their brackets and quotes.
        assertEquals("[title~=\"x\"]", simple(second, 0, 1).getAttrClassListWithoutEscape()[0]);
        assertEquals(3, simple(second, 0, 1).getSeparator());
        assertTrue(simple(second, 0, 2).isHover());
        assertEquals(0, simple(second, 0, 2).getSeparator());

        ASTSimpleSelector li = simple(rules.item(5), 0, 0);
        // A pseudo-class and a pseudo-element on one selector are both recorded on the same simple
        // selector.
        assertTrue(li.isPseudoDefined() && li.isFirstChild() && li.isBefore());
        assertFalse(li.isAfter());

        ASTSimpleSelector rect = simple(rules.item(6), 0, 0);
        assertTrue(rect.isNameSpacePrefix());
        assertEquals("svg", rect.getNameSpacePrefix());
        // The prefix is also available on its own, but the name still includes the "svg|" part.
        assertEquals("svg|rect", rect.getNameWithoutEscape());
    }

    @Test
    public void printedRulesParseToTheSameRules() throws Exception {
        CSSRuleList rules = parse(SHEET, null).getCssRules();
        // Each rule's text is printed on its own line, so the printed sheet keeps the statement
        // count and order.
        StringBuffer printed = new StringBuffer();
        for (int i = 0; i < rules.getLength(); i++)
            printed.append(rules.item(i).getCssText()).append('\n');

        CSSRuleList again = parse(printed.toString(), null).getCssRules();
        assertEquals(rules.getLength(), again.getLength());
        for (int i = 0; i < rules.getLength(); i++) {
            assertEquals(rules.item(i).getType(), again.item(i).getType());
            // Matching text means getCssText, applied to the reparsed rule, gives back exactly
            // what it printed the first time.
            assertEquals(rules.item(i).getCssText(), again.item(i).getCssText());
        }
    }

    @Test
    public void importedSheetIsReadThroughTheResolver() throws Exception {
        // The file name matches the href in SHEET, so resolving that href against the temporary
        // folder finds this file.
        File base = folder.newFile("base.css");
        FileWriter w = new FileWriter(base);
        w.write("em { font-style: italic }");
        w.close();
        final Vector asked = new Vector();
        // The resolver records each system id it is asked for and maps it to a file URI under the
        // temporary folder.
        EntityResolver resolver = new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                asked.addElement(systemId);
                return new InputSource(new File(folder.getRoot(), systemId).toURI().toString());
            }
        };
        CSSImportRule imported = (CSSImportRule)parse(SHEET, resolver).getCssRules().item(0);
        CSSStyleSheet sheet = imported.getStyleSheet();
        assertNotNull(sheet);
        // The system id handed to the resolver is the href exactly as written in the sheet, not a
        // resolved URL.
        assertEquals("base.css", asked.elementAt(0));
        assertEquals("em { font-style: italic }", sheet.getCssRules().item(0).getCssText());

        assertNull(((CSSImportRule)parse(SHEET, null).getCssRules().item(0)).getStyleSheet());
    }

    @Test
    public void badStatementIsReportedAndSkipped() throws Exception {
        CssParser parser = new CssParser(new StringReader("p { color: red }\nh1 ]] { color: blue }\nem { color: green }\np"));
        CSSRuleList rules = parser.styleSheet().getCssRules();
        assertEquals(2, rules.getLength());
        assertEquals("em", ((ASTStyleRule)rules.item(1)).getSelectorText());
        String errors = parser.getParsingError();
        assertNotNull(errors);
        // All errors are collected into one string, each prefixed with its line number, with the
        // earliest first.
        assertTrue(errors, errors.startsWith("line 2: "));
        assertTrue(errors, errors.indexOf("line 4: ") != -1);
    }

    @Test
    public void escapesAreRemoved() {
        assertEquals("a b", CssParser.withoutEscape("a\\ b"));
        // The space after a hexadecimal escape ends the escape and is dropped, so "\31 x" becomes
        // "1x".
        assertEquals("1x", CssParser.withoutEscape("\\31 x"));
        // Whitespace around and inside url(...) is trimmed, and the quotes are removed.
        assertEquals("http://x", CssParser.uriValue(" url( \"http://x\" ) "));
    }
}
