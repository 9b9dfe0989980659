package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.Value;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.dom.DefaultNodeMapper;
import com.zalbenix.utils.LoadingListener;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.AttributeSet2;
import com.zalbenix.xml.EditableEntityDecl;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.ErrorReport;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.NamespaceMatcher;
import com.zalbenix.xml.AttributeImpl;
import com.zalbenix.xml.XMLAttributeDecl;
import com.zalbenix.xml.xerces2.Xerces2AttributeDecl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The document model of the XML editor: a Swing document whose elements
 * are {@link Element2} nodes, with the grammar, the CSS style sheet, the
 * doctype and the data of the document.
 * <p>
 * The content holds the text of the leaf nodes (text, comments, processing
 * instruction data), each followed by one terminator character, after one
 * leading character. Text edits go through insertString and remove, and
 * must stay inside one leaf; structure edits (insertNode, removeElements,
 * registerAttribute, unregisterAttribute) are undoable edits as well.
 */
public abstract class XmlDocument extends AbstractDocument
{
  /** Namespace of the xmlns attributes. */
  static final String XMLNS_NAMESPACE = "http://www.w3.org/2000/xmlns/";

  /** The nodes at the top level: prolog, root element, epilog. */
  protected Vector topLevel = new Vector();

  protected ElementGrammar grammar;
  protected CssStyleResolver styleSheet;
  protected DocumentData documentData;
  protected ParseMessages errors;
  protected PropertiesSource properties;
  protected ResourcesSource resources;

  /** The system id the document was read from. */
  protected String systemId;

  /** The resource the document was chosen from, or null. */
  protected ChosenResource inputResource;

  /** The XML declaration: version and encoding (null when the document had none). */
  protected String xmlVersion;
  protected String encoding;

  /** The document type declaration: root name (null when there is none), public and system id. */
  protected String doctypeName;
  protected String doctypePublicId;
  protected String doctypeSystemId;

  /** The declarations of the internal subset, as written. */
  protected String internalSubset;

  /** The edit that collects edits while a batch edit runs, or null. */
  protected CompoundEdit batchEdit;

  /** Where the document comes from and is saved to. */
  protected SourceHolder chooser = new SourceHolder();

  /** Told when the document is loaded, or null. */
  protected LoadingListener loadingListener;

  /** The parser object the document was built with, or null. */
  protected com.zalbenix.xml.DocumentObject documentObject;

  /** The DOM view of the document, made on first use, and the mapper that made it. */
  protected org.w3c.dom.Document domDocument;
  protected DefaultNodeMapper nodeMapper;

  /** The entities and notations of the internal subset. */
  protected DocumentEntities entities = new DocumentEntities();
  protected DocumentNotations notations = new DocumentNotations();

  protected XmlDocument(PropertiesSource properties, ResourcesSource resources)
  {
    super(new GapContent());
    this.properties = properties;
    this.resources = resources;
    try {
      // the leading character: no node starts at offset 0, where positions don't move
      getContent().insertString(0, "\n");
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  //------------------------------------------------------------- structure

  /** The root element of the document, or null while it has none. */
  public Element getDefaultRootElement()
  {
    for (int i = 0; i < topLevel.size(); i++)
      if (topLevel.elementAt(i) instanceof TextElement)
        return (Element)topLevel.elementAt(i);
    return null;
  }

  public Element2 getRootElement()
  {
    return (Element2)getDefaultRootElement();
  }

  public Element2 getRootXMLElement()
  {
    return (Element2)getDefaultRootElement();
  }

  public Element2 getRootNode()
  {
    return (Element2)getDefaultRootElement();
  }

  /** The nodes at the top level: processing instructions and comments around the root element. */
  public Vector getChildren()
  {
    return topLevel;
  }

  /** The leaf node at the offset (Swing's paragraph). */
  public Element getParagraphElement(int offset)
  {
    return getElementAt(offset);
  }

  /** The innermost node at the offset, or null. */
  public Element2 getElementAt(int offset)
  {
    if (offset < 1)
      return null;
    for (int i = 0; i < topLevel.size(); i++) {
      BaseElement node = (BaseElement)topLevel.elementAt(i);
      if (offset < node.getEndOffset())
        return node.getNodeAt(offset);
    }
    return null;
  }

  /** The innermost element (type 1 or 3) at the offset, or null. */
  public Element2 getXMLElementAt(int offset)
  {
    Element2 node = getElementAt(offset);
    return node == null ? null : node.getEnclosingElement();
  }

  /** The text node at the offset, or null. */
  public TextNode getTextNodeAt(int offset)
  {
    Element2 node = getElementAt(offset);
    return node instanceof TextNode ? (TextNode)node : null;
  }

  /**
   * The text of a text node that lies between the offsets, or "" when
   * there is no node.
   */
  public String getTextOf(int start, int end, TextNode node)
  {
    if (node == null)
      return "";
    int from = Math.max(start, node.getStartOffset());
    int to = Math.min(end, node.getEndOffset() - 1);
    if (to <= from)
      return "";
    try {
      return getText(from, to - from);
    }
    catch (BadLocationException e) {
      return "";
    }
  }

  /** The node the DOM view stands for with the DOM node, or null. */
  public Element2 getElement(final org.w3c.dom.Node domNode)
  {
    final Element2[] found = new Element2[1];
    for (int i = 0; i < topLevel.size() && found[0] == null; i++)
      ElementTags.traverse(new ElementTags.Executer() {
        public void execute(Element2 node) {
          if (found[0] == null && node.getDomNode() == domNode)
            found[0] = node;
        }
      }, (Element2)topLevel.elementAt(i));
    return found[0];
  }

  /** The nodes holding IDs, looked up by ID. */
  public IdIndex getIdIndex()
  {
    final IdIndex index = new IdIndex();
    Element2 root = getRootElement();
    if (root != null)
      ElementTags.traverse(new ElementTags.Executer() {
        public void execute(Element2 node) {
          if (node instanceof TextElement) {
            String id = ((TextElement)node).getId();
            if (id != null && index.ids.get(id) == null) {
              index.ids.put(id, node);
              index.order.addElement(id);
            }
          }
        }
      }, root);
    return index;
  }

  /**
   * The elements of a document by ID.
   */
  public static class IdIndex
  {
    Hashtable ids = new Hashtable();
    Vector order = new Vector();

    /** The element of the ID, or null. */
    public Element2 lookup(String id)
    {
      return (Element2)ids.get(id);
    }

    /** The IDs, in document order. */
    public Enumeration ids()
    {
      return order.elements();
    }
  }

  //------------------------------------------------------------- grammar, style, data

  public ElementGrammar getGrammar()
  {
    return grammar;
  }

  public ElementGrammar getElementGrammar()
  {
    return grammar;
  }

  public void setGrammar(ElementGrammar grammar)
  {
    this.grammar = grammar;
  }

  /** The grammar that stands for the document type declaration, or null. */
  public ElementGrammar getDoctype()
  {
    return grammar;
  }

  /** The grammar of the document (its DTD or schema), or null. */
  public ElementGrammar getDtd()
  {
    return grammar;
  }

  /** The grammar that tells whether the elements are valid, or null. */
  public ElementGrammar getValidator()
  {
    return grammar;
  }

  /** The elements the grammar finds invalid, in document order. */
  public Vector getInvalidLocations()
  {
    final Vector invalid = new Vector();
    Element2 root = getRootElement();
    if (grammar != null && root != null)
      ElementTags.traverse(new ElementTags.Executer() {
        public void execute(Element2 node) {
          if (node instanceof TextElement && !grammar.isValid((TextElement)node))
            invalid.addElement(node);
        }
      }, root);
    return invalid;
  }

  public CssStyleResolver getStyleSheet()
  {
    return styleSheet;
  }

  /** The style sheet of the document, whose old one the CSS editor cleans up before a new one. */
  public CssStyleResolver getStyleResolver()
  {
    return styleSheet;
  }

  /** The style sheet the document is shown with, with where it came from (getCSSInfo). */
  public CssStyleResolver getSourceInfo()
  {
    return styleSheet;
  }

  /** Applies another style sheet: every node looks its style up again. */
  public void changeCSS(CssStyleResolver styleSheet)
  {
    this.styleSheet = styleSheet;
    for (int i = 0; i < topLevel.size(); i++)
      ((Element2)topLevel.elementAt(i)).refresh();
  }

  public DocumentData getDocumentData()
  {
    return documentData;
  }

  public void setDocumentData(DocumentData documentData)
  {
    this.documentData = documentData;
  }

  /** The messages of the parse that built the model (with its options), or null. */
  public ParseMessages getErrors()
  {
    return errors;
  }

  /** The parser object the document was built with, or null. */
  public com.zalbenix.xml.DocumentObject getDocumentObject()
  {
    return documentObject;
  }

  /** Keeps the parser object the document was built with; it is told of the document. */
  public void setDocumentObject(com.zalbenix.xml.DocumentObject documentObject)
  {
    this.documentObject = documentObject;
    if (documentObject != null)
      documentObject.setDocument(this);
  }

  public void setErrors(ErrorReport errors)
  {
    if (errors == null || errors instanceof ParseMessages)
      this.errors = (ParseMessages)errors;
    else
      this.errors = new ParseMessages(errors, true);
  }

  public PropertiesSource getProperties()
  {
    return properties;
  }

  public PropertiesSource getPropertiesSource()
  {
    return properties;
  }

  public ResourcesSource getResourcesSource()
  {
    return resources;
  }

  public ResourcesSource getResources()
  {
    return resources;
  }

  public String getSystemId()
  {
    return systemId;
  }

  public String getXmlVersion()
  {
    return xmlVersion;
  }

  public String getEncoding()
  {
    return encoding;
  }

  /** The encoding the document is written in when it declares none (see DocumentWriter). */
  public String getDefaultEncoding()
  {
    return "UTF-8";
  }

  public String getDoctypeName()
  {
    return doctypeName;
  }

  public String getDoctypePublicId()
  {
    return doctypePublicId;
  }

  public String getDoctypeSystemId()
  {
    return doctypeSystemId;
  }

  public String getInternalSubset()
  {
    return internalSubset;
  }

  /** Where the document comes from and is saved to. */
  public SourceHolder getSourceHolder()
  {
    return chooser;
  }

  /** Where the document comes from and is saved to. */
  public SourceHolder getDocumentInfo()
  {
    return chooser;
  }

  /** Sets (or with null, removes) the listener told when the document is loaded. */
  public void setLoadingListener(LoadingListener loadingListener)
  {
    this.loadingListener = loadingListener;
  }

  /** The grammar the style sheet of the document is edited against. */
  public ElementGrammar getResolver()
  {
    return getGrammar();
  }

  /**
   * Makes the document name the CSS style sheet: its xml-stylesheet
   * processing instruction (the first in the prolog, else a new one at the
   * start) is given the style sheet's system id and title. The edit is
   * undoable.
   */
  public void applyStyleSheet(String systemId, String title)
  {
    String data = "type=\"text/css\" href=\"" + systemId + "\"";
    if (title != null && title.length() > 0)
      data += " title=\"" + title + "\"";
    for (int i = 0; i < topLevel.size(); i++) {
      Object node = topLevel.elementAt(i);
      if (node instanceof TextElement)
        break;
      if (node instanceof XmlElement && "xml-stylesheet".equals(((XmlElement)node).getTarget())) {
        if (!data.equals(((XmlElement)node).getData())) {
          try {
            updatePI((XmlElement)node, "xml-stylesheet", data);
          }
          catch (BadLocationException e) {
            throw new IllegalStateException(e.toString());
          }
        }
        return;
      }
    }
    insertPI("xml-stylesheet", data, 0);
  }

  /** The DOM view of the document, for plug-ins; made on first use. */
  public org.w3c.dom.Document getDOMDocument()
  {
    if (domDocument == null) {
      nodeMapper = new DefaultNodeMapper();
      domDocument = nodeMapper.createDocument(this);
    }
    return domDocument;
  }

  /** Tells which nodes of the DOM view may not be changed. */
  public ProtectionManager getProtectionManager()
  {
    return new ProtectionManager(this);
  }

  /** The entities the document declares in its internal subset. */
  public DocumentEntities getEntities()
  {
    return entities;
  }

  /** The entities the document declares, for the entity dialogs. */
  public DocumentEntities getEntityContainer()
  {
    return entities;
  }

  /** The notations the document declares in its internal subset. */
  public DocumentNotations getNotations()
  {
    return notations;
  }

  /** Where the document was read from and in which encoding. */
  public InputInfo getInputInfo()
  {
    return new InputInfo();
  }

  /**
   * Where the document was read from and in which encoding.
   */
  public class InputInfo
  {
    /** The encoding the document was read in, or null. */
    public String getEncoding()
    {
      return encoding;
    }

    /** The resource the document was chosen from, or null. */
    public ChosenResource getResource()
    {
      return inputResource;
    }
  }

  /** The writer that writes the model back as XML. */
  public DocumentWriter getSerializer()
  {
    return new DocumentWriter();
  }

  /** Lets go of the nodes and the style sheet when the document is closed. */
  public void close()
  {
    writeLock();
    try {
      for (int i = 0; i < topLevel.size(); i++)
        ((Element2)topLevel.elementAt(i)).clear();
      topLevel.removeAllElements();
      styleSheet = null;
    }
    finally {
      writeUnlock();
    }
  }

  //------------------------------------------------------------- text edits

  /** The leaf whose text (with its terminator) holds the offset, or null. */
  protected BaseElement getLeafAt(int offset)
  {
    Element2 node = getElementAt(offset);
    return node != null && node.isLeaf() && !(node instanceof ContainerElement) ? (BaseElement)node : null;
  }

  /**
   * Inserts text into the leaf that holds the offset; text can go before
   * any character of a leaf or before its terminator.
   */
  public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
  {
    if (getLeafAt(offset) == null)
      throw new BadLocationException("No text node at offset", offset);
    super.insertString(offset, str, a);
  }

  /**
   * Removes text of one leaf; its terminator stays.
   */
  public void remove(int offset, int length) throws BadLocationException
  {
    BaseElement leaf = getLeafAt(offset);
    if (leaf == null || offset + length > leaf.getEndOffset() - 1)
      throw new BadLocationException("The text to remove is not inside one node", offset);
    super.remove(offset, length);
  }

  /** Replaces text of one leaf as one edit. */
  public void replaceText(int offset, int length, String text) throws BadLocationException
  {
    CompoundEdit compound = new CompoundEdit();
    CompoundEdit outer = batchEdit;
    batchEdit = compound;
    try {
      replace(offset, length, text, null);
    }
    finally {
      batchEdit = outer;
      compound.end();
      postEdit(compound);
    }
  }

  /**
   * Text inserted at the start of a leaf (typed, or put back by an undo)
   * moved the leaf's start position behind it: the text belongs to that
   * leaf, so its start goes back.
   */
  protected void fireInsertUpdate(DocumentEvent event)
  {
    int offset = event.getOffset();
    Element2 covering = getElementAt(offset);
    boolean covered = covering != null && covering.isLeaf() && covering.getStartOffset() <= offset;
    BaseElement leaf = covered ? null : (BaseElement)getElementAt(offset + event.getLength());
    if (leaf != null && leaf.isLeaf() && leaf.start != null && leaf.getStartOffset() > offset) {
      try {
        leaf.start = createPosition(offset);
        keepEmptyBefore(leaf, offset);
      }
      catch (BadLocationException e) {
        throw new IllegalStateException(e.toString());
      }
    }
    super.fireInsertUpdate(event);
  }

  /**
   * Content inserted at the offset moved the marks of the empty elements
   * right before the node behind it: they go back to the offset. The elements
   * the node opens start with it and are passed over.
   */
  protected void keepEmptyBefore(Element2 node, int offset) throws BadLocationException
  {
    for (Element2 empty = node.getPrevious(); empty instanceof ContainerElement
         && empty.getStartOffset() >= offset; empty = empty.getPrevious())
      if (empty.getChildCount() == 0)
        ((BaseElement)empty).start = createPosition(offset);
  }

  //------------------------------------------------------------- structure edits

  /** Where the content of a node inserted at the index of the parent (null: top level) goes. */
  protected int getInsertOffset(ContainerElement parent, int index)
  {
    Vector siblings = parent == null ? topLevel : parent.childNodes;
    if (index < siblings.size())
      return ((Element)siblings.elementAt(index)).getStartOffset();
    if (siblings.size() > 0)
      return ((Element)siblings.lastElement()).getEndOffset();
    return parent == null ? 1 : parent.getStartOffset();
  }

  /**
   * Inserts a node (with its subtree) as a child of the parent, at the
   * index; a null parent inserts at the top level. The edit is undoable.
   */
  public void insertNode(ContainerElement parent, int index, Element2 node)
  {
    StructureEdit edit = new StructureEdit(parent, index, (BaseElement)node, true);
    edit.apply(true);
    postEdit(edit);
  }

  /**
   * Inserts a new, empty element of the grammar's element info into the
   * parent, at the offset. The edit is undoable.
   */
  public void addElement(BlockElement parent, int offset, GrammarElementInfo info)
  {
    int index = 0;
    while (index < parent.getChildCount()
           && ((Element)parent.childNodes.elementAt(index)).getStartOffset() < offset)
      index++;
    TextElement element = new TextElement(this, info.getName());
    element.setNamespace(info.getNamespace());
    element.setElementType(info.getScope());
    insertNode(parent, index, element);
  }

  /**
   * The action that inserts a new element of the grammar's element info
   * into the parent at the child index; pointed at a range of a text node
   * (InsertInfo.updateIt), it puts that text into the new element.
   */
  public ActionListener createInsertAction(Element2 parent, int index, GrammarElementInfo info)
  {
    return new InsertAction(parent, index, info);
  }

  /**
   * Inserts a new element; see createInsertAction.
   */
  public class InsertAction implements ActionListener
  {
    Element2 parent;
    int index;
    GrammarElementInfo info;
    int offset = -1;
    int length;

    InsertAction(Element2 parent, int index, GrammarElementInfo info)
    {
      this.parent = parent;
      this.index = index;
      this.info = info;
    }

    /** Points the action at the text [offset, offset + length) of the element. */
    public void update(Element2 element, int offset, int length)
    {
      this.parent = element;
      this.offset = offset;
      this.length = length;
    }

    public void actionPerformed(ActionEvent event)
    {
      TextElement element = new TextElement(XmlDocument.this, info.getName());
      element.setNamespace(info.getNamespace());
      element.setElementType(info.getScope());
      TextNode text = offset < 0 ? null : getTextNodeAt(offset);
      if (text == null || offset + length > text.getEndOffset() - 1) {
        insertNode((ContainerElement)parent, Math.min(index, parent.getChildCount()), element);
        return;
      }
      // split the text node around the range: before, the new element, after
      String whole = text.getText();
      int start = offset - text.getStartOffset();
      ContainerElement container = text.parent;
      int at = text.getIndexInParent();
      CompoundEdit compound = new CompoundEdit();
      StructureEdit edit = new StructureEdit(container, at, text, false);
      edit.apply(true);
      compound.addEdit(edit);
      Vector parts = new Vector();
      if (start > 0)
        parts.addElement(new TextNode(XmlDocument.this, whole.substring(0, start), text.isCDATA()));
      if (length > 0)
        element.appendChild(new TextNode(XmlDocument.this, whole.substring(start, start + length), text.isCDATA()));
      parts.addElement(element);
      if (start + length < whole.length())
        parts.addElement(new TextNode(XmlDocument.this, whole.substring(start + length), text.isCDATA()));
      for (int i = 0; i < parts.size(); i++) {
        edit = new StructureEdit(container, at + i, (BaseElement)parts.elementAt(i), true);
        edit.apply(true);
        compound.addEdit(edit);
      }
      compound.end();
      postEdit(compound);
    }
  }

  /**
   * Inserts a new, empty element of the grammar's element info as the
   * child of the element at the index. The edit is undoable.
   */
  public void insertInfo(TextElement element, int index, GrammarElementInfo info)
  {
    TextElement child = new TextElement(this, info.getName());
    child.setNamespace(info.getNamespace());
    child.setElementType(info.getScope());
    insertNode(element, index, child);
  }

  /**
   * Makes an element while the model is built and adds it at the end of the
   * parent (null: the top level): a BlockElement when the style sheet lays
   * it out as a block, else a TextElement.
   */
  protected TextElement createElement(ContainerElement parent, String name, String namespace, AttributeSet2 attributes)
  {
    TextElement element = new TextElement(this, name);
    element.setNamespace(namespace);
    element.setAttributeSet(attributes);
    append(parent, element);
    if (styleSheet != null) {
      Object display = element.getStyleValue(CSS2Properties.Display, 1);
      String value = display instanceof Value ? ((Value)display).getValueAsString() : null;
      if ("block".equals(value) || "list-item".equals(value)) {
        (parent == null ? topLevel : parent.childNodes).removeElement(element);
        element = new BlockElement(this, name);
        element.setNamespace(namespace);
        element.setAttributeSet(attributes);
        append(parent, element);
      }
    }
    return element;
  }

  /** Adds a node at the end of the parent (null: the top level) while the model is built. */
  protected void append(ContainerElement parent, Element2 node)
  {
    if (parent == null)
      topLevel.addElement(node);
    else
      parent.appendChild(node);
  }

  /**
   * Inserts a processing instruction at the index of the top level. The
   * edit is undoable.
   *
   * @return the new node
   */
  public Element2 insertPI(String target, String data, int index)
  {
    XmlElement pi = new XmlElement(this, target, data);
    insertNode(null, index, pi);
    return pi;
  }

  /**
   * Inserts a processing instruction at the top level, just before the
   * root element (at the end when there is none). The edit is undoable.
   *
   * @return the new node
   */
  public Element2 appendPI(String target, String data)
  {
    Element root = getDefaultRootElement();
    return insertPI(target, data, root == null ? topLevel.size() : topLevel.indexOf(root));
  }

  /**
   * Changes the target and data of a processing instruction, as one
   * undoable edit.
   */
  public void updatePI(XmlElement pi, String target, String data) throws BadLocationException
  {
    CompoundEdit compound = new CompoundEdit();
    CompoundEdit outer = batchEdit;
    batchEdit = compound;
    try {
      TargetEdit edit = new TargetEdit(pi, pi.getTarget(), target);
      edit.apply(target);
      postEdit(edit);
      int start = pi.getStartOffset();
      // the new data goes in before the old is removed, so the node keeps its start
      insertString(start, data, null);
      remove(start + data.length(), pi.getEndOffset() - 1 - start - data.length());
    }
    finally {
      batchEdit = outer;
      compound.end();
      postEdit(compound);
    }
  }

  /**
   * The change of a processing instruction's target.
   */
  protected class TargetEdit extends AbstractUndoableEdit
  {
    XmlElement pi;
    String old;
    String changed;

    TargetEdit(XmlElement pi, String old, String changed)
    {
      this.pi = pi;
      this.old = old;
      this.changed = changed;
    }

    void apply(String target)
    {
      writeLock();
      try {
        pi.target = target;
        DefaultDocumentEvent event = new DefaultDocumentEvent(pi.getStartOffset(),
            pi.getEndOffset() - pi.getStartOffset(), DocumentEvent.EventType.CHANGE);
        event.end();
        fireChangedUpdate(event);
      }
      finally {
        writeUnlock();
      }
    }

    public void undo() throws CannotUndoException
    {
      super.undo();
      apply(old);
    }

    public void redo() throws CannotRedoException
    {
      super.redo();
      apply(changed);
    }
  }

  /**
   * Removes the nodes (with their subtrees) as one undoable edit.
   */
  public void removeElements(Element2[] nodes)
  {
    CompoundEdit compound = new CompoundEdit();
    for (int i = 0; i < nodes.length; i++) {
      BaseElement node = (BaseElement)nodes[i];
      StructureEdit edit = new StructureEdit(node.parent, node.getIndexInParent(), node, false);
      edit.apply(true);
      compound.addEdit(edit);
    }
    compound.end();
    postEdit(compound);
  }

  /** Inserts a copy of the node (and of its subtree) into the parent at the index. The edit is undoable. */
  public void insertCopy(ContainerElement parent, int index, Element2 node)
  {
    TextElement holder = new TextElement(this, node.getElementName());
    copyNode(holder, node);
    insertNode(parent, index, (Element2)holder.childNodes.firstElement());
  }

  /** True when the grammar lets a node named as the given one go into the parent at the child index. */
  public boolean canInsert(Element2 parent, int index, Element2 node)
  {
    return parent instanceof TextElement && (getGrammar() == null || getGrammar().isInsertionAllowed((TextElement)parent, index,
        new GrammarElementInfo(null, node.getElementName(), node.getPrefix(), node.getLocalName(), node.getNamespace(), -2)));
  }

  /** Moves the node (with its subtree) into the parent (null: the top level) at the index, as one undoable edit. */
  public void moveElement(ContainerElement parent, int index, Element2 node)
  {
    CompoundEdit compound = new CompoundEdit();
    StructureEdit edit = new StructureEdit(((BaseElement)node).parent, node.getIndexInParent(), (BaseElement)node, false);
    edit.apply(true);
    compound.addEdit(edit);
    edit = new StructureEdit(parent, index, (BaseElement)node, true);
    edit.apply(true);
    compound.addEdit(edit);
    compound.end();
    postEdit(compound);
  }

  /**
   * Sets an attribute of an element: it replaces the attribute of the same
   * namespace and local name. The edit is undoable.
   */
  public void registerAttribute(TextElement element, Attribute attribute)
  {
    AttributeSet2 old = element.getAttributeSet();
    AttributeSet2 changed = copy(old, null, null);
    changed.addAttribute(attribute);
    AttributeEdit edit = new AttributeEdit(element, old, changed);
    edit.apply(changed);
    postEdit(edit);
  }

  /**
   * Removes an attribute of an element. The edit is undoable.
   */
  public void unregisterAttribute(TextElement element, String namespaceURI, String localName)
  {
    AttributeSet2 old = element.getAttributeSet();
    AttributeEdit edit = new AttributeEdit(element, old, copy(old, namespaceURI, localName));
    edit.apply(edit.changed);
    postEdit(edit);
  }

  /** A copy of an attribute set, without the attribute of the namespace and local name. */
  protected static AttributeSet2 copy(AttributeSet2 set, String namespaceURI, String localName)
  {
    AttributeSet2 copy = new AttributeSet2();
    for (Enumeration e = set.getAttributes(); e.hasMoreElements();) {
      Attribute attribute = (Attribute)e.nextElement();
      if (localName != null && localName.equals(attribute.getLocalName())
          && (namespaceURI == null ? "" : namespaceURI).equals(attribute.getNamespace() == null ? "" : attribute.getNamespace()))
        continue;
      copy.addAttribute(attribute);
    }
    return copy;
  }

  /** Hands an edit to the undo listeners, or to the running batch edit. */
  protected void postEdit(UndoableEdit edit)
  {
    fireUndoableEditUpdate(new UndoableEditEvent(this, edit));
  }

  protected void fireUndoableEditUpdate(UndoableEditEvent event)
  {
    if (batchEdit != null)
      batchEdit.addEdit(event.getEdit());
    else
      super.fireUndoableEditUpdate(event);
  }

  /** Puts a node's content in the document and the node in the tree. */
  protected void insertNodeNow(ContainerElement parent, int index, BaseElement node)
  {
    writeLock();
    try {
      int offset = getInsertOffset(parent, index);
      StringBuffer content = new StringBuffer();
      node.appendContent(content);
      getContent().insertString(offset, content.toString());
      node.parent = parent;
      node.document = this;
      (parent == null ? topLevel : parent.childNodes).insertElementAt(node, index);
      node.attach(offset);
      keepEmptyBefore(node, offset);
      node.refresh();
      DefaultDocumentEvent event = new DefaultDocumentEvent(offset, content.length(), DocumentEvent.EventType.INSERT);
      // the change of the parent tells the element tree
      if (parent != null)
        event.addEdit(new ElementEdit(parent, index, new Element[0], new Element[] {node}));
      event.end();
      fireInsertUpdate(event);
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e.toString());
    }
    finally {
      writeUnlock();
    }
  }

  /** Takes a node out of the tree and its content out of the document. */
  protected void removeNodeNow(BaseElement node)
  {
    writeLock();
    try {
      int offset = node.getStartOffset();
      int length = node.getContentLength();
      node.detach();
      Vector siblings = node.parent == null ? topLevel : node.parent.childNodes;
      int index = siblings.indexOf(node);
      siblings.removeElement(node);
      getContent().remove(offset, length);
      DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.REMOVE);
      if (node.parent != null)
        event.addEdit(new ElementEdit(node.parent, index, new Element[] {node}, new Element[0]));
      event.end();
      fireRemoveUpdate(event);
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e.toString());
    }
    finally {
      writeUnlock();
    }
  }

  /** Sets an element's attribute set and tells the listeners. */
  protected void setAttributesNow(TextElement element, AttributeSet2 attributes)
  {
    writeLock();
    try {
      element.setAttributeSet(attributes);
      element.refresh();
      DefaultDocumentEvent event = new DefaultDocumentEvent(element.getStartOffset(),
          element.getEndOffset() - element.getStartOffset(), DocumentEvent.EventType.CHANGE);
      event.end();
      fireChangedUpdate(event);
    }
    finally {
      writeUnlock();
    }
  }

  /**
   * The insertion or removal of a node.
   */
  protected class StructureEdit extends AbstractUndoableEdit
  {
    ContainerElement parent;
    int index;
    BaseElement node;
    boolean insert;

    StructureEdit(ContainerElement parent, int index, BaseElement node, boolean insert)
    {
      this.parent = parent;
      this.index = index;
      this.node = node;
      this.insert = insert;
    }

    /** Does the edit (forward true) or its reverse. */
    void apply(boolean forward)
    {
      if (forward == insert)
        insertNodeNow(parent, index, node);
      else
        removeNodeNow(node);
    }

    public void undo() throws CannotUndoException
    {
      super.undo();
      apply(false);
    }

    public void redo() throws CannotRedoException
    {
      super.redo();
      apply(true);
    }

    public String getPresentationName()
    {
      return insert ? "insert" : "remove";
    }
  }

  /**
   * The change of an element's attributes.
   */
  protected class AttributeEdit extends AbstractUndoableEdit
  {
    TextElement element;
    AttributeSet2 old;
    AttributeSet2 changed;

    AttributeEdit(TextElement element, AttributeSet2 old, AttributeSet2 changed)
    {
      this.element = element;
      this.old = old;
      this.changed = changed;
    }

    void apply(AttributeSet2 attributes)
    {
      setAttributesNow(element, attributes);
    }

    public void undo() throws CannotUndoException
    {
      super.undo();
      apply(old);
    }

    public void redo() throws CannotRedoException
    {
      super.redo();
      apply(changed);
    }

    public String getPresentationName()
    {
      return "attribute";
    }
  }

  /** Adds the model node of a DOM node (and of its subtree) to the parent. */
  protected void build(ContainerElement parent, org.w3c.dom.Node node)
  {
    switch (node.getNodeType()) {
      case org.w3c.dom.Node.ELEMENT_NODE: {
        AttributeSet2 set = new AttributeSet2();
        NamespaceMatcher matcher = null;
        org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
          org.w3c.dom.Attr attribute = (org.w3c.dom.Attr)attributes.item(i);
          String name = attribute.getName();
          String namespace = attribute.getNamespaceURI();
          if (name.equals("xmlns") || name.startsWith("xmlns:")) {
            namespace = XMLNS_NAMESPACE;
            if (matcher == null)
              matcher = new NamespaceMatcher();
            matcher.addNamespace(name.equals("xmlns") ? "" : name.substring(6), attribute.getValue());
          }
          set.addAttribute(new AttributeImpl(null, name, namespace, attribute.getValue(), attribute.getSpecified()));
        }
        TextElement element = createElement(parent, node.getNodeName(), node.getNamespaceURI(), set);
        element.setNamespaceMatcher(matcher);
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
          build(element, child);
        break;
      }
      case org.w3c.dom.Node.TEXT_NODE:
        append(parent, new TextNode(this, node.getNodeValue(), false));
        break;
      case org.w3c.dom.Node.CDATA_SECTION_NODE:
        append(parent, new TextNode(this, node.getNodeValue(), true));
        break;
      case org.w3c.dom.Node.COMMENT_NODE:
        append(parent, new CommentNode(this, node.getNodeValue()));
        break;
      case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
        append(parent, new XmlElement(this, node.getNodeName(), node.getNodeValue()));
        break;
      case org.w3c.dom.Node.ENTITY_REFERENCE_NODE: {
        XmlEntity entity = new XmlEntity(this, node.getNodeName(), isExternalEntity(node));
        append(parent, entity);
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
          build(entity, child);
        break;
      }
    }
  }

  /** True when the DOM declares the referenced entity with a system id. */
  protected static boolean isExternalEntity(org.w3c.dom.Node reference)
  {
    org.w3c.dom.Document owner = reference.getOwnerDocument();
    if (owner == null || owner.getDoctype() == null)
      return false;
    org.w3c.dom.Entity entity = (org.w3c.dom.Entity)owner.getDoctype().getEntities().getNamedItem(reference.getNodeName());
    return entity != null && entity.getSystemId() != null;
  }

  //------------------------------------------------------------- entity references

  /**
   * Inserts a reference to the entity as a child of the element, at the
   * child index. The edit is undoable.
   */
  public void insertEntityInElement(TextElement element, EditableEntityDecl entity, int index)
  {
    insertNode(element, Math.min(index, element.getChildCount()), createEntityReference(entity));
  }

  /**
   * Inserts a reference to the entity into the text node, at the document
   * offset: the text is split around it. The edit is undoable as one.
   */
  public void insertEntityInText(TextNode text, EditableEntityDecl entity, int offset)
  {
    insertInText(text, createEntityReference(entity), offset);
  }

  /**
   * Inserts a node into the text node, at the document offset: the text is
   * split around it. The edit is undoable as one.
   */
  protected void insertInText(TextNode text, BaseElement node, int offset)
  {
    ContainerElement parent = text.parent;
    int index = text.getIndexInParent();
    String whole = text.getText();
    int at = Math.max(0, Math.min(offset - text.getStartOffset(), whole.length()));
    if (at == 0 || at == whole.length()) {
      insertNode(parent, at == 0 ? index : index + 1, node);
      return;
    }
    CompoundEdit compound = new CompoundEdit();
    StructureEdit edit = new StructureEdit(parent, index, text, false);
    edit.apply(true);
    compound.addEdit(edit);
    BaseElement[] parts = { new TextNode(this, whole.substring(0, at), text.isCDATA()),
                            node,
                            new TextNode(this, whole.substring(at), text.isCDATA()) };
    for (int i = 0; i < parts.length; i++) {
      edit = new StructureEdit(parent, index + i, parts[i], true);
      edit.apply(true);
      compound.addEdit(edit);
    }
    compound.end();
    postEdit(compound);
  }

  /** Inserts a comment as the child of the element at the index. The edit is undoable. */
  public void insertComment(TextElement element, String comment, int index)
  {
    insertNode(element, Math.min(index, element.getChildCount()), new CommentNode(this, comment));
  }

  /** Inserts a comment into the text node, at the document offset; see insertInText. */
  public void insertComment(TextNode text, String comment, int offset)
  {
    insertInText(text, new CommentNode(this, comment), offset);
  }

  /** Changes the text of a comment, as one undoable edit. */
  public void setCommentText(CommentElement comment, String text)
  {
    try {
      replaceText(comment.getStartOffset(), comment.getEndOffset() - 1 - comment.getStartOffset(), text);
    }
    catch (BadLocationException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * A reference node for the entity, holding its replacement text (the
   * value of an internal entity, read as content); an external entity's
   * reference stays empty.
   */
  protected XmlEntity createEntityReference(EditableEntityDecl entity)
  {
    XmlEntity reference = new XmlEntity(this, entity.getNodeName(), entity.isExternal());
    String value = entity.getValue();
    if (entity.isExternal() || value == null || value.length() == 0)
      return reference;
    if (value.indexOf('<') < 0 && value.indexOf('&') < 0) {
      reference.appendChild(new TextNode(this, value, false));
      return reference;
    }
    try {
      javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      org.w3c.dom.Document fragment = factory.newDocumentBuilder().parse(
          new org.xml.sax.InputSource(new java.io.StringReader("<entity>" + value + "</entity>")));
      for (org.w3c.dom.Node child = fragment.getDocumentElement().getFirstChild(); child != null;
           child = child.getNextSibling())
        build(reference, child);
    }
    catch (Exception e) {
      // a value that is no well-formed content is kept as its text
      reference.childNodes.removeAllElements();
      reference.appendChild(new TextNode(this, value, false));
    }
    return reference;
  }

  //------------------------------------------------------------- insert queries

  /**
   * Where new elements may go around an element, grouped by place, as the
   * grammar allows: a Vector of ElementGroup, each with the InsertInfos of
   * the elements that may go there.
   *
   * @param element the element (a text node's callers pass its parent)
   * @param position 0 inside the element (at its end); 1 before and 2 after
   * it, a group for the element and for each of its enclosing elements; 3 in
   * its place, taking over its content
   */
  public Vector getPositionInfos(Element2 element, int position)
  {
    Vector groups = new Vector();
    if (getGrammar() == null || !(element instanceof TextElement))
      return groups;
    TextElement target = (TextElement)element;
    switch (position) {
      case 0:
        groups.addElement(createPositionGroup(target.getName(), target, target.getChildCount()));
        break;
      case 1:
      case 2:
        for (Element2 node = target; node.getParentElement() instanceof TextElement; node = node.getParentElement()) {
          if (node instanceof TextElement)
            groups.addElement(createPositionGroup(node.getElementName(), (TextElement)node.getParentElement(),
                                                  node.getIndexInParent() + (position == 2 ? 1 : 0)));
        }
        break;
      case 3:
        if (target.getParentElement() instanceof TextElement)
          groups.addElement(createReplaceGroup(target));
        break;
    }
    return groups;
  }

  /**
   * The places to insert at around the target, for the insert menu: the
   * groups of getPositionInfos for inside, before, after and in place of
   * the element (for a text node: of the element holding it).
   */
  public Vector[] getInsertableElements(Element2 target)
  {
    Element2 element = target instanceof TextElement ? target : target.getParentElement();
    Vector[] positions = new Vector[4];
    for (int i = 0; i < 4; i++)
      positions[i] = getPositionInfos(element, i);
    return positions;
  }

  /** The elements that may be inserted into the parent at the child index. */
  protected ElementGroup createPositionGroup(String name, TextElement parent, int index)
  {
    ElementInfoList list = new ElementInfoList(name, null);
    for (Enumeration e = getGrammar().getInsertableElementNames(parent, index, false, false, false);
         e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (info == ElementGrammar.PCDATA_INFO || info.getName() == null)
        continue;
      list.add(new InsertInfo(info.getName(), info.getNamespace(), createInsertAction(parent, index, info),
                              InsertInfo.ACTIONLISTENER, parent, index, getInsertOffset(parent, index), true));
    }
    addEntityInfo(list, parent, index, parent, getInsertOffset(parent, index));
    addCommentInfo(list, parent, index, parent, getInsertOffset(parent, index));
    return new ElementGroup(name, list);
  }

  /**
   * Adds the entry that asks for one of the document's general entities to insert at the child
   * index of the parent (or, when the node is a text node of it, at the offset in that text), if
   * the document declares such entities and the grammar lets text go there.
   */
  protected void addEntityInfo(ElementInfoList list, TextElement parent, int index, Element2 node, int offset)
  {
    boolean general = false;
    for (Enumeration e = entities.elements(); e.hasMoreElements() && !general;)
      general = !((EditableEntityDecl)e.nextElement()).isParameter();
    if (general && getGrammar().isInsertionAllowed(parent, index, ElementGrammar.PCDATA_INFO))
      list.add(new InsertInfo("#entity", parent.getNamespace(), null, InsertInfo.ENTITYACTION,
                              node, node == parent ? index : -1, offset, true));
  }

  /**
   * Adds the entry that has the model's editing helper ask for a comment and insert it at the
   * child index of the parent (or, when the node is a text node of it, at the offset in that text).
   */
  protected void addCommentInfo(ElementInfoList list, TextElement parent, final int index, final Element2 node, final int offset)
  {
    final int at = node == parent ? index : -1;
    list.add(new InsertInfo("#comment", parent.getNamespace(), new ActionListener() {
        public void actionPerformed(ActionEvent event)
        {
          ((EditHandler)((BaseEditorModel)XmlDocument.this).getEditorSupport()).insertComment(node, at, offset);
        }
      }, InsertInfo.COMMENTACTION, node, at, offset, true));
  }

  /**
   * The elements that may stand in the place of the element, taking over
   * its content: asked of the grammar on a copy of the parent that holds the
   * element's content in its place.
   */
  protected ElementGroup createReplaceGroup(TextElement element)
  {
    TextElement parent = (TextElement)element.getParentElement();
    int index = element.getIndexInParent();
    TextElement simulated = new TextElement(this, parent.getName());
    simulated.setNamespace(parent.getNamespace());
    for (int i = 0; i < parent.getChildCount(); i++) {
      Element2 child = (Element2)parent.childNodes.elementAt(i);
      if (i != index)
        copyNode(simulated, child);
      else
        for (int j = 0; j < element.getChildCount(); j++)
          copyNode(simulated, (Element2)element.childNodes.elementAt(j));
    }
    ElementInfoList list = new ElementInfoList(element.getName(), null);
    for (Enumeration e = getGrammar().getInclosableElementInfos(simulated, index, element.getChildCount(), false, true);
         e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (info.getName() == null || info.getName().equals(element.getName()))
        continue;
      list.add(new InsertInfo(info.getName(), info.getNamespace(),
                              new EncloseAction(parent, index, 1, info, true), InsertInfo.ACTIONLISTENER,
                              parent, index, element.getStartOffset(), true));
    }
    return new ElementGroup(element.getName(), list);
  }

  /**
   * The elements that may be made around the text [offset, offset +
   * length) of one text node, taking it as their content.
   */
  public ElementInfoList getInlineInfos(int offset, int length)
  {
    TextNode text = getTextNodeAt(offset);
    ElementInfoList list = new ElementInfoList(text == null ? null : text.getParentElement().getElementName(), null);
    if (text == null || getGrammar() == null || !(text.getParentElement() instanceof TextElement)
        || offset + length > text.getEndOffset() - 1)
      return list;
    TextElement parent = (TextElement)text.getParentElement();
    int index = text.getIndexInParent() + (offset > text.getStartOffset() ? 1 : 0);
    for (Enumeration e = getGrammar().getInsertableElementNames(parent, index, false, true, true);
         e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (info == ElementGrammar.PCDATA_INFO || info.getName() == null)
        continue;
      if (length > 0 && getGrammar().getElementContentSpecType(info.getName()) != 0
          && getGrammar().getElementContentSpecType(info.getName()) != 2)
        continue;
      InsertInfo insert = new InsertInfo(info.getName(), info.getNamespace(), createInsertAction(parent, index, info),
                                         InsertInfo.ACTIONLISTENER, parent, index, offset, true);
      insert.updateIt(parent, offset, length);
      list.add(insert);
    }
    addEntityInfo(list, parent, index, text, offset);
    addCommentInfo(list, parent, index, text, offset);
    return list;
  }

  /** The elements that may be made around a range of text; see getInlineInfos. */
  public ElementInfoList getInsertableInlines(int offset, int length)
  {
    return getInlineInfos(offset, length);
  }

  /**
   * The elements that may be made around the nodes from the one holding
   * the start offset to the one holding the end offset, taking them as
   * their content. Both must lie in one element.
   */
  public ElementInfoList getConvertInfos(Element2 startElement, int startOffset, Element2 endElement, int endOffset)
  {
    ElementInfoList list = new ElementInfoList(null, null);
    if (getGrammar() == null || startElement == null || endElement == null)
      return list;
    // the element that holds both ends
    Element2 parent = startElement instanceof TextElement ? startElement : startElement.getParentElement();
    while (parent != null && !(endElement == parent || endElement.isInside(parent)))
      parent = parent.getParentElement();
    if (!(parent instanceof TextElement))
      return list;
    int first = childIndexAt((TextElement)parent, startOffset);
    int last = childIndexAt((TextElement)parent, Math.max(startOffset, endOffset - 1));
    if (first < 0 || last < first)
      return list;
    list = new ElementInfoList(parent.getElementName(), null);
    for (Enumeration e = getGrammar().getInclosableElementInfos((TextElement)parent, first, last - first + 1, false, true);
         e.hasMoreElements();) {
      GrammarElementInfo info = (GrammarElementInfo)e.nextElement();
      if (info.getName() == null)
        continue;
      list.add(new InsertInfo(info.getName(), info.getNamespace(),
                              new EncloseAction((TextElement)parent, first, last - first + 1, info, false),
                              InsertInfo.ACTIONLISTENER, parent, first, startOffset, true));
    }
    return list;
  }

  /** The index of the child of the element whose content holds the offset, or -1. */
  protected int childIndexAt(TextElement element, int offset)
  {
    for (int i = 0; i < element.getChildCount(); i++) {
      Element child = (Element)element.childNodes.elementAt(i);
      if (offset >= child.getStartOffset() && offset < child.getEndOffset())
        return i;
    }
    return -1;
  }

  /** Adds a detached copy of the node (and of its subtree) to the parent. */
  protected void copyNode(ContainerElement parent, Element2 node)
  {
    if (node instanceof TextElement) {
      TextElement element = (TextElement)node;
      TextElement copy = createElement(parent, element.getName(), element.getNamespace(),
                                       copy(element.getAttributeSet(), null, null));
      copy.setNamespaceMatcher(element.getNamespaceMatcher());
      for (int i = 0; i < element.getChildCount(); i++)
        copyNode(copy, (Element2)element.childNodes.elementAt(i));
    }
    else if (node instanceof XmlEntity) {
      XmlEntity entity = new XmlEntity(this, node.getElementName(), ((XmlEntity)node).isExternal());
      append(parent, entity);
      for (int i = 0; i < node.getChildCount(); i++)
        copyNode(entity, (Element2)((XmlEntity)node).childNodes.elementAt(i));
    }
    else if (node instanceof TextNode)
      append(parent, new TextNode(this, ((TextNode)node).getText(), ((TextNode)node).isCDATA()));
    else if (node instanceof XmlElement)
      append(parent, new XmlElement(this, ((XmlElement)node).getTarget(), ((XmlElement)node).getData()));
    else if (node instanceof CommentElement)
      append(parent, new CommentNode(this, ((BaseElement)node).getText()));
  }

  /**
   * Puts children of an element into a new element made in their place
   * (or, unwrapping, the content of the one child): the edit is undoable as
   * one.
   */
  public class EncloseAction implements ActionListener
  {
    TextElement parent;
    int index;
    int length;
    GrammarElementInfo info;
    boolean unwrap;

    EncloseAction(TextElement parent, int index, int length, GrammarElementInfo info, boolean unwrap)
    {
      this.parent = parent;
      this.index = index;
      this.length = length;
      this.info = info;
      this.unwrap = unwrap;
    }

    public void actionPerformed(ActionEvent event)
    {
      TextElement element = new TextElement(XmlDocument.this, info.getName());
      element.setNamespace(info.getNamespace());
      element.setElementType(info.getScope());
      CompoundEdit compound = new CompoundEdit();
      for (int i = 0; i < length; i++) {
        BaseElement node = (BaseElement)parent.childNodes.elementAt(index);
        if (unwrap && node instanceof ContainerElement)
          for (int j = 0; j < node.getChildCount(); j++)
            copyNode(element, (Element2)((ContainerElement)node).childNodes.elementAt(j));
        else
          copyNode(element, node);
        StructureEdit edit = new StructureEdit(parent, index, node, false);
        edit.apply(true);
        compound.addEdit(edit);
      }
      StructureEdit edit = new StructureEdit(parent, index, element, true);
      edit.apply(true);
      compound.addEdit(edit);
      compound.end();
      postEdit(compound);
    }
  }

  //------------------------------------------------------------- validity queries

  /**
   * True when the element is not valid by the grammar: its content, or its
   * attributes.
   */
  public boolean needsFix(TextElement element)
  {
    if (getGrammar() == null)
      return false;
    return !getGrammar().isValid(element) || isAttributeInvalid(element) || hasAttributeError(element);
  }

  /**
   * True when the element's attributes don't fit their declarations: a
   * required one is missing, or one is not declared.
   */
  public boolean isAttributeInvalid(TextElement element)
  {
    ElementGrammar grammar = getGrammar();
    if (grammar == null || grammar.getElementContentSpecType(element) == -1)
      return false;
    Hashtable declared = new Hashtable();
    for (Enumeration e = grammar.getXMLAttributeDeclarations(element); e.hasMoreElements();) {
      AttributeDeclaration declaration = (AttributeDeclaration)e.nextElement();
      declared.put(declaration.getName(), declaration);
      if (declaration.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_REQUIRED
          && element.getAttributeNode(declaration.getName()) == null)
        return true;
    }
    if (grammar.getGrammarType() != ElementGrammar.XMLGRAMMAR_DTD || element.getAttributeSet() == null)
      return false;
    for (Enumeration e = element.getAttributeSet().getAttributes(); e.hasMoreElements();) {
      Attribute attribute = (Attribute)e.nextElement();
      String name = attribute.getName();
      if (!declared.containsKey(name) && !name.equals("xmlns") && !name.startsWith("xmlns:"))
        return true;
    }
    return false;
  }

  /**
   * True when an attribute of the element has a value its declaration
   * does not allow: not one of the enumerated values, or not the fixed one.
   */
  public boolean hasAttributeError(TextElement element)
  {
    ElementGrammar grammar = getGrammar();
    if (grammar == null)
      return false;
    for (Enumeration e = grammar.getXMLAttributeDeclarations(element); e.hasMoreElements();) {
      AttributeDeclaration declaration = (AttributeDeclaration)e.nextElement();
      Attribute attribute = element.getAttributeNode(declaration.getName());
      if (attribute == null || attribute.getValue() == null)
        continue;
      if (!isValueAllowed(declaration, attribute.getValue().trim()))
        return true;
    }
    return false;
  }

  /**
   * True when the declaration allows the value: a fixed attribute only its
   * default, an enumerated one only one of its values.
   */
  public boolean isValueAllowed(AttributeDeclaration declaration, String value)
  {
    if (declaration.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_FIXED
        && !value.equals(declaration.getDefaultValue()))
      return false;
    if (declaration instanceof Xerces2AttributeDecl && ((Xerces2AttributeDecl)declaration).hasEnumeration()) {
      boolean found = false;
      for (Enumeration values = ((Xerces2AttributeDecl)declaration).getEnumeration();
           values != null && values.hasMoreElements();)
        found |= value.equals(values.nextElement());
      return found;
    }
    return true;
  }

  /**
   * True when the grammar lets the element be empty: it may do without all
   * of its content.
   */
  public boolean canBeEmpty(TextElement element)
  {
    ElementGrammar grammar = getGrammar();
    if (grammar == null)
      return true;
    int type = grammar.getElementContentSpecType(element);
    if (type == 0 || type == 1 || type == 2 || type == -1)
      return true;
    TextElement simulated = new TextElement(this, element.getName());
    simulated.setNamespace(element.getNamespace());
    return grammar.isValid(simulated);
  }

  /**
   * True when the grammar does not declare the element, so that it has
   * nothing to say about it.
   */
  public boolean isIgnorable(TextElement element)
  {
    return getGrammar() == null || getGrammar().getElementContentSpecType(element) == -1;
  }

  /**
   * True when the element can't be edited in place: it is part of the
   * replacement text of an entity reference.
   */
  public boolean isLocked(Element2 element)
  {
    for (Element2 node = element.getParentElement(); node != null; node = node.getParentElement())
      if (node instanceof XmlEntity)
        return true;
    return false;
  }
}
