package com.zalbenix.utils;

/**
 * The base of the suite's own threads: a named thread whose uncaught errors go to
 * {@link ErrorHandler2}.
 */
public class BaseThread extends Thread
{
    public BaseThread(String name)
    {
        super(name);
        setUncaughtExceptionHandler(new Handler());
    }

    public BaseThread(Runnable target, String name)
    {
        super(target, name);
        setUncaughtExceptionHandler(new Handler());
    }

    /**
     * Hands an error that ends the thread to ErrorHandler2.
     */
    static class Handler implements Thread.UncaughtExceptionHandler
    {
        public void uncaughtException(Thread thread, Throwable error)
        {
            ErrorHandler2.handle(thread, error);
        }
    }
}
