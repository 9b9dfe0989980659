/*
 * Callback for folding updates that receives the text event together with a Shape allocation.
 */
package com.zalbenix.text.views;

import com.zalbenix.text.event.TextEvent;

import java.awt.Shape;

/**
 * Listener for folding updates.
 */
public interface FoldingListener {


    public void foldingUpdate(TextEvent e, Shape allocation);
}
