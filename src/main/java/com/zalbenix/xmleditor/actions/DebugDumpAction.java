/*
 * Prints the current document's element tree to standard error, starting at the root element. The
 * detail level is fixed when the action is constructed. The registry creates three of these at
 * levels 0, 1 and 2. Nothing is printed when no document is open.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.Element2;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.text.AttributeSet;

public class DebugDumpAction   extends AbstractAction{

  /**
   * 0 prints names and offsets only, 1 adds attributes, and 2 also adds the text of text nodes.
   */
  int dumpLevel = 0;


  public DebugDumpAction(int dumpLevel) {
    // The level is part of the name, for example level 2 gives "debugdumppos2". This keeps the
    // three instances from replacing one another in the registry's name table.
    super(ActionRegistry.DEBUG_DUMP_POS + dumpLevel);
    this.setEnabled(true);
    this.dumpLevel = dumpLevel;
  }

  public void actionPerformed(ActionEvent e) {

    XMLEditor instance = XMLEditor.getInstance();

    // Without a current document, the action does nothing.
    if (instance.getCurrentDocument() != null) {
      // Assumes the root element is an Element2.
      Element2 rootElm = (Element2) instance.
          getCurrentDocument().getDefaultRootElement();

      try {


        System.err.println("DUMPING MODEL (" + dumpLevel +")");

          // The writer is flushed but never closed, because closing it would also close
          // System.err.
          PrintWriter pw = new PrintWriter(System.err);
            dump(rootElm,pw,dumpLevel,0);
          pw.flush();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  }

  /**
   * Writes the node and its subtree, one node a line indented by depth, with its name and
   * [start,end) offsets; level 1 adds the attributes, level 2 also the text of text nodes.
   */
  void dump(Element2 elem, PrintWriter pw, int level, int indent) {
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < indent; i++)
      line.append("  ");
    line.append(elem.getName()).append(" [").append(elem.getStartOffset()).append(',')
        .append(elem.getEndOffset()).append(')');
    if (level >= 1) {
      AttributeSet attributes = elem.getAttributes();
      for (Enumeration names = attributes.getAttributeNames(); names.hasMoreElements();) {
        Object name = names.nextElement();
        line.append(' ').append(name).append("=\"").append(attributes.getAttribute(name)).append('"');
      }
    }
    // This reads end minus start minus 1 characters. For offsets [10,15) it reads 4 characters
    // from offset 10, leaving out the last position.
    if (level >= 2 && elem.getNodeType() == Element2.TEXT) {
      try {
        line.append(" \"").append(elem.getOwnerDocument().getText(elem.getStartOffset(),
            elem.getEndOffset() - 1 - elem.getStartOffset())).append('"');
      }
      catch (javax.swing.text.BadLocationException ex) {
        // A range the document rejects is marked instead of aborting the rest of the dump.
        line.append(" (no text)");
      }
    }
    pw.println(line);
    // Each child is printed one indent step deeper, in the order the element enumerates its
    // children.
    for (Enumeration children = elem.children(); children.hasMoreElements();)
      dump((Element2) children.nextElement(), pw, level, indent + 1);
  }

}
