package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementGroup;
import com.zalbenix.text.InsertInfo;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.ui.TypeAheadKeyListener;
import com.zalbenix.utils.ElementListModel;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.actions.ActionRegistry;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Caret;

/**
 * A non-modal-capable palette listing the elements that can be inserted at the editor's caret or
 * selection. OK or a double-click inserts the chosen item.
 */
public class InsertElementDialog extends BaseEditorDialog implements
		ActionListener {

	/**
	 * The label at the top of the dialog
	 */
	JLabel insertLabel;

	/**
	 * The label which shows the parent element into which the new one will be
	 * inserted.
	 */
	JLabel elementLabel;

	/**
	 * The list of possible insertable items
	 */
	JList choices;

	JButton okButton;

	JButton hideButton;

	/**
	 * The list of items which we currently can insert.
	 */
	private Vector elementCandidates;

	/**
	 * Set to false once the dialog has been shown.
	 */
	private boolean firstShow = true;

	/**
	 * We store the list of insertables in this model for easier updates.
	 */
	private ElementListModel listModel;

	private int insertMode;

	private static final int MODE_INLINE = 0;

	private static final int MODE_IN = 1;

	private static final String titleKey = "insertframe.title";

	private static final String titleLabelKey = "insertframe.title.label";

	private static final String okKey = "insertframe.ok";

	private static final String insertInlineKey = "insertframe.insert.inline";

	private static final String insertInKey = "insertframe.insert.in";

	private static final String hideKey = "insertframe.hide";

	/**
	 * Create the new dialog, with no more local information, and add the
	 * appropriate listeners to ourselves.
	 */
	public InsertElementDialog(Frame parent, boolean modal) {
		super(parent, modal);

		// register a KeyListener with ourself - if the escape character is
		// pressed, act as if the user wanted to close.

		class InsertElementKeyAdapter extends KeyAdapter {
			public void keyPressed(KeyEvent evt) {
				// if escape is pressed, close.
				if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// Escape acts as a click on Hide, so it triggers whatever action show attached
					// to that button.
					InsertElementDialog.this.hideButton.doClick();
				}
			}
		}

		this.addKeyListener(new InsertElementKeyAdapter());

		Container base;
		GridBagLayout base_gbag;
		GridBagConstraints gbc;
		Container buttonHolder;

		base = this.getContentPane();
		base_gbag = new GridBagLayout();
		gbc = new GridBagConstraints();

		base.setLayout(base_gbag);

		// Some generic layout, we'll fill this in with constraints as we go
		// along
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.WEST;

		// set up first label
		this.insertLabel = new JLabel("", JLabel.LEFT);
		base_gbag.setConstraints(this.insertLabel, gbc);
		base.add(this.insertLabel);

		// set up the element label
		this.elementLabel = new JLabel("", JLabel.LEFT);
		gbc.gridx = 1;
		base_gbag.setConstraints(this.elementLabel, gbc);
		base.add(this.elementLabel);

		// add the list of elements
		this.listModel = new ElementListModel();
		this.choices = new JList(this.listModel);
		this.choices.addKeyListener(new TypeAheadKeyListener(
				this.choices));

		class InsertElementMouseAdapter extends MouseAdapter {
			public void mouseClicked(MouseEvent event) {
				// OK is enabled only while a row is selected. The state is updated on every click.
				InsertElementDialog.this.okButton.setEnabled(
						InsertElementDialog.this.choices.getSelectedIndex() != -1);

				// double-click is like pressing "ok"
				if (event.getClickCount() > 1) {
					InsertElementDialog.invokeInsert(InsertElementDialog.this);
				}
			}
		}

		this.choices.addMouseListener(new InsertElementMouseAdapter());

		JScrollPane elementsScroller = new JScrollPane(this.choices);

		gbc.fill = GridBagConstraints.BOTH;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		base_gbag.setConstraints(elementsScroller, gbc);
		base.add(elementsScroller);

		// set up the button panel at the bottom
		buttonHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
		gbc.gridy = 2;
		gbc.weighty = 0;
		gbc.weightx = 0;
		base_gbag.setConstraints(buttonHolder, gbc);
		base.add(buttonHolder);

		// add the OK button (and register ourselves as the listener)
		this.okButton = new JButton();
		// OK starts disabled. loadCandidates disables it again each time the list reloads.
		this.okButton.setEnabled(false);
		this.okButton.addActionListener(this);
		this.getRootPane().setDefaultButton(this.okButton);
		buttonHolder.add(this.okButton);

		// add the Hide button
		this.hideButton = new JButton();
		buttonHolder.add(this.hideButton);

		// Display the labels
		this.updateLabels();

		// and resize ourselves so that just our required dimensions display.
		this.pack();
		this.setSize(this.getPreferredSize());
	}

	static void invokeInsert(InsertElementDialog that) {
		that.insertSelectedElement();
	}

	/**
	 * Listener for the OK button
	 * 
	 * @param evt
	 *            the event we received
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == this.okButton) {
			this.insertSelectedElement();
		}
	}

	/**
	 * Updates the current UI manager for this dialog and all its subcomponents.
	 * Simply invokes <code>SwingUtilities.updateComponentTreeUI(this)</code>.
	 */
	public void lookAndFeelChanged() {
		SwingUtilities.updateComponentTreeUI(this);
		this.validate();
		this.pack();
	}

	public void beforeLookAndFeelChanged() {
	}

	public String getTitleKey() {
		return "editing.insertelementdialog";
	}

	/**
	 * Insert the selected element into the model + view
	 */
	private void insertSelectedElement() {
		XMLEditingPane modelComponent;
		InsertInfo item;
		int start, end;
		int start_off, length;

		/* just a sanity check */
		if (this.choices.getSelectedIndex() == -1) {
			return;
		}

		modelComponent = XMLEditor.getCurrentEditorPane();

		item = (InsertInfo) this.choices.getSelectedValue();

		// get the selection, or cursor if they are the same
		Caret modelCaret = modelComponent.getCaret();
		// Dot and mark can come in either order. For example, dot 12 and mark 5 give start_off 5
		// and length 7.
		start = modelCaret.getDot();
		end = modelCaret.getMark();
		start_off = Math.min(start, end);
		length = Math.max(start, end) - start_off;

		// The element goes in at the caret; a selection is wrapped by it.
		item.updateIt(modelComponent.getXmlModel().getXMLElementAt(start_off), start_off, length);

		if (item.getActionListener() != null) {
			item.getActionListener().actionPerformed(
					new ActionEvent(this, ActionEvent.ACTION_PERFORMED, item
							.toString()));
		}
	}

	/**
	 * Called when the user switches languages. Updates the labels and resizes
	 * the dialog.
	 */
	public void refreshText() {
		this.registerForLocale();

		// update the strings in the labels
		this.updateLabels();
		this.registerWithTitle();

		// and resize ourselves to accept these comfortably
		this.pack();
	}

	public void show() {
		// The action is attached only once. Attaching it on every show would make Hide fire the
		// action several times.
		if (this.firstShow) {
			// connect the Hide button to the toggleinsertdiag action
			this.hideButton.addActionListener(ActionRegistry
					.getAction("toggleinsertdiag"));
		}

		this.firstShow = false;

		// The candidates load after the dialog becomes visible. A modal dialog would block in
		// super.show until it closes.
		super.show();
		
		final XMLEditingPane model = XMLEditor.getCurrentEditorPane();
		// With no editor or no text node at the caret, the list keeps its previous contents.
		if (model == null) return;
		
		Caret modelCaret = model.getCaret();
		int start = modelCaret.getDot();
		int end = modelCaret.getMark();
		int start_off = Math.min(start, end);
		int length = Math.max(start, end) - start_off;

		Element2 clickedTextElement = model.getXmlModel() != null ? model.getXmlModel().getElementAt(start_off) : null;
		if (clickedTextElement == null)
			return;
		// load the candidates for the caret position
		loadCandidates(clickedTextElement, start_off, length);
	}

	/**
	 * Reloads the list for a caret in startElement: the elements that may go into the element
	 * (for a text node: the element holding it). An empty candidate list leaves the list empty
	 * and OK disabled.
	 */
	public void loadCandidates(Element2 startElement, int start_off,
			int length) {
		int count;

		// set element label at the top of the dialog, as well as the insert
		// mode.
		this.insertMode = MODE_IN;
		this.updateLabels();
		// we're inserting into a parent...
		Element2 parent = startElement instanceof TextElement ? startElement : startElement.getParentElement();
		this.elementLabel.setText(parent.getElementName());
		XmlDocument document = XMLEditor.getCurrentEditorPane().getXmlModel();
		// clear previous results
		this.listModel.clear();
		this.okButton.setEnabled(false);
		this.elementCandidates = document.getInsertableElements(startElement)[0];
		for (int group = 0; group < this.elementCandidates.size(); group++) {
			ElementGroup candidates = (ElementGroup) this.elementCandidates.elementAt(group);
			for (count = 0; count < candidates.getInfos().size(); count++) {
				// the elements only: the entity entry is the insert menu's
				if (candidates.getInfos().get(count).getActionType() == InsertInfo.ACTIONLISTENER)
					this.listModel.addElement(candidates.getInfos().get(count));
			}
		}
	}

	/**
	 * Updates the labels with the text appropriate for the insert mode
	 */
	private void updateLabels() {
		// the dialog's title is the same in all its modes.
		this.setTitle(Messages.getString(titleKey));

		if (this.insertMode == MODE_IN) {
			this.insertLabel.setText(Messages.getString(insertInKey));
		} else {
			this.insertLabel.setText(Messages.getString(insertInlineKey));
		}

		// the Ok and hide buttons are the same in every mode
		this.okButton.setText(Messages.getString(okKey));
		this.hideButton.setText(Messages.getString(hideKey));
	}
}
