/*
 * Lets the user pick one of several catalog sources in a combo box and run it with the save
 * button, which passes this pane to the chosen source. setSource records the path, type, MIME type
 * and encoding of the last operation; submitFile then builds a Bookmark from those values and
 * hands it to the registered listener. applyRecord goes the other way, restoring the method and
 * path from an existing Bookmark.
 */
package com.zalbenix.ui;

import com.zalbenix.utils.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SavePane extends JPanel implements ActionListener {

   CatalogSource[] items;
   String[] itemNames;
   Messages messages;
   String title;
   JLabel fileLabel;
   JLabel methodLabel;
   JTextField pathField;
   JComboBox methodCombo;
   JButton saveButton;
   BookmarkListener listener;

   String format;
   Bookmark savedRecord;
   
   //information we record about the last operation
   protected int kind;
   protected int type;
   protected String path;
   protected URL url;
   protected String mime;
   protected String encoding;

   private static final String methodKey = "savepane.method";
   private static final String fileKey = "savepane.file";
   private static final String notFoundKey = "savepane.notfound";

   /**
    * Copies owners into items and their names into the combo list; owners needs at least one
    * element, since owners[0] supplies the first button text. Row 0 holds the file label, path
    * field and save button, and row 1 the method label and the combo.
    */
   public SavePane(Messages messages, String title, CatalogSource[] owners, int kind) {
      this.kind = kind;
      this.items = new CatalogSource[owners.length];
      this.itemNames = new String[owners.length];
      for (int i = 0; i < owners.length; i++) {
         items[i] = owners[i];
         itemNames[i] = owners[i].getName();
      }
      this.messages = messages;
      this.title = title;
      GridBagLayout gridbag;
      GridBagConstraints c;
      gridbag = new GridBagLayout();
      c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(3, 2, 3, 2);
      c.gridwidth = 1;
      c.weighty = 1.0;
      c.gridy = 0;
      c.gridx = 0;
      setLayout(gridbag);
      JLabel label = new JLabel(messages.getString(fileKey), JLabel.LEFT);
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(label, c);
      add(label);
      setBorder(BorderFactory.createTitledBorder(title));
      pathField = new JTextField(20);
      // The path field only displays a path set by submitFile or applyRecord; its background
      // matches the panel so it does not look editable.
      pathField.setEnabled(false);
      pathField.setBackground(getBackground());
      c.weightx = 1.0;
      c.gridx = 1;
      gridbag.setConstraints(pathField, c);
      add(pathField);
      saveButton = new JButton();
      saveButton.addActionListener(this);
      saveButton.setText(owners[0].getButtonText());
      c.weightx = 0.0;
      c.gridx = 2;
      gridbag.setConstraints(saveButton, c);
      add(saveButton);
      methodLabel = new JLabel(messages.getString(methodKey), JLabel.LEFT);
      c.anchor = GridBagConstraints.SOUTHEAST;
      c.insets = new Insets(5, 5, 5, 5);
      c.gridx = 0;
      c.gridy = 1;
      gridbag.setConstraints(methodLabel, c);
      add(methodLabel);
      methodCombo = new JComboBox(itemNames);
      methodCombo.addActionListener(this);
      c.weightx = 1.0;
      c.gridx = 1;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints(methodCombo, c);
      add(methodCombo);
      setMinimumSize(getPreferredSize());
   }

   public void actionPerformed(ActionEvent ev) {
      Object source = ev.getSource();
      if (source == saveButton) {
         int method = methodCombo.getSelectedIndex();
         // The button stays disabled while submit runs and is re-enabled after it returns or
         // throws an IOException, whose message is shown after the not-found text.
         saveButton.setEnabled(false);
         try {
            items[method].submit(SavePane.this);
         }
         catch (IOException fnf) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(SavePane.this,
               messages.getString(notFoundKey) + " " + fnf.getMessage(), 
               title, JOptionPane.ERROR_MESSAGE);
         }
         saveButton.setEnabled(true);
         return;
      }
      // Changing the method discards the earlier path and URL, so a later submit cannot mix them
      // with the new source; type follows the new source, or 0 for a null slot.
      if (source == methodCombo) {
         int method = methodCombo.getSelectedIndex();
         saveButton.setEnabled(true);
         saveButton.setText(items[method].getButtonText());
         pathField.setText("");
         path = null;
         if (items[method] == null) {
            type = 0;
         } else {
            type = items[method].getType();
         }
         url = null;
         return;
      }
   }
   
   public int getKind() {
      return this.kind;
   }
   
   public String getTitle() {
      return this.title;
   }
   
   public Bookmark getSavedRecord() {
      return this.savedRecord;
   }
   
   public int getType() {
      return this.type;
   }
   
   public String getEncoding() {
      return encoding;
   }
   
   public String getPath() {
      return path;
   }
   
   public URL getUrl() {
      return this.url;
   }
   
   public String getMime() {
      return this.mime;
   }
   
   public boolean hasPath() {
      if (path == null) {
         return false;
      }
      return true;
   }
   
   public void applyRecord(Bookmark record) {
      if (record == null) {
         return;
      }
      for (int i = 0; i < items.length; i++) {
         // apply via method
         if (items[i] == null) {
            continue;
         }
         // Each source whose type equals the record's method is selected, so if several match the
         // last one wins. setSelectedIndex fires this pane's combo action, which clears path, so
         // path and the field text must be set after it.
         if (items[i].getType() == record.getMethod()) {
            type = items[i].getType();
            methodCombo.setSelectedIndex(i);
            path = record.getHref();
            pathField.setText(record.toString());
         }
      }
      record = null;
   }
   
   /**
    * url is parsed from path and stays null when path is not a URL; for example "/tmp/a.txt" has
    * no protocol, so MalformedURLException leaves url null.
    */
   public void setSource(String path, int type, String mime, String encoding) {
      this.path = path;
      this.type = type;
      this.mime = mime;
      this.encoding = encoding;
      try {
         url = new URL(path);
      }
      catch (Exception ex) {
         url = null;
      }
   }
   
   /**
    * The bookmark takes both the argument path and the path stored by setSource, plus that call's
    * url and encoding, so setSource should come first. setListener must have been called, as
    * notifyListener calls the listener directly.
    */
   public void submitFile(String path, int type) {
      pathField.setText(path);
      this.type = type;
      // construct a bookmark object to send along to submission
      savedRecord = new Bookmark(path, format, this.path, type, kind, -1);
      savedRecord.setUrl(url != null ? url.toString() : null);
      savedRecord.setDescription(encoding);
      notifyListener();
   }
   
   public void setListener(BookmarkListener listener) {
      this.listener = listener;
   }
   
   public void notifyListener() {
      listener.onBookmark(savedRecord);
   }
   

}
