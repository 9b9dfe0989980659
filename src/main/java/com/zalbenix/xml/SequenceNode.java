package com.zalbenix.xml;

import java.util.Vector;

/**
 * Defines an informal node aggregating elements that follow one another in a content model
 * (a sequence), as opposed to a SequenceGroup whose elements are alternatives.
 */
public class SequenceNode {
  Vector children;

  /**
   * Keeps the given vector itself, so later changes to it show in this node.
   */
  public SequenceNode(Vector nodes) {
    this.children = nodes;
  }

  public Vector getChildren() {
    return children;
  }

  public Vector getElements() {
    return children;
  }

  /**
   * A node of one element is that element alone, not a sequence of several.
   */
  public boolean isSequence() {
    return children != null && children.size() > 1;
  }
}
