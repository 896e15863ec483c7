/*
 * Passes a mic-list item change to micListCallback.onMicUpdated on the controller's handler. The
 * three ints arrive by position from ItemChangeParser's direction, changed index and changed-to
 * index, whatever their field names here.
 */
package com.galmeto.meshow.room.mic;

/**
* update mic info
*/
final class MicInfoUpdateTask implements Runnable {

    final MicEventListener listener;
    final int sortIndex;
    final int state;
    final int count;

    MicInfoUpdateTask(MicEventListener listener, int sortIndex, int state, int count){
        this.listener = listener;
        this.sortIndex = sortIndex;
        this.state = state;
        this.count = count;
    }

    @Override
    public final void run() {
        if(listener.controller.micListCallback != null){
            listener.controller.micListCallback.onMicUpdated(sortIndex, state, count);
        }
    }
}
