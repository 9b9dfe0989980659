package com.zalbenix.utils;

/**
 * A bookmark kept by an EditorCore (see EditorOperationsBase.addBookmark).
 */
public class BookmarkItem {
}
