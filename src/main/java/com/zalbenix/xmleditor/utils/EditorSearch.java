/*
 * Finds text, a regular expression or an element in an editable text component and selects what it
 * finds, skipping hits the component reports as not editable. Text and regex searches run
 * TextSearch on the component's document and work with character offsets. The element searches run
 * ElementSearcher on the backing document and work with nodes. Each method returns its "not found"
 * value when the component is null or its isOffsetInMarkup check fails, and it changes the
 * selection only on success.
 */
package com.zalbenix.xmleditor.utils;

import com.zalbenix.text.Element2;
import com.zalbenix.text.SearchBase;
import com.zalbenix.utils.TextSearch;
import com.zalbenix.xmleditor.model.EditableTextComponent;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

/**
 * Searches that select the match in an editable text component.
 */
public class EditorSearch extends SearchBase {
  
  /**
   * Find a string and select it.
   */
  public static int findTextAndSelect (EditableTextComponent tc, String text, int offset, int direction, 
    boolean ignoreCase) {
    
    if (tc == null)
      return -1;
    
    // check if we can search in the current element
    if (!tc.isOffsetInMarkup (0))
      return -1;
    
    // An offset of -1 means start from the current selection start.
    if (offset == -1) {
      offset = tc.getSelectionStart ();
    }
    
    // Going forward from a non-empty selection moves one character on so the selected match is not
    // found again. For example, selection 10..15 gives offset 11, while a caret at 10 (start
    // equals end) searches from 10. Going backward always steps one back, so a caret at 10
    // searches from 9.
    if (direction == FORWARD) {
      if (offset != tc.getSelectionEnd ()) {
	offset++;
      }
    }
    else {
      offset--;
    }
    // An offset outside 0..length-1 returns -1 without searching, which covers a backward step
    // from offset 0.
    if (offset < 0 || offset >= tc.getDocument ().getLength ()) {
      return -1;
    }
    
    // A hit at a non-editable offset is stepped past by one in the search direction, so the first
    // editable hit is the one selected.
    while ((offset = TextSearch.findText (tc.getDocument (), text, offset, direction, ignoreCase)) != -1) {
      if (tc.isOffsetEditable (offset)) {
	break;
      }
      else {
	// past the start, findText gives -1 and the loop ends
	offset += (direction == FORWARD) ? 1 : -1;
      }
    }
    
    if (offset != -1) {
      tc.setSelectionStart (offset);
      tc.setSelectionEnd (offset + text.length ());	
    }
    
    return offset;
  }
  
  /**
   * find a match and select it.
   */
  public static REMatch findRegexAndSelect (EditableTextComponent tc, String searchfor, 
    int offset, RESyntax re_syntax, boolean ignoreCase) {
    
    if (tc == null)
      return null;
    
    // check if we can search in the current element
    if (!tc.isOffsetInMarkup (1))
      return null;
    
    // Only the implicit start is moved past a non-empty selection; an explicit offset is used as
    // given.
    if (offset == -1) {
      offset = tc.getSelectionStart ();
      if (tc.getSelectionStart () != tc.getSelectionEnd ())
	offset++;
    }
    
    if (offset < 0 || offset >= tc.getDocument ().getLength ()) {
      return null;
    }
    
    REMatch match;
    
    // Regex searches always run forward. A hit whose start is not editable restarts the search one
    // character after that start, and reaching the document end gives null.
    for (;;) {
      if ((match = TextSearch.findRegex (tc.getDocument (), searchfor,
          offset, re_syntax, ignoreCase)) == null) {
        return null;
      }
      offset = match.getStartIndex ();
      if (tc.isOffsetEditable (offset))
	break;
      if (++offset >= tc.getDocument ().getLength ())
	return null;
    }
    
    // The selection covers the whole match, so its length can differ from the pattern's length.
    tc.setSelectionStart (match.getStartIndex ());
    tc.setSelectionEnd (match.getEndIndex ());
    
    return match;
  }

  /**
   * Find an element that has an given attribute and select it
   */
  public static Element2 findElementWithAttributeAndSelect (EditableTextComponent tc, 
    String name, Element2 recursepos, int direction, boolean ignoreCase) {
    
    if (tc == null)
      return null;
    
    if (!tc.isOffsetInMarkup (2))
      return null;

    Element2 node = null;

    // Each non-editable hit becomes the new start node, so the next search continues past it. If
    // the searcher returns the node it started from, the method returns null instead of looping
    // again.
    for (;;) {
      node = ElementSearcher.findElementWithAttribute
	(tc.getBackingDocument (), name, recursepos, ignoreCase, direction);

      if (node == null)
	break;

      if (tc.isNodeEditable (node))
	break;
      if (node == recursepos)
	return null;
      recursepos = node;
    }

    // The caret moves to the element's start, and the element becomes the only selected one.
    if (node != null) {
      tc.setSelectionStart (node.getStartOffset ());
      tc.setSelectedElements (new Element2[] { node });
    }

    return node;

  }

  /**
   * Find an element that has an given attribute value and select it
   */
  public static Element2 findElementWithAttributeValueAndSelect (EditableTextComponent tc, 
    String searchfor, Element2 recursepos, int direction, boolean ignoreCase) {
    
    if (tc == null)
      return null;
    
    if (!tc.isOffsetInMarkup (2))
      return null;

    Element2 node = null;
    
    for (;;) {
      node = ElementSearcher.findElementWithAttributeValue
	(tc.getBackingDocument (), searchfor, recursepos, ignoreCase, direction);

      if (node == null)
	break;

      if (tc.isNodeEditable (node))
	break;
      if (node == recursepos)
	return null;
      recursepos = node;
    }

    if (node != null) {
      tc.setSelectionStart (node.getStartOffset ());
      tc.setSelectedElements (new Element2[] { node });
    }

    return node;

  }

  /**
   * Find an element that has an given name and select it
   */
  public static Element2 findElementByNameAndSelect (EditableTextComponent tc, String searchfor, 
    Element2 recursepos, int direction, boolean ignoreCase) {
    
    if (tc == null)
      return null;
    
    if (!tc.isOffsetInMarkup (2))
      return null;

    Element2 node = null;
    
    // This uses the same retry loop, but a found element is passed to setTextDocument instead of
    // being selected.
    for (;;) {
      node = ElementSearcher.findElementByName
	(tc.getBackingDocument (), searchfor, recursepos, ignoreCase, direction);

      if (node == null)
	break;

      if (tc.isNodeEditable (node))
	break;
      if (node == recursepos)
	return null;
      recursepos = node;
    }

    if (node != null) {
      tc.setTextDocument (node);
    }

    return node;
  }
}
