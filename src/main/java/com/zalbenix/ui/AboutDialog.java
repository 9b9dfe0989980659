package com.zalbenix.ui;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.Messages;
import com.zalbenix.utils.RandomPhotoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This is a generic "About" dialog. It contains a logo area, a message and a
 * tabbed pane with several tabs for additional information. If you wish, you
 * can extend this class to add your own "About" dialog box.
 */
public class AboutDialog extends JDialog implements LocaleListener, LookAndFeelListener
{
  private static final String DIALOG_TITLE_KEY = "aboutbox.dialogtitle";
  private static final String DIALOG_TEXT_KEY = "aboutbox.dialogtext";
  private static final String INFO_TEXT_KEY = "aboutbox.infotext";
  private static final String THIRD_PARTY_TEXT_KEY = "aboutbox.3rdpartytext";
  private static final String SPLASH_TAB_TITLE_KEY =
    "aboutbox.splashtabtitle";
  private static final String INFO_TAB_TITLE_KEY = "aboutbox.infotabtitle";
  private static final String THIRD_PARTY_TAB_TITLE_KEY =
    "aboutbox.3rdpartytabtitle";
  private static final String CHANGELOG_TAB_TITLE_KEY =
    "aboutbox.changelogtabtitle";
  private static final String OK_BUTTON_KEY = "aboutbox.okbutton";
  private static final String CHANGELOG_FILENAME_KEY = "changelog.filename";
  private static final String CHANGELOG_NOT_FOUND_KEY = "changelog.notfound";
  private static final String VERSION_KEY = "version";

  /** Tab holding the splash text and logo */
  protected static final int TAB_SPLASH = 0;
  /** Tab holding additional information */
  protected static final int TAB_INFO = 1;
  /** Tab holding third party information and acknowledgements */
  protected static final int TAB_THIRD_PARTY = 2;
  /** Tab holding a change log */
  protected static final int TAB_CHANGELOG = 3;

  // UI elements
  private Messages messages;
  /** Appended to the version text on the logo */
  private String versionSuffix = "";

  /** Rectangle inside the logo that reacts to mouse clicks */
  Rectangle clickArea = new Rectangle(166,81,10,10);

  /** Lower bound passed to the logo panel along with the version text */
  protected static final int MIN_SIZE = 10;
  /** Upper bound passed to the logo panel along with the version text */
  protected static final int MAX_SIZE = 150;

  /** Holds the URL of this dialog's logo */
  protected URL logoUrl;

  /** Panel that displays the logo image */
  protected TimedIconLabel logoPanel = new TimedIconLabel();
  /** Icon shown in place of the logo after it has been clicked */
  protected ImageIcon logoIcon;
  /** Standard button labelled "OK" that closes the dialog */
  protected JButton okButton;
  /** Label that displays a message in the dialog */
  protected JLabel messageLabel;

  private boolean ready = false;

  /** Tabbed pane containing the dialog's different views of the 'logo box' */
  protected JTabbedPane tabbedPane;
  /** Multi-line text area containing the information text */
  protected JTextArea textArea;
  /** Multi-line text area containing the third-party text */
  protected JTextArea thirdPartyArea;

  /**
   * Static and shared by every AboutDialog, so a locale change received by one dialog also decides
   * the texts of dialogs constructed afterwards.
   */
  private static Locale locale = Locale.getDefault();

  /** Minimum size for this dialog */
  protected Dimension minimumSize = new Dimension(500, 300);

  // Internal event adaptor class
  class ImageClickListener extends MouseAdapter
  {
    /**
     * Two states: while logoIcon is null, only a click inside clickArea starts the photos. Once it
     * is set, a click anywhere on the logo moves to the next photo. The point is in logoPanel's
     * coordinates.
     */
    public void mouseClicked(MouseEvent e)
    {
      // If the image was already shown replace it with a new one
      // by moving to another photo
      if (logoIcon != null)
      {
        ((RandomPhotoIcon)logoIcon).nextPhoto();
        // nextPhoto changes the icon in place and keeps the same instance. The panel is given null
        // first, so the second call is a change from null rather than a reset to the icon it
        // already holds.
        logoPanel.setIcon(null);
        logoPanel.setIcon(logoIcon);
      }
      else if (clickArea.contains(e.getPoint()))
      {
        // This is the only place the class gives logoIcon a non-null value, which lets the click
        // handler cast it to RandomPhotoIcon. setVisible(true) resets it to null.
        logoIcon = new RandomPhotoIcon();
        logoPanel.setIcon(logoIcon);
        // The version text is set with null and zero bounds while a photo is shown.
        // setVisible(true) puts it back along with the logo.
        logoPanel.setMainText(null,0,0,0);
      }
    }
  }

  /** Hides the dialog when the OK button is pressed. */
  static class CloseListener implements ActionListener
  {
    private final AboutDialog dialog;

    CloseListener(AboutDialog dialog)
    {
      this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
      // The dialog is only hidden, not disposed, so the same instance can be shown again.
      // setVisible(true) then restores the logo and version text.
      dialog.setVisible(false);
    }
  }

  /**
   * Constructor. Builds an "About" dialog box, with a specific logo URL and a
   * set of localized texts.
   *
   * @param logoUrl a URL pointing to this dialog's logo image.
   * @param frame the parent frame on which the dialog will appear.
   * @param modal a Boolean that sets this dialog behavior to modal-exclusive.
   * @param messages an object containing all texts for the dialog.
   */
  public AboutDialog (URL logoUrl, Frame frame, boolean modal,
                      Messages messages)
  {
    // The title has to be resolved inside the super call, before any instance field is set, which
    // is why the locale it reads is a static field.
    super(frame, messages.getLocalizedString(locale, DIALOG_TITLE_KEY),
           modal);

    //preserve references to resource strings
    this.messages = messages;
    this.logoUrl = logoUrl;

    // The two panel builders create okButton, messageLabel, tabbedPane and textArea. localeChanged
    // updates all of them, so they stay null until both builders have run.
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    getContentPane().add(createContentPanel(), BorderLayout.CENTER);
    // getPreferredSize returns the minimum size, so the dialog is 500 x 300 both when it is
    // positioned here and after pack. pack therefore leaves it centered over the frame.
    setSize(getMinimumSize());
    setLocationRelativeTo(frame);
    pack();
  }


  /**
   * Constructor. Builds an "About" dialog box whose version text ends with
   * the given suffix (for example the build number).
   *
   * @param versionSuffix appended to the version text shown on the logo.
   */
  public AboutDialog (URL logoUrl, Frame frame, boolean modal,
                      Messages messages, String versionSuffix)
  {
    this(logoUrl, frame, modal, messages);
    this.versionSuffix = versionSuffix;
  }

  /**
   * Sets the rectangle inside the logo that reacts to mouse clicks.
   */
  public void setCloseArea(Rectangle area)
  {
    clickArea = area;
  }

  /**
   * Updates the look and feel of this dialog and lays it out again.
   */
  public void refreshUi()
  {
    // The whole component tree gets the new look and feel first. validate and pack then lay it out
    // again, and pack again uses the 500 x 300 preferred size.
    SwingUtilities.updateComponentTreeUI(this);
    validate();
    pack();
  }


  /**
   * No-op method: override to do something when refreshing UI.
   */
  public void onRefresh()
  {
    // By default, do nothing
  }

  /**
   * Nothing to do before the look and feel changes.
   */
  public void beforeLAFAction()
  {
  }

  /**
   * Resyncs the dialog with the new look and feel.
   */
  public void afterLAFAction()
  {
    refreshUi();
    onRefresh();
  }

  /**
   * Centers this dialog over the specified component.
   */
  public void centerOver(Component c)
  {
    Point    point = c.getLocation();
    Dimension    size = c.getSize();
    Dimension dialogSize = getSize();

    // getLocation is relative to c's parent, so the result lands over c on screen only when c is a
    // top-level window. Example: c at (100, 100), 800 x 600, with a 500 x 300 dialog gives (250,
    // 250). A dialog larger than c gets a negative offset and starts above and left of it.
    point.translate((size.width - dialogSize.width)/2, (size.height - dialogSize.height)/2);
    setLocation(point);
  }

  /**
   * Creates the panel that contains the dialog's "close" (OK) button.
   */
  JPanel createButtonPanel()
  {
    String okText;
    CloseListener okClicked;

    // Right-aligned, with 12-pixel horizontal and 8-pixel vertical gaps.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
    okText = messages.getLocalizedString(locale, OK_BUTTON_KEY);
    okButton = new JButton(okText);
    okClicked = new CloseListener(this);
    okButton.addActionListener(okClicked);
    buttonPanel.add(okButton);
    buttonPanel.setBorder(BorderFactory.createEtchedBorder());
    return buttonPanel;
  }

  /**
   * Creates the content panel that is displayed on this dialog.
   */
  JPanel createContentPanel()
  {
    JPanel contentPane = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    JScrollPane textPane, geneTextPane, chgTextPane;
    String text;

    // Fill textSplashPane
    contentPane.setLayout(gridbag);
    // Row 0 holds the message label with no vertical weight. The logo row below gets weighty 100,
    // so it takes all the extra height.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 100;
    c.weighty = 0.0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.CENTER;
    c.gridheight = GridBagConstraints.RELATIVE;
    messageLabel = new JLabel(messages.getLocalizedString(locale,
      DIALOG_TEXT_KEY));
    gridbag.setConstraints(messageLabel, c);
    contentPane.add(messageLabel);
    // Without a logo URL the splash tab holds only the message label. Any exception while setting
    // up the logo also leaves it out of the panel.
    if (logoUrl != null)
    {
      try
      {
        // Initialize logo image panel, set click listener and initial state
        logoPanel.addMouseListener(new ImageClickListener());
        logoPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        logoPanel.setBorder(BorderFactory.createEtchedBorder());
        logoPanel.setFilteredIcon(logoUrl);
        // The version string comes from getString, not getLocalizedString, so it does not follow
        // the dialog's locale.
        logoPanel.setMainText(messages.getString(VERSION_KEY) + versionSuffix,
          MIN_SIZE, MAX_SIZE, TimedIconLabel.CENTERED | TimedIconLabel.BOTTOM);
        c.fill = GridBagConstraints.NONE;
        c.gridy = 1;
        c.weighty = 100.0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(logoPanel, c);
        contentPane.add(logoPanel);
      }
      catch (Exception ex)
      {
        // Leave dialog without logo
      }
    }
    contentPane.setBorder(BorderFactory.createEtchedBorder());

    // Build info pane...
    // A text area in the center
    textArea = new JTextArea(messages.getLocalizedString(locale, INFO_TEXT_KEY));
    textArea.setRows(10);
    textArea.setEditable(false);
    textArea.setBorder(BorderFactory.createEtchedBorder());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    // A scrollpane to hold it...
    textPane = new JScrollPane(textArea);
    textPane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    textPane.setBorder(BorderFactory.createEtchedBorder());
    // And a JPanel to hold the scrollpane
    JPanel infoPane = new JPanel(new BorderLayout());
    infoPane.add(textPane, BorderLayout.CENTER);

    // Build 3rd party pane...
    // A text area in the center
    thirdPartyArea = new JTextArea(messages.getLocalizedString(locale,
      THIRD_PARTY_TEXT_KEY));
    thirdPartyArea.setRows(10);
    thirdPartyArea.setEditable(false);
    thirdPartyArea.setBorder(BorderFactory.createEtchedBorder());
    thirdPartyArea.setLineWrap(true);
    thirdPartyArea.setWrapStyleWord(true);
    // A scrollpane to hold it...
    geneTextPane = new JScrollPane(thirdPartyArea);
    geneTextPane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    geneTextPane.setBorder(BorderFactory.createEtchedBorder());
    // And a JPanel to hold the scrollpane
    JPanel geneDiaryPane = new JPanel(new BorderLayout());
    geneDiaryPane.add(geneTextPane, BorderLayout.CENTER);

    // Build Change log pane...
    // Lets look for a change log file...
    try
    {
      // Open the change log resource and read its content
      InputStream iStm = getClass().getResource(
        messages.getString(CHANGELOG_FILENAME_KEY)).openStream();
      // If the resource is missing, getResource returns null and openStream throws. That lands in
      // the catch below, which shows the not-found text.
      StringBuffer buf = new StringBuffer();
      // InputStreamReader without a charset decodes with the platform default.
      BufferedReader input = new BufferedReader(new InputStreamReader(iStm));
      while ((text = input.readLine()) != null)
      {
        // Every line, including the last, ends with '\n', whatever line ending the file used.
        buf.append(text + '\n');
      }
      input.close();
      text = buf.toString();
    }
    catch (Exception ex)
    {
      // No change log available: show a "not found" message instead
      text = messages.getLocalizedString(Locale.getDefault(),
        CHANGELOG_NOT_FOUND_KEY);
    }
    // A text area in the center
    JTextArea changeLogArea = new JTextArea(text);
    changeLogArea.setRows(10);
    changeLogArea.setEditable(false);
    changeLogArea.setBorder(BorderFactory.createEtchedBorder());
    changeLogArea.setLineWrap(true);
    changeLogArea.setWrapStyleWord(true);
    // A scrollpane to hold it...
    chgTextPane = new JScrollPane(changeLogArea);
    chgTextPane.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    chgTextPane.setBorder(BorderFactory.createEtchedBorder());
    // And a JPanel to hold the scrollpane
    JPanel chgLogPane = new JPanel(new BorderLayout());
    chgLogPane.add(chgTextPane, BorderLayout.CENTER);

    // Now compose the tabbed panel...
    GridLayout gridline = new GridLayout(1,1);
    // Tabs are added in the order of the TAB_ constants, which localeChanged uses as indices when
    // retitling. Reordering here needs the constants changed too.
    tabbedPane = new JTabbedPane();
    String tabText;
    tabText = messages.getLocalizedString(locale, SPLASH_TAB_TITLE_KEY);
    tabbedPane.addTab(tabText, null, contentPane, null);
    tabText = messages.getLocalizedString(locale, INFO_TAB_TITLE_KEY);
    tabbedPane.addTab(tabText, null, infoPane, null);
    tabText = messages.getLocalizedString(locale, THIRD_PARTY_TAB_TITLE_KEY);
    tabbedPane.addTab(tabText, null, geneDiaryPane, null);
    tabText = messages.getLocalizedString(locale, CHANGELOG_TAB_TITLE_KEY);
    tabbedPane.addTab(tabText, null, chgLogPane, null);
    tabbedPane.setSelectedIndex(TAB_SPLASH);

    // A 1 x 1 GridLayout makes the tabbed pane fill the whole panel.
    JPanel panel = new JPanel(gridline);
    panel.add(tabbedPane);
    return panel;
  }

  /**
   * Returns the logo URL of this dialog, i.e. the URL pointing to the logo
   * that is currently on display.
   * @return a URL object.
   */
  public URL getLogoUrl() {
      return logoUrl;
  }

  /**
   * Returns the minimum dimensions of this dialog.
   * @return a Dimension object, specifying minimum width and height.
   */
  public Dimension getMinimumSize()
  {
    // The same Dimension instance is returned every time. A caller that changes it changes both
    // the dialog's minimum and its preferred size.
    return minimumSize;
  }

  /**
   * Returns this dialog's preferred dimensions. The value that is returned is
   * the same as getMinimumSize().
   *
   * @return a Dimension object, specifying width and height.
   *
   * @see AboutDialog#getMinimumSize
   */
  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  /**
   * Handles a 'locale changed' event, given by the object passed as an
   * argument.
   */
  public void localeChanged(LocaleEvent e)
  {
    // Only the button, label, title, tab titles, info and third-party texts are refreshed. The
    // change-log text keeps the language it was built in.
    locale = e.getLocale();
    okButton.setText(messages.getLocalizedString(locale, OK_BUTTON_KEY));
    messageLabel.setText(messages.getLocalizedString(locale, DIALOG_TEXT_KEY));
    setTitle(messages.getLocalizedString(locale, DIALOG_TITLE_KEY));
    tabbedPane.setTitleAt(TAB_SPLASH, messages.getLocalizedString(locale,
      SPLASH_TAB_TITLE_KEY));
    tabbedPane.setTitleAt(TAB_INFO, messages.getLocalizedString(locale,
      INFO_TAB_TITLE_KEY));
    tabbedPane.setTitleAt(TAB_THIRD_PARTY, messages.getLocalizedString(locale,
      THIRD_PARTY_TAB_TITLE_KEY));
    tabbedPane.setTitleAt(TAB_CHANGELOG, messages.getLocalizedString(locale,
      CHANGELOG_TAB_TITLE_KEY));
    textArea.setText(messages.getLocalizedString(locale, INFO_TEXT_KEY));
    thirdPartyArea.setText(messages.getLocalizedString(locale, THIRD_PARTY_TEXT_KEY));
  }

  /**
   * Sets the clickable area for image replacement.
   * @param clickArea a rectangle that defines the clickable area.
   */
  public void setClickArea(Rectangle clickArea) {
      this.clickArea = clickArea;
  }

  /**
   * Shows or hides the dialog; when shown, the logo and version text are
   * reset.
   */
  public void setVisible(boolean visible)
  {
    if (visible)
    {
      if (logoPanel != null)
      {
        try
        {
          // Clearing logoIcon returns the logo to its first state, so the next click must again
          // fall inside clickArea to start the photos.
          logoIcon = null;
          logoPanel.setFilteredIcon(getLogoUrl());
          // Exceptions are swallowed so that a logo that fails to load never stops the dialog from
          // being shown.
          logoPanel.setMainText(messages.getString(VERSION_KEY) + versionSuffix,
            MIN_SIZE, MAX_SIZE, TimedIconLabel.CENTERED | TimedIconLabel.BOTTOM);
        }
        catch (Exception ex)
        {
        }
      }
    }
    super.setVisible(visible);
  }
}
