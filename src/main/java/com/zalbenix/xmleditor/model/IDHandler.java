package com.zalbenix.xmleditor.model;

import java.util.Enumeration;
import java.util.Hashtable;

/** Provided a Document can contain
 * multiple ID entries, and only 1 must prevail, this utility class
 * directly keeps track of the Element and its ID.
 * This Handler prevents duplicate IDs within its associated Document
 */

public class IDHandler {

    Hashtable tab;
    int generatedIDCount = 0;

    /**
     * The counter only ever increases, so IDs skipped because they were taken are not tried again.
     * For example, if ID0 and ID1 are used and the counter is 0, this returns ID2 and leaves the
     * counter at 3.
     */
    public String getNextGeneratedID() {
        Object o = null;
        String Id;
        do {
            Id = new StringBuffer("ID").append(generatedIDCount ++).toString();
        } while (!isFreeID(Id));
        System.out.println("generated id: " + Id);
        return Id;
    }


    public void setID(XMLAbstractDocument.TagElement e, String ID) throws BadIDException {
        // Setting the ID an element already owns is allowed, so calling this again for the same
        // element does not throw.
        if (isFreeID(ID) || e == getElementForID(ID)) {
            tab.values().remove(e);
            tab.put(ID, e);
        } else {
            throw new BadIDException("Impossible to set ID, it is already used by " +
                                     "element: " + getElementForID(ID).getName(), ID);
        }	
    }

    public boolean isFreeID(String ID) {
        return !tab.containsKey(ID);
    }

    public Enumeration getIDs() {
        return tab.keys();
    }

    public XMLAbstractDocument.TagElement getElementForID(String ID) {
        return (XMLAbstractDocument.TagElement)tab.get(ID);
    }

    public IDHandler() {
        tab = new Hashtable();
    }
    /**
     * This extends Throwable directly, so callers must catch it as a checked exception.
     */
    public class BadIDException extends Throwable {
		String ID;
		public String getRequestedID() {
			return ID;
		}
		public BadIDException(String message, String ID) {
			super(message);
			this.ID = ID;
		}

	}
   
}
