package com.zalbenix.utils;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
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

/**
 * Class that loads menus in a window. This Class gets the Actions and the KeyStrokes through hashtables.
 * 
 * !!! The construction of the menu and toolbar is based on the assumption that all menu 
 * items should have an Action class
 */
public abstract class MenuFactory
{
    /**
     * Suffixes appended to an item key to look up its properties; for example item "open" reads
     * "openLabel", "openImage" and "openAction" through getString.
     */
    public static final String IMAGE =  "Image";
    public static final String LABEL = "Label";
    public static final String ACTION = "Action";
    public static final String ACCELERATOR = "Accelerator";
    public static final String MNEMONIC = "Mnemonic";
    public static final String TOOLTIP = "Tooltip";
    public static final String CHECK = "Check";
    public static final String SUBMENU = "Submenu"; 
    public static final String RADIO_BUTTON = "RadioButton";
    public static final String RADIO_BUTTON_GROUP = "RadioButtonGroup";
    protected Locale locale;
    private Hashtable actions;
    private Hashtable keyStrokes;
    private Hashtable menuItems;   
    /**
     * Button groups by name, kept for the factory's lifetime, so radio items naming the same group
     * in different menus still exclude each other.
     */
    protected Hashtable radioGroups;       
    /**
    * Constructs a new instance
    * @param loc the locale
    * @param actions the actions, by name
    * @param menuItems the table that receives the created menus and menu items
    */
    public MenuFactory(Locale loc, Hashtable actions, Hashtable menuItems)
    {
        // This constructor leaves keyStrokes null, so items without their own Accelerator property
        // get no accelerator.
        locale = loc;
     	this.actions = actions;
     	this.menuItems = menuItems;    
     	radioGroups = new Hashtable();	     	
    }
    
    /**
    * Constructs a new instance.
    * @param loc the locale
    * @param actions the actions, by name
    * @param menuItems the table that receives the created menus and menu items
    * @param keyStrokes the *default* keyStrokes
    */
    public MenuFactory(Locale loc, Hashtable actions, Hashtable menuItems, Hashtable keyStrokes)
    {
        locale = loc;
     	this.actions = actions;
     	this.menuItems = menuItems;
     	this.keyStrokes = keyStrokes;
     	radioGroups = new Hashtable();	       	
    }
	
    /** Create a PropertyListener - to be overriden to handle different
    			listeners for different properties.
      * @param b the button that needs a listerner
      * @return a listener that keeps the button in sync with its action
      */
    public PropertyChangeListener createPropertyListener(AbstractButton b)
    {
      return new ButtonPropertySync(b);
    }
	
    /**
     * Creates one menu, it can create submenues
     */
    protected JMenu createMenu(String menuid)
    {
    	// The menu's own key holds the list of item keys; an item "-" becomes a separator.
    	String[] menuitms = ListUtils.splitList(getString(menuid));
    	JMenu menu = new JMenu(getString(menuid + LABEL));
    	String mnemonic = getString(menuid + MNEMONIC);
    	if(mnemonic != null)
    	{
        // Only the first character of the Mnemonic property is used.
        menu.setMnemonic(mnemonic.charAt(0));
	  	}

    	for(int i = 0; i < menuitms.length; i++)
    	{
            if(menuitms[i].equals("-"))
            {
                menu.addSeparator();
            }
            else
            {
              menu.add(createMenuItem(menuitms[i]));
	  	    }
    	}
    	// Registered under its id, replacing any earlier entry with that key; submenus are
    	// registered here too.
    	menuItems.put(menuid, menu);
    	return menu;
    }	
	
    /**
     * Creates the MenuItem, it can also create other menu's when getString(menuitem + SUBMENU) is set
     */
   	protected JMenuItem createMenuItem(String menuitem)
   	{
   		JMenuItem mitem = null;
		  URL imageURL = null;
		 
		  // The item kind is chosen in this order: Check, RadioButton, Submenu, then plain item.
		  // An item with both Check and RadioButton becomes a check box.
		  if(getString(menuitem + CHECK) != null)
		  {
        // Only "true", in any case, gives an initially selected item; any other text leaves it
        // unselected.
        boolean check = (Boolean.valueOf(getString(menuitem + CHECK))).booleanValue();
			  mitem = new JCheckBoxMenuItem(getString(menuitem + LABEL), check);
		  }
		  else
		  {
         if(getString(menuitem + RADIO_BUTTON) != null)
			   {
           boolean radiobuttonselected = (Boolean.valueOf(getString(menuitem + RADIO_BUTTON))).booleanValue();				
           mitem = new JRadioButtonMenuItem(getString(menuitem + LABEL), radiobuttonselected);
				   if(getString(menuitem + RADIO_BUTTON_GROUP) != null)
				   {
               String rbgroup = getString(menuitem + RADIO_BUTTON_GROUP);
					     if(radioGroups.get(rbgroup) == null)
					     {
					          radioGroups.put(rbgroup, new ButtonGroup()); 
					     } 
					     ((ButtonGroup)radioGroups.get(rbgroup)).add(mitem);    
				   }
			   }
			   else
			   {	
		      // Submenus return here, before the icon, action, accelerator and mnemonic steps
		      // below; createMenu sets their label and mnemonic instead.
		      if(getString(menuitem + SUBMENU) != null) { return createMenu(menuitem); }
		      mitem = new JMenuItem(getString(menuitem + LABEL));
			   }
		  }
			
         imageURL = getImageURL(menuitem + IMAGE);
         if(imageURL != null)
	     	 {
		       	mitem.setHorizontalTextPosition(JButton.RIGHT);
		       	ImageIcon icon = new ImageIcon(imageURL);
               if(icon != null)
               {
                   mitem.setIcon(icon);
               }
         }
      
         String action = getString(menuitem + ACTION);
         // Without an Action property the item key itself names the action and becomes the action
         // command.
         if(action == null) { action = menuitem; }
         mitem.setActionCommand(action);
  
         Action akt = getAction(action);			
	     if(akt != null)
	     {
		      mitem.addActionListener(akt);
          akt.addPropertyChangeListener(createPropertyListener(mitem));
		      mitem.setEnabled(akt.isEnabled());
	     }
	     else {
		      // Items with no registered action stay disabled, since every item is expected to
		      // have one.
		      mitem.setEnabled(false);
	     }
	
	     String accelerator = getString(menuitem + ACCELERATOR);
	     
	     // An Accelerator property takes priority over the default keyStrokes table, which is
	     // keyed by the Action object, not by its name.
	     if(accelerator != null)
	     {
	     	KeyStroke keyStroke = null;	
            KeyStroke[] multipleAccelerators = com.zalbenix.utils.ListUtils.parseKeyStrokes(accelerator);
            if(multipleAccelerators != null && multipleAccelerators.length > 0)
            {
                // A single keystroke is set directly. Two or more go to setMultipleAccelerators,
                // which ignores them unless a subclass overrides it.
                if(multipleAccelerators.length == 1)
                {
                    mitem.setAccelerator(multipleAccelerators[0]);
                } 
                else 
                {
                    setMultipleAccelerators(multipleAccelerators, mitem);
                }   
			}
		 }
	     else
	     {
	        if (akt != null && keyStrokes != null)
	        {
				KeyStroke keyStroke = (KeyStroke) keyStrokes.get(akt);
	        	if (keyStroke != null)
	        	{
	        		mitem.setAccelerator(keyStroke);
	        	}
	     	}
	     }
	     
	     String mnemonic = getString(menuitem + MNEMONIC);
	     if (mnemonic != null)
	     {
	        mitem.setMnemonic(mnemonic.charAt(0));
	     }
	     // Stored after all setup, so getMenuItem returns a fully configured item.
	     menuItems.put(menuitem, mitem);
	     return mitem;
   	}
	
    /**
     * Hook for items with several accelerators, since a JMenuItem holds only one; the default does
     * nothing.
     */
    protected void setMultipleAccelerators(KeyStroke[] multipleAccelerators, JMenuItem menuitem)
    {
        // overwritable
    }
    /**
     * Creates the MenuBar
     */
    public JMenuBar createMenuBar()
    {
    	String[] menuitms;
        JMenuBar mb = new JMenuBar();
	
    	// The "menubar" key lists the ids of the top-level menus, left to right.
    	menuitms = ListUtils.splitList(getString("menubar"));
    	for (int i = 0; i < menuitms.length; i++)
         {
            JMenu aktmenu = createMenu(menuitms[i]);
            if(aktmenu != null)
            {
                mb.add(aktmenu);
            }
	     }
    	
    	return mb;
    }
    
    /**
    * Creates a JPopupMenu
    */	
    public JPopupMenu createPopupMenu(String menuid)
    {
    	String[] menuitms = ListUtils.splitList(getString(menuid));
    	JPopupMenu menu = new JPopupMenu(getString(menuid + LABEL));
    	
		
    	for(int i = 0; i < menuitms.length; i++)
    	{
            if(menuitms[i].equals("-"))
            {
                menu.addSeparator();
            }
            else
            {
                menu.add(createMenuItem(menuitms[i]));
            }
        }
        return menu;
    }

    /**
     * create a toolbar component corresponding to the string
     */
    protected Component createToolbarComponent (String name) {
	// Subclasses override this to put components other than buttons on the toolbar for a given
	// name.
	return createToolbarButton (name);
    }
			
    /**
     * Creates the Toolbar
     */
    public JToolBar createToolBar()
    {
    	JToolBar toolbar = new JToolBar();
    	String[] toolbaritems;    		

		// Asks the look and feel to draw buttons flat until the mouse is over them.
		toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		
		toolbaritems = ListUtils.splitList(getString("toolbar"));
		
		for(int i = 0; i < toolbaritems.length; i++)
        {
            if(toolbaritems[i].equals("-"))
            {
                // On the toolbar "-" becomes a 5-pixel gap rather than a separator line.
                toolbar.add(Box.createHorizontalStrut(5));
            }
            else 
            {
                toolbar.add(createToolbarComponent (toolbaritems [i]));
            }
        }

    	// Trailing glue absorbs spare width so the components stay packed at the left.
    	toolbar.add(Box.createHorizontalGlue());
    	return toolbar;
    }
    					
    /**
     * Creates a button
     * @param button the key of the toolbar item
     * @return button JButton
     */
    protected JButton createToolbarButton(String button)
    {
        URL imageURL = getImageURL(button + IMAGE);
        JButton b = new ToolbarButton(imageURL != null ? new ImageIcon(imageURL) : null);
        // Clicking the button does not take keyboard focus from the component that has it.
        b.setRequestFocusEnabled(false);
                             
        b.setMargin(new Insets(1,1,1,1));
    	String action = getString(button + ACTION);
    	if(action == null)
    	{
    		action = button;
    	}  
        Action akt = getAction(action);	
    	if(akt != null)
        {
            // The action command is only set when an action was found.
            b.setActionCommand(action);
            b.addActionListener(akt);
            akt.addPropertyChangeListener(createPropertyListener(b));
            b.setEnabled(akt.isEnabled());
	    } 
	    else
        {
            b.setEnabled(false);
        }
		
        String Tooltip = getString(button + TOOLTIP);
        
        KeyStroke keyStroke = null;
        String ks = getString(button + ACCELERATOR);
        // Unlike menu items, the toolbar reads a single keystroke here. An unparsable string
        // yields null, and the tooltip then shows no shortcut.
        if(ks != null)
        {
        	keyStroke = KeyStroke.getKeyStroke(ks);
        } 
        else if (akt != null && keyStrokes != null)
        {
           keyStroke = (KeyStroke) keyStrokes.get(akt);
        }
		
        String acceleratorText = null;
        if (keyStroke != null)
        {
        	// For example Ctrl+O with tooltip "Open" gives "Open ( Ctrl - O )".
        	acceleratorText = KeyEvent.getKeyModifiersText(keyStroke.getModifiers())
        	+ " - "
        	+ KeyEvent.getKeyText(keyStroke.getKeyCode());
        }

        if(Tooltip != null)
        {
        	if (keyStroke != null)
        	{
            	b.setToolTipText(Tooltip + " ( " + acceleratorText + " )");
        	}
        	else
        	{
            	b.setToolTipText(Tooltip);
        	}
        }
        else if (keyStroke != null)
        {
            b.setToolTipText(acceleratorText);	
        }
        
        return b;	
    }
				
    /**
     * Retrieve the action registered under that name
     * @param s the action name
     * @return the Action, or null
     */
    protected Action getAction(String s)
    {
        // Returns null for unknown names; callers then disable the control.
        return (Action)actions.get(s);
    }
    /**
     * Retrieve the menu item with that key
     * @param key key for which the menu item is required
     * @return the JMenuItem, or null
     */
    protected JMenuItem getMenuItem(String key)
    {
        return (JMenuItem)menuItems.get(key);
	}
	
    /**
     * Forming an image URL from a string so it can be instantiated in
     * an ImageIcon.
     * 
     * @param key the key in the Properties that has the image path
     * @return the formed URL 
     */
    protected abstract URL getImageURL(String key);	
	
    /**
     * Retrieves a String from the Properties of which the key is passed in
     * the method(s).
     * 
     * @param key the key of the String you want from your property
     * @return String retrieved from properties file
     */
    protected abstract String getString(String key);	
    
}
