/*
 * Sends count messages of type 12 to the owner's handler and sleeps tickInterval before each one.
 * arg1 counts up from attentionNum, so attentionNum 5 and count 3 give 6, 7 and 8.
 */
package com.galmeto.meshow.room;

import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

final class NumJumpRunnable implements Runnable {

	final RoomAttentionView owner;

	final int count;

	NumJumpRunnable(RoomAttentionView owner, int count) {
		this.owner = owner;
		this.count = count;
	}

	@Override
	public final void run() {
		for (int i = 1; i <= count; i++) {
			// While the owner is inactive, each pass of the loop neither sleeps nor sends.
			if (owner.active) {
				try {
					Thread.sleep(owner.tickInterval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = owner.handler.obtainMessage(12);
				msg.arg1 = owner.attentionNum + i;
				msg.sendToTarget();
			}
		}
		DebugLog.logInfo(RoomAttentionView.TAG,"NumJumpAnim End !!!");
	}
}
