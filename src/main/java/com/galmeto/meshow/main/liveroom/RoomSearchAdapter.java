package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * The rooms a search found, one row each: thumbnail, room name, host and viewers.
 */
final class RoomSearchAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
    private ImageLoader imageLoader;

    RoomSearchAdapter(Context context, RoomSearch search) {
        this.context = context;
        this.imageLoader = new ImageLoader(context, (int) (60 * StoragePaths.density));
        this.imageLoader.setLoadingImage(R.drawable.kk_default_img);
    }

    /** Replaces the rows with a copy of the list. */
    final void setRoomList(ArrayList<RoomNode> list) {
        rooms.clear();
        rooms.addAll(list);
        notifyDataSetChanged();
    }

    final void resume() {
        imageLoader.setPauseWork(false);
    }

    final void stop() {
        imageLoader.setPauseWork(true);
    }

    final void release() {
        imageLoader.cancelAll();
        rooms.clear();
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_search_item, parent, false);
        }
        RoomNode room = rooms.get(position);
        ((TextView) convertView.findViewById(R.id.room_name)).setText(room.getRoomName());
        ((TextView) convertView.findViewById(R.id.room_nick)).setText(room.getRoomNick());
        ((TextView) convertView.findViewById(R.id.room_mem_count)).setText(String.valueOf(room.getCurMembers()));
        imageLoader.loadImage(room.getRoomNormalThumb(), (ImageView) convertView.findViewById(R.id.room_thumb));
        return convertView;
    }
}
