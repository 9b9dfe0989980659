package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.DocumentData;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.ui.CloseTabButton;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.TabbedPane;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.model.EditableTextComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The editor panel of the XML editor: a tab per open document, each holding the document's
 * editing pane in a scroll pane, with a button on the tab that closes the document. The
 * document ids are handed out here and the documents are registered with the DocumentManager,
 * which learns from the panel which document is the current one.
 */
public class DefaultEditorPanel extends JComponent
    implements EditorPanel, LocaleListener, LookAndFeelListener {

  private static final String CLOSE_ICON = "/images/xmleditor/closetab.gif";

  protected TabbedPane tabs = new TabbedPane();

  /**
   * The tabs by document id (Integer), each a Tab.
   */
  protected Hashtable tabsById = new Hashtable();

  protected CloseListener closeListener;

  private int nextId = 0;

  private boolean backingStore = false;

  /**
   * The pane in front; it is switched out when another one comes to the front.
   */
  protected EditableTextComponent shownPane;

  public DefaultEditorPanel() {
    setLayout(new BorderLayout());
    add(tabs, BorderLayout.CENTER);
    tabs.addTabChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        DocumentManager.setCurrentDocument(getCurrentPanelID());
        switchPanes();
      }
    });
  }

  /**
   * The pane that went to the back is switched out, the one in front switched in (the
   * dialogs follow it). The panes implement switching out as redo and switching in as undo.
   */
  protected void switchPanes() {
    EditableTextComponent pane = getCurrentEditingPane();
    if (pane == shownPane) {
      return;
    }
    if (shownPane != null) {
      shownPane.redo();
    }
    shownPane = pane;
    if (pane != null) {
      pane.undo();
    }
  }

  public int addPanel(EditableTextComponent pane, String title, boolean markModified) {
    if (pane == null) {
      return -1;
    }
    final int id = nextId++;
    Tab tab = new Tab(id, pane, title);
    XmlDocument document = pane.getBackingDocument();
    tab.data = (document != null) ? document.getDocumentData() : null;
    tabsById.put(new Integer(id), tab);
    DocumentManager.addDocument(id, pane);
    if (markModified) {
      DocumentManager.markModified(id);
    }

    CloseTabButton closeButton = createCloseButton();
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (closeListener != null) {
          selectPanel(id);
          closeListener.closeDocument(id);
        }
      }
    });
    tabs.addClosableTab(title, closeButton, tab.scrollPane);
    return id;
  }

  public int addPanel(EditableTextComponent pane, boolean markModified) {
    XmlDocument document = (pane != null) ? pane.getBackingDocument() : null;
    DocumentData data = (document != null) ? document.getDocumentData() : null;
    return addPanel(pane, (data != null) ? data.getTitle() : "", markModified);
  }

  public int replacePanel(EditableTextComponent pane) {
    Tab tab = getCurrentTab();
    if (tab == null || pane == null) {
      return -1;
    }
    tab.setPane(pane);
    DocumentManager.replaceDocument(tab.id, pane);
    DocumentManager.setCurrentDocument(tab.id);
    switchPanes();
    return tab.id;
  }

  public void removePanel(int id) {
    Tab tab = (Tab) tabsById.remove(new Integer(id));
    if (tab == null) {
      return;
    }
    DocumentManager.removeDocument(id);
    int index = tabs.indexOfComponent(tab.scrollPane);
    if (index >= 0) {
      tabs.removeTab(index);
    }
    DocumentManager.setCurrentDocument(getCurrentPanelID());
  }

  public void selectPanel(int id) {
    Tab tab = (Tab) tabsById.get(new Integer(id));
    if (tab == null) {
      return;
    }
    int index = tabs.indexOfComponent(tab.scrollPane);
    if (index >= 0 && index != tabs.getSelectedIndex()) {
      tabs.selectTab(index);
    } else {
      DocumentManager.setCurrentDocument(id);
    }
  }

  public int getCurrentPanelID() {
    Tab tab = getCurrentTab();
    return (tab != null) ? tab.id : -1;
  }

  public EditableTextComponent getCurrentEditingPane() {
    Tab tab = getCurrentTab();
    return (tab != null) ? tab.pane : null;
  }

  public DocumentData getCurrentDocumentData() {
    Tab tab = getCurrentTab();
    return (tab != null) ? tab.data : null;
  }

  public void setCurrentDocumentData(DocumentData data) {
    Tab tab = getCurrentTab();
    if (tab != null) {
      tab.data = data;
      if (data != null) {
        setTitle(tab, data.getTitle());
      }
    }
  }

  public String getCurrentDocumentFileName() {
    Tab tab = getCurrentTab();
    return (tab != null) ? tab.title : null;
  }

  public void setCurrentDocumentFileName(String fileName) {
    Tab tab = getCurrentTab();
    if (tab != null) {
      setTitle(tab, fileName);
    }
  }

  public boolean isCurrentDocumentModified() {
    return DocumentManager.isModified(getCurrentPanelID());
  }

  public boolean isCurrentDocumentCommitted() {
    return DocumentManager.isCommitted(getCurrentPanelID());
  }

  public void setBackingStoreEnabled(boolean enabled) {
    backingStore = enabled;
    for (int i = 0; i < tabs.getTabCount(); i++) {
      Component c = tabs.getComponentAt(i);
      if (c instanceof JScrollPane) {
        setScrollMode((JScrollPane) c);
      }
    }
  }

  public void setCloseListener(CloseListener listener) {
    closeListener = listener;
  }

  /**
   * The tab titles are document names; only the panel is laid out again.
   */
  public void localeChanged(LocaleEvent e) {
    revalidate();
    repaint();
  }

  public void beforeLAFAction() {
  }

  /**
   * Gives the tabs that are not shown the new look and feel too.
   */
  public void afterLAFAction() {
    SwingUtilities.updateComponentTreeUI(this);
  }

  protected Tab getCurrentTab() {
    int index = tabs.getSelectedIndex();
    if (index < 0) {
      return null;
    }
    Component selected = tabs.getComponentAt(index);
    for (java.util.Enumeration e = tabsById.elements(); e.hasMoreElements(); ) {
      Tab tab = (Tab) e.nextElement();
      if (tab.scrollPane == selected) {
        return tab;
      }
    }
    return null;
  }

  protected void setTitle(Tab tab, String title) {
    tab.title = title;
    int index = tabs.indexOfComponent(tab.scrollPane);
    if (index >= 0) {
      tabs.setTitleAt(index, title);
    }
  }

  protected CloseTabButton createCloseButton() {
    URL iconUrl = getClass().getResource(CLOSE_ICON);
    return (iconUrl != null) ? new CloseTabButton(new ImageIcon(iconUrl))
                             : new CloseTabButton("x");
  }

  protected void setScrollMode(JScrollPane scrollPane) {
    scrollPane.getViewport().setScrollMode(backingStore
        ? JViewport.BACKINGSTORE_SCROLL_MODE : JViewport.BLIT_SCROLL_MODE);
  }

  /**
   * One open document: its id, pane, title and document data.
   */
  protected class Tab {
    int id;
    EditableTextComponent pane;
    String title;
    DocumentData data;
    JScrollPane scrollPane = new JScrollPane();

    Tab(int id, EditableTextComponent pane, String title) {
      this.id = id;
      this.title = title;
      setScrollMode(scrollPane);
      setPane(pane);
    }

    void setPane(EditableTextComponent newPane) {
      pane = newPane;
      scrollPane.setViewportView(newPane.asComponent());
    }
  }
}
