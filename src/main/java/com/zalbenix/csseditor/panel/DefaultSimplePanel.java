package com.zalbenix.csseditor.panel;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel of the CSS editor's panel tree that edits one property of the current declaration. Its
 * name is the name of the property ("clip", "content", ...). The panels write every edit into the
 * declaration at once (through owner.getCSS()), so unload has nothing left to do.
 */
public abstract class DefaultSimplePanel extends JPanel implements StyleTab
{
  protected CSSEditor owner;

  public DefaultSimplePanel(String name)
  {
    this(CSSEditor.getInstance(), name);
  }

  public DefaultSimplePanel(CSSEditor owner, String name)
  {
    this.owner = owner;
    setName(name);
  }

  /**
   * The edits are in the declaration already.
   */
  public boolean unload()
  {
    return true;
  }

  /**
   * The title of a property: its resource string, else its name.
   */
  public static String getTitle(String property)
  {
    String title = Resources.getResourceString(property);
    return (title == null) ? property : title;
  }

  /**
   * A list of the parts of a property value, with buttons to add, edit and remove parts. What a
   * part is and how the list goes into the declaration is left to createItems, editItem and
   * applyChanges; applyChanges is called after every change of the list.
   */
  public static class JListPanel extends JPanel
  {
    protected CSSEditor owner;
    private DefaultListModel model = new DefaultListModel();
    private JList list = new JList(model);
    private JLabel label = new JLabel();
    private JButton addButton = new JButton();
    private JButton editButton = new JButton();
    private JButton removeButton = new JButton();
    private JButton upButton = new JButton();
    private JButton downButton = new JButton();
    private boolean enabled = true;

    public JListPanel(CSSEditor owner, String name)
    {
      this.owner = owner;
      setName(name);
      setLayout(new BorderLayout(5, 5));
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(addButton);
      buttons.add(editButton);
      buttons.add(removeButton);
      buttons.add(upButton);
      buttons.add(downButton);

      add(label, BorderLayout.NORTH);
      add(new JScrollPane(list), BorderLayout.CENTER);
      add(buttons, BorderLayout.SOUTH);
      changeLocale();

      addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          Object[] items = createItems();

          if (items == null)
          {
            return;
          }

          int index = list.getSelectedIndex();

          for (int i = 0; i < items.length; i++)
          {
            if (index == -1)
            {
              model.addElement(items[i]);
            }
            else
            {
              model.add(++index, items[i]);
            }
          }
          applyChanges();
          updateButtons();
        }
      });
      editButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          edit();
        }
      });
      removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          int index = list.getSelectedIndex();

          if (index == -1)
          {
            return;
          }
          model.remove(index);
          applyChanges();
          updateButtons();
        }
      });
      upButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          move(-1);
        }
      });
      downButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          move(1);
        }
      });
      list.addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          updateButtons();
        }
      });
      list.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e)
        {
          if ((e.getClickCount() == 2) && enabled)
          {
            edit();
          }
        }
      });
      updateButtons();
    }

    public JList getList()
    {
      return list;
    }

    public DefaultListModel getDLM()
    {
      return model;
    }

    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      this.enabled = enabled;
      list.setEnabled(enabled);
      updateButtons();
    }

    public void changeLocale()
    {
      label.setText(getTitle(getName()));
      addButton.setText(Resources.getResourceString("LIST_ADD_BTT"));
      editButton.setText(Resources.getResourceString("LIST_EDIT_BTT"));
      removeButton.setText(Resources.getResourceString("LIST_REMOVE_BTT"));
      upButton.setText(Resources.getResourceString("LIST_UP_BTT"));
      downButton.setText(Resources.getResourceString("LIST_DOWN_BTT"));
    }

    /**
     * The new parts to put after the selected one (at the end without a selection), or null to
     * add nothing.
     */
    protected Object[] createItems()
    {
      return null;
    }

    /**
     * The parts to put in place of the part item, or null to keep it.
     */
    protected Object[] editItem(Object item)
    {
      return null;
    }

    /**
     * Puts the list into the declaration.
     */
    protected void applyChanges()
    {
    }

    private void edit()
    {
      int index = list.getSelectedIndex();

      if (index == -1)
      {
        return;
      }

      Object[] items = editItem(model.getElementAt(index));

      if (items == null)
      {
        return;
      }
      model.remove(index);

      for (int i = 0; i < items.length; i++)
      {
        model.add(index + i, items[i]);
      }
      list.setSelectedIndex(index);
      applyChanges();
    }

    private void move(int step)
    {
      int index = list.getSelectedIndex();

      if ((index == -1) || (index + step < 0) || (index + step >= model.size()))
      {
        return;
      }

      Object item = model.remove(index);
      model.add(index + step, item);
      list.setSelectedIndex(index + step);
      applyChanges();
    }

    private void updateButtons()
    {
      boolean selected = enabled && (list.getSelectedIndex() != -1);
      addButton.setEnabled(enabled);
      editButton.setEnabled(selected);
      removeButton.setEnabled(selected);
      upButton.setEnabled(selected && (list.getSelectedIndex() > 0));
      downButton.setEnabled(selected && (list.getSelectedIndex() < model.size() - 1));
    }
  }
}
