package com.zalbenix.xml;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.LoadException;

import org.xml.sax.EntityResolver;

/**
 * Loads the grammar (DTD or XML Schema) of a chosen resource for the CSS editor, through the
 * XML editor's Xerces 2 grammar loader.
 */
public class GrammarLoader
{
  /**
   * Loads the grammar behind <code>resource</code>, resolved by <code>resolver</code> (an entity
   * broker resolves the chosen resource itself). With no root element named, the first element
   * the grammar offers becomes the root. Returns null when the resolver gives no input.
   *
   * @param rootElement the root element, or null
   * @param listenToFileChanges whether a grammar file changed since it was pooled is read again
   * @throws LoadException when the grammar has errors or does not declare the root element
   */
  public static ElementGrammar load(EntityResolver resolver, ChosenResource resource,
                                    String rootElement, boolean listenToFileChanges)
    throws CancelException, LoadException
  {
    return com.zalbenix.xmleditor.xml.xerces2.GrammarLoader.loadGrammar(
      null, resolver, rootElement, resource, new ErrorCollector(), listenToFileChanges);
  }
}
