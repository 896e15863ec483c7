package com.galmeto.kkcommon.exception;

/**
 * Thrown when a subclass of the given class did not override the named method.
 */
public class NotOverriddenException extends RuntimeException {

    public NotOverriddenException(String method, Class<?> owner) {
        super(owner.getSimpleName() + " subclasses must override " + method);
    }
}
