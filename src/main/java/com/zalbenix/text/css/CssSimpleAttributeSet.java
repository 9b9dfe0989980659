/*
 * Stores CSS attributes as a flat name-to-value Hashtable that is created on the first add, so
 * every reader treats a missing table as an empty set. Lookups never fall back to a resolve
 * parent. Equality and containment compare values with equals, and copies get their own table so
 * later adds on either set stay separate. Static members supply a name comparator over property
 * containers and a shared property vector.
 */
package com.zalbenix.text.css;

import com.zalbenix.utils.Enumerations;
import com.zalbenix.utils.ObjectComparator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.AttributeSet;

public class CssSimpleAttributeSet implements AttributeSet, Cloneable{

      Hashtable attributes;

      public boolean hasAttribute(Object name){
         return (attributes == null) ? false : attributes.get(name) != null;
      }

      public Object getAttribute(Object name){
        return (attributes == null) ? null : attributes.get(name);
      }

      public AttributeSet getResolveParent(){
         return null;
      }

      public void addAttribute(Object pname, Object value){
         // A null value is only logged here, and the put below then hands it to Hashtable, which
         // throws NullPointerException for null values.
         if (value == null){
            System.err.println("addAttribute name="+pname+", value="+value);
         }

         if (attributes == null){
            attributes = new Hashtable();
         }

         attributes.put(pname, value);
      }

      public boolean isEmpty(){
         return (attributes == null || attributes.isEmpty());
      }

      public boolean isDefined(Object name){
         return getAttribute(name) != null;
      }

      public int getAttributeCount(){
         return (attributes == null) ? 0 : attributes.size();
      }

      public boolean isEqual(AttributeSet attr){
         // Equal counts plus every name in attr mapping to an equal value here means both sets
         // hold the same pairs; for example, two entries each, with both of attr's found here.
         return  getAttributeCount() == attr.getAttributeCount() &&
                 containsAttributes(attr);
      }

      public Enumeration getAttributeNames(){
        return (attributes==null) ? Enumerations.EMPTY: attributes.keys();
      }

      public String toString(){
          StringBuffer b = new StringBuffer("CSSSimpleAttributeSet {");
          for (Enumeration e = getAttributeNames() ; e.hasMoreElements() ;) {
              Object name = e.nextElement();
              b.append(name+" = "+getAttribute(name));
              if (e.hasMoreElements()) b.append(", ");
          }
          b.append("}");
          return b.toString();
      }

      public boolean containsAttribute(Object name, Object value)
      {
          // A missing name yields null, so the result is false; value itself must not be null.
          return value.equals(getAttribute(name));
      }

      public boolean containsAttributes(AttributeSet attributes)
      {
          boolean result = true;

          // The parameter shadows the field, so names come from the argument; the loop stops at
          // the first mismatch, and an empty argument gives true.
          for (Enumeration e = attributes.getAttributeNames(); result && e.hasMoreElements();)
          {
              Object name = e.nextElement();
              result = attributes.getAttribute(name).equals(getAttribute(name));
          }

          return result;
      }

      public AttributeSet copyAttributes(){
        return (AttributeSet) clone();
      }

      public Object clone(){
          CssSimpleAttributeSet attr;
          try {
              attr = (CssSimpleAttributeSet)super.clone();
              // super.clone shares the table reference, so the table is cloned to keep the copy's
              // adds separate.
              if (attributes != null) attr.attributes = (Hashtable)attributes.clone();
          } catch (CloneNotSupportedException e) {
              attr = null;
          }
          return attr;
      }

      static class PropertyContainer{
        String name;

      }

      static PropertyContainer sortKey=new PropertyContainer();

      static public class SortedVector extends Vector{
      }

      static public CSS2PropertyComparator propertyComparator = new CSS2PropertyComparator();

      static public class CSS2PropertyComparator implements ObjectComparator{
         public int compare(Object a, Object b){
            PropertyContainer ia = (PropertyContainer) a;
            PropertyContainer ib = (PropertyContainer) b;
              // Orders by name with String.compareTo, so "color" sorts before "margin"; both
              // arguments must be PropertyContainer.
              return (ia.name).compareTo(ib.name);
         }
      }

      public static SortedVector properties = new SortedVector();

}
