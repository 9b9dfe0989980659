/*
 * Stand-in for com.ibm.xml.parser.ContentModel of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here. The automaton is built from the
 * content model tree by the followpos construction (positions of the names, then sets of
 * positions as states).
 */
package com.ibm.xml.parser;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The content model of an element declaration: EMPTY, ANY, or a model group which is checked
 * through a deterministic automaton over the names of the children ("#PCDATA" for text).
 */
public class ContentModel {

    /** Content types. */
    public static final int EMPTY = 1;
    public static final int ANY = 2;
    public static final int MODEL_GROUP = 4;

    /** EMPTY, ANY or MODEL_GROUP. */
    protected int type;

    /** The model group, when type is MODEL_GROUP. */
    protected CMNode modelGroupNode;

    /** The factory this model was made by. */
    protected TXDocument factory;

    /** Symbol name to Symbol, filled by toDFA. */
    protected Hashtable symbolHashTable;

    /** For each state, an int[] giving the next state for each symbol id, or -1. */
    protected Object[] symbolNextStateTable;

    /** For each state, whether the content may end there. */
    protected boolean[] terminalFlag;

    /**
     * A name of the model and its column in the state table.
     */
    public static class Symbol {

        public String m_sym;

        public int m_id;

        Symbol(String sym, int id) {
            m_sym = sym;
            m_id = id;
        }
    }

    public ContentModel(int type) {
        this.type = type;
    }

    public ContentModel(CMNode modelGroupNode) {
        this.type = MODEL_GROUP;
        this.modelGroupNode = modelGroupNode;
    }

    public CMNode getContentModelNode() {
        return modelGroupNode;
    }

    public void setFactory(TXDocument factory) {
        this.factory = factory;
    }

    /**
     * Returns the column of a name in the state table, or -1 when the model does not name it.
     */
    protected int getSymbolID(String name) {
        toDFA();
        Symbol symbol = (Symbol) symbolHashTable.get(name);
        return symbol == null ? -1 : symbol.m_id;
    }

    /**
     * Resets the table of insertable elements: every entry is not insertable, and the entries
     * "#PCDATA", " *EOC* " and " *ERROR* " exist.
     */
    protected void cleanTable(Hashtable table) {
        String[] special = {"#PCDATA", " *EOC* ", " *ERROR* "};
        for (int i = 0; i < special.length; i++) {
            if (table.get(special[i]) == null)
                table.put(special[i], new InsertableElement(special[i]));
        }
        for (Enumeration e = table.elements(); e.hasMoreElements();) {
            InsertableElement element = (InsertableElement) e.nextElement();
            element.status = false;
            element.index = 0;
        }
    }

    /**
     * Builds the automaton of the model group, once.
     */
    protected void toDFA() {
        if (symbolNextStateTable != null || type != MODEL_GROUP)
            return;
        Vector positions = new Vector();   // position -> name
        Vector follow = new Vector();      // position -> BitSet
        Info root = analyse(modelGroupNode, positions, follow);
        symbolHashTable = new Hashtable();
        Vector names = new Vector();
        for (int i = 0; i < positions.size(); i++) {
            String name = (String) positions.elementAt(i);
            if (symbolHashTable.get(name) == null) {
                symbolHashTable.put(name, new Symbol(name, names.size()));
                names.addElement(name);
            }
        }
        Vector states = new Vector();
        Vector transitions = new Vector();
        Vector terminal = new Vector();
        states.addElement(root.first);
        for (int s = 0; s < states.size(); s++) {
            BitSet state = (BitSet) states.elementAt(s);
            int[] next = new int[names.size()];
            for (int n = 0; n < names.size(); n++) {
                BitSet target = new BitSet();
                boolean matched = false;
                for (int p = state.nextSetBit(0); p >= 0; p = state.nextSetBit(p + 1)) {
                    if (p < positions.size() && names.elementAt(n).equals(positions.elementAt(p))) {
                        target.or((BitSet) follow.elementAt(p));
                        matched = true;
                    }
                }
                if (!matched) {
                    next[n] = -1;
                    continue;
                }
                int index = states.indexOf(target);
                if (index < 0) {
                    index = states.size();
                    states.addElement(target);
                }
                next[n] = index;
            }
            transitions.addElement(next);
            boolean end = state.get(positions.size()); // the end marker position
            terminal.addElement(Boolean.valueOf(end));
        }
        symbolNextStateTable = new Object[transitions.size()];
        transitions.copyInto(symbolNextStateTable);
        terminalFlag = new boolean[terminal.size()];
        for (int i = 0; i < terminalFlag.length; i++)
            terminalFlag[i] = ((Boolean) terminal.elementAt(i)).booleanValue();
    }

    /**
     * Nullable, first and last positions of a part of the model.
     */
    private static class Info {
        boolean nullable;
        BitSet first = new BitSet();
        BitSet last = new BitSet();
    }

    /**
     * Numbers the names of the whole model and fills the followers of each position; the
     * position after the last name marks the end of the content.
     */
    private static Info analyse(CMNode node, Vector positions, Vector follow) {
        Info info = analyseNode(node, positions, follow);
        int end = positions.size();
        for (int p = info.last.nextSetBit(0); p >= 0; p = info.last.nextSetBit(p + 1))
            ((BitSet) follow.elementAt(p)).set(end);
        if (info.nullable)
            info.first.set(end);
        return info;
    }

    private static Info analyseNode(CMNode node, Vector positions, Vector follow) {
        Info info = new Info();
        if (node instanceof CMLeaf) {
            int p = positions.size();
            positions.addElement(((CMLeaf) node).getName());
            follow.addElement(new BitSet());
            info.first.set(p);
            info.last.set(p);
            info.nullable = false;
        }
        else if (node instanceof CM1op) {
            CM1op op = (CM1op) node;
            Info sub = analyseNode(op.getNode(), positions, follow);
            info.first.or(sub.first);
            info.last.or(sub.last);
            info.nullable = op.getType() == '+' ? sub.nullable : true;
            if (op.getType() == '*' || op.getType() == '+') {
                for (int p = sub.last.nextSetBit(0); p >= 0; p = sub.last.nextSetBit(p + 1))
                    ((BitSet) follow.elementAt(p)).or(sub.first);
            }
        }
        else if (node instanceof CM2op) {
            CM2op op = (CM2op) node;
            Info left = analyseNode(op.getLeft(), positions, follow);
            Info right = analyseNode(op.getRight(), positions, follow);
            if (op.getType() == '|') {
                info.nullable = left.nullable || right.nullable;
                info.first.or(left.first);
                info.first.or(right.first);
                info.last.or(left.last);
                info.last.or(right.last);
            }
            else {
                info.nullable = left.nullable && right.nullable;
                info.first.or(left.first);
                if (left.nullable)
                    info.first.or(right.first);
                info.last.or(right.last);
                if (right.nullable)
                    info.last.or(left.last);
                for (int p = left.last.nextSetBit(0); p >= 0; p = left.last.nextSetBit(p + 1))
                    ((BitSet) follow.elementAt(p)).or(right.first);
            }
        }
        return info;
    }

    /**
     * Returns the model as written in an ELEMENT declaration.
     */
    public String toString() {
        if (type == EMPTY)
            return "EMPTY";
        if (type == ANY)
            return "ANY";
        String s = write(modelGroupNode);
        return s.startsWith("(") ? s : "(" + s + ")";
    }

    private static String write(CMNode node) {
        if (node instanceof CMLeaf)
            return ((CMLeaf) node).getName();
        if (node instanceof CM1op) {
            CM1op op = (CM1op) node;
            return write(op.getNode()) + (char) op.getType();
        }
        CM2op op = (CM2op) node;
        return "(" + strip(write(op.getLeft()), op.getType()) + (char) op.getType()
            + strip(write(op.getRight()), op.getType()) + ")";
    }

    /**
     * Writes a nested group of the same kind without its brackets: (a,(b,c)) as (a,b,c).
     */
    private static String strip(String s, int type) {
        if (s.startsWith("(") && s.endsWith(")") && depthZeroOperator(s) == type)
            return s.substring(1, s.length() - 1);
        return s;
    }

    private static int depthZeroOperator(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(')
                depth++;
            else if (c == ')')
                depth--;
            else if (depth == 1 && (c == ',' || c == '|'))
                return c;
        }
        return 0;
    }
}
