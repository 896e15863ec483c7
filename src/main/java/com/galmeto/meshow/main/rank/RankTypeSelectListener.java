package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.room.poplayout.PopupPosition;

/**
 * A choice of the family rank's type: the title names it, both time tabs go back to today, and
 * the chosen rank loads; the choice closes.
 */
final class RankTypeSelectListener implements PopupPosition.OnSelectListener {
    final FamilyRankList list;
    final TextView titleView;
    final View anchorView;

    RankTypeSelectListener(FamilyRankList list, TextView titleView, View anchorView) {
        this.list = list;
        this.titleView = titleView;
        this.anchorView = anchorView;
    }

    @Override
    public final void onSelect(int rankType) {
        list.popLayoutManager.dismiss();
        FamilyRankList.resetRankTimes(list);
        if (rankType == 0) {
            titleView.setText(R.string.tab_title_family_startop);
            FamilyRankList.switchToStarRank(list);
        } else {
            titleView.setText(R.string.tab_title_family_richtop);
            FamilyRankList.switchToRichRank(list);
        }
    }
}
