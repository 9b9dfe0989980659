/*
 * Holds one sitemap section: its name, uid, usc, description, frontpage and style, plus its
 * section DTDs and subsections. Each of the two lists has a committed list and two pending lists,
 * one for added and one for removed entries. The change* methods and the DTD add, un-add and
 * remove methods set attributesChanged. attributesChanged() also reports true when any committed
 * DTD is dirty. toXML writes the committed lists together with some pending entries. The
 * revalidate* methods then fold the pending lists into the committed ones, and
 * revalidateAttributes also clears the flag.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.util.Vector;

/**
 * This class represents a sitemap section
 */


public class MorphonSection {

    /**
     * Written in place of a null name or description, and in place of a missing DTD uid or style,
     * in toXML.
     */
    private final static String EMPTY_STRING = "";

    /**
     * Starts false, so the full constructor leaves a loaded section unchanged, while the name-only
     * constructor sets it. Only revalidateAttributes clears it again.
     */
    private boolean attributesChanged = false;

    private String name;
    private String uid;
    private String usc;
    private String description;
    private MorphonXSL style;
    private MorphonFrontpage frontpage;
    /**
     * Committed section DTDs. toXML writes these first, then addeddtds.
     */
    private Vector dtds = new Vector();
    /**
     * DTDs added since the last revalidateAttributes; that call moves them into dtds.
     */
    private Vector addeddtds = new Vector();
    /**
     * DTDs removed since the last revalidateAttributes; toXML does not write them, and
     * revalidateAttributes discards them.
     */
    private Vector removeddtds = new Vector();
    /**
     * Committed subsections. Like the two lists below, changes here never touch attributesChanged.
     */
    private Vector subsections = new Vector();
    private Vector addedsubs = new Vector();
    private Vector removedsubs = new Vector();

    /**
     * Appends straight to the committed list, with no duplicate check and no change to the flag,
     * unlike addNewSectionDTD.
     */
    public void addSectionDTD(MorphonSectionDTD sd) {
	dtds.addElement(sd);
    }
    public void addNewSectionDTD(MorphonSectionDTD sd) {
	// A DTD already pending is not added twice, and the flag is set only when the list really
	// grows.
	if(!addeddtds.contains(sd)) {
	    addeddtds.addElement(sd);
	    this.attributesChanged = true;
	}
    }
    public void UnAddNewSectionDTD(MorphonSectionDTD sd) {
	if(addeddtds.contains(sd)) {
	    addeddtds.removeElement(sd);
	    this.attributesChanged = true;
	}
    }
    public void removeSectionDTD(MorphonSectionDTD sd) {
	// Takes a DTD that is committed or only pending-added and records it as removed, but only the
	// committed list drops it here.
	if(dtds.contains(sd) || addeddtds.contains(sd)) {
	    removeddtds.addElement(sd);
	    dtds.removeElement(sd);
	    this.attributesChanged = true;
	}
    }
    /**
     * Puts the DTD back into the committed list without touching the flag, which stays as the
     * earlier removal set it.
     */
    public void restoreSectionDTD(MorphonSectionDTD sd) {
	if(removeddtds.contains(sd)) {
	    removeddtds.removeElement(sd);
	    dtds.addElement(sd);
	}
    }
    public void addSubSection(MorphonSection ms) {
	subsections.addElement(ms);
    }
    /**
     * No duplicate check, so adding the same section twice gives two pending entries.
     */
    public void addNewSubSection(MorphonSection ms) {
	addedsubs.addElement(ms);
    }
    public void UnAddNewSubSection(MorphonSection ms) {
	if(addedsubs.contains(ms))
	{
	    addedsubs.removeElement(ms);
	}
    }
    /**
     * Only committed subsections can be removed this way; a pending-added one is taken back with
     * UnAddNewSubSection.
     */
    public void removeSubSection(MorphonSection ms) {
	if(subsections.contains(ms)) {
	    removedsubs.addElement(ms);
	    subsections.removeElement(ms);
	}
    }
    public void restoreSubSection(MorphonSection ms) {
	if(removedsubs.contains(ms)) {
	    removedsubs.removeElement(ms);
	    subsections.addElement(ms);
	}
    }
    /**
     * Marks the section changed, so that publishing sends it; a subsection or DTD moved here from
     * another section is stored under this section only through its lists.
     */
    public void markChanged() {
	this.attributesChanged = true;
    }
    public boolean attributesChanged() {
	// Only committed DTDs are checked for dirtiness; pending-added ones already set the flag when
	// they were added.
	for (int i = 0; i < dtds.size(); i++)
	    if (((MorphonSectionDTD)dtds.elementAt(i)).isDirty())
		return true;
	return this.attributesChanged;
    }

    public TXDocument toXML() {
	TXDocument doc = new TXDocument();
	doc.setVersion("1.0");
	// Frontpage and style go in as the file part of their URI, or as an empty string when they are
	// not set.
	TXElement el = new TXElement(MorphonGate.SECTION_ELEMENT);
	if (this.getFrontpage() != null)
	    el.setAttribute(MorphonGate.SECTIONFRONTPAGE_ATTRIBUTE,
			    this.getFrontpage().getURI().getFile());
	else
	    el.setAttribute(MorphonGate.SECTIONFRONTPAGE_ATTRIBUTE, "");
	if (this.getStyle() != null)
	    el.setAttribute(MorphonGate.SECTIONSTYLE_ATTRIBUTE,
			    this.getStyle().getURI().getFile());
	else
	    el.setAttribute(MorphonGate.SECTIONSTYLE_ATTRIBUTE, "");
	doc.appendChild(el);
	TXElement name = new TXElement(MorphonGate.SECTIONNAME_ELEMENT);
	TXText ntext = null;
	if (this.name != null)
	    ntext = new TXText(this.name);
	else
	    ntext = new TXText(EMPTY_STRING);
	name.appendChild(ntext);
	name.setAttribute(MorphonGate.SECTIONUSC_ATTRIBUTE, usc);
	el.appendChild(name);
	// description
	TXElement desc = new TXElement(MorphonGate.SECTIONDESCRIPTION_ELEMENT);
	TXText dtext = null;
	if (this.description != null)
	    dtext = new TXText(this.description);
	else
	    dtext = new TXText(EMPTY_STRING);
	desc.appendChild(dtext);
	el.appendChild(desc);
	// subsections (add them + the removed)
	TXElement subsec = new TXElement(MorphonGate.SUBSECTIONS_ELEMENT);
	el.appendChild(subsec);
	// Committed and pending-removed subsections are both written as SUBSECTION_ELEMENT entries
	// that carry only the UID; pending-added subsections are not written.
	for (int i = 0; i < subsections.size(); i++) {
	    TXElement ss = new TXElement(MorphonGate.SUBSECTION_ELEMENT);
	    ss.setAttribute(MorphonGate.SECTIONUID_ATTRIBUTE,
			    ((MorphonSection)subsections.elementAt(i)).getUID());
	    subsec.appendChild(ss);
	}
	for(int i = 0; i < removedsubs.size(); i++) {
	    TXElement rr = new TXElement(MorphonGate.SUBSECTION_ELEMENT);
	    rr.setAttribute(MorphonGate.SECTIONUID_ATTRIBUTE,
			    ((MorphonSection)removedsubs.elementAt(i)).getUID());
	    subsec.appendChild(rr);
	}
	// section dtds
	TXElement ssdtds = new TXElement(MorphonGate.SECTIONDTDS_ELEMENT);
	el.appendChild(ssdtds);
	for (int i = 0; i < dtds.size(); i++) {
	    MorphonSectionDTD msdtd = (MorphonSectionDTD)dtds.elementAt(i);
	    TXElement ssdtd = new TXElement(MorphonGate.SECTIONDTD_ELEMENT);
	    String uid = EMPTY_STRING;
	    if (msdtd.getUID() != null)
		uid = msdtd.getUID().getURI().getFile();
	    ssdtd.setAttribute(MorphonGate.SECTIONDTDUID_ATTRIBUTE, uid);
	    String style = EMPTY_STRING;
	    if (msdtd.getStyle() != null)
		style = msdtd.getStyle().getURI().getFile();
	    ssdtd.setAttribute(MorphonGate.SECTIONDTDSTYLE_ATTRIBUTE, style);
	    ssdtds.appendChild(ssdtd);
	}
	for (int i = 0; i < addeddtds.size(); i++) {
	    MorphonSectionDTD msdtd = (MorphonSectionDTD)addeddtds.elementAt(i);
	    TXElement ssdtd = new TXElement(MorphonGate.SECTIONDTD_ELEMENT);
	    String uid = EMPTY_STRING;
	    if (msdtd.getUID() != null)
		uid = msdtd.getUID().getURI().getFile();
	    ssdtd.setAttribute(MorphonGate.SECTIONDTDUID_ATTRIBUTE, uid);
	    String style = EMPTY_STRING;
	    if (msdtd.getStyle() != null)
		style = msdtd.getStyle().getURI().getFile();
	    ssdtd.setAttribute(MorphonGate.SECTIONDTDSTYLE_ATTRIBUTE, style);
	    ssdtds.appendChild(ssdtd);
	}
	return doc;
    }

    // GETTERS AND SETTERS
    public boolean isAddedSubSection(MorphonSection ms) {
	return addedsubs.contains(ms);
    }

    public MorphonSection getAddedSubSection(int i) {
	return (MorphonSection)addedsubs.elementAt(i);
    }

    public int getNumberOfAddedSubSections() {
	return addedsubs.size();
    }

    public boolean isRemovedSubSection(MorphonSection ms) {
	return removedsubs.contains(ms);
    }

    public MorphonSection getRemovedSubSection(int i) {
	return (MorphonSection)removedsubs.elementAt(i);
    }

    public int getNumberOfRemovedSubSections() {
	return removedsubs.size();
    }

    public boolean isSubSection(MorphonSection ms) {
	return subsections.contains(ms);
    }

    public MorphonSection getSubSection(int i) {
	return (MorphonSection)subsections.elementAt(i);
    }

    public int getNumberOfSubSections() {
	return subsections.size();
    }

    public boolean isSectionDTD(MorphonSectionDTD msdtd) {
	return dtds.contains(msdtd);
    }

    public MorphonSectionDTD getDTD(int i) {
	return (MorphonSectionDTD)dtds.elementAt(i);
    }

    public int getNumberOfSectionDTDs() {
	return dtds.size();
    }

    public boolean isAddedSectionDTD(MorphonSectionDTD msdtd) {
	return addeddtds.contains(msdtd);
    }

    public MorphonSectionDTD getAddedSectionDTD(int i) {
	return (MorphonSectionDTD)addeddtds.elementAt(i);
    }

    public int getNumberOfAddedDTDs() {
	return addeddtds.size();
    }

    public boolean isRemovedSectionDTD(MorphonSectionDTD msdtd) {
	return removeddtds.contains(msdtd);
    }

    public MorphonSectionDTD getRemovedDTD(int i) {
	return (MorphonSectionDTD)removeddtds.elementAt(i);
    }

    public int getNumberRemovedOfSectionDTDs() {
	return removeddtds.size();
    }


    /**
     * Added DTDs are appended first so that the loop below also clears their dirty marks. The
     * removed list is then dropped and the flag reset.
     */
    public void revalidateAttributes() {
	// rebuild dtds vector
	for (int i = 0; i < addeddtds.size(); i++)
	    dtds.addElement(addeddtds.elementAt(i));
	addeddtds.removeAllElements();
	for (int i = 0; i < dtds.size(); i++)
	    ((MorphonSectionDTD)dtds.elementAt(i)).revalidate();
	removeddtds.removeAllElements();
	this.attributesChanged = false;
    }
    /**
     * Moves pending-added subsections to the end of the committed list, in their order.
     */
    public void revalidateAddedSubSections() {
	for (int i = 0; i < addedsubs.size(); i++)
	    subsections.addElement(addedsubs.elementAt(i));
	addedsubs.removeAllElements();
    }
    /**
     * Forgets the pending removals; the committed list already lacks them.
     */
    public void revalidateRemovedSubSections() {
	removedsubs.removeAllElements();
    }

    public String getPresentationName() {
	if (this.uid != null) {
	    // Last path segment of the uid: "/docs/news" gives "news", and a uid with no slash gives
	    // lastIndexOf -1 + 1 = 0, so the whole uid. A null uid falls back to the name.
	    return this.uid.substring(this.uid.lastIndexOf("/")+1);
	}
	return this.name;
    }

    public String getUID() {
	return uid;
    }

    public void setUID(String uid) {
	this.uid = uid;
    }

    /**
     * Unlike setUID, this marks the section changed, but only for a real difference: null to "a",
     * "a" to "b" and "a" to null all set the flag. The same null-aware test is used by the other
     * change methods.
     */
    public void changeUID(String uid) {
	if ((this.uid == null && uid != null) ||
	    (this.uid != null && !this.uid.equals(uid))) {
	    this.attributesChanged = true;
	    this.uid = uid;
	}
    }

    public String getUSC() {
	return usc;
    }

    public void setUSC(String usc) {
	this.usc = usc;
    }

    public void changeUSC(String usc) {
	if ((this.usc == null && usc != null) ||
	    (this.usc != null && !this.usc.equals(usc))) {
	    this.attributesChanged = true;
	    this.usc = usc;
	}
    }

    public MorphonFrontpage getFrontpage() {
	return frontpage;
    }

    public void setFrontpage(MorphonFrontpage frontpage) {
	this.frontpage = frontpage;
    }

    /**
     * Compares with the equals of MorphonFrontpage, so what counts as a change depends on that
     * class.
     */
    public void changeFrontpage(MorphonFrontpage frontpage) {
	if ((this.frontpage == null && frontpage != null) ||
	    (this.frontpage != null && !this.frontpage.equals(frontpage))) {
	    this.attributesChanged = true;
	    this.frontpage = frontpage;
	}
    }

    public MorphonXSL getStyle() {
	return style;
    }

    public void setStyle(MorphonXSL style) {
	this.style = style;
    }

    public void changeStyle(MorphonXSL style) {
	if ((this.style == null && style != null) ||
	    (this.style != null && !this.style.equals(style))) {
	    this.attributesChanged = true;
	    this.style = style;
	}
    }


    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }
    public void changeName(String name) {
	if ((this.name == null && name != null) ||
	    (this.name != null && !this.name.equals(name))) {
	    this.attributesChanged = true;
	    this.name = name;
	}
    }

    public String getDescription() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    public void changeDescription(String description) {
	if ((this.description == null && description != null) ||
	    (this.description != null && !this.description.equals(description))) {
	    this.attributesChanged = true;
	    this.description = description;
	}
    }

    /**
     * A section built from a name alone counts as changed from the start.
     */
    public MorphonSection(String name) {
	this.name = name;
	this.attributesChanged = true;
    }


    public MorphonSection(String uid,
			  String name,
			  String usc,
			  String description,
			  MorphonFrontpage frontpage,
			  MorphonXSL style) {
	this.uid = uid;
	this.name = name;
	this.usc = usc;
	this.description = description;
	this.frontpage = frontpage;
	this.style = style;
    }
}
