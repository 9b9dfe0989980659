package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.FileTypeChoice;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.chooser.SaveFileTypeChoice;
import com.zalbenix.net.Locations;
import com.zalbenix.share.url.OutputSource;
import com.zalbenix.text.DocumentData;
import com.zalbenix.text.DocumentWriter;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorResources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Frame;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JOptionPane;

/**
 * Publishes the current document: the user chooses a location (a file, or a server through the
 * chooser's FTP and HTTP helpers) and a copy of the document is written there. The document keeps
 * its own location; the dialog is reused, so the last published location is offered again.
 */
public class PublishDialog extends SaveDialog implements LocaleListener {

  private static final String TITLE_KEY = "publishframe.dialogtitle";
  private static final String NOPUBLISH_KEY = "publishframe.nopublish";
  private static final String DOCUMENT = "2";
  private static final String ENCODING = "UTF-8";

  private XMLEditor editor;

  public PublishDialog(XMLEditor editor, Frame frame, boolean modal) {
    super(frame, editor.getHistoryManager(),
      XmlEditorResources.getInstance().getResourceAsString(TITLE_KEY),
      new FileTypeChoice[] { new SaveFileTypeChoice(XmlEditorResources.getInstance(),
        XmlEditorResources.getInstance().getResourceAsString(
          NiceTypeKeys.getInstance().getTypeKey(DOCUMENT)),
        Locations.create(false, XmlEditorResources.getInstance(), XmlEditorSettings.instance()),
        DOCUMENT, false) },
      XmlEditorResources.getInstance(), FileChooser.getDialogSize(XmlEditorSettings.instance()).width,
      FileChooser.getDialogSize(XmlEditorSettings.instance()).height, true);
    setModal(modal);
    this.editor = editor;
  }

  /**
   * Once the chosen location is usable the dialog closes and the copy is written there.
   */
  protected void approve() {
    super.approve();
    if (isApproved() && !isVisible()) {
      FileChooser.storeDialogSize(XmlEditorSettings.instance(), getSize());
      publish(choices[0].getHistoryInfo());
    }
  }

  /**
   * Writes the current document to the target through the document's entity broker; a failure
   * is reported with the publishframe.nopublish message.
   */
  protected void publish(ChosenResource target) {
    XmlDocument document = XMLEditor.getCurrentDocument();
    DocumentData data = XMLEditor.getCurrentDocumentData();
    if (document == null || data == null)
      return;

    editor.setWaitCursor();
    try {
      EntityBroker broker = data.getEntityResolver();
      SourceFile file = broker.findEntityID(target.getPublicID(), target.getSystemID(), true);
      broker.registerEntity(file, target.getPublicID(), target.getSystemID(), target.getMethod());
      OutputSource output = broker.getOutputSource(file);
      // A null output means the user cancelled the save.
      if (output != null) {
        Writer writer = new OutputStreamWriter(output.getByteStream(), ENCODING);
        try {
          new DocumentWriter().write(data, document, writer);
        }
        finally {
          writer.close();
        }
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(getOwner(),
        XmlEditorResources.getInstance().getResourceAsString(NOPUBLISH_KEY) + "\n" + e.getMessage());
    }
    finally {
      editor.restoreCursor();
    }
  }

  public void localeChanged(LocaleEvent event) {
    setTitle(XmlEditorResources.getInstance().getResourceAsString(event.getLocale(), TITLE_KEY));
  }
}
