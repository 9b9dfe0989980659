/*
 * Shows a help topic in a four-row grid: a label carrying an icon and the topic title, a scrolling
 * description area, a scrolling tips area and an OK button. The constructor only builds and lays
 * out the empty components. showHelp stores the topic in helpInfo and calls refreshText, which
 * fills every text from Messages and the topic; localeChanged calls the same method so a language
 * switch rewrites the open dialog. Because refreshText hides the dialog when no topic is stored,
 * showHelp has to set helpInfo before the dialog can be shown.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.help.HelpTopic;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the help information and the tips available for the selected
 * item.
 */

public class SelectionInfoDialog extends BaseEditorDialog
    implements ActionListener
{
    /**
     * Components kept as fields so that refreshText can set their text after construction and
     * again after each locale change.
     */
    Icon icon;
    JLabel iconLabel;
    JButton okButton;
    JScrollPane infoPane, tipsPane;
    JTextArea infoArea, tipsArea;
    /**
     * Topic on display; it stays null until showHelp is called, and refreshText closes the dialog
     * when it is null.
     */
    HelpTopic helpInfo;

    /**
     * Message keys looked up through Messages; ICON_KEY yields a resource path rather than display
     * text.
     */
    public static final String TITLE_KEY        = "selectioninfodialog.title";
    public static final String OK_KEY           = "selectioninfodialog.ok";
    public static final String INFOS_BORDER_KEY = "selectioninfodialog.infos.bordertitle";
    public static final String TIPS_BORDER_KEY  = "selectioninfodialog.tips.bordertitle";
    public static final String NO_INFOS_KEY     = "selectioninfodialog.noinfos";
    public static final String ICON_KEY         = "selectioninfodialog.icon";

    public SelectionInfoDialog(JFrame parentFrame, boolean isModal)
    {
        super(parentFrame, "", isModal);

        Container content = this.getContentPane();
        GridBagLayout bag         = new GridBagLayout();
        GridBagConstraints constr = new GridBagConstraints();
        content.setLayout(bag);

        constr.insets=new Insets(8,8,8,8);
        // create the JLabel with the icon on it
        iconLabel = new JLabel();
        // The icon path comes from the message bundle and is resolved by this class's resource
        // lookup, so the image must sit where that lookup finds it.
        icon = new ImageIcon(getClass().getResource(Messages.getString(ICON_KEY)));
        iconLabel.setIcon(icon);
        // REMAINDER makes each component end its row; gridy is also set explicitly for the rows
        // below.
        constr.gridwidth=GridBagConstraints.REMAINDER; //end row
        constr.fill=GridBagConstraints.BOTH;
        constr.weightx=1.0;
        constr.anchor=GridBagConstraints.NORTHEAST;
        bag.setConstraints(iconLabel, constr);
        content.add(iconLabel);

        // create the JTextArea with the information
        infoArea = new JTextArea();
        infoArea.setEditable(false);
        infoArea.setBackground(content.getBackground());
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setColumns(80);
        infoPane=new JScrollPane(infoArea);
        // weighty stays 1.0 for the tips pane as well, because the same constraints object is
        // reused, so both text panes share the extra height.
        constr.weighty=1.0;
        constr.gridy=1;
        constr.fill=GridBagConstraints.BOTH;
        bag.setConstraints(infoPane, constr);
        content.add(infoPane);

        // create the JTextArea with the tips
        tipsArea = new JTextArea();
        tipsArea.setEditable(false);
        tipsArea.setBackground(content.getBackground());
        tipsArea.setLineWrap(true);
        tipsArea.setWrapStyleWord(true);
        tipsArea.setColumns(80);
        tipsPane=new JScrollPane(tipsArea);
        constr.gridy=2;
        bag.setConstraints(tipsPane, constr);
        content.add(tipsPane);

        // last the "ok" button
        okButton = new JButton();
        okButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);
        // The button needs its own anchor, fill and zero weighty so it keeps its natural size in
        // the lower-right corner instead of stretching like the panes.
        constr.anchor=GridBagConstraints.SOUTHEAST;
        constr.gridy=3;
        constr.fill=GridBagConstraints.NONE;
        constr.weighty=0.0;

        bag.setConstraints(okButton, constr);
        content.add(okButton);

        // The initial size comes from getPreferredSize, which this class fixes at 500x400.
        this.setSize(this.getPreferredSize());
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source=event.getSource();
        if (source == okButton)
        {
            hide();
            return;
        }
    }

    public String getTitleKey()
    {
        // The window title stays empty; refreshText puts the localized title onto the icon label
        // instead.
        return "";
    }

    /**
     * Fixed size used both as the minimum and, through getPreferredSize, as the size that setSize
     * and pack apply.
     */
    public Dimension getMinimumSize()
    {
        return new Dimension(500, 400);
    }

    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

    public void localeChanged(LocaleEvent event)
    {
        refreshText();
    }

    /** Set the locale dependent strings in their components. */

    public void refreshText()
    {
        // Without a topic there is nothing to show, so the dialog closes before any component is
        // touched.
        if ( helpInfo == null)
        {
            hide();
            return;
        }

        // set the title
        StringBuffer titleString = new StringBuffer(
            String.valueOf( Messages.getString( TITLE_KEY ) ) );
        // Example: a localized title text followed by a space and the topic title, e.g. "Help on"
        // + " " + "element", shown beside the icon.
        titleString.append(" ");
        titleString.append(helpInfo.title);

        iconLabel.setText( titleString.toString() );
        okButton.setText( Messages.getString( OK_KEY ) );

        // add the description to the infos panel
        infoPane.setBorder(
            BorderFactory.createTitledBorder(
                Messages.getString(INFOS_BORDER_KEY)));

        infoArea.setText(helpInfo.description);
        // Letting the pane shrink no smaller than the text's preferred size keeps the description
        // from being squeezed to nothing by the layout.
        infoPane.setMinimumSize(infoArea.getPreferredSize());

        // add the tips as content to the tips panel
        tipsPane.setBorder(
            BorderFactory.createTitledBorder(
                Messages.getString(TIPS_BORDER_KEY)));

        // Cleared first because the bullets below are appended, so text from a previous topic
        // would otherwise remain.
        tipsArea.setText("");
        if (helpInfo.tips == null || helpInfo.tips.length == 0)
        {
            tipsArea.setText(
                Messages.getString(NO_INFOS_KEY));
        }
        else
        {
            // Each tip becomes one bullet line; tips {"a", "b"} give " - a\n - b\n".
            for (int ix = 0; ix < helpInfo.tips.length; ix++)
            {
                tipsArea.append(" - ");
                tipsArea.append(helpInfo.tips[ix]);
                tipsArea.append("\n");
            }
        }

        tipsPane.setMinimumSize(tipsArea.getPreferredSize());
        pack();
    }

    /**
     * Show the dialog, including the interesting information on
    * the object selected.
     * @param theHelpInfo help information of the selected object
     */

    public void showHelp(HelpTopic theHelpInfo)
    {
        // refreshText reads this field, so it must be set before the call; a null topic makes
        // refreshText hide the dialog, and show is then skipped.
        helpInfo = theHelpInfo;
        refreshText();
        // The description pane is hidden when the topic has no description or an empty one,
        // leaving the tips pane on its own.
        infoPane.setVisible(
            helpInfo != null
            &&
            helpInfo.description != null
            &&
            !helpInfo.description.equals(""));
        if (helpInfo != null)
        {
            show();
        }
    }
}
