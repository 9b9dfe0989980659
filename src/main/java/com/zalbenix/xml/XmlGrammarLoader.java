package com.zalbenix.xml;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.LoadException;

import org.xml.sax.EntityResolver;

/**
 * Loads a DTD or XML Schema dropped on the CSS editor as the grammar of its document.
 */
public class XmlGrammarLoader
{
  /**
   * Loads the grammar behind <code>resource</code>; see {@link GrammarLoader#load}.
   */
  public static ElementGrammar loadGrammar(EntityResolver resolver, ChosenResource resource,
                                           String rootElement, boolean listenToFileChanges)
    throws CancelException, LoadException
  {
    return GrammarLoader.load(resolver, resource, rootElement, listenToFileChanges);
  }
}
