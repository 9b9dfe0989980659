package com.zalbenix.xmleditor.xsl;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/** Second way for exporting XML, using an XSL filter, by XALAN. */

public class ExportXSL_XALAN extends ExportXSL {
    
    /** general debugging tool. */
    protected boolean DEBUG = false;

    /** Use XALAN now. */
    protected boolean transformIt(InputSource xmlDoc, InputSource xslDoc, OutputStream out) {
    	if(DEBUG) System.err.println("ExportXSL_XALAN.transformIt");

        TransformerFactory tf = TransformerFactory.newInstance();
        InputStream xslIn = null;
        InputStream xmlIn = null;
                
        try {
            // The byte streams come from createInputStream, which opens a source given only as a
            // system ID; er is never consulted here. Relative references of the XML (its DTD)
            // are found in baseDir, those of the XSL beside it.
            xslIn = createInputStream(xslDoc);
            Transformer t = tf.newTransformer(new StreamSource(xslIn, xslDoc.getSystemId()));
            xmlIn = createInputStream(xmlDoc);
            StreamSource xmlSrc = new StreamSource(xmlIn, baseDir.toURI().toString());
            if (xmlIn == null) {
                if (xmlDoc.getCharacterStream() == null) return false;
                xmlSrc.setReader(xmlDoc.getCharacterStream());
            }
            t.transform(xmlSrc, new StreamResult(out));
        	return true;
        }
        catch (Exception exc) {
            System.err.println(new StringBuffer("Exception in ExportXSL_XALAN: ").append(exc).toString());
            return false;
        }
        finally {
            closeOpened(xslDoc, xslIn);
            closeOpened(xmlDoc, xmlIn);
        }
    }

}
