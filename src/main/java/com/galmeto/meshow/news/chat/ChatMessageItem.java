/*
 * Abstract base for one chat row, where a subclass builds the row in createView and then
 * applyMessage binds a ChatMessage to it. createView must set the protected view fields.
 * applyMessage fills the name and avatar from ContactManager, shows a time only for sent messages,
 * and shows a delivery-state icon when hasMessageState is true and stateView exists. A failed icon
 * carries its message as the view tag, and a click on it reaches the resend callback through
 * MessageTagClickListener. The constructor calls the overridable hasMessageState, so overrides
 * must not depend on subclass fields.
 */
package com.galmeto.meshow.news.chat;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.ChatMessage;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.widget.CircleImageView;

public abstract class ChatMessageItem {
	private static final String tag = ChatMessageItem.class.getSimpleName();
	protected Context context;
	protected TextView nameView, timeView;
	protected CircleImageView avatarView;
	protected ImageView stateView;
	private int stateIconRes;
	private Animation sendingAnimation;
	protected ImageLoader imageLoader;
	protected long ownerId;

	/**
	 * Read at click time by MessageTagClickListener, so setCallback can be called before or after
	 * binding.
	 */
	protected MessageResendCallback callback;
	protected ContactManager.ContactCallback msgSource;

	protected ChatMessageItem(Context context, long ownerId,
			ImageLoader imageLoader, ContactManager.ContactCallback callback) {
		this.context = context;
		this.ownerId = ownerId;
		this.imageLoader = imageLoader;
		this.msgSource = callback;
		// The sending icon and animation are loaded only for items that show state, which is the
		// only case where the state switch below uses them.
		if (context != null && hasMessageState()) {
			stateIconRes = R.drawable.kk_im_msg_state_sending;
			sendingAnimation = AnimationUtils.loadAnimation(context,
					R.anim.kk_im_msg_sending);
		}
	}

	protected abstract View createView();

	protected void applyMessage(ChatMessage msg) {
		DebugLog.logVerbose(tag, "apply:" + msg.toXml());
		long uid = msg.getUserId();
		// The shared avatar listener takes the row's user id, so a tap opens the name card of
		// whoever was bound last.
		avatarClickListener.setMessageId(uid);
		UserProfile profile = ContactManager.getInstance().getContact(uid,
				msgSource);
		// When the contact is not known yet, the raw id is shown instead, so uid 1234 displays
		// "1234".
		String name = profile != null ? profile.getGroupNick(ownerId) : String
				.valueOf(uid);

		if (nameView != null) {
			nameView.setText(name);
		}
		if (imageLoader != null) {
			int resId;
			// A gender of 1, or no profile, gives the men's default avatar, and any other gender
			// gives the women's.
			if (profile != null
					&& profile.getGender() != 1)
				resId = R.drawable.kk_default_avatar_small_women;
			else
				resId = R.drawable.kk_default_avatar_small_men;
			// With a profile, the loader fetches the portrait and uses resId as its placeholder.
			// Without one, the placeholder is shown directly. avatarView must be set whenever
			// imageLoader is not null.
			if (profile != null)
				imageLoader.loadImage(profile.getPortrait(), resId, avatarView);
			else
				avatarView.setImageResource(resId);
		}

		if (timeView != null) {
			// The time is hidden when the sort time is 0 or the message has not been sent.
			if (msg.getSortTime() != 0 && msg.isSent()) {
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(CommonUtil.formatChatTime(context,
						msg.getSortTime()));
			} else {
				timeView.setVisibility(View.GONE);
			}
		}

		if (hasMessageState() && stateView != null) {
			int msgState = msg.getState();
			DebugLog.logVerbose(tag, "msgState = " + msgState);
			// States 1 and 4 show the sending animation; 2, 3 and 5 show the failed icon.
			switch (msgState) {
			case 1:
			case 4:
				stateView.setAnimation(sendingAnimation);
				stateView.setImageResource(stateIconRes);
				stateView.setVisibility(View.VISIBLE);
				sendingAnimation.start();
				// The tag and listener are cleared so a tap on a message that is still sending
				// does nothing.
				stateView.setTag(null);
				stateView.setOnClickListener(null);
				break;
			case 2:
			case 3:
			case 5:
				sendingAnimation.cancel();
				stateView.setAnimation(null);
				stateView.setVisibility(View.VISIBLE);
				stateView.setImageResource(R.drawable.kk_im_msg_state_failed);
				// The message is stored as the tag because MessageTagClickListener forwards only a
				// ChatMessage tag to the resend callback.
				stateView.setTag(msg);
				stateView.setOnClickListener(stateClickListener);
				break;
			// The icon is hidden, but the tag and listener stay set as in the failed case.
			case 6:
				sendingAnimation.cancel();
				stateView.setAnimation(null);
				stateView.setVisibility(View.GONE);
				stateView.setTag(msg);
				stateView.setOnClickListener(stateClickListener);
				break;
			default:
				sendingAnimation.cancel();
				stateView.setAnimation(null);
				stateView.setVisibility(View.GONE);
				stateView.setTag(msg);
				stateView.setOnClickListener(stateClickListener);
				break;
			}
		}
	};

	protected abstract boolean hasMessageState();

	/**
	 * One listener per item, holding this item as its host.
	 */
	private View.OnClickListener stateClickListener = new MessageTagClickListener(this);

	protected AvatarClickListener avatarClickListener = new AvatarClickListener();

	public interface MessageResendCallback {
		void onResendRequested(ChatMessage chatMessage);
	}

	public final void setCallback(MessageResendCallback callback) {
		this.callback = callback;
	}

	/**
	 * Only the user id set by applyMessage is kept, and it is read when the avatar is tapped.
	 */
	private final class AvatarClickListener implements View.OnClickListener {
		private long messageId;

		final void setMessageId(long uid) {
			messageId = uid;
		}

		@Override
		public final void onClick(View v) {
			CommonUtil.openNameCard(context, messageId, false, false);
		}
	}
}
