/*
 * Holds the data for one popup menu entry: either an ActionListener to fire, or a model element
 * with a position, plus an enabled flag. Every public constructor chains to the protected full
 * one, and kind records which variant the item is.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xml.ElementInfo;

import java.awt.event.ActionListener;

import org.apache.xerces.xni.QName;

/** 
 * Menu Item for the popup
 * Used for View menu, and Insert menu.
 */
public class CommandItem extends ElementInfo {
  protected ActionListener listener;
  /**
   * One of KIND_LISTENER, KIND_ELEMENT or KIND_OTHER.
   */
  protected int kind;
  protected int posX;
  protected int posY;
  protected boolean enabled;
  protected XmlModel.ModelElement element;

  public static int KIND_LISTENER = 0;
  public static int KIND_ELEMENT = 1;
  public static int KIND_OTHER = 2;
  
  public CommandItem(QName qname,
      String label,
      XmlModel.ModelElement el,
      int x,
      int y) 
  {
    this(qname, label, el, KIND_ELEMENT, x, y);
  }

  public CommandItem(QName qname,
      String label,
      XmlModel.ModelElement el,
      int kind,
      int x,
      int y) 
  {
    // Items made without an explicit flag start enabled.
    this(qname, label, el, kind, x, y, true);
  }

  public CommandItem(QName qname,
      String label,
      XmlModel.ModelElement el,
      int kind,
      int x,
      int y,
      boolean enabled) 
  {
    this(qname, label, el, null, kind, x, y, enabled);
  }

  
  protected CommandItem(QName qname,
      String label,
      XmlModel.ModelElement el,
      ActionListener listener,
      int kind,
      int x,
      int y,
      boolean enabled) 
  {
    super(qname, label);
    
    this.element = el;
    this.listener = listener;
    this.kind = kind;
    this.posX = x;
    this.posY = y;
    this.enabled = enabled;
  }

  
  public CommandItem(QName qname,
      String label,
      ActionListener listener)
  {
    this(qname, label, listener, true);
  }
  
  public CommandItem(QName qname,
      String label,
      ActionListener listener,
      boolean enabled)
  {
    // A null listener makes the item KIND_ELEMENT and a non-null one makes it KIND_LISTENER;
    // position is -1,-1 because these items carry no element.
    this(qname, label, null, listener, listener == null ? KIND_ELEMENT : KIND_LISTENER, -1, -1, enabled);
  }
  
  public ActionListener getListener() {
    return listener;
  }

    public int getKind() {
      return kind;
    }
    
    public XmlModel.ModelElement getElement() {
      return element;
    }

    public int getPosX() {
      return posX;
    }
    
    public int getPosY() {
      return posY;
    }
    
    public boolean isEnabled() {
      return enabled;
    }
 
  /**
   * This only has an effect when the listener is an XmlDocument.PositionTarget. It writes the
   * element and coordinates into that listener's own fields, so the listener object carries the
   * target; this item's element, posX and posY stay unchanged.
   */
  public void setTarget(XmlModel.ModelElement element, int x, int y)
  {
    if (listener instanceof XmlDocument.PositionTarget)
    {
      XmlDocument.PositionTarget t = (XmlDocument.PositionTarget) listener;
      t.element = element;
      t.posX = x;
      t.posY = y;
    }
  }
}
