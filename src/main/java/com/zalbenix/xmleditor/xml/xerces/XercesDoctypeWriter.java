/*
 * Writes a document's DOCTYPE declaration from a Xerces-backed grammar, with an internal subset
 * when there is something to put in it. writeDoctype emits the name and external identifier. It
 * then hands the grammar document's top-level nodes to writeDeclarations. That method prints
 * element and attribute declarations through XGrammarWriter and takes the entity and notation text
 * from the document's own tables. Entities and notations named in the grammar are written in
 * grammar order, and any left in the tables afterwards are appended at the end, notations before
 * entities.
 */
package com.zalbenix.xmleditor.xml.xerces;

import com.zalbenix.utils.SortedStringList;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLNotation;
import com.zalbenix.xml.xerces.GrammarAdapter;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlNodeWriter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

import org.apache.xerces.domx.XGrammarWriter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XercesDoctypeWriter extends XmlNodeWriter 
{

  
  protected void writeDoctype(
        XmlDocument document,
        Writer out,
        String sysdir)
            throws IOException
    {

      // When the grammar opts out of serialization nothing at all is written, not even the DOCTYPE
      // keyword.
      if ( !document.getGrammar().shouldBeSerialized() )
        return ;
      GrammarAdapter ga = (GrammarAdapter)document.getGrammar();
      out.write(new StringBuffer().append("<!DOCTYPE ").append(ga.getName()).append(" ").toString());
      if(ga.getPublicId() != null || ga.getSystemId() != null)
        writeExternalId(out, ga.getPublicId(), ga.getSystemId());
      NodeList gus = ga.getGrammarDocument().getDocumentElement().getChildNodes();
      // The bracketed subset is opened if the grammar has any nodes or the document holds any
      // entity or notation; otherwise only the name and external id are written.
      if(gus.getLength() > 0 || document.getEntityTable().getEntityCount() > 0 || document.getNotationTable().getNotationCount() > 0)
        {
          out.write(" [\n");
          writeDeclarations(document, out, sysdir, gus);
          out.write("]");
        }
      out.write(">\n");
    }


    protected void writeDeclarations(
        XmlDocument doc,
        Writer out,
        String sysdir,
        NodeList gus)
            throws IOException
    {
      SortedStringList entnames = new SortedStringList();
      SortedStringList nonames = new SortedStringList();
      XGrammarWriter gw = new XGrammarWriter(new PrintWriter(out));
      for(int i = 0; i < gus.getLength(); i++)
        {
          Element gu = (Element)gus.item(i);
          if(gu.getTagName().equals("entityDecl"))
            {
              String name = gu.getAttribute("name");
              boolean pe = gu.getAttribute("parameter").equals("true");
              // The index is advanced so the node after an entityDecl is fetched now; that node is
              // then tested by the notation, element and attribute checks below rather than at the
              // top of the next pass.
              gu = (Element)gus.item(++i);
              // The entity text comes from the document's entity table, not from the grammar node;
              // a name with no table entry writes nothing and is not recorded.
              XMLEntityDecl ed = doc.getEntityTable().getEntityDecl(name);
              if(ed != null)
                {
                  writeEntityDecl(doc, out, ed);
                  entnames.add(name);
                }
            }
          if(gu.getTagName().equals("notationDecl"))
            {
              String name = gu.getAttribute("name");
              XMLNotation no = doc.getNotationTable().getNotation(name);
              if(no != null)
                {
                  writeNotation(doc, out, no);
                  nonames.add(name);
                }
            }
          if(gu.getTagName().equals("elementDecl"))
            gw.printElementDecl(gu);
          if(gu.getTagName().equals("attributeDecl"))
            {
              String name = gu.getAttribute("element");
              gw.printAttributeDecl(name, gu);
            }
        }

      // Notations and entities not reached through the grammar nodes are written here, checked by
      // name against the lists filled in the loop so none is written twice.
      if(doc.getNotationTable().getNotationCount() > 0)
        {
          Enumeration noni = doc.getNotationTable().notations();
          while(noni.hasMoreElements())
            {
              XMLNotation no = (XMLNotation)noni.nextElement();
              if(nonames.indexOf(no.getNodeName()) == -1)
                writeNotation(doc, out, no);
            }
        }
      if(doc.getEntityTable().getEntityCount() > 0)
        {
          Enumeration enti = doc.getEntityTable().entityDecls();
          do
            {
              if(!enti.hasMoreElements())
                break;
              XMLEntityDecl ed = (XMLEntityDecl)enti.nextElement();
              if(entnames.indexOf(ed.getNodeName()) == -1)
                writeEntityDecl(doc, out, ed);
            } while(true);
        }
    }

}
