package com.zalbenix.utils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements a wrapper around Vector for searching and inserting strings
 * into a sorted list.
 */
public class SortedStringList
{
    /** This vector cannot contain null entries in order 
        to get this class work. Otherwise, the contains()
        method may return wrong result.. */
    Vector items;

    /** Creates an empty String List */
    public SortedStringList() {
        items = new Vector();
    }

    public SortedStringList(int initialCapacity) {
        items = new Vector(initialCapacity);
    }

    public SortedStringList(Vector vector) {
        this();

        Enumeration e = vector.elements();
        while(e.hasMoreElements()) {
            String element = (String)e.nextElement();
            // The list is rebuilt by insertion, so the input Vector need not be sorted. A null
            // element throws.
            add(element);
        }
    }

    /**
     * Inserts the string at its sorted position and returns that index.
     */
    public int add(String s) {
        // Duplicates are allowed. An equal string is inserted after the existing copies.
        int index = findInsertIndex(s,0,items.size());
        items.insertElementAt(s,index);
        return index;
    }

    /**
     * Finds the position for the specified string.
     * This method requires that the Vector items
     * is sorted.
     */
    protected int findInsertIndex(String num,int low, int high) {
        // At the end of the list, high is returned. high equals the size when the list was
        // searched in full.
        if(low == items.size()) {
            return high;
        }

        if(low < high) {
            int pivot = low+(high-low)/2;
            // Using >= moves past equal strings, which gives the insertion point after the last
            // equal string.
            if(num.compareTo((String)items.elementAt(pivot)) >= 0)
                low = pivot+1;
            else
                high = pivot;

            return findInsertIndex(num, low,high);
        }
        else {
            return low;
        }
    }
    
    /**
     * Returns the index of the s String, or -1 if it isn't found.
     */
    protected int binarySearch(String s) {
        int i = 0;
        int j = items.size() - 1;
        while (i <= j) { 
            // If there are duplicates, any matching index may be returned, not necessarily the
            // first.
            int k = (i + j) / 2;
            String t = s;
            int compare = t.compareTo((String)items.elementAt(k));
            if(compare > 0)
                i = k + 1;
            else if(compare < 0)
                j = k - 1;                                        
            else                  
                return k;           
        }
        return -1;
    }

    public boolean contains(String s) {
        return indexOf(s) != -1;
    }

    public void copyInto(Object[] anArray) {
        items.copyInto(anArray);
    }

    public String get(int index) throws ArrayIndexOutOfBoundsException {
        return (String)items.elementAt(index);
    }


    public Enumeration elements() {
        return items.elements();
    }

    /**
     * Returns the index of the first occurrence of the argument in this
     * list, or -1 if the String isn't found.
     */
    public int indexOf(String elem) {
        int index = binarySearch(elem);
        // binarySearch never returns the size, so this branch never runs.
        if(index == items.size()) {
            return -1;
        }
        return index;
    }

    /**
     * Finds all items existing in both source and target,
     * and returns it as a new SortedStringList.
     */
    public SortedStringList intersection(SortedStringList source,SortedStringList target)
    {
        int i=-1;
        SortedStringList result = new SortedStringList();
        while(++i < source.size()) {
            if(target.indexOf(source.get(i)) != -1)
                result.add(source.get(i));
        }
        // Adds all elements left in source to the result.
        while(i < source.size()) {
            result.add(source.get(i++));
        }
        return result;
    }

    /**
     * Returns the internal vector containing all the elements added
     * to this list.
     */
    public final Vector getVector() {
        // This is the live backing vector. Adding out of order through it breaks the searches.
        return items;
    }

    public static void main(String[] args) {
        SortedStringList svector = new SortedStringList();
        System.out.println("Creating vector...");
        svector.add("completely unsorted: 3");
        svector.add("completely unsorted: 5");
        svector.add("completely unsorted: 2");
        svector.add("completely unsorted: 1");
        svector.add("completely unsorted: 4");
        
        svector.add("already sorted: 1");
        svector.add("already sorted: 2");
        svector.add("already sorted: 3");
        svector.add("already sorted: 4");
        svector.add("already sorted: 5");
        
        svector.add("descending: 5");
        svector.add("descending: 4");
        svector.add("descending: 3");
        svector.add("descending: 2");
        svector.add("descending: 1");

        Enumeration e = svector.elements();
        while(e.hasMoreElements()) {
            String i = (String)e.nextElement();
            System.out.println("  "+i);
        }

        System.out.println("result of search: \"already sorted: 1\":"+svector.indexOf("already sorted: 1"));
        System.out.println("result of search: \"descending: 3\":"+svector.indexOf("descending: 3"));
        System.out.println("result of search: \"descending: 5\":"+svector.indexOf("descending: 5"));
        System.out.println("result of search: \"descending: 7\":"+svector.indexOf("descending: 7"));
    }

    public void clear() {
        items.removeAllElements();
    }

    public void remove(String s) {
        int i = indexOf(s);
        if(i >= 0) {
            items.removeElementAt(i);
        }
    }

    public void setVector(Vector v) {
        // The vector is used as given. It must already be sorted and contain no nulls.
        items = v;
    }

    public int size() {
        return items.size();
    }
}
