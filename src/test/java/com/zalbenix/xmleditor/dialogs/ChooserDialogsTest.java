/*
 * Builds the element and item chooser dialogs directly without showing them. Each is driven by
 * calling actionPerformed with an event whose source is the dialog's own button field.
 * ElementChooserDialog records approval and the chosen GrammarElementInfo, ItemSelectionDialog
 * reports a result string and the chosen items, and each test disposes its dialog at the end.
 */
package com.zalbenix.xmleditor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.xml.GrammarElementInfo;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * The choices the edit handler's dialogs hand back: the element taken, the
 * items taken and the "ok" result DialogHandler compares by identity.
 */
public class ChooserDialogsTest
{
  @Test
  public void okTakesTheSelectedElement()
  {
    Vector infos = new Vector();
    infos.addElement(new GrammarElementInfo("para"));
    infos.addElement(new GrammarElementInfo("note"));
    ElementChooserDialog dialog = new ElementChooserDialog(infos);
    dialog.elementList.setSelectedIndex(1);
    // Both the source okButton and the command "ok" are set, so the dialog sees a full OK event
    // whichever it checks.
    dialog.actionPerformed(new ActionEvent(dialog.okButton, ActionEvent.ACTION_PERFORMED, "ok"));
    assertTrue(dialog.approved);
    // assertSame: the dialog hands back the very object from the vector, index 1, the note entry.
    assertSame(infos.elementAt(1), dialog.getSelectedElement());
    dialog.dispose();
  }

  @Test
  public void cancelTakesNoElement()
  {
    Vector infos = new Vector();
    infos.addElement(new GrammarElementInfo("para"));
    ElementChooserDialog dialog = new ElementChooserDialog(infos);
    dialog.actionPerformed(new ActionEvent(dialog.cancelButton, ActionEvent.ACTION_PERFORMED, "cancel"));
    assertFalse(dialog.approved);
    dialog.dispose();
  }

  @Test
  public void okGivesTheSelectedItemsInListOrder()
  {
    Vector items = new Vector();
    items.addElement("a");
    items.addElement("b");
    items.addElement("c");
    ItemSelectionDialog dialog = new ItemSelectionDialog(items, "list", null);
    // Indices are selected as 2 then 0, yet "a" must come back before "c": the items follow list
    // order, not the order of the array.
    dialog.itemList.setSelectedIndices(new int[] {2, 0});
    dialog.actionPerformed(new ActionEvent(dialog.okButton, ActionEvent.ACTION_PERFORMED, "ok"));
    // An identity check: the result must be the interned "ok" literal itself.
    assertSame("ok", dialog.getResult());
    Vector selected = dialog.getSelectedItems();
    assertEquals(2, selected.size());
    assertEquals("a", selected.elementAt(0));
    assertEquals("c", selected.elementAt(1));
    dialog.dispose();
  }

  @Test
  public void closingWithoutOkIsCancel()
  {
    Vector items = new Vector();
    items.addElement("a");
    ItemSelectionDialog dialog = new ItemSelectionDialog(items, "list", null);
    // The result reads cancel before any button is pressed, and stays so after Cancel.
    assertEquals("cancel", dialog.getResult());
    dialog.actionPerformed(new ActionEvent(dialog.cancelButton, ActionEvent.ACTION_PERFORMED, "cancel"));
    assertEquals("cancel", dialog.getResult());
    dialog.dispose();
  }
}
