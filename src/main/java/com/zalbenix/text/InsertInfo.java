package com.zalbenix.text;

import java.awt.event.ActionListener;

/**
 * One entry of the insert dialogs and menus: what can be inserted (an
 * element, a comment, an entity reference, or the elements of a
 * namespace), where, and the action that inserts it.
 */
public class InsertInfo
{
  /** The entry's action listener does the insertion. */
  public static final int ACTIONLISTENER = 0;
  /** The entry's action listener inserts a comment. */
  public static final int COMMENTACTION = 1;
  /** The entry asks for an entity to insert. */
  public static final int ENTITYACTION = 2;
  /** The entry stands for the elements of a namespace. */
  public static final int NAMESPACEACTION = 3;

  protected String name;
  protected String specialName;
  protected String namespace;
  protected ActionListener actionListener;
  protected int actionType;
  protected boolean valid = true;

  /** The node the insertion goes into, the child index and the offset there. */
  protected Element2 element;
  protected int index = -1;
  protected int position = -1;
  protected int length;

  /**
   * @param name the qualified name of what is inserted
   * @param actionListener the action that inserts it, or null
   * @param actionType one of ACTIONLISTENER, COMMENTACTION, ENTITYACTION, NAMESPACEACTION
   */
  public InsertInfo(String name, ActionListener actionListener, int actionType)
  {
    this.name = name;
    this.actionListener = actionListener;
    this.actionType = actionType;
  }

  /**
   * An entry that inserts into the node at the child index (and offset).
   */
  public InsertInfo(String name, String namespace, ActionListener actionListener, int actionType,
                    Element2 element, int index, int position, boolean valid)
  {
    this(name, actionListener, actionType);
    this.namespace = namespace;
    this.element = element;
    this.index = index;
    this.position = position;
    this.valid = valid;
  }

  public String getName()
  {
    return name;
  }

  /** The name without its prefix. */
  public String getLocalName()
  {
    return name == null ? null : name.substring(name.indexOf(':') + 1);
  }

  public String getNamespace()
  {
    return namespace;
  }

  /** The name shown for the entry instead of its name, or null. */
  public void setSpecialName(String specialName)
  {
    this.specialName = specialName;
  }

  public ActionListener getActionListener()
  {
    return actionListener;
  }

  public int getActionType()
  {
    return actionType;
  }

  /** False when inserting the entry leaves the document invalid. */
  public boolean getValid()
  {
    return valid;
  }

  public Element2 getElement()
  {
    return element;
  }

  public int getIndex()
  {
    return index;
  }

  public int getPosition()
  {
    return position;
  }

  /**
   * Points the entry (and its action) at a selected range: the insertion
   * then wraps the range.
   */
  public void updateIt(Element2 element, int offset, int length)
  {
    this.element = element;
    this.position = offset;
    this.length = length;
    if (actionListener instanceof XmlDocument.InsertAction)
      ((XmlDocument.InsertAction)actionListener).update(element, offset, length);
  }

  public String toString()
  {
    return specialName != null ? specialName : (name != null ? name : "");
  }
}
