/*
 * Lets the user pick a DTD for the current style sheet, then loads its grammar and hands it to the
 * editor. The pick is made in a history dialog with a single resolver that offers file, FTP, none
 * and catalog sources. If the confirmed choice has neither a system nor a public identifier, the
 * grammar is cleared. The catalog offered by the browser is rebuilt on each action from the
 * catalog files in the settings, which getCatalog first copies into a system property.
 */
package com.zalbenix.csseditor.actions;

import com.arbortext.catalog.Catalog;
import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.ui.Bookmark;
import com.zalbenix.ui.CatalogBrowser;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.ui.NoneChooserOption;
import com.zalbenix.utils.Messages;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.XmlGrammarLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Lets the user choose the DTD used for the current style sheet.
 *
 */
public class ChooseDtdAction extends AbstractAction {

	private CSSEditor editor;

    /**
     * These are message keys: the first is the label of the DTD resolver, the second is the title
     * of the dialog and of error messages.
     */
    private final static String DTD_FILE_KEY = "choosedtd.dtd.file";
    private final static String DTD_TITLE_KEY = "choosedtd.title";

    public ChooseDtdAction(CSSEditor editor) {
        super("choosedtdaction");
        this.editor = editor;
    }
    public void actionPerformed(ActionEvent e) {
        Messages messages = (Messages)Resources.getInstance();
        FileHelper fileDialog = new FileHelper(messages);
        FtpHelper ftpDialog = new FtpHelper(messages);
        NoneChooserOption noneOption = new NoneChooserOption(messages);
        // getCatalog runs here on every action, so the system property is reset and the catalogs
        // are reloaded each time the dialog opens.
        CatalogBrowser catalogBrowser = new CatalogBrowser(messages, getCatalog());
        CatalogSource[] dtdSources = new CatalogSource[]{ null, fileDialog,
            ftpDialog, noneOption, catalogBrowser};
        CatalogResolver[] resolvers = new CatalogResolver[]{
            new CatalogResolver(messages, messages.getMessage(
            DTD_FILE_KEY), dtdSources, Bookmark.CATEGORY_DTD) };
        // The dialog holds only one resolver, so only resolvers[0] is read after it closes.
        HistoryDialog dialog = new HistoryDialog(editor.getFrame(),
            messages.getMessage(DTD_TITLE_KEY), resolvers, messages, 0, 0, HistoryDialog.LOAD_MODE);
        dialog.show();
        if (dialog.isConfirmed()) {
            String systemId = resolvers[0].getSystemId();
            // The resolver's path is used as the public identifier.
            String publicId = resolvers[0].getPath();
            // Both identifiers are null when no DTD was chosen, and in that case the editor's
            // grammar is removed.
            if (systemId == null && publicId == null) {
                editor.setXMLGrammar(null);
                return;
            }
            // The grammar is read through the style sheet's entity broker; on failure the stack
            // trace is printed and the previous grammar stays.
            try {
                ElementGrammar g = XmlGrammarLoader.loadGrammar(
                    editor.getCSS().getEntityBroker(), new ChosenResource(publicId, systemId, "1"), null, false);
                editor.setXMLGrammar(g);
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(editor.getFrame(), ex.toString(),
                    messages.getMessage(DTD_TITLE_KEY), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The catalog whose entries the catalog browser offers: the catalog files of the preferences
     * ("xml.catalog.files", separated by the path separator), which the catalog reads from the
     * system property of that name, separated by semicolons.
     */
    private Catalog getCatalog() {
        // The settings use the platform path separator, which is ':' on Unix, so "a.xml:b.xml"
        // becomes "a.xml;b.xml" before the catalog reads it.
        System.setProperty(XmlCatalogManager.FILES_PROPERTY, Settings.instance().getPropertyAsString(
            XmlCatalogManager.FILES_PROPERTY).replace(File.pathSeparatorChar, ';'));
        Catalog catalog = new Catalog();
        try {
            // A failed load is only printed, and the catalog is still returned.
            catalog.loadSystemCatalogs();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return catalog;
    }

}
