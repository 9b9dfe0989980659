package com.zalbenix.xml;

import com.zalbenix.net.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.xerces.util.XMLChar;

/**
 * Helpers for entity names, system ids, character entities, the pseudo-attributes of
 * processing instructions and the encoding of an entity's bytes.
 */
public class EntityUtils {

  /**
   * Writes a system id in the one form the editor keeps (see UrlUtils.normalize): an absolute
   * file path as its file: URL, otherwise forward slashes and escaped spaces. Null stays null.
   */
  public static String normalizeSystemId(String systemId) {
    return UrlUtils.normalize(systemId);
  }

  /**
   * True for the target of a style sheet processing instruction.
   */
  public static boolean isStylesheetTarget(String target) {
    return "xml-stylesheet".equals(target);
  }

  /**
   * The href pseudo-attribute of a processing instruction's data, or null.
   */
  public static String getHref(String data) {
    return getPseudoAttribute(data, "href");
  }

  /**
   * The type pseudo-attribute of a processing instruction's data, or null.
   */
  public static String getType(String data) {
    return getPseudoAttribute(data, "type");
  }

  /**
   * The value of <code>name="value"</code> (or with single quotes) in the data, or null.
   */
  static String getPseudoAttribute(String data, String name) {
    if (data == null)
      return null;
    int from = 0;
    while (true) {
      int pos = data.indexOf(name, from);
      if (pos < 0)
        return null;
      from = pos + name.length();
      // the name must stand alone: at the start or after white space
      if (pos > 0 && !Character.isWhitespace(data.charAt(pos - 1)))
        continue;
      int i = from;
      while (i < data.length() && Character.isWhitespace(data.charAt(i)))
        i++;
      if (i >= data.length() || data.charAt(i) != '=')
        continue;
      i++;
      while (i < data.length() && Character.isWhitespace(data.charAt(i)))
        i++;
      if (i >= data.length())
        return null;
      char quote = data.charAt(i);
      if (quote != '"' && quote != '\'')
        continue;
      int end = data.indexOf(quote, i + 1);
      if (end < 0)
        return null;
      return data.substring(i + 1, end);
    }
  }

  /**
   * True when the string is an XML name, as element and entity names must be.
   */
  public static boolean isValidName(String name) {
    return name != null && XMLChar.isValidName(name);
  }

  /**
   * True for the entities that stand for a single character: the five predefined ones (lt,
   * gt, amp, quot, apos) and character references such as "#160" or "#xA0".
   */
  public static boolean isCharacterEntity(String name) {
    return resolveCharacterEntity(name) != null;
  }

  /**
   * The character a character entity stands for, as a string; null for any other entity.
   */
  public static String resolveCharacterEntity(String name) {
    if (name == null)
      return null;
    if (name.equals("lt"))
      return "<";
    if (name.equals("gt"))
      return ">";
    if (name.equals("amp"))
      return "&";
    if (name.equals("quot"))
      return "\"";
    if (name.equals("apos"))
      return "'";
    if (name.length() > 1 && name.charAt(0) == '#') {
      try {
        int code;
        if (name.charAt(1) == 'x' || name.charAt(1) == 'X')
          code = Integer.parseInt(name.substring(2), 16);
        else
          code = Integer.parseInt(name.substring(1));
        if (!XMLChar.isValid(code))
          return null;
        return new String(Character.toChars(code));
      }
      catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * The stream with its first byte pushed back, or null when there is none or it is empty.
   */
  public static InputStream nonEmpty(InputStream in) throws IOException {
    if (in == null) return null;
    PushbackInputStream pushback = new PushbackInputStream(in);
    int first = pushback.read();
    if (first == -1) return null;
    pushback.unread(first);
    return pushback;
  }

  /**
   * Reads ahead (up to the stream's pushback size) and tells the encoding of the entity from its
   * byte order mark or its XML declaration; null when neither tells. The bytes read are pushed
   * back, except a UTF-8 byte order mark, so a reader on the stream starts at the text.
   */
  public static String detectEncoding(PushbackInputStream stream) throws IOException {
    byte[] buffer = new byte[pushbackSpace(stream, 1024)];
    int count = 0;
    // read until the buffer is full, the declaration has ended or the stream ends
    while (count < buffer.length) {
      int read = stream.read(buffer, count, buffer.length - count);
      if (read <= 0)
        break;
      count += read;
      if (indexOf(buffer, count, (byte)'>') >= 0)
        break;
    }
    String encoding = null;
    int skip = 0;
    if (count >= 3 && (buffer[0] & 0xFF) == 0xEF && (buffer[1] & 0xFF) == 0xBB
        && (buffer[2] & 0xFF) == 0xBF) {
      encoding = "UTF-8";
      skip = 3;
    }
    else if (count >= 2 && (buffer[0] & 0xFF) == 0xFE && (buffer[1] & 0xFF) == 0xFF)
      encoding = "UTF-16";
    else if (count >= 2 && (buffer[0] & 0xFF) == 0xFF && (buffer[1] & 0xFF) == 0xFE)
      encoding = "UTF-16";
    else if (count >= 4 && buffer[0] == 0 && buffer[1] == '<' && buffer[2] == 0 && buffer[3] == '?')
      encoding = "UTF-16BE";
    else if (count >= 4 && buffer[0] == '<' && buffer[1] == 0 && buffer[2] == '?' && buffer[3] == 0)
      encoding = "UTF-16LE";
    else if (count >= 5 && new String(buffer, 0, 5, "ISO-8859-1").equals("<?xml")) {
      int end = indexOf(buffer, count, (byte)'>');
      String declaration = new String(buffer, 0, end >= 0 ? end : count, "ISO-8859-1");
      encoding = getPseudoAttribute(declaration, "encoding");
    }
    if (count > skip)
      stream.unread(buffer, skip, count - skip);
    return encoding;
  }

  private static int pushbackSpace(PushbackInputStream stream, int max) throws IOException {
    int n = 0;
    try {
      while (n < max) {
        stream.unread(0);
        n++;
      }
    }
    catch (IOException e) {
      // the pushback buffer is full
    }
    if (n > 0)
      stream.read(new byte[n], 0, n);
    return n;
  }

  private static int indexOf(byte[] buffer, int count, byte b) {
    for (int i = 0; i < count; i++)
      if (buffer[i] == b)
        return i;
    return -1;
  }
}
