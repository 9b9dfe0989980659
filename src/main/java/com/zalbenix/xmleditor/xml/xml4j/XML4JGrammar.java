/*
 * Adapts an XML4J DTD to the editor's grammar interface, answering validity, attribute and
 * insertion questions about model elements. Most queries first test the inherited dtd field for
 * null and then delegate to the Dtd held here or to the inherited one; when there is no DTD, most
 * of them give a permissive answer. Insertion candidates come from the DTD's candidate search and
 * are then filtered. When appending, the filter uses allocateQNames, which flattens an element's
 * children into a reused name buffer returned through InsertableNames. collectItems fills in
 * declared default values and generated ids on an element.
 */
package com.zalbenix.xmleditor.xml.xml4j;

import com.ibm.xml.parser.AttDef;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.InsertableElement;
import com.zalbenix.css.CSSModel;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.xml4j.DtdGrammar;
import com.zalbenix.xmleditor.model.IdTable;
import com.zalbenix.xmleditor.model.IdTable.DuplicateIdException;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.xml.ContentStatus;
import com.zalbenix.xmleditor.xml.EditorGrammar;
import com.zalbenix.xmleditor.xml.NameInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XML4JGrammar extends DtdGrammar
    implements EditorGrammar
{
    /**
     * Reused buffer of child names filled by allocateQNames; it grows on demand and each call
     * overwrites its contents.
     */
    private String[] qualifiedNames;
    /**
     * Set in the constructor and used for most DTD calls; it hides the inherited dtd field, which
     * the null checks below read.
     */
    protected Dtd dtd;
    public static final int INITIAL_CAPACITY = 100;

    @Override
    public ContentStatus createNodeInfo(ElementNode node)
    {
        ContentStatus ni = new ContentStatus();
        // Without a content model for the element name the status is code 3 and nothing else is
        // checked.
        ContentModel cm = (ContentModel)dtd.getContentModel(node.getName());
        if (cm == null) {
            ni.code = 3;
            return ni;
        }
        ElementDecl ed = dtd.getElementDeclaration(node.getName());
        int childCount = node.getChildCount();
        // Content type 1 allows no children, so any child gives code 2; content type 2 is accepted
        // without examining the children.
        int constraint = ed.getContentType();
        if (constraint == 1) {
            if (childCount != 0)
                ni.code = 2;
            return ni;
        }
        if (constraint == 2) {
            return ni;
        }

        // The model reports the first child index that does not fit, or -1. An index equal to the
        // child count gives code 4 and any other gives 5: with three children, 3 gives 4 and 1
        // gives 5.
        ni.invalidIndex = cm.findFirstInvalidIndex(node);
        if (ni.invalidIndex != -1) {
            if (ni.invalidIndex == childCount)
                ni.code = 4;
            else
                ni.code = 5;
        }
        return ni;
    }

    @Override
    public Enumeration getAttributeNodes(ElementNode node)
    {
        return getXMLAttributeDeclarations(node.getName());
    }

    @Override
    public String getAttributeDefault(ElementNode node, XMLAttribute att)
    {
        AttDef def = super.dtd != null ? super.dtd.getAttributeDeclaration(node.getName(), att.getName()) : null;
        if (def != null)
            return def.getDefaultStringValue();
        else
            return null;
    }

    @Override
    public int getContentType(ElementNode node)
    {
        return getElementContentSpecType(node.getName());
    }

    public XML4JGrammar(Dtd dtd)
    {
        super(dtd);
        qualifiedNames = new String[100];
        this.dtd = dtd;
    }

    @Override
    public void release()
    {
        // Only the field declared here and the name buffer are cleared; the inherited dtd field is
        // not touched.
        dtd = null;
        if (qualifiedNames != null) {
            for (int i = 0; i < qualifiedNames.length; i++)
                qualifiedNames[i] = null;

            qualifiedNames = null;
        }
    }

    @Override
    public boolean isAttributeHidden(ElementNode node, XMLAttribute att)
    {
        AttDef def;
        if (super.dtd != null) {
            // A declaration with default type 1 makes the attribute hidden; undeclared attributes
            // are never hidden.
            if ((def = super.dtd.getAttributeDeclaration(node.getName(), att.getName())) != null)
                return def.getDefaultType() == 1;
        }
        return false;
    }

    @Override
    public boolean isAttributeSkipped(ElementNode node, XMLAttribute att)
    {
        AttDef def;
        if (super.dtd != null)
            return (def = super.dtd.getAttributeDeclaration(node.getName(), att.getName())) != null && def.getDeclaredType() == 2;
        else
            return false;
    }

    @Override
    public boolean isElementEditable(ElementNode node)
    {
        if (super.dtd != null)
            return dtd.isAllowedElement(node);
        else
            return true;
    }

    @Override
    public boolean acceptsElement(ElementNode node)
    {
        if (super.dtd != null)
            return super.dtd.isMixedContent(node.getName());
        else
            return true;
    }

    @Override
    public boolean isValidContent(ElementNode parent, int index, ElementInfo childInfo)
    {
        return isValidContent(parent, index, new ElementInfo[] {
                childInfo
        });
    }

    @Override
    public boolean allowsRange(ElementNode parent, int from, int to)
    {
        if (super.dtd == null)
            return true;
        try {
            // If the occurrence check throws, the error is printed and the range is allowed.
            return dtd.checkOccurrences(parent, from, to);
        }
        catch (Exception ex) {
            System.err.println("exception in XML4JGrammar.isRemovalAllowed(): allowing it");
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isValidContent(ElementNode parent, int index, ElementInfo childhood[])
    {
        if (super.dtd == null)
            return true;
        // Only the child names are passed on. If the check throws, the insertion is refused, the
        // opposite of allowsRange.
        String names[] = new String[childhood.length];
        for (int i = 0; i < childhood.length; i++)
            names[i] = childhood[i].getName();

        try {
            return dtd.checkAttributeValues(parent, index, names);
        }
        catch (Exception ex) {
            System.err.println("Exception in XML4JGrammar.isInsertionAllowed()" +
                ": returning false");
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSelectable(ModelElement e)
    {
        if (super.dtd != null)
            return dtd.canApplyChange(e);
        else
            return true;
    }

    @Override
    public boolean isSelectable(ModelElement selectedElements[])
    {
        if (selectedElements == null || selectedElements.length == 0)
            return true;
        // Selected elements are grouped by parent. Only node types 1, 3 and 4 are counted; others
        // are ignored and cannot block the selection.
        Hashtable v = new Hashtable(selectedElements.length);

        for (int i = 0; i < selectedElements.length; i++) {
            if (selectedElements[i].getNodeType() != 1 &&
                selectedElements[i].getNodeType() != 4 &&
                selectedElements[i].getNodeType() != 3)
                continue;
            ModelElement parent = selectedElements[i].getParent();
            Vector children = (Vector)v.get(parent);
            if (children == null) {
                children = new Vector(selectedElements.length);
                v.put(parent, children);
            }
            children.addElement(selectedElements[i]);
        }

        Enumeration parents = v.keys();
        Vector remainingChildren = new Vector(selectedElements.length);
        while (parents.hasMoreElements()) {
            ElementNode parent = (ElementNode)parents.nextElement();
            Vector removed = (Vector)v.get(parent);

            // The vector is cleared for each parent, so each check sees only that parent's
            // unselected children, that is, what would remain once the selection is taken out.
            remainingChildren.removeAllElements();

            for (Enumeration children = parent.children(); children.hasMoreElements();) {
                Object o = children.nextElement();
                if (!removed.contains(o))
                    remainingChildren.addElement(o);
            }

            Enumeration remaining = remainingChildren.elements();
            // A single parent left with an invalid child sequence makes the whole selection
            // unselectable.
            boolean allowed = super.dtd == null || dtd.isValidChildren(parent, remaining);
            if (!allowed)
                return false;
        }

        return true;
    }

    @Override
    public Enumeration enumerateChildren(ElementNode parent, int index, boolean isAppending, boolean precompute,
        boolean optionalsOnly)
    {
        Vector v = new Vector();
        if (super.dtd == null)
            return v.elements();
        // Required candidates are searched only when the parent is allowed and precompute is set;
        // otherwise all candidates are considered.
        boolean isInsertion = dtd.isAllowedElement(parent) && precompute;
        // Candidates are gathered only for content type 4; for other types the list starts empty.
        if (dtd.getContentType(parent.getName()) == 4) {
            Hashtable matches = dtd.prepareTable(parent.getName());
            if (isInsertion)
                dtd.findRequiredCandidates(parent, index, matches, isAppending);
            else
                dtd.findCandidates(parent, index, matches, isAppending);
            for (Enumeration keys = matches.elements(); keys.hasMoreElements();) {
                InsertableElement ne = (InsertableElement)keys.nextElement();
                // Marker entries and #PCDATA are dropped, and during an insertion only entries
                // with a true status are kept.
                if (!ne.name.equals(" *ERROR* ") && !ne.name.equals(" *EOC* ") &&
                    (ne.status || !isInsertion) && !ne.name.equals("#PCDATA"))
                    v.addElement(new NameInfo(ne.name, ne.status));
            }

        }
        if (optionalsOnly) {
            // The index advances only when an entry is kept, because removing one shifts the next
            // entry into the same position.
            for (int i = 0; i < v.size();) {
                NameInfo ni = (NameInfo)v.elementAt(i);
                if (!super.dtd.isMixedContent(ni.getName()))
                    v.removeElementAt(i);
                else
                    i++;
            }

        }
        // When appending an insertion, candidates are limited to names other than the existing
        // child's own whose content model accepts that child's children in order. For example, a
        // child holding a then b keeps only candidates valid for the names a, b.
        if (isAppending && isInsertion) {
            Vector v2 = new Vector();
            ModelElement insertable = parent.getChild(index);
            if (insertable != null) {
                InsertableNames newNames = allocateQNames(insertable, -1, -1);
                String insNames[] = new String[newNames.getCount()];
                // Copied out of the shared buffer into an array of exactly count entries, since
                // entries past count hold stale names.
                System.arraycopy(newNames.getNames(), 0, insNames, 0, insNames.length);
                for (int i = 0; i < v.size(); i++) {
                    NameInfo ni = (NameInfo)v.elementAt(i);
                    if (!ni.getName().equals(insertable.getName()))
                        try {
                            ContentModel model = (ContentModel)dtd.getContentModel(ni.getName());
                            if (model.isValidNames(insNames))
                                v2.addElement(ni);
                        }
                        catch (Exception ex) {
                            System.err.println(new StringBuffer().append("Exception in getInsertableElementNames: ").append(ex).toString());
                        }
                }

                return v2.elements();
            }
        }
        return v.elements();
    }

    @Override
    public Vector getMatchingStyles(ElementNode node, CSSModel stylesheet)
        throws UtilityException
    {
        return getCompletionsByName(node.getName(), stylesheet);
    }

    @Override
    public Vector getCompletionsByName(String elementName, CSSModel stylesheet)
        throws UtilityException
    {
        // Returns null, not an empty vector, when there is no DTD.
        if (super.dtd == null)
            return null;
        else
            return dtd.chooseChildElements(elementName, stylesheet);
    }

    public void collectItems(ElementNode e, IdTable idTable, Vector v)
    {
        if (super.dtd == null)
            return;
        Enumeration en = dtd.getAttributeDeclarations(e.getName());
        boolean systemGeneratedAtt = false;
        while (en.hasMoreElements()) {
            AttDef ad = (AttDef)en.nextElement();
            // Only declarations with default type 1 or 2 produce an attribute. Those of declared
            // type 2 get a fresh id from the table, registered for the element; a duplicate id is
            // only reported, and the attribute stays added.
            if (ad.getDefaultType() == 2 || ad.getDefaultType() == 1)
                if (ad.getDeclaredType() == 2) {
                    String id = idTable.generateId();
                    XMLAttribute att = new XMLAttribute(ad.getName(), id, true);
                    att.setSystemGeneratedValue(true);
                    e.addAttribute(att);
                    systemGeneratedAtt = true;
                    try {
                        idTable.setElementId(e, id);
                    }
                    catch (DuplicateIdException die) {
                        System.out.println("bad id ...");
                    }
                } else {
                    // Other declarations take their declared default; type 1 values are marked not
                    // system generated, type 2 values are.
                    String value = ad.getDefaultStringValue();
                    XMLAttribute att = new XMLAttribute(ad.getName(), value, true);
                    if (ad.getDefaultType() == 1)
                        att.setSystemGeneratedValue(false);
                    else {
                        att.setSystemGeneratedValue(true);
                        systemGeneratedAtt = true;
                    }
                    e.addAttribute(att);
                }
        }

        // The element is added to v once, and only if at least one system-generated value was set.
        if (systemGeneratedAtt)
            v.addElement(e);
    }

    protected InsertableNames allocateQNames(ModelElement child, int skipIndex, int extraSlotIndex)
    {
        // The expected count only sizes the buffer; the returned count is the number of positions
        // actually filled.
        int count = child.getChildCount();
        int newExtraSlotIndex = extraSlotIndex;
        if (skipIndex != -1)
            count--;
        if (extraSlotIndex != -1)
            count++;
        boolean logging = false;
        if (logging)
            System.err.println(new StringBuffer().append("allocating ").append(count).append(" QNames for ").append(child).append(", skipped=").append(skipIndex).append(", extraSlotIndex=").append(extraSlotIndex).toString());
        // The buffer grows to at least double its size, so growing child lists do not reallocate
        // on every call.
        if (qualifiedNames.length < count)
            qualifiedNames = new String[Math.max(2 * qualifiedNames.length, count)];
        // For children element a, text, element b with extraSlotIndex 1: a goes to 0, position 1
        // is reserved, #PCDATA goes to 2 and b to 3, giving count 4 and extra slot 1.
        int index = 0;
        int arrayPosition = 0;
        Enumeration sinks = child.children();
        while (sinks.hasMoreElements()) {
            // The reserved slot is left unwritten and its array position becomes the reported
            // extra slot index. An index equal to the child count is never reached here, so no
            // slot is reserved for it.
            if (index == extraSlotIndex) {
                newExtraSlotIndex = arrayPosition++;
                if (logging)
                    System.err.println(new StringBuffer().append( "  generated extra slot").append(index).append(":").append(arrayPosition).toString());
            }
            if (index != skipIndex) {
                ModelElement me = (ModelElement)sinks.nextElement();
                switch (me.getNodeType()) {
                    case 1:
                        qualifiedNames[arrayPosition] = me.getName();
                        if (logging)
                            System.err.println(new StringBuffer().append( "  assigned ").append(arrayPosition).append(":").append(qualifiedNames[arrayPosition]).append(" due to ").append(me).toString());
                        arrayPosition++;
                        break;

                    case 2:
                        qualifiedNames[arrayPosition] = "#PCDATA";
                        if (logging)
                            System.err.println(new StringBuffer().append("  assigned ").append(index).append(":TEXT due to ").append(me).toString());
                        arrayPosition++;
                        break;

                    default:
                        // Other node types take no position; a skip or extra-slot index beyond the
                        // current position is lowered by one.
                        if (logging)
                            System.err.println(new StringBuffer().append("  skipping ").append(arrayPosition).append(" due to ").append( me.getTypeName()).append(":").append(me).toString());
                        if (extraSlotIndex > arrayPosition)
                            extraSlotIndex--;
                        if (skipIndex > arrayPosition)
                            skipIndex--;
                        break;
                }
            } else {
                // The skipped child is consumed without being stored.
                sinks.nextElement();
            }
            index++;
        }
        return new InsertableNames(qualifiedNames, arrayPosition, newExtraSlotIndex);
    }

    /**
     * Result of allocateQNames. names refers to the shared buffer itself, valid only below count.
     * extraSlotIndex is the reserved slot's array position, or the requested index when no slot
     * was reserved.
     */
    protected class InsertableNames
    {

        String names[];
        int count;
        int extraSlotIndex;

        int getExtraSlotIndex()
        {
            return extraSlotIndex;
        }

        int getCount()
        {
            return count;
        }

        String[] getNames()
        {
            return names;
        }

        InsertableNames(String names[], int count, int extraSlotIndex)
        {
            this.names = names;
            this.count = count;
            this.extraSlotIndex = extraSlotIndex;
        }
    }
}
