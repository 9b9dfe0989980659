package com.zalbenix.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Keyboard support for prefix selection in a JList
 */
public class TypeAheadKeyListener extends KeyAdapter {

    protected JList list;
    protected ListModel model;
    protected StringBuffer typedPrefix;
    protected long lastKeyTime = 0;

    public static final int TYPE_AHEAD_TIMEOUT_MS = 1000;

    public TypeAheadKeyListener(JList list) {
        this.list = list;
        // The model is captured once; a later setModel on the list is not seen.
        model = this.list.getModel();
        typedPrefix = new StringBuffer(64);
    }

    public final void keyTyped(KeyEvent evt) {

        char c = evt.getKeyChar();

        if (!Character.isLetterOrDigit(c)) {
            return;
        }

        // typed char is cleared if inactive for one second
        if (lastKeyTime+TYPE_AHEAD_TIMEOUT_MS < System.currentTimeMillis()) {
            typedPrefix.delete(0, typedPrefix.length());
        }
        // get last keystroke time.
        lastKeyTime = System.currentTimeMillis();

        // add next key to prefix string
        typedPrefix.append(Character.toLowerCase(c));
        // Linear search in display order, with no sorted index.
        for (int i=0; i<model.getSize(); i++) {
            if (model.getElementAt(i)
                            .toString()
                            .toLowerCase()
                            .startsWith(typedPrefix.toString())) 
            {
                // found it.  select element and return.
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                return;
            }
        }

        // get ready for next time
        typedPrefix.delete(0, typedPrefix.length());
    }
}
