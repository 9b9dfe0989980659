/*
 * Runs the parsing of a named document on its own thread and shows it in the editor, along the
 * same path as document creation, with an extra reuse-window mode. setDocumentNames supplies the
 * names, and editingDocName is used when the pane is added. run sets a wait cursor, starts a
 * ProgressThread, calls the subclass's parseDocument, then passes the result to showDocument and
 * the afterOpen hook. A parse error gets a dialog or a beep, another UtilityException gets
 * abandonOpen and a beep, and any other exception gets abandonOpen and an error dialog. Each of
 * these paths restores the cursor saved at the start.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.NamedCounter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.actions.ToggleToolbarAction;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Cursor;
import java.awt.Toolkit;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Thread to handle opening a document.
 **/
public abstract class DocumentOpener extends Thread {
    protected XMLEditor editor;
    protected String docName;
    protected String editingDocName;
    /**
     * When true, the shown document is marked modified, and a failed open settles on UI state 3
     * rather than 2 while a document stays open.
     */
    protected boolean reuseWindow;
    protected String cssName;
    protected ProgressThread progress;
    protected NamedCounter progressTask;
    protected EventDispatcher cancelListener;
    protected JCheckBox parserWarningBox;
    public static final boolean verbose = false;

    public DocumentOpener(XMLEditor editor, EventDispatcher caller) {
        super("openerThread");
        this.editor = editor;
        this.cancelListener = caller;
    }

    public DocumentOpener(XMLEditor editor, String s, EventDispatcher caller) {
        super(s);
        this.editor = editor;
        this.cancelListener = caller;
    }

    /**
     * Meant for parseDocument to call between steps: once the listener has started, it throws
     * UtilityException, which run turns into abandonOpen and a beep.
     */
    void checkCancelled() {
        if (this.cancelListener != null && this.cancelListener.isStarted()) {
            throw new UtilityException("user pressed cancel");
        }
    }

    void addEditingPane(EditorComponent pane) {
        // Registers the pane under editingDocName, which setDocumentNames sets equal to the
        // document name.
        XMLEditor.addEditingPane(pane, editingDocName);
    }

    // Parse the document
    protected abstract XmlDocument parseDocument(ProgressThread progress)
            throws ParseErrorException, UtilityException;

    /**
     * creates a JScrollPane that displays the text
     **/
    public static Object[] createMessageContent(String text) {
        JTextArea area = new JTextArea();
        area.setText(text);
        area.setLineWrap(true);
        area.setEditable(false);
        area.setColumns(50);
        area.setRows(25);

        JScrollPane jsp = new JScrollPane(area);
        return new Object[]{jsp};
    }

    // called after the document is shown
    void afterOpen() {
    }

    void showDocument(XmlDocument document) {
        EditorComponent xmlEditingPane = editor.createXMLEditingPane();
        xmlEditingPane.setVisible(false);
        xmlEditingPane.setDocument(document);

        progress.complete(progressTask);
        addEditingPane(xmlEditingPane);
        progress.complete(progressTask);

        xmlEditingPane.revalidate();
        xmlEditingPane.setVisible(true);
        // set file name in the window title
        editor.updateTitle();
        progress.complete(progressTask);
        progress.finish();
        // In reuse-window mode, the current context is flagged as modified once the new content is
        // shown.
        if (reuseWindow) {
            DocumentContexts.markCurrentModified();
        }
        editor.getStatusBar().resetProgress();
        editor.closeSplash();
        // advertise that we are done here...
        if (cancelListener != null) {
            cancelListener.fireUpdate(this);
        }
    }

    /**
     * After an open that failed: closes the splash, tells the cancel listener, ends the progress
     * (when it was started) and sets the UI state from the document that stayed open.
     */
    private void abandonOpen() {
        editor.closeSplash();
        if (cancelListener != null) {
            cancelListener.fireUpdate(this);
        }
        // progress is still null if the outer catch in run fires before the ProgressThread was
        // assigned, so finish is guarded.
        if (progress != null) {
            progress.finish();
        }
        editor.getStatusBar().resetProgress();
        // With a reused window, the remaining document gets state 3 even when it has a file name:
        // reuseWindow false with name "a.xml" gives 2, and reuseWindow true gives 3.
        if (XMLEditor.getCurrentDocument() == null) {
            editor.setUIState(4);
        } else if (!reuseWindow && !XMLEditor.getCurrentDocumentFileName().equals("")) {
            editor.setUIState(2);
        } else {
            editor.setUIState(3);
        }
    }

    /**
     * Parse, display, notify, deal with any exceptions and fiddle with the status bar.
     */
    public void run() {
        System.currentTimeMillis();
        Cursor crs = editor.getContentPane().getCursor();
        editor.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Kept inside the outer try so that a failure here, or later in showDocument, still
            // restores the cursor and goes through abandonOpen.
            progress = new ProgressThread(editor.getStatusBar().getProgressBar());
            progress.start();
            progressTask = new NamedCounter(Messages.getString("xmleditor.readying"), 3);
            progress.enqueue(progressTask);
            progress.complete(progressTask);

            XmlDocument document = null;
            try {
                document = parseDocument(progress);
            } catch (ParseErrorException pee) {
                editor.closeSplash();
                if (cancelListener != null) {
                    cancelListener.fireUpdate(this);
                }
                progress.finish();
                editor.getStatusBar().resetProgress();
                if (pee.hasErrorInfo()) {
                    JOptionPane.showMessageDialog(editor, createMessageContent(Messages.getString("xmleditor.creator.notload") + pee.getMessage() + "\n" + pee.getFullMessage()),
                            Messages.getString("xmleditor.creator.error"), JOptionPane.ERROR_MESSAGE);

                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
                if (XMLEditor.getCurrentDocument() == null) {
                    editor.setUIState(4);
                } else if (XMLEditor.getCurrentDocumentFileName().equals("")) {
                    editor.setUIState(3);
                } else {
                    editor.setUIState(2);
                }
                editor.getContentPane().setCursor(crs);
                return; // done
            } catch (UtilityException qwerty) {
                abandonOpen();
                editor.getContentPane().setCursor(crs);
                Toolkit.getDefaultToolkit().beep();

                return; // done
            }

            // Parser warnings close the splash; the messages are then shown only when
            // show_parser_warning is on, and the registered action must be a ToggleToolbarAction
            // for the cast to succeed.
            if (document.getParserMessages() != null) {
                editor.closeSplash();
                if (IniSettings.getInstance().getBoolean("show_parser_warning")) {
                    ((ToggleToolbarAction) ActionRegistry.getAction("showparsermessages")).showMessages(document);
                }
            }
            showDocument(document);
            afterOpen();
            editor.getContentPane().setCursor(crs);

        } catch (Exception qwiyebh) {
            // restore the cursor whatever went wrong
            editor.getContentPane().setCursor(crs);
            abandonOpen();
            // Any other exception is reported by its toString after the notload message.
            JOptionPane.showMessageDialog(editor, createMessageContent(Messages.getString("xmleditor.creator.notload") + qwiyebh.toString()),
                    Messages.getString("xmleditor.creator.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets the names of the document and stylesheet to read.
     */
    public void setDocumentNames(String doc, String sheet) {
        docName = doc;
        editingDocName = doc;
        cssName = sheet;

        // Appends the names to the thread name, so "openerThread" becomes "openerThread
        // [doc:a.xml, css:b.css]".
        setName(getName() + " [doc:" + doc + ", css:" + cssName + "]");
    }
}
