/*
 * Builds a RootElementDialog from four GrammarElementInfo entries, one of them a repeated body,
 * and reads its list model back as a space-separated string of names. One test checks the
 * alphabetical first view, the change to grammar order through the DTD sort button, and that the
 * selected row gives back the very object from the input vector. The other checks that OK with
 * nothing selected leaves accepted false.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.GrammarElementInfo;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ListModel;

import org.junit.Test;

/**
 * The root element dialog offers a grammar's elements (as the grammar loader hands them) alphabetically or in grammar order, with
 * its labels from the XML editor's bundle, and gives back the element chosen (run under Xvfb).
 */
public class RootElementDialogTest
{
  private static Vector elements()
  {
    // The order note, body, heading, body differs from alphabetical order, and the repeated body
    // shows that duplicates are kept: sorted, the list reads "body body heading note".
    Vector v = new Vector();
    v.addElement(new GrammarElementInfo("note"));
    v.addElement(new GrammarElementInfo("body"));
    v.addElement(new GrammarElementInfo("heading"));
    v.addElement(new GrammarElementInfo("body"));
    return v;
  }

  /**
   * Each list entry is cast to ElementInfo for its name; trim drops the trailing space after the
   * last name.
   */
  private static String names(ListModel model)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < model.getSize(); i++)
    {
      sb.append(((ElementInfo) model.getElementAt(i)).getName()).append(' ');
    }
    return sb.toString().trim();
  }

  @Test
  public void listsTheElementsSortedAndInGrammarOrder()
  {
    Vector grammarOrder = elements();
    RootElementDialog dialog = new RootElementDialog(grammarOrder);

    // The expected title is English, so the test depends on the bundle's English labels.
    assertEquals("Choose the root element", dialog.titleLabel.getText());
    assertEquals("body body heading note", names(dialog.elementList.getModel()));

    // The event's source is the sort button, as a click on it would give.
    dialog.actionPerformed(new ActionEvent(dialog.dtdSortButton, 0, null));
    assertEquals("note body heading body", names(dialog.elementList.getModel()));

    // In grammar order index 2 is heading; assertSame shows the dialog returns the input object
    // itself.
    dialog.elementList.setSelectedIndex(2);
    assertSame(grammarOrder.elementAt(2), dialog.getSelectedElement());
    dialog.dispose();
  }

  @Test
  public void okWithNothingSelectedDoesNotAccept()
  {
    RootElementDialog dialog = new RootElementDialog(elements());
    // OK is sent with no row ever selected.
    dialog.actionPerformed(new ActionEvent(dialog.okButton, 0, null));
    assertFalse(dialog.accepted);
    dialog.dispose();
  }
}
