/*
 * Holds, as string constants, the keys that the section editor's classes pass with a Locale to
 * Resources.getResourceString to fetch their display texts, so each text is looked up under one
 * shared name instead of a literal repeated at every call site. The constants are grouped by the
 * pane or dialog that shows the text: the sections editor itself, the DTD node editor pane, the
 * repository server dialogs, the RDF and section node editor panes, and the about box. Nothing
 * here reads resources; it only names them, and the class cannot be instantiated.
 */
package com.zalbenix.morphon;

/**
 * maintains a list of all resources used from the Resource class
 * by this application
 */
public class SectionEditorResources {

	/**
	 * The first two keys carry no "sectionseditor." prefix, unlike the rest of this group; the
	 * lookup uses each value exactly as written, so a value must match its entry in the resource
	 * data character for character, whatever the constant's name suggests.
	 */
	static final String SECTIONSEDITOR_DTDEDITMENU = "editdtd";
	static final String SECTIONSEDITOR_SECTIONEDITMENU = "editsection";
	static final String SECTIONSEDITOR_SECTIONSTAB = "sectionseditor.sectionstab";
	static final String SECTIONSEDITOR_METADATATAB = "sectionseditor.metadatatab";
	static final String SECTIONSEDITOR_CHOOSECATEGORY = "sectionseditor.choosecategory";
	static final String SECTIONSEDITOR_CHOOSEDOCS = "sectionseditor.choosedocs";
	static final String SECTIONSEDITOR_CHOOSEDTDS = "sectionseditor.choosedtds";
	static final String SECTIONSEDITOR_CHOOSEFPS = "sectionseditor.choosefps";
	static final String SECTIONSEDITOR_CHOOSEXSLS = "sectionseditor.choosexsls";
	static final String SECTIONSEDITOR_CHOOSESERVER = "sectionseditor.chooseserver";
	/**
	 * Every constant is a package-private static final String initialised with a literal, so by
	 * the language rules it is a compile-time constant whose value is inlined into each class of
	 * this package that uses it; changing a value means recompiling those classes too, not only
	 * this one.
	 */
	static final String SECTIONSEDITOR_NEEDCONNECTION =
		                 "sectionseditor.needconnection";
	static final String SECTIONSEDITOR_INVALIDURL =
		                 "sectionseditor.invalidurl";
	static final String SECTIONSEDITOR_ENTERSERVER = 
		                 "sectionseditor.enterserver";
	static final String SECTIONSEDITOR_SERVERRETURNEDERROR =
                         "sectionseditor.serverreturnederror";
	static final String SECTIONSEDITOR_UNABLETOLOADROOT =
		                 "sectionseditor.unabletoloadroot";
	static final String SECTIONSEDITOR_SELECTSECTION =
		                 "sectionseditor.selectsection";
	static final String SECTIONSEDITOR_ADDSECTIONTITLE =
		                 "sectionseditor.addsectiontitle";
	static final String SECTIONSEDITOR_CANONLYADDTOSECTION =
		                 "sectionseditor.canonlyaddtosection";
	static final String SECTIONSEDITOR_NAMEFORSECTION =
		                 "sectionseditor.nameforsection";
	static final String SECTIONSEDITOR_DOGIVENAMEFORSECTION =
		                 "sectionseditor.dogivenameforsection";
	static final String SECTIONSEDITOR_ADDDTDTITLE =
		                 "sectionseditor.adddtdtitle";
	static final String SECTIONSEDITOR_CANONLYADDDTDTOSECTION =
		                 "sectionseditor.canonlyadddtdtosection";
	static final String SECTIONSEDITOR_DELETETITLE =
		                 "sectionseditor.deletetitle";
	static final String SECTIONSEDITOR_DELETESECTIONTITLE =
		                 "sectionseditor.deletesectiontitle";
	static final String SECTIONSEDITOR_DELETEDTDTITLE =
		                 "sectionseditor.deletedtdtitle";
	static final String SECTIONSEDITOR_SELECTSECTIONORDTD =
		                 "sectionseditor.selectsectionordtd";
	static final String SECTIONSEDITOR_CONFIRMDELETESECTION =
		                 "sectionseditor.confirmdeletesection";
	static final String SECTIONSEDITOR_CONFIRMDELETEDTD =
		                 "sectionseditor.confirmdeletedtd";
	static final String SECTIONSEDITOR_UNDELETETITLE =
		                 "sectionseditor.undeletetitle";
	static final String SECTIONSEDITOR_UNDELETESECTIONTITLE =
		                 "sectionseditor.undeletesectiontitle";
	static final String SECTIONSEDITOR_UNDELETEDTDTITLE =
		                 "sectionseditor.undeletedtdtitle";
	static final String SECTIONSEDITOR_SELECTDELETEDSECTIONORDTD =
		                 "sectionseditor.selectdeletedsectionordtd";
	static final String SECTIONSEDITOR_CONFIRMUNDELETESECTION =
		                 "sectionseditor.confirmundeletesection";
	static final String SECTIONSEDITOR_CONFIRMUNDELETEDTD =
		                 "sectionseditor.confirmundeletedtd";
	static final String SECTIONSEDITOR_UNADDTITLE =
		                 "sectionseditor.unaddtitle";
	static final String SECTIONSEDITOR_UNADDSECTIONTITLE =
		                 "sectionseditor.unaddsectiontitle";
	static final String SECTIONSEDITOR_UNADDDTDTITLE =
		                 "sectionseditor.unadddtdtitle";
	static final String SECTIONSEDITOR_SELECTADDEDSECTIONORDTD =
		                 "sectionseditor.selectaddedsectionordtd";
	static final String SECTIONSEDITOR_CONFIRMUNADDSECTION =
		                 "sectionseditor.confirmunaddsection";
	static final String SECTIONSEDITOR_CONFIRMUNADDDTD =
		                 "sectionseditor.confirmunadddtd";
	static final String SECTIONSEDITOR_NOPTITLE =
		                 "sectionseditor.noptitle";
	static final String SECTIONSEDITOR_NOPTEXT =
		                 "sectionseditor.noptext";
	static final String SECTIONSEDITOR_CONNECTING =
		                 "sectionseditor.connecting";
	static final String SECTIONSEDITOR_PUBLISHING =
		                 "sectionseditor.publishing";
	static final String SECTIONSEDITOR_PUBLISHFAILED =
		                 "sectionseditor.publishfailed";
	static final String SECTIONSEDITOR_PUBLISHTITLE =
		                 "sectionseditor.publishtitle";
	static final String SECTIONSEDITOR_SELECTLANGUAGE =
		                 "sectionseditor.selectlanguage";
	/**
	 * The .ok and .cancel suffixes extend the selectlanguage key, so these three keys share one
	 * prefix in the resource data.
	 */
	static final String SECTIONSEDITOR_SELECTLANGUAGE_OK =
		                 "sectionseditor.selectlanguage.ok";
	static final String SECTIONSEDITOR_SELECTLANGUAGE_CANCEL =
		                 "sectionseditor.selectlanguage.cancel";

	/**
	 * Keys in this group all start with "dtdnodeeditorpane.", which keeps them apart in the
	 * resource data from the sections editor keys above.
	 */
	static final String DTDNODEEDITORPANE_UIDLABEL =
		                 "dtdnodeeditorpane.uidlabel";
	static final String DTDNODEEDITORPANE_STYLELABEL =
		                 "dtdnodeeditorpane.stylelabel";
	static final String DTDNODEEDITORPANE_NOSTYLEFOUNDTEXT =
		                 "dtdnodeeditorpane.nostylefoundtext";
	static final String DTDNODEEDITORPANE_NOSTYLEFOUNDTITLE =
		                 "dtdnodeeditorpane.nostylefoundtitle";
	static final String DTDNODEEDITORPANE_NO_STYLE =
                         "dtdnodeeditorpane.no.style";
	static final String DTDNODEEDITORPANE_NO_DTD =
                         "dtdnodeeditorpane.no.dtd";
	
	/**
	 * The repository server keys come as a title and a select text for each list kind (DTD, FP and
	 * XSL), plus one cancel text.
	 */
	static final String	MORPHONREPOSITORYSERVER_DTDLISTTITLE =
		                 "morphonrepositoryserver.dtdlisttitle";
	static final String	MORPHONREPOSITORYSERVER_SELECTDTDTEXT =
		                 "morphonrepositoryserver.selectdtdtext";
	static final String MORPHONREPOSITORYSERVER_FPLISTTITLE =
		                 "morphonrepositoryserver.fplisttitle";
	static final String MORPHONREPOSITORYSERVER_SELECTFPTEXT =
		                 "morphonrepositoryserver.selectfptext";
	static final String MORPHONREPOSITORYSERVER_XSLLISTTITLE =
		                 "morphonrepositoryserver.xsllisttitle";
	static final String MORPHONREPOSITORYSERVER_SELECTXSLTEXT =
		                 "morphonrepositoryserver.selectxsltext";
	static final String MORPHONREPOSITORYSERVER_CANCELTEXT =
		                 "morphonrepositoryserver.canceltext";

	/**
	 * Keys in this group all start with "rdfeditorpane.".
	 */
	static final String RDFEDITORPANE_DESCLABEL =
		                 "rdfeditorpane.desclabel";
	static final String RDFEDITORPANE_URILABEL =
		                 "rdfeditorpane.urilabel";
	static final String RDFEDITORPANE_PUBLISHBUTTONLABEL =
		                 "rdfeditorpane.publishbuttonlabel";
	static final String RDFEDITORPANE_PUBLISH_NOTSUPPORTED =
		                 "rdfeditorpane.publish.notsupported";
	static final String RDFEDITORPANE_PUBLISHTITLE =
		                 "rdfeditorpane.publishtitle";
	static final String RDFEDITORPANE_NOVALUE =
		                 "rdfeditorpane.novalue";
	/**
	 * SectionNodeEditorPane reads the name, description, style and front page label keys both when
	 * it is built and again in setLocalizedResources on a locale change, while CHUNKLABEL is read
	 * only once, in its constructor.
	 */
	static final String SECTIONNODEEDITORPANE_DESCRIPTIONLABEL =
		                 "sectionnodeeditorpane.descriptionlabel";
	static final String SECTIONNODEEDITORPANE_NAMELABEL =
		                 "sectionnodeeditorpane.namelabel";
	static final String SECTIONNODEEDITORPANE_STYLELABEL =
		                 "sectionnodeeditorpane.stylelabel";
	static final String SECTIONNODEEDITORPANE_CHUNKLABEL =
		                 "sectionnodeeditorpane.chunklabel";
	static final String SECTIONNODEEDITORPANE_FRONTPAGELABEL =
		                 "sectionnodeeditorpane.fronpagelabel";
	/**
	 * The FPNOTFOUND and XSLNOTFOUND text and title pairs feed the message box that
	 * SectionNodeEditorPane.actionPerformed shows when the repository server reports no front
	 * pages or no stylesheets to choose from.
	 */
	static final String SECTIONNODEEDITORPANE_FPNOTFOUNDTEXT =
		                 "sectionnodeeditorpane.fpnotfoundtext";
	static final String SECTIONNODEEDITORPANE_FPNOTFOUNDTITLE =
		                 "sectionnodeeditorpane.fpnotfoundtitle";
	static final String SECTIONNODEEDITORPANE_XSLNOTFOUNDTEXT =
		                 "sectionnodeeditorpane.xslnotfoundtext";
	static final String SECTIONNODEEDITORPANE_XSLNOTFOUNDTITLE =
		                 "sectionnodeeditorpane.xslnotfoundtitle";
	/**
	 * NO_XSL and NO_FP give the placeholder shown in the section pane's style and front page
	 * fields, both when the pane is built and by init when the section has no style or front page.
	 */
	static final String SECTIONNODEEDITORPANE_NO_XSL =
                         "sectionnodeeditorpane.no.xsl";
	static final String SECTIONNODEEDITORPANE_NO_FP =
                         "sectionnodeeditorpane.no.fp";
	/**
	 * Keys for the about box: its dialog title, its text and its OK button.
	 */
	static final String ABOUTBOX_DIALOGTITLE =
		                 "aboutbox.dialogtitle";
	static final String ABOUTBOX_DIALOGTEXT =
		                 "aboutbox.dialogtext";
	static final String ABOUTBOX_OKBUTTON =
		                 "aboutbox.okbutton";

       /**
        * The private constructor stops instances being created; the class serves only as a holder
        * for its static constants.
        */
       private SectionEditorResources() {}

}
