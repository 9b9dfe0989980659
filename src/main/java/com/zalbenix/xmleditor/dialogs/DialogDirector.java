package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.Element2;
import com.zalbenix.text.EntityDeclaration;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.dialogs.ChooseElementPanel;
import com.zalbenix.text.dialogs.InsertableElementPopupMenu;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;
import com.zalbenix.text.dialogs.filter.ElementFilter;
import com.zalbenix.xml.DeclarationTable;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.EntityDeclTable;
import com.zalbenix.xml.ExternalDecl;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLNotation;
import com.zalbenix.xml.xerces.GrammarEntityTable;
import com.zalbenix.xml.xerces.XercesEntityDecl;
import com.zalbenix.xml.xerces2.GrammarDeclaration;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

/**
 * Creates and holds the dialogs that work on the elements of the active
 * editing pane: the insert element popup menu and dialog, the attribute dialog, the
 * attribute panel docked in the layouts 2 to 4, the insert element panel docked
 * in the layouts 3 and 4, the editor of the prolog's processing
 * instructions and the history dialog. The pane that comes to the front makes
 * itself the active one ({@link #setActivePane}); from then on the dialogs
 * follow the element at its caret, until the pane is put back
 * ({@link #forgetPane}).
 * <p>
 * The dialogs are made when first needed, with the editor's frame, settings
 * and labels.
 */
public class DialogDirector
{
  protected XMLEditingPane activePane;
  protected CaretListener caretListener;
  protected ElementFilter filter;

  protected InsertableElementPopupMenu popupMenu;
  protected HistoryDialog historyDialog;
  protected InsertElementDialog insertDialog;

  protected AttributePanel attributePanel;
  protected ChooseElementPanel insertPanel;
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
    if (insertPanel != null)
      insertPanel.install(pane);
  }

  /**
   * Shows the element selected in the pane, else the one at its caret, in the
   * attribute panel and, if it is open, the attribute dialog. Only the active
   * pane is followed.
   */
  public void updateForPane(XMLEditingPane pane)
  {
    if (pane != activePane)
      return;
    TextElement element = getAttributeElement(getSelectedElement(pane));
    if (attributePanel != null)
      attributePanel.setElement(element, null);
    if (isAttributesDialogShown())
      attributeTable.setElement(element, null);
    if (insertPanel != null && insertPanel.isShowing())
      insertPanel.setInsertionInfo();
    if (insertDialog != null && insertDialog.isVisible() && pane.getXmlModel() != null)
    {
      int start = pane.getSelectionStart();
      Element2 node = pane.getXmlModel().getElementAt(start);
      if (node != null)
        insertDialog.loadCandidates(node, start, pane.getSelectionEnd() - start);
    }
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
    if (insertPanel != null)
      insertPanel.deinstall();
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
    if (insertPanel != null)
      insertPanel.setFilter(filter);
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
      popupMenu = new InsertableElementPopupMenu(XmlEditorSettings.getInstance(), Resources.getInstance());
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
      attributePanel = new AttributePanel(getOwnerFrame(), XmlEditorSettings.getInstance(),
          Resources.getInstance());
      if (activePane != null)
        attributePanel.setElement(getAttributeElement(getSelectedElement(activePane)), null);
    }
    return attributePanel;
  }

  /**
   * The insert element panel of the layouts 3 and 4, made on first use: it
   * lists what the grammar allows at the caret of the active pane (while it
   * shows).
   */
  public ChooseElementPanel getInsertPanel()
  {
    if (insertPanel == null)
    {
      insertPanel = new ChooseElementPanel(Resources.getInstance());
      insertPanel.setFilter(filter);
      insertPanel.install(activePane);
    }
    insertPanel.setInsertionInfo();
    return insertPanel;
  }

  /** The insert element dialog ("toggleinsertdiag"), made on first use. */
  public InsertElementDialog getInsertDialog()
  {
    if (insertDialog == null)
      insertDialog = new InsertElementDialog(getOwnerFrame(), false);
    return insertDialog;
  }

  /**
   * Opens the editor of the entities the grammar of the active pane's
   * document declares; an entity added there is declared in the document.
   */
  public void showEntitiesDialog()
  {
    if (activePane == null || activePane.getXmlModel() == null || activePane.getXmlModel().getGrammar() == null)
      return;
    final XmlDocument document = activePane.getXmlModel();
    ElementGrammar grammar = document.getGrammar();
    // an entity added in the dialog goes into the document's internal subset
    EntityDeclTable entities = new GrammarEntityTable()
    {
      public void declareExternalEntity(String name, String value, String publicID, String sysID, String notation)
      {
        super.declareExternalEntity(name, value, publicID, sysID, notation);
        XMLEntityDecl decl = getEntity(name);
        EntityDeclaration entity = new EntityDeclaration(name, false);
        entity.setValue(decl.getValue());
        entity.setPublicId(decl.getPublicId());
        entity.setSystemId(decl.getSystemId());
        entity.setNotationName(decl.getNotationName());
        document.getEntities().addEntity(entity, true);
      }
    };
    for (Enumeration e = grammar.getXMLEntityDeclarations(); e.hasMoreElements();)
    {
      com.zalbenix.share.xml.XMLEntityDecl decl = (com.zalbenix.share.xml.XMLEntityDecl)e.nextElement();
      // as GrammarEntityTable.loadGrammar: the internal ones are the general entities
      entities.addEntityDecl(decl.getValue() == null
          ? new XercesEntityDecl(decl.getNodeName(), decl.getPublicId(), decl.getSystemId(), decl.isParameter(),
                                 decl.getNotationName(), decl.isExternalDecl())
          : new XercesEntityDecl(decl.getNodeName(), decl.getValue(), decl.isParameter(), decl.isExternalDecl()),
          !grammar.isExternalEntityDecl(decl));
    }
    // and those declared in the document since it was read
    for (Enumeration e = document.getEntities().elements(); e.hasMoreElements();)
    {
      com.zalbenix.share.xml.XMLEntityDecl decl = (com.zalbenix.share.xml.XMLEntityDecl)e.nextElement();
      if (!entities.hasEntity(decl.getNodeName()))
        entities.addEntityDecl(decl.getValue() == null
            ? new XercesEntityDecl(decl.getNodeName(), decl.getPublicId(), decl.getSystemId(), decl.isParameter(),
                                   decl.getNotationName(), decl.isExternalDecl())
            : new XercesEntityDecl(decl.getNodeName(), decl.getValue(), decl.isParameter(), decl.isExternalDecl()), true);
    }
    EntitiesDialog dialog = new EntitiesDialog(getOwnerFrame(), true);
    dialog.setNotations(getNotationTable(activePane.getXmlModel()));
    dialog.loadEntities(entities);
    dialog.show();
    dialog.dispose();
  }

  /**
   * Opens the editor of the notations the grammar of the active pane's
   * document declares.
   */
  public void showNotationsDialog()
  {
    if (activePane == null || activePane.getXmlModel() == null || activePane.getXmlModel().getGrammar() == null)
      return;
    NotationsDialog dialog = new NotationsDialog(getOwnerFrame(), true);
    dialog.loadNotations(getNotationTable(activePane.getXmlModel()));
    dialog.show();
    dialog.dispose();
  }

  /**
   * The notations of the document's grammar, as the entity and notation
   * dialogs take them; a notation declared in the dialog goes into the
   * document's internal subset.
   */
  protected DeclarationTable getNotationTable(final XmlDocument document)
  {
    DeclarationTable notations = new DeclarationTable()
    {
      public void declareNotation(String name, String publicId, String systemId)
      {
        addNotation(new GrammarDeclaration.Notation(name, publicId, systemId), true);
        document.getNotations().addNotation(new ExternalDecl(name, publicId, systemId));
      }

      public void addNotation(XMLNotation notation, boolean declared)
      {
        if (!frozen)
          this.notations.put(notation.getNodeName(), notation);
      }

      public void addEntity(String name, String systemId, String publicId, boolean declared)
      {
        if (!frozen)
          entities.put(name, new GrammarDeclaration.Notation(name, publicId, systemId));
      }

      public void declareEntity(String name, String publicId, String systemId)
      {
        addEntity(name, systemId, publicId, true);
      }

      public void declareParameterEntity(String name, String publicId, String systemId)
      {
        addEntity(name, systemId, publicId, true);
      }
    };
    for (Enumeration e = document.getGrammar().getNotations(); e.hasMoreElements();)
    {
      XMLNotation notation = (XMLNotation)e.nextElement();
      notations.addNotation(notation, !document.getGrammar().isExternalNotation(notation));
    }
    // and those declared here before
    for (Enumeration e = document.getNotations().elements(); e.hasMoreElements();)
    {
      ExternalDecl notation = (ExternalDecl)e.nextElement();
      notations.addNotation(new GrammarDeclaration.Notation(notation.getNodeName(), notation.getPublicId(),
          notation.getSystemId()), true);
    }
    return notations;
  }

  /** The history dialog (the edits to undo or redo), made on first use. */
  public HistoryDialog getHistoryDialog()
  {
    if (historyDialog == null)
    {
      historyDialog = new HistoryDialog(getOwnerFrame());
      // the "showhistoryaction" registered under this id follows the dialog's visibility
      XMLEditor.getInstance().getDialogStateDirector().registerDialog(
          HistoryDialog.class.getName(), historyDialog);
    }
    return historyDialog;
  }

  public void showHistoryDialog()
  {
    getHistoryDialog().show();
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
      attributeTable = new AttributePanel(getOwnerFrame(), XmlEditorSettings.getInstance(),
          Resources.getInstance());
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
   * The element selected in the pane (as clicking it in the tree does), else
   * the element its text selection spans, else the element at the caret.
   */
  protected Element2 getSelectedElement(XMLEditingPane pane)
  {
    Element2[] selected = pane.getSelectedElements();
    if (selected.length == 1)
      return selected[0];
    int start = pane.getSelectionStart();
    int end = pane.getSelectionEnd();
    if (start < end && pane.getXmlModel() != null)
      for (Element2 node = pane.getXmlModel().getXMLElementAt(start); node != null; node = node.getParentElement())
        if (node.getStartOffset() == start && node.getEndOffset() - 1 == end)
          return node;
    return pane.getCurrentElement();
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

  /** The frame of the active pane, else the editor's frame. */
  protected Frame getOwnerFrame()
  {
    return activePane != null ? JOptionPane.getFrameForComponent(activePane) : XMLEditor.getInstance().getFrame();
  }

  protected String getResourceString(String key)
  {
    return Resources.getResourceString(key);
  }
}
