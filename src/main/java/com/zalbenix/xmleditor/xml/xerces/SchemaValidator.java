/*
 * Answers schema questions for the editor's element tree: which declaration applies to a node,
 * whether its children fit the declared content, whether it may hold text, and which element names
 * the grammars declare. A local element's declaration depends on its enclosing scope, so
 * getInsertionOffset climbs from a node to the nearest ancestor declared at scope -1, then
 * resolves scopes back down through getElementScope, which caches each result in state. The
 * node-based lookups all take that walk and pick a grammar by the QName's namespace through the
 * resolver. createNodeInfo turns the declaration and content model into a ContentStatus, and
 * isElementEditable reduces it to a yes or no.
 */
package com.zalbenix.xmleditor.xml.xerces;

import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.xml.ContentStatus;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import org.apache.xerces.readers.DefaultEntityHandler;
import org.apache.xerces.utils.QName;
import org.apache.xerces.utils.StringPool;
import org.apache.xerces.validators.common.CMException;
import org.apache.xerces.validators.common.Grammar;
import org.apache.xerces.validators.common.GrammarResolver;
import org.apache.xerces.validators.common.XMLContentModel;
import org.apache.xerces.validators.common.XMLElementDecl;
import org.apache.xerces.validators.schema.SchemaGrammar;
import org.apache.xerces.validators.schema.TraverseSchema;
import org.w3c.dom.Node;

public class SchemaValidator extends XercesInsertionValidator {
    /**
     * Caches element scopes keyed by the (localpart, uri) symbol ids and the enclosing scope,
     * so one QName asked with different gids gets a cached scope for each.
     */
    protected IntTripleMap state = new IntTripleMap ();
    private final static int NO_SCOPE = -1;

    final static boolean DEBUG2 = false;
    /**
     * Used for each per-namespace grammar lookup, while the inherited grammar field serves
     * resolvePrefix and getTargetNamespace.
     */
    protected GrammarResolver grammarResolver;

    public SchemaValidator (Grammar grammar, DefaultEntityHandler reader,
                            StringPool stringPool,
                            GrammarResolver grammarResolver) {
        super (grammar, reader, stringPool);
        this.grammarResolver = grammarResolver;
    }

    /**
     * Any exception during the lookup is printed and the method answers false.
     */
    protected boolean containsPCDATA (ElementNode node) {
        try {
            XMLElementDecl decl = getElementDecl (node);
            // A declaration of type 2 always counts; one of type 4 counts only when it has no
            // content spec (contentSpecIndex -1).
            if (decl.type == 2) {
                return true;
            } else if (decl.contentSpecIndex == -1) {
                return decl.type == 4;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.err.println ("Exception in containsPCDATA: "+e);
        }
        return false;
    }


    /**
    * Put the given string in the QName's localpart and rawname.
    *
    */
    public QName stringToQName (String qname) {
        // The whole string, including any colon, becomes both localpart and rawname, with the
        // empty-string symbol as prefix and uri 0.
        QName qn = new QName ();
        int localpart = getSymbol (qname);
        qn.setValues (getSymbol (""), localpart, localpart, 0);
        return qn;
    }

    protected void ensureQName (ModelElement element) {
        if (element.getQName () == null) {
            super.ensureQName (element);
        } else if (element.getQName ().prefix == -1) {
            element.getQName ().prefix = getSymbol ("");
        }
    }

    protected TraverseSchema.ComplexTypeInfo getComplexTypeInfo (ElementNode n) {
        int declIndex = getElementDeclIndex (n);
        SchemaGrammar sg = (SchemaGrammar)getGrammarFor (n.getQName ());
        return sg.getElementComplexTypeInfo (declIndex);
    }

    // Walks up to the nearest globally declared ancestor, then back down to
    // resolve the scope in which the given element is declared.
    protected int getInsertionOffset (ElementNode elt) {
        Stack path = new Stack ();

        // The stack ends up holding the node, its undeclared ancestors, and the first ancestor
        // declared at scope -1 on top; if no ancestor is declared, the method returns -2.
        while (elt != null && !isDeclared (elt)) {
            path.push (elt);
            elt = (ElementNode) elt.getParent ();
        }
        if (elt == null) {
            return -2;
        }
        path.push (elt);
        int gid = -1;  // enclosing scope
        // The loop pops everything except the original node at the bottom, so the returned gid is
        // the scope for looking up that node; for a node declared at scope -1 the loop does not
        // run and the result is -1. For root R declared at scope -1, with child C and grandchild G
        // that are not, the stack is G, C, R: R gives gid s1 = scope(R, -1), then C gives s2 =
        // scope(C, s1), and s2 is returned for G.
        while (path.size () > 1) {
            elt = (ElementNode) path.pop ();
            getElementDeclIndex (elt.getQName (), gid);
            gid = getElementScope (elt.getQName (), gid);
        }
        return gid;
    }

    public Vector getElementInfoVector () {
        Vector result = new Vector ();
        Grammar grammar;

        Enumeration nsenum = grammarResolver.nameSpaceKeys ();
        while (nsenum.hasMoreElements ()) {
            String namespaceKey = (String) nsenum.nextElement ();
            grammar = grammarResolver.getGrammar (namespaceKey);
            int num = grammar.getNumberOfElementDeclarations ();
            // One declaration object is filled for each index of a grammar, and each kept entry
            // gets its own QName copy, not the reused object's name.
            XMLElementDecl elementDecl = new XMLElementDecl ();
            for (int idx = 0; idx < num; ++idx) {
                boolean ok = grammar.getElementDecl (idx, elementDecl);
                // Declarations whose raw name starts with "#" are left out of the list.
                if (ok && !(getString (elementDecl.name.rawname)).startsWith ("#")) {
                    result.addElement (new ElementInfo (new QName (elementDecl.name), 
                    getString (elementDecl.name.rawname)));
                }
            }
        }
        return result;
    }

    protected Grammar getGrammarFor (QName q) {
        // Returns whatever the resolver holds for the QName's namespace string, which may be null;
        // isDeclared and getElementDeclIndex(QName, int) check for that, while the casting callers
        // do not.
        return grammarResolver.getGrammar (getString (q.uri));
    }

    public GrammarResolver getGrammarResolver () {
        return grammarResolver;
    }

    public String resolvePrefix (String prefix) {
        return getString (((SchemaGrammar)grammar).getNamespacesScope ().getNamespaceForPrefix (getSymbol (prefix)));
    }

    public String getTargetNamespace () {
        return ((SchemaGrammar)grammar).getTargetNamespaceURI ();
    }

    public ContentStatus createNodeInfo (ElementNode node) {
        ContentStatus result = new ContentStatus ();
        ensureQName (node);
        try {
            XMLElementDecl decl = getElementDecl(node);
            // The checks run in order: type EMPTY with any children sets status 2, type ANY
            // returns as is, and type 4 sets status 1 if any child is an element. Only other types
            // reach the content-model check.
            int childCount = node.getChildCount ();
            int type = decl.type;
            if (type == XMLElementDecl.TYPE_EMPTY) {
                if (childCount != 0) {
                    result.status = 2;
                }
                return result;
            } else if (type == XMLElementDecl.TYPE_ANY) {
                return result;
            } else if (type == 4) {
                Enumeration children = node.children ();
                while (children.hasMoreElements ()) {
                   ModelElement modelChild = (ModelElement) children.nextElement ();
                   if (modelChild.getNodeType () == Node.ELEMENT_NODE) {
                       result.status = 1;
                       break;
                   }
                }
                return result;
            }

            // otherwise validate the children against the content model
            XMLContentModel contentModel = getContentModel (node);
            if (contentModel == null) {
                result.status = 3;
                return result;
            }
            ChildNameList childNames = collectQNames (node, -1, -1);

            // validateContent returns -1 when valid; an index equal to the number of collected
            // names means every child matched but more were required.
            int invalidAt = contentModel.validateContent (childNames.getNames (), 0, childNames.getCount ());
            // With three collected names, invalidAt 3 gives status 4, and invalidAt 1 gives status
            // 5 with invalidChildIndex 1; a negative value other than -1 leaves the status
            // unchanged.
            if (invalidAt != -1) {
                if (invalidAt == childNames.getCount ()) {
                    result.status = 4;
                } else if (invalidAt >= 0) {
                    result.status = 5;
                    result.invalidChildIndex = invalidAt;
                } 
            }  
        } catch (Exception e) {
           System.err.println ("Exception in isValid: "+e+"["+node+"]");
           e.printStackTrace ();
           // Any exception while checking sets status 1.
           result.status = 1;
        }
        return result;
    }

    protected XMLContentModel getContentModel (ElementNode n) throws CMException {
        int declIndex = getElementDeclIndex (n);
        SchemaGrammar sg = (SchemaGrammar)getGrammarFor (n.getQName ());
        return sg.getElementContentModel (declIndex);
    }

    /**
     * Takes the scope from the caller and skips the ancestor walk that getContentModel does.
     */
    protected XMLContentModel getContentModelByName (QName n, int gid) throws CMException  {
        SchemaGrammar sg = (SchemaGrammar)getGrammarFor (n);
        int declIndex = sg.getElementDeclIndex (n, gid);
        XMLContentModel cm = sg.getElementContentModel (declIndex);
        return cm; 
    }

    protected XMLElementDecl getElementDecl (ElementNode n) {
        XMLElementDecl decl = new XMLElementDecl();
        Grammar g = getGrammarFor (n.getQName ());
        // Each call walks the node's ancestors, and a -2 from getInsertionOffset is passed to the
        // grammar as the scope.
        int gid = getInsertionOffset (n);
        int declIndex = g.getElementDeclIndex (n.getQName (), gid);
        g.getElementDecl (declIndex, decl);
        return decl;
    }

    protected XMLElementDecl getElementDeclByName (QName n, int gid) {
        XMLElementDecl decl = new XMLElementDecl();
        SchemaGrammar sg = (SchemaGrammar)getGrammarFor (n);
        int declIndex = sg.getElementDeclIndex (n, gid);
        sg.getElementDecl (declIndex, decl);
        return decl;
    }

    protected int getElementDeclIndex (ElementNode n) {
        Grammar g = getGrammarFor (n.getQName ());
        int gid = getInsertionOffset (n);

        return g.getElementDeclIndex (n.getQName (), gid);
    }

    protected int getElementDeclIndex (QName n) {
        return getElementDeclIndex (n, -1);
    }

    protected int getElementDeclIndex (QName n, int gid) {
        Grammar g = getGrammarFor (n);
        if (g == null) {
            System.err.println ("no grammar for:"+(getString (n.rawname))+":"+n);
            return -1;
        }
        return g.getElementDeclIndex (n, gid);
    }

    // Scopes are cached in the state map; -666 marks a cache miss.
    public int getElementScope (QName qName, int gid) {
        int result = -666;
        try {
            // If the lookup throws, result keeps -666, so the scope is then read from the grammar.
            result = state.lookup (qName.localpart, qName.uri, gid);
        } catch (Exception e) {
            e.printStackTrace ();
        }
        // On a miss the scope is taken from the grammar and stored, so later lookups for this
        // QName and gid skip the grammar.
        if (result == -666) {
            Grammar g = getGrammarFor (qName);
            int declIndex = g.getElementDeclIndex (qName, gid);
            
            // The scope is read from the element's declaration in this enclosing scope, and
            // getInsertionOffset uses it as the enclosing scope for the next level down.
            result = ((SchemaGrammar)g).getElementDefinedScope (declIndex);
            state.store (qName.localpart, qName.uri, gid, result);
        }
        return result;
    }
   
    boolean isDeclared (ElementNode elt) {
        QName qName = elt.getQName ();
        Grammar g = getGrammarFor (qName);
        if (g == null) {
            System.err.println ("getScopeForElement(): no grammar for:"+(getString (qName.rawname))+":"+qName);
            return false;
        }
        // Only a declaration found at scope -1 counts, so a locally declared element makes
        // getInsertionOffset keep climbing.
        int declIndex = g.getElementDeclIndex (qName, -1);
        return declIndex != -1;
    }

    public boolean isElementEditable (ElementNode n) {
        ContentStatus result = createNodeInfo (n);
        // Only status 0 counts as editable, so every nonzero status set by createNodeInfo,
        // including the one set after an exception, gives false.
        if (result.status == 0) {
            return true;
        } else {
            return false;
        }
    }

}
