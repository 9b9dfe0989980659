package com.zalbenix.xmleditor.xsl;

import com.lotus.xsl.XSLProcessor;
import com.lotus.xsl.xml4j.ProcessXSL;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

import org.xml.sax.InputSource;

/**
 *
 *
 * XSL preprocessing classes based on the Lotus XSL preprocessor classes
 *
 */
public class ExportXSL_LotusXSL extends ExportXSL
{


    /**
    *
    *  transform the input stream according to the style traslation, the result is placed on the output
    *
    */
    protected boolean transformIt(InputSource sourceStream, InputSource styleStream, OutputStream outputStream)
    {
        try
        {
            // The processor wraps a ProcessXSL, which is used as its XML parser.
            ProcessXSL processor = new ProcessXSL();
            XSLProcessor xsl_processor = new XSLProcessor(processor);

            // create the stream
            Reader docReader=createReader(sourceStream);
            // A reader that cannot be created makes the method report false instead of throwing.
            if (docReader==null)
            {
    	        System.err.println("transformIt: sourceStream==null");
    	        return false;
    	    }

            // create the stream
            Reader styleReader=createReader(styleStream);
            if (styleReader==null)
            {
                System.err.println("transformIt: styleStream==null");
                closeOpened(sourceStream, docReader);
    	        return false;
            }
            // start parsing
            try
            {
    	        xsl_processor.process(docReader,styleReader,baseDir.getPath(),new PrintWriter(outputStream));
            }
            finally
            {
                closeOpened(sourceStream, docReader);
                closeOpened(styleStream, styleReader);
            }

            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    	return false;
    }
};
