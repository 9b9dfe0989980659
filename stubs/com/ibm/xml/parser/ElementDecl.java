/*
 * Stand-in for com.ibm.xml.parser.ElementDecl of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here.
 */
package com.ibm.xml.parser;

/**
 * An ELEMENT declaration of a DTD.
 */
public class ElementDecl {

    private String name;

    private ContentModel contentModel;

    ElementDecl(String name, ContentModel contentModel) {
        this.name = name;
        this.contentModel = contentModel;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns ContentModel.EMPTY, ANY or MODEL_GROUP.
     */
    public int getContentType() {
        return contentModel.type;
    }

    public ContentModel getXML4JContentModel() {
        return contentModel;
    }
}
