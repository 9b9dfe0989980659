package com.zalbenix.ui;

/**
 * Takes the URLs that are dropped on a component (see UrlDropListener and DropFlavorTarget).
 * The editors implement it to open what is dropped on them.
 */
public interface DraggedURLListener
{
    /**
     * Called with each URL dropped, as text.
     */
    public void draggedURL(String url);
}
