/*
 * Builds and shows a context popup of editing commands for an XML element, each item wired to the
 * shared editor Action found by its action command string. showAt records where and for which
 * element the popup was requested, then calls createMenu, then queues a MenuShowTask so the popup
 * appears on the event dispatch thread. createMenu builds the items once. On every call it
 * refreshes their text through updateLabels and copies each Action's enabled state onto its item.
 * Locale changes relabel an existing menu, discardMenu drops it so the next showAt builds fresh
 * items, and finalize detaches the items from their Actions.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.ExtendedPopupMenu;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.model.actions.EditorActions;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Popup menu with the editing actions for the selected element.
 */
public class ElementSelectionMenu implements LocaleListener, LookAndFeelListener {

   /**
    * One item per editor command, each created in createMenu and identified by its action command
    * string. They stay null until the menu is first built, which is why updateLabels and finalize
    * depend on the menu existing.
    */
   protected JMenuItem cutItem;
   protected JMenuItem copyItem;
   protected JMenuItem pasteItem;
   protected JMenuItem pasteAfterItem;
   protected JMenuItem pasteInItem;
   protected JMenuItem pasteStructureAfterItem;
   protected JMenuItem pasteStructureInItem;
   protected JMenuItem deleteItem;
   protected JMenuItem insertElementItem;
   protected JMenuItem attributesItem;
   protected JMenuItem copyCurrentItem;
   protected JMenuItem followUpItem;
   protected JMenuItem infoItem;

   /**
    * Built lazily by createMenu and null both before the first showAt and after discardMenu. The
    * menu != null checks in this class use it as the sign that the item fields are populated.
    */
   protected JPopupMenu menu;
   /**
    * Remembered from the most recent showAt call; context also appears in the error message
    * printed there.
    */
   protected java.awt.Component target;
   protected int targetX;
   protected int targetY;
   protected XmlModel.ModelElement context;
   protected DocumentModel model;

   public ElementSelectionMenu(DocumentModel model) {
      this.model = model;
   }

   /**
    * Only clears the reference, so the next createMenu call builds a new set of items and
    * listeners; until then localeChanged skips relabelling.
    */
   public void discardMenu() {
      // Force recreation of the menu.
      menu = null;
   }

   public void release() {
   }

   /**
    * Each item was registered with addActionListener in createMenu, so the listener removed here
    * must be the same Action object that EditorActions.getAction returns for that item's command.
    * Nothing runs when the menu is null.
    */
   public void finalize() {
      // Remove all the listeners.
      if (menu != null) {
         cutItem.removeActionListener(EditorActions.getAction(cutItem.
            getActionCommand()));
         copyItem.removeActionListener(EditorActions.getAction(copyItem.
            getActionCommand()));
         pasteItem.removeActionListener(EditorActions.getAction(pasteItem.
            getActionCommand()));
         pasteAfterItem.removeActionListener(EditorActions.getAction(
            pasteAfterItem.getActionCommand()));
         pasteInItem.removeActionListener(EditorActions.getAction(pasteInItem.
            getActionCommand()));
         pasteStructureAfterItem.removeActionListener(EditorActions.getAction(
            pasteStructureAfterItem.getActionCommand()));
         pasteStructureInItem.removeActionListener(EditorActions.getAction(
            pasteStructureInItem.getActionCommand()));
         deleteItem.removeActionListener(EditorActions.getAction(deleteItem.
            getActionCommand()));
         copyCurrentItem.removeActionListener(EditorActions.getAction(
            copyCurrentItem.getActionCommand()));
         followUpItem.removeActionListener(EditorActions.getAction(
            followUpItem.getActionCommand()));
         insertElementItem.removeActionListener(EditorActions.getAction(
            insertElementItem.getActionCommand()));
         attributesItem.removeActionListener(EditorActions.getAction(
            attributesItem.getActionCommand()));
         infoItem.removeActionListener(EditorActions.getAction(infoItem.
            getActionCommand()));
      }
   }

   /**
    * The items listen to their Actions through addActionListener rather than setAction, so their
    * enabled state does not follow the Actions by itself. That is why, after the one-time build,
    * each call copies isEnabled from every Action, so the popup reflects the editor state at the
    * moment it opens.
    */
   protected JPopupMenu createMenu() {
      if (menu == null) {
         // Separators split the items into four groups: clipboard and delete commands, copy
         // current and follow-up, the insert and attributes dialogs, and the info dialog.
         menu = new ExtendedPopupMenu();

         cutItem = new JMenuItem();
         cutItem.setActionCommand("cut-to-clipboard");
         // The same lookup by command string is repeated in finalize and in the enable refresh
         // below, so the command set here is the key that ties all three together.
         Action cutAction = EditorActions.getAction(cutItem.getActionCommand());
         cutItem.addActionListener(cutAction);
         menu.add(cutItem);

         copyItem = new JMenuItem();
         copyItem.setActionCommand("copy-to-clipboard");
         Action copyAction = EditorActions.getAction(copyItem.getActionCommand());
         copyItem.addActionListener(copyAction);
         menu.add(copyItem);

         pasteItem = new JMenuItem();
         pasteItem.setActionCommand("paste-from-clipboard");
         Action pasteAction = EditorActions.getAction(pasteItem.getActionCommand());
         pasteItem.addActionListener(pasteAction);
         menu.add(pasteItem);

         pasteAfterItem = new JMenuItem();
         pasteAfterItem.setActionCommand("pasteafterelement");
         Action pasteAfterAction = EditorActions.getAction(pasteAfterItem.
            getActionCommand());
         pasteAfterItem.addActionListener(pasteAfterAction);
         menu.add(pasteAfterItem);

         pasteInItem = new JMenuItem();
         pasteInItem.setActionCommand("pasteinelement");
         Action pasteInAction = EditorActions.getAction(pasteInItem.
                                                        getActionCommand());
         pasteInItem.addActionListener(pasteInAction);
         menu.add(pasteInItem);

         pasteStructureAfterItem = new JMenuItem();
         pasteStructureAfterItem.setActionCommand("pastestructureonlyafterelement");
         Action pasteStructureAfterAction = EditorActions.getAction(
            pasteStructureAfterItem.
            getActionCommand());
         pasteStructureAfterItem.
            addActionListener(pasteStructureAfterAction);
         menu.add(pasteStructureAfterItem);

         pasteStructureInItem = new JMenuItem();
         pasteStructureInItem.setActionCommand("pastestructureonlyinelement");
         Action pasteStructureInAction = EditorActions.getAction(
            pasteStructureInItem.
            getActionCommand());
         pasteStructureInItem.
            addActionListener(pasteStructureInAction);
         menu.add(pasteStructureInItem);

         deleteItem = new JMenuItem();
         deleteItem.setActionCommand("delete-selection");
         Action deleteAction = EditorActions.getAction(deleteItem.getActionCommand());
         deleteItem.addActionListener(deleteAction);
         menu.add(deleteItem);

         menu.addSeparator();

         copyCurrentItem = new JMenuItem();
         copyCurrentItem.setActionCommand("copycurrentelement");
         Action copyCurrentAction = EditorActions.getAction(copyCurrentItem.
            getActionCommand());
         copyCurrentItem.addActionListener(copyCurrentAction);
         menu.add(copyCurrentItem);

         followUpItem = new JMenuItem();
         followUpItem.setActionCommand("follow-up-element");
         Action followUpAction = EditorActions.getAction(followUpItem.getActionCommand());
         followUpItem.addActionListener(followUpAction);
         menu.add(followUpItem);

         menu.addSeparator();

         insertElementItem = new JMenuItem();
         insertElementItem.setActionCommand("showinsertelementdialog");
         Action insertAction = EditorActions.getAction(insertElementItem.
            getActionCommand());
         insertElementItem.addActionListener(insertAction);
         menu.add(insertElementItem);

         attributesItem = new JMenuItem();
         attributesItem.setActionCommand("showattributesdialog");
         Action attributesAction = EditorActions.getAction(attributesItem.
            getActionCommand());
         attributesItem.addActionListener(attributesAction);
         menu.add(attributesItem);

         menu.addSeparator();

         infoItem = new JMenuItem();
         infoItem.setActionCommand("showinfodialog");
         Action infoAction = EditorActions.getAction(infoItem.getActionCommand());
         infoItem.addActionListener(infoAction);
         menu.add(infoItem);
      }

      // Runs after the build block, so the item fields are non-null, which updateLabels requires.
      updateLabels();
      cutItem.setEnabled(EditorActions.getAction(cutItem.getActionCommand()).
                         isEnabled());
      copyItem.setEnabled(EditorActions.getAction(copyItem.getActionCommand()).
                          isEnabled());
      pasteItem.setEnabled(EditorActions.getAction(pasteItem.getActionCommand()).
         isEnabled());
      pasteAfterItem.setEnabled(EditorActions.getAction(pasteAfterItem.
         getActionCommand()).
         isEnabled());
      pasteInItem.setEnabled(EditorActions.getAction(pasteInItem.
                                                     getActionCommand()).
                             isEnabled());
      pasteStructureAfterItem.setEnabled(EditorActions.getAction(
         pasteStructureAfterItem.
         getActionCommand()).
         isEnabled());
      pasteStructureInItem.setEnabled(EditorActions.getAction(pasteStructureInItem.
         getActionCommand()).
         isEnabled());
      deleteItem.setEnabled(EditorActions.getAction(deleteItem.getActionCommand()).
                            isEnabled());
      copyCurrentItem.setEnabled(EditorActions.getAction(copyCurrentItem.
         getActionCommand()).
         isEnabled());
      followUpItem.setEnabled(EditorActions.getAction(followUpItem.
                                                      getActionCommand()).
                              isEnabled());
      insertElementItem.setEnabled(EditorActions.getAction(insertElementItem.
         getActionCommand()).
         isEnabled());
      attributesItem.setEnabled(EditorActions.getAction(attributesItem.
         getActionCommand()).
                                isEnabled());
      infoItem.setEnabled(EditorActions.getAction(infoItem.getActionCommand()).
                          isEnabled());

      return menu;
   }

   /**
    * A menu built after this event still shows the new locale, because createMenu calls
    * updateLabels on every showAt.
    */
   public void localeChanged(LocaleEvent e) {
      if (menu != null) {
         updateLabels();
      }
   }

   /**
    * Must not run before createMenu has built the items: the item fields are null until then and
    * only the menu title is null-checked. localeChanged therefore skips it until the menu exists.
    */
   public void updateLabels() {
      if (menu != null) {
         menu.setLabel(Messages.getString("elementselection.menutitle"));
      }
      cutItem.setText(Messages.getString("elementselection.cut"));
      copyItem.setText(Messages.getString("elementselection.copy"));
      pasteItem.setText(Messages.getString("elementselection.paste"));
      pasteAfterItem.setText(Messages.getString(
         "elementselection.paste.after"));
      pasteInItem.setText(Messages.getString("elementselection.paste.in"));
      pasteStructureAfterItem.setText(Messages.getString(
         "elementselection.paste.after.so"));
      pasteStructureInItem.setText(Messages.getString(
         "elementselection.paste.in.so"));
      deleteItem.setText(Messages.getString("elementselection.delete"));
      copyCurrentItem.setText(Messages.getString(
         "elementselection.copycurrentelement"));
      followUpItem.setText(Messages.getString("followupLabel"));
      insertElementItem.setText(Messages.getString(
         "elementselection.insertelement"));
      attributesItem.setText(Messages.getString(
         "elementselection.showattributesdialog"));
      infoItem.setText(Messages.getString("elementselection.info"));
   }

   /**
    * Building and enabling the menu happen synchronously on the calling thread, while showing it
    * is deferred with invokeLater, so the popup opens after the current event finishes. x and y
    * are in target's coordinate space, as JPopupMenu.show expects.
    */
   public void showAt(java.awt.Component target, int x, int y,
                      XmlModel.ModelElement context) {
      this.target = target;
      this.targetX = x;
      this.targetY = y;
      this.context = context;

      JPopupMenu _menu = createMenu();

      // The menu is shown later on the event dispatch thread.
      try {
         // invokeLater only queues the task and returns at once; the catch reports an exception to
         // standard error together with the element the menu was for.
         SwingUtilities.invokeLater(new MenuShowTask(target, _menu, x, y));
      } catch (Exception e) {
         System.err.println("Exception in showIt in " + context + ": " + e);
      }
   }
}
