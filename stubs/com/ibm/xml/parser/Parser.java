/*
 * Stand-in for com.ibm.xml.parser.Parser of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. Parsing hands on to Xerces 2's SAX parser; the
 * events build the TX tree through the element factory (a TXDocument), and go to the handlers
 * the caller registered, as XML4J did.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XML documents into TXDocument trees, and DTD streams into DTDs.
 * <p>
 * Errors and warnings go to the ErrorListener given (each error counts for what the listener
 * returns), or are printed on standard error with the parser's name (each error counts for one).
 * Warnings never end the parse. By default the first counted error ends the parse, and readStream then returns null; after setEndBy1stError(false)
 * the parse goes on through errors and returns what it read.
 */
public class Parser {

    /** The entities every XML processor knows, and their values. */
    private static final String[][] PREDEFINED_ENTITIES = {
        {"lt", "<"}, {"gt", ">"}, {"amp", "&"}, {"apos", "'"}, {"quot", "\""}};

    /** System ID under which readDTDStream hands the DTD stream to Xerces. */
    private static final String DTD_STREAM_ID = "urn:x-xml4j:dtd-stream";

    private String name;

    private ErrorListener errorListener;

    private StreamProducer streamProducer;

    private boolean processNamespace = false;

    private boolean endBy1stError = true;

    private boolean processExternalDTD = true;

    private boolean expandEntityReferences = true;

    private TXDocument factory = null;

    private ReferenceHandler referenceHandler;

    private TagHandler tagHandler;

    private Vector elementHandlers = new Vector();

    private Vector piHandlers = new Vector();

    /**
     * @param name the name used in error messages, usually the name of what is read
     */
    public Parser(String name) {
        this(name, null, null);
    }

    /**
     * @param name the name used in error messages, usually the name of what is read
     * @param errorListener receives the errors, or null to print them
     * @param streamProducer opens external entities, or null to let the parser open them
     */
    public Parser(String name, ErrorListener errorListener, StreamProducer streamProducer) {
        this.name = name;
        this.errorListener = errorListener;
        this.streamProducer = streamProducer;
    }

    /**
     * Whether namespace declarations and prefixes are processed.
     */
    public void setProcessNamespace(boolean processNamespace) {
        this.processNamespace = processNamespace;
    }

    /**
     * Whether the first error (not only a fatal one) ends the parse.
     */
    public void setEndBy1stError(boolean endBy1stError) {
        this.endBy1stError = endBy1stError;
    }

    /**
     * Whether an external DTD named in the document type declaration is read.
     */
    public void setProcessExternalDTD(boolean processExternalDTD) {
        this.processExternalDTD = processExternalDTD;
    }

    /**
     * Whether general entity references are replaced by their content (the default); when not,
     * each stays in the tree as an entity reference node and its content reaches neither the
     * factory nor the handlers (the five predefined entities, such as &amp;amp;, always become
     * text). The ReferenceHandler hears of every reference in the document either way.
     */
    public void setExpandEntityReferences(boolean expandEntityReferences) {
        this.expandEntityReferences = expandEntityReferences;
    }

    /**
     * Sets the document that makes the nodes and declarations: readStream then returns it,
     * filled with what was read. Null makes a new TXDocument for each parse.
     */
    public void setElementFactory(TXDocument factory) {
        this.factory = factory;
    }

    public void setReferenceHandler(ReferenceHandler referenceHandler) {
        this.referenceHandler = referenceHandler;
    }

    public void setTagHandler(TagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    public void addElementHandler(ElementHandler elementHandler) {
        elementHandlers.addElement(elementHandler);
    }

    public void addPIHandler(PIHandler piHandler) {
        piHandlers.addElement(piHandler);
    }

    /**
     * Parses the stream.
     * @return the document, or null when the parse ended on an error
     */
    public TXDocument readStream(InputStream is) {
        return (TXDocument) parse(new InputSource(is), false);
    }

    /**
     * Parses the source a StreamProducer opened.
     * @return the document, or null when the parse ended on an error
     */
    public TXDocument readStream(Source source) {
        return (TXDocument) parse(inputSource(source, null), false);
    }

    /**
     * Reads a stream of markup declarations (an external DTD subset).
     * @return the DTD, made by the element factory, or null when the parse ended on an error
     */
    public DTD readDTDStream(InputStream is) {
        return (DTD) parse(new InputSource(is), true);
    }

    private static InputSource inputSource(Source source, String systemId) {
        InputSource in = source.getCharacterStream() != null
            ? new InputSource(source.getCharacterStream())
            : new InputSource(source.getInputStream());
        in.setSystemId(systemId);
        return in;
    }

    /**
     * Parses a document, or a DTD stream through a document that only names it.
     */
    private Object parse(InputSource input, boolean dtdOnly) {
        TXDocument document = factory != null ? factory : new TXDocument();
        Builder builder = new Builder(document, dtdOnly, dtdOnly ? input : null);
        SAXParser parser = new SAXParser();
        try {
            parser.setFeature("http://xml.org/sax/features/namespaces", processNamespace);
            parser.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
            parser.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                              processExternalDTD || dtdOnly);
            parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
                              !endBy1stError);
            parser.setProperty("http://xml.org/sax/properties/lexical-handler", builder);
            parser.setProperty("http://xml.org/sax/properties/declaration-handler", builder);
            parser.setContentHandler(builder);
            parser.setDTDHandler(builder);
            parser.setErrorHandler(builder);
            parser.setEntityResolver(builder);
            if (dtdOnly)
                input = new InputSource(new StringReader(
                    "<!DOCTYPE dtd SYSTEM \"" + DTD_STREAM_ID + "\"><dtd/>"));
            document.setErrorChecking(false);
            parser.parse(input);
        }
        catch (SAXException e) {
            if (e != builder.lastReported)
                builder.report("E", 0, 0, e, e.getMessage());
            return null;
        }
        catch (IOException e) {
            builder.report("E", 0, 0, e, e.toString());
            return null;
        }
        finally {
            document.setErrorChecking(true);
        }
        if (builder.stopped)
            return null;
        return dtdOnly ? (Object) builder.dtd : document;
    }

    /**
     * Turns the SAX events into TX nodes, declarations and handler calls.
     */
    private class Builder extends DefaultHandler implements LexicalHandler, DeclHandler,
                                                           DTDHandler, EntityResolver,
                                                           ErrorHandler {

        private TXDocument document;

        private boolean dtdOnly;

        private InputSource dtdStream;

        DTD dtd;

        /** The node new children go to: the document, an element or an entity reference. */
        private Stack parents = new Stack();

        private StringBuffer text = new StringBuffer();

        private boolean inCDATA = false;

        private boolean inDTD = false;

        /**
         * How deep in the content of an entity reference that is not expanded the parser is: its
         * content makes no nodes and reaches no handler.
         */
        private int unexpanded = 0;

        /** How deep in the external subset or parameter entities the declarations are. */
        private int externalDepth = 0;

        private Locator locator;

        private int errors = 0;

        boolean stopped = false;

        /** The last error reported, so that it is not reported again when it ends the parse. */
        SAXException lastReported = null;

        Builder(TXDocument document, boolean dtdOnly, InputSource dtdStream) {
            this.document = document;
            this.dtdOnly = dtdOnly;
            this.dtdStream = dtdStream;
            parents.push(document);
        }

        private Node parent() {
            return (Node) parents.peek();
        }

        private void append(Node node) {
            if (node != null)
                parent().appendChild(node);
        }

        /**
         * Hands the characters read since the last markup to the factory, as one text.
         */
        private void flushText() {
            if (text.length() == 0)
                return;
            char[] ch = new char[text.length()];
            text.getChars(0, ch.length, ch, 0);
            text.setLength(0);
            append(document.createTextNode(ch, 0, ch.length, false));
        }

        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) {
            if (dtdOnly || unexpanded > 0)
                return;
            flushText();
            if (parents.size() == 1 && locator instanceof Locator2
                && ((Locator2) locator).getEncoding() != null)
                document.setInputEncoding(((Locator2) locator).getEncoding());
            TXElement element = (TXElement) (processNamespace && uri != null && uri.length() > 0
                ? document.createElementNS(uri, qName) : document.createElement(qName));
            for (int i = 0; i < attributes.getLength(); i++)
                element.setAttribute(attributes.getQName(i), attributes.getValue(i));
            append(element);
            parents.push(element);
            if (tagHandler != null)
                tagHandler.handleStartTag(element, false);
        }

        public void endElement(String uri, String localName, String qName) {
            if (dtdOnly || unexpanded > 0)
                return;
            flushText();
            TXElement element = (TXElement) parents.pop();
            if (tagHandler != null)
                tagHandler.handleEndTag(element, !element.hasChildNodes());
            for (int i = 0; i < elementHandlers.size() && element != null; i++) {
                TXElement kept = ((ElementHandler) elementHandlers.elementAt(i))
                    .handleElement(element);
                Node parentNode = element.getParentNode();
                if (kept != element && parentNode != null) {
                    if (kept == null)
                        parentNode.removeChild(element);
                    else
                        parentNode.replaceChild(kept, element);
                }
                element = kept;
            }
        }

        public void characters(char[] ch, int start, int length) {
            if (!dtdOnly && unexpanded == 0)
                text.append(ch, start, length);
        }

        public void ignorableWhitespace(char[] ch, int start, int length) {
            if (dtdOnly || unexpanded > 0)
                return;
            flushText();
            append(document.createTextNode(ch, start, length, true));
        }

        public void processingInstruction(String target, String data) {
            if (dtdOnly || inDTD || unexpanded > 0)
                return;
            flushText();
            append(document.createProcessingInstruction(target, data));
            for (int i = 0; i < piHandlers.size(); i++)
                ((PIHandler) piHandlers.elementAt(i)).handlePI(target, data);
        }

        public void endDocument() {
            flushText();
        }

        /* LexicalHandler */

        public void startDTD(String name, String publicId, String systemId) {
            inDTD = true;
            if (dtdOnly)
                dtd = document.createDTD();
            else
                dtd = document.createDTD(name, systemId == null && publicId == null ? null
                                         : new ExternalID(publicId, systemId));
            for (int i = 0; i < PREDEFINED_ENTITIES.length; i++)
                dtd.addPredefinedEntity(document.createEntityDecl(PREDEFINED_ENTITIES[i][0],
                                                                  PREDEFINED_ENTITIES[i][1],
                                                                  false));
        }

        private boolean isPredefined(String name) {
            for (int i = 0; i < PREDEFINED_ENTITIES.length; i++) {
                if (PREDEFINED_ENTITIES[i][0].equals(name))
                    return true;
            }
            return false;
        }

        public void endDTD() {
            inDTD = false;
        }

        public void startEntity(String name) {
            if (inDTD || name.startsWith("%") || name.equals("[dtd]")) {
                externalDepth++;
                return;
            }
            if (dtdOnly)
                return;
            if (unexpanded > 0) {
                unexpanded++;
                return;
            }
            flushText();
            if (referenceHandler != null)
                referenceHandler.startReference(name);
            if (!expandEntityReferences && !isPredefined(name)) {
                append(document.createEntityReference(name));
                unexpanded = 1;
            }
        }

        public void endEntity(String name) {
            if (inDTD || name.startsWith("%") || name.equals("[dtd]")) {
                externalDepth--;
                return;
            }
            if (dtdOnly)
                return;
            if (unexpanded > 1) {
                unexpanded--;
                return;
            }
            if (unexpanded == 1)
                unexpanded = 0;
            else
                flushText();
            if (referenceHandler != null)
                referenceHandler.endReference(name);
        }

        public void startCDATA() {
            if (dtdOnly || unexpanded > 0)
                return;
            flushText();
            inCDATA = true;
        }

        public void endCDATA() {
            if (dtdOnly || unexpanded > 0)
                return;
            String data = text.toString();
            text.setLength(0);
            inCDATA = false;
            append(document.createCDATASection(data));
        }

        public void comment(char[] ch, int start, int length) {
            if (dtdOnly || inDTD || unexpanded > 0)
                return;
            flushText();
            append(document.createComment(new String(ch, start, length)));
        }

        /* DeclHandler and DTDHandler */

        private boolean internalSubset() {
            return externalDepth == 0;
        }

        public void elementDecl(String name, String model) {
            ContentModel contentModel;
            if (model.equals("EMPTY"))
                contentModel = document.createContentModel(ContentModel.EMPTY);
            else if (model.equals("ANY"))
                contentModel = document.createContentModel(ContentModel.ANY);
            else
                contentModel = document.createContentModel(new ModelReader(model).read());
            dtd.addElementDecl(new ElementDecl(name, contentModel), internalSubset());
        }

        public void attributeDecl(String elementName, String attributeName, String type,
                                  String mode, String value) {
            AttDef attDef = new AttDef(attributeName);
            String values = null;
            if (type.startsWith("NOTATION")) {
                attDef.declaredType = AttDef.NOTATION;
                values = type.substring("NOTATION".length()).trim();
            }
            else if (type.startsWith("(")) {
                attDef.declaredType = AttDef.NAME_TOKEN_GROUP;
                values = type;
            }
            else {
                String[] names = {"CDATA", "ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES",
                                  "NMTOKEN", "NMTOKENS"};
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(type))
                        attDef.declaredType = AttDef.CDATA + i;
                }
            }
            if (values != null) {
                StringTokenizer st = new StringTokenizer(values, "()| \t\r\n");
                while (st.hasMoreTokens())
                    attDef.addElement(st.nextToken());
            }
            if ("#REQUIRED".equals(mode))
                attDef.defaultType = AttDef.REQUIRED;
            else if ("#IMPLIED".equals(mode))
                attDef.defaultType = AttDef.IMPLIED;
            else if ("#FIXED".equals(mode))
                attDef.defaultType = AttDef.FIXED;
            else
                attDef.defaultType = AttDef.NOFIXED;
            attDef.defaultValue = value;
            dtd.addAttDef(elementName, attDef, internalSubset());
        }

        public void internalEntityDecl(String name, String value) {
            boolean parameter = name.startsWith("%");
            dtd.addEntityDecl(document.createEntityDecl(parameter ? name.substring(1) : name,
                                                        value, parameter),
                              internalSubset());
        }

        public void externalEntityDecl(String name, String publicId, String systemId) {
            boolean parameter = name.startsWith("%");
            dtd.addEntityDecl(document.createEntityDecl(parameter ? name.substring(1) : name,
                                                        new ExternalID(publicId, systemId),
                                                        parameter, null),
                              internalSubset());
        }

        public void unparsedEntityDecl(String name, String publicId, String systemId,
                                       String notationName) {
            dtd.addEntityDecl(document.createEntityDecl(name, new ExternalID(publicId, systemId),
                                                        false, notationName),
                              internalSubset());
        }

        public void notationDecl(String name, String publicId, String systemId) {
            dtd.addNotation(document.createNotation(name, new ExternalID(publicId, systemId)),
                            internalSubset());
        }

        /* EntityResolver */

        public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException {
            if (dtdOnly && DTD_STREAM_ID.equals(systemId))
                return dtdStream;
            if (streamProducer == null)
                return null;
            Source source = streamProducer.getInputStream(name, publicId, systemId);
            return source == null ? null : inputSource(source, systemId);
        }

        /* ErrorHandler */

        public void warning(SAXParseException e) {
            report("W", e.getLineNumber(), e.getColumnNumber(), "W", e.getMessage());
        }

        public void error(SAXParseException e) throws SAXException {
            count(e);
        }

        public void fatalError(SAXParseException e) throws SAXException {
            count(e);
            if (endBy1stError)
                stop(e);
        }

        private void count(SAXParseException e) throws SAXException {
            lastReported = e;
            errors += report("E", e.getLineNumber(), e.getColumnNumber(), "E", e.getMessage());
            if (endBy1stError && errors > 0)
                stop(e);
        }

        private void stop(SAXParseException e) throws SAXException {
            stopped = true;
            throw e;
        }

        /**
         * Reports an error or a warning to the listener, or prints it.
         *
         * @param kind "E" for an error, "W" for a warning
         * @param key what the listener gets as the kind of message
         * @return what the report counts for
         */
        int report(String kind, int line, int column, Object key, String message) {
            if (errorListener != null)
                return errorListener.error(name, line, column, key, message);
            System.err.println(name + ": " + line + ":" + column + ": "
                               + (kind.equals("W") ? "Warning" : "Error") + ": " + message);
            return kind.equals("W") ? 0 : 1;
        }
    }

    /**
     * Reads a content model as SAX gives it, for example "(a,(b|c)*,d?)" or "(#PCDATA|a)*", into
     * a CMNode tree. Text in mixed content may repeat, so "(#PCDATA)" reads as "(#PCDATA)*".
     */
    private static class ModelReader {

        private String model;

        private int pos = 0;

        ModelReader(String model) {
            this.model = model;
        }

        CMNode read() {
            CMNode node = item();
            if (node instanceof CMLeaf && ((CMLeaf) node).getName().equals("#PCDATA"))
                node = new CM1op('*', node);
            return node;
        }

        private CMNode item() {
            skipSpace();
            CMNode node;
            if (model.charAt(pos) == '(') {
                pos++;
                node = item();
                skipSpace();
                while (pos < model.length() && (model.charAt(pos) == ','
                                                || model.charAt(pos) == '|')) {
                    char op = model.charAt(pos++);
                    node = new CM2op(op, node, item());
                    skipSpace();
                }
                pos++;          // ')'
            }
            else {
                int start = pos;
                while (pos < model.length() && "(),|*+? \t\r\n".indexOf(model.charAt(pos)) < 0)
                    pos++;
                node = new CMLeaf(model.substring(start, pos));
            }
            if (pos < model.length() && "*+?".indexOf(model.charAt(pos)) >= 0)
                node = new CM1op(model.charAt(pos++), node);
            return node;
        }

        private void skipSpace() {
            while (pos < model.length() && Character.isWhitespace(model.charAt(pos)))
                pos++;
        }
    }
}
