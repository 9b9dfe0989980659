/*
 * Loads a class from a jar through a reloading class loader and runs it as a Runnable when the
 * action fires. The loader is rebuilt and the class re-instantiated only when no instance exists
 * yet or the loader reports that the class has changed; otherwise the cached instance runs again.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.ReloadingClassLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;

public class DynamicCodeAction extends AbstractAction {
    ReloadingClassLoader loader;

    Object testInstance;
    String testClassName = "dynamictest.TEST";
    /**
     * Relative path, so it resolves against the working directory; if the jar is missing the
     * loader starts with an empty list.
     */
    String jarPath = "class/DynamicTest.jar";

    public DynamicCodeAction() {
        super("dynamiccode");
        setEnabled(true);
        Vector jarNames = new Vector();
        File jarFile = new File(jarPath);

        if( jarFile.exists() )
            jarNames.addElement(jarFile);

        loader = new ReloadingClassLoader(jarNames);
    }

    public void actionPerformed(ActionEvent ae) {
        if ((testInstance == null) || (loader.hasChanged(testClassName))) {
            System.err.println("reinstanciating a new loader");

            // A fresh loader is needed, because a class loader cannot redefine a class it has
            // already loaded.
            loader = loader.reload();
            testInstance = null;
            try {
                System.err.println("instanciating a new TEST");

                Class newClass = loader.loadClass(testClassName);
                // Needs a public no-argument constructor; any failure leaves the instance null, so
                // the next action retries.
                testInstance = newClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                testInstance = null;
            }
        }

        try {
            System.err.println(testInstance);

            // The cast fails unless the class implements Runnable; the exception is caught and
            // printed below.
            if( testInstance != null )
                ((Runnable) testInstance).run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
