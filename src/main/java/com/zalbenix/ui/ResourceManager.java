package com.zalbenix.ui;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Loads the images of the class path once and keeps them.
 */
public class ResourceManager {
    private static ResourceManager instance;

    private Hashtable icons = new Hashtable();

    /**
     * Returns the shared instance.
     */
    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Returns the image at the class path resource path (e.g. "/images/valid.gif"), or null when
     * there is none.
     */
    public synchronized ImageIcon getIcon(String path) {
        ImageIcon icon = (ImageIcon) icons.get(path);
        if (icon == null) {
            URL url = ResourceManager.class.getResource(path);
            if (url == null) {
                return null;
            }
            icon = new ImageIcon(url);
            icons.put(path, icon);
        }
        return icon;
    }
}
