package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.model.EditorComponent;
import com.zalbenix.xmleditor.model.StringHolder;

/**
 * Chooses where an element is inserted into a parent component.
 */
public interface ElementPlacementChooser extends
		LocaleListener {
	/**
	 * Inserts the element this chooser was given.
	 * 
	 * @param container
	 *            the component in which to create the inserted element
	 * @param text
	 *            the text to be inserted in the new element
	 * @return the location in the document where the insertion occurred.
	 */
	public int chooseInsertion(EditorComponent container,
			StringHolder text);

	/**
	 * Inserts the element this chooser was given.
	 * 
	 * @param container
	 *            the component in which to create the inserted element
	 * @param text
	 *            the text to be inserted in the new element
	 * @return the location in the document where the insertion occurred.
	 */
	public int chooseInsertionPlaced(EditorComponent container,
			StringHolder text, boolean before);

	/**
	 * Inserts the element this chooser was given.
	 * 
	 * @param container
	 *            the component in which to create the inserted element
	 * @param text
	 *            the text to be inserted in the new element
	 * @return the location in the document where the insertion occurred.
	 */
	public int chooseInsertionAt(EditorComponent container,
			String text);

	/**
	 * Inserts the element this chooser was given.
	 * 
	 * @param container
	 *            the component in which to create the inserted element
	 * @param text
	 *            the text to be inserted in the new element
	 * @return the location in the document where the insertion occurred.
	 */
	public int chooseInsertionAtPlaced(EditorComponent container,
			String text, boolean before);

	/**
	 * Only these accessors and setters are given here. Any range rules for them are left to the
	 * implementing class.
	 */
	public StringHolder getElementType();

	public String getElementName();

	public EditorComponent getParentNode();

	public int getMinOccurs();

	public int getMaxOccurs();

	public boolean isRequired();

	public void setMinOccurs(int minOccurs);

	public void setMaxOccurs(int maxOccurs);

	public void setElementType(StringHolder susi);

	public void setElementName(String name);
}
