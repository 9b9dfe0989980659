/*
 * Getter-only contract for parser settings: encoding, version, indent size, wrap width, maximum
 * depth, flags, stylesheet and base URI.
 */
package com.zalbenix.xml;

public interface ParserOptions
{
	public String getEncoding();

	public String getVersion();

	public int getIndentSize();

	public int getWrapWidth();

	public int getMaxDepth();

	public int getFlags();

	public String getStylesheet();

    public String getBaseUri();
}
