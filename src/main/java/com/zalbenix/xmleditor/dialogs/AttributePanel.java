package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.XMLAttributeDecl;
import com.zalbenix.xmleditor.dialogs.attributedialog.ButtonCellEditor;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * The attribute table of the XML editor: docked below the document in layout
 * 2 (and beside it in layouts 3 and 4), and in the attribute dialog. The
 * {@link DialogDirector} keeps it showing the attributes of the element at the
 * caret of the active pane. An IDREF takes one of the document's IDs from a
 * list, IDREFS several, checked in the {@link SetIdRefsDialog}.
 */
public class AttributePanel extends AttributeDialog
{
  /** The editor of IDREFS values, made on first use. */
  protected ButtonCellEditor idRefsEditor;

  public AttributePanel(Frame owner, PropertiesSource properties, ResourcesSource resources)
  {
    super(owner, properties, resources);
  }

  /** Lets the split pane it is docked in make it small. */
  public Dimension getMinimumSize()
  {
    return new Dimension(0, 0);
  }

  protected TableCellEditor getValueEditor(AttributeDeclaration decl)
  {
    int type = decl.getAttributeType();
    if (getDocument() == null
        || (type != XMLAttributeDecl.DECLAREDTYPE_IDREF && type != XMLAttributeDecl.DECLAREDTYPE_IDREFS))
      return null;
    Vector ids = new Vector();
    for (Enumeration e = getDocument().getIdIndex().ids(); e.hasMoreElements();)
      ids.addElement(e.nextElement());
    Attribute att = getAttribute(decl);
    String value = att != null && att.getValue() != null ? att.getValue() : "";
    if (type == XMLAttributeDecl.DECLAREDTYPE_IDREF) {
      JComboBox choice = new JComboBox(ids);
      choice.setSelectedItem(value);
      return new DefaultCellEditor(choice);
    }
    if (idRefsEditor == null) {
      idRefsEditor = new ButtonCellEditor();
      idRefsEditor.setHandler(new SetIdRefsDialog(owner));
    }
    ((SetIdRefsDialog)idRefsEditor.getHandler()).setItems(ids.elements(), value);
    return idRefsEditor;
  }
}
