/*
 * Pairs an attribute with the element that carries it; NodeNavigator uses that element as the
 * attribute's parent and for namespace and id lookups.
 */
package com.zalbenix.xmleditor.xml.xpath;

import com.zalbenix.text.Element2;

public class AttributeNode {

    Element2 element;
    com.zalbenix.xml.Attribute attribute;

    AttributeNode(Element2 ta,com.zalbenix.xml.Attribute a){
        element=ta;
        attribute=a;
    }
    
    public Element2 getElement(){
        return element;
    }
    
    public com.zalbenix.xml.Attribute getAttribute(){
        return attribute;
    }    
}
