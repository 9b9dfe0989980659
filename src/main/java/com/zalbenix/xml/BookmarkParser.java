/*
 * Reads a bookmark XML file into a Vector of Bookmark objects, acting as its own SAX document
 * handler. loadBookmarks resolves the URL through EntityBroker and parses it; startElement,
 * characters and endElement then fill instance fields for the bookmark being read. A "bookmark"
 * start resets those fields, "morphon" attributes and "title" text fill them, and the "bookmark"
 * end validates them and appends a Bookmark. Because all per-bookmark state lives in fields, one
 * instance must not parse two documents at once.
 */
package com.zalbenix.xml;

import com.zalbenix.ui.Bookmark;
import com.zalbenix.utils.Messages;
import com.zalbenix.xml.entityresolvers.EntityBroker;

import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class BookmarkParser extends HandlerBase
{
	private Messages messages;

	private static final String PARSER_CLASS_NAME = "com.ibm.xml.parsers.SAXParser";

	boolean inInfo = false;

	String publicId;

	String href;

	String title;

	String css; // Name of the css file for this bookmark.

	/**
	 * -1 marks a category that is absent or not an integer; endElement accepts -1 through
	 * Bookmark.CATEGORY_KEYS.length.
	 */
	int category;

	/**
	 * -1 marks a method that is absent or not an integer, and endElement drops such a bookmark.
	 */
	int method;

	Vector bookmarks;

	Bookmark currentBookmark;

	boolean inTitle = false;

	boolean inBookmark = false;

	/**
	 * -1 when no morphon gives an mruPosition or its value is not an integer.
	 */
	int mruPosition = -1;
	
	boolean debug = false;
	
	public BookmarkParser(Messages messages) throws SAXException
	{
		super();
		this.messages = messages;
	}

	public void characters(char ch[], int start, int length)
	{
		// Text is kept only while inside a title that is inside a bookmark.
		if (inTitle)
		{
			// Chunks are appended, since the parser may split the text into several calls.
			title = (title == null) ? new String(ch, start, length) : title + new String(ch, start, length);
		}
	}

	public void endElement(String name)
	{
		if (name.equals("bookmark"))
		{
			inBookmark = false;

			// A bookmark is dropped when neither href nor publicId has a value (the literal "null"
			// counts as none), when method is -1, or when category falls outside
			// -1..CATEGORY_KEYS.length. For example, category="abc" becomes -1 and passes, but a
			// missing method stays -1 and rejects the entry.
			if ((((href == null) || "null".equals(href)) && ((publicId == null) || "null".equals(publicId)))
					|| (method == -1) || (category > Bookmark.CATEGORY_KEYS.length) || (category < -1))
            {
                
				System.err.println("Bookmark entry is invalid. please check entry for " + title);
                
                currentBookmark = null;
                
				return;
            }

			currentBookmark = new Bookmark(title, publicId, href, method, category, mruPosition);

			currentBookmark.setCss(css);
            
            bookmarks.addElement(currentBookmark);
		}

		if (name.equals("title") && inBookmark)
		{
			inTitle = false;
		}

		if (name.equals("info") && inBookmark)
		{
			inInfo = false;
		}
	}

	/**
	 * Any failure, including null or "12a", gives -1, the same value used for an absent attribute.
	 */
	private int parseIntOrDefault(String text)
	{
		try
		{
			return Integer.valueOf(text).intValue();
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * Treats the literal text "null" in an attribute as an absent value.
	 */
	private String nullIfNullString(String text)
	{
		if ("null".equals(text))
		{
			return null;
		}
		else
		{
			return text;
		}
	}

	/**
	 * Sets method and category to 0, whereas startElement starts each bookmark with -1.
	 */
	private void reset()
	{
		inBookmark = inTitle = inInfo = false;
		title = href = publicId = css = null;
		method = category = 0;
	}

	/**
	 * Starts a new result Vector on each call. Because every exception is caught, a parse failure
	 * returns the bookmarks completed before the error, and stack traces print only when debug is
	 * set.
	 */
	public Vector loadBookmarks(String url)
	{
		bookmarks = new Vector();

		try
		{
            SAXParser parser = new SAXParser();
            // Turns off validation and DTD grammar building, so the file is read without being
            // checked against a DTD.
            parser.setFeature("http://xml.org/sax/features/validation", false); 
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
			parser.setDocumentHandler(this);
            InputSource in = EntityBroker.create(null, null, null, null, null).resolveEntity(null, url) ;
            if (in==null)
            {
                // An unresolvable URL gives an empty result without parsing.
                return new Vector();
            }
            parser.parse(in);
            // Clears the handlers after a successful parse so that the parser keeps no reference
            // to this handler.
            parser.setDocumentHandler(null);
            parser.setDTDHandler(null); 
            parser.setEntityResolver(null); 
            parser.setErrorHandler(null);
		}
		catch (SAXParseException ignored)
		{
            if (debug) ignored.printStackTrace(System.err);
		}
		catch (SAXException ex)
		{
            if (debug) 
            {
                if (ex.getException()!=null)
                    ex.getException().printStackTrace(System.err); 
                else ex.printStackTrace(System.err); 
            }    
		}
        catch (Exception ignored)
        {
            if (debug) ignored.printStackTrace(System.err);
        }
        
		return bookmarks;
	}

	public void startElement(String name, AttributeList atts)
	{
        
		if (name.equals("bookmark"))
		{
			inBookmark = true;
            // Each bookmark starts from nulls and -1 values so that nothing from the previous
            // bookmark carries over.
            css = null ; publicId = null ; href = null ; title = null ; mruPosition = -1; category=-1; method=-1;

			for (int i = 0; i < atts.getLength(); i++)
			{
				// The href attribute name is matched case-insensitively, while morphon keys must
				// match case exactly.
				if (atts.getName(i).toLowerCase().equals("href"))
				{
					href = nullIfNullString(atts.getValue(i));

					// An empty href is treated the same as a missing one.
					if ("".equals(href))
					{
						href = null;
					}
				}
			}

			return;
		}

		if (inBookmark && name.equals("title"))
		{
			inTitle = true;

			return;
		}

		if (name.equals("info") && inBookmark)
		{
			inInfo = true;

			return;
		}

		// A morphon is read whether or not it sits inside a bookmark, and it writes into the
		// current bookmark's fields, which are read at the bookmark's end. Unknown keys are
		// ignored, and a repeated key keeps its last value.
		if (name.equals("morphon"))
		{
			String key = null;
			String value = null;

			key = null;

			for (int i = 0; i < atts.getLength(); i++)
			{
				key = atts.getName(i);
				value = atts.getValue(i);

				if (key.equals("mruPosition"))
				{
					mruPosition = parseIntOrDefault(value);
				}

				if (key.equals("method"))
				{
					method = parseIntOrDefault(value);
				}

				if ("category".equals(key))
				{
					category = parseIntOrDefault(value);
				}

				if ("publicID".equals(key))
				{
					publicId = nullIfNullString(value);
				}

				if ("css".equals(key))
				{
					css = nullIfNullString(value);
				}
			}

			return;
		}
	}
}
