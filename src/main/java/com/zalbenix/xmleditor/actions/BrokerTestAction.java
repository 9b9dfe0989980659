package com.zalbenix.xmleditor.actions;

import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.entityresolvers.ResolvedOutput;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Test action that resolves an output target through the entity broker and writes fixed text to
 * it.
 */
public class BrokerTestAction extends AbstractAction{


  public BrokerTestAction() {
    super("brokertest");
  }


  public void actionPerformed(ActionEvent e) {
     logLine("---------------------------------");
     try {

        EntityBroker broker = EntityBroker.create(
              Messages.getBundle(),
              XMLEditor.getInstance(),
              XMLEditor.getInstance(),
              null,
              "Choose a server",
              null);

         String halloa = "HEy look I'm the default content. Maybe you need me, maybe not";
         // Resolves the default content with mode 3 and opens an output at the resulting URI.
         ResolvedOutput ro = broker.openOutput(broker.resolve(halloa, 3).getUri());

         ro.getWriter().write("Ouais coool ca marche!! yargla!!\n\n");
         // The writer is closed only on success; if the write throws, the output stays open.
         ro.close();

     } catch (Exception ex) {
       ex.printStackTrace();
     }

  }

  public static void logLine(String line) {
    System.err.println(line);
  }

}
