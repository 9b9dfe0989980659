/*
 * Lists the namespace nodes in scope on an element as results of the XPath namespace axis. The
 * constructor does all the work: it builds a prefix map from the element and its ancestors, adds
 * the xml prefix, and drops a default namespace bound to the empty URI. The iterator then only
 * walks that map.
 */
package com.zalbenix.xmleditor.xml.xpath;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.xml.NamespaceMatcher;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NamespaceIterator implements Iterator {

    Iterator namespaces;

    /**
     * Collects the namespaces in scope for the element, walking up its
     * ancestors; the nearest declaration of a prefix wins.
     */
    public NamespaceIterator(Element2 element){

        // Example: the element binds a to u1 and its parent binds a to u2 and b to u3; the map
        // ends with a to u1, b to u3 and xml. Results follow HashMap order.
        Map namespaceMap= new HashMap();    // prefix -> namespacenode bindings...
        // For anything other than a TextElement the map stays empty, so not even the xml namespace
        // is returned.
        if(element instanceof TextElement){
            Element2 ancestor=element;
            while(ancestor!=null){
                NamespaceMatcher current=ancestor.getNamespaceMatcher();
                if(current!=null){
                    for(Enumeration f=current.getNamespaceInfos();f.hasMoreElements();){
                        com.zalbenix.xml.NamespaceMatcher.NamespaceInfo nsi=(com.zalbenix.xml.NamespaceMatcher.NamespaceInfo)f.nextElement();
                        if(!namespaceMap.containsKey(nsi.getPrefix())){
                            // Each node is bound to the starting element, not the ancestor that
                            // declares the prefix.
                            NamespaceNode nn=new NamespaceNode(element,nsi.getUri(),nsi.getPrefix());
                            namespaceMap.put(nsi.getPrefix(),nn);
                        }
                    }
                }
                ancestor=ancestor.getParentElement();
            }
            if(!namespaceMap.containsKey("xml")){
                NamespaceNode nn=new NamespaceNode(element,"http://www.w3.org/XML/1998/namespace","xml");
                namespaceMap.put("xml",nn);
            }
        
            /* A default namespace bound to the empty URI (xmlns="") undeclares it,
               so no namespace node is generated for it. */
            NamespaceNode defaultNs=(NamespaceNode)namespaceMap.get("");
            if (defaultNs!=null && defaultNs.getUri().equals("")) {
                namespaceMap.remove("");
            }
        }
        namespaces=namespaceMap.values().iterator();
    }
        
    public boolean hasNext() {
        return namespaces.hasNext();
    }

    public Object next() {
        return namespaces.next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
