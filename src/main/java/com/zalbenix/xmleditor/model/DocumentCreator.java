/*
 * Runs the creation of a new document on its own thread, below normal priority, and puts the
 * result into the editor. run sets a wait cursor and UI state, starts a ProgressThread with a
 * three-step counter, then calls the subclass's createDocument. On success, showDocument builds an
 * editing pane, gives the window a numbered untitled name and tells the cancel listener. On
 * failure, run closes the splash, tells the listener, ends the progress and picks a UI state from
 * the document that is still current. The progress fields are set only in run, so showDocument
 * depends on run having started them.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.NamedCounter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Cursor;
import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Thread to handle creation of a new document.
 **/
public abstract class DocumentCreator extends Thread {

    /**
     * Set in run before createDocument is called; showDocument advances it and then finishes it.
     */
    ProgressThread progress;
    NamedCounter progressTask;
    protected XMLEditor editor;
    /**
     * Both signals cancellation, through isStarted, and is told through fireUpdate when creation
     * ends, on success and on either caught failure; it may be null.
     */
    protected EventDispatcher cancelListener;

    public DocumentCreator(XMLEditor editor, EventDispatcher caller) {
        super("creatorThread");
        // Priority 2 is below Thread.NORM_PRIORITY (5), so creation runs at a lowered priority.
        this.setPriority(2);
        this.editor = editor;
        this.cancelListener = caller;
    }

    public DocumentCreator(XMLEditor editor, String name, EventDispatcher caller) {
        super(name);
        this.setPriority(2);
        this.editor = editor;
        this.cancelListener = caller;
    }

    /**
     * Meant for createDocument to call between steps: once the listener has started, it throws
     * UtilityException, which run catches and unwinds without a dialog or a beep.
     */
    void checkCancelled() {

        if (this.cancelListener != null && this.cancelListener.isStarted()) {
            throw new UtilityException("user pressed cancel");
        }
    }

    void addEditingPane(EditorComponent pane) {
        // A new document has no file yet, so the pane is added with an empty name.
        XMLEditor.addEditingPane(pane, "", true);
    }

    // Create the document
    protected abstract XmlDocument createDocument(ProgressThread progress)
            throws ParseErrorException, UtilityException;

    /**
     * creates a JScrollPane that displays the text
    */
    public static Object[] createMessageContent(String text) {
        // The text goes into a read-only, line-wrapped text area of 50 columns by 25 rows inside a
        // scroll pane, returned as a one-element array ready to pass as a JOptionPane message.
        JTextArea area = new JTextArea();
        area.setText(text);
        area.setLineWrap(true);
        area.setEditable(false);
        area.setColumns(50);
        area.setRows(25);

        JScrollPane jsp = new JScrollPane(area);
        return new Object[]{jsp};
    }

    protected void showDocument(XmlDocument document) {
        EditorComponent xmlEditingPane = editor.createXMLEditingPane();
        // The pane stays hidden while the document is attached and the pane added, and is shown
        // only after revalidate.
        xmlEditingPane.setVisible(false);
        xmlEditingPane.setDocument(document);

        progress.complete(progressTask);
        addEditingPane(xmlEditingPane);
        progress.complete(progressTask);

        xmlEditingPane.revalidate();
        xmlEditingPane.setVisible(true);

        // set file name in the window title
        XMLEditor.setCurrentDocumentFileName(Messages.getString("xmleditor.creator.newdoc") + " " + (untitledCount++));
        editor.updateTitle();
        progress.complete(progressTask);
        progress.finish();
        editor.getStatusBar().resetProgress();
        editor.closeSplash();

        // advertise that we are done here...
        if (cancelListener != null) {
            cancelListener.fireUpdate(this);
        }
    }

    /**
     * Create, display, notify, deal with any exceptions and fiddle with the status bar.
     */
    public void run() {
        // Saved so that every exit path can put back the cursor that was there before the wait
        // cursor.
        Cursor crs = editor.getContentPane().getCursor();
        editor.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        editor.setUIState(5);

        progress = new ProgressThread(editor.getStatusBar().getProgressBar());
        progress.start();
        progressTask = new NamedCounter(Messages.getString("xmleditor.readying"), 3);
        progress.enqueue(progressTask);
        progress.complete(progressTask);

        XmlDocument document = null;
        try {
            document = createDocument(progress);
        } catch (UtilityException qx3qyz) {
            editor.closeSplash();
            if (cancelListener != null) {
                cancelListener.fireUpdate(this);
            }
            progress.finish();
            editor.getStatusBar().resetProgress();
            // The UI state comes from what remains open: 4 with no current document, 3 when the
            // current one has an empty file name, otherwise 2.
            if (XMLEditor.getCurrentDocument() == null) {
                editor.setUIState(4);
            } else if (XMLEditor.getCurrentDocumentFileName().equals("")) {
                editor.setUIState(3);
            } else {
                editor.setUIState(2);
            }
            editor.getContentPane().setCursor(crs);
            return;
        } catch (ParseErrorException pee) {
            editor.closeSplash();
            if (cancelListener != null) {
                cancelListener.fireUpdate(this);
            }
            progress.finish();
            editor.getStatusBar().resetProgress();
            // Only errors that carry detail get the dialog with the message and the full text; the
            // others just beep.
            if (pee.hasErrorInfo()) {
                JOptionPane.showMessageDialog(editor, createMessageContent(Messages.getString("xmleditor.creator.notcreate") + pee.getMessage() + "\n" + pee.getFullMessage()),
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
        }

        // Parser warnings close the splash before the optional messages action runs, which happens
        // only when show_parser_warning is on.
        if (document.getParserMessages() != null) {

            editor.closeSplash();

            if (IniSettings.getInstance().getBoolean("show_parser_warning")) {
                ActionRegistry.getAction("showparsermessages").actionPerformed(null);
            }
        }

        showDocument(document);

        editor.getContentPane().setCursor(crs);
    }

    /**
     * Static, so numbering runs across all creators: the first created document gets suffix 1, the
     * next 2, and so on.
     */
    private static int untitledCount = 1;
}
