package com.zalbenix.xmleditor.model.actions;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * The editing actions of the XML editor kit. Those named after a DefaultEditorKit action take its
 * place, and with it its key, in the panes of the kit; the others get their keys (and the typed
 * characters) when a pane is attached.
 */
public class EditorActions {

  private static EditorActions instance = new EditorActions();

  private static Action[] actions = {
    new DefaultTypedAction(),
    new EnterPressedAction(),
    new DeletePrevCharAction(DefaultEditorKit.deletePrevCharAction),
    new CopyCurrentElementAction(),
    new SelectLineAction(),
    new LineStartAction(DefaultEditorKit.beginLineAction, false),
    new LineStartAction(DefaultEditorKit.selectionBeginLineAction, true),
    new VisualLineEndAction(DefaultEditorKit.endLineAction, false),
    new VisualLineEndAction(DefaultEditorKit.selectionEndLineAction, true),
    new CaretEndAction(DefaultEditorKit.endAction, false),
    new CaretEndAction(DefaultEditorKit.selectionEndAction, true),
    new CaretWordAction(DefaultEditorKit.beginWordAction, false),
    new CaretWordAction(DefaultEditorKit.selectionBeginWordAction, true),
    new UnselectAction(),
    new ScrollUpAction(),
    new ShowInsertDialogAction(),
    new ShowInsertElementDialogAction()
  };

  /**
   * The keys of the actions that no DefaultEditorKit key reaches.
   */
  private static JTextComponent.KeyBinding[] bindings = {
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterpressed"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "unselect"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_UP, Event.CTRL_MASK), "scroll-up-action"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK), "show-insert-dialog"),
    new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK | Event.SHIFT_MASK),
                                  "showinsertelementdialog")
  };

  private EditorActions() {
  }

  /**
   * Returns the single instance.
   */
  public static EditorActions getInstance() {
    return instance;
  }

  /**
   * Returns the actions, to augment the kit's own list.
   */
  public static Action[] getActions() {
    return actions;
  }

  /**
   * Returns the action registered under the name, or null.
   */
  public static Action getAction(String name) {
    for (int i = 0; i < actions.length; i++)
      if (name.equals(actions[i].getValue(Action.NAME)))
        return actions[i];
    return null;
  }

  /**
   * Binds the actions' keys in the keymap of the pane; typed characters go to "default-typed".
   */
  public void attach(JTextComponent pane) {
    JTextComponent.loadKeymap(pane.getKeymap(), bindings, actions);
    pane.getKeymap().setDefaultAction(getAction("default-typed"));
  }
}
