package com.galmeto.meshow.room;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.model.GiftRankItem;

/**
 * Rows of the weekly star rank: one gift each, read from the activity's gift list.
 */
final class StarRankAdapter extends BaseAdapter {
    final RoomStarRankActivity owner;

    StarRankAdapter(RoomStarRankActivity owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.giftList == null ? 0 : owner.giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.kk_room_star_rank_item, parent, false);
        }
        GiftRankItem gift = (GiftRankItem) owner.giftList.get(position);
        ((TextView) convertView.findViewById(R.id.star_rank_num)).setText(String.valueOf(gift.getRanking()));
        ((TextView) convertView.findViewById(R.id.star_gift_name)).setText(gift.getGiftName());
        ((TextView) convertView.findViewById(R.id.star_gift_count))
                .setText(owner.getString(R.string.kk_room_star_rank_count, gift.getCount()));
        owner.imageLoader.loadImage(gift.getGiftIcon(), (ImageView) convertView.findViewById(R.id.star_gift_icon));
        return convertView;
    }
}
