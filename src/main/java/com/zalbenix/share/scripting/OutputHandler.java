package com.zalbenix.share.scripting;

/**
 * Receives what the scripts run for a plug-in produce: the result of every evaluation and every
 * exception a script raises. Handlers are registered with the script engine host, which calls
 * them in the order they were added.
 */
public interface OutputHandler {

    /**
     * Called with the result of an evaluation, which may be null.
     */
    public void evaluationResult(Object result);

    /**
     * Called when a script failed, before the exception reaches the caller.
     */
    public void scriptingException(ScriptingException exception);
}
