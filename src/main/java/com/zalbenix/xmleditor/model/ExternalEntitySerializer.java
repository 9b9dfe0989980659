/*
 * Saves an XmlDocument through its EntityBroker. resolveEntity shows a wait cursor and may rewrite
 * the grammar's system id as a relative path. It then writes the main document to the broker
 * output for the document URI and calls serializeExternalEntities to write each external entity
 * with content to the output for its system URI. Failures beep and return false, while
 * IOExceptions from resolveEntity reach the caller. containsAttribute computes the DUMMY flag
 * handed to the writer for each entity.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.UserDirectories;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLGrammar;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.entityresolvers.ResolvedOutput;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.JFrame;

public class ExternalEntitySerializer {
    public static final boolean DEBUG = false;

    /** Returns whether one of the element's children has node type 2. */
    public boolean containsAttribute(ModelElement elt) {
        // Only direct children are checked; an element with no children gives false.
        for (int i = 0, len = elt.getElementCount(); i < len; i++)
            if (((ModelElement) elt.getElement(i)).getNodeType() == 2)
                return true;
        return false;
    }

    /** Writes the document to the output of its broker, and then writes
     * its external entities back as well.
     */
    public boolean resolveEntity(XmlDocument xmlDocument) throws IOException {
        JFrame xmleditor = XMLEditor.getInstance();
        // Each exit from the try block below restores this cursor, including the catch before it
        // rethrows.
        Cursor originalCursor = xmleditor.getContentPane().getCursor();
        xmleditor.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        XMLGrammar grammar = xmlDocument.getGrammar();

        String systemIdentifier = grammar.getSystemId();
        // The id is stored back into the grammar before the save is attempted, so the grammar
        // keeps the change even if the save fails.
        if (IniSettings.getInstance().getBoolean("xmleditor.ini.stylesheetpi.relative"))
            systemIdentifier = UserDirectories.toRelativePath(xmlDocument.getLocation(), systemIdentifier);

        grammar.setSystemId(systemIdentifier);

        try{
            EntityBroker broker = xmlDocument.getBroker();
            // Thrown inside the try, so the catch beeps, restores the cursor and rethrows it to
            // the caller.
            if (broker == null) throw new IOException("No broker");

            ResolvedOutput target = broker.getOutput(xmlDocument.getUri());
            if (target != null) {
                // The finally closes the output even when the node writer throws; that exception
                // then reaches the catch below.
                try {
                    xmlDocument.getNodeWriter().write(xmlDocument, target.getStream());
                }
                finally {
                    target.close();
                }

                // Serialize the external entities back to their outputs
                if (!serializeExternalEntities(xmlDocument)) {
                    Toolkit.getDefaultToolkit().beep();
                    xmleditor.getContentPane().setCursor(originalCursor);
                    return false;
                }
            }
            else {
                // No output for the document URI means nothing is written and false is returned.
                Toolkit.getDefaultToolkit().beep();
                xmleditor.getContentPane().setCursor(originalCursor);
                return false;
            }

            xmleditor.getContentPane().setCursor(originalCursor);
            return true;
        }
        catch (Exception exc) {
            System.err.println(exc);
            exc.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
            xmleditor.getContentPane().setCursor(originalCursor);
            
            if (exc instanceof IOException)
                throw(IOException) exc;
            else
                return false;
        }
    }

    /**
     * Serializes all external entities of the document back to their URL-s.
     *
     * @return false when writing one of them failed
     */
    public boolean serializeExternalEntities(XmlDocument xmlDocument) {
        // Stays true unless an entity throws; one failure does not stop the loop, so later
        // entities are still attempted.
        boolean written = true;

        Enumeration entityNames = xmlDocument.getEntityTable().getEntityNames();
        while (entityNames.hasMoreElements()) {
            String entityName = (String) entityNames.nextElement();
            final XMLEntityDecl entity = xmlDocument.getEntityTable().getEntity(entityName);

            // Internal entities, entities without a system URI and entities with no content are
            // skipped and never affect the result.
            if (! entity.isExternal()) continue;
            if (entity.getSystemUri() == null) continue;
            final ElementContainer rootElement = xmlDocument.getEntityContent(entity);
            if (rootElement == null) continue;

            XmlNodeWriter writer = xmlDocument.getNodeWriter();
            // Taken once per entity and passed unchanged to every top-level writeElement call.
            int lineCounter = writer.getLineCounter(xmlDocument);


            // A null output makes target.getStream() throw inside the try, which counts as a
            // failure, and the catch then skips the close.
            ResolvedOutput target = xmlDocument.getBroker().getOutput(entity.getSystemUri());
            // The entity is flagged saved only after its output has been written and closed.

            int len = rootElement.getElementCount();
            try {
                // The XML declaration line is written only when the entity declares an encoding,
                // the same encoding this writer uses.
                Writer out = writer.createWriter(target.getStream(), entity.getEncoding());

                // Write <?xml?> line if contains enc attr
                if (entity.getEncoding() != null)
                    out.write( "<?xml version=\"1.0\" encoding=\""+entity.getEncoding()+"\"?>\n");

                writer.getContext(xmlDocument);

                writer.setContext( writer.getContext(xmlDocument));

                // Write the external entity
                boolean DUMMY = containsAttribute(rootElement);

                // Top-level children are written in order with identical arguments apart from the
                // element.
                for (int i = 0; i < len; i++) {
                    final ModelElement re = (ModelElement) rootElement.getElement(i);
                    writer.writeElement(xmlDocument, re, out, 0, lineCounter, DUMMY);
                }

                // The Writer is flushed but not closed; closing goes through the ResolvedOutput.
                out.flush();
                target.close();
                entity.setSaved(true);
            }
            catch (Exception exc) {
                System.err.println("Exception exc in serializeExternalEntities: "+exc); 
                written = false;
                // The output is still closed on failure, and an exception from close is only
                // printed so the loop continues.
                if (target != null) {
                    try {
                        target.close();
                    }
                    catch (Exception closeExc) {
                        System.err.println("Exception closeExc in serializeExternalEntities: "+closeExc);
                    }
                }
            }

        }
        return written;
    }

}
