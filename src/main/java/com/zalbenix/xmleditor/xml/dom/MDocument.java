/*
 * Wraps an XmlDocument model as a DOM Document. The constructor asks MDomImpl.createWrapper for a
 * wrapper of the model's default root element and keeps it as the document element. getXMLDoc
 * hands the model to node classes such as MAttr so their edits reach it. Nodes made by the factory
 * methods belong to this document, and lookups by tag name are delegated to the root element.
 * changes counts tree versions and is bumped by change.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/** MDocument represent the DOM-wrapped object of a linked XmlDocument object
*/

public class MDocument
    extends MNode
    implements Document
{

    protected XmlDocument doc;
    protected DocumentType doctype;
    protected int changes;

    MElement root;


    protected MDocument(XmlDocument docmod)
    {
        super();
        doc =docmod;
        // The cast requires the root model element to be wrapped as an MElement; a null root model
        // gives a null root, and the tag-name lookups then return null.
        root=(MElement)MDomImpl.createWrapper(this,(XmlModel.ModelElement)docmod.getDefaultRootElement());
    }

    /**
     * Each call also prints the new version number to standard output.
     */
    protected void change() {changes++;System.out.println("tree version:"+changes);}

    public Attr createAttribute(String name) throws DOMException {
        // Null and empty names are both refused; the new attribute has no owner element and no
        // model link until it is attached.
        if(name==null || "".equals(name)) throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"null name");
        Attr newatt=new MAttr(this,name);
        return newatt;
    }
    public Attr createAttributeNS (String namespaceURI, String qualifiedName) throws DOMException
      {
        return null;

      }

    public CDATASection createCDATASection (String data) throws DOMException
      {
        return null;

      }

    public Comment createComment (String data)
      {
        return null;

      }

    public DocumentFragment createDocumentFragment()
      {
        return new MDocFrag(this);

      }

    public Element createElement (String tagName) throws DOMException
      {
         return new MElement(this,tagName);
      }

    public Element createElementNS (String namespaceURI, String qualifiedName) throws DOMException
      {
        return null;

      }

    public EntityReference createEntityReference (String name) throws DOMException
      {
        return null;

      }

    public ProcessingInstruction createProcessingInstruction (String target, String data) throws DOMException

      {
        return null;

      }
    public Text createTextNode (String data)
    {
        MText txt=new MText(this,data);
        return txt;
    }

    public DocumentType getDoctype()
      {
        return null;

      }

    public Element getDocumentElement()
      {
        return root;
      }

    public Element getElementById (String elementId)
      {
        return null;

      }

    public NodeList getElementsByTagName (String tagname)
      {
        if(root!=null) return root.getElementsByTagName(tagname);
        return null;
      }

    public NodeList getElementsByTagNameNS (String namespaceURI, String localName)
      {
        // The arguments are passed in the order namespace URI, then local name.
        if(root!=null) return root.getElementsByTagNameNS(namespaceURI,localName);
        return null;
      }

    public DOMImplementation getImplementation()
      {
        return null;

      }

    public short getNodeType()
      {
        return DOCUMENT_NODE;

      }

    protected XmlDocument getXMLDoc() { return doc;}

    public Node importNode (Node importedNode, boolean deep) throws DOMException
      {
          return null;
      }
    public String toString(){
          // The XML declaration is prepended to the root element's own string form, and a null
          // root prints as null.
          return "<?xml version=\"1.0\"?>\n"+root;
    }

}
