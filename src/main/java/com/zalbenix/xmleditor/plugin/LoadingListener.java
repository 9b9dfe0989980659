package com.zalbenix.xmleditor.plugin;

/**
 * The plug-in API's name for a listener that follows the loading of a document a plug-in asked
 * the editor to open or create: the loading asks it whether to stop (isCancelled) and tells it
 * when the loading thread is done (loadingFinished). It is the editor's own loading listener, so
 * the editor hands it on to its loaders as it is.
 */
public interface LoadingListener extends com.zalbenix.utils.LoadingListener {
}
