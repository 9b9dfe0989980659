/*
 * Hands out one shared factory, created on the first getInstance call, whose two methods build a
 * CssStyleResolver from a source file or from a chosen CSS resource, each with the given entity
 * resolver.
 */
package com.zalbenix.text.css;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CssException;
import com.zalbenix.utils.SourceFile;

import org.xml.sax.EntityResolver;

public class CssStyleResolverFactory
{
	private static CssStyleResolverFactory instance = null;

	public static CssStyleResolverFactory getInstance()
	{
		if (instance == null)
			instance = new CssStyleResolverFactory();
		return instance;
	}

	public CssStyleResolver createResolver(EntityResolver broker, SourceFile s)
	{
		return new CssStyleResolver(broker, s);
	}

	public CssStyleResolver createResolver(ChosenResource cssInfo, EntityResolver broker) throws CssException
	{
		return new CssStyleResolver(cssInfo, broker);
	}

}
