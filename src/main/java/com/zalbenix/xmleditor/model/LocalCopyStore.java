package com.zalbenix.xmleditor.model;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.DocumentWriter;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.share.url.OutputSource;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.PlugInDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.xerces.util.URI;

/**
 * The local copies of the editor's documents, kept in the folder "localcopies" of the settings
 * folder: a document the user works on locally is saved there (and autosaved there while it has
 * unsaved changes) until it is committed to its original location. Each copy is a file named
 * after its local id; an index file keeps the original location of each copy. Before a document
 * is saved or committed the save listeners (the editing panes) are asked; one may cancel.
 */
public class LocalCopyStore {

  /**
   * Asked before a document is saved or committed.
   */
  public interface DocumentSaveListener {

    /**
     * @param doc the document about to be saved
     * @throws CancelException to cancel the saving
     */
    public void documentWillBeSaved(Document doc) throws CancelException;
  }

  private static final String FOLDER = "localcopies";
  private static final String SUFFIX = ".xml";
  private static final String INDEX_FILE = "localcopies.properties";
  private static final String ENCODING = "UTF-8";

  private static Vector saveListeners = new Vector();
  private static XMLEditor editor;

  private LocalCopyStore() {
  }

  /* ------------------------------------------------------------------ the editor */

  /**
   * Tells the store which editor it works for.
   */
  public static void register(XMLEditor xmlEditor) {
    editor = xmlEditor;
  }

  public static void addDocumentSaveListener(DocumentSaveListener listener) {
    saveListeners.addElement(listener);
  }

  public static void removeDocumentSaveListener(DocumentSaveListener listener) {
    saveListeners.removeElement(listener);
  }

  /**
   * A document is about to be loaded from the resource: a resource whose local copy is gone
   * forgets it, one with a local copy is worked on locally and read back from its copy (a
   * recovery: the copy holds the latest changes, saved or autosaved).
   */
  public static void attach(ChosenResource resource, XMLEditor xmlEditor) {
    editor = xmlEditor;
    if (resource != null && resource.hasLocalCopy()) {
      if (hasLocalCopy(resource.getLocalID())) {
        resource.setWorkOnLocalCopy(true);
        Hashtable backups = new Hashtable();
        String publicId = resource.getPublicID() != null ? resource.getPublicID() : "";
        try {
          backups.put(publicId + '\n' + resource.getFullSystemID(),
              new URI(getCopyFile(resource.getLocalID()).toURI().toString()));
          resource.setBackupMap(backups);
        }
        catch (URI.MalformedURIException e) {
          System.err.println("Cannot read the local copy " + resource.getLocalID() + ": " + e);
        }
      } else {
        resource.setLocalID(null);
      }
    }
  }

  /**
   * The document of the old pane is now shown in the new pane (source view, print preview and
   * back): the new pane's document keeps the document data of the old one.
   */
  public static void attach(EditableTextComponent oldPane, EditableTextComponent newPane) {
    XmlDocument oldDocument = oldPane.getBackingDocument();
    XmlDocument newDocument = newPane.getBackingDocument();
    if (oldDocument != null && newDocument != null && newDocument != oldDocument
        && newDocument.getDocumentData() == null) {
      newDocument.setDocumentData(oldDocument.getDocumentData());
    }
  }

  /* ------------------------------------------------------------------ the copies */

  /**
   * Tells whether the local copy with the id exists.
   */
  public static boolean hasLocalCopy(String localId) {
    return localId != null && getCopyFile(localId).exists();
  }

  /**
   * Returns the ids (String) of the local copies.
   */
  public static Enumeration keys() {
    Vector ids = new Vector();
    String[] names = getFolder().list();
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        if (names[i].endsWith(SUFFIX)) {
          ids.addElement(names[i].substring(0, names[i].length() - SUFFIX.length()));
        }
      }
    }
    return ids.elements();
  }

  /**
   * Deletes the local copy with the id.
   */
  public static void remove(String localId) {
    getCopyFile(localId).delete();
    Properties index = loadIndex();
    if (index.remove(localId) != null) {
      saveIndex(index);
    }
  }

  /**
   * Writes a local copy of every open document that has unsaved changes.
   *
   * @return true when a copy was written
   */
  public static boolean autosave() {
    boolean saved = false;
    for (Enumeration e = DocumentManager.getDocumentNumbers(); e.hasMoreElements(); ) {
      int id = ((Integer) e.nextElement()).intValue();
      if (DocumentManager.isModified(id)) {
        try {
          writeLocalCopy(id);
          DocumentManager.markAutosaved(id);
          saved = true;
        }
        catch (Exception ex) {
          System.err.println("Autosave of document " + id + " failed: " + ex);
        }
      }
    }
    return saved;
  }

  /* ------------------------------------------------------------------ saving */

  /**
   * Saves the open document with the id: to its local copy when the user works on a local copy,
   * otherwise to its original location. The title then shows whether the current document is
   * still changed.
   */
  public static void saveDocument(int id) throws Exception {
    DocumentData data = getDocumentData(id);
    ChosenResource resource = (data != null) ? data.getChosenResource() : null;
    store(id, !(resource != null && resource.wantsLocalCopy()));
    if (editor != null) {
      editor.updateTitle();
    }
  }

  /**
   * Saves the open document of the plug-in document (see store(DocumentData, boolean)).
   */
  public static void store(PlugInDocument document, boolean commit) {
    for (Enumeration e = DocumentManager.getDocumentNumbers(); e.hasMoreElements(); ) {
      int id = ((Integer) e.nextElement()).intValue();
      DocumentData data = getDocumentData(id);
      if (data instanceof PlugInDocumentData
          && ((PlugInDocumentData) data).getDocument() == document) {
        storeReporting(id, commit);
        return;
      }
    }
  }

  /**
   * Saves the open document of the document data: committed to its original location, or to its
   * local copy.
   *
   * @throws CancelException when a save listener or the user cancels
   */
  public static void store(DocumentData data, boolean commit) throws CancelException {
    for (Enumeration e = DocumentManager.getDocumentNumbers(); e.hasMoreElements(); ) {
      int id = ((Integer) e.nextElement()).intValue();
      if (getDocumentData(id) == data) {
        storeReporting(id, commit);
        return;
      }
    }
  }

  /**
   * Forgets the local copy of the current document (it was closed or committed).
   */
  public static void clearCurrent() {
    DocumentData data = getDocumentData(DocumentManager.getCurrentDocumentID());
    ChosenResource resource = (data != null) ? data.getChosenResource() : null;
    if (resource != null && resource.hasLocalCopy()) {
      remove(resource.getLocalID());
      resource.setLocalID(null);
    }
  }

  /**
   * Drops the changes of the current document: its edits are undone and its local copy is
   * deleted.
   */
  public static void discardChanges() {
    if (DocumentManager.getUndoManager() != null) {
      DocumentManager.getUndoManager().undoAll();
    }
    clearCurrent();
    DocumentManager.markUnmodified();
  }

  /**
   * Shows the local copies with their original locations; the chosen one can be opened or
   * deleted.
   */
  public static void showLocalCopies(XMLEditor xmlEditor) {
    Properties index = loadIndex();
    Vector ids = new Vector();
    Vector lines = new Vector();
    for (Enumeration e = keys(); e.hasMoreElements(); ) {
      String localId = (String) e.nextElement();
      ids.addElement(localId);
      String original = index.getProperty(localId);
      lines.addElement(localId + (original != null ? "  " + original : ""));
    }
    JList list = new JList(lines);
    String[] options = { "Open", "Delete", "Close" };
    int choice = JOptionPane.showOptionDialog(xmlEditor.getFrame(), new JScrollPane(list),
        "Local copies", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
        options, options[2]);
    int selected = list.getSelectedIndex();
    if (selected < 0) {
      return;
    }
    String localId = (String) ids.elementAt(selected);
    if (choice == 0) {
      // opened as the recently used list opens it: its original, read back from the copy; a copy
      // that no history entry holds (of an untitled document) is opened itself
      HistoryManager history = xmlEditor.getHistoryManager();
      ChosenResource original = history.find(localId);
      if (original != null) {
        xmlEditor.loadDocument(original, original.getCss(history));
      } else {
        xmlEditor.loadDocument(new ChosenResource(getCopyFile(localId).toURI().toString(), "2"),
            null);
      }
    } else if (choice == 1) {
      remove(localId);
    }
  }

  /* ------------------------------------------------------------------ inside */

  private static void storeReporting(int id, boolean commit) throws CancelException {
    try {
      store(id, commit);
    }
    catch (CancelException ce) {
      throw ce;
    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(editor != null ? editor.getFrame() : null,
          e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  private static void store(int id, boolean commit) throws Exception {
    EditableTextComponent pane = DocumentManager.getPane(id);
    if (pane == null) {
      return;
    }
    for (int i = 0; i < saveListeners.size(); i++) {
      ((DocumentSaveListener) saveListeners.elementAt(i)).documentWillBeSaved(pane.getDocument());
    }

    DocumentData data = getDocumentData(id);
    if (commit) {
      EntityBroker broker = (data != null) ? data.getEntityResolver() : null;
      OutputSource output = (broker != null) ? broker.getOutputSource(data.getSourceFile()) : null;
      if (output == null) {
        throw new CancelException("The document was not saved");
      }
      OutputStream out = output.getByteStream();
      try {
        write(pane, data, out);
      }
      finally {
        out.close();
      }
      DocumentManager.markCommitted(id);
      ChosenResource resource = data.getChosenResource();
      if (resource != null && resource.hasLocalCopy()) {
        remove(resource.getLocalID());
        resource.setLocalID(null);
      }
    } else {
      writeLocalCopy(id);
      DocumentManager.markUnmodified(id);
    }
  }

  /**
   * Writes the local copy of the open document, giving its resource a local id when it has none.
   */
  private static void writeLocalCopy(int id) throws IOException {
    EditableTextComponent pane = DocumentManager.getPane(id);
    DocumentData data = getDocumentData(id);
    ChosenResource resource = (data != null) ? data.getChosenResource() : null;
    String localId = (resource != null) ? resource.getLocalID() : null;
    if (localId == null) {
      localId = "lc" + System.currentTimeMillis() + "_" + id;
      if (resource != null) {
        resource.setLocalID(localId);
        // the history keeps the link to the copy, so the copy is found again after a crash
        if (editor != null) {
          editor.getHistoryManager().save();
        }
      }
    }
    getFolder().mkdirs();
    OutputStream out = new FileOutputStream(getCopyFile(localId));
    try {
      write(pane, data, out);
    }
    finally {
      out.close();
    }
    if (resource != null && resource.getFullSystemID() != null) {
      Properties index = loadIndex();
      index.setProperty(localId, resource.getFullSystemID());
      saveIndex(index);
    }
  }

  /**
   * Writes the document of the pane as XML (or, for a text document such as the source view,
   * its text).
   */
  private static void write(EditableTextComponent pane, DocumentData data, OutputStream out)
      throws IOException {
    Writer writer = new OutputStreamWriter(out, ENCODING);
    XmlDocument document = pane.getBackingDocument();
    if (document != null) {
      new DocumentWriter().write(data, document, writer);
    } else {
      Document text = pane.getDocument();
      try {
        writer.write(text.getText(0, text.getLength()));
      }
      catch (BadLocationException e) {
        throw new IOException(e.toString());
      }
    }
    writer.flush();
  }

  private static DocumentData getDocumentData(int id) {
    EditableTextComponent pane = DocumentManager.getPane(id);
    XmlDocument document = (pane != null) ? pane.getBackingDocument() : null;
    return (document != null) ? document.getDocumentData() : null;
  }

  private static File getFolder() {
    return new File(FileToUrl.getSettingsDir("morphon"), FOLDER);
  }

  private static File getCopyFile(String localId) {
    return new File(getFolder(), localId + SUFFIX);
  }

  private static Properties loadIndex() {
    Properties index = new Properties();
    File file = new File(getFolder(), INDEX_FILE);
    if (file.exists()) {
      try {
        InputStream in = new FileInputStream(file);
        try {
          index.load(in);
        }
        finally {
          in.close();
        }
      }
      catch (IOException e) {
        System.err.println("Cannot read " + file + ": " + e);
      }
    }
    return index;
  }

  private static void saveIndex(Properties index) {
    File file = new File(getFolder(), INDEX_FILE);
    try {
      getFolder().mkdirs();
      OutputStream out = new FileOutputStream(file);
      try {
        index.store(out, "Local copies of the XML editor");
      }
      finally {
        out.close();
      }
    }
    catch (IOException e) {
      System.err.println("Cannot write " + file + ": " + e);
    }
  }
}
