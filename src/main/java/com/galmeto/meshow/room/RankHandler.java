package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * States of the weekly star rank: 1 loading (arg1 the text), 2 the list, 3 an error (arg1 the
 * text).
 */
final class RankHandler extends Handler {
    final RoomStarRankActivity owner;

    RankHandler(RoomStarRankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.starListView == null) {
            return;
        }
        switch (msg.what) {
        case 1:
            owner.starListView.setVisibility(View.GONE);
            owner.loadingView.setVisibility(View.VISIBLE);
            owner.loadingProgress.setVisibility(View.VISIBLE);
            owner.loadingInfo.setVisibility(View.VISIBLE);
            owner.loadingInfo.setText(msg.arg1);
            break;
        case 2:
            owner.loadingView.setVisibility(View.GONE);
            owner.starListView.setVisibility(View.VISIBLE);
            ((StarRankAdapter) owner.starListView.getAdapter()).notifyDataSetChanged();
            break;
        case 3:
            owner.starListView.setVisibility(View.GONE);
            owner.loadingView.setVisibility(View.VISIBLE);
            owner.loadingProgress.setVisibility(View.GONE);
            owner.loadingInfo.setVisibility(View.VISIBLE);
            owner.loadingInfo.setText(msg.arg1);
            break;
        }
    }
}
