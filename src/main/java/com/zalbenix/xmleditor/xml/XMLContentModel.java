/*
 * Extends the parser library's content model to test an editor element's children against an
 * element declaration. Children of text, tag and entity type are fed through the declaration's
 * DFA, text as "#PCDATA" and others by name. check reports whether the whole sequence is accepted.
 * getInsertableElements marks which symbols may go at a child position, and can also require that
 * the children after it stay valid.
 */
package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.InsertableElement;
import com.ibm.xml.parser.LibraryException;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;

import java.util.Enumeration;
import java.util.Hashtable;

public class XMLContentModel extends ContentModel {

  boolean check(XMLAbstractDocument.XMLAbstractElement parent) throws LibraryException{
    // children content, validated through the DFA
    if (ContentModel.MODEL_GROUP == type) {
	    toDFA();
	    XMLAbstractDocument.XMLAbstractElement child;
	    int state = 0;
	    int ctype, sym;

	    for (int index = 0; index < parent.getElementCount(); index++) {
        child = (XMLAbstractDocument.XMLAbstractElement) parent.getElement(index);
        ctype = child.getType();
        // Children of any other type are skipped and do not move the DFA.
        if (ctype == XMLAbstractDocument.TEXT_TYPE || ctype == XMLAbstractDocument.TAG_TYPE
            || ctype == XMLAbstractDocument.ENTITY_TYPE) {

          sym = getSymbolID((ctype == XMLAbstractDocument.TEXT_TYPE)? "#PCDATA": child.getName());
          if (sym < 0)
            return false;

          // A negative entry means the symbol is not allowed in this state. For example, with a
          // model (a,b), a lone child b fails here, while a followed by b reaches an accepting
          // state.
          state = ((int [])symbolNextStateTable[state])[sym];
          if (state < 0)
            return false;
        }
      }
       return terminalFlag[state];
    }
    else if (ContentModel.ANY == type) {
        return true;
    }
    else if (ContentModel.EMPTY == type) {
          // Returns the negation of parent.isEmpty().
          return !parent.isEmpty();
    }
    // Declaration types other than the three handled above are rejected.
    throw new LibraryException(
        "com.ibm.xml.parser.ContentModel#check("+parent+
        "): Unsupported element declaration type detected. "+toString());
  }

  Hashtable getInsertableElements(XMLAbstractDocument.XMLAbstractElement parent, int cp,
                                  Hashtable table,
                                  boolean checkAfterCaret) {
    // The code below reads the "#PCDATA", " *EOC* " and " *ERROR* " entries without null checks,
    // so they must be present after cleanTable.
    cleanTable(table);
    if (ContentModel.EMPTY == type) {
      InsertableElement element;

      ((InsertableElement) table.get("#PCDATA")).status = false;
      ((InsertableElement) table.get(" *EOC* ")).status = true;
      element = ((InsertableElement) table.get(" *ERROR* "));
      // The error entry is set, at index 0, only when parent.isEmpty() is true.
      if (!parent.isEmpty()) {
        element.status = false;
      }
      else {
        element.status = true;
        element.index = 0;
      }
    }
    else if (ContentModel.ANY == type) {
      Enumeration contentSpec = table.elements();

      // Every entry is allowed, then the error flag is cleared.
      while (contentSpec.hasMoreElements())
	      ((InsertableElement) contentSpec.nextElement()).status = true;

      ((InsertableElement) table.get(" *ERROR* ")).status = false;
      return table;
    }
    else if (ContentModel.MODEL_GROUP == type) {
      toDFA();

      InsertableElement element;
      XMLAbstractDocument.XMLAbstractElement child;
      ContentModel.Symbol symbol;
      Enumeration contentSpec;

      int ctype, sym;
      int state = 0;
      int result;
	    boolean ok = true;

      int index;
      // Replays the children before position cp to find the DFA state there. On failure, index is
      // left at the offending child.
      for (index = 0; index < cp; index++) {
        child = (XMLAbstractDocument.XMLAbstractElement) parent.getElement(index);
        ctype = child.getType();
        if (ctype == XMLAbstractDocument.TEXT_TYPE || ctype == XMLAbstractDocument.ENTITY_TYPE
            || ctype == XMLAbstractDocument.TAG_TYPE) {

          sym = getSymbolID((ctype == XMLAbstractDocument.TEXT_TYPE)? "#PCDATA": child.getName());
          if (sym < 0) {
            ok = false;
	          break;
          }
          state = ((int [])symbolNextStateTable[state])[sym];
          if (state < 0) {
            ok = false;
            break;
          }

        }
      }
      if (ok) {
        contentSpec = symbolHashTable.elements();
        while (contentSpec.hasMoreElements()) {

          symbol = (ContentModel.Symbol) contentSpec.nextElement();
          // Symbols from the declaration that are missing from the table get new entries.
          if ((element = ((InsertableElement) table.get(symbol.m_sym))) == null) {
            table.put(symbol.m_sym, element = new InsertableElement(symbol.m_sym));
          }
	  
          result = ((int [])symbolNextStateTable[state])[symbol.m_id];
          // With checkAfterCaret, a symbol counts only if the children from cp onward still reach
          // an accepting state after it. Otherwise, a valid transition is enough.
          if (checkAfterCaret) {
            element.status = checkAfterTargetPosition(parent, cp, result);
          }
	 	      else {
            element.status = (result >= 0);
          }

        }
        ((InsertableElement) table.get(" *EOC* ")).status = terminalFlag[state];
      }
      else {
        element = ((InsertableElement) table.get(" *ERROR* "));
	      element.status = true;
	      // Records the child position where the prefix first failed.
	      element.index = index;
      }
    }
    return table;
  }

  boolean checkAfterTargetPosition(XMLAbstractDocument.XMLAbstractElement parent,
                                   int cp, int state) {
    int sym1;
	  // A negative state means the inserted symbol already had no transition.
	  if (state < 0)
      return false;

    for (int index = cp; index < parent.getElementCount(); index++) {
      XMLAbstractDocument.XMLAbstractElement child = (XMLAbstractDocument.XMLAbstractElement) parent.getElement(index);
      int ctype = child.getType();
      if (ctype == XMLAbstractDocument.TEXT_TYPE || ctype == XMLAbstractDocument.ENTITY_TYPE
          || ctype == XMLAbstractDocument.TAG_TYPE) {
        sym1 = getSymbolID((ctype == XMLAbstractDocument.TEXT_TYPE)? "#PCDATA": child.getName());
        if (sym1 < 0)
          return false;

        state = ((int [])symbolNextStateTable[state])[sym1];
        if (state < 0)
          return false;
      }
    }
    // The children are accepted only if the last state is accepting.
    return terminalFlag[state];
  }

  public XMLContentModel (int t) {
    super(t);
  }

  public XMLContentModel (CMNode node) {
    super(node);
    }
}
