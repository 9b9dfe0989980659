package com.zalbenix.share.event;

/**
 * Thrown when the user cancels a task under way (loading, choosing, resolving a document).
 */
public class CancelException extends RuntimeException
{
    public CancelException(String message)
    {
        super(message);
    }
}
