/*
 * Presents a CommentElement as a read-only DOM comment. The data and the length are taken from
 * getText on each call, and each of the five mutating methods throws NO_MODIFICATION_ALLOWED_ERR.
 * substringData slices the current text.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.CommentElement;
import com.zalbenix.xmleditor.model.ModelElement;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class CommentWrap extends ChildWrap implements Comment {
	
	CommentWrap(ModelElement elem) {
		super(elem);
	}

	public void appendData(String arg) {
		throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				"DOM001 Modification not allowed");
	}

	public void deleteData(int offset, int count) {
		throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				"DOM001 Modification not allowed");
	}

	public String getData() {
	  return ((CommentElement)element).getText();
	}

	/**
	 * Length is the length of the Java string, not a span of document offsets as in
	 * CharacterDataWrap.
	 */
	public int getLength() {
		return ((CommentElement)element).getText().length();
	}

	public String getNodeName() {
		return "#comment";
	}

	public short getNodeType() {
		return Node.COMMENT_NODE;
	}

	public void insertData(int offset, String arg) {
		throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				"DOM001 Modification not allowed");
	}

	public void replaceData(int offset, int count, String arg) {
		throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				"DOM001 Modification not allowed");
	}

	public void setData(String arg) {
		throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				"DOM001 Modification not allowed");
	}

	public String substringData(int offset, int count) {
		// With the text "note", offset 2 and count -1, the end is 2 and the result is "".
		String data = getData();
		// the end is clamped to the data; a negative count gives an empty range
		int end = Math.min(offset + Math.max(count, 0), data.length());
		return data.substring(offset, end);
	}
}
