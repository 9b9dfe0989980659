/*
 * Adds one attribute to the result: the name is fixed when the action is built, and the value
 * comes from evaluating the string expression against the current node on each call.
 */
package com.lorribex.xsl.tr;

import com.lorribex.xsl.expr.StringExpr;
import com.lorribex.xsl.om.Name;
import com.lorribex.xsl.om.Node;
import com.lorribex.xsl.om.XSLException;

class TemplateAttributeAction implements Action {
    private Name name;
    private StringExpr value;

    public void invoke(ProcessContext context,
		       Node currentNode,
		       Result result) throws XSLException {
	result.attribute(name, value.eval(currentNode, context));
    }

    TemplateAttributeAction(Name name, StringExpr value) {
	this.name = name;
	this.value = value;
    }
}
