/*
 * Shows an undecorated window centred on the screen holding one bevel-bordered label. The label
 * displays either an image loaded from a classpath resource or URL, or bold blue text when no
 * image can be loaded. Each image is first passed through a filter picked from the current clock
 * time. The label subclass is the image observer and records on the shared window fields whether
 * the image reports updates and when loading has finished; makeLastAnimation polls those fields
 * from the calling thread. An optional version string is painted over the image after the label
 * paints itself.
 */
package com.zalbenix.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class SplashScreen extends JWindow {

    private BorderLayout borderLayout = new BorderLayout();
    private JLabel label;
    private ImageIcon imageIcon;
    private String imageFileName;
    private URL imageURL;
    private URL soundURL;
    private String text;
    private String version;
    private int versionX;
    private int versionY;
    private int versionAlignment;

    /**
     * Written by the image-observer callback and polled by makeLastAnimation from another thread,
     * hence volatile; true once the image has finished loading, been aborted or failed.
     */
    protected volatile boolean animationReady;
    /**
     * Set on the first image-update callback and not reset anywhere here, so any image that
     * reports progress counts as an animation.
     */
    protected boolean isAnimation;
    protected boolean soundAvailable;

    // a non-inner version of JLabel to make the JLabel
    // gracefully available to the garbage collector
    static class neilLabel extends JLabel {
    	/**
    	 * Back reference to the owning window: the label writes the animation flags through it and
    	 * delegates version painting to it.
    	 */
    	private final SplashScreen splashScreen;

	/**
	 * The flags are compared with ==, so only a callback carrying exactly ALLBITS, ABORT or ERROR
	 * on its own marks the image ready.
	 */
	public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
	{
	    splashScreen.isAnimation = true;
	    if (infoflags == ALLBITS ||
		infoflags == ABORT ||
		infoflags == ERROR) {
		splashScreen.animationReady = true;
	    }
	    return super.imageUpdate(image,infoflags,x,y,width,height);
	}
	neilLabel(SplashScreen ss) { splashScreen = ss; }

	protected void paintComponent(java.awt.Graphics g) {
	    super.paintComponent(g);
	    // Called after the icon and text are painted, so the version string lands on top of them.
	    splashScreen.paintVersion(g);
	}
    }

    //Component initialization
    private void jbInit()  {
	// Expects label to exist already, which is why the no-argument constructor creates it before
	// calling this.
	getContentPane().setLayout(borderLayout);
	label.setBorder(BorderFactory.createRaisedBevelBorder());
	label.setAlignmentX((float) 0.0);
	label.setAlignmentY((float) 0.0);
	label.setHorizontalTextPosition(SwingConstants.CENTER);
	getContentPane().add(label, BorderLayout.CENTER);
	label.setBackground(Color.black);
    }

    public void setVisible(boolean b) {
	// Showing the window with neither an image name nor text falls back to the class name as text,
	// so it does not appear blank.
	boolean reSet = (b && (imageFileName == null && text == null));
	if (reSet) {
	    setText(this.getClass().getName());
	}
	super.setVisible(b);
    }

    public void setImageFileName(String s) {
	this.imageFileName = s;
	try {
	    // Resolved relative to this class's package unless the name starts with a slash; any
	    // exception while building the icon falls back to showing the name itself as text.
	    imageURL = getClass().getResource(imageFileName);
	    label.setText("");
	    imageIcon = new ImageIcon(imageURL);
	    initFilter(imageIcon);
	    label.setIcon(imageIcon);
	    // The label becomes the observer, so its imageUpdate sets the animation flags as frames
	    // arrive.
	    imageIcon.setImageObserver(label);
	} catch (Exception e) {
	    setText(imageFileName);
	}
	// Resizes to the new content before centring, because centring uses the current window size.
	pack();
	centerOnScreen();	
    }

    public void setImageURL(URL url) {
	this.imageURL = url;
	try {
	    // A null url throws here and lands in the catch branch with imageFileName unchanged.
	    imageFileName = url.toString();
	    label.setText("");
	    imageIcon = new ImageIcon(url);
	    initFilter(imageIcon);
	    label.setIcon(imageIcon);
	    imageIcon.setImageObserver(label);
	} catch (Exception e) {
	    setText(imageFileName);
	}
	pack();
	centerOnScreen();	
    }

    public void cleanUp() {
	// Releases the image and drops both references; of the methods here only paintVersion,
	// setVersion and makeLastAnimation test label for null afterwards.
	if(imageIcon!=null && label != null){
	   imageIcon.setImageObserver(null);
	   imageIcon.getImage().flush();
	   imageIcon=null;
	   label=null;
        }
   }

    public String getImageFileName() {
	return imageFileName;
    }

    public URL getImageURL() {
	return imageURL;
    }

    public void setText(String txt) {
	text = txt;
	// Text mode uses a fixed bold 20-point Dialog font in blue; that foreground is also the colour
	// paintVersion uses for the version string.
	label.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 20));
	label.setForeground(Color.blue);
	label.setText(text);
	pack();
	centerOnScreen();	
    }

    public String getText() {
	return text;
    }

    /**
     * Shows the version text on the image, at x, y (the base line) of the image, aligned by
     * the SwingConstants alignment (LEFT: starts at x, CENTER: centred on x, RIGHT: ends at x).
     */
    public void setVersion(String version, int x, int y, int alignment) {
	this.version = version;
	this.versionX = x;
	this.versionY = y;
	this.versionAlignment = alignment;
	if (label != null)
	    label.repaint();
    }

    void paintVersion(java.awt.Graphics g) {
	if (version == null || imageIcon == null || label == null)
	    return;
	g.setFont(new Font("Dialog", Font.BOLD, 12));
	g.setColor(label.getForeground());
	// the image is centred in the label
	int left = (label.getWidth() - imageIcon.getIconWidth()) / 2;
	int top = (label.getHeight() - imageIcon.getIconHeight()) / 2;
	int width = g.getFontMetrics().stringWidth(version);
	int x = versionX;
	if (versionAlignment == SwingConstants.RIGHT)
	    x -= width;
	else if (versionAlignment == SwingConstants.CENTER)
	    x -= width / 2;
	g.drawString(version, left + x, top + versionY);
    }
	     
    /**
     * Blocks the caller, polling every 100 ms, until the animation has played through. If the
     * first load is still running it only waits for that; if it already finished, the icon is
     * reloaded from the image URL, refiltered and re-observed so it plays once more, then it waits
     * again. With isAnimation false it returns at once, and an interrupt ends either wait early.
     */
    public void makeLastAnimation() {
	if (isAnimation && !animationReady) {
	    while (!animationReady) {
		try {
		    Thread.sleep(100);
		} catch (Exception e) {
		    break;
		}
	    }
	    return;
	} else if (isAnimation && imageIcon != null && label != null) {
	    // Cleared before the new icon is attached, so only callbacks for the reloaded image can
	    // end the second wait.
	    animationReady = false;
	    imageIcon.setImageObserver(null);
	    imageIcon.getImage().flush();
	    imageIcon = new ImageIcon(getImageURL());
	    initFilter(imageIcon);
	    label.setIcon(imageIcon);
	    imageIcon.setImageObserver(label);
	    while (!animationReady) {
		try {
		    Thread.sleep(100);
		} catch (Exception e) {
		    break;
		}
	    }
	} else {
	    return;
	}
    }

    private void centerOnScreen() {
       // Oversized windows are clamped to the screen size for this calculation only, so they are
       // placed at the top-left corner rather than at negative coordinates.
       Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
       Dimension windowDim = getSize();
       if (windowDim.height>screenDim.height)
	   windowDim.height = screenDim.height;
       if (windowDim.width>screenDim.width)
	   windowDim.width = screenDim.width;
       setLocation((screenDim.width-windowDim.width)/2,(screenDim.height-windowDim.height)/2);
    }
    /**
     * Picks a filter from the local clock: Calendar.HOUR is 0 throughout both twelve o'clock
     * hours, which get GoldFilter; any other minute zero gets RedBlueSwapFilter; remaining times
     * before 10:00 or from 18:00 get NightFilter; otherwise null leaves the image unchanged.
     * Example: 14:00 picks RedBlueSwapFilter, 20:30 NightFilter.
     */
    RGBImageFilter getFilter() {
	Calendar rightNow = GregorianCalendar.getInstance();
	int hour = rightNow.get(Calendar.HOUR);
	int hour24 = rightNow.get(Calendar.HOUR_OF_DAY);
	int min = rightNow.get(Calendar.MINUTE);
	if (hour==0)
	    return new GoldFilter();
	else if (min==0)
	    return new RedBlueSwapFilter();
	else if ((hour24<=9)||(hour24>=18))
	    return new NightFilter();
	else
	    return null;
    }
    /**
     * Replaces the icon's image with a filtered copy created through this window; a null filter
     * leaves the icon as loaded.
     */
    void initFilter(ImageIcon icon) {
	RGBImageFilter filter = getFilter();
	if (filter!=null){
	    Image image = icon.getImage();
	    icon.setImage(createImage(new FilteredImageSource(image.getSource(),filter)));
	}
    }
    public SplashScreen(String filename) {
	// Runs the no-argument constructor first so the label exists before the image is loaded.
	this();
	setImageFileName(filename);
    }
    public SplashScreen() {
	// Created before jbInit, which configures it and adds it to the content pane.
	label = new neilLabel(this);
	animationReady = false;
	isAnimation = false;
	soundAvailable = false;
	jbInit();
    }
    public SplashScreen(URL fileURL) {
	this();
	setImageURL(fileURL);
    }
    public SplashScreen(URL imageURL,URL soundURL) {
	this();
	setImageURL(imageURL);
    }
}
