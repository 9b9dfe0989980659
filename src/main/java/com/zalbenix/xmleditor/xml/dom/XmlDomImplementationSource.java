package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.text.dom.DefaultNodeMapper;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DOMImplementationList;
import org.w3c.dom.DOMImplementationSource;

/**
 * Hands the DOM implementation of the editor's DOM view (the documents of
 * com.zalbenix.text.dom, see DefaultNodeMapper) to the DOM implementation registry, so that a
 * plug-in asking the registry for a DOM implementation gets the one the editor's documents report.
 */
public class XmlDomImplementationSource implements DOMImplementationSource {

  /** The implementation the DOM view over the editor's documents reports. */
  protected DOMImplementation implementation = new ViewMapper().getImplementation();

  /**
   * @param features a list of feature names, each optionally followed by a version, separated by
   * spaces, e.g. "XML 3.0 Traversal +Events 2.0"; null asks for none
   * @return the DOM view's implementation when it has all the features, else null
   */
  public DOMImplementation getDOMImplementation(String features) {
    if (implementation != null && hasFeatures(features)) {
      return implementation;
    }
    return null;
  }

  /**
   * @return a list holding the DOM view's implementation when it has all the features, else an
   * empty list
   */
  public DOMImplementationList getDOMImplementationList(String features) {
    final Vector implementations = new Vector();
    DOMImplementation found = getDOMImplementation(features);
    if (found != null) {
      implementations.addElement(found);
    }
    return new DOMImplementationList() {
      public DOMImplementation item(int index) {
        return index >= 0 && index < implementations.size()
          ? (DOMImplementation)implementations.elementAt(index) : null;
      }

      public int getLength() {
        return implementations.size();
      }
    };
  }

  /**
   * Tells whether the implementation has every feature of the list; a token that starts with a
   * digit is the version of the feature before it.
   */
  protected boolean hasFeatures(String features) {
    if (features == null) {
      return true;
    }
    StringTokenizer tokens = new StringTokenizer(features);
    String name = null;
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      if (name != null && Character.isDigit(token.charAt(0))) {
        if (!implementation.hasFeature(name, token)) {
          return false;
        }
        name = null;
      } else {
        if (name != null && !implementation.hasFeature(name, null)) {
          return false;
        }
        name = token;
      }
    }
    return name == null || implementation.hasFeature(name, null);
  }

  /**
   * Reads the implementation that the DOM view's node mapper gives its documents.
   */
  static class ViewMapper extends DefaultNodeMapper {
    DOMImplementation getImplementation() {
      return implementation;
    }
  }
}
