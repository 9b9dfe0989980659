package com.zalbenix.xml;

import com.zalbenix.utils.ListUtils;

import java.util.Vector;

/**
 * Helper operations on Vectors of ElementInfo objects and element
 * groups.
 */

public class ElementVectorUtils {
  public static final boolean DEBUG = false;
  /**
   * Compared by identity, so only this exact object counts as deleted; another Integer of -1 does
   * not.
   */
  public static final Object DELETED_MARKER = new Integer(-1);


  /**
   * A binary search implementation.  This method returns the place to insert
   * when key is not found.  In case of duplicates, it returns the place to
   * insert after all of the duplicates.
   */
  public static int findInsertPosition(Vector list, String key) {
    return findInsertPosition(list, key, 0, list.size());
  }



  /**
   * A binary search implementation.  This method returns the place to insert
   * when key is not found.  In case of duplicates, it returns the place to
   * insert after all of the duplicates.
   */
  public static int findInsertPosition(Vector list, String key, int from, int to) {
    // Stops at once when the range starts at the end of the list, e.g. an empty list gives to,
    // which is 0.
    if (from == list.size()) return to;

    if (from < to) {
      // Midpoint written this way to avoid int overflow of from plus to.
      int mid = from + (to-from)/2;
      int compareResult = -1;

      // Entries that are not ElementInfo compare as greater than the key, so the search moves left
      // past them.
      if (list.elementAt(mid) instanceof ElementInfo) {
	compareResult = key.compareTo(((ElementInfo)list.elementAt(mid)).getName());
      }

      // Equal names move right, so a new key goes after all existing duplicates and insertion
      // stays stable.
      if (compareResult >= 0) {
	from = mid+1;
      } else {
	to = mid;
      }
      return findInsertPosition(list, key, from, to);
    }

    return from;
  }



  /**
   * Removes in place and returns the same vector; stepping i back rechecks the element shifted
   * into the freed slot.
   */
  public static Vector removeDeletedMarkers(Vector v) {
    if (v==null || v.size()==0) return v;

    for (int i=0; i < v.size(); i++) {
      if (v.elementAt(i)==DELETED_MARKER) {
	v.removeElementAt(i);
	i--;
      }
    }
    return v;
  }


  /**
   * Recurses into SequenceNode children; anything neither a node nor an ElementInfo is reported to
   * stderr and skipped.
   */
  public static void fillElements(Vector source, Vector target) {
    for (int i = 0; i < source.size(); i++) {
      Object o = source.elementAt(i);
      if (o instanceof SequenceNode) {
	SequenceNode sn = (SequenceNode)o;
	fillElements(sn.getChildren(), target);
      }
      else if (o instanceof ElementInfo) {
	target.addElement(o);
      }
      else
	System.err.println((new StringBuffer("fillElementVector found bogus in vector[")).append(i).append("]").
		    append(o).toString());
    }
  }



  /**
   * Returns true if the vector is null, holds at most one element, or
   * contains a deleted marker.
   */
  public static boolean containsDeletedMarker(Vector currLevel) {
    // Null or fewer than two entries counts as true, which is treated the same as holding a
    // marker.
    if (currLevel==null || currLevel.size() <= 1)
      return true;

    for (int i=0; i < currLevel.size(); i++) {
      if (currLevel.elementAt(i)==DELETED_MARKER)
	return true;
    }
    return false;
  }



  /**
   * Replaces every SequenceGroup in the vector by the elements it holds.
   * Vectors with at most one element are returned unchanged.
   */
  public static Vector flattenGroups(Vector v) {
    // Small inputs come back as the same object; larger ones yield a new vector and leave the
    // input untouched. Only one level of groups is flattened.
    if (v==null || v.size() <= 1) return v;


    Vector result = new Vector();


    for (int i=0; i < v.size(); i++) {
      Object node = v.elementAt(i);

      if ((node instanceof SequenceGroup)) {
	SequenceGroup sn = (SequenceGroup)node;
	ListUtils.appendAll(sn.getChildren(), result);
      } else
	result.addElement(node);
    }
    return result;
  }



  /**
   * Merges adjacent SequenceNode entries, and adjacent SequenceGroup
   * entries, into the first entry of each such pair.
   */
  public static void mergeAdjacentGroups(Vector v) {
    // Merges in place into the first of each run, so the first entry's own child vector is
    // changed; i stays put after a merge so longer runs collapse into one.
    if (v==null || v.size() <= 1) return;

    int i=0;
    Object current= v.elementAt(i++);
    Object next = null;

    while (i < v.size()) {
      next = v.elementAt(i);

      if ((next instanceof SequenceNode) &&
	  (current instanceof SequenceNode)) {

	SequenceNode nextSeqNode = (SequenceNode)next;
	SequenceNode currentSeqNode = (SequenceNode)current;
	Vector extraSeqNodeChildren = currentSeqNode.getChildren();

	ListUtils.appendAll(nextSeqNode.getChildren(), extraSeqNodeChildren);
	v.removeElementAt(i);
      }
      else if ((next instanceof SequenceGroup) &&
	       (current instanceof SequenceGroup)) {
	SequenceGroup nextSeqNode = (SequenceGroup)next;
	SequenceGroup currentSeqNode = (SequenceGroup)current;
	Vector extraSeqGroupChildren = currentSeqNode.getChildren();

	ListUtils.appendAll(nextSeqNode.getChildren(), extraSeqGroupChildren);
	v.removeElementAt(i);
      }

      else {
	current = next;
	i++;
      }
    }
  }



  /**
   * This helper method inserts the ElementInfo objects into the Vector
   * <code>result</code> using a binary search on the ElementInfo name. All other objects
   * are queued at the end of the Vector.
   *
   * @param input the Vector with the elements to insert.
   *
   * @return Vector <code>result</code> with the elements sorted by names.
   */
  public static Vector sortElements(Vector input) {
    if (null == input) return null;

    Vector result = new Vector(input.size());
    // Walks from the end, so non-ElementInfo objects are appended in reverse input order, and they
    // sit in the same vector the binary search reads.
    for (int i=input.size()-1; i >= 0; i--) {
      if (input.elementAt(i) instanceof ElementInfo) {
	ElementInfo einfo = (ElementInfo)input.elementAt(i);
	result.insertElementAt(einfo, findInsertPosition(result, einfo.getName()));
      }
      else result.addElement(input.elementAt(i));
    }

    return result;
  }

}
