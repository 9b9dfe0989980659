/*
 * Shows the serialized source of the current document in a read-only modal dialog. A
 * SourceWriterThread writes the document into a pipe while this action reads the other end into an
 * editor pane. After the read, a notify on a shared lock releases the writer thread.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ViewSourceDialogAction extends AbstractAction {


    public ViewSourceDialogAction() {
        super("viewsource");
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditor editor = XMLEditor.getInstance();

        XmlDocument doc = XMLEditor.getCurrentDocument();

        if( doc != null ) {
            // Modal, so showing it blocks until the close button hides it.
            final JDialog d =
                    new JDialog(editor.getFrame(),
                            Messages.getString("viewsourcedialog.title") + " " + XMLEditor.getCurrentDocumentFileName(),
                            true);

            final JEditorPane docTextArea = new JEditorPane();
            docTextArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
            JScrollPane source = new JScrollPane(docTextArea);
            docTextArea.setEditable(false);

            // the document is serialized on a separate thread and read back through a pipe

            PipedInputStream pipedIn;

            PipedOutputStream pipedOut;
            try {
                pipedIn = new PipedInputStream();
                pipedOut = new PipedOutputStream(pipedIn);
            } catch( IOException e3 ) {
                e3.printStackTrace();
                // If the pipe cannot be connected, no dialog is shown.
                return;
            }

            // released once the pane has read the whole source
            final Object semi = new Object();

            // Both ends use the platform default charset, so the characters read match the ones
            // written.
            final Writer w = new OutputStreamWriter(pipedOut);
            final Reader r = new InputStreamReader(pipedIn);

            (new SourceWriterThread(doc, semi, w)).start();

            try {
                // Reads until the writer closes its end. The writing happens on another thread
                // because a pipe's buffer is bounded: writing and reading on this thread would
                // block once the buffer filled.
                docTextArea.read(r, null);
                synchronized( semi ) {
                    // The writer closes the pipe while holding this lock and only gives the lock
                    // up inside wait. So the read cannot finish and reach this point before the
                    // writer is waiting, and the notify is never lost.
                    semi.notifyAll();
                }
                // Closed after the notify; if reading throws, the notify is skipped and the writer
                // thread stays waiting.
                r.close();
            } catch( IOException e2 ) {
                e2.printStackTrace();
            }

            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
            buttonsPanel.setBorder(BorderFactory.createEtchedBorder());

            JButton okButton =
                    new JButton(Messages.getString("global.close"));
            okButton.addActionListener(new ViewSourceCloseListener(d));
            buttonsPanel.add(okButton);
            // Enter closes the dialog through the same listener as the button.
            d.getRootPane().setDefaultButton(okButton);

            d.getContentPane().setLayout(new BorderLayout());
            d.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
            d.getContentPane().add(source, BorderLayout.CENTER);

            d.setSize(500, 500);
            d.show();
        }
    }
}
