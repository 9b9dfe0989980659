package com.zalbenix.ui;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A version of a swing JList in which the items can be marked with checkboxes.
 *
 * @see javax.swing.JList
 * @see com.zalbenix.ui.CheckList.CheckableItem
 */
public class CheckList extends JList
{

  protected static Border plainBorder = new EmptyBorder(1, 1, 1, 1);
  protected static Border cellBorder = new EmptyBorder(1, 1, 1, 1);

  /**
   * Defines an item that can be checked
   */
  public interface CheckableItem
  {
      String getLabel();
      void   toggle();
      boolean    isChecked();
      void   setChecked(boolean isChecked);
  }
    class CheckToggleListener implements MouseListener, KeyListener
    {
      protected CheckList list;
      /** Constructor
       * @param list An invoking CheckList object.
       */
      public CheckToggleListener(CheckList list)
      {
        this.list = list;
      }

      /**
       * Toggles the selected objects value
       */
      protected void toggleSelected()
      {
        // Toggles the selected item, not the one under the pointer. For clicks this works because
        // the list selects the pressed row before mouseClicked arrives, and single selection
        // leaves only that row selected.
        int selectedIndex = CheckList.this.getSelectedIndex();
        if (selectedIndex < 0)
          return;

        ListModel model = CheckList.this.getModel();
        // Every model element must implement CheckableItem; the renderer and getCheckedItems make
        // the same cast.
        CheckableItem item = (CheckableItem)model.getElementAt(
          selectedIndex);
        item.toggle();
        CheckList.this.repaint();
      }

      /**
       * Implements KeyListener.keyPressed() by handling the SPACE bar and
       * engaging the selected item's toggle() method if it was pressed.
       * @param e The key event
       */
      public void keyPressed(KeyEvent e)
      {
        // Key auto-repeat sends repeated presses, so holding space toggles the item back and
        // forth.
        if (e.getKeyChar() == ' ')
        {
          toggleSelected();
        }
      }

      /** Implements KeyListener.keyReleased() by supplying an empty body */
      public void keyReleased(KeyEvent e)
      {
      }

      /** Implements KeyListener.keyTyped() by supplying an empty body */
      public void keyTyped(KeyEvent e)
      {
      }

      /** Toggles the selected item when the click falls on the checkbox area
       * @param e The mouse event
       */
      public void mouseClicked(MouseEvent e)
      {
        // Only clicks within 20 pixels of the list's left edge, where the checkbox is drawn,
        // toggle the item. Clicks further right only change the selection.
        if (e.getX() < 20)
        {
          toggleSelected();
        }
      }

      /** Implements MouseListener.mouseEntered() by supplying an empty body */
      public void mouseEntered(MouseEvent e)
      {
      }

      /** Implements MouseListener.mouseExited() by supplying an empty body */
      public void mouseExited(MouseEvent e)
      {
      }

      /** Implements MouseListener.mousePressed() by supplying an empty body */
      public void mousePressed(MouseEvent e)
      {
      }

      /** Implements MouseListener.mouseReleased() by supplying an empty body */
      public void mouseReleased(MouseEvent e)
      {
      }
  }


  /** Class Constructor - uses all of JList's constructors */
  public CheckList()
  {
    super();
    setupList();
  }

  /** Class Constructor - uses all of JList's constructors
   * @param listData A Vector of objects to be put into the list
   */
  public CheckList(Vector listData)
  {
    super(listData);
    setupList();
  }

  /** Class Constructor - uses all of JList's constructors
   * @param dataModel A ListModel object to be used as the list data model.
   */
  public CheckList(ListModel dataModel)
  {
    super(dataModel);
    setupList();
  }

  /** Class Constructor - uses all of JList's constructors
   * @param listData An array of objects to be put into the list
   */
  public CheckList(Object[] listData)
  {
    super(listData);
    setupList();
  }

    /**
     *  Get an array of the checked items
     *  @return An array of the checked items
     */
    public Object[] getCheckedItems()
    {
        Vector checkedItems = new Vector();
        ListModel model = this.getModel();
        for (int k = 0; k < model.getSize(); k++)
        {
            CheckableItem item = (CheckableItem)model.getElementAt(k);
            if (item.isChecked())
                checkedItems.addElement(item);
        }
        // Always returns an array, of length zero when nothing is checked, with items in list
        // order.
        Object[] itemObjects = new Object[checkedItems.size()];
        if (checkedItems.size() > 0)
            checkedItems.copyInto(itemObjects);
        return itemObjects;
    }


    protected void setupList()
    {
        // Every constructor calls this after the JList constructor.
        this.setCellRenderer(new CheckBoxRenderer());
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        CheckToggleListener ctl = new CheckToggleListener(this);
        this.addMouseListener(ctl);
        this.addKeyListener(ctl);
    }

    /**
     * A single renderer instance paints every cell, so each call sets text, colours, check state,
     * font and border afresh. Anything left unset would carry over from the previous cell.
     */
    class CheckBoxRenderer extends JCheckBox implements ListCellRenderer
    {

        public CheckBoxRenderer()
        {
            // Opaque so that the cell background is painted
            this.setOpaque(true);
            this.setBorder(cellBorder);
        }


        public Component getListCellRendererComponent(
            JList list,
            Object value,           // Item to be displayed
            int index,              // Its index in the list
            boolean isSelected,     // Is it selected?
            boolean cellHasFocus)   // Does it have focus?
        {
            // The label comes from toString, not getLabel.
            this.setText(value.toString());
            this.setBackground(isSelected ? list.getSelectionBackground() :
                list.getBackground());
            this.setForeground(isSelected ? list.getSelectionForeground() :
                list.getForeground());

            CheckableItem item = (CheckableItem)value;
            this.setSelected(item.isChecked());


            this.setFont(list.getFont());
            this.setBorder( (cellHasFocus) ? UIManager.getBorder(
                "List.focusCellHighlightBorder") : cellBorder);

            return this;
        }
    }
}
