package com.zalbenix.xml.entityresolvers;

import com.zalbenix.net.UrlUtils;
import com.zalbenix.share.url.OutputSource;
import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.PropertyNotifier;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The entity resolver of the method "file": reads entities from, and writes them to, local
 * files named by file: URLs or paths.
 */
public class FileResolver implements URLEntityResolver, ConfigurableResolver {
  public static final String METHOD = "file";

  private PropertiesSource properties;
  private Frame frame;
  private ResourcesSource resources;
  private PropertyNotifier settings;
  private String reason = null;

  public FileResolver() {
  }

  public void install(Frame frame, PropertyNotifier settings) {
    this.frame = frame;
    this.settings = settings;
  }

  public void install(PropertiesSource properties, Frame frame, ResourcesSource resources,
                      PropertyNotifier settings) {
    this.properties = properties;
    this.resources = resources;
    install(frame, settings);
  }

  public void deinstall() {
    properties = null;
    frame = null;
    resources = null;
    settings = null;
  }

  public String getMethod() {
    return METHOD;
  }

  /**
   * Why the last output could not be opened.
   */
  public String getReason() {
    return reason;
  }

  /**
   * An input source on the file the system id names, or null when it names no existing local
   * file.
   */
  public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException, IOException {
    File file = toFile(systemId);
    if (file == null || !file.isFile())
      return null;
    InputSource source = new InputSource(systemId);
    source.setPublicId(publicId);
    source.setByteStream(new FileInputStream(file));
    return source;
  }

  /**
   * A stream that writes the file the entity was read from (or registered at); null, with a
   * reason, when that is no local file or a file that cannot be written.
   */
  public OutputSource getOutputSource(EntityRecord record) throws IOException {
    File file = toFile(record.getResolvedID());
    if (file == null) {
      reason = "Not a local file: " + record.getResolvedID();
      return null;
    }
    if (file.exists() && !file.canWrite()) {
      reason = "The file cannot be written: " + file.getPath();
      return null;
    }
    reason = null;
    return new OutputSource(record.getResolvedID(), new FileOutputStream(file));
  }

  /**
   * Copies the entity's file to the same name with the suffix added, before it is written over.
   * Nothing happens when the file does not exist yet.
   */
  public void backupEntity(EntityRecord record, String suffix) {
    File file = toFile(record.getResolvedID());
    if (file == null || !file.isFile() || suffix == null || suffix.length() == 0)
      return;
    File backup = new File(file.getPath() + suffix);
    try {
      InputStream in = new FileInputStream(file);
      try {
        OutputStream out = new FileOutputStream(backup);
        try {
          byte[] buffer = new byte[8192];
          int count;
          while ((count = in.read(buffer)) > 0)
            out.write(buffer, 0, count);
        }
        finally {
          out.close();
        }
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      reason = "No backup made: " + e.getMessage();
    }
  }

  /**
   * The local file a file: URL or a path names (a relative path from the working folder, where
   * reading takes it), or null for another URL.
   */
  public static File toFile(String systemId) {
    if (systemId == null)
      return null;
    if (systemId.regionMatches(true, 0, "file:", 0, 5)) {
      try {
        return new File(java.net.URI.create(systemId.replace('\\', '/').replaceAll(" ", "%20")));
      }
      catch (IllegalArgumentException e) {
        // e.g. file://host/path: take the path
        String path = systemId.substring(5);
        while (path.startsWith("//"))
          path = path.substring(1);
        return new File(UrlUtils.decodePath(path, java.nio.charset.Charset.defaultCharset()));
      }
    }
    File file = new File(systemId);
    return file.isAbsolute() || !UrlUtils.isAbsolute(systemId) ? file.getAbsoluteFile() : null;
  }
}
