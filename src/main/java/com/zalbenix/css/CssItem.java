/*
 * Pairs an item's text with a name and a kind, KIND_PLAIN or KIND_SPECIAL, all set by the
 * constructor; toString returns the text, not the name.
 */
package com.zalbenix.css;

public class CssItem {
	protected String text;
	protected String name;
	public final static int KIND_PLAIN = 0;
	public final static int KIND_SPECIAL = 1;
	protected int kind;

	public CssItem(String text, String name, int kind) {
		this.text = text;
		this.name = name;
		this.kind = kind;
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getKind() {
		return this.kind;
	}
	
	public String toString() {
		return(this.text);
	}
}
