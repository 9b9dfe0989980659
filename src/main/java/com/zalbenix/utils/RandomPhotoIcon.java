/*
 * Image icon that starts on one of nine bundled images, picked at random, and moves through them
 * in a fixed cycle. The index field picks the resource path and loadPhoto swaps in that image, so
 * a change to index shows only after loadPhoto runs.
 */
package com.zalbenix.utils;

import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class RandomPhotoIcon extends ImageIcon {
    static final int PHOTO_0 = 0;
    static final int PHOTO_1 = 1;
    static final int PHOTO_2 = 2;
    static final int PHOTO_3 = 3;
    static final int PHOTO_4 = 4;
    static final int PHOTO_5 = 5;
    static final int PHOTO_6 = 6;
    static final int PHOTO_7 = 7; 
    static final int PHOTO_8 = 8;    
    /**
     * Math.random() is below 1.0, so the floored product is 0 to 8; 8 has no named case and
     * reaches the default image.
     */
    int index = (int) Math.floor(Math.random() * 9);

    public RandomPhotoIcon() {
        loadPhoto();
    }

    private URL getCurrentPhotoURL() {
        switch (index) {
            case PHOTO_0:
                return getClass().getResource("/images/Photo1.gif");
            case PHOTO_1:
                return getClass().getResource("/images/Photo2.gif");                    
            case PHOTO_2:
                return getClass().getResource("/images/Photo3.gif");               
            case PHOTO_3:
                return getClass().getResource("/images/Photo4.gif");                                                          
            case PHOTO_4:
                return getClass().getResource("/images/Photo5.gif");                  
            case PHOTO_5:
                return getClass().getResource("/images/Photo6.gif");                  
            case PHOTO_6:
                return getClass().getResource("/images/Photo7.gif");                  
            case PHOTO_7:
                return getClass().getResource("/images/Photo8.gif");                    
            default:
                return getClass().getResource("/images/Mascot.gif");                                                                          
        }
    }

    private void loadPhoto() {
	 this.setImage(Toolkit.getDefaultToolkit().getImage(getCurrentPhotoURL()));
    }

    public void nextPhoto() {
        // Only index 8 is above PHOTO_7, so the order is 0 through 8 and then back to 0: 7 steps
        // to 8, which shows the default image, and the next call returns to Photo1.
        if (index > PHOTO_7) {
            index = PHOTO_0;
        } else {
            index++;
        }
        loadPhoto();
    }
}
