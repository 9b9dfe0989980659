package com.zalbenix.text.css;

import com.zalbenix.css.AttributeSelector;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;

import com.steadystate.css.ASTStyleRule;

import java.util.Vector;

/**
 * What the StyleRules made from one style rule share: the rule (its declarations), whether it
 * comes from an "@media print" block, and the namespace prefixes of the sheet.
 */
public class StyleContext {
    /** the style rule whose declarations apply */
    public ASTStyleRule rule;
    /** the namespace rules of the resolver */
    public NamespaceRegistry namespaceRegistry;
    /** true for a rule of an "@media print" block */
    boolean print;

    StyleContext(CssStyleResolver resolver, ASTStyleRule rule, boolean print) {
        this.rule = rule;
        this.print = print;
        this.namespaceRegistry = new NamespaceRegistry(resolver.namespaces);
    }

    /**
     * The context of the whole sheet, for an element: no rule, the sheet's namespace prefixes.
     * @param resolver the document's style sheet, or null when it has none
     */
    public StyleContext(CssStyleResolver resolver) {
        this.namespaceRegistry = new NamespaceRegistry(resolver == null ? null : resolver.namespaces);
    }

    /**
     * Evaluates attr() in generated content: an attribute the element lacks gives the empty
     * string (CSS 2, 12.2).
     */
    public Evaluator getEvaluator() {
        return new Evaluator(namespaceRegistry, "");
    }

    /**
     * Evaluates attr() for the element tree's labels: an attribute the element lacks gives null,
     * so the label leaves it out.
     */
    public Evaluator getAttributeEvaluator() {
        return new Evaluator(namespaceRegistry, null);
    }

    void dispose() {
        rule = null;
        namespaceRegistry = null;
    }

    /**
     * The prefixes the sheet's "@namespace" rules bind. It reads the resolver's list of namespace
     * rules, so rules listed after the context is made count too.
     */
    static class NamespaceRegistry {
        /** the CSSNameSpaceRules */
        Vector namespaces;

        NamespaceRegistry(Vector namespaces) {
            this.namespaces = namespaces;
        }

        /** The URI bound to the prefix, or null. */
        String getNamespaceForPrefix(String prefix) {
            for (int i = 0; (namespaces != null) && (i < namespaces.size()); i++) {
                CSSNameSpaceRule rule = (CSSNameSpaceRule)namespaces.elementAt(i);
                if ((rule.getPrefix() != null) && rule.getPrefix().equals(prefix))
                    return rule.getNamespace();
            }
            return null;
        }

        /** The URI of the namespace rule without a prefix, or null. */
        String getDefaultNamespace() {
            for (int i = 0; (namespaces != null) && (i < namespaces.size()); i++) {
                CSSNameSpaceRule rule = (CSSNameSpaceRule)namespaces.elementAt(i);
                if (rule.getPrefix() == null)
                    return rule.getNamespace();
            }
            return null;
        }
    }

    /**
     * Gives the text an AttributeSelector stands for on an element: the value of the attribute it
     * names (in the namespace bound to its prefix by the sheet), or the element's name.
     */
    public static class Evaluator {
        /** the namespace prefixes of the sheet */
        NamespaceRegistry namespaceRegistry;
        /** what a missing attribute gives */
        String missing;

        Evaluator(NamespaceRegistry namespaceRegistry, String missing) {
            this.namespaceRegistry = namespaceRegistry;
            this.missing = missing;
        }

        public String evaluate(AttributeSelector selector, Element2 element) {
            if (selector.getType() == AttributeSelector.ELEMENT_NAME)
                return element.getElementName();
            if (!(element instanceof TextElement))
                return missing;
            TextElement textElement = (TextElement)element;
            String value;
            if (selector.getPrefix() == null) {
                value = textElement.getAttribute(selector.getAttributeName());
            } else {
                String namespace = selector.getNamespaceURI();
                if ((namespace == null) && (namespaceRegistry != null))
                    namespace = namespaceRegistry.getNamespaceForPrefix(selector.getPrefix());
                value = (namespace == null) ? null
                    : textElement.getAttributeNS(namespace, selector.getAttributeName());
            }
            return (value == null) ? missing : value;
        }
    }
}
