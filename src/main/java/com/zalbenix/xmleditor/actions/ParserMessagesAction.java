/*
 * Registered as "showparsermessages", this action shows the parser's report on the current
 * document in a modal information dialog. actionPerformed fetches the current document's report
 * and hands it to showMessages. showMessages joins the non-empty sections (fatal errors, errors,
 * validity notices and warnings) into one scrolling, word-wrapped text. A checkbox under the text
 * is read from the "show_parser_warning" setting and written back to it, so the user can turn that
 * setting on or off from this dialog.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.ErrorReport;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class ParserMessagesAction extends AbstractAction {

    ParserMessagesAction() {
        super("showparsermessages");
    }

    /**
     * Any report can be passed here directly; a null report, or one whose four counts are all
     * zero, shows no dialog.
     */
    public void showMessages(ErrorReport attributes) {
        XMLEditor editor = XMLEditor.getInstance();

        // Without a report there is nothing to show.
        if (attributes == null) return;

        String message = "";

        // Each section is a localized heading, a blank line, its messages and another blank line,
        // in a fixed order: fatal errors, errors, notices, warnings.
        if (attributes.getFatalErrorCount() > 0)
            message += Resources.getResourceString("xmleditor.parserlog.fatalerrors") + "\n\n"
                    + attributes.getFatalErrors() + "\n\n";
        if (attributes.getErrorCount() > 0)
            message += Resources.getResourceString("xmleditor.parserlog.errors") + "\n\n"
                    + attributes.getErrors() + "\n\n";
        if (attributes.getNoticeCount() > 0)
            message += Resources.getResourceString("xmleditor.parserlog.validityerrors") + "\n\n"
                    + attributes.getInfo() + "\n\n";
        if (attributes.getWarningCount() > 0)
            message += Resources.getResourceString("xmleditor.parserlog.warnings") + "\n\n"
                    + attributes.getWarnings() + "\n\n";

        if (message.equals("")) return;

        // Trimming drops the blank lines left after the last section.
        message = message.trim();

        JTextArea textArea = new JTextArea(message);

        textArea.setColumns(60);
        textArea.setRows(20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);

        JScrollPane scrollPane = new JScrollPane(textArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        //set the minimum size of the message
        scrollPane.setMinimumSize(new Dimension(100, textArea.getPreferredSize().height));

        JCheckBox nag = new JCheckBox(Resources.getResourceString("xmleditor.show_parser_warning_next"),
                isWarningEnabled());
        Object[] messageList = new Object[2];
        //add the panel
        messageList[0] = scrollPane;
        //add the checkbox
        messageList[1] = nag;
        JOptionPane.showMessageDialog(editor,
                messageList,
                Resources.getResourceString("xmleditor.parserlog.title"),
                JOptionPane.INFORMATION_MESSAGE);
        // The dialog is modal, so this line runs only after it closes, and the setting takes the
        // checkbox state whether or not the user changed it.
        setWarningEnabled(nag.isSelected());
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditor editor = XMLEditor.getInstance();

        XmlDocument document = XMLEditor.getCurrentDocument();

        // when no file is opened, option doesn't have any meaning...
        if (document == null) {
            return;
        }

        showMessages(document.getErrors());
    }


    boolean isWarningEnabled() {
        return XmlEditorSettings.getInstance().getPropertyAsBoolean("show_parser_warning");
    }

    void setWarningEnabled(boolean show) {
        XmlEditorSettings.getInstance().setBooleanProperty("show_parser_warning", show);
    }
}
