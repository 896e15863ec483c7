/*
 * Declares three no-argument callbacks, onShow, onHide and release, for implementers to supply.
 */
package com.galmeto.game.main;

public interface ActionCallback {

    void onShow();

    void onHide();

    void release();
}
