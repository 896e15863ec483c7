/*
 * Polls room status for the visible part of a list. scheduleLoad() queues a delayed message, and
 * PagerHandler then loads the current visible range. A completed load, or an empty id list,
 * schedules the next poll, so polling repeats once it has been started.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galmeto.meshow.game.mode.GameRoomNode;

import java.util.List;

public final class ScrollPager {

    private ListView listView;
    /**
     * Poll delay in ms; a successful load replaces it with the reply's expire time times 1000.
     */
    int delayMs = 15000;
    int firstVisible = 0;
    int lastVisible = 2;
    PageCallback callback;

    private final int LOAD_MESSAGE = 1;

    private Handler handler = new PagerHandler(this);
    private AbsListView.OnScrollListener scrollListener = new PageScrollListener(this);

    public ScrollPager(ListView listView){
        this.listView = listView;
        listView.setOnScrollListener(scrollListener);
    }

    public final void scheduleLoad(){
        // Removing first keeps at most one poll pending.
        handler.removeMessages(LOAD_MESSAGE);
        handler.sendEmptyMessageDelayed(LOAD_MESSAGE, delayMs);
    }

    public final void setCallback(PageCallback callback){
        this.callback = callback;
    }

    public interface PageCallback{
        List<Long> fetchRoomIds(int start, int end);
        void onRoomsLoaded(List<GameRoomNode> rooms, int resultCode);
    }
}
