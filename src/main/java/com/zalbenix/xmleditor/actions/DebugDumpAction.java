package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;

import javax.swing.AbstractAction;

public class DebugDumpAction   extends AbstractAction{

  int dumpLevel = 0;


  public DebugDumpAction(int dumpLevel) {
    // The dump level is appended to the name, giving debugdumppos0, debugdumppos1 and
    // debugdumppos2, one registered action per level.
    super(ActionRegistry.DEBUG_DUMP_POS + dumpLevel);
    this.setEnabled(true);
    this.dumpLevel = dumpLevel;
  }

  public void actionPerformed(ActionEvent e) {

    XMLEditor instance = XMLEditor.getInstance();

    if (instance.getCurrentDocument() != null) {
      // Assumes the root element is an XmlModel.ModelElement.
      XmlModel.ModelElement rootElm = (XmlModel.ModelElement) instance.
          getCurrentDocument().getDefaultRootElement();

      try {


        System.err.println("DUMPING MODEL (" + dumpLevel +")");

          // The writer wraps System.err and is only flushed, never closed, so the error stream
          // stays usable.
          PrintWriter pw = new PrintWriter(System.err);
            rootElm.dump(pw,dumpLevel,0);
          pw.flush();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  }



}
