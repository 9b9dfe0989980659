package com.zalbenix.share.plugin;

import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.xml.SAXDriver;
import com.zalbenix.share.xml.XMLGrammar;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * What a plug-in sees of one editing pane of the XML editor: the document as DOM nodes, the
 * selection of nodes or text, the cursor, the offsets of nodes in the text, and batch editing.
 * Offsets are document offsets; a method that cannot map a node to the text returns -1.
 */
public interface XMLPane {

    /**
     * The selected nodes, or null when no element is selected.
     */
    public Node[] getNodeSelection();

    public void setNodeSelection(Node[] nodes);

    public int getTextSelectionStart();

    public void setTextSelectionStart(int pos);

    public int getTextSelectionEnd();

    public void setTextSelectionEnd(int pos);

    public int getCursorPosition();

    public void setCursorPosition(int pos);

    /**
     * The node the selection lies in, or null when the selection spans more than one node.
     */
    public Node getCurrentNode();

    public String getTextSelection();

    /**
     * The grammar of the document, or null.
     */
    public XMLGrammar getGrammar();

    public Document getDocumentNode();

    public Element getDocumentElement();

    /**
     * The text node at a document offset.
     */
    public Node getTextNode(int offset);

    public int getStartOffset(Node node);

    public int getEndOffset(Node node);

    /**
     * Maps an offset inside the character data to a document offset.
     */
    public int getUnderlyingOffset(CharacterData cd, int offset);

    /**
     * Maps a document offset to an offset inside the character data.
     */
    public int getRelativeOffset(CharacterData cd, int offset);

    public boolean isReadOnly(Node node);

    /**
     * Starts a batch of edits that is undone as one; the name tells who edits.
     */
    public void startBatchEditing(String plugInName);

    public void endBatchEditing();

    public void abortBatchEditing();

    /**
     * Where the XML document comes from, or null.
     */
    public FileInfo getXMLInfo();

    /**
     * Where the CSS stylesheet comes from, or null when there is none.
     */
    public FileInfo getCSSInfo();

    /**
     * Where the grammar comes from, or null.
     */
    public FileInfo getGrammarInfo();

    /**
     * The SAX driver the pane parses with, or null.
     */
    public SAXDriver getSAXDriver();
}
