package com.zalbenix.csseditor.utils;

import com.zalbenix.csseditor.dialogs.ErrorDialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the message for a resource key when clicked once with the left
 * mouse button.
 */
public class LinkClickListener extends MouseAdapter
{
    private String url;

	
    /**
     * Constructor
     *
     * @param inUrl The resource key of the message to show.
     */
    public LinkClickListener(String inUrl)
    {
	this.url = inUrl;
    }

    /**
     * <b>MouseAdapter</b> method implementation
     *
     * @param inEvent The <b>MouseEvent</b> which caused this call.
     */
    public void mouseClicked(MouseEvent inEvent)
    {
	// Only a single click counts; a double click gives a count of 2 and shows nothing.
	if (inEvent.getClickCount() == 1)
	{
	    // Exact equality means any held modifier key, such as Shift, also suppresses the message.
	    if (inEvent.getModifiers() == MouseEvent.BUTTON1_MASK)
	    {
		// The stored key is looked up on each click, so a missing key fails at click time, not at
		// construction.
		ErrorDialog.getInstance().showMessage(Resources.getResourceString(url));
	    }
	}
    }
}
