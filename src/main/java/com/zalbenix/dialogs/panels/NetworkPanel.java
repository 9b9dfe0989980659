package com.zalbenix.dialogs.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.ui.WholeNumberField;
import com.zalbenix.utils.Messages;

/**
 * The network page of the preferences: the socket timeouts of HTTP and FTP connections, in
 * milliseconds with 0 for none, and whether FTP uses passive mode. load shows the settings, save
 * writes the fields back.
 */
public class NetworkPanel extends JPanel {

  private static final String HTTP_TIMEOUT_KEY = "com.zalbenix.net.http.SoTimeout";
  private static final String FTP_TIMEOUT_KEY = "com.zalbenix.net.ftp.SoTimeout";
  private static final String FTP_PASSIVE_KEY = "entitybroker.ftp.passive";

  protected PropertiesSource settings;
  protected WholeNumberField httpTimeoutField;
  protected WholeNumberField ftpTimeoutField;
  protected JCheckBox ftpPassiveBox;

  /**
   * @param messages the strings of the panel
   * @param settings the settings shown and changed
   */
  public NetworkPanel(Messages messages, PropertiesSource settings) {
    this.settings = settings;
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        messages.getString("preferences.network.border")));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.anchor = GridBagConstraints.WEST;
    httpTimeoutField = new WholeNumberField(0, 8);
    ftpTimeoutField = new WholeNumberField(0, 8);
    ftpPassiveBox = new JCheckBox(messages.getString("preferences.network.ftppassive"));
    constraints.gridy = 0;
    add(new JLabel(messages.getString("preferences.network.httptimeout")), constraints);
    add(httpTimeoutField, constraints);
    constraints.gridy = 1;
    add(new JLabel(messages.getString("preferences.network.ftptimeout")), constraints);
    add(ftpTimeoutField, constraints);
    constraints.gridy = 2;
    constraints.gridwidth = 2;
    add(ftpPassiveBox, constraints);
  }

  /**
   * Shows the settings in the fields. FTP is passive unless the settings say otherwise.
   */
  public void load() {
    httpTimeoutField.setValue(settings.getPropertyAsInt(HTTP_TIMEOUT_KEY, 0));
    ftpTimeoutField.setValue(settings.getPropertyAsInt(FTP_TIMEOUT_KEY, 0));
    ftpPassiveBox.setSelected(!"false".equals(settings.getPropertyAsString(FTP_PASSIVE_KEY)));
  }

  /**
   * Writes the fields into the settings and into the system properties, where the connections
   * read the timeouts.
   */
  public void save() {
    String httpTimeout = String.valueOf(httpTimeoutField.getValue());
    String ftpTimeout = String.valueOf(ftpTimeoutField.getValue());
    settings.setProperty(HTTP_TIMEOUT_KEY, httpTimeout);
    settings.setProperty(FTP_TIMEOUT_KEY, ftpTimeout);
    settings.setProperty(FTP_PASSIVE_KEY, String.valueOf(ftpPassiveBox.isSelected()));
    System.setProperty(HTTP_TIMEOUT_KEY, httpTimeout);
    System.setProperty(FTP_TIMEOUT_KEY, ftpTimeout);
  }
}
