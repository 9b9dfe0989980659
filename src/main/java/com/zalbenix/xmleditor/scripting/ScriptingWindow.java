package com.zalbenix.xmleditor.scripting;

import com.zalbenix.share.scripting.OutputHandler;
import com.zalbenix.share.scripting.ScriptingException;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.pluginsupport.ScriptEngineHost;
import com.zalbenix.xmleditor.utils.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A window to run scripts in: the script is written in the upper area and run in the chosen
 * language by the editor's script engine host, where the editor is the bean "XMLEditor"; the
 * results and errors of the scripts appear in the lower area.
 */
public class ScriptingWindow extends JFrame implements OutputHandler {

  static final String TITLE_KEY = "scriptingwindow.title";
  static final String LANGUAGE_KEY = "scriptingwindow.language";
  static final String RUN_KEY = "scriptingwindow.run";
  static final String CLEAR_KEY = "scriptingwindow.clear";
  static final String CLOSE_KEY = "scriptingwindow.close";

  protected XMLEditor editor;
  protected ScriptEngineHost host;
  protected JComboBox languageCombo;
  protected JTextArea scriptArea = new JTextArea(12, 60);
  protected JTextArea outputArea = new JTextArea(6, 60);

  /**
   * Opens the window over the editor's script engine host.
   */
  public ScriptingWindow(XMLEditor editor) {
    super(getText(TITLE_KEY));
    this.editor = editor;
    host = editor.getScriptingManager();
    host.addOutputHandler(this);

    languageCombo = new JComboBox(host.getLanguages());
    JPanel languagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    languagePanel.add(new JLabel(getText(LANGUAGE_KEY)));
    languagePanel.add(languageCombo);

    scriptArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    outputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    outputArea.setEditable(false);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
      new JScrollPane(scriptArea), new JScrollPane(outputArea));
    split.setResizeWeight(0.7);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton runButton = new JButton(getText(RUN_KEY));
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runScript();
      }
    });
    buttonPanel.add(runButton);
    JButton clearButton = new JButton(getText(CLEAR_KEY));
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        outputArea.setText("");
      }
    });
    buttonPanel.add(clearButton);
    JButton closeButton = new JButton(getText(CLOSE_KEY));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    buttonPanel.add(closeButton);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(languagePanel, BorderLayout.NORTH);
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    pack();
    setLocationRelativeTo(editor.getFrame());
    setVisible(true);
  }

  /**
   * Runs the script in the chosen language; its result or error is shown by the host's
   * output handlers, this window among them.
   */
  protected void runScript() {
    Object language = languageCombo.getSelectedItem();
    if (language == null)
      return;
    try {
      // the host takes the script first and the language second
      host.evaluate(scriptArea.getText(), language.toString());
    } catch (ScriptingException e) {
      // already shown through scriptingException
    }
  }

  /**
   * Shows the result of a script.
   */
  public void evaluationResult(Object result) {
    if (result != null)
      outputArea.append(result.toString() + "\n");
  }

  /**
   * Shows the error of a script.
   */
  public void scriptingException(ScriptingException exception) {
    outputArea.append(exception.getMessage() + "\n");
  }

  /**
   * Closes the window; it no longer shows the host's output.
   */
  protected void close() {
    host.removeOutputHandler(this);
    dispose();
  }

  /**
   * The text of the key, or the key when the resources have none.
   */
  static String getText(String key) {
    String text = Resources.getResourceString(key);
    return text != null ? text : key;
  }
}
