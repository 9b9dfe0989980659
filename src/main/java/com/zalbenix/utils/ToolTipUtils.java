package com.zalbenix.utils;

import javax.swing.JComponent;

/**
 * Sets the tool tips of tool bar buttons, with the key that does the same.
 */
public class ToolTipUtils
{
    private ToolTipUtils()
    {
    }

    /**
     * Sets the tool tip of the component to the text, followed by the accelerator in brackets when
     * there is one ("Save (ctrl S)"). An empty text removes the tool tip.
     */
    public static void setToolTip(JComponent component, String text, String accelerator)
    {
        if (text == null || text.length() == 0) {
            component.setToolTipText(null);
            return;
        }
        if (accelerator != null && accelerator.length() > 0)
            text = text + " (" + accelerator + ")";
        component.setToolTipText(text);
    }
}
