package com.zalbenix.dom.css;

import com.zalbenix.cssparser.CssParser;

import com.steadystate.css.dom.AbstractCSSRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;

/**
 * An "@namespace [prefix] uri;" rule. Its type is 8, after the DOM Level 2 rule types and the
 * comment rule. Without a prefix it declares the default namespace.
 */
public class CSSNameSpaceRule extends AbstractCSSRuleImpl implements CSSRule {
    /** Rule type of namespace rules. */
    public static final short NAMESPACE_RULE = 8;

    /** the prefix as written (with CSS escapes), or null */
    protected String prefix;
    /** the namespace URI */
    protected String namespace;

    /**
     * @param prefix the prefix as written in the sheet (escapes kept), or null for the default
     * namespace
     */
    public CSSNameSpaceRule(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, String prefix, String namespace) {
        super(parentStyleSheet, parentRule);
        this.prefix = prefix;
        this.namespace = namespace;
    }

    public short getType() {
        return NAMESPACE_RULE;
    }

    /** The prefix without CSS escapes, or null for the default namespace. */
    public String getPrefix() {
        return (prefix == null) ? null : CssParser.withoutEscape(prefix);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getCssText() {
        StringBuffer b = new StringBuffer("@namespace ");
        if (prefix != null)
            b.append(prefix).append(' ');
        b.append('"');
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (c == '"' || c == '\\')
                b.append('\\');
            b.append(c);
        }
        return b.append("\";").toString();
    }

    /**
     * Reads "@namespace [prefix] uri;", the URI as a string, as url(...) or bare.
     * @throws DOMException SYNTAX_ERR when the text is no namespace rule
     */
    public void setCssText(String cssText) throws DOMException {
        String text = cssText.trim();
        if (!text.toLowerCase().startsWith("@namespace"))
            throw new DOMException(DOMException.SYNTAX_ERR, "no namespace rule: " + cssText);
        text = text.substring("@namespace".length()).trim();
        if (text.endsWith(";"))
            text = text.substring(0, text.length() - 1).trim();

        String newPrefix = null;
        if ((text.length() > 0) && (text.charAt(0) != '"') && (text.charAt(0) != '\'')
            && !text.toLowerCase().startsWith("url(")) {
            int end = 0;
            while ((end < text.length()) && !Character.isWhitespace(text.charAt(end))) {
                if (text.charAt(end) == '\\')
                    end++;
                end++;
            }
            if (end < text.length()) {
                newPrefix = text.substring(0, end);
                text = text.substring(end).trim();
            }
        }
        String uri = CssParser.uriValue(text);
        if ((uri == null) || (uri.length() == 0))
            throw new DOMException(DOMException.SYNTAX_ERR, "no namespace URI: " + cssText);
        prefix = newPrefix;
        namespace = uri;
    }

    public String toString() {
        return getCssText();
    }
}
