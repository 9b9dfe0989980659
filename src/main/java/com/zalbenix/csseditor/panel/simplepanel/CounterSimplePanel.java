/*
 * Edits a counter-reset or counter-increment property as a list of entries, each a counter name
 * optionally followed by a number. update splits the declaration's text into entries. Every add,
 * edit, remove or move in the list panel rewrites the whole property by joining the entries with
 * spaces, or removes the property when the list is empty. Adding or editing asks the counter
 * dialog, which is offered the names the sheet's style rules reset, those nested in media rules
 * included.
 */
package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.CounterDialog;
import com.zalbenix.csseditor.panel.DefaultSimplePanel;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Used for the "counter-reset" and "counter-increment" properties: a list of counters, each a
 * name with an optional number ("chapter 1"), added and changed through the CounterDialog, which
 * offers the counters the style sheet resets.
 */
public class CounterSimplePanel extends DefaultSimplePanel
{
  private JListPanel listPanel;

  public CounterSimplePanel(CSSEditor owner, String name)
  {
    super(owner, name);

    setLayout(new BorderLayout());
    listPanel = new JListPanel(owner, name)
    {
      protected Object[] createItems()
      {
        String counter = askCounter(null);
        return (counter == null) ? null : new Object[] { counter };
      }

      protected Object[] editItem(Object item)
      {
        String counter = askCounter(item.toString());
        return (counter == null) ? null : new Object[] { counter };
      }

      protected void applyChanges()
      {
        // Nothing is written without a sheet and a current declaration, or while
        // owner.isNotUpdate() returns false.
        if ((owner.getCSS() == null) || (owner.getCurrentDeclaration() == null) || !owner.isNotUpdate())
        {
          return;
        }

        CSS2Property property = CssFontUtils.getProperty(getName());
        StringBuffer text = new StringBuffer();

        for (int i = 0; i < getDLM().size(); i++)
        {
          if (i > 0)
          {
            text.append(" ");
          }
          // Entries are joined by single spaces, so "a 1" and "b" are written as "a 1 b".
          text.append(getDLM().getElementAt(i));
        }

        // An empty list removes the property rather than writing an empty value.
        if (text.length() == 0)
        {
          owner.getCSS().removeAttribute(property, owner.getCurrentDeclaration());
        }
        else
        {
          owner.getCSS().setAttribute(property, text.toString(), owner.getCurrentDeclaration());
        }
      }
    };
    add(listPanel, BorderLayout.CENTER);
  }

  /**
   * Shows the counter dialog; returns the counter the user gave, or null.
   */
  private String askCounter(String counter)
  {
    CounterDialog dialog = new CounterDialog(owner.getFrame(), knownCounters());
    dialog.show(counter);
    String result = dialog.getCounter();
    dialog.dispose();
    // A cancelled dialog and an empty answer both give null, which makes createItems and editItem
    // leave the list unchanged.
    return ((result == null) || (result.length() == 0)) ? null : result;
  }

  /**
   * The names of the counters that the style rules of the sheet reset.
   */
  private DefaultListModel knownCounters()
  {
    DefaultListModel model = new DefaultListModel();

    if (owner.getCSS() != null)
    {
      addCounters(owner.getCSS().rules, model);
    }
    return model;
  }

  private void addCounters(CSSRuleList rules, DefaultListModel model)
  {
    for (int i = 0; (rules != null) && (i < rules.getLength()); i++)
    {
      if (rules.item(i) instanceof CSSMediaRule)
      {
        addCounters(((CSSMediaRule)rules.item(i)).getCssRules(), model);
      }
      else if (rules.item(i) instanceof CSSStyleRule)
      {
        // Only the name before the first space is offered, so "chapter 2" offers "chapter". "none"
        // is skipped, and a name reset by several rules is listed once.
        Vector counters = readCounters(((CSSStyleRule)rules.item(i)).getStyle().getPropertyValue("counter-reset"));

        for (int j = 0; j < counters.size(); j++)
        {
          String name = ((String)counters.elementAt(j)).split(" ")[0];

          if (!name.equals("none") && !model.contains(name))
          {
            model.addElement(name);
          }
        }
      }
    }
  }

  /**
   * The counters of a counter-reset or counter-increment text: each name with the number after
   * it, e.g. "a 1 b" gives "a 1" and "b".
   */
  private static Vector readCounters(String text)
  {
    Vector counters = new Vector();
    String[] words = (text == null) ? new String[0] : text.trim().split("\\s+");

    for (int i = 0; i < words.length; i++)
    {
      if (words[i].length() == 0)
      {
        continue;
      }

      // A number is attached to the entry before it. A number as the first word starts an entry of
      // its own: "5 a" gives "5" and "a", while "a 1 b" gives "a 1" and "b".
      if ((counters.size() > 0) && words[i].matches("[-+]?[0-9]+"))
      {
        counters.setElementAt(counters.lastElement() + " " + words[i], counters.size() - 1);
      }
      else
      {
        counters.addElement(words[i]);
      }
    }
    return counters;
  }

  public void update()
  {
    if ((owner.getCurrentDeclaration() == null) || (owner.getCSS() == null))
    {
      return;
    }

    // The list is cleared only once a declaration and sheet exist. A property without a value then
    // leaves the list empty.
    listPanel.getDLM().removeAllElements();

    Value value = owner.getCSS().getAttribute(CssFontUtils.getProperty(getName()), owner.getCurrentDeclaration());

    if (value != null)
    {
      // The entries are read from the declaration's property text. The Value above only decides
      // whether the property is set. A lone "none" is dropped, so the list shows no entries.
      Vector counters = readCounters(owner.getCurrentDeclaration().getPropertyValue(getName()));

      for (int i = 0; i < counters.size(); i++)
      {
        if (!counters.elementAt(i).equals("none"))
        {
          listPanel.getDLM().addElement(counters.elementAt(i));
        }
      }
    }
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The inner list panel's list and buttons follow the enabled state as well.
    listPanel.setEnabled(enabled);
  }

  public void changeLocale()
  {
    listPanel.changeLocale();
  }
}
