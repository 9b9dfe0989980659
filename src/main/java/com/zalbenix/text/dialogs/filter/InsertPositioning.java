package com.zalbenix.text.dialogs.filter;

/**
 * The places an element can be inserted at, relative to the element the
 * insertion starts from. The insert dialogs and popup menus tell the filters
 * through a {@link FilterContext} which place a list is for.
 */
public final class InsertPositioning
{
  private InsertPositioning()
  {
  }

  /**
   * One insertion place. The instances are the constants below; they compare
   * by identity.
   */
  public static final class Position
  {
    /** inside the element */
    public static final Position IN = new Position("in");
    /** before the element */
    public static final Position BEFORE = new Position("before");
    /** after the element */
    public static final Position AFTER = new Position("after");
    /** around a text selection, as an inline element */
    public static final Position INLINE = new Position("inline");
    /** in place of the element */
    public static final Position REPLACE = new Position("replace");
    /** the element converted to another one */
    public static final Position CONVERT = new Position("convert");
    /** no place chosen */
    public static final Position NONE = new Position("none");

    private static final Position[] ALL = { IN, BEFORE, AFTER, INLINE, REPLACE, CONVERT, NONE };

    private final String name;

    private Position(String name)
    {
      this.name = name;
    }

    public String getName()
    {
      return name;
    }

    /**
     * The position of the given name ("in", "before", ...; case is ignored),
     * or null if there is none of that name.
     */
    public static Position forName(String name)
    {
      for (int i = 0; i < ALL.length; i++)
        if (ALL[i].name.equalsIgnoreCase(name))
          return ALL[i];
      return null;
    }

    public String toString()
    {
      return name;
    }
  }
}
