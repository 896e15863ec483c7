/*
 * Declares one no-argument callback, onComplete, for signalling completion.
 */
package com.galmeto.engine.live.lib;

public interface CompleteCallback<T> {
    void onComplete();
}
