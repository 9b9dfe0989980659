package com.zalbenix.xml;

import org.w3c.dom.Document;

/** Interface for loading the DOM document corresponding to a URI.
*/

public interface DocumentLoader {
  /**
   * Any failure to load propagates as a checked exception to the caller.
   */
  public Document loadDocument(String uri) throws Exception;
}
