package com.zalbenix.utils;

import javax.swing.DefaultListModel;

/**
  A DefaultListModel that keeps its entries sorted by their toString() value.
  By default an entry whose string equals one already in the list is rejected.
*/
public class ElementListModel extends DefaultListModel
{
    private boolean rejectDuplicates = true;

    /*
     Simply use insertSorted
     */
    public void addElement(Object entry)
    {
        // Entries added through the inherited index-based methods skip this ordering, which
        // insertSorted and binarySearch depend on.
        insertSorted(entry);
    } // end addElement

    /*
    Inserts the entry at its sorted position, found by a binary search
    between a low (l0) and a high (h0) bound around a middle position (mp).
    */
    public void insertSorted(Object entry)
    {
        int h0 = 0; // high 0
        int l0 = 0; // low 0
        int mp = 0; // middle position .. init
        int cd = 0; // comparison direction ..


        if (size() < 1)
        {
            insertElementAt(entry,mp);
        }
        else
        {
            h0 = size() - 1;
            // Example: list b, d, f and entry e. mp goes 1, 1, 2. At f the high bound drops below
            // the low one, and e is inserted at 2.
            mp = (h0 - l0)/2;
            while(true)
            {
                Object inlist = elementAt(mp);
                String t1 = entry.toString();
                String t2 = inlist.toString();
                cd = t1.compareTo(t2);
                // narrow the interval; when only one step is left,
                // move the bound past the middle position
                if (cd < 0)
                {
                    if (h0 == mp) h0 = mp - 1; else h0 = mp;
                }
                else if (cd > 0)
                {
                    if (l0 == mp) l0 = mp + 1; else l0 = mp;
                }
                else
                {
                    // With duplicates allowed, the interval collapses on the equal entry and the
                    // new one goes in before it.
                    if (rejectDuplicates) return; else l0 = h0 = mp;
                }
                if ((l0 == h0 && h0 == mp) || (h0 < l0))
                {
                    // Ending after a greater comparison means the entry belongs after mp.
                    if ((cd) > 0) mp++;
                    break;
                }
                mp = (h0 - l0)/2 + l0;
            }
            insertElementAt(entry,mp);
        }
    } // end insertSorted

    /*
    Performs a binary search for an entry whose string equals the given one
    .. returns -1 if the item is not found
    */
    protected int binarySearch(String prefix)
    {
        // Depends on the sorted order. With duplicates, it returns any one of the equal entries.
        int low = 0;
        int high = size()-1;
        while (low <= high)
        {
            int mid = (low + high)/2;
            int temp = prefix.compareTo(elementAt(mid).toString());
            if (temp > 0) low = mid + 1;
            else if (temp < 0) high = mid - 1;
            else return mid;
        }
        return -1;
    } // end binarySearch

    /*
    Returns the index of the first entry starting with the prefix, or -1
    */
    public int indexOfPrefix(String prefix)
    {
        int i = 0;
        while(i < size())
        {
            if (elementAt(i).toString().startsWith(prefix))
            {
                return i;
            }
            i++;
        }
        if (i==size()) return -1; else return i;
    } // end indexOfPrefix

    public boolean getRejectDuplicates() { return rejectDuplicates; }
    public void setRejectDuplicates(boolean state) { rejectDuplicates = state; }

} // end ElementListModel
