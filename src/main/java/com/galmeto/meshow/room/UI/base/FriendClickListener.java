/*
 * Opens the member pop-up menu when a name is clicked in a room list. For a non-negative actor id
 * it builds the menu through the room fragment, shows it centred through the room's popup manager,
 * locks room input and removes the delayed tip; MemberMenuDismissListener undoes the lock and
 * re-posts the tip on dismiss.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.Gravity;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class FriendClickListener implements NameClickListener
{
	final AbstractRoomFragment room;
	FriendClickListener(AbstractRoomFragment roomFragment) {
		room = roomFragment;
	}
    @Override
    public final void onNameClick(String name, long actorId, boolean guard, RoomMember member)
    {
        DebugLog.logInfo(AbstractRoomFragment.TAG, "friend clicked->" + actorId + "," + name);
        // Negative actor ids only get the log line; no menu opens and no statistic is recorded.
        if (actorId >= 0)
        {
            RoomMemberPopMenu popMenu = room.createMemberMenu(name, actorId, guard, member);
            popMenu.setActionListener(room.mGiftPanel);
            room.mPopupManager.showContent(popMenu);
            // The dismiss listener must be set on each show, because it is what clears
            // mInputLocked again.
            room.mPopupManager.setOnDismissListener(new MemberMenuDismissListener(this));
            room.mPopupManager.showAtGravity(Gravity.CENTER);
            room.mInputLocked = true;
            room.removeDelayedTip();
            room.getRoomActivity();
            StatisticsReporter.insertNormalPage(StatisticsReporter.CODE_9,  StatisticsReporter.CODE_2306);
        }

    }
}
