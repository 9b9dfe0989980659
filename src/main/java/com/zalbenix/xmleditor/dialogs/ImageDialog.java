package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.TimedIconLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A dialog showing an image loaded from a resource or a URL.
 */
public class ImageDialog extends JDialog {
	private BorderLayout layout = new BorderLayout();
	private TimedIconLabel imagePanel = new TimedIconLabel();
	private String sourceName;
	private URL sourceUrl;
	private URL baseUrl;
	private String errorMessage;
	
	protected boolean imageComplete = false;

	protected boolean imageUpdated = false;
	protected boolean imageFailed = false;

	/**
	 * Creates an empty dialog.
	 */
	public ImageDialog() {
		initComponents();
	}

	/**
	 * Creates a dialog and shows an image loaded as a class resource.
	 */
	public ImageDialog(String source) {
		// Components must exist before loading, since loadFromResource writes to imagePanel and
		// then packs.
		this();
		loadFromResource(source);
	}

	/**
	 * Creates a dialog and show an image located in a file
	 * or on the network.
	 */
	public ImageDialog(URL source) {
		this();
		loadFromUrl(source);
	}
	
	/**
	 * Creates a dialog and show an image located in a file
	 * or on the network. The base URL is not used.
	 */
	public ImageDialog(URL source, URL base) {
		this();
		loadFromUrl(source);
	}

	/**
	 * Centers the dialog on the screen
	 */
	private void centerOnScreen() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	/**
	 * After this call imagePanel is null, so any later load, showError or text call on this dialog
	 * throws NullPointerException.
	 */
	public void releaseImage() {
		if (imagePanel != null) {
			imagePanel = null;
		}
	}

	/**
	 *
	 * @return the name of the source of the image document
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 *
	 * @return the URL of the source of the image document
	 */
	public URL getSourceUrl() {
		return sourceUrl;
	}

	/**
	 * @return the last error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	private void initComponents() {
		getContentPane().setLayout(layout);
		imagePanel.setBorder(BorderFactory.createRaisedBevelBorder());
		imagePanel.setAlignmentX(javax.swing.JLabel.LEFT_ALIGNMENT);
		imagePanel.setAlignmentY(javax.swing.JLabel.TOP_ALIGNMENT);
		imagePanel.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(imagePanel, BorderLayout.CENTER);
		imagePanel.setBackground(Color.black);
	}

	public void onReady() {

	}

	public void loadFromResource(String source) {
		try {
			this.sourceName = source;
			// getResource returns null when the resource is missing; the label then receives a
			// null URL and sourceName stays set, so setVisible will not replace it with the class
			// name.
			this.sourceUrl = getClass().getResource(source);
			imagePanel.setText("");
			imagePanel.setFilteredIcon(sourceUrl);
		} catch (Exception e) {
			// Any failure while loading shows the resource name itself as the error text.
			showError(source);
		}
		pack();
		centerOnScreen();
	}

	public void loadFromUrl(URL source) {
		// Assigned before the try so getSourceUrl reflects the request even if loading fails.
		this.sourceUrl = source;
		try {
			this.sourceName = source.toString();
			imagePanel.setFilteredIcon(source);
		} catch (Exception e) {
			// A null source throws before sourceName is assigned, so the error shown is the
			// previous sourceName, or null on a fresh dialog.
			showError(sourceName);
		}
		pack();
		centerOnScreen();
	}

	/**
	 * Passes a sub text to the image label.
	 */
	public void drawTextOverlay(String text, int delay, int duration, int flags) {
		imagePanel.setSubText(text, delay, duration, flags);
	}

	public void showError(String error) {
		this.errorMessage = error;
		imagePanel.setFont(new Font("Dialog", Font.BOLD, 20));
		imagePanel.setForeground(Color.blue);
		imagePanel.setText(error);
		pack();
		centerOnScreen();
	}

	/**
	 * Passes a main text to the image label.
	 */
	public void drawTextAt(String text, int delay, int duration, int flags) {
		imagePanel.setMainText(text, delay, duration, flags);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// A dialog shown with nothing loaded and no error displays its own class name rather
			// than an empty label.
			if (sourceName == null && errorMessage == null)
				showError(this.getClass().getName());
		}
		super.setVisible(visible);
	}


	class ImageObserverLabel extends JLabel {
		public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
			imageUpdated = true;
			// These are compared for equality, so a flag word combining several bits, for example
			// ALLBITS together with another bit, does not mark the image complete.
			if (infoflags == ALLBITS || infoflags == ERROR || infoflags == ABORT) {
				imageComplete = true;
			}
			return super.imageUpdate(img, infoflags, x, y, w, h);
		}
	}


}
