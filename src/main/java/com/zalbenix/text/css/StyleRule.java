package com.zalbenix.text.css;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.steadystate.css.ASTSelector;
import com.steadystate.css.ASTSimpleSelector;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * a rule refers to a selection which will be used to determine which components
 * should be affected by the stylesheet description. Rules are also called <code>selectors</code>
 * in the CSS2 specification
 *
 */
class StyleRule {

    /**
     * Set to true to trace rule construction and matching on standard error.
     */
    static boolean debug=false;

    /**
     * the Style to which the rule belongs
     */
    public StyleContext context;

    /**
     * the CSS selector
     */
    public ASTSelector selector;

    /**
     * counter used to number rules in creation order
     */
    static int nextId=0;

    /**
     * id  of this StyleRule
     */
    public int sequence;

    /**
     * Construtor
     *@param selector CSS Selector used as a rule
     *@param context Style in which this rule is defined
     */
    public StyleRule(ASTSelector selector, StyleContext context) {
        this.selector = selector;
        this.context=context;

        // The last simple selector is the key selector: matching starts from it and walks
        // leftwards. The selector must have at least one child, since lastElement throws on an
        // empty Vector. It must be set before computeContextSensitive, which reads it.
        keySelector=(ASTSimpleSelector)selector.getChildren().lastElement();

        contextSensitive=computeContextSensitive();
        // The static counter numbers rules uniquely in creation order, starting at 0.
        sequence=nextId++;
    }

    /**
     * dispose this object
     */
    public void dispose(){
        selector = null;
        if (context!=null){
           // Disposing a rule also disposes its style context.
           context.dispose();
           context = null;
        }
        keySelector=null;
        // attrCache is static, so this clears parsed attribute selectors for every rule, not just
        // this one; they are parsed again on next use.
        attrCache.clear();
    }

    /**
     * getters for CSS Selector rule
     */
    public ASTSelector getSelector() {
        return selector;
    }

    /**
     * define the pseudo selector type
     */
    public int getPseudoType(){
        // Returns one bit flag per kind: 1 no pseudo selector, 2 :before, 4 :after, 8 :first-line,
        // 16 :first-letter, 32 any other pseudo selector such as :first-child. Checks run in this
        // order, so the first that holds decides.
        if (!keySelector.isPseudoDefined())
            return 1;

        if(keySelector.isBefore())
            return 2;

        if(keySelector.isAfter())
            return 4;

        if(keySelector.isFirstLine())
            return 8;

        if(keySelector.isFirstLetter())
            return 16;

        return 32;
    }

    /**
     * -2 marks the specificity as not yet computed; the value is cached after the first call.
     */
    int specificity=-2;
    public int getSpecificity(){
        if (specificity == -2){
            int a = 0, b = 0, c = 0;
            Vector v = selector.getChildren();
            Enumeration me = v.elements();
            while(me.hasMoreElements()){
                ASTSimpleSelector se = (ASTSimpleSelector)me.nextElement();
                // Each simple selector raises only one counter: an ID wins over classes,
                // attributes and pseudo selectors on the same part, and its element name is then
                // not counted either. :first-line and :first-letter parts count nothing.
                if (se.getID() != null)
                    a ++;
                else if (se.isFirstLine() || se.isFirstLetter())
                    continue;
                else if (se.isAttrOrClassDefined() || se.isPseudoDefined() ){
                    b ++;
                }
                else{
                    // The universal selector adds nothing.
                    if (!se.getNameWithoutEscape().equals("*"))
                        c ++;
                }
            }
            // Example: "P.important P.big" gives b=2 and 20; "#nav LI" gives a=1, c=1 and 101.
            specificity = a * 100 + b * 10 + c;
        }
        return specificity;
    }

    String selectorText = null;

    public String getSelectorText(){
       if (selectorText == null){
          // Built on first call and reused afterwards.
          selectorText = getSelector().toString();
       }
       return selectorText;
    }

    /**
     * context-sensitive selector ? If yes, node where css selector is based won't be cached
     */
    boolean contextSensitive;
    ASTSimpleSelector keySelector;

    public boolean isContextSensitive(){
        return contextSensitive;
    }

    /**
     * evaluate if the current rule is context sensitive
     *@return true if the rule is context-sensitive
     */
    public boolean computeContextSensitive(){
        // Only a single bare type or universal selector, with no namespace prefix, pseudo
        // selector, ID, attribute or class, is not context-sensitive.
        if (debug) System.err.println("isRuleContextSensitive  "+selector);

        // More than 1 - Ex : P.important P.big
        if (selector.getChildren().size() > 1) {
            if (debug) System.err.println("  -> true due to size()>1");
            return true;
        }

        // Definition of Namespace prefix
        if (keySelector.isNameSpacePrefix()) {
            if (debug) System.err.println("  -> true due to isNameSpacePrefix()");
            return true;
        }

        // Pseudo selector :link, :visited, ...
        if (keySelector.isPseudoDefined()) {
            if (debug) System.err.println("  -> true due to isPseudoDefined()");
            return true;
        }

        // ID
        if (keySelector.getID()!=null) {
            if (debug) System.err.println("  -> true due to getID()");
            return true;
        }

        // Attribute or class selector
        if (keySelector.isAttrOrClassDefined()) {
            if (debug) System.err.println("  -> true due to isAttrOrClassDefined()");
            return true;
        }

        if (debug) System.err.println("  -> false");
        return false;
    }

    /**
     * define if a given element match the current rule
     *@param element Element concerned with the current rule
     *@return true if the element match the current rule
     */
    public boolean matches(Element2 element) {
        if (debug) System.err.println("Call checkTag()");

        // The key selector is tested against the element itself first; the other parts are then
        // checked right to left.
        if (!matchElement(element, keySelector)) return false;

        Vector v = selector.getChildren();
        // Start at the part left of the key selector. element always holds the last matched
        // element, and each part's separator gives its relation to that element.
        for (int j = v.size()-2; j >= 0; --j) {
            ASTSimpleSelector selector = (ASTSimpleSelector)v.elementAt(j);

            switch(selector.getSeparator()){
                // No separator rule
                default :
                    // Any other separator value leaves this part unchecked and does not move along
                    // the tree.
                    break;

                // {S}* '>' {S}* or '*'
                case 2 :
                    // Child combinator: the direct parent must match; the root has no parent and
                    // fails.
                    element = element.getParentElement();
                    if (element==null) return false ;

                    if (!matchElement(element, selector))return false;
                    break;

                // {S}+
                case 1 :
                    // Descendant combinator: the nearest matching ancestor becomes the anchor for
                    // the remaining parts; farther ancestors are not tried if a later part fails.
                    element = element.getParentElement();
                    boolean found = false;
                    while (element != null && !found) {
                        found = matchElement(element, selector);
                        if (!found) {
                            element = element.getParentElement();
                        }
                    }
                    if (!found) return false;
                    break;

                // {S}* '+'  {S}*
                case 3 :
                    // Adjacent sibling: only the immediately preceding sibling is tested.
                    Element2 lElement = element.getPreviousSibling();
                    if (lElement == null) return false;
                    if (!matchElement(lElement,selector)) return false;
                    element = lElement;
                    break;
            }
        }
        return true;
   }

    /**
     * Define if the element name and attributes match the current rule
     * This method compare each name and attributes of the current element
     * with the rule which have to be applied
     *@param element to compare with the current selector rule
     *@param rule to compare with the current element
     *@return true if the element verify the current rule
     */
    protected boolean matchElement(Element2 element, ASTSimpleSelector rule){
        String elementName = element.getLocalName();
        String ruleName    = rule.getNameWithoutEscape();
        String elementUri = element.getNamespaceURI();

        //Check if we have namespace
        if (debug) {
            System.err.println(" ELEMENT : "+elementName);
            System.err.println(" RULE : "+rule);
            System.err.println("Namespaces registery : "+context.namespaceRegistry.namespaces);
            System.err.println("Rule prefix : -"+rule.getNameSpacePrefix()+"-");
            System.err.println("Attributes for "+rule.getName()+"  ... "+rule.getAttrClassList());
        }

        // Definition of Namespace prefix
        if (rule.isNameSpacePrefix()) {

            if (debug) System.err.println("Element Namespace : "+elementUri+"  CSS Rule Namespace : "+context.namespaceRegistry.getNamespaceForPrefix(rule.getNameSpacePrefix()));

            // A prefixed name is "prefix|name". The prefix is stripped only when it is empty and
            // the element has no namespace, when it maps to the element's namespace URI, or when
            // it is "*"; otherwise the element fails. Example: "svg|rect" with svg bound to the
            // element's URI leaves "rect".
            String prefix = rule.getNameSpacePrefix();
            String ruleUri = context.namespaceRegistry.getNamespaceForPrefix(prefix);

            if (prefix.equals("") && elementUri==null) {
                ruleName = ruleName.substring(ruleName.indexOf("|") + 1, ruleName.length());
            } else if ((ruleUri!=null) && ruleUri.equals(elementUri)){
                ruleName = ruleName.substring(ruleName.indexOf("|") + 1, ruleName.length());
            } else if (prefix.equals("*") ){
                ruleName = ruleName.substring(ruleName.indexOf("|") + 1, ruleName.length());
            } else {
                if (debug) System.err.println("OUT !!!!!!!!!");
                return false;
            }

        }

        //Check if element match default namespace
        String defaultUri = context.namespaceRegistry.getDefaultNamespace();
        // With a default namespace declared, an element outside it never matches, even after a
        // prefix matched above.
        if (defaultUri!=null && (elementUri==null || !defaultUri.equals(elementUri))){
            return false;
        }

        if (debug) System.err.println(" TAG : "+ruleName+" Element Name : "+elementName);
        // The universal name "*" matches any local name.
        if (!ruleName.equals(elementName) && !ruleName.equals("*")){
            return false;
        }

        // Pseudo selector :first-child, :link, :visited, ...
        if(rule.isPseudoDefined()) {
            if(rule.isFirstChild() && !isFirstChildElement(element)) return false ;
            // Dynamic pseudo-classes, :lang, :first-line and :first-letter never match, so rules
            // using them never apply here; :before and :after are not rejected.
            if(rule.isLink() || rule.isVisited() || rule.isActive() || rule.isHover()
                    || rule.isFocus() || rule.isLang() || rule.isFirstLine() || rule.isFirstLetter()) {
                return false ;
            }
        }

        // ID
        String ID = rule.getID();
        // The ID is only checked on TextElement; other Element2 types pass this test.
        if (ID != null && element instanceof TextElement){
            if (((TextElement)element).getId() == null
                || !((TextElement)element).getId().equals(ID)){
                return false;
            }
        }

        // Attribute selector
        if (debug) System.err.println("Check attributes for "+rule.getName()+"  ..."+rule.getAttrClassList());
        if (rule.isAttrOrClassDefined()) {
            String[] tags=rule.getAttrClassListWithoutEscape();
            // Entries starting with "." are class selectors, so any class part makes the element
            // fail; every remaining attribute selector must match.
            for (int i=0; i<tags.length; i++){

                // If starts with "." : exit => class attribute and is not a name space prefix attribute
                if (tags[i].startsWith(".")) return false;

                // Check if the current attribute for element match
                if (!matchAttribute(element,tags[i])) return false;
            }
        }
        return true;
    }

    /**
     * Define if the element is the first child of the parent element
     *@param e Element to check
     *@return True if the element is the first child of the parent element
     */
    protected static final boolean isFirstChildElement(Element2 e){
        // A root element has no parent and is never a first child.
        Element2 parent = e.getParentElement();
        if (parent==null) return false;

        Element2 first = parent.getFirstChild();
        if (first==null) return false;

        return (e.equals(first));
    }

    /**
     * Parsed form of one attribute selector text: name, value to compare, and type 0 presence, 1
     * ~=, 2 |=, 3 =.
     */
    static class CachedAttr {
        CachedAttr(String name, String value, short type){
            this.name=name;
            this.value=value;
            this.type=type;
        }
        short type;
        String name;
        String value;
    }
    /**
     * Shared by all rules and keyed by the raw selector text; it grows with each distinct text
     * until dispose clears it.
     */
    protected static Hashtable attrCache=new Hashtable();

    /**
     * Define if an element attribute name and value match a given CSS selector attribute format
     *@param e Element to compare with the given attribute name and value
     *@param attr CSS Selector attribute to  compare with element attribute
     *@return  True if on of the attributes of the given element match the given attribute format
     *         in current Css selector
     */
    protected boolean matchAttribute(Element2 e, String attr){
        if (debug) System.err.println ("--> ATTRIBUTE : "+" "+attr);

        // Only TextElement exposes attributes; other elements, and elements with no attributes,
        // never match.
        if (!(e instanceof TextElement)) return false;

        TextElement element = (TextElement)e;
        int attrQty = element.getAttributeCount();
        if (attrQty<=0) return false;

        short type=0;
        String name, matchValue, elementVal;
        matchValue=elementVal=null;

        CachedAttr cache=(CachedAttr) attrCache.get(attr);
        if (cache==null){
            // The text is bracketed, so index 1 and length-1 drop "[" and "]". "~=" and "|=" are
            // searched before "=" because "=" also occurs inside them. Example: "[title~=foo]"
            // gives name "title", type 1, value "foo"; double quotes are blanked and trimmed.
            int pos=attr.indexOf("~=");
            if (pos!=-1){
                type=1;
                name=attr.substring(1,pos);
                matchValue=attr.substring(pos+2, attr.length()-1).replace('"', ' ').trim();
            } else {
                pos=attr.indexOf("|=");
                if (pos!=-1){
                    type=2;
                    name=attr.substring(1,pos);
                    matchValue=attr.substring(pos+2, attr.length()-1).replace('"', ' ').trim();
                } else {
                    pos=attr.indexOf("=");
                    if (pos!=-1){
                        type=3;
                        name=attr.substring(1,pos);
                        matchValue=attr.substring(pos+1, attr.length()-1).replace('"', ' ').trim();
                    }
                    else name=attr.substring(1, attr.length()-1);
                }
            }
            attrCache.put(attr, new CachedAttr(name, matchValue, type));
        }
        else {
            name=cache.name;
            matchValue=cache.value;
            type=cache.type;
        }

        //Check the namespace
        String ruleUri = null;
        String elementUri = null;
        // A prefix in the attribute name, as in "xlink|href", is resolved through the namespace
        // registry; the cache keeps the prefixed name and only the local copy is stripped.
        int pos=name.indexOf("|");
        if (pos!=-1){
            String prefix=name.substring(0,pos).trim();
            name=name.substring(pos+1, name.length());
            ruleUri = prefix!=null?context.namespaceRegistry.getNamespaceForPrefix(prefix):"";

            com.zalbenix.xml.Attribute xattr = element.getAttributeNode(ruleUri, name);
            if (xattr!=null)
                elementUri = xattr.getNamespace();

            if (debug) {
                System.err.println (" ATTRIBUTE FOR ELEMENT : "+element.getName());
                System.err.println (" TAG : "+attr);
                System.err.println (" ATTRIBUTE NAME : "+name);
                System.err.println ("Namespaces registery : "+context.namespaceRegistry.namespaces);
                System.err.println ("Namespace prefix of the attribute : "+prefix);
                System.err.println ("XML Attribute Namespace : "+elementUri+"  CSS Rule Namespace : "+ruleUri);
            }

            // Same rules as for element names: an empty prefix with a no-namespace attribute, a
            // matching URI, or "*" pass; anything else fails.
            if (prefix!=null && (!(prefix.equals("") && elementUri==null)) && !(ruleUri!=null && ruleUri.equals(elementUri)) && !prefix.equals("*")){
                if (debug) System.err.println("OUT !!!!!!!!!");
                return false;
            }

        }

        //Check if element match default namespace
        String defaultUri = context.namespaceRegistry.getDefaultNamespace();
        // elementUri stays null without a prefix, so once a default namespace is declared an
        // unprefixed attribute selector never matches.
        if (defaultUri!=null && (elementUri==null || !defaultUri.equals(elementUri))){
            return false;
        }

        elementVal = element.getAttributeValue(elementUri, name);

        // A missing attribute fails every type, including the presence test.
        if (elementVal==null) return false;

        switch(type){
            case 0 :
                // test pres : existence of attribute
                break;
            case 1 :
                // test work in contained list
                StringTokenizer st = new StringTokenizer(elementVal," ");
                // The value is split on spaces only, and one token must equal the wanted word
                // exactly, so "a b" matches ~=b.
                boolean found = false;
                while(!found && st.hasMoreTokens())
                   found = st.nextToken().equals(matchValue);
                if (!found) return false;
                break;
            // Matches the value itself or the value followed by "-", so "en" matches "en" and
            // "en-US" but not "english".
            case 2 :
                // test part of a sequence with "-" separator
                if (!(elementVal.startsWith(matchValue+"-") || elementVal.equals(matchValue))) return false;
                break;
            case 3 :
                // test equality
                if (!elementVal.equals(matchValue)) return false;
                break;
        }
        return true;
    }
}
