/*
 * Supplies input streams for the parser's external entities. It tries, in order, the entity
 * resolver, then the system ID as a URL, and finally a file the user picks in a chooser. The
 * optional Interruptable is notified before the dialog opens, and a cancelled dialog yields empty
 * content rather than an error. The resolver and the chooser's first directory both come from the
 * base directory given at construction.
 */
package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.Source;
import com.ibm.xml.parser.StreamProducer;
import com.zalbenix.utils.Interruptable;
import com.zalbenix.xmleditor.utils.XMLEditorResources;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;

import javax.swing.JFileChooser;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * This is a stream producer that makes the user choose files if they can't
 * be found.<br>
 * Features:<br>
 * 	* It supports the entity resolver
 *	* It asks for the location of the files that it doesn't find
 * 
 *
 */

public class InteractiveStreamProducer implements StreamProducer{
  /**
   * Optional; it is notified with this producer just before the file chooser is shown.
   */
  Interruptable interruptable;
  protected File baseDir;
  protected JFileChooser filechooser;

  protected static Locale myLoc = Locale.getDefault();
  protected EntityResolver entityResolver;

  public Source getInputStream (String name, String publicID, String systemID)
                                throws IOException, RuntimeException
  {
    Source inputSource = null;

    // A null system ID skips all lookup, and null is returned.
    if (systemID != null) {
      try {
        InputSource is = entityResolver.resolveEntity(publicID,systemID);
        if (is != null){
          // From here on, the resolver's system ID replaces the requested one for both the URL
          // attempt and the dialog.
          systemID = is.getSystemId();
          // A byte stream is preferred over a character stream when the resolver supplies both.
          if (is.getByteStream() != null)
            inputSource =new Source(is.getByteStream());
          else if (is.getCharacterStream() != null)
            inputSource = new Source(is.getCharacterStream());
        }

        if (inputSource == null){

          try  {
            // A malformed URL is an IOException too, so it is ignored like a failed open, and the
            // dialog below runs.
            URL url = new URL (systemID);
            inputSource = new Source(url.openStream());
          }
          catch (IOException e2) {}
        }
        
        if (inputSource == null){

          if (interruptable != null){
            interruptable.interrupt(this,null);
          }

          String file = systemID;
          int n;

          // The chooser shows the missing system ID as the selected file and in its title.
          JFileChooser fc = getFileChooser(file);
          Toolkit.getDefaultToolkit().beep();
          n = fc.showOpenDialog(null);
          if (n == JFileChooser.APPROVE_OPTION) {
            // Opens the chosen file by its canonical path; an IOException here goes to the caller.
            inputSource = new Source(new FileInputStream(fc.getSelectedFile().getCanonicalPath()));
          } else {
            // the user cancelled: continue with empty content
            inputSource = new Source(new ByteArrayInputStream(new byte[0]));
          }

         }

      }
      catch (SAXException saxe){
        System.err.println("getInputStream: "+saxe);
        // SAXException is checked and not declared, so it is rethrown wrapped in an unchecked
        // exception.
        throw new ExceptionWrapper(saxe);
      }
    }

    return inputSource;
  }

  protected JFileChooser getFileChooser(String file){
   	// The chooser is created once and reused, so baseDir sets only its first directory.
   	if (filechooser == null){
   		filechooser = new JFileChooser();
   		filechooser.setCurrentDirectory(baseDir);
   	}
   	filechooser.setSelectedFile(new File(file));
   	// The title is the two resource strings with the missing file name between them.
   	filechooser.setDialogTitle(
   		XMLEditorResources.getResourceString(myLoc,"xmleditor.iasp.message")+
   			"  "+file+". "+
   			XMLEditorResources.getResourceString(myLoc,"xmleditor.iasp.question"));
   	return filechooser;
  }

  public void closeInputStream (Source s)
  {
    // Any failure to close is ignored.
    try {
      s.getInputStream().close();
    } catch (Exception excp) {
    }
  }

  /**
   * Catalogs are not supported; does nothing.
   */
  public void loadCatalog(Reader reader) throws IOException {
  }

  public InteractiveStreamProducer (){
    // Leaves baseDir and interruptable null; the resolver gets an empty path as its base.
    entityResolver = new LEntityResolver(new File(""));
  }

  public InteractiveStreamProducer (Interruptable it, File baseDir){
    this.baseDir = baseDir;
    interruptable = it;
    entityResolver = new LEntityResolver(baseDir);
  }

  /**
   * Carries a SAXException out of getInputStream as an unchecked exception.
   */
  class ExceptionWrapper extends RuntimeException {
    SAXException wrapped = null;

    ExceptionWrapper(SAXException e) {
      super(e.getMessage());
      wrapped = e;
    }

    /**
     * Reports the message of the wrapped exception.
     */
    public String getMessage() {
      return wrapped.getMessage();
    }
  }

}
