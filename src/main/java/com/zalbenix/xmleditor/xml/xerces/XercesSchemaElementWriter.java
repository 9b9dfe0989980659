/*
 * Serializes an editor document whose grammar is an XML Schema. No DOCTYPE is produced; the root
 * start tag carries the namespace and schema-location attributes instead. writeElement handles
 * each element node, and for the root (node type 3) it calls writeDocumentStart. That method
 * writes the opening bracket, the grammar's name and the schema attributes, and leaves the node's
 * own attributes and the closing bracket to writeElement. Schema locations are read from each
 * grammar document's root element by getSchemaLocation.
 */
package com.zalbenix.xmleditor.xml.xerces;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlNodeWriter;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import org.apache.xerces.validators.common.GrammarResolver;

public class XercesSchemaElementWriter extends XmlNodeWriter 
{



  /**
   * Returns the "zalbenix:schema-location" attribute of the schema's root element for the
   * namespace, or "" when that element is null or has no attributes.
   */
  protected String getSchemaLocation(String ns, GrammarResolver grammarResolver) {
    
    String s = "";
    org.w3c.dom.Element schemaElement 
      = grammarResolver.getGrammar(ns).getGrammarDocument().getDocumentElement();
    
    if ( schemaElement != null && schemaElement.hasAttributes() )
      {
	s = schemaElement.getAttribute("zalbenix:schema-location");
      }
    return s;
    
  }
  
  protected void writeDoctype(
      com.zalbenix.xmleditor.model.XmlDocument document, Writer out, String
          sysdir)
          throws IOException
   { 
     // No DOCTYPE is written for schema-based documents.
   }
   
  protected void writeDocumentStart(
      com.zalbenix.xmleditor.model.XmlDocument document, Writer out)
          throws IOException
  {
    // When the grammar is not to be serialized this returns before writing the opening of the tag.
    if ( !document.getGrammar().shouldBeSerialized() )
      return;

    com.zalbenix.xmleditor.xml.xerces.SchemaValidator schemaValidator = (SchemaValidator)document.getGrammar();

    out.write(new StringBuffer().append("<").append(schemaValidator.getName()).toString());
    
    // A default namespace declaration is added only for a non-null, non-empty target namespace.
    if ( schemaValidator.getTargetNamespace() != null 
	 && ( ! schemaValidator.getTargetNamespace().equals("") ) )
      out.write(new StringBuffer().append(" xmlns=\"").append(schemaValidator.getTargetNamespace()).append("\"").toString());
    
    out.write("\n");
    
    out.write("  xmlns:xsi=\"http://www.w3.org/2000/10/XMLSchema-instance\"\n" );

    GrammarResolver grammarResolver  = schemaValidator.getGrammarResolver();
    
    
    //
    //    If namespaces is activated, we have to add some more information.
    //
    if ( ! "".equals(schemaValidator.getTargetNamespace() ) ) {
      out.write("  xsi:schemaLocation=\n");

      String schemaLocation = null;
      Enumeration nsEnum = grammarResolver.nameSpaceKeys();
      
      while ( nsEnum.hasMoreElements() )
	{
	  // Each namespace key is written after an opening quote, and its location follows on the next
	  // line before the closing quote; namespace urn:a with location a.xsd gives a quote and urn:a
	  // on one line, then a.xsd and a quote on the next.
	  String tmpns = (String)nsEnum.nextElement();
	  out.write(new StringBuffer().append("   \"").append(tmpns).append("\n").toString());

	  schemaLocation =getSchemaLocation(tmpns, grammarResolver);
	  out.write(new StringBuffer().append("    ").append(schemaLocation).toString());	
	      out.write("\"\n");
	}
    }
    //
    //    No namespaces 
    //
    else
      {
	// Without a target namespace, the location stored under the empty namespace key is written in
	// single quotes.
	out.write("  xsi:noNamespaceSchemaLocation");
	out.write(new StringBuffer().append("='").append(getSchemaLocation("", grammarResolver)).append("'\n").toString() );
      }
  }

  public XercesSchemaElementWriter()
  {
    super();
  }
  protected void writeElement(
      XmlDocument document,
      ElementNode node,
      Writer out,
      int indent,
      int display,
      boolean asdata)
          throws IOException
  {

    // node type 3 gets its start tag with the schema attributes
    if(node.getNodeType() == 3)
      writeDocumentStart(document, out);
    else
      {
        // Indentation is added only in display mode 1 and when the element is not being written as
        // inline data.
        if(display == 1 && !asdata)
          indent(document, out, indent);
        // A null element name is written as ?? so the output still has a tag.
        if(node.getName() == null)
          out.write("<??");
        else
          out.write(new StringBuffer().append("<").append(node.getName().trim()).toString());
      }
    if(node.getAttributeCount() > 0)
      {
        // Attributes the grammar marks hidden are written only when the print.fixed.attributes
        // setting is on; all others are written only if explicitly specified, so defaulted values
        // are left out.
        boolean dispatts = IniSettings.getInstance().getBoolean("xmleditor.ini.xml.print.fixed.attributes");
        Enumeration _enum = node.getAttributeList().getXMLAttributes();
        do
          {
            if(!_enum.hasMoreElements())
              break;
            XMLAttribute att = (XMLAttribute)_enum.nextElement();
            if(document.getGrammar().isAttributeHidden(node, att))
              {
                if(dispatts)
                  writeAttribute(att, out);
              } else
                  if(att.getSpecified())
                    writeAttribute(att, out);
          } while(true);
      }
    if(!node.isEmptyElement())
      {
        int s = node.getElementCount();
        int i = 0;
        // When the grammar does not accept the element, its children go on their own lines in
        // display mode 1 and are passed asdata false; otherwise they are written inline as data,
        // with no added whitespace.
        boolean spaced = !document.getGrammar().acceptsElement(node);
        if(spaced && display == 1)
          out.write(">\n");
        else
          out.write(">");
        for(Writer myOut = out; i < s; i++)
          writeNode(document, (ModelElement)node.getElement(i), myOut, indent + 1, display, !spaced);

        if(spaced && display == 1)
          indent(document, out, indent);
        out.write(new StringBuffer().append("</").append(node.getName() != null ? node.getName() : "??").append(">").toString());
        // && binds tighter than ||, so the root (type 3) always ends with a newline, and other
        // elements only in display mode 1 when not written as data.
        if(node.getNodeType() == 3 || display == 1 && !asdata)
          out.write("\n");
      } else
        {
          // Empty elements use the self-closing form, with a trailing newline under the same
          // display and data rule as the start indentation.
          if(display == 1 && !asdata)
            out.write("/>\n");
          else
            out.write("/>");
        }
  }

}
