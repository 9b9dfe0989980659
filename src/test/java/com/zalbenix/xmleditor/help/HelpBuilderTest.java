package com.zalbenix.xmleditor.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.Element2;

import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * The context help topic of an element: its name as title and the element tips of the
 * resources; an element of a document without a grammar gets no validity message.
 */
public class HelpBuilderTest {

  /** A document model read from a string. */
  static class Model extends BaseEditorModel {
    Model(String text) throws Exception {
      super(null, null);
      parse(new InputSource(new StringReader(text)));
    }
  }

  @Test
  public void anElementOfADocumentWithoutGrammarGetsItsNameAndTheTips() throws Exception {
    Model document = new Model("<note><to>Ann</to></note>");
    assertNull(document.getValidator());
    Element2 note = document.getRootXMLElement();

    HelpTopic topic = HelpBuilder.buildHelpTopic(note);
    assertEquals("note", topic.title);
    assertEquals("", topic.description);
    assertEquals(2, topic.tips.length);
    assertEquals("Insert an element with the element chooser at the caret.", topic.tips[0]);
  }

  @Test
  public void noTargetGivesNoTopic() {
    assertNull(HelpBuilder.buildHelpTopic(null));
  }
}
