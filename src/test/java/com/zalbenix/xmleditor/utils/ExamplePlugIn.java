package com.zalbenix.xmleditor.utils;

import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;
import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditor;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.w3c.dom.Node;

/**
 * An example plug-in, seeing the editor only through the plug-in API: it puts "Upper case" in
 * the editor's plug-in menu, which turns the text of the document on screen to upper case
 * through the document's DOM. Put in a jar in a plug-in folder (the "plugindirs" setting,
 * "plugins" in the working folder by default), the editor loads it at start.
 */
public class ExamplePlugIn implements XMLEditorPlugIn {

  protected XMLEditor editor;
  protected JMenuItem upperCaseItem = new JMenuItem("Upper case");

  public ExamplePlugIn() {
    upperCaseItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        upperCase();
      }
    });
  }

  public void install(XMLEditor editor) {
    this.editor = editor;
    editor.addMenuItem(upperCaseItem, XMLEditor.ADD_TO_PLUGINMENU);
  }

  public void deinstall() {
    editor.removeMenuItem(upperCaseItem);
  }

  /**
   * Turns the text of the document on screen to upper case.
   */
  public void upperCase() {
    DOMPlugInDocument document = editor.getDOMDocument();
    if (document != null) {
      upperCase(document.getDocumentNode().getDocumentElement());
      editor.notify(document, 0);
    }
  }

  static void upperCase(Node node) {
    if (node.getNodeType() == Node.TEXT_NODE) {
      node.setNodeValue(node.getNodeValue().toUpperCase());
    }
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      upperCase(child);
    }
  }

  public String getName() {
    return "Example";
  }

  public String getAboutString() {
    return "Turns the text of a document to upper case";
  }

  public String getUsage() {
    return "Plug-ins > Upper case";
  }

  /**
   * The item is put in the plug-in menu when the plug-in is installed.
   */
  public Vector getMenuItems() {
    return null;
  }

  public void localeChanged(Locale newLocale) {
  }

  public void notify(PlugInDocument document, int type) {
  }

  public void rebuildUI() {
  }

  public void beforeLAFAction() {
  }

  public void afterLAFAction() {
  }
}
