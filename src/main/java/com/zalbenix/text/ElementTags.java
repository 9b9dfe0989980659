package com.zalbenix.text;

import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.NamespaceMatcher;

import java.net.URI;
import java.util.Enumeration;

/**
 * Helpers on the nodes of the model: names and namespaces in scope, base
 * URIs, and walks over the tree.
 */
public class ElementTags
{
  /** The namespace the prefix "xml" is bound to. */
  public static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";

  /**
   * Work done on each node of a walk.
   */
  public static interface Executer
  {
    public void execute(Element2 node);
  }

  /**
   * The test a search applies to each node.
   */
  public static interface Seeker
  {
    public boolean accept(Element2 node);
  }

  /**
   * Runs the executer on the node and on every node of its subtree, in
   * document order.
   */
  public static void traverse(Executer executer, Element2 node)
  {
    executer.execute(node);
    for (Enumeration e = node.children(); e.hasMoreElements();)
      traverse(executer, (Element2)e.nextElement());
  }

  /**
   * The first node the seeker accepts, from the given node on in document
   * order, or null.
   */
  public static Element2 findForward(Element2 node, Seeker seeker)
  {
    for (; node != null; node = node.getNext())
      if (seeker.accept(node))
        return node;
    return null;
  }

  /**
   * The first node the seeker accepts, from the given node back in document
   * order, or null.
   */
  public static Element2 findBackward(Element2 node, Seeker seeker)
  {
    for (; node != null; node = node.getPrevious())
      if (seeker.accept(node))
        return node;
    return null;
  }

  /**
   * True when the element's style keeps its text as written: CSS
   * white-space pre.
   */
  public static boolean isPreformatted(Element2 element)
  {
    if (element == null)
      return false;
    Object value = element.getStyleValue(CSS2Properties.WhiteSpace, 1);
    return value instanceof Value && "pre".equals(((Value)value).getValueAsString());
  }

  /**
   * True when the grammar gives the element text only: no child elements
   * (tags) may go into it.
   */
  public static boolean hasNoTags(TextElement element)
  {
    ElementGrammar grammar = element.getOwnerDocument() == null ? null : element.getOwnerDocument().getGrammar();
    if (grammar == null)
      return false;
    int type = grammar.getElementContentSpecType(element);
    if (type == 1 || type == 4)
      return true;
    if (type != 2)
      return false;
    for (Enumeration e = grammar.getInsertableElementNames(element, 0, false, false, false); e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (info != ElementGrammar.PCDATA_INFO && info.getName() != null)
        return false;
    }
    return true;
  }

  /**
   * The node that holds the content of an element for a preview: its first
   * text node with more than white space, or null.
   */
  public static Element2 getContentElement(Element2 element)
  {
    final Element2 end = element.getSubtreeEnd();
    return findForward(element, new Seeker() {
      boolean over;
      public boolean accept(Element2 node)
      {
        if (over)
          return false;
        over = node == end;
        return !over && node instanceof TextNode && ((TextNode)node).getText().trim().length() > 0;
      }
    });
  }

  /**
   * The name the style model gives the element for display in the insert
   * lists, or null: the element's own name is shown. The current style model
   * (CSSStyleSheet2 on CSS2 properties) declares no such name, so there is
   * none.
   *
   * @param documentInfo where the document comes from
   * @param name the qualified name of the element
   */
  public static String getSpecialName(Object documentInfo, String name)
  {
    return null;
  }

  /** The qualified name of an element, as its tag shows it. */
  public static String getTagName(TextElement element)
  {
    return element.getName();
  }

  /**
   * The namespace URI the prefix is bound to on the node ("" or null: the
   * default namespace), or null when it is not bound.
   */
  public static String lookupNamespaceURI(Element2 node, String prefix)
  {
    if ("xml".equals(prefix))
      return XML_NAMESPACE;
    if (prefix == null)
      prefix = "";
    for (; node != null; node = node.getParentElement()) {
      NamespaceMatcher matcher = node.getNamespaceMatcher();
      if (matcher == null)
        continue;
      for (Enumeration e = matcher.getNamespaceInfos(); e.hasMoreElements();) {
        NamespaceMatcher.NamespaceInfo info = (NamespaceMatcher.NamespaceInfo)e.nextElement();
        String infoPrefix = info.hasPrefix() ? info.getPrefix() : "";
        if (prefix.equals(infoPrefix))
          return info.getNamespaceURI();
      }
    }
    return null;
  }

  /**
   * The prefix bound to the namespace URI on the node: "" for the default
   * namespace, null when the namespace is not bound (or is no namespace).
   */
  public static String getPrefix(Element2 node, String namespaceURI)
  {
    if (namespaceURI == null || namespaceURI.length() == 0)
      return null;
    if (XML_NAMESPACE.equals(namespaceURI))
      return "xml";
    for (Element2 scope = node; scope != null; scope = scope.getParentElement()) {
      NamespaceMatcher matcher = scope.getNamespaceMatcher();
      if (matcher == null)
        continue;
      for (Enumeration e = matcher.getNamespaceInfos(); e.hasMoreElements();) {
        NamespaceMatcher.NamespaceInfo info = (NamespaceMatcher.NamespaceInfo)e.nextElement();
        String prefix = info.hasPrefix() ? info.getPrefix() : "";
        // a nearer declaration of the same prefix hides this one
        if (namespaceURI.equals(info.getNamespaceURI())
            && namespaceURI.equals(lookupNamespaceURI(node, prefix)))
          return prefix;
      }
    }
    return null;
  }

  /**
   * Resolves a URI against the base of the element: its xml:base
   * attributes, then the system id of the document.
   */
  public static String resolveURI(TextElement element, String uri)
  {
    try {
      URI resolved = new URI(uri);
      for (Element2 node = element; node != null && !resolved.isAbsolute(); node = node.getParentElement()) {
        if (node instanceof TextElement) {
          String base = ((TextElement)node).getAttributeValue(XML_NAMESPACE, "base");
          if (base != null)
            resolved = new URI(base).resolve(resolved);
        }
      }
      String systemId = element.getOwnerDocument() == null ? null : element.getOwnerDocument().getSystemId();
      if (!resolved.isAbsolute() && systemId != null)
        resolved = new URI(systemId).resolve(resolved);
      return resolved.toString();
    }
    catch (Exception e) {
      return uri;
    }
  }
}
