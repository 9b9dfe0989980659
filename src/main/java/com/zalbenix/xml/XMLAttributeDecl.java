/*
 * Describes one declared attribute: its name, its declared type and default kind as int codes, its
 * default value and its enumeration. getTypeString turns a code back into its keyword.
 */
package com.zalbenix.xml;

import java.util.Enumeration;

public interface XMLAttributeDecl {
  /**
   * Declared types take codes 0 to 10 and default kinds 11 to 14 in a single numbering, so one
   * names table covers both.
   */
  public static final int DECLAREDTYPE_CDATA = 0;
  public static final int DECLAREDTYPE_ENTITY = 1;
  public static final int DECLAREDTYPE_ENTITIES = 2;
  public static final int DECLAREDTYPE_ID = 3;
  public static final int DECLAREDTYPE_IDREF = 4;
  public static final int DECLAREDTYPE_IDREFS = 5;
  public static final int DECLAREDTYPE_ENUMERATION = 6;
  public static final int DECLAREDTYPE_NMTOKEN = 7;
  public static final int DECLAREDTYPE_NMTOKENS = 8;
  public static final int DECLAREDTYPE_NOTATION = 9;
  public static final int DECLAREDTYPE_UNKNOWN = 10;
  /**
   * Default-kind codes continue after the type codes instead of restarting at 0; NullXMLGrammar's
   * adapter reports DEFAULTTYPE_IMPLIED, which is 13.
   */
  public static final int DEFAULTTYPE_FIXED = 11;
  public static final int DEFAULTTYPE_NOTFIXED = 12;
  public static final int DEFAULTTYPE_IMPLIED = 13;
  public static final int DEFAULTTYPE_REQUIRED = 14;
  /**
   * Indexed by the constants above, so the order must match them exactly.
   */
  public static final String[] names = { "CDATA",
                                         "ENTITY",
                                         "ENTITIES",
                                         "ID",
                                         "IDREF",
                                         "IDREFS",
                                         "ENUMERATION",
                                         "NMTOKEN",
                                         "NMTOKENS",
                                         "NOTATION",
                                         "UNKNOWN",
                                         "FIXED",
                                         "NOTFIXED",
                                         "IMPLIED",
                                         "REQUIRED" };

  public int getAttributeType();

  public String getDefaultValue();

  public int getDefaultValueType();

  /**
   * NullXMLGrammar's adapter returns an empty enumeration here.
   */
  public Enumeration getEnumeration();

  public String getName();

  /**
   * The implementation shown indexes names with the code, so 3 gives "ID".
   */
  public String getTypeString(int i);
}
