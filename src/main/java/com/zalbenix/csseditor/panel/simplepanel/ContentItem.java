package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.css.AttributeSelector;
import com.zalbenix.css.CssFontUtils;
import com.zalbenix.share.css.Value;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Counter;

/**
 * One part of a "content" value, as the content panels and ContentPropertyDialog edit it. The
 * type tells which: 0 a string ("text"), 1 a URI (url(...)), 2 an attribute (attr(name)), 3 a
 * function (name(value)), 4 a quote keyword (open-quote, ...), 5 a counter (counter(name, style)),
 * 6 nested counters (counters(name, "separator", style)). For 5 and 6 the value is the list style
 * (may be empty).
 */
public class ContentItem
{
  /**
   * The quote keywords of type 4.
   */
  public static final String[] PREDEFINED_VALUES = { "open-quote", "close-quote", "no-open-quote", "no-close-quote" };

  public int type = 0;
  public String value = "";
  public String name = "";
  public String separator = "";

  public ContentItem()
  {
  }

  /**
   * Whether the item makes a CSS value: a string may be empty, every other type needs its value
   * (a function and a counter their name).
   */
  public boolean isValid()
  {
    switch (type)
    {
      case 0:
        return value != null;
      case 1:
      case 2:
      case 4:
        return (value != null) && (value.trim().length() > 0);
      case 3:
        return (name != null) && (name.trim().length() > 0);
      case 5:
      case 6:
        return (name != null) && (name.trim().length() > 0) && (name.trim().indexOf(' ') == -1);
      default:
        return false;
    }
  }

  /**
   * The item written as CSS, e.g. "\"Chapter \"", url(a.png), attr(title), counter(c, upper-roman).
   */
  public String toCssString()
  {
    String style = ((value == null) || (value.trim().length() == 0)) ? "" : ", " + value.trim();

    switch (type)
    {
      case 0:
        return quote(value);
      case 1:
        return "url(" + value.trim() + ")";
      case 2:
        return "attr(" + value.trim() + ")";
      case 3:
        return name + "(" + ((value == null) ? "" : value.trim()) + ")";
      case 4:
        return value.trim();
      case 5:
        return "counter(" + CssFontUtils.makeIdentEscape(name.trim()) + style + ")";
      case 6:
        return "counters(" + CssFontUtils.makeIdentEscape(name.trim()) + ", " +
          quote((separator == null) ? "" : separator) + style + ")";
      default:
        return "";
    }
  }

  /**
   * The text the dialog shows for the item: its CSS text.
   */
  public String getCssText()
  {
    return toCssString();
  }

  public String toString()
  {
    return toCssString();
  }

  /**
   * A string in double quotes, with backslashes, quotes and line ends escaped.
   */
  private static String quote(String text)
  {
    StringBuffer buffer = new StringBuffer("\"");

    for (int i = 0; (text != null) && (i < text.length()); i++)
    {
      char c = text.charAt(i);

      if ((c == '"') || (c == '\\'))
      {
        buffer.append('\\').append(c);
      }
      else if (c == '\n')
      {
        buffer.append("\\A ");
      }
      else
      {
        buffer.append(c);
      }
    }
    return buffer.append('"').toString();
  }

  /**
   * Fills the item from one part of a content value as CSSStyleSheet2.getAttribute hands it out:
   * a String (a string), an AttributeSelector (attr()), a Counter (counter() or counters()) or a
   * Value (a URI, a quote keyword or any other text, which becomes a string of that text).
   */
  public static void fillFromValue(Object content, ContentItem item)
  {
    if (content instanceof String)
    {
      item.type = 0;
      item.value = (String)content;
    }
    else if (content instanceof AttributeSelector)
    {
      item.type = 2;
      item.value = ((AttributeSelector)content).getExpression();
    }
    else if (content instanceof Counter)
    {
      Counter counter = (Counter)content;
      item.name = counter.getIdentifier();
      item.value = (counter.getListStyle() == null) ? "" : counter.getListStyle();

      if ((counter.getSeparator() != null) && (counter.getSeparator().length() > 0))
      {
        item.type = 6;
        item.separator = counter.getSeparator();
      }
      else
      {
        item.type = 5;
      }
    }
    else if (content instanceof Value)
    {
      Value v = (Value)content;
      String text = v.getValueAsString();

      if (v.getUnit().getType() == CSSPrimitiveValue.CSS_URI)
      {
        item.type = 1;
        item.value = text;
      }
      else if ((text != null) && isPredefined(text))
      {
        item.type = 4;
        item.value = text;
      }
      else if ((text != null) && (text.indexOf('(') > 0) && text.endsWith(")"))
      {
        item.type = 3;
        item.name = text.substring(0, text.indexOf('(')).trim();
        item.value = text.substring(text.indexOf('(') + 1, text.length() - 1);
      }
      else
      {
        item.type = 0;
        item.value = (text == null) ? "" : text;
      }
    }
    else if (content != null)
    {
      item.type = 0;
      item.value = content.toString();
    }
  }

  private static boolean isPredefined(String text)
  {
    for (int i = 0; i < PREDEFINED_VALUES.length; i++)
    {
      if (PREDEFINED_VALUES[i].equalsIgnoreCase(text))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Shows the items of a list of ContentItems by their CSS text; an item that is not valid in
   * red.
   */
  public static class ContentItemContainerRenderer extends DefaultListCellRenderer
  {
    private JList list;

    public ContentItemContainerRenderer(JList list)
    {
      this.list = list;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus)
    {
      Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if ((value instanceof ContentItem) && !((ContentItem)value).isValid() && !isSelected)
      {
        component.setForeground(Color.red);
      }
      return component;
    }
  }
}
