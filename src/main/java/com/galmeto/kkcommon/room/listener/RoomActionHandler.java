/*
 * Implements RoomPlayer for one room fragment by forwarding each call to that fragment's room
 * activity, its room view, BaseKKRoom statics or the VideoManager singleton. The mapping follows
 * the calls made, not the method names. For example, isPlaying reports whether the activity is
 * finishing, and setPlaying sets landscape on the room view.
 */
package com.galmeto.kkcommon.room.listener;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomFragment;
import com.galmeto.kkcommon.room.RoomPlayer;

public class RoomActionHandler implements RoomPlayer {
	RoomFragment room;

    public RoomActionHandler(RoomFragment room) {
		this.room = room;
	}
	@Override
	public final void startPlayback() {
        // Layout 2 switches to portrait and layout 1 to landscape; any other layout id does
        // nothing.
        if(room.getLayoutId() == 2)
        {
        	room.getRoomActivity().setPortrait();
        	room.getRoomActivity().enterPortraitRoom();
        }
        else if(room.getLayoutId() == 1)
        {
           	room.getRoomActivity().setLandscape();
        	room.getRoomActivity().enterLandscapeRoom();
        }
	}

	@Override
	public final void showError(int videoMode) {
		BaseKKRoom.setVideoMode(videoMode);
	}

	@Override
	public final void setSocketUrl(String socketUrl) {
		// The URL is sent only when it, the fragment and its activity are all non-null; otherwise
		// the call is dropped.
		if(socketUrl != null && room != null && room.getRoomActivity() != null) {
			room.getRoomActivity().sendMessage(socketUrl);
		}
	}

	@Override
	public final void setPlaying(boolean play) {
		room.getRoomActivity().getRoomView().setLandscape(play);
	}

	@Override
	public final void stopPlayback() {
		room.getRoomActivity().goFinish();
	}

	@Override
	public final void setBufferState(int showBufferState) {
		room.getRoomActivity().getRoomView().setOrientation(showBufferState);
	}

	@Override
	public final void release() {
		room.getRoomActivity().goBack();
	}

	@Override
	public final void setRoomMode(int chatMode) {
		room.getRoomActivity().setBackgroundColor(chatMode);
	}

	@Override
	public final void pausePlayback() {
		// Requests the socket only while the fragment is visible and either meshowMode is off or
		// the VideoManager reports a hang-up.
		if (room.isVisible() && (!ChatRoomConfig.meshowMode || VideoManager.getInstance().isHangup())) {
			room.getRoomActivity().requestSocket();
		}
	}

	@Override
	public final boolean isPrepared() {
		return BaseKKRoom.isVideoPlaying();
	}

	@Override
	public final boolean isPlaying() {
		return room.getRoomActivity().isFinishing();
	}

	@Override
	public final boolean isLoading() {
		// Answers with VideoManager's isReady state.
		return VideoManager.getInstance().isReady();
	}

	@Override
	public final void resetPlayer() {
		room.getRoomActivity().getRoomView().showExitDialog();
	}

	@Override
	public final void prepare() {
		room.getRoomActivity().getRoomView().onPlayStart();
	}

	@Override
	public final void resume() {
		room.getRoomActivity().getRoomView().refresh();
	}

	@Override
	public final void destroy() {
		room.getRoomActivity().releasePresenter();
	}
}
