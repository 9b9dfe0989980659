package com.zalbenix.xml;

import java.util.Vector;

/**
 * A grammar's analysis of an invalid element's content, for the fix wizard: the content as it
 * should be (items, GrammarElementInfos), which items are wrong, where missing elements go and
 * the alternatives the content model offers.
 */
public interface ValidationInfo {
  /**
   * The content items, in order; row i is child i of the element up to the insert point.
   */
  public Vector getItems();

  /**
   * How many alternative contents the content model offers.
   */
  public int getChoiceCount();

  /**
   * The alternative contents, each a GrammarElementInfo[].
   */
  public Vector getChoiceLists();

  /**
   * Makes alternative <code>index</code> the content that getItems returns.
   */
  public void selectChoice(int index);

  /**
   * The alternatives for the item at <code>index</code>.
   */
  public GrammarElementInfo[] getChoicesAt(int index);

  /**
   * Puts alternative <code>choice</code> of item <code>index</code> in its place.
   */
  public void replaceChoice(int index, int choice);

  public boolean hasChoices(int index);

  public boolean isErrorAt(int index);

  public boolean isNoteAt(int index);

  public boolean isHintAt(int index);

  /**
   * True when removing the wrong items and inserting the missing ones makes the content valid.
   */
  public boolean isProceedAllowed();

  public boolean canInsert();

  public boolean canRemove();

  /**
   * Where the missing items start among the items.
   */
  public int getInsertIndex();

  public int getInsertCount();
}
