package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.XmlDocument;

import java.io.IOException;
import java.io.Writer;

/**
 * Serializes a document into the pipe for ViewSourceDialogAction, then waits until the reader
 * signals on semi.
 */
final class SourceWriterThread extends Thread {
    private final XmlDocument doc;
    private final Object semi;
    private final Writer w;

    SourceWriterThread(XmlDocument at, Object as, Writer aw) {
        this.doc = at;
        this.semi = as;
        this.w = aw;
    }

    public void run() {
        try {
            doc.getSerializer().write(doc.getDocumentData(), doc, w);
            w.flush();
            try {
                synchronized (semi) {
                    // Closing the writer gives the reader end-of-stream, which ends docTextArea.read.
                    w.close();
                    // Returns when ViewSourceDialogAction calls notifyAll after reading.
                    semi.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                w.close();
            } catch (IOException ignored) {
            }
        }
    }
}
