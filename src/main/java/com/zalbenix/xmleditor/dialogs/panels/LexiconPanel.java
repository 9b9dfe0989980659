/*
 * Builds a spell-checker preferences panel with two lists: main dictionaries, each a subdirectory
 * of the dictionary path, offered for multi-selection, and user lexicon files that the user can
 * add, create or remove. The user list is filled from numbered UserLexiconN properties when the
 * panel is built, while loadMainLexicons selects the dictionaries named by the stored MainLexiconN
 * entries. saveLexicons rewrites both numbered property sets and their counts from the current
 * selections, and hasStaleMainLexicons compares the stored main entries against the selection.
 * mainLexiconCount and userLexiconCount record how many numbered keys the last load or save
 * covered, so saveLexicons can remove those keys before writing new ones.
 */
package com.zalbenix.xmleditor.dialogs.panels;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.EntityList;
import com.zalbenix.ui.MultiSelectList;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.xmleditor.utils.Resources;
import com.wintertree.ssce.FileTextLexicon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class LexiconPanel extends JPanel {
    protected MultiSelectList mainLexiconList;
    protected EntityList userLexiconList;


    protected JButton addUserButton;
    protected JButton removeUserButton;

    protected JButton createUserButton;

    DefaultListModel mainLexiconModel;
    DefaultListModel userLexiconModel;
    /**
     * Maps each file name shown in the user list to its full path. It is keyed by name, so adding
     * a file whose name is already present replaces the stored path.
     */
    Hashtable userLexiconPaths;

    /**
     * Number of MainLexiconN keys covered by the last loadMainLexicons or saveLexicons;
     * saveLexicons deletes keys 1 up to this value before writing the new set.
     */
    int mainLexiconCount = 0;
    /**
     * Set from spellchecker.nb.user.lexicons when the panel is built, including entries skipped
     * because their file is missing, so saveLexicons removes every old key.
     */
    int userLexiconCount = 0;


    /**
     * Used both to split stored paths and to build new ones, so a stored entry is only parsed as
     * intended if it uses this platform's separator.
     */
    static String fileSeparator = System.getProperty("file.separator");

    TitledBorder userBorder;
    TitledBorder mainBorder;

    ResourcesSource resources;
    PropertiesSource properties;

    public LexiconPanel(ResourcesSource resources, PropertiesSource properties) {
	// Properties must be set before the panels are built, because createUserPanel reads the user
	// lexicons from them.
	setResources(resources);
	setProperties(properties);


	GridBagLayout layout = new GridBagLayout();
	setLayout(layout);
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = gbc.HORIZONTAL;               
	gbc.weightx = 1.0;
	gbc.gridwidth = 2;
	gbc.gridheight = 2;
	gbc.weighty = 1.0;
	gbc.insets = new Insets(5, 5, 5, 5);

	JPanel mainPanel = createMainPanel();
	layout.setConstraints(mainPanel, gbc);
	add(mainPanel);

	gbc.weightx = 0.0;
	gbc.gridx = 1;

	gbc.gridheight = 1;
	JPanel userPanel = createUserPanel();
	layout.setConstraints(userPanel, gbc);
	add(userPanel);

	// Runs last because it sets texts on the buttons and borders that the two create methods make;
	// the labels come from the static Resources class, not from the resources field.
	updateText();
    }

    public void setResources(ResourcesSource resources) {
	this.resources = resources;
    }

    public void setProperties(PropertiesSource properties) {
	this.properties = properties;
    }

    public PropertiesSource getProperties() {
	return properties;
    }

    JPanel createMainPanel() {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets.top = 5;
	gbc.insets.bottom = 5;
	gbc.insets.left = 5;
	gbc.insets.right = 5;
	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = gbc.BOTH;
	gbc.weighty = 1.0;
	gbc.weightx = 1.0;
	gbc.gridx = 0;
	gbc.gridy = 0;

	mainLexiconModel = new DefaultListModel();
		
	// The choices are the dictionary directory names that listDictionaries finds while the panel
	// is being built.
	mainLexiconList = new MultiSelectList(listDictionaries());



	JPanel panelMain = new JPanel(layout);
	mainBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
	panelMain.setBorder(mainBorder);


	layout.setConstraints(mainLexiconList, gbc);
	panelMain.add(mainLexiconList);

	return panelMain;
    }

    JPanel createUserPanel() { 
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets.top = 5;
	gbc.insets.bottom = 5;
	gbc.insets.left = 5;
	gbc.insets.right = 5;
	gbc.anchor = gbc.NORTHWEST;
	gbc.fill = gbc.HORIZONTAL;
	gbc.weighty = 1.0;
	gbc.weightx = 1.0;
	gbc.gridwidth = 3;
	gbc.gridheight = 3;
	gbc.gridx = 0;
	gbc.gridy = 0;

	userLexiconModel = new DefaultListModel();
	userLexiconPaths = new Hashtable();
	userLexiconList = new EntityList(userLexiconModel);

	JPanel panelUser = new JPanel(layout);
	userBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
	panelUser.setBorder(userBorder);
	
   
	JScrollPane userScroll = new JScrollPane(userLexiconList); 
	layout.setConstraints(userScroll, gbc);
	panelUser.add(userScroll);
	userLexiconList.setFixedCellHeight(15);
	userLexiconList.setFixedCellWidth(40);

	// Initialisation des List a partir des proprietes
	PropertiesSource properties = getProperties();



	userLexiconCount = properties.getPropertyAsInt("spellchecker.nb.user.lexicons");
	for (int i=0; i<userLexiconCount; i++) {
	    // Each value is a path followed by a comma and a type. "/home/u/my.tlx,file" gives the
	    // path /home/u/my.tlx and the list name my.tlx, and the entry is shown only if that file
	    // exists.
	    String lexicon = properties.getPropertyAsString("UserLexicon" + new Integer(i+1).toString());
	    String path = lexicon.substring(0, lexicon.indexOf(","));
	    String fname = lexicon.substring(lexicon.lastIndexOf(this.fileSeparator)+1, lexicon.indexOf(","));
	    if (new File(path).exists()) {
		userLexiconModel.addElement(fname);
		userLexiconPaths.put(fname, path);
	    }
	}
	
	
	gbc.gridx = 3;
	gbc.gridy = 1;
	gbc.gridwidth = gbc.REMAINDER;
	gbc.gridwidth = 1;
	gbc.gridheight = 1;
	gbc.weightx = 0.0;
	addUserButton = new JButton();
	layout.setConstraints(addUserButton, gbc);
	panelUser.add(addUserButton);
	addUserButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    // Adds the chosen file to the list under its name and records its full path for
		    // saveLexicons.
		    JFileChooser chooser = new JFileChooser(new File("."));
		    if (chooser.showOpenDialog(LexiconPanel.this) == JFileChooser.APPROVE_OPTION) {
			userLexiconModel.addElement((chooser.getSelectedFile()).getName());
			userLexiconPaths.put(
					     chooser.getSelectedFile().getName(), chooser.getSelectedFile().getPath());  
		
		    }
		}
	    });


	gbc.gridy = 2;
	removeUserButton = new JButton();
	layout.setConstraints(removeUserButton, gbc);
	panelUser.add(removeUserButton);
	removeUserButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    // Removes the selected entry's path and then its list entry; with nothing selected,
		    // removeElement receives null and the list stays as it is.
		    if (userLexiconList.getSelectedValue() != null) {
			if (userLexiconPaths.containsKey(userLexiconList.getSelectedValue()))
			    userLexiconPaths.remove(userLexiconList.getSelectedValue());
		    }
		    userLexiconModel.removeElement(userLexiconList.getSelectedValue());
		}
	    });

	gbc.gridy = 0;
	createUserButton = new JButton();
	layout.setConstraints(createUserButton, gbc);
	panelUser.add(createUserButton);
	createUserButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    JFileChooser chooser = new JFileChooser(new File("."));
		    if (chooser.showSaveDialog(LexiconPanel.this) == JFileChooser.APPROVE_OPTION) {
			try {
			    // Constructing a FileTextLexicon at the chosen path must succeed before the file
			    // is listed; if it throws, the exception is shown in an error dialog and nothing
			    // is added.
			    new FileTextLexicon(chooser.getSelectedFile().getPath(),0x7878);
			    
			    userLexiconModel.addElement(chooser.getSelectedFile().getName());
			    userLexiconPaths.put(
						 chooser.getSelectedFile().getName(), chooser.getSelectedFile().getPath());  
			}
			catch(Exception e) {
			    JOptionPane.showMessageDialog(null,"Error : " + e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		    }
		}
	    });
	return panelUser;



    }

    /**
     * Loads the list of main lexicons (dictionaries), according to the
     * value of the property respective to the enabling of the dictionary.
     */
    public void loadMainLexicons() {
	PropertiesSource properties = getProperties();
	// Each stored entry has the form dictionaryPath/dictionary/file,file, so the dictionary name
	// is the path segment before the last separator: "/d/english/am.tlx,file" gives tempPath
	// /d/english and then english.
	mainLexiconCount = properties.getPropertyAsInt("spellchecker.nb.main.lexicons");
	Object dict[] = new Object[mainLexiconCount];

	for (int i=0; i<mainLexiconCount; i++) {
	    String lexicon = properties.getPropertyAsString("MainLexicon" + new Integer(i+1).toString());

	    // An entry with fewer than two separators is skipped and leaves a null slot in dict; a
	    // dictionary with several lexicon files appears once for each file.
	    if (lexicon.lastIndexOf(this.fileSeparator) < 0)
		continue;

	    String tempPath = lexicon.substring(0, lexicon.lastIndexOf(this.fileSeparator));
	    if (tempPath.lastIndexOf(this.fileSeparator) < 0)
		continue;

	    dict[i] = tempPath.substring(tempPath.lastIndexOf(this.fileSeparator)+1);
	}
	mainLexiconList.setSelectedItems(dict);
    }

    /**
     * Sets the value of the property with respect to the selected user and
     * main dictionaries.
     */
    public void saveLexicons() {
	PropertiesSource properties = getProperties();
	Object[] dictionaries = mainLexiconList.getSelectedItems();

	// Old keys are removed first because the new set may be shorter: going from 5 main lexicons to
	// 3 would otherwise leave MainLexicon4 and MainLexicon5 behind.
	int oldMainLexiconCount = this.mainLexiconCount;
	// Remove old lexicons.
	for (int i=0; i<oldMainLexiconCount; i++) {
	    properties.removeProperty("MainLexicon" + new Integer(i+1).toString());
	}

	int oldUserLexiconCount = this.userLexiconCount;
	// Remove old lexicons.
	for (int i=0; i<oldUserLexiconCount; i++) {
	    properties.removeProperty("UserLexicon" + new Integer(i+1).toString());
	}

	int nbLexicons = 0;
	// Each selected dictionary adds one MainLexiconN for every .clx or .tlx file in its directory,
	// numbered from 1 across all dictionaries; two files in english and one in french give
	// MainLexicon1 to MainLexicon3.
	for (int i=0; i<dictionaries.length; i++) {
	    String[] lexicons = listLexiconFiles(dictionaries[i].toString());
	    for (int j=0; j<lexicons.length; j++) {
		nbLexicons++;
		String lexName = com.zalbenix.text.spellingchecker.SpellingCheckerSettings.getDictionaryPath() + this.fileSeparator + dictionaries[i].toString() + this.fileSeparator + lexicons[j];
		properties.setProperty("MainLexicon" + new Integer(nbLexicons).toString(), lexName + ",file");
	    }
	}
	properties.setProperty("spellchecker.nb.main.lexicons", new Integer(nbLexicons));
	mainLexiconCount = nbLexicons;

	// User lexicons are written in list order with the paths recorded when they were loaded, added
	// or created.
	for (int i=0; i<userLexiconModel.size(); i++) {
	    String name = userLexiconModel.getElementAt(i).toString();
	    String path = userLexiconPaths.get(name).toString();
	    properties.setProperty("UserLexicon" + new Integer(i+1).toString(), path + ",file");
	}

	userLexiconCount = userLexiconModel.size();
	properties.setProperty("spellchecker.nb.user.lexicons", new Integer(userLexiconModel.size()));
    }
    
    /** 
     * Sets the strings displayed in the panel to their value in the current language
     */
    protected void updateText() {
	addUserButton.setText(Resources.getResourceString("preferences.spellchecker.add.in.dictionary"));
	removeUserButton.setText(Resources.getResourceString("preferences.spellchecker.remove.from.dictionary"));


	mainBorder.setTitle(" " + Resources.getResourceString("preferences.spellchecker.main.dictionaries") + " ");
	userBorder.setTitle(" " + Resources.getResourceString("preferences.spellchecker.user.dictionaries") + " ");

	createUserButton.setText(Resources.getResourceString("preferences.spellchecker.user.create"));

    }

    /**
     * Lists the list of dictionaries available in the data directory.
     * A dictionary is represented by a directory.
     * @return the list of dictionnaries available.
     */
    protected String[] listDictionaries() {
	// Keeps only the subdirectories of the dictionary path and copies them into an array of exact
	// length; a null listing gives an empty result.
	File dir = new File(com.zalbenix.text.spellingchecker.SpellingCheckerSettings.getDictionaryPath());
	File[] dicts = FileToUrl.listFiles(dir);
	String dictList[] = null;
	if (dicts != null) dictList = new String[dicts.length];

	int nbDicts = 0;
	if (dicts != null) {
	    for (int i=0; i<dicts.length; i++) {
		if (dicts[i].isDirectory()) {
		    dictList[nbDicts++] = dicts[i].getName();
		}
	    }
	}
	String dictionaries[] = new String[nbDicts];
	for (int i=0; i<nbDicts; i++) {
	    dictionaries[i] = dictList[i];
	}
	return dictionaries;
    }

    /**
     * Lists the lexicons available in the given dictionary
     * @param dictionary the name of the dictionary.
     * @return the list of lexicon available.
     */
    protected String[] listLexiconFiles(String dictionary) {
	// dir.list() is null when the dictionary directory cannot be listed, which gives an empty
	// result; otherwise only names ending in .clx or .tlx are kept.
	File dir = new File(com.zalbenix.text.spellingchecker.SpellingCheckerSettings.getDictionaryPath() + this.fileSeparator + dictionary);
	String fileList[] = dir.list();
	String[] lexicons;
	String[] nlexicons;
	int nlexiconCount = 0;
	if (fileList != null) {
	    lexicons = new String[fileList.length];
	    nlexiconCount = 0;
	    for (int j=0; j<fileList.length; j++) {
		if (fileList[j].endsWith(".clx") || fileList[j].endsWith(".tlx")) {
		    lexicons[nlexiconCount++] = fileList[j];
		}
	    }
	}
	else {
	    lexicons = null;
	}
	nlexicons = new String[nlexiconCount];
	for (int k=0; k<nlexiconCount; k++) {
	    nlexicons[k] = lexicons[k];
	}
	return nlexicons;
    }

    public boolean hasStaleMainLexicons() {
	PropertiesSource properties = getProperties();
	// Reads the stored count rather than mainLexiconCount and returns true as soon as one stored
	// entry's dictionary is not among the selected ones; a newly selected dictionary with no
	// stored entry does not count. An entry with fewer than two separators ends the check with
	// false.
	int oldMainLexiconCount = properties.getPropertyAsInt("spellchecker.nb.main.lexicons");
	Object dictionaries[] = mainLexiconList.getSelectedItems();

	for (int i=0; i<oldMainLexiconCount; i++) {
	    String lexicon = properties.getPropertyAsString("MainLexicon" + new Integer(i+1).toString());

	    if (lexicon.lastIndexOf(this.fileSeparator) < 0)
		return false;

	    String tempPath = lexicon.substring(0, lexicon.lastIndexOf(this.fileSeparator));
	    if (tempPath.lastIndexOf(this.fileSeparator) < 0)
		return false;

	    String tempDir = tempPath.substring(tempPath.lastIndexOf(this.fileSeparator)+1);
	    boolean found = false;
	    for (int j=0; j<dictionaries.length; j++) {
		if (dictionaries[j].equals(tempDir))
		    found = true;
	    }
	    if (!found) 
		return true;
	}
	return false;
    }
}
