/*
 * Adapts the editor's document model to Jaxen's Navigator so XPath expressions can run on it.
 * Element2 objects stand for element, text, comment and processing-instruction nodes, and
 * XmlDocument for the document node. AttributeNode and NamespaceNode wrap attributes and namespace
 * bindings and are created on demand. Most axes are anonymous AxisIterator subclasses that give a
 * start node and a step. The self, descendant-or-self and ancestor-or-self axes use Jaxen's
 * generic iterators, which walk the tree through this navigator. One shared instance comes from
 * getInstance and is used by every JaxenXPath.
 */
package com.zalbenix.xmleditor.xml.xpath;

import com.zalbenix.text.CommentElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.TextNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.jaxen.FunctionCallException;
import org.jaxen.Navigator;
import org.jaxen.UnsupportedAxisException;
import org.jaxen.XPath;
import org.jaxen.pattern.Pattern;
import org.jaxen.util.AncestorOrSelfAxisIterator;
import org.jaxen.util.DescendantOrSelfAxisIterator;
import org.jaxen.util.SelfAxisIterator;
import org.saxpath.SAXPathException;

/**
 * Jaxen navigator over the editor's element tree.
 * Element types: 1 element, 2 text, 3 root element, 5 processing instruction, 7 comment.
 */
public class NodeNavigator implements Navigator {

    /**
     * An iterator over an empty map never yields anything, so this one instance is returned for
     * every axis that has no nodes.
     */
    private static final Iterator emptyIterator = (new HashMap()).values().iterator();

    /**
     * The navigator holds no instance fields, so all callers share this instance.
     */
    private static final NodeNavigator INSTANCE = new NodeNavigator();
    public static NodeNavigator getInstance() {
        return INSTANCE;
    }


    /**
     * Children are read as first child, then next sibling until null. The document's only child is
     * its root element, so its child axis is that element alone; attributes and namespace nodes
     * have no children.
     */
    public Iterator getChildAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getChildAxisIterator on "+contextNode);
        if( contextNode instanceof Element2 ) {
            return new AxisIterator((Element2)contextNode) {
                protected Element2 start(Element2 contextNode) {
                    return contextNode.getFirstChild();
                }
                protected Element2 step(Element2 currentNode) {
                    return currentNode.getNextSibling();
                }
            };
        } else if(contextNode instanceof XmlDocument) {
            return getSelfAxisIterator(((XmlDocument)contextNode).getDefaultRootElement());
        } else {
            return emptyIterator;
        }
    }

    /**
     * Walks an element's subtree in document order with getNext, from its first child, and stops
     * on reaching getSubtreeEnd, which is never itself returned. For example, if a holds b, b
     * holds c, and getSubtreeEnd of a is d, the walk yields b and c. If the bound is null, the
     * walk ends when getNext returns null.
     */
    public Iterator getDescendantAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getDescendantAxisIterator on "+contextNode);
        if(contextNode instanceof XmlDocument) {
            // A document's descendants are its root element and the root's descendants.
            return getDescendantOrSelfAxisIterator(((XmlDocument)contextNode).getDefaultRootElement());
        }
        final Element2 last = ((Element2)contextNode).getSubtreeEnd();
        return new AxisIterator((Element2)contextNode) {
            private final Element2 end = last;
            protected Element2 start(Element2 contextNode) {
                return contextNode.getFirstChild();
            }
            protected Element2 step(Element2 currentNode) {
                return currentNode.getNext();
            }
            public boolean hasNext() {
                return getCurrent() != end;
            }
        };
    }

    public Iterator getParentAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getParentAxisIterator on "+contextNode);
        // getParentNode gives the document for the root element, the element for an attribute and
        // null for the document, which has no parent.
        Object parent = getParentNode(contextNode);
        return parent == null ? emptyIterator : getSelfAxisIterator(parent);
    }

    /**
     * Climbs with getParentElement until it returns null; start delegates to step so the context
     * node itself is left out.
     */
    public Iterator getAncestorAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getAncestorAxisIterator on "+contextNode);
        return new AxisIterator((Element2)contextNode) {
            protected Element2 start(Element2 contextNode) {
                return step(contextNode);
            }
            protected Element2 step(Element2 currentNode) {
                return currentNode.getParentElement();
            }
        };
    }

    /**
     * Nearest sibling first, in document order; start delegates to step so the context itself is
     * excluded.
     */
    public Iterator getFollowingSiblingAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getFollowingSiblingAxisIterator on "+contextNode);
        return new AxisIterator((Element2)contextNode) {
            protected Element2 start(Element2 contextNode) {
                return step(contextNode);
            }
            protected Element2 step(Element2 currentNode) {
                return currentNode.getNextSibling();
            }
        };
    }

    /**
     * Nearest sibling first, so the results come in reverse document order.
     */
    public Iterator getPrecedingSiblingAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getPrecedingSiblingAxisIterator on "+contextNode);
        return new AxisIterator((Element2)contextNode) {
            protected Element2 start(Element2 contextNode) {
                return step(contextNode);
            }
            protected Element2 step(Element2 currentNode) {
                return currentNode.getPreviousSibling();
            }
        };
    }

    /**
     * Starts at getSubtreeEnd, the same bound the descendant axis stops at, so the context and its
     * descendants are skipped.
     */
    public Iterator getFollowingAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getFollowingAxisIterator on "+contextNode);
        return new AxisIterator((Element2)contextNode) {
            protected Element2 start(Element2 contextNode) {
                return contextNode.getSubtreeEnd();
            }
            protected Element2 step(Element2 currentNode) {
                // Walks everything after the context's subtree in document order with getNext, until it
                // returns null.
                return currentNode.getNext();
            }
        };
    }

    /**
     * Walks backwards with getPrevious, nearest first, and skips each node p for which
     * context.isInside(p) is true.
     */
    public Iterator getPrecedingAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getPrecedingAxisIterator on "+contextNode);
        return new AxisIterator((Element2)contextNode) {
            // Assigned in start(); it has no initializer, so the value set there is kept.
            private Element2 context;
            protected Element2 start(Element2 contextNode) {
                context = contextNode;
                return step(contextNode);
            }
            protected Element2 step(Element2 currentNode) {
                Element2 prev = currentNode.getPrevious();
                while(prev != null && context.isInside(prev)) {
                    prev = prev.getPrevious();
                }
                return prev;
            }
        };
    }


    /**
     * Only nodes that isElement accepts, ordinary and root elements, have attributes; every other
     * node, the document included, gets the empty iterator.
     */
    public Iterator getAttributeAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getAttributeAxisIterator on "+contextNode);
        if(isElement(contextNode)) {
            return new AttributeIterator((TextElement)contextNode);
        } else {
            return emptyIterator;
        }
    }


    /**
     * The document node reports the namespaces in scope on its root element; text, comments,
     * attributes and namespace nodes get none.
     */
    public Iterator getNamespaceAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getNamespaceAxisIterator on "+contextNode);
        if(isElement(contextNode)) {
            return new NamespaceIterator((Element2)contextNode);
        } else if(isDocument(contextNode)) {
            return new NamespaceIterator((Element2)((XmlDocument)contextNode).getDefaultRootElement());
        } else {
            return emptyIterator;
        }
    }

    public Iterator getSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getSelfAxisIterator on "+contextNode);
        return new SelfAxisIterator(contextNode);
    }

    /**
     * Jaxen's iterator gets this navigator, so the descendants it returns come from this class's
     * own axes.
     */
    public Iterator getDescendantOrSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getDescendantOrSelfAxisIterator on "+contextNode);
        return new DescendantOrSelfAxisIterator(contextNode, this);
    }

    /**
     * Jaxen's iterator climbs through this navigator, so the root element's parent, the document,
     * is reached as well.
     */
    public Iterator getAncestorOrSelfAxisIterator(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getAncestorOrSelfAxisIterator on "+contextNode);
        return new AncestorOrSelfAxisIterator(contextNode, this);
    }

    /**
     * The root element's parent is its document, not another element; an attribute's parent is the
     * element that owns it. Documents, namespace nodes and anything else get null, which ends the
     * parent and ancestor-or-self axes.
     */
    public Object getParentNode(Object contextNode) throws UnsupportedAxisException {
        System.err.println("getParentNode on "+contextNode);
        if( contextNode instanceof Element2 ) {
            Element2 e=(Element2)contextNode;
            if(e.getType()==Element2.ROOT) {
                return e.getDocument();
            } else {
                return e.getParentElement();
            }
        } else if(contextNode instanceof AttributeNode) {
            return ((AttributeNode)contextNode).getElement();
        } else {
            return null;
        }
    }

    /**
     * Returns JaxenXPath so that expressions parsed here also evaluate with this navigator.
     */
    public XPath parseXPath(String xpath) throws SAXPathException {
        return new JaxenXPath(xpath);
    }

    public Object getDocumentNode(Object contextNode) {
        System.err.println("getDocumentNode on "+contextNode);
        if(isDocument(contextNode)) {
            return contextNode;
        } else {
            return ((Element2)contextNode).getDocument();
        }
    }

    /**
     * Jaxen's three element-name queries map to the element's namespace URI, local name and full
     * name.
     */
    public String getElementNamespaceUri(Object ele) {
        System.err.println("getElementNamespaceUri on "+ele);
        String ret = ((Element2)ele).getNamespaceURI();
        System.err.println("  returning "+ret);
        return ret;
    }

    public String getElementName(Object ele) {
        System.err.println("getElementName on "+ele);
        String ret = ((Element2)ele).getLocalName();
        System.err.println("  returning "+ret);
        return ret;
    }

    public String getElementQName(Object ele) {
        System.err.println("getElementQName on "+ele);
        String ret = ((Element2)ele).getName();
        System.err.println("  returning "+ret);
        return ret;
    }

    /**
     * The attribute name queries read the wrapped Attribute, not the owning element.
     */
    public String getAttributeNamespaceUri(Object att) {
        System.err.println("getAttributeNamespaceUri on "+att);
        return ((AttributeNode)att).getAttribute().getNamespace();
    }

    public String getAttributeName(Object att) {
        System.err.println("getAttributeName on "+att);
        return ((AttributeNode)att).getAttribute().getLocalName();
    }

    public String getAttributeQName(Object att) {
        System.err.println("getAttributeQName on "+att);
        return ((AttributeNode)att).getAttribute().getName();
    }

    public boolean isDocument(Object contextNode) {
        System.err.println("isDocument on "+contextNode);
        return contextNode instanceof XmlDocument;
    }

    public boolean isNamespace(Object contextNode) {
        System.err.println("isNamespace on "+contextNode);
        return contextNode instanceof NamespaceNode;
    }

    /**
     * The root element counts as an element, so name tests and the attribute and namespace axes
     * treat it like any other element.
     */
    public boolean isElement(Object contextNode) {
        System.err.println("isElement on "+contextNode);
        if( contextNode instanceof Element2 ) {
            switch(((Element2)contextNode).getType()) {
                case Element2.ELEMENT:
                case Element2.ROOT: return true;
            }
        }
        return false;
    }

    public boolean isAttribute(Object contextNode) {
        System.err.println("isAttribute on "+contextNode);
        return contextNode instanceof AttributeNode;
    }

    public boolean isComment(Object contextNode) {
        System.err.println("isComment on "+contextNode);
        return contextNode instanceof Element2 &&
            ((Element2)contextNode).getType()==Element2.COMMENT;
    }


    public boolean isText(Object contextNode) {
        System.err.println("isText on "+contextNode);
        return contextNode instanceof Element2 &&
            ((Element2)contextNode).getType()==Element2.TEXT;
    }


    public boolean isProcessingInstruction(Object contextNode) {
        System.err.println("isProcessingInstruction on "+contextNode);
        return contextNode instanceof Element2 &&
            ((Element2)contextNode).getType()==Element2.PROCESSING_INSTRUCTION;
    }

    // Returns DOM node type codes.
    public short getNodeType(Object contextNode) {
        System.err.println("getNodeType on "+contextNode);
        if( contextNode instanceof Element2 ) {
            // The root element type and ordinary elements both report ELEMENT_NODE; any other
            // Element2 type is UNKNOWN_NODE.
            switch(((Element2)contextNode).getType()) {
                case Element2.ROOT      : return Pattern.ELEMENT_NODE;
                case Element2.ELEMENT   : return Pattern.ELEMENT_NODE;
                case Element2.TEXT      : return Pattern.TEXT_NODE;
                case Element2.COMMENT   : return Pattern.COMMENT_NODE;
                case Element2.PROCESSING_INSTRUCTION : return Pattern.PROCESSING_INSTRUCTION_NODE;
                default     : return Pattern.UNKNOWN_NODE;
            }
        } else if( contextNode instanceof XmlDocument) {
            return Pattern.DOCUMENT_NODE;
        } else if( contextNode instanceof AttributeNode) {
            return Pattern.ATTRIBUTE_NODE;
        } else if( contextNode instanceof NamespaceNode) {
            return Pattern.NAMESPACE_NODE;
        } else {
            return Pattern.UNKNOWN_NODE;
        }
    }


    /**
     * The value is the text of all text descendants in document order: for a holding "x", then b
     * with "y", then "z", the result is "xyz". Non-elements get null.
     */
    public String getElementStringValue(Object contextNode) {
        System.err.println("getElementStringValue on "+contextNode);
        if(isElement(contextNode)) {
            return appendStringValue(((Element2)contextNode), new StringBuffer()).toString();
        } else {
            return null;
        }
    }

    /**
     * Appends a text node's text, or recurses into the children of any other node depth-first in
     * child order, all into one shared buffer.
     */
    private StringBuffer appendStringValue(Element2 ele, StringBuffer buf) {
        System.err.println("getStringValue on "+ele);
        if(!isText(ele)) {
            for(Enumeration e=ele.children(); e.hasMoreElements();) {
                appendStringValue((Element2)e.nextElement(), buf);
            }
            return buf;
        } else {
            buf.append(((TextNode)ele).getText());
            return buf;
        }
    }

    /**
     * Each string-value getter checks the node kind first and returns null on a mismatch.
     */
    public String getAttributeStringValue(Object att) {
        System.err.println("getAttributeStringValue on "+att);

        if(isAttribute(att)) {
            return ((AttributeNode)att).getAttribute().getValue();
        } else {
            return null;
        }
    }

    public String getTextStringValue(Object text) {
        System.err.println("getTextStringValue on "+text);
        if(isText(text)) {
            return ((TextNode)text).getText();
        } else {
            return null;
        }
    }


    public String getCommentStringValue(Object com) {
        System.err.println("getCommentStringValue on "+com);
        if(isComment(com)) {
            return ((CommentElement)com).getText();
        } else {
            return null;
        }
    }

    /**
     * A namespace node's string value is its URI.
     */
    public String getNamespaceStringValue(Object contextNode) {
        System.err.println("getNamespaceStringValue on "+contextNode);
        if(isNamespace(contextNode)) {
            return ((NamespaceNode)contextNode).getUri();
        } else {
            return null;
        }

    }

    public String getNamespacePrefix(Object contextNode) {
        System.err.println("getNamespacePrefix on "+contextNode);
        if(isNamespace(contextNode)) {
            return ((NamespaceNode)contextNode).getPrefix();
        } else {
            return null;
        }
    }


    /**
     * Finds the element whose scope applies: the root element for a document, the element itself,
     * or the owning element of an attribute or namespace node. The prefix is then looked up there
     * with ElementTags.
     */
    public String translateNamespacePrefixToUri(String prefix, Object element) {
        System.err.println("translateNamespacePrefixToUri "+prefix+" on "+element);

        Element2 e=null;

        if(element instanceof XmlDocument){
            e=(Element2)((XmlDocument)element).getDefaultRootElement();
        }else if(element instanceof Element2){
            e=(Element2)element;
        }else if(element instanceof AttributeNode){
            e=((AttributeNode)element).getElement();
        }else if(element instanceof NamespaceNode){
            e=((NamespaceNode)element).getElement();
        }
        String result=ElementTags.lookupNamespaceURI(e,prefix);
        // Fallback for attributes only: when the element scope gives no URI but the attribute
        // itself uses this prefix, the URI comes from the attribute's declaration.
        if(result==null && element instanceof AttributeNode){
            com.zalbenix.xml.Attribute a=((AttributeNode)element).getAttribute();
            if(prefix.equals(a.getPrefix())){
                return a.getDeclaration().getNamespaceURI();
            }
        }
        return result;
    }


    /**
     * No external documents are loaded: every baseURI gives null.
     */
    public Object getDocument(String baseURI) throws FunctionCallException {
        System.err.println("getDocument on "+baseURI);
        return null;
    }

    /**
     * Once isProcessingInstruction confirms the type, the target and data are read from the node
     * as an XmlElement.
     */
    public String getProcessingInstructionTarget(Object contextNode) {
        System.err.println("getProcessingInstructionTarget on "+contextNode);
        if(isProcessingInstruction(contextNode)) {
            return ((XmlElement)contextNode).getTarget();
        } else {
            return null;
        }
    }

    public String getProcessingInstructionData(Object contextNode) {
        System.err.println("getProcessingInstructionData on "+contextNode);
        if(isProcessingInstruction(contextNode)) {
            return ((XmlElement)contextNode).getData();
        } else {
            return null;
        }
    }


    /**
     * Any kind of node leads to its XmlDocument, whose id index maps the id to an element; the
     * lookup result is returned as it is.
     */
    public Object getElementById(Object contextNode, String elementId) {
        System.err.println("getElementById "+elementId+" on "+contextNode);
        XmlDocument doc=null;
        if(contextNode instanceof XmlDocument) {
            doc=(XmlDocument)contextNode;
        } else if(contextNode instanceof Element2) {
            doc=(XmlDocument)((Element2)contextNode).getDocument();
        } else if(contextNode instanceof AttributeNode) {
            doc=(XmlDocument)((AttributeNode)contextNode).getElement().getDocument();
        } else if(contextNode instanceof NamespaceNode) {
            doc=(XmlDocument)((NamespaceNode)contextNode).getElement().getDocument();
        }
        return doc.getIdIndex().lookup(elementId);
    }

}
