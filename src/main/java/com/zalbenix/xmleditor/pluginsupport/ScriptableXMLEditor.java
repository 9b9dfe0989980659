package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.FeatureManager;

/**
 * The editor as scripts see it (the bean "XMLEditor" of the script engine host): the same view of
 * the running editor that plug-ins get, with a feature manager of its own.
 */
public class ScriptableXMLEditor extends PlugInEditorAdapter {

  /**
   * @param featureManager the features the scripts configure
   */
  public ScriptableXMLEditor(FeatureManager featureManager) {
    super(XMLEditor.getInstance(), featureManager);
  }
}
