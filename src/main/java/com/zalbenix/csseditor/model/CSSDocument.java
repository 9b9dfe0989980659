package com.zalbenix.csseditor.model;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.ui.RuleTree;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.entityresolvers.FileResolver;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.UndoManager;

import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * One style sheet open in the CSS editor (one tab): the sheet, its rule tree and the pane that
 * shows it, the declaration being edited, the filter of the rule tree, the kind of the selected
 * rule, the state of the document (loaded or created), the grammar whose elements the selectors
 * offer and the undo history of its edits. A sheet opened from another document through the
 * same entity broker (an imported sheet) has that document as its parent.
 */
public class CSSDocument
{
  private CSSStyleSheet2 css;
  private RuleTree rulesTree;
  private JComponent rulesPane;
  private CSSStyleDeclaration currentDeclaration;
  private String filter = "";
  private short kind = CSSEditor.KIND_MEDIA_RULE_ALL;
  private int status;
  private ElementGrammar xmlGrammar;
  private UndoManager undoManager = new UndoManager();
  private CSSDocument parentDocument = null;

  /**
   * @param css the style sheet of the document
   */
  public CSSDocument(CSSStyleSheet2 css)
  {
    this.css = css;
    // a sheet read from a resource is loaded, a new one created
    status = ((css != null) && (css.getCSSInfo() != null)) ?
      CSSEditor.DOCUMENT_LOADED_STATE : CSSEditor.DOCUMENT_CREATED_STATE;
  }

  public CSSStyleSheet2 getCSS()
  {
    return css;
  }

  public void setCSS(CSSStyleSheet2 css)
  {
    this.css = css;
  }

  /**
   * Same as getCSS.
   */
  public CSSStyleSheet2 getStyleSheet()
  {
    return css;
  }

  /**
   * Returns the document this sheet was opened from (the one importing it), or null.
   */
  public CSSDocument getParentDocument()
  {
    return parentDocument;
  }

  /**
   * Returns the rule tree of the sheet, built on first use.
   */
  public RuleTree getRulesTree()
  {
    if (rulesTree == null)
    {
      rulesTree = new RuleTree(new DefaultMutableTreeNode(), css);
    }
    return rulesTree;
  }

  /**
   * Sets the pane that shows the rule tree in the document's tab.
   */
  public void setRulesPane(JComponent rulesPane)
  {
    this.rulesPane = rulesPane;
  }

  /**
   * Returns the component of the document's tab: the pane of the rule tree.
   */
  public JComponent getTabComponent()
  {
    return rulesPane;
  }

  public CSSStyleDeclaration getCurrentDeclaration()
  {
    return currentDeclaration;
  }

  public void setCurrentDeclaration(CSSStyleDeclaration currentDeclaration)
  {
    this.currentDeclaration = currentDeclaration;
  }

  /**
   * Returns the filter text the rule tree was last built with ("" for none).
   */
  public String getFilter()
  {
    return filter;
  }

  public void setFilter(String filter)
  {
    this.filter = (filter == null) ? "" : filter;
  }

  /**
   * Returns the kind of the selected rule, one of the CSSEditor.KIND_* values.
   */
  public short getKind()
  {
    return kind;
  }

  public void setKind(short kind)
  {
    this.kind = kind;
  }

  /**
   * Returns the state of the document: CSSEditor.DOCUMENT_LOADED_STATE or
   * DOCUMENT_CREATED_STATE.
   */
  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  /**
   * Same as setStatus.
   */
  public void setState(int state)
  {
    setStatus(state);
  }

  /**
   * Same as setStatus.
   */
  public void setDocumentState(int state)
  {
    setStatus(state);
  }

  /**
   * Tells where the sheet can be saved: DOCUMENT_LOADED_STATE when it has a file to be written
   * back to (a file: URL or a file path), DOCUMENT_CREATED_STATE when it has none (a new sheet, or
   * one read from elsewhere than a file) and must be saved under a new name.
   */
  public int getSourceType()
  {
    if ((css == null) || (FileResolver.toFile(css.getSystemID()) == null))
    {
      return CSSEditor.DOCUMENT_CREATED_STATE;
    }
    return CSSEditor.DOCUMENT_LOADED_STATE;
  }

  public ElementGrammar getXMLGrammar()
  {
    return xmlGrammar;
  }

  public void setXMLGrammar(ElementGrammar xmlGrammar)
  {
    this.xmlGrammar = xmlGrammar;
  }

  /**
   * Returns the undo history of the document's edits.
   */
  public UndoManager getUndoManager()
  {
    return undoManager;
  }

  /**
   * Enables the editor's undo and redo actions as the history allows.
   */
  public void updateUndoState()
  {
    CSSEditor editor = CSSEditor.getInstance();
    editor.getUndoAction().setEnabled(undoManager.canUndo());
    editor.getRedoAction().setEnabled(undoManager.canRedo());
  }

  /**
   * Called when the document's tab becomes the current one.
   */
  public void activate()
  {
    updateUndoState();
  }

  /**
   * Takes over what the document this sheet is opened from (through the same entity broker)
   * holds: the grammar of its elements; that document becomes the parent of this one.
   */
  public void mergeFrom(CSSDocument other)
  {
    if (other != null)
    {
      xmlGrammar = other.getXMLGrammar();
      parentDocument = other;
    }
  }

  /**
   * Releases the rule tree and the sheet when the document is closed.
   */
  public void dispose()
  {
    if (rulesTree != null)
    {
      rulesTree.release();
    }
    undoManager.discardAllEdits();

    if (css != null)
    {
      css.cleanup();
    }
  }
}
