/*
 * Controller for the room user's profile card, which shows a name, an ID and an avatar next to
 * follow and voice buttons. The constructor finds the widgets once and wires separate listener
 * classes to them. Every display update is posted to a FollowCardHandler so that it runs on the
 * main thread. The card registers with MessageDispatcher on construction to receive follow and
 * unfollow results in onMsg, and destroy must be called to clear pending messages and queued
 * requests and to unregister.
 */
package com.galmeto.game.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.SizedImageLoader;

public class FollowCardView implements MessageDispatcher.AppMessageListener {

	static final String TAG = FollowCardView.class.getSimpleName();

	/**
	 * Called with the new state each time the voice button is toggled.
	 */
	public static interface OnToggleListener {
		void onToggle(boolean open);
	}

	// widgets
	View root;
	TextView titleText;
	TextView idText;
	ImageView avatarView;
	ImageView followIcon;
	TextView followText;
	ImageView voiceIcon;
	TextView voiceText;

	// data
	GameRoomFragment host;
	/**
	 * Queue of follow and unfollow requests; both init and destroy flush it.
	 */
	RequestQueue actionHelper = new RequestQueue();
	RoomDetail roomInfo;
	OnToggleListener listener;
	/**
	 * Starts on and is kept through init, which only redraws the voice button from it.
	 */
	boolean voiceOn = true;
	SizedImageLoader avatarLoader;
	/**
	 * Placeholder drawable for the avatar; it is chosen from the chat mode here and chosen again,
	 * with the room source, on each info refresh.
	 */
	int avatarDefault;
	/**
	 * When true, follow and unfollow results still update the button but show no toast.
	 */
	private boolean silent;
	private long roomId;
	private boolean loading;
	private String subscriptionId;

	Handler handler = new FollowCardHandler(this);
	private boolean isTask;

	FollowCardView(GameRoomFragment host, View root) {
		this.host = host;
		this.root = root;
		// The id returned here is needed by destroy to unregister.
		subscriptionId = MessageDispatcher.getInstance().register(this);

		titleText = (TextView) root.findViewById(ResourceIds.IdRes.titleText);
		idText = (TextView) root.findViewById(ResourceIds.IdRes.idText);
		avatarView = (ImageView) root.findViewById(ResourceIds.IdRes.avatar);
		View avatarFrame = root.findViewById(ResourceIds.IdRes.avatarFrame);
		// The click listener fields are field initializers, so they already exist when the
		// constructor body attaches them here.
		avatarFrame.setOnClickListener(portraitClick);
		avatarView.setOnClickListener(portraitClick);
		View followButton = root.findViewById(ResourceIds.IdRes.followButton);
		followIcon = (ImageView) followButton.findViewById(ResourceIds.IdRes.followIcon);
		followText = (TextView) followButton.findViewById(ResourceIds.IdRes.followText);
		followButton.setOnClickListener(followClick);
		View voiceButton = root.findViewById(ResourceIds.IdRes.voiceButton);
		// followButtonClick holds a VoiceToggleListener, so this line wires the voice toggle.
		voiceButton.setOnClickListener(followButtonClick);
		voiceIcon = (ImageView) voiceButton.findViewById(ResourceIds.IdRes.voiceIcon);
		voiceText = (TextView) voiceButton.findViewById(ResourceIds.IdRes.voiceText);
		avatarDefault = ChatRoomConfig.chatMode == 1 ? ResourceIds.DrawableRes.avatarDefault
				: ResourceIds.DrawableRes.avatarDefaultOther;
		// Avatars are loaded at 55 dp square without circle cropping, using avatarDefault as the
		// placeholder.
		avatarLoader = new ImageLoader(host.getRoomActivity(), CommonUtil.dpToPx(host.getRoomActivity(), 55),
				CommonUtil.dpToPx(host.getRoomActivity(), 55));
		avatarLoader.setPlaceholder(avatarDefault);
		avatarLoader.setCircle(false);
		isTask = host.getRoomActivity().getIntent().getBooleanExtra("isTask", false);

		// init needs every widget field set above, and it needs handler, which as a field
		// initializer exists before this body runs.
		init();
	}

	/**
	 * Resets the card to its empty state: blank text, placeholder avatar, the unfollowed look, a
	 * voice button matching voiceOn, and no pending messages or queued requests.
	 */
	private void init() {
		DebugLog.logVerbose(TAG, "init");
		loading = false;
		roomInfo = null;
		titleText.setText("");
		idText.setText("");
		avatarView.setImageResource(avatarDefault);
		followIcon.setImageResource(ResourceIds.DrawableRes.followIcon);
		followText.setText(ResourceIds.StringRes.follow);
		voiceIcon.setImageResource(voiceOn ? ResourceIds.DrawableRes.voiceOnIcon : ResourceIds.DrawableRes.voiceOffIcon);
		voiceText.setText(voiceOn ? ResourceIds.StringRes.voiceOn : ResourceIds.StringRes.voiceOff);
		handler.removeCallbacksAndMessages(null);
		actionHelper.flush();
	}

	final void setCloseListener(View.OnClickListener listener) {
		root.findViewById(ResourceIds.IdRes.closeButton).setOnClickListener(listener);
	}

	final void setPortraitListener(View.OnClickListener listener) {
		root.findViewById(ResourceIds.IdRes.portraitButton).setOnClickListener(listener);
	}

	public final void setListener(OnToggleListener listener) {
		this.listener = listener;
	}

	/**
	 * The info is always stored, but an update is posted only when it is non-null and roomId is
	 * not 0. Null info therefore disables the follow and portrait clicks while the views keep
	 * their old text.
	 */
	public final void setRoomInfo(RoomDetail info, long roomId) {
		DebugLog.logVerbose(TAG, "RoomInfo:" + info);
		roomInfo = info;
		this.roomId = roomId;
		if (roomInfo != null && roomId != 0) {
			handler.sendMessage(handler.obtainMessage(FollowCardHandler.MSG_UPDATE_INFO));
		}
	}

	public final void setSilent(boolean silent) {
		this.silent = silent;
	}

	public final boolean isShown() {
		return root.isShown();
	}

	public final void show() {
		DebugLog.logVerbose(TAG, "show");
		handler.sendMessage(handler.obtainMessage(FollowCardHandler.MSG_ANIMA_SHOW));
	}

	/**
	 * Same as show, but arg1 is marked so that the handler skips the automatic hide.
	 */
	public final void showNoHide() {
		DebugLog.logVerbose(TAG, "showNoHide");
		Message msg = handler.obtainMessage(FollowCardHandler.MSG_ANIMA_SHOW);
		msg.arg1 = FollowCardHandler.MSG_ANIMA_NO_HIDE;
		handler.sendMessage(msg);
	}

	public final void hide() {
		DebugLog.logVerbose(TAG, "hide");
		handler.sendMessage(handler.obtainMessage(FollowCardHandler.MSG_ANIMA_HIDE));
	}

	/**
	 * After this no posted message runs, clicks that check roomInfo do nothing, and the dispatcher
	 * no longer calls onMsg.
	 */
	public final void destroy() {
		DebugLog.logVerbose(TAG, "destroy");
		handler.removeCallbacksAndMessages(null);
		actionHelper.flush();
		listener = null;
		roomInfo = null;
		avatarLoader = null;
		if (subscriptionId != null) {
			MessageDispatcher.getInstance().unregister(subscriptionId);
		}
		subscriptionId = null;
	}

	View.OnClickListener followClick = new FollowButtonListener(
			this);

	View.OnClickListener portraitClick = new PortraitClickListener(
			this);

	private View.OnClickListener followButtonClick = new VoiceToggleListener(
			this);

	/**
	 * A result code of 0 means success; any other code is mapped to a string resource and shown
	 * unless silent is set.
	 */
	public void onMsg(AppMessage msg) {
		switch (msg.getMessageType()) {
		// follow result
		case 10003001:
			int followRc = msg.getResultCode();
			DebugLog.logVerbose(TAG, "follow HTTP_FOLLOW_FRIEND" + this + "---followRc" + followRc);
			// A failed follow shows the mapped error and leaves the button as it was.
			if (followRc != 0) {
				int errRes = ErrorCodeMapper.getErrorStringId(followRc);
				if (!silent) {
					CommonUtil.showToast(host.getRoomActivity(), host.getString(errRes));
				}
				break;
			}
			if (!silent) {
				CommonUtil.showToastResId(host.getRoomActivity(),
						ResourceIds.StringRes.followSuccess);
			}
			int errCode = msg.getResultCode();
			if (errCode != 0 && errCode != 3170104) {
				if (!silent) {
					CommonUtil.showToastResId(host.getRoomActivity(), ErrorCodeMapper.getErrorStringId(errCode));
				}
				break;
			}
			followIcon.setImageResource(ResourceIds.DrawableRes.followedIcon);
			followText.setText(ResourceIds.StringRes.followed);
			break;
		// cancel follow result
		case 10003002:
			int cancelFollowRc = msg.getResultCode();
			DebugLog.logDebug(TAG, "followHTTP_CANCEL_FOLLOW" + this + "---cancelFollowRc" + cancelFollowRc);
			// Only a successful unfollow switches the button back to the follow look; on failure
			// the followed look stays.
			if (cancelFollowRc == 0) {
				if (!silent) {
					CommonUtil.showToastResId(host.getRoomActivity(),
							ResourceIds.StringRes.unfollowSuccess);
                }
				followIcon.setImageResource(ResourceIds.DrawableRes.followIcon);
				followText.setText(ResourceIds.StringRes.follow);
			} else {
                int errRes = ErrorCodeMapper.getErrorStringId(msg.getResultCode());
                if (!silent) {
					CommonUtil.showToast(host.getRoomActivity(), host.getString(errRes));
                }
            }

			break;
		}
	}

}
