/*
 * Keeps a text field to digits only by giving it a document that strips every non-digit from each
 * insertion, and reads or writes the text as an int.
 */
package com.zalbenix.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that only accepts digits.
 */

public class IntegerField
    extends javax.swing.JTextField {
    private java.awt.Toolkit toolkit;
    // False while setIntValue changes the text, so rejected characters do not beep
    private boolean updating = true;

    public IntegerField(int value, int columns) {
        super(columns);
        toolkit = java.awt.Toolkit.getDefaultToolkit();
        setIntValue(value);
    }

    protected Document createDefaultModel() {
        return new DigitDocument();
    }

    /**
     * Returns 0 when the text cannot be parsed, such as an empty field or a number too large for
     * int like "99999999999".
     */
    public int intValue() {
        int value = 0;
        try {
            value = Integer.parseInt(getText());
        }
        catch (NumberFormatException e) {}
        return value;
    }

    public void setIntValue(int value) {
        updating = false;
        setText(Integer.toString(value));
        updating = true;
    }

    protected class DigitDocument
        extends PlainDocument {

        protected DigitDocument() {
        }

        /**
         * Pasting "12a3" inserts "123" and, outside setIntValue, beeps once for the dropped "a".
         */
        public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
            char[] source = s.toCharArray();
            char[] result = new char[source.length];
            int resultIndex = 0;
            for (int i = 0; i < result.length; i++) {
                if (Character.isDigit(source[i]))
                    result[resultIndex++] = source[i];
                else if (updating)
                    toolkit.beep();
            }
            super.insertString(offset, new String(result, 0, resultIndex), attributeSet);
        }

    }

}
