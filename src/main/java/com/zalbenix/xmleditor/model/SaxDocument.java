/*
 * Builds the editor's document model while Xerces parses a source, receiving SAX content and
 * lexical events. These events become text, CDATA, comment, processing-instruction, element and
 * entity nodes through the inherited XmlDocument methods. Both constructors run the same sequence:
 * create an EditorParser with an ErrorCollector, hook cancellation to the dispatcher, and enable
 * validation and external entities. They then take the write lock, prepareParse, parse,
 * finishParsing, unlock, reject the result if errors were collected, and finally call
 * setRoot(buildRoot()). Doctype data gathered by startDTD, or taken from the root element when an
 * XML Schema instance namespace is declared, is attached to a validator at the first element.
 * Checked exceptions leave the constructors unchecked through sneakyThrow.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.NamedCounter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.utils.EventDispatcher;
import com.zalbenix.utils.InterruptHandler;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.utils.debug.DebugLog;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLAttributeSet;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.entityresolvers.WrappedInputSource;
import com.zalbenix.xml.xerces.ErrorCollector;
import com.zalbenix.xmleditor.css.CssStyleResolver;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xml.xerces.EditorParser;
import com.zalbenix.xmleditor.xml.xerces.XercesInsertionValidator;
import com.zalbenix.xmleditor.xml.xerces.XercesSupport;

import java.util.Hashtable;

import org.apache.xerces.utils.QName;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SaxDocument extends XmlDocument implements ContentHandler, LexicalHandler {

	/**
	 * True between startCDATA and endCDATA, so character data becomes a CDATA node rather than
	 * text.
	 */
	private boolean inCdata=false;
	/**
	 * started flips once finishDoctype has run at an element; rootHandled marks that the
	 * schema-root path in startElement was taken.
	 */
	private boolean started=false;
	private boolean rootHandled=false;
	/**
	 * Set by startPrefixMapping when an XML Schema instance namespace is declared.
	 */
	private boolean xsiNamespaceSeen=false;
	protected EditorParser xmlParser;
	protected boolean hasDoctype=false;
	protected String doctypePublicId;
	protected String doctypeSystemId;
	protected String doctypeName;
	protected String namespaceUri="";
	/**
	 * -666 marks that no DebugLog entry is registered yet; initDebugLevel replaces it once.
	 */
	protected int debugLevel=-666;
	protected QName rootQName; // the QName class is from the Xerces framework
	/**
	 * A one-shot request: the next startEntity uses entityOffset instead of -1 and clears the
	 * flag.
	 */
	boolean entityOffsetPending=false;
	int entityOffset;

	public SaxDocument(EntityBroker broker, String systemId, CssStyleResolver defaultStyleResolver, InterruptHandler interruptHandler, ProgressThread progressMarker, EventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		// The broker serves as the entity resolver, and the source it resolves also supplies the
		// cache; see parseDocument.
		parseDocument(broker, systemId, defaultStyleResolver, interruptHandler, progressMarker);
		clearState();
	}

	/**
	 * Creates a new SAX parser object and a new XML document model, registers
	 * default error handler and entity resolver.
	 *
	 * @param systemId The system id of the resource to parse.
	 *
	 * @exception ParseErrorException if an error occurs during parsing.
	 *
	 */

	public SaxDocument(EntityResolver resolver, String systemId, CssStyleResolver defaultStyleResolver, ProgressThread progressMarker, EventDispatcher dispatcher) {
		try {
			initDebugLevel();
			this.dispatcher = dispatcher;
			
			// create the parser 
			try {
				NamedCounter xmlDocCounter = new NamedCounter("Creating a new XMLDocument",7);
				progressMarker.enqueue(xmlDocCounter);
				
				Hashtable outputProperties = new Hashtable();

				progressMarker.complete(xmlDocCounter);

				// Errorhandler
				errorCollector = new ErrorCollector();

				xmlParser = new EditorParser();
				xmlParser.setEditorModel(this);
				// set the error handler
				xmlParser.setErrorHandler((ErrorCollector)errorCollector);
				
				// set the cancel listener
				if (dispatcher != null) {
					// A cancel already signalled aborts before parsing; otherwise the listener
					// below stops the parser once the dispatcher starts.
					if (dispatcher.isStarted()) {
						throw new UtilityException("user pressed cancel");
					} else {
						// stops the parser when the dispatcher signals
						final class StopParserListener implements EventDispatcher.StartListener {
							private final SaxDocument document;

							StopParserListener(SaxDocument document) {
								this.document = document;
							}

							public void onStart() {
								document.xmlParser.stop();
							}
						}
						dispatcher.addStartListener(new StopParserListener(this));
					}
				}

				XercesSupport.attachDocument(xmlParser, this);

				progressMarker.complete(xmlDocCounter);
				
				xmlParser.setContentHandler(this);
				xmlParser.setEntityResolver(resolver);
				// Registered as the SAX lexical-handler property, so comments, CDATA bounds, the
				// DTD start and entity bounds also reach this object.
				xmlParser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
				
				progressMarker.complete(xmlDocCounter);
				
				// setup the parser
				xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", true);
				xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", true);
				xmlParser.setFeature("http://xml.org/sax/features/validation", true);
				// A Xerces feature that keeps the parser going after fatal errors, so all errors
				// are collected and the count check after parsing decides the outcome.
				xmlParser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",true);

				// Clears any elements left on the stack before new events arrive.
				elementStack.removeAllElements();

				progressMarker.complete(xmlDocCounter);
				// The model changes made by the SAX callbacks happen while the write lock is held;
				// finishParsing runs before the lock is released.
				writeLock();
				prepareParse();

				initStyles(null,defaultStyleResolver);

				xmlParser.parse(resolver.resolveEntity(null,systemId));

				finishParsing();
				
				writeUnlock();

				// Any collected error rejects the document and carries the ErrorCollector inside
				// the ParseErrorException; the root is built only when this check passes.
				if (errorCollector.getIndentSize() > 0) {
					throw new ParseErrorException(Messages.getString("xmleditor.parserlog.errors.detected"), errorCollector);
				}
				
				progressMarker.complete(xmlDocCounter);
				progressMarker.complete(xmlDocCounter);
				setRoot(buildRoot());
				
				progressMarker.complete(xmlDocCounter);
			} catch (UtilityException e) {
			    throw e;
			} catch (SAXException e) {
				// After the Parser has been stopped, a SAXException is thrown that covers the UtilityException
				if(e.getException()!=null && e.getException() instanceof UtilityException) {
					throw (UtilityException)e.getException();
				}
				else {
					DebugLog.logException(debugLevel, e);
					throw new ParseErrorException("Loading interrupted with message: "+e.getMessage());
				}
			} catch (ParseErrorException e) {
				DebugLog.logException(debugLevel, e);
				// rethrow the parse error exception
				throw e;
			} catch (Throwable e) {
				DebugLog.logException(debugLevel, e);
				throw (new ParseErrorException("Loading interrupted with message: "+e.getMessage()));
			} finally {
				XercesSupport.detachDocument(xmlParser);
				clearState();
				
				// A cancel signalled by now replaces any result or pending exception, because an
				// exception thrown from a finally block discards the one in flight.
				if (dispatcher != null && dispatcher.isStarted()) {
					throw new UtilityException("user pressed cancel");
				}
			}
		} catch (Throwable thrown) {
			// Rethrows whatever escaped, checked or not, unchanged and without wrapping.
			throw sneakyThrow(thrown);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// Once the parser has been stopped, further character data is dropped.
		if(isStopped()) {
			return;
		}
		if (inCdata) {
			addCdata(new String(ch, start, length), -1);
		} else {
		  addText(new String(ch, start, length), -1);
		}
	}
	
	public void comment(char[] ch, int start, int length) throws SAXException {
		// Goes through the overriding addComment below, which rejects calls made outside a parse
		// and records only while isRecording.
		addComment(	new String(ch, start, length),-1);
	}
	
	public void endCDATA() throws SAXException {
		inCdata = false;
	}
	
	public void endDTD() throws SAXException {
	}
	
	public void endDocument() throws SAXException {
	}
	
	public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
		endElementNode();
	}
	
	public void endEntity(String name) throws SAXException {
		endReference(name);
	}
	
	public void endPrefixMapping(String prefix) throws SAXException {
	}
	
	public void endReference(String name) {
		// Entity ends reach the model only during a parse and while recording; outside a parse an
		// EditorError is thrown.
		if(!isParsing()) {
			throw new EditorError("Cannot handle end reference outside a parsing operation");
		}

		if (isRecording()) {
			super.endReference(name);
		}
	}
	
	public void finalize() throws Throwable {
		super.finalize();
	}
	
	public void addComment(String text, int id) {
		if(!isParsing()) {
			throw new EditorError("Cannot add comment element outside a parsing operation");
		}

		if (isRecording()) {
			super.addComment(text,id);
		}
	}
	
	/**
	 * Ignorable whitespace is discarded, so it creates no text node.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}
	

	/**
	 * Creates a new SAX parser object and a new XML document model, registers
	 * default error handler and entity resolver.
	 *
	 * @param systemId The system id of the resource to parse.
	 *
	 * @exception ParseErrorException if an error occurs during parsing.
	 *
	 */
	private void parseDocument(EntityBroker broker, String systemId, CssStyleResolver defaultStyleResolver, InterruptHandler interruptHandler, ProgressThread progressMarker) {
		try {
			initDebugLevel();

			try {
				NamedCounter xmlDocCounter = new NamedCounter("Creating a new XMLDocument",7);
				progressMarker.enqueue(xmlDocCounter);

				// style resolver
				if(defaultStyleResolver==null) {
					useDefaultStyles=true;
				} else {
					styleResolver = defaultStyleResolver;
				}

				// The same broker serves as entity broker and resolver broker, and below as the
				// parser's entity resolver.
				entityBroker=broker;
				resolverBroker = broker;

				// Errorhandler
				errorCollector = new ErrorCollector();

				xmlParser = new EditorParser();
				xmlParser.setEditorModel(this);
				// set the error handler
				xmlParser.setErrorHandler((ErrorCollector)errorCollector);
				
				// set the cancel listener
				if (dispatcher != null) {
					if (dispatcher.isStarted()) {
						throw new UtilityException("user pressed cancel");
					} else {
						// stops the parser when the dispatcher signals
						final class StopParserListener implements EventDispatcher.StartListener {
							private final SaxDocument document;

							StopParserListener(SaxDocument document) {
								this.document = document;
							}

							public void onStart() {
								document.xmlParser.stop();
							}
						}
						dispatcher.addStartListener(new StopParserListener(this));
					}
				}

				XercesSupport.attachDocument(xmlParser, this);

				progressMarker.complete(xmlDocCounter);
				
				xmlParser.setContentHandler(this);
				xmlParser.setEntityResolver(entityBroker);
				xmlParser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
				
				progressMarker.complete(xmlDocCounter);
				
				// setup the parser
				xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", true);
				xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", true);
				xmlParser.setFeature("http://xml.org/sax/features/validation", true);
				xmlParser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",true);

				elementStack.removeAllElements();
				
				progressMarker.complete(xmlDocCounter);
				writeLock();
				prepareParse();

				WrappedInputSource source=broker.resolveAsEntity(null,systemId);
				// The cache from the resolved source is stored before the parser reads that
				// source.
				setCache(source.getCache());
				xmlParser.parse(source);

				finishParsing();
				
				writeUnlock();

				if (errorCollector.getWrapWidth() > 0) {
					throw new ParseErrorException("Parser returned more than 0 errors", errorCollector);
				}
				progressMarker.complete(xmlDocCounter);
				progressMarker.complete(xmlDocCounter);
				setRoot(buildRoot());
				progressMarker.complete(xmlDocCounter);
			} catch (UtilityException e) {
			    throw e;
			} catch (SAXException e) {
				// After the Parser has been stopped, a SAXException is thrown that covers the UtilityException
				if(e.getException()!=null && e.getException() instanceof UtilityException) {
					throw (UtilityException)e.getException();
				}
				else {
					DebugLog.logException(debugLevel, e);
					throw new ParseErrorException("Loading interrupted with message: "+e.getMessage());
				}
			} catch (ParseErrorException e) {
				DebugLog.logException(debugLevel, e);
				// rethrow the parse error exception
				throw e;
			} catch (Throwable e) {
				DebugLog.logException(debugLevel, e);
				throw (new ParseErrorException("Loading interrupted with message: "+e.getMessage()));
			} finally {
				XercesSupport.detachDocument(xmlParser);
				
				if (dispatcher != null && dispatcher.isStarted()) {
					throw new UtilityException("user pressed cancel");
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	protected void finishDoctype() {
		// Picks the validator for the root namespace. Only when one exists and a doctype was seen
		// does it get the doctype name (if it has none) and the public and system ids, and then
		// get attached. The inherited step runs in every case.
		XercesInsertionValidator tmpValidator=xmlParser.getValidator(namespaceUri);
		if(tmpValidator!=null && hasDoctype) {
			if(tmpValidator.getName()==null) {
				tmpValidator.setName(doctypeName);
			}
			tmpValidator.setPublicId(doctypePublicId);
			tmpValidator.setSystemId(doctypeSystemId);
			attachValidator(tmpValidator);
		}
		super.finishDoctype();
	}

	public void processingInstruction(String piTarget, String piData) throws SAXException {
		addProcessingInstruction(piTarget, piData, -1);
	}
	
	public void setDocumentLocator(Locator locator) {
	}

	public void setRootQName(QName rootQName) {
		this.rootQName = rootQName;
	}
	
	protected void initDebugLevel() {
		// get an id for the debug messages of this object
		if(debugLevel==-666) {
			debugLevel=DebugLog.addEntry("SAXDocument>",0);
		}
	}
	
	public void skippedEntity(String name) throws SAXException {
	}
	
	public void startCDATA() throws SAXException {
		inCdata = true;
	}
	
	public void startDTD(String catalogName, String publicID, String systemID) throws SAXException {
		// Only records the doctype; finishDoctype applies it to a validator at the first element.
		doctypeName=catalogName;

		// set internal info
		hasDoctype=true;
		doctypePublicId=publicID;
		doctypeSystemId=systemID;
	}
	
	public void startDocument() throws SAXException {
	}
	
	public void startElement(String namespaceURI, String localName, String rawName, Attributes attributes) throws SAXException {
		if(!isParsing()) {
			throw new EditorError("Cannot handle start element outside a parsing operation");
		}
		XMLAttributeSet atts = null;
		// Attributes are copied by qualified name and value into the editor's own attribute set.
		if (attributes != null) {
			atts = new XMLAttributeSet();
			for (int i = 0; i < attributes.getLength(); i++) {
				atts.addXMLAttribute(new XMLAttribute(attributes.getQName(i),attributes.getValue(i),true));
			}
		}
		// handle doctype in case of startelement first
		if(!started) {
			if(xsiNamespaceSeen && !rootHandled ) {
				rootHandled=true;
				doctypeName=localName;
				namespaceUri=namespaceURI;
	
				// setup the root element
				XmlModel.ElementNode newElement = addElementNode(new ElementInfo(rootQName,rawName),-1,atts);
				
				// treat this as if a doctype declaration exists and is initialized
				hasDoctype=true;
	
				// continue invoke the element validation for the root element
				applyAttributes(newElement,atts);

				return;
			} else {					
				finishDoctype();
				started=true;
			}
		}
		XmlModel.ElementNode newElement = addElementNode(new ElementInfo(rootQName,rawName),-1,atts);
		applyAttributes(newElement,atts);
	}
	
	public void startEntity(String name) throws SAXException {
		if(entityOffsetPending) {
			entityOffsetPending=false;
			beginEntity(name,entityOffset);
		}
		else {
			beginEntity(name,-1);
		}
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// look for the special URI that is used in schema's
		if("http://www.w3.org/2000/10/XMLSchema-instance".equals(uri) || "http://www.w3.org/2001/XMLSchema-instance".equals(uri)) {
			xsiNamespaceSeen=true;
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no check happens and the throwable is thrown
		// as it is. The RuntimeException return type lets callers write throw sneakyThrow(...), so
		// the compiler sees that path end.
		throw (T) thrown;
	}
}
