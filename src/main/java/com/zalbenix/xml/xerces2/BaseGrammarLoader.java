package com.zalbenix.xml.xerces2;

import java.io.File;
import java.util.Hashtable;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;

/**
 * Keeps the grammars (DTDs, schemas) that Xerces 2 has loaded, so that a grammar that several
 * documents use is parsed once.
 */
public class
  BaseGrammarLoader
{
  private static XMLGrammarPool pool = null;
  private static XMLGrammarPool listeningPool = null;

  /**
   * The shared grammar pool. With <code>listenToFileChanges</code>, a grammar read from a local
   * file that has changed since is not taken from the pool but read again.
   */
  public static synchronized XMLGrammarPool
  getGrammarPool(
    boolean  listenToFileChanges
  )
  {
    if( listenToFileChanges )
    {
      if( listeningPool == null )
        listeningPool = new FileCheckingGrammarPool();
      return listeningPool;
    }
    if( pool == null )
      pool = new XMLGrammarPoolImpl();
    return pool;
  }


  /**
   * A grammar pool that drops a grammar whose local file changed after it was pooled.
   */
  static class
    FileCheckingGrammarPool
  extends
    XMLGrammarPoolImpl
  {
    /** When each pooled grammar's file was last changed, by expanded system id. */
    private Hashtable fileTimes = new Hashtable();

    public void
    putGrammar(
      Grammar  grammar
    )
    {
      File file = toFile( grammar.getGrammarDescription() );
      if( file != null )
        fileTimes.put( grammar.getGrammarDescription().getExpandedSystemId(),
                       new Long( file.lastModified() ) );
      super.putGrammar( grammar );
    }

    public Grammar
    retrieveGrammar(
      XMLGrammarDescription  desc
    )
    {
      Grammar grammar = super.retrieveGrammar( desc );
      if( grammar == null )
        return null;
      File file = toFile( grammar.getGrammarDescription() );
      Long time = file != null
        ? (Long)fileTimes.get( grammar.getGrammarDescription().getExpandedSystemId() ) : null;
      if( time != null && file.lastModified() != time.longValue() )
      {
        removeGrammar( grammar.getGrammarDescription() );
        fileTimes.remove( grammar.getGrammarDescription().getExpandedSystemId() );
        return null;
      }
      return grammar;
    }

    /**
     * The local file the grammar was read from, or null.
     */
    private static File
    toFile(
      XMLGrammarDescription  desc
    )
    {
      String id = desc != null ? desc.getExpandedSystemId() : null;
      if( id == null || !id.startsWith( "file:" ) )
        return null;
      try
      {
        return new File( java.net.URI.create( id ) );
      }
      catch( IllegalArgumentException e )
      {
        return null;
      }
    }
  }
}
