/*
 * Answers every grammar query with a shared empty enumeration or a fixed default. The only state
 * this grammar stores is the name and the two identifiers given to its setters. Two inner classes
 * supply the declaration objects callers may ask for. EntityDeclImpl is a plain holder that
 * getXMLEntityDecl creates fresh on each call. AttributeDeclAdapter presents an existing attribute
 * as an implied CDATA declaration.
 */
package com.zalbenix.xml;

import com.zalbenix.utils.EmptyEnumeration;
import com.zalbenix.utils.UniqueStamp;

import java.util.Enumeration;

/**
 * This class implements an empty grammar, i.e. one that does not
 * hold any information. This object returns empty enumerations.
 */

public class NullXMLGrammar implements XMLGrammar {

  /**
   * Shared by every enumeration-returning method here and in AttributeDeclAdapter.
   */
  public static final EmptyEnumeration EMPTY = new EmptyEnumeration();

  protected String name;
  protected String systemId;
  protected String publicId;


  public Enumeration getAttributeNames(String elementName) {
    return EMPTY;
  }


  public int getElementContentSpecType(String elementName) {
    // NONE, the value 0 in XMLGrammar, is reported for every element name because no content spec
    // is known.
    return ELEMENTCONTENTSPECTYPE_NONE;
  }


  public Enumeration getElementInfos() {
    return EMPTY;
  }


  public Enumeration getElementNamesOcurringInMixedContent() {
    return EMPTY;
  }


  public String getName() {
    return name;
  }


  public Enumeration getNotations() {
    return EMPTY;
  }


  public String getPublicId() {
    return publicId;
  }


  public String getSystemId() {
    return systemId;
  }


  public Enumeration getXMLAttributeDeclarations(String elementName) {
    return EMPTY;
  }


  public XMLEntityDecl getXMLEntityDecl(String name) {
    // Never returns null: each call builds a new, unregistered declaration that carries only the
    // name. Two calls with the same name therefore give distinct objects, whose other fields start
    // null or false.
    return new EntityDeclImpl(name);
  }


  public Enumeration getXMLEntityDeclarations() {
    return EMPTY;
  }


  public boolean hasAttributes(String elementName) {
    // Returns true for any element name, while getAttributeNames and getXMLAttributeDeclarations
    // still return EMPTY.
    return true;
  }


  public boolean isExternalEntityDecl(XMLEntityDecl entityDecl) {
    return false;
  }


  public boolean isExternalNotation(XMLNotation xmlNotation) {
    return false;
  }


  public void setName(String name) {
    this.name = name;
  }


  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }


  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }


  public boolean shouldBeSerialized() {
    return false;
  }



  /**
   * Only the name comes from the wrapped attribute; the type is always CDATA, the default is
   * implied with an empty default value, and no enumeration values are listed.
   */
  public class AttributeDeclAdapter implements XMLAttributeDecl {

    XMLAttribute attribute;

    public AttributeDeclAdapter(XMLAttribute attribute) {
      this.attribute = attribute;
    }

    public int getAttributeType() {
      return DECLAREDTYPE_CDATA;
    }

    public String getDefaultValue() {
      return "";
    }

    public int getDefaultValueType() {
      return DEFAULTTYPE_IMPLIED;
    }

    public Enumeration getEnumeration() {
      return EMPTY;
    }

    public String getName() {
      return attribute.getName();
    }

    public String getTypeString(int type) {
      // Looks the code up in XMLAttributeDecl.names, so DECLAREDTYPE_CDATA (0) gives "CDATA" and
      // DEFAULTTYPE_IMPLIED (13) gives "IMPLIED"; valid codes run from 0 to 14.
      return names[type];
    }
  }



  /**
   * A mutable holder for one entity declaration. Besides the XMLEntityDecl fields, it keeps a
   * resolved flag and a cache stamp with their accessors.
   */
  public class EntityDeclImpl implements XMLEntityDecl {

    String value;
    String nodeName;
    String systemId = null;
    String publicId = null;
    String notationName;
    /**
     * Backs isResolved and setResolved, and starts false.
     */
    boolean declared;
    UniqueStamp source;
    String encoding;


    public EntityDeclImpl(String name) {
      nodeName = name;
    }


    public String getEncoding() {
      return encoding;
    }
  

    public String getNodeName() {
      return nodeName;
    }
  

    public String getNotationName() {
      return notationName;
    }
  

    public String getPublicId() {
      return publicId;
    }
  

    public UniqueStamp getCache() {
      return source;
    }
  

    public String getSystemId() {
      return systemId;
    }


    public String getValue() {
      return value;
    }
  

    /**
     * Returns true when either identifier is set, i.e. a fresh declaration from this class
     * counts as internal.
     */
    public boolean isExternal() {
      return (publicId != null || systemId != null);
    }

    /**
     * Both answers are fixed, whatever the identifiers hold: never an external declaration and
     * never a parameter entity. Only isExternal depends on state.
     */
    public boolean isExternalDecl() {
      return false;
    }

    public boolean isParameter() {
      return false;
    }

    /**
     * Returns the flag passed to setResolved.
     */
    public boolean isResolved() {
      return declared;
    }


    public void setEncoding(String encoding) {
      this.encoding = encoding;
    }
  

    public void setNotationName(String notationName) {
      this.notationName = notationName;
    }
  

    public void setPublicId(String publicId) {
      this.publicId = publicId;
    }


    public void setResolved(boolean declared) {
      this.declared = declared;
    }  

    
    public void setCache(UniqueStamp stamp) {
      this.source = stamp;
    }
  

    public void setSystemId(String systemId) {
      this.systemId = systemId;
    }


    public void setValue(String value) {
      this.value = value;
    }
  }
}
