package com.zalbenix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * A field that records the key strokes typed into it instead of text, and shows them. Backspace
 * removes the last stroke. As a table cell editor, Enter ends the editing through the editor's
 * delegate, and Escape is left to the table, which cancels it.
 */
public class KeyStrokeField extends JTextField {

    private Vector strokes = new Vector();
    private ActionListener delegate;

    public KeyStrokeField() {
        super();
        setEditable(false);
        setFocusTraversalKeysEnabled(false);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                record(e);
            }
        });
    }

    private void record(KeyEvent e) {
        int code = e.getKeyCode();
        if (e.getModifiersEx() == 0 && code == KeyEvent.VK_ESCAPE && delegate != null) {
            return;
        }
        e.consume();
        if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT
            || code == KeyEvent.VK_META || code == KeyEvent.VK_ALT_GRAPH
            || code == KeyEvent.VK_UNDEFINED) {
            return;
        }
        if (e.getModifiersEx() == 0 && code == KeyEvent.VK_ENTER && delegate != null) {
            delegate.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            return;
        }
        if (e.getModifiersEx() == 0 && code == KeyEvent.VK_BACK_SPACE) {
            if (!strokes.isEmpty()) {
                strokes.removeElementAt(strokes.size() - 1);
            }
        }
        else {
            strokes.addElement(KeyStroke.getKeyStrokeForEvent(e));
        }
        showStrokes();
    }

    private void showStrokes() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < strokes.size(); i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(Beeper.getKeyStrokeText((KeyStroke) strokes.elementAt(i)));
        }
        setText(text.toString());
    }

    /**
     * Returns the key strokes recorded, in the order they were typed.
     */
    public KeyStroke[] getKeyStrokes() {
        KeyStroke[] result = new KeyStroke[strokes.size()];
        strokes.copyInto(result);
        return result;
    }

    /**
     * Replaces the recorded key strokes; null clears them.
     */
    public void setKeyStrokes(KeyStroke[] keyStrokes) {
        strokes.removeAllElements();
        for (int i = 0; keyStrokes != null && i < keyStrokes.length; i++) {
            strokes.addElement(keyStrokes[i]);
        }
        showStrokes();
    }

    /**
     * Sets the cell editor delegate (a DefaultCellEditor.EditorDelegate) that Enter ends the
     * editing through.
     */
    public void setEditorDelegate(ActionListener delegate) {
        this.delegate = delegate;
    }
}
