/*
 * Holds static tables that pair key strokes with action names for a tree view: one table for
 * folding, unfolding, stepping between folded views and forward delete, and one for clipboard copy
 * and cut. Each KeyBindingAction is built from an array of one or two KeyStroke objects and a name
 * string, and every two-stroke entry begins with Alt+F.
 */
package com.zalbenix.text.tree;

import com.zalbenix.ui.KeyBindingAction;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Only package-visible static tables are declared, so the class is used for its fields and carries
 * no instance state.
 */
public class TreeKeyBindings {

  /**
   * Several entries share one name: foldaction is bound to Alt+F then F, and to minus or keypad
   * subtract with or without Ctrl, four single strokes in all. unfoldaction mirrors this with U,
   * plus and keypad add.
   */
  static KeyBindingAction[] treeActionKeys = {
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0)}, "forwardDeleteAction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK),
                                             KeyStroke.getKeyStroke(KeyEvent.VK_A,KeyEvent.ALT_MASK)}, "foldallaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK),
                                             KeyStroke.getKeyStroke(KeyEvent.VK_U,KeyEvent.ALT_MASK)}, "unfoldallaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK),
                                             KeyStroke.getKeyStroke(KeyEvent.VK_F,0)}, "foldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,0)}, "foldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT,0)}, "foldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,KeyEvent.CTRL_MASK)}, "foldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT,KeyEvent.CTRL_MASK)}, "foldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK),
                                             KeyStroke.getKeyStroke(KeyEvent.VK_U,0)}, "unfoldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_ADD,0)}, "unfoldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,0)}, "unfoldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_ADD,KeyEvent.CTRL_MASK)}, "unfoldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,KeyEvent.CTRL_MASK)}, "unfoldaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK),
                                             KeyStroke.getKeyStroke(KeyEvent.VK_N,0)}, "nextfoldedviewaction"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_F,KeyEvent.ALT_MASK),
                                             KeyStroke.getKeyStroke(KeyEvent.VK_P,0)}, "previousfoldedviewaction"),

      };

  /**
   * Both clipboard bindings are single strokes with Ctrl: C gives copyselection and X gives
   * cutselection.
   */
  static KeyBindingAction[] clipboardActionKeys = {
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK)},"copyselection"),
      new KeyBindingAction(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK)},"cutselection")
  };

}
