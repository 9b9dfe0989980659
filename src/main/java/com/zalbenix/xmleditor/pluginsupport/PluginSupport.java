package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.FeatureManager;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

/**
 * The editor as each plug-in sees it: an adapter to the one editor the plug-in support was
 * installed for, with the plug-in's own feature manager.
 */
public class PluginSupport extends PlugInEditorAdapter {

  /**
   * The editor the plug-ins work in; set once when the editor starts its plug-in manager.
   */
  private static XMLEditor installedEditor;

  /**
   * Installs the plug-in support for the editor.
   */
  public static void install(XMLEditor editor) {
    installedEditor = editor;
  }

  /**
   * Creates the editor view of a plug-in.
   */
  public PluginSupport(FeatureManager featureManager) {
    super(installedEditor, featureManager);
  }

  /**
   * Tells the plug-in that something changed on the editor's current document (a
   * PlugInDocument constant such as STYLECHANGED).
   */
  public static void notifyPlugin(XMLEditorPlugIn plugin, int notification) {
    plugin.notify(installedEditor.getDocument(), notification);
  }
}
