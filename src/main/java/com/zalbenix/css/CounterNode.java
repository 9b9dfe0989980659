/*
 * Holds one CSS counter: an integer value formatted by a list-style-type name, with the formatted
 * text cached as a character array. With a parent CssNode set, the text is the parent's text, then
 * the separator, then this counter's own value. update() refreshes the attached CascadeRule items,
 * refreshes the parent, notifies the listeners and only then rebuilds this node's own cache. Only
 * refresh() and update() rebuild that cache, so setValue, setListStyle or setParent alone leave
 * getChars and getLength stale.
 */
package com.zalbenix.css;

import com.zalbenix.text.Element2;
import com.zalbenix.text.views.ListMarkerPainter;

import java.util.Vector;

public class CounterNode implements CssNode
{
   /**
    * Element this counter is tied to; update() skips items and listeners whose element equals it.
    */
   protected Element2 key = null; 
   protected int depth = -1;
   /**
    * Selects the slot setValueFor writes and getActiveValue reads: 1 for primaryValue, 2 for
    * secondaryValue, any other value for neither.
    */
   protected int type = 0;
   protected String listStyle = null; // list-style-type used to format the value
   
   protected int primaryValue = 1;
   protected int secondaryValue = 0;
   /**
    * The number getText formats; the constructor fills it from its delta argument, while its value
    * argument goes to setValueFor instead.
    */
   protected int value;
   
   /**
    * Rebuilt from getText() by refresh(), which also sets length to the array's size.
    */
   private char[] chars; // pre-cached value
   private int length; // pre-cached value

   protected CssNode parent = null;
   protected String separator = null;
   
   protected Vector items;
   protected Vector listeners;
   

   public CounterNode(Element2 key, int delta, String style, int fType, int value)
   {
      this.value= delta;
      this.listStyle = style;  
      this.key= key;
      this.type= fType;
      
      setValueFor(value);
      
      refresh();
   }

   
// Manage items ---------------------
   
   public void addItem(CascadeRule item)
   {
      if (items==null) items= new Vector();
      
      if (!items.contains(item))
         items.addElement(item);
   }
   
   
   public void removeItem(CascadeRule item)
   {
      if (items!=null)
         items.removeElement(item);
   }
   
   
   private void clearItems()
   {
      if (items!=null)
         items.removeAllElements();
   }
   
   
   public int itemCount()
   {
      if (items!=null)
         return items.size();
      else
         return 0;
   }
   
   
   protected CascadeRule getItem(int index)
   {
      if (items!=null)
         return (CascadeRule) items.elementAt(index);
      else
         return null;
   }
   
   
   /**
    * Linear scan returning the first item whose element equals key, or null when nothing matches
    * or no items were added.
    */
   public CascadeRule findItem(Element2 key)
   {
      int size= itemCount();
      
      for (int i=0; i<size; i++)
      {
         CascadeRule item= getItem(i);
         
         if (item.getElement().equals(key))
            return item;
      }
      
      return null;
   }
   
   
   public  void addListener(CascadeRule item)
   {
      if (listeners==null) listeners= new Vector();
      
      if (!listeners.contains(item))
         listeners.addElement(item);
   }
   
   
   public void removeListener(CascadeRule item)
   {
      if (listeners!=null)
         listeners.removeElement(item);
   }
   
   
   private void clearListeners()
   {
      if (listeners!=null)
         listeners.removeAllElements();
   }
   

   public int listenerCount()
   {
      if (listeners!=null)
         return listeners.size();
      else
         return 0;
   }
   
   
   protected CascadeRule getListener(int index)
   {
      if (listeners!=null)
         return (CascadeRule) listeners.elementAt(index);
      else
         return null;
   }
   
   
   public Element2 getKey()
   {
      return key;
   }
   
   
   public int getType()
   {
      return type;
   }
   
   
   public int getDepth()
   {
      return depth;
   }
   
   
   protected void setDepth(int value)
   {
      depth= value;
   }
   
   
   public void refresh()
   {
      chars= getText().toCharArray();
      length= chars.length;
   }
   
   
   /**
    * Items, parent and listeners are all handled before this node's own refresh(), so during that
    * work getChars and getLength still return the text from the previous refresh.
    */
   public void update()
   {
      refreshItems();
      if (parent != null) parent.refresh();
      notifyListeners();
      refresh();
   }
   
   
   private void refreshItems()
   {
      int size= itemCount();
      int i= 0;
      
      while (i<size)
      {
         CascadeRule item= getItem(i);
         
         // Items with no element, or whose element is this counter's own key, are not asked to
         // refresh their counter.
         if ((item.getElement()!=null) && 
              (!item.getElement().equals(getKey())))
            item.refreshCounter();
                  
         i++;
      }
   }
   
   
   private void notifyListeners()
   {
      int size= listenerCount();
      int i= 0;
      
      while (i<size)
      {
         CascadeRule listener= getListener(i);
         
         if (!listener.getElement().equals(getKey()))
            listener.counterChanged();
         
         i++;
      }
   }
   
   
   public void setListStyle(String style)
   {
      listStyle= style;
   }
   
   
   public String getText()
   {
      String result= formatValue(getValue());
   
      // Recursive through the parent chain: with a parent whose text is "1", separator "." and
      // value 2 in decimal, the result is "1.2"; without a parent it is just "2".
      String hierarchy="";      
      if (parent != null)
      {
         hierarchy += parent.getText()
         + separator;
      }
      
      hierarchy+= result;
      
      return hierarchy;
   }
   
   
   private String formatValue(int value)
   {
      if (listStyle==null)
         return String.valueOf(value);
      
      // The trimmed, lower-cased name is written back to the field, not just used for this call.
      listStyle= listStyle.trim().toLowerCase();
      
      // Roman and latin/alpha names go to ListMarkerPainter.formatCounter, whose character
      // argument picks the system and case; decimal-leading-zero pads one-digit magnitudes after
      // any sign, so 7 gives "07" and -3 gives "-03"; square, circle and disc return one fixed
      // character regardless of the value; unknown names give plain decimal.
      if (listStyle.equals("lower-roman"))
         return ListMarkerPainter.formatCounter(value, 'i');
      else if (listStyle.equals("upper-roman"))
         return ListMarkerPainter.formatCounter(value, 'I');
      else if (listStyle.equals("lower-latin") || listStyle.equals("lower-alpha"))
         return ListMarkerPainter.formatCounter(value, 'a');
      else if (listStyle.equals("upper-latin") || listStyle.equals("upper-alpha"))
         return ListMarkerPainter.formatCounter(value, 'A');
      else if (listStyle.equals("decimal-leading-zero"))
         return (value < 0 ? "-" : "") + (Math.abs(value) < 10 ? "0" : "") + Math.abs(value);
      else if (listStyle.equals("square"))
         return String.valueOf('\u25A0');
      else if (listStyle.equals("circle"))
         return String.valueOf('\u25CB');
      else if (listStyle.equals("disc"))
         return String.valueOf('\u25CF');
      else
         return String.valueOf(value);
   }
   

   /**
    * Returns the formatted value field, not the slot chosen by getActiveValue.
    */
   public int getValue()
   {
      return this.value;
   }

   public void setValue(int value)
   {
      this.value= value;
   }
   

   public int getLength()
   {
      return length;
   }
   

   public char[] getChars()
   {
      return chars;
   }


   /** 
    * Sets the primary or the secondary value according to the counter type.
    * A value of -1 leaves both unchanged.
    * @param delta 
    */
   public void setValueFor(int delta)
   {
      if(delta != -1){
         if (type==1 )
            primaryValue = delta;
         else if (type== 2)
            secondaryValue = delta;
      }
   }


   /**
    * Find out which value is used for the counter type.
    * @return the primary value for type 1, the secondary value for type 2, else -1
    */
   public int getActiveValue()
   {
      if(type == 1)
         return primaryValue;
      else if(type == 2)
         return secondaryValue;
      else
         return -1;
   }

   
   public void setSeparator(String separator){
      this.separator = separator;
   }

   public void clear()
   {
      key= null;
      listStyle = null;
      // The parent's clear() runs before the link to it is dropped, so clearing a nested counter
      // also clears its parent node.
      if (parent != null) parent.clear();
      parent = null;
      separator = null;
      
      clearItems();
      clearListeners();
      
      listeners= null;
      items= null;
   }
   
   public void setParent(CssNode node)
   {
      parent= node;
   }

   
   public CssNode getParent()
   {
      return parent;
   }
}
