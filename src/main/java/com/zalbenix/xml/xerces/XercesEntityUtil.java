package com.zalbenix.xml.xerces;

import com.zalbenix.xml.EventBroadcaster;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XercesEntityUtil {
    
    private static boolean enabled=false;
    
    
    /**
     * <p>
     * Create a source holding an XML declaration and a doctype with the given system id
     * </p>
     *
     * @param systemID
     */
    protected static InputSource createDoctypeSource(String systemID) {
        // Example: "a.dtd" gives an XML declaration followed by <!DOCTYPE root SYSTEM "a.dtd">.
        // The id is not escaped, so a quote in it ends the literal.
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        doc+="<!DOCTYPE root SYSTEM \""+systemID+"\">";
        
        // The document is passed as characters, so the id keeps every char and the UTF-8 label
        // is not used for decoding.
        InputSource src=new InputSource(new StringReader(doc));
        return src;
    }
    
    /**
     * @param parser
     * @param resolver
     */
    public static void installResolver(GrammarParser parser, EntityResolver resolver) {
        // A new listener replaces any earlier one on the parser. Only an
        // EventBroadcaster.XMLEntityResolver is subscribed; other resolvers get no events.
        EntityEventListener l = new EntityEventListener();
        parser.setEntityEventListener(l);
        if (resolver instanceof EventBroadcaster.XMLEntityResolver) {
            EventBroadcaster.XMLEntityResolver xerres = (EventBroadcaster.XMLEntityResolver) resolver;
            l.addValueListener(xerres);
        }
    }

    /**
     * @param parser
     * @param resolver
     */
    public static void releaseResolver(GrammarParser parser, EntityResolver resolver) {
        // Expects installResolver to have run first; with no listener set, bc is null and
        // clearValueListeners throws.
        EventBroadcaster bc=parser.getEntityEventListener();
        parser.setEntityEventListener(null);
        bc.clearValueListeners();
    }
}
