/*
 * Moves the caret, or extends the selection, to the start of the word at the caret. getWordStart
 * finds the caret's line, reads its text and uses a word BreakIterator to find the boundary at or
 * before the offset; -1 means no line was found and the caret stays put.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.event.ActionEvent;
import java.text.BreakIterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public final class CaretWordAction extends AbstractEditorAction {

    private boolean moveSelection;

    public CaretWordAction(String name, boolean moveSelection) {
        super(name);
        this.moveSelection = moveSelection;
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditorPane pane = getEditorPane();
        if (pane == null) return;

        try {
            // A BadLocationException from reading the line is reported by a beep and leaves the
            // caret unchanged.
            int offs = getWordStart(pane, pane.getCaretPosition());
            if (offs >= 0) {
                if (moveSelection)
                    pane.moveCaretPosition(offs);
                else
                    pane.setCaretPosition(offs);
            }
        } catch (BadLocationException ble) {
            pane.getToolkit().beep();
        }
    }

    /**
     * Uses the XmlDocument's own paragraph lookup; for other documents returns null when the offset
     * lies outside the found paragraph.
     */
    public static final Element getParagraphElement2(JTextComponent pane, int offset) {
        Document doc = pane.getDocument();
        if (doc instanceof XmlDocument) {
            return ((XmlDocument) doc).getParagraphElement(offset);
        }

        Element map = doc.getDefaultRootElement();
        int index = map.getElementIndex(offset);
        Element paragraph = map.getElement(index);

        // The nearest paragraph is accepted only if its range holds the offset, so an offset
        // outside every paragraph yields null.
        if (offset >= paragraph.getStartOffset() && offset < paragraph.getEndOffset()) {
            return paragraph;
        }
        return null;
    }

    public static final int getWordStart(JTextComponent pane, int offs) throws BadLocationException {
        Document doc = pane.getDocument();

        Element line = getParagraphElement2(pane, offs);
        if (line == null) {
            return -1;
        }

        int lineStart = line.getStartOffset();
        // Excludes the line's trailing newline and never passes the end of the document.
        int lineEnd = Math.min(line.getEndOffset() - 1, doc.getLength());
        String lineText = doc.getText(lineStart, lineEnd - lineStart);

        // An empty line returns the original offset unchanged.
        if (lineText == null || lineText.length() == 0) return offs;

        BreakIterator words = BreakIterator.getWordInstance();
        words.setText(lineText);
        int wordPosition = offs - lineStart;

        // following then previous gives the boundary at or before the position; a position at the
        // last boundary moves back one so following still finds one. E.g. text "ab cd" with the
        // caret at 5: 4 is used, following gives 5, previous gives 3.
        if (wordPosition >= words.last()) wordPosition = words.last() - 1;

        words.following(wordPosition);
        return lineStart + words.previous();
    }
}
