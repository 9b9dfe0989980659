/*
 * Extends the file chooser with a preview label, set as its accessory, that shows a scaled copy of
 * the selected file's image. Each constructor passes its arguments to JFileChooser, then attaches
 * the preview and turns off multiple selection. The preview listens for selected-file property
 * changes on its chooser and reads the scale limit from the chooser's maxSize field, so changing
 * maxSize affects the next preview.
 */
package com.zalbenix.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileSystemView;

/**
 * A javax.swing.JFileChooser sub-class with an image displayer
 *
 */
public class ImageChooser extends JFileChooser 
{

    // largest edge length of the preview image
    protected int maxSize = 100;

    /**
     * Fixed at 100 by 100 pixels through every size hint, independent of maxSize.
     */
    public static class ImageDisplayer extends JLabel
    {
        final ImageChooser imageChooser;

        public ImageDisplayer(ImageChooser f)
        {
            this.imageChooser = f;
            setSize(100, 100);
            setMaximumSize(new Dimension(100, 100));
            setMinimumSize(new Dimension(100, 100));
            setPreferredSize(new Dimension(100, 100));
            imageChooser.addPropertyChangeListener(new PropertyChangeListener() {

                // A null selection is ignored, so the previous preview stays shown.
                public void propertyChange(PropertyChangeEvent e)
                {
                    if(e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
                            && imageChooser.getSelectedFile() != null)
                    {
                        ImageIcon icon = new ImageIcon(imageChooser.getSelectedFile().getAbsolutePath());
                        Image img =  icon.getImage();
                        int width = icon.getIconWidth();
                        int height = icon.getIconHeight();
                        float percentX = 1;
                        float percentY = 1;
                        
                        
                        // scale the image so that it fits within maxSize
                        if (width >= height)  {
                            percentX = (float)imageChooser.maxSize/(float)width;
                            percentY = percentX;
                        }
                        else {
                            percentY = (float)imageChooser.maxSize/(float)height;
                            percentX = percentY;
                        }
                        
                        
                        // For a file that is not an image the width is negative. Each scaled edge
                        // is kept at least one pixel long.
                        img = img.getScaledInstance(Math.max(1, (int)(width*percentX)), Math.max(1, (int)(height*percentY)), Image.SCALE_SMOOTH);
                        // The icon takes the scaled image and becomes this label's icon, replacing
                        // any earlier preview.
                        icon.setImage(img);
                        setIcon(icon);
                    }
                }
            });
        }
    }

    ImageDisplayer imagedisplayer;

    public ImageChooser()
    {
        super();
        imagedisplayer = new ImageDisplayer(this);
        // Multiple selection is turned off so a single selected file drives the preview.
        this.setMultiSelectionEnabled(false);
        this.setAccessory(imagedisplayer);
    }

    public ImageChooser(String path)
    {
        super(path);
        imagedisplayer = new ImageDisplayer(this);
        this.setMultiSelectionEnabled(false);
        this.setAccessory(imagedisplayer);
    }

    public ImageChooser(File path)
    {
        super(path);
        imagedisplayer = new ImageDisplayer(this);
        this.setMultiSelectionEnabled(false);
        this.setAccessory(imagedisplayer);
    }

    public ImageChooser(FileSystemView fsv)
    {
        super(fsv);
        imagedisplayer = new ImageDisplayer(this);
        this.setMultiSelectionEnabled(false);
        this.setAccessory(imagedisplayer);
    }

    public ImageChooser(File path, FileSystemView fsv)
    {
        super(path, fsv);
        imagedisplayer = new ImageDisplayer(this);
        this.setMultiSelectionEnabled(false);
        this.setAccessory(imagedisplayer);
    }

    public ImageChooser(String path, FileSystemView fsv)
    {
        super(path, fsv);
        imagedisplayer = new ImageDisplayer(this);
        this.setMultiSelectionEnabled(false);
        this.setAccessory(imagedisplayer);
    }
}
