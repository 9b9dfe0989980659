/*
 * Runs a modal Swing wizard that walks the user through repairing one TextElement flagged by its
 * XmlDocument. showFor binds the element, its document and that document's ElementGrammar, picks
 * the first step and shows the dialog. Every navigation button changes the shared step field
 * through nextStep or previousStep and calls refresh, which clears mainPanel and rebuilds it for
 * that step. The content, value and attribute frames edit the document directly, and each aspect's
 * current validity decides which steps navigation skips. The dialog size is read from and written
 * to the PropertiesSource under fixed keys.
 */
package com.zalbenix.text.dialogs;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.dialogs.attributedialog.AttributeDialog;
import com.zalbenix.ui.ResourceManager;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.ValidationInfo;
import com.zalbenix.xml.ValidityResult;
import com.zalbenix.xml.XMLAttributeDecl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Holds the UI parts that setUp builds once, plus the element state that showFor replaces on each
 * call; the widgets of each step are rebuilt inside mainPanel on every refresh.
 */
public class FixElementWizard extends JDialog
{
	/**
	 * Central area that refresh empties and each frame method refills with its own layout and
	 * widgets.
	 */
	JPanel mainPanel;
	/**
	 * Navigation buttons whose labels and enabled state are reset by setButtons for every frame.
	 */
	JButton nextButton;
	JButton previousButton;
	JButton quitButton;
	/**
	 * Title of the central area; refresh clears it and each frame sets its own.
	 */
	TitledBorder mainBorder;
	
	/**
	 * Set only by the Frame constructor; with a Dialog owner it stays null, and that is what
	 * AttributeDialog receives as its owner.
	 */
	Frame ownerFrame = null;
	
	/**
	 * Current STEP_* value; changed only by showFor and the Previous/Next handlers, and read by
	 * refresh to pick the frame.
	 */
	short step;
	
	ResourcesSource resources;
	PropertiesSource properties;
	/**
	 * Document of the element, taken from element.getDocument() in showFor; every edit made by the
	 * wizard goes through it.
	 */
	XmlDocument editor;
	TextElement element;
	/**
	 * Grammar from the document, used for validity results, content validation info and the value
	 * choices.
	 */
	ElementGrammar validator;
	
	/**
	 * West-side area whose text and border title describe the current step; the user cannot edit
	 * it.
	 */
	JTextArea infoArea;
	TitledBorder infoBorder;
	
	/**
	 * Shared by all wizard instances and loaded once when the class initializes.
	 */
	private static ImageIcon validIcon;
	private static ImageIcon redFlagIcon;


	static {
		// Both icons are looked up through the shared ResourceManager instance.
		ResourceManager resMan = ResourceManager.getInstance();
		validIcon = resMan.getIcon("/images/valid.gif");
		redFlagIcon = resMan.getIcon("/images/redflag.gif");
	}
	
	/**
	 * The owner frame is kept so the attributes step can pass it to AttributeDialog; the title is
	 * read from resources before setUp runs, so resources must not be null.
	 */
	public FixElementWizard(Frame owner, ResourcesSource resources, PropertiesSource properties) {
		super(owner, resources.getResourceAsString("fix.element.wizard.title"), true);
		ownerFrame = owner;
		setUp(owner, resources, properties);
		
	}
	
	/**
	 * Same as the Frame constructor, but ownerFrame stays null.
	 */
	public FixElementWizard(Dialog owner, ResourcesSource resources, PropertiesSource properties) {
		super(owner, resources.getResourceAsString("fix.element.wizard.title"), true);
		setUp(owner, resources, properties);
		
	}
	
	/**
	 * Builds the fixed layout: mainPanel in the centre, the scrolling info area on the west, and
	 * Previous, Next and Quit on the south. The buttons get their text only from setButtons, so
	 * they stay blank until the first refresh.
	 */
	private void setUp(Component owner, ResourcesSource resources, PropertiesSource properties) {
		this.resources = resources;
		this.properties = properties;
		
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		mainPanel = new JPanel();
		mainBorder = new TitledBorder("");
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), mainBorder));
		contentPane.add(mainPanel, BorderLayout.CENTER);

		infoArea = new JTextArea();
		infoBorder = new TitledBorder("");
		infoArea.setBorder(infoBorder);
		infoArea.setEditable(false);
		infoArea.setLineWrap(true);
		infoArea.setWrapStyleWord(true);
		infoArea.setBackground(Color.cyan);
		contentPane.add(new JScrollPane(infoArea), BorderLayout.WEST);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		
		previousButton = new JButton();
		buttonPanel.add(previousButton);
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				// STEP_MAIN_FRAME is the lowest step, so Previous does nothing there.
				if (step > 0) {
					step = previousStep();
					refresh();
				}
			}
			
		});
		
		nextButton = new JButton();
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// From STEP_DONE nextStep yields STEP_QUIT, which refresh answers by hiding the
				// dialog.
				step = nextStep();
				refresh();
			}
		});
		
		quitButton = new JButton();
		buttonPanel.add(quitButton);
		quitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Goes through the overridden dispose so the current size is saved.
				dispose();
			}
		});

		// Set size and location.

		Dimension size = getStoredSize();
		// Falls back to the preferred size when no width/height pair is stored.
		if (size == null) size = getPreferredSize();
		setSize(size);
		if (owner != null) setLocationRelativeTo(owner);
	}

	/**
	 * Saves the size before releasing the window, so the next wizard opens with the same
	 * dimensions.
	 */
	public void dispose() {
		storeSize();
		super.dispose();
	}
		
	/**
	 * Returns null when there is no PropertiesSource or when either stored dimension reads as -1;
	 * for example width 600 and height -1 give null, and setUp then uses the preferred size.
	 */
	protected Dimension getStoredSize()
	{
		Dimension size = null;
		
		if (properties == null) return null;
		int width = properties.getPropertyAsInt("com.zalbenix.text.dialogs.fixelementwizard.width");
		int height = properties.getPropertyAsInt("com.zalbenix.text.dialogs.fixelementwizard.height");

		System.err.println("getStoredSize " + width + ", " + height);

		if (width != -1 && height != -1)
			size = new Dimension(width, height);
		
		return size;
	}
	
	/**
	 * Writes the current width and height as Integer values under the same keys getStoredSize
	 * reads.
	 */
	protected void storeSize() {
		
		if (properties == null) return;
		Dimension size = getSize();
		properties.setProperty("com.zalbenix.text.dialogs.fixelementwizard.width", new Integer (size.width));
		properties.setProperty("com.zalbenix.text.dialogs.fixelementwizard.height", new Integer (size.height));
	}
	
	private String getResourceString(String key)
	{
		return resources.getResourceAsString(key);
	}

	protected void setInfoText(String str)
	{
		infoArea.setText(str);
	}
	

	protected void setInfoTitle(String str)
	{
		infoBorder.setTitle(str);
	}

	/**
	 * Must run before any step frame is built, since every frame reads element, editor and
	 * validator. An element for which needsFix is false goes straight to the done frame. The info
	 * area is cleared first so text from an earlier call does not linger. Because the dialog is
	 * modal, show() returns only once the dialog is hidden or disposed.
	 */
	public void showFor(TextElement element) {
		
		this.element = element;
		editor = element.getDocument();
		validator = editor.getValidator();
		
		setInfoText("");
		setInfoTitle("");
		
		if (! editor.needsFix(element))
			step = STEP_DONE;
		else
			step = STEP_MAIN_FRAME;
			
		refresh();
		show();
	}
	
	/**
	 * Instance fields initialised with constant expressions are compile-time constants in Java,
	 * which is what lets them serve as case labels in the switches below.
	 */
	private final short
		STEP_MAIN_FRAME = 0,
		STEP_CONTENT = 1,
		STEP_VALUE = 2,
		STEP_ATTRIBUTES = 3,
		STEP_DONE = 10,
		STEP_QUIT = 11;

	
	/**
	 * Rebuilds the frame from scratch: removeAll drops the previous frame's widgets together with
	 * their listeners, and the frame method sets layout, border title, buttons and info text
	 * again. Calling it after a document edit also re-reads validity, so icons and lists reflect
	 * the change.
	 */
	private void refresh() {
		
		mainPanel.removeAll();
		mainBorder.setTitle("");
		switch (step) {
			
			case STEP_MAIN_FRAME: showMainFrame(); break;
			case STEP_CONTENT: showContentFrame(); break;
			case STEP_VALUE: showValueFrame(); break;
			case STEP_ATTRIBUTES: showAttributesFrame(); break;
			case STEP_DONE: showDoneFrame(); break;
			// STEP_QUIT lands here; hide() ends the modal show() in showFor without going through
			// dispose().
			default: hide(); break;

		}
	}
	
	/**
	 * Labels are re-read from resources each time; onDone swaps Next's label for the Done label
	 * while the same handler stays attached.
	 */
	private void setButtons(boolean hasPrevious, boolean hasNext, boolean onDone) {
		
		previousButton.setText(getResourceString("fix.element.wizard.previous.button"));
		nextButton.setText(getResourceString(onDone ? "fix.element.wizard.done.button" : "fix.element.wizard.next.button"));
		quitButton.setText(getResourceString("fix.element.wizard.quit.button"));
		
		previousButton.setEnabled(hasPrevious);
		nextButton.setEnabled(hasNext);
	}
	
	/**
	 * First frame after showFor when a fix is needed; Previous is disabled because this is the
	 * lowest step.
	 */
	private void showMainFrame() {

		setInfoText(getResourceString("fix.element.wizard.main.frame.info"));
		setInfoTitle(getResourceString("fix.element.wizard.main.frame.info.border"));

		setButtons(false, true, false);		

		populateAspects();

		mainPanel.revalidate();
		repaint();
	}
	
	/**
	 * Lays out one row per aspect (content, value, attributes), each with its icon from
	 * createAspectIcon beside its title; used by both the main and the done frames.
	 */
	private void populateAspects() {
		
		mainPanel.setLayout(new GridLayout(4, 2));
		mainBorder.setTitle(getResourceString("fix.element.wizard.list.aspects"));
		mainPanel.add(createAspectIcon(STEP_CONTENT));
		mainPanel.add(new JLabel(getResourceString("fix.element.wizard.content.title")));
		mainPanel.add(createAspectIcon(STEP_VALUE));
		mainPanel.add(new JLabel(getResourceString("fix.element.wizard.value.title")));
		mainPanel.add(createAspectIcon(STEP_ATTRIBUTES));
		mainPanel.add(new JLabel(getResourceString("fix.element.wizard.attributes.title")));
		
	}

	/**
	 * Valid icon when isAspectValid passes for the step, red flag otherwise.
	 */
	private JLabel createAspectIcon(short step) {
		
		boolean valid = isAspectValid(step);
		return new JLabel(valid ? validIcon : redFlagIcon);
	}

	/**
	 * Evaluates the aspect on demand from the current grammar and document state, so the result
	 * changes after edits; a step with no case returns false.
	 */
	private boolean isAspectValid(short step) {
		
		boolean valid = false;
		switch (step) {
			
			case STEP_CONTENT: {
				
				// Content counts as valid when the grammar's ValidityResult status is 0 or 8.
				ValidityResult res = validator.getValidity(element);
				valid = (res.status == 0 || res.status == 8);
				break;
			}
								
			case STEP_VALUE: {
			
				// Reads the same ValidityResult; any status other than 8 passes this check.
				ValidityResult res = validator.getValidity(element);
				valid = (res.status == 0 || res.status != 8);
				break;
			}
			
			case STEP_ATTRIBUTES: {
						
				// All four conditions must hold: the element is not ignorable, not locked, has
				// tags, and may be empty.
				valid = ! editor.isIgnorable(element) && ! editor.isLocked(element)
					&& ! element.getTags().isEmpty() && editor.canBeEmpty(element);
				
				break;
			}

		}
		
		return valid;
	}
	
	/**
	 * Uses case fall-through to skip valid aspects: starting at the current step, each case tests
	 * the next aspect and stops at the first invalid one. Example: on STEP_MAIN_FRAME with content
	 * valid and value invalid, the first test falls through and the second returns STEP_VALUE. If
	 * every later aspect is valid the result is STEP_DONE; STEP_DONE itself moves to STEP_QUIT,
	 * and a step with no case keeps the initial STEP_DONE.
	 */
	private short nextStep() {
		
		short step = STEP_DONE;
		
		switch (this.step) {
				
			case STEP_MAIN_FRAME:
				if (! isAspectValid(STEP_CONTENT)) {step = STEP_CONTENT; break;}
			case STEP_CONTENT:
				if (! isAspectValid(STEP_VALUE)) {step = STEP_VALUE; break;}
			case STEP_VALUE:
				if (! isAspectValid(STEP_ATTRIBUTES)) {step = STEP_ATTRIBUTES; break;}
			case STEP_ATTRIBUTES:
				step = STEP_DONE;
				break;
				
			case STEP_DONE:
				step = STEP_QUIT;
		}
		
		return step;
	}
	
	/**
	 * Mirrors nextStep backwards: from the current step it tests the earlier aspects, latest
	 * first, and returns the nearest invalid one, or STEP_MAIN_FRAME when all are valid. Example:
	 * on STEP_DONE with attributes and value valid and content invalid, the result is
	 * STEP_CONTENT.
	 */
	private short previousStep() {
		
		short step = STEP_MAIN_FRAME;
		
		switch (this.step) {
			
			case STEP_DONE:
				if (! isAspectValid(STEP_ATTRIBUTES)) {step = STEP_ATTRIBUTES; break;}
			case STEP_ATTRIBUTES:
				if (! isAspectValid(STEP_VALUE)) {step = STEP_VALUE; break;}
			case STEP_VALUE:
				if (! isAspectValid(STEP_CONTENT)) {step = STEP_CONTENT; break;}
			case STEP_CONTENT:
				break;
			
			case STEP_MAIN_FRAME:
				step = STEP_MAIN_FRAME;
				
		}
		return step;
	}
	
	/**
	 * Content step: lists the grammar's ValidationInfo items for the element's children, lets the
	 * user pick among content alternatives and swap single items, and removes wrong children or
	 * inserts missing ones. Each edit button changes the document and then calls refresh, which
	 * rebuilds this frame with a fresh ValidationInfo, so the final objects captured by the
	 * listeners only serve until that refresh.
	 */
	private void showContentFrame() {

		setInfoText(getResourceString("fix.element.wizard.content.frame.info"));
		setInfoTitle(getResourceString("fix.element.wizard.content.frame.info.border"));

		setButtons(true, true, false);

		mainBorder.setTitle(getResourceString("fix.element.wizard.fix.content"));

		GridBagLayout gridBagLayout = new GridBagLayout();
		mainPanel.setLayout(gridBagLayout);
		GridBagConstraints gbc = new GridBagConstraints();

		final DefaultListModel listModel = new DefaultListModel();
		final JList list = new JList(listModel);
		list.setBorder(new TitledBorder(getResourceString("fix.element.wizard.content.list.border")));
		
		// populate list
		
		final ValidationInfo validationInfo = validator.getValidationInfo(element);
		
		// Entries are the ValidationInfo items; the selection listeners below cast them to
		// GrammarElementInfo.
		Vector items = validationInfo.getItems();
		for (int i = 0; i < items.size(); i++) listModel.addElement(items.elementAt(i));
		
		// Choice box

		if (validationInfo.getChoiceCount() > 1) {

			// Built only when the grammar reports more than one alternative content model.
			DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
			final JComboBox choiceCombo = new JComboBox(comboModel);
			choiceCombo.setBorder(new TitledBorder(getResourceString("fix.element.wizard.content.combo.border")));

			Vector choices = validationInfo.getChoiceLists();
			StringBuffer buffer = new StringBuffer();
			GrammarElementInfo[] choiceList;
					
			for (int i = 0; i < choices.size(); i++) {
				
				// Each alternative is a GrammarElementInfo array joined with ", " into one label;
				// for example infos printing as a and b give "a, b". The buffer is cleared for
				// each alternative.
				choiceList = (GrammarElementInfo[])choices.elementAt(i);
				buffer.setLength(0);
				for (int j = 0; j < choiceList.length; j++) {
					
					if (j > 0) buffer.append(", ");
					buffer.append(choiceList[j]);
				}
				comboModel.addElement(buffer.toString());
			}
			
			choiceCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {

					// Index -1 occurs while the selection is cleared; the list is left unchanged
					// then.
					int index = choiceCombo.getSelectedIndex();
					
					if (index == -1)
						return;
					
					listModel.removeAllElements();
					
					// Choosing an alternative changes the ValidationInfo's items, so the list is
					// refilled from getItems afterwards.
					validationInfo.selectChoice(index);
					
					Vector items = validationInfo.getItems();
					for (int i = 0; i < items.size(); i++) 
						listModel.addElement(items.elementAt(i));
				}
			});
			
			// Row 1 spans both columns under the list and the button column. setConstraints stores
			// a copy of gbc, so reusing the one object later does not alter components already
			// added.
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.2;
			gbc.fill = GridBagConstraints.BOTH;
			gridBagLayout.setConstraints(choiceCombo, gbc);
			mainPanel.add(choiceCombo);
		}

		// Render list


		list.setCellRenderer(new DefaultListCellRenderer() {
			
			// Colours by precedence: error red, then a row with choices blue, then note green,
			// then hint gray; otherwise the default renderer background stays. The row index is
			// used as the ValidationInfo item index.
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				if (validationInfo.isErrorAt(index))
					setBackground(Color.red);
				else if (validationInfo.hasChoices(index))
					setBackground(Color.blue);
				else if (validationInfo.isNoteAt(index))
					setBackground(Color.green);
				else if (validationInfo.isHintAt(index))
					setBackground(Color.gray);
					
				return this;
			}	
		});
		
		// Proceed Panel
		
		JPanel proceedPanel = new JPanel();
		GridBagLayout proceedLayout = new GridBagLayout();
		proceedPanel.setLayout(proceedLayout);
		
		final JButton proceedBtn = new JButton(getResourceString("fix.element.wizard.content.proceed"));
		// Enabled state is fixed when the frame is built and changes only through refresh.
		proceedBtn.setEnabled(validationInfo.isProceedAllowed());
		proceedBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				Vector items = validationInfo.getItems();

				// build list of wrong elements
				Vector wrongElements = new Vector();
				// Item index i is mapped to child i of element, so error rows must line up with
				// the element's children.
				for (int i = 0; i < items.size(); i++)
					if (validationInfo.isErrorAt(i))
						wrongElements.addElement(element.getElement(i));
					
				// remove wrong elements, then insert the missing ones
				int position = validationInfo.getInsertIndex();
				// position is reduced by the number of children removed; for example insert index
				// 5 and two removals give position 3.
				if (wrongElements.size() > 0) {
					
					Element2[] childElements = new Element2[wrongElements.size()];
					wrongElements.copyInto(childElements);
					editor.removeElements(childElements);
					position -= childElements.length;
				}
				
				if (validationInfo.canInsert()) {
					
					GrammarElementInfo info;
					
					for (int i = 0; i < validationInfo.getInsertCount(); i++) {
						// The inserted info is still read from items at the original insert index,
						// because items is the list fetched before removal.
						info = (GrammarElementInfo)items.elementAt(validationInfo.getInsertIndex() + i);
						editor.insertInfo(element, position + i, info);
					}
				}
				
				refresh();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		proceedLayout.setConstraints(proceedBtn, gbc);
		proceedPanel.add(proceedBtn);
		
		// Button "Remove"
		
		final JButton removeBtn = new JButton(getResourceString("fix.element.wizard.content.remove"));
		// Like Proceed but only removes the error children, with no insertion.
		removeBtn.setEnabled(validationInfo.canRemove());
		removeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				Vector items = validationInfo.getItems();

				// build list of wrong elements
				Vector wrongElements = new Vector();
				for (int i = 0; i < items.size(); i++)
					if (validationInfo.isErrorAt(i))
						wrongElements.addElement(element.getElement(i));
					
				// remove elements
				if (wrongElements.size() > 0) {
					
					Element2[] childElements = new Element2[wrongElements.size()];
					wrongElements.copyInto(childElements);
					editor.removeElements(childElements);
				}
				
				refresh();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		proceedLayout.setConstraints(removeBtn, gbc);
		proceedPanel.add(removeBtn);

		// Button "Insert"
		
		JButton insertBtn = new JButton(getResourceString("fix.element.wizard.content.insert"));
		insertBtn.setEnabled(validationInfo.canInsert());
		insertBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				
				int position = validationInfo.getInsertIndex();
				Vector items = validationInfo.getItems();
				GrammarElementInfo info;
				
				// Inserts getInsertCount consecutive items, read from items starting at the insert
				// index, into element at consecutive positions.
				for (int i = 0; i < validationInfo.getInsertCount(); i++) {
					info = (GrammarElementInfo)items.elementAt(validationInfo.getInsertIndex() + i);
					editor.insertInfo(element, position + i, info);
				}
				
				refresh();
			}
		});
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		proceedLayout.setConstraints(insertBtn, gbc);
		proceedPanel.add(insertBtn);
		
		// Choices list
		
		final JList choicesList = new JList(new DefaultListModel());
		choicesList.setBorder(new TitledBorder(getResourceString("fix.element.wizard.content.choices.border")));
		JScrollPane choicesPane = new JScrollPane(choicesList);
		// Hidden until a list row that offers choices is selected.
		choicesList.setVisible(false);
				
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				
				GrammarElementInfo info = (GrammarElementInfo)list.getSelectedValue();
				int index = list.getSelectedIndex();
				DefaultListModel listModel = (DefaultListModel)choicesList.getModel();
				listModel.removeAllElements();
				
				// No selection, or a row without choices, hides the choices list after it has been
				// emptied.
				if (info == null || ! validationInfo.hasChoices(index)) {			// list does not contain choices or no element is selected
					
					choicesList.setVisible(false);
					return;
				}
				
				GrammarElementInfo[] choices = validationInfo.getChoicesAt(index);
				
				for (int i = 0; i < choices.length; i++)
					listModel.addElement(choices[i]);
					
				// Pre-selects the row's current value among its choices, which also reaches the
				// choices listener below.
				choicesList.setSelectedValue(info, true);
				
				choicesList.setVisible(true);
			}
		});
		
		choicesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
	
				GrammarElementInfo info = (GrammarElementInfo)choicesList.getSelectedValue();
				int selectedValue = choicesList.getSelectedIndex();
				int itemPos = list.getSelectedIndex();
				
				// Ignores a cleared selection in either list, such as while removeAllElements
				// runs.
				if (info == null || itemPos == -1)
					return;
					
				// Records the chosen alternative for the selected row in ValidationInfo and
				// mirrors it in the list model so the list shows the new item.
				validationInfo.replaceChoice(itemPos, selectedValue);
				listModel.setElementAt(info, itemPos);
				
				list.repaint();
			}
		});
		
		// The choices pane takes the bottom of the button column with three times the vertical
		// weight of each button row.
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 3.0;
		gbc.fill = GridBagConstraints.BOTH;
		proceedLayout.setConstraints(choicesPane, gbc);
		proceedPanel.add(choicesPane);
		
		JScrollPane scrollPane = new JScrollPane(list);
		
		// Alignment
		
		gbc.gridx = 0;
		// List on the left with 0.8 of the width, button column on the right with 0.2.
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.8;
		gbc.weighty = 0.8;
		gbc.fill = GridBagConstraints.BOTH;
		gridBagLayout.setConstraints(scrollPane, gbc);
		mainPanel.add(scrollPane);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.2;
		gbc.weighty = 0.8;
		gbc.fill = GridBagConstraints.VERTICAL;
		gridBagLayout.setConstraints(proceedPanel, gbc);
		mainPanel.add(proceedPanel);

		mainPanel.revalidate();
		repaint();
	}
	
	/**
	 * Attributes step: embeds an AttributeDialog for the element with every declared attribute
	 * shown, overrides its validity test, and keeps the info area describing the selected
	 * attribute through InfosUpdater.
	 */
	private void showAttributesFrame() {
		
		setButtons(true, true, false);
		
		mainPanel.setLayout(new BorderLayout());
		
		mainBorder.setTitle(getResourceString("fix.element.wizard.atts.border"));

		final AttributeDialog attDialog = new AttributeDialog(ownerFrame, properties, resources) {
			
			// Checks in order: a null declaration fails; an absent attribute passes unless
			// required; a FIXED attribute must equal the default value, or be null when the
			// default is null; a generated attribute fails; anything else is decided by the
			// attribute validator for the declaration. InfosUpdater.updateInfo walks the same
			// order to choose its message, so the two must be changed together.
			protected boolean isValid(AttributeDeclaration decl) {
				
				if (decl == null)
					return false;
				
				Attribute att = element.getAttributeNode(decl.getNamespaceURI(), decl.getName());
				if (att == null)
					return decl.getDefaultValueType() != XMLAttributeDecl.DEFAULTTYPE_REQUIRED;

				String value = att.getValue();

				if (decl.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_FIXED)
					return decl.getDefaultValue() != null ? decl.getDefaultValue().equals(value) : value == null;

				else if (att.isGenerated())
					return false;
					
				return com.zalbenix.xml.validators.attributes.AttributeValidatorFactory.getValidator(decl).validate(editor, value, element, decl) == com.zalbenix.xml.validators.attributes.AttributeValidatorFactory.VALID;
			}
		};
		attDialog.setElement(element, null);
		attDialog.setShowAll(true);
		mainPanel.add(attDialog, BorderLayout.CENTER);
		
		setInfoText(getResourceString("fix.element.wizard.atts.list"));
		setInfoTitle(getResourceString("fix.element.wizard.atts.infos.border"));
		
		// Local listener that reacts to both row selection and table edits, so the message follows
		// the selected attribute and changes to its value.
		class InfosUpdater implements ListSelectionListener, TableModelListener {
			
			private AttributeDialog attDialog;
			
			InfosUpdater(AttributeDialog attDialog) {
				
				this.attDialog = attDialog;
			}
			
			public void valueChanged(ListSelectionEvent event) {

				updateInfo();
			}

			public void tableChanged(TableModelEvent event) {
				
				updateInfo();
			}
			
			private void updateInfo() {
				
				final String MESSAGE_VALID = getResourceString("fix.element.wizard.atts.valid");
		
				// With no selected row the generic list instruction returns.
				if (! attDialog.hasSelection()) {
					setInfoText(getResourceString("fix.element.wizard.atts.list"));
					return;
				}
				
				// A selected row without a declaration gets its own message.
				AttributeDeclaration decl = attDialog.getSelectedAttribute();
				if (decl == null) {
					setInfoText(getResourceString("fix.element.wizard.atts.nodecl"));
					return;
				}
				
				Attribute att = element.getAttributeNode(decl.getNamespaceURI(), decl.getName());
				if (att == null) {
					if (decl.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_REQUIRED)
						setInfoText(getResourceString("fix.element.wizard.atts.required"));
					else
						setInfoText(MESSAGE_VALID);
					
					return;
				}
					
				String value = att.getValue();

				if (decl.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_FIXED) {
					if (! (decl.getDefaultValue() != null ? decl.getDefaultValue().equals(value) : value == null)) {
						setInfoText(getResourceString("fix.element.wizard.atts.fixed"));
						return;
					}
					else {
						setInfoText(MESSAGE_VALID);
						return;
					}
				}

				if (att.isGenerated()) {
					setInfoText(getResourceString("fix.element.wizard.atts.generated"));
					return;
				}

				// Reached only for an existing attribute that is neither fixed nor generated.
				if (com.zalbenix.xml.validators.attributes.AttributeValidatorFactory.getValidator(decl).validate(editor, value, element, decl) != com.zalbenix.xml.validators.attributes.AttributeValidatorFactory.VALID) {
					setInfoText(getResourceString("fix.element.wizard.atts.value"));
					return;
				}
					
				setInfoText(MESSAGE_VALID);
			}

		};
		
		
		// Add listener
		
		InfosUpdater updater = new InfosUpdater(attDialog);
		attDialog.addListSelectionListener(updater);
		attDialog.addTableModelListener(updater);
		
		mainPanel.revalidate();
		repaint();
	}

	/**
	 * Value step: if the element has no tags it offers removing its child elements; otherwise it
	 * shows the element's text in an editable area that rewrites the element's text node on every
	 * change and re-validates. With a XercesGrammar that lists allowed values, a combo replaces
	 * typing.
	 */
	private void showValueFrame() {
		
		setButtons(true, true, false);
		setInfoTitle(getResourceString("fix.element.wizard.value.border"));

		// Its message, if any, becomes the initial info text; a null message shows the valid text
		// instead.
		ValidityResult validity = validator.getValidity(element);
				
		if (ElementTags.hasNoTags(element)) {
			mainPanel.setLayout(new FlowLayout());
			setInfoText(getResourceString("fix.element.wizard.value.notags.info"));
			JButton removeButton = new JButton(getResourceString("fix.element.wizard.value.notags.remove"));
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {

					// Collects only children of node type ELEMENT, leaving other child nodes in
					// place, then removes them in one call.
					Vector childElements = new Vector();
					
					for (Enumeration elements = element.elements(); elements.hasMoreElements();) {
						Element2 child = (Element2)elements.nextElement();
						if (child.getNodeType() == Element2.ELEMENT)
							childElements.addElement(child);
					}
					
					Element2[] elements = new Element2[childElements.size()];
					childElements.copyInto(elements);
					editor.removeElements(elements);
						
					refresh();
				}
			});
			mainPanel.add(removeButton, BorderLayout.EAST);
		}
		else {

			mainPanel.setLayout(new BorderLayout());
			String MESSAGE_VALID = getResourceString("fix.element.wizard.value.valid");
			setInfoText(validity.message != null ? validity.message : MESSAGE_VALID);
			
			final JTextArea textArea = new JTextArea();
			textArea.setBorder(new TitledBorder(getResourceString("fix.element.wizard.value.content.border")));
			textArea.setEditable(true);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			
			JScrollPane scrollPane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			
			mainPanel.add(scrollPane, BorderLayout.CENTER);
			// Reads the element's text from its start offset to one before its end offset,
			// beginning with the text node at the start offset.
			TextNode tNode = editor.getTextNodeAt(element.getStartOffset());
			final String nodeText = editor.getTextOf(element.getStartOffset(), element.getEndOffset() - 1, tNode);
			textArea.setText(nodeText);
			
			final String validText = MESSAGE_VALID;
			
			textArea.getDocument().addDocumentListener(new DocumentListener () {
			    public void insertUpdate (DocumentEvent ev) {

					// Any element not holding exactly one child has all its children removed
					// first, so the replacement below targets a single text node.
					if (element.getElementCount() != 1) {		// the element no longer holds a single text node
						
						Element2 [] childElements = new Element2[element.getElementCount()];
						for (int i = 0; i < childElements.length; i++)
							childElements[i] = (Element2) element.getElement(i);
						editor.removeElements(childElements);
					}
					
					TextNode tNode = element.getTextNode();		// The tNode may have changed after some modifications on the first text node
					String text = textArea.getText();

					try {
						
						int start = tNode.getStartOffset();
						// Replaces the whole text node with the whole area text, not just the
						// edited range; the length is end-1 minus start, so a node from offset 10
						// to 15 gives length 4. A BadLocationException is only printed.
						editor.replaceText(start, tNode.getEndOffset()-1 - start, text);
					}
					catch (javax.swing.text.BadLocationException e) {
						e.printStackTrace();
					}
					// Re-validates after each edit so the info area follows the typed value.
					ValidityResult validity = validator.getValidity(element);

					if (validity.message == null)
						setInfoText(validText);
					else
						setInfoText(validity.message);
			    }

			    // Deletions take the same path, since the full text is rewritten either way.
			    public void removeUpdate (DocumentEvent ev) {
					
					insertUpdate(ev);
			    }
			 	
			 
				// Attribute changes carry no text change, so nothing is done.
				public void changedUpdate (DocumentEvent ev) {
			    }
			});
			
			if (validator instanceof com.zalbenix.xml.xerces2.XercesGrammar) {		// special case!
				
				Enumeration choices = ((com.zalbenix.xml.xerces2.XercesGrammar)validator).getXMLElementChoices(element);
				// Only when the grammar offers allowed values: the combo lists the current text
				// first, then each choice, and the area becomes read-only so values come only from
				// the combo.
				if (choices.hasMoreElements()) {
					
					Vector items = new Vector();
					items.addElement(nodeText);
					while (choices.hasMoreElements())
						items.addElement(choices.nextElement());
					
					textArea.setEditable(false);
					final JComboBox choiceBox = new JComboBox(items);
					choiceBox.setBorder(new TitledBorder(getResourceString("fix.element.wizard.value.choice.border")));
				
					choiceBox.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent event) {
							
							String newValue = (String)choiceBox.getSelectedItem();
													
							// setText fires the area's document listener, so choosing an item
							// writes it into the element through insertUpdate and removeUpdate
							// above.
							textArea.setText(newValue);
						}
					});
					
					mainPanel.add(choiceBox, BorderLayout.SOUTH);
				}
			}
		}
		
		mainPanel.revalidate();
		repaint();
	}

	/**
	 * Final frame: repeats the aspect overview, turns Next into Done, and enables Previous only
	 * when previousStep finds an aspect that is still invalid.
	 */
	private void showDoneFrame() {
		
		setInfoText(getResourceString("fix.element.wizard.done.frame.info"));
		setInfoTitle(getResourceString("fix.element.wizard.done.frame.info.border"));

		
		setButtons(previousStep() != STEP_MAIN_FRAME, true, true);		
		
		populateAspects();
		
		mainPanel.revalidate();
		repaint();
	}
	
}
