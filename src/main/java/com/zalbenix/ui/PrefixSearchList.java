package com.zalbenix.ui;

import com.zalbenix.utils.HeapSort;
import com.zalbenix.utils.Sortable;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * <BP>
 * <BR> PrefixSearchList
 * <BR>
 * <BL>
 * <BL>This is a JList wrapper that does the following:
 * <BL>Maintains a reverse index on the model to provide <BR>
 *   both ascending and descending sort views of the list.
 * <BL>Provides keyboard prefix searching.
 * </BL>
 */

public class PrefixSearchList extends JList {

    public static final int SORT_NONE = 0;
    public static final int SORT_DESCENDING = 1;
    public static final int SORT_ASCENDING = 2;

    protected int sortMode = SORT_NONE;
    public static final int TYPE_AHEAD_TIMEOUT = 2000; //2 seconds

    protected long lastKeyTime = 0;

    // maps display model to base model index
    // This index is kept in alpha order
    protected int[] sortedIndices;

    // The model given to the PrefixSearchList.
    // A PrefixSearchList essentially wraps around this model.
    protected ListModel baseModel;

    // data models for each possible sort mode.
    protected ListModel descendingModel;
    protected ListModel ascendingModel;

    protected RefreshListener refreshListener = new RefreshListener();

    public static final boolean DEBUG = false;

    public PrefixSearchList() {
        super();
        // An empty index keeps the sorted views and the prefix search valid before any data is
        // set.
        sortedIndices = new int[0];
        initListeners();
    }

    public PrefixSearchList(Vector listData) {
        super(listData);
        // The index must be built before initListeners so the sorted models never read a null
        // array.
        rebuildIndex(listData);
        initListeners();
    }

    public PrefixSearchList(ListModel dataModel) {
        super(dataModel);
        rebuildIndex(dataModel);
        initListeners();
    }

    public PrefixSearchList(Object[] listData) {
        super(listData);
        rebuildIndex(listData);
        initListeners();
    }

    /**
     * Finds first matching element (starting at 0) for given prefix.
     */
    protected int findPrefixIndex(String prefix) {
        // Binary search over sortedIndices, so it assumes that order matches the lowercase
        // comparison used here. ComparableItem sorts by lowercase toString, so the two orders
        // agree.
        int begin = 0;
        int end = sortedIndices.length - 1;
        int middle;

        while (begin <= end) {
            // get the next element in the range
            middle = (begin + end)/2;
            // Positions in the search range are sorted positions; sortedIndices maps each one back
            // to a base model index.
            String s = baseModel.getElementAt(sortedIndices[middle]).
                    toString().toLowerCase();
                // check for prefix match
                if(s.startsWith(prefix)) {
                // walk up list to find first element that does not match prefix
                int i = middle-1;
                while(i >= 0 && baseModel.getElementAt(sortedIndices[i]).
                        toString().toLowerCase().
                        startsWith(prefix))
                    i--;
                // Returns a sorted position, not a base index; the caller maps it to the displayed
                // model.
                return i+1;
            }
            // compare prefix with the element
            if (prefix.compareTo(s) > 0) {
                // check second half
                begin = middle + 1;
            }
            else if (prefix.compareTo(s) < 0) {
                // check first half
                end = middle - 1;
            }
            else {
                // Reached only when the prefix equals s exactly, which startsWith has already
                // returned for. This branch returns a base index, unlike the sorted position
                // returned above.
                return sortedIndices[middle];
            }
        } //end while

        // search failed
        return -1;
    }

    protected void rebuildIndex(Vector listData) {
        int size = listData.size();
        Sortable[] items = new Sortable[size];
        for(int i = 0; i < size; i++)
            items[i] = new ComparableItem(listData.elementAt(i));
        // sortedIndices[k] is the base model index of the k-th smallest item by ComparableItem
        // order.
        sortedIndices = HeapSort.getSortedIndices(items);
    }

    protected void rebuildIndex(ListModel dataModel) {
        int size = dataModel.getSize();
        Sortable[] items = new Sortable[size];
        for(int i = 0; i < size; i++)
            items[i] = new ComparableItem(dataModel.getElementAt(i));
        sortedIndices = HeapSort.getSortedIndices(items);
    }

    protected void rebuildIndex(Object[] listData) {
        Sortable[] items = new Sortable[listData.length];
        for(int i = 0; i < listData.length; i++)
            items[i] = new ComparableItem(listData[i]);
        sortedIndices = HeapSort.getSortedIndices(items);
    }

    // Getters & Setters

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Returns a ListModel that lists in ascending alphabetical order.
     */
    protected ListModel getAscendingModel() {
        // Created once and reused, so every mode switch shows the same model instance.
        if(ascendingModel == null) {
            ascendingModel = new AbstractListModel() {
                public Object getElementAt(int i) {
                    return baseModel.getElementAt(sortedIndices[i]);
                }
                public int getSize() {
                    return sortedIndices.length;
                }
            };
            // listen for changes on the sorted model
            ascendingModel.addListDataListener(refreshListener);
        }
        return ascendingModel;
    }

    /**
     * Returns a ListModel that gives elements in descending alphabetical
     * order.
     */
    protected ListModel getDescendingModel() {
        if (descendingModel == null) {
            descendingModel = new AbstractListModel() {
                public Object getElementAt(int i) {
                    // Reads the ascending index from the end. With 5 items, display row 0 maps to
                    // sortedIndices[4].
                    return baseModel.getElementAt(sortedIndices[sortedIndices.length - i - 1]);
                }
                public int getSize() {
                    return sortedIndices.length;
                }
            };
            // listen for changes on the sorted model
            descendingModel.addListDataListener(refreshListener);
        }
        return descendingModel;
    }

    protected void initListeners() {
        // The JList model at this point becomes the base model that the sorted views wrap.
        baseModel = getModel();
        baseModel.addListDataListener(refreshListener);
        addKeyListener(new PrefixTypeAheadListener());
        addMouseListener(new DoubleClickListener());
    }

    /**
     * Change baseModel.
     */
    public void setModel(ListModel model) {
        // Listeners are detached first so the old models stop triggering index rebuilds on this
        // list.
        baseModel.removeListDataListener(refreshListener);
        if (descendingModel != null) {
            descendingModel.removeListDataListener(refreshListener);
        }
        if (ascendingModel != null) {
            ascendingModel.removeListDataListener(refreshListener);
        }
        // The sorted views are dropped so they get rebuilt around the new base model.
        baseModel = null;
        descendingModel = null;
        ascendingModel = null;
        super.setModel(model);
        baseModel = getModel();
        baseModel.addListDataListener(refreshListener);
        rebuildIndex(baseModel);
        // Restores the previous sort mode over the new data, with the index rebuilt for the new
        // model.
        applySortMode(getSortMode());
    }

    // Action Methods

    /**
     * Changes current sort mode to indicated mode.
     * If mode is unknown, no action is taken.
     */
    public void applySortMode(int mode) {
        switch (mode) {
            case SORT_NONE:
                // super.setModel bypasses the override, so baseModel and its listeners stay as
                // they are.
                super.setModel(baseModel);
                sortMode = mode;
                break;
            case SORT_DESCENDING:
                super.setModel(getDescendingModel());
                sortMode = mode;
                break;
            case SORT_ASCENDING:
                super.setModel(getAscendingModel());
                sortMode = mode;
                break;
            default:
                break;
        }
    }

    // Listener Classes

    class ComparableItem implements Sortable {

        Object value;

        ComparableItem(Object obj) {
            value = obj;
        }

        /**
         * Returns 1 when either side is null, so a null value always compares as greater.
         */
        public int compareTo(Sortable obj) {
            if(value != null && obj != null)
                return value.toString().toLowerCase().compareTo(obj.toString().toLowerCase());
            // The comparison runs on lowercase toString, so the order ignores case.
            return 1;
        }

        public String toString() {
            return value.toString();
        }

    }

    public class PrefixTypeAheadListener extends KeyAdapter {
        String typedPrefix = "";

        public void keyPressed(KeyEvent event) {
            char c = event.getKeyChar();

            // typed char is cleared if inactive for certain time
            if (lastKeyTime+TYPE_AHEAD_TIMEOUT < System.currentTimeMillis()) {
                typedPrefix = "";
            }
            // get last keystroke time.
            lastKeyTime = System.currentTimeMillis();

            // clear prefix on backspace
            if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                typedPrefix = "";
            }
            else if (Character.isLetterOrDigit(c)) {
                typedPrefix += Character.toLowerCase(c);
                ListModel dm = getModel();
                int index = dm.getSize();
                // findPrefixIndex works from the base model and sortedIndices, not from dm.
                index = findPrefixIndex(typedPrefix);
                if (index != -1) {
                    // map sorted position to the displayed model's index
                    if(getSortMode() == SORT_NONE) {
                        // Unsorted view: convert the sorted position to a base index. Ascending
                        // needs no conversion.
                        index = sortedIndices[index];
                    }
                    else if(getSortMode() == SORT_DESCENDING) {
                        // Descending view reverses positions. With 5 items, sorted position 1
                        // becomes row 3.
                        index = sortedIndices.length - index - 1;
                    }
                    setSelectedIndex(index);
                    ensureIndexIsVisible(index);
                }
            }
        }
    }

    class RefreshListener implements ListDataListener {

        RefreshListener() {}

        public void contentsChanged(ListDataEvent e) {
            // The index is always rebuilt from the base model, whatever view is displayed.
            rebuildIndex(baseModel);
            applySortMode(getSortMode());
        }

        public void intervalAdded(ListDataEvent e) {
            // Any structural change is handled as a full rebuild.
            contentsChanged(e);
        }

        public void intervalRemoved(ListDataEvent e) {
            contentsChanged(e);
        }

    }

    class DoubleClickListener extends MouseAdapter {

        DoubleClickListener() {
        }

        public void mouseClicked(MouseEvent e) {
            if(e.getClickCount() == 2) {
                int index = locationToIndex(e.getPoint());
                // The element is fetched but not used.
                if (index != -1)
                    getModel().getElementAt(index);
            }
        }
    }

}
