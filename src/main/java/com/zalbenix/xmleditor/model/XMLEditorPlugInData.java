package com.zalbenix.xmleditor.model;

import com.zalbenix.text.DocumentDataImpl;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

/**
 * The data of a document a plug-in opened or created in the editor: besides what the editor
 * keeps of every document, the plug-in, which the editor notifies of changes to the document
 * (such as a new style sheet).
 */
public class XMLEditorPlugInData extends DocumentDataImpl {

  protected XMLEditorPlugIn plugIn;

  public XMLEditorPlugInData(XMLEditorPlugIn plugIn) {
    this.plugIn = plugIn;
  }

  public XMLEditorPlugIn getPlugIn() {
    return plugIn;
  }
}
