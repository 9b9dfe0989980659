/*
 * Searches the element tree of an XmlDocument for the first element, forward or backward, that has
 * a given attribute name, a given tag name, or an attribute value containing a given string. Each
 * method builds an ElementTags.Seeker whose accept test picks matching nodes, then passes it to
 * ElementTags.findForward from the start node's first child or to findBackward from its last
 * child. A null start node means the document's default root element. Any exception, including the
 * NullPointerException from a null name when ignoreCase is set, is printed and gives a null
 * result.
 */
package com.zalbenix.xmleditor.utils;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.SearchBase;
import com.zalbenix.utils.TextSearch;
import com.zalbenix.xml.Attribute;

import java.util.Enumeration;

/**
 * Provides various element searches
 *
 */
public class ElementSearcher extends TextSearch {

  /**
   * Searches for a element that holds a certain attribute
   */
  public static Element2 findElementWithAttribute (XmlDocument doc, final String name,
    Element2 node, final boolean ignoreCase, final int direction) {
    try {
      if (node == null)
        node = (Element2) doc.getDefaultRootElement ();

      // With ignoreCase the search string is lowercased once here and each candidate is lowercased
      // in accept, so "ID" matches an attribute named "id".
      final String name2 = ignoreCase ? name.toLowerCase () : name;

      ElementTags.Seeker seeker = new ElementTags.Seeker () {
	  public boolean accept (Element2 node) {
	    // ELEMENT and ROOT nodes carry attributes
	    if (node.getNodeType () == Element2.ELEMENT ||
		node.getNodeType () == Element2.ROOT) {
	      if (ignoreCase) {
		// With ignoreCase true every attribute name is lowercased before comparing; with false, a
		// direct getAttribute lookup by name2 is used.
		Enumeration e = ((TextElement)node).getAttributes ().getNames ();
		while (e.hasMoreElements ()) {
		  if (((String)e.nextElement ()).toLowerCase ().equals (name2))
		    return true;
		}
		return false;
	      }
	      if (((TextElement)node).getAttribute (name2) != null)
		return true;
	    }
	    // Text and other node types are never accepted.
	    return false;
	  }
	};

      Element2 elem = null;

      // A forward search starts at the start node's first child, and a backward search starts at
      // its last child.
      if (direction == SearchBase.FORWARD)
	elem = ElementTags.findForward (node.getFirstChild (), seeker);
      else
	elem = ElementTags.findBackward (node.getLastChild (), seeker);     

      if (elem == null) {
	return null;
      }

      return elem;
    }
    catch (Exception e) {
      e.printStackTrace ();
      return null;
    }
  }

  public static Element2 findElementByName (XmlDocument doc, final String name,
    Element2 node, final boolean ignoreCase, final int direction) {
    try {
      if (node == null)
        node = (Element2) doc.getDefaultRootElement ();

      final String name2 = ignoreCase ? name.toLowerCase () : name;

      ElementTags.Seeker seeker = new ElementTags.Seeker () {
	  public boolean accept (Element2 node) {
	    if (node.getNodeType () == Element2.ELEMENT ||
		node.getNodeType () == Element2.ROOT) {
	      // The tag name must match in full, not as a substring.
	      String nodename = ((TextElement)node).getName ();
	      if (ignoreCase) {
		nodename = nodename.toLowerCase ();
	      }
	      if (nodename.equals (name2))
		return true;
	    }
	    return false;
	  }
	};

      Element2 elem = null;

      if (direction == SearchBase.FORWARD)
	elem = ElementTags.findForward (node.getFirstChild (), seeker);
      else
	elem = ElementTags.findBackward (node.getLastChild (), seeker);     

      if (elem == null) {
	return null;
      }

      return elem;
    }
    catch (Exception e) {
      e.printStackTrace ();
      return null;
    }
  }

  public static Element2 findElementWithAttributeValue (XmlDocument doc, final String name,
    Element2 node, final boolean ignoreCase, final int direction) {
    try {
      if (node == null)
        node = (Element2) doc.getDefaultRootElement ();

      final String name2 = ignoreCase ? name.toLowerCase () : name;

      ElementTags.Seeker seeker = new ElementTags.Seeker () {
	  public boolean accept (Element2 node) {
	    if (node.getNodeType () == Element2.ELEMENT ||
		node.getNodeType () == Element2.ROOT) {
	      // Every attribute value is checked, and any value containing name2 is a match; for
	      // example, searching "ab" accepts the value "xaby".
	      Enumeration e = ((TextElement)node).getAttributes ().getAttributeList ();
	      String curAttValue;
	      while (e.hasMoreElements ()) {
		curAttValue = ((Attribute)e.nextElement ()).getValue ();
		if (ignoreCase)
		  curAttValue = curAttValue.toLowerCase ();
		if (curAttValue.indexOf (name2) != -1)
		  return true;
	      }
	      return false;
	    }
	    return false;
	  }
	};

      Element2 elem = null;

      if (direction == SearchBase.FORWARD)
	elem = ElementTags.findForward (node.getFirstChild (), seeker);
      else
	elem = ElementTags.findBackward (node.getLastChild (), seeker);     

      return elem;
    }
    catch (Exception e) {
      e.printStackTrace ();
      return null;
    }
  }

}
