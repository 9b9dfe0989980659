/*
 * Hosts the XML editor inside an applet. init runs the shared startup with an empty argument list
 * and this applet as the window. stop and destroy both route to the editor's exit action, but it
 * runs only once. exitApp hides the applet and sends the browser to another page instead of ending
 * the JVM.
 */
package com.zalbenix.xmleditor;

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

public class XMLEditorApplet extends ApplicationApplet implements ApplicationWindow {
  private XMLEditor editor;
  /**
   * Guards the exit action: destroy calls stop, so without this flag a stop followed by destroy
   * would run performExitAction twice.
   */
  private boolean stopped;

  public XMLEditorApplet() {
    this.stopped = false;
  }

  public void init() {
    XMLEditor.bigInit(new String[0], this);
    this.editor = XMLEditor.getInstance();
  }

  public Frame getFrame() {
    // Walks up the parent chain to the first enclosing Frame; returns null when the applet is not
    // inside one.
    for (Container comp = this.getParent(); comp != null; comp = comp.getParent()) {
      if (comp instanceof Frame) {
        return (Frame) comp;
      }
    }

    return null;
  }

  public void setSize(int width, int height) {
    this.resize(new Dimension(width, height));
  }

  public void setJMenuBar(JMenuBar menubar) {
    super.setJMenuBar(menubar);
  }

  public void addToolBarAt(final JToolBar toolBar, final int location) {
    super.addToolBarAt(toolBar, location);
  }

  public void addToolBar(JToolBar toolBar) {
    super.addToolBar(toolBar);
  }

  public void destroy() {
    System.err.println("XMLEditorApplet.destroy()");
    this.stop();
  }

  public void start() {
    System.err.println("XMLEditorApplet.start()");
  }

  public void stop() {
    System.err.println("XMLEditorApplet.stop() running=" + !this.stopped);
    if (this.stopped) {
      return;
    } else {
      this.stopped = true;
      this.editor.performExitAction();
    }
  }

  /**
   * For applets: redirects to the product web site instead of exiting
   */

  public void exitApp(int exitCode) {
    this.setVisible(false);
    AppletContext appletContext = this.getAppletContext();

    // Without an applet context only the hiding takes effect.
    if (appletContext != null) {
      try {
        appletContext.showStatus("Redirecting to vendor.example");
        appletContext.showDocument(new URL("http://www.vendor.example"));
      } catch (MalformedURLException e) {
      }
    }
  }
}
