package com.galmeto.kkcommon.exception;

/**
 * Thrown when a room fragment returns an unusable value (0) from a getter it must supply.
 */
public class ResultException extends RuntimeException {

    public ResultException(String method, String owner) {
        super(owner + "." + method + " returned no valid value");
    }
}
