/*
 * Builds a preferences panel on FileChooserBase whose border title, button labels and
 * add/edit/delete dialog strings are read from a Messages bundle by fixed keys. The constructor
 * stores the bundle and fills the texts once, and localeChanged refills them, so a locale switch
 * relabels the panel in place.
 */
package com.zalbenix.dialogs.panels;

import com.zalbenix.ui.FileChooserBase;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.Messages;

public class CatalogsPanel extends FileChooserBase{
  
  /**
   * Bundle read on every text refresh; set once in the constructor.
   */
  private Messages messages;
  public static final String BORDER_LABEL_KEY = "preferences.catalogsborderlabel";
  public static final String ADD_BUTTON_KEY = "preferences.addcatalogsbutton";
  public static final String ADD_TITLE_KEY = "preferences.addcatalogstitle";
  public static final String ADD_QUESTION_KEY = "preferences.addcatalogsquestion";
  public static final String EDIT_BUTTON_KEY = "preferences.editcatalogsbutton";
  public static final String EDIT_TITLE_KEY = "preferences.editcatalogstitle";
  public static final String EDIT_QUESTION_KEY = "preferences.editcatalogsquestion";
  public static final String DEL_BUTTON_KEY = "preferences.delcatalogsbutton";
  public static final String DEL_TITLE_KEY = "preferences.delcatalogstitle";
  public static final String DEL_QUESTION_KEY = "preferences.delcatalogsquestion";
  
  /**
   * Constructor
   * 
   * @param pMessages catalogs book
   */
  public CatalogsPanel(Messages pMessages) { 
    super();
    messages = pMessages;
    // messages is assigned on the line above because updateTexts reads it at once; with the order
    // swapped, the first lookup would dereference null.
    updateTexts();
  }

  /**
   * Resets the texts to match the new locale
   * 
   * @see FileChooserBase (com.zalbenix.ui)
   */
  protected void updateTexts() {
    titledBorder.setTitle(messages.getString(BORDER_LABEL_KEY));
    addButton.setText(messages.getString(ADD_BUTTON_KEY));
    // Prompts and dialog titles go into inherited string fields rather than onto a component,
    // unlike the button and border texts.
    inputMessage = messages.getString(ADD_QUESTION_KEY);
    inputTitle = messages.getString(ADD_TITLE_KEY);
    deleteButton.setText(messages.getString(DEL_BUTTON_KEY));
    label = messages.getString(EDIT_QUESTION_KEY);
    editTitle = messages.getString(EDIT_TITLE_KEY);
    editButton.setText(messages.getString(EDIT_BUTTON_KEY));
    deletePrefix = messages.getString(DEL_QUESTION_KEY);
    deleteTitle = messages.getString(DEL_TITLE_KEY);
    // OK and Cancel come from shared global keys, not from this panel's constants.
    okLabel = messages.getString("global.ok");
    cancelLabel = messages.getString("global.cancel");
  }
  
  /**
   * Updates the texts when the locale changes
   */
  
  @Override
  public void localeChanged(LocaleEvent event) {
    // Only the bundle lookup can change the result, so the Messages instance must already answer
    // in the new locale when this event arrives.
    updateTexts();
  }

}
