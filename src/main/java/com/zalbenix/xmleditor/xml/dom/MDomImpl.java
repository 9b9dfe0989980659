/*
 * Acts as the DOM implementation for model-backed documents. wrapDocument turns an XmlDocument
 * into an MDocument, and createWrapper picks the DOM class for a model element: MElement for
 * element nodes, and MCDATASection or MText for text nodes depending on isCData. A single instance
 * is created lazily by getInstance, and its constructor also fills the static feature table that
 * hasFeature reads. getTypeStr turns a DOM node type number into a display label.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/** This class represent a dom implementation wrapper over
* the model (XmlModel.ModelElement).
*/

public class MDomImpl implements DOMImplementation {
      private static MDomImpl me=null;
      /**
       * Keys are a lowercase feature name, the letter v and a version; the table stays null until
       * the first instance is built.
       */
      private static Hashtable features;
      /**
       * Indexed by DOM node type constant, so index 1 is ELEMENT and 12 is NOTATION; every label
       * after the second starts with a space.
       */
      private static final String[] typeStr={"unspecified","ELEMENT"," ATTRIBUTE"
          ," TEXT"," CDATA_SECTION"," ENTITY_REFERENCE"," ENTITY"
          ," PROCESSING_INSTRUCTION"," COMMENT"," DOCUMENT"
          ," DOCUMENT_TYPE"," DOCUMENT_FRAGMENT"," NOTATION"};

    protected MDomImpl() {
        features =new Hashtable();
        features.put("corev2.0",new Boolean(true));
        features.put("xmlv2.0",new Boolean(true));
    }


    public Document createDocument (String namespaceURI, String qualifiedName, DocumentType doctype)
         throws DOMException

      {
        return null;

      }

    public DocumentType createDocumentType (String qualifiedName, String publicId, String systemId)
         throws DOMException

      {
        return null;

      }

    // Placeholder: always returns null.
    protected MElement createDomFor(XmlModel.ElementNode m, MDocument doc) {
        return null;
    }

    /** Create the Dom wrapper for an existing/new model. The returned MNode needs to be appended as a child to its parent. */
    protected static MNode createWrapper(MDocument doc, XmlModel.ModelElement m) {
        // The result is null both for null input and for model classes that are neither element
        // nor text nodes, which are only logged.
        if(m==null) return null;
        Object node=null;
        System.err.println("Wrap for "+m.getClass().getName()+"-->"+m);
        if(m instanceof XmlModel.ElementNode)
        {
           System.err.println("Create MElement");
           node=(Object)new MElement(doc,(XmlModel.ElementNode)m);
           System.err.println("Created :"+node);
        }
       else if(m instanceof XmlModel.XmlTextNode)
       {
            if(((XmlModel.XmlTextNode)m).isCData())
            {
                 System.err.println("Create CData");
                 node=(Object)new MCDATASection(doc,m);
                 System.err.println("Created :"+node);
            }
            else
            {
                  System.err.println("Create MText");
                  node=(Object)new MText(doc,m);
                  System.err.println("Created :"+node);

            }
       }
       else
       {
           System.err.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
           System.err.println("Don't know what to do of this:"+m.getClass().getName());
           System.err.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
       }
        return (MNode)node;
    }


    public static MDomImpl getInstance() {
        if(me==null) me=new MDomImpl();
        return me;
    }


    public static String getTypeStr(short type) {
        // Example: type 3 gives the TEXT label with its leading space, and -1 or 13 gives INVALID
        // TYPE.
        if((type<0)||(type>=typeStr.length))
            return "INVALID TYPE";
        else return typeStr[type];
     }

    public boolean hasFeature (String feature, String version)
      {
        // The feature name is lowercased but the version is not, and a null version matches any supported version.
        if(feature==null)
          return false;
        // Example: Core with a null version builds corev and matches the key corev2.0; XML with
        // 2.0 looks up xmlv2.0 directly; core with 2 finds no key and returns false.
        String prefix=feature.toLowerCase()+"v";
        if(version==null) {
          for(Enumeration e=features.keys(); e.hasMoreElements();)
            if(((String)e.nextElement()).startsWith(prefix)) return true;
          return false;
        }
        return features.containsKey(prefix+version);
      }
      // Build a document for an XmlDocument
      public static Document wrapDocument(XmlDocument doc) {
          Document dom=new MDocument(doc);
          return dom;
      }
}
