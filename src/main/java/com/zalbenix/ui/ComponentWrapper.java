package com.zalbenix.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A caption panel headed by a check box. The content set with setContent is enabled and
 * disabled with the wrapper; with auto enable on, the check box does that by itself. The check
 * box stays enabled, so it can always be checked again.
 */
public class ComponentWrapper extends CaptionPanel {

    protected JCheckBox checkBox;
    protected ItemListener autoEnabler;

    public ComponentWrapper(JCheckBox checkBox) {
        super(checkBox);
        this.checkBox = checkBox;
        setPropagatesEnabled(true);
    }

    /**
     * The panel inside the border, where the content goes.
     */
    public JPanel getContentPanel() {
        return getInnerPanel();
    }

    /**
     * Sets the panel that is enabled and disabled with the wrapper. It is not added here: it goes
     * into getContentPanel.
     */
    public void setContent(BorderPanel content) {
        setEnableHandler(content);
    }

    /**
     * With auto enable on, checking the box enables the content and unchecking disables it.
     */
    public void setAutoEnable(boolean autoEnable) {
        if (autoEnable && autoEnabler == null) {
            autoEnabler = new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    setEnabled(event.getStateChange() == ItemEvent.SELECTED);
                }
            };
            checkBox.addItemListener(autoEnabler);
        } else if (!autoEnable && autoEnabler != null) {
            checkBox.removeItemListener(autoEnabler);
            autoEnabler = null;
        }
    }
}
