package com.zalbenix.xmleditor.utils;

import com.zalbenix.utils.ResourcesSource;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.help.HelpBroker;

// string resource names
public class XMLEditorResources implements ResourcesSource {

    /*
    The resources for each locale are stored in a hashtable.
    */
    private static Hashtable resourceBundles = new Hashtable();

    /*
    The help broker for each locale is stored in a hashtable.
    */
    private static Hashtable helpBrokers = new Hashtable();

    /*
    The singleton instance of this class
    */
    private static XMLEditorResources instance = new XMLEditorResources();

    /**
     * Each constant's value is the lookup key in the property bundles, not the displayed text.
     * Changing a value without renaming the matching entry in every bundle makes getResourceString
     * return null for it.
     */
    public static final String XMLEDITOR_READYING =
        "xmleditor.readying";

    /**
     The following resource strings are the action descriptions.
     */
    public static final String XMLEDITOR_ACTION_XSLDESCRIPTION =
      "xmleditor.action.xsldescription";
    /**
     * Keys in this group share the "xmleditor.action." prefix and differ only in the part before
     * "description". A typo there silently returns null rather than failing.
     */
    public static final String XMLEDITOR_ACTION_EXSLDESCRIPTION =
      "xmleditor.action.exsldescription";
     public static final String XMLEDITOR_ACTION_LTMLDESCRIPTION =
      "xmleditor.action.ltmldescription";
    public static final String XMLEDITOR_ACTION_XMLDESCRIPTION =
      "xmleditor.action.xmldescription";
    public static final String XMLEDITOR_ACTION_DTDDESCRIPTION =
      "xmleditor.action.dtddescription";
    public static final String XMLEDITOR_ACTION_HTMLDESCRIPTION =
      "xmleditor.action.htmldescription";


    /**
     String for the label for the saveas dialog encoding choice.
    */
    public static final String XMLEDITOR_SAVEASACTION_ENCODINGLABEL =
      "xmleditor.saveasaction.encodinglabel";

    /**
     string for the label of undo and redo operations
    */
    public static final String XMLEDITOR_REDOACTION_LABEL =
      "xmleditor.redoaction.label";
    public static final String XMLEDITOR_UNDOACTION_LABEL =
      "xmleditor.undoaction.label";
    public static final String XMLEDITOR_OPENACTION_OPENTITLE =
      "xmleditor.openaction.opentitle";
    public static final String XMLEDITOR_OPENACTION_OPENXSLTITLE =
      "xmleditor.openaction.openxsltitle";
    public static final String XMLEDITOR_SAVEASACTION_OPENTITLE =
      "xmleditor.saveasaction.opentitle";
    public static final String XMLEDITOR_NEWACTION_OPENTITLE =
      "xmleditor.newaction.opentitle";
    public static final String XMLEDITOR_NEWACTION_OPENXSLTITLE =
      "xmleditor.newaction.openxsltitle";
    public static final String XMLEDITOR_CHANGEXSLACTION_OPENTITLE =
      "xmleditor.changexslaction.opentitle";
    public static final String XMLEDITOR_CREATOR_NOTLOAD =
      "xmleditor.creator.notload";
    public static final String XMLEDITOR_CREATOR_NOTCREATE =
      "xmleditor.creator.notcreate";
    public static final String XMLEDITOR_CREATOR_ERROR =
      "xmleditor.creator.error";
    public static final String XMLEDITOR_CREATOR_SEEPARSER =
      "xmleditor.creator.seeparser";
    public static final String XMLEDITOR_CREATOR_PARSERWARN =
      "xmleditor.creator.parserwarn";
    public static final String XMLEDITOR_PARSERLOG_TITLE =
      "xmleditor.parserlog.title";
    public static final String XMLEDITOR_PARSERLOG_ERRORS =
      "xmleditor.parserlog.errors";
    public static final String XMLEDITOR_PARSERLOG_VALIDITYERRORS =
      "xmleditor.parserlog.validityerrors";
    public static final String XMLEDITOR_PARSERLOG_WARNINGS =
      "xmleditor.parserlog.warnings";
   public static final String XMLEDITOR_MORPHON_OPENTITLE_DOC =
      "xmleditor.morphon.opentitle.doc";
   public static final String XMLEDITOR_MORPHON_OPENTITLE_XSL =
      "xmleditor.morphon.opentitle.xsl";
   public static final String XMLEDITOR_MORPHON_NEWTITLE_DTD =
      "xmleditor.morphon.newtitle.dtd";
   public static final String XMLEDITOR_MORPHON_NEWTITLE_XSL =
      "xmleditor.morphon.newtitle.xsl";
   public static final String XMLEDITOR_MORPHON_SELECT =
      "xmleditor.morphon.select";
   public static final String XMLEDITOR_MORPHON_CANCEL =
      "xmleditor.morphon.cancel";
   public static final String XMLEDITOR_MORPHON_CHOOSESERVER =
      "xmleditor.morphon.chooseserver";
    /*select language default properties*/
    /**
     XMLEDITOR_SELECTLANGUAGE is the key of the language selection string.
     <p>
     The strings below are the labels for the buttons OK and Cancel
     of the popup frame.
    */
    public static final String XMLEDITOR_SELECTLANGUAGE =
      "xmleditor.selectlanguage";
    public static final String XMLEDITOR_SELECTLANGUAGE_OK =
      "xmleditor.selectlanguage.ok";
    public static final String XMLEDITOR_SELECTLANGUAGE_CANCEL =
      "xmleditor.selectlanguage.cancel";

    /**
     These are the titles of the dialogs for selecting/save
     files (to be) generated on export.
    */
    public static final String XMLEDITOR_EXPORTXSL_XSLTITLE =
     "xmleditor.exportxsl.xsltitle";

    public static final String XMLEDITOR_EXPORTXSL_OUTTITLE =
     "xmleditor.exportxsl.outtitle";

    /**
     This is the title of the dialog to select a stylesheet for a preview.
    */
    public static final String XMLEDITOR_PREVIEWXSL_XSLTITLE =
     "xmleditor.previewxsl.xsltitle";

    /*Attribute frame default properties*/
    public static final String ATTRIBUTEFRAME_DIALOGTITLE =
      "attributeframe.dialogtitle";
    /**
     * Every key in this group starts with "attributeframe.", and a bundle entry must use the same
     * prefix to be found.
     */
    public static final String ATTRIBUTEFRAME_ADDBUTTON =
      "attributeframe.addbutton";
    public static final String ATTRIBUTEFRAME_OKBUTTON =
      "attributeframe.okbutton";
    public static final String ATTRIBUTEFRAME_CANCELBUTTON =
      "attributeframe.cancelbutton";
    public static final String ATTRIBUTEFRAME_DELETEBUTTON =
      "attributeframe.deletebutton";
    public static final String ATTRIBUTEFRAME_REQUIREDLABEL =
      "attributeframe.requiredlabel";
    public static final String ATTRIBUTEFRAME_INUSEMESSAGE =
      "attributeframe.inusemessage";
    public static final String ATTRIBUTEFRAME_INUSETITLE =
      "attributeframe.inusetitle";

    /**
     ENTITIESFRAME_DIALOGTITLE is the title of the dialog
     in which you manage the entities.
    */
    public static final String ENTITIESFRAME_DIALOGTITLE =
      "entitiesframe.dialogtitle";
    /**
     * The entitiesframe and notationsframe groups use parallel key suffixes, but each prefix needs
     * its own bundle entries. One group's entries do not serve the other.
     */
    public static final String ENTITIESFRAME_OKBUTTON =
      "entitiesframe.okbutton";
    public static final String ENTITIESFRAME_CANCELBUTTON =
      "entitiesframe.cancelbutton";
    public static final String ENTITIESFRAME_EDITMENULABEL =
      "entitiesframe.editmenulabel";
    public static final String ENTITIESFRAME_MENUADDLABEL =
      "entitiesframe.menuaddlabel";
    public static final String ENTITIESFRAME_MENUDELLABEL =
      "entitiesframe.menudellabel";
    public static final String ENTITIESFRAME_MENURENLABEL =
      "entitiesframe.menurenlabel";
    public static final String ENTITIESFRAME_VIEWMENULABEL =
      "entitiesframe.viewmenulabel";
    public static final String ENTITIESFRAME_MENUSHOWLABEL =
      "entitiesframe.menushowlabel";
    public static final String ENTITIESFRAME_INTERNALLABEL =
      "entitiesframe.internallabel";
    public static final String ENTITIESFRAME_EXTERNALLABEL =
      "entitiesframe.externallabel";
    public static final String ENTITIESFRAME_VALUELABEL =
      "entitiesframe.valuelabel";
    public static final String ENTITIESFRAME_PUBLICLABEL =
      "entitiesframe.publiclabel";
    public static final String ENTITIESFRAME_SYSTEMLABEL =
      "entitiesframe.systemlabel";
    public static final String ENTITIESFRAME_NOTATIONLABEL =
      "entitiesframe.notationlabel";
    public static final String ENTITIESFRAME_SELECT_ONE =
      "entitiesframe.select.one";
    public static final String ENTITIESFRAME_ADDENTITY_QUESTION =
      "entitiesframe.addentity.question";
    public static final String ENTITIESFRAME_ADDENTITY_TITLE =
      "entitiesframe.addentity.title";
    public static final String ENTITIESFRAME_ADDENTITY_NONAME =
      "entitiesframe.addentity.noname";
    public static final String ENTITIESFRAME_ADDENTITY_EXISTS =
      "entitiesframe.addentity.exists";
    public static final String ENTITIESFRAME_ADDOVERRIDEENTITY_QUESTION =
      "entitiesframe.addoverrideentity.question";
    public static final String ENTITIESFRAME_ADDOVERRIDEENTITY_TITLE =
      "entitiesframe.addoverrideentity.title";
    public static final String ENTITIESFRAME_DELENTITY_QUESTION =
      "entitiesframe.delentity.question";
    public static final String ENTITIESFRAME_DELENTITY_TITLE =
      "entitiesframe.delentity.title";
    public static final String ENTITIESFRAME_DELETION_DISALLOWED =
      "entitiesframe.deletion.disallowed";
    public static final String ENTITIESFRAME_DTDDELETION_DISALLOWED =
      "entitiesframe.dtddeletion.disallowed";
    public static final String ENTITIESFRAME_OVERRIDEENTITY_QUESTION =
      "entitiesframe.overrideentity.question";
    public static final String ENTITIESFRAME_OVERRIDEENTITY_TITLE =
      "entitiesframe.overrideentity.title";
    public static final String ENTITIESFRAME_DTDMODIFICATION_DISALLOWED =
      "entitiesframe.dtdmodification.disallowed";
    public static final String ENTITIESFRAME_RENENTITY_QUESTION =
      "entitiesframe.renentity.question";
    public static final String ENTITIESFRAME_RENENTITY_TITLE =
      "entitiesframe.renentity.title";
    public static final String ENTITIESFRAME_EXTERNAL_INVALID =
      "entitiesframe.external.invalid";
    public static final String ENTITIESFRAME_INTERNAL_INVALID =
      "entitiesframe.internal.invalid";

    /* About box default properties */
    public static final String ABOUTBOX_DIALOGTITLE =
      "aboutbox.dialogtitle";
    public static final String ABOUTBOX_DIALOGTEXT =
      "aboutbox.dialogtext";
    public static final String ABOUTBOX_INFOTEXT =
      "aboutbox.infotext";
    public static final String ABOUTBOX_3RDPARTYTEXT =
      "aboutbox.3rdpartytext";
    public static final String ABOUTBOX_SPLASHTABTITLE =
      "aboutbox.splashtabtitle";
    public static final String ABOUTBOX_INFOTABTITLE =
      "aboutbox.infotabtitle";
    public static final String ABOUTBOX_3RDPARTYTABTITLE =
      "aboutbox.3rdpartytabtitle";
    public static final String ABOUTBOX_OKBUTTON =
      "aboutbox.okbutton";

    /* Insert entities frame default properties */

    /**
     INSERTENTITIESFRAME_DIALOGTITLE is the title of the entity/character selection dialog
    */
    public static final String INSERTENTITIESFRAME_DIALOGTITLE =
      "insertentitiesframe.dialogtitle";
    public static final String INSERTENTITIESFRAME_OKBUTTON =
      "insertentitiesframe.okbutton";
    public static final String INSERTENTITIESFRAME_CANCELBUTTON =
      "insertentitiesframe.cancelbutton";
    public static final String INSERTENTITIESFRAME_VIEWMENULABEL =
      "insertentitiesframe.viewmenulabel";
    public static final String INSERTENTITIESFRAME_MENUSHOWLABEL =
      "insertentitiesframe.menushowlabel";

    /* Publish frame default properties */

    /**
     PUBLISHFRAME_DIALOGTITLE is the title of the
     dialog for setting up publication
    */
    public static final String PUBLISHFRAME_DIALOGTITLE =
      "publishframe.dialogtitle";
    public static final String PUBLISHFRAME_SERVERLABEL =
      "publishframe.serverlabel";
    public static final String PUBLISHFRAME_PROTOCOLLABEL =
      "publishframe.protocollabel";
    public static final String PUBLISHFRAME_FILENAMELABEL =
      "publishframe.filenamelabel";
    public static final String PUBLISHFRAME_ENCODINGLABEL =
      "publishframe.encodinglabel";
    public static final String PUBLISHFRAME_USERLABEL =
      "publishframe.userlabel";
    public static final String PUBLISHFRAME_PASSWORDLABEL =
      "publishframe.passwordlabel";
    public static final String PUBLISHFRAME_PUBLISHBUTTON =
      "publishframe.publishbutton";
    public static final String PUBLISHFRAME_CLOSEBUTTON =
      "publishframe.closebutton";
    public static final String PUBLISHFRAME_FILLFIELDS =
      "publishframe.fillfields";
    public static final String PUBLISHFRAME_NOCONNECT =
      "publishframe.noconnect";
    public static final String PUBLISHFRAME_NOLOGIN =
      "publishframe.nologin";
    public static final String PUBLISHFRAME_NOPUBLISH =
      "publishframe.nopublish";
    public static final String PUBLISHFRAME_NODATA =
      "publishframe.nodata";
    /**
     NOTATIONSFRAME strings are shown in the notations dialog.
     <BR>
     NOTATIONSFRAME_DIALOGTITLE shows on the title of the dialog
    */
    public static final String NOTATIONSFRAME_DIALOGTITLE =
      "notationsframe.dialogtitle";
    /**
     * Entries named like the entitiesframe ones still need their own "notationsframe." lines in
     * each bundle.
     */
    public static final String NOTATIONSFRAME_OKBUTTON =
      "notationsframe.okbutton";
    public static final String NOTATIONSFRAME_CANCELBUTTON =
      "notationsframe.cancelbutton";
    public static final String NOTATIONSFRAME_ACCEPTBUTTON =
      "notationsframe.acceptbutton";
    public static final String NOTATIONSFRAME_IGNOREBUTTON =
      "notationsframe.ignorebutton";
    public static final String NOTATIONSFRAME_EDITMENULABEL =
      "notationsframe.editmenulabel";
    public static final String NOTATIONSFRAME_MENUADDLABEL =
      "notationsframe.menuaddlabel";
    public static final String NOTATIONSFRAME_MENUDELLABEL =
      "notationsframe.menudellabel";
    public static final String NOTATIONSFRAME_MENURENLABEL =
      "notationsframe.menurenlabel";
    public static final String NOTATIONSFRAME_VIEWMENULABEL =
      "notationsframe.viewmenulabel";
    public static final String NOTATIONSFRAME_MENUSHOWLABEL =
      "notationsframe.menushowlabel";
    public static final String NOTATIONSFRAME_NAMECOL =
      "notationsframe.namecol";
    public static final String NOTATIONSFRAME_DTDCOL =
      "notationsframe.dtdcol";
    public static final String NOTATIONSFRAME_PUBLICCOL =
      "notationsframe.publiccol";
    public static final String NOTATIONSFRAME_SYSTEMCOL =
      "notationsframe.systemcol";
    public static final String NOTATIONSFRAME_SELECT_ONE =
      "notationsframe.select.one";
    public static final String NOTATIONSFRAME_ADDNOTATION_QUESTION =
      "notationsframe.addnotation.question";
    public static final String NOTATIONSFRAME_ADDNOTATION_TITLE =
      "notationsframe.addnotation.title";
    public static final String NOTATIONSFRAME_ADDNOTATION_NONAME =
      "notationsframe.addnotation.noname";
    public static final String NOTATIONSFRAME_ADDNOTATION_EXISTS =
      "notationsframe.addnotation.exists";
    public static final String NOTATIONSFRAME_ADDOVERRIDENOTATION_QUESTION =
      "notationsframe.addoverridenotation.question";
    public static final String NOTATIONSFRAME_ADDOVERRIDENOTATION_TITLE =
      "notationsframe.addoverridenotation.title";
    public static final String NOTATIONSFRAME_DELNOTATION_QUESTION =
      "notationsframe.delnotation.question";
    public static final String NOTATIONSFRAME_DELNOTATION_TITLE =
      "notationsframe.delnotation.title";
    public static final String NOTATIONSFRAME_DELETION_DISALLOWED =
      "notationsframe.deletion.disallowed";
    public static final String NOTATIONSFRAME_DTDDELETION_DISALLOWED =
      "notationsframe.dtddeletion.disallowed";
    public static final String NOTATIONSFRAME_OVERRIDENOTATION_QUESTION =
      "notationsframe.overridenotation.question";
    public static final String NOTATIONSFRAME_OVERRIDENOTATION_TITLE =
      "notationsframe.overridenotation.title";
    public static final String NOTATIONSFRAME_DTDMODIFICATION_DISALLOWED =
      "notationsframe.dtdmodification.disallowed";
    public static final String NOTATIONSFRAME_RENNOTATION_QUESTION =
      "notationsframe.rennotation.question";
    public static final String NOTATIONSFRAME_RENNOTATION_TITLE =
      "notationsframe.rennotation.title";

    /**
     Preferences dialog settings

     PREFERENCES_GENERALTABTITLE is the title of the tab where
     General preferences are set.
     <br>
     PREFERENCES_DIALOGTITLE is the title of the preferences dialog.
    */
    public static final String PREFERENCES_GENERALTABTITLE =
      "preferences.generaltabtitle";
    /**
     * The "preferences." prefix has no "xmleditor." part, so bundle entries must be written
     * without it.
     */
    public static final String PREFERENCES_DIALOGTITLE =
      "preferences.dialogtitle";
    public static final String PREFERENCES_OKBUTTON =
      "preferences.okbutton";
    public static final String PREFERENCES_CANCELBUTTON =
      "preferences.cancelbutton";
    public static final String PREFERENCES_PARSERWARNINGSLABEL =
      "preferences.parserwarningslabel";
    public static final String PREFERENCES_MAXNUMRECENTLYUSEDLABEL =
      "preferences.maxnumrecentlyusedlabel";
    public static final String PREFERENCES_MAXNUMRECENTLYUSED_INVALID =
      "preferences.maxnumrecentlyused.invalid";
    public static final String PREFERENCES_INVALID_TITLE =
      "preferences.invalid.title";

    /**
     XMLABSTRACTDOCUMENT_LABELINSERT holds the label for
     user insert of a document fragment.
     <br>
     XMLABSTRACTDOCUMENT_LABELREMOVE does it for remove.
    */
    public static final String XMLABSTRACTDOCUMENT_LABELINSERT =
      "xmlabstractdocument.labelinsert";
    /**
     * Unlike the "xmldocument." keys below, these use the separate "xmlabstractdocument." prefix.
     */
    public static final String XMLABSTRACTDOCUMENT_LABELREMOVE =
      "xmlabstractdocument.labelremove";
    public static final String XMLABSTRACTDOCUMENT_LABELREPLACE =
      "xmlabstractdocument.labelreplace";

    /**
     XMLDOCUMENT_LABELCHANGEXSL holds the label for changing
     stylesheet.
     <BR>
     XMLDOCUMENT_LABELINSERTELEMENT holds the label for
     user insertion of an element.
     <BR>
     XMLDOCUMENT_LABELREMOVEELEMENT does it for removing
     <BR>
     XMLDOCUMENT_LABELINSERTPI does it for a PI
     <BR>
     XMLDOCUMENT_LABELINSERTENTITY does it for an Entity
     <BR>
     XMLDOCUMENT_LABELINSERTTEXTELEMENT is like the above
     but for a #PCDATA element
     <BR>
     XMLDOCUMENT_MENUTITLE is the title of the contextual menu.
     <BR>
     XMLDOCUMENT_MENUIN, XMLDOCUMENT_MENUAFTER and XMLDOCUMENT_MENUBEFORE
     are parts of the contextual menu label.
     <BR>
     XMLDOCUMENT_ENTITIES is the String that represents
     entities in the selection menu.
    */
    public static final String XMLDOCUMENT_LABELCHANGEXSL =
      "xmldocument.labelchangexsl";
    public static final String XMLDOCUMENT_LABELINSERTELEMENT =
      "xmldocument.labelinsertelement";
    public static final String XMLDOCUMENT_LABELREMOVEELEMENT =
      "xmldocument.labelremoveelement";
    public static final String XMLDOCUMENT_LABELINSERTPI =
      "xmldocument.labelinsertpi";
    public static final String XMLDOCUMENT_LABELINSERTENTITY =
      "xmldocument.labelinsertentity";
    public static final String XMLDOCUMENT_LABELINSERTTEXTELEMENT =
      "xmldocument.labelinserttextelement";
    public static final String XMLDOCUMENT_LABELBEGIN =
      "xmldocument.labelbegin";
    public static final String XMLDOCUMENT_LABELBETWEEN =
      "xmldocument.labelbetween";
    public static final String XMLDOCUMENT_LABELAND =
      "xmldocument.labeland";
    public static final String XMLDOCUMENT_LABELEND =
      "xmldocument.labelend";
    public static final String XMLDOCUMENT_LABELTEXT =
      "xmldocument.labeltext";
    public static final String XMLDOCUMENT_LABELCDATA =
      "xmldocument.labelcdata";
    public static final String XMLDOCUMENT_MENUTITLE =
      "xmldocument.menutitle";
    public static final String XMLDOCUMENT_MENUIN =
      "xmldocument.menuin";
    public static final String XMLDOCUMENT_MENUAFTER =
      "xmldocument.menuafter";
    public static final String XMLDOCUMENT_MENUBEFORE =
      "xmldocument.menubefore";
    public static final String XMLDOCUMENT_ENTITIES =
      "xmldocument.entities";

    // resources for tips or user labels in HelpFrame; the keys ending
    // in a dot are prefixes to which a further key part is appended

    public static final String HELPFRAME_ELEMENT =
      "helpframe.element";
    public static final String HELPFRAME_ELEMENT_TIPS =
      "helpframe.element.tips";
    /**
     * This differs from HELPFRAME_ELEMENT_TIPS only by the trailing dot, and the two are separate
     * keys, so they must not be swapped.
     */
    public static final String HELPFRAME_ELEMENT_TIPS_ =
      "helpframe.element.tips.";
    public static final String HELPFRAME_ELEMENT_TIPS_EDITATTS =
      "helpframe.element.tips.editatts";
    public static final String HELPFRAME_ENTITY =
      "helpframe.entity";
    public static final String HELPFRAME_PI =
      "helpframe.pi";
    public static final String HELPFRAME_TEXT =
      "helpframe.text";
    public static final String HELPFRAME_TEXT_TIPS =
      "helpframe.text.tips";
    /**
     * This differs from HELPFRAME_TEXT_TIPS only by the trailing dot, so the two must not be
     * swapped.
     */
    public static final String HELPFRAME_TEXT_TIPS_ =
      "helpframe.text.tips.";

    // resources for labels and titles in PreviewFrame
    public static final String PREVIEWFRAME_STYLESHEETLABEL =
      "previewframe.stylesheetlabel";
    public static final String PREVIEWFRAME_SAVEBUTTON =
      "previewframe.savebutton";
    public static final String PREVIEWFRAME_CLOSEBUTTON =
       "previewframe.closebutton";
    public static final String PREVIEWFRAME_DIALOGTITLE =
    "previewframe.dialogtitle";
    public static final String PREVIEWFRAME_SAVETITLE =
    "previewframe.savetitle";

    /**
     XMLEDITOR_TITLE is the title of the editor frame.
     <BR>
     XMLEDITOR_TITLE_NOFILE is also the title of the editor frame, in
     case there is no file yet.
     <BR>
     XMLEDITOR_STATUSTEXT_* are the keys of the status bar texts.
     <BR>
     XMLEDITOR_INI_* are property keys in the ini file.
     <BR>
     XMLEDITOR_INI_FILENAME is a resource key for the
     initialisation file name.
    */
    public static final String XMLEDITOR_TITLE =
      "Title";
    /**
     * Bundle keys are case-sensitive, so "Title" must match the capitalised entry exactly. Unlike
     * most keys here, it does not use the lowercase dotted form.
     */
    public static final String XMLEDITOR_TITLE_NOFILE =
      "title.nofile";
    public static final String VIEWPORTBACKINGSTORE=
      "ViewportBackingStore";
    public static final String HELPSET_LOCATION=
      "helpset.location";
    /**
     * These values use plain underscore names rather than the dotted form of the bundle keys.
     */
    public static final String XMLEDITOR_INI_SHOW_PARSER_WARNING =
      "show_parser_warning";
    public static final String XMLEDITOR_INI_HEIGHT =
      "height";
    public static final String XMLEDITOR_INI_WIDTH =
      "width";
    public static final String XMLEDITOR_INI_HOR_SPLIT =
      "horizontal_split";
    public static final String XMLEDITOR_INI_VER_SPLIT =
      "vertical_split";
    public static final String XMLEDITOR_INI_SHOW_NAMES =
      "show_names";
    public static final String XMLEDITOR_INI_TREE_VISIBLE =
      "tree_visible";
    public static final String XMLEDITOR_INI_HELP_VISIBLE =
      "help_visible";
    public static final String XMLEDITOR_INI_RECENTLY_USED =
      "recently_used";
    public static final String XMLEDITOR_INI_MAXNUM_RECENTLY_USED =
      "maxnum_recently_used";
    public static final String XMLEDITOR_STATUSTEXT_CREATED =
      "xmleditor.statustext.created";
    public static final String XMLEDITOR_STATUSTEXT_INITIAL =
      "xmleditor.statustext.initial";
    public static final String XMLEDITOR_STATUSTEXT_LOADED =
      "xmleditor.statustext.loaded";
    public static final String XMLEDITOR_STATUSTEXT_LOADING =
      "xmleditor.statustext.loading";
    public static final String XMLEDITOR_STATUSTEXT_NOTLOADED =
      "xmleditor.statustext.notloaded";
    /**
     * This dotted key is distinct from XMLEDITOR_INI_SHOW_PARSER_WARNING ("show_parser_warning")
     * despite the similar wording, and a lookup under one does not find the other.
     */
    public static final String XMLEDITOR_SHOW_PARSER_WARNING_NEXT =
      "xmleditor.show_parser_warning_next";
    public static final String XMLEDITOR_INI_FILENAME =
      "init_filename";

    /**
     XMLEDITOR_IASP_MESSAGE is the message that is given when
     authentication fails.
     <BR>
     XMLEDITOR_IASP_QUESTION is the question that goes with the above
     message to the user
    */
    public static final String XMLEDITOR_IASP_MESSAGE =
    "xmleditor.iasp.message";
    public static final String XMLEDITOR_IASP_QUESTION =
    "xmleditor.iasp.question";

	/**
		XMLEDITOR_SAVEACTION_ERROR_MESSAGE is the message String that the user sees
		when something goes wrong in the process of saving the file.
		<br>
		XMLEDITOR_SAVEACTION_ERROR_TITLE is the title of the Messagebox for
		notifying the user that something went wrong in saving the file
	*/

    //Save action default properties
    public static final String XMLEDITOR_SAVEACTION_ERROR_MESSAGE =
      "xmleditor.saveaction.error.message";
    public static final String XMLEDITOR_SAVEACTION_ERROR_TITLE =
      "xmleditor.saveaction.error.title";

    /* Edit PI frame default properties */
    public static final String EDITPIFRAME_DIALOGTITLE =
      "editpiframe.dialogtitle";
    public static final String EDITPIFRAME_OKBUTTON =
      "editpiframe.okbutton";
    public static final String EDITPIFRAME_CANCELBUTTON =
      "editpiframe.cancelbutton";
    public static final String EDITPIFRAME_TARGETLABEL =
      "editpiframe.targetlabel";
    public static final String EDITPIFRAME_DATALABEL =
      "editpiframe.datalabel";

    /* Edit prolog PI frame default properties */
    public static final String EDITPROLOGPIFRAME_DIALOGTITLE =
      "editprologpiframe.dialogtitle";
    public static final String EDITPROLOGPIFRAME_OKBUTTON =
      "editprologpiframe.okbutton";
    public static final String EDITPROLOGPIFRAME_CANCELBUTTON =
      "editprologpiframe.cancelbutton";
    public static final String EDITPROLOGPIFRAME_EDITMENULABEL =
      "editprologpiframe.editmenulabel";
    public static final String EDITPROLOGPIFRAME_MENUADDLABEL =
      "editprologpiframe.menuaddlabel";
    public static final String EDITPROLOGPIFRAME_MENUDELLABEL =
      "editprologpiframe.menudellabel";
    public static final String EDITPROLOGPIFRAME_TARGETLABEL =
      "editprologpiframe.targetlabel";
    public static final String EDITPROLOGPIFRAME_DATALABEL =
      "editprologpiframe.datalabel";
    public static final String EDITPROLOGPIFRAME_SELECT_ONE =
      "editprologpiframe.select.one";
    public static final String EDITPROLOGPIFRAME_ADDPI_QUESTION =
      "editprologpiframe.addpi.question";
    public static final String EDITPROLOGPIFRAME_ADDPI_TITLE =
      "editprologpiframe.addpi.title";
    public static final String EDITPROLOGPIFRAME_ADDPI_NONAME =
      "editprologpiframe.addpi.noname";
    public static final String EDITPROLOGPIFRAME_DELPI_QUESTION =
      "editprologpiframe.delpi.question";
    public static final String EDITPROLOGPIFRAME_DELPI_TITLE =
      "editprologpiframe.delpi.title";
    public static final String EDITPROLOGPIFRAME_MENUSPILABEL =
      "editprologpiframe.menuspilabel";
    public static final String EDITPROLOGPIFRAME_MENUALTSPILABEL =
      "editprologpiframe.menualtspilabel";

    /* Search and replace frame default properties */
    public static final String SANDRFRAME_DIALOGTITLE =
      "sandrframe.dialogtitle";
    public static final String SANDRFRAME_FINDNEXTBUTTON =
      "sandrframe.findnextbutton";
    public static final String SANDRFRAME_REPLACEBUTTON =
      "sandrframe.replacebutton";
    public static final String SANDRFRAME_REPLACENEXTBUTTON =
      "sandrframe.replacenextbutton";
    public static final String SANDRFRAME_REPLACEALLBUTTON =
      "sandrframe.replaceallbutton";
    public static final String SANDRFRAME_CLOSEBUTTON =
      "sandrframe.closebutton";
    public static final String SANDRFRAME_SEARCHLABEL =
      "sandrframe.searchlabel";
    public static final String SANDRFRAME_REPLACELABEL =
      "sandrframe.replacelabel";
    public static final String SANDRFRAME_DIRECTIONLABEL =
      "sandrframe.directionlabel";
    public static final String SANDRFRAME_DIRECTIONUP =
      "sandrframe.directionup";
    public static final String SANDRFRAME_DIRECTIONDOWN =
      "sandrframe.directiondown";
    public static final String SANDRFRAME_REGEXPLABEL =
      "sandrframe.regexplabel";
    public static final String SANDRFRAME_CASELABEL =
      "sandrframe.caselabel";
    /**
     * Its value carries no "sandrframe." prefix, unlike the rest of this group.
     */
    public static final String SEARCHANDREPLACEDIALOG_HELPID =
      "editing.searchandreplace";

    /** MemoryMonitor Frame properties **/
    public static final String MEMORYMONITOR_TITLE =
      "memorymonitor.title";
    /**
     * Both keys start with "memorymonitor.", and the second adds a further ".buttons" level that
     * must appear in the bundle exactly.
     */
    public static final String MEMORYMONITOR_BUTTONS_CLOSE =
      "memorymonitor.buttons.close";

    /**
     * All instances share the static tables, so a separately constructed object answers exactly
     * like getInstance().
     */
    public XMLEditorResources() {}

    /**
     * Returns the singleton instance of this class.
     *
     */
     
    public static ResourcesSource getInstance() {
        // The instance is created once during class initialisation, and every call returns that
        // same object.
        return instance;
    }

    /**
     * Add a set of resources to the ResourceSource
     *
     * @param l Locale to add resources for
     * @param bundleName name of the ResourceBundle
     * @return true if the resources were added, false if they werent
     */
    public static boolean addResources(Locale l, String bundleName) {
	ResourceBundle rb = null;
	try {
	    // A null bundleName or locale makes getBundle throw NullPointerException, which is not
	    // caught here.
	    rb = ResourceBundle.getBundle(bundleName, l);
	} 
	catch (MissingResourceException e){
	    // getBundle falls back through parent and default-locale candidates before giving up, so
	    // this branch runs only when no bundle at all exists for bundleName. A partial match is
	    // stored below under l as if it were exact. On failure nothing is put, so a bundle added
	    // earlier for an equal locale stays in place. For a locale without a country the message
	    // ends in an underscore, e.g. "en_".
	    System.err.println("loading of properties file " + bundleName +
                               " for lang_country: " + l.getLanguage() +
                               "_" + l.getCountry() + " not found");
	    // if there are no resources, don't setup the locale.
	    return false;  // there is no entry in the hashtable
	}
	// A later call for an equal Locale replaces the earlier bundle. Locale equality compares
	// language, country and variant, so separately built "en_US" objects share one entry.
	// Hashtable synchronises each put and get on the table.
	resourceBundles.put(l, rb);
	return true;
    }
    
   /**
    * Remove a set of resources
    *
    * @param l Locale to be removed
    * @return true if the resources were removed (always true)
    */
    public static boolean removeResources(Locale l) {
	// Removing a locale that was never added does nothing and still returns true. The help broker
	// for the same locale is kept, so removeHelpBroker must be called separately. ResourceBundle
	// keeps its own cache, so adding the same bundle name again may return the cached object
	// without rereading the file.
	resourceBundles.remove(l);
	return true;
    }

    /**
     * Return a resource string for the given Locale and key.  The string is UNICODE.
     * Returns null if no resources were added for the locale or the key is missing.
     *
     * @param l Locale l
     * @param key key for the string
     */
    public static String getResourceString(Locale l, String key) {
	// Lookup uses the exact Locale key. Resources added for "en" are not found for "en_US" here;
	// only the stored bundle's own parent chain is searched below. A null locale makes
	// Hashtable.get throw NullPointerException.
	ResourceBundle rb = (ResourceBundle) resourceBundles.get(l);
	String res = null;
	if (rb == null) {
	    // An unregistered locale is reported on stderr, but a missing key below returns null
	    // without a message. Callers cannot tell the two cases apart from the return value.
	    System.err.println("resource: " + key + " for locale " + l +
			       " not found");
	} else {
	    try {
		// Only MissingResourceException is caught. A non-String value under key throws
		// ClassCastException, and a null key throws NullPointerException.
		res = rb.getString(key);
	    } catch (MissingResourceException e) {
		res = null;
	    }
	}
	return res;
    }

    /**
     * Returns the help broker associated with a locale.
     *
     */
     
    public HelpBroker getHelpBroker(Locale l) {
        // Returns null when no broker was added for l. Unlike getResourceString, this case is not
        // logged, and a null locale throws NullPointerException.
        return (HelpBroker) helpBrokers.get(l);
    }

    /**
     * Returns the resource as string for the given Locale and key.
     * Returns null if no resources were added for the locale or the key is missing.
     *
     * @param locale Locale
     * @param key key for the string
     */
     
    public String getResourceAsString(Locale locale, String key) {
        // This is an instance method so that holders of the ResourcesSource interface reach the
        // same static tables.
        return getResourceString(locale, key);
    }

    // get a tokenized set of words
    public static String[] tokenize(String source) {
      Vector target = new Vector();
      // The default delimiters are space, tab, newline, carriage return and form feed, and a run
      // of them counts as one break. For example, " a\tb  c " yields {"a", "b", "c"}. An empty or
      // blank source yields an empty array, and null throws NullPointerException.
      StringTokenizer st = new StringTokenizer(source);

      while (st.hasMoreTokens()) {
	  target.addElement(st.nextToken());
	}

      // The tokens are copied into a typed array because Vector stores Object. The cast below
      // cannot fail, since only tokenizer output was added.
      String[] stringArray = new String[target.size()];
      for (int i = 0; i < stringArray.length; i++)
	  stringArray[i] = (String) target.elementAt(i);
      return stringArray;
    }

    /**
     Return a resource string for the given Locale and key.
     The string is UNICODE.
     Returns null if no resources were added for the locale or the key is missing.
    */
    public static String getString(Locale l, String key) {
	// Gives the same result as getResourceString, including null for an unregistered locale or a
	// missing key.
	return getResourceString(l, key);
    }

    /**
     * Add a helpbroker to the ResourceSource
     *
     * @param l Locale
     * @param hb HelpBroker for that locale
     */
    public static void addHelpBroker(Locale l, HelpBroker hb) {
        // Replaces any broker already set for an equal Locale. Hashtable rejects null keys and
        // values, so a null locale or broker throws NullPointerException.
        helpBrokers.put(l, hb);
    }

    /**
    * Remove a helpbroker from the ResourceSource
    *
    * @param l Locale to be removed
    */
    public static void removeHelpBroker(Locale l) {
        // Removing an absent locale does nothing, and the resource bundles are left untouched.
        helpBrokers.remove(l);
    }
    
}
