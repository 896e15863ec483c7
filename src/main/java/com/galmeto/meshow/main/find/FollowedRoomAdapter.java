/*
 * Feeds the game grid's games into cells inflated from the followed item layout, each showing a
 * nickname, a portrait and a badge. The count comes from owner.getGameCount and the items from
 * owner.games, so the owner must keep the two in step before notifying.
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
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.mode.RecommentRoomNode;

final class FollowedRoomAdapter extends BaseAdapter {
    final GameGridController owner;

    FollowedRoomAdapter(GameGridController owner) {
      this.owner = owner;
    }

    @Override
    public final int getCount() {
      return owner.getGameCount();
    }

    @Override
    public final Object getItem(int position) {
      return owner.games.get(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(int position, View convertView,
        ViewGroup parent) {
      GameGridController.GameItemHolder holder;
      // A cell is inflated only when none is recycled. Its child views are cached in a holder
      // stored as the view's tag, and recycled cells reuse that holder.
      if (convertView == null) {
        convertView = LayoutInflater.from(owner.context).inflate(
            R.layout.kk_find_followed_item, null);
        holder = owner.new GameItemHolder();
        holder.label = (TextView) convertView.findViewById(R.id.name);
        holder.icon = (ImageView) convertView.findViewById(R.id.thumbnail);
        holder.badge = (ImageView) convertView
            .findViewById(R.id.recommend);
        convertView.setTag(holder);
      } else {
        holder = (GameGridController.GameItemHolder) convertView.getTag();
      }
      GameRoomNode room = owner.games.get(position);
      holder.label.setText(room.getNickName());
      if (!TextUtils.isEmpty(room.getPortrait())) {
        // The portrait URL is kept as the image's tag, so the cell records which picture it last
        // asked for.
        holder.icon.setTag(room.getPortrait());
        owner.imageLoader.loadImage(room.getPortrait(),
            owner.defaultImage, holder.icon);
      } else {
        // Clearing both the tag and the drawable stops a recycled cell from showing the previous
        // room's portrait.
        holder.icon.setTag(null);
        holder.icon.setImageDrawable(null);
      }
      // Only recommended rooms show the badge. INVISIBLE rather than GONE keeps the badge's space
      // in the layout.
      if (room instanceof RecommentRoomNode) {
          holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
      }
      return convertView;
    }
  }
