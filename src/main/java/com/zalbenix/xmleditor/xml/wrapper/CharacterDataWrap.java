/*
 * Implements DOM character data over a range of the element's text document. The node's text runs
 * from the element's start offset for getLength characters, and every edit becomes an
 * insertString, remove or replaceString on the XmlDocument at the start offset plus the DOM
 * offset. A BadLocationException from the document is printed to standard error instead of being
 * thrown, so the caller sees no change and no error.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.ModelElement;
import com.zalbenix.xmleditor.model.XmlDocument;

import javax.swing.text.BadLocationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

public abstract class CharacterDataWrap extends ChildWrap implements CharacterData {
  
  CharacterDataWrap(ModelElement elem) {
    super(elem);
  }
  
  public void appendData(String arg) {
    // A null or empty argument returns without touching the document.
    if (arg == null || arg.length() <= 0) return;
    // Inserts at start offset plus length, just after the last character counted by getLength.
    try {
      ((XmlDocument) element.getDocument()).insertString(element.getStartOffset() + getLength(), arg, null);
    } catch (BadLocationException x) {
      System.err.println("Exception in appendData: " +x );
    }
  }
  
  public void deleteData(int offset, int count) {
    // The offset must fall inside the existing data, so an offset equal to the length is rejected,
    // and on an empty node every offset is.
    if (offset < 0 || offset >= getLength() || count < 0)
      throw new DOMExceptionWrap(DOMException.INDEX_SIZE_ERR, "DOM001 offset or count invalid");
    if (count <= 0) return;
    // Clamps the count to the data: with length 5, offset 3 and count 10 the count becomes 2.
    if ((count + offset) > getLength()) count = (getLength() - offset);
    try {
      ((XmlDocument) element.getDocument()).remove(element.getStartOffset() + offset, count);
    } catch (BadLocationException x) {
      System.err.println("Exception in deleteData: " +x );
    }
  }
  
  public String getData() {
    String str = "";
    try {
      // Reads getLength characters from the start offset; any exception is printed and the empty
      // string is returned.
      str = element.getDocument().getText(element.getStartOffset(), getLength());
    } catch (Exception x) {
      System.err.println(x);
    }
    return str;
  }
  
  public int getLength() {
    // The element's span minus one: start 10 and end 16 give a length of 5, covering offsets 10 to
    // 14.
    return element.getEndOffset()-element.getStartOffset() - 1;
  }
  
  public void insertData(int offset, String arg) {
    // Inserting at offset equal to the length is rejected here; appendData covers inserting at the
    // end.
    if (offset < 0 || offset >= getLength())
      throw new DOMExceptionWrap(DOMException.INDEX_SIZE_ERR, "DOM001 offset invalid");
    if (arg == null || arg.length() <= 0) return;
    try {
      ((XmlDocument) element.getDocument()).insertString(element.getStartOffset() + offset, arg, null);
    } catch (BadLocationException x) {
      System.err.println("Exception in insertData: " +x );
    }
  }
  
  public void replaceData(int offset, int count, String arg) {
    if (offset < 0 || offset >= getLength() || count < 0)
      throw new DOMExceptionWrap(DOMException.INDEX_SIZE_ERR, "DOM001 offset or count invalid");
    if (count <= 0) return;
    if ((count + offset) > getLength()) count = (getLength() - offset);
    try {
      ((XmlDocument) element.getDocument()).replaceString(element.getStartOffset() + offset, count, arg, null);
    } catch (BadLocationException x) {
      System.err.println("Exception in replaceData: " +x );
    }    
  }
  
  public void setData(String arg) {
    // A null or empty argument leaves the text as it is, so this method cannot clear the node.
    if (arg == null || arg.length() <= 0) return;
    try {
    ((XmlDocument) element.getDocument()).replaceString(element.getStartOffset(), getLength(), arg, null);
    } catch (BadLocationException x) {
      System.err.println("Exception in setData: " +x );
    }
  }
  
  public String substringData(int offset, int count) {
    // The offset is not range-checked here; String.substring throws
    // StringIndexOutOfBoundsException when it is negative or beyond the data. With data "hello",
    // offset 1 and count 10, the end is min(11, 5) = 5 and the result is "ello".
    String data = getData();
    // the end is clamped to the data; a negative count gives an empty range
    int end = Math.min(offset + Math.max(count, 0), data.length());
    return data.substring(offset, end);
  }
}
