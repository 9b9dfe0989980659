/*
 * Swing dialog for browsing and editing the entity declarations of an EntityDeclTable, keeping
 * every change in in-memory EntityEntry records until OK is pressed. loadEntities copies the
 * table's general and parameter entities into the entities Hashtable, reusing pooled entries, and
 * refreshList shows the non-deleted ones in the JList. Selecting an entry fills the detail fields
 * through showEntity; before the selection moves, commitEdits compares the fields with the entry
 * and copies them back, or offers to create an overriding entry for a DTD-flagged one. OK runs
 * commitEdits, validateEntities and then saveEntities, which writes additions, changes and
 * deletions into the table; Cancel hides the dialog without writing to the table.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.ElementListModel;
import com.zalbenix.xml.DeclarationTable;
import com.zalbenix.xml.EntityDeclTable;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The EntitiesDialog GUI allows editing of entities.
 */
public class EntitiesDialog extends BaseEditorDialog 
										implements ActionListener {
	/**
	 * Action commands for the radio buttons and menu items. actionPerformed compares them by
	 * reference, which matches because these same constant strings are the ones passed to
	 * setActionCommand.
	 */
	private final String internalCommand = "internal";
	private final String externalCommand = "external";
	private final String addCommand = "add";
	private final String deleteCommand = "delete";
	private final String renameCommand = "rename";
	private final String showDtdCommand = "showdtd";

	JPanel listPanel,
		   detailPanel;
	JScrollPane listScroll;
	GridBagLayout gridLayout;
	/**
	 * Single-selection list over listModel; its selection decides which entry the detail fields
	 * show and edit.
	 */
	JList entityList;
	Hashtable entities; // All entities being edited
	
	// Pool of entries that are reused when the list is loaded.
	Vector entityPool = new Vector();
	/**
	 * Pool indices below poolCount are in use for the current load; loadEntities resets it to zero
	 * and addNewEntity continues from it.
	 */
	int poolCount; // keeps track of how many are in use

	/**
	 * Holds only the entries currently visible: deleted entries are never added to it, and
	 * DTD-flagged entries only while showDtdItem is selected.
	 */
	ElementListModel listModel;

// Entity Dialog buttons
	JMenuBar menuBar;
	/**
	 * Its selected state decides whether refreshList lists DTD-flagged entries; createMenuBar
	 * carries that state over when the menu is rebuilt.
	 */
	JCheckBoxMenuItem showDtdItem;
	JButton okButton,
			cancelButton;
	JRadioButton internalButton,
				   externalButton;
	JLabel valueLabel,
		   publicLabel,
		   systemLabel,
		   notationLabel;
	JTextField spareField;
	JTextArea  valueArea;
	JTextField publicIdField,
		   systemIdField;
	JComboBox notationCombo;
	/**
	 * Disabled, so the user cannot change it; showEntity sets it to show whether the selected
	 * entry carries the DTD flag.
	 */
	JRadioButton dtdButton;

	/**
	 * Table that loadEntities reads from and saveEntities writes to; deleteEntity also queries it
	 * by name.
	 */
	EntityDeclTable dtd;

	// The currently selected entity
	EntityEntry selectedEntity;

	/**
	 * Notation declarations offered in the notation combo box.
	 */
	DeclarationTable notations;

	/**
	 * The panels are built before disableFields runs, because disableFields touches components
	 * that createDetailPanel creates. The starting size is 500 by 400, since getPreferredSize
	 * returns getMinimumSize.
	 */
	public EntitiesDialog(Frame owner, boolean modal) {
		super(owner, Messages.getString("entitiesframe.dialogtitle"), modal);

		getContentPane().setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// Add a border
		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		mainPanel.add(createListPanel(), BorderLayout.WEST);
		mainPanel.add(createDetailPanel(), BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

		createMenuBar();

		setLocationRelativeTo(owner);

		entities = new Hashtable();

		disableFields();
		
		registerWithTitle();
		setSize(getPreferredSize());
	}

	/**
	 * The showdtd branch commits pending field edits first, because refreshList rebuilds the list
	 * and then shows the first entry in the fields, replacing whatever was typed for the current
	 * one.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command == internalCommand) {
			setInternalMode(true);

		} else if (command == externalCommand) {
			setInternalMode(false);

		} else if (command == addCommand) {
			addEntity();

		} else if (command == deleteCommand) {
			deleteEntity();

		} else if (command == renameCommand) {
			renameEntity();

		} else if (command == showDtdCommand) {
			// Save before switching views
			commitEdits();
			// Redisplay
			refreshList();
		}
	}

	/**
	 * Cases traced: Cancel returns null and nothing happens; an empty name only shows a message; a
	 * deleted non-DTD entry with that name is revived and reselected; a live one is refused; a
	 * name matching a DTD-flagged entry is refused for the five predefined entities and otherwise
	 * added only after confirmation; any other name is added at once. Each path that changes the
	 * selection commits the current fields first, so they land in the previously selected entry.
	 */
	protected void addEntity() {
		String name = JOptionPane.showInputDialog(getContentPane(), 
				Messages.getString("entitiesframe.addentity.question"),
				Messages.getString("entitiesframe.addentity.title"),
				JOptionPane.QUESTION_MESSAGE);
		if (name == null) {
			return; // Cancelled
		}
		if (name.equals("")) {
			JOptionPane.showMessageDialog(getContentPane(), Messages.getString("entitiesframe.addentity.noname"));
		} else {
			EntityEntry existingEntry = findEntity(name);
			if (existingEntry != null) {
				if (existingEntry.isDeleted()) {
					// Un-delete
					commitEdits();
					// Only the deleted flag is cleared; added and modified keep the values they
					// had, so saveEntities treats the entry as it did before it was deleted.
					existingEntry.setDeleted(false);
					listModel.addElement(existingEntry);
					entityList.setSelectedValue(existingEntry, true);
					updateSelection();

				} else {
					// Name exists
					JOptionPane.showMessageDialog(getContentPane(), Messages.getString("entitiesframe.addentity.exists"));
				}
			} else {
				// Check for a dtd version
				EntityEntry dtdEntry = findDtdEntity(name);
				if (dtdEntry != null) {
					// Core entities may not be overridden
					if (!isEditable(dtdEntry)) {
						JOptionPane.showMessageDialog(getContentPane(), 
								Messages.getString("entitiesframe.overriding.disallowed"));
					} else {
						int ok = JOptionPane.showConfirmDialog(getContentPane(), 
								Messages.getString("entitiesframe.addoverrideentity.question") + ": " + dtdEntry.getName(),
								Messages.getString("entitiesframe.addoverrideentity.title"),
								JOptionPane.YES_NO_OPTION);
						if (ok == JOptionPane.YES_OPTION) {
							commitEdits();
							addNewEntity(name);
						}
					}
				} else {
					// Doesn't exist anywhere yet, okay
					commitEdits();
					addNewEntity(name);
				}
			}

		}
	}

	// Sets the model's notation 'declaration table'
	public void setNotations(DeclarationTable value) {
		// Precondition: value must be non-null, since getAllNames is called on it. The combo is
		// rebuilt from scratch with an empty string at index 0, which clearFields selects and
		// copyFieldsTo stores as a null notation.
		notations = value;

		// Update combo box
		if (this.notationCombo.getItemCount() > 0) {
			this.notationCombo.removeAllItems();
		}
		// Add empty option
		this.notationCombo.addItem("");
		Enumeration eNotations = notations.getAllNames();
		while (eNotations.hasMoreElements()) {
			String name = (String) eNotations.nextElement();
			this.notationCombo.addItem(name);
		}
	}

	/**
	 * Sets the current dtd and entities to be edited.
	 * <BR>
	 * This method fills up an EntityEntry and puts in the
	 * entities Hashtable: hashtable.put(entityEntry, entityEntry);
	 */
	public void loadEntities(EntityDeclTable dtd) {
		// Discards all pending edit state and rebuilds it from the table. Pooled entries are
		// reused in order: with 3 pooled and 5 declarations, indices 0 to 2 are reloaded, 2 new
		// entries are appended, and poolCount ends at 5. General entities are loaded without the
		// DTD flag; parameter entities get it, and findDtdEntity, deleteEntity and commitEdits
		// later test that flag.
		this.dtd = dtd; // We'll need to update it

		// Clear table
		entities.clear();
		EntityEntry entry;

		poolCount = 0;

		// General
		Enumeration eGeneral = dtd.getGeneralEntities();
		while (eGeneral.hasMoreElements()) {
			XMLEntityDecl decl = (XMLEntityDecl) eGeneral.nextElement();
			// Try to reuse our pool
			if (poolCount < entityPool.size() ) {
				entry = (EntityEntry) entityPool.elementAt(poolCount);
				entry.loadFrom(decl, false);
			} else {
				entry = new EntityEntry(decl, false);
				entityPool.addElement(entry);
			}
			poolCount++;
			// Keyed by the entry itself, so two entries with the same name, such as a DTD-flagged
			// entry and its override, coexist; lookups by name scan the values instead.
			entities.put(entry, entry);
		}

		// Parameter
		Enumeration eParameter = dtd.getParameterEntities();
		while (eParameter.hasMoreElements()) {
			XMLEntityDecl decl = (XMLEntityDecl) eParameter.nextElement();		
			// Try to reuse our pool
			if (poolCount < entityPool.size() ) {
				entry = (EntityEntry) entityPool.elementAt(poolCount);
				entry.loadFrom(decl, true);
			} else {
				entry = new EntityEntry(decl, true);
				entityPool.addElement(entry);
			}
			poolCount++;
			entities.put(entry, entry);
		}

		refreshList();
	}

	/**
	 * return true if the entity is valid, false if its not.
	 * <BR><BR>
	 * An external entity is invalid if it has a notation or
	 * a publicId but no systemId.
	 */
	private boolean isValidExternal( String systemId, String publicId,
									String notation) {

		// Worked cases: a notation with no system id gives false, and so does a public id with no
		// system id; an external entry with all three null passes. Field text that was empty
		// reaches here as null, because copyFieldsTo converts it.
		if (notation != null) {
			if (systemId == null) {
				return false;
			}
		}
		if (publicId != null) {
			if (systemId == null) {
				return false;
			}
		}
		return true;
	}

	private boolean hasValue(String value) {
		// Only null counts as no value; an empty value area becomes null in copyFieldsTo, so it
		// fails here too.
		if (value == null) {
			return false;
		}
		return true;
	}

	protected boolean validateEntities() {
		// Checks every non-deleted entry and shows one error dialog per invalid one instead of
		// stopping at the first, so with two bad entries the user sees two messages and the result
		// is false.
		boolean valid = true;
		Enumeration eEntities = entities.elements();
		while (eEntities.hasMoreElements()) {
			EntityEntry entry = (EntityEntry) eEntities.nextElement();
			if (!entry.isDeleted()) {
				if (entry.isExternal()) {
					if (!isValidExternal(entry.getSystemId(),
							entry.getPublicId(), entry.getNotation())) {

						JOptionPane.showMessageDialog(
										getContentPane(),
										Messages.getString("entitiesframe.external.invalid") + ":\n"
										+ entry.getName(),
										"!@#$%^&",
										JOptionPane.ERROR_MESSAGE);
						valid = false;
					}
				} else {
					// Internal
					if (!hasValue(entry.getValue())) {
						JOptionPane.showMessageDialog(
										getContentPane(),
										Messages.getString("entitiesframe.internal.invalid") + ":\n"
										+ entry.getName(),
										"!@#$%^&",
										JOptionPane.ERROR_MESSAGE);

						valid = false;
					}
				}
			}
		}
		return valid;
	}

	/**
	 * setSelectedIndex(0) relies on setNotations having put the empty option at index 0, because
	 * JComboBox rejects an index outside its items. Setting null text empties the fields.
	 */
	protected void clearFields() {
		// Clear edit fields
		dtdButton.setSelected(false);
		notationCombo.setSelectedIndex(0);
		valueArea.setText(null);
		systemIdField.setText(null);
		publicIdField.setText(null);
	}

	/**
	 * Each entry takes at most one branch, tried in order: live added entries are declared;
	 * otherwise live modified entries are redeclared if DTD-flagged or updated if not; otherwise
	 * deleted entries that came from the table are removed when the table says the name is
	 * declarable. An entry that is both added and deleted matches none, so it never reaches the
	 * table. New entries are also flagged modified, so the added test has to come first or they
	 * would be updated instead of declared.
	 */
	protected void saveEntities() {
		// Loop through all entries and do what's needed
		Enumeration eEntities = entities.elements();
		while (eEntities.hasMoreElements()) {
			EntityEntry entry = (EntityEntry) eEntities.nextElement();
			if (entry.isAdded() && !entry.isDeleted()) {
				System.out.println("add:"+entry.getName());
				// Store
				if (EntityEntry.isExternalOf(entry)) {
					dtd.declareExternalEntity(entry.getName(), null,
										entry.getSystemId(),
										entry.getPublicId(),
										entry.getNotation()
										);
				} else {
					dtd.declareExternalEntity(entry.getName(), entry.getValue(),
										null, null, null
										);
				}

			} else if (entry.isModified() && !entry.isDeleted()) {
				System.out.println("modify:"+entry.getName());
				if (entry.isDtdEntry()){
					// A DTD entry overridden by an external definition
					if (EntityEntry.isExternalOf(entry)) {

						dtd.declareInternalEntity(entry.getName(), null,
										entry.getSystemId(),
										entry.getPublicId(),
										entry.getNotation()
							);
					} else {
						// A DTD entry overridden by an internal definition
						dtd.declareInternalEntity(entry.getName(),
										entry.getValue(),
										null, null, null
							);
					}
				} else {

					if (EntityEntry.isExternalOf(entry)) {
						dtd.updateGeneralEntity(entry.getName(), null,
										entry.getSystemId(),
										entry.getPublicId(),
										entry.getNotation()
										);
					} else {
						dtd.updateGeneralEntity(entry.getName(),
										entry.getValue(),
										null, null, null
										);
					}
				}
			} else if (entry.isDeleted() && !entry.isAdded()) {
				// Delete here
				System.out.println("delete:"+entry.getName());
				// Removal is limited to names the table reports as declarable; any other deletion
				// is only logged.
				if (dtd.isEntityDeclarable(entry.getName())) {
					dtd.removeGeneralEntity(entry.getName());
				} else {
					System.out.println("Delete Entity not allowed:"+entry.getName());
				}

			}
		}
	}

	/**
	 * OK copies pending field edits before validating, so text still being typed is checked and
	 * saved along with everything else.
	 */
	JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
		okButton = new JButton(Messages.getString("entitiesframe.okbutton"));
		final class OkListener implements ActionListener {
			private final EntitiesDialog owner;

			OkListener(EntitiesDialog owner) {
				super();
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				EntitiesDialog.commitEditsOf(owner);

				// A failed validation leaves the dialog open with all edit state kept, so the user
				// can correct the entries and press OK again.
				if (!owner.validateEntities()) {
					return;
				}
				owner.saveEntities();
				// Reset
				owner.selectedEntity = null;
				owner.setVisible(false);
			}
		};
		okButton.addActionListener(new OkListener(this));
		buttonPanel.add(okButton);
		cancelButton = new JButton(Messages.getString("entitiesframe.cancelbutton"));
		final class CancelListener implements ActionListener {
			private final EntitiesDialog owner;

			CancelListener(EntitiesDialog owner) {
				super();
				this.owner = owner;
			}

			public void actionPerformed(ActionEvent e) {
				// Reset
				owner.selectedEntity = null;
				owner.setVisible(false);
			}
		};
		cancelButton.addActionListener(new CancelListener(this));

		buttonPanel.add(cancelButton);
		return buttonPanel;

	}

	JPanel createListPanel() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		entityList = new JList();
		entityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fixes the cell width
		entityList.setPrototypeCellValue("1234567890"); 

		listScroll = new JScrollPane(entityList);
		listScroll.setBorder(
			BorderFactory.createEtchedBorder());
		listModel = new ElementListModel();
		entityList.setModel(listModel);
		final class ListSizeListener implements ListDataListener {
			Dimension preferredSize;
			private final EntitiesDialog owner;
			ListSizeListener(EntitiesDialog owner) {
				super();
				this.owner = owner;
 			}

			public void contentsChanged(ListDataEvent e) {
				updateLayout();
			}

			public void intervalAdded(ListDataEvent e) {
				updateLayout();
			}
			public void intervalRemoved(ListDataEvent e) {
				updateLayout();
			}

			/**
			 * When the list becomes empty, the scroll pane's preferred size is captured; later
			 * changes re-lay out the pane only once such a size has been captured. Until the list
			 * has been empty at least once, changes do not trigger doLayout here.
			 */
			void updateLayout() {
				int size = owner.entityList.getModel().getSize();
				if (size == 0) {
					preferredSize = owner.listScroll.getPreferredSize();
					owner.listScroll.doLayout();
				} else if (size > 0 && preferredSize != null) {
					owner.listScroll.doLayout();
				}
			}
		}

		entityList.getModel().addListDataListener(new ListSizeListener(this));

		// On a new selection, commit the current fields and show the selected entity
		final class SelectionListener implements ListSelectionListener {
			private final EntitiesDialog owner;

			SelectionListener(EntitiesDialog owner) {
				super();
				this.owner = owner;
			}

			/**
			 * Events while the selection is still adjusting are ignored, so the commit runs once
			 * per change. At this point selectedEntity still names the previously shown entry, so
			 * the commit copies the fields into it before updateSelection switches to the new one.
			 * An empty selection skips the commit.
			 */
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}

				JList source = (JList) e.getSource();
				if (!source.isSelectionEmpty()) {
					// Save current fields
					EntitiesDialog.commitEditsOf(owner);
				}
				// Shows the new selection, or clears and disables the fields when there is none.
				EntitiesDialog.updateSelectionOf(owner);
			}
		}
		entityList.addListSelectionListener(new SelectionListener(this));

		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy = 0;

		layout.setConstraints(listScroll, constraints);
		listPanel = new JPanel(new BorderLayout());

		listPanel.add(listScroll, BorderLayout.CENTER);

		return listPanel;
	}

	JPanel createDetailPanel() {
		detailPanel = new JPanel();
		detailPanel.setLayout(new BorderLayout());

		// Internal is selected at first; the button group keeps just one of the two selected, and
		// their commands reach actionPerformed, which switches the enabled fields through
		// setInternalMode.
		internalButton = new JRadioButton(Messages.getString("entitiesframe.internallabel"));
		internalButton.setActionCommand(internalCommand);
		internalButton.setSelected(true);

		externalButton = new JRadioButton(Messages.getString("entitiesframe.externallabel"));
		externalButton.setActionCommand(externalCommand);

		ButtonGroup group = new ButtonGroup();
		group.add(internalButton);
		group.add(externalButton);

		internalButton.addActionListener(this);
		externalButton.addActionListener(this);

		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new FlowLayout());
		radioPanel.setBorder(BorderFactory.createEtchedBorder());

		radioPanel.add(internalButton);
		radioPanel.add(externalButton);

		dtdButton = new JRadioButton("DTD");
		dtdButton.setEnabled(false);
		radioPanel.add(dtdButton);

		detailPanel.add(radioPanel, BorderLayout.NORTH);

		// Create edit panel
		JPanel editPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		editPanel.setLayout(layout);

		// Labels go in column 0 and editors in column 1, in rows 0 to 3 for value, public id,
		// system id and notation. Only the value area's scroll pane gets vertical weight, so it
		// takes up extra height.
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		valueLabel = new JLabel(Messages.getString("entitiesframe.valuelabel"));
		constraints.gridx = 0;
		constraints.gridy = 0;
		layout.setConstraints(valueLabel, constraints);
		editPanel.add(valueLabel);

		publicLabel = new JLabel(Messages.getString("entitiesframe.publiclabel"));
		constraints.gridx = 0;
		constraints.gridy = 1;
		layout.setConstraints(publicLabel, constraints);
		editPanel.add(publicLabel);

		systemLabel = new JLabel(Messages.getString("entitiesframe.systemlabel"));
		constraints.gridx = 0;
		constraints.gridy = 2;
		layout.setConstraints(systemLabel, constraints);
		editPanel.add(systemLabel);

		notationLabel = new JLabel(Messages.getString("entitiesframe.notationlabel"));
		constraints.gridx = 0;
		constraints.gridy = 3;
		layout.setConstraints(notationLabel, constraints);
		editPanel.add(notationLabel);

		valueArea = new JTextArea();
		valueArea.setWrapStyleWord(true);
		valueArea.setRows(5);

		JScrollPane scroll = new JScrollPane(valueArea);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		layout.setConstraints(scroll, constraints);
		editPanel.add(scroll);

		publicIdField = new JTextField();
		// The constraints object is reused, so weighty and fill are reset here; otherwise the
		// single-line fields would inherit the value area's vertical stretch.
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridy = 1;
		layout.setConstraints(publicIdField, constraints);
		editPanel.add(publicIdField);

		systemIdField = new JTextField();
		constraints.gridx = 1;
		constraints.gridy = 2;
		layout.setConstraints(systemIdField, constraints);
		editPanel.add(systemIdField);

		notationCombo = new JComboBox();
		constraints.gridx = 1;
		constraints.gridy = 3;
		layout.setConstraints(notationCombo, constraints);
		editPanel.add(notationCombo);

		JPanel mainEditPanel = new JPanel();
		mainEditPanel.setBorder(BorderFactory.createEtchedBorder());
		mainEditPanel.setLayout(new BorderLayout());
		mainEditPanel.add(editPanel, BorderLayout.CENTER);

		detailPanel.add(mainEditPanel, BorderLayout.CENTER);

		return detailPanel;
	}

	/**
	 * Called from the constructor and again from refreshText. On the first call showDtdItem is
	 * still null, so the checkbox starts selected; on later calls it copies the old item's state,
	 * so a rebuild keeps the user's choice.
	 */
	protected void createMenuBar() {
		menuBar = new JMenuBar();
		getContentPane().add(menuBar, BorderLayout.NORTH);

		JMenu editMenu = new JMenu(Messages.getString("entitiesframe.editmenulabel"));
		menuBar.add(editMenu);

		JMenuItem menuAdd = new JMenuItem(Messages.getString("entitiesframe.menuaddlabel"));
		menuAdd.setActionCommand(addCommand);
		menuAdd.addActionListener(this);
		JMenuItem menuDelete = new JMenuItem(Messages.getString("entitiesframe.menudellabel"));
		menuDelete.setActionCommand(deleteCommand);
		menuDelete.addActionListener(this);
		editMenu.add(menuAdd);
		editMenu.add(menuDelete);

		JMenu viewMenu = new JMenu(Messages.getString("entitiesframe.viewmenulabel"));
		menuBar.add(viewMenu);
		this.showDtdItem = new JCheckBoxMenuItem(Messages.getString("entitiesframe.menushowlabel"),
			showDtdItem == null || showDtdItem.isSelected());
		showDtdItem.setActionCommand(showDtdCommand);
		showDtdItem.addActionListener(this);
		viewMenu.add(showDtdItem);

	}

	// Adds an entity with null values and selects it
	private EntityEntry addNewEntity(String name) {
		// Takes the next unused pooled entry if there is one, otherwise grows the pool; initNamed
		// resets a reused entry to a new, added, modified, internal entry with no values. Callers
		// commit the current fields first, because selecting the new entry replaces what the
		// fields show.
		EntityEntry newEntry;
		if (poolCount < entityPool.size() ) {
			newEntry = (EntityEntry) entityPool.elementAt(poolCount);
			newEntry.initNamed(name);
		} else {
			newEntry = new EntityEntry(name);
			entityPool.addElement(newEntry);
		}
		poolCount++;

		entities.put(newEntry, newEntry);
		listModel.addElement(newEntry);
		entityList.setSelectedValue(newEntry, true); // scroll
		updateSelection();

		return newEntry;
	}

	protected void deleteEntity() {
		// DTD entities cannot be deleted.
		EntityEntry entry = getSelectedEntity();
		if (entry == null) {
			JOptionPane.showMessageDialog(getContentPane(), Messages.getString("entitiesframe.select.one"));
		} else {
			if (entry.isDtdEntry()) {
				JOptionPane.showMessageDialog(getContentPane(), Messages.getString("entitiesframe.dtddeletion.disallowed"));
			} else {
				if (!entry.isDtdEntry() && dtd.hasParameterEntity(entry.getName())) {
				int ok = JOptionPane.showConfirmDialog(getContentPane(), 
								Messages.getString("entitiesframe.overrideentity.question") + ": " + entry.getName(),
								Messages.getString("entitiesframe.overrideentity.title"),
								JOptionPane.YES_NO_OPTION);
					if (ok == JOptionPane.YES_OPTION) {
						entry.setDeleted(true);
						listModel.removeElement(entry);
						// Select first of the list
						if (listModel.getSize() != 0) {
							entityList.setSelectedValue(listModel.firstElement(), true);
							updateSelection();
						}
					}
				} else {
				// An entity that cannot be undeclared may not be deleted
				if (!entry.isAdded() && !dtd.isEntityDeclarable(entry.getName())) {
					JOptionPane.showMessageDialog(getContentPane(), Messages.getString("entitiesframe.deletion.disallowed"));
				} else {
					int ok = JOptionPane.showConfirmDialog(getContentPane(), 
							Messages.getString("entitiesframe.delentity.question") + ": " + entry.getName(),
							Messages.getString("entitiesframe.delentity.title"),
							JOptionPane.YES_NO_OPTION);
					if (ok == JOptionPane.YES_OPTION) {
						entry.setDeleted(true);
						listModel.removeElement(entry);
						// Select first of the list
						if (listModel.getSize() != 0) {
							entityList.setSelectedValue(listModel.firstElement(), true);
							updateSelection();
						} 
					}
				}
			}
		}
	}
}

	/**
	 * Leaves the labels and dtdButton as they are; showEntity and setInternalMode enable the
	 * controls again.
	 */
	protected void disableFields() {
		externalButton.setEnabled(false);
		internalButton.setEnabled(false);

		notationCombo.setEnabled(false);
		valueArea.setEnabled(false);
		systemIdField.setEnabled(false);
		publicIdField.setEnabled(false);
	}

	// Copies the edit fields into the entry; empty texts become null
	private void copyFieldsTo(EntityEntry entry) {
		// Every setter marks the entry modified, so after a commit the entry counts as changed as
		// a whole. Empty text, for example an empty system id field, is stored as null.
		entry.setExternal(externalButton.isSelected());
		entry.setValue((valueArea.getText().length() == 0) ? null : valueArea.getText());
		entry.setPublicId((publicIdField.getText().length() == 0) ? null : publicIdField.getText());
		entry.setSystemId((systemIdField.getText().length() == 0) ? null : systemIdField.getText());
		// The empty combo option is stored as null, so isValidExternal treats it as no notation.
		String notationName = (String) notationCombo.getSelectedItem();
		entry.setNotation((notationName == null || notationName.length() == 0) ? null : notationName);
	}

// ------- Title support stuff -------------
	public String getTitleKey() {
		return "edit.entities";
	}

	/**
	 * Returns the DTD entry with the given name, or null.
	 */
	public EntityEntry findDtdEntity(String name) {
		// Scans all entries, deleted ones included, and returns the first DTD-flagged entry whose
		// name matches.
		Enumeration entityEnum = entities.elements();
		while (entityEnum.hasMoreElements()) {
			EntityEntry entry = (EntityEntry) entityEnum.nextElement();
			if ( entry.getName().equals(name))
				if (entry.isDtdEntry()) {
					return entry;
			}
		}
		return null;
	}

	/**
	 * Returns non-DTD entries, deleted ones included; addEntity relies on this to revive a deleted
	 * entry, and commitEdits uses it to detect an existing override.
	 */
	public EntityEntry findEntity(String name) {
		Enumeration entityEnum = entities.elements();
		while (entityEnum.hasMoreElements()) {
			EntityEntry entry = (EntityEntry) entityEnum.nextElement();
			if ( entry.getName().equals(name))
				if ( !entry.isDtdEntry()) {
					return entry;
				}
		}
		return null;
	}

	/**
	 * getPreferredSize returns this same 500 by 400, so the constructor's setSize makes it the
	 * starting size.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(500, 400);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	static void updateSelectionOf(EntitiesDialog owner) {
		owner.updateSelection();
	}

	// Get currently selected entity, null if nothing selected
	private EntityEntry getSelectedEntity() {
		if (entityList.isSelectionEmpty()) {
			return null;
		}
		return (EntityEntry) entityList.getSelectedValue();
	}

	/**
	 * Compares the shown fields with selectedEntity one field at a time, stops at the first
	 * difference and prints it to standard output. With no selected entry there is nothing to
	 * commit.
	 */
	private boolean isModified() {
		// Check fields for differences
		if (selectedEntity == null) {
			return false;
		}
		if (selectedEntity.isExternal() != externalButton.isSelected()) {
			System.out.println(selectedEntity.getName() +":"+ selectedEntity.isExternal());
			return true;
		}
		if (differs(selectedEntity.getValue(), valueArea.getText())) {
			System.out.println(selectedEntity.getName() +":v:"+ selectedEntity.getValue() +":"+ valueArea.getText());
			return true;
		}
		if (differs(selectedEntity.getPublicId(), publicIdField.getText())) {
			System.out.println(selectedEntity.getName() +":p:"+ selectedEntity.getPublicId() +":"+ publicIdField.getText());
			return true;
		}
		if (differs(selectedEntity.getSystemId(), systemIdField.getText())) {
			System.out.println(selectedEntity.getName() +":s:"+ selectedEntity.getSystemId() +":"+ systemIdField.getText());
			return true;
		}
		// A null notation and the combo's empty option count as equal under differs, so an
		// untouched entry with no notation is not flagged.
		if (differs(selectedEntity.getNotation(), (notationCombo.getSelectedItem() == null) ? null : notationCombo.getSelectedItem().toString())) {
			System.out.println(selectedEntity.getName() +":n:"+ selectedEntity.getNotation() +":"+ notationCombo.getSelectedItem());
			return true;
		}
		return false;
	}

	/**
	 * A null original matches null or empty text; a non-null original must match exactly.
	 * Examples: (null, "") gives false, ("a", "a ") gives true, ("", null) gives true.
	 */
	private boolean differs(String original, String current) {
		if (original == null) {
			if (current != null && current.length() != 0) {
				return true;
			}
		} else if (!original.equals(current)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the entity is editable, false if it isn't.
	 * Core entities are not allowed to be edited.
	 */
	protected boolean isEditable(EntityEntry entry) {
		// The five names are the predefined XML entities; any other name, including an empty one,
		// counts as editable. The entry's name must be non-null.
		String name = entry.getName();
		if (    name.equals("amp")
			||  name.equals("apos")
			||  name.equals("gt")
			||  name.equals("lt")
			||  name.equals("quot")) {

			// Well known - no editing, internal, or external
			return false;

		} else {
			return true;
		}
	}

	/**
	 * Called from commitEdits when a changed DTD-flagged entry is confirmed as an override. The
	 * DTD entry is left as it was, and the new non-DTD entry becomes selectedEntity, which
	 * saveEntities later declares as an added entry. copyFieldsTo then overwrites the
	 * constructor's values, sets the external flag and turns empty texts into null. The new entry
	 * is not taken from the pool.
	 */
	private void addOverride() {
		// Since the name is already set, needs a minimal new entry here
		EntityEntry entry=new EntityEntry(selectedEntity.getName(),
									valueArea.getText(),
									publicIdField.getText(),
									systemIdField.getText(),
									(String) notationCombo.getSelectedItem()
									);
		entities.put(entry, entry);

		// Copy the field values
		copyFieldsTo(entry);
		// The override is inserted at the DTD entry's index, so it appears just above the DTD entry
		// it shadows.
		int index = listModel.indexOf(selectedEntity);
		selectedEntity = entry;
		listModel.add(index, entry);
	}

	/**
	 * Checks if fields are modified and causes a save if so.
	 */
	static void commitEditsOf(EntitiesDialog owner) {
		owner.commitEdits();
	}

	/**
	 * For a non-DTD entry the fields are copied straight in. For a DTD-flagged entry nothing is
	 * copied into it: if a non-DTD entry of that name already exists the edit is refused,
	 * otherwise the user may turn the edit into a new overriding entry, and declining drops it.
	 */
	private void commitEdits() {
		if (isModified()) {
			if (selectedEntity.isDtdEntry()) {
				// Verify that the name does not exist yet
				if (findEntity(selectedEntity.getName()) != null) {
					// User wanted to edit dtd - not possible
					JOptionPane.showMessageDialog(getContentPane(), 
						Messages.getString("entitiesframe.dtdmodification.disallowed"),
						"!@#$%^&", 
						JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					// Ask user if she wants to override it..
					int ok = JOptionPane.showConfirmDialog(getContentPane(), 
							Messages.getString("entitiesframe.addoverrideentity.question") + ": " + selectedEntity.getName(),
							Messages.getString("entitiesframe.addoverrideentity.title"),
							JOptionPane.YES_NO_OPTION);
					if (ok == JOptionPane.YES_OPTION) {
						addOverride();
					}
				} 
				return;
			}
			copyFieldsTo(selectedEntity);
		}
	}

	/**
	 * Rebuilds listModel from entities, so the list order follows the Hashtable's enumeration, not
	 * the declaration order. It then selects the first entry, or, for an empty list,
	 * updateSelection clears and disables the fields.
	 */
	private void refreshList() {
		// Show or hide relevant entry to match the visibility of dtd entities

		listModel.removeAllElements();
		Enumeration eEntities = entities.elements();
		while (eEntities.hasMoreElements()) {
			EntityEntry entry = (EntityEntry) eEntities.nextElement();
			if (showDtdItem.isSelected()) {
				if (!entry.isDeleted()) {
					listModel.addElement(entry);
				}
			} else {
				if (!entry.isDeleted() && !entry.isDtdEntry()) {
					listModel.addElement(entry);
				}
			}
		}
		if (listModel.getSize() != 0) {
			entityList.setSelectedValue(listModel.firstElement(), true);
		}
		updateSelection();
	}

	/**
	 * Renaming of entities is not implemented.
	 */
	protected void renameEntity() {
		// Whatever name is entered, no entry is changed here.
		EntityEntry entry = getSelectedEntity();
		if (entry == null) {
			JOptionPane.showMessageDialog(getContentPane(), Messages.getString("entitiesframe.select.one"));
		} else {
			String name = JOptionPane.showInputDialog(getContentPane(), 
						Messages.getString("entitiesframe.renentity.question") + ": " + entry.getName(),
						Messages.getString("entitiesframe.renentity.title"),
						JOptionPane.ERROR_MESSAGE);
			if (name == null) {
				return; // Cancelled
			}
			if (name == "") {
				JOptionPane.showMessageDialog(getContentPane(), "Sorry. renaming of Entities is not implemented yet");
			}
		}
	}

	/**
	 * Sets selectedEntity from the list selection; commitEdits depends on it still naming the
	 * previously shown entry when the selection changes.
	 */
	private void updateSelection() {
		if (entityList.isSelectionEmpty()) {
			// Disable editing
			clearFields();
			disableFields();
			selectedEntity = null;
		} else {
			// Enable editing
			selectedEntity = (EntityEntry) entityList.getSelectedValue();
			showEntity(selectedEntity);
		}
	}

	/**
	 * Enabled state: the five predefined entities lock every control; otherwise the radio buttons
	 * are enabled together with either the value area for internal entries or the id fields and
	 * notation combo for external ones. All four fields are filled whatever the mode, so a value
	 * kept on an external entry still shows in the disabled value area.
	 */
	private void showEntity(EntityEntry entry) {

		dtdButton.setSelected(entry.isDtdEntry());

		if (!isEditable(entry)) {
			internalButton.setEnabled(false);
			externalButton.setEnabled(false);
			valueArea.setEnabled(false);
			notationCombo.setEnabled(false);
			publicIdField.setEnabled(false);
			systemIdField.setEnabled(false);

		} else {
			internalButton.setEnabled(true);
			externalButton.setEnabled(true);

			if (entry.isExternal() ) {
				valueArea.setEnabled(false);
				notationCombo.setEnabled(true);
				publicIdField.setEnabled(true);
				systemIdField.setEnabled(true);
			} else {
				valueArea.setEnabled(true);
				notationCombo.setEnabled(false);
				publicIdField.setEnabled(false);
				systemIdField.setEnabled(false);
			}
		}
		if (entry.isExternal()) {
			internalButton.setSelected(false);
			externalButton.setSelected(true);
		} else {
			internalButton.setSelected(true);
			externalButton.setSelected(false);
		}

		// Fill edit fields
		valueArea.setText(entry.getValue());
		publicIdField.setText(entry.getPublicId());
		systemIdField.setText(entry.getSystemId());
		notationCombo.setSelectedItem(entry.getNotation());
	}

	/**
	 * Only switches which fields are enabled; the entry gets the new mode when commitEdits copies
	 * the radio state through copyFieldsTo. Field contents are kept, so switching back shows what
	 * was typed before.
	 */
	private void setInternalMode(boolean internal) {
		if (internal) {
			valueArea.setEnabled(true);
			notationCombo.setEnabled(false);
			publicIdField.setEnabled(false);
			systemIdField.setEnabled(false);
		} else {
			valueArea.setEnabled(false);
			notationCombo.setEnabled(true);
			publicIdField.setEnabled(true);
			systemIdField.setEnabled(true);
		}
	}

// ------Datamodel - part of GUI -------------------

	class EntityEntry {
		private final EntitiesDialog owner;
		private String name;
		private String value;
		private String publicId;
		private String systemId;
		private String notation;
		private boolean external;
		/**
		 * Taken from the parameter argument when loaded, so it marks entries read from the table's
		 * parameter entities; entries created in the dialog never have it.
		 */
		private boolean dtdEntry;
		/**
		 * Set by each field setter; loaded entries start false and new ones true. setDeleted
		 * leaves it unchanged.
		 */
		private boolean modified;
		private boolean added;
		private boolean deleted;

		EntityEntry(XMLEntityDecl decl, boolean parameter) {
			super();
			this.owner = EntitiesDialog.this;

			this.name = decl.getNodeName();
			if (decl.isExternal()) {
				this.external = true;
				this.publicId = decl.getPublicId();
				this.systemId = decl.getSystemId();
				this.notation = decl.getNotationName();
			} else {
				this.external = false;
				this.value = decl.getValue();
			}
			this.modified = false;
			this.added = false;
			this.deleted = false;
			this.dtdEntry = parameter;
		}

		/**
		 * value, ids and notation stay null until the user's fields are committed.
		 */
		EntityEntry(String name) {
			super();
			this.owner = EntitiesDialog.this;

			this.name = name;

			// A new entry counts as both added and modified.
			this.external = false;
			this.modified = true;
			this.added = true;
			this.deleted = false;

			this.dtdEntry = false;
		}

		/**
		 * addOverride uses this constructor; external stays false until copyFieldsTo sets it from
		 * the radio buttons.
		 */
		EntityEntry(String name, String value, String publicId, String systemId, 
				String notation) {
			super();
			this.owner = EntitiesDialog.this;

			this.name = name;
			this.value = value;
			this.publicId = publicId;
			this.systemId = systemId;
			this.notation = notation;

			// A new entry counts as both added and modified.
			this.external = false;
			this.modified = true;
			this.added = true;
			this.deleted = false;

			this.dtdEntry = false;
		}

		static boolean isExternalOf(EntityEntry entry) {
			return entry.external;
		}

		public String getName() {
			return name;
		}

		public String getNotation() {
			return notation;
		}

		public String getPublicId() {
			return publicId;
		}

		public String getSystemId() {
			return systemId;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Unlike the constructor, this also clears the fields the other kind uses, so a reused
		 * pooled entry keeps nothing from its previous load.
		 */
		public void loadFrom(XMLEntityDecl decl, boolean parameter) {
			this.name = decl.getNodeName();
			if (decl.isExternal()) {
				this.external = true;
				this.publicId = decl.getPublicId();
				this.systemId = decl.getSystemId();
				this.notation = decl.getNotationName();
				this.value = null;
			} else {
				this.external = false;
				this.value = decl.getValue();
				this.publicId = null;
				this.systemId = null;
				this.notation = null;
			}
			this.modified = false;
			this.added = false;
			this.deleted = false;
			this.dtdEntry = parameter;
		}

		/**
		 * Resets every field to match a freshly built EntityEntry(name), so a pooled entry reused
		 * by addNewEntity holds no earlier values.
		 */
		public void initNamed(String name) {
			this.name = name;
			this.value = null;
			this.publicId = null;
			this.systemId = null;
			this.notation = null;
			this.external = false;
			this.modified = true;
			this.added = true;
			this.deleted = false;
			this.dtdEntry = false;
		}

		public boolean isDtdEntry() {
			return this.dtdEntry;
		}

		public boolean isDeleted() {
			return this.deleted;
		}

		public boolean isModified() {
			return this.modified;
		}

		public boolean isExternal() {
			return this.external;
		}

		public boolean isAdded() {
			return this.added;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		public void setExternal(boolean external) {
			this.external = external;
			this.modified = true;
		}

		public void setName(String name) {
			this.name = name;
			this.modified = true;
		}

		public void setNotation(String notation) {
			this.notation = notation;
			this.modified = true;
		}

		public void setPublicId(String publicId) {
			this.publicId = publicId;
			this.modified = true;
		}

		public void setSystemId(String systemId) {
			this.systemId = systemId;
			this.modified = true;
		}

		public void setValue(String value) {
			this.value = value;
			this.modified = true;
		}

		/**
		 * JList renders entries through toString, so the list shows entity names.
		 */
		public String toString() {
			return getName();
		}
	}

	/**
	 * Reapplies the localized texts. The old menu bar is removed first so the content pane holds
	 * only the rebuilt one, and createMenuBar keeps the show-DTD setting.
	 */
	public void refreshText() {
		registerForLocale();

		setTitle(Messages.getString("entitiesframe.dialogtitle"));
		okButton.setText(Messages.getString("entitiesframe.okbutton"));
		cancelButton.setText(Messages.getString("entitiesframe.cancelbutton"));
		internalButton.setText(Messages.getString("entitiesframe.internallabel"));
		externalButton.setText(Messages.getString("entitiesframe.externallabel"));
		valueLabel.setText(Messages.getString("entitiesframe.valuelabel"));
		publicLabel.setText(Messages.getString("entitiesframe.publiclabel"));
		systemLabel.setText(Messages.getString("entitiesframe.systemlabel"));
		notationLabel.setText(Messages.getString("entitiesframe.notationlabel"));
		// Rebuild the menu with the new texts
		if (menuBar != null) {
			getContentPane().remove(menuBar);
		}
		createMenuBar();
		registerWithTitle();
	}
}
