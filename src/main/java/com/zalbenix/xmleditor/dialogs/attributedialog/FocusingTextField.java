/*
 * Text field for attribute value cells that reports managing its own focus.
 */
package com.zalbenix.xmleditor.dialogs.attributedialog;

import javax.swing.JTextField;

final class FocusingTextField extends JTextField
{

    FocusingTextField()
    {
    }

    public boolean isManagingFocus()
    {
        return true;
    }
}
