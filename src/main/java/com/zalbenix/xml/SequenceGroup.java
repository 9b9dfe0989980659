package com.zalbenix.xml;

import java.util.Vector;

/**
 * Defines an informal node aggregating an unspecified number of atomic
 * elements. This node is used to aggregate elements in a sequence.
 */

public class SequenceGroup {
  Vector children;


  /**
   * Keeps the given vector itself, so later changes to it show in this group.
   */
  public SequenceGroup(Vector nodes) {
    this.children = nodes;
  }


  public Vector getChildren() {
    return children;
  }
}
