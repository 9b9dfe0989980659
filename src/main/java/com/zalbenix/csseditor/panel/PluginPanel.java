/*
 * Lets the user attach a plugin view to the current style rule through a combo whose index 0 is a
 * blank entry meaning none. Choosing a name stores it as property 44 and swaps that plugin's
 * customize panel into the lower area. The panel is filled from the rule's custom properties.
 * Choosing blank removes property 44 and the last plugin's custom properties. loadProperties
 * selects the stored plugin and adds its class as a pendingPlugin entry if it is not installed.
 * resetPlugin writes the customize panel's attributes back and drops that entry. The updating flag
 * keeps programmatic selections from writing to the sheet.
 */
package com.zalbenix.csseditor.panel;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.PluginViewsDialog;
import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.share.plugin.PluginViewCustomizePanel;
import com.zalbenix.share.plugin.PluginViewInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

import org.w3c.dom.css.CSSStyleRule;

/**
 * A panel for editing style information specific to plugins.
 * 
 */
public class PluginPanel extends BasePanel {

   private CSSEditor editor;
   /**
    * While false, PluginSelectionListener still rebuilds the lower area but neither stores nor
    * removes property 44 or custom properties.
    */
   private boolean updating = false;
   private JComboBox pluginCombo;
   private JPanel pluginPanel;
   private JButton editListButton;
   /**
    * The customize panel currently shown. It is cleared at the start of every selection, so
    * resetPlugin only writes back the panel of the latest choice.
    */
   private PluginViewCustomizePanel customizePanel;

   /**
    * If a new plugin was added to the combo,
    * but not to the list, has to be stored.
    */
   private String pendingPlugin = null;

   /**
    * The current custom properties list of the current style.
    */
   private String[] customProperties;

    /**
     * Construct the panel.
     */
   public PluginPanel (CSSEditor theEditor) {
      this.editor = theEditor;

      GridBagLayout lm = new GridBagLayout ();
		GridBagConstraints cm = new GridBagConstraints ();

		this.setLayout (lm);

		cm.fill = GridBagConstraints.HORIZONTAL;
		cm.anchor = GridBagConstraints.NORTH;
		cm.insets = new Insets (5, 5, 5, 5);

		cm.gridx = 0;
		cm.gridy = 0;

		cm.gridwidth = 1;
		cm.gridheight = 1;
		cm.weightx = 1;
		cm.weighty = 0;

      String[] pluginList = theEditor.getPluginViews().
         getPluginList();
      if(pluginList == null) {
         pluginCombo = new JComboBox();
      } else {
         pluginCombo = new JComboBox(pluginList);
      }
      // The blank entry at index 0 is what the selection listener treats as no plugin. It is
      // inserted before the listener is attached, so it fires nothing.
      pluginCombo.insertItemAt("", 0);

      editListButton = new JButton(Messages.getString("PLUGIN_EDIT_LIST"));

      pluginPanel = new JPanel();

      lm.setConstraints (pluginCombo, cm);
		this.add (pluginCombo);

      cm.gridx++;
      cm.weightx = 0;
      lm.setConstraints (editListButton, cm);
      this.add (editListButton);

      cm.gridx = 0;
      cm.gridy++;
		cm.weightx = 1;
		// The plugin area alone gets weighty 1, so it takes all spare height below the combo and
		// button row.
		cm.weighty = 1;

		lm.setConstraints (pluginPanel, cm);
		this.add (pluginPanel);

      // A 1 by 1 GridLayout makes the single child, a message label or a customize panel, fill the
      // whole area.
      pluginPanel.setLayout(new GridLayout(1, 1));
      pluginPanel.add(new JLabel(Messages.getString("PLUGIN_NO_SELECTION")));  

      pluginCombo.addActionListener(new PluginSelectionListener(this));

      editListButton.addActionListener(new PluginEditListener(this));
   }

    /**
     * Update the labels.
     */
   public void updateLabels () {}

    /**
     * Name of this Panel.
     * @return String Name
     */
   public String getName () {
      return Messages.getString("PANE_PLUGIN");
   }

    /**
     * decide whether the pane is applicable for the element, pseudo
     * class etc..
     *
     * @return true if the pane is applicable
     */
   public boolean isApplicable () {
      CSSModel theSheet = editor.getCSS ();
      CSSStyleRule theStyleRule = editor.getCurrent ();

      if (theSheet != null && theStyleRule != null)
	 {
	    // Applicable only when the sheet and current rule exist and the rule carries property 44.
	    if (theSheet.hasProperty (44, theStyleRule))
	       {
		  return true;
	       }
	    else
	       {
		  return false;
	       }
	 }
      else
	 {
	    return false;
	 }
   }

   public void setEnabled(boolean e) {
      // Selecting index 0 with updating false shows the no-selection label without removing
      // property 44. The flag is then left true whatever it was before.
      updating = false;
      pluginCombo.setSelectedIndex(0);
      updating = true;
      pluginCombo.setEnabled(e);
      editListButton.setEnabled(e);
      pluginPanel.setEnabled(e);
   }

   /**
    * If there are some changes that are not "wanted" by the user,
    * so we must reset them.
    */
   public void resetPlugin(){
      try {
         if(pendingPlugin != null) {
            this.updating = false;
            // updating is false around removeItem, so the selection change it causes does not
            // rewrite property 44.
            pluginCombo.removeItem(pendingPlugin);
            this.updating = true;
            pendingPlugin = null;
         }

         if(customizePanel != null){

            // write the attributes of the customize panel back
            // to the current style rule

            AttributeSet attributes = customizePanel.getAttributes();
            // Every attribute name and value must be a String; each pair is parsed and stored as a
            // custom property of the current rule.
            if(attributes != null){
               Enumeration e = attributes.getAttributeNames();
               while(e.hasMoreElements()){
                  String key = (String)e.nextElement();
                  this.editor.getCSS().setCustomProperty(key,
                                       CSSUtils.parseValue((String)attributes
                                                   .getAttribute(key)),
                                       this.editor.getCurrent());
               }
            }
            customizePanel = null;
         }
      } catch (Exception e) {
         // Any exception while writing back drops the customize panel without rethrowing. Custom
         // properties written before the failure stay set.
         customizePanel = null;
      }
   }

    /**
     * Loads the stylesheet properties that are permissible for the
     * current element into the panel.
     */
   public void loadProperties () {
      updating = false;

      String selectorText = editor.getCurrent().getSelectorText ();
      // Rules whose selector contains :before or :after get the pane disabled. Through setEnabled,
      // that also leaves updating true.
      if (selectorText.indexOf(":before") != -1 ||
          selectorText.indexOf(":after") != -1) {
         setEnabled(false);
      } else {
         if (this.editor.getCSS().hasProperty(44,
                                     this.editor.getCurrent())) {
            String value = (String)this.editor.getCSS().getProperty(44,
                                                   this.editor.getCurrent());
            String className = this.editor.getPluginViews().getClassName(value);
            if(this.editor.getPluginViews().isPluginViewInstalled(className) == false){
               // At most one pending entry exists at a time: the previous one is removed before
               // the new class is added.
               if(pendingPlugin != null){
                  pluginCombo.removeItem(pendingPlugin);
                  pendingPlugin = null;
               }
               pluginCombo.addItem(className);
               pendingPlugin = className;
            }
            // With updating false, the listener builds the customize panel for this class but does
            // not rewrite property 44.
            pluginCombo.setSelectedItem(className);
         } else {
            // Selects the blank entry without removing anything, because updating is still false.
            pluginCombo.setSelectedIndex(0);
         }
         updating = true;
      }
   }

    /**
     * The listener for the plugin selection combo.
     */
   final class PluginSelectionListener implements ActionListener {
      PluginPanel panel;

      PluginSelectionListener(PluginPanel panel) {
         this.panel = panel;
      }

      public void actionPerformed(ActionEvent e) {
         panel.customizePanel = null;
         if(panel.pluginCombo.getSelectedIndex() == 0) {

            panel.pluginPanel.removeAll();
            panel.pluginPanel.add(new JLabel(Messages.getString("PLUGIN_NO_SELECTION")));
            panel.pluginPanel.validate();

            if(updating == true) {
               // Removes the custom properties named by the last plugin shown, and only when that
               // list exists and its first entry is non-null.
               if(panel.customProperties != null &&
                  panel.customProperties.length > 0 &&
                  panel.customProperties[0] != null) {
                  for(int i = 0; i < panel.customProperties.length; i++) {
                     editor.getCSS().removeCustomProperty(panel.customProperties[i],
                                        editor.getCurrent());
                  }
               }
               editor.getCSS().removeProperty(44,
                                  editor.getCurrent());
            }

            return;

         } else {

            String className = (String)panel.pluginCombo.
               getSelectedItem();

            PluginViewInfo pvi;
            SimpleAttributeSet attributes;

            System.err.println("selected plugin is: " + className + 
                               " saving is " + updating);
            // className is null when the combo has no selection, for example while removeAllItems
            // empties it in PluginEditListener. Everything is then skipped.
            if(className != null) {

               pvi = editor.getPluginViews().getPluginViewInfo(className);

               System.err.println("pvi is: " + pvi);

               // Property 44 is written even when no PluginViewInfo is found, so an uninstalled
               // class name is still recorded on the rule.
               if(updating == true) {
                  editor.getCSS().setProperty(44,
                                          CSSUtils.parseValue(className),
                                          editor.getCurrent());
               }

               if(pvi != null) {

                  if(pvi.supportsCustomization() == true) {
                     panel.pluginPanel.removeAll();
                     panel.customizePanel = pvi.getCustomizePanel();
                     panel.pluginPanel.add(customizePanel);
                     panel.pluginPanel.validate();

                     attributes = new SimpleAttributeSet();

                     panel.customProperties = pvi.getPropertiesNames();

                     // With no property names, the customize panel is shown but setElement is
                     // never called.
                     if(panel.customProperties == null) { 
                        return;
                     }
                     for(int i = 0; i < panel.customProperties.length; i++){
                        String value = editor.getCSS().
                           getCustomProperty(panel.customProperties[i],
                                          editor.getCurrent());
                        // Only stored values are passed on. If the plugin names "a" and "b" but
                        // the rule holds only "a", the attribute set contains just "a".
                        if(value != null){
                           attributes.addAttribute(panel.customProperties[i],
                                                   value);
                        }
                     }

                     
                     customizePanel.setElement(editor.getCurrent().getSelectorText(),
                                               attributes,
                                               editor.getXMLGrammar());

                  } else {

                     panel.pluginPanel.removeAll();
                     panel.pluginPanel.add(new JLabel(Messages.getString("PLUGIN_NO_CUSTOMIZATION")));
                     panel.pluginPanel.validate();
                  }
               } else {
                  panel.pluginPanel.removeAll();
                  panel.pluginPanel.add(new JLabel(Messages.getString("PLUGIN_NO_INFO")));
                  panel.pluginPanel.validate();
               }

            }

         }
      }
   }

    /**
     * The listener for the edit plugin list button.
     */
   final class PluginEditListener implements ActionListener {

      PluginPanel panel;

      PluginEditListener(PluginPanel panel) {
         this.panel = panel;
      }

      public void actionPerformed(ActionEvent e) {

         PluginViewsDialog pluginViewsDialog = new PluginViewsDialog(editor);
         pluginViewsDialog.pack();
         pluginViewsDialog.show();

         // Stays false through the rebuild, so removing, inserting and reselecting items write
         // nothing to the sheet.
         updating = false;

         String[] pluginList = editor.getPluginViews().getPluginList();

         String selectedItem = (String)panel.pluginCombo.getSelectedItem();
         panel.pluginCombo.removeAllItems();
         panel.pluginCombo.insertItemAt("", 0);
         if(pluginList != null) {
            for(int i = 0; i < pluginList.length; i++) {
               // Each name is inserted at index 1, which reverses the list: [A, B, C] becomes "",
               // C, B, A.
               panel.pluginCombo.insertItemAt(pluginList[i], 1);
            }
         }

         // The previous selection was the pending entry. It is re-added if it is still not
         // installed; otherwise it is forgotten, because the rebuilt list now contains it.
         if(panel.pendingPlugin != null &&
            panel.pendingPlugin.equals(selectedItem) == true) {

            if(editor.getPluginViews().
               isPluginViewInstalled(pendingPlugin) == false) {
               panel.pluginCombo.addItem(panel.pendingPlugin);
            } else {
               panel.pendingPlugin = null;
            }

            panel.pluginCombo.setSelectedItem(selectedItem);
            updating = true;

         } else {

            if(panel.pendingPlugin != null) {
               panel.pendingPlugin = null;
            }

            // Any other non-blank selection that is not installed becomes the new pending entry,
            // so it can still be reselected below.
            if(selectedItem.equals("") == false &&
               editor.getPluginViews().isPluginViewInstalled(selectedItem) == false) {
               panel.pluginCombo.addItem(selectedItem);
               panel.pendingPlugin = selectedItem;
            }

            panel.pluginCombo.setSelectedItem(selectedItem);
            updating = true;
         }

      }
   }

}
