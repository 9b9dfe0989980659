/*
 * Hosts the CSSEditor inside an applet and supplies the ApplicationWindow operations the editor
 * asks of its window: finding a Frame, resizing, installing menu and tool bars, and exiting.
 * init() must run first, since it builds the editor and keeps its instance.
 */
package com.zalbenix.csseditor;

import com.zalbenix.ui.ApplicationApplet;
import com.zalbenix.ui.ApplicationWindow;

import java.applet.AppletContext;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Applet wrapper around CSSEditor.
 */
public class CSSEditorApplet extends ApplicationApplet implements ApplicationWindow
{
   private CSSEditor editor;
   
   public CSSEditorApplet()
   {
      super();
   }

   // Called when applet is loaded
   public void init()
   {
      String[] args= new String[0];
      // Starts the editor with no command-line arguments and this applet as its window;
      // getInstance below is read only after this call.
      CSSEditor.bigInit(args, this);

      editor = CSSEditor.getInstance();
   }
   
   public Frame getFrame()
   {
      // Walks up the container hierarchy and returns the first enclosing Frame, or null when the
      // applet sits in none.
      for (Container c = getParent(); c != null; c = c.getParent())
      {
         if (c instanceof Frame)
            return (Frame)c;
      }
      return null;
   }
   
   public void setSize(int w, int h)
   {
      this.resize(new Dimension(w, h));
   }
   
   public void setJMenuBar(JMenuBar menuBar)
   {
      super.setJMenuBar(menuBar);
   }
   
   public void addToolBar(JToolBar toolBar, int i)
   {
      super.addToolBar(toolBar, i);
   }
   
   public void addToolBar(JToolBar toolBar)
   {
      super.addToolBar(toolBar);
   }
   

   // Called when applet is terminated. Indicates that the applet is about to be destroyed.
   public void destroy()
   {
      System.err.println("SEEK AND DESTROY!!!");
   }
   

   // Called when the applet is stopped.
   public void stop()
   {
      System.err.println("STOP!!!");
   }


   /**
    * Hides the applet and asks the applet context to show a fixed page; status is ignored, and
    * without a context only the hiding happens.
    */
   public void exit(int status) {
      setVisible( false );
      AppletContext appletContext = getAppletContext();
      if (appletContext != null) {
         try {
            appletContext.showStatus( "Redirecting to vendor.example" );
            appletContext.showDocument( new URL( "http://www.vendor.example" ) );
         } catch (MalformedURLException ex) {
         }
      }
   }
}
