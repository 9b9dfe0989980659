package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.xmleditor.model.CommandItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a click on an item of the structural popup menu. It has the same dispatch as
 * InlineElementActionListener.
 */
final class ElementActionListener implements ActionListener {

	private final InsertableElementPopupMenu owner;
	private final CommandItem element;

	ElementActionListener(CommandItem element,
			InsertableElementPopupMenu owner) {
		super();
		this.element = element;
		this.owner = owner;
	}

	/**
	 * Passes the chosen item to the owner's editor pane, either as an element
	 * or as another kind of item.
	 */
	public void actionPerformed(ActionEvent event) {
		// Anything that is not KIND_ELEMENT is treated as "other".
		if (element.getKind() == CommandItem.KIND_ELEMENT) {
			this.owner.editorPane.insertElement(this.element.getElement(),
					this.element.getPosX(), this.element.getPosY());
		} else {
			this.owner.editorPane.insertOther(this.element.getElement(),
					this.element.getPosX(), this.element.getPosY());
		}
	}
}
