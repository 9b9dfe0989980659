/*
 * Provides a non-modal search window over the editor's style sheet, matching the query as a
 * substring of each style rule's selector and, optionally, of its declaration text, with rules
 * nested in media rules searched recursively. Matches fill a single-selection list drawn by the
 * inner renderer as selector text, and the show button or a left double click asks the editor's
 * rules tree to select the chosen rule. Each show clears results and query first. The dialog
 * registers itself for locale and look-and-feel changes so its texts and UI delegates follow them.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.utils.EntityListModel;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.ui.LookAndFeelListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;

public class StyleRuleFindDialog extends JDialog implements LocaleListener, LookAndFeelListener {
    private CSSEditor editor;
    private JTextField searchField;
    private JCheckBox caseSensitiveCheck;
    private JCheckBox matchPropertyCheck;
    private JButton findButton;
    private JButton showButton;
    private JButton closeButton;
    private JList resultList;
    private EntityListModel ruleListModel;

    private JLabel findLabel;
    private JLabel resultLabel;

    public StyleRuleFindDialog (CSSEditor cssEditor) {
        super(cssEditor.getFrame(), Resources.getResourceString("find.dialog.title"), false);

        this.editor=cssEditor;

        buildLayout();
    }

    /**
     * Rows: label, query field and find button; the two checkboxes; the result label; then the
     * result list spanning two columns and two rows, with show and close stacked in column 2 of
     * its lower row and anchored to the bottom.
     */
    private void buildLayout() {
        Container pane=getContentPane();
        GridBagLayout gbl=new GridBagLayout();
        pane.setLayout(gbl);
        GridBagConstraints c=new GridBagConstraints();
        c.insets=new Insets(5,5,5,5);

        searchField=new JTextField();
        caseSensitiveCheck=new JCheckBox(Resources.getResourceString("find.dialog.case.check"));
        // Searches start case-sensitive and on selectors only.
        caseSensitiveCheck.setSelected(true);
        matchPropertyCheck=new JCheckBox(Resources.getResourceString("find.dialog.look.prop"));
        matchPropertyCheck.setSelected(false);
        findButton=new JButton(Resources.getResourceString("find.dialog.find.btt"));
        showButton=new JButton(Resources.getResourceString("find.dialog.show.btt"));
        closeButton=new JButton(Resources.getResourceString("find.dialog.close.btt"));
        // compare casts both elements to CSSStyleRule and orders them by String.compareTo on
        // selector text, which is case-sensitive; addMatchingRules only ever adds style rules.
        ruleListModel=new EntityListModel() {
            public int compare(Object o1, Object o2) {
                return ((CSSStyleRule)o1).getSelectorText().compareTo(((CSSStyleRule)o2).getSelectorText());
            }
        };
        ruleListModel.setAscending(false);
        resultList=new JList(ruleListModel);
        resultList.setCellRenderer(new StyleRuleRenderer());
        resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroller=new JScrollPane(resultList);

        findLabel=new JLabel(Resources.getResourceString("find.dialog.find.label"));
        resultLabel=new JLabel(Resources.getResourceString("find.dialog.result.label"));

        Box buttonPane=Box.createVerticalBox();
        buttonPane.add(showButton);
        buttonPane.add(closeButton);

        c.gridx=0;
        c.gridy=0;
        c.gridwidth=1;
        c.gridheight=1;
        c.weightx=0;
        c.weighty=0;
        c.fill=GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(findLabel,c);
        pane.add(findLabel);

        c.weightx=1;
        c.gridx++;
        gbl.setConstraints(searchField,c);
        pane.add(searchField);

        c.weightx=0;
        c.gridx++;
        gbl.setConstraints(findButton,c);
        pane.add(findButton);

        c.gridx=0;
        c.gridy++;
        c.gridwidth=2;
        gbl.setConstraints(caseSensitiveCheck,c);
        pane.add(caseSensitiveCheck);

        c.gridy++;
        gbl.setConstraints(matchPropertyCheck,c);
        pane.add(matchPropertyCheck);

        c.gridy++;
        gbl.setConstraints(resultLabel,c);
        pane.add(resultLabel);

        c.weightx=1;
        c.weighty=1;
        c.fill=GridBagConstraints.BOTH;
        c.gridy++;
        c.gridheight=2;
        gbl.setConstraints(scroller,c);
        pane.add(scroller);

        c.fill=GridBagConstraints.HORIZONTAL;
        c.gridx=2;
        c.gridy++;
        c.gridheight=1;
        c.gridwidth=1;
        c.weightx=0;
        c.anchor=GridBagConstraints.SOUTH;
        gbl.setConstraints(buttonPane,c);
        pane.add(buttonPane);

        // Each search starts from an empty list and walks the editor's whole top-level rule list.
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ruleListModel.removeAllElements();
                addMatchingRules(editor.getCSS().rules);
            }});
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // hide keeps the dialog and its listener registrations for reuse; the next show
                // clears it through reset.
                hide();
            }});
        showButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Does nothing without a selection or when the editor has no rules tree.
                if (resultList.getSelectedValue()!=null) {
                    if (editor.getRulesTree()!=null) {
                        editor.getRulesTree().selectRule((CSSStyleRule)resultList.getSelectedValue());
                    }
                }
            }
        });
        resultList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a left-button click with a count of two or more acts, and it does exactly
                // what the show button does.
                if (e.getClickCount()>=2 && (e.getModifiers() & e.BUTTON1_MASK)==e.BUTTON1_MASK) {
                    showButton.doClick();
                }
            }
        });
        // Enter in the query field runs a search by clicking the find button.
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findButton.doClick();
            }
        });

        pack();

        // The size used for centring is clamped to one pixel under the screen size; on a
        // 1024-pixel-wide screen a 400-pixel-wide dialog gets x = (1024-400)/2 = 312. The dialog
        // itself keeps its packed size.
        Dimension screentSize=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size=getSize();
        if (size.height>=screentSize.height) {
            size.height=screentSize.height-1;
        }
        if (size.width>=screentSize.width) {
            size.width=screentSize.width-1;
        }

        setLocation((screentSize.width-size.width)/2,(screentSize.height-size.height)/2);

        // Registration goes through static CSSEditor methods, so this dialog receives every later
        // locale and look-and-feel notification.
        CSSEditor.addLocaleChangeListener(this);
        CSSEditor.addLAFActionListener(this);
    }

    /**
     * Every time the dialog is shown, the previous results and query are cleared before it
     * appears.
     */
    public void show() {
        reset();
        super.show();
    }

    public void reset() {
        ruleListModel.removeAllElements();
        searchField.setText("");
        searchField.requestFocus();
    }

    /**
     * Media rules recurse into their own rule list, and rules that are neither style nor media
     * rules are skipped. The query is trimmed, and unless the case box is checked both selector
     * and query are lowercased. An empty query is found at index 0 of any text, so it matches
     * every style rule. With the property box checked, a rule also matches when the query occurs
     * in its declaration text.
     */
    private void addMatchingRules(CSSRuleList rules) {
        for (int rule_i=0; rule_i<rules.getLength(); rule_i++) {
            CSSRule item=rules.item(rule_i);
            if (item instanceof CSSStyleRule) {
                String mySelector, toBeFound;
                if (!caseSensitiveCheck.isSelected()) {
                    mySelector=((CSSStyleRule)item).getSelectorText().toLowerCase();
                    toBeFound=searchField.getText().trim().toLowerCase();
                } else {
                    mySelector=((CSSStyleRule)item).getSelectorText();
                    toBeFound=searchField.getText().trim();
                }
                if (mySelector.indexOf(toBeFound)!=-1 ||
                    (matchPropertyCheck.isSelected() && ((CSSStyleRule)item).getStyle().getCssText().indexOf(toBeFound)!=-1)) {
                    ruleListModel.addElement(rules.item(rule_i));
                }
            } else {
                if (item instanceof CSSMediaRule) {
                    addMatchingRules(((CSSMediaRule)item).getCssRules());
                }
            }
        }
    }

    public void beforeLAFAction() {
    }

    /**
     * Re-applies the current look and feel to every component in the dialog, then lays it out
     * again.
     */
    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(this);
        validate();
    }

    /**
     * Re-reads the button, checkbox and label texts from Resources in the new locale.
     */
    public void localeChanged (LocaleEvent e) {
        caseSensitiveCheck.setText(Resources.getResourceString("find.dialog.case.check"));
        matchPropertyCheck.setText(Resources.getResourceString("find.dialog.look.prop"));
        findButton.setText(Resources.getResourceString("find.dialog.find.btt"));
        showButton.setText(Resources.getResourceString("find.dialog.show.btt"));
        closeButton.setText(Resources.getResourceString("find.dialog.close.btt"));
        findLabel.setText(Resources.getResourceString("find.dialog.find.label"));
        resultLabel.setText(Resources.getResourceString("find.dialog.result.label"));
    }

    /**
     * One label instance paints every cell, so each call resets colours, font and enabled state
     * from the list; setOpaque(true) is needed for a JLabel's background colour to be painted.
     */
    class StyleRuleRenderer extends JLabel implements ListCellRenderer {
        StyleRuleRenderer () {
            super();
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            if (value instanceof CSSStyleRule) {
                setText(((CSSStyleRule)value).getSelectorText());
            }
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }
    }
}
