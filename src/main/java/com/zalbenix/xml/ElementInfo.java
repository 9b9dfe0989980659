/*
 * Holds an element's name, an optional QName, a label and a description. toString shows the label,
 * or the name when no label is set.
 */
package com.zalbenix.xml;

import org.apache.xerces.xni.QName;

public class ElementInfo
{
	protected String name;

	protected String label;

	protected String description;

	protected QName qName;

	/**
	 * For subclasses that keep the name themselves (GrammarElementInfo).
	 */
	protected ElementInfo()
	{
	}

	/**
	 * Leaves qName null, so getQName returns null for elements built this way.
	 */
	public ElementInfo(String rawName)
	{
        this.name = rawName;
    }

	public ElementInfo(QName qName, String name)
	{
		this.qName = qName;
		this.name = name;
	}

	public String getDescription()
	{
		return this.description;
	}

	public String getName()
	{
		return this.name;
	}

	public QName getQName()
	{
		return this.qName;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String toString()
	{
        if (this.getLabel()==null) return this.getName();
        
		return this.getLabel();
	}
}
