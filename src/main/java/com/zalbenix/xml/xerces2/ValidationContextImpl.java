package com.zalbenix.xml.xerces2;

import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;

import org.apache.xerces.impl.dv.ValidationContext;
import org.apache.xerces.util.SymbolTable;

/**
 * Validation context for Xerces datatype validators. It normalizes values and checks facets, skips
 * entity and ID/IDREF rules, and resolves URIs against a text element.
 */
public class
  ValidationContextImpl
implements
  ValidationContext
{
  //
  // Constructors
  //

  public
  ValidationContextImpl(
    SymbolTable  symbolTable
  )
  {
    this.symbolTable = symbolTable;
  }

  //
  // Public methods
  //
  
  public void
  setContext(
    TextElement  baseContext
  )
  {
    // Must be set before getURI is used. It can be replaced for each element being validated.
    this.baseContext = baseContext;
  }

  /**
    * check facets 1. the real value objects will be constructed anyway so
    * the faceted checking can be done at the same time. 2. it's still
    * possible to normalize without checking facets(the alwaysNormalize
    * property) 3. if this method returns false, the normalized value will be
    * ignored; no error will be reported, though. So normally this method
    * will return true; but if the value doesn't need to be validated, you
    * can return false to avoid extra work.
    */
  public boolean
  needFacetChecking(
  )
  {
    return true;
  } // needFacetChecking():boolean


  /**
    * check extra rules (special rules for id/idref/entity...) same as
    * needFacetChecking(): can return false if the value doesn't need
    * to be checked for this special rules.
    */
  public boolean
  needExtraChecking(
  )
  {
    // Returning false means the entity and ID methods below only ever give fixed answers.
    return false;
  } // needExtraChecking():boolean


  /**
    * whether we need to normalize the value because we'll check facets,
    * or we'll have to for some special cases.
    */
  public boolean
  needToNormalize(
  )
  {
    return true;
  }

  //
  // What follows is really only of interest for entity and ID/IDREF
  // validation. We don't bother with those.
  //

  /** return whether the given entity has been declared. */
  public boolean
  isEntityDeclared(
    String  name
  )
  {
    // Always false, regardless of the entities the document declares.
    return false;
  }


  /** return whether the given entity has been declared as unparsed. */
  public boolean
  isEntityUnparsed(
    String  name
  )
  {
    return false;
  }


  /**
   * return whether an ID with a given name has already been declared;
   * and raise MalformedIdDeclaration exception if the id is already in
   * the binded list with a different name .
   */
  public boolean
  isIdDeclared(
    String  name
  )
  {
    // Always false and addId keeps nothing, so duplicate IDs are never detected.
    return false;
  }


  /**
    * add this id to the list
    */
  public void
  addId(
    String  name
  )
  {
  }


  /**
   * add this id reference to the list, to be checked later
   */
  public void
  addIdRef(
    String  name
  )
  {
  }


  /**
   * Returns the symbol table's copy of the given symbol.
   */
  public String
  getSymbol(
    String  symbol
  )
  {
    // addSymbol returns the table's canonical string, so equal symbols share one instance.
    return symbolTable.addSymbol( symbol );
  }


  /**
   * Resolves the given URI against the base context.
   */
  public String
  getURI(
    String  uri
  )
  {
    return ElementTags.resolveURI( baseContext, uri );
  }


  public boolean
  useNamespaces(
  )
  {
    return true;
  }


  public java.util.Locale
  getLocale(
  )
  {
    return java.util.Locale.getDefault();
  }


  //
  // Protected variables
  //


  protected
  TextElement
  baseContext;
  

  protected
  SymbolTable
  symbolTable;
}
