package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.ExtensionFilter;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.utils.Messages;
import com.sun.java.swing.plaf.motif.MotifFileChooserUI;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.plaf.FileChooserUI;

/**
 * Creates, remembers, etc lots of file dialogs needed by the XML editor.
 */
public class FileDialogs implements LocaleListener, LookAndFeelListener {
	
	public static final int FILTER_NONE = 0;
	/**
	 * Bits start at 1 << 1, so value 1 is unused; getOpenChooser and getSaveChooser test them in
	 * the order XML, XSL, DTD, CSS and apply only the first match, so FILTER_XML | FILTER_CSS
	 * gives the XML filter.
	 */
	public static final int FILTER_XML = 1 << 1;
	public static final int FILTER_XSL = 1 << 2;
	public static final int FILTER_DTD = 1 << 3;
	public static final int FILTER_CSS = 1 << 4;
	
	/**
	 * Filters are static, so creating another FileDialogs or a locale change replaces them for
	 * every instance.
	 */
	protected static ExtensionFilter xslFilter;
	protected static ExtensionFilter cssFilter;
	protected static ExtensionFilter xmlFilter;
	protected static ExtensionFilter dtdFilter;
	
	protected JFileChooser openChooser = new MotifAwareFileChooser(new File(System.getProperty("user.dir")));
	protected JFileChooser saveChooser = new MotifAwareFileChooser(new File(System.getProperty("user.dir")));
	protected static File selectedFile = new File("");
	private static Locale locale = Locale.getDefault(); 

	/**
	 * Creates an instance of the FileDialogs
	 */
	public FileDialogs() {
		initFilters();
	}

	/**
	 * Something changed in the look-and-feel; do the necessary
	 * to inform everyone in this class of the change.
	 */
	public void lookAndFeelChanged() {
		openChooser.updateUI();
		saveChooser.updateUI();
	}

	public void beforeLookAndFeelChanged() {
	}

	/**
	 * initialize the file filters
	 */
	protected void initFilters() {
		xmlFilter = new ExtensionFilter();
		xmlFilter.setExtension("xml");
		xmlFilter.setDescription(Messages.getMessage(locale, "xmleditor.action.xmldescription"));

		cssFilter = new ExtensionFilter();
		// Extension given in upper case unlike the others; how matching treats case depends on
		// ExtensionFilter.
		cssFilter.setExtension("CSS");
		cssFilter.setDescription(Messages.getMessage(locale, "xmleditor.action.cssdescription"));

		xslFilter = new ExtensionFilter();
		xslFilter.setExtension("xsl");
		xslFilter.setDescription(Messages.getMessage(locale, "xmleditor.action.xsldescription"));

		dtdFilter = new ExtensionFilter();
		dtdFilter.setExtension("dtd");
		dtdFilter.setDescription(Messages.getMessage(locale, "xmleditor.action.dtddescription"));

	}

	/**
		 * Gets the already configured open dialog.
		 * Rermove all filters and add the appropriate one
		 * @param fileMode one of the files modes
		 * @return the JFileChooser  used for opening a file
		 */
	public JFileChooser getOpenChooser(int fileMode) {
		openChooser.resetChoosableFileFilters();
		if ((fileMode & FILTER_XML) == FILTER_XML) {
			openChooser.setFileFilter(xmlFilter);
		} else if ((fileMode & FILTER_XSL) == FILTER_XSL) {
			openChooser.setFileFilter(xslFilter);
		} else if ((fileMode & FILTER_DTD) == FILTER_DTD) {
			openChooser.setFileFilter(dtdFilter);
		} else if ((fileMode & FILTER_CSS) == FILTER_CSS) {
			openChooser.setFileFilter(cssFilter);
		}
		// selectedFile is never reassigned here, so each call resets the selection to an empty
		// file.
		openChooser.setSelectedFile(selectedFile);
		return openChooser;
	}

	/**
	 * Gets the already configured save dialog.
	 * Rermove all filters and add the appropriate one
	 * @param fileMode one of the files modes
	 * @return the JFileChooser  used for saving to file
	 */
	public JFileChooser getSaveChooser(int fileMode) {
		saveChooser.resetChoosableFileFilters();
		if ((fileMode & FILTER_XML) == FILTER_XML) {
			saveChooser.setFileFilter(xmlFilter);
		} else if ((fileMode & FILTER_XSL) == FILTER_XSL) {
			saveChooser.setFileFilter(xslFilter);
		} else if ((fileMode & FILTER_DTD) == FILTER_DTD) {
			saveChooser.setFileFilter(dtdFilter);
		} else if ((fileMode & FILTER_CSS) == FILTER_CSS) {
			saveChooser.setFileFilter(cssFilter);
		}
		saveChooser.setSelectedFile(selectedFile);
		// Clears any accessory a caller added to the save chooser earlier.
		saveChooser.setAccessory(null);
		return saveChooser;
	}

	/**
	 * Receive a locale change event.
	 * @param source The locale change event
	 */
	public void localeChanged(LocaleEvent source) {
		locale = source.getLocale();
		// Rebuilding the filters picks up descriptions in the new locale; choosers only see them
		// on the next get call.
		initFilters();
	}

	 public class MotifAwareFileChooser extends JFileChooser {
		private final FileDialogs owner;

		 public MotifAwareFileChooser(File f) {
			 super(f);
			 owner = FileDialogs.this;
		 }

		 public int showDialog(Component parent, String approveButtonText) {
			 FileChooserUI ui = getUI();
			 // Under the Motif look and feel the file name field is cleared before every display.
			 if ( ui instanceof MotifFileChooserUI ) {
				 System.err.println("selected file is: " + getSelectedFile());
				 ((MotifFileChooserUI)ui).setFileName("");
			 }
			 return super.showDialog(parent, approveButtonText);
		 }
	 }
}
