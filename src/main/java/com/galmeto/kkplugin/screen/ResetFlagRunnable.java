/*
 * Clears the resize listener's enlarging flag, which ends the 100 ms pause ResizeTouchListener
 * starts after each resize step.
 */
package com.galmeto.kkplugin.screen;

final class ResetFlagRunnable implements Runnable {
    final ResizeTouchListener owner;

    @Override
    public final void run() {
        owner.enlarging = false;
    }

    ResetFlagRunnable(ResizeTouchListener owner) {
        this.owner = owner;
    }
}
