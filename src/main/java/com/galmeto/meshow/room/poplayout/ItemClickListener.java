/*
 * Handles row clicks in GoldMatchPopup's room list: reads the user id from the clicked view's tag
 * and passes it to the adapter's listener as action 3, or shows a toast when the tag cannot be
 * read.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds;

final class ItemClickListener implements View.OnClickListener {
    final GoldMatchPopup.RoomListAdapter owner;

    ItemClickListener(GoldMatchPopup.RoomListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        try {
            // A missing tag, or one that is not a Long, throws here and ends in the toast.
            long userId = (Long) v.getTag(ResourceIds.StringIds.userIdTag);

            if (owner.listener != null) {
                owner.listener.onAction(3, userId);
            }
        } catch (Exception e) {
            CommonUtil.showToastResId(owner.context, ResourceIds.StringIds.tagParseFailed);
        }
    }

}
