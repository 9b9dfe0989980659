package com.zalbenix.xmleditor.datatransfer.dom;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Text node whose node value is its character data.
 */
public class TextNode extends NodeBase implements Text
{
    public final static String EMPTY = "";
    protected String data;

    public TextNode(String data)
    {
        this.data = data;
    }

    public void appendData(String arg)
    {
        ; // XXX write me
    }

    public Node cloneNode(boolean deep)
    {
        return new TextNode(data);
    }

    public void deleteData(int offset, int count)
    {
        ; // XXX write me
    }

    public String getData()
    {
        return data;
    }

    public int getLength()
    {
        // A null text has length 0.
        return data != null ? data.length() : 0;
    }

    public short getNodeType()
    {
        return TEXT_NODE;
    }

    public String getNodeValue()
    {
        return getData();
    }

    public void insertData(int offset, String arg)
    {
        ; // XXX write me
    }

    public void replaceData(int offset, int count, String arg)
    {
        ; // XXX write me
    }

    public void setData(String data)
    { 
        ;// XXX write me
    }

    public Text splitText(int offset)
    {
        // Splitting is not supported; it always returns null.
        return null;
    }

    public String substringData(int offset, int count)
    {
        // count is a length: offset 2, count 4 gives characters 2
        // to 5, stopping at the end of the data.
        return data != null ? data.substring(offset, Math.min(offset + count, data.length())) : null;
    }
}
