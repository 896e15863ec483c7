package com.galmeto.meshow.util;

import android.content.Context;

import com.galmeto.game.room.widget.ThreeItemDialog;

/**
 * The meshow pages' name for ThreeItemDialog: the recharge offer, by dialog type or for a room.
 */
public class RechargeDialog extends ThreeItemDialog {

	public RechargeDialog(Context context, int type) {
		super(context, type);
	}

	public RechargeDialog(Context context, long roomId) {
		super(context, -1, roomId);
	}
}
