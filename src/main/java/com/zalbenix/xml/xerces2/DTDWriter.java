package com.zalbenix.xml.xerces2;

import java.io.PrintWriter;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the declarations of a grammar document (see {@link GrammarDeclaration#getGrammarDocument})
 * in DTD syntax: element declarations (from their "spec", or from an "archetype" content model of
 * element, group and order), attribute lists, quoted values.
 */
public class DTDWriter
{
  protected PrintWriter out;

  public DTDWriter(PrintWriter out)
  {
    this.out = out;
  }

  /**
   * Writes the content model an archetype element describes: EMPTY, ANY, mixed content
   * (#PCDATA with the referenced elements) or element content (groups of element references in
   * sequence or choice, with their occurrences).
   */
  public void write(Element archetype)
  {
    String content = archetype.getAttribute("content");
    if (content.equals("empty"))
      out.print("EMPTY");
    else if (content.equals("any"))
      out.print("ANY");
    else if (content.equals("mixed") || content.equals("textOnly")) {
      out.print("(#PCDATA");
      boolean any = false;
      for (Element e = DOMUtil.getFirstChildElement(archetype, "element"); e != null;
           e = DOMUtil.getNextSiblingElement(e, "element")) {
        out.print('|');
        out.print(e.getAttribute("ref"));
        any = true;
      }
      out.print(any ? ")*" : ")");
    }
    else
      writeGroup(archetype);
    out.flush();
  }

  /** Writes the particles of a group (or archetype) between parentheses. */
  protected void writeGroup(Element group)
  {
    String separator = group.getAttribute("order").equals("choice") ? "|" : ",";
    out.print('(');
    boolean first = true;
    for (Element e = DOMUtil.getFirstChildElement(group); e != null;
         e = DOMUtil.getNextSiblingElement(e)) {
      if (!e.getTagName().equals("element") && !e.getTagName().equals("group"))
        continue;
      if (!first)
        out.print(separator);
      first = false;
      writeParticle(e);
    }
    out.print(')');
    writeOccurrence(group);
  }

  /** Writes an element reference or a nested group. */
  protected void writeParticle(Element particle)
  {
    if (particle.getTagName().equals("group"))
      writeGroup(particle);
    else {
      out.print(particle.getAttribute("ref").length() > 0
                ? particle.getAttribute("ref") : particle.getAttribute("name"));
      writeOccurrence(particle);
    }
  }

  /** Writes ?, * or + from minOccurs and maxOccurs (default 1). */
  protected void writeOccurrence(Element particle)
  {
    boolean optional = particle.getAttribute("minOccurs").equals("0");
    String max = particle.getAttribute("maxOccurs");
    boolean repeated = max.equals("*") || max.equals("unbounded")
      || (max.length() > 0 && !max.equals("1") && !max.equals("0"));
    if (optional && repeated)
      out.print('*');
    else if (repeated)
      out.print('+');
    else if (optional)
      out.print('?');
  }

  /**
   * Writes <code>&lt;!ELEMENT name model&gt;</code> for an elementDecl element.
   */
  public void writeElementDecl(Element decl)
  {
    out.print("<!ELEMENT ");
    out.print(decl.getAttribute("name"));
    out.print(' ');
    Element archetype = DOMUtil.getFirstChildElement(decl, "archetype");
    if (archetype != null)
      write(archetype);
    else
      out.print(decl.getAttribute("spec"));
    out.println('>');
    out.flush();
  }

  /**
   * Writes the attribute list of an element from its attributeDecl elements.
   */
  public void writeAttlist(String elementName, Element[] decls)
  {
    out.print("<!ATTLIST ");
    out.print(elementName);
    for (int i = 0; i < decls.length; i++) {
      Element decl = decls[i];
      out.println();
      out.print("  ");
      out.print(decl.getAttribute("name"));
      out.print(' ');
      out.print(getTypeString(decl));
      out.print(' ');
      out.print(getDefaultString(decl));
    }
    out.println('>');
    out.flush();
  }

  /** The attribute type as a DTD writes it; enumerations as (a|b). */
  protected String getTypeString(Element decl)
  {
    String type = decl.getAttribute("type");
    Element enumeration = DOMUtil.getFirstChildElement(decl, "enumeration");
    if (!type.equals("ENUMERATION") || enumeration == null)
      return type;
    StringBuffer buf = new StringBuffer("(");
    for (Element literal = DOMUtil.getFirstChildElement(enumeration, "literal"); literal != null;
         literal = DOMUtil.getNextSiblingElement(literal, "literal")) {
      if (buf.length() > 1)
        buf.append('|');
      literal.normalize();
      Node text = findChildNode(literal, Node.TEXT_NODE);
      buf.append(text != null ? text.getNodeValue() : "");
    }
    return buf.append(')').toString();
  }

  /**
   * The default of an attribute: #REQUIRED (minOccurs 1), #FIXED and the value, the value, or
   * #IMPLIED; a "defaultType" attribute, where the declaration has one, names it.
   */
  protected String getDefaultString(Element decl)
  {
    String defaultType = decl.getAttribute("defaultType");
    Node defaultValue = decl.getAttributeNode("defaultValue");
    if (defaultType.length() > 0) {
      if (defaultType.equals("#FIXED"))
        return "#FIXED " + quote(defaultValue != null ? defaultValue.getNodeValue()
                                 : decl.getAttribute("fixed"));
      if (defaultType.startsWith("#") || defaultValue == null)
        return defaultType;
      return quote(defaultValue.getNodeValue());
    }
    if (decl.getAttribute("minOccurs").equals("1"))
      return "#REQUIRED";
    if (decl.getAttributeNode("fixed") != null)
      return "#FIXED " + quote(decl.getAttribute("fixed"));
    if (defaultValue != null)
      return quote(defaultValue.getNodeValue());
    return "#IMPLIED";
  }

  /**
   * Whether an attribute declaration of this type names its type: every type but an empty
   * one.
   */
  public boolean needsType(String type)
  {
    return type != null && type.length() > 0;
  }

  /**
   * The first child of node of the given node type, or null.
   */
  public Node findChildNode(Node node, short type)
  {
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == type)
        return child;
    return null;
  }

  /**
   * The value between quotes: double quotes, or single quotes when it holds a double quote
   * (then any single quote in it is written as &amp;apos;).
   */
  public String quote(String value)
  {
    if (value.indexOf('"') == -1)
      return '"' + value + '"';
    StringBuffer buf = new StringBuffer("'");
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\'')
        buf.append("&apos;");
      else
        buf.append(c);
    }
    return buf.append('\'').toString();
  }
}
