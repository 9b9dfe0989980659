/*
 * Modal dialog that lists the configured plugin views and lets the user add, edit and delete them.
 * When it is built, it reads the stored plugin paths from the editor's properties into a
 * PluginListPanel. That panel keeps a Vector of PluginEntry objects index-aligned with its list
 * model and shows the selected plugin's usage and about text. When Close is pressed and the list
 * was changed, the entries are turned back into "path:name" strings, handed to PluginViews to
 * reload and written back to the properties, and then the dialog is disposed.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.share.plugin.PluginViewInfo;
import com.zalbenix.share.plugin.PluginViews;
import com.zalbenix.ui.FileEntry;
import com.zalbenix.ui.ItemChooser;
import com.zalbenix.ui.ListEditorPanel;
import com.zalbenix.utils.LocaleEvent;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to edit the installed PluginViews.
 */
public class PluginViewsDialog extends JDialog {
  
  private CSSEditor editor;
  private PluginListPanel pluginList;
  private PluginViews pluginViews;
  private JButton closeButton;
  
  
  /**
   * Create a new dialog.
   * @param editor the main editor
   */
  public PluginViewsDialog(CSSEditor editor) {
    super (editor, Messages.getString("PLUGIN_DIALOG_TITLE"), true);
    
    this.editor = editor;
    // The PluginViews manager is taken from the editor once and shared by the list panel and the
    // close handler.
    this.pluginViews = editor.getPluginViews();
    buildLayout();
  }
  
  /**
   * Build and modify the layout for the dialog.
   */  
  private void buildLayout() {
    Container contentPane = getContentPane();
    
    GridBagLayout layout = new GridBagLayout();
    contentPane.setLayout(layout);
    
    GridBagConstraints constraints = new GridBagConstraints();
    // The list panel in row 0 gets weighty 1.0 and the close button in row 1 gets weighty 0, so
    // all extra height goes to the list.
    constraints.fill=GridBagConstraints.BOTH;
    constraints.anchor=GridBagConstraints.NORTH;
    constraints.insets=new Insets(5,5,5,5);
    constraints.gridx=0;
    constraints.gridy=0;
    constraints.gridwidth=1;
    constraints.gridheight=1;
    constraints.weightx=1.0;
    constraints.weighty=1.0;
    
    
    // the plugin list panel
    pluginList = new PluginListPanel();
    layout.setConstraints(pluginList, constraints);
    contentPane.add(pluginList);
    
    constraints.gridy++;
    constraints.weighty=0;
    
    closeButton = new JButton("Close");
    layout.setConstraints(closeButton, constraints);
    contentPane.add(closeButton);
    
    // Reaches the dialog's private state through the static accessors below. Reloading and saving
    // happen only when the list reports a change, so closing an unchanged list leaves the
    // properties untouched.
    final class CloseListener implements ActionListener {
      private final PluginViewsDialog dialog;
      
      CloseListener(PluginViewsDialog dialog) {
        this.dialog = dialog;
      }
      
      public void actionPerformed(ActionEvent event) {
        if (getPluginList(dialog).isModified()) {
          Vector paths = getPluginList(dialog).getPluginPaths();
          String pathStrings[] = new String[paths.size()];
          // copyInto needs an array at least as long as the Vector, hence the size taken just
          // above.
          paths.copyInto(pathStrings);
          
          getPluginViews(dialog).loadPluginViews(pathStrings);
          // The same three key arguments are used when the list is read in buildLayout, so the
          // stored array is what the next dialog loads.
          getEditor(dialog).getPropertiesContainer().setStringArray(
                                                         "pluginview.keys",
                                                         "pluginview",
                                                         ".classname",
                                                         pathStrings);
        }
        dialog.dispose();
      }
    }
    
    // load the configured plugin views into the list
    String pluginPaths[] = editor.getPropertiesContainer().getStringArray("pluginview.keys", "pluginview",
          ".classname");
    Vector plugins = new Vector();
    // A null result from getStringArray leads to an empty list.
    if (pluginPaths!=null) {
      for (int i=0; i<pluginPaths.length;i++) {
        plugins.addElement(pluginPaths[i]);
      }
    }
    pluginList.setItems(plugins);
    
    closeButton.addActionListener(new CloseListener(this));
  }
  
  /**
   * Get the pluginlist for this dialog.
   * @return the plugin list 
   */
  static PluginListPanel getPluginList(PluginViewsDialog dialog) {
    return dialog.pluginList;
  }
  
  /**
   * Get the PluginViews object for this dialog.
   * @return the plugin views manager
   */
  static PluginViews getPluginViews(PluginViewsDialog dialog) {
    return dialog.pluginViews;
  }
  
  /**
   * Get the editor.
   * @return the editor
   */
  static CSSEditor getEditor(PluginViewsDialog dialog) {
    return dialog.editor;
  }
  
  
  /**
   * A panel that list all the installed PluginViews.
   */
  protected class PluginListPanel extends ListEditorPanel  implements ListSelectionListener{
    
    /**
     * The outer dialog is kept so the static getOuter can hand it to the local PluginFilter.
     */
    private final PluginViewsDialog outer;
    JTextArea previewArea;
    /**
     * Holds PluginEntry objects in the same order as the rows of the list model; add, delete and
     * setItems each change both, so row i and element i describe the same plugin.
     */
    Vector entries;
    ItemChooser pluginChooser;
    
    public PluginListPanel() {
      outer = PluginViewsDialog.this;
      previewArea = new JTextArea();
      entries = new Vector();
      // updateTexts labels the inherited buttons, border and prompts as soon as the panel exists.
      updateTexts();
      
      previewArea.setRows(4);
      previewArea.setLineWrap(true);
      previewArea.setWrapStyleWord(true);
      previewArea.setEditable(false);
      setDetailComponent(new JScrollPane(previewArea, 
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
      
      // Single selection makes getSelectedIndex in valueChanged name the one selected row.
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(this);
      
      // Decides which files the chooser accepts: an entry passes only when checkPluginViewPak
      // returns true for its file and description.
      final class PluginFilter implements ItemChooser.ItemFilter {
        
        private final PluginListPanel owner;
        
        PluginFilter(PluginListPanel owner) {
          this.owner = owner;
        }
        
        public boolean accept(FileEntry fileEntry){
          return getPluginViews(getOuter(owner)).
                checkPluginViewPak(fileEntry.getFile(), fileEntry.getDescription());
        }
      }
      
      PluginFilter filter = new PluginFilter(this);
      
      pluginChooser = new ItemChooser(Messages.getLocale(), "PLUGIN_BAD_MESSAGE", 
                      "PLUGIN_BAD_TITLE", filter, this);
    }
    
    static PluginViewsDialog getOuter(PluginListPanel listPanel) {
      return listPanel.outer;
    }
    
    /**
     * A hook to handle the command to add an item
     * @return true if the item was successfully added, false if not.
     */
    protected boolean addItem() {
      // A null selection means the chooser produced no item, and nothing is added.
      FileEntry plugin = pluginChooser.getSelectedItem();
      
      if (plugin!=null) {
        DefaultListModel model = (DefaultListModel) list.getModel();
        // The info is looked up once here and stored with the entry, so valueChanged can show it
        // later without asking PluginViews again.
        PluginViewInfo info = getPluginViews(outer).getPluginViewInfo(plugin.getFile(),
                                                                  plugin.getDescription());
        
        PluginEntry entry = new PluginEntry (info, plugin);
        // The entry and the model row are appended together, which keeps both at the same index.
        entries.addElement(entry);
        model.addElement(plugin.getDescription());
        modified=true;
        return true;
      } else {
         return false;
      }
    }
    
    /**
     * A hook to handle the command to edit an item
     * @return true if the item was succesfully changed, false if not.
     */
    protected boolean editItem(int index) {
      // A negative index, such as -1 for no selection, changes nothing.
      if (index<0) {
        return false;
      }
      
      DefaultListModel model = (DefaultListModel) list.getModel();
      
      PluginEntry entry = (PluginEntry) entries.elementAt(index);
      
      // The stored FileEntry is checked again with the chooser. On success the row is rewritten
      // with the entry's name and the panel is marked modified, while the entry and its stored
      // info stay as they were.
      if (pluginChooser.isValidItem(entry.getKey())) {
        
        getPluginViews(outer).getPluginViewInfo(entry.getFile(),
                                                                  entry.getName());
        
        model.setElementAt(entry.getName(), index);
        modified=true;
        return true;
      } else {
        return false;
      }
    }
    
    /**
     * Get the PluginPaths as they should be used in the properties file.
     */
    public Vector getPluginPaths() {
      // Builds one "absolute path:name" string per entry: a file /opt/p/views.jar named Tree gives
      // "/opt/p/views.jar:Tree", the form that setItems parses.
      Vector paths = new Vector();
      
      for (int i=0;i<entries.size();i++) {
        PluginEntry entry = (PluginEntry) entries.elementAt(i);
        paths.addElement(new StringBuffer(entry.getFile().getAbsolutePath()).append(":")
                                                        .append(entry.getName()).toString());
      }
      return paths;
    }
    
    /**
     * Update the texts when the locale changes.
     */
    public void localeChanged(LocaleEvent event) {
      updateTexts();
    }
    
    /**
     * A hook to handle the command to delete an item
     * @return true if the item was succesfully deleted, false if not.
     */   
    protected boolean deleteItem(int index) {
      // The entry is removed only when the base class reports the deletion, keeping entries
      // aligned with the list rows.
      if (super.deleteItem(index)) {
        entries.removeElementAt(index);
        
        // valueChanged ignores its event, so calling it with null refreshes the preview for the
        // row now selected, or clears it.
        valueChanged(null);
        
        return true;
      } else {
        return false;
      }
    }
    
    /**
     * Set the items for the plugin Lists and add the extra Fileinformation to the entries variable
     */
    public void setItems(Vector items) {
      Vector localItems = new Vector();
      
      // entries is emptied first because it must match the new list exactly.
      entries.removeAllElements();  
           
      for (int i=0;i<items.size();i++) {
        String pluginClassName = (String) items.elementAt(i);
        
        // Splitting at the last colon lets the path itself contain colons: "C:\p\views.jar:Tree"
        // gives the file "C:\p\views.jar" and the key "Tree".
        int index = pluginClassName.lastIndexOf(':');
       
        // A string with no colon (index -1) or one starting with a colon (index 0) is skipped.
        if (index>0) {
          String className = pluginClassName.substring(0,index);
          String key = pluginClassName.substring(index+1);
          File pak = new File(className);
          
          PluginViewInfo info = getPluginViews(outer).getPluginViewInfo(pak, key);
          
          // Plugins for which PluginViews returns no info are dropped from both entries and the
          // shown list, so the two stay aligned; the list shows only the key.
          if (info!=null) {
            PluginEntry entry =new  PluginEntry(info, pak, key);
            entries.addElement(entry);
            localItems.addElement(key);
          }
        }
      }
      
      super.setItems(localItems);
    }
    
    
    /**
     * Update all texts and set labels on the buttons
     */
    protected void updateTexts() {
      // These fields and buttons are inherited from ListEditorPanel, and every text comes from
      // Messages.
      titledBorder.setTitle(Messages.getString("PLUGIN_BORDER_LABEL"));
      
      addButton.setLabel(Messages.getString("PLUGIN_ADD_BUTTON"));
      inputMessage=Messages.getString("PLUGIN_ADD_QUESTION");
      inputTitle = Messages.getString("PLUGIN_ADD_TITLE");
      
      editButton.setLabel(Messages.getString("PLUGIN_EDIT_BUTTON"));
      label = Messages.getString("PLUGIN_EDIT_QUESTION");
      editTitle=Messages.getString("PLUGIN_EDIT_TITLE");
      
      deleteButton.setLabel(Messages.getString("PLUGIN_DEL_BUTTON"));
      deletePrefix=Messages.getString("PLUGIN_DEL_QUESTION");
      deleteTitle=Messages.getString("PLUGIN_DEL_TITLE");
      
      okLabel=Messages.getString("PLUGIN_OK_BUTTON");
      cancelLabel=Messages.getString("PLUGIN_CANCEL_BUTTON");
    }
    
    /**
     * Handle listselectionevents to show the usagemessage of the plugin in the detail window.
     */
    public void valueChanged(ListSelectionEvent event) {
      int index = list.getSelectedIndex();
      
      if (index!=-1) {
        PluginViewInfo info = ((PluginEntry)(entries.elementAt(index))).getViewInfo();
        
        // The preview shows the usage text, a newline, then the about string of the selected
        // plugin.
        previewArea.setText(new StringBuffer(String.valueOf(info.getUsage())).append("\n").
                            append(info.getAboutString()).toString());
      } else {
       
        // With no row selected, the preview is emptied.
        previewArea.setText("");
      }
      // invalidate and revalidate make the panel lay out again for the new preview text.
      invalidate();
      revalidate();
    }
    
    /**
     * Pairs a plugin's file and name, held as a FileEntry whose description is the name, with the
     * PluginViewInfo looked up for it.
     */
    class PluginEntry {
      
      private final PluginListPanel outer;
      PluginViewInfo viewInfo;
      FileEntry pluginKey;
      
      /**
       * Used when a plugin comes from the chooser.
       */
      PluginEntry(PluginViewInfo info, FileEntry entry) {
        outer = PluginListPanel.this;
        this.viewInfo=info;
        pluginKey = entry;
      }
      
      /**
       * Used when a plugin is restored from a stored path string in setItems.
       */
      PluginEntry(PluginViewInfo info, File file, String key) {
        outer = PluginListPanel.this;
        this.viewInfo=info;
        pluginKey = new FileEntry(file, key);
      }
      
      FileEntry getKey() {
        return pluginKey;
      }
      
      String getName() {
        return pluginKey.getDescription();
      }
      
      File getFile() {
        return pluginKey.getFile();
      }
      
      PluginViewInfo getViewInfo() {
        return viewInfo;
      }
      
    }
  }
}
