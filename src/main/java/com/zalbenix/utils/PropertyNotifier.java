package com.zalbenix.utils;

/**
 * Something that keeps properties by key, which entity resolvers and other helpers may read and
 * change. The editor hands itself on as one.
 */
public interface PropertyNotifier
{
    public void setProperty(Object key, Object value);

    public Object getProperty(Object key);
}
