/*
 * Modal dialog that collects a license key and a name; the key can be typed, read from the first
 * key line of a chosen file, or pasted from the clipboard. Callers fill the fields with
 * setLicenseKey and setName, call showDialog, which blocks until the dialog is hidden, then read
 * getLicenseKey, getName and isAccepted. Button, window, focus and key events go through small
 * inner listener classes that compare the event source with the dialog's components and forward to
 * the matching on... method. Register, Cancel and Escape all just hide the dialog; only Register
 * also clears accepted.
 */
package com.zalbenix.license;

import com.zalbenix.utils.UserDirectories;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class RegistrationDialog extends JDialog
{
  /**
   * When false, showDialog skips setVisible and returns at once with accepted true.
   */
  public static final boolean ENABLED = true; // enable dialog to be shown
  /**
   * Stays true unless the Register button closed the dialog; showDialog resets it before each
   * showing, so Cancel, Escape or closing the window all leave it true.
   */
  boolean accepted                    = true;
  /**
   * Set by showDialog so the first window-opened or window-activated event of each showing moves
   * focus to the key field once.
   */
  boolean focusPending                = true;

  /**
   * Assigned inside createRootPane, which the JDialog constructor calls before this class's field
   * initializers run; giving this field an initializer would overwrite that assignment.
   */
  ActionListener escapeListener;

  /**
   * Guards addNotify so the insets are added to the size only once, even if the native peer is
   * created again.
   */
  boolean sizeAdjusted = false;

  JPanel    headerPanel = new JPanel();
  JLabel    titleLabel  = new JLabel();
  JPanel    centerPanel = new JPanel();
  JLabel    keyLabel    = new JLabel();
  JTextField keyField    = new JTextField();
  JLabel    nameLabel   = new JLabel();
  JTextField nameField   = new JTextField();

  JPanel  buttonPanel    = new JPanel();
  JButton registerButton = new JButton();
  JButton cancelButton   = new JButton();
  JButton browseButton   = new JButton();
  JButton pasteButton    = new JButton();

  public RegistrationDialog()
  {
    this(null);
  }

  public RegistrationDialog(Frame parent)
  {
    // true makes the dialog modal, so setVisible(true) in showDialog does not return until the
    // dialog is hidden.
    super(parent, true);

    setVisible(false);

    getContentPane().setLayout(new BorderLayout(0, 0));

    headerPanel.setLayout(new GridBagLayout());
    getContentPane().add("North", headerPanel);

    titleLabel.setText(" Registration");
    try
    {
      titleLabel.setIcon(new ImageIcon(getClass().getResource(
        "/images/kamo40x40.gif")));
    }
    catch (Exception exc)
    {
      // the icon is optional
    }

    headerPanel.add(titleLabel,
      new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(16, 16, 8, 16), 0, 0));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 24));

    centerPanel.setLayout(new GridBagLayout());
    getContentPane().add("Center", centerPanel);

    keyLabel.setText("License String:");
    centerPanel.add(keyLabel,
      new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 17, 0, new Insets(0, 16, 0, 8), 4, 2));
    centerPanel.add(keyField,
      new GridConstraints(0, 1, 2, 1, 1.0, 1.0, 17, 2, new Insets(0, 16, 0, 8), 4, 2));

    browseButton.setText("Read key from file");
    browseButton.setActionCommand("Browse");
    centerPanel.add(browseButton,
      new GridConstraints(0, 2, 1, 1, 1.0, 1.0, 17, 0, new Insets(0, 16, 0, 8), 4, 2));

    pasteButton.setText("Paste key from Clipboard");
    pasteButton.setActionCommand("Paste");
    centerPanel.add(pasteButton,
      new GridConstraints(1, 2, 1, 1, 1.0, 1.0, 13, 0, new Insets(0, 16, 0, 8), 4, 2));

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 12, 8));
    buttonPanel.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add("South", buttonPanel);

    registerButton.setText("Register Application");
    registerButton.setActionCommand("Register Application");
    buttonPanel.add(registerButton);

    cancelButton.setText("Cancel");
    cancelButton.setActionCommand("Cancel");
    buttonPanel.add(cancelButton);

    ButtonListener buttonListener = new ButtonListener();
    cancelButton.addActionListener(buttonListener);
    browseButton.addActionListener(buttonListener);
    pasteButton.addActionListener(buttonListener);
    registerButton.addActionListener(buttonListener);
    addWindowListener(new WindowHandler());

    FocusHandler focusListener = new FocusHandler();
    keyField.addFocusListener(focusListener);
    nameField.addFocusListener(focusListener);

    KeyHandler keyListener = new KeyHandler();
    keyField.addKeyListener(keyListener);
    nameField.addKeyListener(keyListener);

    // default label texts:
    ResourceBundle resource = LicenseManager.getBundle();
    // These bundle lookups replace the literal texts set above; a missing key makes getString
    // throw MissingResourceException and the constructor fails.
    titleLabel.setText(resource.getString("REGISTER_TITLE"));
    keyLabel.setText(resource.getString("REGISTER_KEY"));
    nameLabel.setText(resource.getString("REGISTER_NAME"));
    registerButton.setText(resource.getString("REGISTER_REGISTER"));
    cancelButton.setText(resource.getString("REGISTER_CANCEL"));
    browseButton.setText(resource.getString("REGISTER_BROWSE"));
    pasteButton.setText(resource.getString("REGISTER_PASTE"));
  }

  /**
   * Called after window activation!
   */
  void onWindowActivated(WindowEvent e)
  {
    // Opened and activated both run this check, so whichever event arrives first after showDialog
    // moves the focus and the other does nothing.
    if (focusPending)
    {
      keyField.requestFocus();
      focusPending = false;
    }
  }

  /**
   * Called when the window is opened.
   */
  void onWindowOpened(WindowEvent e)
  {
    if (focusPending)
    {
      keyField.requestFocus();
      focusPending = false;
    }
  }

  public void addNotify()
  {
    // The size is read before super.addNotify creates the peer, because insets are only known
    // afterwards; 500x250 with insets left 4, right 4, top 24, bottom 4 becomes 508x278.
    Dimension d = getSize();
    super.addNotify();

    if (sizeAdjusted)
    {
      return;
    }

    sizeAdjusted = true;

    Insets insets = getInsets();
    setSize(insets.left + insets.right + d.width, insets.top + insets.bottom +
      d.height);
  }

  void onBrowse(ActionEvent e)
  {
    JFileChooser chooser =
      new JFileChooser(UserDirectories.getDefaultDirectory());
    // Cancelling the chooser leaves the key field untouched.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      File file = chooser.getSelectedFile();
      System.out.println("trying to read license from file: " + file);

      try
      {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String         str    = null;

        // skip comment lines and blank lines up to the first key line:
        while ((str = reader.readLine()) != null)
        {
          // A line is skipped as a comment only when its first raw character is '#', checked
          // before trimming; the first other non-blank line is taken trimmed, so "# key", "", "
          // ABCD-1234  " yields "ABCD-1234".
          if ((str.length() > 0) && (str.charAt(0) == '#'))
          {
            continue;
          }

          str = str.trim();

          if (str.length() != 0)
          {
            break;
          }
        }

        // str is null here when the file held only comment or blank lines.
        if ((str != null) && (str.length() > 0))
        {
          setLicenseKey(str);
        }
        else
        {
          System.err.println("failed to read the license key");

          return;
        }
      }
      catch (Exception exc)
      {
        // Read errors are only logged; the key field keeps its previous text.
        System.err.println("Exception while reading license key: " + exc);
      }
    }
  }

  void onCancel(ActionEvent event)
  {
    setVisible(false);
  }

  protected JRootPane createRootPane()
  {
    // Escape hides the dialog the same way Cancel does, so accepted keeps its value.
    final class EscapeListener implements ActionListener
    {
      private final RegistrationDialog dialog;

      EscapeListener(RegistrationDialog dialog)
      {
        this.dialog = dialog;
      }

      public void actionPerformed(ActionEvent e)
      {
        dialog.setVisible(false);
      }
    }

    // Register ESCAPE to hide dialog.
    escapeListener = new EscapeListener(this);

    JRootPane rootPane = new JRootPane();
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has focus.
    rootPane.registerKeyboardAction(escapeListener,
      KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    return rootPane;
  }

  public String getLicenseKey()
  {
    return keyField.getText();
  }

  public Dimension getMinimumSize()
  {
    // Fixed at 500x250; getPreferredSize returns the same value, and showDialog sizes the dialog
    // with it.
    return new Dimension(500, 250);
  }

  /**
   * Overrides Component.getName, so the component's name property reads the name field's text, and
   * setName below writes that field.
   */
  public String getName()
  {
    return nameField.getText();
  }

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  void onKeyFieldFocusGained(FocusEvent event)
  {
    // Selecting everything on focus lets a typed or pasted key replace the old one; losing focus
    // clears the selection again.
    keyField.selectAll();
  }

  void onKeyFieldFocusLost(FocusEvent event)
  {
    keyField.select(0, 0);
  }

  void onKeyFieldEnter(KeyEvent event)
  {
    // keyPressed forwards every key, so the Enter check lives here; Enter moves on to the name
    // field.
    if (event.getKeyCode() == KeyEvent.VK_ENTER)
    {
      nameField.requestFocus();
    }
  }

  void onNameFieldFocusGained(FocusEvent event)
  {
    nameField.selectAll();
  }

  void onNameFieldFocusLost(FocusEvent event)
  {
    nameField.select(0, 0);
  }

  void onNameFieldEnter(KeyEvent event)
  {
    // Enter here only moves focus to the register button; it does not press it.
    if (event.getKeyCode() == KeyEvent.VK_ENTER)
    {
      registerButton.requestFocus();
    }
  }

  void onPaste(ActionEvent event)
  {
    // Tries stringFlavor, then plainTextFlavor, then stringFlavor again without the support check;
    // that last attempt has its own catch, so its failure still reaches the beep below. Null
    // clipboard contents do nothing, not even a beep.
    Clipboard      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable   tr        = clipboard.getContents(this);

    if (tr != null)
    {
      try
      {
        String str = null;

        if (tr.isDataFlavorSupported(DataFlavor.stringFlavor))
        {
          str = (String) tr.getTransferData(DataFlavor.stringFlavor);
        }

        if (str == null)
        {
          if (tr.isDataFlavorSupported(DataFlavor.plainTextFlavor))
          {
            str = (String) tr.getTransferData(DataFlavor.plainTextFlavor);
          }
        }

        try
        {
          if (str == null)
          {
            str = (String) tr.getTransferData(DataFlavor.stringFlavor);
          }
        }
        catch (Exception e)
        {
          System.err.println("harmless exception while getTransferData " + e);
        }

        if (str != null)
        {
          setLicenseKey(str);
        }
        else
        {
          getToolkit().beep();
        }
      }
      catch (Exception e)
      {
        // Any failure in the flavor checks, transfers or casts is logged and signalled with a
        // beep; the key field stays unchanged.
        System.err.println("harmless exception in paste " + e);
        getToolkit().beep();
      }
    }
  }

  void onRegister(ActionEvent event)
  {
    // Register only clears accepted and hides the dialog; the caller reads the key and name
    // afterwards through the getters.
    accepted = false;

    setVisible(false);
  }

  public void showDialog()
  {
    // get current license key value:
    String key = getLicenseKey();
    // size the dialog for the longest supported key:
    setLicenseKey("XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX");
    setSize(getPreferredSize());
    // restore any previous license key value:
    setLicenseKey(key);

    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres horizontally but places the dialog above centre: on a 1920x1080 screen a 500x250
    // dialog goes to x=(1920-500)/2=710, y=(1080-250)/2.5=332 rather than 415.
    setLocation((screenDim.width - getSize().width) / 2,
      (int) ((screenDim.height - getSize().height) / 2.5));
    // Both flags must be reset before the modal setVisible call, since it blocks and the window
    // events that read focusPending arrive during it.
    accepted       = true;
    focusPending   = true;
    if (ENABLED)
    {
      setVisible(true);
    }
    else
    {
      accepted = true;
    }
  }

  public void setLicenseKey(String licenseKey)
  {
    keyField.setText(licenseKey);
  }

  public void setName(String name)
  {
    nameField.setText(name);
  }

  public boolean isAccepted()
  {
	// Returns false only when the last showing was closed with Register.
	return accepted;
  }

  ///////////////////////////////////////////////////////////////////////////
  // handle a button click
  ///////////////////////////////////////////////////////////////////////////
  class ButtonListener implements ActionListener
  {
    private final RegistrationDialog dialog;

    /**
     * Each inner handler keeps the outer dialog in a final field and dispatches by comparing the
     * event source with that dialog's components; other sources are ignored.
     */
    ButtonListener()
    {
      dialog = RegistrationDialog.this;
    }

    public void actionPerformed(ActionEvent event)
    {
      Object who = event.getSource();
      if (who == dialog.cancelButton)
      {
        dialog.onCancel(event);
      }
      else if (who == dialog.registerButton)
      {
        dialog.onRegister(event);
      }
      else if (who == dialog.browseButton)
      {
        dialog.onBrowse(event);
      }
      else if (who == dialog.pasteButton)
      {
        dialog.onPaste(event);
      }
    }
  }

  class WindowHandler extends WindowAdapter
  {

    private final RegistrationDialog dialog;

    WindowHandler()
    {
      dialog = RegistrationDialog.this;
    }

    public void windowActivated(WindowEvent e)
    {
      // Only events whose source is this dialog are forwarded to the focus step.
      if (e.getSource() == dialog)
      {
        dialog.onWindowActivated(e);
      }
    }

    public void windowOpened(WindowEvent e)
    {
      if (e.getSource() == dialog)
      {
        dialog.onWindowOpened(e);
      }
    }
  }

  class FocusHandler extends FocusAdapter
  {

    private final RegistrationDialog dialog;

    FocusHandler()
    {
      dialog = RegistrationDialog.this;
    }

    public void focusGained(FocusEvent e)
    {
      Object o = e.getSource();
      if (o == dialog.keyField)
      {
        dialog.onKeyFieldFocusGained(e);
      }
      else if (o == dialog.nameField)
      {
        dialog.onNameFieldFocusGained(e);
      }
    }

    public void focusLost(FocusEvent e)
    {
      Object o = e.getSource();

      if (o == dialog.keyField)
      {
        dialog.onKeyFieldFocusLost(e);
      }
      else if (o == dialog.nameField)
      {
        dialog.onNameFieldFocusLost(e);
      }
    }
  }

  class KeyHandler extends KeyAdapter
  {

    private final RegistrationDialog dialog;

    KeyHandler()
    {
      dialog = RegistrationDialog.this;
    }

    public void keyPressed(KeyEvent e)
    {
      // Both fields share this handler; the forwarded methods themselves decide whether the key
      // was Enter.
      Object o = e.getSource();
      if (o == dialog.keyField)
      {
        dialog.onKeyFieldEnter(e);
      }
      else if (o == dialog.nameField)
      {
        dialog.onNameFieldEnter(e);
      }
    }
  }
}
