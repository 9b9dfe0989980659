package com.zalbenix.ui;

import com.zalbenix.utils.Messages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The CatalogResolver class is a Swing panel that lets the user pick a
 * loading method and load a file with it. The panel contains:
 * - a titled border showing whatever title was set for this panel.
 * - a label and a text field showing the file name of the last loaded file.
 * - a combo box giving the user the set of available loading methods.
 * - a button labeled according to the method currently selected.
 *
 * @see CatalogSource
 */
public class CatalogResolver extends JPanel implements ActionListener {

    // Static Strings
    
    private static final String LOAD_METHOD_KEY = "loadpane.method";
    private static final String BROWSE_NONE_KEY = "loadpane.browse.none";
    private static final String FILE_KEY = "loadpane.file";
    private static final String METHOD_NONE_KEY = "loadpane.method.none";
    private static final String NOT_FOUND_KEY = "loadpane.notfound";
    
    // Class variables
    
    /** If true, debugging indicator*/
    static final boolean DEBUG = false;

    Messages messages;
    String title;
    JLabel  fileLabel;
    JLabel  methodLabel;
    JTextField   fileField;
    JComboBox   methodCombo;
    JButton     browseButton;
    int index;
    /** Category of the files this panel loads: its index, a Bookmark category */
    int category;

    // Method resolution
    /** Array of this panel's method objects */
    CatalogSource[]        methods;
    String[]        methodNames;

    // Default URL values
    /** If non null, this is the last URL's folder that was used by this object */
    String        defaultDir;
    /** If non null, this is the last URL's file name that was used by this
      * object */
    String      defaultName;
    /** Default extension for file that was loaded by this object */
    String      defaultExt;
    /** Default charset for the file that was loaded by this object */
    String      defaultCharset;
    /** Bookmark object describing the last loaded file */
    Bookmark        loadedFile;
    /** Controller that is notified of loads and restores */
    HistoryDialog   controller;

    /**
     * Creates a resolver panel, with a specific title, a method list, and
     * an index.
     *
     * @param   messages  Set of localized messages to display in the panel
     * @param   title           Title for the panel.
     * @param   methods         List of {@link CatalogSource} objects.
     * @param   index           Index for this method list.
     */
    public CatalogResolver(Messages messages, String title,
            CatalogSource methods[], int index) {

        int i;

        this.index = index;
        this.category = index;
        // The array is copied, so later changes to the caller's array do not affect this panel.
        // Index i in methods, methodNames and the combo box all refer to the same entry.
        this.methods = new CatalogSource[methods.length];
        this.methodNames = new String[methods.length];

        for (i = 0; i < methods.length; i++) {
            this.methods[i] = methods[i];
            // A null entry is shown under the "none" name and means no loading method. Entries
            // with equal names cannot be told apart, because the combo box reports the first index
            // holding that name.
            this.methodNames[i] = (methods[i] != null) ?
                    methods[i].getName() : messages.getString(METHOD_NONE_KEY);
        }

        this.messages = messages;
        this.title = title;

        // Set the panel's title (with a titled border)...
        setBorder(BorderFactory.createTitledBorder(title));

        // Initialize layout manager and constraints for this panel
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(g);

        // First row of items: "File" label, and Text field for the loaded file
        JLabel label = new JLabel(messages.getString(FILE_KEY), SwingConstants.LEFT);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4,4,4,4);
        c.gridwidth = 1;
        c.weighty = 0.1;
        c.gridy = 0;
        c.gridx = 0;
        g.setConstraints(label, c);
        this.add(label);
        fileField = new JTextField(20);
        // Display only: the text is filled in by loadFile and restore, and cleared on each method
        // selection.
        fileField.setEnabled(false);
        fileField.setForeground(Color.black);
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        g.setConstraints(fileField, c);
        this.add(fileField);

        // Second row of items: Method selection combo box, and browse button
        methodLabel = new JLabel(messages.getString(LOAD_METHOD_KEY), SwingConstants.LEFT);
        c.anchor = GridBagConstraints.NORTH;
        // Weight 10 here against 0.1 in the first row gives nearly all spare height to this row.
        // Its items stay anchored at the top.
        c.weighty = 10.0;
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        g.setConstraints(methodLabel, c);    // Set constraints before adding..
        this.add(methodLabel);
        methodCombo = new JComboBox(methodNames);
        // The combo box fires an action event on every selection, including programmatic ones from
        // setSelectedIndex and reselecting the same entry.
        methodCombo.addActionListener(this);
        c.gridx = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        g.setConstraints(methodCombo, c);
        this.add(methodCombo);
        browseButton = new JButton();
        browseButton.addActionListener(this);
        // The initial button state follows methods[0] because the combo box starts with index 0
        // selected. This also needs at least one method; an empty array fails here.
        if (methods[0] == null)
        {
          browseButton.setEnabled(false);
          browseButton.setText(messages.getString(BROWSE_NONE_KEY));
        }
        else
        {
          browseButton.setText(methods[0].getBrowseLabel());
        }
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 2;
        g.setConstraints(browseButton, c);
        this.add(browseButton);
    }

    /**
     * Handles the panel's internal actions, like button click events for
     * its "BROWSE" button, and selection changes of its "Method" combo.
     * @param e An action event (coming from any panel object subscribed to
     * its listener method).
     */
    public void actionPerformed(ActionEvent e) {
        Object src;
        int method;

        src = e.getSource();
        if (src == browseButton) {
            // GO: Execute the load operation
            method = methodCombo.getSelectedIndex();
            // The load runs synchronously on the event thread, with the button disabled for its
            // duration. It is re-enabled below whether the load succeeded or failed with an
            // IOException. Any other exception leaves it disabled.
            browseButton.setEnabled(false);
            if (methods[method] != null) {
                    try {
                        // Synchronous I/O call:
                        methods[method].loadUrl(this);
                    }
                    catch (IOException ex) {
                        // Beep and tell the user the file wasn't found
                        Toolkit.getDefaultToolkit().beep();
                        // If the exception has no message, the text ends in "null".
                        JOptionPane.showMessageDialog(
                            this, messages.getString(NOT_FOUND_KEY) +
                            " "+ex.getMessage(), title, JOptionPane.ERROR_MESSAGE);
                    }
                // Restore the browse button for this panel
                browseButton.setEnabled(true);
            } else {
                // No method selected: clear all default values
                defaultName = null;
                defaultDir = null;
                defaultCharset = null;
                defaultExt = null;
                loadedFile = null;
            }
        } else if (src == methodCombo) {
            // SELECT: Set the 'browse' button label according to current
            // method for this panel
            method = methodCombo.getSelectedIndex();
            // Selecting any entry, even the current one, resets the file field and all default
            // values below.
            if (methods[method] != null) {
                browseButton.setEnabled(true);
                browseButton.setText(methods[method].getBrowseLabel());
            } else {
                browseButton.setEnabled(false);
                browseButton.setText(messages.getString(BROWSE_NONE_KEY));
            }
            // null out the text field
            fileField.setText("");
            // null all default values
            defaultName = null;
            defaultDir = null;
            defaultCharset = null;
            defaultExt = null;
            loadedFile = null;
        }
    }

    /**
     * Returns the index for this resolver panel, when seen from the parent
     * component's point of view.
     *
     * @return The panel's index (an int value).
     */
    public int getIndex()
    {
      return index;
    }

    /**
     * Returns the title for this resolver panel.
     *
     * @return The title text (a string object).
     */
    public String getTitle()
    {
      return title;
    }

    /**
     * Returns the catalog source currently selected in this resolver panel,
     * or null if the selected entry has no method.
     *
     * @return A CatalogSource object.
     */
    public CatalogSource getSelectedMethod()
    {
        return methods[methodCombo.getSelectedIndex()];
    }

    /**
     * Returns this resolver's currently loaded file, resulting from the last
     * load operation.
     *
     * @return A Bookmark object, describing the currently loaded file.
     */
    public Bookmark getLoadedFile()
    {
      return loadedFile;
    }

    /**
     * Returns this resolver's default directory, i.e. the URL of the last
     * folder that was used.
     *
     * @return A string object, containing the default directory's URL.
     */
    public String getDefaultDir()
    {
      return defaultDir;
    }

    /**
     * Returns this resolver's default file name, i.e. the URL of the last
     * file that was loaded.
     *
     * @return A string object, containing the default file's URL.
     */
    public String getDefaultName()
    {
      return defaultName;
    }

    /**
     * Tells whether this panel is ready: true when the selected entry has no
     * method, when a default name or directory is set, or when any of the
     * methods is empty.
     * @return A Boolean value, indicating whether the panel is ready.
     */
    public boolean isReady()
    {
      // With no method selected there is nothing to load, so the panel is ready.
      if (methods[methodCombo.getSelectedIndex()] == null)
      {
        return true;
      }
      // With no default name or directory, readiness depends on whether any entry in the list is
      // null, not only the selected one.
      if ((defaultName == null) && (defaultDir == null))
      {
        for (int i=0;i<methods.length;i++)
        {
          // An empty method entry counts as ready
          if (methods[i] == null)
            return true;
        }
        return false;
      }
      return true;
    }

    /**
     * Restores its data from the stored entry, given by the object
     * passed as an argument.
     * @param source The ref values will be from this Bookmark object.
     */
    public void restore(Bookmark source)
    {
      int i;

      // The loop does not stop at the first match, so if several methods have the source's type,
      // the last one wins. If none matches, the panel is left unchanged but the controller is
      // still notified.
      for (i=0;i<methods.length;i++)
      {
        if ((methods[i] != null) && (methods[i].getType() == source.getMethod()))
        {
          // setSelectedIndex fires the combo action event, and its handler clears the defaults,
          // the loaded file and the file field. The assignments below must therefore come after
          // it.
          methodCombo.setSelectedIndex(i);
          defaultName = source.getHref();
          defaultDir = source.getPublicId();
          fileField.setText(source.getTitle());
          loadedFile = source;
        }
      }
      // setController must have been called before restore or loadFile, since both call the
      // controller unconditionally.
      controller.onEntryChanged(this, source);
    }

    /**
     * Inserts a file's URL into its entry's file text field (for immediate
     * display), then forwards a new bookmark for it to the controller.
     * @param file The file's name.
     * @param format Its format.
     */
    public void loadFile(String file, int format)
    {
      fileField.setText(file);
      Bookmark newBookmark = new Bookmark(file, defaultDir, defaultName,
          format, index, -1);
      // The extension is stored in the bookmark's URL and the charset in its description. Whoever
      // reads the bookmark back has to use the same mapping.
      newBookmark.setUrl(defaultExt);
      newBookmark.setDescription(defaultCharset);
      loadedFile = newBookmark;
      controller.onBookmark(newBookmark);
    }

    /**
     * Method that is used to set some system values that have to do with this
     * load entry.
     * @param dir Default directory.
     * @param name Default file name.
     * @param ext Default extension for this file.
     * @param charset Default charset for this file.
     */
    public void setDefaults(String dir, String name, String ext, String charset)
    {
      // These values survive loads. They are cleared only by a method selection or by a browse
      // with no method.
      defaultDir = dir;
      defaultName = name;
      defaultExt = ext;
      defaultCharset = charset;
    }

    /**
     * Sets the resolver's controller object, which is notified when an entry
     * is restored or a file is loaded.
     */
    public void setController(HistoryDialog controller)
    {
      this.controller = controller;
    }

    /**
     * Same as setController.
     */
    public void setDialog(HistoryDialog dialog)
    {
      setController(dialog);
    }

    /**
     * Returns the category of the files this panel loads (its index).
     */
    public int getType()
    {
      return category;
    }

    /**
     * Same as isReady.
     */
    public boolean isComplete()
    {
      return isReady();
    }

    /**
     * Returns the title of the loaded file, or the panel's title when none is loaded.
     */
    public String getLabel()
    {
      return (loadedFile != null) ? loadedFile.getTitle() : title;
    }

    /**
     * Same as getLoadedFile.
     */
    public Bookmark getBookmark()
    {
      return loadedFile;
    }

    /**
     * Same as restore.
     */
    public void setBookmark(Bookmark bookmark)
    {
      restore(bookmark);
    }

    /**
     * Returns the URL of the loaded file, or null when none is loaded.
     */
    public String getUri()
    {
      return (loadedFile != null) ? loadedFile.getHref() : null;
    }

    /**
     * Same as getDefaultName: the system id of the file.
     */
    public String getSystemId()
    {
      return defaultName;
    }

    /**
     * Same as getDefaultDir: the public id of the file.
     */
    public String getPath()
    {
      return defaultDir;
    }

    /**
     * Same as setDefaults, for a catalog entry's public and system id.
     */
    public void addEntry(String publicId, String systemId, String ext, String charset)
    {
      setDefaults(publicId, systemId, ext, charset);
    }

    /**
     * Same as loadFile: loads the entry with the given title and method.
     */
    public void setEntryFlags(String title, int method)
    {
      loadFile(title, method);
    }
}
