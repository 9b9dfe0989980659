package com.zalbenix.css;

/**
 * A value a style sheet takes from the document: attr(name) in a content property stands for the
 * value of the element's attribute name ("prefix|name" for an attribute in the namespace the
 * sheet binds to prefix). The style resolver evaluates it against an element.
 */
public class AttributeSelector {
    /** the value of an attribute of the element */
    public static final int ATTRIBUTE = 1;
    /** the name of the element */
    public static final int ELEMENT_NAME = 2;

    private int type;
    private String expression;
    private String prefix;
    private String attributeName;
    private String namespaceURI;

    /**
     * @param type ATTRIBUTE or ELEMENT_NAME
     * @param expression the text between the parentheses, e.g. "title" or "xlink|href"
     * @param namespaceURI the namespace the sheet binds the expression's prefix to, or null
     */
    public AttributeSelector(int type, String expression, String namespaceURI) {
        this.type = type;
        this.expression = expression;
        this.namespaceURI = namespaceURI;
        int bar = expression.indexOf('|');
        if (bar == -1) {
            attributeName = expression.trim();
        } else {
            prefix = expression.substring(0, bar).trim();
            attributeName = expression.substring(bar + 1).trim();
        }
    }

    public int getType() {
        return type;
    }

    public String getExpression() {
        return expression;
    }

    /** The prefix of the expression ("*" for any namespace), or null without one. */
    public String getPrefix() {
        return prefix;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String toString() {
        return "attr(" + expression + ")";
    }
}
