/*
 * Shows license details in a modal Swing dialog: serial number, host ID, owner, license type, and
 * a monospaced module table with a column header. The caller fills the fields through the setters
 * and then calls display, which packs, centres and shows the dialog and blocks until it is hidden.
 * OK and Escape only hide the dialog, while the re-license button also clears accepted, so
 * isAccepted afterwards tells which choice was made. Label and button texts come from
 * LicenseManager's resource bundle, and LicenseManager.canRelicense decides whether the re-license
 * button is offered.
 */
package com.zalbenix.license;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LicenseDialog extends JDialog
{
    //constructors
    public LicenseDialog()
    {
        this(null);
    }
    public LicenseDialog(Frame parent)
    {
        // true makes the dialog modal, so setVisible(true) in display blocks the caller until the
        // dialog is hidden.
        super(parent, true); 
        setVisible(false);
        
        getContentPane().setLayout(new BorderLayout (0, 0));
        setSize(400, 360);
        
        buttonPanel.setLayout(new GridBagLayout());
        getContentPane().add("South", buttonPanel);
        
        okButton.setText("OK");
        okButton.setActionCommand("Register Application");
        buttonPanel.add(okButton, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(16, 16, 16, 16), 0, 0));
        
        relicenseButton.setText("Re-license Application");
        relicenseButton.setActionCommand("Cancel");
        buttonPanel.add(relicenseButton, new GridConstraints(1, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(16, 0, 16, 16), 0, 0));
        
        headerPanel.setLayout(new GridBagLayout());
        getContentPane().add("North", headerPanel);
        
        titleLabel.setText(" License");
        try
        {
            // The icon is looked up next to this class; any exception while loading it is
            // swallowed, leaving a text-only title.
            titleLabel.setIcon(new ImageIcon(this.getClass().getResource("appIcon.gif")));
        }
        catch (Exception e)
        {
        }
        headerPanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(16, 16, 8, 16), 0, 0));
        // Style 1 is Font.BOLD.
        titleLabel.setFont(new Font("Dialog", 1, 24));
        
        contentPanel.setLayout(new BorderLayout (0, 0));
        getContentPane().add("Center", contentPanel);
        
        detailsPanel.setLayout(new GridBagLayout());
        contentPanel.add("North", detailsPanel);
        
        // 4 is SwingConstants.RIGHT, so each caption sits flush against the field beside it.
        serialLabel.setHorizontalAlignment(4);
        serialLabel.setText("Serial Number:");
        detailsPanel.add(serialLabel, new GridConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 2, new Insets(6, 16, 0, 8), 8, 0));
        
        serialField.setRequestFocusEnabled(false);
        serialField.setText("cq0037");
        serialField.setEditable(false);
        detailsPanel.add(serialField, new GridConstraints(1, 0, 1, 1, 1.0, 1.0, 17, 2, new Insets(6, 0, 0, 8), 12, 4));
        serialField.setFont(new Font("Dialog", 0, 12));
        
        hostIdLabel.setHorizontalAlignment(4);
        hostIdLabel.setText("Host ID:");
        detailsPanel.add(hostIdLabel, new GridConstraints(2, 0, 1, 1, 0.0, 0.0, 10, 2, new Insets(6, 16, 0, 8), 12, 0));
        
        hostIdField.setRequestFocusEnabled(false);
        hostIdField.setText("PR2315");
        hostIdField.setEditable(false);
        detailsPanel.add(hostIdField, new GridConstraints(3, 0, 1, 1, 1.0, 1.0, 10, 2, new Insets(6, 0, 0, 16), 12, 4));
        hostIdField.setFont(new Font("Dialog", 0, 12));
        
        ownerLabel.setHorizontalAlignment(4);
        ownerLabel.setText("License Owner:");
        detailsPanel.add(ownerLabel, new GridConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 2, new Insets(6, 16, 0, 8), 8, 0));
        
        ownerField.setRequestFocusEnabled(false);
        ownerField.setText("ACME Inc.");
        ownerField.setEditable(false);
        detailsPanel.add(ownerField, new GridConstraints(1, 1, 3, 1, 1.0, 1.0, 10, 2, new Insets(6, 0, 0, 16), 12, 4));
        ownerField.setFont(new Font("Dialog", 0, 12));
        
        typeLabel.setHorizontalAlignment(4);
        typeLabel.setText("License Type:");
        detailsPanel.add(typeLabel, new GridConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 2, new Insets(6, 16, 16, 8), 8, 0));
        
        typeField.setRequestFocusEnabled(false);
        typeField.setText("Network License for 5 Users");
        typeField.setEditable(false);
        detailsPanel.add(typeField, new GridConstraints(1, 2, 3, 1, 1.0, 1.0, 10, 2, new Insets(6, 0, 16, 16), 12, 4));
        typeField.setFont(new Font("Dialog", 0, 12));
        
        modulesPanel.setLayout(new GridBagLayout());
        contentPanel.add("Center", modulesPanel);
        
        columnHeaderField.setRequestFocusEnabled(false);
        
        // setModules replaces this text with a header built from the bundle's column names.
        columnHeaderField.setText(" Module                Licensed   Expires");
        columnHeaderField.setEditable(false);
        modulesPanel.add(columnHeaderField, new GridConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 2, new Insets(0, 16, 0, 16), 0, 4));
        columnHeaderField.setBackground(Color.gray);
        columnHeaderField.setForeground(Color.white);
        columnHeaderField.setFont(new Font("MonoSpaced", 0, 12));
        
        modulesScroll.setRequestFocusEnabled(false);
        // 31 is HORIZONTAL_SCROLLBAR_NEVER, so wide rows are clipped instead of scrolling
        // sideways; only vertical scrolling is available.
        modulesScroll.setHorizontalScrollBarPolicy(31);
        modulesScroll.setOpaque(true);
        modulesScroll.setDoubleBuffered(true);
        modulesPanel.add(modulesScroll, new GridConstraints(0, 1, 1, 1, 1.0, 1.0, 10, 1, new Insets(0, 16, 0, 16), 0, 0));
        
        // Six rows set the area's preferred height, which pack uses to size the table region.
        modulesArea.setRows(6);
        modulesArea.setRequestFocusEnabled(false);
        modulesArea.setEditable(false);
        modulesScroll.getViewport().add(modulesArea);
        modulesArea.setFont(new Font("MonoSpaced", 0, 12));
        
        // Both buttons share one listener, which tells them apart by event source rather than by
        // action command.
        ButtonListener buttonListener = new ButtonListener();
        relicenseButton.addActionListener(buttonListener);
        okButton.addActionListener(buttonListener);
        
        addWindowListener(new FocusWindowListener ());
        
        // The bundle replaces every caption set above; a missing key makes getString throw
        // MissingResourceException and aborts construction.
        ResourceBundle bundle = LicenseManager.getBundle();
        titleLabel.setText(bundle.getString("LICENSE_TITLE"));
        serialLabel.setText(bundle.getString("LICENSE_SERIAL"));
        hostIdLabel.setText(bundle.getString("LICENSE_HOST_ID"));
        ownerLabel.setText(bundle.getString("LICENSE_OWNER"));
        typeLabel.setText(bundle.getString("LICENSE_TYPE"));
        
        okButton.setText(bundle.getString("LICENSE_OK"));
        relicenseButton.setText(bundle.getString("LICENSE_RELICENSE"));
        // Without the re-license button, onCancelPressed is never reached, so isAccepted stays
        // true after every display.
        if (!LicenseManager.canRelicense())
        {
            relicenseButton.setEnabled(false);
            buttonPanel.remove(relicenseButton);
        }
    }
    
    //focusing
    void focusOkOnActivate(WindowEvent event)
    {
        // Focus goes to OK both when the window opens and whenever it is reactivated, so keyboard
        // activation lands on OK.
        okButton.requestFocus();
    }
    
    void focusOkOnOpen(WindowEvent event)
    {
        okButton.requestFocus();
    }
    
    //grow the dialog once by its insets so the content keeps its size
    public void addNotify()
    {
        // The size is read before super.addNotify because the insets are only known once the
        // native peer exists; e.g. 400x360 with insets of 30 top and 4 elsewhere becomes 408x394.
        Dimension size = getSize();
        super.addNotify();
        // The sized flag limits the growth to the first addNotify, so a later addNotify does not
        // enlarge the dialog again.
        if (sized)
            return;
        sized = true;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    }
    
    //esc handling
    protected JRootPane createRootPane()
    {
        // JDialog's constructor calls this before LicenseDialog's instance initializer runs, so it
        // may only assign escapeAction and must not touch the components created in that
        // initializer.
        final class EscapeListener implements ActionListener
        {
            private final LicenseDialog dialog;
            
            EscapeListener(LicenseDialog dialog)
            {
                this.dialog = dialog; 
            }
            
            public void actionPerformed(ActionEvent event)
            {
                dialog.setVisible(false);
            }
        }
        escapeAction = new EscapeListener(this);
        JRootPane rootPane = new JRootPane();
        // 27 is the Escape key code and 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works wherever
        // focus is inside the dialog; it only hides the dialog and leaves accepted as display set
        // it.
        rootPane.registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(27, 0), 2);
        return rootPane;
    }
    
    //button handling
    void onOkPressed(ActionEvent event)
    {
        // accepted is left as display set it, true, so OK counts as acceptance.
        setVisible(false);
    }
    
    void onCancelPressed(ActionEvent event)
    {
        accepted = false;
        setVisible(false);
    }
    
    //dialog
    public void display()
    {
        // pack sizes the dialog to its components' preferred sizes, and 8 pixels of width are then
        // added.
        pack();
        Dimension size = getSize();
        setSize(size.width + 8, size.height);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred horizontally but raised vertically: on a 1080-pixel screen with a 400-pixel
        // dialog, the top is (1080 - 400) / 2.5 = 272 rather than 340.
        setLocation((screenSize.width - getSize().width) / 2, (int)((double)(screenSize.height - getSize().height) / 2.5D));
        // Resetting before setVisible matters because the modal call blocks; an earlier re-license
        // choice must not carry over into this showing.
        accepted = true;
        ready = true;
        setVisible(true);
    }
    
    //accessors
    public void setHostId(String hostId)
    {
        hostIdField.setText(hostId);
    }    
    
    public void setModules(String modules[], String modes[], String expiryDates[])
    {
        // Only as many rows as the shortest of the three arrays are shown; extra entries in the
        // longer arrays are ignored.
        int count = modules.length;
        if (count > modes.length)
            count = modes.length;
        if (count > expiryDates.length)
            count = expiryDates.length;
        ResourceBundle bundle = LicenseManager.getBundle();
        int leftPad = 1;
        String moduleHeader = bundle.getString("COL_MODULE");
        int modeGap = 3;
        String modeHeader = bundle.getString("COL_MODE");
        int expiryGap = 3;
        String expiryHeader = bundle.getString("COL_EXPDATE");
        // Each column is as wide as its longest entry or its header; the expiry column is last and
        // is left unpadded.
        int moduleWidth = moduleHeader.length();
        int modeWidth = modeHeader.length();
        for (int row = 0; row < count; row++)
        {
            if (moduleWidth < modules[row].length())
                moduleWidth = modules[row].length();
            if (modeWidth < modes[row].length())
                modeWidth = modes[row].length();
        }
        
        // All padding is cut from this fixed run of spaces, so a pad longer than it makes
        // substring throw StringIndexOutOfBoundsException.
        String spaces = "                                                                                                        ";
        // Example: with header "Module" (6) and entries "Core" and "Reporting" (9), moduleWidth is
        // 9, so the header gets 3 padding spaces, "Core" gets 5, and a 3-space gap follows each.
        String header = spaces.substring(0, leftPad) + moduleHeader + spaces.substring(0, moduleWidth - moduleHeader.length()) + spaces.substring(0, modeGap) + modeHeader + spaces.substring(0, modeWidth - modeHeader.length()) + spaces.substring(0, expiryGap) + expiryHeader;
        columnHeaderField.setText(header);
        String rows = "";
        for (int row = 0; row < count; row++)
        {
            rows = rows + spaces.substring(0, leftPad) + modules[row] + spaces.substring(0, moduleWidth - modules[row].length()) + spaces.substring(0, modeGap) + modes[row] + spaces.substring(0, modeWidth - modes[row].length()) + spaces.substring(0, expiryGap) + expiryDates[row];
            // A newline goes only between rows, so the text area does not end with a blank line.
            if (row < count - 1)
                rows = rows + "\n";
        }
        
        modulesArea.setText(rows);
    }
    
    public void setOwner(String owner)
    {
        ownerField.setText(owner);
    }
    
    public void setLicenseType(String licenseType)
    {
        typeField.setText(licenseType);
    }
    
    public void setSerialNumber(String serialNumber)
    {
        serialField.setText(serialNumber);
    }
    
    public boolean isAccepted()
    {
        // True unless the re-license button was pressed during the most recent display.
        return accepted;
    }
    
    /**
     * accepted starts true in the initializer and is reset by each display; only onCancelPressed
     * sets it false.
     */
    boolean accepted;
    boolean ready;
    /**
     * Assigned in createRootPane during JDialog construction, and neither its declaration nor the
     * initializer block resets it.
     */
    ActionListener escapeAction;
    /**
     * Guards addNotify so the inset growth is applied only once.
     */
    boolean sized;
    JPanel buttonPanel;
    JButton okButton;
    JButton relicenseButton;
    JPanel headerPanel;
    JLabel titleLabel;
    JPanel contentPanel;
    JPanel detailsPanel;
    JLabel serialLabel;
    JTextField serialField;
    JLabel hostIdLabel;
    JTextField hostIdField;
    JLabel ownerLabel;
    JTextField ownerField;
    JLabel typeLabel;
    JTextField typeField;
    JPanel modulesPanel;
    JTextField columnHeaderField;
    JScrollPane modulesScroll;
    JTextArea modulesArea;
    
    /**
     * Routes a button press to the dialog's handler by comparing the event source with the two
     * buttons.
     */
    class ButtonListener implements ActionListener
    {
        
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            if (source == dialog.relicenseButton)
                dialog.onCancelPressed(event);
            else
            if (source == dialog.okButton)
                dialog.onOkPressed(event);
        }
        
        private final LicenseDialog dialog;
        
        ButtonListener()
        {
            // Holds the enclosing dialog so the comparisons in actionPerformed can reach its
            // buttons.
            dialog = LicenseDialog.this;
            
        }
    }
    
    
    /**
     * Acts only on events from this dialog and forwards them to the focus handlers.
     */
    class FocusWindowListener extends WindowAdapter
    {
        
        public void windowActivated(WindowEvent event)
        {
            if (event.getSource() == dialog)
                dialog.focusOkOnActivate(event);
        }
        
        public void windowOpened(WindowEvent event)
        {
            if (event.getSource() == dialog)
                dialog.focusOkOnOpen(event);
        }
        
        private final LicenseDialog dialog;
        
        FocusWindowListener()
        {
            dialog = LicenseDialog.this;
            
        }
    }
    
    
    {
        // This initializer runs after JDialog's constructor but before the body of
        // LicenseDialog(Frame), so every component exists before that constructor lays them out.
        accepted = true;
        ready = true;
        sized = false;
        buttonPanel = new JPanel();
        okButton = new JButton();
        relicenseButton = new JButton();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        contentPanel = new JPanel();
        detailsPanel = new JPanel();
        serialLabel = new JLabel();
        serialField = new JTextField();
        hostIdLabel = new JLabel();
        hostIdField = new JTextField();
        ownerLabel = new JLabel();
        ownerField = new JTextField();
        typeLabel = new JLabel();
        typeField = new JTextField();
        modulesPanel = new JPanel();
        columnHeaderField = new JTextField();
        modulesScroll = new JScrollPane();
        modulesArea = new JTextArea();
    }
    
}
