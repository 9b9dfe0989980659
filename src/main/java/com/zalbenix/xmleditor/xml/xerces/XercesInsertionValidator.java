package com.zalbenix.xmleditor.xml.xerces;

import com.zalbenix.css.CSSModel;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.ElementVectorUtils;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.xerces.GrammarAdapter;
import com.zalbenix.xml.xerces.XercesAttrDecl;
import com.zalbenix.xmleditor.dialogs.ChooseStructureDialog;
import com.zalbenix.xmleditor.model.IdTable;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.xml.ContentStatus;
import com.zalbenix.xmleditor.xml.EditorGrammar;
import com.zalbenix.xmleditor.xml.NameInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.readers.DefaultEntityHandler;
import org.apache.xerces.utils.QName;
import org.apache.xerces.utils.StringPool;
import org.apache.xerces.validators.common.CMException;
import org.apache.xerces.validators.common.Grammar;
import org.apache.xerces.validators.common.InsertableElementsInfo;
import org.apache.xerces.validators.common.XMLAttributeDecl;
import org.apache.xerces.validators.common.XMLContentModel;
import org.apache.xerces.validators.common.XMLElementDecl;

/**
 * Validates editor edits against a Xerces grammar by building arrays of child QNames and running
 * the grammar's content models over them. One QName buffer and one temp vector are shared across
 * calls, so instances are not reentrant.
 */
public class XercesInsertionValidator extends GrammarAdapter implements EditorGrammar {
    
    /**
     * Starting size of the shared QName buffer; it grows on demand, so this is not a limit on
     * child count.
     */
    public final static int QNAME_CAPACITY = 100;
    
    /** The qname buffer. */
    private QName[] qNameBuffer = new QName[QNAME_CAPACITY];
    
    /** The temp names. */
    private Vector tempNames = new Vector(QNAME_CAPACITY);
    
    /** The root name. */
    protected QName rootName;
    
    /** The attribute cache. */
    protected IntTripleMap attributeCache = new IntTripleMap();
    
    /** The Constant TRUE_RESULT. */
    protected static final int TRUE_RESULT = 1;
    
    /** The Constant FALSE_RESULT. */
    protected static final int FALSE_RESULT = 0;
    
    /**
     * XercesInsertionValidator.
     *
     * @param grammar Grammar
     * @param eh DefaultEntityHandler
     * @param sp StringPool
     */
    public XercesInsertionValidator(Grammar grammar, DefaultEntityHandler eh, StringPool sp) {
        super(grammar, eh, sp);
    }

    
    /**
     * accepts element.
     *
     * @param element ElementNode
     * @return boolean
     */
    public boolean acceptsElement(ElementNode element) {
        // Results are cached per QName triple, keyed on (localpart, rawname, uri). After the first
        // lookup an element type's answer is fixed for the life of this validator.
        int cachedResult;
        ensureQName(element);
        QName qName = element.getQName();
        // NOT_FOUND is -666, which never collides with TRUE_RESULT or FALSE_RESULT.
        if ((cachedResult = attributeCache.lookup(qName.localpart, qName.rawname, qName.uri)) != IntTripleMap.NOT_FOUND) {
            return cachedResult == TRUE_RESULT;
        } else {
            boolean result = containsPCDATA(element);
            attributeCache.store(qName.localpart, qName.rawname, qName.uri, result ? TRUE_RESULT : FALSE_RESULT);
            return result;
        }
    }

    /**
     * Contains PCDATA.
     *
     * @param element ElementNode
     * @return true, if successful
     */
    protected boolean containsPCDATA(ElementNode element) {
        try {
            XMLElementDecl elementDecl = getElementDecl(element);
            // Returns true only for declaration type 2. Any failure in the lookup counts as "no
            // PCDATA", and that false is then cached by acceptsElement.
            return elementDecl.type == 2;
        } catch (Exception e) {
            System.err.println("Exception in containsPCDATA: " + e);
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * to q name.
     *
     * @param item ModelElement
     * @return QName
     */
    public QName toQName(ModelElement item) {
        return stringToQName(item.getName());
    }

    
    /**
     * string to q name.
     *
     * @param s String
     * @return QName
     */
    public QName stringToQName(String s) {
        // Only rawname and localpart are set, from the same pool symbol; uri is -1. No namespace
        // split is done.
        QName qName = new QName();
        int symbol = getSymbol(s);
        qName.setValues(-1, symbol, symbol);
        return qName;
    }
    
    /**
     * collect q names.
     *
     * @param element ModelElement
     * @param skippedIndex int
     * @param extraSlotIndex int
     * @return ChildNameList
     */
    protected ChildNameList collectQNames(ModelElement element, int skippedIndex, int extraSlotIndex) {
        // Builds the child name array after removing the child at skippedIndex and opening an
        // empty slot before extraSlotIndex. Either index may be -1 to mean none.
        int size = element.getChildCount();
        int currentExtraSlotIndex = extraSlotIndex;
        // Size is only an upper bound for the buffer. Children of types other than 1 and 2 take no
        // slot, so the final count can be smaller.
        if (skippedIndex != -1)
            size--;
        if (extraSlotIndex != -1)
            size++;
        int insertIndex = 0;
        boolean debug = false;
        if (debug) {
            System.err.println("allocating " + size + " QNames for " + element + ", skipped=" + skippedIndex + ", extraSlotIndex="
                    + extraSlotIndex);
        }
        if (qNameBuffer.length < size) {
            // The buffer at least doubles, so repeated growth stays amortised. The returned list
            // aliases this buffer, so it is only valid until the next collect call.
            qNameBuffer = new QName[Math.max(2 * qNameBuffer.length, size)];
        }
        int currentIndex = 0;
        for (Enumeration e = element.getChildren(); e.hasMoreElements();) {
            // The slot is opened before the child at extraSlotIndex is processed, so a new item
            // lands in front of that child. An extraSlotIndex equal to the child count never
            // matches here. In that case the slot is opened after the loop.
            if (currentIndex == extraSlotIndex) {
                currentExtraSlotIndex = insertIndex;
                insertIndex++;
                if (debug) {
                    System.err.println("  generated extra slot" + currentIndex + ":" + insertIndex);
                }
            }
            // Nothing is taken from the enumeration while the slot is being opened. The same child
            // is then handled here within the same iteration.
            if (currentIndex != skippedIndex) {
                ModelElement child = (ModelElement) e.nextElement();
                switch (child.getType()) {
                case 1:
                    ensureQName(child);
                    qNameBuffer[insertIndex] = child.getQName();
                    if (debug) {
                        System.err.println("  assigned " + insertIndex + ":" + qNameBuffer[insertIndex] + " due to " + child);
                    }
                    insertIndex++;
                    break;
                case 2:
                    // Text children (type 2) are represented by EMPTY_NAME, so content models can
                    // check mixed content.
                    qNameBuffer[insertIndex] = EMPTY_NAME;
                    if (debug) {
                        System.err.println("  assigned " + currentIndex + ":TEXT due to " + child);
                    }
                    insertIndex++;
                    break;
                default:
                    if (debug) {
                        System.err.println("  skipping " + insertIndex + " due to " + child.getQName() + ":" + child);
                    }
                    // Children that take no slot get no name. skippedIndex and extraSlotIndex stay
                    // in raw child positions, as currentIndex is.
                }
            } else {
                e.nextElement();
            }
            currentIndex++;
        }
        if (currentIndex == extraSlotIndex) {
            currentExtraSlotIndex = insertIndex;
            insertIndex++;
        }
        return new ChildNameList(qNameBuffer, insertIndex, currentExtraSlotIndex);
    }

    
    /**
     * collect q names_with_slot.
     *
     * @param element ModelElement
     * @param isRemoval boolean
     * @param skippedIndex int
     * @param count int
     * @return ChildNameList
     */
    protected ChildNameList collectQNamesWithSlot(ModelElement element, boolean isRemoval, int skippedIndex, int count) {
        // Builds the child names with count entries starting at skippedIndex treated as the
        // affected range. For an insert, count null placeholders go before the child at
        // skippedIndex. For a removal, count children from skippedIndex are dropped.
        tempNames.removeAllElements();
        tempNames.ensureCapacity(element.getChildCount());
        int currentExtraSlotIndex = skippedIndex;
        int index = 0;
        for (Enumeration e = element.getChildren(); e.hasMoreElements();) {
            ModelElement child = (ModelElement) e.nextElement();
            // For a removal, children inside the range are consumed whatever their type.
            // skippedIndex and count advance together until the range is used up.
            while (!isRemoval && index == skippedIndex && count > 0) {
                tempNames.addElement(null);
                count--;
            }
            if (isRemoval && index == skippedIndex && count > 0) {
                skippedIndex++;
                count--;
            } else {
                switch (child.getType()) {
                case 1:
                    ensureQName(child);
                    tempNames.addElement(child.getQName());
                    break;
                case 2:
                    tempNames.addElement(EMPTY_NAME);
                    break;
                default:
                    // Ignored child types before the range pull the returned insert position down
                    // by one each.
                    if (skippedIndex > index)
                        currentExtraSlotIndex--;
                }
            }
            index++;
        }
        while (!isRemoval && index == skippedIndex && count > 0) {
            tempNames.addElement(null);
            count--;
        }
        if (qNameBuffer.length < tempNames.size()) {
            qNameBuffer = new QName[tempNames.size() * 2];
        }
        tempNames.copyInto(qNameBuffer);
        // The count is the number of collected names, placeholders included. Callers fill the
        // placeholder positions themselves.
        return new ChildNameList(qNameBuffer, tempNames.size(), currentExtraSlotIndex);
    }
    
    /**
     * collect items.
     *
     * @param element ElementNode
     * @param idtable IdTable
     * @param v Vector
     */
    public void collectItems(ElementNode element, IdTable idtable, Vector v) {
        // Applies attribute defaults to a newly created element. The element is added to v only if
        // at least one system-generated value was set.
        boolean DEBUG = false;
        ensureQName(element);
        boolean elementAdded = false;
        
        Enumeration attributes = getAttributeNodes(element);

        while (attributes.hasMoreElements()) {
            XercesAttrDecl attrDecl = (XercesAttrDecl) attributes.nextElement();
          
            if (DEBUG) {
                System.err.println(attrDecl.toDebugString());
            }

            // Only declarations whose default type is 11 or 14 are processed here; all others are
            // skipped.
            if (attrDecl.getDefaultValueType()!=14 && 
                    attrDecl.getDefaultValueType()!=11) {
                continue;
            }
            
            // Attribute type 3 gets a fresh id from the id table, and the element is registered
            // under that id. A duplicate id only logs a message, and the attribute stays on the
            // element.
            if (attrDecl.getAttributeType()==3) {
                String id = idtable.generateId();
                XMLAttribute attribute = new XMLAttribute(attrDecl.getName(),id,true);
                attribute.setSystemGeneratedValue(true);
                elementAdded = true;
                element.addAttribute(attribute);
                try {
                    idtable.setElementId(element, id);
                }
                catch (IdTable.DuplicateIdException die) {                            
                    System.out.println("bad id ...");
                }
            }
            else {
                String defaultValue = attrDecl.getDefaultValue();
                XMLAttribute attribute = new XMLAttribute(attrDecl.getName(),defaultValue,true);
                // Type 11 defaults are added but marked as not system generated, and on their own
                // they do not put the element into v.
                if (attrDecl.getDefaultValueType()==11) {
                    attribute.setSystemGeneratedValue(false);
                }
                else {
                    attribute.setSystemGeneratedValue(true);
                    elementAdded = true;
                }
                element.addAttribute(attribute);                    
            }
            
        }
        
        if (elementAdded) {
            v.addElement(element);
        }
    }
    
    /**
     * ensure q name.
     *
     * @param item ModelElement
     */
    protected void ensureQName(ModelElement item) {
        // QNames are computed lazily and stored on the item. Later edits to the item's name will
        // not refresh the stored QName.
        if (item.getQName() == null) {
            switch (item.getType()) {
            case 2:
                item.setQName(EMPTY_NAME);
                break;
            default:
                item.setQName(toQName(item));
                break;
            }
        }

    }
    
    /**
     * get attribute default.
     *
     * @param element ElementNode
     * @param a XMLAttribute
     * @return String
     */
    public String getAttributeDefault(ElementNode element, XMLAttribute a) {
        XMLAttributeDecl decl = findAttributeDecl(element, a);
        if (decl != null) {
            return decl.defaultValue;
        }
        return null;
    }
    
    /**
     * Gets the insertion offset.
     *
     * @param element ElementNode
     * @return the insertion offset
     */
    protected int getInsertionOffset(ElementNode element) {
        // Subclasses may override this. -1 is passed through to the grammar as the lookup offset,
        // which is the same value the other lookups in this class use.
        return -1;
    }
    
    /**
     * get content type.
     *
     * @param element ElementNode
     * @return int
     */
    public int getContentType(ElementNode element) {
        // Maps grammar declaration types onto editor content types: 0→1, 1→2, 2–4→3, and anything
        // else→0.
        XMLElementDecl elementDecl = getElementDecl(element);
        switch (elementDecl.type) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
        case 3:
        case 4:
            return 3;
        default:
            return 0;
        }
    }
    
    /**
     * enumerate children.
     *
     * @param element ElementNode
     * @param index int
     * @param isRemoval boolean
     * @param onlyPermittedNames boolean
     * @param showTextNode boolean
     * @return Enumeration
     */
    public Enumeration enumerateChildren(ElementNode element, int index, boolean isRemoval, boolean onlyPermittedNames,
            boolean showTextNode) {
        NameInfo name;
        Vector result = new Vector();
        boolean isElementEditable = isElementEditable(element); 
        // Permitted-only filtering is applied only when the element's current content is valid.
        // For an invalid element every candidate is listed.
        onlyPermittedNames = isElementEditable && onlyPermittedNames;
        try {
            XMLContentModel cmaNode = getContentModel(element);
            if (cmaNode == null) {
                System.err.println("cmodel==null in getInsertableElementNames for " + element + "[" + index + "]");
                return result.elements();
            } else {
                int i;
                InsertableElementsInfo testInfo = new InsertableElementsInfo();
                ChildNameList childNames;
                if (isRemoval) {
                    // For a removal the existing children are passed as they are, and the given
                    // index is the position being asked about. For an insertion an empty slot is
                    // opened at that index.
                    childNames = collectQNames(element, -1, -1);
                    testInfo.insertAt = index;
                } else {
                    childNames = collectQNames(element, -1, index);
                    testInfo.insertAt = childNames.getInsertIndex();
                }
                testInfo.curChildren = childNames.getNames();
                testInfo.childCount = childNames.getCount();
                cmaNode.whatCanGoHere(onlyPermittedNames, testInfo);

                if (testInfo.resultsCount > 0) {
                    for (i = 0; i < testInfo.possibleChildren.length; i++) {
                        // The EMPTY_NAME and ANY_NAME pseudo-entries are never offered as choices.
                        if ((testInfo.results[i] || !onlyPermittedNames) && !EMPTY_NAME.equals(testInfo.possibleChildren[i])
                                && !ANY_NAME.equals(testInfo.possibleChildren[i])) {
                            result.addElement(new NameInfo(testInfo.possibleChildren[i], getString(testInfo.possibleChildren[i].rawname),
                                    testInfo.results[i]));
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Exception in getInsertableElementNames [1]: " + e);
        }

        Vector filteredResult = new Vector();
        // When text must be allowed, only candidates whose own declaration type is 1, 2 or 4 are
        // kept.
        if (showTextNode) {
            // filter out all the nodes without textfield possibility
            for (int i = 0; i < result.size();) {
                XMLElementDecl elementDecl = getElementDeclByName(((NameInfo) result.elementAt(i)).getQualifiedName(), getInsertionOffset(element));
                if (elementDecl.type == 2 || elementDecl.type == 1 || elementDecl.type == 4)
                    i++;
                else
                    result.removeElementAt(i);
            }
        }

        // Keeps a replacement name only if the current children of the child at index would be
        // valid under that name's content model. A candidate equal to the child's own name is
        // dropped.
        if (isRemoval && onlyPermittedNames) {
            ModelElement me = element.getChild(index);
            // filter out the element itself
            if (me != null) {
                ChildNameList childNames = collectQNames(me, -1, -1);
                for (int i = 0; i < result.size(); i++) {
                    name = (NameInfo)result.elementAt(i);
                    if (!name.getQualifiedName().equals(me.getQName())) {
                        // The array is copied because collectQNames returns the shared buffer.
                        QName[] tempBuffer = new QName[childNames.getCount()];
                        System.arraycopy(childNames.getNames(), 0, tempBuffer, 0, tempBuffer.length);
                        try {
                            XMLContentModel cmaNode = getContentModelByName(name.getQualifiedName(), getInsertionOffset(element));
                            // CMException means the name has no usable model, and the name is
                            // silently skipped.
                            if (cmaNode.validateContent(tempBuffer, 0, tempBuffer.length) == -1) {                                
                                filteredResult.addElement(name);
                            }
                        }
                        catch (CMException cmex) {
                        }
                        catch (Exception e) {
                            System.err.println("Exception in getInsertableElementNames [2]: " + e);
                        }
                    }
                }
                return filteredResult.elements();
            }
        }
        for (int i = 0; i < result.size(); i++) {
            filteredResult.addElement((NameInfo) result.elementAt(i));
        }
        result.removeAllElements();
        return filteredResult.elements();
    }
    
    /**
     * get matching styles.
     *
     * @param element ElementNode
     * @param cssModel CSSModel
     * @return Vector
     * @throws UtilityException 
     */
    public Vector getMatchingStyles(ElementNode element, CSSModel cssModel) throws UtilityException {
        ensureQName(element);
        Vector result = new Vector();
        Vector v = new Vector();
        XMLContentModel cmodel = null;
        try {
            cmodel = getContentModel(element);
        } catch (Exception e) {
        }
        // If the content model has mandatory children, the user picks a structure in a dialog.
        // Cancelling throws UtilityException so the caller can abort the insert.
        if (cmodel != null && getMandatoryChildren(cmodel, v)) {
            ChooseStructureDialog chooseStructureDialog = new ChooseStructureDialog(v, getString(element.getQName().rawname), cssModel);
            chooseStructureDialog.show();
            // This compares by reference, so it only matches if the dialog returns this same
            // literal instance.
            if (chooseStructureDialog.getResult() == "ok") {
                result = chooseStructureDialog.getMandatoryElements();
            } else {
                throw new UtilityException("");
            }
        } else {
            ElementVectorUtils.fillElements(v, result);
        }
        
        return result;
    }
    
    /**
     * get root name.
     *
     * @return QName
     */
    public QName getRootName() {
        return rootName;
    }
    
    /**
     * create node info.
     *
     * @param element ElementNode
     * @return ContentStatus
     */
    public ContentStatus createNodeInfo(ElementNode element) {
        // Code 0 means the content is valid; everything that counts as editable relies on this.
        // Code 2 means an empty-declared element has children. Code 3 means no content model. Code
        // 4 means the content is incomplete. Code 5 means invalid content at index. Code 1 means
        // the lookup failed.
        ContentStatus nodeInfo = new ContentStatus();
        ensureQName(element);
        try {
            XMLElementDecl elementDecl = getElementDecl(element);
            int childCount = element.getChildCount();

            // Type 0 is checked here with the assumption that such elements must have no children.
            // Type 1 always counts as valid.
            if (elementDecl.type == 0) {
                // empty elements shouldn't have children
                if (childCount != 0) {
                    nodeInfo.code = 2;
                }
                return nodeInfo;
            }
            if (elementDecl.type == 1)
                return nodeInfo;

            XMLContentModel contentModel = getContentModel(element);
            if (contentModel == null) {
                nodeInfo.code = 3;
                return nodeInfo;
            }
            ChildNameList childList = collectQNames(element, -1, -1);
            int validCode = contentModel.validateContent(childList.getNames(), 0, childList.getCount());

            if (validCode!=-1) {
                // validCode is compared with the count of collected names, so an offset equal to
                // it means the sequence is incomplete.
                if (validCode==childList.getCount()) {
                    nodeInfo.code = 4;
                }
                else if (validCode>=0) {
                    nodeInfo.code = 5;
                    nodeInfo.index = validCode;
                }
            }
        } catch (Exception e) {
            System.err.println("Exception in isValid: " + e + "[" + element + "]");
            nodeInfo.code = 1;
        }
        return nodeInfo;

    }
    
    /**
     * Find attribute decl.
     *
     * @param element ElementNode
     * @param a XMLAttribute
     * @return XMLAttributeDecl
     */
    protected XMLAttributeDecl findAttributeDecl(ElementNode element, XMLAttribute a) {
        return findAttributeDecl(getElementDeclIndex(element.getQName()), getSymbol(a.getName()));
    }

    
    /**
     * Gets the attribute nodes.
     *
     * @param element ElementNode
     * @return Enumeration
     */
    public Enumeration getAttributeNodes(ElementNode element) {
        Vector attributes = new Vector();
        int elementDeclIndex = getElementDeclIndex(element.getQName());
        int attrIndex = -1;
        if (elementDeclIndex > -1) {
            // -1 from the grammar ends the attribute chain. An unknown element yields an empty
            // enumeration.
            attrIndex=grammar.getFirstAttributeDeclIndex(elementDeclIndex);    
        }
        while (attrIndex!=-1) {
            // A new declaration object is created for each attribute, because the grammar fills
            // the object passed to it.
            XercesAttrDecl decl = new XercesAttrDecl(this);
            grammar.getAttributeDecl(attrIndex,decl);
            attributes.addElement(decl);
            attrIndex = grammar.getNextAttributeDeclIndex(attrIndex);
        }
        return attributes.elements();
    }
    
    /**
     * Gets the content model.
     *
     * @param element ElementNode
     * @return XMLContentModel
     * @throws CMException the CM exception
     */
    protected XMLContentModel getContentModel(ElementNode element) throws CMException {
        QName qName = element.getQName();
        int elementDeclIndex = grammar.getElementDeclIndex(qName.rawname, -1);
        XMLContentModel contentModel = grammar.getElementContentModel(elementDeclIndex);
        return contentModel;
    }
    
    /**
     * Gets the content model by name.
     *
     * @param qName QName
     * @param offset int
     * @return XMLContentModel
     * @throws CMException the CM exception
     */
    protected XMLContentModel getContentModelByName(QName qName, int offset) throws CMException {
        int elementDeclIndex = grammar.getElementDeclIndex(qName.rawname, offset);
        XMLContentModel contentModel = grammar.getElementContentModel(elementDeclIndex);
        return contentModel;
    }
    
    /**
     * Gets the element decl.
     *
     * @param element ElementNode
     * @return XMLElementDecl
     */
    protected XMLElementDecl getElementDecl(ElementNode element) {
        XMLElementDecl decl = new XMLElementDecl();
        QName qName = element.getQName();
        int elementDeclIndex = grammar.getElementDeclIndex(qName.rawname, -1);
        grammar.getElementDecl(elementDeclIndex, decl);
        return decl;
    }
    
    /**
     * Gets the element decl by name.
     *
     * @param qName QName
     * @param offset int
     * @return XMLElementDecl
     */
    protected XMLElementDecl getElementDeclByName(QName qName, int offset) {
        XMLElementDecl decl = new XMLElementDecl();
        int elementDeclIndex = grammar.getElementDeclIndex(qName.rawname, offset);
        grammar.getElementDecl(elementDeclIndex, decl);
        return decl;
    }
    
    /**
     * Gets the element decl index.
     *
     * @param qName QName
     * @return int
     */
    protected int getElementDeclIndex(QName qName) {
        return grammar.getElementDeclIndex(qName, -1);
    }

    
    /**
     * is attribute hidden.
     *
     * @param element ElementNode
     * @param a XMLAttribute
     * @return boolean
     */
    public boolean isAttributeHidden(ElementNode element, XMLAttribute a) {
        XMLAttributeDecl decl = findAttributeDecl(element, a);
        if (decl != null) {
            if (decl.defaultType == 1) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if is valid content.
     *
     * @param element ElementNode
     * @param index int
     * @param item ElementInfo
     * @return true, if is valid content
     */
    public boolean isValidContent(ElementNode element, int index, ElementInfo item) {
        if (!isElementEditable(element))
            return true;
        try {
            XMLContentModel cmaNode = getContentModel(element);
            ChildNameList childNames = collectQNames(element, -1, index);
            XMLElementDecl elementDecl = new XMLElementDecl();
            int elementDeclIndex = grammar.getElementDeclIndex(item.getQName(), -1);
            grammar.getElementDecl(elementDeclIndex, elementDecl);
            // Writes the item's declared name into the opened slot of the shared buffer before
            // validating.
            childNames.getNames()[childNames.getInsertIndex()] = elementDecl.name;
            return cmaNode.validateContent(childNames.getNames(), 0, childNames.getCount()) == -1;
        } catch (Exception e) {
            System.err.println("exception in isInsertionAllowed:" + e);
            return false;
        }
    }
    
    /**
     * Checks if is valid content.
     *
     * @param element ElementNode
     * @param index int
     * @param item ElementInfo[]
     * @return true, if is valid content
     */
    public boolean isValidContent(ElementNode element, int index, ElementInfo item[]) {
        if (!isElementEditable(element))
            return true;
        try {
            XMLContentModel cmaNode = getContentModel(element);
            // Passing false makes count null slots at index. These are filled in order below.
            ChildNameList childNames = collectQNamesWithSlot(element, false, index, item.length);
            XMLElementDecl tempDecl = new XMLElementDecl();
            QName[] names = childNames.getNames();
            int insertIndex = childNames.getInsertIndex();
            for (int i = 0; i < item.length; i++) {
                int elementDeclIndex = grammar.getElementDeclIndex(item[i].getQName(), -1);
                // The declaration object is reused, so it is cleared before each fill.
                tempDecl.clear();
                grammar.getElementDecl(elementDeclIndex, tempDecl);
                names[insertIndex++] = tempDecl.name;
            }
            return cmaNode.validateContent(names, 0, childNames.getCount()) == -1;
        } catch (Exception e) {
            System.err.println("exception in isInsertionAllowed:" + e);
            return false;
        }
    }
    
    /**
     * allows range.
     *
     * @param element ElementNode
     * @param firstIndex int
     * @param lastIndex int
     * @return boolean
     */
    public boolean allowsRange(ElementNode element, int firstIndex, int lastIndex) {
        // Types 0 and 1 are always allowed. With isRemoval true, children from firstIndex on are
        // dropped until lastIndex of them have been removed, so lastIndex acts as a count.
        if (!isElementEditable(element))
            return true;
        try {
            XMLContentModel cmaNode;
            XMLElementDecl elementDecl = getElementDecl(element);
            if (elementDecl.type == 0 || elementDecl.type == 1)
                return true;
            cmaNode = getContentModel(element);
            ChildNameList childNames = collectQNamesWithSlot(element, true, firstIndex, lastIndex);
            int testIndex = cmaNode.validateContent(childNames.getNames(), 0, childNames.getCount());
            return cmaNode.validateContent(childNames.getNames(), 0, childNames.getCount()) == -1;
        } catch (Exception e) {
            System.err.println("Exception in isRemovalAllowed:" + e);
            e.printStackTrace();
            return false;
        }
    }

    
    /**
     * is selectable.
     *
     * @param item ModelElement
     * @return boolean
     */
    public boolean isSelectable(ModelElement item) {
        // Asks whether the parent stays valid with this item removed. A parent that is already
        // invalid allows the removal.
        ElementNode element = (ElementNode)item.getParent();
        if (!isElementEditable(element))
            return true;
        try {
            XMLContentModel cmaNode;
            XMLElementDecl elementDecl = getElementDecl(element);
            if (elementDecl.type == 0 || elementDecl.type == 1)
                return true;
            cmaNode = getContentModel(element);
            ChildNameList childNames = collectQNames(element, item.getIndex(), -1);
            return cmaNode.validateContent(childNames.getNames(), 0, childNames.getCount()) == -1;
        } catch (Exception e) {
            System.err.println("Exception in isRemovalAllowed:" + e);
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * is selectable.
     *
     * @param items ModelElement[]
     * @return boolean
     */
    public boolean isSelectable(ModelElement[] items) {
        if (items == null || items.length==0) {
            return true;
        }
        
        // Map out all the items from each element.
        Hashtable removalList = new Hashtable(items.length);
        
        // Map out all elements and their removed children.
        for (int i=0;i<items.length;i++) {
            int type = items[i].getType();
            switch (type) {
                // Only item types 1, 3 and 4 are grouped; other types are ignored. A parent with
                // nothing left to remove is never checked.
                case 1:
                case 4:
                case 3:
                    ModelElement parent = items[i].getParent();
                    Vector removalChildren = (Vector)removalList.get(parent);
                    if (removalChildren==null) {
                        removalChildren = new Vector(items.length);
                        removalList.put(parent,removalChildren);
                    }
                    removalChildren.addElement(items[i]);
                    break;
            }
        }
        
        // For each element 
        boolean result = true;
        tempNames.ensureCapacity(items.length);

        for (Enumeration e = removalList.keys();e.hasMoreElements();) {
            // Collect the child elements
            ElementNode elem = (ElementNode)e.nextElement();
            // As in the single-item case, parents whose content is already invalid are skipped.
            if (!isElementEditable(elem)) {
                continue;
            }
            Vector removalChildren = (Vector)removalList.get(elem);
            tempNames.removeAllElements();
            // Generate a name array representing the after state, reflecting
            // the removal.
            for (Enumeration e2 = elem.getChildren();e2.hasMoreElements();) {
                ModelElement child = (ModelElement)e2.nextElement();
                if (removalChildren.contains(child)) {
                    continue;
                }
                int type = child.getType();
                if (type==1) {
                    // This uses getQName without ensureQName, so a child whose name was never
                    // computed contributes null.
                    tempNames.addElement(child.getQName());
                }
                else if (type==2) {
                    tempNames.addElement(EMPTY_NAME);
                }
            }
            
            if (qNameBuffer.length < tempNames.size()) {
                qNameBuffer = new QName[tempNames.size() * 2];
            }
            tempNames.copyInto(qNameBuffer);            
            result = isSimulationValid(elem,qNameBuffer,tempNames.size());
            if (!result) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if is simulation valid.
     *
     * @param element ElementNode
     * @param names QName[]
     * @param size int
     * @return true, if is simulation valid
     */
    public boolean isSimulationValid(ElementNode element, QName[] names, int size) {
        try {
            XMLContentModel cmaNode;
            XMLElementDecl elementDecl = getElementDecl(element);
            // A type 0 element is valid only with no children.
            if (elementDecl.type == 0) {
                return size == 0;
            }
            if (elementDecl.type == 1) {
                return true;
            }
            cmaNode = getContentModel(element);
            return (cmaNode.validateContent(names, 0, size) == -1);
        } catch (Exception e) {
            System.err.println("Exception in isSimulationValid:" + e);
            return false;
        }
    }
    
    /**
     * is attribute skipped.
     *
     * @param element ElementNode
     * @param a XMLAttribute
     * @return boolean
     */
    public boolean isAttributeSkipped(ElementNode element, XMLAttribute a) {
        XMLAttributeDecl decl = findAttributeDecl(element, a);
        if (decl != null) {
            // Attributes of declared type 3 (the id type that collectItems fills in) are reported
            // as skipped.
            if (decl.type == 3) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if is element editable.
     *
     * @param element ElementNode
     * @return true, if is element editable
     */
    public boolean isElementEditable(ElementNode element) {
        ContentStatus nodeInfo = createNodeInfo(element);
        return nodeInfo.code == 0;
    }

    
    /**
     * Sets the root name.
     *
     * @param qName QName
     */
    public void setRootName(QName qName) {
        this.rootName = qName;
    }

    /**
     * Inner Class ChildNameList.
     */
    protected class ChildNameList {
        
        /** The names. */
        QName[] names;
        
        /** The count. */
        int count;
        
        /** The insert index. */
        int insertIndex;

        /**
         * ChildNameList.
         *
         * @param qNameBuffer QName[]
         * @param insertIndex int
         * @param extraSlotIndex int
         */
        ChildNameList(QName[] qNameBuffer, int insertIndex, int extraSlotIndex) {
            // The constructor's parameter names are shifted: insertIndex becomes the count, and
            // extraSlotIndex becomes the insert position.
            this.names = qNameBuffer;
            this.count = insertIndex;
            this.insertIndex = extraSlotIndex;
        }

        /**
         * Gets the insert index.
         *
         * @return Returns the insertIndex.
         */
        int getInsertIndex() {
            return insertIndex;
        }

        /**
         * Gets the count.
         *
         * @return Returns the count.
         */
        int getCount() {
            return count;
        }

        /**
         * Gets the names.
         *
         * @return Returns the names.
         */
        QName[] getNames() {
            return names;
        }
    };

}
