package com.galmeto.meshow.room.redpacket;

/**
 * The gift count's watcher: the same update of the total as the packet count's.
 */
final class GiftNumWatcher extends PacketNumWatcher {

	GiftNumWatcher(RedPacketSendActivity activity) {
		super(activity);
	}
}
