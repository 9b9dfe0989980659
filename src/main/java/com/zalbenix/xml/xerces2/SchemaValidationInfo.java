package com.zalbenix.xml.xerces2;

import com.zalbenix.text.TextElement;
import com.zalbenix.xml.GrammarElementInfo;

import java.util.Vector;

import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.models.XSCMValidator;
import org.apache.xerces.xni.QName;

/**
 * The analysis of an element's content against its schema declaration, for
 * the fix wizard: as for a DTD (see DtdValidationInfo), run on the content
 * model of the element's complex type. The elements tried in the places of
 * the kept children are those the model allows somewhere along them.
 */
public class SchemaValidationInfo extends DtdValidationInfo
{
  protected SchemaGrammarDeclaration schema;
  protected XSCMValidator model;

  public SchemaValidationInfo(SchemaGrammarDeclaration schema, TextElement element)
  {
    this.schema = schema;
    XSElementDecl decl = schema.getElementDecl(element);
    int type = schema.getContentSpecType(decl);
    if (decl != null && decl.fType instanceof XSComplexTypeDecl)
      model = ((XSComplexTypeDecl)decl.fType).getContentModel(schema.cmBuilder);
    if (type == SchemaGrammarDeclaration.CONTENTSPECTYPE_MIXED_MODEL)
      type = XMLElementDecl.TYPE_MIXED;
    else if (type == 0)
      type = XMLElementDecl.TYPE_ANY;
    else if (type == 1)
      type = XMLElementDecl.TYPE_EMPTY;
    else if (type == 3)
      type = XMLElementDecl.TYPE_CHILDREN;
    if ((type == XMLElementDecl.TYPE_MIXED || type == XMLElementDecl.TYPE_CHILDREN) && model == null)
      type = -1;
    analyze(element, type);
  }

  protected GrammarElementInfo rowInfo(TextElement child)
  {
    return new GrammarElementInfo(SchemaGrammarDeclaration.toModel(child.getNamespace()), child.getName(),
                                  child.getPrefix(), child.getLocalName(), child.getNamespace(), 0);
  }

  /** The element declarations the model allows after each of the kept children (and before the first). */
  protected Vector candidates(Vector infos)
  {
    Vector candidates = new Vector();
    Vector names = new Vector();
    int[] state = model.startContentModel();
    for (int i = 0; i <= infos.size() && state[0] >= 0; i++) {
      Vector here = model.whatCanGoHere(state);
      for (int j = 0; j < here.size(); j++)
        if (here.elementAt(j) instanceof XSElementDecl)
          schema.addCandidate(schema.createElementInfo((XSElementDecl)here.elementAt(j)), candidates, names);
      if (i < infos.size())
        model.oneTransition(qname((GrammarElementInfo)infos.elementAt(i)), state, schema.substitutionGroupHandler);
    }
    return candidates;
  }

  protected int mismatch(Vector infos)
  {
    int[] state = model.startContentModel();
    for (int i = 0; i < infos.size(); i++) {
      model.oneTransition(qname((GrammarElementInfo)infos.elementAt(i)), state, schema.substitutionGroupHandler);
      if (state[0] < 0)
        return i;
    }
    return model.endContentModel(state) ? -1 : infos.size();
  }

  /** The name of an element info, in Xerces' terms. */
  protected QName qname(GrammarElementInfo info)
  {
    String name = info.getName().intern();
    String local = info.getLocalName() != null ? info.getLocalName().intern()
        : name.substring(name.indexOf(':') + 1).intern();
    return SchemaGrammarDeclaration.toXerces(new QName(info.getPrefix(), local, name, info.getNamespace()));
  }
}
