/*
 * Declares callbacks for open, close and error state changes.
 */
package com.galmeto.engine.live.lib;

public interface StateCallback<T> {
    void onClose();

    void onError();

    void onOpen();
}
