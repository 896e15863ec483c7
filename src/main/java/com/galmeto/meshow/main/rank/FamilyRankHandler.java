package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The family rank's states, with arg1 the text shown: 1 loading, 2 no data or no network, 3 a
 * failure; the list stays hidden in each.
 */
final class FamilyRankHandler extends Handler {
    final FamilyRankList list;

    FamilyRankHandler(FamilyRankList list) {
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
                list.progressBar.setVisibility(View.INVISIBLE);
                list.errorInfoView.setVisibility(View.VISIBLE);
                list.errorInfoView.setText(msg.arg1);
                break;
            default:
                break;
        }
    }
}
