/*
 * Action listener bound to one CSSEditor; its close() is queued with invokeLater, so it runs after
 * the triggering event's handling returns rather than inside it.
 */
package com.zalbenix.csseditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/** Closes the editor on the event dispatch thread. **/
class CSSEditor$14
   implements ActionListener
{
   CSSEditor$14(CSSEditor cssEditor)
   {
      super();
      this.editor = cssEditor;
   }
   

   public void actionPerformed( ActionEvent e )
   {
      SwingUtilities.invokeLater(
         new Runnable()
         {
            public void run()
            {
               editor.close();
            }
         }
      );
   }


   private final CSSEditor editor;
}
