/*
 * Opens the style sheet named by a selected @import rule in its own tab, resolving the href
 * against the current sheet and loading it with the current sheet's UID and entity broker.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.xml.ElementGrammar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;

public class OpenImportAction extends AbstractAction
{
   /**
    * Static so openImport works without an instance; it holds the editor of the most recently
    * constructed action, so one must have been constructed first.
    */
   private static CSSEditor editor;

   public OpenImportAction(CSSEditor _editor)
   {
      super("openimportaction");
      OpenImportAction.editor = _editor;
   }
   
   public void actionPerformed(ActionEvent evt)
   {
      openImport(editor.getRulesTree().getSelectedRule());
   }


   public static void openImport(CSSRule cssRule){
      
         // Any other rule, and null, is ignored.
         if(!(cssRule instanceof CSSImportRule))
             return;

         // the href is relative to the importing sheet's location
         String href = editor.getCSS().absolute(((CSSImportRule)cssRule).getHref());
         ElementGrammar xMLGrammar;

         xMLGrammar = editor.getXMLGrammar();
         
         int tab = BrokerOpenerThread.findDocumentNumber(href);
         // An already open target is handled as in OpenAction: checkModified true shows its tab,
         // false discards the tab and its document before reloading.
         if (tab != -1) {

                        
                          if (editor.checkModified(tab)) {
                                  editor.setCurrentDocumentNumber(tab);
                                  editor.getTabbedPane().selectTab(tab);
                                  editor.getRulesTree().requestFocus();
                                  return;
                          } else {
                            BrokerOpenerThread.removeDocumentNumber(tab);
                            editor.getRootElement().removeAllChildren();
                            editor.getTabbedPane().closeTab(tab);
                            editor.removeCSSDocumentAt(tab);
                          }
         }
        
         // Any exception thrown while loading is only reported on standard error.
         try
         {
            System.err.println("SysCSS "+href+" EntityBroker "+editor.getCSS().getEntityBroker() );
            // the loader records href against the tab it opens
            editor.loadWithBroker(href,xMLGrammar,new ChosenResource(href,"3"), editor.getCSS().getUID(), editor.getCSS().getEntityBroker());
         }
         catch(Exception ex){System.err.println("File does not exist !");}

         return;
   }


}
