/*
 * Creates a new document with an optional grammar and style sheet. A default fixes the grammar or
 * the CSS only when both its use and always settings are true, and a file chooser asks for
 * whatever is left open. The chosen resources are sorted by category string: -1 document, 1
 * grammar, 3 CSS. The CSS is tied to the grammar, and the editor creates the document. Cancelling
 * the chooser only restores the cursor.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.utils.Settings;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorResources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class NewDocumentAction extends AbstractAction {
  private static boolean debug = false;

  public NewDocumentAction() {
    super("new");
  }

  public void actionPerformed(ActionEvent aEvent) {
    XmlEditorResources resources = XmlEditorResources.getInstance();
    Settings settings = XmlEditorSettings.instance();
    XMLEditor editor = XMLEditor.getInstance();
    boolean usedefault = settings.getPropertyAsBoolean("xmleditor.ini.use.default.grammar");
    boolean alwaysdefault = settings.getPropertyAsBoolean("xmleditor.ini.always.default.grammar");
    boolean usedefaultCss = settings.getPropertyAsBoolean("xmleditor.ini.use.default.css");
    boolean alwaysdefaultCss = settings.getPropertyAsBoolean("xmleditor.ini.always.default.css");
    ChosenResource grammar = null;
    // With use true and always false, grammar stays null and the chooser asks for it.
    if (usedefault && alwaysdefault) {
      String defaultGrammarPath = settings.getPropertyAsString("xmleditor.ini.default.grammar");
      grammar = new ChosenResource(defaultGrammarPath, defaultGrammarPath, "1");
    }
    ChosenResource css = null;
    if (usedefaultCss && alwaysdefaultCss) {
      String defaultCssPath = settings.getPropertyAsString("xmleditor.ini.default.css");
      css = new ChosenResource(defaultCssPath, "3");
    }
    // a document left unnamed (or not asked for) is a new untitled one
    ChosenResource document = new ChosenResource(null, "-1");
    editor.setWaitCursor();
    try {
      ChosenResource[] chosen = null;
      // The chooser asks only for what the defaults do not fix. With both defaults set, no chooser
      // runs and chosen stays null.
      if (css == null && grammar == null) {
        chosen = FileChooser.chooseDocument(editor.getFrame(), resources, settings);
      } else if (css == null) {
        // Only Css check
        chosen = FileChooser.chooseDocumentAndCss(editor.getFrame(), resources, settings, true);
      } else if (grammar == null) {
        // Only grammar check
        chosen = FileChooser.chooseDocumentAndGrammar(editor.getFrame(), resources, settings, true);
      }
      if (chosen != null) {
        for (int i = 0; i < chosen.length; i++) {
          if (chosen[i] != null) {
            // A document entry is taken as returned. Grammar and CSS entries replace the current
            // value only when isSet is true, so an empty choice leaves null.
            if ("-1".equals(chosen[i].getCategory())) {
              document = chosen[i];
            } else if ("3".equals(chosen[i].getCategory()) && chosen[i].isSet()) {
              css = chosen[i];
            } else if ("1".equals(chosen[i].getCategory()) && chosen[i].isSet()) {
              grammar = chosen[i];
            }
          }
        }
      }
      // The wait cursor covers only the choosing; document creation runs with the normal cursor.
      editor.restoreCursor();
      // set css to the specific grammar
      if (grammar != null && css != null) {
        grammar.setCss(css, editor.getHistoryManager());
      }
      editor.createDocument(document, grammar, css);
    } catch (CancelException cancelException) {
      editor.restoreCursor();
    }
  }

}
