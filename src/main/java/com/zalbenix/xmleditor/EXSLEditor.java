/*
 * Runs a Swing editor for a style document (an EXSL) whose rules name elements of a DTD. The left
 * list shows the element names that already have a rule, and the right tabbed pane edits the rule
 * of the one name selected there. A load fills elemList from the DTD and rebuilds the add dialog.
 * Choosing a single name makes listListener call saveCurrent, which writes the widgets back into
 * xsl for the old element, then updateRightFrame, which reads the new one's attributes into the
 * widgets. The save actions call saveCurrent before writeStyle, and the constructor must build
 * both frames before any load, because every load touches list_added_list and right_tabbedpane.
 */
package com.zalbenix.xmleditor;

import com.ibm.xml.parser.Child;
import com.ibm.xml.parser.Parent;
import com.ibm.xml.parser.TXElement;
import com.zalbenix.ui.ExtensionFileFilter;
import com.zalbenix.ui.ImageChooser;
import com.zalbenix.utils.AbstractMenuCreator;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.EXSL;
import com.zalbenix.xmleditor.utils.XMLutils;
import com.zalbenix.xmleditor.xml.XMLDTD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
 * Frame for editing EXSL style information. 
 **/

public class EXSLEditor 
	extends javax.swing.JFrame
	implements LocaleChangeListener
{
	//-------------------------------------------

	private static ResourceBundle resources;
	/**
	 * Fallback value that getResourceString returns for a key missing from the bundle; it is also
	 * used to empty text fields.
	 */
	private static String EMPTYSTRING = "";

	/**
	 * Each constant from here on is a resource key rather than a label: the text shown comes from
	 * getResourceString(key) in the current bundle, so a key renamed here must be renamed in every
	 * properties bundle too.
	 */
	protected static String XSL_EXTENSION	= "XSL_EXTENSION";
	protected static String DTD_EXTENSION = "DTD_EXTENSION";
	protected static String TEXT_EXTENSION= "TEXT_EXTENSION";
	protected static String JPG_EXTENSION	= "JPG_EXTENSION";
	protected static String GIF_EXTENSION = "GIF_EXTENSION";

	protected static String IMAGE_CHOOSER_TITLE = "IMAGE_CHOOSER_TITLE";
	protected static String IMAGE_CHOOSER_BUTTON = "IMAGE_CHOOSER_BUTTON";

	/**
	 * Key for the frame title, which load, loadNew and SaveAsAction also use as the prefix of
	 * "title(file)".
	 */
	protected static String TITLE	= "TITLE";

	protected static String SELECT_TITLE = "SELECT_TITLE";
	protected static String SELECT_ADD_BUTTON = "SELECT_ADD_BUTTON";
	protected static String SELECT_CLOSE_BUTTON = "SELECT_CLOSE_BUTTON";
	protected static String EMPTY_TAG_ICON = "EMPTY_TAG_ICON";

	// toolbar stuff
	protected static String ADD_BUTTON = "ADD_BUTTON";
	protected static String DELETE_BUTTON = "DELETE_BUTTON";
	protected static String NEW_BUTTON = "NEW_BUTTON";
	protected static String FILECHOOSER_NEW_TITLE = "FILECHOOSER_NEW_TITLE";
	protected static String FILECHOOSER_NEW_BUTTON = "FILECHOOSER_NEW_BUTTON";
	protected static String OPEN_BUTTON = "OPEN_BUTTON";
	protected static String FILECHOOSER_OPEN_TITLE = "FILECHOOSER_OPEN_TITLE";
	protected static String SAVE_BUTTON = "SAVE_BUTTON";
	protected static String SAVEAS_BUTTON = "SAVEAS_BUTTON";
	protected static String FILECHOOSER_SAVEAS_TITLE = "FILECHOOSER_SAVEAS_TITLE";
	protected static String FILECHOOSER_SAVEAS_BUTTON = "FILECHOOSER_SAVEAS_BUTTON";
	protected static String QUIT_BUTTON = "QUIT_BUTTON";

	// panes names
	protected static String PANES_MAIN_TITLE = "PANES_MAIN_TITLE";
	protected static String PANES_INDENT_TITLE = "PANES_INDENT_TITLE";
	protected static String PANES_DECO_TITLE = "PANES_DECO_TITLE";
	protected static String PANES_RULES_TITLE = "PANES_RULES_TITLE";
	protected static String PANES_EMPTY_TITLE = "PANES_EMPTY_TITLE";
	protected static String PANES_LISTS_TITLE = "PANES_LISTS_TITLE";

	// rules labels
	protected static String RULES_LABEL ="RULES_LABEL";

	// text data
	protected static String BEFORE_LABEL = "BEFORE_LABEL";
	protected static String BEFORE_NOTHING_LABEL = "BEFORE_NOTHING_LABEL";
	protected static String BEFORE_TEXT_LABEL	= "BEFORE_TEXT_LABEL";
	protected static String BEFORE_IMAGE_LABEL = "BEFORE_IMAGE_LABEL";
	protected static String BEFORE_IMAGE_BROWSE_LABEL = "BEFORE_IMAGE_BROWSE_LABEL";
	protected static String AFTER_LABEL = "AFTER_LABEL";
	protected static String AFTER_NOTHING_LABEL = "AFTER_NOTHING_LABEL";
	protected static String AFTER_TEXT_LABEL = "AFTER_TEXT_LABEL";
	protected static String AFTER_IMAGE_LABEL = "AFTER_IMAGE_LABEL";
	protected static String AFTER_IMAGE_BROWSE_LABEL = "AFTER_IMAGE_BROWSE_LABEL";

	// empty data
	protected static String EMPTY_IMAGE_LABEL = "EMPTY_IMAGE_LABEL";
	protected static String EMPTY_IMAGE_BROWSE_LABEL = "EMPTY_IMAGE_BROWSE_LABEL";
	protected static String EMPTY_TEXT_LABEL = "EMPTY_TEXT_LABEL";
	protected static String EMPTY_TEXT_FIRSTCHAR = "EMPTY_TEXT_FIRSTCHAR";
	protected static String EMPTY_TEXT_LASTCHAR = "EMPTY_TEXT_LASTCHAR";

	// font data
	protected static String FONT_COLOR_LABEL = "FONT_COLOR_LABEL";
	protected static String FONT_COLOR_BUTTON = "FONT_COLOR_BUTTON";
	protected static String FONT_COLORCHOOSER_TITLE = "FONT_COLORCHOOSER_TITLE";
	protected static String BACKGROUND_COLOR_LABEL = "BACKGROUND_COLOR_LABEL";
  protected static String BACKGROUND_COLOR_BUTTON = "BACKGROUND_COLOR_BUTTON";
	protected static String BACKGROUND_COLORCHOOSER_TITLE = "BACKGROUND_COLORCHOOSER_TITLE";
  protected static String FONTFAMILY_LABEL = "FONTFAMILY_LABEL";
  protected static String FONTSIZE_LABEL = "FONTSIZE_LABEL";
	protected static String INLINE_BUTTON = "INLINE_BUTTON";
	protected static String BLOCK_BUTTON = "BLOCK_BUTTON";
	protected static String EMPTY_BUTTON = "EMPTY_BUTTON";
	protected static String ALIGNEMENT_LABEL = "ALIGNEMENT_LABEL";
	protected static String ALIGNEMENT_LEFT_LABEL = "ALIGNEMENT_LEFT_LABEL";
	protected static String ALIGNEMENT_LEFT_ICON = "ALIGNEMENT_LEFT_ICON";
	protected static String ALIGNEMENT_CENTER_LABEL = "ALIGNEMENT_CENTER_LABEL";
	protected static String ALIGNEMENT_CENTER_ICON = "ALIGNEMENT_CENTER_ICON";
	protected static String ALIGNEMENT_RIGHT_LABEL = "ALIGNEMENT_RIGHT_LABEL";
	protected static String ALIGNEMENT_RIGHT_ICON = "ALIGNEMENT_RIGHT_ICON";
	protected static String ALIGNEMENT_JUSTIFY_LABEL = "ALIGNEMENT_JUSTIFY_LABEL";
	protected static String ALIGNEMENT_JUSTIFY_ICON = "ALIGNEMENT_JUSTIFY_ICON";
	protected static String FONT_ATTR_LABEL =	"FONT_ATTR_LABEL";
	protected static String BOLD_LABEL = "BOLD_LABEL";
	protected static String BOLD_ICON = "BOLD_ICON";
	protected static String ITALIC_LABEL = "ITALIC_LABEL";
	protected static String ITALIC_ICON = "ITALIC_ICON";
	protected static String UNDERLINE_LABEL = "UNDERLINE_LABEL";
	protected static String UNDERLINE_ICON = "UNDERLINE_ICON";

	// indents data 
	protected static String TOP_MARGIN_LABEL = "TOP_MARGIN_LABEL";
	protected static String BOTTOM_MARGIN_LABEL = "BOTTOM_MARGIN_LABEL";
	protected static String LEFT_MARGIN_LABEL	= "LEFT_MARGIN_LABEL";
	protected static String RIGHT_MARGIN_LABEL = "RIGHT_MARGIN_LABEL";
	protected static String FLI_LABEL = "FLI_LABEL";
	protected static String 	SBR_LABEL = "SBR_LABEL";

	// lists data 
	protected static String NOLIST_LABEL = "NOLIST_LABEL";
	protected static String LISTITEM_LABEL = "LISTITEM_LABEL";
	protected static String LIST_LABEL = "LIST_LABEL";
	protected static String LIST_BORDER_TITLE = "LIST_BORDER_TITLE";
	protected static String BULLETLIST_LABEL = "BULLETLIST_LABEL";
	protected static String ARABLIST_LABEL = "ARABLIST_LABEL";
	protected static String ROMANLIST_LABEL = "ROMANLIST_LABEL";

	// whitespace data
	protected static String WHITESPACE_LABEL = "WHITESPACE_LABEL";
	protected static String PRESERVE_WHITESPACE_LABEL = "PRESERVE_WHITESPACE_LABEL";

	// change language dialog button
	protected static String SELECTLANGUAGE_OK = "SELECTLANGUAGE_OK";
	protected static String SELECTLANGUAGE_CANCEL = "SELECTLANGUAGE_CANCEL";
	protected static String SELECTLANGUAGE = "SELECTLANGUAGE";

	/**
	 * These filters are static but are assigned in init, so each new editor instance replaces
	 * them; NewAction uses DTDfilter, OpenAction and SaveAsAction use XSLfilter, and the image
	 * chooser uses ICONfilter.
	 */
	protected static ExtensionFileFilter XSLfilter;
	protected static ExtensionFileFilter DTDfilter;
	protected static ExtensionFileFilter TEXTfilter;
	protected static ExtensionFileFilter ICONfilter;

	/**
	 * Returns the bundle's value for the key, or the empty string if the key is missing, so a
	 * missing label shows as blank text instead of throwing; EXSLEditorMenuCreator turns that
	 * empty string into null.
	 */
	protected String getResourceString(String nm) 
	{
		String str;
		try {
			str = resources.getString(nm);
		} catch (MissingResourceException mre) {
			str = EMPTYSTRING;
		}
		return str;
	}


	// properties names
	public final static String EXSLEDITOR_PROPPREFIX = "EXSLEditor_";
	/**
	 * Prefix and postfix together build a bundle file name around a language code, for example
	 * "fr" gives "EXSLEditor_fr.properties"; the static block and localeChanged print it when
	 * loading fails, and ChangeLanguageAction probes the class path with it.
	 */
	public final static String EXSLEDITOR_PROPPOSTFIX = ".properties";
	// change language menu item
	public final static String changeLanguageActionName = "changelanguage";
	//-------------------------------------------

	final protected static int INITIAL_STATE = 1;
	/**
	 * States handled by setUIState; INITIAL is handled as NODOCUMENT_LOADED, and DOCUMENT_LOADED
	 * applies DOCUMENT_CREATED first.
	 */
	final protected static int DOCUMENT_LOADED_STATE = 2;
	final protected static int DOCUMENT_CREATED_STATE = 3;
	final protected static int NODOCUMENT_LOADED_STATE = 4;

	// command line arguments
	private static Hashtable attributes;
	/**
	 * Runs once when the class loads: it loads the bundle for the default locale and exits with
	 * status 1 if none is found, since every label and title depends on it; it also creates the
	 * table that getAttr fills with the "dtd" and "exsl" command-line values.
	 */
	static 
	{
		try 
		{
			resources = ResourceBundle.getBundle("EXSLEditor", Locale.getDefault());
		}
		catch (MissingResourceException mre) 
		{
			System.err.println(EXSLEDITOR_PROPPREFIX + Locale.getDefault().toString() + EXSLEDITOR_PROPPOSTFIX + " not found");
			System.exit(1);
		}
		attributes = new Hashtable();
	}

	/** Debugging mode. */
	public final boolean DEBUG = false;

	// actions.

	/** The add action . */
	private AddAction addAction = new AddAction(this);

	/** The delete action . */
	private DelAction delAction = new DelAction(this);

	/** The open action. */
	private OpenAction openAction = new OpenAction(this);

	/** The new action. */
	private NewAction newAction = new NewAction(this);

	/** The save action. */
	private SaveAction saveAction = new SaveAction(this);

	/** The save as action. */
	private SaveAsAction saveAsAction = new SaveAsAction(this);

	/** The quit action. */
	private QuitAction quitAction = new QuitAction(this);

	/** The change language action. */
	private ChangeLanguageAction changeLanguageAction = new ChangeLanguageAction(this);

	/**
	 * Field initializers run in declaration order, so the action fields above are already built
	 * when this array is filled; createMenubarAndToolbar keys each action by its Action.NAME
	 * value, for example "addaction".
	 */
	private Action[] defaultActions = { addAction , delAction ,
			openAction , newAction , saveAction , saveAsAction , quitAction , changeLanguageAction };

	/** A table of menu item. */
	Hashtable menuItems;

	/** A table of commands. */
	Hashtable commands;

	/** The menubar of the application. */
	JMenuBar menubar;

	/**
	 * Model of every element name taken from the loaded DTD; it backs the list in the add dialog
	 * and is replaced by each load.
	 */
	private DefaultListModel elemList;

	/**
	 * Names that the DTD declares as empty; addItemsFromDialog gives a new rule for such a name
	 * the display value "empty".
	 */
	private Vector emptyElemList;

	/** 
	 *  In memory representation of the opened XSL. 
	 **/
	private EXSL xsl;

	/** 
	 *  The element currently visualized in the right frame. 
	 **/
	private TXElement current;

	/** 
	 *  The file being edited. 
	 **/
	private String actualFile;

	/** 
	 *  The file chooser used to open and save the filestyle.
	 **/
	private JFileChooser filechooser;

	/** 
	 *	The tabbed pane in the right frame.
	 **/
	private JTabbedPane right_tabbedpane;

	/**
	 * Mirrors the last value passed to setRightPanelEnabled; listListener reads it to decide
	 * whether a rule is on screen and must be saved before the panel is cleared.
	 */
	private boolean rightpanel_enabled = false;

	/**
	 * listListener raises this while it swaps the element shown on the right and lowers it when
	 * done.
	 */
	protected boolean justSelected = true;

	/** 
	 *  The right frame check buttons.
	 **/
	// FONT PANE
	private JCheckBox font_BG_check, font_FG_check, font_FF_check, font_FS_check, font_AL_check;
	// INDENTS PANE 
	private JCheckBox indent_SB_check, indent_SA_check, indent_LI_check, indent_RI_check,indent_FL_check, indent_SR_check;

	/**
	 * The rule pane textfield.
	 **/
	private JTextField rule_match_textfield;
	private JLabel rule_label;

	/**
	 * Text pane labels, checkbox and textfields. 
	 */

	private JLabel text_before_label, text_after_label, text_whitespace_label;
	private JRadioButton text_before_nothing_radio, text_before_text_radio, 
			text_before_image_radio, text_after_nothing_radio, text_after_text_radio,
			text_after_image_radio;
	private JTextField text_before_text_textfield, text_before_image_textfield, 
			text_after_text_textfield, text_after_image_textfield;
	private JButton text_before_image_button, text_after_image_button;

	/**
	 * Empty pane textfields and browse. 
	 */
	private JRadioButton image_IMG_radio, image_TEXT_radio ;
	private JTextField image_IMG_textfield, image_TEXT_textfield ;
	private JButton image_IMG_button;
	/**
	 * One ImageChooser is shared by the three browse buttons (image before, image after and
	 * empty-element image); createImageTab gives it ICONfilter.
	 */
	private JFileChooser image_IMG_chooser;

	/**
	 * The font attributes buttons.
	 **/
	private javax.swing.JLabel font_FA_label;
	private javax.swing.JRadioButton font_FA_bold_button;
	private javax.swing.JRadioButton font_FA_italic_button;
	private javax.swing.JRadioButton font_FA_underline_button;

	private javax.swing.JRadioButton font_AL_left_button;
	private javax.swing.JRadioButton font_AL_center_button;
	private javax.swing.JRadioButton font_AL_right_button;
	private javax.swing.JRadioButton font_AL_justify_button;

	private javax.swing.JRadioButton font_BI_inline_radio;
	private javax.swing.JRadioButton font_BI_block_radio;
	private javax.swing.JRadioButton font_BI_empty_radio;

	/**
	 * 	The color chooser buttons.
	 **/
	private JButton font_FG_button;
	private JButton font_BG_button;

	/**
	 *	Main tab menu.
	 **/
	private JComboBox font_FF_combobox , font_FS_combobox;

	/**
	 *	Indents sliders.
	 **/
	private JSlider indent_SB_slider, indent_SA_slider, indent_LI_slider,indent_RI_slider,indent_FL_slider,indent_SR_slider;

	/**
	 *	Indents visual fields.
	 **/
	private JLabel indent_SB_label, indent_SA_label, indent_LI_label, indent_RI_label, indent_FL_label, indent_SR_label;
	
	private javax.swing.JRadioButton lists_nolist_radio;
	private javax.swing.JRadioButton lists_listitem_radio;
	private javax.swing.JRadioButton lists_list_radio;
	private javax.swing.JRadioButton lists_list_bullet_radio;
	private javax.swing.JRadioButton lists_list_arabnumber_radio;
	private javax.swing.JRadioButton lists_list_romannumber_radio;
	private javax.swing.JPanel lists_list_panel;
	/**
	 * Left list of names that have a rule; its DefaultListModel is kept sorted, and
	 * addItemsFromDialog inserts each new exsl:element child at the same index it uses in this
	 * model.
	 */
	private javax.swing.JList list_added_list;
	/**
	 * Modal add dialog, rebuilt by initSelectMatchPanel on each load so that it shows the new
	 * DTD's names.
	 */
	private javax.swing.JDialog list_total_dialog;
	private javax.swing.JButton list_total_dialog_add_button;
	private javax.swing.JButton list_total_dialog_close_button;
	/**
	 * List inside the add dialog, backed by elemList and read by addItemsFromDialog.
	 */
	JList list_total_list;

	private javax.swing.JCheckBox preserve_whitespace_check;

	/**
	 * Parent editor when this frame is opened from an XMLEditor; main passes null, and with null
	 * both QuitAction and AppCloser end the whole program instead of just closing this frame.
	 */
	private XMLEditor owner = null;

	/**
	 * Must run before createImageTab, which sets ICONfilter on image_IMG_chooser; the constructor
	 * calls it before building the frames. Both choosers start in the working directory given by
	 * the user.dir property.
	 */
	void init() {
		// Inits filechooser;
		File currentDir = new File(System.getProperty("user.dir"));
		filechooser = new JFileChooser(currentDir);
		image_IMG_chooser = new ImageChooser(currentDir);
		image_IMG_chooser.setDialogTitle(getResourceString(IMAGE_CHOOSER_TITLE));
		image_IMG_chooser.setApproveButtonText(getResourceString(IMAGE_CHOOSER_BUTTON));

		// Inits values;
		DTDfilter = new ExtensionFileFilter("DTD (Document Type Definition)", new String[] {"dtd"});

		XSLfilter = new ExtensionFileFilter("EXSL (Empty XSL)", new String[] {"exsl"});

		TEXTfilter = new ExtensionFileFilter("TXT (Plain text file)", new String[] {"txt"});

		ICONfilter = new ExtensionFileFilter("gif&jpeg (Icon images)", new String[] {"gif", "jpg"});

	}

	// Writes the style to the file; a failed write is thrown.
	private void writeStyle(String path) throws java.io.IOException
	{
		// The FileOutputStream constructor throws at once if the path cannot be opened, and
		// closing in finally releases the file even if printing throws.
		PrintWriter out = new PrintWriter(new FileOutputStream(path));
		try 
		{
			xsl.printWithFormat(out);
		}
		finally 
		{
			out.close();
		}
		// PrintWriter swallows IOExceptions during writes, so checkError, which reports any error
		// hit so far including on close, is what turns a failed write into an exception for
		// SaveAction and SaveAsAction.
		if (out.checkError()) throw new java.io.IOException(path);
	}

	// This function saves the actual rule.
	// Attribute numbers are indices into XMLutils.attNames.
	private void saveCurrent() 
	{
		// Every property below follows one pattern: a ticked check or selected choice writes the
		// widget value into current's rule, and otherwise the attribute is removed if present. For
		// example, ticking font size with "12" chosen writes FS="12", and unticking later removes
		// FS. Callers must ensure current is not null.
		TXElement key = current;
		// Font family
		if (font_FF_check.isSelected()) 
			xsl.setAttribute(XMLutils.FF, (String)font_FF_combobox.getSelectedItem(), key);
		else 
		{
			if (xsl.isAttributeDefined(XMLutils.FF, key))
				xsl.removeAttribute(XMLutils.FF, key);
		}

		// Font size
		if (font_FS_check.isSelected()) 
			xsl.setAttribute(XMLutils.FS, (String)font_FS_combobox.getSelectedItem(), key);
		else 
		{
			if (xsl.isAttributeDefined(XMLutils.FS, key))
				xsl.removeAttribute(XMLutils.FS, key);
		}

		//color foreground et background
		if (font_FG_check.isSelected()) 
			xsl.setAttribute(XMLutils.FG, XMLutils.colorToRGB(font_FG_button.getForeground()), key);
		else 
		{
			if (xsl.isAttributeDefined(XMLutils.FG, key))
				xsl.removeAttribute(XMLutils.FG, key);
		}
		// The background is read from the BG button's background and the foreground, above, from
		// the FG button's foreground; the color-chooser listeners and checklistener paint the
		// chosen colors into exactly those properties.
		if (font_BG_check.isSelected()) 
			xsl.setAttribute(XMLutils.BG, XMLutils.colorToRGB(font_BG_button.getBackground()), key);
		else 
		{
			if (xsl.isAttributeDefined(XMLutils.BG, key))
				xsl.removeAttribute(XMLutils.BG, key);
		}
		// Alignement
		if (font_AL_check.isSelected()) 
		{
			// Stays empty if no alignment radio is selected; createalign puts the four radios in
			// one ButtonGroup with left selected at creation, so normally exactly one holds and AL
			// gets "left", "center", "right" or "justify".
			String alignement = new String();
			if (font_AL_left_button.isSelected())
				alignement = "left";
			else if (font_AL_center_button.isSelected())
					alignement = "center";
			else if (font_AL_right_button.isSelected())
					alignement = "right";
			else if (font_AL_justify_button.isSelected())
					alignement = "justify";

			xsl.setAttribute(XMLutils.AL, alignement, key);
		}
		else 
		{
			if (xsl.isAttributeDefined(XMLutils.AL, key))
				xsl.removeAttribute(XMLutils.AL, key);
		}
		// Font Attributes
		if (font_FA_bold_button.isSelected())
			xsl.setAttribute(XMLutils.BOLD, "bold", key);
		else
		{
			if (xsl.isAttributeDefined(XMLutils.BOLD, key))
				xsl.removeAttribute(XMLutils.BOLD, key);
		}
	
		// The bold, italic and underline buttons share no ButtonGroup, so each is saved on its own
		// and all three may be set on the same rule.
		if (font_FA_italic_button.isSelected())
			xsl.setAttribute(XMLutils.ITALIC, "italic", key);
		else
		{
			if (xsl.isAttributeDefined(XMLutils.ITALIC, key))
				xsl.removeAttribute(XMLutils.ITALIC, key);
		}
	
		if (font_FA_underline_button.isSelected())
			xsl.setAttribute(XMLutils.UNDERLINE, "underline", key);
		else
		{
			if (xsl.isAttributeDefined(XMLutils.UNDERLINE, key))
				xsl.removeAttribute(XMLutils.UNDERLINE, key);
		}
	
		// Element display (block, inline or empty)
		if (font_BI_block_radio.isSelected())
		{
			// Indent and list attributes are written or removed only inside this block branch;
			// with inline or empty display they are not touched by this method.
			xsl.setAttribute(XMLutils.BI, "block", key);
			// Left Margin
			if (indent_LI_check.isSelected()) 
				xsl.setAttribute(XMLutils.LI, String.valueOf(indent_LI_slider.getValue()), key);
			else 
			{
				if (xsl.isAttributeDefined(XMLutils.LI, key))
					xsl.removeAttribute(XMLutils.LI, key);
			}
			// Right Margin
			if (indent_RI_check.isSelected()) 
				xsl.setAttribute(XMLutils.RI, String.valueOf(indent_RI_slider.getValue()), key);
			else 
			{
				if (xsl.isAttributeDefined(XMLutils.RI, key))
					xsl.removeAttribute(XMLutils.RI, key);
			}
			// Space Before
			if (indent_SB_check.isSelected()) 
				xsl.setAttribute(XMLutils.SB, String.valueOf(indent_SB_slider.getValue()), key);
			else 
			{
				if (xsl.isAttributeDefined(XMLutils.SB, key))
					xsl.removeAttribute(XMLutils.SB, key);
			}
			// Space After
			if (indent_SA_check.isSelected()) 
				xsl.setAttribute(XMLutils.SA, String.valueOf(indent_SA_slider.getValue()), key);
			else 
			{
				if (xsl.isAttributeDefined(XMLutils.SA, key))
					xsl.removeAttribute(XMLutils.SA, key);
			}
			// Space Right
			if (indent_SR_check.isSelected()) 
				xsl.setAttribute(XMLutils.SR, String.valueOf(indent_SR_slider.getValue()), key);
			else 
			{
				if (xsl.isAttributeDefined(XMLutils.SR, key))
					xsl.removeAttribute(XMLutils.SR, key);
			}
			// First Line Indentation
			if (indent_FL_check.isSelected()) 
				xsl.setAttribute(XMLutils.FL, String.valueOf(indent_FL_slider.getValue()), key);
			else 
			{
				if (xsl.isAttributeDefined(XMLutils.FL, key))
					xsl.removeAttribute(XMLutils.FL, key);
			}
			// List (No list, List item, List, bullet list, arabic list or roman list)
			if (lists_nolist_radio.isSelected() && xsl.isAttributeDefined(XMLutils.LV, key))
				xsl.removeAttribute(XMLutils.LV, key);
			else if (lists_listitem_radio.isSelected())
				xsl.setAttribute(XMLutils.LV, "list-item", key);
			else if (lists_list_radio.isSelected())
			{
				// Reached only with the List radio selected; the kind comes from the second
				// ButtonGroup in createListsTab, where bullet is the default that the List radio's
				// deselect listener restores, so LV becomes bullet-list, roman-list or arab-list.
				if (lists_list_bullet_radio.isSelected())
					xsl.setAttribute(XMLutils.LV, "bullet-list", key);
				else if (lists_list_romannumber_radio.isSelected())
						xsl.setAttribute(XMLutils.LV, "roman-list", key);
				else if (lists_list_arabnumber_radio.isSelected())
						xsl.setAttribute(XMLutils.LV, "arab-list", key);
			}
		}
		else
			xsl.setAttribute(XMLutils.BI, "inline", key);

		// Add Text Before
		if (text_before_text_radio.isSelected())
			xsl.setAttribute(XMLutils.TB, text_before_text_textfield.getText(), key);
		else
		{
			// The nothing, text and image radios for "before" share one ButtonGroup, so after this
			// pass at most one of TB and IB remains, and choosing nothing removes both; the
			// "after" pair TA and IA below works the same way.
			if (xsl.isAttributeDefined(XMLutils.TB, key))
				xsl.removeAttribute(XMLutils.TB, key);
		}
		// Add Icon Before
		if (text_before_image_radio.isSelected())
			xsl.setAttribute(XMLutils.IB, text_before_image_textfield.getText(), key);
		else
		{
			if (xsl.isAttributeDefined(XMLutils.IB, key))
				xsl.removeAttribute(XMLutils.IB, key);
		}
		// Add Text After
		if (text_after_text_radio.isSelected())
			xsl.setAttribute(XMLutils.TA, text_after_text_textfield.getText(), key);
		else
		{
			if (xsl.isAttributeDefined(XMLutils.TA, key))
				xsl.removeAttribute(XMLutils.TA, key);
		}
		// Add Icon After
		if (text_after_image_radio.isSelected())
			xsl.setAttribute(XMLutils.IA, text_after_image_textfield.getText(), key);
		else
		{
			if (xsl.isAttributeDefined(XMLutils.IA, key))
				xsl.removeAttribute(XMLutils.IA, key);
		}

		// This runs after the inline write above, so for empty elements the final value of
		// attribute BI is empty.
		if (font_BI_empty_radio.isSelected())
		{
			// The image and text radios of the empty tab share one ButtonGroup, so only one of IC
			// (the image path from the field) and TX (the text from its field) stays on the rule.
			xsl.setAttribute(XMLutils.BI, "empty", key);
			// Empty element image
			if (image_IMG_radio.isSelected())
				xsl.setAttribute(XMLutils.IC, image_IMG_textfield.getText(), key);
			else
			{
				if (xsl.isAttributeDefined(XMLutils.IC, key))
					xsl.removeAttribute(XMLutils.IC, key);
			}
			// Empty element text
			if (image_TEXT_radio.isSelected())
				xsl.setAttribute(XMLutils.TX, new String(image_TEXT_textfield.getText()), key);
			else
			{
				if(xsl.isAttributeDefined(XMLutils.TX, key))
					xsl.removeAttribute(XMLutils.TX, key);
			}
		}
		
		// Whitespace
		if (preserve_whitespace_check.isSelected())
			xsl.setAttribute(XMLutils.PS, "true", key);
		else
			if (xsl.isAttributeDefined(XMLutils.PS, key))
				xsl.removeAttribute(XMLutils.PS, key);
	}

	/**
	 * Starts a new style for a DTD path. It clears all lists and the right frame, builds a fresh
	 * EXSL, records the DTD path in it, and names the result after the DTD: for "/work/doc.dtd"
	 * with separator "/" and the resource XSL_EXTENSION set to "exsl" the name is "doc.exsl". The
	 * name is bare, so SaveAction writes it relative to the working directory.
	 */
	public void loadNew(String filename) 
	{
		// reset current and frame;
		if (elemList != null) elemList.clear();
		// The null checks cover the first load, when neither list has been created yet;
		// list_added_list must already exist, which the constructor ensures through
		// createLeftFrame.
		if (emptyElemList != null) emptyElemList.removeAllElements();
		((DefaultListModel)list_added_list.getModel()).removeAllElements();
		
		current = null;
		actualFile = null;
		// Disabling and resetting here stops the widget state of the previous document's element
		// from being copied into a rule of the new one.
		setRightPanelEnabled(false);
		resetRightFrame();

		// The DTD is read before xsl is replaced, and both element lists below come from it.
		XMLDTD dtd = XMLutils.loadDTD(filename);
		xsl = new EXSL(true);
		try 
		{
			// Stores the DTD path in the new document as a processing instruction whose data is
			// file="path", for example file="/work/doc.dtd". The catch swallows every Throwable,
			// so a failure here leaves the document without the instruction or the version.
			xsl.insertFirst(xsl.createProcessingInstruction("zalbenix-dtd", "file=\"" + filename + "\""));
			xsl.setVersion("1.0");
		}
		catch (Throwable t) {}
		elemList = XMLutils.getElemList(dtd);
		emptyElemList = XMLutils.getEmptyElementsList(dtd);
		// Only the part after the last file.separator is kept; the name must also contain a '.',
		// since with no '.' lastIndexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int i = filename.lastIndexOf(System.getProperties().getProperty("file.separator"));
		actualFile = filename.substring(i + 1, filename.lastIndexOf(".")) + "." + getResourceString(XSL_EXTENSION);
		// DOCUMENT_CREATED enables add, delete, save and save-as.
		setUIState(EXSLEditor.DOCUMENT_CREATED_STATE);
		// Must follow the assignment of elemList, because the dialog's list is built on that
		// model.
		initSelectMatchPanel();
		setTitle(getResourceString(TITLE) + "(" + actualFile + ")");
	}

	/**
	 * Opens an existing style file. Unlike loadNew it keeps the given path as actualFile, finds
	 * the DTD through the document's dtdname, and refills the left list from the rules already in
	 * the file.
	 */
	public void load(String filename) 
	{
		if (elemList != null) elemList.clear();
		if (emptyElemList != null) emptyElemList.removeAllElements();
		((DefaultListModel)list_added_list.getModel()).removeAllElements();
		
		current = null;
		actualFile = null;
		setRightPanelEnabled(false);
		resetRightFrame();
		// Whatever loadEXSL returns is used directly; the next line reads its dtdname field at
		// once.
		xsl = XMLutils.loadEXSL(filename);
		XMLDTD xmldtd = XMLutils.loadDTD(xsl.dtdname);
		elemList = XMLutils.getElemList(xmldtd);
		emptyElemList = XMLutils.getEmptyElementsList(xmldtd);
		actualFile = filename;
		setUIState(EXSLEditor.DOCUMENT_LOADED_STATE);
		initSelectMatchPanel();
		initAddedList();
		setTitle(getResourceString(TITLE) + "(" + actualFile + ")");
	}
	
	/**
	 * Entry point for a caller that already holds a parsed style and DTD; the file name comes from
	 * the document itself instead of from a path argument.
	 */
	void load(EXSL exsl, XMLDTD xmldtd)
	{
		if (elemList != null) elemList.clear();
		if (emptyElemList != null) emptyElemList.removeAllElements();
		((DefaultListModel)list_added_list.getModel()).removeAllElements();
		current = null;
		actualFile = null;
		setRightPanelEnabled(false);
		resetRightFrame();
		xsl = exsl;
		elemList = XMLutils.getElemList(xmldtd);
		emptyElemList = XMLutils.getEmptyElementsList(xmldtd);
		actualFile = xsl.getFileName();
		setUIState(EXSLEditor.DOCUMENT_LOADED_STATE);
		initSelectMatchPanel();
		initAddedList();
		setTitle(getResourceString(TITLE) + "(" + actualFile + ")");
	}
	

	/**
	 * Enables/disables the tabs of the right frame.
	 */
	void setRightPanelEnabled(boolean enabled) 
	{
		// Tab indices follow the order of createRightFrame: 0 font, 1 indent, 2 text decoration, 3
		// rule, 4 empty element, 5 lists.
		right_tabbedpane.setEnabledAt(0, enabled);
		right_tabbedpane.setEnabledAt(1, enabled);
		right_tabbedpane.setEnabledAt(2, enabled);
		right_tabbedpane.setEnabledAt(3, enabled);
		right_tabbedpane.setEnabledAt(4, enabled);
		right_tabbedpane.setEnabledAt(5, enabled);

		// Only the widgets inside the selected tab are switched, and only when it is the font or
		// indent tab; the other tabs keep their widget state and are just blocked by the tab's
		// enabled flag.
		switch (right_tabbedpane.getSelectedIndex()) 
		{
			case 0: // FONT
				setFontTabEnabled(enabled);
				break;
			case 1: // INDENT
				setIndentTabEnabled(enabled);
				break;
		}
		rightpanel_enabled = enabled;
	}

	/**
	 * Only the check boxes are switched; each slider follows its check box through checklistener.
	 */
	void setIndentTabEnabled(boolean yn) 
	{
		indent_SB_check.setEnabled(yn);
		indent_SA_check.setEnabled(yn);
		indent_LI_check.setEnabled(yn);
		indent_RI_check.setEnabled(yn);
		indent_FL_check.setEnabled(yn);
		indent_SR_check.setEnabled(yn);
	}

	/**
	 * Leaves the three display radios alone, which lets the empty radio's listener disable the
	 * rest of the font tab while empty stays selectable.
	 */
	void setFontTabEnabledNoBI(boolean yn) 
	{
		font_FG_check.setEnabled(yn);
		font_BG_check.setEnabled(yn);
		font_FF_check.setEnabled(yn);
		font_FS_check.setEnabled(yn);
		font_AL_check.setEnabled(yn);
		font_FA_bold_button.setEnabled(yn);
		font_FA_italic_button.setEnabled(yn);
		font_FA_underline_button.setEnabled(yn);
	}

	/**
	 * Used when the whole font tab changes; it also switches the inline, block and empty radios.
	 */
	void setFontTabEnabled(boolean yn) 
	{
		setFontTabEnabledNoBI(yn);
		font_BI_inline_radio.setEnabled(yn);
		font_BI_block_radio.setEnabled(yn);
		font_BI_empty_radio.setEnabled(yn);
	}

	protected boolean isRightPanelEnabled() 
	{
		return rightpanel_enabled;
	}

	/**
	 * Resets the font and indent widgets.
	 */
	protected void resetRightFrame() 
	{
		// Unticking check boxes here fires their checklisteners, which disable the paired widgets
		// and reset them: combo boxes to index 0, sliders to 0 and color buttons to the default
		// colors.
		resetFont();
		resetIndent();
	}

	/**
	 * Unticking each check box also disables its slider and sets it to 0 through checklistener.
	 */
	void resetIndent() 
	{
		indent_SB_check.setSelected(false);
		indent_SA_check.setSelected(false);
		indent_LI_check.setSelected(false);
		indent_RI_check.setSelected(false);
		indent_FL_check.setSelected(false);
		indent_SR_check.setSelected(false);
	}

	/**
	 * Selecting the nothing radios fires the deselect listeners of the text and image choices,
	 * which disable and empty their fields; the whitespace box is set ticked.
	 */
	void resetText()
	{
		text_before_nothing_radio.setSelected(true);
		text_after_nothing_radio.setSelected(true);
		preserve_whitespace_check.setSelected(true);
	}

	/**
	 * Bold, italic and underline have no check box, so they are cleared directly; the alignment
	 * radios are disabled through the listener on font_AL_check.
	 */
	void resetFont() 
	{
		font_FG_check.setSelected(false);
		font_BG_check.setSelected(false);
		font_FF_check.setSelected(false);
		font_FS_check.setSelected(false);
		font_AL_check.setSelected(false);
		font_FA_bold_button.setSelected(false);
		font_FA_italic_button.setSelected(false);
		font_FA_underline_button.setSelected(false);
	}

	/**
	* Updates the right frame widgets from the current element.
	*/
	protected void updateRightFrame() 
	{
		// Only ever ticks check boxes for attributes the rule defines, apart from the before,
		// after and whitespace choices, so it relies on resetRightFrame having cleared the widgets
		// first; listListener does that when leaving a previous element, and a load does it before
		// the first selection.
		TXElement key = current;

		// Shows the font tab, which holds the display radios that are set next.
		right_tabbedpane.setSelectedIndex(0);
		// Element display
		switch ((Integer)xsl.getAttribute(XMLutils.BI, key))
		{
			// BI is read back as an Integer matching an XMLutils constant. Inline disables the
			// empty, indent and lists tabs. Selecting a radio also fires its item listener, so for
			// block the block listener enables tabs 1 and 5 before tab 4 is disabled here; a value
			// matching none of the three cases leaves the radios unchanged.
			case XMLutils.inline :
				font_BI_inline_radio.setSelected(true);
				right_tabbedpane.setEnabledAt(4, false);
				right_tabbedpane.setEnabledAt(1, false);
				right_tabbedpane.setEnabledAt(5, false);
				break;
			case XMLutils.block :
				font_BI_block_radio.setSelected(true);
				right_tabbedpane.setEnabledAt(4, false);
				break;
			// The empty radio's own listener runs first if the state changes, resetting font and
			// indent and enabling tab 4, and then indent and lists are disabled here.
			case XMLutils.empty :
				font_BI_empty_radio.setSelected(true);
				right_tabbedpane.setEnabledAt(1, false);
				right_tabbedpane.setEnabledAt(5, false);
				break;
		}

		// Background color
		if (xsl.isAttributeDefined(XMLutils.BG, key)) 
			font_BG_check.setSelected(true);

		// Foreground color
		if (xsl.isAttributeDefined(XMLutils.FG, key)) 
		{
			// Ticking the check fires checklistener, which enables the button and copies colors
			// between the two buttons; the rule's colors are then painted over that, so the FG
			// button previews the text color on the rule's background when both are defined.
			font_FG_check.setSelected(true);	
			font_FG_button.setForeground(XMLutils.RGBToColor((String)xsl.getAttribute(XMLutils.FG,key)));
			if (xsl.isAttributeDefined(XMLutils.BG, key)) 
				font_FG_button.setBackground(XMLutils.RGBToColor((String)xsl.getAttribute(XMLutils.BG,key)));
			font_FG_button.repaint();
		}

		// The BG button gets the background and, when defined, the text color as its foreground,
		// mirroring the FG button above; with no FG the BG button's foreground is left as it was.
		if (xsl.isAttributeDefined(XMLutils.BG, key)) 
		{
			font_BG_button.setBackground(XMLutils.RGBToColor((String)xsl.getAttribute(XMLutils.BG,key)));
			if (xsl.isAttributeDefined(XMLutils.FG, key)) 
				font_BG_button.setForeground(XMLutils.RGBToColor((String)xsl.getAttribute(XMLutils.FG,key)));
			font_BG_button.repaint();
		}

		// Font family
		if (xsl.isAttributeDefined(XMLutils.FF, key)) 
		{
			// Ticking the check resets the combo box to index 0 through checklistener; a
			// non-editable JComboBox then ignores setSelectedItem for a family not in its list,
			// leaving index 0 selected.
			font_FF_check.setSelected(true);
			font_FF_combobox.setSelectedItem((String)xsl.getAttribute(XMLutils.FF,key));
		}

		// Font size
		if (xsl.isAttributeDefined(XMLutils.FS, key)) 
		{
			font_FS_check.setSelected(true);
			font_FS_combobox.setSelectedItem((String)xsl.getAttribute(XMLutils.FS,key));
		}

		// Alignement
		if (xsl.isAttributeDefined(XMLutils.AL, key)) 
		{
			font_AL_check.setSelected(true);
			// AL is read back as an Integer and compared with the XMLutils alignment constants; a
			// value matching none of them leaves the ButtonGroup as it was.
			switch ((Integer)xsl.getAttribute(XMLutils.AL,key))
			{
				case XMLutils.left :
					font_AL_left_button.setSelected(true);
					break;
				case XMLutils.center :
					font_AL_center_button.setSelected(true);
					break;
				case XMLutils.right :
					font_AL_right_button.setSelected(true);
					break;
				case XMLutils.justify :
					font_AL_justify_button.setSelected(true);
					break;
			}
		}

		// Font attributes
		if (xsl.isAttributeDefined(XMLutils.BOLD, key)) 
			font_FA_bold_button.setSelected(true);
		
		if (xsl.isAttributeDefined(XMLutils.ITALIC, key)) 
			font_FA_italic_button.setSelected(true);
		
		if (xsl.isAttributeDefined(XMLutils.UNDERLINE, key)) 
			font_FA_underline_button.setSelected(true);
		
		// Space before
		if (xsl.isAttributeDefined(XMLutils.SB, key)) 
		{
			// Indent values are stored as decimal strings and parsed back, for example "-50" puts
			// the slider at -50 and its label at "-50". The slider's model clamps values beyond
			// its range, and text that is not a number makes parseInt throw NumberFormatException.
			indent_SB_check.setSelected(true);
			indent_SB_slider.setValue(Integer.parseInt((String)xsl.getAttribute(XMLutils.SB, key)));
		}

		// Space after
		if (xsl.isAttributeDefined(XMLutils.SA, key)) 
		{
			indent_SA_check.setSelected(true);
			indent_SA_slider.setValue(Integer.parseInt((String)xsl.getAttribute(XMLutils.SA,key)));
		}

		// Left margin
		if (xsl.isAttributeDefined(XMLutils.LI, key)) 
		{
			indent_LI_check.setSelected(true);
			indent_LI_slider.setValue(Integer.parseInt((String)xsl.getAttribute(XMLutils.LI,key)));
		}

		// Right margin
		if (xsl.isAttributeDefined(XMLutils.RI, key)) 
		{
			indent_RI_check.setSelected(true);
			indent_RI_slider.setValue(Integer.parseInt((String)xsl.getAttribute(XMLutils.RI, key)));
		}

		// First line indentation
		if (xsl.isAttributeDefined(XMLutils.FL, key)) 
		{
			indent_FL_check.setSelected(true);
			indent_FL_slider.setValue(Integer.parseInt((String)xsl.getAttribute(XMLutils.FL, key)));
		}

		// Space right
		if (xsl.isAttributeDefined(XMLutils.SR, key)) 
		{
			indent_SR_check.setSelected(true);
			indent_SR_slider.setValue(Integer.parseInt((String)xsl.getAttribute(XMLutils.SR,key)));
		}

		// List type
		switch ((Integer)xsl.getAttribute(XMLutils.LV,key))
		{
			// LV is read as an Integer; each list kind selects the List radio first, which enables
			// the kind radios, then the kind itself.
			case XMLutils.nolist :
				lists_nolist_radio.setSelected(true);
				break;
			case XMLutils.listitem :
				lists_listitem_radio.setSelected(true);
				break;
			case XMLutils.bulletlist :
				lists_list_radio.setSelected(true);
				lists_list_bullet_radio.setSelected(true);
				break;
			case XMLutils.arablist :
				lists_list_radio.setSelected(true);
				lists_list_arabnumber_radio.setSelected(true);
				break;
			case XMLutils.romanlist :
				lists_list_radio.setSelected(true);
				lists_list_romannumber_radio.setSelected(true);
				break;
		}

		// Text or icon before
		if (xsl.isAttributeDefined(XMLutils.TB, key)) 
		{
			// If both are defined, TB wins over IB, matching the single choice the ButtonGroup
			// allows.
			text_before_text_radio.setSelected(true);
			text_before_text_textfield.setText((String)xsl.getAttribute(XMLutils.TB, key));
		}
		else if (xsl.isAttributeDefined(XMLutils.IB, key))
		{
				text_before_image_radio.setSelected(true);
				text_before_image_textfield.setText((String)xsl.getAttribute(XMLutils.IB, key));
		}
		else 
			text_before_nothing_radio.setSelected(true);

		// Text or icon after
		if (xsl.isAttributeDefined(XMLutils.TA, key)) 
		{
			text_after_text_radio.setSelected(true);
			text_after_text_textfield.setText((String)xsl.getAttribute(XMLutils.TA, key));
		}
		else if (xsl.isAttributeDefined(XMLutils.IA, key)) 
		{
			text_after_image_radio.setSelected(true);
			text_after_image_textfield.setText((String)xsl.getAttribute(XMLutils.IA, key));
		}
		else 
			text_after_nothing_radio.setSelected(true);

		// Empty element image
		if (xsl.isAttributeDefined(XMLutils.IC, key)) 
		{
			// The stored path is used as a file name for the button's icon and copied into the
			// field that saveCurrent later reads back.
			image_IMG_radio.setSelected(true);
			image_IMG_button.setIcon(new ImageIcon((String)xsl.getAttribute(XMLutils.IC, key)));
			image_IMG_textfield.setText((String)xsl.getAttribute(XMLutils.IC, key));
			image_IMG_button.repaint();
		}

		// Empty element text
		if (xsl.isAttributeDefined(XMLutils.TX, key)) 
		{
			// The text radio's listener prefills the field when it is selected, so setting the
			// text afterwards is what lets the stored TX replace that prefill.
			image_TEXT_radio.setSelected(true);
			image_TEXT_textfield.setText((String)xsl.getAttribute(XMLutils.TX, key));
		}
		// Neither: an image with no file, as for a new element
		if (!xsl.isAttributeDefined(XMLutils.IC, key) && !xsl.isAttributeDefined(XMLutils.TX, key))
		{
			image_IMG_radio.setSelected(true);
			image_IMG_textfield.setText(EMPTYSTRING);
		}

		// Whitespace
		if (xsl.isAttributeDefined(XMLutils.PS, key)) 
			preserve_whitespace_check.setSelected(true);
		else
			preserve_whitespace_check.setSelected(false);

	}

/**
 * The panel containing all the element list.
 */

	void initSelectMatchPanel() 
	{
		// The old dialog is disposed so that only one dialog, built on the new elemList, remains;
		// being modal, it blocks AddAction until it is closed, while the Add button leaves it open
		// for further additions.
		if (list_total_dialog != null)
			list_total_dialog.dispose();
		list_total_dialog = new JDialog(EXSLEditor.this, getResourceString(SELECT_TITLE) , true);
		Container allpane = list_total_dialog.getContentPane();
		GridBagLayout gb = new GridBagLayout();
		allpane.setLayout(gb);
		GridBagConstraints gbc = new GridBagConstraints();

		// Twenty visible rows; the list shows elemList itself as its model.
		list_total_list = new JList(elemList);
		list_total_list.setVisibleRowCount(20);
		JScrollPane scroll = new JScrollPane(list_total_list);

		// add scroll pane
		buildConstraints(gbc, 0, 0, 1, 1, 10, 60);
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(scroll, gbc);
		allpane.add(scroll);

		// add button		
		list_total_dialog_add_button = new JButton(getResourceString(SELECT_ADD_BUTTON));
		list_total_dialog_add_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				addItemsFromDialog();
			}
		});
		buildConstraints(gbc, 0, 1, 1, 1, 10, 20);
		gb.setConstraints(list_total_dialog_add_button, gbc);
		allpane.add(list_total_dialog_add_button);

		// close button		
		list_total_dialog_close_button = new JButton(getResourceString(SELECT_CLOSE_BUTTON));
		list_total_dialog_close_button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 
			{
				// Close only hides the dialog, so AddAction can show the same instance again until
				// the next load replaces it.
				getSelectMatchPanel().setVisible(false);
			}
		});
		buildConstraints(gbc, 0, 2, 1, 1, 10, 20);
		gb.setConstraints(list_total_dialog_close_button, gbc);
		allpane.add(list_total_dialog_close_button);

		list_total_dialog.pack();
		list_total_dialog.addWindowListener(new EXSLEditorWindowListener(this));
	}

	protected void addItemsFromDialog() 
	{
		// Works on every selected name in the dialog and does nothing when none is selected.
		if (!list_total_list.isSelectionEmpty())
		{
			DefaultListModel listModel = (DefaultListModel)list_added_list.getModel();
			Object[] toAdd = list_total_list.getSelectedValues();
			for (int i=0; i<toAdd.length; i++)
			{
				// getMatch returns null only when no rule exists for the name, so names that
				// already have a rule are skipped and no duplicate is created.
				if (xsl.getMatch((String)toAdd[i]) == null)	
				{
					// Each new rule is an exsl:element with a name attribute and a single
					// exsl:style child that carries the style attributes.
					TXElement el = (TXElement)xsl.createElement("exsl:element");
					el.setAttribute("name", (String)toAdd[i]);
					TXElement type = (TXElement)xsl.createElement("exsl:style");
					el.insertFirst(type);
					// A DTD-empty element starts as "empty"; XMLutils.attNames gives the attribute
					// name stored under the BI index.
					if (emptyElemList.contains(toAdd[i]))
						type.setAttribute(XMLutils.attNames[XMLutils.BI], "empty");
				
					// Keep the list sorted
					int whereToInsert = listModel.size() == 0 ? 0 :
						XMLutils.binaryInsert(listModel, (String)toAdd[i], 0, listModel.size());
					((Parent)xsl.getDocumentElement()).insert(el, whereToInsert);
					// The same index is used in the document and in the model, so the document's
					// order of rules follows the list. With an empty model index 0 is used without
					// calling binaryInsert.
					listModel.insertElementAt((String)toAdd[i], whereToInsert);

					// Writes the widgets back into the rule on screen after each insertion.
					if (current != null) saveCurrent();
									
					// Clearing the selection fires listListener with an empty selection, which
					// saves the rule on screen, clears the right frame and disables it.
					list_added_list.clearSelection();
				}
			}
		}
	}

	protected JDialog getSelectMatchPanel() 
	{
		return list_total_dialog;
	}

	void initAddedList()
	{
		// Only direct children of the document element are scanned, and only exsl:element ones
		// become list entries.
		Child[] children = ((TXElement)xsl.getDocumentElement()).getChildrenArray();
		DefaultListModel listModel = (DefaultListModel)list_added_list.getModel();
		for (int i=0; i<children.length; i++)
		{
			Child toAdd = children[i]; 
			if (toAdd instanceof TXElement)
			{
				if (((TXElement)toAdd).getTagName().equals("exsl:element"))
				{
					String match = ((TXElement)toAdd).getAttribute("name");
					// Each name is placed at the index binaryInsert finds in the model as built so
					// far, so the list comes out in the same sorted order the add dialog uses,
					// whatever the order in the file.
					listModel.insertElementAt(match, XMLutils.binaryInsert(listModel, match, 0, listModel.size()));
				}
			}
		}
	}

/**
 * Builds the menu bar from the default actions.
 */ 
	protected void createMenubarAndToolbar() 
	{
		// creates menu data 
		if (menuItems == null) 
			menuItems = new Hashtable();
		 else 
			menuItems.clear();				

		// The tables are reused and cleared rather than replaced, so a rebuild after a locale
		// change starts from empty tables.
		if (commands == null) 
			commands = new Hashtable();
		else 
			commands.clear();

		for(int i=0; i<defaultActions.length; i++) 
		{
			Action a = defaultActions[i];
			// Actions are keyed by their Action.NAME values ("addaction", "delaction",
			// "openaction", "newaction", "saveaction", "saveasaction", "quitaction",
			// "changelanguage").
			commands.put(a.getValue(Action.NAME), a);
		}

		// creates menu bar
		EXSLEditorMenuCreator creator = new EXSLEditorMenuCreator(Locale.getDefault(), 
				commands, menuItems);
		// The new menu bar replaces the old one, and revalidate lays out the replacement.
		menubar = creator.createMenubar();
		setJMenuBar(menubar);
		menubar.revalidate();
	}

	protected JPanel createLeftFrame(GridBagConstraints gbc) 
	{
		JPanel lPanel2 = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		lPanel2.setLayout(gb);

		JScrollPane jScrollPane1 = new JScrollPane();
		list_added_list = new JList();
		// The prototype value fixes the cell width to that of "1234567890", so the column does not
		// resize with the names in the list.
		list_added_list.setPrototypeCellValue("1234567890");
		list_added_list.setModel(new DefaultListModel());
		// Several names may be selected for DelAction; listListener treats a multiple selection
		// like no selection.
		list_added_list.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jScrollPane1.getViewport().add(list_added_list);
		list_added_list.addListSelectionListener(new listListener());

		// start left panel
		buildConstraints(gbc, 0, 0, 1, 7, 10, 100);
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(jScrollPane1, gbc);
		jScrollPane1.setMinimumSize(new Dimension(50,50));
		lPanel2.add(jScrollPane1);

		return lPanel2;
	}

	/* This is the right frame of the app. */
	JTabbedPane createRightFrame(GridBagConstraints gbc) 
	{
		// The tab order set here fixes the indices used by setRightPanelEnabled, updateRightFrame
		// and the radio listeners. All builders share one GridBagConstraints and buildConstraints
		// leaves fill alone, so fill carries over: the font, indent and text tabs run with BOTH
		// left by createLeftFrame and createalign, and the rule tab switches it to HORIZONTAL for
		// the rest.
		right_tabbedpane = new JTabbedPane();
		right_tabbedpane.add(getResourceString(PANES_MAIN_TITLE), createFontTab(gbc));
		right_tabbedpane.add(getResourceString(PANES_INDENT_TITLE), createIndentTab(gbc));
		right_tabbedpane.add(getResourceString(PANES_DECO_TITLE), createTextTab(gbc));
		right_tabbedpane.add(getResourceString(PANES_RULES_TITLE), createRuleTab(gbc));
		right_tabbedpane.add(getResourceString(PANES_EMPTY_TITLE), createImageTab(gbc));
		right_tabbedpane.add(getResourceString(PANES_LISTS_TITLE), createListsTab(gbc));
		
		return right_tabbedpane;
	}

	JPanel createRuleTab(GridBagConstraints gbc) 
	{
		GridBagLayout gb = new GridBagLayout();
		JPanel rulePane = new JPanel();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		rulePane.setLayout(gb);

		// label
		buildConstraints(gbc, 0, 0, 1, 1, 100, 100);
		rule_label = new JLabel(getResourceString(RULES_LABEL));
	 	gb.setConstraints(rule_label, gbc);
	 	rulePane.add(rule_label);

	 	// textfield
		buildConstraints(gbc, 0, 1, 1, 1, 100, 100);
		rule_match_textfield = new JTextField(50);
		// The match field is created disabled, so it shows text but cannot be typed into.
		rule_match_textfield.setEnabled(false);
	 	gb.setConstraints(rule_match_textfield, gbc);
	 	rulePane.add(rule_match_textfield);

		return rulePane;
	}

	//  This panel returns the deco panel
	JPanel createTextTab(GridBagConstraints gbc) 
	{
		// "Before" and "after" each have their own ButtonGroup of nothing, text and image;
		// selecting a choice enables its field (and browse button), and deselecting disables and
		// empties it, so switching discards the typed value and saveCurrent later removes the old
		// attribute.
		GridBagLayout gb = new GridBagLayout();
		JPanel textPane = new JPanel();
		textPane.setLayout(gb);

		// Before strings
		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
		buildConstraints(gbc, 0, 0, 3, 1, 100, 100);
		text_before_label = new JLabel(getResourceString(BEFORE_LABEL));
		gb.setConstraints(text_before_label, gbc);
		textPane.add(text_before_label);

		// Nothing
		buildConstraints(gbc, 0, 1, 3, 1, 100, 100);
		// Nothing starts selected, so a fresh form adds neither text nor an image before the
		// element.
		text_before_nothing_radio = new javax.swing.JRadioButton(getResourceString(BEFORE_NOTHING_LABEL),true);
		gb.setConstraints(text_before_nothing_radio, gbc);
		textPane.add(text_before_nothing_radio);
		group.add(text_before_nothing_radio);

		// Text
		buildConstraints(gbc, 0, 2, 1, 1, 100, 100);
		text_before_text_radio = new javax.swing.JRadioButton(getResourceString(BEFORE_TEXT_LABEL));
		// This listener is registered before the text field below exists; it runs only on later
		// state changes, by which time the field has been created.
		text_before_text_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					text_before_text_textfield.setEnabled(true);
				} 
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					text_before_text_textfield.setEnabled(false);
					text_before_text_textfield.setText("");
				}
			}
		});
		gb.setConstraints(text_before_text_radio, gbc);
		textPane.add(text_before_text_radio);
		group.add(text_before_text_radio);

		buildConstraints(gbc, 1, 2, 2, 1, 100, 100);
		text_before_text_textfield = new JTextField(50);
		text_before_text_textfield.setEnabled(false);
		gb.setConstraints(text_before_text_textfield, gbc);
		textPane.add(text_before_text_textfield);

		// Image
		buildConstraints(gbc, 0, 3, 1, 1, 100, 100);
		text_before_image_radio = new javax.swing.JRadioButton(getResourceString(BEFORE_IMAGE_LABEL));
		text_before_image_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					text_before_image_textfield.setEnabled(true);
					text_before_image_button.setEnabled(true);
				} 
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					text_before_image_button.setEnabled(false);
					text_before_image_textfield.setEnabled(false);
					text_before_image_textfield.setText("");
				}
			}
		});
		gb.setConstraints(text_before_image_radio, gbc);
		textPane.add(text_before_image_radio);
		group.add(text_before_image_radio);

		buildConstraints(gbc, 1, 3, 1, 1, 100, 100);
		text_before_image_textfield = new JTextField(50);
		text_before_image_textfield.setEnabled(false);
		gb.setConstraints(text_before_image_textfield, gbc);
		textPane.add(text_before_image_textfield);

		buildConstraints(gbc, 2, 3, 1, 1, 100, 100);
		text_before_image_button = new JButton(getResourceString(BEFORE_IMAGE_BROWSE_LABEL));
		text_before_image_button.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The chosen file's absolute path goes into the field; cancelling the chooser
				// leaves the field as it was.
				if (image_IMG_chooser.showOpenDialog(EXSLEditor.this) == JFileChooser.APPROVE_OPTION) 
				{
					text_before_image_textfield.setText(
							image_IMG_chooser.getSelectedFile().getAbsolutePath());
				}			
			}
		});
		text_before_image_button.setEnabled(false);
		gb.setConstraints(text_before_image_button, gbc);
		textPane.add(text_before_image_button);

		// After strings
		javax.swing.ButtonGroup group2 = new javax.swing.ButtonGroup();
		buildConstraints(gbc, 0, 4, 3, 1, 100, 100);
		text_after_label= new JLabel(getResourceString(AFTER_LABEL));
		gb.setConstraints(text_after_label, gbc);
		textPane.add(text_after_label);

		// Nothing
		buildConstraints(gbc, 0, 5, 3, 1, 100, 100);
		text_after_nothing_radio = new javax.swing.JRadioButton(getResourceString(AFTER_NOTHING_LABEL),true);
		gb.setConstraints(text_after_nothing_radio, gbc);
		textPane.add(text_after_nothing_radio);
		group2.add(text_after_nothing_radio);


		// Text
		buildConstraints(gbc, 0, 6, 1, 1, 100, 100);
		text_after_text_radio = new javax.swing.JRadioButton(getResourceString(AFTER_TEXT_LABEL));
		text_after_text_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					text_after_text_textfield.setEnabled(true);
				} 
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					text_after_text_textfield.setEnabled(false);
					text_after_text_textfield.setText("");
				}
			}
		});
		gb.setConstraints(text_after_text_radio, gbc);
		textPane.add(text_after_text_radio);
		group2.add(text_after_text_radio);


		buildConstraints(gbc, 1, 6, 2, 1, 100, 100);
		text_after_text_textfield = new JTextField(50);
		text_after_text_textfield.setEnabled(false);
		gb.setConstraints(text_after_text_textfield, gbc);
		textPane.add(text_after_text_textfield);

		// Image
		buildConstraints(gbc, 0, 7, 1, 1, 100, 100);
		text_after_image_radio = new javax.swing.JRadioButton(getResourceString(AFTER_IMAGE_LABEL));
		text_after_image_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					text_after_image_textfield.setEnabled(true);
					text_after_image_button.setEnabled(true);
				} 
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					text_after_image_button.setEnabled(false);
					text_after_image_textfield.setEnabled(false);
					text_after_image_textfield.setText("");
				}
			}
		});
		gb.setConstraints(text_after_image_radio, gbc);
		textPane.add(text_after_image_radio);
		group2.add(text_after_image_radio);

		buildConstraints(gbc, 1, 7, 1, 1, 100, 100);
		text_after_image_textfield = new JTextField(50);
		text_after_image_textfield.setEnabled(false);
		gb.setConstraints(text_after_image_textfield, gbc);
		textPane.add(text_after_image_textfield);

		buildConstraints(gbc, 2, 7, 1, 1, 100, 100);
		text_after_image_button = new JButton(getResourceString(AFTER_IMAGE_BROWSE_LABEL));
		text_after_image_button.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if (image_IMG_chooser.showOpenDialog(EXSLEditor.this) == JFileChooser.APPROVE_OPTION) 
				{
					text_after_image_textfield.setText(
							image_IMG_chooser.getSelectedFile().getAbsolutePath());
				}			
			}
		});
		text_after_image_button.setEnabled(false);
		gb.setConstraints(text_after_image_button, gbc);
		textPane.add(text_after_image_button);

		
		buildConstraints(gbc, 0, 8, 3, 1, 100, 100);
		text_whitespace_label = new JLabel(getResourceString(WHITESPACE_LABEL));
		gb.setConstraints(text_whitespace_label, gbc);
		textPane.add(text_whitespace_label);

		// preserve whitespace
		buildConstraints(gbc, 0, 9, 3, 1, 100, 100);
		// A ticked box makes saveCurrent write PS="true"; updateRightFrame ticks it whenever PS
		// exists, whatever its value.
		preserve_whitespace_check = new javax.swing.JCheckBox(
					getResourceString(PRESERVE_WHITESPACE_LABEL));
		gb.setConstraints(preserve_whitespace_check, gbc);
		textPane.add(preserve_whitespace_check);


		return textPane;
	}


	// This JPanel returns the Image tagPanel.
	JPanel createImageTab(GridBagConstraints gbc) 
	{
		// The image and text choices for an empty element share one ButtonGroup, and the image
		// choice starts selected.
		GridBagLayout gb = new GridBagLayout();
		JPanel imagePane = new JPanel();
		imagePane.setLayout(gb);

		// Buttons
		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		image_IMG_radio = new JRadioButton(getResourceString(EMPTY_IMAGE_LABEL) ,true );
		buildConstraints(gbc, 0, 0, 1, 1, 20, 100);
		gb.setConstraints(image_IMG_radio, gbc);
		imagePane.add(image_IMG_radio);
		group.add(image_IMG_radio);

		image_IMG_textfield = new JTextField(50);
		buildConstraints(gbc, 1, 0, 1, 1, 60, 100);
		gb.setConstraints(image_IMG_textfield, gbc);
		imagePane.add(image_IMG_textfield);
		// ICONfilter is created in init, which the constructor runs before building this tab.
		image_IMG_chooser.setFileFilter(EXSLEditor.ICONfilter);

		// Buttons
		image_IMG_button = new JButton(getResourceString(EMPTY_IMAGE_BROWSE_LABEL));
		// Selecting the image choice enables its field and browse button; deselecting disables the
		// button and empties the path field.
		image_IMG_radio.addItemListener(new ItemListener() 
		{	
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					image_IMG_button.setEnabled(true);
					image_IMG_textfield.setEnabled(true);
				} 
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					image_IMG_button.setEnabled(false);
					image_IMG_textfield.setText("");
				}
			}
		});

		image_IMG_button.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if (image_IMG_chooser.showOpenDialog(EXSLEditor.this) == JFileChooser.APPROVE_OPTION) 
				{
					image_IMG_textfield.setText( image_IMG_chooser.getSelectedFile().getAbsolutePath());
				}			
			}
		});

		image_IMG_button.setEnabled(true);
		buildConstraints(gbc, 2, 0, 1, 1, 20, 100);
		gb.setConstraints(image_IMG_button, gbc);
		imagePane.add(image_IMG_button);
		group.add(image_IMG_button);

		// Text data
		image_TEXT_radio = new javax.swing.JRadioButton(getResourceString(EMPTY_TEXT_LABEL) , false);

		buildConstraints(gbc, 0, 1, 1, 1, 20, 100);
		gb.setConstraints(image_TEXT_radio, gbc);
		imagePane.add(image_TEXT_radio);
		group.add(image_TEXT_radio);

		image_TEXT_textfield = new JTextField(30);
		// On selection the field is enabled and prefilled with EMPTY_TEXT_FIRSTCHAR, the selected
		// left-list name and EMPTY_TEXT_LASTCHAR; with resources "<" and ">" and element "br" this
		// gives "<br>". With nothing selected in the left list, string concatenation writes "null"
		// for the name. Deselecting empties and disables the field.
		image_TEXT_radio.addItemListener(new ItemListener() 
		{
			boolean wasSelected = false;
			
			public void itemStateChanged(ItemEvent e) 
			{
				if ((e.getStateChange() == ItemEvent.SELECTED) && !wasSelected)
				{
					image_TEXT_textfield.setEnabled(true);
					image_TEXT_textfield.setText(EMPTYSTRING);
					image_TEXT_textfield.setText(
					getResourceString(EXSLEditor.EMPTY_TEXT_FIRSTCHAR) + (String)list_added_list.getSelectedValue() +
						getResourceString(EXSLEditor.EMPTY_TEXT_LASTCHAR));
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					image_TEXT_textfield.setText(EMPTYSTRING);
					image_TEXT_textfield.setEnabled(false);
				}
			}
		});

		image_TEXT_textfield.setEnabled(false);
		buildConstraints(gbc, 1, 1, 2, 1, 80, 100);
		gb.setConstraints(image_TEXT_textfield, gbc);
		imagePane.add(image_TEXT_textfield);

		return imagePane;

	}

	/**
	 * This JPanel returns the font tagPanel.
	 */
	 JPanel createFontTab(GridBagConstraints gbc) 
	 {
		// Each check box enables its own control through checklistener; the color buttons open a
		// chooser, the family list comes from the AWT toolkit's font names and sizes from a fixed
		// list of strings.
		GridBagLayout gb = new GridBagLayout();
		JPanel fontPane = new JPanel();
		fontPane.setLayout(gb);

		// font FG check;
		font_FG_check = new JCheckBox(getResourceString(FONT_COLOR_LABEL));

		buildConstraints(gbc, 0, 0, 1, 1, 100, 100);
		gb.setConstraints(font_FG_check, gbc);
		fontPane.add(font_FG_check);

		// font color button;
		font_FG_button = new JButton(getResourceString(FONT_COLOR_BUTTON));
		font_FG_check.addChangeListener(new checklistener(font_FG_button));
		// A chosen text color always becomes the BG button's foreground and becomes the FG
		// button's foreground only while that button is enabled, so each enabled button previews
		// text color on background; cancel returns null and changes nothing.
		ActionListener FGactionListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				Color newColor = JColorChooser.showDialog(EXSLEditor.this, 
												getResourceString(FONT_COLORCHOOSER_TITLE), 
												font_FG_button.getForeground());
				if (newColor != null) 
				{
					font_BG_button.setForeground(newColor);
					font_BG_button.repaint();
					if (font_FG_button.isEnabled())
					{
						font_FG_button.setForeground(newColor);
						font_FG_button.repaint();
					}
				}
			}
		};
		font_FG_button.addActionListener(FGactionListener);
		font_FG_button.setEnabled(false);
		buildConstraints(gbc, 1, 0, 1, 1, 100, 100);
		gb.setConstraints(font_FG_button, gbc);
		fontPane.add(font_FG_button);

		// font BG check;
		font_BG_check = new JCheckBox(getResourceString(BACKGROUND_COLOR_LABEL));
		buildConstraints(gbc, 0, 1, 1, 1, 100, 100);
		gb.setConstraints(font_BG_check, gbc);
		fontPane.add(font_BG_check);

		// background color button;
		font_BG_button = new JButton(getResourceString(BACKGROUND_COLOR_BUTTON));
		font_BG_check.addChangeListener(new checklistener(font_BG_button));
		// Mirrors the text-color listener: the chosen background goes on the BG button and, while
		// the FG button is enabled, behind the FG button's text too.
		ActionListener BGactionListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				Color newColor = JColorChooser.showDialog(EXSLEditor.this, 
													getResourceString(BACKGROUND_COLORCHOOSER_TITLE), 
													font_BG_button.getBackground());
				if (newColor != null) 
				{
					font_BG_button.setBackground(newColor);
					font_BG_button.repaint();
					if (font_FG_button.isEnabled())
					{
						font_FG_button.setBackground(newColor);
						font_FG_button.repaint();
					}	
				}
			}
		};
		font_BG_button.addActionListener(BGactionListener);
		font_BG_button.setEnabled(false);
		buildConstraints(gbc, 1, 1, 1, 1, 100, 100);
		gb.setConstraints(font_BG_button, gbc);
		fontPane.add(font_BG_button);

		// font_FF check;
		font_FF_check = new JCheckBox(getResourceString(FONTFAMILY_LABEL));
		buildConstraints(gbc, 0, 2, 1, 1, 100, 100);
		gb.setConstraints(font_FF_check, gbc );
		fontPane.add(font_FF_check);

		// font family combobox;
		font_FF_combobox = new JComboBox(this.getToolkit().getFontList());
		font_FF_combobox.setEnabled(false);
		font_FF_check.addChangeListener(new checklistener(font_FF_combobox));
		buildConstraints(gbc, 1, 2, 1, 1, 100, 100);
		gb.setConstraints(font_FF_combobox, gbc);
		fontPane.add(font_FF_combobox);

		// font_FS check;
		font_FS_check = new JCheckBox(getResourceString(FONTSIZE_LABEL));
		buildConstraints(gbc, 0, 3, 1, 1, 100, 100);
		gb.setConstraints(font_FS_check, gbc );
		fontPane.add(font_FS_check);

		// font size combobox;
		String[] sizes = { "6", "8" , "9", "10", "11", "12", "13", "14", "15", "16",
				"17", "18", "19", "20", "22", "24", "26", "28", "30", "32" , "34" , "36"};

		// The selected string is stored as-is, for example "12"; each toggle of the size check
		// resets the box to index 0, which is "6".
		font_FS_combobox = new JComboBox(sizes);
		font_FS_combobox.setEnabled(false);
		font_FS_check.addChangeListener(new checklistener(font_FS_combobox));
		buildConstraints(gbc, 1, 3, 1, 1, 100, 100);
		gb.setConstraints(font_FS_combobox , gbc);
		fontPane.add(font_FS_combobox);

		// alignements panel
		this.createalign(gb, fontPane, gbc);

		// Font attributes panel
		this.createFontAttr(gb, fontPane, gbc);

		// Inline panel
		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
 		JPanel inlinePanel = new JPanel();
 		inlinePanel.setLayout(new GridLayout(1,3));

 		font_BI_inline_radio = new javax.swing.JRadioButton(getResourceString(INLINE_BUTTON), false);
		// Selecting inline disables the empty radio; deselecting inline changes nothing.
		font_BI_inline_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					font_BI_empty_radio.setEnabled(false);
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED) 				
				{
				}
			}
		});
		group.add(font_BI_inline_radio);
		inlinePanel.add(font_BI_inline_radio);
 		font_BI_inline_radio.setBorderPainted(true);
 		font_BI_inline_radio.setName("inline");

 		font_BI_block_radio = new javax.swing.JRadioButton(getResourceString(BLOCK_BUTTON), false);
		// Block enables the indent (1) and lists (5) tabs while selected and disables them when
		// another display mode takes over.
		font_BI_block_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					right_tabbedpane.setEnabledAt(1,true);
					right_tabbedpane.setEnabledAt(5,true);
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{
					right_tabbedpane.setEnabledAt(1,false);
					right_tabbedpane.setEnabledAt(5,false);
				}
			}
		});
		group.add(font_BI_block_radio);
		inlinePanel.add(font_BI_block_radio);
 		font_BI_block_radio.setBorderPainted(true);
 		font_BI_block_radio.setName("block");

 		// Starts selected; the listener is added afterwards, so no event fires for this initial
 		// state.
 		font_BI_empty_radio = new javax.swing.JRadioButton(getResourceString(EMPTY_BUTTON), true);
		// Selecting empty resets font and indent widgets, disables the font controls other than
		// the display radios, turns on the empty tab, turns off the indent tab, and leaves only
		// the empty radio enabled. Deselecting restores the font controls and the indent tab,
		// turns off the empty tab, enables inline and block and disables empty, so from these
		// radios the user cannot move between empty and the other two modes.
		font_BI_empty_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					resetFont();
 					resetIndent();
					setFontTabEnabledNoBI(false);
					right_tabbedpane.setEnabledAt(0,true);
					right_tabbedpane.setEnabledAt(1,false);
					right_tabbedpane.setEnabledAt(4,true);
					font_BI_inline_radio.setEnabled(false);
					font_BI_block_radio.setEnabled(false);
					font_BI_empty_radio.setEnabled(true);
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED) 
				{			
					right_tabbedpane.setEnabledAt(0,true);
					setFontTabEnabledNoBI(true);
					right_tabbedpane.setEnabledAt(1,true);
					right_tabbedpane.setEnabledAt(4,false);
					font_BI_inline_radio.setEnabled(true);
					font_BI_block_radio.setEnabled(true);
					font_BI_empty_radio.setEnabled(false);
				}
			}
		});
		group.add(font_BI_empty_radio);
		inlinePanel.add(font_BI_empty_radio);
 		font_BI_empty_radio.setBorderPainted(true);
 		font_BI_empty_radio.setName("empty");

 		buildConstraints(gbc, 0, 6, 2, 1, 100, 100);
		gb.setConstraints(inlinePanel , gbc);
		fontPane.add(inlinePanel);
		return fontPane;
	}

	/**
	 * The Alignements Panel.
	 **/
	private void createalign(GridBagLayout gb, Container fontPane, GridBagConstraints gbc) 
	{
		// st_alignemnts;
		font_AL_check = new JCheckBox(getResourceString(ALIGNEMENT_LABEL));
		// Row 4 of the font tab: the check on the left and the four alignment radios on the right.
		buildConstraints(gbc, 0, 4, 1, 1, 100, 100);
		gb.setConstraints(font_AL_check, gbc);
		fontPane.add(font_AL_check);

		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();

 		JPanel alignPanel = new JPanel();
 		alignPanel.setLayout(new GridLayout(1,4));
     	// Left starts selected and all four radios start disabled; the four-item checklistener on
     	// font_AL_check enables or disables them together and selects left on every toggle.
     	font_AL_left_button = new javax.swing.JRadioButton(getResourceString(ALIGNEMENT_LEFT_LABEL),
 	   				this.createImageIcon(getResourceString(ALIGNEMENT_LEFT_ICON)), true);
     	group.add(font_AL_left_button);
     	alignPanel.add(font_AL_left_button);
     	font_AL_left_button.setBorderPainted(true);

 		font_AL_left_button.setEnabled(false);

     	font_AL_center_button = new javax.swing.JRadioButton(getResourceString(ALIGNEMENT_CENTER_LABEL),
 	   				this.createImageIcon(getResourceString(ALIGNEMENT_CENTER_ICON)));
     	group.add(font_AL_center_button);
     	alignPanel.add(font_AL_center_button);
     	font_AL_center_button.setBorderPainted(true);
 		font_AL_center_button.setEnabled(false);

     	font_AL_right_button = new javax.swing.JRadioButton(getResourceString(ALIGNEMENT_RIGHT_LABEL),
 	   				this.createImageIcon(getResourceString(ALIGNEMENT_RIGHT_ICON)));
     	group.add(font_AL_right_button);
     	alignPanel.add(font_AL_right_button);
     	font_AL_right_button.setBorderPainted(true);
 		font_AL_right_button.setEnabled(false);

     	font_AL_justify_button = new javax.swing.JRadioButton(getResourceString(ALIGNEMENT_JUSTIFY_LABEL),
 	   				this.createImageIcon(getResourceString(ALIGNEMENT_JUSTIFY_ICON)));
     	group.add(font_AL_justify_button);
     	alignPanel.add(font_AL_justify_button);
     	font_AL_justify_button.setBorderPainted(true);
 		font_AL_justify_button.setEnabled(false);

     	// align button;
     	font_AL_check.addChangeListener(new checklistener(font_AL_left_button, 
					font_AL_center_button,font_AL_right_button,font_AL_justify_button));

		buildConstraints(gbc, 1, 4, 1, 1, 100, 100);
		// The panel keeps its natural size (fill NONE), and fill is restored to BOTH afterwards
		// for the rows that follow.
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints(alignPanel , gbc);
		fontPane.add(alignPanel);
		gbc.fill = GridBagConstraints.BOTH;
	}

	/**
	 * The Font Attributes Panel.
	 **/
	private void createFontAttr(GridBagLayout gb, Container fontPane, GridBagConstraints gbc) 
	{
		// Row 5 of the font tab: a label and three independent toggle buttons with no ButtonGroup,
		// created enabled.
		font_FA_label= new JLabel(getResourceString(FONT_ATTR_LABEL));
		buildConstraints(gbc, 0, 5, 1, 1, 100, 100);
		gb.setConstraints(font_FA_label, gbc);
		fontPane.add(font_FA_label);

 		// The fill is switched to NONE and back to BOTH around this panel, as in createalign.
 		JPanel fontAttrPanel = new JPanel();
 		fontAttrPanel.setLayout(new GridLayout(1,3));

		// bold button
     	font_FA_bold_button = new javax.swing.JRadioButton(getResourceString(BOLD_LABEL),
	   				this.createImageIcon(getResourceString(BOLD_ICON)), false);
     	fontAttrPanel.add(font_FA_bold_button);
     	font_FA_bold_button.setBorderPainted(true);
     	font_FA_bold_button.setEnabled(true);
     	font_FA_bold_button.setName("bold");

     	// italic button;
     	font_FA_italic_button = new javax.swing.JRadioButton(getResourceString(ITALIC_LABEL),
	   				this.createImageIcon(getResourceString(ITALIC_ICON)), false);
    	fontAttrPanel.add(font_FA_italic_button);
     	font_FA_italic_button.setBorderPainted(true);
     	font_FA_italic_button.setEnabled(true);
     	font_FA_italic_button.setName("italic");

		// underline button
     	font_FA_underline_button = new javax.swing.JRadioButton(getResourceString(UNDERLINE_LABEL),
	   				this.createImageIcon(getResourceString(UNDERLINE_ICON)), false);
     	fontAttrPanel.add(font_FA_underline_button);
     	font_FA_underline_button.setBorderPainted(true);
     	font_FA_underline_button.setEnabled(true);
     	font_FA_underline_button.setName("underline");

		buildConstraints(gbc, 1, 5, 1, 1, 100, 100);
		gbc.fill = GridBagConstraints.NONE;
		gb.setConstraints(fontAttrPanel , gbc);
		fontPane.add(fontAttrPanel);
		gbc.fill = GridBagConstraints.BOTH;
	}


	// This JPanel returns the indent tagPanel.
	JPanel createIndentTab(GridBagConstraints gbc) 
	{
		// Each row has a check box, a slider and a label showing the slider's value. The check
		// enables the slider through checklistener, which also sets it to 0 on each toggle, and
		// each slider's change listener writes its value into the label.
		GridBagLayout gb = new GridBagLayout();
		JPanel indentPane = new JPanel();
		indentPane.setLayout(gb);

	 	// st_spaceBefore check
		indent_SB_check = new JCheckBox(getResourceString(TOP_MARGIN_LABEL));
		buildConstraints(gbc, 0, 0, 1, 1, 100, 100);
		gb.setConstraints(indent_SB_check, gbc);
		indentPane.add(indent_SB_check);

		// st_spaceBefore slider
		indent_SB_slider= new JSlider(JSlider.HORIZONTAL, -200, 200, 0);
		// Space before, space after and the left and right margins range from -200 to 200 with
		// labels and major ticks every 100.
		indent_SB_slider.setLabelTable( indent_SB_slider.createStandardLabels(100));
		indent_SB_slider.setPaintLabels(true);
		indent_SB_slider.setMajorTickSpacing(100);
		indent_SB_slider.setPaintTicks(true);
		indent_SB_slider.setEnabled(false);
		// Refers to indent_SB_label, created below; the listener runs only on later value changes,
		// by which time the label exists.
		indent_SB_slider.addChangeListener( new ChangeListener() 
		{  
				public void stateChanged(ChangeEvent e) 
				{  
					indent_SB_label.setText(Integer.toString( indent_SB_slider.getValue() ) );  
				}  
			});

		indent_SB_check.addChangeListener(new checklistener(indent_SB_slider));
		buildConstraints(gbc, 1, 0, 1, 1, 100, 100);
		gb.setConstraints(indent_SB_slider, gbc);
		indentPane.add(indent_SB_slider);

		indent_SB_label= new JLabel("0");
		FontMetrics fontMetrics= indent_SB_label.getFontMetrics(indent_SB_label.getFont());

		// The label's size is set to the width of "-2000" in its font and the full line height, so
		// values such as -200 fit without shifting the layout; the labels below reuse this size as
		// their minimum.
		int stringSize= fontMetrics.stringWidth("-2000");
        int stringHeight= fontMetrics.getMaxDescent() + fontMetrics.getMaxAscent();
        Dimension minSize= new Dimension(stringSize, stringHeight);
        indent_SB_label.setMinimumSize(minSize);
        indent_SB_label.setPreferredSize(minSize);

		buildConstraints(gbc, 2, 0, 1, 1, 20, 100);
		gb.setConstraints(indent_SB_label, gbc);
		indentPane.add(indent_SB_label);

		// st_spaceAfter check
		indent_SA_check = new JCheckBox(getResourceString(BOTTOM_MARGIN_LABEL));
		buildConstraints(gbc, 0, 1, 1, 1, 100, 100);
		gb.setConstraints(indent_SA_check, gbc);
		indentPane.add(indent_SA_check);

		// st_spaceAfter slider
		indent_SA_slider= new JSlider(JSlider.HORIZONTAL, -200, 200, 0);
		indent_SA_slider.setLabelTable( indent_SA_slider.createStandardLabels(100));
		indent_SA_slider.setPaintLabels(true);
		indent_SA_slider.setMajorTickSpacing(100);
		indent_SA_slider.setPaintTicks(true);
		indent_SA_slider.setEnabled(false);
		indent_SA_slider.addChangeListener( new ChangeListener() 
		{  
			public void stateChanged(ChangeEvent e) 
			{  
				indent_SA_label.setText( Integer.toString( indent_SA_slider.getValue() ) );  
			}  
		});

		indent_SA_check.addChangeListener(new checklistener(indent_SA_slider));
		buildConstraints(gbc, 1, 1, 1, 1, 100, 100);
		gb.setConstraints(indent_SA_slider , gbc);
		indentPane.add(indent_SA_slider);

		indent_SA_label= new JLabel("0");
		indent_SA_label.setMinimumSize(minSize);
		buildConstraints(gbc, 2, 1, 1, 1, 20, 100);
		gb.setConstraints(indent_SA_label , gbc);
		indentPane.add(indent_SA_label);

		// st_indentLeft check
		indent_LI_check = new JCheckBox(getResourceString(LEFT_MARGIN_LABEL));
		buildConstraints(gbc, 0, 2, 1, 1, 100, 100);
		gb.setConstraints(indent_LI_check, gbc);
		indentPane.add(indent_LI_check);

		// st_indentLeft slider
		indent_LI_slider= new JSlider(JSlider.HORIZONTAL, -200, 200, 0);
		indent_LI_slider.setLabelTable( indent_LI_slider.createStandardLabels(100));
		indent_LI_slider.setPaintLabels(true);
		indent_LI_slider.setMajorTickSpacing(100);
		indent_LI_slider.setPaintTicks(true);
		indent_LI_slider.setEnabled(false);
		indent_LI_slider.addChangeListener( new ChangeListener() 
		{  
			public void stateChanged(ChangeEvent e) 
			{  
				indent_LI_label.setText( Integer.toString( indent_LI_slider.getValue() ) );  
			}  
		});

		indent_LI_check.addChangeListener(new checklistener(indent_LI_slider));
		buildConstraints(gbc, 1, 2, 1, 1, 100, 100);
		gb.setConstraints(indent_LI_slider, gbc);
		indentPane.add(indent_LI_slider);

		indent_LI_label= new JLabel("0");
		indent_LI_label.setMinimumSize(minSize);
		buildConstraints(gbc, 2, 2, 1, 1, 20, 100);
		gb.setConstraints(indent_LI_label , gbc);
		indentPane.add(indent_LI_label);

		// st_indent Right check
		indent_RI_check = new JCheckBox(getResourceString(RIGHT_MARGIN_LABEL));
		buildConstraints(gbc, 0, 3, 1, 1, 100, 100);
		gb.setConstraints(indent_RI_check, gbc);
		indentPane.add(indent_RI_check);

		// st_indentRight slider
		indent_RI_slider= new JSlider(JSlider.HORIZONTAL, -200, 200, 0);
		indent_RI_slider.setLabelTable( indent_RI_slider.createStandardLabels(100));
		indent_RI_slider.setPaintLabels(true);
		indent_RI_slider.setMajorTickSpacing(100);
		indent_RI_slider.setPaintTicks(true);
		indent_RI_slider.setEnabled(false);
		indent_RI_slider.addChangeListener( new ChangeListener() 
		{  
			public void stateChanged(ChangeEvent e) 
			{  
				indent_RI_label.setText( Integer.toString( indent_RI_slider.getValue() ) );  
			}  
		});

		indent_RI_check.addChangeListener(new checklistener(indent_RI_slider));
		buildConstraints(gbc, 1, 3, 1, 1, 100, 100);
		gb.setConstraints(indent_RI_slider, gbc);
		indentPane.add(indent_RI_slider);

		indent_RI_label= new JLabel("0");
		indent_RI_label.setMinimumSize(minSize);
		buildConstraints(gbc, 2, 3, 1, 1, 20, 100);
		gb.setConstraints(indent_RI_label , gbc);
		indentPane.add(indent_RI_label);

		// st_firstLineIndentation check
		indent_FL_check = new JCheckBox(getResourceString(FLI_LABEL));
		buildConstraints(gbc, 0, 4, 1, 1, 100, 100);
		gb.setConstraints(indent_FL_check, gbc);
		indentPane.add(indent_FL_check);

		// st_firstLineIndentation slider
		indent_FL_slider= new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
		// First-line indentation ranges from 0 to 100 with labels and ticks every 25.
		indent_FL_slider.setLabelTable( indent_FL_slider.createStandardLabels(25));
		indent_FL_slider.setPaintLabels(true);
		indent_FL_slider.setMajorTickSpacing(25);
		indent_FL_slider.setPaintTicks(true);
		indent_FL_slider.setEnabled(false);
		indent_FL_slider.addChangeListener( new ChangeListener() 
		{  
			public void stateChanged(ChangeEvent e) 
			{  
				indent_FL_label.setText( Integer.toString( indent_FL_slider.getValue() ) );  
			}  
		});

		indent_FL_check.addChangeListener(new checklistener(indent_FL_slider));
		buildConstraints(gbc, 1, 4, 1, 1, 100, 100);
		gb.setConstraints(indent_FL_slider , gbc);
		indentPane.add(indent_FL_slider);

		indent_FL_label= new JLabel("0");
		indent_FL_label.setMinimumSize(minSize);
		buildConstraints(gbc, 2, 4, 1, 1, 20, 100);
		gb.setConstraints(indent_FL_label, gbc);
		indentPane.add(indent_FL_label);

		// st_spaceRight check
		indent_SR_check = new JCheckBox(getResourceString(SBR_LABEL) );
		buildConstraints(gbc, 0, 5, 1, 1, 100, 100);
		gb.setConstraints(indent_SR_check, gbc);
		indentPane.add(indent_SR_check);

		// st_spacedRight slider
		indent_SR_slider= new JSlider(JSlider.HORIZONTAL, 0, 50, 0);
		// This slider ranges from 0 to 50 with labels and ticks every 10.
		indent_SR_slider.setLabelTable( indent_SR_slider.createStandardLabels(10));
		indent_SR_slider.setPaintLabels(true);
		indent_SR_slider.setMajorTickSpacing(10);
		indent_SR_slider.setPaintTicks(true);
		indent_SR_slider.setEnabled(false);
		indent_SR_slider.addChangeListener( new ChangeListener() 
		{  
			public void stateChanged(ChangeEvent e) 
			{  
				indent_SR_label.setText( Integer.toString( indent_SR_slider.getValue() ) );  
			}  
		});

		indent_SR_check.addChangeListener(new checklistener(indent_SR_slider));
		buildConstraints(gbc, 1, 5, 1, 1, 100, 100);
		gb.setConstraints(indent_SR_slider , gbc);
		indentPane.add(indent_SR_slider);

		indent_SR_label= new JLabel("0");
		indent_SR_label.setMinimumSize(minSize);
		buildConstraints(gbc, 2, 5, 1, 1, 20, 100);
		gb.setConstraints(indent_SR_label, gbc);
		indentPane.add(indent_SR_label);

		return indentPane;

	}

	JPanel createListsTab(GridBagConstraints gbc)
	{
		// No list, list item and list form one ButtonGroup with no list selected; the bullet,
		// arabic and roman kinds form a second group inside a titled panel and stay disabled until
		// list is selected.
		GridBagLayout gb = new GridBagLayout();
		JPanel listsPane = new JPanel();
		listsPane.setLayout(gb);
		gbc.fill = GridBagConstraints.HORIZONTAL;

		javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();

		lists_nolist_radio = new javax.swing.JRadioButton(getResourceString(NOLIST_LABEL),true);
		buildConstraints(gbc, 0, 0, 2, 1, 100, 100);
		gb.setConstraints(lists_nolist_radio, gbc);
		group.add(lists_nolist_radio);
		listsPane.add(lists_nolist_radio);
		
		lists_listitem_radio = new javax.swing.JRadioButton(getResourceString(LISTITEM_LABEL), false);
		buildConstraints(gbc, 0, 1, 2, 1, 100, 100);
		gb.setConstraints(lists_listitem_radio, gbc);
		group.add(lists_listitem_radio);
		listsPane.add(lists_listitem_radio);
		
		lists_list_radio = new javax.swing.JRadioButton(getResourceString(LIST_LABEL));
		buildConstraints(gbc, 0, 2, 1, 1, 20, 100);
		lists_list_radio.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					lists_list_bullet_radio.setEnabled(true);
					lists_list_arabnumber_radio.setEnabled(true);
					lists_list_romannumber_radio.setEnabled(true);
				}
				else if (e.getStateChange() == ItemEvent.DESELECTED) 				
				{
					// Deselecting list disables the kinds and selects bullet again, so the next
					// time list is chosen the kind starts as bullet.
					lists_list_bullet_radio.setEnabled(false);
					lists_list_bullet_radio.setSelected(true);
					lists_list_arabnumber_radio.setEnabled(false);
					lists_list_romannumber_radio.setEnabled(false);
				}
			}
		});
		gb.setConstraints(lists_list_radio, gbc);
		group.add(lists_list_radio);
		listsPane.add(lists_list_radio);
		
		lists_list_panel = new JPanel();
		lists_list_panel.setBorder(BorderFactory.createTitledBorder(getResourceString(LIST_BORDER_TITLE)));
		lists_list_panel.setLayout(new GridLayout(3,1));

		javax.swing.ButtonGroup group2 = new javax.swing.ButtonGroup();

		lists_list_bullet_radio = new javax.swing.JRadioButton(getResourceString(BULLETLIST_LABEL), true);
		lists_list_bullet_radio.setEnabled(false);
		group2.add(lists_list_bullet_radio);
		lists_list_panel.add(lists_list_bullet_radio);

		lists_list_arabnumber_radio = new javax.swing.JRadioButton(getResourceString(ARABLIST_LABEL));
		lists_list_arabnumber_radio.setEnabled(false);
		group2.add(lists_list_arabnumber_radio);
		lists_list_panel.add(lists_list_arabnumber_radio);

		lists_list_romannumber_radio = new javax.swing.JRadioButton(getResourceString(ROMANLIST_LABEL));
		lists_list_romannumber_radio.setEnabled(false);
		group2.add(lists_list_romannumber_radio);
		lists_list_panel.add(lists_list_romannumber_radio);
		
		buildConstraints(gbc, 1, 2, 1, 1, 80, 100);
		gb.setConstraints(lists_list_panel, gbc);
		listsPane.add(lists_list_panel);	
		
		return listsPane;
	}

	/**
	 * Reloads the bundle for the new locale and relabels the frame, the image chooser, the add
	 * dialog if it exists, all six tab titles and every widget, then rebuilds the menu bar.
	 */
	public void localeChanged(LocaleChangeEvent e)
	{
		try 
		{
			resources = ResourceBundle.getBundle("EXSLEditor", e.getNewLocale());
		} catch (MissingResourceException mre) {
			System.err.println(EXSLEDITOR_PROPPREFIX + e.getNewLocale().toString() + EXSLEDITOR_PROPPOSTFIX + " not found");
			// If no bundle exists for the new locale, the message is printed and every label keeps
			// its current text.
			return;
		}

		if (actualFile != null)		
			setTitle(getResourceString(TITLE) + "(" + actualFile + ")");
		else
			setTitle(getResourceString(TITLE));

		image_IMG_chooser.setDialogTitle(getResourceString(IMAGE_CHOOSER_TITLE));
		image_IMG_chooser.setApproveButtonText(getResourceString(IMAGE_CHOOSER_BUTTON));

		// The dialog does not exist until the first load.
		if (list_total_dialog != null)
		{
			list_total_dialog.setTitle(getResourceString(SELECT_TITLE));
			list_total_dialog_add_button.setText(getResourceString(SELECT_ADD_BUTTON));
			list_total_dialog_close_button.setText(getResourceString(SELECT_CLOSE_BUTTON));
		}

		right_tabbedpane.setTitleAt(0, getResourceString(PANES_MAIN_TITLE));
		right_tabbedpane.setTitleAt(1, getResourceString(PANES_INDENT_TITLE));
		right_tabbedpane.setTitleAt(2, getResourceString(PANES_DECO_TITLE));
		right_tabbedpane.setTitleAt(3, getResourceString(PANES_RULES_TITLE));
		right_tabbedpane.setTitleAt(4, getResourceString(PANES_EMPTY_TITLE));
		right_tabbedpane.setTitleAt(5, getResourceString(PANES_LISTS_TITLE));

		rule_label.setText(getResourceString(RULES_LABEL));
		text_before_label.setText(getResourceString(BEFORE_LABEL));
		text_before_nothing_radio.setText(getResourceString(BEFORE_NOTHING_LABEL));
		text_before_text_radio.setText(getResourceString(BEFORE_TEXT_LABEL));
		text_before_image_radio.setText(getResourceString(BEFORE_IMAGE_LABEL));
		text_before_image_button.setText(getResourceString(BEFORE_IMAGE_BROWSE_LABEL));
		text_after_label.setText(getResourceString(AFTER_LABEL));
		text_after_nothing_radio.setText(getResourceString(AFTER_NOTHING_LABEL));
		text_after_text_radio.setText(getResourceString(AFTER_TEXT_LABEL));
		text_after_image_radio.setText(getResourceString(AFTER_IMAGE_LABEL));
		text_after_image_button.setText(getResourceString(AFTER_IMAGE_BROWSE_LABEL));
		text_whitespace_label.setText(getResourceString(WHITESPACE_LABEL));
		preserve_whitespace_check.setText(getResourceString(PRESERVE_WHITESPACE_LABEL));
		
		image_IMG_radio.setText(getResourceString(EMPTY_IMAGE_LABEL));
		image_IMG_button.setText(getResourceString(EMPTY_IMAGE_BROWSE_LABEL));
		image_TEXT_radio.setText(getResourceString(EMPTY_TEXT_LABEL));

		font_FG_check.setText(getResourceString(FONT_COLOR_LABEL));
		font_FG_button.setText(getResourceString(FONT_COLOR_BUTTON));
		font_BG_check.setText(getResourceString(BACKGROUND_COLOR_LABEL));
  	font_BG_button.setText(getResourceString(BACKGROUND_COLOR_BUTTON));
  	font_FF_check.setText(getResourceString(FONTFAMILY_LABEL));
  	font_FS_check.setText(getResourceString(FONTSIZE_LABEL));
		
		font_BI_inline_radio.setText(getResourceString(INLINE_BUTTON));
		font_BI_block_radio.setText(getResourceString(BLOCK_BUTTON));
		font_BI_empty_radio.setText(getResourceString(EMPTY_BUTTON));
		
		font_AL_check.setText(getResourceString(ALIGNEMENT_LABEL));
		font_AL_left_button.setText(getResourceString(ALIGNEMENT_LEFT_LABEL));
		font_AL_center_button.setText(getResourceString(ALIGNEMENT_CENTER_LABEL));
		font_AL_right_button.setText(getResourceString(ALIGNEMENT_RIGHT_LABEL));
		font_AL_justify_button.setText(getResourceString(ALIGNEMENT_JUSTIFY_LABEL));
		
		font_FA_label.setText(getResourceString(FONT_ATTR_LABEL));
		font_FA_bold_button.setText(getResourceString(BOLD_LABEL));
		font_FA_italic_button.setText(getResourceString(ITALIC_LABEL));
		font_FA_underline_button.setText(getResourceString(UNDERLINE_LABEL));
		
 		indent_SB_check.setText(getResourceString(TOP_MARGIN_LABEL));
 		indent_SA_check.setText(getResourceString(BOTTOM_MARGIN_LABEL));
 		indent_LI_check.setText(getResourceString(LEFT_MARGIN_LABEL));
 		indent_RI_check.setText(getResourceString(RIGHT_MARGIN_LABEL));
 		indent_FL_check.setText(getResourceString(FLI_LABEL));
 		indent_SR_check.setText(getResourceString(SBR_LABEL));

		lists_nolist_radio.setText(getResourceString(NOLIST_LABEL));
		lists_listitem_radio.setText(getResourceString(LISTITEM_LABEL));
		lists_list_radio.setText(getResourceString(LIST_LABEL));
		lists_list_panel.setBorder(BorderFactory.createTitledBorder(getResourceString(LIST_BORDER_TITLE)));
		lists_list_bullet_radio.setText(getResourceString(BULLETLIST_LABEL));
		lists_list_arabnumber_radio.setText(getResourceString(ARABLIST_LABEL));
		lists_list_romannumber_radio.setText(getResourceString(ROMANLIST_LABEL));
		
		// The menu creator's getResourceString reads through this class, so the rebuilt menu takes
		// its text from the bundle just loaded.
		createMenubarAndToolbar();
	}
	
	
	/**
	 * Runs the editor on its own, with no owner.
	 */
	public static void main(String argv[]) 
	{
		// getAttr exits on bad arguments, so the frame is only built for a valid command line.
		getAttr(argv);
		EXSLEditor exsledit = new EXSLEditor(null, false);
		if (attributes.containsKey("exsl"))
			exsledit.load((String)attributes.get("exsl"));
		else if (attributes.containsKey("dtd"))
			exsledit.loadNew((String)attributes.get("dtd"));
		exsledit.pack();
		// The fixed 600 by 400 size replaces the size pack computed.
		exsledit.setSize(600, 400);
		exsledit.show();
	}


	/**
	 * Enables the given components while the source check box is selected.
	 **/
	class checklistener implements ChangeListener 
	{
		/**
		 * Components enabled together by one check box; the four-argument constructor is used only
		 * for the alignment radios, which is why more than one item means alignment below.
		 */
		private Vector items = new Vector();
		/**
		 * ChangeListeners fire on rollover, press and arm as well as on selection, so the last
		 * selection state is kept to act only on real toggles.
		 */
		private boolean lastSelected = false;

		public void stateChanged(ChangeEvent e) 
		{
			boolean sel = ((JCheckBox)e.getSource()).isSelected();
			// Ignores change events that did not alter the selection.
			if (sel == lastSelected)
				return;
			lastSelected = sel;
			Enumeration itemsElems = items.elements();
			while (itemsElems.hasMoreElements())
			{
				Component key = (Component)itemsElems.nextElement();

				key.setEnabled(sel);
				// Only the alignment listener has several items, so this selects the left
				// alignment on every toggle, in both directions.
				if (items.size()  > 1)
					font_AL_left_button.setSelected(true);

				// Each toggle, on or off, resets the control: a combo box to its first entry and a
				// slider to 0.
				if (key instanceof javax.swing.JComboBox) 
					((javax.swing.JComboBox)key).setSelectedIndex(0);
				else if (key instanceof javax.swing.JSlider) 
					((javax.swing.JSlider)key).setValue(0);
				else if (key instanceof javax.swing.JButton) 
				{
					// A disabled color button goes back to the system control background and black
					// text, and its partner loses the color that came from it. For example,
					// unticking background while the text color is on clears the FG button's
					// background.
					if (!((javax.swing.JButton)key).isEnabled()) 
					{
						((javax.swing.JButton)key).setBackground(SystemColor.control);
						((javax.swing.JButton)key).setForeground(Color.black);
						if (key == font_BG_button)
						{
							if (font_FG_button.isEnabled())
								font_FG_button.setBackground(SystemColor.control);
						}
						else
						{
							if (font_BG_button.isEnabled())
								font_BG_button.setForeground(Color.black);
						}
					}
					else
					{
						// On enabling, the two buttons exchange colors: ticking background while
						// the text color is red copies the BG button's background behind the FG
						// button and paints red text on the BG button.
						if (key == font_BG_button)
						{
							if (font_FG_button.isEnabled())
							{
								font_FG_button.setBackground(font_BG_button.getBackground());
								font_BG_button.setForeground(font_FG_button.getForeground());
							}
						}
						else
						{
							if (font_BG_button.isEnabled())
							{
								font_BG_button.setForeground(font_FG_button.getForeground());
								font_FG_button.setBackground(font_BG_button.getBackground());
							}
						}
					}
				}
				key.repaint();
			}
		}

		public checklistener (Component c)
		{
			items.addElement(c);
		}

		public checklistener (Component c1, Component c2, Component c3, Component c4)
		{
			items.addElement(c1);
			items.addElement(c2);
			items.addElement(c3);
			items.addElement(c4);
		}

	}

/**
 * Shows the style of the single selected element in the right frame.
 */

	class listListener	implements ListSelectionListener 
	{
		private String oldvalue = null;

		/**
		 * A list may fire several selection events for one click; comparing the looked-up rule
		 * with current makes repeat events for the same element do nothing.
		 */
		public void valueChanged(ListSelectionEvent e) 
		{
			JList selecti = (JList)e.getSource();
			// No selection, or more than one name, clears the right frame after saving the rule
			// shown there; when the panel is already disabled nothing needs saving.
			if (selecti.isSelectionEmpty() || selecti.getMinSelectionIndex() != selecti.getMaxSelectionIndex()) 
			{
				if (isRightPanelEnabled()) 
				{
						justSelected = true;
						if (current != null) saveCurrent();
						current = null;
						resetRightFrame();
						setRightPanelEnabled(false);
						justSelected = false;
				}
			} 
			else 
			{
				// Looks up the rule by the selected name, so each list entry must match a name
				// attribute in the document.
				TXElement newSelected = xsl.getMatch((String)selecti.getSelectedValue());
				// Saves and resets the old rule before current changes, so its widget values are
				// written to the old element and not to the new one.
				if (current != newSelected) 
				{
					justSelected = true;
					if (!isRightPanelEnabled()) 
						setRightPanelEnabled(true);
					if (current != null) 
					{
						saveCurrent();
						resetRightFrame();
					}
					current = newSelected;
					updateRightFrame();
				}
				justSelected = false;
			}		
		}
	}

	// CHANGE LANGUAGE ACTION
	static class ChangeLanguageAction extends javax.swing.AbstractAction 
	{
		/**
		 * Display names and locales are filled in step, so the combo box index chosen in the
		 * dialog picks the matching locale.
		 */
		Vector lans;
		Vector locs;

		public void actionPerformed(ActionEvent e) 
		{
			// The vectors are emptied on each use, so a repeat invocation lists each language
			// once.
			if (lans == null)
				lans = new Vector();
			else
				lans.removeAllElements();
			if (locs == null)
				locs = new Vector();
			else
				locs.removeAllElements();

			// The wait cursor stays while the class path is scanned for bundles and is restored
			// before the dialog opens.
			Cursor oldCursor = editor.getCursor();
			editor.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			ClassLoader cl = XMLEditor.class.getClassLoader();
			URL localeProperty;
			// Uses Locale's ISO language list when XMLutils.is1dot2 reports true, and otherwise
			// the list from XMLutils.
			String[] isolan = XMLutils.is1dot2() ? Locale.getISOLanguages() :  XMLutils.getISOLanguages();

			for (int k=0; k<isolan.length; k++) 
			{
				String lan = isolan[k];
				// Probes for "EXSLEditor_" plus the code plus ".properties", for example
				// "EXSLEditor_fr.properties"; with no class loader the system resources are
				// searched instead.
				localeProperty = cl == null ?
						ClassLoader.getSystemResource(EXSLEDITOR_PROPPREFIX + lan + EXSLEDITOR_PROPPOSTFIX) :
						cl.getResource(EXSLEDITOR_PROPPREFIX + lan + EXSLEDITOR_PROPPOSTFIX) ;
				if (localeProperty != null)	
				{
					// Locale lower-cases the language and upper-cases the country, so "fr" yields
					// fr_FR; the combo box shows the language name written in that language.
					Locale loc = new Locale(lan.toUpperCase(), lan);
					lans.addElement(loc.getDisplayLanguage(loc));
					locs.addElement(loc);
				}
			}

			editor.setCursor(oldCursor);

			// When no bundle is found on the class path, no dialog is shown.
			if (lans.size() > 0 && locs.size() > 0)
			{	
				JComboBox po = new JComboBox(lans);
				Object[] cancelBut = new Object[2];
				cancelBut[0]=(editor.getResourceString(SELECTLANGUAGE_OK));
				cancelBut[1]=(editor.getResourceString(SELECTLANGUAGE_CANCEL));
				JOptionPane pane = new JOptionPane(new Object[] { po }, 
							JOptionPane.QUESTION_MESSAGE, 
							JOptionPane.OK_CANCEL_OPTION,
							null,
							cancelBut,
							cancelBut[0]);
				JDialog dialog = pane.createDialog(editor, editor.getResourceString(SELECTLANGUAGE));
				dialog.show();
				// getValue returns the chosen option object, and only the OK string counts; Cancel
				// or closing the dialog leaves the language as it was.
				if (pane.getValue() != cancelBut[0])
					return;

				// The editor is relabelled through localeChanged before the default locale is
				// changed.
				Locale loc = (Locale)locs.elementAt(po.getSelectedIndex());
				EXSLEditor.resources = ResourceBundle.getBundle("EXSLEditor", loc);
				LocaleChangeEvent event = new LocaleChangeEvent(editor, loc);
				editor.localeChanged(event);
				Locale.setDefault(loc);
			}
		}
		private final EXSLEditor editor;
		
		ChangeLanguageAction(EXSLEditor ed) 
		{
			super(changeLanguageActionName);
			editor = ed;
		}
	}

/** 
 * The add action for the toolbar.
 */
	protected static class AddAction extends javax.swing.AbstractAction
	{
		/**
		 * Shows the modal add dialog; the call returns once the dialog is closed.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			editor.getSelectMatchPanel().setVisible(true);
		}
		private final EXSLEditor editor;

		public AddAction(EXSLEditor ed)
		{
			super("addaction");
			editor=ed;
		}
	}

/** The New action . */
	protected static class NewAction extends javax.swing.AbstractAction
	{
		/**
		 * Asks for a DTD file and starts a new style from it with loadNew; cancelling leaves the
		 * current document in place.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			editor.filechooser.setDialogTitle(editor.getResourceString(FILECHOOSER_NEW_TITLE));
			editor.filechooser.setFileFilter(DTDfilter);
			if (editor.filechooser.showDialog(
						editor,
						editor.getResourceString(FILECHOOSER_NEW_BUTTON))
					== JFileChooser.APPROVE_OPTION)			
			{
				editor.loadNew(editor.filechooser.getSelectedFile().getAbsolutePath());
			}			
		}
		private final EXSLEditor editor;
		
		public NewAction(EXSLEditor ed) 
		{
			super("newaction");
			editor = ed;
		}
	}


/** The Del action . */
	protected static class DelAction extends javax.swing.AbstractAction
	{
		/**
		 * Removes every selected name from the left list and its rule from the document.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			if (!editor.list_added_list.isSelectionEmpty())
			{
				Object[] toAdd = editor.list_added_list.getSelectedValues();
				// Selected indices come in ascending order and each removal shifts later entries
				// down by one, so index i is reduced by i: with indices 1 and 3, the second entry
				// is at 2 after the first removal.
				int[] indices = editor.list_added_list.getSelectedIndices();
				for (int i=0; i<toAdd.length; i++)
				{
					String first = (String)toAdd[i];
					((DefaultListModel)editor.list_added_list.getModel()).removeElementAt(indices[i] - i);
					editor.xsl.removeElement(first);
				}
				// Clearing the selection afterwards fires listListener, which clears the right
				// frame.
				if (editor.current != null) editor.saveCurrent();
				editor.list_added_list.clearSelection();
			}
		}
		private final EXSLEditor editor;
		
		public DelAction(EXSLEditor ed)
		{
			super("delaction");
			editor = ed;
		}
	}

/** The open action . */
	protected static class OpenAction extends javax.swing.AbstractAction
	{
		/**
		 * Asks for a style file and opens it with load; cancelling leaves the current document in
		 * place.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			editor.filechooser.setDialogTitle(editor.getResourceString(FILECHOOSER_OPEN_TITLE));
			editor.filechooser.setFileFilter(XSLfilter);
			if (editor.filechooser.showOpenDialog(editor) 
					== JFileChooser.APPROVE_OPTION)			
			{
				editor.load(editor.filechooser.getSelectedFile().getAbsolutePath());
			}
		}
		private final EXSLEditor editor;
		
		public OpenAction(EXSLEditor ed)
		{
			super("openaction");
			editor = ed;
		}
	}

/** The Save action . */
	protected static class SaveAction extends javax.swing.AbstractAction
	{
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			try 
			{
				if (editor.current != null) editor.saveCurrent();
				// The rule shown on the right is saved first, so the file includes unsaved widget
				// changes. Any failure is reported in a message dialog.
				editor.writeStyle(editor.actualFile);
			}
			catch (Throwable t) 
			{
				// The message shows the exception's class and text, for example
				// "java.io.IOException: doc.exsl".
				JOptionPane.showMessageDialog(editor, t.toString(), editor.getResourceString(TITLE), JOptionPane.ERROR_MESSAGE);
			}
		}
		private final EXSLEditor editor;
		
		public SaveAction (EXSLEditor ed)
		{
			super("saveaction");
			editor = ed;
		}
	}

/** The Save as action . */
	protected static class SaveAsAction extends javax.swing.AbstractAction
	{
		/**
		 * Saves the rule on screen, then proposes the current name in the chooser; only after
		 * writeStyle succeeds does the new path become actualFile and the document's file name, so
		 * a failed write keeps the old name.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			try 
			{
				if (editor.current != null) editor.saveCurrent();
				editor.filechooser.setDialogTitle(editor.getResourceString(FILECHOOSER_SAVEAS_TITLE));
				editor.filechooser.setFileFilter(XSLfilter);
				editor.filechooser.setSelectedFile(new File(editor.actualFile));
				
				if (editor.filechooser.showDialog(editor, 
							editor.getResourceString(FILECHOOSER_SAVEAS_BUTTON)) == JFileChooser.APPROVE_OPTION)			
				{
					// The same absolute path is written, stored in actualFile and recorded in the
					// document; the state then enables save and the title shows the new path.
					editor.writeStyle(editor.filechooser.getSelectedFile().getAbsolutePath());
					editor.actualFile = editor.filechooser.getSelectedFile().getAbsolutePath();
					editor.xsl.setFileName(editor.actualFile);
					editor.setUIState(EXSLEditor.DOCUMENT_LOADED_STATE);
					editor.setTitle(editor.getResourceString(TITLE) + "("+editor.actualFile+")");
				}
			}
			catch (Throwable t) 
			{
				JOptionPane.showMessageDialog(editor, t.toString(), editor.getResourceString(TITLE), JOptionPane.ERROR_MESSAGE);
			}
		}
		private final EXSLEditor editor;
		
		public SaveAsAction (EXSLEditor ed)
		{
			super("saveasaction");
			editor = ed;
		}
	}

/** The quit action . */
	protected static class QuitAction extends javax.swing.AbstractAction
	{
		/**
		 * Run on its own the program exits; inside an owner only this frame closes and stops
		 * receiving locale changes.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) 
		{
			editor.setVisible(false);
			editor.dispose();
			if (editor.owner == null)
				System.exit(0);
			else
				editor.owner.removeLocaleChangeListener(editor);
		}
		private final EXSLEditor editor;
		
		public QuitAction(EXSLEditor ed) 
		{
			super("quitaction");
			editor = ed;
		}
	}

	/**
	 * Switches the toolbar and menu actions on or off for each state; open, new, quit and change
	 * language are never disabled here.
	 */
	protected void setUIState(int aState) 
	{
		switch (aState) 
		{
			// INITIAL and DOCUMENT_LOADED are handled by calling this method again with
			// NODOCUMENT_LOADED or DOCUMENT_CREATED.
			case EXSLEditor.INITIAL_STATE:
				setUIState(EXSLEditor.NODOCUMENT_LOADED_STATE);
				break;
			case EXSLEditor.DOCUMENT_LOADED_STATE:
				setUIState(EXSLEditor.DOCUMENT_CREATED_STATE);
				saveAction.setEnabled(true);
				break;
			case EXSLEditor.DOCUMENT_CREATED_STATE:
				addAction.setEnabled(true);
				delAction.setEnabled(true);
				saveAction.setEnabled(true);
				saveAsAction.setEnabled(true);
				break;
			case EXSLEditor.NODOCUMENT_LOADED_STATE:
				addAction.setEnabled(false);
				delAction.setEnabled(false);
				saveAction.setEnabled(false);
				saveAsAction.setEnabled(false);
				break;
		}
	}

	/**
	 * Returns null for a null or empty path, which is what getResourceString gives for a missing
	 * icon key, and for a resource not found; a radio button built with a null icon shows only its
	 * text.
	 */
	protected ImageIcon createImageIcon(String path)
	{
		if (path == null || path.length() == 0)
			return null;

		// Class.getResource resolves a path without a leading "/" relative to this class's
		// package.
		java.net.URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {   	
			return null;
		}
	}

/**
 * An extension of menu creator dedicated to EXSL Editor. 
 */
	public class EXSLEditorMenuCreator extends AbstractMenuCreator
	{
		/**
		 * Returns null rather than an empty string for a missing or empty key, so the menu creator
		 * can tell an absent entry from a real one.
		 */
		protected String getResourceString(String nm) 
		{
			String str = null;
			try 
			{
				str = EXSLEditor.this.getResourceString(nm);
			}
			catch (MissingResourceException mre) 
			{
				str = null;
			}
			if (str == null || str.length() == 0) 
				return null;
			else 
				return str;
		}
	
		/**
		 * Treats the resource string as a name and resolves it relative to the creator's class; a
		 * missing key gives null.
		 */
		protected java.net.URL getResource(String key) 
		{
			String name = getResourceString(key);
			if (name != null) 
			{
				return this.getClass().getResource(name);
			} 
			return null;
		}

		public EXSLEditorMenuCreator(Locale locale, Hashtable commands, Hashtable menuItems) 
		{
			super(locale, commands, menuItems);
		}

	}

	/**
	 * Reads "-dtd name" and "-exsl name" into attributes, for example "-exsl a.exsl" stores
	 * exsl=a.exsl; a repeated flag keeps the last value. A flag without a value, any other
	 * argument, "--help", or both flags together print the usage and exit.
	 */
	static void getAttr(String[] args) 
	{
		String [] flags = new String[]{ "dtd", "exsl" };
		for (int i=0; i<args.length; i++) 
		{
			int j;
			for (j=0;j<flags.length; j++) 
			{
				// A matched flag consumes the next argument as its value, and break then leaves j
				// below flags.length.
				if (args[i].equals("-" + flags[j])) 
				{
					i++;
					if (i < args.length) 
					{
						attributes.put(flags[j], args[i]);
						break;
					} else {
						attError();
					}
				}
			}
			// j reaches flags.length only when the argument matched no flag.
			if (j == flags.length) 
			{
				if (args[i].equals("--help")) 
				{
					attHelp();
				} else 
					attError();
			}
		}
		// A new style and an existing one cannot be requested at the same time.
		if (attributes.containsKey("exsl") && attributes.containsKey("dtd"))
		{
			attError();
		}
	}

	/**
	 * Prints the usage and exits with status 0, including for wrong arguments.
	 */
	static void attError() 
	{
		System.err.println("usage: "+"XSLEditor"+" [(-exsl exsl_name)|(-dtd dtd_name)]");
		System.exit(0);
	}

	static void attHelp() 
	{
		attError();
	}

	/**
	 * Sets only the grid cell, span and weights; fill, anchor and insets keep whatever the shared
	 * constraints object last held.
	 */
	void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) 
	{
		gbc.gridx = gx;
		gbc.gridy = gy;
		gbc.gridwidth = gw;
		gbc.gridheight = gh;
		gbc.weightx = wx;
		gbc.weighty = wy;
	}

	/** Creates new form EXSLEditor */
	public EXSLEditor(XMLEditor xedit, boolean modal) 
	{
		// The title comes from the bundle loaded by the static block.
		super("");
		setTitle(getResourceString(TITLE));

		// init must come before the right frame, since createImageTab needs the image chooser and
		// ICONfilter it creates.
		init();
		addWindowListener(new AppCloser(this));

		owner = xedit;
		if (xedit != null)
			owner.addLocaleChangeListener(this);

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		getContentPane().setLayout(gb);

		// The left frame creates list_added_list, which every load needs, and leaves fill at BOTH
		// for the tabs built next.
		JPanel leftPanel = createLeftFrame(gbc);
		buildConstraints(gbc, 0, 0, 1, 1, 100, 100);
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(leftPanel, gbc);
		getContentPane().add(leftPanel);

		JTabbedPane tpanel = createRightFrame(gbc);
		buildConstraints(gbc, 1, 0, 1, 1, 100, 100);
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(tpanel, gbc);
		getContentPane().add(tpanel);
		// Keeps all six tabs disabled until a single name is selected.
		setRightPanelEnabled(false);

		createMenubarAndToolbar();
		// Starts with add, delete, save and save-as disabled until a document exists.
		setUIState(EXSLEditor.INITIAL_STATE);
	}

   /**
    * Handles the window's close box the same way QuitAction does.
    */
   protected static final class AppCloser extends WindowAdapter 
	 {
	 	private final EXSLEditor editor;

	  /**
	   * With no owner the program exits; otherwise the frame is hidden, disposed and removed from
	   * the owner's locale listeners.
	   */
	  public void windowClosing(WindowEvent we) 
	  {
	  	if (editor.owner == null)
		  	System.exit(0);
		  else
		  {
		  	editor.setVisible(false);
		  	editor.dispose();
		  	editor.owner.removeLocaleChangeListener(editor);
		  }

		}
		AppCloser(EXSLEditor ed)
		{
			editor = ed;
		}
  }
}
