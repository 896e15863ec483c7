/*
 * Supplies the latest section's rooms as square, image-only cells built in code rather than
 * inflated from a layout. Each bind stores the room in the cell's holder, which
 * LatestItemClickListener reads on tap.
 */
package com.galmeto.meshow.main.find;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.meshow.game.mode.GameRoomNode;

final class LatestRoomAdapter extends BaseAdapter {
    final LatestRoomSection owner;

    LatestRoomAdapter(LatestRoomSection owner) {
      this.owner = owner;
    }

    private GameRoomNode getRoomAt(int position) {
      return owner.rooms.get(position);
    }

    @Override
    public final int getCount() {
      return owner.getRoomCount();
    }

    @Override
    public final Object getItem(int position) {
      return getRoomAt(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(int position, View convertView,
        ViewGroup parent) {
      LatestRoomSection.LatestRoomHolder holder;
      if (convertView == null) {
        // New cells are 110 dp square ImageViews (for example 220 px at density 2). They start
        // with the app icon until a portrait loads.
        ImageView image = new ImageView(owner.context);
        convertView = image;
        image.setImageResource(R.drawable.app_icon); // placeholder

        image.setLayoutParams(new AbsListView.LayoutParams(
            (int) (110.0f * StoragePaths.density),
            (int) (110.0f * StoragePaths.density))); // Set the
                                                     // size of
                                                     // image

        holder = owner.new LatestRoomHolder();
        holder.thumbnail = image;
        convertView.setTag(holder);
      } else {
        holder = (LatestRoomSection.LatestRoomHolder) convertView.getTag();
      }

      GameRoomNode room = getRoomAt(position);
      // The holder's room is set on every bind, recycled or not, so a reused cell always points at
      // the room at this position.
      holder.room = room;
      if (!TextUtils.isEmpty(room.getPortrait())) {
        // portrait records the URL requested for this cell, or null when the room has none.
        holder.portrait = room.getPortrait();
        owner.imageLoader.loadImage(room.getPortrait(), owner.placeholder,
            holder.thumbnail);
      } else {
        // Without a portrait the cell returns to the app icon, so a recycled cell doesn't keep
        // another room's picture.
        holder.portrait = null;
        ((ImageView) convertView).setImageResource(R.drawable.app_icon); // placeholder
      }
      return convertView;
    }

  }
