package com.galmeto.meshow.main.rank;

import com.galmeto.kkcommon.util.CommonUtil;

/** A giver tapped in a room's rank: the page steps aside for the giver's name card. */
final class RoomAdapterListener implements RoomRankAdapter.Listener {
    final RoomRankList list;

    RoomAdapterListener(RoomRankList list) {
        this.list = list;
    }

    @Override
    public final void onUserClick(long userId) {
        RoomRankList.deactivate(list);
        CommonUtil.openNameCard(list, userId, true, false);
    }
}
