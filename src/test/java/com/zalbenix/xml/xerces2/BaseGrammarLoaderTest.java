/*
 * Checks the grammar pool the grammar loader hands out. Asking twice for the plain pool gives the
 * same object, and a DTD parsed into it through an XMLGrammarCachingConfiguration can be retrieved
 * by the grammar's own description. The listening pool is a different object from the plain one.
 * After the DTD file's modification time moves forward, retrieving the grammar from the listening
 * pool yields null. Each test writes its DTDs into a fresh temporary folder through dtd and parses
 * them through parse.
 */
package com.zalbenix.xml.xerces2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.xerces.parsers.XMLGrammarCachingConfiguration;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The grammar pool the grammar loader parses DTDs into: a grammar parsed once is found again,
 * and the pool that listens to file changes gives up a grammar whose file has changed.
 */
public class BaseGrammarLoaderTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Parses the file as a DTD, chosen by the XML grammar type URI, so the configuration stores the
   * result in the given pool. The input source carries only a system id, which is the file's URI.
   */
  private Grammar parse(XMLGrammarPool pool, File dtd) throws Exception {
    XMLGrammarCachingConfiguration config =
      new XMLGrammarCachingConfiguration(new SymbolTable(), pool);
    return config.parseGrammar("http://www.w3.org/TR/REC-xml",
                               new XMLInputSource(null, dtd.toURI().toString(), null));
  }

  private File dtd(String name) throws Exception {
    File file = folder.newFile(name);
    FileOutputStream out = new FileOutputStream(file);
    out.write("<!ELEMENT doc (p*)>\n<!ELEMENT p (#PCDATA)>\n".getBytes("UTF-8"));
    out.close();
    return file;
  }

  @Test
  public void parsedGrammarIsKeptInThePool() throws Exception {
    XMLGrammarPool pool = BaseGrammarLoader.getGrammarPool(false);
    assertSame(pool, BaseGrammarLoader.getGrammarPool(false));
    Grammar grammar = parse(pool, dtd("kept.dtd"));
    assertNotNull(grammar);
    assertSame(grammar, pool.retrieveGrammar(grammar.getGrammarDescription()));
  }

  @Test
  public void changedFileDropsItsGrammarFromTheListeningPool() throws Exception {
    XMLGrammarPool pool = BaseGrammarLoader.getGrammarPool(true);
    assertNotSame(pool, BaseGrammarLoader.getGrammarPool(false));
    File file = dtd("changing.dtd");
    Grammar grammar = parse(pool, file);
    assertSame(grammar, pool.retrieveGrammar(grammar.getGrammarDescription()));

    // Moves the timestamp ten seconds ahead, so the file reads as changed without its content
    // being rewritten.
    file.setLastModified(file.lastModified() + 10000);
    assertNull(pool.retrieveGrammar(grammar.getGrammarDescription()));
  }
}
