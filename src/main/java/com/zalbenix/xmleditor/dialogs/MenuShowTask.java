/*
 * Holds a popup, its invoker and a position so JPopupMenu.show can run later as a Runnable, as
 * ElementSelectionMenu does through invokeLater.
 */
package com.zalbenix.xmleditor.dialogs;

import java.awt.Component;

import javax.swing.JPopupMenu;

final class MenuShowTask implements Runnable {

   private final int y;
   private final int x;
   private final java.awt.Component component;
   private final JPopupMenu menu;

   MenuShowTask(java.awt.Component component, JPopupMenu menu, int x, int y) {
      this.component = component;
      this.menu = menu;
      this.x = x;
      this.y = y;
   }

   public void run() {
      menu.show(component, x, y);
   }
}
