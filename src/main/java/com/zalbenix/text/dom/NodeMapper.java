/*
 * Declares conversions between engine Element2 objects and DOM Nodes in both directions, plus
 * creating a DOM Document from a text XmlDocument.
 */
package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface NodeMapper {
    Node wrap(Element2 element);
    Element2 unwrap(Node node);
    void release(Node node);
    boolean owns(Node node);
    Document createDocument(com.zalbenix.text.XmlDocument doc);
}
