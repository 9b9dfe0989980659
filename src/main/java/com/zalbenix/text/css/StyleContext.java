package com.zalbenix.text.css;

import com.zalbenix.dom.css.CSSNameSpaceRule;

import com.steadystate.css.ASTStyleRule;

import java.util.Vector;

/**
 * What the StyleRules made from one style rule share: the rule (its declarations), whether it
 * comes from an "@media print" block, and the namespace prefixes of the sheet.
 */
class StyleContext {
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
}
