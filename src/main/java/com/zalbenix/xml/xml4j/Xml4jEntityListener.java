/*
 * Bridges xml4j entity-handler callbacks to the project's EventBroadcaster. A recognized encoding
 * is fired as a string change and the end of an entity as an int change, with both callback
 * arguments passed through unchanged.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.internal.DefaultEntityHandler;
import com.zalbenix.xml.EventBroadcaster;

public class Xml4jEntityListener extends EventBroadcaster implements DefaultEntityHandler.EntityListener {

	/**
	 * @see com.ibm.xml.internal.DefaultEntityHandler.EntityListener#encodingRecognized(java.lang.String, java.lang.String)
	 */
	public void encodingRecognized(String arg0, String arg1) {
		fireStringChanged(arg0, arg1);		
	}

	/**
	 * @see com.ibm.xml.internal.DefaultEntityHandler.EntityListener#endOfEntity(java.lang.String, int)
	 */
	public void endOfEntity(String arg0, int arg1) {
		fireIntChanged(arg0, arg1);
	}
}
