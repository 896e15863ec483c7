/*
 * Handles the room-status reply for a polled page. It passes the rooms and result code to the
 * pager's callback, adopts the reply's expire time (times 1000) as the next delay when the result
 * code is 0, and then schedules the next poll.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.RoomListParser;

final class PageLoadCallback implements ResultCallback {
    final PageLoadRunnable task;

    PageLoadCallback(PageLoadRunnable task) {
        this.task = task;
    }

    @Override
    public final void onResult(JsonParser parser) {
        RoomListParser roomListParser = (RoomListParser) parser;
        if(task.pager.callback!=null) {
            task.pager.callback.onRoomsLoaded(roomListParser.getRooms(), roomListParser.getResultCode());
        }
        if(roomListParser.getResultCode()==0){
            task.pager.delayMs = (roomListParser.getExpireTime()*1000);
        }
        task.pager.scheduleLoad();
    }
}
