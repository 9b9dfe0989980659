package com.zalbenix.chooser;

import com.zalbenix.net.Locations;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Dimension;
import java.awt.Frame;

/**
 * Shows the open dialogs of the editors and returns the chosen files. A file the user left
 * unset is returned as null; cancelling throws a CancelException. The size the user gives the
 * dialog is kept in the settings.
 */
public class FileChooser {

  private static final String WIDTH_KEY = "chooser.width";
  private static final String HEIGHT_KEY = "chooser.height";

  private static final String NEW_TITLE_KEY = "chooser.new.title";
  private static final String OPEN_TITLE_KEY = "chooser.open.title";
  private static final String TEMPLATE_TITLE_KEY = "chooser.template.title";
  private static final String IMPORT_TITLE_KEY = "chooser.import.title";

  /** The category of a new document, which need not have a file yet. */
  private static final String NEW_DOCUMENT = "-1";
  private static final String GRAMMAR = "1";
  private static final String DOCUMENT = "2";
  private static final String STYLESHEET = "3";

  private FileChooser() {
  }

  /**
   * Asks for the file of a new document, its grammar and its style sheet; all may be left unset.
   * @return the document (category "-1"), the grammar ("1") and the style sheet ("3")
   */
  public static ChosenResource[] chooseDocument(Frame owner, ResourcesSource resources,
    PropertiesSource settings) throws CancelException {
    return choose(owner, resources, settings, NEW_TITLE_KEY, new FileTypeChoice[] {
      newDocument(resources, settings),
      open(resources, settings, GRAMMAR, true),
      open(resources, settings, STYLESHEET, true) });
  }

  /**
   * Asks for the file of a new document, which may be left unset, and its style sheet.
   * @param optionalCss true if the style sheet may be left unset
   * @return the document (category "-1") and the style sheet ("3")
   */
  public static ChosenResource[] chooseDocumentAndCss(Frame owner, ResourcesSource resources,
    PropertiesSource settings, boolean optionalCss) throws CancelException {
    return choose(owner, resources, settings, NEW_TITLE_KEY, new FileTypeChoice[] {
      newDocument(resources, settings),
      open(resources, settings, STYLESHEET, optionalCss) });
  }

  /**
   * Asks for the file of a new document, which may be left unset, and its grammar.
   * @param optionalGrammar true if the grammar may be left unset
   * @return the document (category "-1") and the grammar ("1")
   */
  public static ChosenResource[] chooseDocumentAndGrammar(Frame owner,
    ResourcesSource resources, PropertiesSource settings, boolean optionalGrammar)
    throws CancelException {
    return choose(owner, resources, settings, NEW_TITLE_KEY, new FileTypeChoice[] {
      newDocument(resources, settings),
      open(resources, settings, GRAMMAR, optionalGrammar) });
  }

  /**
   * Asks for a template document and the style sheet to show it with, which may be left unset.
   * @return the template (category "2") and the style sheet ("3")
   */
  public static ChosenResource[] chooseTemplate(Frame owner, ResourcesSource resources,
    PropertiesSource settings) throws CancelException {
    return choose(owner, resources, settings, TEMPLATE_TITLE_KEY, new FileTypeChoice[] {
      open(resources, settings, DOCUMENT, false),
      open(resources, settings, STYLESHEET, true) });
  }

  /**
   * Asks for a style sheet to open and the grammar of the documents it styles, which may be
   * left unset.
   * @return the style sheet (category "3") and the grammar ("1")
   */
  public static ChosenResource[] chooseResources(Frame owner, ResourcesSource resources,
    PropertiesSource settings) throws CancelException {
    return choose(owner, resources, settings, OPEN_TITLE_KEY, new FileTypeChoice[] {
      open(resources, settings, STYLESHEET, false),
      open(resources, settings, GRAMMAR, true) });
  }

  /**
   * Asks for one style sheet.
   * @param optional true if it may be left unset
   * @return the style sheet (category "3"), or null if it was left unset
   */
  public static ChosenResource chooseResource(Frame owner, ResourcesSource resources,
    PropertiesSource settings, boolean optional) throws CancelException {
    return choose(owner, resources, settings, IMPORT_TITLE_KEY, new FileTypeChoice[] {
      open(resources, settings, STYLESHEET, optional) })[0];
  }

  /**
   * Returns the size the dialog was last given; 0 when none is stored.
   */
  public static Dimension getDialogSize(PropertiesSource settings) {
    if (settings == null) {
      return new Dimension(0, 0);
    }
    return new Dimension(settings.getPropertyAsInt(WIDTH_KEY, 0),
      settings.getPropertyAsInt(HEIGHT_KEY, 0));
  }

  /**
   * Stores the size of the dialog.
   */
  public static void setDialogSize(PropertiesSource settings, Dimension size) {
    if (settings != null) {
      settings.setProperty(WIDTH_KEY, new Integer(size.width));
      settings.setProperty(HEIGHT_KEY, new Integer(size.height));
    }
  }

  /**
   * Same as setDialogSize.
   */
  public static void storeDialogSize(PropertiesSource settings, Dimension size) {
    setDialogSize(settings, size);
  }

  private static ChosenResource[] choose(Frame owner, ResourcesSource resources,
    PropertiesSource settings, String titleKey, FileTypeChoice[] choices)
    throws CancelException {
    Dimension size = getDialogSize(settings);
    OpenDialog dialog = new OpenDialog(owner, HistoryManager.getInstance(),
      resources.getResourceAsString(titleKey), choices, resources, size.width, size.height, 0,
      true);
    dialog.show();
    setDialogSize(settings, dialog.getSize());
    dialog.dispose();
    if (!dialog.isApproved()) {
      throw new CancelException(titleKey);
    }
    ChosenResource[] result = new ChosenResource[choices.length];
    for (int i = 0; i < choices.length; i++) {
      ChosenResource chosen = choices[i].getHistoryInfo();
      result[i] = chosen.isSet() ? chosen : null;
    }
    return result;
  }

  private static FileTypeChoice open(ResourcesSource resources, PropertiesSource settings,
    String category, boolean optional) {
    return new OpenFileTypeChoice(resources, label(resources, category),
      Locations.create(false, resources, settings), category, optional);
  }

  private static FileTypeChoice newDocument(ResourcesSource resources,
    PropertiesSource settings) {
    return new SaveFileTypeChoice(resources, label(resources, NEW_DOCUMENT),
      Locations.create(false, resources, settings), NEW_DOCUMENT, true);
  }

  private static String label(ResourcesSource resources, String category) {
    return resources.getResourceAsString(NiceTypeKeys.getInstance().getTypeKey(category));
  }
}
