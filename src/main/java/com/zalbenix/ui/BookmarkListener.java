package com.zalbenix.ui;

/** Listener for bookmark events.
 */

public interface BookmarkListener
{
	/**
	 * Called with the bookmark the user picked.
	 */
	void onBookmark(Bookmark bm);

	void onNew();

	void onEdit();
	
	void onDelete();
}
