/*
 * Walks a DOM subtree rooted at an element and reports its contents in document order to an
 * ElementDocument handler. Elements, text, CDATA sections, processing instructions, comments and
 * entity references are reported. parse must be called first, because it stores the handler that
 * walk uses. Element and entity-reference children are visited by recursion over getChildNodes,
 * with start and end callbacks around them. The walk loop then moves on with advance, which uses
 * nextNode for document-order stepping.
 */
package com.zalbenix.xmleditor.xml;

import com.zalbenix.xmleditor.model.ElementDocument;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class DomTreeWalker {
  protected Element root;

  protected boolean expandEntities;

  protected ElementDocument handler;

  /**
   * When true, every visited node is printed to standard error.
   */
  protected static boolean debug = false;

  public DomTreeWalker(Element root, boolean expandEntities) {
    this.root = root;
    this.expandEntities = expandEntities;
  }

  public void parse(ElementDocument handler) {
    this.handler = handler;
    walk(root);
  }

  public Node advance(Node cursor) {
    // Children of an entity reference are not entered while entities are not expanded.
    boolean link = true;
    if (!expandEntities && cursor != null && cursor.getNodeType() == Node.ENTITY_REFERENCE_NODE)
      link = false;
    if ((cursor = nextNode(cursor, link)) == null)
      return null;
    return null;
  }

  /** Returns the node following the given one in document order, or null. */
  protected Node nextNode(Node root, boolean allowChildren) {
    // Goes to the first child if allowed, else to the next sibling, else up the ancestors to the
    // first one with a next sibling. A null argument starts at the walker's root. Climbing stops
    // with null on reaching the walker's root or a parentless node, so from the last descendant of
    // the root the result is null.
    Node nextNode;

    // Compute startNode.
    if (root == null) {
      // Use given root node.
      nextNode = this.root;
    }
    // use children
    else if (allowChildren && root.hasChildNodes()) {
      // Use the child nodes of the current node.
      nextNode = root.getFirstChild();
    } else if ((nextNode = root.getNextSibling()) != null) {
      // nop - sibling
    } else {
      // Ascend the ancestor chain looking for a sibling.
      Node parent = root.getParentNode();
      for (;;) {
        if (parent == null || parent == this.root) {
          nextNode = null;
          break;
        }
        // found next node
        else if ((nextNode = parent.getNextSibling()) != null)
          break;
        parent = parent.getParentNode();
      }
    }

    return nextNode;

  }

  protected void walk(Node next) {
    while (next != null) {
      switch (next.getNodeType()) {
      case Node.ELEMENT_NODE:
        if (debug)
          System.err.println("ELEMENT_NODE " + ((Element) next).getTagName());
        // addElement before the children and endElement after them let the handler rebuild the
        // nesting.
        handler.addElement((Element) next);
        // Traverse children
        NodeList l = next.getChildNodes();
        for (int i = 0; i < l.getLength(); i++)
          walk(l.item(i));
        handler.endElement((Element) next);
        break;
      case Node.TEXT_NODE:
        if (debug)
          System.err.println("TEXT_NODE " + ((Text) next).getData());
        // Text and CDATA both go to appendCharacters, so the handler cannot tell them apart.
        handler.appendCharacters(((Text) next).getData());
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        if (debug)
          System.err.println("PROCESSING_INSTRUCTION_NODE " + ((ProcessingInstruction) next).getData());
        handler.handlePI(((ProcessingInstruction) next).getTarget(), ((ProcessingInstruction) next).getData());
        break;
      case Node.CDATA_SECTION_NODE:
        if (debug)
          System.err.println("CDATA_SECTION_NODE " + ((CDATASection) next).getData());
        handler.appendCharacters(((CDATASection) next).getData());
        break;
      case Node.COMMENT_NODE:
        if (debug)
          System.err.println("COMMENT_NODE " + ((Comment) next).getData());
        handler.addComment(((Comment) next).getData());
        break;
      case Node.ENTITY_REFERENCE_NODE:
        // Recurse down the tree, in case an entity has sub-elements
        if (debug)
          System.err.println("ENTITY_REFERENCE_NODE " + ((EntityReference) next).getNodeName());
        // The reference's children are walked between startReference and endReference here
        // regardless of expandEntities.
        handler.startReference(((EntityReference) next).getNodeName());
        // Traverse children
        l = next.getChildNodes();
        for (int i = 0; i < l.getLength(); i++)
          walk(l.item(i));
        handler.endReference(((EntityReference) next).getNodeName());
        break;
      default:
        // Other node types, such as document type nodes, are reported on standard error and
        // skipped.
        System.err.println("DOMTreeParser: node not recognized: " + next);
        break;
      }
      next = advance(next);
    }
  }

}
