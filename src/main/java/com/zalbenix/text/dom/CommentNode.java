/*
 * A comment node of the DOM view. Its text handling comes from the character-data base, and when a
 * linked container takes it, it builds a model comment from its current data to link to.
 */
package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;

/**
 * A DOM comment, unlinked or linked to a comment of the model.
 */
public class CommentNode extends CharacterDataNode implements Comment
{
  protected CommentNode(XmlDocument document, String data)
  {
    super(document, data);
  }

  protected CommentNode(XmlDocument document, Comment comment)
  {
    super(document, comment.getData());
  }

  protected CommentNode(XmlDocument document, Element2 source)
  {
    super(document, source);
  }

  public short getNodeType()
  {
    checkValid();
    return COMMENT_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return "#comment";
  }

  /**
   * The clone is unlinked and gets a copy of the text, whether or not the original is linked.
   */
  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new CommentNode(ownerDoc, getData());
  }

  protected Element2 createSource()
  {
    return new com.zalbenix.text.CommentNode(ownerDoc.getEngine(), getData());
  }
}
