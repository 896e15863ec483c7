/*
 * A single registry that gives each room fragment one gift player, created on first request, and
 * registers itself with Cocos2dxHelper as the listener. Every helper or renderer callback it
 * receives is forwarded to each player in its map, whatever room that player belongs to.
 * releasePlayer drops and releases one player, and destroy releases the helper and clears the
 * singleton.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class GiftPlayerManager implements Cocos2dxHelper.Cocos2dxHelperListener,
		Cocos2dxRenderer.Cocos2dxRendererEventListener {

	private static GiftPlayerManager instance = null;

	private HashMap<RoomFragment, GiftPlayer> players = null;
	private final String TAG = GiftPlayerManager.class.getSimpleName();

	private GiftPlayerManager(Context context) {
		players = new HashMap<RoomFragment, GiftPlayer>();
		// The manager, not a player, is registered as the helper listener, so the callbacks below
		// fan out to every player.
		Cocos2dxHelper.init(context, this);
	}

	/**
	 * The context is used only when the first instance is created; later calls ignore it.
	 */
	public static GiftPlayerManager getInstance(Context context) {
		synchronized (GiftPlayerManager.class) {
			if (instance == null) {
				instance = new GiftPlayerManager(context);
			}
		}
		return instance;
	}


	/**
	 * 获取可以绘制游戏礼物的player
	 */
	public final GiftPlayer getGameGiftPlayer(RoomFragment roomFragment, RelativeLayout parent) {
		DebugLog.logVerbose(TAG, ">>getGameGiftPlayer");
		// An existing player for the fragment is returned as is, whatever kind it is and whatever
		// parent, size or margin this call gives.
		GiftPlayer ret = players.get(roomFragment);
		if (ret == null) {
			ret = new CocosGiftPlayer(roomFragment.getRoomActivity(), parent);
			players.put(roomFragment, ret);
		}
		return ret;
	}

	/**
	 * 获取秀场的player
	 */
	public final GiftPlayer getMeshowGiftPlayer(RoomFragment roomFragment,
												RelativeLayout parent, int width, int height) {
		DebugLog.logVerbose(TAG, ">>getMeshowGiftPlayer");
		GiftPlayer ret = players.get(roomFragment);
		if (ret == null) {
			ret = new Cocos2dxGiftPlayer(roomFragment.getRoomActivity(), parent,
					width, height);
			players.put(roomFragment, ret);
		}
		return ret;
	}

	/**
	 * 获取秀场的player，礼物区域带上边距
	 * @param topMargin 礼物区域的上边距
	 */
	public final GiftPlayer getMeshowGiftPlayerWithMargin(RoomFragment roomFragment,
												RelativeLayout parent, int width, int height, int topMargin) {
		DebugLog.logVerbose(TAG, ">>getMeshowGiftPlayer");
		GiftPlayer ret = players.get(roomFragment);
		if (ret == null) {
			Cocos2dxGiftPlayer cocos2dxGiftPlayer = new Cocos2dxGiftPlayer(roomFragment.getRoomActivity(), parent,
					width, height);
			cocos2dxGiftPlayer.setTopMargin(topMargin);
			ret = cocos2dxGiftPlayer;
			players.put(roomFragment, ret);
		}
		return ret;
	}


	/**
	 * Leaves the players map as it is; the next getInstance builds a fresh manager and calls
	 * Cocos2dxHelper.init again.
	 */
	public final void destroy() {
		DebugLog.logVerbose(TAG, ">>destroy");
		Cocos2dxHelper.release();
		instance = null;
	}

	public final void releasePlayer(RoomFragment roomFragment) {
		DebugLog.logVerbose(TAG, ">>releasePlayer");
		// Because the player is removed before it is released, callbacks forwarded afterwards no
		// longer reach it.
		GiftPlayer player = players.remove(roomFragment);
		if (player != null) {
			player.release();
		}
	}

	@Override
	public void showEditTextDialog(String title, String message, int inputMode,
			int inputFlag, int returnType, int maxLength) {
		DebugLog.logVerbose(TAG, ">>showEditTextDialog");
		for (GiftPlayer player : players.values()) {
			player.showEditTextDialog(title, message, inputMode, inputFlag, returnType, maxLength);
		}

	}

	@Override
	public void showDialog(String title, String message) {
		DebugLog.logVerbose(TAG, ">>showDialog");
		for (GiftPlayer player : players.values()) {
			player.showDialog(title, message);
		}
	}

	@Override
	public void runOnGLThread(Runnable runnable) {
		DebugLog.logVerbose(TAG, ">>runOnGLThread");
		// The same runnable is handed to every player, so with several players it may run once on
		// each player's GL view.
		for (GiftPlayer player : players.values()) {
			player.runOnGLThread(runnable);
		}
	}

	@Override
	public void renderEnded() {
		DebugLog.logVerbose(TAG, ">>renderEnded");
		// Every player is told, even one whose gift did not just end; a Cocos2dxGiftPlayer reacts
		// by removing its view and starting its next queued gift.
		for (GiftPlayer player : players.values()) {
			player.renderEnded();
		}
	}

	@Override
	public void giftPlayEnded() {
		DebugLog.logVerbose(TAG, ">>giftPlayEnded");
		for (GiftPlayer player : players.values()) {
			player.giftPlayEnded();
		}
	}

	@Override
	public void drawBoardSaveDraw(String drawString, int type, String toWho) {
		DebugLog.logVerbose(TAG, ">>drawBoardSaveDraw");
		for (GiftPlayer player : players.values()) {
			player.drawBoardSaveDraw(drawString, type, toWho);
		}
	}
}
