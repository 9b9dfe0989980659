package com.zalbenix.share.scripting;

import org.apache.bsf.BSFException;

/**
 * A script of a plug-in failed. It keeps the reason code and the exception of the scripting
 * framework it was raised for, so plug-ins need not know the framework.
 */
public class ScriptingException extends Exception {

    /**
     * The reason code of the scripting framework (see BSFException).
     */
    protected int reason;

    /**
     * @param reason the reason code of the scripting framework
     * @param message the message
     * @param cause the exception of the scripting framework
     */
    public ScriptingException(int reason, String message, BSFException cause) {
        super(message, cause);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
