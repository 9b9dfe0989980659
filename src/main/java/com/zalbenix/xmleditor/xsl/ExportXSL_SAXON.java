/*
 * Runs the XSL transformation with SAXON, using a Xerces SAX parser to read the input. The
 * stylesheet becomes a controller that resolves entities through the static er, which transform
 * sets just before this call, and writes its result to the given stream.
 */
package com.zalbenix.xmleditor.xsl;

import com.icl.saxon.Controller;
import com.icl.saxon.trax.Processor;
import com.icl.saxon.trax.Result;

import java.io.OutputStream;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

/**
 * Default way for exporting XML, using an XSL filter.
 */

public class ExportXSL_SAXON extends ExportXSL {
    
    /** general debugging tool. */
    protected boolean DEBUG = false;

    /** Use SAXON now. */
    protected boolean transformIt(InputSource xmlDoc, InputSource xslDoc, OutputStream out) {
    	if(DEBUG) System.err.println("ExportXSL_SAXON.transformIt");
        try {
            Processor processor = Processor.newInstance("xslt");
            processor.setXMLReader(new SAXParser());
            // The cast to Controller gives access to setEntityResolver.
            Controller controller = (Controller)processor.process(xslDoc).newTransformer();
			controller.setEntityResolver(er);
            controller.transform(xmlDoc, new Result(out));
            return true;
        } catch (Exception exc) {
            // Any failure, from compiling the stylesheet to writing output, is reported only as
            // false.
            return false;
        }
    }

}
