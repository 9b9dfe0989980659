package com.zalbenix.xmleditor.actions;

import com.zalbenix.xml.ParserOptions;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Registered as "showparsermessages"; shows the parser log of the current document along with a
 * "show next time" checkbox.
 */
public class ToggleToolbarAction extends AbstractAction {

    ToggleToolbarAction() {
        super("showparsermessages");
    }

    public void showParserMessages(XmlDocument document) {
        XMLEditor editor = XMLEditor.getInstance();

        ParserOptions attributes = document.zw();

        // Without options there is nothing to report.
        if (attributes == null) return;

        String message = "";

        // Each section is added only when its matching getter returns a count above zero.
        if (attributes.getWrapWidth() > 0)
            message += com.zalbenix.xmleditor.utils.Messages.getString("xmleditor.parserlog.fatalerrors") + "\n\n"
                    + attributes.getVersion() + "\n\n";
        if (attributes.getIndentSize() > 0)
            message += com.zalbenix.xmleditor.utils.Messages.getString("xmleditor.parserlog.errors") + "\n\n"
                    + attributes.getEncoding() + "\n\n";
        if (attributes.getMaxDepth() > 0)
            message += com.zalbenix.xmleditor.utils.Messages.getString("xmleditor.parserlog.validityerrors") + "\n\n"
                    + attributes.getStylesheet() + "\n\n";
        if (attributes.getFlags() > 0)
            message += com.zalbenix.xmleditor.utils.Messages.getString("xmleditor.parserlog.warnings") + "\n\n"
                    + attributes.getBaseUri() + "\n\n";

        // No dialog is shown when no section was added.
        if (message.equals("")) return;

        message.trim();

        JTextArea textArea = new JTextArea(message);

        textArea.setColumns(60);
        textArea.setRows(20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);

        // The vertical scrollbar is always shown, and long lines wrap at word boundaries.
        JScrollPane scrollPane = new JScrollPane(textArea,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        //set the minimum size of the message
        scrollPane.setMinimumSize(new Dimension(100, textArea.getPreferredSize().height));

        // Starts from the stored show_parser_warning flag.
        JCheckBox nag = new JCheckBox(com.zalbenix.xmleditor.utils.Messages.getString("xmleditor.show_parser_warning_next"),
                isWarningEnabled());
        Object[] messageList = new Object[2];
        //add the panel
        messageList[0] = scrollPane;
        //add the checkbox
        messageList[1] = nag;
        JOptionPane.showMessageDialog(editor,
                messageList,
                com.zalbenix.xmleditor.utils.Messages.getString("xmleditor.parserlog.title"),
                JOptionPane.INFORMATION_MESSAGE);
        // Whatever the user leaves in the checkbox is stored, even when the box was not changed.
        setWarningEnabled(nag.isSelected());
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditor editor = XMLEditor.getInstance();

        XmlDocument document = XMLEditor.getCurrentDocument();

        // when no file is opened, option doesn't have any meaning...
        if (document == null) {
            return;
        }

        showParserMessages(document);
    }


    /**
     * Reads the show_parser_warning flag from the ini settings.
     */
    boolean isWarningEnabled() {
        return IniSettings.getInstance().isSet("show_parser_warning");
    }

    void setWarningEnabled(boolean show) {
        IniSettings.getInstance().setFlag("show_parser_warning", show);
    }
}
