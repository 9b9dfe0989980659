package com.zalbenix.xmleditor.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;

import org.junit.Assume;
import org.junit.Test;

/**
 * Tools > Scripting in the running editor (under Xvfb): a script run in the scripting window sees
 * the editor as the bean "XMLEditor", changes the document on screen through its DOM, and its
 * result shows in the window. The script is BeanShell, the language whose BSF engine the
 * BeanShell library brings.
 */
public class ScriptingWindowTest {

  @Test
  public void aScriptChangesTheDocumentOnScreen() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    XmlDocument document = RunningEditor.open("script.xml", "<note><body>Hello</body></note>");
    Assume.assumeTrue("BeanShell is on the class path",
                      editor.getScriptingManager().getLanguages().contains("beanshell"));
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("scriptaction").doClick();
      }
    });
    final ScriptingWindow window = (ScriptingWindow) RunningEditor.waitForWindow(ScriptingWindow.class);
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        window.languageCombo.setSelectedItem("beanshell");
        window.scriptArea.setText(
          "body = XMLEditor.getDOMDocument().getDocumentNode().getDocumentElement().getFirstChild();\n"
          + "body.getFirstChild().setNodeValue(\"Changed by a script\");\n"
          + "body.getFirstChild().getNodeValue();\n");
        RunningEditor.findButton(window.getContentPane(), "Run").doClick();
      }
    });
    assertEquals("Changed by a script", document.getText(0, document.getLength()).trim());
    assertTrue(window.outputArea.getText().startsWith("Changed by a script"));
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(window.getContentPane(), "Close").doClick();
      }
    });
  }
}
