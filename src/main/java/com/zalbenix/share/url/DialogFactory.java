package com.zalbenix.share.url;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.utils.ResourcesSource;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the editor's open and save dialogs to a plug-in, for the file types the plug-in
 * registered.
 */
public abstract class DialogFactory
{
    /**
     * Shows an open dialog for a file of a registered type.
     * @param title the title of the dialog
     * @param fileTypeID the id the file type was registered with
     * @param resources the plug-in's strings
     * @return the chosen file, or null if the type is not registered
     * @exception CancelException if the user cancelled the dialog
     */
    public abstract FileInfo showOpenDiag(String title, String fileTypeID,
        ResourcesSource resources) throws CancelException;

    /**
     * Shows a save dialog for a file of a registered type.
     * @param title the title of the dialog
     * @param fileTypeID the id the file type was registered with
     * @param resources the plug-in's strings
     * @return the chosen file, or null if the type is not registered
     * @exception CancelException if the user cancelled the dialog
     */
    public abstract FileInfo showSaveDiag(String title, String fileTypeID,
        ResourcesSource resources) throws CancelException;

    /**
     * Registers a file type.
     * @param displayableName the name shown to the user
     * @param extensions the extensions of files of the type
     * @param mimeTypes the mime types of the type
     * @param filters the filters that select files of the type
     * @param fileTypeID the id of the type
     */
    public abstract void registerFileInfoType(String displayableName, String extensions,
        String mimeTypes, FileFilter[] filters, String fileTypeID);
}
