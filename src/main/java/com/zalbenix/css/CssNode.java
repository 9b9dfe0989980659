package com.zalbenix.css;

/**
 * A piece of generated text of the CSS rendering (e.g. a counter): it caches its text, rebuilds
 * it on refresh, and can be chained to a parent node whose text it is built on.
 */
public interface CssNode {
    /** The text the node stands for. */
    String getText();

    /** Rebuilds the cached text. */
    void refresh();

    /** Drops the node's links (up through its parents) so it can be collected. */
    void clear();
}
