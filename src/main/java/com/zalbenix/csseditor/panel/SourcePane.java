/*
 * Edits the current style rule as source text in three places: its selector, its declarations, and
 * the declarations of the first model rule found for the same selector. loadProperties fills these
 * fields. Each key release then writes the edited text straight back and marks the model changed,
 * or turns the field red on failure. A selector change also removes the rule's tree node and calls
 * redoSelection, with selectorEditing set so the typed selector survives clearing and reloading.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSUtils;
import com.zalbenix.css.CSSModel;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.css.CSSStyleRule;

public class SourcePane extends BasePanel {
	private CSSEditor editor;
	private boolean updating = false;
	/**
	 * Holds the rule taken from editor.getCurrent() at the last loadProperties. The selector and
	 * content fields write into it.
	 */
	private CSSStyleRule selectedRule;
	/**
	 * Holds the first rule the model returned for the same selector, or null. The morphon area
	 * reads and writes it.
	 */
	private CSSStyleRule existingRule;
	private String selectorText;
	/**
	 * Set while a selector key release is handled. While it is set, clearFields and loadProperties
	 * leave the selector field's text alone.
	 */
	private boolean selectorEditing = false;
	private JLabel selectorLabel;
	private JLabel contentLabel;
	private JLabel morphonLabel;
	private JTextField selectorField;
	private JTextArea contentArea;
	private JTextArea morphonArea;

	/** Constructor */
	public SourcePane(CSSEditor editor) {
		this.editor = editor;

		GridBagLayout gb = new GridBagLayout();
		setLayout(gb);

		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;

		selectorLabel = new JLabel(Messages.getString("SOURCE_SELECTOR_LABEL")); //$NON-NLS-1$
		contentLabel = new JLabel(Messages.getString("SOURCE_CONTENT_LABEL")); //$NON-NLS-1$
		morphonLabel = new JLabel(Messages.getString("SOURCE_MORPHON_LABEL")); //$NON-NLS-1$
		selectorField = new JTextField(""); //$NON-NLS-1$
		contentArea = new JTextArea(""); //$NON-NLS-1$
		contentArea.setLineWrap(true);
		morphonArea = new JTextArea(""); //$NON-NLS-1$
		morphonArea.setLineWrap(true);

		// Each row puts a caption in column 0 and its editor in column 1, spanning two columns.
		// Only the two text areas get weighty 1, so they share the extra height.
		gb.setConstraints(selectorLabel, c);
		add(selectorLabel);

		c.gridwidth = 2;
		c.weightx = 1.0;
		c.gridx++;
		gb.setConstraints(selectorField, c);
		add(selectorField);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		c.gridwidth = 1;
		gb.setConstraints(contentLabel, c);
		add(contentLabel);

		c.gridwidth = 2;
		c.gridx++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		gb.setConstraints(contentArea, c);
		add(contentArea);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		gb.setConstraints(morphonLabel, c);
		add(morphonLabel);

		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridx++;
		gb.setConstraints(morphonArea, c);
		add(morphonArea);

		class SelectorKeyListener extends KeyAdapter {
			private final SourcePane panel;

			SelectorKeyListener(SourcePane panel) {
				this.panel = panel;
			}

			public void keyReleased(KeyEvent ke) {
				panel.selectorEditing = true;
				String text = panel.selectorField.getText().trim();
				int cPos = panel.selectorField.getCaretPosition();

				try {
					if (text.equals("")) { //$NON-NLS-1$
						panel.selectorField.setBackground(Color.red);
						panel.selectorEditing = false;
						return;
					}

					// A null result marks the selector invalid and nothing is changed.
					String normal = CSSUtils.normalizeSelector(text);

					if (normal == null) {
						panel.selectorField.setBackground(Color.red);
						panel.selectorEditing = false;
						return;
					}

					// The normalized form is stored, so the rule may end up with different text
					// than what was typed.
					panel.selectedRule.setSelectorText(normal);
					panel.selectorText = normal;
					panel.editor.getCSS().markChanged(true);
					panel.editor.setRuleNameChanged(true);

					// Removes the edited rule's tree node. If the node's parent has no other
					// child, the parent is removed from the grandparent instead. For example, in
					// root > group > rule, where group holds only rule, group is removed from
					// root.
					TreePath path = panel.editor.getLastSelectionPath();
					DefaultMutableTreeNode last =
						(DefaultMutableTreeNode) path.getLastPathComponent();
					DefaultMutableTreeNode lastP =
						(DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();

					if (lastP.getChildCount() == 1) {
						last = lastP;
						lastP =
							(
								(DefaultMutableTreeNode) path.getParentPath().getParentPath()
									.getLastPathComponent());
					}

					lastP.remove(last);

					if (panel.existingRule != null) {
						panel.existingRule.setSelectorText(normal);
					}
				} catch (Exception e) {
					// Any exception, such as one from setSelectorText or a path too short for its
					// parents, marks the field red and skips redoSelection. Steps already done
					// before the exception stay done.
					panel.selectorField.setBackground(Color.red);
					panel.selectorEditing = false;
					return;
				}

				panel.editor.redoSelection();
				panel.selectorField.requestFocus();

				// setCaretPosition rejects positions past the text's end. For example, caret 5 is
				// not restored if the field now holds 3 characters.
				if (cPos <= panel.selectorField.getText().length()) {
					panel.selectorField.setCaretPosition(cPos);
				}

				panel.selectorField.setBackground(Color.white);
				panel.selectorEditing = false;
			}
		}

		selectorField.addKeyListener(new SelectorKeyListener(this));

		class ContentKeyListener extends KeyAdapter {
			private final SourcePane panel;

			ContentKeyListener(SourcePane panel) {
				this.panel = panel;
			}

			/**
			 * Reparses the whole content text into the selected rule on every key release. A
			 * failure leaves the model unmarked and the area red.
			 */
			public void keyReleased(KeyEvent ke) {
				try {
					panel.selectedRule.getStyle().setCssText(panel.contentArea.getText());
					panel.editor.getCSS().markChanged(true);
				} catch (Exception e) {
					panel.contentArea.setBackground(Color.red);
					return;
				}

				panel.contentArea.setBackground(Color.white);
			}
		}

		contentArea.addKeyListener(new ContentKeyListener(this));

		class MorphonKeyListener extends KeyAdapter {
			private final SourcePane panel;

			MorphonKeyListener(SourcePane panel) {
				this.panel = panel;
			}

			public void keyReleased(KeyEvent ke) {
				try {
					// Without a matching rule nothing is written, and the area just turns white.
					if (panel.existingRule != null) {
						panel.existingRule.getStyle().setCssText(panel.morphonArea.getText());
						panel.editor.getCSS().markChanged(true);
					}
				} catch (Exception e) {
					panel.morphonArea.setBackground(Color.red);
					return;
				}

				panel.morphonArea.setBackground(Color.white);
			}
		}

		morphonArea.addKeyListener(new MorphonKeyListener(this));

		class MorphonClickListener extends MouseAdapter {
			private final SourcePane panel;

			MorphonClickListener(SourcePane panel) {
				this.panel = panel;
			}

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// Runs only on a double click whose modifier mask is exactly 16 and when no
					// matching rule is loaded.
					if (panel.existingRule == null && e.getModifiers() == 16) {
						// The returned rules are discarded. loadProperties repeats the lookup with
						// false and picks up whatever the model now holds.
						panel.editor.getCSS().findRules(
							panel.selectorField.getText().trim(),
							true);
						panel.loadProperties();
					}
				}
			}
		}
		morphonArea.addMouseListener(new MorphonClickListener(this));
	}

	public void updateLabels() {
		selectorLabel.setText(Messages.getString("SOURCE_SELECTOR_LABEL")); //$NON-NLS-1$
		contentLabel.setText(Messages.getString("SOURCE_CONTENT_LABEL")); //$NON-NLS-1$
		morphonLabel.setText(Messages.getString("SOURCE_MORPHON_LABEL")); //$NON-NLS-1$
	}

	public String getName() {
		return Messages.getString("PANE_SOURCE"); //$NON-NLS-1$
	}

	/**
	 * Returns false in every case, whatever the model or selection.
	 */
	public boolean isApplicable() {
		return false;
	}

	/**
	 * Resets the texts and the red error backgrounds. selectorText stays empty until
	 * loadProperties refills it.
	 */
	private void clearFields() {
		if (!selectorEditing) {
			selectorField.setText(""); //$NON-NLS-1$
		}

		contentArea.setText(""); //$NON-NLS-1$
		morphonArea.setText(""); //$NON-NLS-1$

		selectorField.setBackground(Color.white);
		contentArea.setBackground(Color.white);
		morphonArea.setBackground(Color.white);

		selectorText = ""; //$NON-NLS-1$
	}

	public void setEnabled(boolean e) {
		if (!e) {
			updating = false;
			clearFields();
		}

		selectorLabel.setEnabled(e);
		selectorField.setEnabled(e);
		contentLabel.setEnabled(e);
		contentArea.setEnabled(e);
		// The morphon controls are disabled whatever e is. Only loadProperties re-enables them,
		// and only when a matching rule is found.
		morphonLabel.setEnabled(false);
		morphonArea.setEnabled(false);
	}

	public void loadProperties() {
		updating = false;
		clearFields();

		// editor.getCurrent() must not be null here, because its selector and style are read
		// directly.
		selectedRule = editor.getCurrent();

		CSSModel model = editor.getCSS();
		selectorText = selectedRule.getSelectorText().trim();

		CSSStyleRule[] rules = model.findRules(selectorText, false);

		// A null array or a null first element both mean there is no matching rule. Only the first
		// match is used.
		if (rules != null && rules[0] != null) {
			existingRule = rules[0];
		} else {
			existingRule = null;
		}

		if (existingRule != null) {
			morphonArea.setText(existingRule.getStyle().getCssText());
			morphonArea.setEnabled(true);
			morphonLabel.setEnabled(true);
		} else {
			morphonArea.setText(""); //$NON-NLS-1$
			morphonArea.setEnabled(false);
			morphonLabel.setEnabled(false);
		}

		if (!selectorEditing) {
			selectorField.setText(selectedRule.getSelectorText());
		}

		contentArea.setText(selectedRule.getStyle().getCssText());

		updating = true;
	}
}
