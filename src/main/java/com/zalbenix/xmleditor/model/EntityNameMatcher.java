/*
 * Accepts a model element only when its node type is 4 and its tag name equals the entity
 * declaration's node name; because && short-circuits, the TagElement cast runs only on type-4
 * elements.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xml.XMLEntityDecl;

final class EntityNameMatcher implements XmlDocument.ElementFilter {
    private final XMLEntityDecl entityDecl;

    EntityNameMatcher(final XMLEntityDecl entityDecl) {
        this.entityDecl = entityDecl;
    }

    public boolean matches(XmlModel.ModelElement matchElement) {
        return ((matchElement.getNodeType() == 4) &&
                (((XmlModel.TagElement) matchElement).getName().equals(entityDecl.getNodeName())));
    }
}
