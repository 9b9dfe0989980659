package com.zalbenix.dom.css;

import com.steadystate.css.dom.AbstractCSSRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;

/**
 * A comment of a style sheet, kept as a rule so the CSS editor can show, insert and write it back
 * in its place. Its type is 7, after the DOM Level 2 rule types.
 */
public class CSSCommentRule extends AbstractCSSRuleImpl implements CSSRule {
    /** Rule type of comments. */
    public static final short COMMENT_RULE = 7;

    /** the text between the comment delimiters */
    protected String comment;

    /**
     * @param comment the text between "/*" and "*&#47;"
     */
    public CSSCommentRule(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, String comment) {
        super(parentStyleSheet, parentRule);
        this.comment = comment;
    }

    public short getType() {
        return COMMENT_RULE;
    }

    public String getCssText() {
        return "/*" + comment + "*/";
    }

    /**
     * @throws DOMException SYNTAX_ERR unless the text is one comment
     */
    public void setCssText(String cssText) throws DOMException {
        String text = cssText.trim();
        if (!text.startsWith("/*") || !text.endsWith("*/") || (text.length() < 4)
            || (text.indexOf("*/") != text.length() - 2))
            throw new DOMException(DOMException.SYNTAX_ERR, "no comment: " + cssText);
        comment = text.substring(2, text.length() - 2);
    }

    public String toString() {
        return getCssText();
    }
}
