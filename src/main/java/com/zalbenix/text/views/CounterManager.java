/*
 * Keeps CSS counter state (counter-reset, counter-increment and counter content) over a tree of
 * Element2 nodes. Each counter in scope is a CounterSpec held in entries and tied to a root
 * element, and each spec holds CounterNode instances keyed by element. A reset or increment splits
 * its property value into an identifier and an amount. It then finds a matching spec by walking
 * back from the element through preceding siblings and ancestors, or registers a new one, starts
 * the value from the nearest earlier instance and records a node on the element. getCounterContent
 * finds or makes the instance an element renders from, removeCounters unwinds the nodes of a
 * removed element and drops specs left empty, and release disposes every spec.
 */
package com.zalbenix.text.views;

import com.zalbenix.css.CascadeRule;
import com.zalbenix.css.CounterNode;
import com.zalbenix.css.CounterSpec;
import com.zalbenix.css.CssNode;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.Element2;

import java.util.Vector;

public class CounterManager {

    // Registered counter specifications
    private Vector entries = null;

    /**
     *  Public API.
     */
    public void counterReset(Value resetValue, Element2 contextElem) {
        applyCounterProperty(RESETTING, resetValue, contextElem);
    }

    public void counterIncrement(Value incValue, Element2 contextElem) {
        applyCounterProperty(INCREMENTING, incValue, contextElem);
    }

    /**
     * type is RESETTING or INCREMENTING; any other value parses the token and then does nothing.
     */
    private void applyCounterProperty(int type, Value incrementToken,
                                      Element2 contextElem) {

        // Token is a Vector or a String
        Vector incValue = null;
        String identifier = null;
        // With no number after the identifier, a reset uses 0 and an increment uses 1.
        int absoluteValue = type == RESETTING ? 0 : 1;

        // Split the tokens : identifier+number
        if (incrementToken.getValue() instanceof Vector) {
            incValue = incrementToken.getValueAsVector();
            // A Vector token holds the identifier at index 0 and a Value amount at index 1. If
            // index 1 is missing or is not a Value, the exception keeps the default amount, and an
            // identifier already read is kept. For example, item and 3 on an increment give
            // identifier item with amount 3, while item alone gives amount 1.
            try {
                identifier = incValue.elementAt(0).toString();
                absoluteValue =
                    ((Value)incValue.elementAt(1)).getValueAsInt();
            } catch (Exception ex) {
                // No number given: the default value is kept.
            }
        } else {
            // Identifier only
            identifier = incrementToken.getValueAsString();
        }

        switch (type) {

            case RESETTING:
                reset(identifier, contextElem, absoluteValue);
                break;

            case INCREMENTING:
                increment(identifier, contextElem, absoluteValue);
                break;
            default:
                break;
        }
    }

    /**
     *  Gestion des instances : scopes des compteurs.
     */
    private CounterNode findNode(Element2 contextElem, CounterSpec spec) {
        return spec.getNodeFor(contextElem);
    }

    /**
     * Only specs whose root contains elem or comes before it are checked. For each spec with a
     * node on elem, the spec value goes back to the value of the node's parent instance, or 0 when
     * there is none. update then runs before the node is removed and cleared. A spec left with no
     * nodes is disposed and taken out of entries.
     */
    public void removeCounters(Element2 elem) {

        CounterSpec[] elementHash = collectEntries(elem);
        // collectEntries gives null when nothing is registered or nothing qualifies.
        if (elementHash != null) {
            for (int i = 0; i < elementHash.length; i++) {
                // spec par id.
                CounterSpec spec = elementHash[i];
                boolean changed = false;
                CounterNode node = findNode(elem, spec);
                if (node != null) {
                    CounterNode parent = spec.findParentNode(node);
                    if (parent != null) {
                        spec.setValue(parent.getValue());
                    } else {
                        spec.setValue(0);
                    }
                    spec.update(node, changed);
                    spec.removeNode(node);

                    node.clear();

                    if (!spec.hasNodes()) {
                        spec.dispose();
                        removeSpec(spec);
                    }
                }
            }
        }
    }

    public void disposeAll() {
        if (entries != null) {
            // Each spec is disposed before it leaves the list, taking index 0 each time until the
            // list is empty; entries itself stays allocated.
            while (entries.size() > 0) {
                ((CounterSpec)entries.elementAt(0)).dispose();
                entries.removeElementAt(0);
            }
        }
    }

    public void release() {
        // After release, entries is null and the next addSpec allocates a fresh vector.
        disposeAll();
        entries = null;
    }

    /*
     * Internal helpers
     */
    protected void reset(String identifier, Element2 contextElem, int value) {

        // 1st get the count if any
        CounterSpec counter = findSpec(identifier, contextElem);
        // With no spec in scope, a reset registers one on the topmost ancestor reached through
        // getParentNode, whereas increment roots its new spec at the element itself.
        if (counter == null) {
            // create a new counter
            Element2 root = contextElem;
            while (root.getParentNode() != null) {
                root = root.getParentNode();
            }
            counter = createSpec(identifier, root);
        }
        // retrieve count from the root.
        applyValue(RESETTING, contextElem, counter, value);
    }

    protected void applyValue(int type, Element2 contextElem, CounterSpec spec,
                              int counterValue) {
        // The spec's working value starts from the nearest instance at or before contextElem found
        // by findInstance, or 0 if there is none. A reset then applies resetTo(counterValue), and
        // an increment sets the inherited value plus counterValue; for example, an instance at 2
        // and an amount of 3 give 5. obtainNode then creates or updates the node on contextElem,
        // and update is called on it with true.
        CounterNode parent = findInstance(contextElem, spec);
        if (parent != null) {
            spec.setValue(parent.getValue());
        } else {
            spec.setValue(0);
        }
        if (type == RESETTING) {
            spec.resetTo(counterValue);
        } else if (type == INCREMENTING) {
            // An increment adds its amount to the inherited value.
            spec.setValue((parent != null ? parent.getValue() : 0) + counterValue);
        }
        spec.update(obtainNode(type, spec, contextElem, counterValue), true);
    }

    public void increment(String identifier, Element2 contextElem,
                          int counterValue) {
        // Uses an existing spec when one is in scope, otherwise registers a new one.
        CounterSpec counter = findSpec(identifier, contextElem);
        if (counter == null) {
            // A new spec here is rooted at contextElem itself; applyValue replaces this initial
            // value with the inherited value plus counterValue.
            counter = createSpec(identifier, contextElem);
            counter.setValue(counterValue);
        }
        applyValue(INCREMENTING, contextElem, counter, counterValue);
    }

    /**
     * Content generation.
     *
     * RULE 1 : The instance of a counter is defined by a same root element.
     * RULE 2 : The instance of a counter is defined by one or more parent instances.
     */
    public CssNode getCounterContent(String identifier, Element2 contextElem,
                                     String separator, String format) {

        CounterSpec counter = findSpec(identifier, contextElem);
        // As in reset, a missing spec is registered on the topmost ancestor.
        if (counter == null) {
            // create a new counter
            Element2 root = contextElem;
            while (root.getParentNode() != null) {
                root = root.getParentNode();
            }
            counter = createSpec(identifier, root);
        }

        CounterNode node = findInstance(contextElem, counter);

        CascadeRule vd = null;
        CssNode result;
        // With no instance at or before the element, a new node of type 0 and value -1 with the
        // requested format is added and returned. Otherwise a CascadeRule tying the found node to
        // contextElem is added to that node and returned in its place, and the node takes the
        // format.
        if (node == null) {
            node =
                new CounterNode(contextElem, counter.getScope(), format, 0, -1);
            counter.addNode(node);
            result = node;
        } else {

            vd = new CascadeRule(node, contextElem);
            node.setFormat(format);
            node.addRule(vd);
            result = vd;

            // With a separator, a rule for an earlier element of the same name, found by
            // findParentRule, becomes the node's parent and gets vd as a dependent of its owner.
            if (separator != null) {
                // check the parent in order to turn the node in String()-Node.
                node.setSeparator(separator);

                // Case when the contextElem do not have an instance of the same
                // counter but its parent do. Indeed a String node assume its parent
                // never to be against this rule. This case happen when the parent
                // and the child belong to the same content-attr rule.
                CascadeRule parent =
                    findParentRule(node.getKey(), identifier, counter);
                if (parent != null) {
                    node.linkParent((CssNode)parent);
                    parent.getOwner().addDependent(vd);
                }
            }
        }

        // validate runs on whatever is returned, node or rule, and propagate runs on the node in
        // both branches.
        result.validate();
        node.propagate();

        // Positionne un CascadeValue par position DOM
        return result;
    }

    /**
     * An instance is then related to a property and an Element.
     */
    protected CounterNode findInstance(Element2 contextElem,
                                       CounterSpec counter) {

        CounterNode countNode = null;

        // Walks backwards in document order over ancestors and preceding elements and returns the
        // first node found. At each level the element itself is tested, then, stepping back
        // through previous siblings, the deepest last descendant of each. potentialElem follows
        // the last element visited, so getParentNode climbs from there. Example: for C whose
        // previous sibling B has leaf children B1 and B2, the order is C, B2, B1, then B and on to
        // B's previous siblings.
        for (Element2 potentialElem = contextElem; potentialElem != null;
                potentialElem = potentialElem.getParentNode()) {

            countNode = findNode(potentialElem, counter);

            if (countNode != null) {
                // RULE 1 : héritage n'importe où
                return countNode;
            }

            // Then walk back through the elements preceding it in document order
            Element2 principalChild =
                lastDescendant(potentialElem.getPreviousSibling());

            if (principalChild != null) {
                potentialElem = principalChild;
            }

            while (principalChild != null) {

                countNode = findNode(principalChild, counter);
                if (countNode != null) {
                    return countNode;
                }
                principalChild =
                    lastDescendant(principalChild.getPreviousSibling());

                if (principalChild != null) {
                    potentialElem = principalChild;
                }
            }
        }

        // Reached only when nothing matched, so this is null.
        return countNode;
    }

    /**
     * An instance is then related to a property and an Element.
     * Returns the first instance of the counter found on another element
     * with the same name.
     */
    protected CounterNode findNamedInstance(Element2 contextElem,
                                            CounterSpec counter) {

        // Works like findInstance, but it starts at the parent and steps through previous siblings
        // without descending into them. It accepts a node only when the node's key element is not
        // contextElem and has the same name, with names compared by reference using ==.
        Element2 potentialElem = contextElem.getParentNode();
        CounterNode countNode = null;

        for (; potentialElem != null;
                potentialElem = potentialElem.getParentNode()) {

            countNode = findNode(potentialElem, counter);

            if ((countNode != null) && (countNode.getKey() != contextElem)
                    && (countNode.getKey().getName()
                    == contextElem.getName())) {
                // RULE 1 : héritage n'importe où
                return countNode;
            }

            // Then through its preceding siblings
            Element2 principalChild = potentialElem.getPreviousSibling();

            if (principalChild != null) {
                potentialElem = principalChild;
            }

            while (principalChild != null) {

                countNode = findNode(principalChild, counter);
                if ((countNode != null)
                        && (countNode.getKey() != contextElem)
                        && (countNode.getKey().getName()
                        == contextElem.getName())) {
                    return countNode;
                }
                principalChild = principalChild.getPreviousSibling();

                if (principalChild != null) {
                    potentialElem = principalChild;
                }
            }
        }

        return countNode;
    }

    // Follows the last-child chain down to the deepest element.
    protected Element2 lastDescendant(Element2 elem) {
        if (elem != null) {
            Element2 p = elem;
            while (p.getLastChild() != null) {
                p = p.getLastChild();
            }
            return p;
        } else {
            return null;
        }
    }

    protected CounterNode obtainNode(int resetting,
                                     CounterSpec counter,
                                     Element2 contextElem, int val) {

        // The first parameter becomes the type argument of a new CounterNode; an existing node on
        // the element is kept and only gets setValueFor(val).
        CounterNode countNode = findNode(contextElem, counter);

        if (countNode == null) {
            countNode =
                new CounterNode(contextElem, counter.getScope(), null,
                                resetting, val);
            counter.addNode(countNode);
        } else {
            countNode.setValueFor(val);
        }

        return countNode;
    }

    /**
     *  CounterSpec Operations
     */
    protected CascadeRule findParentRule(Element2 contextElem,
                                         String identifier,
                                         CounterSpec ignored) {

        CascadeRule ignoredRule = null;

        // 1st , search specs where this element belongs (listeners)
        // for now, only the sorting order retains...
        Vector filteredEntries = new Vector();

        // Candidates are every registered spec for which hasIdentifier(identifier) holds, whatever
        // its root.
        return findRuleIn(contextElem, filterEntries(identifier));
    }

    protected CascadeRule findRuleIn(Element2 contextElem,
                                     CounterSpec[] counterspecs) {

        CascadeRule foundedRule = null;
        CounterNode foundedNode;

        // Specs are tried newest first. The first named instance found has setParent called with
        // its own key element, and the rule that comes back ends the search; the result is null
        // when nothing matches.
        for (int i = counterspecs.length - 1; i >= 0; i--) {
            foundedNode = findNamedInstance(contextElem, counterspecs[i]);
            if (foundedNode != null) {
                foundedRule = foundedNode.setParent(foundedNode.getKey());
                break;
            }
        }

        return foundedRule;
    }

    private CounterSpec matchSpec(String identifier, Element2 root,
                                  Element2 target) {
        if (entries != null) {
            int size = entries.size();
            // Scans newest first, so a later spec with the same identifier and root shadows older
            // ones. A spec matches when its root equals root or isRelated holds, the identifier is
            // equal, and target lies inside or after root.
            for (int i = size - 1; i >= 0; i--) {
                CounterSpec spec = (CounterSpec)entries.elementAt(i);
                Element2 r = spec.getRoot();

                if ((root.equals(r) || isRelated(root, r))
                        && spec.getIdentifier().equals(identifier)
                        && (target.isInside(root)
                        || target.isAfter(root))) {
                    return spec;
                }
            }
            // Default value
            return null;
        } else {
            // Default value
            return null;
        }
    }

    private boolean isRelated(Element2 toAsk, Element2 toQuery) {
        // Requires a parent on toAsk and the order toQuery before toAsk, checked from both
        // elements.
        return (toAsk.getParent() != null) && toAsk.isAfter(toQuery)
            && toQuery.isBefore(toAsk);
    }

    protected CounterSpec[] collectEntries(Element2 elem) {

        if (entries == null) {
            return null;
        }
        Vector filteredEntries = new Vector();
        Element2 r;
        CounterSpec spec;
        int size = entries.size();

        for (int i = 0; i < size; i++) {

            spec = (CounterSpec)entries.elementAt(i);
            r = spec.getRoot();

            // Keeps, in registration order, the specs whose root contains elem or precedes it;
            // toArray turns an empty result into null.
            if (elem.isInside(r) || elem.isAfter(r)) {
                filteredEntries.addElement(spec);
            }
        }
        // On filtre la liste restrainte
        return toArray(filteredEntries);
    }

    protected CounterSpec[] filterEntries(String identifier) {

        if (entries == null) {
            return null;
        }
        Vector filteredEntries = new Vector();
        CounterSpec spec;
        int size = entries.size();

        for (int i = 0; i < size; i++) {
            spec = (CounterSpec)entries.elementAt(i);
            if (spec.hasIdentifier(identifier)) {
                filteredEntries.addElement(spec);
            }
        }
        // On filtre la liste restrainte
        return toArray(filteredEntries);
    }

    protected CounterSpec[] toArray(Vector entries) {
        CounterSpec[] list = null;
        // An empty vector gives null rather than an empty array.
        int size = entries.size();
        if (size > 0) {
            list = new CounterSpec[size];
            for (int i = 0; i < size; i++) {
                list[i] = (CounterSpec)entries.elementAt(i);
            }
        }
        return list;
    }

    /**
     *  To CounterSpec.
     */
    private CounterSpec findSpec(String identifier, Element2 contextElem) {

        CounterSpec counter = null;

        // The walk starts at the parent and moves to the previous sibling, or to the parent when
        // there is none, testing each visited element as a root until a spec matches. Example:
        // with parent P and P's previous sibling S, the candidates are P, then S, then S's earlier
        // siblings, then their parent.
        Element2 potentialElem = contextElem.getParentNode();

        while ((potentialElem != null) && (counter == null)) {

            counter = matchSpec(identifier, potentialElem, contextElem);

            potentialElem = previousElement(potentialElem);
        }
        return counter;
    }

    protected CounterSpec createSpec(String id, Element2 contextElem) {

        CounterSpec counter = new CounterSpec(id, contextElem);
        // The spec is appended last, so matchSpec finds it before older specs.
        addSpec(counter);

        return counter;
    }

    protected Element2 previousElement(Element2 contextElem) {
        Element2 next = contextElem.getPreviousSibling();
        if (next == null) {
            next = contextElem.getParentNode();
        }
        return next;
    }

    /**
     *  Specification Entries.
     */
    protected void addSpec(CounterSpec spec) {
        if (entries == null) {
            // Created lazily, and created again after release has set it to null.
            entries = new Vector();
        }
        entries.addElement(spec);
    }

    protected void removeSpec(CounterSpec spec) {
        if (entries != null) {
            // removeElement drops the first entry equal to spec.
            entries.removeElement(spec);
        }
    }

    /*
     * Variables
     */
    // counter-reset
    static final int RESETTING = 1;

    // counter-increment
    static final int INCREMENTING = 2;
}
