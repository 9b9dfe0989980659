/*
 * Maps names to integer handles, and handles back to strings or string lists.
 */
package com.zalbenix.xml.xerces;

public interface SymbolTable {
  int getSymbol(String symbol);
  String getString(int handle);
  String[] getStringList(int handle);
}
