/*
 * Implements a DOM attribute that keeps its name, value and specified flag in its own fields until
 * it is linked to a model XMLAttribute. Once linked, reads and writes go through that object.
 * setParent attaches it to an owner element, and when that element already has a tag element,
 * turnIntoMorphon builds the XMLAttribute from the local fields and registers it with the owner
 * document's XmlDocument. turnIntoTmp copies the model values back into the fields and removes the
 * attribute from the model. MAttrMap relies on inUse to refuse attributes owned by another
 * element.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** MAttr is a wrapper around an XMLAttribute model object.
 * If the XMLAttribute object is null, then this dom object is an independent Attr
 * object with no relation to a model.
 * If no model object is available, it will only hold its name, ownerElement and other
 * arbitrary values.
 * If the model object (XMLAttribute) is not null, then it will only wrap the behaviour
 * of it.
 */

public class MAttr extends MNode implements Attr {

    //
    // Data
    //

    protected MElement ownerElem;
    protected String   name;
    protected String   value;
    protected boolean  specified = false;

    /**
     * When non-null, getName, getValue and getSpecified read from this object and ignore the local
     * fields.
     */
    XMLAttribute attribute = null;


    //
    // Constructors
    //


    protected MAttr(MDocument owner,String name)
    {
       super(owner);
       this.name=name;
       inDocument=false;
       specified=false;
    }

    private MAttr(MDocument creator,String aName, String aValue) {
         super(creator);
         ownerElem = null;
         name      = aName;
         value     = aValue;
         inDocument=false;
     }

    /**
     * Linked form: name and value stay null here, so every read goes through att, and inDocument
     * is true.
     */
    protected MAttr(MElement creator, XMLAttribute att, XmlModel.ModelElement el) {
        super ((MDocument) creator.getOwnerDocument());
        ownerElem = creator;
        attribute = att;
        element = el;
        inDocument =true;
    }

    protected MAttr(MElement owner,String name, String value)
    {
         super ((MDocument) owner.getOwnerDocument());
         this.ownerElem=owner;
         this.name=name;
         this.value=value;
         inDocument=false;
         if(value==null) specified=false;
    }

    public Node cloneNode(boolean deep) {
        // The copy is detached, with no owner element, no model link and specified left false;
        // deep has no effect.
        return new MAttr(owner, getName(), getValue());

   }




    //
    // Methods
    //


    public String getName() {
	if (attribute != null)
	    return attribute.getName();
	else
	    return name;
    }

    public String getNodeName() {
        return getName();
    }

    public short getNodeType() {
        return ATTRIBUTE_NODE;
    }

    public String getNodeValue() {
        return getValue();
    }

    public Element getOwnerElement() {
        return ownerElem;
    }

    public boolean getSpecified() {
	// A linked attribute with no owner element reports true; otherwise the flag comes from the
	// model, or from the local field when unlinked.
	if (attribute != null)
	    if (ownerElem == null)
	        return true;
	    else
		return attribute.getSpecified();
	else
            return specified;
    }

    public String getValue() {
       if (attribute != null)
            return attribute.getValue();
       else
            return value;
    }

    protected boolean inUse() {
        return ownerElem != null;
    }

    protected void isSpecified(boolean arg) {
        specified =arg;
    }

    /**
     * After this, getName and getValue fall back to the local fields, which a linked attribute
     * only holds if turnIntoTmp ran first.
     */
    protected void kill() {
        attribute = null;
        ownerElem = null;
    }

    protected void setParent(MElement im) throws DOMException {
	System.err.println("setParent:"+im);
         // Re-parenting an owned attribute throws INUSE_ATTRIBUTE_ERR, but passing null is allowed
         // and simply detaches it.
         if(this.ownerElem != null  && im!=null)
           throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR,"This attribute is already used");
         ownerElem = im;
         if (ownerElem == null)
             return;
	 // An unlinked attribute becomes linked only when the new owner already has a tag element in
	 // the model; otherwise it stays local.
	 if (attribute == null) {
	  if (ownerElem.getTagElement() != null) {
             turnIntoMorphon();
      	  }
	 }
	 else {
	    System.err.println("Adding the attribute");
	    owner.getXMLDoc().addAttribute(ownerElem.getTagElement(), attribute);
      	 }
    }

    public void setValue(String value)
         throws DOMException

      {
    	    if (attribute == null)
                this.value=value;
	    else {
	    		attribute.setValue(value);
	    		// addAttribute is called again with the same object after its value changed, so
	    		// the owner's tag element receives the new value.
	    		owner.getXMLDoc().addAttribute(ownerElem.getTagElement(), attribute);
            }
      }

    protected void turnIntoMorphon() {
	// The model attribute is built from the local fields, so name and value must be set before the
	// owner is attached.
	attribute = new XMLAttribute(value, name, specified);
        owner.getXMLDoc().addAttribute(ownerElem.getTagElement(), attribute);
    }

    protected void turnIntoTmp() {
	if (attribute != null) {
	        value = attribute.getValue();
		name = attribute.getName();
		specified = attribute.getSpecified();
	        // The name is copied from the model before removal, so the removal uses the model's
	        // name for the attribute.
	        owner.getXMLDoc().removeAttribute(ownerElem.getTagElement(), name);
        }
   }
}
