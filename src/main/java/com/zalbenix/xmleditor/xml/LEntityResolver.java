/*
 * Resolves entities to InputSources. It returns the preset DTD source when either ID matches the
 * preset external ID. Otherwise it opens a file found at the system ID as given or under the base
 * directory, and it returns null when neither exists.
 */
package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.ExternalID;

import java.io.File;
import java.io.FileInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A minimal XML Entity Resolver
 *
 */

public class LEntityResolver implements EntityResolver {
  InputSource dtds;
  ExternalID dtdID;
  File baseDir;

  public InputSource resolveEntity(String public_id, String system_id)  {
    // Without a system ID nothing is resolved, even if the public ID would match the preset DTD.
    if (system_id == null)
      return null;

    if ((dtds != null) && (dtdID != null) && (
      ( (system_id != null) && (system_id.equals(dtdID.getSystemLiteral()))) ||
      ( (public_id != null) && (public_id.equals(dtdID.getPubidLiteral()))))) {
      // The same InputSource object is returned for every match.
      return dtds;
    }
    else {
      // try the path as given, then relative to the base directory
      File toResolve = new File(system_id);
      if (!toResolve.exists() && (baseDir != null)) {
        toResolve = new File(baseDir,system_id);
      }
      if (toResolve.exists()) {
        try {
          // Errors while opening are swallowed, and the method falls through to null.
          return new InputSource(new FileInputStream(toResolve.getCanonicalPath()));
        }
        catch (Exception e) {
        }
      }
    }
    return null;
  }

  public LEntityResolver(File baseDir) {
    this.baseDir = baseDir;
  }

  public LEntityResolver(InputSource dtds, ExternalID dtdID, File baseDir) {
    this.baseDir = baseDir;
    this.dtds = dtds;
    this.dtdID = dtdID;
  }
}
