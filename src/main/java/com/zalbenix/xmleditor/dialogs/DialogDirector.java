package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.dialogs.InsertableElementPopupMenu;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;
import com.zalbenix.text.dialogs.filter.ElementFilter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

/**
 * Creates and holds the dialogs that work on the elements of the active
 * editing pane: the insert element popup menu, the attribute dialog, the
 * attribute panel docked in the layouts 2 to 4 and the editor of the prolog's
 * processing instructions. The pane that comes to the front makes itself the
 * active one ({@link #setActivePane}); from then on the dialogs follow the
 * element at its caret, until the pane is put back ({@link #forgetPane}).
 * <p>
 * The dialogs are made when first needed, with the frame, settings and labels
 * of the active pane.
 */
public class DialogDirector
{
  protected XMLEditingPane activePane;
  protected CaretListener caretListener;
  protected ElementFilter filter;

  protected InsertableElementPopupMenu popupMenu;

  protected AttributePanel attributePanel;
  protected JDialog attributeDialog;
  protected AttributeDialog attributeTable;

  public DialogDirector()
  {
    caretListener = new CaretListener()
    {
      public void caretUpdate(CaretEvent e)
      {
        if (e.getSource() == activePane)
          updateForPane(activePane);
      }
    };
  }

  /**
   * Makes the pane the one the dialogs work on; they follow its caret.
   */
  public void setActivePane(XMLEditingPane pane)
  {
    if (activePane == pane)
      return;
    if (activePane != null)
      activePane.removeCaretListener(caretListener);
    activePane = pane;
    if (pane != null)
      pane.addCaretListener(caretListener);
  }

  /**
   * Shows the element at the caret of the pane in the attribute panel and, if
   * it is open, the attribute dialog. Only the active pane is followed.
   */
  public void updateForPane(XMLEditingPane pane)
  {
    if (pane != activePane)
      return;
    TextElement element = getAttributeElement(pane.getCurrentElement());
    if (attributePanel != null)
      attributePanel.setElement(element, null);
    if (isAttributesDialogShown())
      attributeTable.setElement(element, null);
  }

  /**
   * The pane goes to the back or is closed: the dialogs no longer show its
   * elements.
   */
  public void forgetPane(XMLEditingPane pane)
  {
    if (pane != activePane)
      return;
    pane.removeCaretListener(caretListener);
    activePane = null;
    if (attributePanel != null)
      attributePanel.setElement(null, null);
    if (attributeTable != null)
      attributeTable.setElement(null, null);
  }

  /**
   * An element was replaced by an edit: the dialogs that showed the element
   * at its place show the new one.
   */
  public void replaceDialog(Element2 replacement)
  {
    if (!(replacement instanceof TextElement))
      return;
    TextElement element = (TextElement)replacement;
    if (attributePanel != null && isReplacedBy(attributePanel.getElement(), element))
      attributePanel.setElement(element, null);
    if (attributeTable != null && isReplacedBy(attributeTable.getElement(), element))
      attributeTable.setElement(element, null);
  }

  /** An element shown is replaced when it is no longer in its document and the new one has its name. */
  protected boolean isReplacedBy(TextElement shown, TextElement replacement)
  {
    return shown != null && shown != replacement && shown.getParentElement() == null
        && shown.getName().equals(replacement.getName());
  }

  /**
   * Opens the attribute dialog on the element.
   *
   * @param element the element
   * @param modal whether to wait until the dialog is closed
   */
  public void editAttributes(TextElement element, boolean modal)
  {
    getAttributeDialog();
    attributeTable.setElement(element, null);
    attributeDialog.setModal(modal);
    attributeDialog.setVisible(true);
  }

  /**
   * The element filter of the toolbar; the insert lists apply it.
   */
  public void setFilter(ElementFilter filter)
  {
    this.filter = filter;
    if (popupMenu != null)
      popupMenu.setFilter(filter);
  }

  /**
   * Shows the insert menu for the element at the place in the pane: the
   * elements the grammar allows in, before, after or in place of it, and,
   * for a text selection, the inline elements around it; the filter of the
   * toolbar applies.
   */
  public void showPopupMenu(Element2 element, XMLEditingPane pane, int x, int y)
  {
    if (element == null)
      return;
    if (popupMenu == null)
    {
      popupMenu = new InsertableElementPopupMenu(pane.getPropertiesSource(), pane.getResourcesSource());
      popupMenu.setFilter(filter);
    }
    int start = pane.getSelectionStart();
    int end = pane.getSelectionEnd();
    popupMenu.getInsertableList(pane, element, start == end, start, end).show(pane, x, y);
  }

  /**
   * A processing instruction standing where an element is to be chosen was
   * clicked: the insert menu below it offers the elements that may replace
   * it.
   */
  public void chooseElement(XmlElement element)
  {
    if (activePane == null)
      return;
    try
    {
      Rectangle place = activePane.modelToView(element.getStartOffset());
      if (place != null)
        showPopupMenu(element, activePane, place.x, place.y + place.height);
    }
    catch (BadLocationException e)
    {
    }
  }

  /** The docked attribute panel, made on first use. */
  public AttributePanel getAttributePanel()
  {
    if (attributePanel == null)
    {
      attributePanel = new AttributePanel(getOwnerFrame(),
          activePane != null ? activePane.getPropertiesSource() : null,
          activePane != null ? activePane.getResourcesSource() : null);
      if (activePane != null)
        attributePanel.setElement(getAttributeElement(activePane.getCurrentElement()), null);
    }
    return attributePanel;
  }

  /**
   * Opens the editor of the processing instructions before the root element
   * of the active pane's document; OK puts the edited list in their place.
   */
  public void showEditPrologPIsDialog()
  {
    if (activePane == null || activePane.getXmlModel() == null)
      return;
    XmlDocument document = activePane.getXmlModel();
    PiEditorDialog dialog = new PiEditorDialog(document, getOwnerFrame(), true);
    Vector pis = new Vector();
    Vector topLevel = document.getChildren();
    for (int i = 0; i < topLevel.indexOf(document.getRootElement()); i++)
    {
      if (topLevel.elementAt(i) instanceof XmlElement)
      {
        XmlElement pi = (XmlElement)topLevel.elementAt(i);
        pis.addElement(dialog.createPi(pi.getTarget(), pi.getData()));
      }
    }
    dialog.setPis(pis);
    dialog.show();
    dialog.dispose();
  }

  /** Whether the attribute dialog was made. */
  public boolean hasAttributeDialog()
  {
    return attributeDialog != null;
  }

  /** The attribute dialog, made on first use. */
  public JDialog getAttributeDialog()
  {
    if (attributeDialog == null)
    {
      attributeTable = new AttributeDialog(getOwnerFrame(),
          activePane != null ? activePane.getPropertiesSource() : null,
          activePane != null ? activePane.getResourcesSource() : null);
      attributeDialog = new JDialog(getOwnerFrame(), false);
      attributeDialog.setTitle(getResourceString("showattributes.dialogtitle"));
      attributeDialog.getContentPane().add(attributeTable, BorderLayout.CENTER);
      attributeDialog.pack();
    }
    return attributeDialog;
  }

  /** Whether the attribute dialog is open. */
  public boolean isAttributesDialogShown()
  {
    return attributeDialog != null && attributeDialog.isVisible();
  }

  /** The attribute table of the attribute dialog. */
  public AttributeDialog getAttributesDialog()
  {
    getAttributeDialog();
    return attributeTable;
  }

  /** Whether the attribute panel is showing in the editor's frame (layouts 2 to 4). */
  public boolean isFramesDialogShown()
  {
    return attributePanel != null && attributePanel.isShowing();
  }

  /** The attribute panel of the layouts 2 to 4. */
  public AttributePanel getFramesDialog()
  {
    return getAttributePanel();
  }

  /**
   * The element whose attributes are shown for a node: the node itself if it
   * is an element, else the element it lies in.
   */
  protected TextElement getAttributeElement(Element2 node)
  {
    while (node != null && !(node instanceof TextElement))
      node = node.getParentElement();
    return (TextElement)node;
  }

  protected Frame getOwnerFrame()
  {
    return activePane != null ? JOptionPane.getFrameForComponent(activePane) : null;
  }

  protected String getResourceString(String key)
  {
    String value = activePane != null && activePane.getResourcesSource() != null
        ? activePane.getResourcesSource().getResourceAsString(key) : null;
    return value != null ? value : key;
  }
}
