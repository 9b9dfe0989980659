package com.zalbenix.text.views;

/** This interface is implemented
* by any view that can span multiple cells.
*/
 
public interface CellSpan {

    /**
     * The column the cell should start in.
     */
    public int getFirstColumn();
	
    /**
     * column the cell ends in.
     */
    public int getLastColumn();

    /**
     * row the cell starts in.
     */
    public int getFirstRow();

    /**
     * row the cell ends in.
     */
    public int getLastRow();

}
