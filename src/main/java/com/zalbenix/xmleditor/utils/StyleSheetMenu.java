package com.zalbenix.xmleditor.utils;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CssException;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * The "stylesheet" menu: lists the CSS style sheets the current document names in its
 * xml-stylesheet processing instructions, with the one in use selected; choosing another
 * applies it to the document. Without a document the menu is empty and disabled.
 */
public class StyleSheetMenu {

  /**
   * The category of a style sheet in the history (as XMLEditor gives it).
   */
  private static final String CSS_CATEGORY = "3";

  private static StyleSheetMenu instance;

  protected XMLEditor editor;
  protected JMenu root;

  /**
   * @param editor the editor whose current document the menu serves
   * @param root the menu the items go in
   */
  public StyleSheetMenu(XMLEditor editor, JMenu root) {
    this.editor = editor;
    this.root = root;
    instance = this;
  }

  /**
   * Fills the menu with the style sheets of the document.
   */
  public static void select(XmlDocument doc) {
    if (instance != null) {
      instance.fill(doc);
    }
  }

  /**
   * Empties the menu.
   */
  public static void reset() {
    if (instance != null) {
      instance.root.removeAll();
    }
  }

  /**
   * Disables the menu.
   */
  public static void disable() {
    if (instance != null) {
      instance.root.setEnabled(false);
    }
  }

  protected void fill(final XmlDocument doc) {
    root.removeAll();
    if (doc == null) {
      root.setEnabled(false);
      return;
    }
    CssStyleResolver current = doc.getStyleSheet();
    String currentId = (current != null) ? current.getSystemID() : null;

    ButtonGroup group = new ButtonGroup();
    Vector children = doc.getChildren();
    for (int i = 0; children != null && i < children.size(); i++) {
      String href = getCssHref(children.elementAt(i));
      if (href == null) {
        continue;
      }
      final String systemId = resolve(doc.getSystemId(), href);
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(href,
          systemId.equals(currentId) || href.equals(currentId));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          apply(systemId);
        }
      });
      group.add(item);
      root.add(item);
    }
    root.setEnabled(root.getMenuComponentCount() > 0);
  }

  /**
   * Returns the href of a child of a document when it is an xml-stylesheet processing
   * instruction of a CSS style sheet, else null.
   */
  protected static String getCssHref(Object child) {
    if (!(child instanceof XmlElement)) {
      return null;
    }
    XmlElement pi = (XmlElement) child;
    String href = EntityUtils.getHref(pi.getData());
    String type = EntityUtils.getType(pi.getData());
    if (!EntityUtils.isStylesheetTarget(pi.getTarget()) || href == null
        || (type != null && !"text/css".equals(type))) {
      return null;
    }
    return href;
  }

  /**
   * Returns the system id of the first CSS style sheet the document names in its xml-stylesheet
   * processing instructions, or null when it names none.
   */
  public static String getFirstStyleSheet(XmlDocument doc) {
    Vector children = doc.getChildren();
    for (int i = 0; children != null && i < children.size(); i++) {
      String href = getCssHref(children.elementAt(i));
      if (href != null) {
        return resolve(doc.getSystemId(), href);
      }
    }
    return null;
  }

  /**
   * Loads the style sheet and applies it to the current document.
   */
  protected void apply(String systemId) {
    EntityBroker broker = EntityBroker.create(Resources.getInstance(), editor.getFrame(), editor,
        CatalogRegistry.getInstance(), XmlEditorSettings.instance());
    try {
      editor.changeStyle(new CssStyleResolver(new ChosenResource(systemId, CSS_CATEGORY), broker));
    }
    catch (CssException e) {
      JOptionPane.showMessageDialog(editor.getFrame(),
          Resources.getResourceString("css.contains.error"), " OK ", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns the href against the document's location.
   */
  protected static String resolve(String base, String href) {
    if (base == null) {
      return href;
    }
    try {
      return new URL(new URL(base), href).toString();
    }
    catch (Exception e) {
      return href;
    }
  }
}
