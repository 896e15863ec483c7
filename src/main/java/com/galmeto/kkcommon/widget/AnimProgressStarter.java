/*
 * Runnable that, when run, starts the animation object held by the AnimProgressBar passed in.
 */
package com.galmeto.kkcommon.widget;

final class AnimProgressStarter implements Runnable {
    final AnimProgressBar progressBar;

    AnimProgressStarter(AnimProgressBar progressbar) {
        progressBar =progressbar ;
    }

    @Override
    public final void run() {
        progressBar.animation.start();
    }
}
