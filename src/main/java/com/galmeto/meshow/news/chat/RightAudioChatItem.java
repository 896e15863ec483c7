/*
 * Outgoing audio row that reuses LeftAudioChatItem's binding and playback handling with a
 * right-side layout and animation. hasMessageState returns true, so the base class loads the
 * sending animation and shows delivery state on state_icon. A null GroupMsgStore and an empty
 * markReadInDb mean playing these rows never writes read state to storage. No name view or
 * audio_tag is looked up, so binding skips the name and the unread marker.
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
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public class RightAudioChatItem extends LeftAudioChatItem {

	RightAudioChatItem(Context context, long myId, ContactManager.ContactCallback callback,
			AudioPlayer controller, ImageLoader imageLoader) {
		super(context, myId, callback, null, controller, imageLoader);
		// Replaces the tag set by the superclass so logs name this class.
		tag = RightAudioChatItem.class.getSimpleName();
		// Replaces the left-facing animation loaded by the superclass constructor.
		playAnimation = (AnimationDrawable) context.getResources().getDrawable(
				R.anim.kk_im_chat_audio_play_anim_right);
	}

	@Override
	public final View createView() {
		View chatItem = LayoutInflater.from(context).inflate(
				R.layout.kk_im_chat_item_audio_right, null);
		timeView = (TextView) chatItem.findViewById(R.id.time);
		avatarView = (CircleImageView) chatItem.findViewById(R.id.portital);
		avatarView.setBorderWidth(0);
		avatarView.setOnClickListener(avatarClickListener);
		audioLengthView = (AudioLengthView) chatItem
				.findViewById(R.id.audiolayout);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int audioMaxWidth = (int) (dm.widthPixels - 130 * StoragePaths.density);
		audioLengthView.setMaxWidth(audioMaxWidth);
		audioIcon = (ImageView) chatItem.findViewById(R.id.audio_icon);
		loadProgress = (ProgressBar) chatItem
				.findViewById(R.id.play_load_progress);
		audioDuration = (TextView) chatItem.findViewById(R.id.audio_dura);

		// Found here only, because the state icon appears only in the right-side layout.
		stateView = (ImageView) chatItem.findViewById(R.id.state_icon);

		return chatItem;
	}

	@Override
	protected final boolean hasMessageState() {
		return true;
	}

	@Override
	protected final void markReadInDb(String msgId) {}

}
