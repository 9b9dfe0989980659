/*
 * Shows the editor's style sheet as CSS text for editing and writes the edited text back.
 * refreshSourceText prints the sheet into the pane and attaches a fresh undo manager. Typing, the
 * toolbar buttons and caret or focus changes keep the undo, redo, cut, copy and paste buttons in
 * step with the pane. OK disposes the dialog, which detaches the undo manager and listeners, and
 * then runs applySourceText. That method parses the text into the shared style sheet, rebuilds the
 * rule tree and refreshes other open dialogs. The toolbar buttons and the editor reference are
 * static, so every instance shares them.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.sourceview.CssEditorKit;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.cssparser.CssParser;
import com.zalbenix.sourceview.SourceDocument;
import com.zalbenix.ui.Beeper;
import com.zalbenix.utils.ClipboardUtils;
import com.zalbenix.utils.DocumentUndoManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.css.CSSRule;

/**
 * This dialog shows the current stylesheet as source,
 * i.e. as textual CSS. The user can then apply the source, resulting in it
 * being parsed and replacing the current stylesheet.
 */

public class CssSourceDialog extends JDialog implements CaretListener,FocusListener { 

    /**
     * Kept in a field so dispose can remove the same listener instance.
     */
    public KeyListener keyListener;

    // set when the source text has been edited
    public boolean modified = false;

    private JEditorPane editorPane;
    private JButton okButton;
    /**
     * Receives the printed sheet in refreshSourceText; its contents become the pane's text.
     */
    private StringWriter sourceWriter;
    private JScrollPane scrollPane;
    /**
     * Static, so it holds the editor given to the most recently constructed instance.
     */
    private static CSSEditor cssEditor = null;

    /**
     * Null until attachUndoManager runs and again after detachUndoManager. updateUndoRedoState and
     * the undo and redo actions dereference it, so refreshSourceText must have run first.
     */
    public DocumentUndoManager undoManager;

    // toolbar buttons
    public static JButton undoButton;
    /**
     * Static, so each buildUi replaces them; the enable calls of every instance act on the most
     * recently built set.
     */
    public static JButton redoButton;
    public static JButton copyButton;
    public static JButton cutButton;
    public static JButton pasteButton;

    /**
     * Builds the UI first because the listeners below are attached to the pane that buildUi
     * creates.
     */
    public CssSourceDialog(CSSEditor _cssEditor)  {
  	super(_cssEditor.getFrame(),Resources.getResourceString("SOURCE_DIALOG_TITLE"), true);
  	cssEditor = _cssEditor;

  	buildUi();
        setSize(400,600);
        setLocationRelativeTo(cssEditor);

        editorPane.addFocusListener(this);

        // Every typed key marks the text modified and refreshes the toolbar. This relies on an
        // attached undo manager.
        keyListener = new KeyListener() {
            public void keyTyped(KeyEvent e) {
                updateUndoRedoState();
                modified = true;
                cutButton.setEnabled(canCutOrCopy());
                copyButton.setEnabled(hasSelection());
            }
            public void keyPressed(KeyEvent e) {};
            public void keyReleased(KeyEvent e) {};
        };

        editorPane.addKeyListener(keyListener);
        editorPane.addCaretListener(this);
    }

    /**
     * Each call creates a new manager that records every later undoable edit. The cast requires
     * the pane's document to be a SourceDocument.
     */
    public void attachUndoManager() {
        undoManager = new DocumentUndoManager();
        ((SourceDocument)this.editorPane.getDocument()).addUndoableEditListener(this.undoManager);
    }

    /**
     * After this, getUndoManager returns null until the next attachUndoManager.
     */
    public void detachUndoManager() {
        ((SourceDocument)this.editorPane.getDocument()).removeUndoableEditListener(this.undoManager);
        this.undoManager = null;
    }

    private void buildUi() {
        Container content = this.getContentPane();

        JToolBar toolbar = new JToolBar();
        // Icon paths come from resources. loadIcon may return null, which gives a button with no
        // icon.
        undoButton = new JButton(loadIcon(Resources.getResourceString("UNDO_ICON_LOCATION")));
        undoButton.setToolTipText(Resources.getResourceString("undoTooltip"));
        toolbar.add(undoButton);

        redoButton = new JButton(loadIcon(Resources.getResourceString("REDO_ICON_LOCATION")));
        redoButton.setToolTipText(Resources.getResourceString("redoTooltip"));
        toolbar.add(redoButton);

        cutButton = new JButton(loadIcon(Resources.getResourceString("CUT_ICON_LOCATION")));
        cutButton.setToolTipText(Resources.getResourceString("cutTooltip"));
        toolbar.add(cutButton);

        copyButton = new JButton(loadIcon(Resources.getResourceString("COPY_ICON_LOCATION")));
        copyButton.setToolTipText(Resources.getResourceString("copyTooltip"));
        toolbar.add(copyButton);

        pasteButton = new JButton(loadIcon(Resources.getResourceString("PASTE_ICON_LOCATION")));
        pasteButton.setToolTipText(Resources.getResourceString("pasteTooltip"));
        toolbar.add(pasteButton);

        // A CannotUndoException is logged and otherwise ignored, leaving the text as it was.
        undoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        undo2();
                    } catch (CannotUndoException ex) {
                        // this exception is ok if the state of the undomanager hasn't
                        // been checked properly.
                        System.out.println("Unable to undo: " + ex);ex.printStackTrace();
                    }}});

        redoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        redo2();
                    } catch (CannotRedoException ex) {
                        // this exception is ok if the state of the undomanager hasn't
                        // been checked properly.
                        System.out.println("Unable to redo: " + ex);ex.printStackTrace();
                    }}});

        cutButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { cutSelection(); } });
        copyButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { copySelection(); } });
        pasteButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { pasteFromClipboard(); } });


        // The kit is registered before setContentType so that setting text/css installs it and its
        // document.
        editorPane = new JEditorPane();
        CssEditorKit kit = new CssEditorKit();
        editorPane.setEditorKitForContentType("text/css",kit);
        editorPane.setContentType("text/css");
        editorPane.setBackground(Color.white);
        editorPane.setEditable(true);

        okButton = new JButton(Resources.getResourceString("URI_DIALOG_OK"));

        content.add(toolbar, BorderLayout.NORTH);

        scrollPane = new JScrollPane(editorPane);
        content.add(scrollPane, BorderLayout.CENTER);

        content.add(okButton,BorderLayout.SOUTH);

        // The pane's text survives disposal, so applySourceText can still read it after the window
        // is closed.
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                    applySourceText();
                }
            });
    }

    /**
     * Releases the window, then detaches the undo manager and removes the three listeners added in
     * the constructor.
     */
    public void dispose() {
        super.dispose();
        detachUndoManager();

        editorPane.removeFocusListener(this);
        editorPane.removeKeyListener(keyListener);
        editorPane.removeCaretListener(this);
    }

    /**
     * modified is set before redoing, so it stays true even if redo throws.
     */
    public void redo2() {
        this.modified = true;

        getUndoManager().redo();
        updateUndoRedoState();
    }

    public void undo2() {
        this.modified = true;

        getUndoManager().undo();
        updateUndoRedoState();
    }

    public DocumentUndoManager getUndoManager() {
        return this.undoManager;
    }


    /**
     * Rebuilds the pane's text from the sheet and starts a new edit history; call it before
     * showing the dialog.
     */
    public void refreshSourceText() {
        this.modified = false;

        this.sourceWriter = new StringWriter();
        BufferedWriter bw = new BufferedWriter(sourceWriter);

        if (this.cssEditor.getCSS() != null) {

            // write the @charset rule ahead of the printed rules

            try {
                // The charset rule is written separately, ahead of printIt's output, followed by
                // the sheet's end-of-line sequence.
                if (this.cssEditor.getCSS().getCharsetRule() != null)
                    bw.write("@charset \"" + this.cssEditor.getCSS().getCharsetRule().getEncoding() + "\";" + this.cssEditor.getCSS().getEndOfLine());

                this.cssEditor.getCSS().printIt(bw);
                bw.close();
                // The text is set only if printing succeeded; any exception is swallowed and the
                // pane keeps its earlier text.
                this.editorPane.setText(sourceWriter.toString());
            } catch (Exception _e) {};
        }

        this.editorPane.setCaretPosition(0);

        // The new history is empty, so neither button applies yet.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        // Only enables paste when the clipboard has content; it never disables it here.
        if (ClipboardUtils.getContents(this) != null)
            pasteButton.setEnabled(true);

        // Attached last so the setText load is not recorded; the first undo step is the user's
        // first change.
        attachUndoManager();
    }

    public void applySourceText() {
        // try to keep track of the selected rule
        DefaultMutableTreeNode selectedNode;
        CSSRule selectedRule = null;
        CSSStyleSheet2 styleSheet;

        // The selected rule is remembered now because the rule tree is cleared and rebuilt below.
        if (this.cssEditor.getRulesTree().getSelectionPath() != null) {
            selectedNode = (DefaultMutableTreeNode) this.cssEditor.getRulesTree().getSelectionPath().getLastPathComponent();
            if (selectedNode.getUserObject() instanceof CSSRule) {
                selectedRule = (CSSRule) selectedNode.getUserObject();
            }
        }

	// The editor's sheet object is updated in place rather than replaced.
	styleSheet = this.cssEditor.getCSS();

        try {
            StringReader sr = new StringReader(this.editorPane.getText());
            CssParser parser = new CssParser(sr);

            // make sure to re-use the entityresolver, to be able to parse
            // references to entities
            parser.setEntityResolver(styleSheet.getEntityBroker());
            // The freshly parsed sheet replaces the previous parse result.
            styleSheet.ss = parser.styleSheet();
            // What has syntax errors is left out, and the parser's messages are shown as when a
            // sheet is loaded.
            ParserErrorDialog.showParsingError(this.cssEditor.getFrame(), parser.getParsingError());

            // remove all namespace and import rules, because if they are
            // really there these will be added anyway when the bunch of rules is added again, so we
            // don't have to backup them.
            styleSheet.namespaces.removeAllElements();
            styleSheet.importRules.removeAllElements();
            // same for media rules
            styleSheet.mediaRules.removeAllElements();

            // The parsed rules are added back, which re-creates the namespace, import and media
            // entries cleared above.
            styleSheet.rules = this.cssEditor.getCSS().ss.getCssRules();
            styleSheet.addRulesIntoCSS(styleSheet.rules);

            // discard all edits of the document's undo manager
            this.cssEditor.getCSSDocument().getUndoManager().discardAllEdits();
            this.cssEditor.getCSSDocument().updateUndoState();

            // make sure the modified flag is properly set
            styleSheet.setModified(this.modified);
        }
        catch (Exception ex) {
            // On failure the trace is printed and the UI refresh below still runs on whatever
            // state the sheet reached.
            ex.printStackTrace();
        }

        // now update the user interface
        this.cssEditor.getRootElement().removeAllChildren();
        // The tree's root is emptied and then refilled from the updated sheet.
        this.cssEditor.initRuleList();

        NamespaceDialog nsDialog = this.cssEditor.getNamespaceDialog();
        ImportRulesDialog imDialog = this.cssEditor.getImportDialog();

        // refresh the namespace and import dialogs
        if (imDialog != null && imDialog.isVisible())
            imDialog.updatePanelTree();
        // Only open dialogs are refreshed; closed ones are left alone.
        if (nsDialog != null && nsDialog.isVisible())
            nsDialog.updatePanelTree();

        // restore the previously selected rule
        if (selectedRule != null && this.cssEditor.getRulesTree() != null)
            this.cssEditor.getRulesTree().selectRule(selectedRule);

        // Runs on every path, including after a parse exception, so the sheet always ends marked
        // modified.
        styleSheet.setModified(true);
    }

    /**
     * Load an image for use in the user interface
     *
     * @param s image location, may be null or empty
     * @return ImageIcon or null if not found
     */

    private ImageIcon loadIcon(String s) {
        // Null or empty paths return null without a lookup.
        if (s == null || s.length() == 0) return null;

        // Class.getResource resolves a path without a leading slash relative to this class's
        // package.
        URL imgURL = this.getClass().getResource(s);
        System.err.println(s + " " + imgURL);

        if (imgURL != null) {
            return new ImageIcon(imgURL);
        }

        return null;
    }

    public void copySelection() {
        this.editorPane.copy();
        // After a copy or cut the clipboard holds text, so paste becomes available.
        pasteButton.setEnabled(true);
    }

    public void cutSelection() {
        this.editorPane.cut();
        pasteButton.setEnabled(true);
    }

    /**
     * Replaces the selected txt
     */
    public void replaceSelection(String content) {
        Document doc = this.editorPane.getDocument();
        if (this.editorPane.isEditable()) {
            if (!this.editorPane.isEnabled()) {
                return;
            }
            try {
                // Dot and mark are ordered because the selection can run either way; dot 10 and
                // mark 4 give start 4 and end 10, a span of 6 characters.
                int start = Math.min(this.editorPane.getCaret().getDot(), this.editorPane.getCaret().getMark());
                int end = Math.max(this.editorPane.getCaret().getDot(), this.editorPane.getCaret().getMark());
                // With no selection the content is inserted at the caret.
                if (start == end) {
                    doc.insertString(start, content, null);
                } else {
                    if (content != null && content.length() > 0) {
			/** If the document is a SourceDocument, we will remove the selection and add new content
			  * as one item in the undoable edits queue. If it is not a SourceDocument, simply remove
			  * the selection and add the txt as two items in the undoable edits queue (two
			  * undo actions are then required to undo this operation).
			  */
			if (doc instanceof SourceDocument) {
			    ((SourceDocument)doc).replace(start, end - start, content);
			} else {
			    doc.remove(start, end - start);
			    doc.insertString(start, content, null);
			}
                        // Puts the caret after the inserted text; start 4 with content "abc" gives
                        // 7.
                        this.editorPane.getCaret().setDot(start + content.length());
                    } else {
                        // Null or empty content only deletes the selection.
                        doc.remove(start, end - start);
                    }
                }
            } catch (BadLocationException ex) {
                System.err.println("Exception in replaceSelection " + ex);
                // Signals the failed edit to the user.
                Beeper.beep();

            }
        }
    }

    public void pasteFromClipboard() {
        Transferable clipboardContent = ClipboardUtils.getContents(this);
        if (clipboardContent != null) {
            try {
                String clipboardText = null;
                // stringFlavor is tried first, then plainTextFlavor.
                if (clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    clipboardText = (String)clipboardContent.getTransferData(DataFlavor.stringFlavor);
                }
                if (clipboardText == null && clipboardContent.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
                    clipboardText = (String)clipboardContent.getTransferData(DataFlavor.plainTextFlavor);
                }
                // A last stringFlavor request throws if that flavor is unsupported; the catch
                // below then beeps.
                if (clipboardText == null) {
                    clipboardText = (String)clipboardContent.getTransferData(DataFlavor.stringFlavor);
                }
                if (clipboardText != null) {
                    int openIndex = -1;
                    // When wrapper tags are present, only the text between the first opening tag
                    // and the last closing tag is kept. For example, "x<tag>a{}</tag>y" becomes
                    // "a{}". An opening tag without a closing one keeps the whole text.
                    if ((openIndex = clipboardText.indexOf("<morphon-clipboard>")) != -1) {
                        int closeIndex = -1;
                        if ((closeIndex = clipboardText.lastIndexOf("</morphon-clipboard>")) != -1) {
                            clipboardText = clipboardText.substring(openIndex + "<morphon-clipboard>".length(), closeIndex);
                        }
                    }
                }
                if (clipboardText == null) {
                    Beeper.beep();
                } else {
                    /**
                     * Don't only replace the selection with the copied text, but also make it
                     * an undoable edit. Do this by calling replaceSelection,
                     * which will do all this for us.
                     */
                    replaceSelection(clipboardText);
                }
            } catch(Exception ex) {
                Beeper.beep();
            }
        }
        // Runs whether or not the paste succeeded; it requires an attached undo manager.
        updateUndoRedoState();
    }

    /**
     * Cut also needs an editable, enabled pane, while copy needs only a selection.
     */
    public synchronized void caretUpdate(CaretEvent e) {
        cutButton.setEnabled(canCutOrCopy());
        copyButton.setEnabled(hasSelection());
    }

    public void focusGained(FocusEvent e) {
        // Deferred onto the event queue, so the buttons are updated after pending events have been
        // handled.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    cutButton.setEnabled(canCutOrCopy());
                    copyButton.setEnabled(hasSelection());
                }
            });
    }

    public void focusLost(FocusEvent e) {

    }


    public boolean hasSelection() {
        Caret caret = this.editorPane.getCaret();
        // Equivalent to dot differing from mark; dot 3 and mark 3 give false.
        return Math.min(caret.getDot(), caret.getMark()) != Math.max(caret.getDot(), caret.getMark());
    }

    public boolean canCutOrCopy() {
        if (this.editorPane.isEditable() && editorPane.isEnabled()) {
            return hasSelection();
        }
        return false;
    }

    /**
     * Mirrors the manager's state onto the two buttons; throws if no undo manager is attached.
     */
    public void updateUndoRedoState() {
        if (getUndoManager().canUndo()) {
            undoButton.setEnabled(true);
        } else {
            undoButton.setEnabled(false);
        }

        if (getUndoManager().canRedo()) {
            redoButton.setEnabled(true);
        } else {
            redoButton.setEnabled(false);
        }
    }

}
