/*
 * Shows a style sheet's parser messages in a non-modal, scrollable, read-only text window. The OK
 * button hides the window, and a checkbox writes the CSS_SHOW_PARSER_WARNING setting as soon as it
 * is toggled. Callers normally use showParsingError, which checks that setting and the message,
 * then constructs the dialog, and the constructor shows the window itself.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Displays a parser error dialog
 */

public class ParserErrorDialog extends JDialog {

    /**
     * With a null message, buildUi builds nothing and the dialog is never shown.
     */
    private String message = null;

    JCheckBox showWarningCheckBox;

    public ParserErrorDialog(Frame frame, String messageIn) {

      // Non-modal, so show() returns at once and the caller carries on while the window stays
      // open.
      super(frame, Resources.getResourceString("SHOW_PARSER_ERROR_DIALOG_TITLE"), false);
      this.message = messageIn;

      buildUi();
    }

    private void buildUi()
    {
      if (this.message == null)
        return;

      JTextArea textArea = new JTextArea(this.message);
      textArea.setColumns(60);
      textArea.setRows(20);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setEditable(false);

      JScrollPane scrollPane =
        new JScrollPane(textArea,
                             ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // Force a minimum height.
      scrollPane.setMinimumSize(new Dimension(100,
                                                   textArea.getPreferredSize().height));

      // The checkbox starts from the current setting, so unticking it stops future dialogs.
      showWarningCheckBox = new JCheckBox(Resources.getResourceString("CSS_PARSER_WARNING_NEXT"), isWarningShown());

      showWarningCheckBox.addActionListener(new AbstractAction()
      {
          public void actionPerformed(ActionEvent e)
          {
              setWarningShown(showWarningCheckBox.isSelected());
          }
      }
  );

      JButton okButton = new JButton(Resources.getResourceString("GENERIC_OK"));
      okButton.addActionListener(new AbstractAction()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                       // Hides the window; the dialog is not disposed.
                                       ParserErrorDialog.this.hide();
                                     }
                                   });

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(showWarningCheckBox);
      buttonPanel.add(okButton);

      getRootPane().setDefaultButton(okButton);

      Container c = getContentPane();
      c.setLayout(new BorderLayout());
      c.add(scrollPane, BorderLayout.CENTER);
      c.add(buttonPanel, BorderLayout.SOUTH);

      pack();

      // The window is shown from inside the constructor, so callers only need to construct it.
      show();
    }

    /**
     * Shows the parser's messages on a style sheet, if it has any, below the general warning,
     * when the CSS_SHOW_PARSER_WARNING setting allows it.
     */
    public static void showParsingError(Frame frame, String parsingError) {
        // The text shown is the general warning, a blank line, then the parser's messages.
        if (parsingError != null && isWarningShown())
            new ParserErrorDialog(frame, Resources.getResourceString("CSS_WARNING") + "\r\n\r\n" + parsingError);
    }

    static boolean isWarningShown() {
        return Settings.instance().getPropertyAsBoolean("CSS_SHOW_PARSER_WARNING");
    }

    void setWarningShown(boolean showWarning) {
        Settings.instance().setBooleanProperty("CSS_SHOW_PARSER_WARNING", showWarning);
    }

}
