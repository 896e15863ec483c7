package com.galmeto.engine.live.lib;

final class PreviewRenderer$1 implements Runnable {
    private PreviewRenderer renderer;

    PreviewRenderer$1(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    /** Destroys the filter and wakes the thread waiting on it. */
    @Override
    public final void run() {
        // notify() is only legal while holding the filter's monitor, so destroy and notify share
        // one synchronized block.
        synchronized (this.renderer.mFilter) {
            this.renderer.mFilter.destroy();
            this.renderer.mFilter.notify();
        }
    }
}
