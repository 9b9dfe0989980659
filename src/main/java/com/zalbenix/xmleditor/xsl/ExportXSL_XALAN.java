package com.zalbenix.xmleditor.xsl;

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
                
        try {
            // The byte streams come from createInputStream, which opens a source given only as a
            // system ID; er is never consulted here. Relative references of the XML (its DTD)
            // are found in baseDir, those of the XSL beside it.
            Transformer t = tf.newTransformer(new StreamSource(createInputStream(xslDoc), xslDoc.getSystemId()));
            t.transform(new StreamSource(createInputStream(xmlDoc), baseDir.toURI().toString()), new StreamResult(out));
        	return true;
        }
        catch (Exception exc) {
            System.err.println(new StringBuffer("Exception in ExportXSL_XALAN: ").append(exc).toString());
            return false;
        }
    }

}
