package com.zalbenix.css;

import com.zalbenix.text.Element2;

/**
 * The use of a counter's value on an element: the generated text an element shows for a
 * counter() whose instance (the owning CounterNode) another element started. It keeps the text of
 * its owner as of the last refresh; the owner refreshes it (refreshCounter) when its items are
 * refreshed, and tells it (counterChanged) when it changes as a listener.
 */
public class CascadeRule implements CssNode
{
   /** the counter instance whose value is shown */
   protected CounterNode owner;
   /** the element the value is shown on */
   protected Element2 element;
   /** the owner's text as of the last refresh */
   private String text;


   public CascadeRule(CounterNode owner, Element2 element)
   {
      this.owner= owner;
      this.element= element;
      refresh();
   }


   public CounterNode getOwner()
   {
      return owner;
   }


   public Element2 getElement()
   {
      return element;
   }


   /** Takes the owner's current text. */
   public void refreshCounter()
   {
      refresh();
   }


   /** The owner's value changed: its text is taken again. */
   public void counterChanged()
   {
      refresh();
   }


   public String getText()
   {
      return text;
   }


   public void refresh()
   {
      text= (owner == null) ? "" : owner.getText();
   }


   /** Drops the links to the owner and the element; the owner itself is left as it is. */
   public void clear()
   {
      owner= null;
      element= null;
   }
}
