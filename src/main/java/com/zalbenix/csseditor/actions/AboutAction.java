/*
 * Shows the editor's About dialog, which is built on first use from the image named by the
 * "AboutScreenImage" resource string and then reused on later invocations.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.ui.AboutDialog;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * <code>AboutAction</code> will display the CSS editor's
 * About screen.
 *
 */
public class AboutAction extends AbstractAction {

	/**
	 * Created lazily by the first action and kept after that; it stays null while the image
	 * resource string is missing, so nothing is shown then.
	 */
	private AboutDialog aboutDialog;
	private CSSEditor editor;

	/**
	 * Creates the About action for the specified CSS editor.
	 */
    public AboutAction(CSSEditor editor) {
        super("aboutaction");
		this.editor = editor;
    }

	/**
	 * Displays the CSS editor's about screen.
	 */
    public void actionPerformed(ActionEvent e) {
		if (aboutDialog == null) {
			String aboutImage = Resources.getResourceString("AboutScreenImage");
	        if (aboutImage != null) {
	            try {
	                // Class.getResource resolves the name relative to this class's package unless
	                // the name starts with "/".
	                URL aboutImageUrl = getClass().getResource(aboutImage);
	                aboutDialog = new AboutDialog(aboutImageUrl, editor.getFrame(), true,
						Resources.getInstance());
	                aboutDialog.setCloseArea(new Rectangle(260, 32, 10, 10));
	            } catch (Exception ex) {
	                // If building the image dialog throws, a dialog without an image is made
	                // instead, so the About screen still opens.
	                aboutDialog = new AboutDialog(null, editor.getFrame(), true,
						Resources.getInstance());
	            }
	        }
        }
        // Guards the case where the resource string was null and no dialog was built; the build is
        // tried again on the next action.
        if (aboutDialog != null) {
            aboutDialog.setVisible(true);
        }
    }

}
