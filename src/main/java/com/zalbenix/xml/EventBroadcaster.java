/*
 * Keeps Vectors of value and refresh listeners and notifies them synchronously, in the order they
 * were added. Each fire method walks its list and calls every listener in turn.
 */
package com.zalbenix.xml;

import java.util.Enumeration;
import java.util.Vector;

public abstract class EventBroadcaster
{
	protected Vector valueListeners;

	protected Vector refreshListeners;

	public EventBroadcaster()
	{
		valueListeners = new Vector();
	}

	public void addValueListener(ValueListener listener)
	{
		// Duplicates are allowed, so a listener added twice is notified twice, and
		// removeValueListener removes only its first occurrence.
		valueListeners.addElement(listener);
	}

	public void addRefreshListener(RefreshListener listener)
	{
		refreshListeners.addElement(listener);
	}

	/**
	 * Empties both listener lists when the object is garbage-collected.
	 */
	public void finalize()
	{
		clearValueListeners();
		clearRefreshListeners();
	}

	/**
	 * A listener that throws ends the loop, and the listeners after it are not notified.
	 */
	public void fireStringChanged(String name, String value)
	{
		for (Enumeration e = valueListeners.elements(); e.hasMoreElements();)
		{
			((ValueListener) e.nextElement()).onStringChanged(name, value);
		}
	}

	public void fireIntChanged(String name, int value)
	{
		for (Enumeration e = valueListeners.elements(); e.hasMoreElements();)
		{
			((ValueListener) e.nextElement()).onIntChanged(name, value);
		}
	}

	public void fireRefresh()
	{
		for (Enumeration e = refreshListeners.elements(); e.hasMoreElements();)
		{
			((RefreshListener) e.nextElement()).onRefresh();
		}
	}

	public void clearValueListeners()
	{
		valueListeners.removeAllElements();
	}

	public void clearRefreshListeners()
	{
		refreshListeners.removeAllElements();
	}

	public void removeValueListener(ValueListener l)
	{
		valueListeners.removeElement(l);
	}

	public void removeRefreshListener(RefreshListener l)
	{
		refreshListeners.removeElement(l);
	}

	static public interface ValueListener
	{
		public void onStringChanged(String name, String newValue);

		public void onIntChanged(String name, int newValue);
	}
    
	public interface RefreshListener
	{
		public void onRefresh();
	}
    
}
