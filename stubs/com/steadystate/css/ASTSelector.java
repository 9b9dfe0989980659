/*
 * Stand-in for com.steadystate.css.ASTSelector, a node class of the old steadystate CSS2 parser
 * (JJTree) that no registry serves. A selector is the chain of its simple selectors, left to
 * right; the last one is the subject, and each other one carries the combinator to its right
 * neighbour. Built from the SAC selector trees that the served cssparser 0.9.5 parses. Only the
 * members the project calls.
 */
package com.steadystate.css;

import java.util.Vector;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;

public class ASTSelector {
    /** ASTSimpleSelector parts, left to right */
    Vector children = new Vector();

    public Vector getChildren() {
        return children;
    }

    public ASTSimpleSelector[] getSimpleSelectors() {
        ASTSimpleSelector[] result = new ASTSimpleSelector[children.size()];
        children.copyInto(result);
        return result;
    }

    /** The selector as CSS text. */
    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            ASTSimpleSelector s = (ASTSimpleSelector)children.elementAt(i);
            b.append(s.toString());
            switch (s.getSeparator()) {
                case ASTSimpleSelector.DESCENDANT: b.append(' ');   break;
                case ASTSimpleSelector.CHILD:      b.append(" > "); break;
                case ASTSimpleSelector.ADJACENT:   b.append(" + "); break;
                default: break;
            }
        }
        return b.toString();
    }

    /**
     * Builds the chain from a SAC selector. Combinators nest to the left in SAC (the left part of
     * "a b > c" is "a b"), so the left part is added first and its last simple selector takes the
     * combinator.
     */
    static ASTSelector create(Selector selector) {
        ASTSelector result = new ASTSelector();
        result.add(selector);
        return result;
    }

    private void add(Selector selector) {
        switch (selector.getSelectorType()) {
            case Selector.SAC_DESCENDANT_SELECTOR:
                addCombined(((DescendantSelector)selector).getAncestorSelector(),
                            ((DescendantSelector)selector).getSimpleSelector(), ASTSimpleSelector.DESCENDANT);
                break;
            case Selector.SAC_CHILD_SELECTOR:
                addCombined(((DescendantSelector)selector).getAncestorSelector(),
                            ((DescendantSelector)selector).getSimpleSelector(), ASTSimpleSelector.CHILD);
                break;
            case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
                addCombined(((SiblingSelector)selector).getSelector(),
                            ((SiblingSelector)selector).getSiblingSelector(), ASTSimpleSelector.ADJACENT);
                break;
            default:
                children.addElement(createSimple(selector));
                break;
        }
    }

    private void addCombined(Selector left, SimpleSelector right, int separator) {
        add(left);
        ((ASTSimpleSelector)children.lastElement()).separator = separator;
        add(right);
    }

    private static ASTSimpleSelector createSimple(Selector selector) {
        ASTSimpleSelector simple = new ASTSimpleSelector();
        if (selector instanceof ConditionalSelector) {
            addCondition(simple, ((ConditionalSelector)selector).getCondition());
            selector = ((ConditionalSelector)selector).getSimpleSelector();
        }
        if (selector instanceof ElementSelector) {
            String name = ((ElementSelector)selector).getLocalName();
            simple.name = (name == null) ? "*" : name;
            if (selector.getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR) {
                simple.name = "*";
                simple.addPseudo(name.toLowerCase(), ":" + name);
            }
        }
        return simple;
    }

    private static void addCondition(ASTSimpleSelector simple, Condition condition) {
        switch (condition.getConditionType()) {
            case Condition.SAC_AND_CONDITION:
                addCondition(simple, ((CombinatorCondition)condition).getFirstCondition());
                addCondition(simple, ((CombinatorCondition)condition).getSecondCondition());
                break;
            case Condition.SAC_ID_CONDITION:
                simple.id = ((AttributeCondition)condition).getValue();
                break;
            case Condition.SAC_CLASS_CONDITION: {
                String value = ((AttributeCondition)condition).getValue();
                simple.attrClassList.addElement("." + value);
                simple.attrClassListEscaped.addElement("." + ASTSimpleSelector.escapeName(value));
                break;
            }
            case Condition.SAC_ATTRIBUTE_CONDITION:
                addAttribute(simple, (AttributeCondition)condition, "=");
                break;
            case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
                addAttribute(simple, (AttributeCondition)condition, "~=");
                break;
            case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
                addAttribute(simple, (AttributeCondition)condition, "|=");
                break;
            case Condition.SAC_LANG_CONDITION:
                simple.addPseudo("lang", ":lang(" + ((LangCondition)condition).getLang() + ")");
                break;
            case Condition.SAC_PSEUDO_CLASS_CONDITION: {
                String value = ((AttributeCondition)condition).getValue();
                simple.addPseudo(value.toLowerCase(), ":" + value);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Keeps an attribute selector as its text, "[name]" or "[name op "value"]"; a prefixed name
     * stays "prefix|name".
     */
    private static void addAttribute(ASTSimpleSelector simple, AttributeCondition condition, String operator) {
        String name = condition.getLocalName();
        String value = condition.getValue();
        int bar = name.indexOf('|');
        String escaped = (bar == -1) ? ASTSimpleSelector.escapeName(name)
            : ASTSimpleSelector.escapeName(name.substring(0, bar)) + "|" + ASTSimpleSelector.escapeName(name.substring(bar + 1));
        if (value == null) {
            simple.attrClassList.addElement("[" + name + "]");
            simple.attrClassListEscaped.addElement("[" + escaped + "]");
        } else {
            simple.attrClassList.addElement("[" + name + operator + "\"" + value + "\"]");
            simple.attrClassListEscaped.addElement("[" + escaped + operator + ASTSimpleSelector.quote(value) + "]");
        }
    }
}
