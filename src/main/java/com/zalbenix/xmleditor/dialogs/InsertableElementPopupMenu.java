/*
 * Builds Swing popup menus that list what may be inserted at a node of an XML document model, and
 * routes a chosen entry back to the editor pane. buildPopupMenu asks the node's document for
 * insertable locations and fills the four submenus of a root menu, which getRootMenu creates once
 * and then empties for reuse. buildInlineCreateMenu asks for the insertables over a span and
 * returns a new menu. Each entry runs either the command's own listener or a listener that calls
 * editorPane.insertElement or insertOther.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.TitledMenu;
import com.zalbenix.utils.ElementListModel;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.model.CommandItem;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.ElementList;
import com.zalbenix.xmleditor.model.NamedNode;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Builds and reuses one popup menu with "in", "before", "after" and "replace" submenus. Every
 * listener it attaches to those submenus is kept in itemListeners so that it can be detached
 * before the items are rebuilt; the inline create menu is built afresh each time and keeps none.
 */
public class InsertableElementPopupMenu implements LocaleListener,
		LookAndFeelListener {

	/**
	 * Null until the first buildPopupMenu, and set back to null on a locale or look-and-feel
	 * change. Each caller of clearMenus checks it first, because the submenu fields are only set
	 * together with it.
	 */
	private TitledMenu rootMenu;
	/**
	 * A map of (menu object, listener) entries, used to remove listeners when
	 * necessary. Maps from JMenuItem to ActionListener.
	 */
	private Hashtable itemListeners = new Hashtable();

	private JMenu inMenu, afterMenu, beforeMenu, replaceMenu;
	/**
	 * May be null if loading failed; it is set only on listener entries whose command is not
	 * enabled.
	 */
	ImageIcon invalidIcon;
	
	/**
	 * Read by ElementActionListener and InlineElementActionListener to perform the insert, and
	 * given the wait cursor while a popup is built.
	 */
	DocumentModel editorPane;

	public InsertableElementPopupMenu(DocumentModel editorPane) {
		super();
		this.editorPane = editorPane;
		invalidIcon = loadIcon("/images/invalid-element.gif");
	}

	/**
	 * The next buildPopupMenu then creates new menu components under the current look and feel.
	 */
	public void lookAndFeelChanged() {
		if (rootMenu != null) {
			clearMenus();
			rootMenu = null;
		}
	}

	public void beforeLookAndFeelChanged() {
	}

	private void clearMenus() {
		clearMenu(this.inMenu);
		clearMenu(this.afterMenu);
		clearMenu(this.beforeMenu);
		clearMenu(this.replaceMenu);
		this.itemListeners.clear();
	}

	/**
	 * Nested submenus are cleared first, then the listener recorded for each entry is removed. A
	 * disabled menu is not emptied here, because addElementSubmenus already emptied it when it had
	 * nothing to add. Any failure is printed, and clearMenus goes on with the other menus.
	 */
	private void clearMenu(JMenu menu) {
		// Clear subitems, if necessary
		int i;

		for (i = 0; i < menu.getItemCount(); i++) {
			if (menu.getMenuComponent(i) instanceof JMenu) {
				clearMenu((JMenu) menu.getMenuComponent(i));
			}

			if (this.itemListeners.containsKey(menu.getMenuComponent(i))) {
				((JMenuItem) menu.getMenuComponent(i)).removeActionListener(
						(ActionListener) this.itemListeners.get(menu
								.getMenuComponent(i)));
			}
		}

		try {
			if (menu.isEnabled()) {
				menu.removeAll();
			}
		} catch (Throwable e) {
			System.out
					.println("exception trying to removall on menu (NON FATAL!)"
							+ menu.toString());
e.printStackTrace();
			menu = null;
		}
	}

	protected void addElementMenuItems(ElementList elements, JMenu subMenu) {
		ElementListModel elementModel = new ElementListModel();
		CommandItem command;
		JMenuItem item;
		int i;
		ElementActionListener listener;

		for (i = 0; i < elements.count(); i++) {
			elementModel.addElement(elements.getNode(i));
		}

		for (i = 0; i < elementModel.size(); i++) {
			command = (CommandItem) elementModel.getElementAt(i);

			item = new JMenuItem(command.toString());

			// Either listener is recorded so that clearMenu can detach it. An entry of another
			// kind is still added, but it does nothing when chosen.
			if (command.getKind() == CommandItem.KIND_LISTENER
					&& command.getListener() != null) {
				item.addActionListener(command.getListener());
				this.itemListeners.put(item, command.getListener());

				if (!command.isEnabled()) {
					item.setIcon(this.invalidIcon);
				}
			} else if (command.getKind() == CommandItem.KIND_ELEMENT
					|| command.getKind() == CommandItem.KIND_OTHER) {
				listener = new ElementActionListener(command, this);
				item.addActionListener(listener);
				this.itemListeners.put(item, listener);
			} else {
				System.err.println("InsertableElementPopupMenu no action taken");
			}

			subMenu.add(item);
		}

		elementModel.removeAllElements();
	}

	protected void addElementSubmenus(Vector elements, JMenu menu) {
		JMenu submenu;
		NamedNode submenuNode;
		int i;

		// Every named node becomes a submenu even when its list is empty, so the count below is of
		// submenus. Two named nodes give two submenus and an enabled menu; none gives a disabled,
		// empty menu.
		for (i = 0; i < elements.size(); i++) {
			submenuNode = (NamedNode) elements.elementAt(i);

			submenu = new JMenu(submenuNode.getName());
			this.addElementMenuItems(submenuNode.getNode(), submenu);

			menu.add(submenu);
		}

		if (menu.getItemCount() == 0) {
			menu.setEnabled(false);
			menu.removeAll();
		} else {
			menu.setEnabled(true);
		}
	}

	/**
	 * Creates a popup menu listing the elements that can be inserted at the
	 * given position.
	 * 
	 * @param startNode
	 *            the node that was clicked
	 * @param start
	 *            the location in the node that was clicked
	 * @param length
	 *            the length of selected text at the event location
	 */
	public TitledMenu buildInlineCreateMenu(XmlModel.ModelElement startNode,
			int start, int length) {
		TitledMenu menu;
		CommandItem element;
		ElementList insertables;
		AbstractButton item;
		XmlDocument modelRef = (XmlDocument) startNode
				.getDocument();
		ElementListModel elementModel = new ElementListModel();
		int i;
		InlineElementActionListener listener;

		// A new menu is made on each call, so its listeners are not recorded in itemListeners.
		menu = new TitledMenu(Messages.getString("xmldocument.menutitle"));

		insertables = modelRef.getInsertableElements(startNode, start,
				length);

		for (i = 0; i < insertables.count(); i++) {
			elementModel.addElement(insertables.getNode(i));
		}

		for (i = 0; i < elementModel.size(); i++) {
			element = (CommandItem) elementModel.elementAt(i);

			item = menu.add(new JMenuItem(element.toString()));

			if (element.getKind() == CommandItem.KIND_LISTENER
					&& element.getListener() != null) {
				item.addActionListener(element.getListener());
			} else if (element.getKind() == CommandItem.KIND_ELEMENT
					|| element.getKind() == CommandItem.KIND_OTHER) {
				listener = new InlineElementActionListener(element, this);
				item.addActionListener(listener);
			} else {
				System.err
						.println("InsertableElementPopupMenu.getCreatableInlineList no action taken");
			}
		}

		elementModel.removeAllElements();

		return menu;
	}

	public TitledMenu buildPopupMenu(XmlModel.ModelElement startNode) {
		TitledMenu menu;

		this.editorPane.setCursor(Cursor
				.getPredefinedCursor(Cursor.WAIT_CURSOR));

		XmlDocument modelRef = (XmlDocument) startNode
				.getDocument();

		// This must run before the submenus are filled, since on the first call it creates them
		// and on later calls it detaches the old listeners and empties them.
		menu = this.getRootMenu();

		// The array is indexed in, before, after, replace, so index 2 feeds the after menu and
		// index 1 the before menu. The replace slot holds one ElementList whose entries go
		// straight into the replace menu.
		Vector[] elements = modelRef.getInsertableLocations(startNode);

		addElementSubmenus(elements[0], this.inMenu);
		addElementSubmenus(elements[2], this.afterMenu);
		addElementSubmenus(elements[1], this.beforeMenu);
		addElementMenuItems((ElementList) elements[3].elementAt(0),
				this.replaceMenu);

		menu.pack();

		this.editorPane.setCursor(Cursor
				.getDefaultCursor());

		return menu;
	}

	protected TitledMenu getRootMenu() {
		if (this.rootMenu != null) {
			clearMenus();
		} else {
			this.rootMenu = new TitledMenu(Messages
					.getString("xmldocument.menutitle"));
			this.inMenu = (JMenu) this.rootMenu.add(new JMenu(Messages
					.getString("xmldocument.menuin")));
			this.beforeMenu = (JMenu) this.rootMenu.add(new JMenu(Messages
					.getString("xmldocument.menubefore")));
			this.afterMenu = (JMenu) this.rootMenu.add(new JMenu(Messages
					.getString("xmldocument.menuafter")));
			this.replaceMenu = (JMenu) this.rootMenu.add(new JMenu(Messages
					.getString("xmldocument.menureplace")));
		}

		return this.rootMenu;
	}

	/**
	 * Loads an icon, using the specified path. If the icon wasn't found, logs an
	 * error to the console and returns null.
	 * 
	 * @param iconPath
	 *            the path (including leading "/") for the icon
	 */
	protected ImageIcon loadIcon(String iconPath) {
		if (iconPath != null) {
			try {
				// The leading "/" makes getResource search from the classpath root. A missing
				// resource yields a null URL, the ImageIcon constructor then throws, and the catch
				// logs it and returns null.
				URL url = this.getClass().getResource(iconPath);
				return new ImageIcon(url);
			} catch (Exception e) {
				System.err.println(iconPath + " not found");
			}
		}

		return null;
	}

	/**
	 * @see com.zalbenix.utils.LocaleListener#localeChanged(LocaleEvent)
	 */
	public void localeChanged(LocaleEvent event) {
		// The menu labels came from Messages, so dropping the menu lets the next buildPopupMenu
		// rebuild it with the new locale's strings.
		if (this.rootMenu != null) {
			clearMenus();
			this.rootMenu = null;
		}
	}

}
