/*
 * Deletes the temp poster on its own thread, then asks for a redraw; the delete must come first
 * because the handler's what 2 checks whether the file still exists.
 */
package com.galmeto.kkplugin.apply;

final class DeleteTempFileTask implements Runnable {
    final ApplyLiveActivity activity;

    DeleteTempFileTask(ApplyLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.posterFile.delete();
        activity.refreshPoster();
    }
}
