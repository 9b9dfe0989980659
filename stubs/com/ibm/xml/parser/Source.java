/*
 * Stand-in for com.ibm.xml.parser.Source of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

import java.io.InputStream;
import java.io.Reader;

/**
 * An input handed to the parser by a StreamProducer: a byte stream or a character stream.
 */
public class Source {

    private InputStream inputStream;

    private Reader characterStream;

    public Source(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Source(Reader characterStream) {
        this.characterStream = characterStream;
    }

    /**
     * Returns the byte stream, or null when this source is a character stream.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Returns the character stream, or null when this source is a byte stream.
     */
    public Reader getCharacterStream() {
        return characterStream;
    }
}
