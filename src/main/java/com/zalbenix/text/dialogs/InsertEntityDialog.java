/*
 * Lists entity names from an EntityContainer and inserts the chosen one into the XmlDocument of
 * the installed XMLEditingPane. The caller installs an editor, passes entities to addEntities,
 * sets the target element and an index or position, and shows the dialog. Pressing OK runs
 * insertEntity and then disposes the dialog. The View menu's check item switches the list between
 * local entities only and all entities, and each switch rebuilds the list through refreshEntities.
 * One key handler, attached to the dialog, the list and both buttons, closes the dialog on Escape.
 */
package com.zalbenix.text.dialogs;

import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.EntityList;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.EntityListModel;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xml.EntityContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InsertEntityDialog extends JDialog implements ActionListener, LocaleListener, LookAndFeelListener {

  private final String insertCommand = "insert";
  /**
   * Action command of the show-DTD item, which createMenubar assigns from this same constant;
   * actionPerformed matches incoming commands against it by reference.
   */
  private final String showDtdCommand = "showdtd";

  JPanel listPanel;
  JScrollPane listScroll;
  EntityList entityList;

  JMenuBar menuBar;

  JButton  okButton;
  JButton  cancelButton;

  EntityListModel  listModel;

  JMenuItem  showDtdItem;

  /**
  * The {@link XMLEditingPane} that this dialog belongs to
  */
  XMLEditingPane xmlEditingPane = null;

  /**
   * All names from the last addEntities call, in enumeration order; listModel shows only the
   * subset allowed by the show-DTD setting.
   */
  Vector entities;

  EntityContainer entityContainer;
  Element2 insertIntoElement;
  /**
   * A value of -1 means unset; insertEntity uses the index when it is 0 or more and falls back to
   * this position otherwise.
   */
  int insertIntoPosition = -1;
  int insertIntoIndex = -1;

  ResourcesSource resources;

  /**
   * resources is dereferenced at once for the title, so it must not be null; entities starts empty
   * until addEntities replaces it.
   */
  public InsertEntityDialog(Frame frame, boolean modal, ResourcesSource resources) {
    super(frame,resources.getResourceAsString("insertentitiesframe.dialogtitle"), modal);
    this.resources = resources;

    getContentPane().setLayout(new BorderLayout());

    JPanel inset = new JPanel();
    inset.setLayout(new BorderLayout());
    inset.setBorder(BorderFactory.createEtchedBorder());
    inset.add(createListPanel() ,BorderLayout.CENTER);

    getContentPane().add(inset, BorderLayout.CENTER);
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    createMenubar();

    // keyHandler is declared below but, as a field initializer, it runs before this constructor
    // body, so it is already non-null here.
    addKeyListener(keyHandler);

    setLocationRelativeTo(frame);
    setSize(new Dimension(400,200));
    entities = new Vector();
  }

  KeyAdapter keyHandler = new KeyAdapter() {
    public void keyPressed(KeyEvent e) {
      handleKey(e);
    }

    public void keyReleased(KeyEvent e) {
      handleKey(e);
    }

    public void keyTyped(KeyEvent e) {
      handleKey(e);
    }

    // keyTyped events carry VK_UNDEFINED as key code, so Escape is caught on the pressed and
    // released events.
    void handleKey(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        dispose();
      }
    }
  };


  /**
   * Matches the initial size set in the constructor, so the dialog is never laid out smaller than
   * 400 by 200.
   */
  public Dimension getMinimumSize() {
    return new Dimension(400,200);
  }

  JPanel createListPanel() {
    GridBagLayout  gbag = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    entityList = new EntityList();
    entityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The list sizes its cells from this ten-character sample instead of measuring every entity
    // name.
    entityList.setPrototypeCellValue("1234567890");
    entityList.addKeyListener(keyHandler);

    listScroll = new JScrollPane(entityList);
    listScroll.setBorder(BorderFactory.createEtchedBorder());
    listModel = new EntityListModel();
    entityList.setModel(listModel);

    // On each model change, an empty model records the scroll pane's preferred size and re-lays it
    // out; a non-empty model re-lays out only once an empty state has been recorded.
    entityList.getModel().addListDataListener(new ListDataListener() {
      Dimension preferredSize;

      public void contentsChanged(ListDataEvent e) {
        updateLayout();
      }

      public void intervalAdded(ListDataEvent e) {
        updateLayout();
      }

      public void intervalRemoved(ListDataEvent e) {
        updateLayout();
      }

      void updateLayout() {
        if (entityList.getModel().getSize() == 0) {
          preferredSize = listScroll.getPreferredSize();
          listScroll.doLayout();
        } else if (entityList.getModel().getSize() > 0 && preferredSize != null) {
          listScroll.doLayout();
        }
      }

    });

    entityList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent event) {
        if ( event.getValueIsAdjusting() ) {
          return;
        }

        EntityList tblList = (EntityList)event.getSource();

        if ( tblList.isSelectionEmpty() ) {
        } else {
        }
      }
    });

    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbag.setConstraints(listScroll,gbc);

    listPanel = new JPanel(new BorderLayout());
    listPanel.add(listScroll,BorderLayout.CENTER);

    return listPanel;
  }

  JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel();
    okButton = new JButton(resources.getResourceAsString("insertentitiesframe.okbutton"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The dialog closes whether or not insertEntity managed to insert anything.
        insertEntity();
        dispose();
      }
    });
    okButton.addKeyListener(keyHandler);
    buttonPanel.add(okButton);
    cancelButton = new JButton(resources.getResourceAsString("insertentitiesframe.cancelbutton"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    cancelButton.addKeyListener(keyHandler);
    buttonPanel.add(cancelButton);

    return buttonPanel;
  }

  /**
   * The menu bar is added as a NORTH component of the content pane, not through setJMenuBar, so
   * localeChanged must remove it from the content pane before rebuilding it. Each call replaces
   * showDtdItem, and refreshEntities reads the new item.
   */
  protected void createMenubar() {
    menuBar = new JMenuBar();
    getContentPane().add(menuBar, BorderLayout.NORTH);

    JMenu viewMenu = new JMenu(resources.getResourceAsString("insertentitiesframe.viewmenulabel"));
    menuBar.add(viewMenu);

    showDtdItem = Beeper.createMenuItem(resources.getResourceAsString("insertentitiesframe.menushowlabel"),true);
    showDtdItem.setActionCommand(showDtdCommand);
    showDtdItem.addActionListener(this);
    viewMenu.add(showDtdItem);
  }

  /**
  * Called on receipt of a {@link LocaleEvent}; reloads the texts and rebuilds the menu bar.
  * @param evt a {@link LocaleEvent} containing the Locale that was changed
  * @see LocaleEvent
  * @see LocaleListener
  */
  public void localeChanged(LocaleEvent evt) {
    setTitle(resources.getResourceAsString("insertentitiesframe.dialogtitle"));
    okButton.setText(resources.getResourceAsString("insertentitiesframe.okbutton"));
    cancelButton.setText(resources.getResourceAsString("insertentitiesframe.cancelbutton"));
    // Guards the first build only; the constructor always creates a menu bar, so normally the old
    // one is removed here.
    if ( menuBar != null ) {
      getContentPane().remove(menuBar);
    }
    createMenubar();
  }

  /**
  * Called before a {@link javax.swing.UIManager} Look&Feel change
  */
  public void beforeLAFAction() {
  }

  /**
  * Called after a {@link javax.swing.UIManager} Look&Feel change
  */
  public void afterLAFAction() {
    // Refreshes every child's UI delegate for the new look and feel; pack then resizes the dialog
    // to its preferred size, which can differ from the 400 by 200 set at construction.
    SwingUtilities.updateComponentTreeUI(this);
    validate();
    this.pack();
 }

  /**
  * adds Entities to the dialog
  * @param entities a {@link EntityContainer} with entities
  */
  public void addEntities(EntityContainer entities) {
    // Kept so refreshEntities can ask which names are local; a fresh Vector drops names from any
    // earlier call.
    entityContainer = entities;
    this.entities = new Vector();

    Enumeration e = entities.getEntityNames();
    while (e.hasMoreElements()) {
      this.entities.addElement(e.nextElement());
    }
    refreshEntities();
  }

  private void refreshEntities() {
    listModel.removeAllElements();
    Enumeration e = entities.elements();
    while (e.hasMoreElements()) {
      String entName = (String)e.nextElement();

      // Example: with names a (local) and b (not local), an unchecked item lists only a, and a
      // checked item lists a and b.
      if (showDtdItem.isSelected() == false) {
        if (entityContainer.isLocalEntity(entName) == true) {
          listModel.addElement(entName);
        }
      } else {
        listModel.addElement(entName);
      }
    }

    // Preselecting the first entry gives OK a value to insert; an empty list leaves no selection,
    // so insertEntity then reads null.
    if (listModel.getSize() != 0) {
      entityList.setSelectedValue(listModel.firstElement(), true);
    }

  }

  /**
  * Handles the menu commands of this dialog.
  * @param e a {@link ActionEvent}
  * @see ActionListener
  * @see ActionEvent
  */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    // Commands are matched by reference against the constants, so only events whose command is
    // that same string object take these branches.
    if ( command == insertCommand) {
      insertEntity();
      dispose();
    } else if ( command == showDtdCommand) {
      refreshEntities();
    }
  }

  /**
  * Adds the entity as specified in list to the
  * content of editor where the insertIntoElement was
  * specified
  */
  protected void insertEntity() {
    // Without an installed editor or a loaded model, the call does nothing.
    if ( getXMLEditingPane() == null || getXMLEditingPane().getXmlModel() == null )
      return;

    XmlDocument doc = getXMLEditingPane().getXmlModel();

    // use the index if one is set, else the position
    int indexOrPos = getInsertIntoIndex();
    // Example: index 3 and position 120 give 3; index -1 and position 120 give 120; both -1 lead
    // to the final error branch.
    if ( indexOrPos < 0 ) {
      indexOrPos = getInsertIntoPosition();
    }

    String entity = (String)entityList.getSelectedValue();
    Element2 parent = getInsertIntoElement();

    // A character entity goes into text as its resolved characters; any other entity is inserted
    // as an entity node taken from the document's own container.
    boolean isEntity = EntityUtils.isCharacterEntity(entity);

    // A character entity aimed at a TextElement matches neither branch and ends in the error
    // message.
    if ( indexOrPos >= 0 && parent instanceof TextElement && !isEntity ) {
      doc.insertEntityInElement((TextElement)parent, doc.getEntityContainer().getEntity(entity), indexOrPos);
    } else if ( indexOrPos >= 0 && parent instanceof TextNode ) {
      if ( isEntity ) {
        try {
          // Here indexOrPos is passed as a document offset, and the resolved character text is
          // inserted without attributes.
          doc.insertString(indexOrPos, EntityUtils.resolveCharacterEntity(entity), null);
        } catch ( Exception e ) {
          // A failed insert is only printed; the caller still disposes the dialog.
          System.err.println("Exception in insertEntity: " + e);
        }
      } else {
        doc.insertEntityInText((TextNode)parent, doc.getEntityContainer().getEntity(entity), indexOrPos);
      }
    } else {
      System.err.println("Unable to insert entity "+entity+" in "+parent+", indexOrPos=" + indexOrPos);
    }
  }

  /**
  * Sets the element that has to be the parent node of the insert
  * @param parent the parent element
  */
  public void setInsertIntoElement(Element2 parent) {
    insertIntoElement = parent;
  }

  /**
  * returns the element that has to be the parent node
  * of the insert
  */
  public Element2 getInsertIntoElement() {
    return insertIntoElement;
  }

  /**
  * Sets the position that has to be the place of insertion
  * @param insertPos - offset of the location
  */
  public void setInsertIntoPosition(int insertPos) {
    insertIntoPosition = insertPos;
  }

  /**
  * returns the position of the insert
  */
  public int getInsertIntoPosition() {
    return insertIntoPosition;
  }

  /**
  * returns the index of the insert
  */
  public int getInsertIntoIndex() {
    return insertIntoIndex;
  }
  /**
   * When this is set to 0 or more, it takes precedence over the insert position in insertEntity.
   */
  public void setInsertIntoIndex(int i) {
    insertIntoIndex = i;
  }

  /**
   * Shows the dialog and requests the focus.
   */
  public void show() {
    super.show();
    requestFocus();

  }


  /**
  * Installs the given {@link XMLEditingPane} instance into this dialog.
  * @param editor the {@link XMLEditingPane} instance
  */
  public void install(XMLEditingPane editor) {
    // Must be called before OK is pressed; otherwise insertEntity finds no editor and inserts
    // nothing.
    xmlEditingPane = editor;
  }

  /**
  * Uninstalls the current {@link XMLEditingPane} instance from this dialog.
  */
  public void deinstall() {
    xmlEditingPane = null;
  }

  /**
  * Fetch the editor component.
  * @return the editor
  */
  protected XMLEditingPane getXMLEditingPane() {
    return xmlEditingPane;
  }
}
