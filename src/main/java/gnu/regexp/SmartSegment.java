package gnu.regexp;

/**
 * A SmartSegment is an object which is segmented across several
 * entities rather than being held in the traditional monolithic
 * char[], String or other array of characters.
 */
public interface SmartSegment {
/**
 * Returns the total aggregate length of all parts of the segment.
 */
public int length();

/**
 * Returns the character at the index location.  If this
 * index location is out of bounds of the segment, should
 * return '\uffff' to be consistent with RE's use of it.
 */
public char charAt(int index);

}
