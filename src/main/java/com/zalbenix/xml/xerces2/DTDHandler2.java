package com.zalbenix.xml.xerces2;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.XMLString;

/**
 * Receives the element and attribute declarations of a DTD as Xerces 2 reports them, and where
 * the document's internal subset starts and ends.
 */
public interface
  DTDHandler2
{
  public void
  startInternalSubset(
  );

  public void
  endInternalSubset(
  );

  public void
  elementDecl(
    String        name,
    String        contentModel,
    Augmentations augs
  );

  public void
  attributeDecl(
    String          elementName,
    String          attrName,
    String          attrType,
    String[]        enumValues,
    String          defaultType,
    XMLString       dv1,
    XMLString       dv2,
    Augmentations   augs
  );
}
