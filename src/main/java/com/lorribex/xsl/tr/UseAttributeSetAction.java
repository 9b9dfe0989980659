/*
 * When invoked, passes the stored attribute-set name, the current node and the result to the
 * process context, which applies the named set.
 */
package com.lorribex.xsl.tr;

import com.lorribex.xsl.om.Name;
import com.lorribex.xsl.om.Node;
import com.lorribex.xsl.om.XSLException;

class UseAttributeSetAction implements Action
{
  private final Name name;

  public void invoke(ProcessContext context, Node node, Result result) throws XSLException {
    context.useAttributeSet(name, node, result);
  }

  UseAttributeSetAction(Name name) {
    this.name = name;
  }
}
