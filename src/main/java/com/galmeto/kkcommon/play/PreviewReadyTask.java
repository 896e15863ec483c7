/*
 * Delayed task that fires the VideoManager's current schedule listener; a null listener when it
 * runs makes it a no-op.
 */
package com.galmeto.kkcommon.play;

final class PreviewReadyTask implements Runnable
{

    final PreviewUrlListener owner;

    PreviewReadyTask(final PreviewUrlListener owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        if(owner.owner.scheduleListener != null) {
            owner.owner.scheduleListener.onScheduleReady();
        }
    }
}
