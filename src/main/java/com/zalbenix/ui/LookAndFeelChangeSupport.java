package com.zalbenix.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The LookAndFeelChangeSupport class handles and manages look and feel changes for swing components.
 *
 */
public class LookAndFeelChangeSupport
{
    public static final String windowsClassName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

    public static final String motifClassName = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

    public static final String macClassName = "com.sun.java.swing.plaf.mac.MacLookAndFeel";

    public static final String metalClassName = "javax.swing.plaf.metal.MetalLookAndFeel";

    /**
     * Keys accepted by createLAFAction. Each one is also the action's display name.
     */
    static public final String windowsLAFActionName = "windowsLAF";

    static public final String motifLAFActionName = "motifLAF";

    static public final String metalLAFActionName = "metalLAF";

    static public final String macLAFActionName = "macLAF";

    public static class WindowsLAFAction extends AbstractAction {
        Component comp;

        LAFActionListener listener;

        private final LookAndFeelChangeSupport support;

        public void actionPerformed(ActionEvent evt)
        {
            if (listener != null)
                listener.beforeLAFAction();
            setPLAF(windowsClassName,comp);
            if (listener != null)
                listener.afterLAFAction();
        }

        public WindowsLAFAction(LookAndFeelChangeSupport support, Component comp, LAFActionListener listener)
        {
            super(windowsLAFActionName);
            this.support = support;
            this.comp = comp;
            this.listener = listener;

            // Disabled when the class is missing or is not supported on this platform. Checking
            // this builds a throwaway instance of the look and feel.
            setEnabled(isAvailableLookAndFeel(windowsClassName));
        }
    }

    public static class MotifLAFAction extends AbstractAction {
        Component comp;

        LAFActionListener listener;

        private final LookAndFeelChangeSupport support;

        public void actionPerformed(ActionEvent evt)
        {
            
            // Compares references with ==, so the match depends on the name String instance the
            // look and feel returns. When it matches, the listener is not notified at all.
            if(UIManager.getLookAndFeel().getName()=="Macintosh")
            {
                System.err.println("switching from mac to motif does not work.");
                return;
            }
            
            if (listener != null)
                listener.beforeLAFAction();
            setPLAF(motifClassName,comp);
            if (listener != null)
                listener.afterLAFAction();
        }

        public MotifLAFAction(LookAndFeelChangeSupport support, Component comp, LAFActionListener listener)
        {
            super(motifLAFActionName);
            this.support = support;
            this.comp = comp;
            this.listener = listener;

            setEnabled(isAvailableLookAndFeel(motifClassName));
        }
    }

    public static class MacLAFAction extends AbstractAction {
        Component comp;

        LAFActionListener listener;

        private final LookAndFeelChangeSupport support;

        public void actionPerformed(ActionEvent evt)
        {
            if (listener != null)
                listener.beforeLAFAction();
            setPLAF(macClassName,comp);
            if (listener != null)
                listener.afterLAFAction();
        }

        public MacLAFAction(LookAndFeelChangeSupport support, Component comp, LAFActionListener listener)
        {
            super(macLAFActionName);
            this.support = support;
            this.comp = comp;
            this.listener = listener;

            setEnabled(isAvailableLookAndFeel(macClassName));
        }
    }

    public static class MetalLAFAction extends AbstractAction {
        Component comp;

        LAFActionListener listener;

        private final LookAndFeelChangeSupport support;

        public void actionPerformed(ActionEvent evt)
        {
            if (listener != null)
                listener.beforeLAFAction();
            setPLAF(metalClassName,comp);
            if (listener != null)
                listener.afterLAFAction();
        }

        public MetalLAFAction(LookAndFeelChangeSupport support, Component comp, LAFActionListener listener)
        {
            super(metalLAFActionName);
            this.support = support;
            this.comp = comp;
            this.listener = listener;

            setEnabled(isAvailableLookAndFeel(metalClassName));
        }
    }

    /**
     * Same as the three-argument form with no listener. An unknown key returns null, and a null
     * key throws NullPointerException.
     */
    public AbstractAction createLAFAction(String key, Component comp)
    {
        if (key.equals(windowsLAFActionName))
            return new WindowsLAFAction(this, comp, null);
        else if (key.equals(motifLAFActionName))
            return new MotifLAFAction(this, comp, null);
        else if (key.equals(macLAFActionName))
            return new MacLAFAction(this, comp, null);
        else if (key.equals(metalLAFActionName))
            return new MetalLAFAction(this, comp, null);
        else
            return null;
    }

    public AbstractAction createLAFAction(String key, Component comp, LAFActionListener listener)
    {
        if (key.equals(windowsLAFActionName))
            return new WindowsLAFAction(this, comp, listener);
        else if (key.equals(motifLAFActionName))
            return new MotifLAFAction(this, comp, listener);
        else if (key.equals(macLAFActionName))
            return new MacLAFAction(this, comp, listener);
        else if (key.equals(metalLAFActionName))
            return new MetalLAFAction(this, comp, listener);
        else
            return null;
    }

    /**
     * Attempts to create a LookAndFeel of the given className and to install it
     * and then update the component state to the new Look And Feel.
     * If the given class name is unsuported a message will be printed to the
     * system error stream, and the look and feel is replaced by the
     * Cross-Platform LookAndFeel
     * @param className the full name of the class that implements the desired LookAndFeel
     * @see UIManager.setLookAndFeel
     * @see javax.swing.SwingUtilities.updateComponentTreeUI
     */
    public static void setPLAF(String className, Component comp)
    {
        // Only comp's tree is refreshed, so other open windows keep the old UI delegates until
        // they are refreshed too.
        try {
            UIManager.setLookAndFeel(className); 
            SwingUtilities.updateComponentTreeUI(comp);
        } 
        catch (UnsupportedLookAndFeelException e)
        {
            System.err.println("Unsupported LookAndFeel: " + className);
            // If the LAF could not be set, try to use the
            // cross-plateform  LAF: 
            try 
            {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                SwingUtilities.updateComponentTreeUI(comp);
            } catch(Exception ee) {
                System.err.println("Could not load LookAndFeel: " + ee);
                ee.printStackTrace();
            }
        }
        catch (Exception e)
        {
            System.err.println("Could not load LookAndFeel: " + className);
            e.printStackTrace();
        }
    }

    /**
     * Checks if a Look And Feel with the given class name is available
     * (installed) in the current environment.
     * @param className the full name of the class that implements the LookAndFeel
     * @return true if a Look And Feel with the given class is available otherwise false.
     */
    public static boolean isAvailableLookAndFeel(String className)
    {
        try {
            // The look and feels this Java ships are created through UIManager, as
            // UIManager.setLookAndFeel creates them: its module refuses their creation from here.
            UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
            for (int i = 0; i < installed.length; i++) {
                if (installed[i].getClassName().equals(className))
                    return UIManager.createLookAndFeel(installed[i].getName())
                        .isSupportedLookAndFeel();
            }
            Class lnfClass = Class.forName(className);
            // Instantiates the look and feel because the class can load yet still report itself
            // unsupported on this platform.
            LookAndFeel newLAF = (LookAndFeel) (lnfClass.newInstance());
            return newLAF.isSupportedLookAndFeel();
        } catch (Exception e)
        { // If ANYTHING weird happens, return false
            return false;
        }
    }
}
