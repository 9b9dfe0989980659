/*
 * Holds one in-scope prefix-to-URI binding with the element it was listed for; NodeNavigator reads
 * the URI as its string value.
 */
package com.zalbenix.xmleditor.xml.xpath;

import com.zalbenix.text.Element2;

public class NamespaceNode {

    Element2 element;
    String uri;
    String prefix;

    NamespaceNode(Element2 ta,String uri,String prefix){
        element=ta;
        this.uri=uri;
        this.prefix=prefix;
    }

    public Element2 getElement(){
        return element;
    }

    public String getUri(){
        return uri;
    }

    public String getPrefix(){
        return prefix;
    }

}
