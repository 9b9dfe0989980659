package com.zalbenix.utils;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/** Classe abstraite pour la création de menus dynamiques.
    <p>
    Cette classe implémente des méthodes permettant de créer des menus, des barres de menu,
    des pop-up menus et des barres de boutons, uniquement à partir
    d'informations sur leur structure contenues dans des fichiers de propriétés
     */
public abstract class AbstractMenuCreator 
{
    /**
     * Property keys are built by appending these suffixes to an item key. For item "open" this
     * reads "openLabel", "openAction", "openImage" and so on.
     */
    public static final String imageSuffix="Image";
    public static final String labelSuffix="Label";
    public static final String actionSuffix="Action";
    public static final String acceleratorSuffix="Accelerator";
    public static final String mnemonicSuffix="Mnemonic";
    public static final String tipSuffix="Tooltip";
    public static final String checkSuffix="Check";
    public static final String submenuSuffix="Submenu";
    public static final String radiobuttonSuffix="RadioButton";
    public static final String radiobuttongroupSuffix="RadioButtonGroup";

    /** locale courante. */
    protected Locale myLoc;
    /** Liste des commandes actuellement défindes pour les menus par des fabriques. */
    private Hashtable commands;
    /** Liste des raccourcis clavier. */
    private Hashtable keystrokes;
    /** menu items à créer. */
    private Hashtable menuItems;
    /** groupes de boutons radio à créer. */
    protected Hashtable buttonGroups;

    /** méthode ajoutée par les sous-classes pour obtenir les valeurs dans les 
      fichiers de propriétés associés au menu courant(MenuBundle).
      */
    protected abstract String getResourceString(String key);

    /** méthode ajoutée par les sous-classes pour obtenir les images.
      */
    protected abstract URL getResource(String key);


    /** crée un menu item à partir des data récupérés du fichier de ressources.
      */
    protected JMenuItem createMenuItem(String item){
      JMenuItem result;

      // The first suffix found decides the item type: Check, then RadioButton, then Submenu.
      // Boolean.valueOf treats anything but "true" (any case) as false, so other values start
      // unchecked.
      if (getResourceString(item+checkSuffix)!=null){
        boolean defaultval =Boolean.valueOf(getResourceString(item+checkSuffix)).booleanValue();
        result = ( (JMenuItem) new JCheckBoxMenuItem(getResourceString(item+labelSuffix),defaultval));
      }
      else if (getResourceString(item+radiobuttonSuffix)!=null){
        boolean defaultval =Boolean.valueOf(getResourceString(item+radiobuttonSuffix)).booleanValue();
        JMenuItem jmi = new JRadioButtonMenuItem(getResourceString(item+labelSuffix),defaultval);
        if (getResourceString(item+radiobuttongroupSuffix)!=null){
          String groupname =getResourceString(item+radiobuttongroupSuffix);
          // Groups are created on first use and shared by every menu this instance builds. Radio
          // items in different menus with the same group name therefore exclude each other.
          if (buttonGroups.get(groupname)==null){
            buttonGroups.put(groupname,new ButtonGroup());
          }
          ((ButtonGroup)buttonGroups.get(groupname)).add(jmi);
        }
        result = jmi;
      }
      else if (getResourceString(item+submenuSuffix)!=null){
        // In this case, the menu is actually a submenu...
        return createMenu(item);
      }
      else{
        result=new JMenuItem(getResourceString(item+labelSuffix));
      }
      // Icon, action command, enabled state, accelerator and mnemonic apply only to the three
      // plain item kinds. Submenus returned above skip all of this and are not stored in
      // menuItems.
      URL url = getResource(item+imageSuffix);
      if (url != null) {
          result.setHorizontalTextPosition(SwingConstants.RIGHT);
          result.setIcon(new ImageIcon(url));
      }

      
      // Items may be listed without being attached to an action.
      String cmd = getResourceString(item+actionSuffix);
      // If we have no command associated with clicking
      // on the menu item, we will use its name.
      if (cmd==null){
        // Falling back to the item key lets a commands table keyed by item names work without any
        // Action property.
        cmd=item;
      }
      result.setActionCommand(cmd);
     
      // An item with no registered Action is still built, but it stays disabled.
      Action action = getAction(cmd);

      if (action != null){
        result.addActionListener(action);
        // The listener only reacts to later changes, so the current enabled state is copied here
        // once.
        action.addPropertyChangeListener(createActionChangeListener(result));
        result.setEnabled(action.isEnabled());
      }
      else{
        result.setEnabled(false);
      }
      // Two ways to make for accelerators:
      // 1- In the properties file
      // 2- In the hashtable of keystrokes, keyed by Action
      String accel=getResourceString(item+acceleratorSuffix);
      // A property accelerator takes precedence over the keystrokes table. If the string cannot be
      // parsed, the item gets no accelerator; it does not fall back to the table.
      if (accel!=null){
        KeyStroke k=null;
        try{
          k=KeyStroke.getKeyStroke(accel);
        }
        catch(Exception e){}
        if (k!=null){
          result.setAccelerator(k);
        }
      }
      else if (action!=null && keystrokes!=null){
        KeyStroke k=(KeyStroke)keystrokes.get(action);
        if (k!=null){
          result.setAccelerator(k);
        }
      }

      String mnemonicString = getResourceString(item+mnemonicSuffix);
      if (mnemonicString != null)  {
          // Only the first character of the value is used.
          result.setMnemonic(mnemonicString.charAt(0));
      }
      // Add the menu item to the MenuItem list.
      menuItems.put(item,result);
      return result;
    }


    /** Get the menu item from the list of menu items.
      */
    protected JMenuItem getMenuItem(String name){
      return (JMenuItem)menuItems.get(name);
    }
    

    /** Get the Action from the list of actions.
      */
    protected Action getAction(String name){
      return (Action)commands.get(name);
    }
    
      /** Create the menubar for the app.  By default this pulls the
        * definition of the menu from the associated resource file.
        */
    public JMenuBar createMenubar(){
      JMenuBar mb = new JMenuBar();
      // "menubar" lists top-level menu keys separated by whitespace. Each of those keys has its
      // own property listing its items.
      String[] menuKeys = tokenize(getResourceString("menubar"));
      for (int i=0; i < menuKeys.length; i++) {
        JMenu m = createMenu(menuKeys[i]);
        if (m != null) {
          mb.add(m);
  	    }
      }
      return mb;
    }

    /** Create a menu for the app.  By default this pulls the
      * definition of the menu from the associated resource file.
      */
    protected JMenu createMenu(String key){
      String[] itemKeys = tokenize(getResourceString(key));
      JMenu menu=new JMenu(getResourceString(key+"Label"));
      String mnemonic = getResourceString(key+"Mnemonic");
      if (mnemonic != null) {
          menu.setMnemonic(mnemonic.charAt(0));
      }
      for (int i=0; i < itemKeys.length; i++) {
        // A "-" token inserts a separator instead of an item.
        if (itemKeys[i].equals("-")){
          menu.addSeparator();
        }
        else{
          menu.add(createMenuItem(itemKeys[i]));
        }
      }
      return menu;
    }
    

    /** Create a menu for the app.  By default this pulls the
      * definition of the menu from the associated resource file.
      */
    public JPopupMenu createPopupMenu(String key){
      String[] itemKeys = tokenize(getResourceString(key));
      JPopupMenu menu=new JPopupMenu(getResourceString(key+"Label"));
      for (int i=0; i < itemKeys.length; i++) {
        if (itemKeys[i].equals("-")){
          menu.addSeparator();
        }
        else{
          menu.add(createMenuItem(itemKeys[i]));
        }
      }
      return menu;
    }
    

    /** Create an Action Change Listener.
      */
    public PropertyChangeListener createActionChangeListener(AbstractButton b) {
       return new ActionChangedListener(b);
    }
    

    /**
     * Splits on whitespace. Empty or blank input yields a zero-length array, and null input makes
     * StringTokenizer throw NullPointerException.
     */
    protected String[] tokenize(String input)
    {
      Vector v = new Vector();
      StringTokenizer t = new StringTokenizer(input);
      String cmd[];

      while (t.hasMoreTokens())
  	  v.addElement(t.nextToken());
      cmd = new String[v.size()];
      for (int i = 0; i < cmd.length; i++)
  	  cmd[i] = (String) v.elementAt(i);

      return cmd;
    }
    

    /** Create a toolbar with a similar approach to the createMenu approach... */
    public JToolBar createToolbar() {
      JToolBar toolbar = new JToolBar();
      String[] toolKeys = tokenize(getResourceString("toolbar"));

      for (int i = 0; i < toolKeys.length; i++) {
        if (toolKeys[i].equals("-")){
          // In a toolbar, "-" becomes a 5-pixel horizontal gap rather than a separator.
          toolbar.add(javax.swing.Box.createHorizontalStrut(5));
        }
        else{
          toolbar.add(createTool(toolKeys[i]));
        }
      }
      // Trailing glue keeps the buttons packed at the leading edge when the toolbar is wider than
      // they are.
      toolbar.add(javax.swing.Box.createHorizontalGlue());
      return toolbar;
    }

    /**
     * Subclasses can override this to put components other than plain buttons in the toolbar.
     */
    protected Component createTool(String key){
        return createToolbarButton(key);
    }

    
    protected JButton createToolbarButton(String key)
    {
        URL url = getResource(key + imageSuffix);
        JButton b = new JButton(url != null ? new ImageIcon(url) : null)
        {
            // Centered vertical alignment lines the buttons up with the other components in the
            // toolbar's box layout.
            public float getAlignmentY() { return 0.5f; }
        };
        
        // A mouse click on the button does not pull keyboard focus away from the current
        // component.
        b.setRequestFocusEnabled(false);
        b.setMargin(new Insets(1,1,1,1));

        String cmd = getResourceString(key + actionSuffix);
        if (cmd == null) 
            cmd = key;
        Action a = getAction(cmd);
        if (a != null) {
            // Unlike menu items, the action command is set only when an Action is found.
            b.setActionCommand(cmd);
            b.addActionListener(a);
            a.addPropertyChangeListener(createActionChangeListener(b));
            b.setEnabled(a.isEnabled());
        }
        else{
          b.setEnabled(false);
        }
        String tip= getResourceString(key+tipSuffix);
        String accel= getResourceString(key+acceleratorSuffix);
        KeyStroke k=null;
        if (accel!=null){
          try{
            k=KeyStroke.getKeyStroke(accel);
          }
          catch(Exception e){}
        }
        else if (a!=null&&keystrokes!=null){
          // Here the keystroke is only shown in the tooltip; the button gets no key binding.
          k=(KeyStroke)keystrokes.get(a);
        }
        String accelstring=null; 
        if (k!=null){
          // A Ctrl+S keystroke gives "Ctrl - S", and with tip "Save" the tooltip becomes "Save (
          // Ctrl - S )".
          accelstring=KeyEvent.getKeyModifiersText(k.getModifiers())+
             " - "+KeyEvent.getKeyText(k.getKeyCode());
        }
        if (tip!=null){
          if (k!=null){
            b.setToolTipText(tip+" ( "+accelstring+" )");
          }
          else{
            b.setToolTipText(tip);
          }
        }
        else if (k!=null){
          b.setToolTipText(accelstring);
        }
        return b;
    }

    /** Constructeur
     */
    public AbstractMenuCreator(Locale l, Hashtable coms,Hashtable items) {
      // The tables are kept by reference. Actions added to coms later are found by later builds,
      // and created items appear in items.
      myLoc = l;
      commands=coms;
      menuItems=items;
      buttonGroups=new Hashtable();
    }
    

    /**
     * Also takes an Action-to-KeyStroke table for default accelerators. The other constructor
     * leaves it null, and every use checks for that.
     */
    public AbstractMenuCreator(Locale l, Hashtable coms,Hashtable items, Hashtable keystrokes) {
      myLoc = l;
      commands=coms;
      menuItems=items;
      this.keystrokes=keystrokes;
      buttonGroups=new Hashtable();
    }
    
}
