package com.zalbenix.text.dialogs;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.ElementInfoList;
import com.zalbenix.text.Element2;
import com.zalbenix.text.InsertInfo;
import com.zalbenix.text.ElementGroup;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.dialogs.filter.ElementFilter;
import com.zalbenix.text.dialogs.filter.FilterContext;
import com.zalbenix.text.dialogs.filter.FilterFactory;
import com.zalbenix.text.dialogs.filter.FilterResult;
import com.zalbenix.text.dialogs.filter.InsertPositioning;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.TextNode;
import com.zalbenix.ui.InsertableMenuItem;
import com.zalbenix.ui.ElementMenuItem;
import com.zalbenix.ui.InsertableMenu;
import com.zalbenix.ui.MenuEvent;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.MenuItemListener;
import com.zalbenix.utils.EntityListModel;
import com.zalbenix.utils.Orderable;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class InsertableElementPopupMenu implements LocaleListener, LookAndFeelListener {

  private InsertableMenu popupMenu;
  private InsertableMenuItem cachedMenuItem;
  private Hashtable cache = new Hashtable();
  /**
   * If the image cannot be found the icon stays null, and invalid entries then show no icon.
   */
  ImageIcon invalidIcon = loadIcon("/images/invalid-element.gif");
  ResourcesSource resources;
  int maxItems;

  /**
   * The {@link XMLEditingPane} that this InsertableElementPopupMenu belongs to
   */
  XMLEditingPane editingPane;

  /**
   * two tag level filter
   */
  ElementFilter filter;

  public InsertableElementPopupMenu(PropertiesSource properties, ResourcesSource resources) {
    this.resources = resources;
    this.maxItems = properties.getPropertyAsInt("scrollablemenu.maximum.numberof.items", 0);
  }

  /**
   * Returns the resource text for the key, or the key itself when no resources are set.
   */
  protected String getResourceString(String key) {
    if ( resources == null) {
      return key;
    }
    return resources.getResourceAsString( key);
  }

  /**
  * Called on receipt of a {@link LocaleEvent}; drops the cached popup menu.
  * @param evt a {@link LocaleEvent} containing the Locale that was changed
  * @see LocaleEvent
  * @see LocaleListener
  */
  public void localeChanged(LocaleEvent evt) {
    // After emptying it the popup is dropped, so the next getPopupMenu builds it again with the
    // texts of the new locale.
    if ( popupMenu != null ) {
      refreshPopupMenu();
      popupMenu = null;
    }
  }

  /**
   * Every child is cast to JMenu. This holds because the popup only ever receives the five
   * InsertableMenuItem submenus.
   */
  private void refreshPopupMenu() {
    for (int x = 0; x < popupMenu.getComponentCount(); x++) {
      clearMenu((JMenu)popupMenu.getComponent(x));
    }
  }

  /**
   * Disconnects (clears) all links from the menu to the element list,
   * releases the ElementMenuItems
   * @param toClear the menu to clear
   */
   private void clearMenu(JMenu toClear) {
    JMenuItem item = null;
    // will collect all kid entries
    for (int i = 0; i < toClear.getItemCount(); i++) {
      item = toClear.getItem(i);
      if (item instanceof JMenu) {
        clearMenu((JMenu)item);
      } else if (item instanceof ElementMenuItem) {
        ((ElementMenuItem)item).release();
      }
    }

    try {
      // Disabled menus keep their items, since removeAll runs only on enabled ones.
      if (toClear.isEnabled()) toClear.removeAll();
    } catch (Throwable t) {
      System.out.println("exception trying to removall on menu (NON FATAL!)" + toClear.toString());
      t.printStackTrace();
      toClear = null;
    }

  }

  /**
   * A new menu is built on every call, with the previous one emptied first. Children 0 to 4 must
   * stay in, before, after, replace, inline, because callers address them by index.
   */
  protected InsertableMenuItem getMenuItem() {

    if (cachedMenuItem != null) {
      InsertableMenuItem toClear = cachedMenuItem;
      clearMenu(toClear);
    }

    cachedMenuItem = new InsertableMenuItem(getResourceString("xmldocument.menutitle"));
    cachedMenuItem.add(new InsertableMenuItem(getResourceString("xmldocument.menuin")));
    cachedMenuItem.add(new InsertableMenuItem(getResourceString("xmldocument.menubefore")));
    cachedMenuItem.add(new InsertableMenuItem(getResourceString("xmldocument.menuafter")));
    cachedMenuItem.add(new InsertableMenuItem(getResourceString("xmldocument.menureplace")));
    cachedMenuItem.add(new InsertableMenuItem(getResourceString("xmldocument.menuinline"), false, this.maxItems));
    return cachedMenuItem;

  }

  protected InsertableMenu getPopupMenu() {

    // The cached popup is reused, but its submenus are emptied first so entries for an earlier
    // target do not pile up.
    if (popupMenu != null) {
      refreshPopupMenu();
    }

    if (popupMenu == null) {

      popupMenu = new InsertableMenu(getResourceString("xmldocument.menutitle"));

      InsertableMenuItem menu = null;
      menu = new InsertableMenuItem(getResourceString("xmldocument.menuin"));
      popupMenu.add(menu);

      menu = new InsertableMenuItem(getResourceString("xmldocument.menubefore"));
      popupMenu.add(menu);

      menu = new InsertableMenuItem(getResourceString("xmldocument.menuafter"));
      popupMenu.add(menu);

      menu = new InsertableMenuItem(getResourceString("xmldocument.menureplace"));
      popupMenu.add(menu);

      menu = new InsertableMenuItem(getResourceString("xmldocument.menuinline"), false, this.maxItems);
      popupMenu.add(menu);

    }
    return popupMenu;
  }

  /**
   * Returns the popup menu with the in, before, after, replace and inline submenus filled for the target.
   * @param editingPane the editor the menu belongs to
   * @param target the node the inserts relate to
   * @param inLined if false the inline submenu will be filled
   * @return Popupmenu.
   */
  public InsertableMenu getInsertableList(XMLEditingPane editingPane, Element2 target, boolean inLined, int start, int end) {
    System.err.println("getInsertableList " + target.getElementName() + ", " + start + ", " + end);
    setXMLEditingPane(editingPane);
    XmlDocument doc = (XmlDocument)target.getDocument();
    InsertableMenu rootItem = getPopupMenu();
    JMenu rootInlineItem = null;

    // set in or not to in and replace: a text range takes inline elements only; an element
    // selected as a whole takes what the caret in it would
    if (start != end && target instanceof TextNode) {
      // will not try to do this, use inline panel
      for (int i = 0; i < 4; i++) {
        rootInlineItem = (JMenu)rootItem.getComponent(i);
        rootInlineItem.setEnabled(false);
      }
    } else {
      // get the elements and transform them to a popup window
      Vector[] elements = doc.getInsertableElements(target);
      fillInsertMenu(elements[0], (JMenu)rootItem.getComponent(0), InsertPositioning.Position.IN);
      fillInsertMenu(elements[1], (JMenu)rootItem.getComponent(1), InsertPositioning.Position.BEFORE);
      fillInsertMenu(elements[2], (JMenu)rootItem.getComponent(2), InsertPositioning.Position.AFTER);
      fillInsertMenu(elements[3], (JMenu)rootItem.getComponent(3), InsertPositioning.Position.REPLACE);
    }

    // set in or not to create inlined menu
    rootInlineItem = (JMenu)rootItem.getComponent(4);
    // Inline choices are offered only when inLined is false.
    if (inLined) rootInlineItem.setEnabled(false);
    else {
      // get insertableInlines and transform them to a popup window
      fillInsertMenu(doc.getInsertableInlines(start, end - start), (JMenu)rootItem.getComponent(4), InsertPositioning.Position.INLINE);
    }

    // realize the structure and return it
    rootItem.pack();
    return rootItem;
  }

  /**
   * This method creates a Submenu for all the inserts that are available.
   * @param target to insert
   * @param start of insert
   * @param end of insert
   * @return the menu item with all the insert possibilities
   */
  public JMenuItem getInsertableListMI(XMLEditingPane editingPane, final Element2 target, int start, int end) {
    setXMLEditingPane(editingPane);
    InsertableMenuItem rootItem = getMenuItem();

    // A null target yields the disabled menu with empty submenus.
    if (target == null) {
      rootItem.setEnabled(false);
    } else {
      // the submenus are filled only when the menu is first activated
      rootItem.addMenuItemListener(new MenuItemListener() {
        private boolean filled = false;
        public void menuActivated(MenuEvent e) {
          if (!filled) {
            filled = true;

            // get the elements and transform them to a popup window
            XmlDocument doc = (XmlDocument)target.getDocument();
            Vector[] elements = doc.getInsertableElements(target);
            fillInsertMenu(elements[0], (JMenu)rootItem.getItem(0), InsertPositioning.Position.IN);
            fillInsertMenu(elements[1], (JMenu)rootItem.getItem(1), InsertPositioning.Position.BEFORE);
            fillInsertMenu(elements[2], (JMenu)rootItem.getItem(2), InsertPositioning.Position.AFTER);
            fillInsertMenu(elements[3], (JMenu)rootItem.getItem(3), InsertPositioning.Position.REPLACE);

            // is target textnode
            if (target instanceof TextNode) {
              fillInsertMenu(doc.getInsertableInlines(start, end - start), (JMenu)rootItem.getItem(4), InsertPositioning.Position.INLINE);
            } else {
              ((JMenu)rootItem.getItem(4)).setEnabled(false);
            }
          }
        }
      });
    }

    return rootItem;

  }

  /**
   * fills a menu with a submenu for each ElementGroup
   * @param elements Vector of ElementGroup's
   * @param rootItem to be filled.
   */
  protected void fillInsertMenu(Vector elements, JMenu rootItem, InsertPositioning.Position position) {

    // get the elements
    for (int i = 0; i < elements.size(); i++) {
      // get the elementgroup from the vector
      ElementGroup group = (ElementGroup)elements.elementAt(i);

      // add a root for the subitems
      JMenu elementItem = new InsertableMenuItem(group.getName(), false, maxItems);

      // fill the submenu with ElementInfoList subitems
      fillInsertMenu(group.getInfoList(), elementItem, position);
      // if empty then disable it!
      elementItem.setEnabled(elementItem.getItemCount() > 0);
      rootItem.add(elementItem);
    }
    // if empty then disable it!
    if (rootItem.getItemCount() == 0) {
      rootItem.setEnabled(false);
      rootItem.removeAll();
    } else {
      rootItem.setEnabled(true);
    }

  }

  protected ImageIcon loadIcon(String resource) {
    ImageIcon icon = null;
    if (resource != null) {
      try {
        URL url = this.getClass().getResource(resource);
        icon = new ImageIcon(url);
      } catch (Exception e) {
        System.err.println(resource + " not found");
      }
    }
    return icon;
  }

  protected void fillInsertMenu(ElementInfoList list, JMenu menu, InsertPositioning.Position position) {
    EntityListModel model = new EntityListModel();
    for (int i = 0; i < list.getSize(); i++) {
      model.addElement(list.getInfo(i));
    }

    ContextSource cs = new ContextSource();
    cs.position = position;
    cs.name = list.getSourceName();

    // Excluded entries are skipped. Highlighted ones take the filter's color, and the rest keep
    // the default foreground.
    for (int i = 0; i < model.size(); i++) {
      InsertInfo insert = (InsertInfo)model.getElementAt(i);
      ElementInfoContainer ei = getFiltered(cs, insert);

      if (ei != null) {
        ElementMenuItem item = new ElementMenuItem(insert.toString());
        if (ei.color != null) {
          item.setForeground(ei.color);
        }

        // An entry with the listener type but a null listener, or with an unknown type, is still
        // added, just with no action.
        if ((insert.getActionType() == InsertInfo.ACTIONLISTENER || insert.getActionType() == InsertInfo.COMMENTACTION)
            && insert.getActionListener() != null) {
        // the insertable brings its own listener, so we just use that
          item.addActionListener(insert.getActionListener());
          // Entries marked invalid stay selectable but carry the invalid-element icon.
          if (insert.getValid() == false) {
            item.setIcon(invalidIcon);
          }
        } else if (insert.getActionType() == InsertInfo.ENTITYACTION) {
        // the normal entity "feed me content" action => entity dialog
          item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              applyForEntity(insert);
            }
          });
        } else {
          System.err.println("InsertableElementPopupMenu no action taken " + insert);
        }

        menu.add(item);
      }
    }

    model.removeAllElements();
  }

  /**
   * Creates a menu of the elements that can be created inline over the given range.
   */
  public InsertableMenu getCreatableInlineList(XMLEditingPane editingPane, Element2 target, int start, int end) {
    InsertableMenu popupMenu = new InsertableMenu(getResourceString("xmldocument.menutitle"));
    XmlDocument doc = (XmlDocument)target.getDocument();
    ElementInfoList list = doc.getInsertableInlines(start, end - start);

    EntityListModel model = new EntityListModel();
    for (int i = 0; i < list.getSize(); i++) {
      model.addElement(list.getInfo(i));
    }

    ContextSource cs = new ContextSource();
    cs.position = InsertPositioning.Position.INLINE;
    cs.name = list.getSourceName();

    for (int i = 0; i < model.size(); i++) {
      InsertInfo insert = (InsertInfo)model.elementAt(i);
      ElementInfoContainer ei = getFiltered(cs, insert);

      if (ei != null) {
        ElementMenuItem item = new ElementMenuItem(insert.toString());
        popupMenu.add(item);

        if (ei.color != null) {
          item.setForeground(ei.color);
        }

        if ((insert.getActionType() == InsertInfo.ACTIONLISTENER || insert.getActionType() == InsertInfo.COMMENTACTION)
            && insert.getActionListener() != null) {
        // the insertable brings its own listener, so we just use that
          item.addActionListener(insert.getActionListener());
        } else if (insert.getActionType() == InsertInfo.ENTITYACTION) {
        // the normal entity "feed me content" action => entity dialog
          item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              applyForEntity(insert);
            }
          });
        } else {
          System.err.println("InsertableElementPopupMenu.getCreatableInlineList no action taken");
        }
      }
    }

    model.removeAllElements();

    return popupMenu;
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
    // The cached popup is dropped so the next request builds it under the new Look&Feel.
    if ( popupMenu != null ) {
      refreshPopupMenu();
      popupMenu = null;
    }
  }

  /**
  * Fetch the editor component.
  * @return the editor
  */
  protected XMLEditingPane getXMLEditingPane() {
    return editingPane;
  }

  /**
  * Sets the {@link com.zalbenix.text.XMLEditingPane} instance the menus work on.
  * @param editor the {@link com.zalbenix.text.XMLEditingPane} instance
  */
  protected void setXMLEditingPane(XMLEditingPane editor) {
    editingPane = editor;
  }

  protected void applyForEntity(InsertInfo elementToInsert) {
    // Each entity action opens a new dialog with no owner frame. Both index and position are
    // passed, and the dialog uses the index when it is zero or more.
    InsertEntityDialog entityDialog = new InsertEntityDialog(null, true, this.resources);
    entityDialog.install(getXMLEditingPane());
    Element2 element = elementToInsert.getElement();
    entityDialog.addEntities(element.getOwnerDocument().getEntityContainer());
    entityDialog.setInsertIntoElement(element);
    entityDialog.setInsertIntoIndex(elementToInsert.getIndex());
    entityDialog.setInsertIntoPosition(elementToInsert.getPosition());
    entityDialog.show();
  }

  /**
   * sets the current filter
   * @param filter the ElementFilter
   */
  public void setFilter(ElementFilter filter) {
    this.filter = filter;
  }

  /**
   * obtain the current filter
   * @return ElementFilter
   */
  public ElementFilter getFilter() {
    return filter;
  }

  /**
   * Filter context of a menu being filled.
   */
  class ContextSource implements FilterContext {

    InsertPositioning.Position position;
    String name;

    ContextSource() {
        }

    public String getSourceName() {
            return name;
        }

    public InsertPositioning.Position getPosition() {
            return position;
        }

    /**
     * The outer field is read at evaluation time, so a setFilter call affects every menu filled
     * afterwards.
     */
    public ElementFilter getFilter() {
            return filter;
        }
  }

  /**
   * Holds an insertable element and the color its menu item is shown in.
   */
  public static class ElementInfoContainer implements Orderable {

    InsertInfo element;
    Color color;

    ElementInfoContainer(InsertInfo element) {
            this.element = element;
        }

    /**
     * A null element or a null argument always compares as greater. Otherwise the display texts
     * are compared, so "list" against "para" gives a negative value.
     */
    public int compareTo(Orderable o) {

            if ( element == null || o == null ) {
                return 1;
            }

            String s = (o instanceof ElementInfoContainer ? ((ElementInfoContainer)o).element.toString() : o.toString());
            return element.toString().compareTo(s);
        }

    public String toString() {
            // A container without an element shows as an empty label.
            return element != null ? element.toString() : "";
        }
  }

  /**
   * Applies the filter; returns null for an excluded element.
   */
  protected ElementInfoContainer getFiltered(ContextSource cs, InsertInfo elementInfo) {
    // The result is dereferenced directly, so evaluate must not return null.
    FilterResult result = FilterFactory.evaluate(elementInfo, cs);
    if (result.isExcluded()) {
      return null;

    } else if (result.isHighlighted()) {
      ElementInfoContainer el = new ElementInfoContainer(elementInfo);
      el.color = result.getColor();
      return el;
    } else {
      return new ElementInfoContainer(elementInfo);
    }

  }

}
