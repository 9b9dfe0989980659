/*
 * Contract for objects carrying a cache stamp and a resolved flag.
 */
package com.zalbenix.xml.entityresolvers;

import com.zalbenix.utils.UniqueStamp;

public interface ResolverState
{
	 public UniqueStamp getCache();
	 public boolean isResolved();
	 public void setResolved(boolean bool);
	 public void setCache(UniqueStamp cache);
}
