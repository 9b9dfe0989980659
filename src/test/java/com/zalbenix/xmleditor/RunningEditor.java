package com.zalbenix.xmleditor;

import com.zalbenix.text.XmlDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The running XML editor, for the tests of the jobs its menus start: the editor another test
 * started already (it is a singleton), or one started here as its main starts it (bigInit with a
 * MainFrame), with its settings in a temporary home. Documents the tests open are written to a
 * temporary folder.
 */
public class RunningEditor {

  private static File folder;

  /**
   * Returns the running editor, starting it first when no test has.
   */
  public static synchronized XMLEditor get() throws Exception {
    XMLEditor editor = XMLEditor.getInstance();
    if (editor.mainFrame == null) {
      useTemporaryHome();
      XMLEditor.bigInit(new String[0], new MainFrame());
    }
    for (int i = 0; i < 300 && !editor.getFrame().isShowing(); i++) {
      Thread.sleep(100);
    }
    waitForEvents();
    return editor;
  }

  /**
   * Makes the editor keep its settings in a temporary home.
   */
  public static void useTemporaryHome() throws IOException {
    File home = new File(getFolder(), "home");
    home.mkdirs();
    System.setProperty("user.home", home.getAbsolutePath());
  }

  /**
   * Returns the temporary folder of the tests' files.
   */
  public static synchronized File getFolder() throws IOException {
    if (folder == null) {
      folder = Files.createTempDirectory("xmleditor-test").toFile();
      folder.deleteOnExit();
    }
    return folder;
  }

  /**
   * Writes a file of the given name and text to the temporary folder.
   */
  public static File write(String name, String text) throws IOException {
    File file = new File(getFolder(), name);
    file.getParentFile().mkdirs();
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    writer.write(text);
    writer.close();
    file.deleteOnExit();
    return file;
  }

  /**
   * Opens the document of the given name and text in the running editor, as File > Open does,
   * and returns it once it is the current document.
   */
  public static XmlDocument open(String name, String text) throws Exception {
    File file = write(name, text);
    get().loadDocument(file.toURI().toString(), null);
    return waitForDocument("/" + name);
  }

  /**
   * Waits until the document of the given location (its end) is the current document and its
   * pane is enabled (the loader keeps it disabled until the load is over), and returns it.
   */
  public static XmlDocument waitForDocument(String name) throws Exception {
    for (int i = 0; i < 300; i++) {
      waitForEvents();
      XmlDocument document = XMLEditor.getCurrentDocument();
      String current = XMLEditor.getCurrentDocumentFileName();
      Component pane = (Component) XMLEditor.getCurrentEditingPane();
      if (document != null && current != null && current.endsWith(name)
          && pane != null && pane.isEnabled()) {
        return document;
      }
      Thread.sleep(100);
    }
    throw new IllegalStateException("The document " + name + " did not open");
  }

  /**
   * Waits until a window of the given type shows, and returns it.
   */
  public static Window waitForWindow(Class type) throws Exception {
    return waitForWindow(type, null);
  }

  /**
   * Waits until a window (frame or dialog) of the given type and title (any title when null)
   * shows, and returns it.
   */
  public static Window waitForWindow(Class type, String title) throws Exception {
    for (int i = 0; i < 300; i++) {
      waitForEvents();
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (type.isInstance(windows[j]) && windows[j].isShowing()
            && (title == null
                || windows[j] instanceof Frame && title.equals(((Frame) windows[j]).getTitle())
                || windows[j] instanceof Dialog && title.equals(((Dialog) windows[j]).getTitle()))) {
          return windows[j];
        }
      }
      Thread.sleep(100);
    }
    throw new IllegalStateException("No " + type.getName() + " showed");
  }

  /**
   * Returns the first component of the given type in the container, or null.
   */
  public static Component find(Container container, Class type) {
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (type.isInstance(components[i])) {
        return components[i];
      }
      if (components[i] instanceof Container) {
        Component found = find((Container) components[i], type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Returns the button with the given text in the container, or null.
   */
  public static AbstractButton findButton(Container container, String text) {
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof AbstractButton
          && text.equals(((AbstractButton) components[i]).getText())) {
        return (AbstractButton) components[i];
      }
      if (components[i] instanceof Container) {
        AbstractButton found = findButton((Container) components[i], text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Runs the task on the event thread and waits for it.
   */
  public static void onEventThread(Runnable task) throws Exception {
    SwingUtilities.invokeAndWait(task);
  }

  /**
   * Starts the task on the event thread without waiting for it: for a task that shows a modal
   * dialog.
   */
  public static void later(Runnable task) {
    SwingUtilities.invokeLater(task);
  }

  /**
   * Waits until the events queued so far have been handled.
   */
  public static void waitForEvents() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }
}
