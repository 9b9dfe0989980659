package com.zalbenix.utils;

/**
 * Implements an in-place Heap sort algorithm.
 */
public class HeapSort
{
    private static int leftChild(int i)
    {
        return 2*i+1;
    }

    private static int rightChild(int i)
    {
        return 2*i+2;
    }

    /**
     * Sorts a Sortable array.
     * When the method returns, the array is
     * guaranteed to be sorted.
     *
     * @param a The array to sort. Mustn't be null.
     */
    public static void sort(Sortable[] a)
    {
        int i,n = a.length;
        Sortable tmp;
        // Arrays of length 0 or 1 are already sorted, and the loops below need n >= 2.
        if(n <= 1) return;

        // Rearrange array into heap
        {
            int max = n-1;
            // Sifts down every internal node, starting at the last parent n/2-1 and moving back to
            // the root, to build a max-heap.
            i = n/2;
            do {
                i--;
                int t=i;
                do {
                    int oldT = t;
                    // Left or right children index may not be valid
                    // if it is greater than max.
                    int l = leftChild(t);
                    int r = rightChild(t);
                    // Picks the larger child that is still inside the heap. The result is
                    // ascending order by compareTo.
                    if(l <= max && (a[l].compareTo(a[t]) > 0)) {
                        t = l;
                    }
                    if(r <= max && (a[r].compareTo(a[t]) > 0)) {
                        t = r;
                    }
                    if(t == oldT) { 
                        // Heap property is valid, no more swapping...
                        break;
                    }
                    else {
                        // Swap t with oldT
                        tmp = a[t];
                        a[t]= a[oldT];
                        a[oldT] = tmp;
                    }
                    // t is now oldT, check heap property at current t
                } while(true); // Do...while
            } while(i > 0);
        }
        // Sort the heap.
        // The heap size decreases by one for each round
        // - each round the method takes the last valid element,
        //   swap it with element 0, which is also then removed
        //   from the heap, and sets the heap property at 0.

        {
            int max = n-1;
            // j is the slot receiving the current maximum, and max is the last index still in the
            // heap after the swap.
            int j = n;
            do {
                max--;
                j--;

                // Swap first and last element
                tmp = a[j];
                a[j]= a[0];
                a[0] = tmp;
                // Establish the heap property at the root.
                i=0;
                do {
                    int lastSwap = i;
                    int l = leftChild(i);
                    int r = rightChild(i);
                    
                    if(l <= max && (a[l].compareTo(a[i])> 0 )) {
                        i = l;
                    }
                    if(r <= max && (a[r].compareTo(a[i])> 0 )) {
                        i = r;
                    }
                    if(i == lastSwap) { // Heap property is valid, no more swapping...
                        break;
                    }
                    else {
                        // Swap i with lastSwap
                        tmp = a[i];
                        a[i]= a[lastSwap];
                        a[lastSwap] = tmp;
                    }
                } while(true); // Do...while
            } while(j > 1);
        }
    }

    /**
     * This method sorts a Sortable array only
     * by indices.
     * <p>
     *
     * @param a The array to sort by (this method doesn't modify the
     *          array).
     *
     * @param c The array of indices. When the method returns, it
     *          holds the indices of a in sorted order.
     */
    public static void sortIndices(Sortable[] a, int[] c)
    {
        int i,n = a.length;
        int tmp;
        if(n <= 1) {
            // For n == 1, c must still hold the single index 0. The loops below are not run.
            if(n == 1) c[0] = 0;
            return;
        }

        // Reset the index array
        {
            // c must be at least as long as a.
            for(i=0;i<n;i++) {
                c[i] = i;
            }
        }
        // Rearrange array into heap
        {
            int max = n-1;
            i = n/2;
            do {
                i--;
                int t=i;
                do {
                    int oldT = t;
                    // Left or right children index may not be valid
                    // if it is greater than max.
                    int l = leftChild(t);
                    int r = rightChild(t);
                    // Compares the elements the indices refer to but swaps only indices, so a is
                    // never modified.
                    if(l <= max && (a[c[l]].compareTo(a[c[t]]) > 0)) {
                        t = l;
                    }
                    if(r <= max && (a[c[r]].compareTo(a[c[t]]) > 0)) {
                        t = r;
                    }
                    if(t == oldT) { 
                        // Heap property is valid, no more swapping...
                        break;
                    }
                    else {
                        // Swap t with oldT
                        tmp = c[t];
                        c[t]= c[oldT];
                        c[oldT] = tmp;
                    }
                    // t is now oldT, check heap property at current t
                } while(true); // Do...while
            } while(i > 0);
        }

        // Sort the heap.
        // The heap size decreases by one for each round
        // - each round the method takes the last valid element,
        //   swap it with element 0, which is also then removed
        //   from the heap, and sets the heap property at 0.
        //
        {
            int max = n-1;
            int j = n;
            do {
                max--;
                j--;

                // Swap first and last element
                tmp = c[j];
                c[j]= c[0];
                c[0] = tmp;

                // Establish the heap property at the root.
                i=0;
                do {
                    int lastSwap = i;
                    int l = leftChild(i);
                    int r = rightChild(i);
                    
                    if(l <= max && (a[c[l]].compareTo(a[c[i]])> 0 )) {
                        i = l;
                    }
                    if(r <= max && (a[c[r]].compareTo(a[c[i]])> 0 )) {
                        i = r;
                    }
                    if(i == lastSwap) { // Heap property is valid, no more swapping...
                        break;
                    }
                    else {
                        // Swap i with lastSwap
                        tmp = c[i];
                        c[i]= c[lastSwap];
                        c[lastSwap] = tmp;
                    }
                } while(true); // Do...while
            } while(j > 1);
        }
    }
    /**
     * Create a sorted index array of the specified Sortable array.
     * @return An array containing the indices of a in sorted order.
     * 
     * @see HeapSort#sortIndices
     */
    public static int[] getSortedIndices(Sortable[] a) {
        int[] c = new int[a.length];
        sortIndices(a,c);
        return c;
    }
}
