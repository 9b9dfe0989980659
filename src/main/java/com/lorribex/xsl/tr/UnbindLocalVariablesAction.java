/*
 * When invoked, asks the process context to unbind n local variables; the current node and the
 * result are not used.
 */
package com.lorribex.xsl.tr;

import com.lorribex.xsl.om.Node;

class UnbindLocalVariablesAction implements Action {
    private final int n;
    public void invoke(ProcessContext context,
		       Node currentNode,
		       Result result) {
	context.unbindLocalVariables(n);
    }

    UnbindLocalVariablesAction(int n) {
	this.n = n;
    }
}
