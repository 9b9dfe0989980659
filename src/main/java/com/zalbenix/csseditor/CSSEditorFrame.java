/*
 * Hosts the CSSEditor in a top-level frame whose close button is routed through the editor's quit
 * action, and whose exit ends the JVM with the given status.
 */
package com.zalbenix.csseditor;

import com.zalbenix.ui.ApplicationFrame;
import com.zalbenix.ui.ApplicationWindow;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Application frame hosting CSSEditor.
 */
public class CSSEditorFrame extends ApplicationFrame implements ApplicationWindow
{
   public CSSEditorFrame()
   {
     super();

     // Swing does nothing on close by itself, so the quit action alone decides whether the window
     // goes away.
     setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
     addWindowListener( new AppCloser() );
   }

   public Frame getFrame()
   {
      return this;
   }

   public void setSize(int w, int h)
   {
      super.setSize(w, h);
   }


   protected class AppCloser 
     extends WindowAdapter 
   {
      public void windowClosing( WindowEvent e )
      {
        CSSEditor.getInstance().quitAction.actionPerformed(null);
      }
   }

   public void exit(int status) {
      System.exit( status );
   }
}
