/*
 * A dialog with localized about text, an optional image loaded from a URL, and an OK button that
 * hides it. All texts come from Resources through the shared static locale, which localeChanged
 * replaces before reapplying the title, text and button labels. The constructor builds both panels
 * before pack, and each time the dialog is shown, setVisible reloads the image from its URL into
 * the label.
 */
package com.zalbenix.morphon;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox
  extends JDialog
  implements LocaleChangeListener {

  /**
   * Static, so a locale change seen by one instance also sets the locale that every later AboutBox
   * uses for its initial texts.
   */
  private static Locale myLoc = Locale.getDefault();

  // Gets the location of the image to show with the about info.
  URL imageURL;

  // The image to show with the about info.
  ImageIcon imageIcon;
  JLabel jLabel;

  JButton ok_jbutton;
  JLabel textLabel;

  JPanel constructUpperPanel () {
    JPanel upper_jpanel = new JPanel();
    upper_jpanel.setLayout(new BoxLayout(upper_jpanel, BoxLayout.Y_AXIS));
    textLabel = new JLabel(Resources.getResourceString(myLoc, "aboutbox.dialogtext"));
    textLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    upper_jpanel.add(textLabel);
    // Without a URL no image label is created, and setVisible then skips its reload as well.
    if (imageURL != null) {   
      try {
	imageIcon = new ImageIcon(imageURL);
	// flush releases the image's cached data, so it is loaded again from the URL when it is next
	// drawn.
	imageIcon.getImage().flush();
	jLabel = new JLabel();
	jLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
	jLabel.setBorder(BorderFactory.createEtchedBorder());
	jLabel.setIcon(imageIcon);
	// With the label as observer, image updates that arrive later, such as animation frames,
	// repaint the label.
	imageIcon.setImageObserver(jLabel);
	upper_jpanel.add(jLabel);
      } catch (Exception e) {
      }
    }
    upper_jpanel.setBorder(BorderFactory.createEtchedBorder());
    return upper_jpanel;
  }

  JPanel constructButtons () {
    JPanel lower_jpanel = new JPanel();
    ok_jbutton = new JButton(Resources.getResourceString(myLoc, "aboutbox.okbutton"));
    ok_jbutton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
	// Calls this dialog's own setVisible override, so hiding goes through the same path as
	// showing.
	setVisible(false);
      }
    });

    lower_jpanel.add(ok_jbutton);
    lower_jpanel.setBorder(BorderFactory.createEtchedBorder());
    return lower_jpanel;
  }

  public URL getImageURL () { return imageURL; }
  
  public void setVisible(boolean b) {
    if (b) {
      if (imageIcon != null && jLabel != null) {
	try {
	  // The old icon's observer is detached before its image is flushed and replaced, so the label
	  // no longer follows the old image.
	  imageIcon.setImageObserver(null);
	  imageIcon.getImage().flush();
	  // Any exception during this reload is caught and ignored, and the dialog is still shown.
	  imageIcon = new ImageIcon(getImageURL());
	  jLabel.setIcon(imageIcon);
	  imageIcon.setImageObserver(jLabel);
	} catch (Exception e) {
	}
      }
    }
    super.setVisible(b);
  }
  
  public void localeChanged(LocaleChangeEvent lce) {
    myLoc = lce.getNewLocale();
    // Only the three texts are updated; the image and the layout are not rebuilt, so pack is not
    // run again.
    ok_jbutton.setText(Resources.getResourceString(myLoc, "aboutbox.okbutton"));
    textLabel.setText(Resources.getResourceString(myLoc, "aboutbox.dialogtext"));
    setTitle(Resources.getResourceString(myLoc, "aboutbox.dialogtitle"));
  } 

  /**
   * Constructs an about box without an about image graphic.
   */
  public AboutBox(Frame parent, boolean modal) {
    // Delegates with a null image URL, so only the text and the OK button appear.
    this(null, parent, modal);
  }

  /**
   * Constructs the about box.
   * @param imageURL if not null, a graphic that will be placed in the
   * about box. 
   */
  public AboutBox(URL imageURL, Frame parent, boolean modal) {
    // The title is looked up from the static locale before any instance field is set.
    super(parent, 
	  Resources.getResourceString(myLoc, "aboutbox.dialogtitle"), 
	  modal);
    this.imageURL = imageURL;
    getContentPane().setLayout(new BorderLayout());
    // The button panel is built before the upper panel; pack sizes the dialog to fit both, and the
    // dialog is then placed relative to parent.
    getContentPane().add("South", constructButtons());
    getContentPane().add("Center", constructUpperPanel());
    pack();
    setLocationRelativeTo(parent);
  }
}
