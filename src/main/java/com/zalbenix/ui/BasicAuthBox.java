/*
 * Shows a modal dialog that asks for a server, a user name and a password, each pre-filled from
 * the constructor, under a label showing the realm. Button and label texts and the title are
 * looked up through the ResourcesSource for the current locale, at construction and again on each
 * localeChanged. OK, Enter in the password field and Cancel each record a status in done and
 * dispose the dialog, while Clear only empties the fields. A caller shows the dialog, which blocks
 * while it is modal, then reads getStatus and the three getters.
 */
package com.zalbenix.ui;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.utils.ResourcesSource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class BasicAuthBox extends JDialog implements LocaleChangeListener
{

    public static final int OK = 1;

    public static final int CANCEL = 0;

    public static final String OK_BUTTON = "basicauthbox.ok";

    public static final String CANCEL_BUTTON = "basicauthbox.cancel";

    public static final String CLEAR_BUTTON = "basicauthbox.clear";

    public static final String SERVER_LABEL = "basicauthbox.server";

    public static final String USERNAME_LABEL = "basicauthbox.username";

    public static final String PASSWORD_LABEL = "basicauthbox.password";

    public static final String DIALOG_TITLE = "basicauthbox.title";

    private JTextField user;

    private JTextField pass;

    private JTextField server;

    /**
     * Starts as CANCEL, so closing the window without pressing OK, or Enter in the password field,
     * leaves the status at CANCEL.
     */
    private int done = CANCEL;

    protected JButton okButton;

    protected JButton cancelButton;

    protected JButton clearButton;

    protected JLabel serverLabel;

    protected JLabel usernameLabel;

    protected JLabel passwordLabel;

    /**
     * Locale used for every resource lookup in setLocalizedProperties; localeChanged replaces it
     * before relabelling.
     */
    private Locale myLoc = Locale.getDefault();
    
    ResourcesSource resources = null;

    public int getStatus()
    {
        return done;
    }

    public String getServer()
    {
        return server.getText();
    }

    public String getUser()
    {
        return user.getText();
    }

    public String getPass()
    {
        return pass.getText();
    }

    /**
     * Needs resources and all six buttons and labels to be non-null, which is why the constructor
     * calls it only after every one of them has been built.
     */
    protected void setLocalizedProperties()
    {
        okButton.setText(resources.getResourceAsString(myLoc, OK_BUTTON));
        cancelButton.setText(resources.getResourceAsString(myLoc, CANCEL_BUTTON));
        clearButton.setText(resources.getResourceAsString(myLoc, CLEAR_BUTTON));
        serverLabel.setText(resources.getResourceAsString(myLoc, SERVER_LABEL));
        usernameLabel.setText(resources.getResourceAsString(myLoc, USERNAME_LABEL));
        passwordLabel.setText(resources.getResourceAsString(myLoc, PASSWORD_LABEL));
        setTitle(resources.getResourceAsString(myLoc, DIALOG_TITLE));
    }

    public void localeChanged(LocaleChangeEvent e)
    {
        myLoc = e.getNewLocale();
        setLocalizedProperties();
    }

    /**
     * realm is shown as given, not looked up as a resource; serv, us and pa become the initial
     * texts of the server, user and password fields.
     */
    public BasicAuthBox(Frame parent, ResourcesSource resources, String realm, String serv, String us, String pa)
    {
        super(parent, true);
        this.resources = resources;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("North", new JLabel(realm));
        // The label panel and the field panel are both three-row grids, so each label lines up
        // with the field in the same row.
        JPanel labels = new JPanel(new GridLayout(3, 1));

        serverLabel = new JLabel();
        labels.add(serverLabel);
        usernameLabel = new JLabel();
        labels.add(usernameLabel);
        passwordLabel = new JLabel();
        labels.add(passwordLabel);
        getContentPane().add("West", labels);
        JPanel edits = new JPanel(new GridLayout(3, 1));
        edits.add(server = new JTextField(serv, 30));
        edits.add(user = new JTextField(us, 30));
        edits.add(pass = new JPasswordField(pa, 30));
        // Enter in the password field accepts the dialog just as OK does.
        pass.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                done = OK;
                dispose();
            }
        });
        getContentPane().add("East", edits);
        GridBagLayout gridbag = new GridBagLayout();
        JPanel buttons = new JPanel(gridbag);
        GridBagConstraints gbc = new GridBagConstraints();
        // Its REMAINDER width makes it fill the first grid row alone, which pushes the three
        // buttons onto the next row.
        JPanel sillyPanel = new JPanel();
        buttons.add(sillyPanel);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(sillyPanel, gbc);
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        buttons.add(okButton = new JButton());
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                done = OK;
                dispose();
            }
        });
        gbc.weightx = 1.0;
        gridbag.setConstraints(okButton, gbc);
        buttons.add(clearButton = new JButton());
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                user.setText("");
                pass.setText("");
                server.setText("");
            }
        });
        // Clear's column has weight 2 against 1 each for OK and Cancel, so it receives twice their
        // share of any extra width.
        gbc.weightx = 2.0;
        gridbag.setConstraints(clearButton, gbc);
        buttons.add(cancelButton = new JButton());
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                done = CANCEL;
                dispose();
            }
        });
        gbc.weightx = 1.0;
        gridbag.setConstraints(cancelButton, gbc);
        getContentPane().add("South", buttons);
        // Texts are set before pack so the dialog is sized to fit the localized strings; it is
        // then made non-resizable at that size.
        setLocalizedProperties();
        pack();
        setResizable(false);
    }
}
