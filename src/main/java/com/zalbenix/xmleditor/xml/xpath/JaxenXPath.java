/*
 * Jaxen XPath expression bound to the shared NodeNavigator, so it evaluates against the editor's
 * element tree.
 */
package com.zalbenix.xmleditor.xml.xpath;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;
import org.jaxen.Navigator;

public class JaxenXPath extends BaseXPath {
            
    public JaxenXPath(String xpath) throws JaxenException {
        super( xpath );
    }

    public Navigator getNavigator() {
        return NodeNavigator.getInstance();
    }
        
}
