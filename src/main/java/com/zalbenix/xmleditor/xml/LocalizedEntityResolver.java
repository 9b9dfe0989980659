/*
 * A catalog-based entity resolver whose only change is that its message and question texts come
 * from the Messages bundle for the default locale; each constructor passes its arguments on to the
 * superclass.
 */
package com.zalbenix.xmleditor.xml;

import com.arbortext.catalog.Catalog;
import com.zalbenix.utils.InterruptHandler;
import com.zalbenix.xml.entityresolvers.CatalogEntityResolver;
import com.zalbenix.xmleditor.utils.Messages;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

public class LocalizedEntityResolver extends CatalogEntityResolver {

	public LocalizedEntityResolver(InterruptHandler newInterruptHandler,
			File baseFile, Catalog catalog) {
		super(newInterruptHandler, baseFile, catalog);
	}

	public LocalizedEntityResolver(InterruptHandler newInterruptHandler,
			File baseFile, Hashtable validCatalogsList, Catalog catalog) {
		super(newInterruptHandler, null, null, baseFile, validCatalogsList, catalog);
	}

	public LocalizedEntityResolver(Hashtable validCatalogsList, Catalog catalog) {
		super(validCatalogsList, catalog);
	}

	protected String getIaspMessageText() {
		// The locale is read on each call, so a later change of the default locale affects the
		// text returned.
		return Messages.getString(Locale.getDefault(), "xmleditor.iasp.message");
	}

	protected String getIaspQuestionText() {
		return Messages.getString(Locale.getDefault(), "xmleditor.iasp.question");
	}
}
