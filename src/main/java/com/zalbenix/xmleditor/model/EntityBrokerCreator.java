/*
 * Builds a new XmlDocument from the values stored by setParameters, which must run first because
 * createDocument reads them. A grammar comes from XmlDocumentFactory using the broker, system id,
 * base location and public id. An optional stylesheet is then loaded as the default CSS resolver,
 * and the document is built from both. Cancellation is checked after the grammar step and after
 * the stylesheet step.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xml.ParserOptions;
import com.zalbenix.xml.XmlImplementationFactory;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.xml.EditorGrammar;
import com.zalbenix.xmleditor.xml.XmlDocumentFactory;

public class EntityBrokerCreator extends DocumentCreator {
	static final boolean debugMode = false;
	EntityBroker entityResolver;
	String baseLocation;
	String publicId;
	String systemId;
	String stylesheetLocation;

	public EntityBrokerCreator(XMLEditor theEditor, EventDispatcher dispatcher) {
		super(theEditor, "EntityBrokerCreatorThread",dispatcher);
	}

    void addEditingPane(EditorComponent newPane) {
        XMLEditor.addEditingPane(newPane,"",true);
    }

	protected XmlDocument createDocument(ProgressThread progressMarker) throws ParseErrorException, UtilityException {
		ParserOptions parserOptions = XmlImplementationFactory.createParserOptions();
		EditorGrammar editorGrammar = XmlDocumentFactory.createGrammar(editor, entityResolver, systemId, baseLocation, publicId, parserOptions, cancelListener);
		checkCancelled();
		CssStyleResolver defaultStyleResolver = null;
		// With no stylesheet location the document gets a null default style resolver.
		if(stylesheetLocation!=null) {
			defaultStyleResolver = ExternalActions.loadCss(entityResolver,stylesheetLocation,progressMarker);
			// The broker may be null; only a non-null broker is told about the stylesheet location
			// and, later, the new document's position.
			if(entityResolver!=null) {
				entityResolver.onIntChanged(stylesheetLocation,1);
			}
		}
		checkCancelled();
		XmlDocument newDocument = new XmlDocument(editorGrammar,defaultStyleResolver,parserOptions,entityResolver,progressMarker);
		if(entityResolver!=null) {
			entityResolver.resetPosition(newDocument.getPosition());
		}
		
		return newDocument;
	}

    public void setParameters(EntityBroker broker, String locationInfo, String theTitlePublicId, String doctypeSystemId, String styleSystemId) {
		entityResolver=broker;
		baseLocation=locationInfo;
		publicId=theTitlePublicId;
		systemId=doctypeSystemId;
		stylesheetLocation=styleSystemId;

	}


}
