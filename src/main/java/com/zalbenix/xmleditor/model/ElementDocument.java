/*
 * Builds an editor document from an existing DOM element rather than from text. The constructor
 * picks an entity resolver, sets up styles and namespaces, then walks the element tree with a
 * DomTreeWalker that is handed this object. The walker's callbacks land in the handler methods
 * here, and each of them inserts its node at position -1. The grammar is installed only after the
 * build has ended and the write lock has been released.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xml.ParserOptions;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xml.DomTreeWalker;
import com.zalbenix.xmleditor.xml.EditorGrammar;

import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;

/**
 * Document that makes the DOM model show up in the UI.
 */
public class ElementDocument extends XmlDocument {

    protected ElementDocument() {
    }

    public ElementDocument(Element rootElement, EditorGrammar grammar,
                           CssStyleResolver stylesheets, ParserOptions errors,
                           EntityResolver resolver) {
        parserErrors = errors;

        if (resolver == null) {
            // Without a resolver from the caller, an EntityBroker is built and stored in both
            // fields; a resolver that is passed in leaves entityBroker untouched.
            entityBroker = EntityBroker.create(Messages.getResources(),
                    XMLEditor.getInstance().getFrame(), null, XmlCatalogManager.getInstance(), "publishframe.chooseserver", null);
            entityResolver = entityBroker;
        } else
            entityResolver = resolver;

        try {

            initStyles(grammar, stylesheets);
            applyNamespaces();

            DomTreeWalker etree = new DomTreeWalker(rootElement, false);

            // The walk runs under the write lock and between beginBuild and endBuild, so all the
            // inserts from the callbacks fall inside one build.
            writeLock();
            beginBuild();
            etree.parse(this);
            endBuild();
            writeUnlock();

            installGrammar(grammar);

        } catch (ParseErrorException per) {
            throw per;
        } catch (Throwable edt) {
            edt.printStackTrace();
            throw new ParseErrorException("Loading interrupted with message: " + edt.getMessage());
        }
    }

    public void endReference(String entityName) {
        super.endReference(entityName);
    }

    // write the characters
    public void appendCharacters(String characters) {
        insertCharacters(characters, -1);
    }

    // write the comment
    public void addComment(String comment) {
        insertComment(comment, -1);
    }

    // write the processing instruction
    public void handlePI(String target, String instruction) {
        insertPI(target, instruction, -1);
    }

    // write the element
    public void addElement(Element element) {
        insertElement(element, -1);
    }

    // write the entity reference
    public void addEntityReference(String entityName) {
        insertEntityReference(entityName, -1);
    }

    // begin the entity reference
    public void startReference(String entityName) {
        insertReferenceStart(entityName, -1);
    }

}
