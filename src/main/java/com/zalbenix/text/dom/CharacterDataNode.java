/*
 * Keeps the text of a character-data node in one of two places: the data field while unlinked, or
 * the source element's text in the model while linked. Every DOM edit (append, insert, delete,
 * replace) reads the whole current text through getData, splices a new string, and writes it back
 * through setData. For a linked node that write replaces the source's whole text span in the model
 * document. materialize copies the model text into data so the node keeps its content after it is
 * unlinked.
 */
package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import javax.swing.text.BadLocationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;

/**
 * The character data of text, CDATA and comment nodes: a linked node reads
 * and changes the text of its source in the model.
 */
abstract class CharacterDataNode extends ChildNodeBase implements CharacterData
{
  /** The data while unlinked. */
  protected String data;

  protected CharacterDataNode(XmlDocument document, String data)
  {
    super(document);
    this.data = data;
  }

  protected CharacterDataNode(XmlDocument document, Element2 source)
  {
    super(document, source);
  }

  public String getData() throws DOMException
  {
    checkValid();
    return linked ? source.getText() : data;
  }

  public void setData(String data) throws DOMException
  {
    checkValid();
    checkMutable();
    if (linked) {
      try {
        // Replaces the full range, from the source's start offset for the length of its current
        // text, with the new string. A BadLocationException from the model becomes a DOM
        // INDEX_SIZE_ERR.
        source.getOwnerDocument().replaceText(source.getStartOffset(), source.getText().length(), data);
      }
      catch (BadLocationException e) {
        throw new DOMException(DOMException.INDEX_SIZE_ERR, e.getMessage());
      }
    }
    else
      this.data = data;
  }

  public int getLength()
  {
    return getData().length();
  }

  public String substringData(int offset, int count) throws DOMException
  {
    String text = getData();
    checkRange(text, offset, count);
    // count may run past the end because the end is clipped to the length; for example text "abc"
    // with offset 1 and count 10 gives "bc".
    return text.substring(offset, Math.min(text.length(), offset + count));
  }

  public void appendData(String arg) throws DOMException
  {
    setData(getData() + arg);
  }

  public void insertData(int offset, String arg) throws DOMException
  {
    String text = getData();
    checkRange(text, offset, 0);
    // offset may equal the length, which appends; for example "ab" with offset 2 and arg "c" gives
    // "abc".
    setData(text.substring(0, offset) + arg + text.substring(offset));
  }

  public void deleteData(int offset, int count) throws DOMException
  {
    replaceData(offset, count, "");
  }

  public void replaceData(int offset, int count, String arg) throws DOMException
  {
    String text = getData();
    checkRange(text, offset, count);
    // For example, text "hello" with offset 1, count 3 and arg "a" gives "h" + "a" + "o" = "hao".
    setData(text.substring(0, offset) + arg + text.substring(Math.min(text.length(), offset + count)));
  }

  private static void checkRange(String text, int offset, int count)
  {
    // offset may equal the text length, an empty range at the end. A negative count is rejected
    // rather than read as zero.
    if (offset < 0 || offset > text.length() || count < 0)
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "Offset or count out of range");
  }

  public String getNodeValue() throws DOMException
  {
    return getData();
  }

  public void setNodeValue(String nodeValue) throws DOMException
  {
    setData(nodeValue);
  }

  public String getTextContent() throws DOMException
  {
    return getData();
  }

  public void setTextContent(String textContent) throws DOMException
  {
    setData(textContent);
  }

  /** Makes the node unlinked with a copy of its text. */
  protected void materialize(boolean result)
  {
    // The text must be copied while the node is still linked and can still read its source.
    if (linked) {
      data = source.getText();
      super.materialize(result);
    }
  }

  public String toString()
  {
    return super.toString() + ", Data: " + getData();
  }

  protected String describe()
  {
    // Shows the raw data field rather than getData, so for a linked node it need not match the
    // model text.
    return super.describe() + " -- MCharacterData {data: " + data + "}";
  }
}
