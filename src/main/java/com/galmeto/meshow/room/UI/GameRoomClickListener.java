/*
 * When the connection type reports 0, shows a network-failed toast. Otherwise it hides the
 * fragment's content layout, dims the chat bar and shows the star-rank layout bound to the room
 * owner.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.R;

final class GameRoomClickListener implements View.OnClickListener {
    final PreciousBoxFragment fragment;

    GameRoomClickListener(PreciousBoxFragment boxFragment) {
        fragment = boxFragment;
    }

    public final void onClick(View v) {
        if (CommonUtil.getConnectionType(fragment.getRoomActivity()) == 0) {
            CommonUtil.showToastResId(fragment.getRoomActivity(), R.string.user_plane_network_failed);
        } else {
            fragment.mContentLayout.setVisibility(View.INVISIBLE);
            fragment.mChatBarView.setBarColor(R.color.kk_transparent_30);
            // mRoomOwner must already be set on the fragment, since its user id is read here.
            fragment.mStarRankLayout.setRoomId(fragment.mRoomOwner.getUserId());
            fragment.mStarRankLayout.setVisibility(View.VISIBLE);
        }
    }
}
