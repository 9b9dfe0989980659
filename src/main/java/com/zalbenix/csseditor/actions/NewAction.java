package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.ui.CatalogBrowser;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.ui.NoneChooserOption;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new style sheet for a chosen DTD.
 *
 */
public class NewAction extends AbstractAction {

    private CSSEditor editor;

    private final static String DTD_FILE_KEY = "create.dtd.file";
    private final static String TITLE_KEY = "create.title";

    public NewAction(CSSEditor editor) {
        super("newaction");
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        Messages messages = (Messages)Messages.getInstance();
        FileHelper fileDialog = new FileHelper(messages);
        FtpHelper ftpDialog = new FtpHelper(messages);
        NoneChooserOption noneOption = new NoneChooserOption(messages);
        CatalogBrowser catalogBrowser = new CatalogBrowser(messages,
            com.zalbenix.xml.XmlCatalogManager.getInstance());
        // The source list matches ChooseDtdAction, including the null first slot.
        CatalogSource[] dtdSources = new CatalogSource[]{ null, fileDialog,
            ftpDialog, noneOption, catalogBrowser};
        CatalogResolver[] resolvers = new CatalogResolver[]{
        	new CatalogResolver(messages, messages.getMessage(
        	DTD_FILE_KEY), dtdSources, 1) };
        HistoryDialog dialog = new HistoryDialog(editor,
            messages.getMessage(TITLE_KEY), resolvers, messages, 0, 0, 2);
        dialog.show();
        if (dialog.isConfirmed()) {
            String systemId = resolvers[0].getSystemId();
            String publicId = resolvers[0].getPath();
			// A new sheet is loaded with no path or bookmark, only the chosen DTD identifiers,
			// which may be null.
			editor.loadWithBroker(null, systemId, publicId, null);
        }
    }
}
