/*
 * Checks a chosen plugin file entry by passing its file and description to
 * PlugInLoader.checkPlugin and returning that result.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.FileEntry;
import com.zalbenix.ui.FileEntryDialog;
import com.zalbenix.xmleditor.pluginsupport.PlugInLoader;

final class PluginValidator implements FileEntryDialog.FileEntryValidator {

    public boolean validate(FileEntry fileInfo) {
        return PlugInLoader.checkPlugin(fileInfo.getFile(), fileInfo.getDescription());
    }
}
