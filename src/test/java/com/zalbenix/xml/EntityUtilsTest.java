package com.zalbenix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

import org.junit.Test;

/**
 * The entity helpers the loaders and the entity dialog use: telling an entity's encoding from
 * its first bytes, character entities, and the pseudo-attributes of a style sheet instruction.
 */
public class EntityUtilsTest {

  private static String readAll(Reader reader) throws Exception {
    StringBuffer text = new StringBuffer();
    int c;
    while ((c = reader.read()) >= 0)
      text.append((char)c);
    return text.toString();
  }

  /** Detects the encoding as LoaderThread does, then reads the text with it. */
  private static String[] detectAndRead(byte[] bytes) throws Exception {
    PushbackInputStream stream = new PushbackInputStream(new ByteArrayInputStream(bytes), 1024);
    String charset = EntityUtils.detectEncoding(stream);
    String text = readAll(new InputStreamReader(stream, charset == null ? "UTF-8" : charset));
    return new String[] { charset, text };
  }

  @Test
  public void encodingOfTheXmlDeclarationIsDetectedAndTheTextIsKept() throws Exception {
    String xml = "<?xml version=\"1.0\" encoding='ISO-8859-1'?><p>caf\u00e9</p>";
    String[] result = detectAndRead(xml.getBytes("ISO-8859-1"));
    assertEquals("ISO-8859-1", result[0]);
    assertEquals(xml, result[1]);
  }

  @Test
  public void byteOrderMarksTellTheEncoding() throws Exception {
    String[] utf8 = detectAndRead(new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF, '<', 'a', '/', '>' });
    assertEquals("UTF-8", utf8[0]);
    assertEquals("<a/>", utf8[1]);

    String[] utf16 = detectAndRead("<a/>".getBytes("UTF-16"));
    assertEquals("UTF-16", utf16[0]);
    assertEquals("<a/>", utf16[1]);
  }

  @Test
  public void noDeclarationGivesNoEncoding() throws Exception {
    String[] result = detectAndRead("<a>text</a>".getBytes("UTF-8"));
    assertNull(result[0]);
    assertEquals("<a>text</a>", result[1]);

    result = detectAndRead(new byte[0]);
    assertNull(result[0]);
    assertEquals("", result[1]);
  }

  @Test
  public void characterEntitiesResolveToTheirCharacter() {
    assertEquals("<", EntityUtils.resolveCharacterEntity("lt"));
    assertEquals("&", EntityUtils.resolveCharacterEntity("amp"));
    assertEquals("\u00a0", EntityUtils.resolveCharacterEntity("#160"));
    assertEquals("\u00a0", EntityUtils.resolveCharacterEntity("#xA0"));
    assertTrue(EntityUtils.isCharacterEntity("quot"));
    assertFalse(EntityUtils.isCharacterEntity("chapter1"));
    assertFalse(EntityUtils.isCharacterEntity("#xZZ"));
    assertFalse(EntityUtils.isCharacterEntity("#0"));
    assertNull(EntityUtils.resolveCharacterEntity("copyright"));
  }

  @Test
  public void styleSheetInstructionGivesHrefAndType() {
    String data = "type=\"text/css\"  href='style/main.css' title=\"x\"";
    assertTrue(EntityUtils.isStylesheetTarget("xml-stylesheet"));
    assertFalse(EntityUtils.isStylesheetTarget("xml-other"));
    assertEquals("style/main.css", EntityUtils.getHref(data));
    assertEquals("text/css", EntityUtils.getType(data));
    assertNull(EntityUtils.getHref("type=\"text/xsl\" xhref=\"a.xsl\""));
    assertNull(EntityUtils.getType(null));
  }

  @Test
  public void namesAreCheckedAsXmlNames() {
    assertTrue(EntityUtils.isValidName("para-1"));
    assertTrue(EntityUtils.isValidName("x:y"));
    assertFalse(EntityUtils.isValidName("1para"));
    assertFalse(EntityUtils.isValidName("a b"));
    assertFalse(EntityUtils.isValidName(null));
  }
}
