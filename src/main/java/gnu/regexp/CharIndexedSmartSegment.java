package gnu.regexp;

/**
 * An intermediate class that lets us operate on CharIndexed
 * rather than on SmartSegments.
 */
class CharIndexedSmartSegment implements CharIndexed {
  private SmartSegment segment;
  private int m_index;

  public char charAt(int index) {
    if ((m_index + index) < segment.length()) {
      return segment.charAt(m_index + index);
    } else {
      return OUT_OF_BOUNDS;
    }
 }

 public boolean isValid() {
   return (m_index < segment.length());
 }

  /**
   * Advances the position even when it runs past the end. The return value tells whether the new
   * position is still inside the segment.
   */
  public boolean move(int index) {
    return ((m_index += index) < segment.length());
  }

 CharIndexedSmartSegment(SmartSegment seg, int index) {
    segment = seg;
    m_index = index;
  }

}
