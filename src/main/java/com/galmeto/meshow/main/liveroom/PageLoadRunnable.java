/*
 * Runs on a worker thread and asks the pager's callback for the room ids in the visible range. It
 * queues a status request for those ids; an empty or null list just schedules the next poll.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.meshow.game.request.GameRoomIdsRequest;

import java.util.List;

final class PageLoadRunnable implements Runnable {
    final ScrollPager pager;

    PageLoadRunnable(ScrollPager pager) {
        this.pager = pager;
    }

    public final void run() {
        if(pager.callback!=null){
            List<Long> ids = pager.callback.fetchRoomIds(pager.firstVisible, pager.lastVisible);
            if(ids!=null&&ids.size()>0){
                TaskManager.getInstance().addTask(new GameRoomIdsRequest(ids, new PageLoadCallback(this)));
            }else{
                pager.scheduleLoad();
            }
        }
    }
}
