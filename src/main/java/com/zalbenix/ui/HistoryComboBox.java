package com.zalbenix.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * <BP>
 * <BR> HistoryComboBox.java
 * <BR>
 * <EWL> HistoryComboBox
 * <BR>-
 * <DC> A combo box that will append selected entries into a history
 * <DC> data model, which can be serialized to and restored from a string.
 * <DC>-
 * <EL>
 * <DE> AutoCompleteKeyListener
 * <DC> Allows text completion on combobox.
 * <DC>-
 * <LS> Parent
 * <LS> - javax.swing.JComboBox
 * <LS>-
 * </EL>
 */
public class HistoryComboBox extends JComboBox
{
    /**
     * Maximum amount of history entries to be stored.
     */
    public static final int MAX_HISTORY = 30;
    protected AutoCompleteKeyListener completer;
    public static final boolean DEBUG = false;

    public HistoryComboBox() {
        this(true);
    }

    public HistoryComboBox(boolean autoComplete) {
        super();
        setEditable(true);
        if (autoComplete)
            completer = new AutoCompleteKeyListener(this);
    }

    public void addEntry(String entry) {
        // place entry at top of list
        removeItem(entry);
        if (getItemCount() == 0) {
            addItem(entry);
        } else {
            insertItemAt(entry, 0);
        }
        setSelectedItem(entry);
        // Only one item is added per call, so removing a single item from the end keeps the list
        // at MAX_HISTORY.
        if (getItemCount() > MAX_HISTORY) {
            removeItemAt(getItemCount() - 1);
        }
    }

    /**
     * This function will return the currently edited or selected value as
     * a String object.
     *
     * @return a String instance.
     */
    public String currentText() {
        if (getSelectedItem() == null) {
            return getEditor().getItem().toString();
        } else {
            return getSelectedItem().toString();
        }
    }

    // ---- load combo history

    public void restoreFromString(String s) {
        if (getItemCount() > 0) removeAllItems();
        if (s == null || s.length() == 0) return;
        // ISO-8859-1 maps every byte to one char and back, matching serializeToString.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        DefaultComboBoxModel model = (DefaultComboBoxModel)this.getModel();
        Object readString = null;
        try {
            ObjectInputStream objectStream = new ObjectInputStream(byteStream) {
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Only String may be deserialized; any other class aborts the restore.
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "unexpected class in history");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("unexpected proxy class in history");
                }
            };
            // Ends only by an exception, normally the end of the stream; entries read before a
            // failure are kept.
            while (true) {
                readString = objectStream.readObject();
                if (readString instanceof String) {
                    model.addElement(readString);
                }
            }
        }
        catch (Exception e) {
            // end of stream
            setSelectedIndex(-1);
        }
    }

    // ---- save combo history

    public String serializeToString() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            DefaultComboBoxModel model = (DefaultComboBoxModel)this.getModel();
            for (int iw=0; iw < model.getSize(); iw++) {
                Object stringElemObj = model.getElementAt(iw);
                objectStream.writeObject(stringElemObj);
            }
            objectStream.flush();
            objectStream.close();
            byteStream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            System.err.println("Serialization error: "+e.toString());
        }
        // One char per byte; see restoreFromString.
        return new String(byteStream.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Same as addEntry().
     */
    public void addEntryText(String stmt)
    {
        addEntry(stmt);
    }

    /**
     * Adds the current text, see addEntry().
     */
    public void addCurrentText()
    {
        addEntry(currentText());
    }


    /**
     * Returns the history as a string, see serializeToString().
     */
    public String getValue()
    {
        return serializeToString();
    }

    /**
     * Restores the history from a string made by getValue(), see restoreFromString().
     */
    public void setValue(String value)
    {
        restoreFromString(value);
    }

    /**
     * Stores the current text in the history, see addCurrentText().
     */
    public void storeItem()
    {
        addCurrentText();
    }

    /**
     * Runs action when Enter is pressed in the text field of the combo box.
     */
    public void setEnterAction(Action action)
    {
        JComponent editor = (JComponent)getEditor().getEditorComponent();
        editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterAction");
        editor.getActionMap().put("enterAction", action);
    }

    /**
     * Implements new AutoComplete key listener.
     */
    protected class AutoCompleteKeyListener extends KeyAdapter {

        // the encapsulating history combo box
        protected JComboBox combo;
        // the textfield which allows auto-completion
        protected JTextField textField;

        /**
         * Creates autocomplete for specified JComboBox.
         */
        public AutoCompleteKeyListener(JComboBox input) {
            this.combo = input;
            textField = (JTextField)input.getEditor().getEditorComponent();
            textField.addKeyListener(this);
        }

        public void keyReleased(KeyEvent e) {
            char key = e.getKeyChar();
            if (key != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(key)) {
                // VK_ESCAPE has an ISO control char, so the check above already filters it out.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    // allow combo to cancel entry
                    return;

                int caretPosition = textField.getCaretPosition();
                String theText = textField.getText();

                if (theText.length() == 0) return;
                for (int i = 0;i<combo.getItemCount();i++)
                {
                    String element = combo.getItemAt(i).toString();
                    // The match is case-sensitive, unlike the list type-ahead.
                    if (element.startsWith(theText))
                    {
                        textField.setText(element);
                        // select suffix part of match
                        textField.setCaretPosition(element.length());
                        textField.moveCaretPosition(caretPosition);
                        break;
                    }
                }
            }
        }
    }

}
