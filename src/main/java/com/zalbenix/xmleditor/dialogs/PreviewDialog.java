/*
 * Shows the result of an XSL transformation as HTML in a read-only editor pane and lets the user
 * save it. setFiles stores the XML and stylesheet files, and runTransform opens the XML and starts
 * a TransformTask on a new thread. The task buffers the exporter's output in memory and passes it
 * to showHtmlResult, which on the event thread sets a wait cursor and queues a ContentLoader to
 * replace the pane's document. Activated links load into the same pane through
 * HyperlinkPageLoader, which queues itself a second time to restore the cursor. saveOutput writes
 * the pane's document through its editor kit to a chosen file, and localeChanged relabels the
 * controls and drops the file chooser.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.ExtensionFileFilter;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.UserDirectories;
import com.zalbenix.utils.debug.DebugLog;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xsl.ExportXSL;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

import org.xml.sax.InputSource;

/**
 * The PreviewDialog shows the generated html for a XML file.
 */
public class PreviewDialog extends JDialog
implements HyperlinkListener, LocaleListener, LookAndFeelListener {

  /**
   * Supplied by the constructor and called from TransformTask on the worker thread.
   */
  protected ExportXSL xslExporter;
  protected JEditorPane previewPane;
  protected JButton saveButton;
  protected JButton closeButton;

  protected JFileChooser fileChooser;

  /**
   * Set by setFiles; runTransform reads from it.
   */
  protected File xmlFile;
  /**
   * Set by setFiles; runTransform turns it into an InputSource for the stylesheet.
   */
  protected File stylesheetFile;
  /**
   * The output file passed on to the exporter with every transform.
   */
  protected File outputFile;

  /**
   * Replaced on each runTransform call.
   */
  protected InputStream xmlStream;
  protected InputSource xmlInputSource;

  protected ExtensionFileFilter htmlFilter;

  static final boolean DEBUG = false;
  /**
   * The debug log entry id used for every log call in this class.
   */
  static final int PREVIEW_DEBUG_ID = DebugLog.addEntry("PreviewFrame", 2);

  /**
   * Static, so every PreviewDialog shares one locale; a locale change in any instance changes it
   * for all.
   */
  protected static Locale currentLocale = Locale.getDefault();

  public PreviewDialog(Frame parent, boolean modal, ExportXSL xslExporter, File outputFile) {
    // Uses a default size of 640 by 460 and delegates to the full constructor.
    this(parent, modal, new Dimension(640, 460), xslExporter, outputFile);
    this.xslExporter = xslExporter;
  }

  // Constructor
  public PreviewDialog(Frame parent, boolean modal, Dimension size, ExportXSL xslExporter, File outputFile) {
    super(parent, Messages.getString(currentLocale, "previewframe.dialogtitle"), modal);

    getContentPane().setLayout(new BorderLayout());

    JPanel panel = buildPreviewPanel();
    // These string constraints are the BorderLayout center and south positions.
    getContentPane().add("Center", panel);
    panel = buildButtonPanel();
    getContentPane().add("South", panel);

    this.xslExporter = xslExporter;
    this.outputFile = outputFile;

    // This explicit size holds until afterLAFAction packs the dialog.
    setSize(size);
    // Only registers the help key for this dialog.
    restoreWindowState();
  }

  public void afterLAFAction() {
    // Reinstalls the UI delegates of every component in the dialog after a look-and-feel change,
    // then packs to the new preferred sizes.
    SwingUtilities.updateComponentTreeUI(this);
    pack();
  }

  public void beforeLAFAction() {
  }

  /**
   * Builds the buttonpanel with Save and Close
   */
  JPanel buildButtonPanel() {
    JPanel panel = new JPanel();

    saveButton = new JButton(Messages.getString(currentLocale, "previewframe.savebutton"));

    // The local listener classes hold the dialog explicitly and only forward to it.
    final class SaveListener implements ActionListener {

      private final PreviewDialog owner;

      SaveListener(PreviewDialog owner) {
        this.owner = owner;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        owner.saveOutput();
      }
    }
    ActionListener listener = new SaveListener(this);
    saveButton.addActionListener(listener);
    panel.add(saveButton);

    closeButton = new JButton(Messages.getString(currentLocale, "previewframe.closebutton"));

    final class CloseListener implements ActionListener {

      private final PreviewDialog owner;

      CloseListener(PreviewDialog owner) {
        this.owner = owner;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
        // Close only hides the dialog, so it can be shown again with its content intact.
        owner.setVisible(false);
      }
    }
    listener = new CloseListener(this);
    closeButton.addActionListener(listener);
    panel.add(closeButton);

    panel.setBorder(BorderFactory.createEtchedBorder());

    return panel;
  } // buttonpanel

  /**
   * Builds the panel with the HTML preview
   */
  JPanel buildPreviewPanel() {
    JPanel previewPanel = new JPanel();
    previewPanel.setLayout(new BorderLayout());

    // An overridable hook, so a subclass can supply a different pane.
    previewPane = createEditorPane();
    previewPane.setEditable(false);
    previewPane.addHyperlinkListener(this);

    JScrollPane scrollPane = new JScrollPane();
    JViewport viewport = scrollPane.getViewport();
    viewport.add(previewPane);
    // Keeps an offscreen copy of the viewport so scrolling the HTML view repaints less.
    viewport.setBackingStoreEnabled(true);
    previewPanel.setBorder(BorderFactory.createEtchedBorder());
    previewPanel.add(scrollPane, BorderLayout.CENTER);

    return previewPanel;
  }

  public JEditorPane createEditorPane() {
    return new JEditorPane();
  }

  // Register to receive locale changes
  protected void registerLocaleListener() {
    DefaultHelpProvider.getInstance().enableHelp(this);
  }

  /**
   * Build the Save Filechooser
   */
  protected JFileChooser createFileChooser() {
    // The first call creates the chooser in the working directory. Later calls reuse it and clear
    // its filters first.
    if(fileChooser == null) {
      fileChooser = new JFileChooser(new File("."));
    } else {
      fileChooser.resetChoosableFileFilters();

      // The html filter from the previous call is removed explicitly before a new one is made.
      if(htmlFilter != null) {
        fileChooser.removeChoosableFileFilter(htmlFilter);
      }
    }

    // Accept-all is added first. The html filter added below becomes the selected filter, because
    // addChoosableFileFilter also selects the filter it adds.
    fileChooser.addChoosableFileFilter(fileChooser.getAcceptAllFileFilter());

    // The filter is made on every call so its description follows the current locale.
    htmlFilter = new ExtensionFileFilter(
      Messages.getString(currentLocale, "xmleditor.action.htmldescription"), new String[] {"html"});

    fileChooser.addChoosableFileFilter(htmlFilter);

    return fileChooser;
  }

  /**
   * The hyperlink events are handled here.
   */
  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only clicks load pages; entering and leaving a link are ignored.
    HyperlinkEvent.EventType eventType = e.getEventType();

    if(eventType == HyperlinkEvent.EventType.ACTIVATED) {
      followLink(e.getURL());
    }
  }

  protected void followLink(URL url) {
    // The current cursor is kept so the loader can restore it afterwards.
    Cursor cursor = previewPane.getCursor();
    Cursor waitcursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    previewPane.setCursor(waitcursor);
    // The load is queued so the wait cursor can paint before setPage blocks the event thread.
    SwingUtilities.invokeLater(new HyperlinkPageLoader(url, cursor));
  }

  protected class HyperlinkPageLoader implements Runnable {

    /**
     * The enclosing dialog, whose pane this loader changes.
     */
    private final PreviewDialog owner;

    HyperlinkPageLoader(URL url, Cursor cursor) {
      owner = PreviewDialog.this;
      this.url = url;
      this.cursor = cursor;
    }
    /**
     * Non-null on the first run. After the load it is set to null, which makes the second run
     * restore the cursor.
     */
    URL url;
    Cursor cursor;

    @Override
    public void run() {
      // Second run: only the cursor is restored, and the view repainted.
      if(url == null) {
        // restore the original cursor
        owner.previewPane.setCursor(cursor);

        Container parent = owner.previewPane.getParent();
        parent.repaint();

      } else {
        // The current document is kept so a failed load can put the old page back.
        Document d = owner.previewPane.getDocument();

        try {
          owner.previewPane.setPage(url);
        } catch (IOException ioe) {
          // On an I/O failure the previous page returns and the toolkit beeps.
          owner.previewPane.setDocument(d);
          owner.getToolkit().beep();
        } finally {
          // schedule the cursor to revert after the paint has happened.
          url = null;
          // Requeued in every case, so the cursor comes back after the new page has painted.
          SwingUtilities.invokeLater(this);
        }
      }
    }

  }

  @Override
  public void localeChanged(LocaleEvent ev) {
    // Only registers help for the dialog.
    registerLocaleListener();
    // Updates the shared static locale before any text is fetched.
    currentLocale = ev.getLocale();
    this.setTitle(Messages.getString(currentLocale, "previewframe.dialogtitle"));
    saveButton.setText(Messages.getString(currentLocale, "previewframe.savebutton"));
    closeButton.setText(Messages.getString(currentLocale, "previewframe.closebutton"));
    // Dropped so the next save builds a fresh chooser whose filter text uses the new locale.
    fileChooser = null;
    restoreWindowState();
  }

  /**
   * Loading is queued on the event thread, one load at a time; the input stream is read fully and
   * is not closed.
   */
  public void showHtmlResult(final InputStream input, final String contentType) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // The cursor from before the wait cursor, handed to ContentLoader to restore.
        Cursor c = previewPane.getCursor();
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        previewPane.setCursor(waitCursor);

        // Queued again so the wait cursor can paint before the load starts.
        SwingUtilities.invokeLater(new ContentLoader(input, c, contentType));
      }
    });
  }

  /**
   * Runs on the event thread, where it changes Swing components directly.
   */
  protected class ContentLoader implements Runnable {

    /**
     * The enclosing dialog, whose pane this loader fills.
     */
    private final PreviewDialog owner;

    ContentLoader(InputStream in, Cursor c, String type) {
      owner = PreviewDialog.this;
      this.in = in;
      this.type = type;
      this.c = c;
    }

    InputStream in;
    Cursor c;
    String type;

    @Override
    public void run() {
      // load the new stream into the document
      EditorKit kit = owner.previewPane.getEditorKitForContentType(type);
      // setEditorKit gives the pane a new document from the kit, so the old content and type are
      // dropped before the read.
      owner.previewPane.setEditorKit(kit);
      Document doc = owner.previewPane.getDocument();

      if(doc == null) {
        doc = kit.createDefaultDocument();
        owner.previewPane.setDocument(doc);
      } else {
        try {
          // Any leftover text is removed first. A failure here is ignored so the read still runs.
          doc.remove(0, doc.getLength());
        } catch (Exception e) {}
      }

      try {
        // The result's charset META tag, which the XSLT html output writes into every head, is
        // not followed: the text is read as it is instead of stopping the read.
        doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        // The whole stream is read into the emptied document starting at offset 0.
        kit.read(in, doc, 0);
      } catch (Exception e) {
        // A failed read beeps, shows the message over the editor's frame and logs the exception.
        owner.getToolkit().beep();
        JOptionPane.showMessageDialog( XMLEditor.getInstance().getFrame(),
                                      Messages.getString("xmleditor.previewxsl.exception.occured") + ":" + e.getMessage(),
                                      Messages.getString("xmleditor.exception.title"), JOptionPane.ERROR_MESSAGE);

        DebugLog.logException(PREVIEW_DEBUG_ID, e);
      } finally {
        // revert to the correct cursor
        owner.previewPane.setCursor(c);

        // The scroll viewport holding the pane is repainted after the cursor change.
        Container parent = owner.previewPane.getParent();
        parent.repaint();
      }
    }
  }

  protected void saveOutput() {
    // Nothing to save when the pane has no document.
    Document doc = previewPane.getDocument();

    if(doc == null) {
      return;
    }

    JFileChooser fc = createFileChooser();
    fc.setDialogTitle(Messages.getString(currentLocale, "previewframe.savetitle"));
    // An empty file name clears the name chosen in an earlier save.
    fc.setSelectedFile(new File(""));

    // Blocks until the user approves or cancels; any result other than approve saves nothing.
    int result = fc.showSaveDialog(this);

    if(result == JFileChooser.APPROVE_OPTION) {
      String fileName = fc.getSelectedFile().getAbsolutePath();

      try {
        FileOutputStream output = new FileOutputStream(fileName);
        // With no charset given, the writer uses the platform's default encoding.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
        try {
          // The whole document, from 0 to its length, is written by the pane's current kit, so
          // HTML content is written back as HTML.
          previewPane.getEditorKit().write(writer, doc, 0, doc.getLength());
          writer.flush();
        } finally {
          // Closing the writer also closes the file stream beneath it, even when the write fails.
          writer.close();
        }
      } catch (Exception ex) {
        // Any failure, from opening the file to writing, is shown as its string form and logged.
        JOptionPane.showMessageDialog(this, ex.toString(),
                                      Messages.getString("xmleditor.exception.title"), JOptionPane.ERROR_MESSAGE);
        DebugLog.log(PREVIEW_DEBUG_ID, "Exception in Save: " + ex);
      }
    }
  }

  /**
   * Lets outside callers follow a link by the same route as a click in the pane.
   */
  public void linkActivated(URL u) {
    followLink(u);
  }

  protected void restoreWindowState() {
    // Only registers the help key for this dialog.
    DefaultHelpProvider.getInstance().enableHelpKey(this, "xslpreview");
  }

  public void setFiles(File xmlFile, File stylesheetFile) {
    this.xmlFile = xmlFile;
    this.stylesheetFile = stylesheetFile;
    // Each call starts a new transform on its own thread.
    runTransform();
  }

  protected void runTransform() {
    // Without an XML file the call only logs and returns.
    if(xmlFile == null) {
      DebugLog.log(PREVIEW_DEBUG_ID, "transform on xmlfile==null");
      return;
    }
    try {
      // If the XML file cannot be opened, the failure is only logged and no dialog appears.
      xmlStream = new FileInputStream(xmlFile);
    } catch (Exception e) {
      DebugLog.log(PREVIEW_DEBUG_ID, "Exception in transform " + e);
      return;
    }
    xmlInputSource = new InputSource(xmlStream);
    // The transform runs on its own thread, which then queues the loader on the event thread
    // through showHtmlResult.
    new Thread(new TransformTask(xmlInputSource, UserDirectories.toInputSource(stylesheetFile))).start();
  }

  protected class TransformTask implements Runnable {

    private final PreviewDialog owner;

    /**
     * The XML document to transform.
     */
    InputSource inputSource;
    /**
     * Holds the stylesheet source that runTransform passes in.
     */
    InputSource outputSource;
    /**
     * Collects the full transform output in memory before it is shown.
     */
    ByteArrayOutputStream resultBuffer;

    public TransformTask(InputSource inputSource, InputSource outputSource) {
      owner = PreviewDialog.this;
      this.inputSource = inputSource;
      this.outputSource = outputSource;
      resultBuffer = new ByteArrayOutputStream();
    }

    @Override
    public void run() {
      // Stays empty unless an exception occurs, so a false return from the exporter shows the
      // message with no detail.
      String failure = "";
      try {
        // The whole result is buffered in memory, then shown as HTML; a style sheet that fails
        // makes the exporter return false (its processor's messages go to the log).
        if (owner.xslExporter.transform(inputSource, outputSource, resultBuffer, owner.outputFile)) {
          // The buffered bytes are shown as text/html. Returning here skips the error dialog.
          owner.showHtmlResult(new ByteArrayInputStream(resultBuffer.toByteArray()), "text/html");
          return;
        }
      } catch (Exception e) {
        // Example: an exception appends a colon, a line break and the exception's text to the
        // message.
        failure = ":\n" + e;
        DebugLog.logException(PREVIEW_DEBUG_ID, e);
      }
      final String message = Messages.getString("xmleditor.previewxsl.exception.occured") + failure;
      // The task runs on a worker thread, so the error dialog is queued on the event thread.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          JOptionPane.showMessageDialog( XMLEditor.getInstance().getFrame(),
                                        message,
                                        Messages.getString("xmleditor.exception.title"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }
}
