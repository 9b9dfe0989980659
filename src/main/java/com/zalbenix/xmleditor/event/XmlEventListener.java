package com.zalbenix.xmleditor.event;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;

import java.util.EventListener;

public interface XmlEventListener extends EventListener
{
	void attributesChangedUpdate( XMLDocumentEvent e );
	void contentChangedUpdate( XMLDocumentEvent e );
	/**
	 * The XtendedMultipleEvent variant carries edit notifications, separate from the two
	 * XMLDocumentEvent updates.
	 */
	void editUpdate( XtendedMultipleEvent e ) ;
}
