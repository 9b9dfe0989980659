package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.utils.Messages;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal list of locations. Clicking one selects it in the current editor, and a double-click
 * also closes the dialog.
 */
public class InvalidLocationDialog extends JDialog implements ActionListener {

	JList elementList;

	Vector locations;

	JButton closeButton;

	Messages messages;

	/**
	 * A reusable one-element array, because setSelectedElements takes an array. Each click overwrites it.
	 */
	Element2[] selected = new Element2[1];

	private static final String titleKey = "invalidloc.diag.title";

	private static final String subtitleKey = "invalidloc.diag.subtitle";

	private static final String closeKey = "invalidloc.diag.close";

	private static final String helpKey = "invalidloc.diag.help";

	private static final String listKey = "invalidloc.diag.list";

	public InvalidLocationDialog(Frame parent, Messages messages,
			Vector insertables) {
		super(parent, messages.getString(titleKey), true);

		this.messages = messages;
		this.locations = insertables;

		Container base;
		GridBagLayout gbLayout;
		GridBagConstraints gbConstraints;
		Container buttonHolder;
		JComponent target;

		gbLayout = new GridBagLayout();
		gbConstraints = new GridBagConstraints();
		base = this.getContentPane();

		base.setLayout(gbLayout);

		// set up the insertables list

		gbConstraints.anchor = GridBagConstraints.NORTHWEST;

		// The list shows the vector passed in, so entries must be Element2 for
		// insertSelectedLocation's cast to work.
		this.elementList = new JList(this.locations);

		// a click selects the location in the editor, a double-click also
		// closes the dialog
		class InvalidLocationMouseAdapter extends MouseAdapter {
			private final InvalidLocationDialog dialog;

			InvalidLocationMouseAdapter(InvalidLocationDialog dialog) {
				this.dialog = dialog;
			}

			public void mouseClicked(MouseEvent event) {
				this.dialog.insertSelectedLocation();
				// The first click of a double-click has already selected the location, so closing
				// here keeps that selection.
				if (event.getClickCount() > 1) {
					this.dialog.closeDialog();
				}
			}
		}

		this.elementList.addMouseListener(new InvalidLocationMouseAdapter(
				this));

		target = new JScrollPane(this.elementList);
		((JScrollPane) target).setBorder(BorderFactory
				.createTitledBorder(messages.getString(listKey)));
		// The list takes all the spare space. The button row below it only stretches horizontally.
		gbConstraints.gridy = 0;
		gbConstraints.gridx = 0;
		gbConstraints.weightx = 1.0;
		gbConstraints.weighty = 1.0;
		gbConstraints.fill = GridBagConstraints.BOTH;

		gbLayout.setConstraints(target, gbConstraints);
		base.add(target);

		// set up the close button

		buttonHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// add the close button (and register ourselves as the listener)
		this.closeButton = new JButton(messages.getString(closeKey));
		this.closeButton.addActionListener(this);
		// Enter presses Close.
		this.getRootPane().setDefaultButton(this.closeButton);
		buttonHolder.add(this.closeButton);

		// add the option panel to the bottom
		gbConstraints.gridy = 1;
		gbConstraints.fill = GridBagConstraints.HORIZONTAL;
		gbConstraints.weighty = 0;
		gbLayout.setConstraints(buttonHolder, gbConstraints);
		base.add(buttonHolder);

		// realize our layout

		base.layout();

		// A fixed size, set after layout, which overrides any preferred size.
		this.setSize(new Dimension(300, 250));

		// add window listener

		class DialogWindowAdapter extends WindowAdapter {
			
		}

		// This adapter overrides nothing, so registering it has no effect.
		this.addWindowListener(new DialogWindowAdapter());
	}

	/**
	 * One of our buttons was pressed.
	 */
	public void actionPerformed(ActionEvent event) {
		// close the dialog
		if (event.getSource() == this.closeButton) {
			this.closeDialog();
		}
	}

	/**
	 * Any click on the list, including one that hits no entry, selects the value or clears the
	 * selection. Errors, such as no current editor pane, only beep.
	 */
	protected void closeDialog() {
		this.hide();
		this.dispose();
	}

	protected void insertSelectedLocation() {
		XMLEditingPane model;

		// select the chosen location in the current editor pane

		try {
			Element2 elem = (Element2) this.elementList
					.getSelectedValue();

			model = XMLEditor.getInstance().getCurrentEditorPane();

			if (elem != null) {
				this.selected[0] = elem;
				model.setSelectedElements(this.selected);
			} else {
				// A click that selected nothing clears the editor's selection rather than keeping
				// the old one.
				model.select(model.getCaretPosition(), model.getCaretPosition());
			}
		}

		catch (Exception e) {
			e.printStackTrace();
			Toolkit.getDefaultToolkit().beep();
		}

	}
}
