/*
 * Supplies the shared editing logic for character-data nodes, each of which is either linked to a
 * model element or holds its text in the data field. When linked, every edit becomes a replace
 * call on the element's XmlDocument at an offset computed from the element's start offset. Model
 * exceptions come back as INDEX_SIZE_ERR DOMExceptions. When unlinked, the same edit is applied to
 * the local string. tmpToMorph switches a node to the linked form and clears the local text, and
 * subclasses supply getData.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** This class represent the text parts of a xml document. This class implement all commons features of MText and MCDATASection
* Depending on the kind section (text or cdata) MText or MCDATASection will extends this class
*/

public abstract class MCharData
     extends MChild implements Node, CharacterData
{

    //
    // Data
    //

    protected String data;

    //
    // Constructors
    //

    protected MCharData(MDocument creator,String data) {
        super(creator);
        this.data=data;

    }


    protected   MCharData( MDocument owner,   XmlModel.ModelElement el) {
        super(owner,el);

    }


    //
    // Methods
    //


    public void appendData(String str) throws DOMException {
        // Appending to an unlinked node changes the local data.
        checkState();
        if(str == null) throw new DOMException(DOMException.INDEX_SIZE_ERR,"Cannot append null String");
        if (element != null) {
            XmlDocument doc=(XmlDocument)element.getDocument();
            // The text goes just before the element's last position, the same position getLength
            // leaves out; with a span of 10 to 15 it is inserted at offset 14.
            int off=element.getEndOffset()-1;
            try {
                doc.replace(off,0,str,element.getAttributes());
            }
            catch(Exception e)
            {
                 throw new DOMException(DOMException.INDEX_SIZE_ERR,e.getMessage());
            }

        } else data = data + str;
    }

    public abstract String  getData()   throws DOMException ;
    protected   MChild[]    getInsertableNodes() {
       return new MChild[]{this};
    }

    public int getLength()    { 
        if (element != null)  {
            int start=element.getStartOffset();
            int end=element.getEndOffset();
            // For a linked node the length is the model span minus the element's
            // closing position.
            return end-start-1;
        } else {
            return data.length();
        }
    }

    public String getNodeValue() throws DOMException { return getData();    }

    public void insertData(int offset, String str)
         throws DOMException
    {
        checkState();
        // A null string is ignored here, whereas appendData throws for it.
        if(str == null) return;
        int len=getLength();
        // offset may equal the length, which appends; for local data abc and offset 3 the result
        // is abc followed by str.
        if(offset<0 ||offset>len) throw new DOMException(DOMException.INDEX_SIZE_ERR,"Offset out of range");
        // The offset is checked before element is used; an unlinked node edits its local
        // data instead.
        if (element == null) {
            data=data.substring(0,offset)+str+data.substring(offset);
            return;
        }
        XmlDocument doc=(XmlDocument)element.getDocument();
        // The offset inside the node is shifted by the element's start offset into a document
        // position, and a length of 0 is passed so nothing is removed.
        int off=element.getStartOffset()+offset;
          try {
                doc.replace(off,0,str,element.getAttributes());
            }
            catch(Exception e)
            {
                 throw new DOMException(DOMException.INDEX_SIZE_ERR,e.getMessage());
            }
    }


    public void setData(String data) throws DOMException {
        checkState();
        if (data == null)  data ="";
        if (element != null) {
            XmlDocument doc=(XmlDocument)element.getDocument();
            int off=element.getStartOffset();
            int offend=element.getEndOffset();
            try {
                    // The whole span except the element's last position is replaced, matching what
                    // getLength counts.
                    doc.replace(off,offend-off-1,data,element.getAttributes());
            }
            catch(Exception e)
            {
                 throw new DOMException(DOMException.INDEX_SIZE_ERR,e.getMessage());
            }
        } else this.data = data;
    }

    public String substringData(int offset, int count) throws DOMException {
        checkState();
        int len=getLength();

        if(offset<0 || offset>len || count<0) throw new DOMException(DOMException.INDEX_SIZE_ERR,"Offset out of range");
        String data=getData();
        if(data==null) return null;
        // count may run past the end: for hello, offset 3 and count 10, the end is clamped to 5
        // and lo is returned; an offset equal to the length gives an empty string.
        return data.substring(offset,Math.min(offset+count,data.length()));
    }



    public void deleteData(int offset, int count) throws DOMException {
        checkState();
        int len=getLength();
        if(offset<0 || offset>len || count<0)
          throw new DOMException(DOMException.INDEX_SIZE_ERR,"Offset out of range");
        if((offset+count)>len)
          count=len-offset;
        if (element == null) {
            data=data.substring(0,offset)+data.substring(offset+count);
            return;
        }
        XmlDocument doc=(XmlDocument)element.getDocument();
        int off=element.getStartOffset()+offset;
        try {
                // No text is passed, only the removal length count at the shifted offset.
                doc.replace(off,count,null,element.getAttributes());
        }
        catch(Exception e)
        {
             throw new DOMException(DOMException.INDEX_SIZE_ERR,e.getMessage());
        }
    }

    public void replaceData(int offset, int count, String str) throws DOMException {
        checkState();
        int len=getLength();
        if(offset<0 || offset>len || count<0)
          throw new DOMException(DOMException.INDEX_SIZE_ERR,"Offset out of range");
        // Clamped the same way as in deleteData, so the replaced range covers at most the rest of
        // the text.
        if((count+offset)>len) count=len-offset;
        if (element == null) {
            data=data.substring(0,offset)+str+data.substring(offset+count);
            return;
        }
        XmlDocument doc=(XmlDocument)element.getDocument();
        int off=element.getStartOffset()+offset;
        try {
             doc.replace(off,count,str,element.getAttributes());
        }
        catch(Exception e)
        {
             throw new DOMException(DOMException.INDEX_SIZE_ERR,e.getMessage());
        }
    }


    /** This method allows to transform an unlinked text (dom) into a linked
      * text (morphon)
      */
    protected void tmpToMorph(XmlModel.ModelElement el) throws DOMException {
        element=el;
        this.inDocument=true;
        // The local copy is dropped, so later reads and edits can only come from the model
        // element.
        data=null;
     }
}
