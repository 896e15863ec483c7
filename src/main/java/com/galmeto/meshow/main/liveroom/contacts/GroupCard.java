/*
 * Shows a chat group's profile card and lets the user act on it: view details, apply to join, open
 * the chat, edit the group if they own it, and change the group icon. onCreate reads the "groupid"
 * extra and asks the group manager for card data; the reply arrives in onResult, which stores it
 * in groupInfo and posts MSG_REFRESH to the handler. Group events from MessageDispatcher reach
 * onGroupEvent and may edit groupInfo in place or request the card again. Changing the icon runs
 * checkCanUpload, a camera or gallery pick with a crop into outputUri, an upload in
 * onActivityResult, and changeGroupInfo in onSuccess, whose answer comes back to onResult as
 * setGroupInfo.
 */
package com.galmeto.meshow.main.liveroom.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.GameSettings;
import com.galmeto.game.R;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.im.group.GroupAction;
import com.galmeto.kkcommon.im.group.GroupEventListener;
import com.galmeto.kkcommon.im.group.GroupManager;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.im.group.MessageDispatcher;
import com.galmeto.kkcommon.chat.db.ContactManager;
import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.UserProfile;
import com.galmeto.kkcommon.group.message.XmppMessage;
import com.galmeto.kkcommon.download.DownloadItem;
import com.galmeto.kkcommon.download.ConnectionManager;
import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.ImageCache;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.ImageWorker;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.OptionDialog;
import com.galmeto.upload.UploadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces so one instance receives upload progress, contact loads,
 * group events and group-manager results; it is registered with MessageDispatcher in onCreate and
 * unregistered in onDestroy.
 */
@SuppressLint("ResourceAsColor")
public class GroupCard extends Activity implements UploadListener, ContactManager.ContactCallback,
		GroupEventListener, GroupManager.GroupCallback {
	/**
	 * Log tag used by every DebugLog call in the class.
	 */
	final String TAG = GroupCard.class.getSimpleName();

	View infoView;
	View operationView;
	View nameView;

	View avatarView;
	View notifySetLayout;

	View memberView;
	/**
	 * updateMembers casts each child to RelativeLayout and that row's first child to ImageView, so
	 * the layout must keep that shape.
	 */
	LinearLayout memberLayout;
	/** 是否拥有者(群组) */
	boolean isOwner;
	/** 申请中 */
	boolean applying;
	/** 群id */
	long groupId;

	/**
	 * Shown only by showApplyForbidden; clicking it explains why the user cannot apply.
	 */
	private View operationWhy;
	private TextView nickText;

	TextView operationText;
	/** 群名称输入框 */
	TextView nameText;
	/** 群号输入框 */
	private TextView idText;
	/** 群人数文本框 */
	TextView numberText;
	/** 群人数箭头 */
	ImageView numberArrow;
	/** 群头像ImageView */
	ImageView groupIcon;
	/** 群成员昵称 */
	View nickView;
	TextView notifySetText;
	/** 群详情 */
	TextView infoText;
	/** 右上角按钮 */
	ImageView rightButton;
	// 下面3个是输入框的箭头
	ImageView groupArrow;
	ImageView nameArrow;
	ImageView infoArrow;

	/** 头像下载ImageLoader类 */
	ImageWorker avatarLoader;
	/**
	 * Kept apart from avatarLoader because member heads pass their own default image on every
	 * loadImage call.
	 */
	private ImageWorker memberLoader;

	/**
	 * Shared by card loading, join applications and icon uploads; cancelling it runs the
	 * FinishOnCancelListener set in onCreate.
	 */
	LoadingDialog loadingDialog;// 读取框
	PopupController popupController;
	/**
	 * Set by pickCameraAvatar; onActivityResult checks that it exists before cropping it.
	 */
	File cameraFile;
	/**
	 * Dismissed when a setGroupInfo or changeGroupNick result arrives.
	 */
	GroupCardEditDialog editDialog;

	/**
	 * A cropped camera photo comes back under REQUEST_GALLERY, so both pick paths share one upload
	 * branch.
	 */
	private final int REQUEST_CAMERA = 1;

	private final int REQUEST_GALLERY = 2;
	/**
	 * Folder where pickCameraAvatar writes the full-size camera photo.
	 */
	final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/"
			+ Environment.DIRECTORY_DCIM + "/Camera");
	/**
	 * Compared exactly with Build.BRAND to pick ACTION_PICK instead of ACTION_GET_CONTENT for the
	 * gallery.
	 */
	private final String BRAND_XIAOMI = "Xiaomi";
	/**
	 * Value of GroupInfo's extra that turns on the owner's edit controls.
	 */
	private final String ROLE_OWNER = "owner";
	/**
	 * file URI of tempGroupIcon.jpg in the picture cache, built in onCreate; both crop requests
	 * write their result here.
	 */
	Uri outputUri;
	/**
	 * Same file as outputUri; onActivityResult uploads it when no content URI can be used.
	 */
	private File tempFile;
	/**
	 * Null until the first successful load; replaced by onResult and IM_REFRESH_MY_GROUPS, and
	 * changed in place by member events and icon, name or description edits.
	 */
	GroupInfo groupInfo;

	private String callbackId;

	/**
	 * Gives null when json is null, the key is absent or getString throws, so callers must handle
	 * null.
	 */
	private static String getJsonString(JSONObject json, String key) {
		String ret = null;
		if (json != null && json.has(key)) {
			try {
				ret = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * The answer arrives in onResult as getGroupCardInfo, which dismisses the dialog shown here.
	 * It runs on create, on a new intent, after login, and on kick events.
	 */
	private void requestGroupCard() {
		DebugLog.logVerbose(TAG, "getGroupCardFromServer:" + groupId);
		loadingDialog.setMessage(getResources().getString(R.string.kk_loading));
		loadingDialog.show();
		ImManager.getInstance().getGroupManager().getGroupCardInfo(groupId, this);
	}

	/**
	 * The reason id is also the string resource for the explanation, e.g.
	 * kk_group_join_failed_maxnum when the group is full.
	 */
	private void showApplyForbidden(int grpNotifyCode) {
		operationView.setEnabled(false);
		operationText.setText(R.string.kk_group_card_apply_forbidden);
		operationText.setTextColor(getResources().getColor(R.color.kk_app_color_dark_gray));
		operationWhy.setVisibility(View.VISIBLE);
		operationWhy.setOnClickListener(new CannotReasonClickListener(this, grpNotifyCode));
	}

	/**
	 * Needs a non-null groupInfo. It rebuilds every view from that object, so each branch sets
	 * both states of a control; otherwise listeners or colors from an earlier refresh would
	 * remain.
	 */
	void updateGroupInfo() {
		DebugLog.logVerbose(TAG, "updateGroupInfo");
		String role = groupInfo.getExtra();
		// A null or empty extra, or any value other than "owner", gives false.
		isOwner = !TextUtils.isEmpty(role) && role.equals(ROLE_OWNER);
		if (isOwner) {
			groupArrow.setVisibility(View.VISIBLE);
			nameArrow.setVisibility(View.VISIBLE);
			infoArrow.setVisibility(View.VISIBLE);
			avatarView.setBackgroundResource(R.drawable.kk_view_foreground_white_bg);
			nameView.setBackgroundResource(R.drawable.kk_view_foreground_white_bg);
			infoView.setBackgroundResource(R.drawable.kk_view_foreground_white_bg);
			avatarView.setOnClickListener(changeIconListener);
			nameView.setOnClickListener(startTaskListener);
			infoView.setOnClickListener(startActionListener);
		} else {
			groupArrow.setVisibility(View.INVISIBLE);
			nameArrow.setVisibility(View.INVISIBLE);
			infoArrow.setVisibility(View.INVISIBLE);
			avatarView.setBackgroundColor(getResources().getColor(R.color.kk_background_white));
			nameView.setBackgroundColor(getResources().getColor(R.color.kk_background_white));
			infoView.setBackgroundColor(getResources().getColor(R.color.kk_background_white));
			avatarView.setOnClickListener(null);
			nameView.setOnClickListener(null);
			infoView.setOnClickListener(null);
		}

		// An empty name keeps the text already shown, while an empty description below clears the
		// view.
		if (!TextUtils.isEmpty(groupInfo.getGroupName()))
			nameText.setText(groupInfo.getGroupName());

		if (!TextUtils.isEmpty(groupInfo.getIconUrl()))
			avatarLoader.loadImage(groupInfo.getIconUrl(), groupIcon);
		else
			groupIcon.setImageResource(R.drawable.kk_group_head);

		if (!TextUtils.isEmpty(groupInfo.getDesc()))
			infoText.setText(groupInfo.getDesc());
		else
			infoText.setText(null);

		int nowCount = groupInfo.getNowCount();
		int maxCount = groupInfo.getMaxCount();
		DebugLog.logVerbose(TAG, "News updateMembers MemberCount = " + nowCount);
		// For example 50 of 50 shows "50/50" in red and 49 of 50 shows gray; with maxCount 0 any
		// count counts as full.
		numberText.setText(String.valueOf(nowCount) + "/" + String.valueOf(maxCount));
		boolean isFull = nowCount >= maxCount;
		if (isFull) {
			numberText.setTextColor(getResources().getColor(R.color.kk_app_color_red));
		} else {
			numberText.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		}

		// Resets the operation button to enabled and orange first, because the branches below may
		// disable it and an earlier refresh may have done so.
		operationText.setTextColor(getResources().getColor(R.color.kk_standard_orange));
		operationView.setEnabled(true);
		operationWhy.setVisibility(View.GONE);
		operationWhy.setOnClickListener(null);

		// Values 0, 1 and 2 pick the notify label; any other value leaves the previous text.
		switch (groupInfo.getCount()) {
		case 0:
			notifySetText.setText(R.string.kk_group_card_notify_all);
			break;
		case 1:
			notifySetText.setText(R.string.kk_group_card_notify_owneronly);
			break;
		case 2:
			notifySetText.setText(R.string.kk_group_card_notify_none);
			break;
		default:
			break;
		}

		// 本地已有该群则表示已是群成员
		GroupInfo cachedInfo = ImManager.getInstance().getGroupManager().getGroupDao()
				.getGroup(groupId);
		DebugLog.logInfo(TAG, "News mGroupInfo FromCache = " + cachedInfo);
		// The group is present in the local dao, so the member controls are shown and the button
		// opens the chat with the cached copy.
		if (cachedInfo != null) {
			memberView.setBackgroundResource(R.drawable.kk_view_foreground_white_bg);
			memberView.setOnClickListener(membersListener);
			numberArrow.setVisibility(View.VISIBLE);
			memberLayout.setVisibility(View.VISIBLE);
			notifySetLayout.setVisibility(View.VISIBLE);
			nickView.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			operationText.setText(R.string.kk_group_card_go_chat);
			operationView.setOnClickListener(new OpenChatClickListener(this, cachedInfo));
		} else {
			memberView.setBackgroundColor(getResources().getColor(R.color.kk_background_white));
			memberView.setOnClickListener(null);
			numberArrow.setVisibility(View.INVISIBLE);
			notifySetLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			nickView.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			// A pending application shows the grey waiting text and returns before updateMembers;
			// the member rows are hidden in this branch anyway.
			if (applying) {
				operationText.setText(getString(R.string.kk_group_card_apply_check));
				operationText.setTextColor(getResources().getColor(R.color.kk_app_color_dark_gray));
				operationView.setEnabled(false);
				return;
			}
			operationText.setText(R.string.kk_group_card_apply_in);
			// The join listener is set first, and the checks below may still disable the button:
			// for example with a join limit of 5 and 5 groups already joined, it shows the
			// max-groups reason.
			operationView.setOnClickListener(new JoinApplyClickListener(this, isFull));
			if (isFull) {
				showApplyForbidden(R.string.kk_group_join_failed_maxnum);
			} else if (ImManager.getInstance().getCanJoinCount() <= ImManager.getInstance()
					.getJoinedGroupCount()) {
				showApplyForbidden(R.string.kk_apply_why_cannot_max);
			}
		}
		updateMembers();
	}

	/**
	 * Linear search by user id that returns the first match, or null when groupInfo is null or the
	 * user is absent.
	 */
	private UserProfile findMember(long userId) {
		if (groupInfo != null) {
			for (UserProfile profile : groupInfo.getMembers()) {
				if (profile.getUserId() == userId)
					return profile;
			}
		}

		return null;
	}

	/**
	 * Fills a fixed set of rows in order. With 3 members and 5 rows, rows 0 to 2 show avatars and
	 * rows 3 and 4 turn INVISIBLE, keeping their space. Members past the row count are not shown.
	 */
	final void updateMembers() {
		DebugLog.logVerbose(TAG, "updateMembers");
		List<UserProfile> members = groupInfo.getMembers();
		int count = members.size();
		int childCount = memberLayout.getChildCount();
		ImageView avatar;
		RelativeLayout row;
		for (int i = 0; i < childCount; i++) {
			row = (RelativeLayout) memberLayout.getChildAt(i);

			if (i >= count) {
				row.setVisibility(View.INVISIBLE);
				continue;
			} else {
				row.setVisibility(View.VISIBLE);
				avatar = (ImageView) row.getChildAt(0);

				UserProfile profile = members.get(i);
				// Passes this as the ContactCallback, so a contact loaded later triggers
				// onContactLoaded, which posts MSG_CONTACT_PREPARED.
				UserProfile contact = ContactManager.getInstance().getContact(profile.getUserId(),
						this);
				if (contact != null) {
					if (!TextUtils.isEmpty(contact.getPortrait()))
						memberLoader.loadImage(contact.getPortrait(),
								R.drawable.kk_me_default_white_head, avatar);
					else
						avatar.setImageResource(R.drawable.kk_me_default_white_head);
				} else {
					avatar.setImageResource(R.drawable.kk_me_default_white_head);
				}
			}
		}

		// isShown is true only if the nick row and its ancestors are visible, which is the member
		// branch of updateGroupInfo.
		if (nickView.isShown()) {
			// Once pinned, which a successful changeGroupNick sets, the user's own group nick is
			// shown left-aligned; before that a right-aligned prompt is shown.
			if (groupInfo.isPinned()) {
				UserProfile myInfo = ContactManager.getInstance().getContact(
						GameSettings.getInstance().getUserId(), this);
				DebugLog.logInfo(TAG, "myinfo = " + myInfo);
				if (myInfo != null) {
					nickText.setText(myInfo.getGroupNick(groupId));
				}
				nickText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else {
				nickText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				nickText.setText(R.string.kk_group_card_nick_set);
			}
		}
	}

	/** 检查上传头像的条件: SD卡、登录、网络 */
	boolean checkCanUpload() {
		boolean canUpload = false;
		if (!CommonUtil.isSdCardMounted()) {
			CommonUtil.showToastResId(this, R.string.kk_no_sdcard);
		} else if (GameSettings.getInstance().getToken() == null) {
			CommonUtil.showToastResId(this, R.string.kk_login_not_yet);
		} else if (CommonUtil.getConnectionType(this) == 0) {
			CommonUtil.showToastResId(this, R.string.kk_error_no_network);
		} else {
			canUpload = true;
		}
		return canUpload;
	}

	/**
	 * Asks for a 4:4 JPEG crop written to outputUri. Any exception, such as no app handling the
	 * intent, is only logged, so nothing visible happens.
	 */
	void pickGalleryAvatar() {
		DebugLog.logInfo(TAG, "pickGalleryAvatar");
		try {
			Intent intent;
			if (BRAND_XIAOMI.equals(Build.BRAND)) {
				intent = new Intent(Intent.ACTION_PICK, null);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			}
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 4);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, REQUEST_GALLERY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void pickCameraAvatar() {
		DebugLog.logInfo(TAG, "pickCameraAvatar");
		try {
			Date date = new Date(System.currentTimeMillis());
			// The name has the form IMG_yyyy_MM_dd_HH_mm_ss.jpg, so two shots taken in the same
			// second share one name.
			String fileName = "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date)
					+ ".jpg";
			cameraFile = new File(cameraDir, fileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			intent.putExtra("return-data", true);
			// Only ActivityNotFoundException is caught here, unlike pickGalleryAvatar, which
			// catches all exceptions.
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgress(int flag, int progress, JSONObject data) {
		DebugLog.logVerbose(TAG, "News onProgress " + flag + " , length = " + progress);
		if (flag != 0) {
			handler.obtainMessage(MSG_PROGRESS, (int) ((float) flag / progress * 100), 0)
					.sendToTarget();
		}
	}

	@Override
	public final void onContactLoaded(long userId) {
		DebugLog.logVerbose(TAG, "onContactPrepared : " + userId);
		Message msg = handler.obtainMessage(MSG_CONTACT_PREPARED);
		handler.sendMessage(msg);
	}

	@Override
	public final void onResult(GroupAction msgType, int rc, Object... data) {
		DebugLog.logInfo(TAG, "onResult msgType = " + msgType + ", rc = " + rc);
		if (msgType == GroupAction.getGroupCardInfo) {
			// 获取群详情的回调
			DebugLog.logInfo(TAG, "get groupCard rc=" + rc + ",info=" + data[0]);
			loadingDialog.dismiss();
			if (rc == 0) {
				groupInfo = (GroupInfo) data[0];
				handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
			} else {
				Message msg = handler.obtainMessage(MSG_FAILED);
				msg.arg1 = R.string.kk_group_card_get_failed;
				handler.sendMessage(msg);
			}
		} else if (msgType == GroupAction.destroyGroup) {
			// 解散群的回调
			runOnUiThread(new GroupDestroyTask(this, rc));
		} else if (msgType == GroupAction.quitGroup) {
			// 退出群的回调
			runOnUiThread(new GroupQuitTask(this, rc));
		} else if (msgType == GroupAction.applyJoinGroup) {
			// 申请加群的回调

			loadingDialog.dismiss();
			// On success applying is set before the refresh, so updateGroupInfo shows the waiting
			// state. On failure rc -8 maps to the group-full message and other codes to the
			// generic failure.
			int hintRes = rc == 0 ? R.string.kk_group_card_apply_ok
					: R.string.kk_group_card_apply_failed;
			DebugLog.logVerbose(TAG, "applyJoinGroup rc = " + rc);
			if (rc == 0) {
				applying = true;
				handler.sendMessage(handler.obtainMessage(MSG_REFRESH));

				Message msg = handler.obtainMessage(MSG_TOAST);
				msg.arg1 = hintRes;
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(MSG_TOAST);
				msg.arg1 = rc == -8 ? R.string.kk_group_join_failed_maxnum : hintRes;
				handler.sendMessage(msg);
			}
		} else if (msgType == GroupAction.setGroupInfo) {
			// 设置群详情的回调
			loadingDialog.dismiss();
			DebugLog.logVerbose(TAG, "setGroupInfo rc = " + rc);
			if (editDialog != null) {
				editDialog.dismiss();
			}

			// Only non-empty fields of the returned info are copied, so a partial reply such as an
			// icon-only upload keeps the old name and description. The merged object is then saved
			// with the group dao. A null tempInfo gives no refresh and no toast.
			if (rc == 0) {
				final GroupInfo tempInfo = (GroupInfo) data[0];
				if (tempInfo != null) {
					if (!TextUtils.isEmpty(tempInfo.getIconUrl())) {
						groupInfo.setIconUrl(tempInfo.getIconUrl());
						DebugLog.logVerbose(TAG,
								"setGroupInfo getGroupIconUrl = " + tempInfo.getIconUrl());
					}
					if (!TextUtils.isEmpty(tempInfo.getGroupName()))
						groupInfo.setGroupName(tempInfo.getGroupName());
					if (!TextUtils.isEmpty(tempInfo.getDesc()))
						groupInfo.setDesc(tempInfo.getDesc());
					handler.sendMessage(handler.obtainMessage(MSG_REFRESH));

					Message msg = handler.obtainMessage(MSG_TOAST);
					msg.arg1 = R.string.kk_revise_ok;
					handler.sendMessage(msg);

					// 更新数据库
					ImManager.getInstance().getGroupManager().getGroupDao().updateGroup(groupInfo);
				}
			} else {
				runOnUiThread(new ReviseFailedTask(this));
			}
		} else if (msgType == GroupAction.changeGroupNick) {
			// 修改群成员昵称的回调
			if (editDialog != null) {
				editDialog.dismiss();
			}

			DebugLog.logVerbose(TAG, "changeGroupNick : " + rc);
			if (rc == 0) {
				Message msg = handler.obtainMessage(MSG_TOAST);
				msg.arg1 = R.string.kk_revise_ok;
				handler.sendMessage(msg);

				// Marking the group pinned makes updateMembers show the user's nick instead of the
				// set-nick prompt.
				if (!groupInfo.isPinned()) {
					groupInfo.setPinned(true);
				}
			} else {
				Message msg = handler.obtainMessage(MSG_TOAST);
				msg.arg1 = R.string.kk_revise_failed;
				handler.sendMessage(msg);
			}
		} else if (msgType == GroupAction.setGroupNotofy) {
			// The new code in data[0] must be an Integer; a failed change is ignored without a
			// message.
			if (rc == 0) {
				int notifyCode = (Integer) data[0];
				Message msg = handler.obtainMessage(MSG_NOTIFY);
				msg.arg1 = notifyCode;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onGroupEvent(XmppMessage event) {
		DebugLog.logVerbose(TAG, "onXMPPMsg:" + event.toString());
		switch (event.getTask()) {
		case IM_LONGINED_MSG:
			// A successful login clears the pending-application flag and reloads the card from the
			// server.
			if (event.getResultCode() == 0) {
				applying = false;
				requestGroupCard();
			}
			break;
		case IM_GROUP_STATE_CHANGED: {
			// action, groupId, userId
			Object[] arrData = event.getData();
			// data is [action, groupId, userId]; shorter or null arrays are ignored.
			if (arrData == null || arrData.length < 3)
				break;

			DebugLog.logInfo(TAG, "data:" + arrData);

			// A missing or non-Long id becomes 0L, so such events are dropped unless groupId is
			// also 0.
			long currentGroupId = arrData[1] != null && arrData[1] instanceof Long ? (Long) arrData[1]
					: 0L;
			if (groupId != currentGroupId)
				return;

			long userId = arrData[2] != null && arrData[2] instanceof Long ? (Long) arrData[2]
					: 0L;
			if (userId <= 0L)
				break;

			String action = "";
			action = arrData[0] != null && arrData[0] instanceof String ? (String) arrData[0] : "";

			long myId = GameSettings.getInstance().getUserId();
			// A kick reloads the card in both cases; when the kicked user is this user, applying
			// is also cleared and a dialog appears only if this activity is on top.
			if (action.equals("kick")) {
				if (myId == userId) {
					applying = false;
					requestGroupCard();
					// 移出
					if (CommonUtil.isActivityOnTop(this)) {
						CommonUtil.createDialogFromRes(this, R.string.kk_group_mem_out_kicked_dialog);
					}
				} else {
					requestGroupCard();
				}

			} else if (action.equals("quit")) {
				// When someone else leaves, they are removed locally and the count drops by one
				// without asking the server; the user's own quit is not handled here.
				if (myId != userId) {
					UserProfile member = findMember(userId);
					if (member != null) {
						groupInfo.getMembers().remove(member);
						groupInfo.setNowCount(groupInfo.getNowCount() - 1);

						handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
					}
				}

			} else if (action.equals("destroy")) {
				// Only when another user destroys the group is a dialog shown.
				if (myId != userId) {
					CommonUtil.createDialogFromRes(this, R.string.kk_group_destroyed_dialog);
				}

			} else if (action.equals("in")) {
				// The new member has only a user id and is appended without checking for
				// duplicates; updateMembers loads the portrait later through ContactManager.
				UserProfile member = new UserProfile();
				member.setUserId(userId);
				if (groupInfo != null) {
					groupInfo.getMembers().add(member);
					groupInfo.setNowCount(groupInfo.getNowCount() + 1);
				}

				handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
			}
		}
			break;
		case IM_APPLY_JOIN: {
			// data[0] is the application text passed to applyGroup; its result returns to onResult
			// as applyJoinGroup.
			loadingDialog.setMessage(getString(R.string.kk_group_card_applying));
			loadingDialog.show();
			Object[] data = event.getData();
			ImManager.getInstance().getGroupManager()
					.applyGroup(groupId, (String) data[0], GroupCard.this);
		}
			break;
		case IM_REFRESH_MY_GROUPS: {
			Object[] data = event.getData();
			long needRefreshGroupId = 0L;
			if (data != null && data.length > 0) {
				needRefreshGroupId = (Long) data[0];
			}
			// Reloads from the local dao, not the server, and only when the event names this
			// card's group.
			if (needRefreshGroupId != 0L && needRefreshGroupId == groupId) {
				groupInfo = ImManager.getInstance().getGroupManager().getGroupDao()
						.getGroup(needRefreshGroupId);

				handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
			}
		}
			break;
		case IM_GROUP_NICK_CHANGED:
			Object[] data = event.getData();
			// data[1] must be a Long user id; only a change to the user's own nick triggers a
			// refresh.
			long userId = (Long) data[1];
			if (userId == GameSettings.getInstance().getUserId()) {
				Message msg = handler.obtainMessage(MSG_CONTACT_PREPARED);
				handler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onError(Throwable e, JSONObject errorResponse) {
		if (e != null)
			DebugLog.logVerbose(TAG, "News onProgress onFailure:" + e.getMessage());
		if (errorResponse != null)
			DebugLog.logVerbose(TAG, "News onProgress onFailure:" + errorResponse.toString());
		CommonUtil.showToastResId(this, R.string.kk_upload_failed);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public final void onSuccess(JSONObject jsonObject) {
		if (jsonObject != null) {
			DebugLog.logVerbose(TAG, "News onProgress onSuccess:" + jsonObject.toString());

			// For example domain "D/" and url "p.jpg" give "D/p.jpg!128". The loading dialog stays
			// open until the setGroupInfo result closes it.
			String url = getJsonString(jsonObject, "domain") + getJsonString(jsonObject, "url")
					+ "!128";
			DebugLog.logVerbose(TAG, "News onProgress onSuccess thumbUrl = " + url);
			// Only the icon URL is passed; the nulls leave name and description unchanged on the
			// server side, and the result reaches onResult as setGroupInfo.
			ImManager.getInstance().getGroupManager().changeGroupInfo(groupId, null, url, null, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks are ignored without a message.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GALLERY:
				// Makes sure a dialog exists before use; onCreate normally has created it already.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.setCancelable(true);
				}
				loadingDialog.setMessage(getString(R.string.kk_uploading));
				loadingDialog.show();

				final String filePath;
				// Below KitKat the crop output in tempFile is always uploaded; from KitKat a
				// returned URI is resolved to a path, with tempFile used when there is none.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					filePath = tempFile.getAbsolutePath();
				} else {
					Uri uri = data == null ? null : data.getData();
					if (uri == null) {
						filePath = tempFile.getAbsolutePath();
					} else {
						filePath = CommonUtil.getPathFromUri(this, uri);
					}
				}

				DownloadItem item = new DownloadItem(filePath, 0);

				// this is passed as the UploadListener, so progress, failure and success come back
				// to onProgress, onError and onSuccess.
				ConnectionManager.getInstance().addTask(item, this, System.currentTimeMillis());

				break;
			case REQUEST_CAMERA:
				// Crops the saved photo into outputUri and reuses REQUEST_GALLERY, so the result
				// goes through the same upload branch as a gallery pick.
				if (cameraFile != null && cameraFile.exists()) {
					try {
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(Uri.fromFile(cameraFile), "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 4);
						intent.putExtra("aspectY", 4);
						intent.putExtra("scale", true);
						intent.putExtra("return-data", false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
						intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

						intent.putExtra("noFaceDetection", true);

						startActivityForResult(intent, REQUEST_GALLERY);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CommonUtil.showToastResId(this, R.string.kk_error_file_not_found);
				}
				break;
			}
		}
	}

	/**
	 * Public View callback that closes the card.
	 */
	public void onBack(View v) {
		finish();
	}

	/**
	 * Message codes read by GroupCardHandler; each must stay distinct.
	 */
	private final int MSG_REFRESH = 1;
	private final int MSG_FAILED = 2;
	private final int MSG_TOAST = 3;
	private final int MSG_CONTACT_PREPARED = 4;
	private final int MSG_PROGRESS = 5;
	private final int MSG_NOTIFY = 6;

	private Handler handler = new GroupCardHandler(this);

	private View.OnClickListener rightClickListener = new MoreMenuClickListener(this);
	View.OnClickListener changeIconListener = new ChangeIconClickListener(this);

	View.OnClickListener startTaskListener = new StartTaskClickListener(this);
	View.OnClickListener startActionListener = new StartActionClickListener(this);

	View.OnClickListener membersListener = new MembersClickListener(this);

	/**
	 * Offers camera and gallery; each item listener gets the dialog so it can close it.
	 */
	public void onChangeGroupIcon() {
		OptionDialog dialog = new OptionDialog(this);
		dialog.addItem(R.string.kk_take_photo_camera, R.color.kk_standard_orange,
				new CameraIconClickListener(this, dialog))
				.addItem(R.string.kk_take_photo_grallery, R.color.kk_standard_orange,
						new GalleryIconClickListener(this, dialog)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_im_group_card);
		callbackId = MessageDispatcher.getInstance().registerCallback(this);
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_group_card_title);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new CloseCardClickListener(this));
		rightButton = (ImageView) findViewById(R.id.right_bt);
		rightButton.setImageResource(R.drawable.kk_dynamic_nav_bar_right_imagebutton);
		rightButton.setOnClickListener(rightClickListener);
		rightButton.setVisibility(View.GONE);
		groupIcon = (ImageView) findViewById(R.id.group_icon);
		nameText = (TextView) findViewById(R.id.name_text);
		idText = (TextView) findViewById(R.id.id_text);
		numberText = (TextView) findViewById(R.id.number_text);
		infoText = (TextView) findViewById(R.id.info_text);
		groupArrow = (ImageView) findViewById(R.id.group_arrow);
		nameArrow = (ImageView) findViewById(R.id.name_arrow);
		infoArrow = (ImageView) findViewById(R.id.info_arrow);
		numberArrow = (ImageView) findViewById(R.id.number_arrow);
		avatarView = findViewById(R.id.avator_view);
		nameView = findViewById(R.id.name_view);
		infoView = findViewById(R.id.info_view);
		memberView = findViewById(R.id.member);
		memberLayout = (LinearLayout) findViewById(R.id.mem_layout);
		operationView = findViewById(R.id.operation);
		operationText = (TextView) findViewById(R.id.operation_text);
		operationWhy = findViewById(R.id.operation_why);
		nickText = (TextView) findViewById(R.id.nick_text);
		nickView = findViewById(R.id.nick_view);
		notifySetText = (TextView) findViewById(R.id.notify_set_txt);
		notifySetLayout = findViewById(R.id.notify_set_layout);

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new FinishOnCancelListener(this));
		popupController = new PopupController(findViewById(R.id.root));
		final String tempGroupIconDir = StoragePaths.pictureCacheDir + "tempGroupIcon.jpg";
		outputUri = Uri.parse("file:///" + tempGroupIconDir);
		tempFile = new File(tempGroupIconDir);
		// Creates the picture cache folder so crop tools can write tempGroupIcon.jpg.
		if (!tempFile.getParentFile().exists())
			tempFile.getParentFile().mkdirs();

		// Avatars are 48 dp in pixels, e.g. density 2.0 gives 96.
		int size = (int) (StoragePaths.density * 48);
		avatarLoader = new ImageLoader(this, size);
		new ImageCache.ImageCacheConfig("picture");
		avatarLoader.setLoadingImage(R.drawable.kk_group_head);
		avatarLoader.setImageFadeIn(false);

		memberLoader = new ImageLoader(this, size);
		memberLoader.setImageFadeIn(false);

		groupId = getIntent().getLongExtra("groupid", 0L);
		idText.setText(String.valueOf(groupId));

		if (!ImManager.getInstance().isLogined()) {
			CommonUtil.showToastResId(this, R.string.payment_get_order_failed_network);
			finish();
		} else {
			requestGroupCard();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (callbackId != null) {
			MessageDispatcher.getInstance().unregisterCallback(callbackId);
			callbackId = null;
		}
		ContactManager.getInstance().loadContactsAsync(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		groupId = intent.getLongExtra("groupid", 0L);
		idText.setText(String.valueOf(groupId));
		requestGroupCard();
	}

	/**
	 * 修改群昵称
	 */
	public void onNickChangeClick(View v) {
		DebugLog.logVerbose(TAG, "onNickChangeClick:");
		UserProfile profile = ContactManager.getInstance().getContact(
				GameSettings.getInstance().getUserId(), null);
		if (profile != null) {
			String hintText = profile.getGroupNick(groupId);
			editDialog = new GroupCardEditDialog(this, 2, groupId, hintText);

			editDialog.show();
		}
	}

	/**
	 * 接收消息通知设置
	 */
	public void onNotofySetClick(View v) {
		DebugLog.logVerbose(TAG, "onNotofySetClick:");
		GroupNotifySetPopup notifyPopup = new GroupNotifySetPopup(this, groupInfo.getCount());
		notifyPopup.setCancelListener(new NotifyPopupCancelListener(this));
		notifyPopup.setItemListener(new RoleSelectListener(this));
		popupController.showContent(notifyPopup);
		popupController.showAtGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
