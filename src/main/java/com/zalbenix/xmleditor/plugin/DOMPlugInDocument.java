/*
 * Adds DOM access to the base plug-in document, so the whole document node and its root element
 * can each be read and replaced.
 */
package com.zalbenix.xmleditor.plugin;

/**
 * Plug-in document interface, offering additional DOM-related methods 
 */
public interface DOMPlugInDocument extends PlugInDocument {

	public org.w3c.dom.Element getDocumentElement();

	public org.w3c.dom.Document getDocumentNode();

	public void setDocumentElement(org.w3c.dom.Element element);

	public void setDocumentNode(org.w3c.dom.Document document);

}
