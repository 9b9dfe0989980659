package com.zalbenix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Escaping of attribute values (as the document settings write them) and XML name checks of the
 * attribute dialog's validators.
 */
public class XmlUtilsTest {

  @Test
  public void charactersNamedAreWrittenAsReferences() {
    assertEquals("a &lt; b &amp; &quot;c&quot; > d",
                 XmlUtils.expandBackReference("a < b & \"c\" > d", "<&\"", ""));
    assertEquals("50&#37;", XmlUtils.expandBackReference("50%", "%"));
    assertEquals("plain", XmlUtils.expandBackReference("plain", "<&\""));
  }

  @Test
  public void charactersTheEncodingCannotWriteBecomeReferences() {
    assertEquals("caf&#233; &lt;", XmlUtils.expandBackReference("caf\u00e9 <", "<", "US-ASCII"));
    assertEquals("caf\u00e9", XmlUtils.expandBackReference("caf\u00e9", "<", "UTF-8"));
  }

  @Test
  public void entityValuesEscapePercentAmpersandAndQuote() {
    assertEquals("&#37; &amp; &quot; <", XmlUtils.expandEntityBackReference("% & \" <", null));
  }

  @Test
  public void xmlNamesAreRecognized() {
    assertTrue(XmlUtils.isXmlName("id_1"));
    assertFalse(XmlUtils.isXmlName("1id"));
    assertFalse(XmlUtils.isXmlName(""));
  }
}
