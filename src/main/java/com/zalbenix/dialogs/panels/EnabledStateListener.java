/*
 * Ties a CaptionPanel's enabled state to a selectable control: selecting it enables the panel, and
 * deselecting it disables the panel.
 */
package com.zalbenix.dialogs.panels;

import com.zalbenix.ui.CaptionPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnabledStateListener implements ItemListener {
    
    EnabledStateListener(CaptionPanel panel) {
        panel_ = panel;
    }

    public void itemStateChanged(ItemEvent event) {
        panel_.setEnabled(event.getStateChange()==ItemEvent.SELECTED);
    }
    
    private final CaptionPanel panel_;

}
