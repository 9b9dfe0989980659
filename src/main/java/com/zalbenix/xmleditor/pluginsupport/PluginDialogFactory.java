package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.chooser.AlternateOpenFileTypeChoice;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.FileTypeChoice;
import com.zalbenix.chooser.FileTypeDescriptor;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.OpenDialog;
import com.zalbenix.chooser.OpenFileTypeChoice;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.chooser.SaveFileTypeChoice;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.url.DialogFactory;
import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Dimension;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Creates and manages dialogs for the XMLEditor which are suitable
 * for use within a plugin.
 *
 */
public class PluginDialogFactory extends DialogFactory {
    static PluginDialogFactory instance;

    /**
     * Returns the singleton instance of <code>PluginDialogFactory</code>.
     * @return A PluginDialogFactory.
     */
    public static PluginDialogFactory getInstance() {
        // Created on first call and then reused.
        return (instance==null) ?
            (instance = new PluginDialogFactory()) : instance;
    }


    /**
     * This class implements a <code>ResourcesSource</code> which
     * uses one <code>ResourceSource</code> and tries to get values
     * with the second, if the main source doesn't provide a value.
     */
    public class ChainingResourcesSource implements ResourcesSource {
        ResourcesSource primary, fallback;

        /**
         * Constructor.
         * @param primary The primary source.
         * @param fallback The fallback source.
         */
        ChainingResourcesSource( ResourcesSource primary, ResourcesSource fallback ) {
            this.primary = primary;
            this.fallback = fallback;
        }



        /**
         * Returns a resource from the primary source, or, failing that,
         * from the fallback source.
         * @param loc The locale for which we're looking.
         * @param key The key for which we're looing.
         * @return The resource as given by the primary or the fallback source.
         */
        public String getResourceAsString( Locale loc, String key ) {
            // The primary may be null, but the fallback must not be, or the lookup fails.
            if ( primary != null ) {
                String ret = primary.getResourceAsString( loc, key );
                if ( ret != null && !ret.equals( key ) ) {
                    return ret;
                }
            }
            return fallback.getResourceAsString( loc, key );
        }

        /**
         * Looks up the resource denoted by the given key.
         * @param key The key which locates the resource.
         * @return The resource as given by the primary or the fallback source.
         */
        public String getResourceAsString( String key ) {
            if ( primary != null ) {
                String ret = primary.getResourceAsString( key );
                if ( ret != null && !ret.equals( key ) ) {
                    return ret;
                }
            }
            return fallback.getResourceAsString( key );
        }

        /**
         * Retrieves the properties object for the resources.
         * @return The <code>PropertiesSource></code> object.
         */
        public PropertiesSource getProperties() {
            // Properties always come from the fallback. The primary's properties are never
            // consulted.
            return fallback.getProperties();
        }
    }


    /**
     * Shows an open dialog for a file with the specified
     * file type as registered with the XMLEditor, using the given
     * resources with a fallback to the application's resources.
     * @param title The title of the dialog.
     * @param ftInfoID The ID of the registered file type.
     * @param rs The <code>ResourcesSource</code> for this dialog.
     * @return The <code>FileInfo</code> describing the chosen file, or
     * <code>null</code> if the file type is unknown.
     * @exception CancelException if the dialog was cancelled.
     */
    public FileInfo showOpenDiag( String title, String ftInfoID, ResourcesSource rs )
        throws CancelException {
        // The caller's resources win, and the application's Resources fill in any keys the caller
        // lacks.
        rs = new ChainingResourcesSource( rs, Resources.getInstance() );
        FileTypeDescriptor ni =
            NiceTypeKeys.getInstance().getTypeInfo( ftInfoID);
        // Null means the file type is not registered. A cancelled dialog throws instead, so
        // callers can tell the two apart.
        if ( ni == null ) {
            return null;
        }
        XmlEditorSettings    settings =
            XmlEditorSettings.getInstance();
        // One-element array handed to the dialog. The chosen file is read back from element 0
        // after approval.
        FileTypeChoice[] ftInfos = { null };

        String fileDescription =
            rs.getResourceAsString(ni.getDescriptionKey());
        // File type "5" uses its own choice class
        if ( ftInfoID.equals( "5" ) ) {
            ftInfos[0] = new AlternateOpenFileTypeChoice(
                                rs,
                                fileDescription,
                                com.zalbenix.net.Locations.create( false,
                                                          rs,
                                                          settings ),
                                ftInfoID, false );
        }
        else {
            ftInfos[0] = new OpenFileTypeChoice(
                                rs,
                                fileDescription,
                                com.zalbenix.net.Locations.create( false,
                                                          rs,
                                                          settings ),
                                ftInfoID, false );
        }

        Dimension        di =
            FileChooser.getDialogSize( settings );
        XMLEditor        mw = XMLEditor.getInstance();
        OpenDialog dialog =
            new OpenDialog(
                             mw.getFrame(),
                             mw.getHistoryManager(),
                             title,
                             ftInfos,
                             rs,
                             di.width,
                             di.height,
                             0,
                             true );
        dialog.show();
        // The dialog size is stored whether the user approves or cancels.
        FileChooser.storeDialogSize( settings, dialog.getSize() );
        // isApproved is read right after show returns.
        if ( dialog.isApproved() ) {
            return ( ftInfos[0] ).getHistoryInfo();
        }
        else {
            throw new CancelException( "" );
        }
    }


    /**
     * Shows a save dialog for a file of the specified file type as
     * registered with the XMLEditor, using the given resources with a
     * fallback to the application's resources.
     * @param title The title of the dialog.
     * @param ftInfoID The ID of the registered file type.
     * @param rs The <code>ResourceSource</code> for this dialog.
     * @return The <code>FileInfo</code> describing the requested filename, or
     * <code>null</code> if the file type is unknown.
     * @exception CancelException if the dialog was cancelled.
     */
    public FileInfo showSaveDiag( String title, String ftInfoID, ResourcesSource rs )
        throws CancelException {
        // Same resource chaining as in showOpenDiag.
        rs = new ChainingResourcesSource( rs, Resources.getInstance() );
        FileTypeDescriptor ni =
            NiceTypeKeys.getInstance().getTypeInfo( ftInfoID);
        // Null means the file type is not registered. A cancelled dialog throws instead, so
        // callers can tell the two apart.
        if ( ni == null ) {
            return null;
        }
        XmlEditorSettings    settings =
            XmlEditorSettings.getInstance();
        // One-element array handed to the dialog. The chosen file is read back from element 0
        // after approval.
        FileTypeChoice[] ftInfos=  new FileTypeChoice[1];
        String fileDescription =
            rs.getResourceAsString(ni.getDescriptionKey());

        ftInfos[0] = new SaveFileTypeChoice(
                                rs,
                                fileDescription,
                                com.zalbenix.net.Locations.create( false,
                                                          rs,
                                                          settings ),
                                ftInfoID,
                                false );
        Dimension        di =
            FileChooser.getDialogSize( settings );
        XMLEditor        mw = XMLEditor.getInstance();

        SaveDialog dialog =
            new SaveDialog(
                 mw.getFrame(),
                 mw.getHistoryManager(),
                 title,
                 ftInfos,
                 rs,
                 di.width,
                 di.height,
                 false );
        dialog.show();
        // The dialog size is stored whether the user approves or cancels.
        FileChooser.storeDialogSize( settings, dialog.getSize() );
        if ( dialog.isApproved() ) {
            return ( ftInfos[0] ).getHistoryInfo();
        }
        else {
            throw new CancelException( "" );
        }
    }


    /**
     * Registers a new file info type with the XMLEditor.
     * @param displayableName The name shown in the UI.
     * @param extensions The extensions used to identify files of this type.
     * @param mimeTypes The mime type associated with the file type.
     * @param filters The filters used to select files of this type.
     * @param theID The ID of the file type.
     */
    public void registerFileInfoType( String displayableName, String extensions,
              String mimeTypes, FileFilter[] filters, String theID ) {

        System.err.println("PluginDialogFactory.registerFileInfoType " + displayableName);

        // After registration, theID can be passed as ftInfoID to showOpenDiag and showSaveDiag.
        NiceTypeKeys.getInstance().registerType( displayableName, extensions,
                                          mimeTypes, filters, theID );
    }
}
