/*
 * Stores an element's attributes in a lazily created Hashtable. The plain methods key entries by
 * node name, while the NS methods key them by namespace URI, a newline, then local name, so one
 * attribute set through both ends up under two keys. Every read and write first calls createLazy,
 * so the table is only built when first used. Writes are refused while readOnly is set, and both
 * set methods check the document and the attribute's owner before storing it.
 */
package com.zalbenix.xmleditor.xml.dom;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** MAttrMap represents a collection of attribute Dom object (MAttr)
**/

public class MAttrMap {

    //
    // Data
    //

    protected MElement ownerElem;
    protected MDocument ownerDoc;
    protected Hashtable hash;
    protected boolean readOnly=false;



    //
    // Constructors
    //
    // TODO to verify if ownerElement can be a MDocument too.
    protected MAttrMap(MElement owner) {
         ownerElem = owner;
         ownerDoc  = (MDocument)owner.getOwnerDocument();


    }

    //
    // Internal methods
    //

    /* Creates the hashtable lazily */
    protected void createLazy() {
        if(hash==null)
           hash=new Hashtable();

    }

    //
    // NamedNodeMap-like methods
    //

    public int getLength() {
      createLazy();
      return hash.size();

    }

    public Node getNamedItem(String name) {
      if(name==null || "".equals(name)) return null;
      createLazy();
      return (Node)hash.get(name);

    }

    public Node getNamedItemNS(String namespaceURI, String name) {
      if(namespaceURI==null || name==null || "".equals(name) || "".equals(namespaceURI)) return null;
      createLazy();
      // Example: URI u and name id look up the key made of u, a newline, then id.
      return (Node)hash.get(namespaceURI + "\n" + name);

    }

    protected boolean isReadOnly() {
      return this.readOnly;

    }

    public Node item(int i) {
      createLazy();
      if(i<0 || i>=hash.size()) return null;
      MAttr att=null;
      // The enumeration is advanced i+1 times, so item(0) returns the first element. Hashtable
      // enumeration order is not insertion order, so indexes can shift after any put or remove.
      for(Enumeration e=hash.elements();i>=0;i--)
        att=(MAttr)e.nextElement();
      return att;
    }


    public Node removeNamedItem(String name)
         throws DOMException

      {
      if(name==null) return null;
      if(readOnly)
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"Read only map");
      createLazy();
      MAttr att=(MAttr)hash.remove(name);
      // The attribute is taken out of the table and returned.
      if(att!=null) return att;
      // A name that is not in the map is an error, while a null name just returns null.
      throw new DOMException(DOMException.NOT_FOUND_ERR,"Attribute not found");

      }

    public Node removeNamedItemNS(String namespaceURI, String name)
         throws DOMException

      {
      if(namespaceURI==null || name==null) return null;
      if(readOnly)
          throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"Read only map");
      createLazy();
      MAttr att=(MAttr)hash.remove(namespaceURI + "\n" + name);
      if(att!=null) return att;
      throw new DOMException(DOMException.NOT_FOUND_ERR,"Attribute not found");

      }

    public Node setNamedItem(Node arg)
         throws DOMException
      {
        if(arg==null) return null;
        if(arg.getOwnerDocument()!=ownerDoc)
           throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,"ERROR: Documents don't match");
         if(readOnly)
           throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"ERROR: Map is read only");
         // An attribute already owned by this same element may be stored again, but one owned by
         // another element is refused. arg must be an MAttr, or the cast throws
         // ClassCastException.
         if(((MAttr)arg).inUse() && ((MAttr)arg).getOwnerElement()!=ownerElem)
           throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR,"ERROR: attribute is already used");
         createLazy();
         // A previous entry with the same name is replaced, and arg is returned rather than the
         // node it replaced; the attribute's owner element is not changed here.
         hash.put(arg.getNodeName(), arg);
         return arg;
      }

    public Node setNamedItemNS(Node arg)
         throws DOMException

      {
        if(arg==null) return null;
        if(arg.getOwnerDocument()!=ownerDoc)
          throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,"Wrong document");
        if(readOnly)
            throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"Map is read only");
         // Unlike setNamedItem, any owned attribute is refused here, even one owned by this
         // element.
         if(((MAttr)arg).inUse())
           throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR,"Attribute already used");
        createLazy();
        hash.put(arg.getNamespaceURI() + "\n" + arg.getLocalName(), arg);
        return arg;
      }

    protected void setReadOnly(boolean RO) {
      this.readOnly=RO;

    }
}
