package com.zalbenix.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * The element lists of content models: sequences (SequenceNode) and choices (SequenceGroup) of
 * ElementInfos, sorted, flattened and merged as the structure dialogs show them.
 */
public class ElementVectorUtilsTest {

  private static Vector infos(String[] names) {
    Vector v = new Vector();
    for (int i = 0; i < names.length; i++)
      v.addElement(new ElementInfo(names[i]));
    return v;
  }

  private static String names(Vector v) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < v.size(); i++) {
      if (i > 0)
        b.append(',');
      b.append(v.elementAt(i) instanceof ElementInfo
               ? ((ElementInfo)v.elementAt(i)).getName() : "?");
    }
    return b.toString();
  }

  @Test
  public void sortsElementsByNameKeepingOthersAtTheEnd() {
    Vector input = infos(new String[] { "title", "body", "author" });
    input.addElement("not an element");
    Vector sorted = ElementVectorUtils.sortElements(input);
    assertEquals("author,body,title,?", names(sorted));
  }

  @Test
  public void fillElementsCollectsTheElementsOfNestedSequences() {
    Vector inner = infos(new String[] { "b", "c" });
    Vector outer = infos(new String[] { "a" });
    outer.addElement(new SequenceNode(inner));
    outer.addElement(new ElementInfo("d"));
    Vector target = new Vector();
    ElementVectorUtils.fillElements(outer, target);
    assertEquals("a,b,c,d", names(target));
  }

  @Test
  public void flattenGroupsReplacesChoicesByTheirElements() {
    Vector v = infos(new String[] { "a" });
    v.addElement(new SequenceGroup(infos(new String[] { "x", "y" })));
    v.addElement(new SequenceNode(infos(new String[] { "s" })));
    Vector flat = ElementVectorUtils.flattenGroups(v);
    assertEquals(4, flat.size());
    assertEquals("a,x,y", names(new Vector(flat.subList(0, 3))));
    assertTrue(flat.elementAt(3) instanceof SequenceNode);

    Vector single = infos(new String[] { "only" });
    assertSame(single, ElementVectorUtils.flattenGroups(single));
  }

  @Test
  public void adjacentSequencesAndChoicesAreMergedIntoTheFirst() {
    SequenceNode first = new SequenceNode(infos(new String[] { "a" }));
    Vector v = new Vector();
    v.addElement(first);
    v.addElement(new SequenceNode(infos(new String[] { "b", "c" })));
    v.addElement(new ElementInfo("d"));
    v.addElement(new SequenceGroup(infos(new String[] { "x" })));
    v.addElement(new SequenceGroup(infos(new String[] { "y" })));
    ElementVectorUtils.mergeAdjacentGroups(v);

    assertEquals(3, v.size());
    assertSame(first, v.elementAt(0));
    assertEquals("a,b,c", names(first.getChildren()));
    assertTrue(first.isSequence());
    assertEquals("x,y", names(((SequenceGroup)v.elementAt(2)).getChildren()));
  }

  @Test
  public void deletedMarkersAreFoundAndRemoved() {
    Vector v = infos(new String[] { "a", "b" });
    assertFalse(ElementVectorUtils.containsDeletedMarker(v));
    v.insertElementAt(ElementVectorUtils.DELETED_MARKER, 1);
    v.addElement(ElementVectorUtils.DELETED_MARKER);
    assertTrue(ElementVectorUtils.containsDeletedMarker(v));
    ElementVectorUtils.removeDeletedMarkers(v);
    assertEquals("a,b", names(v));
  }
}
