package com.zalbenix.text.css;

import com.zalbenix.css.CssFontUtils;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.Element2;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * The style rules whose subject has one element name (the resolver keeps one index per name and
 * one for "*"), and the lookup of the style an element gets from them and from the "*" rules.
 * The cascade: of the rules that match, !important declarations win over the others; among
 * those, the higher specificity wins, and at equal specificity the rule that comes later.
 */
class SelectorIndex {
    private CssStyleResolver resolver;
    /** the StyleRules, in the order they were added */
    private Vector rules = new Vector();
    /**
     * Styles of elements that no context-sensitive rule can apply to, by pseudo type and print
     * mode: they are the same for every element of the name.
     */
    private Hashtable cache = new Hashtable();
    /** the sets of matching rules lookups have met */
    private Hashtable combinations = new Hashtable();
    private int lookups = 0;

    /** number of rules in the index (after computeStatistics) */
    public int totalCount;
    /** number of lookups made (after computeStatistics) */
    public int combinationCount;
    /** number of different sets of matching rules the lookups met (after computeStatistics) */
    public int usedCombinationCount;

    SelectorIndex(CssStyleResolver resolver) {
        this.resolver = resolver;
    }

    void addRule(StyleRule rule) {
        rules.addElement(rule);
        cache.clear();
    }

    /**
     * The style of the element for a pseudo type (1 the element, 2 :before, 4 :after, 8
     * :first-line, 16 :first-letter): the values of the matching rules of this index and of the
     * "*" index, by CSS2Property. Print rules take part only when print is set.
     */
    CssSimpleAttributeSet lookup(Element2 e, int pseudo, boolean print) {
        Vector candidates = new Vector();
        addCandidates(rules, pseudo, print, candidates);
        SelectorIndex star = resolver.getStarRuleSelectors();
        if ((star != null) && (star != this))
            addCandidates(star.rules, pseudo, print, candidates);

        boolean contextSensitive = false;
        for (int i = 0; i < candidates.size(); i++)
            contextSensitive |= ((StyleRule)candidates.elementAt(i)).isContextSensitive();
        String key = pseudo + (print ? "p" : "");
        if (!contextSensitive) {
            CssSimpleAttributeSet cached = (CssSimpleAttributeSet)cache.get(key);
            if (cached != null)
                return cached;
        }

        Vector matching = new Vector();
        for (int i = 0; i < candidates.size(); i++) {
            StyleRule rule = (StyleRule)candidates.elementAt(i);
            if (rule.matches(e))
                insertInCascadeOrder(matching, rule);
        }
        lookups++;
        StringBuffer combination = new StringBuffer();
        for (int i = 0; i < matching.size(); i++)
            combination.append(((StyleRule)matching.elementAt(i)).sequence).append(' ');
        combinations.put(combination.toString(), combination);

        CssSimpleAttributeSet set = new CssSimpleAttributeSet();
        apply(matching, false, set);
        apply(matching, true, set);
        if (!contextSensitive)
            cache.put(key, set);
        return set;
    }

    /**
     * The rules that can apply for the pseudo type: those of that type, and for the element
     * itself also those with another pseudo-class (:first-child, ...).
     */
    private static void addCandidates(Vector from, int pseudo, boolean print, Vector to) {
        for (int i = 0; i < from.size(); i++) {
            StyleRule rule = (StyleRule)from.elementAt(i);
            if ((rule.context == null) || (rule.context.rule == null))
                continue;
            if (rule.context.print && !print)
                continue;
            int type = rule.getPseudoType();
            if ((type == pseudo) || ((pseudo == 1) && (type == 32)))
                to.addElement(rule);
        }
    }

    /** Keeps the list ordered by specificity, then by the rules' order. */
    private static void insertInCascadeOrder(Vector list, StyleRule rule) {
        int i = list.size();
        while (i > 0) {
            StyleRule before = (StyleRule)list.elementAt(i - 1);
            if ((before.getSpecificity() < rule.getSpecificity())
                || ((before.getSpecificity() == rule.getSpecificity()) && (before.sequence < rule.sequence)))
                break;
            i--;
        }
        list.insertElementAt(rule, i);
    }

    /**
     * Puts the values of the rules' normal (or !important) declarations into the set, later rules
     * over earlier ones. A shorthand sets the properties it stands for.
     */
    private void apply(Vector matching, boolean important, CssSimpleAttributeSet set) {
        for (int i = 0; i < matching.size(); i++) {
            StyleRule rule = (StyleRule)matching.elementAt(i);
            CSSStyleDeclaration style = rule.context.rule.getStyle();
            for (int j = 0; j < style.getLength(); j++) {
                String name = style.item(j);
                String priority = style.getPropertyPriority(name);
                if (((priority != null) && (priority.length() > 0)) != important)
                    continue;
                CSS2Property property = CssFontUtils.getProperty(name);
                if (property == null)
                    continue;
                CSS2Property[] longhands = CssStyleResolver.getPropertiesList(property);
                for (int k = 0; k < longhands.length; k++) {
                    Value value = resolver.getRawValueForProperty(rule, longhands[k], rule.getPseudoType());
                    if ((value != null) && (value != Value.noValue))
                        set.addAttribute(longhands[k], value);
                }
            }
        }
    }

    /** Disposes the rules (and their contexts) and forgets the cached styles. */
    void release() {
        for (int i = 0; i < rules.size(); i++)
            ((StyleRule)rules.elementAt(i)).dispose();
        rules.removeAllElements();
        cache.clear();
        combinations.clear();
    }

    void computeStatistics() {
        totalCount = rules.size();
        combinationCount = lookups;
        usedCombinationCount = combinations.size();
    }
}
