/*
 * Stand-in for com.ibm.xml.parser.DTD of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. The parser (Parser, over Xerces 2) fills it from
 * the declarations it reads.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A document type definition: its name and external ID, and the declarations of its elements,
 * attributes, entities and notations, in the order they were read.
 */
public class DTD {

    /** The name of the document type (the root element). */
    protected String name;

    /** Where the external subset is, or null. */
    protected ExternalID externalID;

    private TXDocument factory;

    /** Every declaration, in order: ElementDecl, AttDef (via attLists), EntityDecl, TXNotation. */
    private Vector declarations = new Vector();

    /** The declarations read in the internal subset. */
    private Vector internal = new Vector();

    private Hashtable elementDecls = new Hashtable();

    /** Element name to Vector of AttDef. */
    private Hashtable attLists = new Hashtable();

    private Hashtable generalEntities = new Hashtable();

    private Hashtable parameterEntities = new Hashtable();

    private Vector entities = new Vector();

    private Vector notations = new Vector();

    public DTD() {
    }

    public DTD(String name, ExternalID externalID) {
        this.name = name;
        this.externalID = externalID;
    }

    /**
     * Sets the document that makes the nodes of this DTD.
     */
    public void setFactory(TXDocument factory) {
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public ExternalID getExternalID() {
        return externalID;
    }

    /**
     * Returns the ElementDecls, in the order they were declared.
     */
    public Enumeration getElementDeclarations() {
        Vector v = new Vector();
        for (int i = 0; i < declarations.size(); i++) {
            if (declarations.elementAt(i) instanceof ElementDecl)
                v.addElement(declarations.elementAt(i));
        }
        return v.elements();
    }

    /**
     * Returns the declaration of an element, or null.
     */
    public ElementDecl getElementDeclaration(String elementName) {
        return (ElementDecl) elementDecls.get(elementName);
    }

    /**
     * Returns the content type of an element (ContentModel.EMPTY, ANY or MODEL_GROUP), or 0 when
     * it is not declared.
     */
    public int getContentType(String elementName) {
        ElementDecl decl = getElementDeclaration(elementName);
        return decl == null ? 0 : decl.getContentType();
    }

    /**
     * Returns the AttDefs declared for an element.
     */
    public Enumeration getAttributeDeclarations(String elementName) {
        Vector list = (Vector) attLists.get(elementName);
        return list == null ? new Vector().elements() : list.elements();
    }

    /**
     * Returns the EntityDecls (general and parameter), in the order they were declared.
     */
    public Enumeration getEntityEnumeration() {
        return entities.elements();
    }

    /**
     * Returns the TXNotations, in the order they were declared.
     */
    public Enumeration getNotationEnumeration() {
        return notations.elements();
    }

    /**
     * Returns the declaration of a general or parameter entity, or null.
     */
    public EntityDecl getEntityDecl(String entityName, boolean isParameter) {
        return (EntityDecl) (isParameter ? parameterEntities : generalEntities).get(entityName);
    }

    /**
     * Returns the declarations of the internal subset, as they are when it is called (a
     * declaration removed or appended meanwhile does not change the enumeration).
     */
    public Enumeration internalElements() {
        return ((Vector) internal.clone()).elements();
    }

    /**
     * Appends an entity declaration to the internal subset.
     */
    public void appendChild(EntityDecl decl) {
        addEntityDecl(decl, true);
    }

    /**
     * Takes an entity declaration out of the DTD.
     */
    public void removeChild(EntityDecl decl) {
        Hashtable table = decl.isParameter() ? parameterEntities : generalEntities;
        if (table.get(decl.getNodeName()) == decl)
            table.remove(decl.getNodeName());
        entities.removeElement(decl);
        declarations.removeElement(decl);
        internal.removeElement(decl);
    }

    /**
     * Returns the names of the elements a model group names, each once, in order; null when the
     * element is not declared with a model group.
     */
    public Vector makeContentElementList(String elementName) {
        ElementDecl decl = getElementDeclaration(elementName);
        if (decl == null || decl.getContentType() != ContentModel.MODEL_GROUP)
            return null;
        Vector names = new Vector();
        collectNames(decl.getXML4JContentModel().getContentModelNode(), names);
        names.removeElement("#PCDATA");
        return names;
    }

    /**
     * Returns a table of InsertableElements for the element: one for each name of its model,
     * "#PCDATA", " *EOC* " and " *ERROR* ".
     */
    public Hashtable prepareTable(String elementName) {
        Hashtable table = new Hashtable();
        ElementDecl decl = getElementDeclaration(elementName);
        if (decl != null && decl.getContentType() == ContentModel.MODEL_GROUP) {
            Vector names = new Vector();
            collectNames(decl.getXML4JContentModel().getContentModelNode(), names);
            for (int i = 0; i < names.size(); i++)
                table.put(names.elementAt(i), new InsertableElement((String) names.elementAt(i)));
        }
        String[] special = {"#PCDATA", " *EOC* ", " *ERROR* "};
        for (int i = 0; i < special.length; i++) {
            if (table.get(special[i]) == null)
                table.put(special[i], new InsertableElement(special[i]));
        }
        return table;
    }

    private static void collectNames(CMNode node, Vector names) {
        if (node instanceof CMLeaf) {
            if (!names.contains(((CMLeaf) node).getName()))
                names.addElement(((CMLeaf) node).getName());
        }
        else if (node instanceof CM1op) {
            collectNames(((CM1op) node).getNode(), names);
        }
        else if (node instanceof CM2op) {
            collectNames(((CM2op) node).getLeft(), names);
            collectNames(((CM2op) node).getRight(), names);
        }
    }

    void addElementDecl(ElementDecl decl, boolean inInternalSubset) {
        if (elementDecls.get(decl.getName()) != null)
            return;
        elementDecls.put(decl.getName(), decl);
        add(decl, inInternalSubset);
    }

    void addAttDef(String elementName, AttDef attDef, boolean inInternalSubset) {
        Vector list = (Vector) attLists.get(elementName);
        if (list == null) {
            list = new Vector();
            attLists.put(elementName, list);
        }
        for (int i = 0; i < list.size(); i++) {
            if (((AttDef) list.elementAt(i)).getName().equals(attDef.getName()))
                return;     // the first declaration of an attribute is binding
        }
        list.addElement(attDef);
        add(new Object[] {elementName, attDef}, inInternalSubset);
    }

    void addEntityDecl(EntityDecl decl, boolean inInternalSubset) {
        Hashtable table = decl.isParameter() ? parameterEntities : generalEntities;
        if (table.get(decl.getNodeName()) != null)
            return;         // the first declaration of an entity is binding
        table.put(decl.getNodeName(), decl);
        entities.addElement(decl);
        add(decl, inInternalSubset);
    }

    /**
     * Declares one of the five entities every XML processor knows (lt, gt, amp, apos, quot):
     * it can be looked up, but it is not one of the declarations of the DTD.
     */
    void addPredefinedEntity(EntityDecl decl) {
        generalEntities.put(decl.getNodeName(), decl);
    }

    void addNotation(TXNotation notation, boolean inInternalSubset) {
        notations.addElement(notation);
        add(notation, inInternalSubset);
    }

    private void add(Object declaration, boolean inInternalSubset) {
        declarations.addElement(declaration);
        if (inInternalSubset)
            internal.addElement(declaration instanceof Object[]
                                ? ((Object[]) declaration)[1] : declaration);
    }

    /**
     * Writes the declarations, one a line, and flushes the writer.
     */
    public void print(Writer writer) throws IOException {
        for (int i = 0; i < declarations.size(); i++) {
            Object d = declarations.elementAt(i);
            if (d instanceof ElementDecl) {
                ElementDecl e = (ElementDecl) d;
                writer.write("<!ELEMENT " + e.getName() + " " + e.getXML4JContentModel() + ">\n");
            }
            else if (d instanceof Object[]) {
                writer.write("<!ATTLIST " + ((Object[]) d)[0] + " "
                             + attDefText((AttDef) ((Object[]) d)[1]) + ">\n");
            }
            else if (d instanceof EntityDecl) {
                EntityDecl e = (EntityDecl) d;
                writer.write("<!ENTITY " + (e.isParameter() ? "% " : "") + e.getNodeName() + " ");
                if (e.isExternal()) {
                    writer.write(new ExternalID(e.getPublicId(), e.getSystemId()).toString());
                    if (e.getNotationName() != null)
                        writer.write(" NDATA " + e.getNotationName());
                }
                else {
                    writer.write("\"" + Util.backReferenceForEntity(e.getValue(), "") + "\"");
                }
                writer.write(">\n");
            }
            else if (d instanceof TXNotation) {
                TXNotation n = (TXNotation) d;
                writer.write("<!NOTATION " + n.getNodeName() + " ");
                if (n.getPublicId() != null) {
                    writer.write("PUBLIC \"" + n.getPublicId() + "\"");
                    if (n.getSystemId() != null)
                        writer.write(" \"" + n.getSystemId() + "\"");
                }
                else {
                    writer.write("SYSTEM \"" + n.getSystemId() + "\"");
                }
                writer.write(">\n");
            }
        }
        writer.flush();
    }

    private static final String[] TYPE_NAMES = {null, "CDATA", "ID", "IDREF", "IDREFS",
        "ENTITY", "ENTITIES", "NMTOKEN", "NMTOKENS", "NOTATION", null};

    private static String attDefText(AttDef a) {
        StringBuffer sb = new StringBuffer(a.getName()).append(' ');
        if (a.getDeclaredType() == AttDef.NOTATION)
            sb.append("NOTATION ");
        if (a.getDeclaredType() == AttDef.NOTATION
            || a.getDeclaredType() == AttDef.NAME_TOKEN_GROUP) {
            sb.append('(');
            for (int i = 0; i < a.size(); i++)
                sb.append(i > 0 ? "|" : "").append(a.elementAt(i));
            sb.append(')');
        }
        else {
            sb.append(TYPE_NAMES[a.getDeclaredType()]);
        }
        switch (a.getDefaultType()) {
        case AttDef.REQUIRED:
            sb.append(" #REQUIRED");
            break;
        case AttDef.IMPLIED:
            sb.append(" #IMPLIED");
            break;
        case AttDef.FIXED:
            sb.append(" #FIXED \"").append(a.getDefaultStringValue()).append('"');
            break;
        default:
            sb.append(" \"").append(a.getDefaultStringValue()).append('"');
        }
        return sb.toString();
    }
}
