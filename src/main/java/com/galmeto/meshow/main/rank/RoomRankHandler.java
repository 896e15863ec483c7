package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The room rank's states, with arg1 the text shown: 1 loading, 2 no data or no network, 3 a
 * failure; 4 the room's own rank of today came, shown where the list stands.
 */
final class RoomRankHandler extends Handler {
    final RoomRankList list;

    RoomRankHandler(RoomRankList list) {
        this.list = list;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (list.rankListView == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                list.rankListView.setVisibility(View.GONE);
                list.progressBar.setVisibility(View.VISIBLE);
                list.errorInfoView.setVisibility(View.VISIBLE);
                list.errorInfoView.setText(msg.arg1);
                break;
            case 2:
            case 3:
                list.rankListView.setVisibility(View.GONE);
                list.progressBar.setVisibility(View.GONE);
                list.errorInfoView.setVisibility(View.VISIBLE);
                list.errorInfoView.setText(msg.arg1);
                break;
            case 4:
                RoomRankList.showRankListKeepPosition(list);
                break;
            default:
                break;
        }
    }
}
