package com.zalbenix.text;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.css.CssStyleResolver;

import java.util.Vector;

/**
 * The decisions of editing: which element to insert, which items to take,
 * what to do with text typed where no text is allowed.
 */
public abstract class EditHandler extends EditorSupport
{
  protected EditHandler(XmlDocument document)
  {
    super(document);
  }

  /**
   * Inserts an element chosen for the text at the offset of the parent.
   *
   * @param validatePolicy one of the ElementGrammar VALIDATE_ policies
   */
  public abstract void insertElement(Element2 parentElement, int offset, String selectedText, int validatePolicy);

  /**
   * The items chosen among the given ones for the element.
   *
   * @throws CancelException when no choice was made
   */
  public abstract Vector chooseItems(Vector items, String elementName, CssStyleResolver styleResolver) throws CancelException;

  /**
   * What to do with text where the parent takes none: "ignore", "as.text"
   * or "as.comment".
   */
  public abstract String askUnexpectedTextAction(Element2 parent, String text);

  /**
   * Asks for a comment and inserts it: into the element at the child index,
   * or into the text node at the document offset.
   */
  public abstract void insertComment(Element2 target, int index, int offset);
}
