/*
 * Lets the user pick a style sheet through a history dialog and applies it to the editor. The
 * dialog offers a single resolver with three sources: file, FTP and none. Its size is stored in
 * the settings after it closes. When the user confirms and a name was chosen, a CssStyleResolver
 * is built for it and handed to the editor.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.ui.NoneChooserOption;
import com.zalbenix.utils.BookmarkHistory;
import com.zalbenix.utils.Messages;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class LoadCssAction extends AbstractAction {
    private final static String OPEN_CSS_TITLE_KEY = "xmleditor.openaction.opencsstitle";

    private final static String DEFAULT_CSS_FILE_NAME = "newcreate.css";

    public LoadCssAction() {
        super("loadcss");
    }

    public void actionPerformed(ActionEvent e) {

        Messages messages = com.zalbenix.xmleditor.utils.Messages.getMessages();

        // Order here sets the order of the sources within the resolver.
        CatalogSource xslSources[] = new CatalogSource[3];

        xslSources[0] = new FileHelper(messages);
        xslSources[1] = new FtpHelper(messages);
        xslSources[2] = new NoneChooserOption(messages);

        CatalogResolver xslResolvers[] = new CatalogResolver[1];

        xslResolvers[0] = new CatalogResolver(messages,
                messages.getString(DEFAULT_CSS_FILE_NAME),
                xslSources,
                3);

        XmlEditorSettings settings = XmlEditorSettings.instance();

        HistoryDialog dialog =
                new HistoryDialog(XMLEditor.getInstance().getFrame(),
                        messages.getString(OPEN_CSS_TITLE_KEY),
                        xslResolvers,
                        messages,
                        settings.getIndex("opendiag.width"),
                        settings.getIndex("opendiag.height"),
                        1);

        dialog.show();

        Dimension dim = dialog.getSize();

        // Stored whether or not the dialog was confirmed.
        settings.setValue("opendiag.width", new Integer(dim.width));
        settings.setValue("opendiag.height", new Integer(dim.height));

        if( dialog.isConfirmed() ) {
            // The resolver holds the user's choice once the dialog has closed; a null result
            // leaves the current style as it is.
            String result = xslResolvers[0].getDefaultName();

            XMLEditor editor = XMLEditor.getInstance();

            EntityBroker broker =
                    EntityBroker.create(Resources.getInstance(),
                            editor.getFrame(),
                            editor,
                            CatalogRegistry.getInstance(),
                            settings);

            BookmarkHistory.getInstance(com.zalbenix.xmleditor.utils.Messages.getMessages());

            if( result != null ) {
                try {
                    CssStyleResolver sr = new CssStyleResolver(
                            editor.createHistoryInfo(result, XMLEditor.DOCUMENT_CREATED_STATE + ""), broker);

                    // Not reached if building the resolver throws, so the editor keeps its
                    // previous style.
                    editor.changeStyle(sr);
                }
                catch( Exception ex ) {
                    ex.printStackTrace();
                    // Any failure to build or apply the sheet is printed and reported to the user
                    // with a localized message.
                    JOptionPane.showMessageDialog(
                            editor, com.zalbenix.xmleditor.utils.Messages.getString("css.contains.error"),
                            " OK ",
                            JOptionPane.INFORMATION_MESSAGE);

                }
            }
        }
    }

}
