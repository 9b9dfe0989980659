/*
 * A dialog that shows three tabs and an OK button: the first tab holds a text label and, when an
 * image URL is given, an image; the other two tabs hold the info text and the third-party text.
 * The constructor stores the image URL, builds the button panel and the tab panel, then packs the
 * dialog and places it over the parent. Each time the dialog is shown, the image is reloaded from
 * its URL. localeChanged refreshes every localized string from the static locale, so a change
 * reaches every AboutBox built afterwards.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.utils.XMLEditorResources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
* <CODE>AboutBox</CODE>
* A simple about box.
*/
public class AboutBox
extends JDialog
implements LocaleChangeListener {
    
    /**
     * These indices must match the order of the addTab calls in constructUpperPanel, because
     * localeChanged uses them to retitle the tabs.
     */
    protected static final int SPLASHTAB_INDEX = 0;
    protected static final int INFOTAB_INDEX = 1;
    protected static final int THIRDPARTYTAB_INDEX = 2;
    
    /**
     * This field is static, so it is shared by all instances, and the constructor reads it before
     * any instance exists.
     */
    static private Locale myLoc = Locale.getDefault();
    
    protected JButton ok_jbutton;
    protected JLabel textLabel;
    
    private boolean soundAvailable = false;
    
    /**
     * This is null when the two-argument constructor is used, and then no image label is built.
     */
    protected URL imageURL;
    protected ImageIcon imageIcon;
    
    protected JLabel jLabel;
    
    protected JTabbedPane tabbedPane;
    protected JTextArea infoText;
    protected JTextArea thirdPartyText;
    
    /**
    * Creates and constructs the main panel.
    *
    * @return the top <CODE>JPanel</CODE>
    */
    JPanel constructUpperPanel() {
        JPanel upperPanel = new JPanel();
        
        upperPanel.setLayout(new BoxLayout(upperPanel, BoxLayout.Y_AXIS));
        
        textLabel = new JLabel(XMLEditorResources.getResourceString(myLoc, "aboutbox.dialogtext"));
        textLabel.setAlignmentX(0.5f);
        upperPanel.add(textLabel);
        
        // With no URL, imageIcon and jLabel stay null, so setVisible skips the reload. Any failure
        // while building the image leaves the tab with only its text label.
        if (imageURL != null)
        try {
            imageIcon = new ImageIcon(imageURL);
            imageIcon.getImage().flush(); // Flush the old image from the Toolkit cache.
            
            jLabel = new JLabel();
            jLabel.setAlignmentX(0.5f);
            jLabel.setBorder(BorderFactory.createEtchedBorder());
            jLabel.setIcon(imageIcon);
            // Setting the label as observer makes the label repaint as image data arrives, for
            // example for animated images.
            imageIcon.setImageObserver(jLabel);
            
            upperPanel.add(jLabel);
        } catch (Exception e) {
            // Catch all possible exceptions...
            // Fail to load the image silently
        }
        
        upperPanel.setBorder(BorderFactory.createEtchedBorder());
        
        infoText =
        new JTextArea(XMLEditorResources.getResourceString(myLoc, "aboutbox.infotext"));
        infoText.setRows(10);
        infoText.setBorder(BorderFactory.createEtchedBorder());
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        // The scroll pane keeps the text area scrollable at ten rows, and the always-visible
        // vertical bar keeps the width steady.
        JScrollPane infoTextScrollPane = new JScrollPane(infoText);
        infoTextScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        infoTextScrollPane.setBorder(BorderFactory.createEtchedBorder());
        
        JPanel infoTextPanel = new JPanel(new BorderLayout());
        infoTextPanel.add(infoTextScrollPane, BorderLayout.CENTER);
        
        
        thirdPartyText =
        new JTextArea(XMLEditorResources.getResourceString(myLoc, "aboutbox.3rdpartytext"));
        thirdPartyText.setRows(10);
        thirdPartyText.setBorder(BorderFactory.createEtchedBorder());
        thirdPartyText.setLineWrap(true);
        thirdPartyText.setWrapStyleWord(true);
        // The variable is reused, but the first scroll pane is already inside infoTextPanel, so
        // reassigning it does not change that tab.
        infoTextScrollPane = new JScrollPane(thirdPartyText);
        infoTextScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        infoTextScrollPane.setBorder(BorderFactory.createEtchedBorder());
        
        JPanel thirdPartyPanel = new JPanel(new BorderLayout());
        thirdPartyPanel.add(infoTextScrollPane, BorderLayout.CENTER);
        
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(
        XMLEditorResources.getResourceString(myLoc, "aboutbox.splashtabtitle"), upperPanel);
        tabbedPane.addTab(
        XMLEditorResources.getResourceString(myLoc, "aboutbox.infotabtitle"), infoTextPanel);
        tabbedPane.addTab(
        XMLEditorResources.getResourceString(myLoc, "aboutbox.3rdpartytabtitle"), thirdPartyPanel);
        tabbedPane.setSelectedIndex(SPLASHTAB_INDEX);
        // A JPanel uses FlowLayout by default, so the tabbed pane keeps its preferred size instead
        // of stretching with the dialog.
        JPanel tPanel = new JPanel();
        tPanel.add(tabbedPane);
        
        return tPanel;
    }
    
    /**
    * Creates and constructs the button panel.
    *
    * @return the button <CODE>JPanel</CODE>
    */
    JPanel constructButtons() {
        JPanel buttonPanel = new JPanel();
        
        ok_jbutton = new JButton(XMLEditorResources.getResourceString(myLoc, "aboutbox.okbutton"));
        // The listener hides the dialog rather than disposing it, so the same instance can be
        // shown again through the overridden setVisible.
        ok_jbutton.addActionListener(
        new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
            
            {
                init(AboutBox.this);
            }
            
            /** Empty initialiser. */
            private final void init(AboutBox encClass) {
            }
            
        });
        buttonPanel.add(ok_jbutton);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        
        return buttonPanel;
    }
    
    /**
    * Gets the imageURL attribute of the aboutbox object
    *
    * @return    The imageURL value
    */
    public URL getImageURL() {
        return imageURL;
    }
    
    /**
    * Shows or hides this dialog; when showing, the image is loaded again.
    */
    public void setVisible(boolean b) {
        // Without braces, the try block belongs to the inner if, so the reload runs only when
        // showing and only when an image label exists.
        if (b) // Only if we are opening the dialog...
        if (imageIcon != null && jLabel != null)
        try {
            /*
            * Load the image - again.
            */
            imageIcon.setImageObserver(null);
            // Detaching the observer first and flushing the old image means the new ImageIcon
            // fetches fresh data from the URL instead of reusing cached pixels.
            imageIcon.getImage().flush();
            
            // The URL is read through getImageURL, so a subclass that overrides it supplies the
            // image used on every showing.
            imageIcon = new ImageIcon(getImageURL());
            jLabel.setIcon(imageIcon);
            imageIcon.setImageObserver(jLabel);
        } catch (Exception e) {
            // Catch all possible exceptions...
            // Fail to load/show the image silently
        }
        
        // This call runs even if the reload failed, so a missing image never stops the dialog from
        // opening or closing.
        super.setVisible(b);
    }
    
    /**
    * <CODE>localeChanged</CODE>
    *
    * @param event <CODE>LocaleChangeEvent</CODE>.
    */
    public void localeChanged(LocaleChangeEvent event) {
        // Updating the static locale before the lookups means every string below, and any AboutBox
        // constructed later, uses the new locale.
        myLoc = event.getNewLocale();
        ok_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "aboutbox.okbutton"));
        textLabel.setText(XMLEditorResources.getResourceString(myLoc, "aboutbox.dialogtext"));
        setTitle(XMLEditorResources.getResourceString(myLoc, "aboutbox.dialogtitle"));
        tabbedPane.setTitleAt(SPLASHTAB_INDEX, XMLEditorResources.getResourceString(myLoc, "aboutbox.splashtabtitle"));
        tabbedPane.setTitleAt(INFOTAB_INDEX, XMLEditorResources.getResourceString(myLoc, "aboutbox.infotabtitle"));
        infoText.setText(XMLEditorResources.getResourceString(myLoc, "aboutbox.infotext"));
        tabbedPane.setTitleAt(THIRDPARTYTAB_INDEX, XMLEditorResources.getResourceString(myLoc, "aboutbox.3rdpartytabtitle"));
        thirdPartyText.setText(XMLEditorResources.getResourceString(myLoc, "aboutbox.3rdpartytext"));
    }
    
    /**
    * Creates a new <CODE>AboutBox</CODE>.
    */
    public AboutBox(Frame parent,
    boolean modal) {
        // Passing a null URL gives a dialog whose first tab has no image.
        this(null, parent, modal);
    }
    
    /**
    * Creates a new <CODE>AboutBox</CODE>.
    */
    public AboutBox(URL imgURL,
    Frame parent,
    boolean modal) {
        super(parent,
        XMLEditorResources.getResourceString(myLoc, "aboutbox.dialogtitle"),
        modal);
        imageURL = imgURL;
        
        getContentPane().setLayout(new BorderLayout());
        // For BorderLayout the order of the add calls does not matter. The button panel is built
        // first, so ok_jbutton exists before localeChanged can use it.
        getContentPane().add("South", constructButtons());
        getContentPane().add("Center", constructUpperPanel());
        
        // pack sizes the dialog to the preferred sizes of its parts. setLocationRelativeTo then
        // centres it over the parent, or on the screen when the parent is null.
        pack();
        setLocationRelativeTo(parent);
    }
    
}
