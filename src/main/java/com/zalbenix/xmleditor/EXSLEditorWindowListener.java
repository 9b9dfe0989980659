package com.zalbenix.xmleditor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
* Clears the selection of the editor's total list when the window is closing.
*/
class EXSLEditorWindowListener extends WindowAdapter {
    
    private final EXSLEditor editor;
    
    public void windowClosing(WindowEvent e) {
        // Closing the window leaves no item selected in the total list.
        editor.list_total_list.clearSelection();
    }    

    /** Creates a new instance of EXSLEditorWindowListener */
    EXSLEditorWindowListener(EXSLEditor editor) {
        this.editor = editor;
        {
            // init is empty, so this call has no effect.
            init(editor);
        }
    }

    /** Empty initialiser. */
    private final void init(EXSLEditor editor) {
    }

}
