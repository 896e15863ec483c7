/*
 * Abstract base for room list adapters: subclasses supply loading, a handler, the item click
 * listener, binding to a ListView and a snapshot of their rooms, and all share one touch listener
 * built for this adapter. ActionCallback brings the show, hide and release hooks.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galmeto.game.main.ActionCallback;
import com.galmeto.kkcommon.model.RoomNode;

import java.util.ArrayList;

/**
 * A common list adapter for room lists.
 */
public abstract class RoomAdapterBase extends BaseAdapter implements ActionCallback{
    /**
     * Touch listener shared by the room item views.
     */
    protected View.OnTouchListener touchListener = new TouchSlopListener(this);

    
    /******************************************************
     * Abstract methods
     ******************************************************/

	abstract void refresh();

    abstract void setHandler(Handler handler);

    abstract void setItemClickListener(View.OnClickListener itemClickListener);
    
    abstract void bindListView(ListView listView);
    
    abstract ArrayList<RoomNode> getRoomNodes();
    
	
}
