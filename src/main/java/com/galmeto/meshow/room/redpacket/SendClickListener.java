package com.galmeto.meshow.room.redpacket;

import android.view.View;

import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;
import com.galmeto.meshow.room.message.RoomMessageBuilder;
import com.galmeto.meshow.util.Logger;

/**
 * Sends the red packet through the open room's socket once the form passes its check and the
 * balance covers the gifts; a short balance gets the not-enough-money dialog instead. The room
 * announces the packet (10010274) and the balance that is left (10010238).
 */
final class SendClickListener implements View.OnClickListener {
	final RedPacketSendActivity activity;

	SendClickListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!RedPacketSendActivity.checkInput(activity)) {
			return;
		}
		int giftCount = Integer.parseInt(activity.giftCountEdit.getText().toString());
		int packetCount = Integer.parseInt(activity.packetNumEdit.getText().toString());
		if ((long) giftCount * activity.selectedGift.getPrice() > UserSession.getInstance().getMoney()) {
			RedPacketSendActivity.showNotEnoughMoneyDialog(activity);
		} else if (AbstractRoomFragment.currentFragment != null) {
			// the second segment (the delay line shown) gives the packet out after the chosen delay
			boolean later = activity.delayLine.getVisibility() == View.VISIBLE;
			String msg = RoomMessageBuilder.buildRedPacketMessage(activity.selectedGift.getId(), giftCount, packetCount,
					later ? 1 : 0, later ? activity.delayValues[activity.pickerIndex] : 0);
			Logger.info(RedPacketSendActivity.TAG, "RedPacket send msg = " + msg);
			AbstractRoomFragment.currentFragment.getSocketSender().setSocketUrl(msg);
			activity.finish();
		}
	}
}
