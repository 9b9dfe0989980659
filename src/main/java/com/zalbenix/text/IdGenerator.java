package com.zalbenix.text;

/**
 * Makes IDs that no element of a document has yet: "id1", "id2", ...
 */
public class IdGenerator implements AttributeContext
{
  protected XmlDocument document;
  protected int count;

  public IdGenerator(XmlDocument document)
  {
    this.document = document;
  }

  public String nextId()
  {
    XmlDocument.IdIndex index = document.getIdIndex();
    String id;
    do {
      id = "id" + (++count);
    } while (index.lookup(id) != null);
    return id;
  }
}
