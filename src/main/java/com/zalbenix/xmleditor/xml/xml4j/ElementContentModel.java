package com.zalbenix.xmleditor.xml.xml4j;

import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.InsertableElement;
import com.ibm.xml.parser.LibraryException;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * Extension of ContentModel that checks the children of model elements
 * against the content model's DFA.
 * Declaration types: 1 = EMPTY, 2 = ANY, 4 = element content (DFA).
 */

public class ElementContentModel extends ContentModel {

    /** Debug. */
    protected boolean debug = false;
    /**
     * Scratch buffer reused by each fillInsertableElements call, so concurrent calls on one
     * instance would overwrite each other's pending children.
     */
    private Vector pendingChildren = new Vector(50,0);
    
    public ElementContentModel(int type) {
        super(type);
    }
    public ElementContentModel(CMNode node) {
        super(node);
    }
    
    /**
     * Walks the children through the DFA from state 0; the content is valid only if every step
     * succeeds and the final state is terminal.
     */
    public boolean isValidContent(ModelElement element) throws LibraryException {
    	if (type == 1) {
    		return element.getElementCount() == 0;
    	}
    	else if (type == 2) {
    		return true;
    	}
    	else if (type == 4) {
    		// Builds the DFA tables used below; every type 4 branch calls this before reading
    		// symbolNextStateTable or terminalFlag.
    		toDFA();
    
    		int currentState = 0;
    		Enumeration elements = element.getChildren();
    		while (elements.hasMoreElements()) {
    			int nextState = nextStateForElement((ModelElement)elements.nextElement(), currentState);
    			if (nextState >= 0) {
    				currentState = nextState;
            	}
    			else {
    				return false;
            	}
    		}
    		
    		// An element with no children is valid only if state 0 itself is terminal.
    		return terminalFlag[currentState];
    	}
    	throw new LibraryException("com.ibm.xml.parser.ContentModel#check("+ element +"): Unsupported element declaration type detected. "+ this.toString());
    }
    
    /**
     * Same check as isValidContent, but on plain symbol names, so text must be passed as
     * "#PCDATA".
     */
    public boolean isValidNames(String[] names) throws LibraryException {
        if (type == 1) {
            return names.length == 0;
        }
        if (type == 2) {
            return true;
        }
        if (type == 4) {
            toDFA();

            int cur = 0;
            for (int i = 0; i < names.length; i++) {
                int id = getSymbolID(names[i]);
                // A name the content model never mentions has no column in the transition table,
                // so it is rejected before the lookup.
                if (id < 0) return false;
                int next = ((int[])symbolNextStateTable[cur])[id];
                if (next >= 0) {
                    cur = next;
                }
                else {
                    return false;
                }
            }
            return terminalFlag[cur];
        }
        throw new LibraryException("XMLContentModel#check(): Unsupported element declaration type detected. " + this.toString());
    }

    /** Returns whether the given children are accepted, starting from state cur. */
    boolean acceptsAll(Vector children, int cur) {
    	// A negative start state means an earlier step already failed, so no sequence of children
    	// can make it valid.
    	if (cur < 0) {
    		return false;
    	}
    	else {
	        for (int i = 0; i < children.size(); i++) {
	            ModelElement child = (ModelElement)children.elementAt(i);
	            cur = nextStateForElement(child, cur);
	            if (cur < 0) {
	                return false;
            	}
	        }
	        return terminalFlag[cur];
        }
    }

    /**
	 * Check if children of this element may be removed, by simulating their removal in this
	 * content model's DFA. If this returns true, it also means that there will be no error
	 * if the children are removed.
	 * @param element	node of which the children are checked.
	 * @param remove	index of the first child to remove.
	 * @param index		number of children to remove.
	 * @return boolean
	 */
	boolean canRemoveChild(ElementNode element, int remove, int index) throws com.ibm.xml.parser.LibraryException {
       	if (debug) System.err.println("checkForRemoval for child["+ remove +"] from "+ element.getName());
		
		if (type == 1) {
        	if (debug) System.err.println("  ElementDecl.EMPTY");
			return true;
        }
        if (type == 2) {
        	if (debug) System.err.println("  ElementDecl.ANY");
			return true;
        }
        if (type == 4) {
			// (generate DFA)
			toDFA();
        	if (debug) System.err.println("  "+ rootContentModelNode +","+ symbolHashTable.size());

			// (check children)
			int cur = 0;
			int index2 = 0;
			Enumeration subnodes = element.getChildren();
			while (subnodes.hasMoreElements()) {
				ModelElement subnode = (ModelElement)subnodes.nextElement();
	
				// Skips "index" consecutive children starting at "remove"; moving remove forward
				// keeps it equal to index2 on the next child. Example: remove=2, index=2 skips
				// children 2 and 3.
				if (index2 == remove && index > 0) {
					// (simulate it's removed)
					remove++;
					index--;
        			if (debug) System.err.println("  skipping child");
				}
				else {
		            int cur2 = nextStateForElement(subnode, cur);
		            if (cur2 >= 0) {
		                cur = cur2;
		            }
					else {
		        		return false;
		            }	
	            }
				index2++;
			}
			// With remove beyond the last child nothing is skipped, and the result is just the
			// validity of the current children.
			return terminalFlag[cur];
        }
        	
		throw new LibraryException(
			"com.ibm.xml.parser.ContentModel#check("+ element +"): Unsupported element declaration type detected. "+ this.toString());
    }

    /** 
     * Check whether the specified element has valid content according to this
     * element declaration. If the specified element has valid content, the
     * return value is -1.
     *
     * @param element The element which its content is to be tested.
     *
     * @return The index of the first encountered element that isn't valid
     *		   according to this declaration of the content of the
     *		   specified element; or -1 if the content of the specified
     *		   element is valid.
     */
    public int findFirstInvalidIndex(ModelElement element) throws LibraryException{
        if (type == 1) {
            // For EMPTY, the first child (index 0) is the first invalid one.
            return element.getElementCount() == 0 ? -1 : 0;
        }
        if (type == 2) {
            return -1;
        }
        if (type == 4) {
            toDFA();

            int index = 0;
            int cur = 0;
            boolean found = false;
            Enumeration subnodes = element.getChildren();
            while (subnodes.hasMoreElements()) {
                int next = nextStateForElement(
                    (ModelElement)subnodes.nextElement(), cur);
                if (next < 0) {
                    found = true;
                    break;
                }
                cur = next;
                index++;
            }

            // If every child is accepted but the final state is not terminal, index equals the
            // child count, pointing just past the last child, where required content is missing.
            return found || !terminalFlag[cur] ? index : -1;
        }
        throw new LibraryException(
            "com.ibm.xml.parser.ContentModel#check("+ element +
            "): Unsupported element declaration type detected. "+ this.toString());
    }
    
    /**
     * Fills the table with the elements that may be inserted after the first
     * i children of the element.
     *
     * @param element		node of which the children are checked.
     * @param i				number of children to check before the insertion point.
     * @param table			Hashtable with name+InsertableElement (status=true==found).
     * @param checkFollowing	if yes then following children are taken in account.
     * @param skipFirst		When true, the child at the insertion point is skipped.
     * @return the hashtable.
     */
    Hashtable fillInsertableElements(ModelElement element, int i, Hashtable table, boolean checkFollowing, boolean skipFirst) {
        // Resets every entry first so statuses from the previous call never leak into this one.
        cleanTable(table);

        if (type == 1) {
        	// (only the end of content is possible; existing content is an error)
        	((InsertableElement)table.get("#PCDATA")).status = false;
            ((InsertableElement)table.get(" *EOC* ")).status = true;
            InsertableElement ERROR = ((InsertableElement)table.get(" *ERROR* "));
            if (!element.hasChildren()) {
            	ERROR.status = false;
            }
            else {
            	ERROR.status = true;
            	ERROR.index = 0;
            }
        }
        else if (type == 2) {
        	for (Enumeration elements = table.elements(); elements.hasMoreElements();) {
        		InsertableElement elem = (InsertableElement)elements.nextElement();
        		elem.status = true;
        	}
        	((InsertableElement)table.get(" *ERROR* ")).status = false;
            return table;
        }
        else if (type == 4) {
            // (generate DFA)
            toDFA();

            // (set currently added state)
            int cur = 0;
            boolean found = false;
            int index = 0;
            Enumeration subnodes = element.getChildren();
            // Advances the DFA over only the first i children; the rest are checked later against
            // each candidate.
            while (index < i && subnodes.hasMoreElements()) {
                ModelElement subnode = (ModelElement)subnodes.nextElement();
                int next = nextStateForElement(subnode, cur);
                if (next >= 0) {
                    cur = next;
                }
				else {
					found = true;
					break;
                }
                index++;
            }

			if (!found) {
                // (we should be at the state where we are now able to check the following elements)
				if (skipFirst && subnodes.hasMoreElements()) {
					subnodes.nextElement();
				}
				pendingChildren.removeAllElements();
				while (subnodes.hasMoreElements()) {
					pendingChildren.addElement(subnodes.nextElement());
				}
                
                Enumeration symbols = symbolHashTable.elements();
                while (symbols.hasMoreElements()) {
                	Symbol sym = (Symbol)symbols.nextElement();
                	int id = sym.m_id;
                	InsertableElement elem = (InsertableElement)table.get(sym.m_sym);
                	// Symbols of the model that are not in the caller's table are added, so the
                	// table can grow across calls.
                	if (elem == null) {
                		elem = new InsertableElement(sym.m_sym);
                		table.put(sym.m_sym, elem);
                	}
                	int next = ((int[])symbolNextStateTable[cur])[id];
                	// With checkFollowing, a candidate counts only if the remaining children still
                	// lead to a terminal state after it; otherwise a single legal transition is
                	// enough.
                	elem.status = (checkFollowing ? acceptsAll(pendingChildren, next) : (next >= 0));
                }
				((InsertableElement)table.get(" *EOC* ")).status = terminalFlag[cur];
			}
			else {
            	InsertableElement elem = ((InsertableElement)table.get(" *ERROR* "));
            	elem.status = true;
            	// Records the position of the first child the DFA rejected; no other statuses are
            	// computed in this case.
            	elem.index = index;
			}
        }
        return table;
    }

    /**
     * Return whether inserting something at i is possible.
     *
     * @param element	Contains the node which its children.
     * @param i			Point to insert something at.
     * @param insertable	Contains the names (PCDATA and tags) to be checked.
     * @return true if insertion is possible.
     */
    public boolean canInsertAt(ElementNode element, int i, String[] insertable) throws com.ibm.xml.parser.LibraryException {
        if (type == 1) {
            // EMPTY forbids any insertion, even of an empty array.
            return false;
        }
        if (type == 2) {
            return true;
        }
        if (type == 4) {
        	if (insertable == null) {
        		return false;
            }
            // (generate DFA)
            toDFA();

            // (set currently added state)
            int cur = 0;
            int index = 0;
            Enumeration subnodes = element.getChildren();
            while (index < i && subnodes.hasMoreElements()) {
                ModelElement subnode = (ModelElement)subnodes.nextElement();
                int next = nextStateForElement(subnode, cur);
                if (next >= 0) {
                    cur = next;
                }
				else {
	        		return false;
                }	
                index++;
            }

            // (check insertable elements)
            for (int j = 0; j < insertable.length; j++) {
            	String tag = insertable[j];
            	if (tag == null) {
            		return false;
	        	}
                // Each name is fed in order, so the array is checked as a sequence inserted
                // together, not as alternatives.
                int next = nextState(tag, cur);
                if (next >= 0) {
                    cur = next;
                }
				else {
		            return false;
                }
            }

            // (now check following elements)
            while (subnodes.hasMoreElements()) {
                ModelElement subnode = (ModelElement)subnodes.nextElement();
                int next = nextStateForElement(subnode, cur);
                if (next >= 0) {
                    cur = next;
                }
                else {
                    return false;
                }
            }
            
            return terminalFlag[cur];
        }
        throw new LibraryException(
            "com.ibm.xml.parser.ContentModel#check("+ element +"): Unsupported element declaration type detected. "+ this.toString());
    }
    

    
    // (check next state for element; other node types leave the state unchanged)
    // (return next state or -1 if invalid sequence)
    int nextStateForElement(ModelElement element, int cur) {
        // Node type constants: 2 is treated as text and 1 as element; any other node, such as a
        // comment, leaves the state unchanged.
        int type = element.getNodeType();
        // (2: text, 1: element)
        if (type == 2 || type == 1) {
            String name = (type == 2) ? "#PCDATA" : element.getName();
            return nextState(name, cur);
        }
        return cur;
    }
    
    // (return the next state, or -1 for an unknown symbol)
    int nextState(String name, int cur) {
        int id = getSymbolID(name);
        return id < 0 ? -1 : ((int[])symbolNextStateTable[cur])[id];
    }
    
    /** 
     * Check whether the specified children are valid according to this
     * element declaration or not.
     *
     * @param children The list of children.
     *
     * @return true if the list of children is valid
     */
    public boolean isValidChildren(Enumeration children) {
        if (type == 1) {
            // Consumes nothing; only checks whether any child exists.
            return !children.hasMoreElements();
        }
        if ( type == 2 ) {
            return true;
        }
        if (type == 4) {
            toDFA();

            int cur = 0;
            while (children.hasMoreElements()) {
                int next = nextStateForElement(
                    (ModelElement)children.nextElement(), cur);
                if (next >= 0) {
                    cur = next;
                } 
                else {
                    return false;
                }
            }
            return terminalFlag[cur] ;
        }
        throw new LibraryException(
            "XMLContentModel#simulationForValidity():"+
            "Unsupported element declaration type detected."+ this.toString());
    }
}
