/*
 * Popup menu that keeps itself on screen and can be driven from the keyboard. Each show() moves
 * the popup back inside a 10-pixel screen margin and attaches a fresh KeyNavigator to it. The
 * navigator is detached just before the popup hides. Arrow keys move the shared
 * MenuSelectionManager selection among the popup's direct items, and Escape clears it. Enter or
 * Space hand the selected path to activatePath, which opens a submenu or clicks an item.
 */
package com.zalbenix.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class KeyboardPopupMenu
  extends JPopupMenu
{
  protected Component invoker;
  protected Dimension screenSize;
  public static final boolean DEBUG = false;
  KeyNavigator keyNavigator;
  
  public KeyboardPopupMenu() {}
  
  public KeyboardPopupMenu(String label)
  {
    super(label);
  }
  
  /**
   * Acts only on the last element of the path; an empty path does nothing.
   */
  public void activatePath(MenuElement[] path)
  {
    if (path.length > 0)
    {
      MenuElement last = path[(path.length - 1)];
      if ((last instanceof JMenu))
      {
        // open the submenu by extending the path with its popup
        MenuElement[] extendedPath = new MenuElement[path.length + 1];
        System.arraycopy(path, 0, extendedPath, 0, path.length);
        extendedPath[path.length] = ((JMenu)last).getPopupMenu();
        MenuSelectionManager.defaultManager().setSelectedPath(extendedPath);
      }
      else if ((last instanceof JMenuItem))
      {
        // Clearing the selection first closes the menus, doClick(0) fires the item's action with
        // no pressed-down time, and disarming leaves it unhighlighted.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        ((JMenuItem)last).doClick(0);
        ((JMenuItem)last).setArmed(false);
      }
    }
  }
  
  protected void firePopupMenuWillBecomeInvisible()
  {
    // The listener is removed before the popup's own listeners are told, so keys stop being
    // handled as soon as it starts to hide.
    uninstallKeyNavigator();
    super.firePopupMenuWillBecomeInvisible();
  }
  
  protected void installKeyNavigator()
  {
    keyNavigator = new KeyNavigator(this);
  }
  
  public void show(Component component, int x, int y)
  {
    int moved = 0;
    // The requested offset is turned into a screen position so it can be compared with the screen
    // size.
    Point location = component.getLocationOnScreen();
    int margin = 10;
    if (screenSize == null) {
      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    }
    location.x += x;
    location.y += y;
    // The popup is shown before its size is read, so getSize() gives the laid-out size the checks
    // below use.
    super.show(component, x, y);
    Dimension size = getSize();
    // keep the popup inside the screen
    if (location.x + margin + size.width > screenSize.width)
    {
      // Example: screen width 1024, popup width 200, x 900; 900 + 10 + 200 exceeds 1024, so x
      // becomes 814, and a popup wider than the screen is pinned at 0.
      location.x = (screenSize.width - size.width - margin);
      if (location.x < 0) {
        location.x = 0;
      }
      moved = 1;
    }
    if (location.y + margin + size.height > screenSize.height)
    {
      location.y = (screenSize.height - size.height - margin);
      if (location.y < 0) {
        location.y = 0;
      }
      moved = 1;
    }
    if (moved != 0)
    {
      setLocation(location.x, location.y);
      repaint();
    }
    // This is a static setting, so it applies to popups Swing creates later, not only to this one.
    JPopupMenu.setDefaultLightWeightPopupEnabled(true);
    // A new listener is made on every show; uninstallKeyNavigator removes the one most recently
    // installed.
    installKeyNavigator();
  }
  
  protected void uninstallKeyNavigator()
  {
    if (keyNavigator != null)
    {
      keyNavigator.detach();
      keyNavigator = null;
    }
  }
  
  class KeyNavigator
    extends KeyAdapter
  {
    private final KeyboardPopupMenu owner;
    
    KeyNavigator(Component component)
    {
      owner = KeyboardPopupMenu.this;
      this.component = component;
      this.component.addKeyListener(this);
    }
    Component component;
    
    /**
     * Path from this popup straight to one item, so keyboard moves only reach the popup's direct
     * items.
     */
    MenuElement[] buildPath(MenuElement element)
    {
      MenuElement[] path = new MenuElement[2];
      path[0] = owner;
      path[1] = element;
      return path;
    }
    
    public void keyPressed(KeyEvent event)
    {
      owner.getSelectionModel();
      MenuElement[] subElements = owner.getSubElements();
      MenuElement[] selectedPath = MenuSelectionManager.defaultManager().getSelectedPath();
      
      // index of the currently selected item
      int i;
      // If no direct item matches the last selected element, i ends at the array length, so Up
      // then goes to the last item and Down to the first.
      for (i = 0; (i < subElements.length) && (subElements[i] != selectedPath[(selectedPath.length - 1)]); i++) {}
      if ((subElements != null) && (subElements.length != 0))
      {
        if (event.getKeyCode() == KeyEvent.VK_UP)
        {
          // previous item, wrapping to the last
          if (i == 0) {
            i = subElements.length - 1;
          } else {
            i--;
          }
          MenuElement[] upPath = buildPath(subElements[i]);
          MenuSelectionManager.defaultManager().setSelectedPath(upPath);
        }
        else if (event.getKeyCode() == KeyEvent.VK_DOWN)
        {
          // next item, wrapping to the first
          if (i >= subElements.length - 1) {
            i = 0;
          } else {
            i++;
          }
          MenuElement[] downPath = buildPath(subElements[i]);
          MenuSelectionManager.defaultManager().setSelectedPath(downPath);
        }
        else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          MenuSelectionManager.defaultManager().clearSelectedPath();
        }
        else if ((event.getKeyCode() == KeyEvent.VK_ENTER) || (event.getKeyCode() == KeyEvent.VK_SPACE))
        {
          owner.activatePath(selectedPath);
        }
      }
    }
    
    void detach()
    {
      component.removeKeyListener(this);
      component = null;
    }
  }
}
