/*
 * Declares a one-method listener whose onDone takes no arguments and returns nothing.
 */
package com.galmeto.kkcommon.animation;

public interface DoneCallback {
    public void onDone();
}
