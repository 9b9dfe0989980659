/*
 * Stand-in for com.steadystate.css.ASTSimpleSelector, a node class of the old steadystate CSS2
 * parser (JJTree) that no registry serves. It holds one simple selector of a selector chain
 * (type, namespace prefix, id, classes, attributes, pseudo-classes and pseudo-elements) and the
 * combinator that links it to the next simple selector. Built from the SAC selector trees of the
 * served cssparser 0.9.5 (see ASTSelector). Only the members the project calls.
 */
package com.steadystate.css;

import java.util.Vector;

public class ASTSimpleSelector {
    /** No combinator: the last simple selector of a chain. */
    static final int NONE       = 0;
    /** Descendant combinator (white space). */
    static final int DESCENDANT = 1;
    /** Child combinator (&gt;). */
    static final int CHILD      = 2;
    /** Adjacent sibling combinator (+). */
    static final int ADJACENT   = 3;

    /** element name as parsed, without escapes, "prefix|name" when a namespace prefix is given */
    String name = "*";
    String id = null;
    /** ".class" and "[attribute...]" parts, without escapes, in source order */
    Vector attrClassList = new Vector();
    /** the same parts written with CSS escapes */
    Vector attrClassListEscaped = new Vector();
    /** ":pseudo" parts in source order */
    Vector pseudoList = new Vector();
    int separator = NONE;

    boolean firstChild, link, visited, active, hover, focus, lang;
    boolean firstLine, firstLetter, before, after;

    /** The element name, written with CSS escapes ("prefix|name" for a prefixed name). */
    public String getName() {
        int bar = name.indexOf('|');
        if (bar == -1)
            return escapeName(name);
        return escapeName(name.substring(0, bar)) + "|" + escapeName(name.substring(bar + 1));
    }

    /** The element name as the document spells it, "prefix|name" for a prefixed name. */
    public String getNameWithoutEscape() {
        return name;
    }

    public boolean isNameSpacePrefix() {
        return name.indexOf('|') != -1;
    }

    /** The namespace prefix ("" for "|name", "*" for "*|name"), or null without one. */
    public String getNameSpacePrefix() {
        int bar = name.indexOf('|');
        return (bar == -1) ? null : name.substring(0, bar);
    }

    public String getID() {
        return id;
    }

    public boolean isAttrOrClassDefined() {
        return !attrClassList.isEmpty();
    }

    public String[] getAttrClassList() {
        String[] result = new String[attrClassListEscaped.size()];
        attrClassListEscaped.copyInto(result);
        return result;
    }

    public String[] getAttrClassListWithoutEscape() {
        String[] result = new String[attrClassList.size()];
        attrClassList.copyInto(result);
        return result;
    }

    public boolean isPseudoDefined() {
        return !pseudoList.isEmpty();
    }

    public boolean isFirstChild()  { return firstChild; }
    public boolean isLink()        { return link; }
    public boolean isVisited()     { return visited; }
    public boolean isActive()      { return active; }
    public boolean isHover()       { return hover; }
    public boolean isFocus()       { return focus; }
    public boolean isLang()        { return lang; }
    public boolean isFirstLine()   { return firstLine; }
    public boolean isFirstLetter() { return firstLetter; }
    public boolean isBefore()      { return before; }
    public boolean isAfter()       { return after; }

    /**
     * The combinator between this simple selector and the next one of the chain: 0 none (the
     * last one), 1 descendant, 2 child, 3 adjacent sibling.
     */
    public int getSeparator() {
        return separator;
    }

    /**
     * Adds a pseudo-class or pseudo-element by its name (lower case, without the colon) and sets
     * its flag. text is the part as written, e.g. ":lang(en)".
     */
    void addPseudo(String pseudo, String text) {
        pseudoList.addElement(text);
        if (pseudo.equals("first-child"))       firstChild = true;
        else if (pseudo.equals("link"))         link = true;
        else if (pseudo.equals("visited"))      visited = true;
        else if (pseudo.equals("active"))       active = true;
        else if (pseudo.equals("hover"))        hover = true;
        else if (pseudo.equals("focus"))        focus = true;
        else if (pseudo.equals("lang"))         lang = true;
        else if (pseudo.equals("first-line"))   firstLine = true;
        else if (pseudo.equals("first-letter")) firstLetter = true;
        else if (pseudo.equals("before"))       before = true;
        else if (pseudo.equals("after"))        after = true;
    }

    /** The simple selector as CSS text, without its combinator. */
    public String toString() {
        StringBuffer b = new StringBuffer();
        boolean conditions = (id != null) || isAttrOrClassDefined() || isPseudoDefined();
        if (!name.equals("*") || !conditions)
            b.append(getName());
        if (id != null)
            b.append('#').append(escapeName(id));
        for (int i = 0; i < attrClassListEscaped.size(); i++)
            b.append(attrClassListEscaped.elementAt(i));
        for (int i = 0; i < pseudoList.size(); i++)
            b.append(pseudoList.elementAt(i));
        return b.toString();
    }

    /**
     * Writes a name as a CSS identifier: characters that may not stand in an identifier get a
     * backslash; a leading digit (or a digit after a leading hyphen) and control characters are
     * written as hex escapes. "*" stays as it is.
     */
    static String escapeName(String s) {
        if (s.equals("*"))
            return s;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c > 127
                || (c == '-' && !(i == 0 && s.length() > 1 && Character.isDigit(s.charAt(1))))
                || (Character.isDigit(c) && i > 0 && !(i == 1 && s.charAt(0) == '-'));
            if (ok)
                b.append(c);
            else if (Character.isDigit(c) || c < 32)
                b.append('\\').append(Integer.toHexString(c)).append(' ');
            else
                b.append('\\').append(c);
        }
        return b.toString();
    }

    /** Writes a string value as a double-quoted CSS string. */
    static String quote(String s) {
        StringBuffer b = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\')
                b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }
}
