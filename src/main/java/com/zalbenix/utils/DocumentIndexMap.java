package com.zalbenix.utils;

/**
 * The two-way table of the open documents of an editor: document path to tab number and tab
 * number to document path.
 */
public class DocumentIndexMap extends LookupTable {
}
