/*
 * Base type for gift players: they receive Cocos2d-x helper and renderer callbacks and must
 * implement playing and releasing gifts.
 */
package com.galmeto.kkcommon.room.gift;

import android.view.View;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public abstract class GiftPlayer implements Cocos2dxHelper.Cocos2dxHelperListener,
		Cocos2dxRenderer.Cocos2dxRendererEventListener {
	/**
	 * True for exactly eight listed amounts, such as 99 or 1314; false for all others, such as 98.
	 */
	public static boolean isSpecialAmount(int amount) {
		return amount == 520 || amount == 99 || amount == 999 || amount == 100
				|| amount == 1314 || amount == 3344 || amount == 300
				|| amount == 50;
	}

	public void setClickListener(View.OnClickListener c) {
	}

	public abstract void playGift(int type, int amount, String giftUrl,
			String targetName);

	public abstract void release();
}
