/*
 * Checks Ctrl+F1 in the open editor in two ways. First it checks that the pane's binding for
 * Ctrl+F1 is the action registered as informelemaction. Then it dispatches a real key press and
 * waits for the SelectionInfoDialog it brings up. The caret is put inside the body's character
 * data first, so the dialog's title label names the kind of node there, and OK closes the dialog
 * at the end.
 */
package com.zalbenix.xmleditor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.SelectionInfoDialog;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Ctrl+F1 in the editing pane of the running editor (under Xvfb) tells what the element at the
 * caret is, in the help box of the contextual help.
 */
public class InformElementActionTest {

  @Test
  public void ctrlF1TellsWhatTheElementAtTheCaretIs() throws Exception {
    RunningEditor.get();
    RunningEditor.open("inform.xml", "<note><to>Ann</to><body>Hello</body></note>");
    final JTextComponent pane = XMLEditor.getCurrentEditorPane();
    // The anonymous Runnable can't assign a local variable, so it stores the looked-up action in
    // this one-element array, which is read after the call returns.
    final ActionListener[] action = new ActionListener[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // Adding 1 to indexOf("Hello") puts the caret between H and e, inside the text and not on
        // the tag boundary.
        pane.setCaretPosition(pane.getText().indexOf("Hello") + 1);
        action[0] = pane.getActionForKeyStroke(
          KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.CTRL_MASK));
      }
    });
    // assertSame: the binding must be the very instance the registry holds, not just an equal
    // action.
    assertSame(ActionRegistry.getAction("informelemaction"), action[0]);

    // the key itself, which Swing's tooltip manager also listens to
    RunningEditor.later(new Runnable() {
      public void run() {
        // KEY_PRESSED for F1 carries no character, hence CHAR_UNDEFINED, and the modifier uses the
        // extended CTRL_DOWN_MASK form; dispatchEvent sends it through the pane's normal key
        // processing.
        pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
          InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
      }
    });
    final SelectionInfoDialog dialog =
      (SelectionInfoDialog) RunningEditor.waitForWindow(SelectionInfoDialog.class);
    final JLabel[] title = new JLabel[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        title[0] = (JLabel) RunningEditor.find(dialog.getContentPane(), JLabel.class);
      }
    });
    // "Help on Text": the caret sits in character data, so the help describes a text node rather
    // than the body element around it.
    assertEquals("Help on Text", title[0].getText());
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(dialog.getContentPane(), "OK").doClick();
      }
    });
  }
}
