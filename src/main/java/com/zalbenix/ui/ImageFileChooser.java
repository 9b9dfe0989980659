/*
 * Extends the Swing file chooser with a square preview that shows a scaled image of the selected
 * file, and limits the listing to folders and image files by extension. Each constructor turns off
 * multiple selection and installs the preview pane and the filter. When the selected file changes,
 * a listener in the preview pane interrupts any running loader and starts a new PreviewLoader
 * thread. The loader shows a busy icon, scales the image to fit previewSize and sets the result
 * only if it is still the newest loader.
 */
package com.zalbenix.ui;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

/**
 * A JFileChooser with an image preview.
 *
 */

public class ImageFileChooser
    extends JFileChooser {
    /**
     * Must stay declared before previewPane: field initialisers run in order and the PreviewPane
     * constructor reads this value, so placed after it the pane would be sized 0 by 0.
     */
    protected int previewSize = 100;
    ImageFilter imageFilter = new ImageFilter();
    PreviewPane previewPane = new PreviewPane();
    /**
     * Loaded from a classpath resource in every constructor and shown while a preview is being
     * scaled.
     */
    ImageIcon busyIcon;

    /**
     * The field initialisers have already run when this body starts, so previewPane exists and has
     * registered its selection listener on this chooser.
     */
    public ImageFileChooser() {
        busyIcon = new ImageIcon(this.getClass().getResource("/images/SandGlass.gif"));
        setMultiSelectionEnabled(false);
        setAccessory(previewPane);
        setFileFilter(imageFilter);
    }

    public ImageFileChooser(java.io.File currentDirectory) {
        super(currentDirectory);

        busyIcon = new ImageIcon(this.getClass().getResource("/images/SandGlass.gif"));
        setMultiSelectionEnabled(false);
        setAccessory(previewPane);
        setFileFilter(imageFilter);
    }

    public ImageFileChooser(java.io.File currentDirectory,
             javax.swing.filechooser.FileSystemView fsv) {
        super(currentDirectory, fsv);

        busyIcon = new ImageIcon(this.getClass().getResource("/images/SandGlass.gif"));
        setMultiSelectionEnabled(false);
        setAccessory(previewPane);
        setFileFilter(imageFilter);
    }

    public ImageFileChooser(java.lang.String currentDirectoryPath) {
        super(currentDirectoryPath);

        busyIcon = new ImageIcon(this.getClass().getResource("/images/SandGlass.gif"));
        setMultiSelectionEnabled(false);
        setAccessory(previewPane);
        setFileFilter(imageFilter);
    }

    public ImageFileChooser(String currentDirectoryPath,
             javax.swing.filechooser.FileSystemView fsv) {
        super(currentDirectoryPath, fsv);

        busyIcon = new ImageIcon(this.getClass().getResource("/images/SandGlass.gif"));
        setMultiSelectionEnabled(false);
        setAccessory(previewPane);
        setFileFilter(imageFilter);
    }

    public ImageFileChooser(javax.swing.filechooser.FileSystemView fsv) {
        super(fsv);

        busyIcon = new ImageIcon(this.getClass().getResource("/images/SandGlass.gif"));
        setMultiSelectionEnabled(false);
        setAccessory(previewPane);
        setFileFilter(imageFilter);
    }

    public class PreviewPane
        extends JLabel {
        /**
         * The most recently started loader; PreviewLoader compares itself with this field to
         * decide whether its result may be shown.
         */
        PreviewLoader previewThread;

        public PreviewPane() {
            setSize(previewSize, previewSize);
            setMaximumSize(new Dimension(previewSize, previewSize));
            setMinimumSize(new Dimension(previewSize, previewSize));
            setPreferredSize(new Dimension(previewSize, previewSize));
            final class SelectionListener
                implements PropertyChangeListener {
                private final PreviewPane owner;

                SelectionListener(PreviewPane owner) {
                    this.owner=owner;
                }

                /**
                 * Reacts only to a new selection with a file. The running loader is interrupted, and
                 * only the newest loader shows its image, so an older image cannot replace the newer
                 * preview.
                 */
                public void propertyChange(PropertyChangeEvent e) {
                    String name = e.getPropertyName();
                    if (name.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
                        // A change to no selection leaves the current preview as it is.
                        if (ImageFileChooser.this.getSelectedFile() == null)
                            return;
                        if (owner.previewThread != null) {
                            owner.previewThread.interrupt();
                        }
                        owner.previewThread = owner.new PreviewLoader();
                        owner.previewThread.start();
                    }
                }
            }
            ImageFileChooser.this.addPropertyChangeListener(
                new SelectionListener(this));
        }

        public class PreviewLoader
            extends Thread {

            public PreviewLoader() {
            }

            public void run() {
                setIcon(ImageFileChooser.this.busyIcon);
                ImageIcon tmpIcon = new ImageIcon(ImageFileChooser.this.getSelectedFile().getAbsolutePath());
                java.awt.Image tmpImg = tmpIcon.getImage();
                int iw = tmpIcon.getIconWidth(),
                    ih = tmpIcon.getIconHeight();
                float tnw = 0,
                    tnh = 0,
                    pct = 1;
                // The longer side is scaled to previewSize and the other keeps the ratio: a 400 by
                // 200 image gives pct 0.25 and a 100 by 50 preview, a 200 by 800 image gives pct
                // 0.125 and 25 by 100.
                if (iw >= ih)
                    pct = ((float)previewSize) / ((float)iw);
                else
                    pct = ((float)previewSize) / ((float)ih);
                tnw = iw * pct;
                tnh = ih * pct;
                // Each side is at least 1 pixel: a 1000 by 5 image scales to 100 by 0.5, which the
                // cast turns into 0 and max raises to 1.
                tmpIcon.setImage(tmpImg.getScaledInstance(Math.max(1, (int)tnw), Math.max(1, (int)tnh), java.awt.Image.SCALE_SMOOTH));
                if (previewThread == this)
                    setIcon(tmpIcon);
            }
        }

    }

    public class ImageFilter
        extends FileFilter {

        public ImageFilter() {
        }

        public boolean accept(java.io.File f) {
            if (f != null) {
                // Folders are accepted so the user can still move through the directory tree.
                if (f.isDirectory())
                    return true;
                // Lower-cased first, so "PHOTO.JPG" matches ".jpg".
                String ext = f.getName().toLowerCase();
                return (ext.endsWith(".gif") ||
                        ext.endsWith(".jpg") ||
                        ext.endsWith(".jpeg") ||
                        ext.endsWith(".tif") ||
                        ext.endsWith(".tiff"));
            }
            return false;
        }

        public String getDescription() {
            return "GIF and JPEG files";
        }

    }

}
