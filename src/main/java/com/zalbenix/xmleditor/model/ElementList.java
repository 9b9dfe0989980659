/*
 * Keeps CommandItem entries in insertion order and returns them by zero-based position; a bad
 * position throws from Vector.
 */
package com.zalbenix.xmleditor.model;

import java.util.Vector;

// a list of editor items
public class ElementList {
	protected Vector items=new Vector();

	public void addNode(CommandItem p_node) {
		items.addElement(p_node);
	}

	public CommandItem getNode(int p_offset) {
		return (CommandItem)items.elementAt(p_offset);
	}
	
	public int count() {
		return items.size();
	}
}
