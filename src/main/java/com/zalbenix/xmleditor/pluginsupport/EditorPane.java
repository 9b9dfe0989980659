package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.share.plugin.XMLPane;
import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.xml.SAXDriver;
import com.zalbenix.share.xml.XMLGrammar;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementSelection;
import com.zalbenix.xml.SAXDriverFactory;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.PluginEditorModel;

import java.util.Vector;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements the <code>XMLPane</code> interface.
 */
public class EditorPane implements XMLPane {
    EditableTextComponent editor;
    int id;

    /**
     * Constructs a <code>EditorPane</code> for <code>editor</code>.
     * @param editor The editor to wrap.
     * @param id The identifier of this pane.
     */
    public EditorPane( EditableTextComponent editor, int id ) {
        this.editor = editor;
        this.id = id;
    }



    /**
     * Throws ClassCastException if the editor's model is not a PluginEditorModel. Every other
     * method here goes through this call.
     */
    public PluginEditorModel getXMLDocument() {
        return (PluginEditorModel) editor.getEditorModel();
    }

    protected int getID() {
        return id;
    }


    // XMLPane interface methods.
    public Node[] getNodeSelection() {
        // Returns null, not an empty array, when the editor reports no selected elements.
        Element2[] elts = editor.getSelectedElements();
        Node[] ret;
        if (elts != null) {
            ret = new Node[elts.length];
            for (int i=0;i<elts.length; i++) {
                ret[i] = elts[i].getNode();
            }
            return ret;
        }
        else {
            return null;
        }
    }

    /**
     * Nodes the model cannot map to an element are skipped. If none of them map, the existing
     * selection is left as it is rather than cleared.
     */
    public void setNodeSelection( Node[] nodes ) {
        PluginEditorModel model = getXMLDocument();
        if ( nodes == null || model == null ) {
            return;
        }
        Vector elts = new Vector(nodes.length);
        Element2 elt;
        for ( int i=0; i<nodes.length; i++ ) {
            elt = model.getElement( nodes[i] );
            if ( elt != null ) {
                elts.addElement( elt );
            }
        }
        if ( ! elts.isEmpty() ) {
            Element2[] arr = new Element2[elts.size()];
            elts.copyInto( arr );
            editor.setSelectedElements(arr);
        }
        return;
    }

    public int getTextSelectionStart() {
        return editor.getSelectionStart();
    }
    /**
     * Focus is grabbed after every caret or selection change made through this pane, so the change
     * shows in the editor.
     */
    public void setTextSelectionStart( int pos ) {
        editor.setSelectionStart(pos);
	editor.grabFocus();
    }

    public int getTextSelectionEnd() {
        return editor.getSelectionEnd();
    }
    public void setTextSelectionEnd( int pos ) {
        editor.setSelectionEnd(pos);
	editor.grabFocus();
    }

    public int getCursorPosition() {
        return editor.getCursorOffset();
    }
    public void setCursorPosition( int pos ) {
        editor.setCursorOffset( pos );
	editor.grabFocus();
    }

    /**
     * Returns a node only when exactly one element is selected. With two or more selected elements
     * it returns null without looking at the text range.
     */
    public Node getCurrentNode() {
        ElementSelection seln =
            editor.getElementSelection();

        if ( seln == null ) {
            return null;
        }
        Element2[] arr = seln.getElements();
        if ( arr != null && arr.length !=0 ) {
            if ( arr.length == 1 ) {
                return arr[0].getNode();
            }
            return null;
        }
        // No elts in selection
        // If the selection starts and ends under the same parent, return the start element, else return null
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return null;
        }
        // With no selected elements, the elements at both ends of the text selection are compared.
        // For example, a range that starts and ends inside the same paragraph's children gives the
        // start element.
        Element2 elt1=model.getElementAt( editor.getSelectionStart() );
        Element2 elt2=model.getElementAt( editor.getSelectionEnd() );
        if ( elt1 != null && elt2 != null &&
             elt1.getParentElement() == elt2.getParentElement() ) {
            return elt1.getNode();
        }
        else {
            return null;
        }
    }

    public String getTextSelection() {
        return editor.getSelectedText();
    }

    public XMLGrammar getGrammar() {
        PluginEditorModel model = getXMLDocument();
        if ( model != null ) {
            return model.getGrammar();
        }
        return null;
    }


    public Document getDocumentNode() {
        PluginEditorModel model = getXMLDocument();
        if ( model != null ) {
            return model.getDOMDocument();
        }
        return null;
    }

    public Element getDocumentElement() {
        PluginEditorModel model = getXMLDocument();
        if ( model != null ) {
            // Assumes the model's root is an Element2 whose node is a DOM Element. Either cast
            // fails otherwise.
            Element2 doc = (Element2)model.getDefaultRootElement();
            return (Element)doc.getNode();
        }
        return null;
    }


    public Node  getTextNode( int offset ) {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return null;
        }
        Element2 elt = model.getElementAt(offset);
        if ( elt !=null ) {
            return elt.getNode();
        }
        return null;
    }


    /**
     * Returns -1 when there is no model or the node has no element, so callers must test for -1
     * before using the offset.
     */
    public int getStartOffset( Node node ) {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return -1;
        }
        Element2 elt = model.getElement( node );
        if ( elt !=null ) {
            return elt.getStartOffset();
        }
        return -1;
    }


    public int getEndOffset( Node node ) {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return -1;
        }
        Element2 elt = model.getElement( node );
        if ( elt !=null ) {
            return elt.getNodeEndOffset();
        }
        return -1;
    }


    /**
     * Maps an offset inside the character data to an absolute document offset. The offset must lie
     * in [0, length). Example: data starting at 120, offset 5 gives 125.
     */
    public int getUnderlyingOffset( CharacterData cd, int offset ) {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return -1;
        }
        Element2 elt = model.getElement( (Node)cd );
        if (( elt !=null )&&
            ( offset >= 0 )&&
            ( offset < cd.getLength() )) {
            return elt.getStartOffset() + offset;
        }
        return -1;
    }

    /**
     * Inverse of getUnderlyingOffset. The offset must lie in [start, end), and the end is
     * exclusive. Example: start 120, offset 125 gives 5.
     */
    public int getRelativeOffset( CharacterData cd, int offset ) {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return -1;
        }
        Element2 elt = model.getElement( (Node)cd );
        if (( elt !=null )&&
            ( offset >= elt.getStartOffset() )&&
            ( offset < elt.getEndOffset() )) {
            return offset - elt.getStartOffset();
        }
        return -1;
    }


    // Checks if the given node is protected
    //
    public boolean isReadOnly( Node node ) {
        // With no model every node is reported as read-only, so plugins do not edit a pane that
        // has no document.
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return true;
        }
        return model.getProtectionManager().isProtected( node );
    }


    /**
     * Starts batch editing. The string provides extra information for
     * whatever undo strategy is used.
     * @param plugInName The name of the plugin initiating batch editing.
     */
    public void startBatchEditing( String plugInName ) {
        // The start, end and abort calls are silent no-ops without a model. A plugin gets no
        // signal that its edits were not grouped.
        PluginEditorModel model = getXMLDocument();
        if ( model != null ) {
            model.startBatchEdit( plugInName );
        }
        return;
    }


    /**
     * Signals the end of batch editing to the application.
     */
    public void endBatchEditing() {
        PluginEditorModel model = getXMLDocument();
        if ( model != null ) {
            model.endBatchEdit();
        }
        return;
    }

    /**
     * Signals to the application it should ignore the current sequence of
     * edits and undo everything done since startBatchEditing was called.
     */
    public void abortBatchEditing() {
        PluginEditorModel model = getXMLDocument();
        if ( model != null ) {
            model.abortBatchEdit();
        }
        return;
    }

    /**
     * Returns the information for the XML document this <code>PlugInPane</code>
     * is attached to.
     * @return A <code>FileInfo</code> object describing the file.
     * @see FileInfo
     */
    public FileInfo getXMLInfo() {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return null;
        }
        return model.getDocumentData().getFileInfo();
    }

    /**
     * Returns the information for a (possibly zero) CSS stylesheet.
     * @return A <code>FileInfo</code> object describing the file.
     * @see FileInfo
     */
    public FileInfo getCSSInfo() {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return null;
        }
        // The model may have no stylesheet, so null is returned in that case as well as when there
        // is no model.
        CSSStyleSheet2     ss    = model.getStyleSheet();
        return ( ss != null ) ? ss.getCSSInfo() : null;
    }

    /**
     * Returns the information for the grammar.
     * @return Always <code>null</code>.
     * @see FileInfo
     */
    public FileInfo getGrammarInfo() {
        // Not implemented.
        return null;
    }


    /**
     * Returns the SAXDriver being used for parsing in this view.
     * @see SAXDriver
     */
    public SAXDriver getSAXDriver() {
        PluginEditorModel model = getXMLDocument();
        if ( model == null ) {
            return null;
        }
        return SAXDriverFactory.getSAXDriver(model);
    }
}
