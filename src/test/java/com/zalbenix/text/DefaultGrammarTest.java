/*
 * Parses a small document that has no DTD and checks the grammar built for it. That grammar is a
 * DefaultGrammar that offers the element names seen in the document, lists for each element the
 * attributes seen on it, and accepts the root as valid. The names helper turns an enumeration of
 * plain names or GrammarElementInfo objects into a sorted Vector, so the results can be compared
 * as strings.
 */
package com.zalbenix.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.xml.DefaultGrammar;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.GrammarElementInfo;

import java.io.StringReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * A document without a DTD gets the default grammar, which learns its elements and attributes
 * from the document and allows everything.
 */
public class DefaultGrammarTest {

  static Vector names(Enumeration e) {
    Vector names = new Vector();
    while (e.hasMoreElements()) {
      Object o = e.nextElement();
      names.addElement(o instanceof GrammarElementInfo ? ((GrammarElementInfo) o).getName() : o);
    }
    // Sorting makes the comparison independent of the order in which the grammar enumerates its
    // names.
    Collections.sort(names);
    return names;
  }

  @Test
  public void learnsElementsAndAttributesOfADocumentWithoutDtd() throws Exception {
    // Both constructor arguments are null, and the model gets its content from parse.
    BaseEditorModel document = new BaseEditorModel(null, null);
    document.parse(new InputSource(new StringReader(
        "<memo to=\"all\"><line kind=\"first\">Hi</line><line>there</line></memo>")));
    ElementGrammar grammar = document.buildGrammar();
    assertTrue(grammar instanceof DefaultGrammar);

    TextElement memo = (TextElement) document.getDefaultRootElement();
    assertTrue(names(grammar.getInsertableElementNames(memo, 0, false, false, false))
        .containsAll(java.util.Arrays.asList(new String[] {"line", "memo"})));
    // Only the first line element carries kind, yet the grammar lists kind for the element name
    // line as a whole.
    assertEquals("[kind]", names(grammar.getAttributeNames("line")).toString());
    assertNotNull(grammar.getXMLAttributeDeclaration(memo, null, "to"));
    // kind was seen on line and never on memo, so memo has no declaration for it, while to, seen
    // on memo, does.
    assertNull(grammar.getXMLAttributeDeclaration(memo, null, "kind"));
    assertTrue(grammar.isValid(memo));
    assertEquals(2, grammar.getElementContentSpecType(memo));
  }
}
