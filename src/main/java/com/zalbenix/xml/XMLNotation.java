package com.zalbenix.xml;

/**
 * An interface for XML notations.
 *
 */

public interface XMLNotation {

  /**
   * Get the name of the notation.
   */

  public String getNodeName();


  /**
   * Get the public ID of the notation.
   */

  public String getPublicId();


  /**
   * Get the system ID of the notation.
   */

  public String getSystemId();


  /**
   * Set the public ID of the notation.
   */

  public void setPublicId(String publicId);


  /**
   * Set the system ID of the notation.
   */

  public void setSystemId(String systemId);

}
