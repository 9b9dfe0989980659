package com.zalbenix.xmleditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.model.XMLAbstractDocument.ElemPath;
import com.zalbenix.xmleditor.model.XMLAbstractDocument.TagElement;

import java.util.Stack;

import javax.swing.text.Element;

import org.junit.Test;

/**
 * Element paths (stacks of child indexes, the step from the root on top): two paths that share
 * their leading steps are compared step by step, for their common ancestor and their order.
 */
public class XMLutilsTest {

  @Test
  public void pathsSharingLeadingStepsAreComparedStepByStep() {
    Stack common = XMLutils.getCommonAncestorPath(path(new int[] {0, 1, 2}), path(new int[] {0, 1, 5}));
    assertEquals(path(new int[] {0, 1}), common);
    assertTrue(XMLutils.isFirstPathBefore(path(new int[] {0, 1, 5}), path(new int[] {0, 2, 0})));
    assertTrue(!XMLutils.isFirstPathBefore(path(new int[] {0, 2, 0}), path(new int[] {0, 1, 5})));
  }

  @Test
  public void noElementComesBeforeTheFirstOrAfterTheLast() {
    XMLAbstractDocument doc = new XMLAbstractDocument() {};
    TagElement root = (TagElement) doc.getDefaultRootElement();
    root.replace(0, 0, new Element[] {doc.new TagElement(root, null, 0), doc.new TagElement(root, null, 0)});
    assertEquals(path(new int[] {1}), XMLutils.getFirstPathAfter(path(new int[] {0}), doc));
    assertEquals(path(new int[] {0}), XMLutils.getFirstPathBefore(path(new int[] {1}), doc));
    assertNull(XMLutils.getFirstPathAfter(path(new int[] {1}), doc));
    assertNull(XMLutils.getFirstPathBefore(path(new int[] {0}), doc));
    assertNull(XMLutils.getFirstPathAfter(path(new int[] {}), doc));
  }

  /** The path of the child indexes, given from the root down. */
  private static Stack path(int[] steps) {
    Stack path = new Stack();
    for (int i = steps.length - 1; i >= 0; i--)
      path.push(new ElemPath(steps[i]));
    return path;
  }
}
