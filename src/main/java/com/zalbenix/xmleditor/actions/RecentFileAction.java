/*
 * Wraps one bookmark of a recently used document. Running it reloads the bookmark's href with its
 * stored CSS, passing the bookmark as well.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.ui.Bookmark;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**Reopens a recently used document.*/
public class RecentFileAction
    extends AbstractAction {

  Bookmark mruFile;


  public RecentFileAction(Bookmark data) {
    super("openmruaction", data.getIcon());
    this.mruFile = data;
  }


  public void actionPerformed(ActionEvent e) {
    XMLEditor mainFrame = XMLEditor.getInstance();
    mainFrame.loadDocument(mruFile.getHref(), mruFile.getCss(), mruFile);
  }


  /**
   * This returns the bookmark's title, not its href.
   */
  public String getPath() {
    return mruFile.getTitle();
  }


  public Icon getIcon() {
    return mruFile.getIcon();
  }


  public Bookmark getMruFile() {
    return this.mruFile;
  }


  /**
   * This override always reports enabled, so setEnabled(false) does not change what isEnabled
   * returns.
   */
  public boolean isEnabled() {
    return true;
  }

}
