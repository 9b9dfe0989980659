/*
 * Top-level application window whose close button does nothing by itself; closing runs the XML
 * editor's exit action, and exitApp ends the JVM with the given code.
 */
package com.zalbenix.xmleditor;

import com.zalbenix.ui.ApplicationFrame;
import com.zalbenix.ui.ApplicationWindow;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MainFrame extends ApplicationFrame implements ApplicationWindow {

  public MainFrame() {
    // With DO_NOTHING_ON_CLOSE, the window stays open unless performExitAction decides otherwise.
    this.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new AppCloser());
  }

  public Frame getFrame() {
    return this;
  }

  public void setSize(int width, int height) {
    super.setSize(width, height);
  }

  protected class AppCloser extends WindowAdapter {
    protected AppCloser() {
    }

    public void windowClosing(WindowEvent e) {
      XMLEditor.getInstance().performExitAction();
    }
  }

  public void exitApp(int exitcode) {
    System.exit(exitcode);
  }
}
