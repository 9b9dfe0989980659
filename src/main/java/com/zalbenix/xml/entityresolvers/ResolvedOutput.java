package com.zalbenix.xml.entityresolvers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Where an entity is written when it is saved; closing it ends the write.
 */
public interface ResolvedOutput {
  public OutputStream getStream() throws IOException;

  public Writer getWriter() throws IOException;

  public void close() throws IOException;
}
