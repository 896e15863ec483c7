package com.galmeto.engine.live.lib;

final class FilterDestroyRunnable implements Runnable {
    private PreviewRenderer renderer;

    FilterDestroyRunnable(PreviewRenderer previewRenderer) {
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
