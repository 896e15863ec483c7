package com.galmeto.kkcommon.exception;

/**
 * Thrown when a singleton is used before the named init method has run.
 */
public class NotInitializedException extends RuntimeException {

    public NotInitializedException(String method, Class<?> owner) {
        this(method, owner.getSimpleName());
    }

    public NotInitializedException(String method, String owner) {
        super(owner + " is not initialized: call " + method + " first");
    }
}
