/*
 * Runs a manual check of the entity broker and reports to standard error. It writes a separator
 * line, builds a broker from the editor's singletons, and resolves a fixed default text to an ID.
 * It then asks the broker for an output source for that ID and writes a fixed line to it. Any
 * exception is printed, and the action simply ends.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.share.url.OutputSource;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.AbstractAction;

public class BrokerTestAction extends AbstractAction{


  public BrokerTestAction() {
    super("brokertest");
  }


  public void actionPerformed(ActionEvent e) {
     logLine("---------------------------------");
     try {

        EntityBroker broker = EntityBroker.create(
              Resources.getInstance(),
              XMLEditor.getInstance().getFrame(),
              XMLEditor.getInstance(),
              null,
              XmlEditorSettings.getInstance());

         String halloa = "HEy look I'm the default content. Maybe you need me, maybe not";
         // Resolves the default content to an entity id and opens an output for it; the broker
         // asks where to save it.
         OutputSource ro = broker.getOutputSource(broker.resolveID(null, halloa));
         // cancelled in the chooser: nothing to write
         if (ro == null) {
           return;
         }

         // OutputStreamWriter uses the platform default charset. Closing it flushes the text and
         // closes the underlying stream.
         Writer writer = new OutputStreamWriter(ro.getByteStream());
         writer.write("Ouais coool ca marche!! yargla!!\n\n");
         writer.close();

     } catch (Exception ex) {
       ex.printStackTrace();
     }

  }

  /**
   * This is the standard-error helper used for the separator line.
   */
  public static void logLine(String line) {
    System.err.println(line);
  }

}
