/*
 * Evaluates a string expression against the current node and writes the resulting text to the
 * result as character data, once per invocation.
 */
package com.lorribex.xsl.tr;

import com.lorribex.xsl.expr.StringExpr;
import com.lorribex.xsl.om.Node;
import com.lorribex.xsl.om.XSLException;

class ValueOfAction implements Action
{
  private StringExpr expr;
  private String attribute;

  public void invoke(ProcessContext context, Node node, Result result) throws XSLException {
    result.characters(expr.eval(node, context));
  }

  ValueOfAction(StringExpr expr) {
    this.expr = expr;
    this.attribute = attribute;
  }
}
