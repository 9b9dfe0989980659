/*
 * Draws the history tree's cells. Category nodes, whose user object is a localized title string,
 * get a per-category icon. Bookmark nodes get an icon chosen by their method index, their link as
 * tooltip and their own text. All icons are loaded once in the constructor, so painting a cell
 * only does array lookups.
 */
package com.zalbenix.ui;

import com.zalbenix.utils.Messages;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HistoryTreeRenderer extends DefaultTreeCellRenderer {

	/**
	 * icons and tooltips are parallel arrays indexed by category position in
	 * Bookmark.CATEGORY_KEYS; tooltips holds the localized category titles, which are matched
	 * against category node strings rather than shown as tooltips.
	 */
	ImageIcon[] icons;
	String[] tooltips;
	Messages texts;
	ImageIcon[] typeIcons;

	private static final String TOOLTIP_KEY = "history.tooltip";

	public HistoryTreeRenderer(Messages messages) {
		this.texts = messages;
		icons = new ImageIcon[Bookmark.CATEGORY_KEYS.length];
		tooltips = new String[Bookmark.CATEGORY_KEYS.length];
		for (int i = 0; i < icons.length; i++) {
			tooltips[i] = messages.getMessage(Bookmark.CATEGORY_KEYS[i]);
			// Each icon's resource path is itself looked up as a message, under the category key
			// plus ".icon".
			icons[i] =
				new ImageIcon(
					getClass().getResource(
						messages.getMessage(
							Bookmark.CATEGORY_KEYS[i] + ".icon")));
		}
		typeIcons = new ImageIcon[Bookmark.ICON_PATHS.length];
		for (int i = 0; i < Bookmark.ICON_PATHS.length; i++) {
			typeIcons[i] = new ImageIcon(getClass().getResource(Bookmark.ICON_PATHS[i]));
		}
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Every node given to this renderer must be a DefaultMutableTreeNode, or this cast throws.
		Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
		if (userObj instanceof Bookmark) {
			Bookmark rec = (Bookmark) userObj;
			// getMethod() must be a valid index into Bookmark.ICON_PATHS.
			setIcon(typeIcons[rec.getMethod()]);
			setToolTipText(rec.getDisplayHref());
			setText(rec.toString());
		}
		if (userObj instanceof String) {
			setToolTipText(null);
			// A title that matches no category keeps the default folder or leaf icon set by the
			// superclass call.
			for (int i = 0; i < tooltips.length; i++) {
				if (userObj.equals(tooltips[i])) {
					setIcon(icons[i]);
                }
			}
			return this;
		}
		return this;
	}
}
