/*
 * Abstract Swing text view for plugin content that finds its services in the document it renders.
 * The constructor picks up a PluginHelper when the document implements one, and the DOM element,
 * entity resolver and grammar are then taken from that helper. The update hooks do nothing here.
 * The protected utilities resolve a URL through the entity resolver and read the result fully into
 * a byte or char array.
 */
package com.zalbenix.share.plugin;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.xml.XMLGrammar;

import java.awt.Shape;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

import javax.swing.text.Document;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class PluginView extends View implements XMLView {
    public abstract boolean allowLeft();
    public abstract boolean allowRight();
    public abstract boolean hasText();


    public PluginView(javax.swing.text.Element elem) {
        super(elem);
        Document doc = elem.getDocument();
        
        // helper stays null for any other document, and getEntityResolver and getGrammar then
        // throw NullPointerException.
        if(doc instanceof PluginHelper) {
            helper = (PluginHelper)doc;
        } 
    }

    public Element getDOMElement() {
        // The wrapper is built on first use and cached; with no helper this keeps returning null.
        if(domElement == null && helper != null) {
            domElement = helper.wrapDOMElement(getElement());
        }

        return domElement;
    }

    public String debugPrint() {
        return getClass().toString();
    }

    public void debugPrint(Writer w, int level, int indent) throws IOException {
        // Indentation is written only for levels of 1 and above, so a level-0 entry starts at
        // column 0.
        if(level >= 1) {
            for(int i = 0; i < indent; i++) {
                w.write(' ');
            }
        }

        w.write(debugPrint() + "\n");
    }

    public EntityResolver getEntityResolver() {
        return helper.getEntityResolver();
    }


    public XMLGrammar getGrammar() {
        return helper.getGrammar();
    }

    /**
     * Empty defaults, so subclasses override only the notifications they handle.
     */
    public void contentChangedUpdate(XMLDocumentEvent de, Shape s, ViewFactory v) {}
    public void attributesChangedUpdate(XMLDocumentEvent de, Shape s, ViewFactory v) {}

    public void editUpdate(XtendedMultipleEvent ume, Shape s, ViewFactory v) {}

    // Utility methods
    protected byte[] inputStreamToByteArray(InputStream in) throws SAXException, IOException {
        // A null stream gives null, which lets urlToByteArray pass on a URL that could not be
        // resolved.
        if(in == null) {
                return null;
        }

        byte[] buffer = new byte[ 1024 ];
        int bptr = 0;
        int blen = 0;

        try {
            // Each read asks for up to 1024 bytes at bptr, and the growth step below keeps at
            // least 1024 free slots. From 1024 bytes, reading 500 gives bptr 500; 500+1024 > 1024,
            // so the buffer grows to 2048. The loop ends when read returns 0 or -1.
            while ((blen = in.read(buffer, bptr, 1024)) > 0) {
                bptr += blen;
                if (bptr + 1024 > buffer.length) {
                    byte[] temp = new byte[buffer.length + 1024];
                    System.arraycopy(buffer, 0, temp, 0, buffer.length);
                    buffer = temp;
                }
            }

            // The stream is closed on success as well as on failure, so callers must not reuse it.
            in.close();

            // The result is trimmed to exactly bptr bytes; an empty stream gives a zero-length
            // array.
            byte[] temp = new byte[bptr];
            System.arraycopy(buffer, 0, temp, 0, bptr);
            buffer = temp;

            return buffer;
        } catch(IOException e) {
            // Errors from close are ignored so the original read error is the one rethrown.
            try {
                in.close();
            } catch (IOException ex) {
            }

            throw e;
        }
    }


    /**
     * Same growth, trimming and closing as inputStreamToByteArray, applied to characters.
     */
    protected char[] readerToCharArray(Reader reader) throws SAXException, IOException {
        if(reader == null) {
                return null;
        }

        char[] buffer = new char[ 1024 ];
        int bptr = 0;
        int blen = 0;

        try {
            while ((blen = reader.read(buffer, bptr, 1024)) > 0) {
                bptr += blen;
                if (bptr + 1024 > buffer.length) {
                    char[] temp = new char[buffer.length + 1024];
                    System.arraycopy(buffer, 0, temp, 0, buffer.length);
                    buffer = temp;
                }
            }

            reader.close();

            char[] temp = new char[bptr];
            System.arraycopy(buffer, 0, temp, 0, bptr);
            buffer = temp;

            return buffer;
        } catch(IOException e) {
            try {
                reader.close();
            } catch (IOException ex) {
            }

            throw e;
        }
    }

    protected byte[] urlToByteArray(String url) throws SAXException, IOException {
        return inputStreamToByteArray(urlToInputStream(url));
    }

    protected char[] urlToCharArray(String url) throws SAXException, IOException {
        return readerToCharArray(urlToReader(url));
    }

    protected InputSource urlToInputSource(String url) throws SAXException, IOException {
        try {
            // Resolves with an empty public id. Any exception, including a NullPointerException
            // when there is no helper, is printed to standard error and turned into null.
            return getEntityResolver().resolveEntity("", url);
        } catch(Exception ex) {
            System.err.println("Exception while resolving " + url + ": " + ex);
        }

        return null;
    }

    protected InputStream urlToInputStream(String url) throws SAXException, IOException {
        InputSource input = urlToInputSource(url);

        if(input == null) {
            return null;
        }

        // Null when the resolved source carries no byte stream, for example one holding only a
        // character stream; the byte reader then returns null too.
        return input.getByteStream();
    }

    protected Reader urlToReader(String url) throws SAXException, IOException {
        InputSource input = urlToInputSource(url);

        if(input == null) {
            return null;
        }

        // Null when the resolved source has no character stream, so urlToCharArray returns null.
        return input.getCharacterStream();
    }

    private Element domElement;
    private static final boolean DEBUG = false;
    private static final boolean STATUS = false;
    private PluginHelper helper = null;
}
