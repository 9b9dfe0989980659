/*
 * Menu action that, on Windows only, loads a Windows-specific class by reflection and calls its
 * reflectMorphonAssociation method with ".xml". On other systems it shows the localized
 * platform-not-supported message. Any failure is reported in a dialog and on standard error rather
 * than thrown.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.ClassLoaderUtils;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorResources;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class AssociateFilesAction extends AbstractAction {
  AssociateFilesAction() {
    super("associatefilesaction");
  }

  String getResourceString(String key) {
    XmlEditorResources resources = XmlEditorResources.getInstance();

    return resources.getResourceAsString(key);
  }

  Frame getParentFrame() {
    XMLEditor editor = XMLEditor.getInstance();
    return editor.getFrame();
  }

  public void actionPerformed(ActionEvent evt) {
    String os = System.getProperty("os.name");
    // A missing os.name property counts as an unsupported platform.
    if (os != null && os.startsWith("Windows")) {
      try {
        Class windowsAssociationFileClass =
            Class.forName("com.zalbenix.windows.WindowsAssociationFile");
        Object windowsAssociationFileInstance = ClassLoaderUtils.createInstance("com.zalbenix.windows.WindowsAssociationFile");
        Method method = windowsAssociationFileClass.getMethod("reflectMorphonAssociation",
                                                              new Class[]{String.class});
        if (method == null) {
          System.err.println("Method reflectMorphonAssociation not found");
          return;
        }
        method.invoke(windowsAssociationFileInstance, new Object[]{".xml"});
      } catch (Exception e) {
        JOptionPane.showMessageDialog(getParentFrame(), "Exception in Associate Files Action: " + e);
        System.err.println("Exception : " + e);
      } catch (Throwable e) {
        // the com.zalbenix.windows classes may not be present
        JOptionPane.showMessageDialog(getParentFrame(), "Error in Associate Files Action: " + e);
        System.err.println("Package WindowsAssociationFile is not present: " + e);
      }
    } else {
      JOptionPane.showMessageDialog(getParentFrame(), getResourceString("platform.not.supported"));
    }
  }
}
