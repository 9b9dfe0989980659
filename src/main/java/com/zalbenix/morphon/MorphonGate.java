package com.zalbenix.morphon;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.zalbenix.net.HTTPConnection;
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xmleditor.model.EXSL;
import com.zalbenix.xmleditor.model.XMLDocument;
import com.zalbenix.xmleditor.utils.XMLutils;
import com.zalbenix.xmleditor.xml.XMLDTD;
import com.zalbenix.xmleditor.xml.XMLFactory;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class MorphonGate {

	/**
	 * Element and attribute names carry their prefixes. The listing methods look up descriptions
	 * by the literal name rdf:Description with a null namespace argument, so replies must use
	 * these prefixes.
	 */
	public static String RDF_NAMESPACE = "xmlns:rdf";
	public static String RDF_NAMESPACE_URL
		= "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	public static String ZALBENIX_NAMESPACE = "xmlns:l";
	public static String ZALBENIX_NAMESPACE_URL
		= "http://repository.example/repo/rdf-namespace";
	public static String RDF_ELEMENT = "rdf:RDF";
	public static String DESCRIPTION_ELEMENT = "rdf:Description";
	public static String TITLE_ELEMENT = "l:Title";
	public static String ABOUT_ATTRIBUTE = "about";
	public static String DTDURI_ELEMENT = "l:DTD";
	public static String DOCTYPE_ELEMENT = "l:Doctype";
	public static String APPLICABLEDTDS_ELEMENT = "l:ApplicableDTDs";
	public static String APPLICABLEXSLS_ELEMENT = "l:ApplicableXSLs";
	public static String APPLICABLEEDITORXSL_ELEMENT = "l:ApplicableEditorXSL";
	public static String BAG_ELEMENT = "rdf:Bag";
	public static String LI_ELEMENT = "rdf:li";
	public static String RESOURCE_ATTRIBUTE = "resource";
	public static String SECTION_ELEMENT = "section";
	public static String SUBSECTION_ELEMENT = "subsection";
	public static String SUBSECTIONS_ELEMENT = "subsections";
	public static String SECTIONDESCRIPTION_ELEMENT = "description";
	public static String SECTIONNAME_ELEMENT = "name";
	public static String SECTIONUSC_ATTRIBUTE = "usc";
	public static String SECTIONUID_ATTRIBUTE = "uid";
	public static String SECTIONSTYLE_ATTRIBUTE = "style";
	public static String SECTIONFRONTPAGE_ATTRIBUTE = "frontpage";
	public static String SECTIONDTDS_ELEMENT = "dtds";
	public static String SECTIONDTD_ELEMENT = "dtd";
	public static String SECTIONDTDUID_ATTRIBUTE = "uid";
	public static String SECTIONDTDSTYLE_ATTRIBUTE = "style";

	/**
	 * Resource paths are REPO plus a subdirectory. For example, a DTD file named a.dtd is put to
	 * /repo/dtd/a.dtd, and its description goes to /repo/dtd/a.dtd.rdf.
	 */
	public static String REPO = "/repo/";
	/**
	 * A public identifier is appended directly after "pubid=" to form the query path.
	 */
	public static String PUBID_QUERY = REPO + "pubid.mp?pubid="; 
	public static String REPO_DTD = REPO + "dtd/";
	public static String REPO_EXSL = REPO + "exsl/";
	public static String REPO_XSL = REPO + "xsl/";
	public static String REPO_CONTENT = REPO + "content/";
	public static String REPO_SECTION = REPO + "section/";
	public static String REPO_FRONTPAGE = REPO + "frontpage/";

	/**
	 * getDTD stamps this public identifier onto every DTD it returns, paired with the source URL
	 * as the system identifier.
	 */
	public static String MORPHON_PUBLIC_ID =
		"-//Example Org//DTD Morphon Article//EN";

	/**
	 * These strings are passed to setRequestMethod and also appear in the text of HTTP error
	 * exceptions.
	 */
	public static String GET = "GET";
	public static String PUT = "PUT";
	public static String DELETE = "DELETE";

	/**
	 * Every request method reads this one field. Each call overwrites the resource path and sets
	 * the headers it uses.
	 */
	HTTPConnection con;

	public void setConnection(HTTPConnection con) {
		this.con = con;
	}

	public HTTPConnection getConnection() {
		return con;
	}

	/**
	 * Sends a GET for the DTD directory with Accept text/xml. Returns one MorphonDTD per
	 * rdf:Description element found under the reply's root, in the order the NodeList gives them.
	 * A listing with no descriptions yields a zero-length array, not null.
	 */
	public MorphonDTD[] listDTD() throws MorphonGateException {
		String method = GET;
		String dirName = REPO_DTD;
		try {
			con.setResource(dirName);
			con.setHeader("Accept", "text/xml");
			InputStream is = con.getInputStream();
			// The status is checked only after getInputStream. Redirects fail too: a 302 on the
			// listing raises an exception whose last part reads "GET /repo/dtd/".
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + dirName);
			}
			// A body whose first read reaches end of stream is taken as empty.
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			// The prefix comes from the connection, not from the reply, and is passed unchanged to
			// each MorphonDTD built below.
			String completionURL = getURLCompletion(con);
			Parser p = new Parser("try");
			// Namespace processing is on, parsing continues past errors, and external DTDs are not
			// processed. The listing and description readers all use this setup.
			p.setProcessNamespace(true);
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument doc = p.readStream(is);
			TXElement doc_el = (TXElement) doc.getDocumentElement();
			NodeList nl = doc_el.getElementsNamed(0, null, DESCRIPTION_ELEMENT);
			Vector d = new Vector();
			for(int i = 0; i < nl.getLength(); i++) {
				TXElement dtdInfo = (TXElement) nl.item(i);
				d.addElement(new MorphonDTD(dtdInfo, completionURL));
			}
			MorphonDTD[] md = new MorphonDTD[d.size()];
			d.copyInto(md);
			return md;
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Only the path and query of dtdURI are used. The request goes to whatever host the connection
	 * holds. Only the first rdf:Description of the reply is turned into a MorphonDTD.
	 */
	public MorphonDTD getDTDDescr(URL dtdURI) throws MorphonGateException {
		String method = GET;
		String XMLFile = dtdURI.getFile();
		// ".rdf" is added unless the file already ends with it. So "/repo/dtd/a.dtd" becomes
		// "/repo/dtd/a.dtd.rdf", while "/repo/dtd/a.dtd.rdf" is left alone. Because URL.getFile
		// keeps any query string, the suffix is added after it.
		if( ! XMLFile.endsWith(".rdf") )
			XMLFile += ".rdf";
		try {
			con.setResource(XMLFile);
			con.setHeader("Accept", "text/xml");
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XMLFile);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			Parser p = new Parser("try");
			String completionURL = getURLCompletion(con);
			p.setProcessNamespace(true);
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument doc = p.readStream(is);
			TXElement doc_el = (TXElement) doc.getDocumentElement();
			// If the reply has no description element, the value passed on here is null.
			TXElement dtdInfo = (TXElement) doc_el.getElementNamed(0, null, DESCRIPTION_ELEMENT);
			return new MorphonDTD(dtdInfo, completionURL);
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Follows the same steps as listDTD, against /repo/xsl/, and builds a MorphonXSL per
	 * description.
	 */
	public MorphonXSL[] listXSL() throws MorphonGateException {
		String method = GET;
		String dirName = REPO_XSL;
		try {
			con.setResource(dirName);
			con.setHeader("Accept", "text/xml");
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + dirName);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			String completionURL = getURLCompletion(con);
			Parser p = new Parser("try");
			p.setProcessNamespace(true);
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument doc = p.readStream(is);
			TXElement doc_el = (TXElement) doc.getDocumentElement();
			NodeList nl = doc_el.getElementsNamed(0, null, DESCRIPTION_ELEMENT);
			Vector d = new Vector();
			for(int i = 0; i < nl.getLength(); i++) {
				TXElement xslInfo = (TXElement) nl.item(i);
				d.addElement(new MorphonXSL(xslInfo, completionURL));
			}
			MorphonXSL[] md = new MorphonXSL[d.size()];
			d.copyInto(md);
			return md;
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Same as listXSL, but against the /repo/exsl/ directory. The entries are still MorphonXSL
	 * objects.
	 */
	public MorphonXSL[] listEXSL() throws MorphonGateException {
		String method = GET;
		String dirName = REPO_EXSL;
		try {
			con.setResource(dirName);
			con.setHeader("Accept", "text/xml");
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + dirName);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			String completionURL = getURLCompletion(con);
			Parser p = new Parser("try");
			p.setProcessNamespace(true);
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument doc = p.readStream(is);
			TXElement doc_el = (TXElement) doc.getDocumentElement();
			NodeList nl = doc_el.getElementsNamed(0, null, DESCRIPTION_ELEMENT);
			Vector d = new Vector();
			for(int i = 0; i < nl.getLength(); i++) {
				TXElement xslInfo = (TXElement) nl.item(i);
				d.addElement(new MorphonXSL(xslInfo, completionURL));
			}
			MorphonXSL[] md = new MorphonXSL[d.size()];
			d.copyInto(md);
			return md;
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Fetches a DTD file without an Accept header and parses it with readDTDStream. XMLFactory is
	 * installed so the result can be cast to XMLDTD. A null parse result becomes an "invalid"
	 * exception rather than a null return.
	 */
	public DTD getDTD(URL dtdURI, Component parent) throws MorphonGateException {
		String method = GET;
		String DTDFile = dtdURI.getFile();
		try {
			con.setResource(DTDFile);
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + DTDFile);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			Parser p = new Parser("try");
			p.setEndBy1stError(false);
			p.setElementFactory(new XMLFactory());
			p.setProcessExternalDTD(false);
			XMLDTD dtd = (XMLDTD) p.readDTDStream(is);
			if( dtd != null ) {
				// The name comes from XMLutils.computeName, which is given the parent component.
				// The external ID then pairs the fixed public identifier with the full dtdURI
				// string, host included.
				dtd.setName(XMLutils.computeName(dtd, parent));
				dtd.setExternalID(new ExternalID(MORPHON_PUBLIC_ID,
							dtdURI.toString()));
				return dtd;
			}
			else {
				throw new MorphonGateException("The DTD returned is invalid.");
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Unlike the listing readers, this one leaves namespace processing at the parser's default. It
	 * returns the parsed document as is.
	 */
	public TXDocument getXSL(URL xslURI) throws MorphonGateException {
		String method = GET;
		String XSLFile = xslURI.getFile();
		try {
			con.setResource(XSLFile);
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XSLFile);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			Parser p = new Parser("try");
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument xsl = p.readStream(is);
			if( xsl != null ) {
				return xsl;
			}
			else {
				throw new MorphonGateException("The XSL file returned is invalid.");
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * With EXSL installed as the element factory, readStream's result is cast to EXSL. The full
	 * URL string is then recorded as the file name for later use by the caller.
	 */
	public EXSL getEXSL(URL xslURI) throws MorphonGateException {
		String method = GET;
		String XSLFile = xslURI.getFile();
		try {
			con.setResource(XSLFile);
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XSLFile);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			Parser p = new Parser("try");
			p.setEndBy1stError(false);
			p.setElementFactory(new EXSL());
			p.setProcessExternalDTD(false);
			EXSL xsl = (EXSL) p.readStream(is);
			if( xsl != null ) {
				xsl.setFileName(xslURI.toString());
				return xsl;
			}
			else {
				throw new MorphonGateException("The XSL file returned is invalid.");
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Returns the response body unparsed, as the stream that EntityUtils.nonEmpty handed back. It
	 * is not closed here, so reading and closing it are up to the caller.
	 */
	public InputStream getXML(URL xmlURI) throws MorphonGateException {
		String method = GET;
		String XMLFile = xmlURI.getFile();

		try {
			con.setResource(XMLFile);
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XMLFile);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			return is;
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	public TXDocument getSection(String XMLFile) throws MorphonGateException {
		String method = GET;
		// Relative names gain the section prefix and prefixed ones are kept. So "a/b" becomes
		// "/repo/section/a/b", while "/repo/section/a" stays as it is.
		String fileName = XMLFile.startsWith(REPO_SECTION) ?
			XMLFile : REPO_SECTION + XMLFile;
		try {
			con.setResource(fileName);
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + fileName);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			Parser p = new Parser("try");
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument document = p.readStream(is);
			if( document != null )
				return document;
			else
				throw new MorphonGateException("The Section file returned is invalid.");
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Lists /repo/frontpage/ in the same way as listDTD, building MorphonFrontpage entries. Only
	 * the name given to the parser differs.
	 */
	public MorphonFrontpage[] listFPs() throws MorphonGateException {
		String method = GET;
		String dirName = REPO_FRONTPAGE;
		try {
			con.setResource(dirName);
			con.setHeader("Accept", "text/xml");
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + dirName);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			String completionURL = getURLCompletion(con);
			Parser p = new Parser("listFrontpages");
			p.setProcessNamespace(true);
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument doc = p.readStream(is);
			TXElement doc_el = (TXElement) doc.getDocumentElement();
			NodeList nl = doc_el.getElementsNamed(0, null, DESCRIPTION_ELEMENT);
			Vector d = new Vector();
			for(int i = 0; i < nl.getLength(); i++) {
				TXElement fpInfo = (TXElement) nl.item(i);
				d.addElement(new MorphonFrontpage(fpInfo, completionURL));
			}
			MorphonFrontpage[] mf = new MorphonFrontpage[d.size()];
			d.copyInto(mf);
			return mf;
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Lists /repo/content/ in the same way, producing one MorphonDocument per description.
	 */
	public MorphonDocument[] listDocuments() throws MorphonGateException {
		String method = GET;
		String dirName = REPO_CONTENT;
		try {
			con.setResource(dirName);
			con.setHeader("Accept", "text/xml");
			InputStream is = con.getInputStream();
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + dirName);
			}
			if( (is = EntityUtils.nonEmpty(is)) == null ) {
				throw new MorphonGateException("The server returned empty body.");
			}
			String completionURL = getURLCompletion(con);
			Parser p = new Parser("listDocuments");
			p.setProcessNamespace(true);
			p.setEndBy1stError(false);
			p.setProcessExternalDTD(false);
			TXDocument doc = p.readStream(is);
			TXElement doc_el = (TXElement) doc.getDocumentElement();
			NodeList nl = doc_el.getElementsNamed(0, null, DESCRIPTION_ELEMENT);
			Vector v = new Vector();
			for(int i = 0; i < nl.getLength(); i++) {
				TXElement docInfo = (TXElement) nl.item(i);
				v.addElement(new MorphonDocument(docInfo, completionURL));
			}
			MorphonDocument[] md = new MorphonDocument[v.size()];
			v.copyInto(md);
			return md;
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * docFile is appended to /repo/content/ with no prefix check. The formatted document is
	 * written as the request body before the status is read, and any reply body is ignored.
	 */
	public void putDocument(TXDocument doc, String docFile) throws MorphonGateException {
		String method = PUT;
		String XMLFile = REPO_CONTENT + docFile;
		try {
			con.setResource(XMLFile);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			doc.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XMLFile);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Writes the DTD text with a PUT, then stores its description. If the DTD PUT throws, control
	 * never reaches the description upload.
	 */
	public void putDTD(DTD dtd, String dtdFile, MorphonDTD descr) throws MorphonGateException {
		String method = PUT;
		String DTDFile = REPO_DTD + dtdFile;
		try {
			con.setResource(DTDFile);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			dtd.print(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + DTDFile);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
		// This call sits outside the try block, so its own failures reach the caller directly.
		putDTDDescr(dtdFile, descr);
	}

	/**
	 * Writes descr as RDF to /repo/dtd/<dtdFile>.rdf. The XML is built before the connection is
	 * touched.
	 */
	public void putDTDDescr(String dtdFile, MorphonDTD descr) throws MorphonGateException {
		String method = PUT;
		String DTDDescr = REPO_DTD + dtdFile + ".rdf";
		try {
			TXDocument doc = descr.toXML();
			con.setResource(DTDDescr);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			doc.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + DTDDescr);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * The EXSL is written with printWithFormat to /repo/xsl/<xslFile>. The description follows
	 * only after a status below 300.
	 */
	public void putXSL(EXSL xsl, String xslFile, MorphonXSL descr) throws MorphonGateException {
		String method = PUT;
		String XSLFile = REPO_XSL + xslFile;
		try {
			con.setResource(XSLFile);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			xsl.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XSLFile);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
		putXSLDescr(xslFile, descr);
	}

	/**
	 * Writes the description to /repo/xsl/<xslFile>.rdf. It follows the same build-then-send order
	 * as putDTDDescr.
	 */
	public void putXSLDescr(String xslFile, MorphonXSL descr) throws MorphonGateException {
		String method = PUT;
		String XSLFile = REPO_XSL + xslFile + ".rdf";
		try {
			TXDocument doc = descr.toXML();
			con.setResource(XSLFile);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			doc.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + XSLFile);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * dir is used exactly as given and must end with a slash. For example, dir "/repo/frontpage/"
	 * with file "x" targets "/repo/frontpage/x.rdf".
	 */
	public void putADescr(String dir, String file, MorphonRDF rdf) throws MorphonGateException {
		String method = PUT;
		String RDFFile = dir + file + ".rdf";
		try {
			TXDocument doc = rdf.toXML();
			con.setResource(RDFFile);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			doc.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + RDFFile);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Sends xml to its content path, passing rdfFile to XMLDocument.print. It then reads the RDF
	 * reply and returns the about attribute of its first rdf:Description as the stored identifier.
	 * An empty body, an unparsable reply, or a missing root, description or about attribute each
	 * raise an exception.
	 */
	public String putXMLDocument(XMLDocument xml, String rdfFile, String xmlFile)
		throws MorphonGateException {
		String method = PUT;
		String REMOTEFile =
			xmlFile.startsWith(REPO_CONTENT) ? xmlFile : REPO_CONTENT + xmlFile;
		try {
			con.setResource(REMOTEFile);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			PrintWriter pw = con.getPrintWriter();
			xml.print(pw, rdfFile);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
						con.getResponseMessage(),
						con.getHost() + ":" + con.getPort(),
						method + " " + REMOTEFile);
			}
			// The reply is read only after the status passed the check above.
			InputStream is = con.getInputStream();
			if( (is = EntityUtils.nonEmpty(is)) != null ) {
				Parser p = new Parser("try");
				p.setEndBy1stError(false);
				p.setProcessExternalDTD(false);
				TXDocument result = p.readStream(is);
				if( result != null ) {
					// The parsed reply is copied to standard error before its fields are examined.
					result.printWithFormat(new java.io.PrintWriter(System.err));
					TXElement results = (TXElement) result.getDocumentElement();
					if( results != null ) {
						TXElement description = (TXElement)
							results.getElementNamed(0, null,
								DESCRIPTION_ELEMENT);
						if( description != null ) {
							String uid = description.getAttribute(ABOUT_ATTRIBUTE);
							if( uid != null ) {
								return uid;
							}
						}
					}
					throw new MorphonGateException("The Rdf file returned is invalid.");
				}
				else {
					throw new MorphonGateException("The Rdf file returned is invalid.");
				}
			}
			throw new MorphonGateException("The server returned empty body.");
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * An empty xmlFile does not start with /repo/content/, so the PUT goes to "/repo/content/"
	 * itself. The identifier comes back in the reply.
	 */
	public String putXMLDocument(XMLDocument xml, String rdfFile)
		throws MorphonGateException {
		return putXMLDocument(xml, rdfFile, "");
	}

	/**
	 * Strips everything up to the last occurrence of base. For example, base "/repo/section/" and
	 * path "h/repo/section/a/b" give "a/b". Without base, only the last segment is kept: "x/y/z"
	 * gives "z", and a path with no slash comes back whole. A null path throws
	 * NullPointerException.
	 */
	public String computePath(String base, String path) {
		if( path.indexOf(base) != -1 )
			return path.substring(path.lastIndexOf(base) + base.length());
		else
			return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * Sends a section tree's pending changes. Newly added children are created, removed children
	 * are deleted, all current children are visited, and then this section is re-sent if its
	 * attributes changed. A section with no UID uses "", so its children are posted under the
	 * parent "/repo/section/".
	 */
	public void updateSection(MorphonSection ms, String parentUID)
		throws MorphonGateException {
		String uid = "";
		if( ms.getUID() != null ) {
			uid = computePath(REPO_SECTION, ms.getUID());
		}
		for(int i = 0; i < ms.getNumberOfAddedSubSections(); i++) {
			MorphonSection child = ms.getAddedSubSection(i);
			// Passing "" as the UID PUTs to "/repo/section/" with this section as the parent
			// header. The UID the server returns is stored on the child before recursing, so the
			// child's own children get a real parent.
			String childUID = putSection(child, uid, "");
			child.setUID(childUID);
			updateSection(child, uid);
		}
		for(int i = 0; i < ms.getNumberOfRemovedSubSections(); i++) {
			MorphonSection child = ms.getRemovedSubSection(i);
			// Each removed child is deleted at the path cut from its own UID, with this section
			// named as the parent.
			removeSection(child, uid, computePath(REPO_SECTION, child.getUID()));
		}
		// The removed list is cleared only after every DELETE above succeeded. If one fails, the
		// exception leaves the list for another attempt.
		ms.revalidateRemovedSubSections();
		for(int i = 0; i < ms.getNumberOfSubSections(); i++) {
			MorphonSection child = ms.getSubSection(i);
			updateSection(child, uid);
		}
		if( ms.attributesChanged() ) {
			// Despite its name, this is this section's own path. The section is PUT at that path
			// with its parent in the header, and the UID returned is not used.
			String parentCompletePath = uid;
			putSection(ms, parentUID, parentCompletePath);
		}
		// Added-child and attribute flags are cleared last. Any exception above leaves them set,
		// so a later call sends those changes again.
		ms.revalidateAddedSubSections();
		ms.revalidateAttributes();
	}

	/**
	 * PUTs section.toXML to the section path built from UID, or to /repo/section/ when UID is
	 * null. The parent header gets the same prefix rule, and a null parentUID throws
	 * NullPointerException. The reply must be RDF whose first description carries an about
	 * attribute, which is returned as the new UID.
	 */
	public String putSection(MorphonSection section, String parentUID, String UID)
		throws MorphonGateException {
		String method = PUT;
		String fileName = UID != null ?
			(UID.startsWith(REPO_SECTION) ? UID : REPO_SECTION + UID) : REPO_SECTION;
		try {
			con.setResource(fileName);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			con.setHeader("X-Morphon-Section-Parent",
				parentUID.startsWith(REPO_SECTION) ?
					parentUID :
					REPO_SECTION + parentUID);
			PrintWriter pw = con.getPrintWriter();
			TXDocument result = section.toXML();
			result.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
					con.getResponseMessage(),
					con.getHost() + ":" + con.getPort(),
					method + " " + fileName);
			}
			// Each missing part of the reply below gets its own message: empty body, unparsable
			// document, no root, no description, or no about attribute.
			InputStream is = con.getInputStream();
			if( (is = EntityUtils.nonEmpty(is)) != null ) {
				Parser p = new Parser("putSection");
				p.setEndBy1stError(false);
				p.setProcessExternalDTD(false);
				result = p.readStream(is);
				if( result != null ) {
					TXElement rootElement = (TXElement) result.getDocumentElement();
					if( rootElement != null ) {
						TXElement descrElement = (TXElement)
							rootElement.getElementNamed(0, null, DESCRIPTION_ELEMENT);
						if( descrElement != null ) {
							String newUID = descrElement.getAttribute(ABOUT_ATTRIBUTE);
							if( newUID != null ) {
								return newUID;
							}
							else {
								throw new MorphonGateException("The Rdf file returned has noA BOUT attribute.");
							}
						}
						else {
							throw new MorphonGateException("The Rdf file returned has no DESCRIPTION element.");
						}
					}
					else {
						throw new MorphonGateException("The Rdf file returned has no root.");
					}
				}
				else {
					throw new MorphonGateException("The Rdf file returned is invalid.");
				}
			}
			throw new MorphonGateException("The server returned empty body.");
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	/**
	 * Sends a DELETE built like putSection's request, headers and section XML body included. Only
	 * the status is checked; no reply body is read.
	 */
	public void removeSection(MorphonSection section, String parentUID, String UID)
		throws MorphonGateException {
		String method = DELETE;
		String fileName = UID != null ?
			(UID.startsWith(REPO_SECTION) ? UID : REPO_SECTION + UID) : REPO_SECTION;
		try {
			con.setResource(fileName);
			con.setRequestMethod(method);
			con.setHeader("Content-Type", "text/xml");
			con.setHeader("X-Morphon-Section-Parent",
				parentUID.startsWith(REPO_SECTION) ?
					parentUID :
					REPO_SECTION + parentUID);
			PrintWriter pw = con.getPrintWriter();
			TXDocument result = section.toXML();
			result.printWithFormat(pw);
			if( con.getResponseCode() >= 300 ) {
				throw new MorphonGateException(con.getResponseCode(),
					con.getResponseMessage(),
					con.getHost() + ":" + con.getPort(),
					method + " " + fileName);
			}
		}
		catch(IOException ioe) {
			System.err.println(ioe.toString());
			ioe.printStackTrace();
			throw new MorphonGateException("Connection error occured");
		}
	}

	private String getURLCompletion(HTTPConnection con) {
		return con.getProtocol() + "://" + con.getHost() + ":" + con.getPort();
	}

	/**
	 * Has the same effect as setConnection. With a null connection, every request method fails
	 * with NullPointerException at its first use of con.
	 */
	public MorphonGate(HTTPConnection con) {
		this.con = con;
	}
}
