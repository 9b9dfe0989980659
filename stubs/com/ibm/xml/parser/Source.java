/*
 * Stand-in for com.ibm.xml.parser.Source of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

import java.io.InputStream;

/**
 * An input handed to the parser by a StreamProducer.
 */
public class Source {

    private InputStream inputStream;

    public Source(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
