package com.zalbenix.license;

import com.zalbenix.utils.UserDirectories;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Keeps the licence of the application. It reads the stored licence, splits
 * it into licence key and owner with {@link LicenceCodec}, checks the key
 * with {@link LicenseKey} (checksum, product, version, host and expiry
 * against today), shows the result in the {@link LicenseDialog} and takes a
 * new licence through the {@link RegistrationDialog}.
 * <p>
 * There is no default licence: only a stored licence that passes every
 * check is valid, and only such a licence is ever stored.
 */
public class LicenseManager
{
  /**
   * The resource bundle of the licence dialogs and messages.
   */
  private static final String BUNDLE_NAME = "com.zalbenix.license.License";

  /**
   * The product code the licence keys of this product start with.
   */
  static final String PRODUCT_CODE = "XE";

  /**
   * The product version the licence keys must be issued for.
   */
  static final int PRODUCT_VERSION = 1;

  /**
   * The settings directory the licence is stored in.
   */
  static final String DIRECTORY_NAME = "morphon";

  /**
   * The name of the file the licence is stored in.
   */
  static final String LICENSE_FILE_NAME = "license.txt";

  /**
   * The number of module slots of a licence key.
   */
  private static final int MODULE_COUNT = 6;

  /**
   * The module slot of the application itself.
   */
  private static final int APPLICATION_MODULE = 0;

  /**
   * Returns the resource bundle of the licence dialogs.
   */
  public static ResourceBundle getBundle()
  {
    return ResourceBundle.getBundle(BUNDLE_NAME);
  }

  /**
   * Tells whether a new licence can be registered: the registration dialog
   * is enabled and the licence file can be written.
   */
  public static boolean canRelicense()
  {
    if (!RegistrationDialog.ENABLED)
    {
      return false;
    }

    File file = getLicenseFile();
    if (file == null)
    {
      return false;
    }
    if (file.exists())
    {
      return file.canWrite();
    }

    // the directory is created when the licence is stored
    File directory = file.getParentFile();
    return (directory == null) || !directory.exists() || directory.canWrite();
  }

  /**
   * Tells whether a valid licence is stored.
   */
  public static boolean isLicensed()
  {
    try
    {
      checkLicense(readLicense());
      return true;
    }
    catch (NumberFormatException exc)
    {
      return false;
    }
  }

  /**
   * Shows the licence dialog with the stored licence, or with the notice
   * that no valid licence is stored. If the user asks to re-license, the
   * registration dialog is shown next.
   *
   * @param parent the frame of the dialog, or null
   */
  public static void showLicenseDialog(Frame parent)
  {
    ResourceBundle bundle = getBundle();
    LicenseDialog dialog = new LicenseDialog(parent);
    String licence = readLicense();
    LicenseKey key = null;

    try
    {
      key = checkLicense(licence);
    }
    catch (NumberFormatException exc)
    {
      System.err.println("no valid license: " + exc.getMessage());
    }

    if (key == null)
    {
      dialog.setSerialNumber("-");
      dialog.setHostId(formatHostId(getLocalHostId()));
      dialog.setOwner("-");
      dialog.setLicenseType(bundle.getString("LICENSE_NONE"));
      dialog.setModules(new String[0], new String[0], new String[0]);
    }
    else
    {
      dialog.setSerialNumber(key.getProductSerial());
      dialog.setHostId(formatHostId(key.getHostId()));
      dialog.setOwner(LicenceCodec.splitLicence(licence.trim())[1]);
      dialog.setLicenseType(getLicenseType(key));

      Vector modules = new Vector();
      Vector modes = new Vector();
      Vector expiryDates = new Vector();
      for (int i = 0; i < MODULE_COUNT; i++)
      {
        int mode = key.getLicenseMode(i);
        if (mode == LicenseKey.MODE_NONE)
        {
          continue;
        }
        modules.addElement(bundle.getString("MODULE_" + i));
        modes.addElement(bundle.getString("MODE_" + mode));
        int index = key.getExpDateIndex(i);
        if (index == -1)
        {
          expiryDates.addElement(bundle.getString("EXPIRES_NEVER"));
        }
        else
        {
          expiryDates.addElement(key.getExpDate(index).toString());
        }
      }

      String[] moduleNames = new String[modules.size()];
      String[] modeNames = new String[modes.size()];
      String[] dates = new String[expiryDates.size()];
      modules.copyInto(moduleNames);
      modes.copyInto(modeNames);
      expiryDates.copyInto(dates);
      dialog.setModules(moduleNames, modeNames, dates);
    }

    dialog.display();
    dialog.dispose();

    // the re-license button leaves the dialog not accepted
    if (!dialog.isAccepted() && canRelicense())
    {
      showRegistrationDialog(parent);
    }
  }

  /**
   * Shows the registration dialog and stores the licence the user enters,
   * if it passes the check. A licence that does not pass is refused with a
   * message, and nothing is stored.
   *
   * @param parent the frame of the dialogs, or null
   * @return true if a valid licence was registered and stored
   */
  public static boolean showRegistrationDialog(Frame parent)
  {
    ResourceBundle bundle = getBundle();
    RegistrationDialog dialog = new RegistrationDialog(parent);
    dialog.showDialog();
    dialog.dispose();

    // the register button leaves the dialog not accepted; cancel keeps it
    if (dialog.isAccepted())
    {
      return false;
    }

    String licence = dialog.getLicenseKey();
    String[] options = { bundle.getString("LICENSE_OK") };

    try
    {
      checkLicense(licence);
    }
    catch (NumberFormatException exc)
    {
      System.err.println("license refused: " + exc.getMessage());
      MessageBox.show(bundle.getString("REGISTER_TITLE"),
        bundle.getString("REGISTER_INVALID"), JOptionPane.ERROR_MESSAGE,
        options);
      return false;
    }

    try
    {
      storeLicense(licence.trim());
    }
    catch (IOException exc)
    {
      System.err.println("cannot store license: " + exc);
      MessageBox.show(bundle.getString("REGISTER_TITLE"),
        bundle.getString("REGISTER_NOT_STORED"), JOptionPane.ERROR_MESSAGE,
        options);
      return false;
    }

    MessageBox.show(bundle.getString("REGISTER_TITLE"),
      bundle.getString("REGISTER_DONE"), JOptionPane.INFORMATION_MESSAGE,
      options);
    return true;
  }

  /**
   * Checks a licence: it must split into a licence key and an owner, and the
   * key must be well formed, of this product and version, for this host and
   * license the application up to today.
   *
   * @param licence the licence, as stored or entered
   * @return the licence key of the licence
   * @throws NumberFormatException with the reason if the licence is refused
   */
  static LicenseKey checkLicense(String licence) throws NumberFormatException
  {
    if (licence == null || licence.trim().length() == 0)
    {
      throw new NumberFormatException("no license");
    }

    String[] parts = LicenceCodec.splitLicence(licence.trim());
    if (parts == null || parts[1].trim().length() == 0)
    {
      throw new NumberFormatException("malformed license");
    }

    LicenseKey key = new LicenseKey();
    try
    {
      key.loadKey(LicenseKey.unscrambleKey(parts[0]));
    }
    catch (RuntimeException exc)
    {
      throw new NumberFormatException("invalid license key: " + exc.getMessage());
    }

    if (!key.getProductSerial().startsWith(PRODUCT_CODE))
    {
      throw new NumberFormatException("license of another product");
    }
    if (key.getVersion() != PRODUCT_VERSION)
    {
      throw new NumberFormatException("license of another version");
    }
    if (key.getHostId() != getLocalHostId())
    {
      throw new NumberFormatException("license of another host");
    }
    // throws if the number of users is out of range
    key.getMaxUsers();
    if (!isModuleLicensed(key, APPLICATION_MODULE))
    {
      throw new NumberFormatException("license expired");
    }

    return key;
  }

  /**
   * Tells whether a module slot of a key is licensed today: it has a
   * licence mode, and no expiry date or one that is not yet past.
   */
  static boolean isModuleLicensed(LicenseKey key, int module)
  {
    if (key.getLicenseMode(module) == LicenseKey.MODE_NONE)
    {
      return false;
    }

    int index = key.getExpDateIndex(module);
    if (index == -1)
    {
      return true;
    }

    ExpDate date = key.getExpDate(index);
    if (!date.isSet())
    {
      return false;
    }

    Calendar today = Calendar.getInstance();
    int expires = date.getYear() * 10000 + date.getMonth() * 100 + date.getDay();
    int now = today.get(Calendar.YEAR) * 10000 +
      (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);

    return now <= expires;
  }

  /**
   * Returns the host ID of this computer, 0..1023, made from its name.
   */
  static int getLocalHostId()
  {
    String hostName;
    try
    {
      hostName = InetAddress.getLocalHost().getHostName();
    }
    catch (IOException exc)
    {
      hostName = "";
    }

    return hostName.toLowerCase().hashCode() & 1023;
  }

  /**
   * Returns the file the licence is stored in, or null if the settings
   * directory cannot be found.
   */
  static File getLicenseFile()
  {
    try
    {
      return new File(UserDirectories.getDirectory(DIRECTORY_NAME),
        LICENSE_FILE_NAME);
    }
    catch (Exception exc)
    {
      System.err.println("cannot find the license directory: " + exc);
      return null;
    }
  }

  /**
   * Reads the stored licence: the first line of the licence file that is
   * not blank and not a comment.
   *
   * @return the licence, or null if none is stored
   */
  static String readLicense()
  {
    File file = getLicenseFile();
    if (file == null || !file.isFile())
    {
      return null;
    }

    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(file));
      String line;
      while ((line = reader.readLine()) != null)
      {
        if ((line.length() > 0) && (line.charAt(0) == '#'))
        {
          continue;
        }

        line = line.trim();
        if (line.length() != 0)
        {
          return line;
        }
      }
    }
    catch (IOException exc)
    {
      System.err.println("cannot read the license: " + exc);
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException exc)
        {
          // nothing more to read
        }
      }
    }

    return null;
  }

  /**
   * Stores a licence in the licence file.
   */
  private static void storeLicense(String licence) throws IOException
  {
    File file = getLicenseFile();
    if (file == null)
    {
      throw new IOException("no license directory");
    }

    File directory = file.getParentFile();
    if (directory != null && !directory.isDirectory() && !directory.mkdirs())
    {
      throw new IOException("cannot create " + directory);
    }

    PrintWriter writer = new PrintWriter(new FileWriter(file));
    writer.println("# license");
    writer.println(licence);
    writer.close();
    if (writer.checkError())
    {
      throw new IOException("cannot write " + file);
    }
  }

  /**
   * Returns the text of the licence type of a key.
   */
  private static String getLicenseType(LicenseKey key)
  {
    ResourceBundle bundle = getBundle();
    int mode = key.getLicenseMode(APPLICATION_MODULE);

    if (mode == LicenseKey.MODE_MULTI)
    {
      return MessageFormat.format(bundle.getString("TYPE_" + mode),
        new Object[] { Integer.toString(key.getMaxUsers()) });
    }
    return bundle.getString("TYPE_" + mode);
  }

  /**
   * Returns the text of a host ID.
   */
  private static String formatHostId(int hostId)
  {
    return new DecimalFormat("0000").format(hostId);
  }
}
