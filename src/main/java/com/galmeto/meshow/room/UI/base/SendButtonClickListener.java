/*
 * Handles a tap on the tip button, acting only while mTipClickable is true; AnimationFlagListener
 * clears that flag during the tip animation. The tap records a tip-click event, cancels messages
 * 808 and 803, schedules 803 again after 3 seconds and resets the tip state to 0. It then exits
 * the room when a login is needed, shows a toast when mMemberTipCount is 0 or less, or otherwise
 * sends a tip message and sets the sending state and hint.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.message.RoomMessageBuilder;
import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

final class SendButtonClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    SendButtonClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        if (host.mTipClickable) {
            host.getActivity();
            StatisticsReporter.insertNormalPage(StatisticsReporter.ROOM_PAGE, StatisticsReporter.EVENT_TIP_CLICK);
            host.mHandler.removeMessages(808);
            host.mHandler.removeMessages(803);
            host.mHandler.sendEmptyMessageDelayed(803, 3000L);
            AbstractRoomFragment.setTipState(host, 0);

            if (MeshowSetting.getInstance().needsLogin()) {
                host.exitRoom();
            } else if (host.mMemberTipCount <= 0) {
                CommonUtil.showToastResId(host.getRoomActivity(), R.string.tip_count_empty);
            } else if (host.mRoomBase != null) {
                String message = RoomMessageBuilder.buildSendTipMessage();
                host.mRoomBase.setSocketUrl(message);
                AbstractRoomFragment.setSendingState(host, true);
                AbstractRoomFragment.setSendingHint(host, true);
            }
        }
    }
}
