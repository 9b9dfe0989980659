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
 * fix wizard. The rows are the children of the element, in order. Where the
 * content model fails at a child, one or two declared elements put before it
 * may let it fit: they are the elements to insert (at one place only);
 * otherwise the child is wrong and taken out, and the model runs on. Content
 * that then ends too early gets the fewest elements that complete it, behind
 * the last wrong child. The wizard takes the rows before the insertion for
 * the children, so an insertion in front of a wrong child waits until the
 * wrong ones are out. A DTD offers no alternative contents: one choice.
 */
public class DtdValidationInfo implements ValidationInfo
{
  protected Vector items = new Vector();
  protected Vector errors = new Vector();
  protected int insertIndex;
  /** The elements to insert at insertIndex. */
  protected Vector inserted;

  protected GrammarDeclaration grammar;
  protected XMLElementDecl decl;

  public DtdValidationInfo(GrammarDeclaration grammar, TextElement element)
  {
    this.grammar = grammar;
    decl = grammar.getElementDecl(element.getName());
    analyze(element, decl == null || decl.contentModelValidator == null ? -1 : decl.type);
  }

  /** For a grammar of another kind, which runs analyze itself. */
  protected DtdValidationInfo()
  {
  }

  /**
   * Finds the wrong and the missing children.
   *
   * @param type the content type, as XMLElementDecl's TYPE_ constants; -1 when
   *        the element has no content model to check
   */
  protected void analyze(TextElement element, int type)
  {
    int count = element.getChildCount();
    boolean[] wrong = new boolean[count];
    Vector kept = new Vector();
    for (int i = 0; i < count; i++) {
      Element2 child = (Element2)element.getChildAt(i);
      if (type == -1 || type == XMLElementDecl.TYPE_ANY)
        continue;
      if (type == XMLElementDecl.TYPE_EMPTY)
        wrong[i] = true;
      else if (child instanceof TextElement)
        wrong[i] = type == XMLElementDecl.TYPE_SIMPLE;
      else if (child instanceof TextNode)
        wrong[i] = type == XMLElementDecl.TYPE_CHILDREN && ((TextNode)child).getText().trim().length() > 0;
      if (child instanceof TextElement && !wrong[i])
        kept.addElement(new Integer(i));
    }
    insertIndex = count;
    if (type == XMLElementDecl.TYPE_MIXED || type == XMLElementDecl.TYPE_CHILDREN) {
      Vector infos = new Vector();
      for (int i = 0; i < kept.size(); i++)
        infos.addElement(rowInfo((TextElement)element.getChildAt(((Integer)kept.elementAt(i)).intValue())));
      // a child the model fails at is wrong, unless a few elements put before it let it fit:
      // those are inserted there (one place only)
      int place = -1;
      int at;
      while ((at = mismatch(with(infos, place, inserted))) != -1) {
        int k = inserted != null && at >= place ? at - inserted.size() : at;
        if (inserted != null && at >= place && at < place + inserted.size())
          break;
        if (k >= infos.size()) {
          if (inserted == null)
            place = findMissing(kept, infos, wrong);
          break;
        }
        if (inserted == null) {
          Vector candidates = candidates(infos);
          for (int length = 1; length <= 2 && inserted == null; length++)
            inserted = insertionAt(infos, k, length, candidates, false);
          if (inserted != null) {
            place = k;
            continue;
          }
        }
        wrong[((Integer)kept.elementAt(k)).intValue()] = true;
        kept.removeElementAt(k);
        infos.removeElementAt(k);
      }
      if (inserted != null)
        insertIndex = childAt(kept, place, count);
      // the wizard takes the rows before the insertion for the children: with a wrong child
      // behind it, the insertion waits until the wrong ones are out
      for (int i = insertIndex; i < count; i++)
        if (wrong[i]) {
          insertIndex = count;
          inserted = null;
        }
    }
    if (inserted == null)
      inserted = new Vector();
    for (int i = 0; i <= count; i++) {
      if (i == insertIndex)
        for (int j = 0; j < inserted.size(); j++) {
          items.addElement(inserted.elementAt(j));
          errors.addElement(Boolean.FALSE);
        }
      if (i == count)
        break;
      Element2 child = (Element2)element.getChildAt(i);
      items.addElement(child instanceof TextElement ? rowInfo((TextElement)child) : new GrammarElementInfo(child.getName()));
      errors.addElement(Boolean.valueOf(wrong[i]));
    }
  }

  /** The index among the element's children of the kept child at the place (the count behind the last). */
  protected static int childAt(Vector kept, int place, int count)
  {
    return place < kept.size() ? ((Integer)kept.elementAt(place)).intValue() : count;
  }

  /** The element info of a child element. */
  protected GrammarElementInfo rowInfo(TextElement child)
  {
    return grammar.createElementInfo(child.getName(), grammar.getElementContentSpecType(child.getName()));
  }

  /** The elements that may be tried in the places of the kept children. */
  protected Vector candidates(Vector infos)
  {
    return grammar.getAllElementInfos();
  }

  /**
   * Puts into inserted the elements (one, else two) that complete the kept
   * children, at the last place behind the last wrong child where some do.
   *
   * @return that place, -1 when none completes them
   */
  protected int findMissing(Vector kept, Vector infos, boolean[] wrong)
  {
    int lastWrong = -1;
    for (int i = 0; i < wrong.length; i++)
      if (wrong[i])
        lastWrong = i;
    Vector candidates = candidates(infos);
    for (int length = 1; length <= 2; length++)
      for (int place = infos.size(); place >= 0 && childAt(kept, place, wrong.length) > lastWrong; place--)
        if ((inserted = insertionAt(infos, place, length, candidates, true)) != null)
          return place;
    return -1;
  }

  /** The elements with the inserted ones at the place (none when inserted is null). */
  protected static Vector with(Vector infos, int place, Vector inserted)
  {
    Vector all = new Vector(infos);
    for (int i = 0; inserted != null && i < inserted.size(); i++)
      all.insertElementAt(inserted.elementAt(i), place + i);
    return all;
  }

  /**
   * The first of the candidate sequences of the length that, put at the
   * place, let the model run through the elements (when complete), or at
   * least past the element at the place; null if none does.
   */
  protected Vector insertionAt(Vector infos, int place, int length, Vector candidates, boolean complete)
  {
    for (int i = 0; i < candidates.size(); i++)
      for (int j = 0; j < (length == 1 ? 1 : candidates.size()); j++) {
        Vector tried = new Vector();
        tried.addElement(candidates.elementAt(i));
        if (length == 2)
          tried.addElement(candidates.elementAt(j));
        int at = mismatch(with(infos, place, tried));
        if (at == -1 || !complete && at > place + length)
          return tried;
      }
    return null;
  }

  /**
   * Where the content model fails on the elements (GrammarElementInfos): -1
   * if it runs through, their count if they end too early.
   */
  protected int mismatch(Vector infos)
  {
    QName[] children = new QName[infos.size()];
    for (int i = 0; i < children.length; i++) {
      String name = ((GrammarElementInfo)infos.elementAt(i)).getName().intern();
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
    return index >= insertIndex && index < insertIndex + getInsertCount();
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
    return getInsertCount() > 0;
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
    return inserted.size();
  }
}
