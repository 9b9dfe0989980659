package com.zalbenix.xmleditor.css;

import com.zalbenix.css.CSSModel;
import com.zalbenix.css.CSSUtils;
import com.zalbenix.css.CssConstants;
import com.zalbenix.css.CssException;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.model.XmlModel;
import com.steadystate.css.ASTSelector;
import com.steadystate.css.ASTSimpleSelector;
import com.steadystate.css.ASTStyleRule;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
* CssStyleResolver matches the style rules collected by a CSSModel against the
* element tree and computes (and caches) the resulting style attribute sets,
* including the :before, :after, :first-letter and :first-line pseudo styles.
*/
public class CssStyleResolver extends CSSModel {

	// rules collected from the sheet, the imported rules and the imported sheets
	ASTStyleRule[] rules;
	private int ruleCount=0;
	// matched rules cached per element
	private Hashtable ruleCache;

	// priority buckets
	RuleBucketList ruleBuckets;
	static boolean verbose=false;
	// specificity counters of the selector being matched
	int idMatches=0;
	int classMatches=0;
	int typeMatches=0;

	private static final short KIND_NONE=0;
	private static final short KIND_ONE=1;
	private static final short KIND_TWO=2;
	private static final short KIND_THREE=3;

	// depth of call to computeStyle that indicates a new
	// call for getStyle
	private int depth=-1;
    
    /**
     * Copies the parsed rule lists, base URL, broker and root entity from an already parsed model,
     * so the sheet is not parsed a second time. reset() runs first so that the inherited state is
     * cleared before the shared lists are assigned. initRules() must run last, because it reads
     * ruleList, importedRules and importedSheets.
     */
    public CssStyleResolver(CSSModel model) throws CssException {     
        reset();
        broker = model.getBroker();
        sourceRules = model.sourceRules;
        baseUrl = model.baseUrl;
        ruleList = model.ruleList;
        importedRules = model.importedRules;
        importedSheets = model.importedSheets;
        rootEntity = model.getRootEntity();
        initRules();
    }

    /**
     * Constructor using the given entity broker.
     * @param broker The entity broker passed to the model
     */
    public CssStyleResolver(EntityBroker broker) {
        super(broker);
        initRules();
    }

    /**
     * Constructor, parses the rules from stream
     * @param stream The stream used as source of rules
     */
    public CssStyleResolver(InputStream stream) throws CssException {
        super(stream);
        initRules();
    }

    /**
     * Constructor, parses the rules from string
     * @param string The string used as source of rules
     * @param broker The entity broker passed to the model
     */
    public CssStyleResolver(String string, EntityBroker broker) throws CssException {
        super(string,broker);
        initRules();
    }
        
	/**
	* Matches an attribute selector to the document tree. Supports presence (attr),
	* exact (attr=val), whitespace list (attr~=val) and hyphen (attr|=val) matches.
	* Only document elements with attributes are resolved.
	* @param node the element to be tested for an attribute selector match
	* @param attr the bracketed CSS attribute selector
	* @returns <code>true</code> if the node matches the selector, <code>false</code>
	* otherwise
	*/
	private boolean matchesAttribute(XmlModel.ModelElement node,String attr) {

		// get the bracketed expression:
		attr=attr.substring(1,attr.length()-1);

		// now try to match the things, these can be of formats: attr, attr~=val, attr|=val
		// attr=val
		String action=attr;
		int ff=0;
		int rel=0;
		String val=null;
		// "~=" and "|=" are checked before "=". Otherwise the "=" test would split them at the
		// wrong character.
		if ((ff=attr.indexOf("~="))!=-1) {
			rel=1;
			action=attr.substring(0,ff);
			val=attr.substring(ff+2);
			// the value may be quoted
			val=val.replace('"',' ');
			val=val.trim();
		} else if ((ff=attr.indexOf("|="))!=-1) {
			rel=2;
			action=attr.substring(0,ff);
			val=attr.substring(ff+2);
			val=val.replace('"',' ');
			val=val.trim();
		} else if ((ff=attr.indexOf("="))!=-1) {
			rel=3;
			action=attr.substring(0,ff);
			val=attr.substring(ff+1);
			val=val.replace('"',' ');
			val=val.trim();
		}

        if (node instanceof XmlModel.ElementNode) {
            XmlModel.ElementNode element = (XmlModel.ElementNode) node;
            String attrVal = element.getAttribute(action);            
            if (attrVal==null)
                return false;
            switch (rel) {
                case 0: // attribute selector with no value
                    classMatches++;
                    return true;
                case 1: // attribute selector with a space separated list of values
                    // one of which must be exactly equal to val
                    StringTokenizer stok=new StringTokenizer(attrVal," ");
                    while (stok.hasMoreTokens()) {
                        if (stok.nextToken().equals(val)) {
                            classMatches++;
                            return true;
                        }
                    }
                    return false;
                case 2: // attribute selector with a value beginning exactly with a string immediately
                    // followed by a hyphen
                    if (!attrVal.startsWith(val+"-") && !attrVal.equals(val))
                        return false;
                    classMatches++;
                    return true;
                case 3: // attribute selector with a value exactly equal to the attribute vallue
                    if (!attrVal.equals(val))
                        return false;
                    classMatches++;
                    return true;
                default:
                    return false;
            }
        }
        else {
            return false;
        }
	}

	/**
	* Matches a selector (a chain of simple selectors) to the document tree.
	* @param n An element of the document. It can <b>not</b> be a document fragment. Also, the
	* caller is responsible for passing only element nodes.
	* @param sel An array of simple selectors to be matched to the structure of the document tree.
	* The last simple selector is matched against the node passed.
	* @returns the specificity of the selector if the element conforms to it, -1 otherwise.
	*/
	public int matchSelector(XmlModel.ModelElement n,ASTSimpleSelector[] sel) {
		// The specificity counters are fields, not locals, so matching is not reentrant. Each call
		// restarts them from zero.
		int returnValue=-1;

		//specificity is set for each selectors
		//individually
		idMatches=0;
		classMatches=0;
		typeMatches=0;

		// first match element n with the simple selector
		// if this is not ok return -1
		if (!matchSimpleSelector(n,sel[sel.length-1]))
			return returnValue;
		else{

			// then match the remaining simple selectors from right to left
			for (int i=sel.length-2;i>=0;i--) {
				switch (sel[i].getSeparator()) {
					// For a descendant combinator, the search climbs ancestors until one matches.
					// n then becomes that ancestor, so the next combinator to the left starts from
					// there.
					case 1 :
						// decendent selector
						n=n.getParent();
						boolean retInner=false;
						while (n!=null && retInner!=true) {
							retInner=matchSimpleSelector(n,sel[i]);
							if (retInner)
								break;
							else
								n=n.getParent();
						}
						if (!retInner)
							return returnValue;
						else{
							continue;
						}
					case 2 :
						// child selector
						n=n.getParent();
						if (n==null)
							return returnValue;
						if (!matchSimpleSelector(n,sel[i]))
							return returnValue;
						else
							continue;
					case 3 :
					{
						// adjacent sibling selector, the current element moves to the sibling
						XmlModel.ModelElement sibling=n.getPreviousSibling();
						if (sibling==null)
							return returnValue;
						if (!matchSimpleSelector(sibling,sel[i]))
							return returnValue;
						else {
							n=sibling;
							continue;
						}
					}
                    default:
                            break;
				}
			}

		}


		// specificity() turns the counts into one score, with ids weighted 100, classes and
		// attributes 10, and types 1. For example, "p.a#b" gives 100+10+1=111. Ten classes (100)
		// therefore tie with one id.
		returnValue=specificity();

		return returnValue;
	}  // matchSelector

	/**
	* Matches a single simple selector (name, pseudo classes, id, attributes) to an element
	* and counts the matched parts for the specificity.
	*/
	private boolean matchSimpleSelector(XmlModel.ModelElement n,ASTSimpleSelector sel) {

		String nodeName=n.getName();

		String sName=sel.getNameWithoutEscape();
		// The universal selector "*" matches any name but adds nothing to the type count.
		if (sName.equals(nodeName) || sName.equals("*"))
			{if (!sName.equals("*"))
				typeMatches++;}
		else
			return false;

		// name matches
		// now match pseudo selectors/attributes/classes/ids
		if (sel.isPseudoDefined()) {
			// first child selector defined?
			if (sel.isFirstChild()) {
				if (!isFirstChildMatch(n))
					return false;
				else
					classMatches++;

			}
			// Dynamic and language pseudo classes never match here. Rules using them are
			// therefore not applied through this matching.
			if (sel.isLink()||sel.isVisited()||sel.isActive()||sel.isHover()||sel.isFocus()||sel.isLang())
				return false;
		}  // pseudo selectors

		// id attribute selector?
		String id=sel.getID();
		if (id!=null) {
			String idName=id.substring(1);//removes hash
			// An id selector fails only on an ElementNode with a different id. Any other node
			// still counts as an id match.
			if (n instanceof XmlModel.ElementNode && !((XmlModel.ElementNode) n).getId().equals(idName)) {
				return false;
			}
			idMatches++;
		} // id attribute selector match

		//Class or Attribute Selector.
        if (sel.isAttrOrClassDefined()) {

            String[] atg=sel.getAttrClassListWithoutEscape();
            
            for (int i = 0; i < atg.length; i++) {
                // Class selectors (".x") never match an XML element, so a rule with one is not
                // applied.
                if (atg[i].startsWith(".")){
                    return false;
                    
                }
                
                // matchesAttribute counts a match once, so every attribute match adds 10.
                if (!matchesAttribute(n,atg[i])) {
                    return false;
                }
            }
        }
		return true;

	}

	/**
	* Resolves a length component to points according to its CSS primitive unit type.
	* @param n The element providing the font size context.
	* @param component The numeric value of the length.
	* @param type The CSS primitive unit type.
	* @param isFont <code>true</code> if the length value is a font size.
	*/

	public Float resolveLength(XmlModel.ModelElement n,Float component,short type,boolean isFont) {
		// Font lengths are scaled by 0.7937008, and the other lengths by 1.2599206. These two
		// factors are reciprocals (about 2^(-1/3) and 2^(1/3)).
		if (isFont) {
			switch (type) {
				case CSSPrimitiveValue.CSS_PERCENTAGE :
				{
					// Percent and em font sizes are relative to the parent's font size. The root
					// falls back to 12. For example, 150% under a parent of 16 gives 24.
					XmlModel.ModelElement pNode=n.getParent();
					if (pNode==null)
						return new Float(12.0f*component.floatValue()/100.0f);
					else
						return new Float(((Integer)resolveProperty(pNode,StyleConstants.FontSize)).floatValue()*component.floatValue()/100.0f);
				}
				case CSSPrimitiveValue.CSS_EMS :
				{
					XmlModel.ModelElement pNode=n.getParent();
					if (pNode==null)
						return new Float(12.0f*component.floatValue());
					else
						return new Float(((Integer)resolveProperty(pNode,StyleConstants.FontSize)).floatValue()*component.floatValue());
				}
				case CSSPrimitiveValue.CSS_EXS :
					// The ex unit is treated as 12 per unit whatever the font.
					return new Float(12.0f*component.floatValue());
				case CSSPrimitiveValue.CSS_PX :
					return new Float(component.floatValue()*0.7937008f);
				case CSSPrimitiveValue.CSS_CM :
					// cm divides by 0.028 and mm by 0.28. For example, 1 cm gives 35.71 before the
					// font scale is applied.
					return new Float(component.floatValue()/0.028f*0.7937008f);
				case CSSPrimitiveValue.CSS_MM :
					return new Float(component.floatValue()/0.28f*0.7937008f);
				case CSSPrimitiveValue.CSS_IN :
					return new Float(component.floatValue()*90.71428f*0.7937008f);
				case CSSPrimitiveValue.CSS_PC :
					return new Float(component.floatValue()*15.119047f*0.7937008f);
				default :
					return component;
			}
		} else {
			switch (type) {
				case CSSPrimitiveValue.CSS_PERCENTAGE :
				{
					// Non-font percent and em lengths are relative to the element's own resolved
					// font size, then scaled. For example, 2em at size 10 gives 25.2.
					Integer fSize=(Integer)resolveProperty(n,StyleConstants.FontSize);
					return new Float(fSize.floatValue()*component.floatValue()*1.2599206f/100.0f);
				}
				case CSSPrimitiveValue.CSS_EMS :
				{
					Integer fSize=(Integer)resolveProperty(n,StyleConstants.FontSize);
					return new Float(fSize.floatValue()*component.floatValue()*1.2599206f);
				}
				case CSSPrimitiveValue.CSS_EXS :
					return new Float(12.0f*component.floatValue());
				case CSSPrimitiveValue.CSS_PX :
					return component;
				case CSSPrimitiveValue.CSS_CM :
					return new Float(component.floatValue()/0.028f);
				case CSSPrimitiveValue.CSS_MM :
					return new Float(component.floatValue()/0.28f);
				case CSSPrimitiveValue.CSS_IN :
					return new Float(component.floatValue()*90.71428f);
				case CSSPrimitiveValue.CSS_PC :
					return new Float(component.floatValue()*15.119047f);
				default :
					return new Float(component.floatValue()*1.2599206f);
			}
		}
	} // resolveLength

	/**
	* Returns the font size in points depending on the CSS specification and the parent
	* font size
	* @param n The node to resolve the font size for
	* @param str The CSS font size specification string in String form
	* @param type The type of the CSS primitive value
	* @returns The point size of the font
	*/
	public Float resolveFontSize(XmlModel.ModelElement n,String str,short type) {
		switch (type) {
			case CSSPrimitiveValue.CSS_IDENT :
			{
				if (str.equals("xx-small")) {
					return new Float(6.94f);
				} else if (str.equals("x-small")) {
					return new Float(8.3f);
				} else if (str.equals("small")) {
					return new Float(10.0f);
				} else if (str.equals("large")) {
					return new Float(14.4f);
				} else if (str.equals("x-large")) {
					return new Float(17.3f);
				} else if (str.equals("xx-large")) {
					return new Float(20.74f);
				} else if (str.equals("larger")) {
					XmlModel.ModelElement pNode=n.getParent();
					if (pNode==null)
						return new Float(14.4f);
					else {
						Integer val=(Integer)resolveProperty(pNode,StyleConstants.FontSize);
						return new Float(val.floatValue()*1.2f);
					}
				} else if (str.equals("smaller")) {
					XmlModel.ModelElement pNode=n.getParent();
					if (pNode==null)
						return new Float(10.0f);
					else {
						Integer val=(Integer)resolveProperty(pNode,StyleConstants.FontSize);
						return new Float(val.floatValue()/1.2f);
					}
				}

			}
			// note that this does not break, it just takes the default font size
			default :
			{
				return new Float(12.0f);
			}
		}  // switch statement - point size resolve

	} // resolveFontSize

	public void finalize() {
	}

	/**
	 * This also clears the per-element rule cache on top of the model's own caches.
	 */
	public void clearCache() {
		super.clearCache();
		if (ruleCache!=null)
			ruleCache.clear();

	}

	public void invalidate(XmlModel.ModelElement e) {
		evictCached(e);
	}

	/**
	* Calculate the specificity of a given selector
	*/
	private final int specificity() {
		// calculate specificity
		return (classMatches*10+idMatches*100+typeMatches);
	}

	/**
	* Resolves a CSS style property by cascading current element value, inherited value
	* and the default value.
	* @param n The node to resolve the style for
	* @param key The style attribute key to find the value of
	* @returns The resolves value of the style attribute
	*/
	public Object resolveProperty(XmlModel.ModelElement n,Object key) {
		// if neither rules, key or node are specified
		// return default value
		if ((ruleList==null)||(key==null)||(n==null))
			return getDefaultValue(key);

		// find a rule that matches the key with no pseudo element
		ASTStyleRule[] rule=collectRules(n,true);
		Object ret=null;
		if (rule!=null) {
			// The walk runs from the last entry to the first, so the most specific rule is asked
			// first. The first non-null value found is used.
			for (int i=rule.length-1;i>=0;i--) {
				String rs=rule[i].getSelectorText();
				// if there is a pseudo element continue
				if ((rs.indexOf(":") != -1)
					&& ((rs.indexOf(":first-line") != -1)
					|| (rs.indexOf(":before") != -1)
					|| (rs.indexOf(":after") != -1)
					|| (rs.indexOf(":first-letter") != -1)))
					continue; // no pseudo selectors at all
				int keyInt;

				// An alias id is mapped to its canonical property id before lookup. Any other key
				// must be an Integer, or the cast fails.
				if (CSSUtils.idAliases.get(key)!=null)
					keyInt=((Integer)CSSUtils.idAliases.get(key)).intValue();
				else
					keyInt=((Integer)key).intValue();
				// Now we have property key : find it
				if (isDefaultValue(rule[i],keyInt)) {
					// If the value is default we must get the parent's value
					ret=resolveProperty(n.getParent(),key);
				} else {
					ret=computeValue(rule[i],n,keyInt);
				}
				if (ret!=null)
					break;
			}  // for all applicable rules
		} // rules not null


		// if the attribute is still undefined then get the attribute value
		// from the parent attribute, but only if the attribute is inheritable.
		if ((ret==null) && (n.getParent()!=null) && (CSSUtils.isInheritable(key)))
			ret=resolveProperty(n.getParent(),key);

		return (ret==null)?getDefaultValue(key):ret;
	}

	/**
	* Collects the applicable rules for a given element, ordered by ascending specificity.
	* Rules with several selectors contribute one copy per matching selector.
	* @param n The node to collect the rules for. It can not be a document fragment
	* @param t Not used.
	* @returns an array of rules applicable to the node collected from all sheets.
	*/
	public ASTStyleRule[] collectRules(XmlModel.ModelElement n,boolean t) {

		ASTStyleRule[] allRules=null;

		try {
			// check the cache for an applicable rule
			Object rule=null;
			// A cached entry is either the full ordered array or a one-slot array holding null.
			// The one-slot array records "no rule matched", so the element is not matched against
			// every rule again.
			if ((allRules=(ASTStyleRule[])ruleCache.get(n))!=null) {
				if (allRules[0]==null)
					return null;
				else
					return allRules;
			}

			Vector priosVector=null;
			int prio=0;
			int cnt=0;
			// Every rule is tried against the element on each cache miss. The matches go into the
			// shared ruleBuckets, grouped by specificity. cnt counts the matches, so it sizes the
			// output array exactly.
			for (int i=0;i<ruleCount;i++) {
				rule=rules[i];

				ASTStyleRule styleRule=(ASTStyleRule)rule;
				ASTSelector[] selectors=styleRule.getSelectorList().getSelectors();
				for (int k=0;k<selectors.length;k++) {



					if ((prio=matchSelector(n,selectors[k].getSimpleSelectors()))!=-1) {
						// A rule with a selector group such as "a, b" is copied once per selector
						// that matches. The copy carries only that selector's text. This lets each
						// match sit in its own specificity bucket, and the pseudo-element tests on
						// the selector text see only the selector that actually matched.
						if (selectors.length>1) {
							// Create a copy of the style rule
							ASTStyleRule ast=new ASTStyleRule(0);
							ast.setCssText(styleRule.getCssText());
							ast.setSelectorText(selectors[k].toString());
							ruleBuckets.insertRule(prio,ast);
						} else // don't create a copy of the rule
							{
							ruleBuckets.insertRule(prio,styleRule);
						}
						cnt++;
					} // end get the priority
				} // loop through selector list for multiple selector rule
			}  // loop through all rules in the collection

			// The null marker is cached as well, so later calls return null at once without
			// rescanning the rules.
			if (cnt==0) {
				allRules=new ASTStyleRule[1];
				allRules[0]=null;
				ruleCache.put(n,allRules);
				return null;
			}
			allRules=new ASTStyleRule[cnt];

			int page=0;
			try {
				// The buckets are kept sorted by ascending priority, so the array runs from lowest
				// to highest specificity. Rules of equal specificity keep the order in which they
				// were collected: the sheet first, then imported rules, then imported sheets.
				for (int i=0;i<ruleBuckets.bucketCount();i++) {
					priosVector=ruleBuckets.getRulesAt(i);
					for (int k=0;priosVector!=null&&k<priosVector.size();k++) {
						allRules[page++]=(ASTStyleRule)priosVector.elementAt(k);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The buckets are shared by every call. They must be emptied before the next element
			// is collected, or that element would pick up this element's rules.
			ruleBuckets.clearBuckets();

			// cache applicable rules
			ruleCache.put(n,allRules);

			return allRules;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	* Computes the complete set of style attributes for the element with all postprocessing
	* to the CSS rules and pseudo rules. As such this attribute set is not user readable,
	* but it should be sufficient to directly apply this as the attribute set of a view.
	* Every value is converted to a real java value.
	* @param n The element to compute the style for.
	* @returns The attribute set of the style.
	*/
	public SimpleAttributeSet computeStyle(XmlModel.ModelElement n) {

		depth++;
		// check the cache for an applicable style
		ASTStyleRule rule=null;
		SimpleAttributeSet val=null;
		if ((val=(SimpleAttributeSet)super.computedStyles.get(n))!=null) {
			depth--;
			return val;
		}
		val=new SimpleAttributeSet();

		if (ruleList!=null) {
			Object src=null;
			ASTStyleRule[] rls=collectRules(n,false);
			if (rls!=null) {
				// start from least to most important
				for (int i=rls.length-1;i>=0;i--) {
					String rs=rls[i].getSelectorText();
					if ((rs.indexOf(":") != -1)
						&& ((rs.indexOf(":first-line") != -1)
						|| (rs.indexOf(":before") != -1)
						|| (rs.indexOf(":after") != -1)
						|| (rs.indexOf(":first-letter") != -1)))
						continue; // no pseudo selectors at all
					CSSStyleDeclaration dec=rls[i].getStyle();
					// loop through all the properties in the style attribute
					for (int k=0;k<dec.getLength();k++) {
						// get String key
						src=CSSUtils.propertyIds.get(dec.item(k));
						if (src!=null) {
							int keyInt;
							if (CSSUtils.idAliases.get(src)!=null)
								keyInt=((Integer)CSSUtils.idAliases.get(src)).intValue();
							else
								keyInt=((Integer)src).intValue();

							int rsrc=keyInt;
							// Shorthand values needs to be expanded
							Vector ints=expandShorthand(keyInt);
							// A shorthand that expands to several properties drops its own key.
							// Each longhand is then stored under a fresh Integer key, for example
							// margin becomes its four side ids.
							if (ints.size()>1)
								src=null;
							// first time over we use the passed in source
							// all other elements need their own
							for (;!ints.isEmpty();src=null){
								keyInt=((Integer)ints.firstElement()).intValue();
								ints.removeElementAt(0);
								if (src==null)
									src=new Integer(keyInt);
								if (val.isDefined(src)) // don't need to compute value
									continue;
								// Now we have property key : find it
								rule=rls[i];
								// if no actual rule then this means that we have to compute the inherited
								// value and set it - later
								Object newval=null;
								// For an inherited value, only the key is marked inherited here.
								// The value itself comes from the parent during mergeStyles.
								if (isDefaultValue(rule,rsrc)) {
									CSSUtils.markInherited(src);
								} else
									newval=computeValue(rule,n,keyInt);

								if (newval!=null)
									val.addAttribute(src,newval);
							}//for mutlitple keys in shorted expansion
						} else { // properties without an id are kept as style text
							String sval=getStyleText(dec.item(k),rls[i]);
							if (sval!=null)
								val.addAttribute(dec.item(k),sval);
						}  // key is string...
					} // loop through all properties
				} // loop through matching rules
			} // rules != null

			// merge with the computed style of the parent
			XmlModel.ModelElement par=n.getParent();
			if (par!=null) {
				// Computing the parent's style first recurses up to the root, with each level
				// cached in turn. The depth counter ensures resetInherit runs only when the
				// outermost call returns. Otherwise the inherited marks from nested calls would be
				// cleared before the outer merge reads them.
				SimpleAttributeSet ss=computeStyle(par);
				val=mergeStyles(ss,val);
				if (depth==0){ // call this the first time only
					CSSUtils.resetInherit();
				}
			} // end of merging
		} // end of rules not null

		// cache the attribute set before returning the stuff
		SimpleAttributeSet rv = freezeStyle(val);
		// The frozen set is cached per element and is never changed afterwards. invalidate or
		// clearCache must run whenever the element or the rules change.
		super.computedStyles.put(n,rv);
		depth--;
		return rv;
	}
	
	
	/**
	* Returns the after pseudo style attribute set for the element.
	* @param n The node to resolve the style for.
	*/
	public SimpleAttributeSet getAfterStyle(XmlModel.ModelElement n) {
		return computePseudoStyle(n,false);
	}

	/**
	* Returns the before pseudo style attribute set for the element.
	* @param n The node to resolve the style for.
	*/
	public SimpleAttributeSet getBeforeStyle(XmlModel.ModelElement n) {
		return computePseudoStyle(n,true);
	}

	/**
	* Handles both after and before pseudo element styles.
	* @param n The element to compute the style for
	* @param b <code>true</code> if :before pseudo element, else :after
	* @returns Style attribute set
	*/
	private SimpleAttributeSet computePseudoStyle(XmlModel.ModelElement n,boolean b) {
		// check the cache for an applicable style
		ASTStyleRule rule=null;
		SimpleAttributeSet val=null;
		if (b)
			val=(SimpleAttributeSet)beforeStyles.get(n);
		else
			val=(SimpleAttributeSet)afterStyles.get(n);
		if (val!=null)
			return val;
		if (ruleList!=null) {
			val=new SimpleAttributeSet();
			Object src=null;
			ASTStyleRule[] rls=collectRules(n,false);
			if (rls!=null) {
				// NOTE :
				// The after styles are applied differently from the
				// before/normal styles, we need to apply ONLY those
				// that are :before/:after otherwise the semantics
				// of the selector matching are not correct
				// start from least to most important
				for (int i=rls.length-1;i>=0;i--) {
					String rs=rls[i].getSelectorText();
					// Only rules whose selector text names the requested pseudo element are
					// applied here. The normal rules come in later, through the merge with
					// computeStyle(n).
					if (rs.indexOf(b?":before":":after")!=-1) { // active pseudo element
						CSSStyleDeclaration dec=rls[i].getStyle();
						// loop through all the properties in the style attribute
						for (int k=0;k<dec.getLength();k++) {
							// get String key
							src=CSSUtils.propertyIds.get(dec.item(k));
							if (src!=null) {
								int keyInt;
								if (CSSUtils.idAliases.get(src)!=null)
									keyInt=((Integer)CSSUtils.idAliases.get(src)).intValue();
								else
									keyInt=((Integer)src).intValue();

								int rsrc=keyInt;
								// Shorthand values needs to be expanded
								Vector ints=expandShorthand(keyInt);
								if (ints.size()>1)
									src=null;
								// first time over we use the passed in source
								// all other elements need their own
								for (;!ints.isEmpty();src=null){
									keyInt=((Integer)ints.firstElement()).intValue();
									ints.removeElementAt(0);
									if (src==null)
										src=new Integer(keyInt);

									// Now we have property key : find it
									rule=rls[i];
									// if no actual rule then this means that we have to compute the inherited
									// value and set it - later
									Object newval=null;
									if (isDefaultValue(rule,rsrc)) {
										CSSUtils.markInherited(src);
									} else
										newval=computeAfterValue(rule,n,keyInt);

									// Unlike computeStyle, the value is computed before the
									// isDefined check. Even so, only the first (most specific)
									// value is kept.
									if (newval!=null&&!val.isDefined(src)) 
										val.addAttribute(src,newval);
								}//for mutlitple keys in shorted expansion

							}//key was int
						} // loop through all properties
					}  // active pseudo element
				} // loop through matching rules
			} // rules != null
		} // end of rules != null

		// now we need to merge with main style, and if the style
		// attribute set of this element is null, then we need to
		// create it and merge
		SimpleAttributeSet main=mergeStyles(computeStyle(n),val);
		CSSUtils.resetInherit();
		// need to freeze so that we can cache this style
		if (main==null)
			main = newStyleSet();
		else
			main = freezeStyle(main);
		if (b)
			beforeStyles.put(n,main);
		else
			afterStyles.put(n,main);
		return main;
	}
	/**
	* Computes the first-letter style for an element.
	* @param n Element to compute the style for
	* @returns Style attribute set (with inheritance)
	*/
	public SimpleAttributeSet getFirstLetterStyle(XmlModel.ModelElement n) {
		// first check the cached style
		SimpleAttributeSet val=null;

		val=(SimpleAttributeSet)super.firstLetterStyles.get(n);//cached
		if (val!=null)
			return val;
		val=newStyleSet();
		ASTStyleRule rule=null;

		if (ruleList!=null) {
			Object src=null;
			ASTStyleRule[] rls=collectRules(n,false);
			if (rls!=null) {

				// NOTE :
				// The first-letter styles are applied differently from the
				// before/normal styles, we need to apply ONLY those
				// that are :first-letter otherwise the semantics
				// of the selector matching are not correct
				// start from least to most important
				for (int i=rls.length-1;i>=0;i--) {
					String rs=rls[i].getSelectorText();
					if (rs.indexOf(":first-letter")!=-1) { // active pseudo element
						CSSStyleDeclaration dec=rls[i].getStyle();
						// loop through all the properties in the style attribute
						for (int k=dec.getLength()-1;k>=0;k--) {
							// get String key
							src=CSSUtils.propertyIds.get(dec.item(k));
							if (src!=null) {
								int keyInt;
								if (CSSUtils.idAliases.get(src)!=null)
									keyInt=((Integer)CSSUtils.idAliases.get(src)).intValue();
								else
									keyInt=((Integer)src).intValue();

								int rsrc=keyInt;
								// Shorthand values needs to be expanded
								Vector ints=expandShorthand(keyInt);
								if (ints.size()>1)
									src=null;
								// first time over we use the passed in source
								// all other elements need their own
								for (;!ints.isEmpty();src=null){
									keyInt=((Integer)ints.firstElement()).intValue();
									ints.removeElementAt(0);
									if (src==null)
										src=new Integer(keyInt);

									// Now we have property key : find it
									rule=rls[i];
									// if no actual rule then this means that we have to compute the inherited
									// value and set it - later
									Object newval=null;

									if (isDefaultValue(rule,rsrc)) {
										CSSUtils.markInherited(src);
									} else
										newval=computeFirstLetterValue(rule,n,keyInt);
									if (newval!=null&&!val.isDefined(src))
										val.addAttribute(src,newval);
								}//for mutlitple keys in shorted expansion
							}//attribute key is string
						} // loop through all properties
					}  // active pseudo element
				} // loop through matching rules
			}

			// merge with the computed styles of the element and all its ancestors
			for (XmlModel.ModelElement pNode=n;pNode!=null;pNode=pNode.getParent()){
				val=mergeStyles(computeStyle(pNode),val);
				CSSUtils.resetInherit();
			}
		}    // end rules != null


		SimpleAttributeSet main=val;
		if (main==null)
			main = newStyleSet();

		// Now we cache the val for this attribute and return it
		super.firstLetterStyles.put(n,main);
		return main;
	} // end of getFirstLetterStyle

	/**
	* Computes the first-line style for an Element.
	* @param n Element to compute the style for
	* @returns Style attribute set (with inheritance)
	*/
	public SimpleAttributeSet getFirstLineStyle(XmlModel.ModelElement n) {
		// first check the cached style
		SimpleAttributeSet val=null;

		val=(SimpleAttributeSet)super.firstLineStyles.get(n);
		if (val!=null)
			return val;
		val=newStyleSet();
		ASTStyleRule rule=null;

		if (ruleList!=null) {
			Object src=null;
			ASTStyleRule[] rls=collectRules(n,false);
			if (rls!=null) {

				// NOTE :
				// The first-line styles are applied differently from the
				// before/normal styles, we need to apply ONLY those
				// that are :first-line otherwise the semantics
				// of the selector matching are not correct
				// start from least to most important
				for (int i=rls.length-1;i>=0;i--) {
					String rs=rls[i].getSelectorText();
					if (rs.indexOf(":first-line")!=-1) { // active pseudo element
						CSSStyleDeclaration dec=rls[i].getStyle();
						// loop through all the properties in the style attribute
						for (int k=0;k<dec.getLength();k++) {
							// get String key
							src=CSSUtils.propertyIds.get(dec.item(k));
							if (src!=null) {
								int keyInt;
								if (CSSUtils.idAliases.get(src)!=null)
									keyInt=((Integer)CSSUtils.idAliases.get(src)).intValue();
								else
									keyInt=((Integer)src).intValue();

								int rsrc=keyInt;
								// Shorthand values needs to be expanded
								Vector ints=expandShorthand(keyInt);
								if (ints.size()>1)
									src=null;
								// first time over we use the passed in source
								// all other elements need their own
								for (;!ints.isEmpty();src=null){
									keyInt=((Integer)ints.firstElement()).intValue();
									ints.removeElementAt(0);
									if (src==null)
										src=new Integer(keyInt);

									// Now we have property key : find it
									rule=rls[i];
									rule.getSelectorText();
									// if no actual rule then this means that we have to compute the inherited
									// value and set it - later
									Object newval=null;

									if (isDefaultValue(rule,rsrc)) {
										CSSUtils.markInherited(src);
									} else
										newval=computeFirstLineValue(rule,n,keyInt);
									if (newval!=null &&!val.isDefined(src))
										val.addAttribute(src,newval);
								}//for mutlitple keys in shorted expansion
							}//attribute key is string
						} // loop through all properties
					}  // active pseudo element
				} // loop through matching rules
			}

			//now we need to merge the stuff
			SimpleAttributeSet common=computeStyle(n);
			val=mergeStyles(common,val);
		}    // end of rules

		val=val==null?newStyleSet():val;
		super.firstLineStyles.put(n,val);
		return val;
	}

	

	/**
	 * Copies style rules from the sheet, the imported rules and the imported sheets into one
	 * array, in that order. The array is sized by the total rule count, and ruleCount counts only
	 * the slots that are filled.
	 */
	public void initRules() {
		ruleCache = new Hashtable();

		// merge all rulesets
		int importedCount=0;
		for (int i=0;importedSheets!=null&&i<importedSheets.size();i++) {
			CSSRuleList rLst=(CSSRuleList)importedSheets.elementAt(i);
			importedCount+=rLst.getLength();
		}

		rules=new ASTStyleRule[((ruleList!=null)?ruleList.getLength():0)+
			((importedRules!=null)?importedRules.getLength():0)+importedCount];

		CSSRule rule;
		ruleCount=0;
		// This loop has no null check on ruleList, unlike the sizing expression above.
		for (int i=0;i<ruleList.getLength();i++) {
			rule=ruleList.item(i);
			if (rule instanceof ASTStyleRule) {
				rules[ruleCount++]=(ASTStyleRule)rule;
			}
		}

		for (int i=0;importedRules!=null&&i<importedRules.getLength();i++) {
			rule=importedRules.item(i);
			// Imported rules are cast without an instanceof filter.
			rules[ruleCount++]=(ASTStyleRule)rule;

		}

		for (int i=0;importedSheets!=null&&i<importedSheets.size();i++) {
			CSSRuleList lst=(CSSRuleList)importedSheets.elementAt(i);
			for (int j=0;j<lst.getLength();j++) {
				rule=lst.item(j);
				if (rule instanceof ASTStyleRule) {
					rules[ruleCount++]=(ASTStyleRule)rule;
				}
			}
		}

		// initialize buckets
		ruleBuckets=new RuleBucketList();
	}     // end of initRules()

	/**
	* Determines if this node is the first child of its parent.
	* @param n The node to compute for
	* @returns <code> true </code> if it matches <code> false </code> otherwise
	*/
	private boolean isFirstChildMatch(XmlModel.ModelElement n) {
		// An element is a first child only when it equals its parent's first child. The root never
		// is.
		XmlModel.ModelElement par=n.getParent();
		if (par!=null) {
			XmlModel.ModelElement element=par.getFirstChild();
			if (element!=null) {
				if (n.equals(element))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	* Internal Class used for keeping a sorted list of vectors containing
	* rules. Used for style resolution/property search.
	*/
	protected class RuleBucketList {
		private Vector buckets;

		public RuleBucketList() {
			buckets=new Vector(200);
		}

		/**
		* Adds a rule to the bucket of the given priority, creating the bucket if needed.
		* @param prio The specificity of the matched selector
		* @param rule The rule to add
		*/
		public void insertRule(int prio,Object rule) {
			// Binary search for a bucket of the same priority. If none exists, a new bucket is
			// inserted at the position that keeps the list sorted by ascending priority.
			int min=0;
			int max=buckets.size()-1;
			int mid=max/2;
			RuleBucket bucket=null;

			// handle case of min=max=0 eg the first search
			if (max==0)
				bucket=(RuleBucket)buckets.elementAt(0);

			while (min<max) {
				bucket=(RuleBucket)buckets.elementAt(mid);
				if (prio==bucket.priority) {
					bucket.ruleList.addElement(rule);
					return;
				} else if (prio<bucket.priority)
					max=mid-1;
				else
					min=mid+1;

				// recompute mid
				mid=(min+max)/2; // next in series
			}    // end of while - not found yet
			// After the search, the insertion point is moved past a bucket of lower priority. For
			// example, with buckets [10,20] and prio 15, the search ends at mid 0 (priority 10),
			// so mid becomes 1 and the result is [10,15,20].
			if (mid<buckets.size())
				bucket=(RuleBucket)buckets.elementAt(mid);
			if ((bucket!=null)&&prio==bucket.priority) {
				bucket.ruleList.addElement(rule);
				return;
			}
			if ((bucket!=null)&&prio>bucket.priority)
				mid++;

			// not found create a new bucket and insert it.
			bucket=new RuleBucket(prio);
			bucket.ruleList.addElement(rule);
			buckets.insertElementAt(bucket,mid);
		}

		/**
		* Looks up the rules of the given priority.
		* @param prio The priority to look for
		* @return The rules of that priority, or null if not found
		*/
		public Vector findRules(int prio) {
			int min=0;
			int max=buckets.size()-1;
			RuleBucket bucket=null;

			// handle case of min=max=0 eg the first search
			int mid=(min+max)/2; // next in series

			if (max==0&&(((RuleBucket)buckets.elementAt(0)).priority==prio))
				return ((RuleBucket)buckets.elementAt(0)).ruleList;

			while (min<max) {
				bucket=(RuleBucket)buckets.elementAt(mid);
				if (prio==bucket.priority) {
					return bucket.ruleList;
				} else if (prio<bucket.priority)
					max=mid-1;
				else
					min=mid+1;

				// recompute mid
				mid=(min+max)/2; // next in series
			}    // end of while - not found yet

			return null;
		}    // end of find rules

		/**
		* Returns the rules of the bucket at the given position.
		* @param position
		* @return Vector
		*/
		public Vector getRulesAt(int position) {
			return ((RuleBucket)buckets.elementAt(position)).ruleList;
		}

		/**
		* Empties and removes all buckets.
		*/
		public void clearBuckets() {

			// Each bucket's list is emptied and dropped before the buckets are removed.
			for (int i=0;i<buckets.size();i++) {
				RuleBucket rb=(RuleBucket)buckets.elementAt(i);
				rb.ruleList.removeAllElements();
				rb.ruleList=null;
			}
			buckets.removeAllElements();

		}

		/**
		* Method bucketCount. How many priority buckets
		* @return int
		*/
		public int bucketCount() {
			return buckets.size();
		}

		//////////////////////////////////////////////
		// Internal class for a bucket list entry
		/////////////////////////////////////////////
		protected class RuleBucket {
			int priority;
			Vector ruleList;

			public RuleBucket(int pri) {
				priority=pri;
				ruleList=new Vector();
			}

			/**
			* @see java.lang.Object#toString()
			* @return String
			*/
			public String toString() {
				return priority+"-->"+ruleList;
			}
		}    // end of internal bucket class


	} // end of bucketList class

	/**
	* Expands a CSS shorthand property to sub properties.
	* @param key The property id to expand
	* @return A Vector of Integer property ids for the new properties
	*/
	private Vector expandShorthand(int key) {

		Vector ints=new Vector();
		// Shorthand ids are expanded to their longhands, top, right, bottom, left in order. Any
		// other id is returned as a list holding only itself.
		switch (key) {
			case 40 :
				ints.addElement(CssConstants.BORDER_WIDTH_TOP);
				ints.addElement(CssConstants.BORDER_WIDTH_RIGHT);
				ints.addElement(CssConstants.BORDER_WIDTH_BOTTOM);
				ints.addElement(CssConstants.BORDER_WIDTH_LEFT);
				break;
			case 41 :
				ints.addElement(CssConstants.BORDER_STYLE_TOP);
				ints.addElement(CssConstants.BORDER_STYLE_RIGHT);
				ints.addElement(CssConstants.BORDER_STYLE_BOTTOM);
				ints.addElement(CssConstants.BORDER_STYLE_LEFT);
				break;
			case 42 :
				ints.addElement(CssConstants.MARGIN_TOP);
				ints.addElement(CssConstants.MARGIN_RIGHT);
				ints.addElement(CssConstants.MARGIN_BOTTOM);
				ints.addElement(CssConstants.MARGIN_LEFT);
				break;
			case 43 :
				ints.addElement(CssConstants.PADDING_TOP);
				ints.addElement(CssConstants.PADDING_RIGHT);
				ints.addElement(CssConstants.PADDING_BOTTOM);
				ints.addElement(CssConstants.PADDING_LEFT);
				break;
			case 45 :
				ints.addElement(CssConstants.BORDER_COLOR_TOP);
				ints.addElement(CssConstants.BORDER_COLOR_RIGHT);
				ints.addElement(CssConstants.BORDER_COLOR_BOTTOM);
				ints.addElement(CssConstants.BORDER_COLOR_LEFT);
				break;
			case 46 :
				ints.addElement(CssConstants.BORDER_WIDTH_TOP);
				ints.addElement(CssConstants.BORDER_WIDTH_RIGHT);
				ints.addElement(CssConstants.BORDER_WIDTH_BOTTOM);
				ints.addElement(CssConstants.BORDER_WIDTH_LEFT);
				ints.addElement(CssConstants.BORDER_STYLE_TOP);
				ints.addElement(CssConstants.BORDER_STYLE_RIGHT);
				ints.addElement(CssConstants.BORDER_STYLE_BOTTOM);
				ints.addElement(CssConstants.BORDER_STYLE_LEFT);
				ints.addElement(CssConstants.BORDER_COLOR_TOP);
				ints.addElement(CssConstants.BORDER_COLOR_RIGHT);
				ints.addElement(CssConstants.BORDER_COLOR_BOTTOM);
				ints.addElement(CssConstants.BORDER_COLOR_LEFT);
				break;
			case 47 :
				ints.addElement(CssConstants.BORDER_WIDTH_TOP);
				ints.addElement(CssConstants.BORDER_STYLE_TOP);
				ints.addElement(CssConstants.BORDER_COLOR_TOP);
				break;
			case 48 :
				ints.addElement(CssConstants.BORDER_WIDTH_RIGHT);
				ints.addElement(CssConstants.BORDER_STYLE_RIGHT);
				ints.addElement(CssConstants.BORDER_COLOR_RIGHT);
				break;
			case 49 :
				ints.addElement(CssConstants.BORDER_WIDTH_BOTTOM);
				ints.addElement(CssConstants.BORDER_STYLE_BOTTOM);
				ints.addElement(CssConstants.BORDER_COLOR_BOTTOM);
				break;
			case 50 :
				ints.addElement(CssConstants.BORDER_WIDTH_LEFT);
				ints.addElement(CssConstants.BORDER_STYLE_LEFT);
				ints.addElement(CssConstants.BORDER_COLOR_LEFT);
				break;
			default :
				ints.addElement(new Integer(key));
				break;
		} // switch

		return ints;

	} // expandShorthand

	/**
	* Computes attribute values (with shorhand to actual key conversion)
	* for a given rule and node.
	* @param rule Rule to use
	* @param n The node context to use for the rule
	* @param key The property id to compute
	* @return A valid attribute value
	*/
	private Object computeValue(ASTStyleRule rule,XmlModel.ModelElement n,int key) {

		Object ret=null;
		CSSPrimitiveValue primValue=getPrimitiveValue(key,rule);
		if (primValue==null)
			return null;

		// check what type of value parse it
		switch (key) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 24 :
			case 25 :
			case 26 :
			case 27 :
			case 55 :
				ret=resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 6 :
			case 7 :
			case 32 :
			case 33 :
			case 34 :
			case 35 :
				ret=CSSUtils.getColorValue(primValue);
				break;
			case 8 :
				ret=CSSUtils.getUrlValue(primValue);
				break;
			case 9 :
				// font size
				if (primValue.getPrimitiveType()==CSSPrimitiveValue.CSS_IDENT)
					ret=new Integer((int)resolveFontSize(n,primValue.getStringValue(),primValue.getPrimitiveType()).floatValue());
				else
					ret=new Integer((int)resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),true).floatValue());
				break;
			case 10 :
				ret=CSSUtils.getFontFamilyValue(primValue);
				break;
			case 11 :
				ret=CSSUtils.getFontStyleValue(primValue);
				break;
			case 12 :
				ret=CSSUtils.getFontVariantValue(primValue);
				break;
			case 13 :
				ret=CSSUtils.getFontWeightValue(primValue);
				break;
			case 14 :
				ret=CSSUtils.getTextDecorationValue(primValue);
				break;
			case 15 :
				ret=CSSUtils.getTextAlignValue(primValue);
				break;
			case 16 :
			case 18 :
			case 59 :
				ret=CSSUtils.getEnumValue(primValue);
				break;
			case 17 :
				ret=CSSUtils.getListStyleValue(primValue);
				break;
			case 19 :
				ret=CSSUtils.getWhiteSpaceValue(primValue);
				break;
			case 20 :
			case 21 :
			case 22 :
				ret=CSSUtils.getKeywordValue(primValue);
				break;
			case 28 :
			case 29 :
			case 30 :
			case 31 :
				ret=resolveLength(n,CSSUtils.getPercentValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 36 :
			case 37 :
			case 38 :
			case 39 :
				ret=CSSUtils.getBorderStyleValue(primValue);
				break;
			case 44 :
				ret=CSSUtils.getKeywordValue(primValue);
				break;
			case 51 :
				ret=CSSUtils.getDisplayValue(primValue);
				break;
			case 52 :
				ret=CSSUtils.getBackgroundValue(primValue);
				break;
			case 54 :
				ret=CSSUtils.getFloatValue(primValue);
				break;
			case 56 :
				ret=CSSUtils.getCounterValue(primValue);
				break;
			case 57 :
				ret=CSSUtils.getQuotesValue(primValue);
				break;
			case 58 :
				ret=CSSUtils.getCursorValue(primValue);
				break;
			default :
				break;    // the default case
		} // switch
		return ret;
	} // computeValue

	/**
	* Computes after pseudo style value.
	* @param rule Rule with :after selector
	* @param n Element context for the computation
	* @param key Style key
	* @returns Computed attribute value
	*/
	private Object computeAfterValue(ASTStyleRule rule,XmlModel.ModelElement n,int key) {
		// This accepts a narrower set of keys than computeValue, but it also accepts 23, which is
		// handled only here. Unlisted keys yield null and are left unset.
		Object ret=null;
		CSSPrimitiveValue primValue=getPrimitiveValue(key,rule);
		if (primValue==null)
			return null;

		// check what type of value parse it
		switch (key) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 24 :
			case 25 :
			case 26 :
			case 27 :
				ret=resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 6 :
			case 7 :
			case 32 :
			case 33 :
			case 34 :
			case 35 :
				ret=CSSUtils.getColorValue(primValue);
				break;
			case 8 :
				ret=CSSUtils.getUrlValue(primValue);
				break;
			case 9 :
				// font size
				if (primValue.getPrimitiveType()==CSSPrimitiveValue.CSS_IDENT)
					ret=new Integer((int)resolveFontSize(n,primValue.getStringValue(),primValue.getPrimitiveType()).floatValue());
				else
					ret=new Integer((int)resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),true).floatValue());
				break;
			case 10 :
				ret=CSSUtils.getFontFamilyValue(primValue);
				break;
			case 11 :
				ret=CSSUtils.getFontStyleValue(primValue);
				break;
			case 12 :
				ret=CSSUtils.getFontVariantValue(primValue);
				break;
			case 13 :
				ret=CSSUtils.getFontWeightValue(primValue);
				break;
			case 14 :
				ret=CSSUtils.getTextDecorationValue(primValue);
				break;
			case 15 :
				ret=CSSUtils.getTextAlignValue(primValue);
				break;
			case 16 :
			case 18 :
				ret=CSSUtils.getEnumValue(primValue);
				break;
			case 23 :
				ret=CSSUtils.getContentValue(primValue);
				break;
			case 28 :
			case 29 :
			case 30 :
			case 31 :
				ret=resolveLength(n,CSSUtils.getPercentValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 36 :
			case 37 :
			case 38 :
			case 39 :
				ret=CSSUtils.getBorderStyleValue(primValue);
				break;
			case 52 :
				ret=CSSUtils.getBackgroundValue(primValue);
				break;
			default :
				break;    // the default case
		} // switch
		return ret;
	} // after computeValue

	/**
	* Computes first letter pseudo style value.
	* @param rule Rule with :first-letter selector
	* @param n Element context for the computation
	* @param key Style key
	* @returns Computed attribute value
	*/
	private Object computeFirstLetterValue(ASTStyleRule rule,XmlModel.ModelElement n,int key) {
		// This key set leaves out 4, 5, 15 and the layout keys, and any key not listed here yields
		// null.
		Object ret=null;
		CSSPrimitiveValue primValue=getPrimitiveValue(key,rule);
		if (primValue==null)
			return null;

		// check what type of value parse it
		switch (key) {
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 24 :
			case 25 :
			case 26 :
			case 27 :
				ret=resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 6 :
			case 7 :
			case 32 :
			case 33 :
			case 34 :
			case 35 :
				ret=CSSUtils.getColorValue(primValue);
				break;
			case 8 :
				ret=CSSUtils.getUrlValue(primValue);
				break;
			case 9 :
				// font size
				if (primValue.getPrimitiveType()==CSSPrimitiveValue.CSS_IDENT)
					ret=new Integer((int)resolveFontSize(n,primValue.getStringValue(),primValue.getPrimitiveType()).floatValue());
				else
					ret=new Integer((int)resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),true).floatValue());
				break;
			case 10 :
				ret=CSSUtils.getFontFamilyValue(primValue);
				break;
			case 11 :
				ret=CSSUtils.getFontStyleValue(primValue);
				break;
			case 12 :
				ret=CSSUtils.getFontVariantValue(primValue);
				break;
			case 13 :
				ret=CSSUtils.getFontWeightValue(primValue);
				break;
			case 14 :
				ret=CSSUtils.getTextDecorationValue(primValue);
				break;
			case 16 :
			case 18 :
				ret=CSSUtils.getEnumValue(primValue);
				break;
			case 28 :
			case 29 :
			case 30 :
			case 31 :
				ret=resolveLength(n,CSSUtils.getPercentValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 36 :
			case 37 :
			case 38 :
			case 39 :
				ret=CSSUtils.getBorderStyleValue(primValue);
				break;
			case 52 :
				ret=CSSUtils.getBackgroundValue(primValue);
				break;
			default :
				break;    // the default case
		} // switch
		return ret;
	} // computeFirstLetterValue

	/**
	* Computes first line pseudo style value.
	* @param rule Rule with :first-line selector
	* @param n Element context for the computation
	* @param key Style key
	* @returns Computed attribute value
	*/
	private Object computeFirstLineValue(ASTStyleRule rule,XmlModel.ModelElement n,int key) {
		// Only a handful of keys are honoured for the first line, and every other key yields null.
		Object ret=null;

		CSSPrimitiveValue primValue=getPrimitiveValue(key,rule);
		if (primValue==null)
			return null;

		// check what type of value parse it
		switch (key) {
			case 5 :
				ret=resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),false);
				break;
			case 6 :
			case 7 :
				ret=CSSUtils.getColorValue(primValue);
				break;
			case 8 :
				ret=CSSUtils.getUrlValue(primValue);
				break;
			case 9 :
				// font size
				if (primValue.getPrimitiveType()==CSSPrimitiveValue.CSS_IDENT)
					ret=new Integer((int)resolveFontSize(n,primValue.getStringValue(),primValue.getPrimitiveType()).floatValue());
				else
					ret=new Integer((int)resolveLength(n,CSSUtils.getLengthValue(primValue),primValue.getPrimitiveType(),true).floatValue());
				break;
			case 10 :
				ret=CSSUtils.getFontFamilyValue(primValue);
				break;
			case 11 :
				ret=CSSUtils.getFontStyleValue(primValue);
				break;
			case 12 :
				ret=CSSUtils.getFontVariantValue(primValue);
				break;
			case 13 :
				ret=CSSUtils.getFontWeightValue(primValue);
				break;
			case 14 :
				ret=CSSUtils.getTextDecorationValue(primValue);
				break;
			case 16 :
			case 18 :
				ret=CSSUtils.getEnumValue(primValue);
				break;
			case 52 :
				ret=CSSUtils.getBackgroundValue(primValue);
				break;
			default :
				break;    // the default case
		} // switch
		return ret;
	} // computeFirstLineValue

	/**
	* Method to remove a node's cache entries
	*/

	protected void evictCached(XmlModel.ModelElement n){
		// This removes the cached rules and all five cached styles for one element only.
		// Descendants whose styles were merged from this element keep their cached styles.
		if (ruleCache!=null)
			ruleCache.remove(n);
		if (super.computedStyles!=null)
			super.computedStyles.remove(n);
		if (beforeStyles!=null)
			beforeStyles.remove(n);
		if (afterStyles!=null)
			afterStyles.remove(n);
		if (super.firstLineStyles!=null)
			super.firstLineStyles.remove(n);
		if (super.firstLetterStyles!=null)
			super.firstLetterStyles.remove(n);


	}

}
