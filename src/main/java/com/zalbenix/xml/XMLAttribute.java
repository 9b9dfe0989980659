package com.zalbenix.xml;

public class XMLAttribute {
  protected String name;
  protected String value;
  protected boolean specified;
  /**
   * Set only through setSystemGeneratedValue; the constructor leaves it false.
   */
  protected boolean hasSystemGeneratedValue;

  public XMLAttribute(String name, String value, boolean specified) {
    this.name = name;
    this.value = value;
    this.specified = specified;
  }

  /**
   * The copy keeps name, value and the specified flag, but the system-generated flag always starts
   * false in the copy.
   */
  public Object clone() {
    return new XMLAttribute(name, value, specified);
  }

  public String getName() {
    return this.name;
  }

  public boolean getSpecified() {
    return this.specified;
  }

  public String getValue() {
    return this.value;
  }

  public boolean isSystemGeneratedValue() {
    return this.hasSystemGeneratedValue;
  }

  public void setSpecified(boolean specified) {
    this.specified = specified;
  }

  public void setSystemGeneratedValue(boolean hasSystemGeneratedValue) {
    this.hasSystemGeneratedValue = hasSystemGeneratedValue;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Renders as name="value" with no escaping of quotes or markup in the value; a null value prints
   * as the text null.
   */
  public String toString() {
    return (new StringBuffer(String.valueOf(this.name))).append("=\"").append(this.value).append("\"").toString();
  }
}
