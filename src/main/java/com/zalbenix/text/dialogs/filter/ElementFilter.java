package com.zalbenix.text.dialogs.filter;

import java.awt.Color;
import java.util.Vector;

/**
 * A named set of rules chosen in the toolbar's filter combo box. Each rule
 * names an element ("*" for every element) and, optionally, the insertion
 * place it holds for, and either leaves the element out of the insert lists
 * or shows it in a color. The first rule that applies decides.
 */
public class ElementFilter
{
  protected String name;
  protected Vector rules = new Vector();

  public ElementFilter(String name)
  {
    this.name = name;
  }

  /** The name shown in the filter combo box. */
  public String getName()
  {
    return name;
  }

  /**
   * Adds a rule that leaves the element out.
   *
   * @param element the element name, or "*" for every element
   * @param position the place the rule holds for, or null for every place
   */
  public void addExclusion(String element, InsertPositioning.Position position)
  {
    rules.addElement(new Rule(element, position, FilterResult.EXCLUDED));
  }

  /**
   * Adds a rule that shows the element in a color.
   *
   * @param element the element name, or "*" for every element
   * @param position the place the rule holds for, or null for every place
   * @param color the color
   */
  public void addHighlight(String element, InsertPositioning.Position position, Color color)
  {
    rules.addElement(new Rule(element, position, new FilterResult(false, color)));
  }

  /**
   * The result of the first rule that applies to the element at the place,
   * or {@link FilterResult#UNCHANGED}.
   */
  public FilterResult evaluate(String element, InsertPositioning.Position position)
  {
    for (int i = 0; i < rules.size(); i++)
    {
      Rule rule = (Rule)rules.elementAt(i);
      if (rule.appliesTo(element, position))
        return rule.result;
    }
    return FilterResult.UNCHANGED;
  }

  public String toString()
  {
    return name;
  }

  /**
   * One rule of a filter.
   */
  static class Rule
  {
    String element;
    InsertPositioning.Position position;
    FilterResult result;

    Rule(String element, InsertPositioning.Position position, FilterResult result)
    {
      this.element = element;
      this.position = position;
      this.result = result;
    }

    boolean appliesTo(String element, InsertPositioning.Position position)
    {
      if (this.position != null && this.position != position)
        return false;
      return "*".equals(this.element) || this.element.equals(element);
    }
  }
}
