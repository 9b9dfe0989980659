package com.zalbenix.xml.xerces2;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.TextNode;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xml.ValidationInfo;

import java.util.Vector;

import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.xni.QName;

/**
 * The analysis of an element's content against its DTD declaration, for the
 * fix wizard. The rows are the children of the element, in order; a child
 * the content model fails at is wrong (taken out one at a time, until the
 * model runs through). Content that then ends too early gets the fewest
 * declared elements (one or two) that complete it, inserted at one place
 * behind the last wrong child: their rows stand there among the children's.
 * A DTD offers no alternative contents, so there is one choice.
 */
public class DtdValidationInfo implements ValidationInfo
{
  protected Vector items = new Vector();
  protected Vector errors = new Vector();
  protected int insertIndex;
  protected int insertCount;

  public DtdValidationInfo(GrammarDeclaration grammar, TextElement element)
  {
    XMLElementDecl decl = grammar.getElementDecl(element.getName());
    int count = element.getChildCount();
    boolean[] wrong = new boolean[count];
    Vector kept = new Vector();
    for (int i = 0; i < count; i++) {
      Element2 child = (Element2)element.getChildAt(i);
      if (decl == null || decl.type == XMLElementDecl.TYPE_ANY)
        continue;
      if (decl.type == XMLElementDecl.TYPE_EMPTY)
        wrong[i] = true;
      else if (child instanceof TextElement)
        wrong[i] = decl.type == XMLElementDecl.TYPE_SIMPLE;
      else if (child instanceof TextNode)
        wrong[i] = decl.type == XMLElementDecl.TYPE_CHILDREN && ((TextNode)child).getText().trim().length() > 0;
      if (child instanceof TextElement && !wrong[i])
        kept.addElement(new Integer(i));
    }
    insertIndex = count;
    if (decl != null && decl.contentModelValidator != null
        && (decl.type == XMLElementDecl.TYPE_MIXED || decl.type == XMLElementDecl.TYPE_CHILDREN)) {
      Vector names = new Vector();
      for (int i = 0; i < kept.size(); i++)
        names.addElement(((Element2)element.getChildAt(((Integer)kept.elementAt(i)).intValue())).getName());
      int at;
      while ((at = mismatch(decl, names)) >= 0 && at < names.size()) {
        wrong[((Integer)kept.elementAt(at)).intValue()] = true;
        kept.removeElementAt(at);
        names.removeElementAt(at);
      }
      if (at == names.size())
        findMissing(grammar, decl, element, kept, names, wrong);
    }
    Vector missing = new Vector(items);
    items.removeAllElements();
    for (int i = 0; i <= count; i++) {
      if (i == insertIndex)
        for (int j = 0; j < missing.size(); j++) {
          items.addElement(missing.elementAt(j));
          errors.addElement(Boolean.FALSE);
        }
      if (i == count)
        break;
      Element2 child = (Element2)element.getChildAt(i);
      items.addElement(child instanceof TextElement
          ? grammar.createElementInfo(child.getName(), grammar.getElementContentSpecType(child.getName()))
          : new GrammarElementInfo(child.getName()));
      errors.addElement(Boolean.valueOf(wrong[i]));
    }
  }

  /**
   * The elements (one, else two) that complete the kept children, at the
   * last place behind the last wrong child where some do; they are left in
   * items, with insertIndex and insertCount set.
   */
  protected void findMissing(GrammarDeclaration grammar, XMLElementDecl decl, TextElement element,
                             Vector kept, Vector names, boolean[] wrong)
  {
    int lastWrong = -1;
    for (int i = 0; i < wrong.length; i++)
      if (wrong[i])
        lastWrong = i;
    Vector infos = grammar.getAllElementInfos();
    for (int length = 1; length <= 2; length++)
      for (int place = names.size(); place >= 0; place--) {
        int child = place < kept.size() ? ((Integer)kept.elementAt(place)).intValue() : wrong.length;
        if (child <= lastWrong)
          break;
        for (int i = 0; i < infos.size(); i++)
          for (int j = 0; j < (length == 1 ? 1 : infos.size()); j++) {
            Vector tried = new Vector(names);
            tried.insertElementAt(((GrammarElementInfo)infos.elementAt(i)).getName(), place);
            if (length == 2)
              tried.insertElementAt(((GrammarElementInfo)infos.elementAt(j)).getName(), place + 1);
            if (mismatch(decl, tried) == -1) {
              items.addElement(infos.elementAt(i));
              if (length == 2)
                items.addElement(infos.elementAt(j));
              insertIndex = child;
              insertCount = length;
              return;
            }
          }
      }
  }

  /** Where the content model fails on the element names: -1 if it runs through, their count if they end too early. */
  protected static int mismatch(XMLElementDecl decl, Vector names)
  {
    QName[] children = new QName[names.size()];
    for (int i = 0; i < children.length; i++) {
      String name = ((String)names.elementAt(i)).intern();
      int colon = name.indexOf(':');
      children[i] = new QName(colon < 0 ? null : name.substring(0, colon).intern(),
                              name.substring(colon + 1).intern(), name, null);
    }
    return decl.contentModelValidator.validate(children, 0, children.length);
  }

  public Vector getItems()
  {
    return items;
  }

  public int getChoiceCount()
  {
    return 1;
  }

  public Vector getChoiceLists()
  {
    GrammarElementInfo[] list = new GrammarElementInfo[items.size()];
    items.copyInto(list);
    Vector lists = new Vector();
    lists.addElement(list);
    return lists;
  }

  public void selectChoice(int index)
  {
  }

  public GrammarElementInfo[] getChoicesAt(int index)
  {
    return new GrammarElementInfo[0];
  }

  public void replaceChoice(int index, int choice)
  {
  }

  public boolean hasChoices(int index)
  {
    return false;
  }

  public boolean isErrorAt(int index)
  {
    return ((Boolean)errors.elementAt(index)).booleanValue();
  }

  /** The rows of the elements to insert. */
  public boolean isNoteAt(int index)
  {
    return index >= insertIndex && index < insertIndex + insertCount;
  }

  public boolean isHintAt(int index)
  {
    return false;
  }

  public boolean isProceedAllowed()
  {
    return canRemove() || canInsert();
  }

  public boolean canInsert()
  {
    return insertCount > 0;
  }

  public boolean canRemove()
  {
    return errors.contains(Boolean.TRUE);
  }

  public int getInsertIndex()
  {
    return insertIndex;
  }

  public int getInsertCount()
  {
    return insertCount;
  }
}
