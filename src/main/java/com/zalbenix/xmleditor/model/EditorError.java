/*
 * An unchecked Error for editor failures, with an optional message.
 */
package com.zalbenix.xmleditor.model;

public class EditorError extends Error
{

    public EditorError()
    {
    }

    public EditorError(String descr)
    {
        super(descr);
    }

}
