/*
 * Incoming audio row whose look follows the shared AudioPlayer's state and current path.
 * applyMessage binds an AudioMessage, and only the row whose URL equals the player's current path
 * shows loading or the playing animation. Playing an unread row marks it read, both in the message
 * and in the GroupMsgStore. Tapping the row routes through AudioPlayClickListener, which starts,
 * switches or stops playback. The row refreshes only when it is bound again.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.mode.AudioLengthView;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.chat.db.GroupMsgStore;
import com.galmeto.kkcommon.group.message.AudioMessage;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class LeftAudioChatItem extends ChatMessageItem {
	/**
	 * Not static, so a subclass can replace it in its constructor.
	 */
	protected String tag = LeftAudioChatItem.class.getSimpleName();
	protected ImageView audioTag, audioIcon;
	protected TextView audioDuration;
	protected AudioLengthView audioLengthView;
	/**
	 * May be null, and markReadInDb checks for that.
	 */
	protected GroupMsgStore dbUpdater;
	protected ProgressBar loadProgress;
	private AudioPlayer chatController;

	LeftAudioChatItem(Context context, long myId, ContactManager.ContactCallback callback,
			GroupMsgStore updater, AudioPlayer controller,
			ImageLoader imageLoader) {
		super(context, myId, imageLoader, callback);
		this.chatController = controller;
		this.dbUpdater = updater;
		// Each item gets its own AnimationDrawable, so rows can start and stop their animations
		// separately. A subclass replaces it after this constructor runs.
		playAnimation = (AnimationDrawable) context.getResources().getDrawable(
				R.anim.kk_im_chat_audio_play_anim_left);
	}

	protected AnimationDrawable playAnimation;
	AudioPlayClickListener clickListener = new AudioPlayClickListener();

	@Override
	public View createView() {
		View chatItem = LayoutInflater.from(context).inflate(
				R.layout.kk_im_chat_item_audio_left, null);
		nameView = (TextView) chatItem.findViewById(R.id.name);
		timeView = (TextView) chatItem.findViewById(R.id.time);
		avatarView = (CircleImageView) chatItem.findViewById(R.id.portital);
		avatarView.setBorderWidth(0);
		avatarView.setOnClickListener(avatarClickListener);
		audioLengthView = (AudioLengthView) chatItem
				.findViewById(R.id.audiolayout);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The bubble's maximum width is the screen width minus 130dp, so a 1080px screen at
		// density 3 gives 690px.
		int audioMaxWidth = (int) (dm.widthPixels - 130 * StoragePaths.density);
		audioLengthView.setMaxWidth(audioMaxWidth);
		audioIcon = (ImageView) chatItem.findViewById(R.id.audio_icon);
		loadProgress = (ProgressBar) chatItem
				.findViewById(R.id.play_load_progress);
		audioDuration = (TextView) chatItem.findViewById(R.id.audio_dura);

		audioTag = (ImageView) chatItem.findViewById(R.id.audio_tag);

		return chatItem;
	}

	@Override
	protected boolean hasMessageState() {
		// No delivery state is shown, so the base class skips the state icon and stateView is
		// never looked up here.
		return false;
	}

	@Override
	public final void applyMessage(ChatMessage chatMessage) {
		// A non-audio message is logged and ignored, and the row keeps whatever it showed before.
		if (!(chatMessage instanceof AudioMessage)) {
			DebugLog.logError(tag, "illegal msg:" + chatMessage.toXml());
			return;
		}
		super.applyMessage(chatMessage);
		AudioMessage msg = (AudioMessage) chatMessage;
		audioLengthView.setAudioDuration(msg.getDuration());
		clickListener.setAudioPath(msg.getAudioUrl());
		audioLengthView.setOnClickListener(clickListener);
		audioIcon.setImageDrawable(playAnimation);
		audioDuration.setText(CommonUtil.formatVoiceDuration(msg.getDuration()));

		AudioPlayer.PlayState state = chatController.getState();
		DebugLog.logInfo(tag, "state = " + state);

		// A null current path means no row counts as current.
		boolean isCurrentAudio = false;
		if (chatController.getCurrentPath() != null
				&& chatController.getCurrentPath().equals(msg.getAudioUrl()))
			isCurrentAudio = true;

		// Only the item whose audio is the player's current one shows progress or animation.
		switch (state) {
		case READY:
		case COMPLETE:
		case ERROR:
			audioIcon.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			playAnimation.stop();
			// Stopping alone would leave whichever frame was showing, so frame index 3 is selected
			// to give every idle row the same icon.
			playAnimation.selectDrawable(3);
			break;
		case PLAYING:
			if (isCurrentAudio) {
				loadProgress.setVisibility(View.GONE);
				audioIcon.setVisibility(View.VISIBLE);
				playAnimation.start();
				// The first bind during playback marks the message read in memory and storage, so
				// the unread tag below is hidden in the same pass.
				if (!chatMessage.isRead()) {
					DebugLog.logVerbose(tag, " PLAYING and set readed");
					chatMessage.setRead(true);
					markReadInDb(msg.getMsgId());
				}
				break;
			}
			audioIcon.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			playAnimation.stop();
			playAnimation.selectDrawable(3);
			break;

		case PREPARING:
			if (isCurrentAudio) {
				loadProgress.setVisibility(View.VISIBLE);
				audioIcon.setVisibility(View.GONE);
				playAnimation.stop();
				playAnimation.selectDrawable(3);
				break;
			}
			audioIcon.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			playAnimation.stop();
			playAnimation.selectDrawable(3);
			break;
		// Any other player state leaves the views as they were.
		default:
			break;
		}

		// Null when the layout has no audio_tag view, and then the unread marker is skipped.
		if (audioTag != null) {
			if (chatMessage.isRead()) {
				audioTag.setVisibility(View.GONE);
			} else {
				audioTag.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Overridable, so a subclass can skip storage updates.
	 */
	protected void markReadInDb(String msgId) {
		DebugLog.logVerbose(tag, "updateDbReadedFalg");
		if (dbUpdater != null) {
			dbUpdater.updateReadState(msgId, true);
		}
	}

	/**
	 * A tap in READY, COMPLETE or ERROR plays this row's audio. While PLAYING, tapping the current
	 * row stops it and tapping another row plays that one instead. Any other state, such as
	 * PREPARING, ignores taps.
	 */
	private final class AudioPlayClickListener implements View.OnClickListener {
		private String audioPath;

		public final void setAudioPath(String path) {
			audioPath = path;
		}

		@Override
		public final void onClick(View v) {
			if (chatController != null) {
				AudioPlayer.PlayState state = chatController.getState();
				String path = chatController.getCurrentPath();
				switch (state) {
				case READY:
				case COMPLETE:
				case ERROR:
					chatController.play(audioPath);
					break;

				case PLAYING:
					if (path != null && path.equals(audioPath)) {
						chatController.stop();
						break;
					}
					chatController.play(audioPath);
					break;
				default:
					break;
				}
			}
		}
	};
}
