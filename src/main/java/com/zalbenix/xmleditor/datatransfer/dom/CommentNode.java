package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;

/**
 * Comment node whose node value is its text.
 */
public class CommentNode extends NodeBase implements Comment, Serializable
{
    protected String data;

    public CommentNode(String data)
    {
        this.data = data;
    }

    public void appendData(String arg)
    {
        ; // XXX write me
    }

    public Node cloneNode(boolean deep)
    {
        return new CommentNode(data);
    }

    public void deleteData(int offset, int count)
    {
        ; // XXX write me
    }

    public String getData()
    {
        return data;
    }

    /**
     * A null text has length 0.
     */
    public int getLength()
    {
        return data != null ? data.length() : 0;
    }

    public short getNodeType()
    {
        return COMMENT_NODE;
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

    public String substringData(int offset, int count)
    {
        // The second substring argument is the offset plus the count: offset 2, count 4 gives
        // characters 2 to 5.
        return data != null ? data.substring(offset, offset + count) : null;
    }
}
