/*
 * Binds the hot section's rooms to grid cells inflated from the hot item layout, each with a
 * nickname and a thumbnail. The count is read through the section's synchronized getRoomCount, and
 * items come straight from its rooms list.
 */
package com.galmeto.meshow.main.find;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.game.mode.LiveRoomItem;

final class HotRoomAdapter extends BaseAdapter {
    final HotRoomSection owner;

    HotRoomAdapter(HotRoomSection owner) {
      this.owner = owner;
    }

    @Override
    public final int getCount() {
      return owner.getRoomCount();
    }

    @Override
    public final Object getItem(int position) {
      return owner.rooms.get(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(int position, View convertView,
        ViewGroup parent) {
      HotRoomSection.HotRoomHolder holder;
      // A cell is inflated only when none is recycled. Its views are cached in a holder kept as
      // the view's tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(owner.context).inflate(
            R.layout.kk_find_hot_item, null);
        holder = owner.new HotRoomHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        holder.thumbnail = (ImageView) convertView
            .findViewById(R.id.thumbnail);
        convertView.setTag(holder);
      } else {
        holder = (HotRoomSection.HotRoomHolder) convertView.getTag();
      }
      LiveRoomItem room = owner.rooms
          .get(position);
      holder.nameView.setText(room.getNickName());

      if (!TextUtils.isEmpty(room.getPortrait())) {
        // The thumbnail's tag holds the portrait URL; HotRoomSection.containsPortrait scans these
        // tags on the visible cells.
        holder.thumbnail.setTag(room.getPortrait());
        owner.imageLoader.loadImage(room.getPortrait(), owner.placeholder,
            holder.thumbnail);
      } else {
        // With no portrait, the tag and image are both cleared, so a recycled cell keeps neither
        // the old picture nor a stale tag.
        holder.thumbnail.setTag(null);
        holder.thumbnail.setImageDrawable(null);
      }
      return convertView;
    }
  }
