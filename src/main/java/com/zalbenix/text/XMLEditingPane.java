package com.zalbenix.text;

import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.event.EditListener;
import com.zalbenix.text.event.TextEvent;
import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.text.views.ContainerView;
import com.zalbenix.text.views.FoldingListener;
import com.zalbenix.text.views.ViewLocator;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.ClipboardSupport;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoManager;

/**
 * The editing pane of the XML editor: shows an {@link XmlDocument} in the
 * CSS-styled views of com.zalbenix.text.views (made by the pane's editor
 * kit), with the element tree beside it. It selects elements, folds and
 * unfolds blocks (from the tree or from a click), and edits the text of the
 * text nodes.
 */
public class XMLEditingPane extends JEditorPane
  implements TreeViewClient, PropertyChangeListener, LookAndFeelListener
{
  protected Frame parent;
  protected PropertiesSource properties;
  protected ResourcesSource resources;

  /** The element tree of the document, or null. */
  protected FoldableTree tree;

  protected Vector editListeners = new Vector();

  /** The elements selected as a whole (empty when the selection is text). */
  protected Element2[] selectedElements = new Element2[0];
  /** True while setSelectedElements moves the caret over the selected elements. */
  private boolean selecting;

  /** True once the document was changed in this pane. */
  protected boolean modified;

  /** Keeps an inline insertion pending for the text typed next. */
  protected EditHelper editHelper = new EditHelper(this);

  /** Collects the edits of the document for canUndo/canRedo. */
  protected UndoManager undoManager = new UndoManager();

  /** Marks the document modified on every change; the tree shows an inserted or removed node. */
  protected DocumentListener modificationListener = new DocumentListener() {
    public void insertUpdate(DocumentEvent e)
    {
      modified = true;
      if (tree != null)
        tree.showChange(e);
    }
    public void removeUpdate(DocumentEvent e)
    {
      modified = true;
      if (tree != null)
        tree.showChange(e);
    }
    public void changedUpdate(DocumentEvent e)
    {
      modified = true;
    }
  };

  /** The document the listeners are on. */
  protected Document listened;

  public XMLEditingPane(Frame parent, PropertiesSource properties, ResourcesSource resources)
  {
    this.parent = parent;
    this.properties = properties;
    this.resources = resources;
    listenTo(getDocument());
    handleToolTipManager();
    // no node starts at the model's leading character: the caret stays behind it (Ctrl+Home)
    setNavigationFilter(new NavigationFilter() {
      public void setDot(FilterBypass bypass, int dot, Position.Bias bias)
      {
        bypass.setDot(getDocument() instanceof XmlDocument ? Math.max(dot, 1) : dot, bias);
      }

      public void moveDot(FilterBypass bypass, int dot, Position.Bias bias)
      {
        bypass.moveDot(getDocument() instanceof XmlDocument ? Math.max(dot, 1) : dot, bias);
      }
    });
  }

  /**
   * The views draw no highlights of their own: the highlighter paints the selection behind the
   * text.
   */
  public void updateUI()
  {
    super.updateUI();
    if (getHighlighter() instanceof DefaultHighlighter)
      ((DefaultHighlighter)getHighlighter()).setDrawsLayeredHighlights(false);
  }

  /** Registers the pane for tooltips (the views give the element's tooltip). */
  protected void handleToolTipManager()
  {
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /** The tooltip manager's key: Ctrl+F1 shows the tooltip. */
  protected static final KeyStroke POST_TIP = KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.CTRL_DOWN_MASK);

  /**
   * A key binding of the pane for Ctrl+F1 (the editor's element information) comes before the
   * tooltip manager's key listener, which would take the key to show the tooltip.
   */
  protected void processKeyEvent(KeyEvent e)
  {
    if (e.getID() == KeyEvent.KEY_PRESSED && POST_TIP.equals(KeyStroke.getKeyStrokeForEvent(e))
        && processKeyBinding(POST_TIP, e, WHEN_FOCUSED, true)) {
      e.consume();
      return;
    }
    super.processKeyEvent(e);
  }

  public PropertiesSource getPropertiesSource()
  {
    return properties;
  }

  public ResourcesSource getResourcesSource()
  {
    return resources;
  }

  //------------------------------------------------------------- document

  /** The model shown, or null. */
  public XmlDocument getXmlModel()
  {
    Document doc = getDocument();
    return doc instanceof XmlDocument ? (XmlDocument)doc : null;
  }

  /** The model shown (the document behind the views). */
  public XmlDocument getBackingDocument()
  {
    return getXmlModel();
  }

  /** The data of the document (source, title, resolver), or null. */
  public DocumentData getDocumentInfo()
  {
    XmlDocument model = getXmlModel();
    return model == null ? null : model.getDocumentData();
  }

  /** The editing support of the model, or null when the model has none. */
  public EditorSupport getEditingSupport()
  {
    XmlDocument model = getXmlModel();
    return model instanceof BaseEditorModel ? ((BaseEditorModel)model).getEditorSupport() : null;
  }

  public Element2 getRootElement()
  {
    XmlDocument model = getXmlModel();
    return model == null ? null : model.getRootElement();
  }

  /** Shows another document; the caret goes to the first text. */
  public void setDocument(Document doc)
  {
    super.setDocument(doc);
    // the UI sets the first document while the pane is being made
    if (undoManager != null)
      listenTo(doc);
    selectedElements = new Element2[0];
    modified = false;
    XmlDocument model = getXmlModel();
    if (model != null) {
      Element2 root = model.getRootElement();
      TextNode first = null;
      for (Element2 node = root; node != null && first == null; node = node.getNext())
        if (node instanceof TextNode)
          first = (TextNode)node;
      if (first != null)
        setCaretPosition(first.getStartOffset());
    }
  }

  /** Shows the document of the model. */
  public void setDocument(XmlDocument doc)
  {
    setDocument((Document)doc);
  }

  /** Shows the document the node belongs to. */
  public void setTextDocument(Element2 node)
  {
    setDocument((Document)node.getOwnerDocument());
  }

  /** Moves the modification and undo listeners to the document. */
  protected void listenTo(Document doc)
  {
    if (listened == doc)
      return;
    if (listened != null) {
      listened.removeDocumentListener(modificationListener);
      listened.removeUndoableEditListener(undoManager);
    }
    undoManager.discardAllEdits();
    listened = doc;
    if (doc != null) {
      doc.addDocumentListener(modificationListener);
      doc.addUndoableEditListener(undoManager);
    }
  }

  public boolean isModified()
  {
    return modified;
  }

  /** Applies another style sheet: the model takes it and the views are made again. */
  public void applyStyle(CssStyleResolver resolver)
  {
    XmlDocument model = getXmlModel();
    if (model != null)
      model.changeCSS(resolver);
    rebuildViews();
  }

  //------------------------------------------------------------- tree

  /** The tree to show beside the pane for the document's root. */
  protected FoldableTree createTree(TreeNode root)
  {
    return new FoldableTree(root, properties, resources);
  }

  /** Sets the element tree of the pane (null: none). */
  public void setTreeView(FoldableTree tree)
  {
    if (this.tree != null)
      this.tree.detach(this);
    this.tree = tree;
    if (tree != null)
      tree.attach(this);
  }

  public FoldableTree getTreeView()
  {
    return tree;
  }

  /** The component shown in the tree area of the editor: the tree. */
  public Component getComponent()
  {
    return tree;
  }

  /** The pane as a component. */
  public Component asComponent()
  {
    return this;
  }

  //------------------------------------------------------------- views

  /** The view of the document (below the UI's root view), or null. */
  public View getRootView()
  {
    if (getUI() == null)
      return null;
    View root = getUI().getRootView(this);
    return root != null && root.getViewCount() > 0 ? root.getView(0) : null;
  }

  /** The rectangle the views are laid out and painted in. */
  public Rectangle getPaintRectangle()
  {
    Insets insets = getInsets();
    return new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right,
                         getHeight() - insets.top - insets.bottom);
  }

  /** The innermost view at the point, or null. */
  public View getViewAtPoint(Point p)
  {
    View root = getRootView();
    return root instanceof ViewLocator ? ((ViewLocator)root).getViewAtPoint(p, getPaintRectangle()) : null;
  }

  /** The node of the view at the point, or the node at the nearest offset. */
  public Element2 getElementAtPoint(Point p)
  {
    View v = getViewAtPoint(p);
    if (v != null && v.getElement() instanceof Element2)
      return (Element2)v.getElement();
    XmlDocument model = getXmlModel();
    return model == null ? null : model.getElementAt(viewToModel(p));
  }

  /** Lays out and paints the views again (after a style or decoration change). */
  public void rebuildViews()
  {
    View root = getRootView();
    if (root instanceof ContainerView)
      ((ContainerView)root).rebuild(getUI().getRootView(this).getViewFactory());
    revalidate();
    repaint();
  }

  /**
   * Shows the tags as the decoration says ("views.deco.none",
   * "views.deco.names", "views.deco.tags"): a document property.
   */
  public void setDecoration(String decoration)
  {
    Document doc = getDocument();
    if (doc != null)
      doc.putProperty(ContainerView.DECORATION, decoration);
    rebuildViews();
  }

  public String getDecoration()
  {
    Document doc = getDocument();
    return doc == null ? null : (String)doc.getProperty(ContainerView.DECORATION);
  }

  /**
   * Folds or unfolds an element (or all): the views change and the tree
   * shows the new state.
   */
  public void processFoldingEvent(TextEvent event)
  {
    View root = getRootView();
    if (root instanceof FoldingListener)
      ((FoldingListener)root).foldingUpdate(event, getPaintRectangle());
    Element element = event.getElement();
    if (tree != null && element != null && root instanceof com.zalbenix.text.views.DocumentView)
      tree.showFolded(element, ((com.zalbenix.text.views.DocumentView)root).isFolded(element));
    revalidate();
    repaint();
  }

  /** An edit of several elements: the views and the edit listeners are told. */
  public void handleMultipleEvent(XtendedMultipleEvent e)
  {
    editUpdate(e);
  }

  /** Hands a structural edit to the views, then to the edit listeners. */
  public void editUpdate(XtendedMultipleEvent e)
  {
    View root = getRootView();
    if (root instanceof XMLView)
      ((XMLView)root).editUpdate(e, getPaintRectangle(), getUI().getRootView(this).getViewFactory());
    if (tree != null)
      tree.reload();
    for (int i = 0; i < editListeners.size(); i++)
      ((EditListener)editListeners.elementAt(i)).handleMultipleEvent(e);
    revalidate();
    repaint();
  }

  public void addEditListener(EditListener listener)
  {
    if (!editListeners.contains(listener))
      editListeners.addElement(listener);
  }

  public void removeEditListener(EditListener listener)
  {
    editListeners.removeElement(listener);
  }

  //------------------------------------------------------------- selection

  /** Selects the whole element and shows it in the tree. */
  public void selectElement(Element2 element)
  {
    setSelectedElements(element == null ? new Element2[0] : new Element2[] {element});
  }

  /** Selects the elements: the text from the first one's start to the last one's end. */
  public void setSelectedElements(Element2[] elements)
  {
    selectedElements = elements == null ? new Element2[0] : elements;
    if (selectedElements.length == 0)
      return;
    int start = Integer.MAX_VALUE;
    int end = 0;
    for (int i = 0; i < selectedElements.length; i++) {
      start = Math.min(start, selectedElements[i].getStartOffset());
      end = Math.max(end, selectedElements[i].getEndOffset() - 1);
    }
    selecting = true;
    try {
      setCaretPosition(start);
      moveCaretPosition(Math.max(start, end));
      Rectangle r = modelToView(start);
      if (r != null)
        scrollRectToVisible(r);
    }
    catch (IllegalArgumentException e) {
      // the element has no text position
    }
    catch (BadLocationException e) {
      // not laid out yet
    }
    finally {
      selecting = false;
    }
    if (tree != null)
      tree.showSelected(selectedElements[0]);
  }

  /** The elements selected as a whole: none for a caret or a text selection. */
  public Element2[] getSelectedElements()
  {
    return selectedElements;
  }

  /** The element (type 1 or 3) at the caret, or null. */
  public Element2 getCurrentElement()
  {
    XmlDocument model = getXmlModel();
    return model == null ? null : model.getXMLElementAt(getCaretPosition());
  }

  /**
   * Forgets the selected elements when the caret moves by itself; while it selects them,
   * the caret listeners are told of them.
   */
  protected void fireCaretUpdate(javax.swing.event.CaretEvent e)
  {
    if (!selecting)
      selectedElements = new Element2[0];
    super.fireCaretUpdate(e);
  }

  public int getCursorOffset()
  {
    return getCaretPosition();
  }

  public void setCursorOffset(int offset)
  {
    setCaretPosition(offset);
  }

  /** Puts the caret at the offset, or at the next offset that holds text. */
  public void setCaretPosition2(int position)
  {
    XmlDocument model = getXmlModel();
    int length = getDocument().getLength();
    int pos = Math.max(0, Math.min(position, length));
    if (model != null)
      while (pos < length && !isOffsetEditable(pos))
        pos++;
    setCaretPosition(pos);
  }

  //------------------------------------------------------------- search

  /** The model (the editor model of the pane). */
  public XmlDocument getEditorModel()
  {
    return getXmlModel();
  }

  /** The selected elements as a selection. */
  public ElementSelection getElementSelection()
  {
    return new ElementSelection(getSelectedElements());
  }

  /**
   * The searches the pane offers: 0 text, 1 regular expression, 2 element
   * and attribute names and values.
   */
  public boolean supportsOperation(int operation)
  {
    return operation >= 0 && operation <= 2;
  }

  /**
   * Finds the text from the offset (direction 1 forward, else backward; -1:
   * from the selection, past the selected text) in editable text and selects it.
   *
   * @return the offset found, or -1
   */
  public int search(String text, int offset, int direction, boolean caseSensitive)
  {
    Document doc = getDocument();
    if (offset == -1)
      offset = direction == SearchBase.FORWARD ? getSelectionEnd() : getSelectionStart() - 1;
    if (offset < 0 || offset >= doc.getLength())
      return -1;
    while ((offset = com.zalbenix.utils.TextSearch.findText(doc, text, offset, direction, !caseSensitive)) != -1) {
      if (isOffsetEditable(offset))
        break;
      offset += direction == SearchBase.FORWARD ? 1 : -1;
      if (offset < 0 || offset >= doc.getLength())
        return -1;
    }
    if (offset != -1) {
      setSelectionStart(offset);
      setSelectionEnd(offset + text.length());
    }
    return offset;
  }

  /** Finds the regular expression from the offset (-1: the selection's end) in editable text and selects the match. */
  public REMatch searchRegexp(String regex, int offset, RESyntax syntax, boolean caseSensitive)
  {
    Document doc = getDocument();
    if (offset == -1)
      offset = getSelectionEnd();
    REMatch match;
    while (offset >= 0 && offset < doc.getLength()
           && (match = com.zalbenix.utils.TextSearch.findRegex(doc, regex, offset, syntax, !caseSensitive)) != null) {
      if (isOffsetEditable(match.getStartIndex())) {
        setSelectionStart(match.getStartIndex());
        setSelectionEnd(match.getEndIndex());
        return match;
      }
      offset = match.getStartIndex() + 1;
    }
    return null;
  }

  /** Finds the next (previous) element after the given one with an attribute of the name. */
  public Element2 findAttributeName(String name, Element2 element, int direction, boolean caseSensitive)
  {
    return findElement(name, element, direction, caseSensitive, 0);
  }

  /** Finds the next (previous) element after the given one with an attribute of the value. */
  public Element2 findAttributeValue(String value, Element2 element, int direction, boolean caseSensitive)
  {
    return findElement(value, element, direction, caseSensitive, 1);
  }

  /** Finds the next (previous) element after the given one with the name. */
  public Element2 findElementName(String name, Element2 element, int direction, boolean caseSensitive)
  {
    return findElement(name, element, direction, caseSensitive, 2);
  }

  /**
   * Walks the elements from the given one (not included) and selects the
   * first that matches: what 0 attribute name, 1 attribute value, 2
   * element name.
   */
  protected Element2 findElement(String text, Element2 from, int direction, boolean caseSensitive, int what)
  {
    Element2 node = from == null ? getRootElement() : direction == SearchBase.FORWARD ? from.getNext() : from.getPrevious();
    for (; node != null; node = direction == SearchBase.FORWARD ? node.getNext() : node.getPrevious()) {
      if (!(node instanceof TextElement))
        continue;
      TextElement element = (TextElement)node;
      boolean found = false;
      if (what == 2)
        found = same(text, element.getElementName(), caseSensitive);
      else if (element.getAttributeSet() != null)
        for (java.util.Enumeration e = element.getAttributeSet().getAttributes(); e.hasMoreElements() && !found;) {
          com.zalbenix.xml.Attribute attribute = (com.zalbenix.xml.Attribute)e.nextElement();
          found = same(text, what == 0 ? attribute.getName() : attribute.getValue(), caseSensitive);
        }
      if (found) {
        selectElement(element);
        return element;
      }
    }
    return null;
  }

  private static boolean same(String a, String b, boolean caseSensitive)
  {
    return b != null && (caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b));
  }

  //------------------------------------------------------------- editing

  public EditHelper getEditHelper()
  {
    return editHelper;
  }

  /** True when text can be typed at the offset: it lies in a text node. */
  public boolean isOffsetEditable(int offset)
  {
    XmlDocument model = getXmlModel();
    return isEditable() && model != null && model.getTextNodeAt(offset) != null;
  }

  /**
   * Typed text goes into an element inserted inline just before (see EditHelper). Text typed or
   * pasted while an empty element is the selected element (chosen in the tree or through its
   * popup) becomes its text: an empty element has no text of its own to type into, and at its
   * place the next node's text starts. Else the text takes the place of the selection.
   */
  public void replaceSelection(String content)
  {
    if (!editHelper.insertText(content)
        && !fillEmptyElement(selectedElements.length == 1 ? selectedElements[0] : null, content))
      super.replaceSelection(content);
  }

  /**
   * Puts the text into the element, when it is an empty element of this pane's model, as its
   * text; the caret goes behind it.
   *
   * @return false when the element is no such element or there is no text
   */
  protected boolean fillEmptyElement(Element2 element, String content)
  {
    XmlDocument model = getXmlModel();
    if (model == null || !isEditable() || !(element instanceof TextElement) || element.getChildCount() > 0
        || element.getOwnerDocument() != model || content == null || content.length() == 0)
      return false;
    TextNode text = new TextNode(model, content, false);
    model.insertNode((TextElement)element, 0, text);
    setCaretPosition(text.getEndOffset() - 1);
    return true;
  }

  /** True when the node can be changed in this pane. */
  public boolean isNodeEditable(Element2 node)
  {
    return isEditable() && node != null && node.getOwnerDocument() == getXmlModel();
  }

  public boolean canUndo()
  {
    return undoManager.canUndo();
  }

  public boolean canRedo()
  {
    return undoManager.canRedo();
  }

  /** True when the clipboard holds text and the pane is editable. */
  public boolean canPaste()
  {
    try {
      return isEditable() && getToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
    }
    catch (IllegalStateException e) {
      return false;
    }
  }

  /** Puts the text of the transferable in place of the selection. */
  public boolean importTransferable(Transferable transferable)
  {
    if (!isEditable() || transferable == null || !transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
      return false;
    try {
      replaceSelection((String)transferable.getTransferData(DataFlavor.stringFlavor));
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /** Who is told about clipboard changes; none here. */
  public ClipboardSupport.ClipboardListener getClipboardListener()
  {
    return null;
  }

  //------------------------------------------------------------- life cycle

  /** The pane becomes the current one: its tree is the current tree. */
  public void prepareForSwitchIn()
  {
    if (tree != null)
      tree.attach(this);
    getCaret().setVisible(hasFocus());
  }

  /** Another pane becomes the current one. */
  public void prepareForSwitchOut()
  {
    getCaret().setVisible(false);
  }

  /** The pane is closed: it lets go of its tree, listeners and document. */
  public void prepareToDie()
  {
    ToolTipManager.sharedInstance().unregisterComponent(this);
    setTreeView(null);
    listenTo(null);
    editListeners.removeAllElements();
    selectedElements = new Element2[0];
  }

  /** The pane closes itself (when its document can't be shown). */
  public void autodestruct()
  {
    prepareToDie();
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if (ContainerView.DECORATION.equals(e.getPropertyName()) && e.getNewValue() instanceof String)
      setDecoration((String)e.getNewValue());
    else {
      revalidate();
      repaint();
    }
  }

  public void beforeLAFAction()
  {
  }

  /** The look and feel changed: the pane and its tree take it. */
  public void afterLAFAction()
  {
    SwingUtilities.updateComponentTreeUI(this);
    if (tree != null)
      SwingUtilities.updateComponentTreeUI(tree);
  }
}
