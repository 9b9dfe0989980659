package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.DocumentData;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.TemporaryFilesPool;
import com.zalbenix.xml.entityresolvers.FileResolver;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.sourceview.SourceViewDocument;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.xsl.ExportXSL;
import com.zalbenix.xmleditor.xsl.ExportXSL_XALAN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Processes the current document with an XSL style sheet: the user chooses the style sheet, the
 * document is written to a temporary file and transformed through the JDK's XSLT (JAXP), and the
 * result is shown in the preview dialog, from where it can be saved. The temporary files are
 * kept in a pool of their own, which the editor cleans up when it exits.
 */
public class ProcessXslDialog extends JDialog {

  /** Keys of the texts */
  static final String TITLE_KEY = "processxsl.dialogtitle";
  static final String STYLESHEET_KEY = "processxsl.stylesheet";
  static final String BROWSE_KEY = "processxsl.browse";
  static final String PROCESS_KEY = "processxsl.process";
  static final String CANCEL_KEY = "global.cancel";
  static final String NODOCUMENT_KEY = "processxsl.nodocument";

  protected XMLEditor editor;
  protected JTextField stylesheetField;
  protected JFileChooser fileChooser;
  protected PreviewDialog previewDialog;
  protected ExportXSL exporter = new ExportXSL_XALAN();

  /** Holds the documents written for the processing and the results */
  protected TemporaryFilesPool temporaryFilesPool = new TemporaryFilesPool(".XMLEditorXSL");

  public ProcessXslDialog(XMLEditor editor, boolean modal) {
    super(editor.getFrame(), getText(TITLE_KEY), modal);
    this.editor = editor;

    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(getText(STYLESHEET_KEY)), constraints);
    stylesheetField = new JTextField(30);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    panel.add(stylesheetField, constraints);
    JButton browseButton = new JButton(getText(BROWSE_KEY));
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseStylesheet();
      }
    });
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    panel.add(browseButton, constraints);
    panel.setBorder(BorderFactory.createEtchedBorder());

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton processButton = new JButton(getText(PROCESS_KEY));
    processButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (process())
          setVisible(false);
      }
    });
    buttonPanel.add(processButton);
    JButton cancelButton = new JButton(getText(CANCEL_KEY));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    buttonPanel.add(cancelButton);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    pack();
    setLocationRelativeTo(editor.getFrame());
  }

  /**
   * Lets the user choose the style sheet file.
   */
  protected void chooseStylesheet() {
    if (fileChooser == null)
      fileChooser = new JFileChooser(new File("."));
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
      stylesheetField.setText(fileChooser.getSelectedFile().getPath());
  }

  /**
   * The style sheet file the field names: a path (relative to the working folder too) or a file:
   * URL.
   */
  protected File getStylesheetFile() {
    String name = stylesheetField.getText().trim();
    File file = FileResolver.toFile(name);
    return file != null ? file : new File(name);
  }

  /**
   * Processes the current document with the chosen style sheet and shows the result.
   *
   * @return false when there is nothing to process
   */
  protected boolean process() {
    EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    if (pane == null || pane.getDocument() == null) {
      JOptionPane.showMessageDialog(this, getText(NODOCUMENT_KEY));
      return false;
    }
    File stylesheet = getStylesheetFile();
    if (!stylesheet.isFile()) {
      chooseStylesheet();
      stylesheet = getStylesheetFile();
      if (!stylesheet.isFile())
        return false;
    }
    try {
      File xmlFile = writeDocument(pane.getDocument());
      if (previewDialog == null) {
        previewDialog = new PreviewDialog(editor.getFrame(), false, exporter,
                                          temporaryFilesPool.getDirectory());
      }
      // the transformation's context: its DTD and entities are found beside the document
      previewDialog.outputFile = getContext(pane.getDocument());
      previewDialog.setFiles(xmlFile, stylesheet);
      previewDialog.setVisible(true);
      return true;
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this, e.toString());
      return false;
    }
  }

  /**
   * Writes the XML text of the document to a new temporary file of the pool. A parsed document
   * is written by its serializer, any other document (the source view) as its text.
   */
  public File writeDocument(Document document) throws IOException {
    File file = temporaryFilesPool.createFile("document");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    try {
      if (document instanceof XmlDocument) {
        XmlDocument xmlDocument = (XmlDocument)document;
        DocumentData data = xmlDocument.getDocumentData();
        xmlDocument.getSerializer().write(data, xmlDocument, out);
      } else {
        out.write(document.getText(0, document.getLength()));
      }
    } catch (BadLocationException e) {
      throw new IOException(e.toString());
    } finally {
      out.close();
    }
    return file;
  }

  /**
   * The folder the document is situated in; the pool's folder for a document that is no local
   * file.
   */
  protected File getContext(Document document) {
    String systemId = null;
    if (document instanceof XmlDocument)
      systemId = ((XmlDocument)document).getSystemId();
    else if (document instanceof SourceViewDocument)
      systemId = ((SourceViewDocument)document).getSystemId();
    try {
      return new File(URI.create(systemId)).getParentFile();
    } catch (RuntimeException e) {
      return temporaryFilesPool.getDirectory();
    }
  }

  /**
   * Deletes the temporary files of the processing.
   */
  public void cleanUpTemporaryFilesPool() {
    temporaryFilesPool.cleanUp();
  }

  /**
   * The text of the key, or the key when the resources have none.
   */
  static String getText(String key) {
    String text = Resources.getResourceString(key);
    return text != null ? text : key;
  }
}
