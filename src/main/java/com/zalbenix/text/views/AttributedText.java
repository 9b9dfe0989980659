package com.zalbenix.text.views;

import java.awt.Font;
import java.lang.ref.Reference;
import java.text.AttributedCharacterIterator;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A text segment that Graphics2D can draw as attributed text: its one
 * attribute is the font, set for the time of a drawing call. It can hold
 * the glyph vector made for its text, so that layout and painting don't
 * shape the text again.
 */
public interface AttributedText extends AttributedCharacterIterator
{
  /** The attribute keys of every attributed text: the font only. */
  public static final Set ALL_ATTRIBUTE_KEYS =
    Collections.unmodifiableSet(AttributedTextSegment.addFontAttributeKey(new HashSet()));

  /** Sets the font of the whole text; null takes it away. */
  public void setFont(Font font);

  /** The reference to the cached glyph vector, or null when the text is not cached. */
  public Reference getGlyphCache();

  public void setGlyphCache(Reference reference);
}
