/*
 * An EmptyXmlView for an element whose allowRight always answers false.
 */
package com.zalbenix.xmleditor.views;

import javax.swing.text.Element;

public class LeftOnlyView extends EmptyXmlView
{

    public LeftOnlyView(Element _elem)
    	{
	    super(_elem);
    }
    
    @Override
    public boolean allowRight()
    	{
	    return false;
    }
    

}
