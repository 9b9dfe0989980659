package com.zalbenix.text.event;

import java.util.EventObject;

import javax.swing.text.Element;

/**
 * A folding request for the editing view: fold, unfold or toggle one
 * element, or fold or unfold all elements.
 */
public class TextEvent extends EventObject
{
  /** The element to fold or unfold, or null for the whole document. */
  protected Element element;

  /** What to do. */
  protected FoldingOption option;

  /**
   * An event for one element.
   */
  public TextEvent(Element element, FoldingOption option)
  {
    super(element == null ? (Object)option : element);
    this.element = element;
    this.option = option;
  }

  /**
   * An event for the whole document (EXPAND_ALL, COLLAPSE_ALL).
   */
  public TextEvent(FoldingOption option)
  {
    this(null, option);
  }

  public Element getElement()
  {
    return element;
  }

  public FoldingOption getOption()
  {
    return option;
  }

  /**
   * What a folding event does. There are only the constants below,
   * compared with ==.
   */
  public static final class FoldingOption
  {
    private final String name;

    private FoldingOption(String name)
    {
      this.name = name;
    }

    public String toString()
    {
      return name;
    }

    /** Folds the element. */
    public static final FoldingOption COLLAPSE = new FoldingOption("collapse");
    /** Unfolds the element. */
    public static final FoldingOption EXPAND = new FoldingOption("expand");
    /** Folds a unfolded element, unfolds a folded one. */
    public static final FoldingOption TOGGLE = new FoldingOption("toggle");
    /** Folds every element. */
    public static final FoldingOption COLLAPSE_ALL = new FoldingOption("collapse all");
    /** Unfolds every element. */
    public static final FoldingOption EXPAND_ALL = new FoldingOption("expand all");
  }
}
