/*
 * Copies editor model elements into a standalone, serializable DOM tree made of this package's
 * node classes. createFragment calls createTree for each selected element. createTree recurses
 * depth first, calls createNode to pick a node class by the model element's type, and then
 * attaches the converted children to the new node. createNodeList converts only the direct
 * children of one element, and dump prints a fragment as an indented outline.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.CommentElement;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlModel.ProcessingInstructionElement;
import com.zalbenix.xmleditor.model.XmlModel.TagElement;
import com.zalbenix.xmleditor.model.XmlModel.XmlElement;
import com.zalbenix.xmleditor.model.XmlModel.XmlTextNode;

import java.io.PrintStream;

import org.apache.xerces.utils.QName;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomBuilder
{
    public static final String EMPTY = "";
    public static final boolean enabled = false;

    /** create DocumentFragment
     * @return the new fragment  */
    public static DocumentFragmentNode createFragment(ModelElement[] nodes)
    {
        // An empty input array yields a fragment with an empty child list, for which hasChildNodes
        // reports false.
        DocumentFragmentNode fragment = new DocumentFragmentNode();
        NodeListImpl children = new NodeListImpl();
        for (int i = 0; i < nodes.length; i++)
        {
            Node child = createTree(nodes[i]);
            children.addNode(child);
        }
        fragment.setChildNodes(children);
        return fragment;
    }

    protected static Node createElement(XmlElement e)
    {
        // The element's document is assumed to be an XmlDocument; any other document type fails
        // this cast.
        XmlDocument document = (XmlDocument)e.getDocument();
        ElementNode returnValue;
        // With a Xerces grammar adapter, the qualified name parts are turned into strings through
        // the adapter, giving a namespace-aware node. Otherwise only the plain name is kept, and
        // prefix, local name and namespace stay null.
        if (document.getGrammar() instanceof
                com.zalbenix.xml.xerces.GrammarAdapter)
        {
            com.zalbenix.xml.xerces.GrammarAdapter xercesAdapter =
                 (com.zalbenix.xml.xerces.GrammarAdapter)document.getGrammar();
            QName elementName = e.getQName();
            returnValue =
                 new ElementNode(xercesAdapter.getString(elementName.prefix),
                                 xercesAdapter.getString(elementName.localpart),
                                 xercesAdapter.getString(elementName.rawname),
                                 xercesAdapter.getString(elementName.uri),
                                 new NamedNodeMap(e.getAttributeSet()));
        }
        else
        {
            returnValue = new ElementNode(e.getName(),
                                          new NamedNodeMap(e.getAttributeSet()));
        }
        return returnValue;
    }

    protected static Node createEntity(TagElement e)
    {
        Node result;
        // External entities keep their public id, system id and notation name with no value;
        // internal ones keep only their replacement value.
        if (e.isExternal())
        {
            result = new EntityNode(e.getName(), e.getPublicId(), e.getSystemId(), e.getNotationName());
        }
        else
        {
            result = new EntityNode(e.getName(), e.getValue());
        }
        return result;
    }

    protected static Node createNode(ModelElement e)
    {
        // A null element only prints a stack trace. None of the type checks below match it, so the
        // method then logs a warning and returns null.
        if (e == null)
        {
            Thread.dumpStack();
        }
        Node node = null;
        // The checks run in this order, so an element that matches more than one type takes the
        // first matching branch.
        if (e instanceof XmlElement)
        {
            node = createElement((XmlElement)e);
        }
        else if (e instanceof CommentElement)
        {
            node = new CommentNode(((CommentElement)e).getCommentText());
        }
        else if (e instanceof ProcessingInstructionElement)
        {
            node = new ProcessingInstructionNode(
                           ((ProcessingInstructionElement)e).getTarget(),
                           ((ProcessingInstructionElement)e).getData());
        }
        else if (e instanceof TagElement)
        {
            node = createEntity((TagElement)e);
        }
        else if (e instanceof XmlTextNode)
        {
            XmlTextNode t = (XmlTextNode)e;
            int start = t.getStartOffset();
            int end = t.getEndOffset();
            String text = EMPTY;
            try
            {
                // The length is one less than the span, so the last offset is dropped: start 10
                // and end 15 read the four characters at 10 to 13. A trailing newline, when the
                // model element records one, is added back below. If reading fails, the text stays
                // empty.
                text = t.getDocument().getText(start, end - start - 1);
            }
            catch (Exception ex) { System.err.println(ex); }
            if (t.hasTrailingNewline())
            {
                text = text + "\n";
            }
            if (t.isCData())
            {
                node = new CDATASectionNode(text);
            }
            else { node = new TextNode(text); }
        }
        if (node == null)
        {
            System.err.println("Don't know how to handle node in createNode: " + e);
        }
        return node;
    }

    public static NodeListImpl createNodeList(ModelElement parent)
    {
        NodeListImpl list =
            new NodeListImpl();
        // Only direct children are converted, and each new node gets no children of its own,
        // unlike with createTree.
        for (int i=0; i < parent.getElementCount(); i++)
        {
            list.addNode(createNode((ModelElement) parent.getElement(i)));
        }
        return list;
    }

    protected static Node createTree(ModelElement e)
    {
        int childCount = e.getElementCount();
        Node parent = createNode(e);
        NodeListImpl children = new NodeListImpl();
        for (int i = 0; i < childCount; i++)
        {
            // Each child subtree is fully converted before it is added, so the whole tree below e
            // is finished when this call returns.
            Node child = createTree((ModelElement) e.getElement(i));
            children.addNode(child);
        }
        // Children are attached only when there are some and the node is not an entity, so an
        // entity's converted children are dropped. The cast holds for ElementNode, the ParentNode
        // subclass createNode builds; any other non-entity node with model children would fail it.
        if (children.getLength() > 0 && parent.getNodeType() != Node.ENTITY_NODE)
        {
            ((ParentNode) parent).setChildNodes(children);
        }
        return parent;
    }

    public static void dump(DocumentFragmentNode fragment,
            PrintStream out)
    {
        // A fragment's node value is null, so the first printed line reads "null"; top-level nodes
        // follow with one space of indent.
        out.println(fragment.getNodeValue());
        NodeList children = fragment.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);
            dumpNode(node, 1, out);
        }
    }

    protected static void dumpNode(Node node,
                                   int level,
                                   PrintStream out)
    {
        // Indent is one space per level, so a child of a top-level node prints with two spaces
        // before its value.
        for (int i = 0; i < level; i++) out.print(" ");
        out.println(node.getNodeValue());
        if (node.hasChildNodes())
        {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = (Node) children.item(i);
                dumpNode(child, level + 1, out);
            }
        }
    }
}
