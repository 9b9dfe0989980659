/*
 * Extends the Xerces SAXParser to expose its protected entity handler, grammar resolver and string
 * pool. Its entity listener can be swapped for an EntityEventListener, and a GrammarAdapter is
 * built lazily over the resolved grammar.
 */
package com.zalbenix.xml.xerces;

import org.apache.xerces.parsers.SAXParser;

/** SAXParser that gives access to its entity listener
  * and to a GrammarAdapter over its grammar.
  */

public class GrammarParser extends SAXParser {

  /**
   * Built on the first request and reused for every later call, whatever namespace is passed then.
   */
  GrammarAdapter grammarAdapter;

  public EntityEventListener getEntityEventListener(){
     // The cast throws ClassCastException unless the installed listener is an EntityEventListener.
     return (EntityEventListener)fEntityHandler.getEntityListener();
  }

  public GrammarAdapter getGrammarAdapter(){
    return getGrammarAdapter("");
  }


  public GrammarAdapter getGrammarAdapter(String targetNamespace){
      if(grammarAdapter == null)
    grammarAdapter = new GrammarAdapter(fGrammarResolver.getGrammar(targetNamespace),
                       fEntityHandler, fStringPool);
    return grammarAdapter;
  }

  public void setEntityEventListener(EntityEventListener entityEventListener){
    fEntityHandler.setEntityListener(entityEventListener);
  }
}
